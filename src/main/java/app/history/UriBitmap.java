/*
 * Holds an image Uri with an optional bitmap and the BitmapPool that bitmap returns to.
 * obtainBitmap hands out a copy, made through the pool when one is set, rather than the held
 * bitmap. recycle gives the bitmap back to the pool at most once.
 */
package app.history;

import android.graphics.Bitmap;
import android.net.Uri;

public abstract class UriBitmap {
    private Uri uri;
    private Bitmap bitmap;
    private BitmapPool pool;
    protected boolean recycled = false;

    public UriBitmap(Uri uri) {
        this.uri = uri;
    }

    public final Bitmap obtainBitmap() {
        Bitmap result = null;
        if(bitmap != null) {
            // pool.copy returns the held bitmap itself if drawing fails, so result can be the very
            // same object.
            Bitmap _copy = (pool != null) ? pool.copy(bitmap) : null;
            if(_copy != null) {
                result = _copy;
            } else {
                result = bitmap.copy(bitmap.getConfig(), bitmap.isMutable());
            }
        }

        return result;
    }

    public void recycle() {
        // Without a pool nothing happens and recycled stays false.
        if(!recycled && bitmap != null && pool != null) {
            recycled = true;
            // True means the pool did not take the bitmap (immutable) or already holds it, so it
            // is recycled and dropped here. On false this object still references the bitmap.
            if(pool.offer(bitmap)) {
                bitmap.recycle();
                bitmap = null;
            }
        }
    }

    public final Bitmap getBitmap() {
        return bitmap;
    }

    public Uri getUri() {
        return uri;
    }

    public final boolean isRecycled() {
        return recycled;
    }

    public final void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    final void setPool(BitmapPool pool) {
        this.pool = pool;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
