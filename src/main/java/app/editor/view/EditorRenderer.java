/*
 * Adapts an EditorLayerBase to the ViewCallback contract. It forwards border changes to it and
 * lays it out at a size picked by edit mode. It renders its stickers into a new ARGB_8888 bitmap
 * whose pixel count is capped by the size given to setSize. The last rendered bitmap is kept in
 * cachedBitmap until a sticker change or an out-of-memory error releases it.
 */
package app.editor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.Log;
import android.widget.Toast;

import app.collage.ImageSaver;
import app.collage.ViewCallback;
import app.editor.listener.EditorHost;

public class EditorRenderer implements ViewCallback<EditorLayerBase>{
   private EditorLayerBase editor;
   private Bitmap cachedBitmap = null;
   private final ImageSaver host;
    private int width = 0, height = 0;
    public EditorRenderer(ImageSaver host)
    {
        this.host = host;
    }
    public void setEditor(EditorLayerBase editor)
    {
        this.editor = editor;
    }
    @Override
    public void onStickerChanged() {
        // Frees the pixel memory of the last rendered bitmap so a later getFinalBitmap draws the
        // current stickers.
        if (cachedBitmap!= null && !cachedBitmap.isRecycled())
        {
            cachedBitmap.recycle();
        }
    }

    @Override
    public void onBordersChanged(RectF outBounds,RectF inBounds,boolean bAnim) {
        if (editor != null) {
            editor.layoutBorders(inBounds,outBounds,inBounds, bAnim);
        }
    }

    @Override
    public void invalidate() {
        Log.d("FinalEditorShow", "onEditorInvalid");
    }
    /**
     * w and h only set the pixel-count cap used by getFinalBitmap; leaving either at 0 turns the
     * cap off.
     */
    public void setSize(int w,int h)
    {
        width = w;
        height = h;
    }
    @Override
    public void requestLayout() {
        RectF bounds = new RectF();
        // The 1920 by 1920 default is used when the mode is not Single and the host has no photo
        // size.
        int w = 1920,h = 1920;
        // In Single mode the editor keeps its own current size; otherwise the host's photo size
        // decides.
        if (editor != null && editor.getMode() == EditorHost.EditTool.Single)
        {
            w = editor.getWidth();
            h = editor.getHeight();
        }else {

            ImageSaver.PhotoSize photoSize = host.getPhotoSize();
            if (photoSize != null) {
                w  = photoSize.getWidth();
                h  = photoSize.getHeight();
            }
        }
        bounds.set(0,0,w,h);
        // The same rectangle is passed as bounds, inner and outer, so every border matches the
        // full canvas.
        editor.layoutBorders(bounds,bounds,bounds,false);
    }


    @Override
    public Bitmap getFinalBitmap() {
        if (editor != null )
        {
            try {
                int w = editor.getWidth();
                int h = editor.getHeight();

                // 对w和h进行尺寸的矫正
                int maxSize = width * height;
                // Example: setSize(1000, 1000) gives a cap of 1,000,000. A 2000 by 1000 editor has
                // 2,000,000 pixels, and since w > h, w becomes 1,000,000 / 1000 = 1000. Only one
                // side shrinks, so the aspect ratio changes.
                if (w * h > maxSize && maxSize != 0) {
                    // 只对w和h进行矫正
                    if (w > h) {
                        w = maxSize / h;
                    } else {
                        h = maxSize / w;
                    }
                }

                Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(bitmap);
                // The editor draws all its layers straight onto the new bitmap's canvas.
                editor.onDrawStickers(c);
                cachedBitmap = bitmap;
            }catch (OutOfMemoryError e) {
                Log.e("FinalEditorShow", "getFinalBitmap =" + e.getMessage());

                // The earlier bitmap is released and a collection requested to regain memory
                // before the user is told.
                if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
                    cachedBitmap.recycle();
                    cachedBitmap = null;
                    System.gc();
                }
                Context context = editor.getContext();
                Toast.makeText(context, context.getString(StringIds.out_of_memory), Toast.LENGTH_SHORT).show();
            }
        }
        // After an out-of-memory error the cached bitmap is recycled and cleared, so this returns
        // null.
        return cachedBitmap;
    }
}
