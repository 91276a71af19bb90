package com.fenvaro.photos.gallery.data

/**
 * Only this class can change mode, so outside code can only query it.
 */
class GalleryMode {
    companion object {
        @JvmStatic
        var mode = 0
            private set

        /**
         * Modes 2, 4, 5 and 6 count as special; 0, 1 and 3 do not.
         */
        fun isSpecialMode() = mode == 5 || mode == 2 || mode == 4 || mode == 6

        fun isModeTwo() = mode == 2

        fun isModeThree() = mode == 3

        fun isModeZero() = mode == 0

        fun isModeThreeOrSix() = mode == 3 || mode == 6

        // The thumbnail sizes (ThumbnailSizes): the plain modes lay the grid out for a phone, the
        // special ones take their sizes from fixed column counts
        fun isPhoneLayout() = !isSpecialMode()

        fun usesFixedSizes() = isSpecialMode()

    }
}
