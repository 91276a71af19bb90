package splicing;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import app.collage.ResultTask;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * Loads a drawable synchronously, so computeResult blocks until the load finishes.
 */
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
     * Uses imagePath when it is non-empty, otherwise uri; the constructor never sets uri, so an
     * empty path loads from a null uri.
     */
    @Override
    public Drawable computeResult() {
        Drawable drawable = null;

        com.bumptech.glide.request.i_2 requestOptions = com.bumptech.glide.request.i_2.v0();
        requestOptions = requestOptions.c0(width, height);

        Future<Drawable> f = !TextUtils.isEmpty(imagePath) ?
                com.bumptech.glide.c_2.u(context)
                        .j()
                        .L0(imagePath)
                        .a(requestOptions)
                        .O0() :
                com.bumptech.glide.c_2.u(context)
                        .j()
                        .I0(uri)
                        .a(requestOptions)
                        .O0();

        // On failure or interruption the stack trace is printed and null is returned.
        try {
            drawable = f.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return drawable;
    }

    /**
     * Must be called before computeResult to take effect; otherwise 1000 by 1000 is used.
     */
    public void setSize(int w, int h) {
        this.width = w;
        this.height = h;
    }

}
