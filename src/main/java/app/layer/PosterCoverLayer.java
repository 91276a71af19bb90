/*
 * Draws a poster cover: a background image loaded in the background, with a layout's text stickers
 * drawn over it at points mapped through the image matrix, and picks editable texts on tap.
 * loadParams rebuilds state from JSON and returns load tasks whose callback, onResult, stores the
 * drawable and its target rect. Each draw pass rebuilds the list of text hit boxes, and
 * onSingleTapUp searches that list, so taps match what was last drawn. setLayout swaps the layout
 * and starts a highlight pulse, updateSelectedText edits the sticker picked by the last tap, and
 * serialize writes back the keys loadParams reads.
 */
package app.layer;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.JsonWriter;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.animation.LinearInterpolator;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.collage.ProcessStage;
import app.collage.ResultCallback;
import app.collage.TaskBatch;
import app.editor.util.EditorUtils;
import app.editor.view.ColorRes;
import app.editor.view.EditorLayerBase;
import gesture.ScaleEvent;
import app.poster.DrawableLoadTask;
import app.poster.PosterHelper;
import app.poster.PosterItem;
import app.poster.PosterLayout;
import app.poster.PosterTextBox;
import app.poster.PosterTextSticker;
import image.ImageDrawable;

public class PosterCoverLayer extends AbstractLayer<TaskBatch, List<DrawableLoadTask>> implements ResultCallback<Drawable> {
    private final String tag = "PosterCoverLayer";
    /**
     * Returned as the Z index by getZIndex.
     */
    private int layerId = 0;
    /**
     * When true, loadParams loads the background from PATH instead of URI; written back as
     * CUSTOM_IMAGE.
     */
    private boolean customImage = false;
    /**
     * Set once loadParams finds a PARAMS object; while false, stickers with empty text are drawn
     * as filled highlight boxes.
     */
    private boolean hasParams = false;

    private String imagePath;
    private String imageUri;
    /**
     * Read from SCALE and written back under the same key.
     */
    private float scale = 1.0f;
    private int mode = -1;

    /**
     * Set by onResult; its runtime type picks one of three paths in draw.
     */
    private Drawable backgroundDrawable;

    private Paint imagePaint;
    private Matrix tempMatrix;
    /**
     * Recomputed on each draw of a BitmapDrawable background; drawTexts maps sticker points
     * through it, so for other backgrounds it keeps its last value, identity at first.
     */
    private Matrix imageMatrix;

    /**
     * Latest layer bounds from onBoundsChanged; its width is the divisor in the font scale.
     */
    private RectF baseRect = new RectF();
    /**
     * Reference size; set from JSON, setOriginSize or, when still empty, copied from baseRect on
     * the first text pass.
     */
    private RectF originRect = new RectF();
    private RectF tempRect = new RectF();
    /**
     * Destination rect of the background, set in onResult; drawTexts draws nothing while it is
     * null.
     */
    private RectF imageRect;
    private Context context;
    private TextPaint textPaint;
    private Paint highlightPaint;
    private Paint borderPaint;
    private AssetManager assets;
    private PosterLayout layout;
    /**
     * Read from origin_height, which serialize fills from the current baseRect height.
     */
    private int originHeight = 0;
    private TextClickListener listener;
    /**
     * One box per non-null sticker, in layout order, rebuilt on every text pass.
     */
    private List<PosterTextBox> textBoxes = new ArrayList<>();
    /**
     * Box hit by the last tap, or null after a blank tap.
     */
    private PosterTextBox selectedBox;
    private int lastMaxLength = 0;
    private String selectedContent;
    /**
     * Pixels added above and below each text box.
     */
    private int padding = 10;
    private ValueAnimator highlightAnimator;
    /**
     * True only while the highlight animator runs; drawTexts then fills and outlines editable text
     * boxes.
     */
    private boolean highlighting = false;
    private boolean animating = false;
    private boolean layoutSet = false;

    public PosterCoverLayer(Context context, EditorLayerBase parentView) {
        super(context, parentView);
        this.context = context;
        imagePaint = new Paint();
        imagePaint.setAntiAlias(true);
        imagePaint.setStrokeWidth(2f);

        imageMatrix = new Matrix();
        tempMatrix = new Matrix();

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(15f);

        highlightPaint = new Paint();
        highlightPaint.setAntiAlias(true);
        // Highlight color comes from resources; alpha 40 is its resting value, which the animator
        // listeners restore.
        int hColor = context.getResources().getColor(ColorRes.HIGHLIGHT);
        highlightPaint.setStyle(Paint.Style.FILL);
        highlightPaint.setColor(hColor);
        highlightPaint.setAlpha(40);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);

        // Dashes of 20 px drawn and 20 px skipped, starting 10 px into the pattern.
        PathEffect effect = new DashPathEffect(new float[]{20, 20}, 10);
        borderPaint.setPathEffect(effect);
        borderPaint.setColor(hColor);
        // The layer reports ready at once; the background arrives later through onResult.
        setReady(true);
        assets = context.getAssets();
    }

    /**
     * Pulses the highlight: alpha rises linearly from 0 to 120 over 1000 ms, and repeat count 1
     * plays it twice, about 2 s in all.
     */
    private void startHighlightAnimation() {
        highlightAnimator = ValueAnimator.ofInt(0, 120);
        if (!highlightAnimator.isRunning()) {
            highlightAnimator.setDuration(1000);
            highlightAnimator.setInterpolator(new LinearInterpolator());
            highlightAnimator.setRepeatCount(1);

            highlightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame sets the fill alpha and calls recycle.
                    int animatedValue = (int) animation.getAnimatedValue();
                    highlightPaint.setAlpha(animatedValue);
                    recycle();
                }
            });

            highlightAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The flags turn on the highlight drawing in drawTexts for as long as the
                    // animation runs.
                    highlighting = true;
                    animating = true;
                    highlightPaint.setAlpha(0);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // On end the alpha returns to 40 and recycle is called; on cancel only the
                    // state is reset.
                    highlighting = false;
                    animating = false;
                    highlightPaint.setAlpha(40);
                    recycle();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    highlighting = false;
                    animating = false;
                    highlightPaint.setAlpha(40);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            highlightAnimator.start();
        }
    }


    /**
     * Center-crop fit: scales the bitmap so it covers the layer and centers the overflow. For a
     * 1000x500 bitmap in a 400x400 layer, 1000*400 > 400*500, so scale = 400/500 = 0.8, the image
     * becomes 800x400 and dx = (400-800)/2 = -200 trims 200 px off each side.
     */
    private void fitImageMatrix(Bitmap bitmap) {
        if (imageMatrix != null) {
            float dw = bitmap.getWidth();
            float dh = bitmap.getHeight();
            float vw = getWidth();
            float vh = getHeight();
            float scale = 1f;
            float dx = 0;
            float dy = 0;

            if (dw * vh > vw * dh) {
                scale = vh / dh;
                dx = (vw - dw * scale) * 0.5f;
            } else {
                scale = vw / dw;
                dy = (vh - dh * scale) * 0.5f;
            }

            float ox = vw / 2;
            float oy = vh / 2;
            dx += ox - ox;
            dy += oy - oy;

            imageMatrix.reset();
            imageMatrix.setScale(scale, scale);
            // The translation is rounded to whole pixels.
            imageMatrix.postTranslate(Math.round(dx), Math.round(dy));

            RectF temp = new RectF();

            if (imageRect != null) {
                imageMatrix.mapRect(temp, imageRect);
            }
        }
    }

    /**
     * Lays out and draws every sticker of the layout and records its hit box; needs imageRect and
     * a layout, else nothing is drawn and the old boxes stay.
     */
    private void drawTexts(Canvas canvas) {
        if (imageRect != null) {
            PosterLayout stickers = layout;
            if (stickers != null) {
                List<PosterTextSticker> texts = stickers.getTexts();
                // With no origin size yet, the base rect is used, which makes the font scale 1.
                if (originRect.width() == 0f) {
                    originRect.set(baseRect);
                }
                if (texts != null && context != null && textBoxes != null) {
                    // Boxes are rebuilt from scratch each pass so hit tests match this frame.
                    textBoxes.clear();
                    for (int i = 0; i < texts.size(); i++) {
                        PosterTextSticker text = texts.get(i);
                        if (text != null) {
                            String color = text.getColor();
                            String font = text.getFont();

                            float h = text.getHeight();
                            float w = text.getWidth();
                            String timestamp = text.getTimeType();
                            String gravity = text.getAlign();
                            int maxLength = text.getTextLong();
                            int fontSize = EditorUtils.spToPx(context, text.getSize());
                            float x = text.getX();
                            float y = text.getY();
                            int contentType = text.getContentType();
                            int maxWidth = text.getMaxWidth();
                            boolean change = text.isChange();
                            String txt;
                            // User-edited text keeps its content; otherwise the dynamic types
                            // generate a fresh value and write it into the sticker, so serialize
                            // saves what was shown. Type 6 takes EditorUtils.getCurrentTime, and
                            // unknown types fall back to the stored content.
                            if (change) {
                                txt = text.getContent();
                            } else {
                                if (contentType == 0) {//原始内容
                                    txt = text.getContent();
                                } else if (contentType == 2) {//日期类型
                                    txt = EditorUtils.formatDate(timestamp);
                                    text.setContent(txt);
                                } else if (contentType == 1) {//用户选择
                                    txt = text.getContent();
                                } else if (contentType == 3) {//月份简写
                                    txt = EditorUtils.getMonthAbbreviation();
                                    text.setContent(txt);
                                } else if (contentType == 4) {//月份全称
                                    txt = EditorUtils.getMonthName();
                                    text.setContent(txt);
                                } else if (contentType == 5) {//日期简写
                                    txt = EditorUtils.getDateLabel(0, timestamp);
                                    text.setContent(txt);
                                } else if (contentType == 6) {
                                    txt = EditorUtils.getCurrentTime();
                                    text.setContent(txt);
                                } else {
                                    txt = text.getContent();
                                }
                            }

                            Matrix matrix = new Matrix();
                            float[] values = new float[2];

                            matrix.set(imageMatrix);
                            // The sticker point is in image coordinates and is mapped to layer
                            // coordinates here.
                            matrix.mapPoints(values, new float[]{x, y});


                            Typeface typeface = resolveTypeface(font);
                            textPaint.setTypeface(typeface);
                            // Color.parseColor throws IllegalArgumentException on a string it
                            // cannot parse, which ends this draw pass.
                            textPaint.setColor(Color.parseColor(color));

                            // Font size is divided by origin width over base width: an origin
                            // width of 1080 over bounds of 540 gives sx = 2, so a 60 px size is
                            // drawn at 30 px.
                            float sx = originRect.width() / baseRect.width();
                            textPaint.setTextSize(fontSize / sx);
                            // Box width and height are scaled by the scale factor of the image
                            // matrix, without its translation.
                            float ratio = matrix.mapRadius(1f);
                            float dw = w * ratio;
                            int dh = (int) (h * ratio);

                            int textWidth;
                            // Empty text takes the scaled box width so its highlight rect still
                            // has a size.
                            if (TextUtils.isEmpty(txt)) {
                                textWidth = (int) dw;
                            } else {
                                textWidth = EditorUtils.getTextWidth(textPaint, txt);
                            }

                            // Max width scaled by the same matrix factor as the box.
                            int mw = (int) (maxWidth * ratio);

                            // Truncation applies only to text that overflows mw, has content type
                            // 0, 1 or lower, is editable and was changed by the user.
                            if (!TextUtils.isEmpty(txt) && textWidth > mw && contentType <= 1 && text.isEdit() && change) {
                                try {
                                    txt = truncateText(txt, mw);
                                } catch (StringIndexOutOfBoundsException e) {
                                    // Fallback estimate: chars that fit = mw / width of the first
                                    // char, capped at maxLength; with mw 200 and a 20 px first
                                    // char that is 10 chars plus "...".
                                    if (!TextUtils.isEmpty(txt) && txt.length() > 0) {
                                        int cw = EditorUtils.getTextWidth(textPaint, txt.substring(0, 1));
                                        int cs = Math.abs(mw / cw);
                                        if (cs > maxLength) {
                                            cs = maxLength;
                                        }
                                        txt = txt.substring(0, cs) + "...";
                                    }
                                }
                            }
                            // Remeasures after a possible truncation so the box matches the drawn
                            // string.
                            if (textWidth > mw) {
                                textWidth = EditorUtils.getTextWidth(textPaint, txt);
                            }

                            // The box spans from baseline - dh - padding to baseline + padding,
                            // with baseline = y - dh/2; for y = 300, dh = 40, padding 10 that is
                            // 230 to 290 with baseline 280. Horizontally it starts at x, ends at
                            // x, or is centered on x, matching the text alignment.
                            RectF rectF = new RectF();
                            // 计算文字位置
                            if ("left".equals(gravity)) {
                                textPaint.setTextAlign(Paint.Align.LEFT);
                                rectF.set(values[0], values[1] - dh * 1.5f - padding, values[0] + textWidth, values[1] - dh / 2 + padding);
                            } else if ("right".equals(gravity)) {
                                textPaint.setTextAlign(Paint.Align.RIGHT);
                                rectF.set(values[0] - textWidth, values[1] - dh * 1.5f - padding, values[0], values[1] - dh / 2 + padding);
                            } else {
                                textPaint.setTextAlign(Paint.Align.CENTER);
                                rectF.set(values[0] - textWidth / 2, values[1] - dh * 1.5f - padding, values[0] + textWidth / 2, values[1] - dh / 2 + padding);
                            }

                            // The box pairs the sticker with its drawn rect for findTextAt.
                            PosterTextBox box = new PosterTextBox();
                            box.setText(text);
                            box.setBounds(rectF);
                            textBoxes.add(box);

                            // Editable texts get the fill and dashed border only while the pulse
                            // runs.
                            if (text.isEdit() && highlighting) {
                                canvas.drawRect(rectF, highlightPaint);
                                canvas.drawRect(rectF, borderPaint);
                            }
                            if (TextUtils.isEmpty(txt) && !hasParams) {//如果处于创建状态并且为空内容，则画个矩形
                                canvas.drawRect(rectF, highlightPaint);
                            }
                            // Drawn at the mapped x with the alignment set above, so text and box
                            // line up.
                            canvas.drawText(txt, values[0], values[1] - dh / 2, textPaint);

                        }
                    }
                }

            }
        }
    }

    /**
     * Walks prefixes from the full length down; at the first one that fits mw it drops one more
     * char and appends "...". For "Hello" where "Hell" fits, it returns "Hel...". If only a 1-char
     * prefix fits, or none does, the text is returned unchanged.
     */
    private String truncateText(String txt, int mw) {
        if (!TextUtils.isEmpty(txt) && txt.length() > 0) {
            for (int i = txt.length(); i > 0; i--) {
                int wi = EditorUtils.getTextWidth(textPaint, txt.substring(0, i));
                if (wi <= mw) {
                    if (i > 1) {
                        return txt.substring(0, i - 1) + "...";
                    }
                }
            }
        }
        return txt;
    }

    /**
     * "default" or empty gives the default face, "DEFAULT_BOLD" and "BOLD" give built-in bold
     * faces, and any other name is loaded from assets under editor_font/ on every call.
     */
    private Typeface resolveTypeface(String font) {
        Typeface typeface;
        if ("default".equals(font) || TextUtils.isEmpty(font)) {
            typeface = Typeface.DEFAULT;
        } else if ("DEFAULT_BOLD".equals(font)) {
            typeface = Typeface.DEFAULT_BOLD;
        } else if ("BOLD".equals(font)) {
            typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
        } else {
            typeface = Typeface.createFromAsset(assets, "editor_font/" + font);
        }
        return typeface;
    }

    /**
     * Sets the reference size that drawTexts compares with the bounds to scale fonts.
     */
    public void setOriginSize(int w, int h) {
        if (originRect != null) {
            originRect.set(0, 0, w, h);
        }
    }

    @Override
    public boolean onBoundsChanged(RectF boundsChanged, RectF prev, RectF next, boolean full) {
        // Bounds are stored before the base class handles the change, so the next draw uses them.
        if (boundsChanged != null && baseRect != null) {
            baseRect.set(boundsChanged);
        }
        return super.onBoundsChanged(boundsChanged, prev, next, full);
    }

    @Override
    public void draw(Canvas canvas) {
        // A BitmapDrawable is center-cropped through the matrix on every draw; an ImageDrawable
        // bitmap is stretched into imageRect; any other background, null included, fills the layer
        // with imagePaint. Texts are drawn last, so they sit on top.
        if (backgroundDrawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) backgroundDrawable).getBitmap();
            fitImageMatrix(bitmap);
            canvas.drawBitmap(bitmap, imageMatrix, imagePaint);
        } else if (backgroundDrawable instanceof ImageDrawable) {
            Bitmap bitmap = ((ImageDrawable) backgroundDrawable).getBitmap();
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, null, imageRect, imagePaint);
            }
        } else {
            canvas.drawRect(0, 0, getWidth(), getHeight(), imagePaint);
        }
        drawTexts(canvas);
    }

    /**
     * Builds a load task for the URI with this layer as callback; the caller runs it, and the
     * result arrives in onResult.
     */
    public DrawableLoadTask createCoverLayer(String uri) {
        DrawableLoadTask loadTask = new DrawableLoadTask(getContext(), uri);
        loadTask.setCallback(this);
        return loadTask;
    }

    @Override
    public void onResult(Drawable drawable) {
        // A null result clears the background but keeps the earlier imageRect.
        backgroundDrawable = drawable;
        if (drawable != null) {
            if (backgroundDrawable instanceof BitmapDrawable) {
                // A bitmap uses its intrinsic size, an ImageDrawable with a bitmap uses the layer
                // size at this moment, and other drawables use a copy of their bounds.
                imageRect = new RectF(0, 0, backgroundDrawable.getIntrinsicWidth(), backgroundDrawable.getIntrinsicHeight());
            } else if (backgroundDrawable instanceof ImageDrawable) {
                ImageDrawable iD = (ImageDrawable) backgroundDrawable;
                if (iD.getBitmap() != null) {
                    imageRect = new RectF(0, 0, getWidth(), getHeight());
                }
            } else {
                imageRect = new RectF(backgroundDrawable.copyBounds());
            }
        }
        recycle();
    }

    @Override
    public TaskBatch getRequest() {
        return null;
    }

    /**
     * Returns null when there is no PARAMS object, an empty list when the chosen URI is null, or
     * else one load task.
     */
    public List<DrawableLoadTask> loadParams(JSONObject json, ProcessStage process) {
        JSONObject layerJSON = json.getJSONObject("PARAMS");
        if (layerJSON != null) {
            hasParams = true;
            imagePath = layerJSON.getString("PATH");
            customImage = layerJSON.getBoolean("CUSTOM_IMAGE");
            scale = layerJSON.getFloatValue("SCALE");
            imageUri = layerJSON.getString("URI");
            // The field comes from lowercase origin_height; the local ORIGIN_HEIGHT only sizes
            // originRect.
            originHeight = layerJSON.getIntValue("origin_height");
            int originWidth = layerJSON.getIntValue("ORIGIN_WIDTH");
            int originHeight = layerJSON.getIntValue("ORIGIN_HEIGHT");
            originRect.set(0, 0, originWidth, originHeight);

            JSONArray texts = layerJSON.getJSONArray("postCoverText");
            if (texts != null) {
                int layoutId = layerJSON.getIntValue("posterLayoutId");
                PosterLayout layout = new PosterLayout(layoutId);
                // Stickers are kept in JSON order for drawing and indexed by id in the layout.
                for (int i = 0; i < texts.size(); i++) {
                    JSONObject js = texts.getJSONObject(i);
                    PosterTextSticker text = PosterHelper.parseText(js);
                    layout.addText(text);
                    layout.putItem(text.getId(), text);
                }
                // The layout is replaced only when postCoverText is present; unlike setLayout,
                // this starts no highlight pulse.
                this.layout = layout;
            }

            String uri;
            if (customImage) {
                uri = imagePath;
            } else {
                uri = imageUri;
            }

            List<DrawableLoadTask> tasks = new ArrayList<>();
            if (uri != null) {
                tasks.add(createCoverLayer(uri));
            }
            return tasks;
        }
        return null;
    }

    @Override
    public void handleTouch(MotionEvent event) {

    }

    @Override
    public int getType() {
        return 3;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * True when any sticker of the current layout field is editable; setLayout assigns that field
     * first.
     */
    private boolean hasHighlightedText(PosterLayout posterLayout) {
        PosterLayout stickers = layout;
        if (stickers != null) {
            for (PosterTextSticker text : stickers.getTexts()) {
                if (text != null) {
                    boolean isEdit = text.isEdit();
                    if (isEdit) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Hit-tests the boxes from the last draw. Any hit box is stored as the selection and makes
        // the method return true, but the listener hears only of editable stickers; a miss clears
        // the selection and reports a blank tap.
        boolean tapped = false;
        PosterTextBox textBox = findTextAt(e.getX(), e.getY());
        this.selectedBox = textBox;
        if (textBox != null) {
            tapped = true;
            PosterTextSticker text = textBox.getText();
            if (this.listener != null && text != null && text.isEdit()) {
                // The content and length limit of the tapped sticker are kept for
                // getLastMaxLength.
                selectedContent = text.getContent();
                lastMaxLength = text.getTextLong();
                this.listener.onTextTap(text);
            }
        } else {
            if (this.listener != null) {
                this.listener.onBlankTap();
            }
        }
        recycle();
        return tapped;
    }


    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onRotate(ScaleEvent event) {
        return false;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        return false;
    }

    @Override
    public int getZIndex() {
        return layerId;
    }

    @Override
    public void serialize(JsonWriter jsonWriter) throws IOException {
        // Writes LAYER plus a PARAMS object; URI and PATH are left out when null, and the text
        // keys only appear when the layout has a text list.
        jsonWriter.beginObject();
        jsonWriter.name("LAYER");
        jsonWriter.value(getLayerType());
        jsonWriter.name("PARAMS");
        jsonWriter.beginObject();
        if (imageUri != null) {
            jsonWriter.name("URI");
            jsonWriter.value(imageUri);
        }
        if (imagePath != null) {
            jsonWriter.name("PATH");
            jsonWriter.value(imagePath.toString());
        }
        jsonWriter.name("CUSTOM_IMAGE");
        jsonWriter.value(customImage);
        jsonWriter.name("SCALE");
        jsonWriter.value(scale);
        jsonWriter.name("WIDTH");
        // WIDTH and HEIGHT are the layer size the drawing code uses.
        jsonWriter.value(getWidth());
        jsonWriter.name("HEIGHT");
        jsonWriter.value(getHeight());
        if (originRect != null) {
            jsonWriter.name("ORIGIN_WIDTH");
            jsonWriter.value(originRect.width());
            jsonWriter.name("ORIGIN_HEIGHT");
            jsonWriter.value(originRect.height());
        }
        if (layout != null && layout.getTexts() != null) {
            jsonWriter.name("origin_height");
            // origin_height is written from the current bounds height, which loadParams later
            // reads into originHeight.
            jsonWriter.value(baseRect.height());
            jsonWriter.name("posterLayoutId");
            jsonWriter.value(layout.getId());
            List<PosterTextSticker> texts = layout.getTexts();
            if (texts != null) {
                jsonWriter.name("postCoverText");
                jsonWriter.beginArray();
                for (PosterTextSticker text : texts) {
                    // Each sticker writes its own JSON object into the array.
                    text.serialize(jsonWriter);
                }
                jsonWriter.endArray();
            }
        }
        jsonWriter.endObject();
        jsonWriter.endObject();
    }

    /**
     * Finds the sticker in the current layout with the selected box's id, sets its content and
     * marks it changed, so drawTexts keeps the text and may truncate it; without a selection only
     * selectedContent is updated.
     */
    public void updateSelectedText(String content) {
        this.selectedContent = content;
        if (selectedBox != null) {
            PosterItem item = selectedBox.getText();
            if (layout != null) {
                List<PosterTextSticker> texts = layout.getTexts();
                if (texts != null && item != null) {
                    for (int i = 0; i < texts.size(); i++) {
                        PosterTextSticker text = texts.get(i);
                        if (text.getId() == item.getId()) {
                            text.setChange(true);
                            text.setContent(content);
                            recycle();
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses strict inequalities, so taps on an edge miss; with overlapping boxes the earliest
     * sticker in the layout wins.
     */
    private PosterTextBox findTextAt(float x, float y) {
        if (textBoxes != null) {
            for (int i = 0; i < textBoxes.size(); i++) {
                PosterTextBox box = textBoxes.get(i);
                RectF bounds = box.getBounds();
                if (bounds != null) {
                    if (x > bounds.left &&
                            x < bounds.right &&
                            y > bounds.top &&
                            y < bounds.bottom) {
                        return textBoxes.get(i);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Any running pulse is cancelled first, then a new one starts if the layout has an editable
     * sticker.
     */
    public void setLayout(PosterLayout layout) {
        layoutSet = true;
        this.layout = layout;
        boolean highlightedText = hasHighlightedText(layout);
        if (highlightAnimator != null) {
            highlightAnimator.cancel();
            animating = false;
        }
        if (highlightedText && !animating) {
            startHighlightAnimation();
        }
    }

    /**
     * Length limit of the last tapped editable sticker, 0 before any such tap.
     */
    public int getLastMaxLength() {
        return lastMaxLength;
    }

    @Override
    public void onError() {

    }

    /**
     * Written as the LAYER value by serialize.
     */
    public String getLayerType() {
        return "POSTER_BACKGROUND";
    }

    @Override
    public int getMode() {
        return 0;
    }

    public void setCustomImage(boolean customImage) {
        this.customImage = customImage;
    }

    public void setUri(String uri) {
        this.imageUri = uri;
    }

    public void setListener(TextClickListener listener) {
        this.listener = listener;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void setVisibility(int mode) {

    }

    @Override
    public boolean hitTest(MotionEvent event) {
        return false;
    }

    /**
     * Called from onSingleTapUp: onTextTap for a hit editable sticker, onBlankTap when no box is
     * hit.
     */
    public interface TextClickListener {
        void onBlankTap();

        void onTextTap(PosterTextSticker text);
    }

}
