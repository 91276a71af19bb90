/*
 * Loads a drawable through Glide as a ResultTask result, capped at 1000x1000, and blocks the
 * worker until the load finishes.
 */
package app.poster;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import app.collage.ResultTask;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class DrawableLoadTask extends ResultTask<Drawable> {

    private String url;
    private Context context;
    /**
     * Both limits go to Glide's override, bounding the decoded size.
     */
    private int maxWidth = 1000;
    private int maxHeight = 1000;
    private Uri uri;

    public DrawableLoadTask(Context context, String url) {
        this.url = url;
        this.context = context;
    }

    @Override
    public Drawable computeResult() {
        RequestOptions requestOptions = new RequestOptions()
                .override(maxWidth, maxHeight);
        Future<Drawable> future;
        // A non-empty url takes precedence; otherwise the uri field is loaded.
        if (!TextUtils.isEmpty(url)) {
            future = Glide.with(context)
                    .asDrawable().load(url)
                    .apply(requestOptions)
                    .submit();
        } else {
            future = Glide.with(context)
                    .asDrawable().load(uri)
                    .apply(requestOptions)
                    .submit();
        }
        Drawable drawable = null;
        // Future.get blocks, so computeResult must not run on the main thread; a failed or
        // interrupted load is printed and null is returned.
        try {
            drawable = future.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return drawable;
    }

}
