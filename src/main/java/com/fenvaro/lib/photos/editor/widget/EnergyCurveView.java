/*
 * Shows an RGB histogram of a bitmap as three overlapping filled curves. setBitmap starts a
 * HistogramTask that counts channel values off the main thread into one 768-entry array.
 * onPostExecute splits that array into three 256-bin channel arrays through setHistoryData and
 * invalidates, and onDraw draws each channel with drawHistogram in SCREEN blend mode, so
 * overlapping channels lighten. The loading flag allows one task at a time; a bitmap set meanwhile
 * is analysed when the running task finishes.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;

import display.Units;

public class EnergyCurveView extends View {
    private final String tag = "EnergyCurveView";
    private Path path;
    private Paint paint;
    /**
     * True while a HistogramTask is running; setBitmap checks it before starting another task.
     */
    private boolean loading = false;

    private int[] redHistogram = new int[256];
    private int[] greenHistogram = new int[256];
    private int[] blueHistogram = new int[256];
    private Bitmap bitmap;

    public EnergyCurveView(Context context) {
        this(context, null);
    }

    public EnergyCurveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EnergyCurveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.path = new Path();
        initPaint();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    private void initPaint() {
        paint = new Paint();
        paint.setStrokeWidth(.5f);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawHistogram(canvas, redHistogram, 0xffff0000, PorterDuff.Mode.SCREEN);
        drawHistogram(canvas, greenHistogram, 0xff00ff00, PorterDuff.Mode.SCREEN);
        drawHistogram(canvas, blueHistogram, 0xff0000ff, PorterDuff.Mode.SCREEN);
    }

    /**
     * Scales the tallest bin to the full drawing height and traces a closed path along the bottom
     * edge, which is filled with the channel colour and then outlined in light grey.
     */
    private void drawHistogram(Canvas canvas, int[] histogramData, int color, PorterDuff.Mode mode) {
        int maxByChannel = 0;
        for (int i = 0; i < histogramData.length; i++) {
            if (histogramData[i] > maxByChannel) {
                maxByChannel = histogramData[i];
            }
        }
        float xWidth = getWidth() - Units.getMargin();
        float yHeight = getHeight() - Units.getMargin() / 2f;
        float xStart = Units.getMargin() / 2f;
        // Each of the 256 bins gets an equal slice of the width; for example, a drawing width of
        // 512 px gives 2 px per bin.
        float avgX = xWidth / histogramData.length;
        // Example: a drawing height of 300 and a tallest bin of 6000 give k = 0.05, so a bin of
        // 2000 rises 100 px.
        float k = 1.0f * yHeight / maxByChannel;
        float rePreY = 0;

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStrokeWidth(6f);
        paint.setXfermode(new PorterDuffXfermode(mode));
        path.reset();
        float lastX = 0;
        path.moveTo(xStart, yHeight);
        boolean beStart = false;
        for (int i = 0; i < histogramData.length; i++) {
            float x = xStart + (avgX * i);
            float y = histogramData[i] * k;
            // Empty bins add no point, so the curve runs straight across gaps between counted
            // values.
            if (y == 0) {
                continue;
            }
            // Each point averages this bin with the previous counted one; heights 40 then 80 put
            // the point 60 px above the baseline.
            float drawY = yHeight - (rePreY + y) / 2f;
            float drawX = x;
            if (!beStart) {
                // The path first runs along the baseline to the first counted bin, so the filled
                // area starts at that bin.
                path.lineTo(drawX, yHeight);
                beStart = true;
            }
            path.lineTo(drawX, drawY);
            lastX = x;
            rePreY = y;
        }
        // Dropping to the baseline and running to the right edge closes the shape along the
        // bottom.
        path.lineTo(lastX, yHeight);
        path.lineTo(xWidth, yHeight);
        path.close();
        canvas.drawPath(path, paint);
        paint.setStrokeWidth(2f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setARGB(255, 200, 200, 200);
        canvas.drawPath(path, paint);
    }

    class HistogramTask extends AsyncTask<Bitmap, String, int[]> {
        private Bitmap source;

        @Override
        protected int[] doInBackground(Bitmap... bitmaps) {
            loading = true;
            Bitmap bitmap = bitmaps[0];
            source = bitmap;
            // Red counts sit at 0-255, green at 256-511 and blue at 512-767, matching the offsets
            // setHistoryData copies from.
            int[] bits = new int[256 * 3];
            if (bitmap != null) {
                try {
                    // A null or recycled bitmap yields all-zero counts.
                    if (!bitmap.isRecycled()) {
                        int bmW = bitmap.getWidth();
                        int bmH = bitmap.getHeight();
                        int cc = bmW * bmH;

                        int[] pixels = new int[cc];
                        bitmap.getPixels(pixels, 0, bmW, 0, 0, bmW, bmH);

                        for (int i = 0; i < bmW; i++) {
                            for (int j = 0; j < bmH; j++) {
                                // Pixels are stored row by row, so pixel (i, j) sits at j * width
                                // + i.
                                final int index = j * bmW + i;
                                final int r = Color.red(pixels[index]);
                                final int g = Color.green(pixels[index]);
                                final int b = Color.blue(pixels[index]);

                                bits[r]++;
                                bits[256 + g]++;
                                bits[512 + b]++;
                            }
                        }
                    }
                } catch (OutOfMemoryError err) {

                }

            }
            return bits;
        }

        @Override
        protected void onPostExecute(int[] ints) {
            super.onPostExecute(ints);
            setHistoryData(ints);
            loading = false;
            // A bitmap set while this task ran differs by reference from source, so the newest
            // bitmap is analysed next.
            if (bitmap != source) {
                new HistogramTask().execute(bitmap);
            }
        }
    }

    /**
     * Expects at least 768 entries in the HistogramTask layout; null is ignored and leaves the
     * current curves.
     */
    public void setHistoryData(int[] histoData) {
        if (histoData != null) {
            System.arraycopy(histoData, 0, redHistogram, 0, 256);
            System.arraycopy(histoData, 256, greenHistogram, 0, 256);
            System.arraycopy(histoData, 512, blueHistogram, 0, 256);
            invalidate();
        }
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // While a task is running, new bitmaps only replace the stored field and the latest one is
        // analysed when that task finishes.
        if (!loading) {
            new HistogramTask().execute(bitmap);
        }
    }
}
