/*
 * Callback whose success carries no data, only Unit.
 */
package callback

interface ResultCallback : Callback<Unit>
