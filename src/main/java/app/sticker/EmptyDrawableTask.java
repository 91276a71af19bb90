package app.sticker;

import android.graphics.drawable.Drawable;

import app.collage.ResultTask;

/**
 * Adds no override and relies entirely on the inherited ResultTask behaviour.
 */
public class EmptyDrawableTask extends ResultTask<Drawable> {
}
