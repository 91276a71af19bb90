/*
 * Lists the two selection modes, RANGE and PATH.
 */
package app.selection

enum class SelectionMode {
    RANGE,
    PATH
}
