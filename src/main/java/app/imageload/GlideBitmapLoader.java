/*
 * Loads a bitmap through Glide and blocks until it is ready, scaled to fit a square box whose side
 * is the width given to the constructor. A non-empty path is loaded; otherwise the uri field is
 * used. A load failure or interruption is printed and yields null.
 */
package app.imageload;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import app.collage.ResultTask;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class GlideBitmapLoader extends ResultTask<Bitmap> {
    private String path;
    private int width;
    private int height;
    private Uri uri;
    private Context context;

    public GlideBitmapLoader(Context context, String path, int width) {
        this.path = path;
        this.context = context;
        this.width = width;
        this.height = width;
    }

    @Override
    public Bitmap computeResult() {
        Future<Bitmap> future;
        RequestOptions options = new RequestOptions()
                .override(width, height);
        if (!TextUtils.isEmpty(path)) {
            future = Glide.with(context)
                    .asBitmap()
                    .load(path)
                    .apply(options)
                    .submit();
        } else {
            future = Glide.with(context)
                    .asBitmap()
                    .load(uri)
                    .apply(options)
                    .submit();
        }
        try {
            // get blocks the calling thread until Glide finishes, so computeResult must run off
            // the main thread.
            return future.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }
}
