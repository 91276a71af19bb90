/*
 * True when the string holds only ASCII digits 0-9; an empty string also matches.
 */
package app.date.util

import java.util.regex.Pattern

fun String.isDigitsOnly(): Boolean {
    return Pattern.compile("[0-9]*").matcher(this).matches()
}
