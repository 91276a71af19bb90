package model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import app.collage.ResultTask;

import java.util.concurrent.ExecutionException;

/**
 * Loads the free layout's background image (a URI or a path) for FreeBackgroundLayer, which takes
 * the drawable through its callback. It loads the image as it
 * is: the layer passes its saved radius and custom flag, which the load does not change.
 */
public class BackgroundImageItem extends ResultTask<Drawable> {
    private final Context context;
    private final Object source;

    public BackgroundImageItem(Context context, Uri uri, int radius, boolean customImage) {
        this.context = context;
        this.source = uri;
    }

    public BackgroundImageItem(Context context, String path, int radius, boolean customImage) {
        this.context = context;
        this.source = path;
    }

    @Override
    public Drawable computeResult() {
        try {
            return com.bumptech.glide.Glide.with(context).asDrawable().load(source).submit().get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }
}
