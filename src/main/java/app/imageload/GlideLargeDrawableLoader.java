/*
 * Loads a drawable through Glide into a fixed 1500 by 1500 box and blocks until it is ready,
 * returning null if the load fails or the wait is interrupted. The path is used when it is
 * non-empty; otherwise the request falls back to the uri field.
 */
package app.imageload;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import app.collage.ResultTask;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class GlideLargeDrawableLoader extends ResultTask<Drawable> {
    private String path;
    private int width = 1500;
    private int height = 1500;
    private Uri uri;
    private Context context;

    public GlideLargeDrawableLoader(Context context, String path) {
        this.path = path;
        this.context = context;
    }

    @Override
    public Drawable computeResult() {
        Future<Drawable> future;
        RequestOptions options = new RequestOptions()
                .override(width, height);
        if (!TextUtils.isEmpty(path)) {
            future = Glide.with(context)
                    .asDrawable()
                    .load(path)
                    .apply(options)
                    .submit();
        } else {
            future = Glide.with(context)
                    .asDrawable()
                    .load(uri)
                    .apply(options)
                    .submit();
        }
        try {
            // Blocks the calling thread until Glide finishes, so computeResult belongs on a
            // background thread.
            return future.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }
}
