package util

import java.text.Normalizer

/**
 * Text for sorting: accents dropped, so "Été" sorts with "ete".
 */
object TextNormalizer {
    fun normalize(text: String?): String? {
        if (text == null) return null
        return Normalizer.normalize(text, Normalizer.Form.NFD).replace(Regex("\\p{Mn}+"), "")
    }
}
