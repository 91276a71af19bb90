package com.fenvaro.photos.gallery.data.bean

/**
 * Image item carrying an extra feature tag.
 */
class FeaturedImageItem : ImageItem {

    var featureTag: String? = null

    constructor(type: Int) : super(type)

    /**
     * The copy constructor does not set featureTag; it starts null.
     */
    constructor(other: ImageItem) : super(other)
}
