/*
 * Keeps mutable bitmaps grouped by exact width and height so they can be reused instead of
 * allocated again. offer files a bitmap into the bucket for its size, obtain takes one back out or
 * creates a new ARGB_8888 bitmap, and copy draws a source bitmap into an obtained one. Buckets
 * hold only weak references, so a pooled bitmap can disappear once nothing else holds it. offer,
 * obtain and copy synchronize on the pool; recycleAll does not.
 */
package app.history;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;

import androidx.core.util.Pools;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BitmapPool {
    private HashMap<Long, BitmapBucket> pools = new HashMap<>();


    BitmapPool() {

    }

    /**
     * Returns true for null or immutable bitmaps and when this exact bitmap is already in its
     * bucket. Returns false when it is newly stored, and also when the bucket is full and it is
     * not stored. UriBitmap.recycle recycles the bitmap only on true.
     */
    public synchronized boolean offer(Bitmap bitmap) {
        if(bitmap == null)
            return true;
        if(!bitmap.isMutable()) {
            Log.e("BitmapPools", "Trying to cache a non mutable bitmap");
            return true;
        }
        Long key = keyOf(bitmap.getWidth(), bitmap.getHeight());
        BitmapBucket bucket = pools.get(key);
        if(bucket == null) {
            bucket = new BitmapBucket();
            pools.put(key, bucket);
        }

        return bucket.release(bitmap);
    }

    public synchronized Bitmap obtain(int width, int height) {
        Bitmap result;
        Long key = keyOf(width, height);
        BitmapBucket bucket = this.pools.get(key);
        if(bucket == null) {
            result = null;
        } else {
            result = bucket.acquire();
            // Removes the bucket once it yields nothing or is left empty, so the map never keeps
            // empty buckets. The next offer for this size creates a fresh bucket.
            if(result == null || bucket.size() == 0) {
                this.pools.remove(key);
            }
        }
        try {
            if(result == null || result.getWidth() != width || result.getHeight() != height) {
                result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
        } catch(OutOfMemoryError e) {
            if(result != null && !result.isRecycled()) {
                result.recycle();
                result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
        }

        return result;
    }

    /**
     * Returns a pooled or new bitmap with the source drawn at the origin. If drawing throws a
     * RuntimeException, the source bitmap itself is returned, so callers may get back the same
     * object.
     */
    public synchronized Bitmap copy(Bitmap bitmap) {
        Bitmap result = this.obtain(bitmap.getWidth(), bitmap.getHeight());

        try {
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(bitmap, 0, 0, null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return bitmap;
        }

        return result;
    }

    public final void recycleAll() {
        for (Map.Entry<Long, BitmapBucket> entry : pools.entrySet()) {
            entry.getValue().recycleAll();
        }
    }

    // packs width into the high and height into the low 32 bits
    private Long keyOf(long width, long height) {
        // Both values are widened to long first. For example, keyOf(100, 50) = 100 * 2^32 + 50 =
        // 429496729650. A negative height would sign-extend and overwrite the width bits.
        return (width << 32) | height;
    }

    /**
     * Holds at most 36 weak references to bitmaps of one size, in insertion order.
     */
    final class BitmapBucket implements Pools.Pool<Bitmap> {
        private final int maxSize;
        final ArrayList<WeakReference<Bitmap>> refs;

        public BitmapBucket() {
            this.maxSize = 36;
            this.refs = new ArrayList<>();
        }

        @Override
        public Bitmap acquire() {
            int i = 0;
            // Drops references whose bitmaps were collected, then hands out the oldest entry that
            // remains. The index advances only when nothing is removed, because a removal shifts
            // the later entries down.
            while(i < this.refs.size()) {
                WeakReference<Bitmap> wr = this.refs.get(i);
                if(wr.get() == null) {
                    this.refs.remove(i);
                } else {
                    ++i;
                }
            }
            if(this.refs.size() > 0) {
                return this.refs.remove(0).get();
            }
            return null;
        }

        public final void recycleAll() {
            while(!refs.isEmpty()) {
                Bitmap b = refs.remove(0).get();
                if(b != null && !b.isRecycled())
                    b.recycle();
            }
        }

        @Override
        public boolean release(Bitmap bitmap) {
            int i;
            // Checks for duplicates by identity, not equals. When the bucket is full the bitmap is
            // neither stored nor reported as a duplicate.
            if(this.refs.size() < maxSize) {
                for(i = 0; i < this.refs.size(); i++) {
                    Bitmap ref = this.refs.get(i).get();
                    if(ref == bitmap) {
                        return true;
                    }
                }
                this.refs.add(new WeakReference<>(bitmap));
            }
            return false;
        }

        public int size() {
            return refs.size();
        }
    }

}
