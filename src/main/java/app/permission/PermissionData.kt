/*
 * Holds resource ids for an icon, a permission and its description.
 */
package app.permission

data class PermissionData(
    val iconRes: Int,
    val permissionRes: Int,
    val descriptionRes: Int
)
