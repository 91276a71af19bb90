/*
 * Loads a sticker from its url through Glide with a size override, 1000 by 1000 unless setSize
 * changes it. The call blocks the calling thread until the load ends. Failures are printed and
 * return null.
 */
package app.sticker;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.RequestOptions;

import app.collage.ResultTask;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class GlideStickerTask extends ResultTask<Drawable> {
    private final EditorSticker sticker;
    private Context context;
    private int width = 1000;
    private int height = 1000;

    public GlideStickerTask(Context context, EditorSticker sticker) {
        this.sticker = sticker;
        this.context = context;
    }


    @Override
    public Drawable computeResult() {
        RequestOptions options = new RequestOptions().override(width, height);
        Future futureTarget = com.bumptech.glide.Glide.with(context)
                .asDrawable()
                .load(sticker.getUrl())
                .apply(options)
                .submit();
        try {
            // Glide rejects get() on the main thread, so computeResult must run on a background
            // thread.
            return (Drawable) futureTarget.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
            return null;
        } catch (InterruptedException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Affects only later computeResult calls, because the size is read when the request is built.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
