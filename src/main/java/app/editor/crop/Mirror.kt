/*
 * Names the four flip states, each tied to a one-letter code that CropParameter writes out and
 * fromCode maps back.
 */
package app.editor.crop

enum class Mirror (var value: Char) {
    NONE('N'), VERTICAL('V'), HORIZONTAL('H'), BOTH('B');

    fun value(): Char {
        return value
    }

    companion object {
        /**
         * Returns null for any letter other than the four codes.
         */
        fun fromCode(code: Char): Mirror? {
            if (code == 'N')
                return NONE
            else if (code == 'V')
                return VERTICAL
            else if (code == 'H')
                return HORIZONTAL
            else if (code == 'B')
                return BOTH

            return null
        }
    }
}
