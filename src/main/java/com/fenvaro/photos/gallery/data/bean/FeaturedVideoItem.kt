package com.fenvaro.photos.gallery.data.bean

/**
 * Video item carrying an extra feature tag.
 */
class FeaturedVideoItem : VideoItem {

    var featureTag: String? = null

    constructor(type: Int) : super(type)

    /**
     * The copy constructor does not set featureTag; it starts null.
     */
    constructor(other: VideoItem) : super(other)
}
