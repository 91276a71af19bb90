/*
 * Abstract callback receiving either the loaded AdLoader or a failure message.
 */
package adloader;

public abstract class AdLoadCallback {
    public abstract void onSuccess(AdLoader adLoader);
    public abstract void onFailure(String str);
}
