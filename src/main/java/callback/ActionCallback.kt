/*
 * Callback whose success carries no data, only Unit.
 */
package callback

interface ActionCallback : Callback<Unit>
