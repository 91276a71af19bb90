/*
 * Loads one image into a Drawable through Glide as a ResultTask, scaled to a requested size.
 * computeResult blocks its thread on the Glide future, so setSize must be called before it for a
 * new size to apply.
 */
package splicing;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import app.collage.ResultTask;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class GlideDrawableLoader extends ResultTask<Drawable> {
    private Context context;
    private String imagePath;
    private Uri uri;
    // 默认大小
    private int width = 1000;
    private int height = 1000;

    public GlideDrawableLoader(Context context, String path) {
        this.imagePath = path;
        this.context = context;
    }

    /**
     * A non-empty imagePath wins; only when it is null or empty does the request load from uri
     * instead.
     */
    @Override
    public Drawable computeResult() {
        Drawable drawable = null;

        com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions();
        requestOptions = requestOptions.override(width, height);

        Future<Drawable> f = !TextUtils.isEmpty(imagePath) ?
                com.bumptech.glide.Glide.with(context)
                        .asDrawable()
                        .load(imagePath)
                        .apply(requestOptions)
                        .submit() :
                com.bumptech.glide.Glide.with(context)
                        .asDrawable()
                        .load(uri)
                        .apply(requestOptions)
                        .submit();

        // Failures and interruptions are only printed, so the result is null whenever loading does
        // not finish.
        try {
            drawable = f.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return drawable;
    }

    public void setSize(int w, int h) {
        this.width = w;
        this.height = h;
    }

}
