package app.sticker;

import android.graphics.drawable.Drawable;

import app.collage.ResultTask;

/**
 * A task with no drawable to load: its result is null.
 */
public class EmptyDrawableTask extends ResultTask<Drawable> {
    @Override
    public Drawable computeResult() {
        return null;
    }
}
