/*
 * Result callbacks for a permission request: granted, denied, or denied for good.
 */
package permission;

public interface PermissionCallback {

    void onGranted(String... permission);

    void onDenied(String... permission);

    void onNeverAskAgain(String... permission);
}
