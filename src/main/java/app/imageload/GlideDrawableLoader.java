/*
 * Loads a drawable from a URL through Glide and blocks until it is ready, returning null if the
 * load fails or the wait is interrupted. The size box and an optional rotation are chosen from the
 * rotation and mediaType given to the constructor.
 */
package app.imageload;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import app.collage.ResultTask;

import com.bumptech.glide.load.resource.bitmap.Rotate;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class GlideDrawableLoader extends ResultTask<Drawable> {
    private String url;
    private int rotation;
    private Context context;
    private int mediaType;
    private String kind;

    public GlideDrawableLoader(Context context, int mediaType, String kind, String url, int degree) {
        this.url = url;
        this.mediaType = mediaType;
        this.kind = kind;
        this.context = context;
        this.rotation = degree;
    }

    @Override
    public Drawable computeResult() {
        Future<Drawable> future;
        RequestOptions options;
        // A nonzero rotation applies only when mediaType is not 5: rotation 90 with mediaType 1
        // gives an 800 by 800 box plus a 90 degree Rotate, while rotation 90 with mediaType 5, or
        // rotation 0, gives a 1440 by 1440 box and no rotation.
        if (rotation != 0 && mediaType != 5) {
            options = new RequestOptions()
                    .override(800, 800);
            options = options.transform(new Rotate(rotation));
        } else {
            options = new RequestOptions()
                    .override(1440, 1440);
        }
        if ("photo".equals(kind)) {
            future = Glide.with(context)
                    .asDrawable()
                    .load(url)
                    .apply(options)
                    .submit();
        } else {
            future = Glide.with(context)
                    .asDrawable()
                    .load(url)
                    .apply(options)
                    .submit();
        }
        try {
            return future.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }
}
