package media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.InputStream;

import app.collage.ResultTask;
import image.ImageDrawable;

/**
 * Loads a background image off the main thread. A custom photo (from a URI or file) comes back as
 * an ImageDrawable to stretch over the canvas, a listed background as a BitmapDrawable to tile;
 * blurRadius above 0 shrinks the photo by that factor, which softens it when it is stretched back.
 */
public class ImageRequest extends ResultTask<Drawable> {
    private final Context context;
    private final String type;
    private final String path;
    private final int blurRadius;
    private final boolean customImage;

    public ImageRequest(Context context, String type, String path, int blurRadius, boolean customImage) {
        this.context = context.getApplicationContext();
        this.type = type;
        this.path = path;
        this.blurRadius = blurRadius;
        this.customImage = customImage;
    }

    public String getType() {
        return type;
    }

    @Override
    public Drawable computeResult() {
        return loadDrawable();
    }

    /**
     * Null when the path is missing or cannot be decoded.
     */
    public Drawable loadDrawable() {
        if (path == null) {
            return null;
        }
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = Math.max(1, blurRadius);
        try {
            Uri uri = Uri.parse(path);
            if (uri.getScheme() != null && !"file".equals(uri.getScheme())) {
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                }
            } else {
                bitmap = BitmapFactory.decodeFile(uri.getScheme() == null ? path : uri.getPath(), options);
            }
        } catch (Exception e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        return customImage ? new ImageDrawable(bitmap) : new BitmapDrawable(context.getResources(), bitmap);
    }
}
