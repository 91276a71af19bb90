/*
 * Implements an editable, stylable text overlay item that is itself the Editable target for typed
 * input. Every text mutation goes into an internal SpannableStringBuilder, sets textDirty and the
 * inherited dirty flag, redraws, and reports empty/non-empty state to the listener. Style setters
 * update a field, the matching paint and a TextStyle mirror. getBounds re-measures the box only
 * when textDirty is set, but it rebuilds both StaticLayouts on every call; drawOverlay paints them
 * over a background shape. While editing, touches sample a background bitmap and route the color
 * to one of four targets. writeExtras and loadFromJson persist fields in their internal units,
 * while buildTextStyle and applyStyle convert to and from TextStyle units.
 */
package app.crop;

import app.collage.ProcessStage;
import app.collage.TaskGroup;
import app.brush.model.TextStyle;
import app.editor.listener.CurvesCallback;
import app.editor.util.EditorUtils;
import app.editor.view.DimenRes;
import app.editor.view.DrawableIds;
import app.layer.BaseOverlayLayer;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.JsonWriter;
import android.util.Log;
import android.view.MotionEvent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvaro.lib.photos.editor.brush.BrushUtils;

import java.io.IOException;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds text, paint state and layout geometry for one text item; bounds is local box space that
 * the base transform places on screen.
 */
public class TextElement extends BaseTransformItem implements Editable {
    private final static String TAG = "TextElement";
    /**
     * Values of orientation: kindOne selects the width-based layout and kindTwo the per-character,
     * height-based one. kindTwo is also the factor that setShadow doubles offsets by.
     */
    private final int kindOne = 1;
    private final int kindTwo = 2;
    /**
     * writeExtras writes these keys and loadFromJson reads them back from the KEY_PARAMS object,
     * so renaming one makes earlier saved data unreadable.
     */
    private static final String KEY_PARAMS = "Params";
    private static final String KEY_TEXT = "Text";
    private static final String KEY_BOUNDS = "Bounds";
    private static final String KEY_TEXT_COLOR = "TextColor";
    private static final String KEY_TEXT_ALPHA = "TextAlpha";
    private static final String KEY_IS_CONTAIN_BORDER = "IsContainBorder";
    private static final String KEY_BORDER_COLOR = "BorderColor";
    private static final String KEY_BORDER_SIZE = "BorderSize";
    private static final String KEY_IS_CONTAIN_LABEL = "IsContainLabel";
    private static final String KEY_LABEL_COLOR = "LabelColor";
    private static final String KEY_LABEL_ALPHA = "LabelAlpha";
    private static final String KEY_LABEL_BACKGROUND_BOUNDS = "LabelRectF";
    private static final String KEY_IS_CONTAIN_SHADOW = "IsContainShadow";
    private static final String KEY_SHADOW_COLOR = "ShadowColor";
    private static final String KEY_SHADOW_SIZE = "ShadowSize";
    private static final String KEY_SHADOW_X = "ShadowX";
    private static final String KEY_SHADOW_Y = "ShadowY";
    private static final String KEY_LINE_SPACING_SIZE = "LineSpacingSize";
    private static final String KEY_TEXT_SPACING_SIZE = "TextSpacingSize";
    private static final String KEY_TEXT_FONT_PATH = "TextFontPath";
    private static final String KEY_TEXT_ALIGN = "TextAlign";
    private static final String KEY_TEXT_BACKGROUND_TYPE = "BackgroundType";
    private static final String KEY_ORIENTATION = "mOrientation";
    private static final String KEY_ADJUST_SIZE = "mAdjustSize";
    private static final String KEY_DEFAULT_WIDTH = "mDefaultWidth";
    private static final String KEY_TEXT_SIZE = "mTextSize";
    /**
     * Set by every change that can alter the measured size; getBounds clears it with compareAndSet
     * and only then re-measures, so one change causes exactly one re-measure.
     */
    private final AtomicBoolean textDirty = new AtomicBoolean();

    /**
     * Backing store for every Editable call; spans are not kept because setSpan and the other span
     * methods do nothing.
     */
    private final SpannableStringBuilder text = new SpannableStringBuilder();
    /**
     * Bitmap sampled by pickColorAt; releaseBitmap recycles it only when ownsBitmap is true.
     */
    private Bitmap background;
    private Paint touchPaint;
    private Paint crossPaint;
    /**
     * Both layouts stay null until the first getBounds call builds them.
     */
    private StaticLayout textLayout;
    private StaticLayout borderLayout;
    private TextPaint textPaint;
    private TextPaint borderPaint;
    private Paint paint;
    private Paint labelPaint;
    protected float touchX;
    protected float touchY;
    private boolean styleApplied;
    private boolean editing;
    private boolean touching;
    private Random random;
    private CurvesCallback listener;
    /**
     * Picks which color pickColorAt replaces: 0 text, 1 border, 2 shadow, 3 label; any other value
     * changes only the loupe ring and the listener.
     */
    private int colorTarget;

    /**
     * Offsets are kept doubled relative to TextStyle values, e.g. a TextStyle X of 3 is stored as
     * 6.
     */
    private float shadowDx = 0;
    private float shadowDy = 0;
    /**
     * Kept one above the TextStyle radius, so a TextStyle radius of 0 gives 1 here.
     */
    private float shadowRadius = 1;
    private int textColor;
    private int textAlpha = 255;
    private int shadowColor;
    private float lineSpacing = 0;
    /**
     * Paint letter spacing in em, i.e. the TextStyle value divided by 500; widthScale is the same
     * value divided by 350 and stretches the kindTwo height.
     */
    private float letterSpacing = 0;
    private float widthScale = 0;
    private float borderWidth = 0;
    private int borderColor;

    private int orientation = 1;
    /**
     * 0 draws no background; 1 to 5 choose a shape in drawBackground and a paint style in
     * applyPaintStyle.
     */
    private int backgroundType = 0;
    private int circleRadius;
    private int crossSize;

    private AssetManager assets;
    private float textSize;

    /**
     * "default" maps to Typeface.DEFAULT; any other value is an asset path passed to
     * Typeface.createFromAsset.
     */
    private String fontPath = "default";
    private Paint.Align paintAlign;
    private TextStyle textStyle = new TextStyle();
    private Rect textBounds = new Rect();

    /**
     * Box in local coordinates that getBounds recomputes and drawOverlay draws into; loadFromJson
     * restores it directly.
     */
    private RectF bounds;
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;


    private int labelColor = 0xff12efff;
    private int labelAlpha = 150;
    /**
     * Only written and read back with the label settings; drawBackground sizes its shape from
     * bounds instead.
     */
    private RectF labelBounds;
    private int labelStrokeWidth = 10;
    /**
     * Top edge of the background shape, 15 px above the layout origin.
     */
    private int backgroundOffsetY = -15;
    /**
     * Inset of the background shape, and half of the horizontal margin around the text layout
     * (drawOverlay shifts by 2 × padding, and getBounds subtracts 4 × padding from the width).
     */
    private int backgroundPadding = 20;
    /**
     * Extra right-edge width that setTextFont derives from glyph widths; used only for the kindOne
     * layout.
     */
    private int adjustSize = 0;
    /**
     * Widest single-character width measured under the default font; set once, then only lowered
     * by setTextFont.
     */
    private int defaultWidth = 0;
    /**
     * Extra bottom height that updateExtraWidth computes for newlines in one specific font.
     */
    private int extraWidth = 0;
    /**
     * Resource text size; textSize always equals this baseline plus the TextStyle size offset.
     */
    private float defaultTextSize;
    private int opacity;

    /**
     * True when this item must recycle background itself.
     */
    private boolean ownsBitmap;

    /**
     * These flags decide which optional groups writeExtras writes; loadFromJson reads them back
     * first.
     */
    private boolean hasLabel = false;
    private boolean hasBorder = false;
    private boolean hasShadow = false;
    /**
     * Saved form of alignment, which is one of "left", "center" or "right".
     */
    private String textAlignName = "center";


    /**
     * Sets up white text, a black zero-width border and a white shadow color. It builds the text,
     * border, label and loupe paints, sizes bounds from resources, and hides the horizontal flip
     * handle.
     */
    public TextElement(BaseOverlayLayer layer) {
        super(layer);
        setThemeColor(Color.WHITE);
        opacity = 8;
        // loadFromJson sets this back to false before it restores saved state.
        setNeedsInit(true);
        this.assets = layer.getContext().getAssets();
        this.textColor = Color.WHITE;
        this.borderColor = Color.BLACK;
        this.shadowColor = Color.WHITE;
        circleRadius = EditorUtils.dpToPx(layer.getContext(), 30);
        crossSize = EditorUtils.dpToPx(layer.getContext(), 2);
        // Both sizes start from the same dimension; setTextSize moves textSize away from this
        // value while defaultTextSize stays fixed as the baseline.
        textSize = (float) resources.getDimensionPixelSize(DimenRes.textSize);
        defaultTextSize = (float) resources.getDimensionPixelSize(DimenRes.textSize);
        paintAlign = Paint.Align.CENTER;
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setAlpha(textAlpha);
        textPaint.setStrokeJoin(Paint.Join.ROUND);
        textPaint.setStrokeCap(Paint.Cap.ROUND);

        borderPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setTextSize(textSize);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        // The border paint only strokes. drawOverlay draws the text over it afterwards, so the
        // fill covers the inner half of the outline.
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeJoin(Paint.Join.ROUND);
        borderPaint.setStrokeCap(Paint.Cap.ROUND);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint = new Paint();
        labelPaint.setColor(labelColor);
        labelPaint.setStrokeWidth(labelStrokeWidth);
        labelPaint.setAlpha(labelAlpha);
        labelPaint.setStrokeJoin(Paint.Join.ROUND);
        labelPaint.setStyle(Paint.Style.STROKE);
        labelPaint.setStrokeCap(Paint.Cap.ROUND);
        textStyle.setLabelColor(labelColor);
        textStyle.setLabelAlpha(labelAlpha);

        int width = resources.getDimensionPixelSize(DimenRes.boundsWidth);
        int height = resources.getDimensionPixelSize(DimenRes.boundsHeight);
        bounds = new RectF(0, 0, width, height);
        updateHandles();
        labelBounds = new RectF();
        random = new Random();
        setMode(0);

        touchPaint = new Paint();
        touchPaint.setColor(Color.WHITE);
        touchPaint.setStyle(Paint.Style.STROKE);
        touchPaint.setStrokeJoin(Paint.Join.ROUND);
        touchPaint.setAntiAlias(true);
        touchPaint.setStrokeWidth(EditorUtils.dpToPx(layer.getContext(), 10));

        crossPaint = new Paint();
        crossPaint.setColor(Color.WHITE);
        crossPaint.setStrokeWidth(EditorUtils.dpToPx(layer.getContext(), 1));
        crossPaint.setStyle(Paint.Style.STROKE);
        crossPaint.setStrokeJoin(Paint.Join.ROUND);
        crossPaint.setAntiAlias(true);

        setFlipHorizontalDrawable(resources.getDrawable(DrawableIds.flipHorizontal));
        setFlipVerticalDrawable(resources.getDrawable(DrawableIds.flipVertical));
        setFlipHorizontalVisible(false);
    }

    @Override
    protected int getTargetSize() {
        return -1;
    }

    /**
     * Reads the listener into a local once, so the null check and the call use the same reference;
     * without a listener the call does nothing.
     */
    public void notifyUpdate() {
        CurvesCallback l = this.listener;
        if (l != null) {
            l.onTextChanged(this);
        }
    }

    /**
     * Reports removal through onTextRemoved; there is no effect without a listener.
     */
    public void notifyDeselected() {
        CurvesCallback l = this.listener;
        if (l != null) {
            l.onTextRemoved(this);
        }
    }

    /**
     * Locks the listener while the buffer is empty and unlocks it otherwise. Every text mutation
     * calls this after changing the buffer.
     */
    public void notifyEmptyState() {
        CurvesCallback l = this.listener;
        if (l != null) {
            l.setLocked(this.text.length() == 0);
        }
    }

    public void notifySelected() {
        CurvesCallback l = this.listener;
        if (l != null) {
            l.onTextSelected(this);
        }
    }

    /**
     * In editing mode every event is consumed: down and move sample a color, and up ends editing
     * and calls onFinish. Otherwise the current textSize is reported while the base is resizing,
     * and the event goes to the base handler.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (editing) {
            // Actions other than down, move and up fall through the switch and are still consumed.
            MotionEvent motionEvent = MotionEvent.obtain(event);
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_MOVE: {
                    touching = true;
                    pickColorAt(motionEvent.getX(), motionEvent.getY(), false);
                }
                break;
                case MotionEvent.ACTION_UP: {
                    editing = false;
                    touching = false;
                    if (listener != null) {
                        listener.onFinish();
                    }
                }
                break;
                case MotionEvent.ACTION_DOWN: {
                    touching = true;
                    pickColorAt(motionEvent.getX(), motionEvent.getY(), true);
                }
                break;
            }
            return true;
        }
        if (resizing && listener != null) {
            listener.onTextScaled(textSize);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Draws the color-pick loupe only while editing with a finger down: a cross with arms
     * crossSize long plus a ring of circleRadius at the last touch point.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (editing && touching) {
            canvas.drawLine(touchX - crossSize, touchY, touchX + crossSize, touchY, crossPaint);
            canvas.drawLine(touchX, touchY - crossSize, touchX, touchY + crossSize, crossPaint);
            canvas.drawCircle(touchX, touchY, circleRadius, touchPaint);
        }
    }


    /**
     * Records the touch point first so the loupe follows the finger even outside the view.
     * Sampling stops when there is no bitmap or the point lies outside viewBounds, where edges
     * count as outside. Sampling maps view coordinates to bitmap pixels by the view/bitmap ratio:
     * with a 1080-wide view and a 540-wide bitmap, scaleX is 2 and touch x 300 reads pixel column
     * 150.
     */
    private void pickColorAt(float x, float y, boolean isDown) {
        touchX = x;
        touchY = y;
        if (background == null || x <= 0.0f || x >= viewBounds.width() || y <= 0.0f || y >= viewBounds.height()) {
            return;
        }
        // map the touch point onto the background bitmap
        float scaleX = viewBounds.width() / background.getWidth();
        float scaleY = viewBounds.height() / background.getHeight();
        int pixel = background.getPixel((int) (x / scaleX), (int) (y / scaleY));
        int red = Color.red(pixel);
        int blue = Color.blue(pixel);
        int green = Color.green(pixel);
        // A sample is applied only when its alpha and all three color channels are nonzero, and
        // only if a listener is set; the applied color is rebuilt fully opaque.
        boolean hasAlpha = Color.alpha(pixel) != 0 && red != 0 && blue != 0 && green != 0;
        if (listener != null && hasAlpha) {
            int rgb = Color.rgb(red, green, blue);
            switch (colorTarget) {
                case 0: {
                    textColor = rgb;
                    textStyle.setTextColor(rgb);
                    textPaint.setColor(textColor);
                }
                break;
                case 1: {
                    borderColor = rgb;
                    textStyle.setBorderColor(rgb);
                    borderPaint.setColor(borderColor);
                }
                break;
                case 2: {
                    shadowColor = rgb;
                    textStyle.setShadowColor(rgb);
                    textPaint.setShadowLayer(this.shadowRadius, this.shadowDx, this.shadowDy, this.shadowColor);
                }
                break;
                case 3: {
                    labelColor = rgb;
                    textStyle.setLabelColor(rgb);
                    labelPaint.setColor(labelColor);
                }
                break;
            }
            // The loupe ring takes the picked color so the user sees what was applied.
            touchPaint.setColor(rgb);
            listener.onColorChanged(rgb);
            invalidateView();
        }
    }


    /**
     * The paint gets doubled offsets and radius + 1, while TextStyle keeps the raw values. For
     * example, radius 3 with dx 4 and dy -2 gives a paint shadow of radius 4 at (8, -4).
     */
    public void setShadow(int radius, int dx, int dy) {
        this.shadowDx = dx * kindTwo;
        this.shadowDy = dy * kindTwo;
        this.shadowRadius = radius + 1.0f;
        this.hasShadow = true;
        textStyle.setShadowX(dx);
        textStyle.setShadowY(dy);
        textStyle.setShadowRadius(radius + 0.0f);
        textPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        invalidateView();
    }


    /**
     * Opens and closes the JSON object around the base class's output.
     */
    @Override
    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();
        super.serialize(writer);
        writer.endObject();
    }

    /**
     * An empty buffer writes no extras at all. Border, label and shadow groups are written only
     * when their flags are set. Values go out in internal units (doubled offsets, radius + 1, em
     * letter spacing), so loadFromJson can assign them straight back to the fields.
     */
    @Override
    protected void writeExtras(JsonWriter writer) throws IOException {
        if (text.length() > 0) {
            writer.name(KEY_TEXT);
            writer.value(text.toString());

            writer.name(KEY_BOUNDS);
            writer.beginArray();
            writer.value(bounds.left);
            writer.value(bounds.top);
            writer.value(bounds.right);
            writer.value(bounds.bottom);
            writer.endArray();

            writer.name(KEY_TEXT_COLOR);
            writer.value(textColor);

            writer.name(KEY_TEXT_ALPHA);
            writer.value(textAlpha);

            if (hasBorder) {
                writer.name(KEY_IS_CONTAIN_BORDER);
                writer.value(hasBorder);

                writer.name(KEY_BORDER_COLOR);
                writer.value(borderColor);

                writer.name(KEY_BORDER_SIZE);
                writer.value(borderWidth);
            }

            if (hasLabel) {
                writer.name(KEY_IS_CONTAIN_LABEL);
                writer.value(hasLabel);

                writer.name(KEY_LABEL_COLOR);
                writer.value(labelColor);

                writer.name(KEY_LABEL_ALPHA);
                writer.value(labelAlpha);

                writer.name(KEY_LABEL_BACKGROUND_BOUNDS);
                writer.beginArray();
                writer.value(labelBounds.left);
                writer.value(labelBounds.top);
                writer.value(labelBounds.right);
                writer.value(labelBounds.bottom);
                writer.endArray();
            }

            if (hasShadow) {
                writer.name(KEY_IS_CONTAIN_SHADOW);
                writer.value(hasShadow);

                writer.name(KEY_SHADOW_COLOR);
                writer.value(shadowColor);

                writer.name(KEY_SHADOW_SIZE);
                writer.value(shadowRadius);

                writer.name(KEY_SHADOW_X);
                writer.value(shadowDx);

                writer.name(KEY_SHADOW_Y);
                writer.value(shadowDy);
            }

            writer.name(KEY_LINE_SPACING_SIZE);
            writer.value(lineSpacing);

            writer.name(KEY_TEXT_SPACING_SIZE);
            writer.value(letterSpacing);

            writer.name(KEY_TEXT_FONT_PATH);
            writer.value(fontPath);

            writer.name(KEY_TEXT_ALIGN);
            writer.value(textAlignName);

            writer.name(KEY_TEXT_BACKGROUND_TYPE);
            writer.value(backgroundType);

            writer.name(KEY_ORIENTATION);
            writer.value(orientation);

            writer.name(KEY_ADJUST_SIZE);
            writer.value(adjustSize);

            writer.name(KEY_DEFAULT_WIDTH);
            writer.value(defaultWidth);

            writer.name(KEY_TEXT_SIZE);
            writer.value(textSize);
        }
    }

    @Override
    public void initBounds(boolean keepScaleAndAngle, float pivotX, float pivotY, float deltaX, float deltaY, Matrix matrix, boolean b) {
        super.initBounds(keepScaleAndAngle, pivotX, pivotY, deltaX, deltaY, matrix, b);
    }

    /**
     * TextStyle always takes the value, but the field, the paint and hasLabel change only when
     * there is text.
     */
    public void setLabelAlpha(int value) {
        textStyle.setLabelAlpha(value);
        if (text.length() > 0) {
            hasLabel = true;
            this.labelAlpha = value;
            labelPaint.setAlpha(labelAlpha);
            invalidateView();
        }
    }

    public void setLabelColor(int value) {
        textStyle.setLabelColor(value);
        if (text.length() > 0) {
            hasLabel = true;
            this.labelColor = value;
            // Paint.setColor also replaces the alpha with the color's own, so the label alpha is
            // applied again afterwards.
            labelPaint.setColor(labelColor);
            labelPaint.setAlpha(labelAlpha);
            invalidateView();
        }
    }

    /**
     * With value 50, letterSpacing becomes 0.1 em and widthScale about 0.143; buildTextStyle
     * multiplies by 500 to get 50 back.
     */
    public void setLetterSpacing(float value) {
        textStyle.setLetterSpacing(value);
        letterSpacing = value / 500.0f;
        widthScale = value / 350.0f;
        textPaint.setLetterSpacing(letterSpacing);
        borderPaint.setLetterSpacing(letterSpacing);
        textDirty.set(true);
        dirty.set(true);
        invalidateView();
    }

    @Override
    protected void drawContent(Canvas canvas) {

    }

    @Override
    protected void updateHandles() {
        super.updateHandles();
    }

    @Override
    public void setState(int state) {
        super.setState(state);
        this.opacity = state;
    }

    /**
     * Marks the text dirty because getBounds measures the two orientations by different formulas.
     */
    public void setOrientation(int orientation) {
        textStyle.setOrientation(orientation);
        this.orientation = orientation;
        textDirty.set(true);
        dirty.set(true);
        invalidateView();
    }

    /**
     * Setting a color turns on hasShadow so that writeExtras saves the shadow. Color does not
     * change size, so textDirty stays as it is.
     */
    public void setShadowColor(int value) {
        textStyle.setShadowColor(value);
        this.hasShadow = true;
        this.shadowColor = value;
        textPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        invalidateView();
    }

    /**
     * The +1 keeps the shadow layer active at value 0, because a zero radius clears a paint's
     * shadow layer.
     */
    public void setShadowRadius(float value) {
        textStyle.setShadowRadius(value);
        this.hasShadow = true;
        shadowRadius = value + 1.0f;
        textPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        invalidateView();
    }

    /**
     * Unlike color and radius, offsets widen or lower the box in getBounds, so this setter marks
     * the text dirty.
     */
    public void setShadowX(float value) {
        textStyle.setShadowX(value);
        this.hasShadow = true;
        this.shadowDx = value * 2.0f;
        textPaint.setShadowLayer(this.shadowRadius, this.shadowDx, this.shadowDy, this.shadowColor);
        textDirty.set(true);
        dirty.set(true);
        invalidateView();
    }

    public void setShadowY(float value) {
        textStyle.setShadowY(value);
        this.hasShadow = true;
        this.shadowDy = value * 2.0f;
        textPaint.setShadowLayer(this.shadowRadius, this.shadowDx, this.shadowDy, this.shadowColor);
        textDirty.set(true);
        dirty.set(true);
        invalidateView();
    }

    /**
     * hasBorder follows the current width, so choosing a color alone does not turn on a zero-width
     * border.
     */
    public void setBorderColor(int value) {
        textStyle.setBorderColor(value);
        if (borderWidth == 0.0f) {
            hasBorder = false;
        } else {
            hasBorder = true;
        }
        this.borderColor = value;
        borderPaint.setColor(value);
        invalidateView();
    }

    /**
     * A width of 0 turns off both drawing and saving of the border.
     */
    public void setBorderWidth(float value) {
        textStyle.setBorderWidth(value);
        this.borderWidth = value;
        borderPaint.setStrokeWidth(borderWidth);
        if (borderWidth == 0) {
            this.hasBorder = false;
        } else {
            this.hasBorder = true;
        }
        invalidateView();
    }

    public void setTextColor(int value) {
        textStyle.setTextColor(value);
        this.textColor = value;
        textPaint.setColor(value);
        invalidateView();
    }

    /**
     * Loads the typeface into both paints, then measures the widest character under it. If the new
     * path is "default", updateDefaultWidth sets defaultWidth the first time. defaultWidth is
     * lowered when the new font is narrower. Two fonts get extra scaling, truncated to int by the
     * compound assignment. Example: defaultWidth 30, Poiret width 32 becomes 41; five characters
     * give adjustSize (41 - 30) × 5 = 55.
     */
    public void setTextFont(String string) {
        Log.e(TAG, "setTextFont =" + string);
        textStyle.setFontPath(string);
        this.fontPath = string;
        Typeface typeface = loadTypeface(string);
        textPaint.setTypeface(typeface);
        borderPaint.setTypeface(typeface);
        String textString = text.toString();
        updateDefaultWidth(textString);
        int textWidth = EditorUtils.getMaxCharWidth(textString, textPaint);
        if (textWidth < defaultWidth) {
            defaultWidth = textWidth;
        }

        if ("editor_font/RubikMonoOne-Regular.ttf".equals(this.fontPath)) {
            textWidth *= 2.5f;
        } else if ("editor_font/PoiretOne-Regular.ttf".equals(this.fontPath)) {
            textWidth *= 1.3f;
        }
        adjustSize = (textWidth - defaultWidth) * textString.length();
        textDirty.set(true);
        dirty.set(true);
        invalidateView();
    }


    /**
     * Used as the additive spacing of both StaticLayouts and also in the bottom-edge formulas of
     * getBounds.
     */
    public void setLineSpacing(float value) {
        textStyle.setLineSpacing(value);
        this.lineSpacing = value;
        textDirty.set(true);
        dirty.set(true);
        invalidateView();
    }

    public void setTextSize(float value) {
        textDirty.set(true);
        dirty.set(true);
        // The size is an offset from the resource default, e.g. default 40 plus value 12 gives 52;
        // buildTextStyle reports back 12.
        textSize = defaultTextSize + value;
        textStyle.setTextSize(value);
        textPaint.setTextSize(textSize);
        borderPaint.setTextSize(textSize);
        invalidateView();
    }

    /**
     * Applies 0–255 alpha to the text paint only; border and label alpha are separate.
     */
    public void setTextAlpha(int value) {
        textStyle.setTextAlpha(value);
        this.textAlpha = value;
        textStyle.setTextAlpha(textAlpha);
        textPaint.setAlpha(textAlpha);
        invalidateView();
    }

    /**
     * Re-measures bounds only if textDirty was set, but always rebuilds textLayout and
     * borderLayout. This is why alignment changes need no dirty flag. Lines are split on the line
     * separator, and the line with the most characters is measured with the text paint.
     */
    @Override
    public RectF getBounds() {
        try {
            String charSequence = text.toString();
            int maxCharHeight;
            if (textDirty.compareAndSet(true, false)) {
                int line = 0;
                String overlen = "";
                String[] split = charSequence.split(System.getProperty("line.separator"));
                for (String lineText : split) {
                    int length = lineText.length();
                    if (length > line) {
                        line = length;
                        overlen = lineText;
                    }
                }
                maxCharHeight = 0;
                if (orientation == kindTwo) {
                    // kindTwo needs the tallest single character, because each character is laid
                    // out as its own row.
                    for (int charIndex = 0; charIndex < charSequence.length(); charIndex++) {
                        maxCharHeight = Math.max(BrushUtils.textHeight(charSequence.substring(charIndex, charIndex + 1), textPaint), maxCharHeight);
                    }
                }

                int measureSpaces = EditorUtils.measureSpaces(charSequence, textPaint);
                updateExtraWidth(charSequence);
                textPaint.getTextBounds(overlen, 0, line, textBounds);
                float dx = bounds.centerX() - textBounds.centerX();
                float dy = bounds.centerY() - textBounds.centerY();
                // Centring textBounds in the old bounds does not change its width, which is all
                // the formulas below use.
                textBounds.offset((int) dx, (int) dy);

                Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                bounds.left = -10f + shadowDx < 0 ? shadowDx : 0;
                // With padding 20, top is -35, moved further up by a negative vertical shadow
                // offset, e.g. dy -6 gives -41.
                bounds.top = -25 - backgroundPadding / 2 + (shadowDy < 0 ? shadowDy : 0);
                if (orientation == kindOne) {
                    bounds.right = measureSpaces + adjustSize + backgroundPadding + textBounds.width() + 150 + (shadowDx > 0 ? shadowDx : 0) + letterSpacing * (line - 1);
                    // Example with padding 20 and no shadow or extras: two lines of font height 60
                    // give bottom 20 + 50 - 35 + 120 = 155.
                    bounds.bottom = extraWidth + backgroundPadding + 50 + bounds.top + split.length * (fontMetrics.bottom - fontMetrics.top) + lineSpacing * (split.length - 1) + (shadowDy > 0 ? shadowDy : -shadowDy);
                } else {
                    bounds.right = backgroundPadding + maxCharHeight + 150 + (shadowDx > 0 ? shadowDx : 0) + letterSpacing * (line - 1);
                    // The whole column height is scaled by the character count and by widthScale +
                    // 0.75, so longer text or wider spacing makes the box taller.
                    bounds.bottom = (bounds.top + 50 + split.length * (fontMetrics.bottom - fontMetrics.top) + lineSpacing * (split.length - 1) + (shadowDy > 0 ? shadowDy : -shadowDy) + maxCharHeight) * charSequence.length() * (widthScale + 0.75f);
                }
            } else {
                // maxCharHeight is still needed for the kindTwo layout width, even when bounds are
                // reused.
                maxCharHeight = 0;
                if (orientation == kindTwo) {
                    for (int charIndex = 0; charIndex < charSequence.length(); charIndex++) {
                        maxCharHeight = Math.max(BrushUtils.textHeight(charSequence.substring(charIndex, charIndex + 1), textPaint), maxCharHeight);
                    }
                }
            }
            int maxWidth;
            if (orientation == kindOne) {
                // Leaves 2 × padding on each side, which matches the translate in drawOverlay.
                maxWidth = (int) bounds.width() - (4 * backgroundPadding);
            } else {
                maxWidth = charSequence.length() * maxCharHeight;
                // Whitespace is dropped for kindTwo after the width is computed from the full
                // length.
                charSequence = EditorUtils.removeWhitespace(charSequence);
            }
            textLayout = StaticLayout.Builder.obtain(charSequence, 0, charSequence.length(), textPaint, maxWidth).setLineSpacing(lineSpacing, 1f).setAlignment(alignment).build();
            borderLayout = StaticLayout.Builder.obtain(charSequence, 0, charSequence.length(), borderPaint, maxWidth).setLineSpacing(lineSpacing, 1f).setAlignment(alignment).build();
        } catch (IndexOutOfBoundsException e) {
        }
        return bounds;
    }

    /**
     * Draws the background in untranslated local coordinates, then shifts the origin to place the
     * text: half the width for kindTwo, 2 × padding otherwise. The border layout is drawn before
     * the text layout so the text fill sits on top; restore undoes the shift.
     */
    @Override
    public void drawOverlay(Canvas canvas) {
        canvas.save();
        drawBackground(canvas);
        if (orientation == kindTwo) {
            canvas.translate(bounds.width() / 2, 0);
        } else {
            canvas.translate(2 * backgroundPadding, 0);
        }

        // borderLayout is only built in getBounds, so that call must have happened before a draw
        // with a border.
        if (hasBorder) {
            borderLayout.draw(canvas);
        }
        textLayout.draw(canvas);
        canvas.restore();
    }

    /**
     * Draws from (padding, backgroundOffsetY) to (right - padding, bottom - padding); fill or
     * stroke comes from applyPaintStyle. Types 1 and 4 are plain rectangles. Types 2 and 5 use a
     * corner radius of height/6, and type 3 uses height/2: a 180-high box gets 30 and 90. Type 0
     * and unknown types draw nothing.
     */
    private void drawBackground(Canvas canvas) {
        switch (backgroundType) {
            case 1:
                canvas.drawRect(backgroundPadding, backgroundOffsetY, bounds.right - backgroundPadding, bounds.bottom - backgroundPadding, labelPaint);
                break;
            case 2:
                canvas.drawRoundRect(backgroundPadding, backgroundOffsetY, bounds.right - backgroundPadding, bounds.bottom - backgroundPadding, (bounds.height()) / 6.0f, (bounds.height()) / 6.0f, labelPaint);
                break;

            case 3:
                canvas.drawRoundRect(backgroundPadding, backgroundOffsetY, bounds.right - backgroundPadding, bounds.bottom - backgroundPadding, (bounds.height()) / 2.0f, (bounds.height()) / 2.0f, labelPaint);
                break;

            case 4:
                canvas.drawRect(backgroundPadding, backgroundOffsetY, bounds.right - backgroundPadding, bounds.bottom - backgroundPadding, labelPaint);
                break;

            case 5:
                canvas.drawRoundRect(backgroundPadding, backgroundOffsetY, bounds.right - backgroundPadding, bounds.bottom - backgroundPadding, (bounds.height()) / 6.0f, (bounds.height()) / 6.0f, labelPaint);

                break;

            default:
                break;
        }
    }

    /**
     * Empties the buffer and reports the empty state, so the listener locks.
     */
    @Override
    public void clear() {
        text.clear();
        textDirty.set(true);
        dirty.set(true);
        notifyEmptyState();
        invalidateView();
    }

    /**
     * An empty buffer or a reversed range returns unchanged; any other range goes straight to the
     * builder.
     */
    @Override
    public Editable delete(int st, int en) {
        if (text.length() == 0) {
            return this;
        }
        if (st > en) {
            return this;
        }
        text.delete(st, en);
        textDirty.set(true);
        dirty.set(true);
        invalidateView();
        notifyEmptyState();
        return this;
    }

    /**
     * Ends color picking but keeps the bitmap, unlike releaseBitmap.
     */
    public void stopEditing() {
        touching = false;
        editing = false;
    }

    @Override
    public Editable insert(int where, CharSequence tb, int start, int end) {
        text.insert(where, tb, start, end);
        textDirty.set(true);
        dirty.set(true);
        invalidateView();
        notifyEmptyState();
        return this;
    }

    /**
     * Builds a new TextStyle from the live fields, converting back to TextStyle units: offsets
     * halved, radius minus one, letter spacing × 500, and size as an offset. A textSize of 52 over
     * a default of 40 reports 12.
     */
    public TextStyle buildTextStyle() {
        TextStyle textStyle = new TextStyle();
        textStyle.setFontPath(this.fontPath);
        textStyle.setShadowX(this.shadowDx / 2.0f);
        textStyle.setShadowY(this.shadowDy / 2.0f);
        textStyle.setTextAlpha(this.textAlpha);
        textStyle.setBorderWidth(this.borderWidth);
        textStyle.setLabelAlpha(this.labelAlpha);
        textStyle.setShadowRadius(this.shadowRadius - 1.0f);
        textStyle.setTextColor(this.textColor);
        textStyle.setBorderColor(this.borderColor);
        textStyle.setLabelColor(this.labelColor);
        textStyle.setShadowColor(this.shadowColor);
        textStyle.setOrientation(this.orientation);
        textStyle.setAlignment(this.alignment);
        textStyle.setLineSpacing(this.lineSpacing);
        textStyle.setLetterSpacing(this.letterSpacing * 500.0f);
        textStyle.setTextSize(this.textSize - this.defaultTextSize);
        textStyle.setBackgroundType(this.backgroundType);
        return textStyle;
    }


    /**
     * Restores state saved by writeExtras, assigning the stored internal units straight into the
     * fields and paints. The text is appended to the buffer directly, skipping the dirty flags and
     * the listener. textDirty therefore stays unset, and getBounds keeps the restored bounds until
     * a later change. The textStyle mirror is not updated, but buildTextStyle reads the fields.
     * Always returns null.
     */
    @Override
    public TaskGroup loadFromJson(JSONObject json, ProcessStage stage) {
        setNeedsInit(false);
        super.loadFromJson(json, stage);
        JSONObject obj;
        if ((obj = json.getJSONObject(KEY_PARAMS)) != null) {
            String string = obj.getString(KEY_TEXT);
            if (string != null) {
                text.append(string);

                JSONArray bnds = obj.getJSONArray(KEY_BOUNDS);
                if (bnds != null && bnds.size() == 4) {
                    float x0 = bnds.getFloatValue(0);
                    float y0 = bnds.getFloatValue(1);
                    float x1 = bnds.getFloatValue(2);
                    float y1 = bnds.getFloatValue(3);
                    bounds.set(x0, y0, x1, y1);
                }

                textColor = obj.getIntValue(KEY_TEXT_COLOR);
                textPaint.setColor(textColor);

                textAlpha = obj.getIntValue(KEY_TEXT_ALPHA);
                textPaint.setAlpha(textAlpha);

                // A missing flag reads as false, so that group's values are skipped and the
                // current fields and paints stay as they were.
                hasBorder = obj.getBooleanValue(KEY_IS_CONTAIN_BORDER);
                if (hasBorder) {
                    borderColor = obj.getIntValue(KEY_BORDER_COLOR);
                    borderPaint.setColor(borderColor);

                    borderWidth = obj.getFloatValue(KEY_BORDER_SIZE);
                    borderPaint.setStrokeWidth(borderWidth);
                }

                hasLabel = obj.getBooleanValue(KEY_IS_CONTAIN_LABEL);
                if (hasLabel) {
                    labelColor = obj.getIntValue(KEY_LABEL_COLOR);
                    labelAlpha = obj.getIntValue(KEY_LABEL_ALPHA);
                    labelPaint.setColor(labelColor);
                    labelPaint.setAlpha(labelAlpha);

                    JSONArray labelBnds = obj.getJSONArray(KEY_LABEL_BACKGROUND_BOUNDS);
                    if (labelBnds != null && labelBnds.size() == 4) {
                        float x0 = labelBnds.getFloatValue(0);
                        float y0 = labelBnds.getFloatValue(1);
                        float x1 = labelBnds.getFloatValue(2);
                        float y1 = labelBnds.getFloatValue(3);
                        labelBounds.set(x0, y0, x1, y1);
                    }
                }

                hasShadow = obj.getBooleanValue(KEY_IS_CONTAIN_SHADOW);
                if (hasShadow) {
                    shadowColor = obj.getIntValue(KEY_SHADOW_COLOR);
                    shadowRadius = obj.getFloatValue(KEY_SHADOW_SIZE);
                    shadowDx = obj.getFloatValue(KEY_SHADOW_X);
                    shadowDy = obj.getFloatValue(KEY_SHADOW_Y);
                    textPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
                }

                lineSpacing = obj.getFloatValue(KEY_LINE_SPACING_SIZE);

                letterSpacing = obj.getFloatValue(KEY_TEXT_SPACING_SIZE);
                textPaint.setLetterSpacing(letterSpacing);
                borderPaint.setLetterSpacing(letterSpacing);

                fontPath = obj.getString(KEY_TEXT_FONT_PATH);
                Typeface typeface = loadTypeface(fontPath);
                textPaint.setTypeface(typeface);
                borderPaint.setTypeface(typeface);

                textAlignName = obj.getString(KEY_TEXT_ALIGN);
                // An unknown alignment name leaves the current alignment unchanged.
                switch (textAlignName) {
                    case "left":
                        alignment = Layout.Alignment.ALIGN_NORMAL;
                        break;
                    case "center":
                        alignment = Layout.Alignment.ALIGN_CENTER;
                        break;
                    case "right":
                        alignment = Layout.Alignment.ALIGN_OPPOSITE;
                        break;
                    default:
                        break;
                }

                orientation = obj.getIntValue(KEY_ORIENTATION);
                adjustSize = obj.getIntValue(KEY_ADJUST_SIZE);
                defaultWidth = obj.getIntValue(KEY_DEFAULT_WIDTH);
                backgroundType = obj.getIntValue(KEY_TEXT_BACKGROUND_TYPE);
                textSize = obj.getIntValue(KEY_TEXT_SIZE);
                textPaint.setTextSize(textSize);
                borderPaint.setTextSize(textSize);
                applyPaintStyle(backgroundType);
            }
        }
        return null;
    }


    /**
     * Ends editing and recycles the bitmap only if this item owns it; a borrowed bitmap stays
     * referenced.
     */
    public void releaseBitmap() {
        touching = false;
        editing = false;
        if (background != null && !background.isRecycled() && ownsBitmap) {
            background.recycle();
            background = null;
        }
    }


    @Override
    public char charAt(int index) {
        return text.charAt(index);
    }

    @Override
    public void clearSpans() {

    }

    /**
     * Leaves dest untouched; callers get no characters from this method.
     */
    @Override
    public void getChars(int start, int end, char[] dest, int destoff) {

    }

    public java.lang.CharSequence getText() {
        return text;
    }

    @Override
    public InputFilter[] getFilters() {
        return new InputFilter[0];
    }

    @Override
    public int getSpanEnd(Object tag) {
        return 0;
    }

    @Override
    public int getSpanFlags(Object tag) {
        return 0;
    }

    @Override
    public int getSpanStart(Object tag) {
        return 0;
    }

    /**
     * Spans are not supported, so the span queries return null or 0.
     */
    @Override
    public <T> T[] getSpans(int start, int end, Class<T> type) {
        return null;
    }

    @Override
    public int length() {
        return text.length();
    }

    @Override
    public int nextSpanTransition(int start, int limit, Class type) {
        return 0;
    }

    @Override
    public void removeSpan(Object what) {
    }

    @Override
    public Editable replace(int st, int en, CharSequence source, int start, int end) {
        text.replace(st, en, String.valueOf(source.subSequence(start, end)));
        textDirty.set(true);
        dirty.set(true);
        invalidateView();
        notifyEmptyState();
        return this;
    }

    @Override
    public void setFilters(InputFilter[] filters) {

    }

    @Override
    public void setSpan(Object what, int start, int end, int flags) {

    }

    @Override
    public java.lang.CharSequence subSequence(int start, int end) {
        return text.subSequence(start, end);
    }

    /**
     * Moves by up to 99 px in each axis, each with a random sign (0 is possible), then passes
     * scale 1 × 1.1 to animateScaleTo.
     */
    public void randomizePosition() {
        if (random != null) {
            float oSX = 1f;
            float oSY = 1.1f;
            float dx = random.nextInt(100) * (random.nextInt(2) == 1 ? 1 : -1);
            float dy = random.nextInt(100) * (random.nextInt(2) == 1 ? 1 : -1);
            translateAndRefresh(dx, dy);
            animateScaleTo(oSX, oSY);
        }
    }

    /**
     * Only this append overload updates defaultWidth, and it measures the appended piece before
     * adding it.
     */
    @Override
    public Editable append(CharSequence text) {
        updateDefaultWidth(text.toString());
        this.text.append(text);

        textDirty.set(true);
        dirty.set(true);
        invalidateView();
        notifyEmptyState();
        return this;
    }

    /**
     * Only the Rubik Mono font gets extra height: newline count × the extraSpacing dimension, e.g.
     * 2 newlines × 12 px = 24. Any other font, or no host, resets it to 0.
     */
    private void updateExtraWidth(String seq) {
        int extraWidth = "editor_font/RubikMonoOne-Regular.ttf".equals(fontPath) ? EditorUtils.countNewlines(seq) : 0;
        if (extraWidth > 0 && host != null) {
            this.extraWidth = extraWidth
                    * host.getContext().getResources().getDimensionPixelSize(DimenRes.extraSpacing);
        } else {
            this.extraWidth = 0;
        }
    }

    /**
     * Measures at most once: only under the default font and while defaultWidth is still 0.
     */
    private void updateDefaultWidth(String seq) {
        if ("default".equals(fontPath) && (defaultWidth == 0)) {
            defaultWidth = EditorUtils.getMaxCharWidth(seq, textPaint);
        }
    }

    @Override
    public Editable insert(int offset, CharSequence source) {
        text.insert(offset, source);
        textDirty.set(true);
        dirty.set(true);
        invalidateView();
        notifyEmptyState();
        return this;
    }

    @Override
    public Editable replace(int st, int en, CharSequence text) {
        this.text.replace(st, en, String.valueOf(text));
        textDirty.set(true);
        dirty.set(true);
        invalidateView();
        notifyEmptyState();
        return this;
    }

    @Override
    public Paint.Align getAlign() {
        return paintAlign;
    }

    public void setListener(CurvesCallback l) {
        listener = l;
    }

    /**
     * Asks the listener to redo only when EditorUtils.isIntervalElapsed(500) returns true.
     */
    @Override
    public void onCancel() {
        super.onCancel();
        if (EditorUtils.isIntervalElapsed(500)) {
            if (this.listener != null) {
                this.listener.onRedo();
            }
        }
    }

    @Override
    public Editable append(char text) {
        this.text.append(text);
        textDirty.set(true);
        dirty.set(true);
        invalidateView();
        notifyEmptyState();
        return this;
    }

    @Override
    public Editable append(CharSequence text, int start, int end) {
        this.text.append(text, start, end);
        textDirty.set(true);
        dirty.set(true);
        invalidateView();
        notifyEmptyState();
        return this;
    }

    /**
     * Notifies the listener with onClear before the base resets its own state.
     */
    @Override
    public boolean resetInteraction(MotionEvent event) {
        if (listener != null) {
            listener.onClear();
        }
        return super.resetInteraction(event);
    }

    /**
     * Also records the saved name; unknown alignment values keep the previous name.
     */
    public void setAlignment(Layout.Alignment alignment) {
        textStyle.setAlignment(alignment);
        this.alignment = alignment;
        switch (alignment) {
            case ALIGN_NORMAL:
                textAlignName = "left";
                break;
            case ALIGN_CENTER:
                textAlignName = "center";
                break;
            case ALIGN_OPPOSITE:
                textAlignName = "right";
                break;
            default:
                break;
        }
        invalidateView();
    }

    /**
     * The flag decides whether releaseBitmap recycles this bitmap; replacing the bitmap does not
     * recycle the previous one.
     */
    public void setBackgroundBitmap(Bitmap bitmap, boolean ownsBitmap) {
        this.background = bitmap;
        this.ownsBitmap = ownsBitmap;
    }

    public void setBackgroundType(int backgroundType) {
        textStyle.setBackgroundType(backgroundType);
        this.backgroundType = backgroundType;
        applyPaintStyle(backgroundType);
        invalidateView();
    }

    /**
     * Reports textSize after any real scaling; scaling changes the transform, not textSize.
     */
    @Override
    public void scaleBy(float factorX, float factorY) {
        super.scaleBy(factorX, factorY);
        if (factorX != 1.0F || factorY != 1.0F) {
            if (listener != null) {
                float font = textSize;
                listener.onTextScaled(font);
            }
        }
    }

    /**
     * Types 1–3 fill and types 4–5 stroke. Square shapes use miter joins with butt caps; rounded
     * ones use round joins and caps. Other types leave the paint as it is.
     */
    private void applyPaintStyle(int type) {
        switch (type) {
            case 1:
                labelPaint.setStyle(Paint.Style.FILL);
                labelPaint.setStrokeJoin(Paint.Join.MITER);
                labelPaint.setStrokeCap(Paint.Cap.BUTT);
                break;
            case 4:
                labelPaint.setStyle(Paint.Style.STROKE);
                labelPaint.setStrokeJoin(Paint.Join.MITER);
                labelPaint.setStrokeCap(Paint.Cap.BUTT);
                break;
            case 5:
                labelPaint.setStyle(Paint.Style.STROKE);
                labelPaint.setStrokeJoin(Paint.Join.ROUND);
                labelPaint.setStrokeCap(Paint.Cap.ROUND);
                break;
            case 2:
                labelPaint.setStyle(Paint.Style.FILL);
                labelPaint.setStrokeJoin(Paint.Join.ROUND);
                labelPaint.setStrokeCap(Paint.Cap.ROUND);
                break;
            case 3:
                labelPaint.setStyle(Paint.Style.FILL);
                labelPaint.setStrokeJoin(Paint.Join.ROUND);
                labelPaint.setStrokeCap(Paint.Cap.ROUND);
                break;
            default:
                break;
        }
    }

    /**
     * Adopts the given TextStyle object itself, so later setters write into the caller's instance.
     * Values are converted into internal units (doubled offsets, radius + 1, spacing / 500, size
     * offset). hasShadow and hasLabel are always set, so writeExtras saves those groups.
     */
    public void applyStyle(TextStyle textStyle) {
        styleApplied = true;
        textDirty.set(true);
        dirty.set(true);
        this.textStyle = textStyle;
        String textFont = textStyle.getFontPath();
        fontPath = textFont;
        Typeface typeface = loadTypeface(fontPath);
        textPaint.setTypeface(typeface);
        borderPaint.setTypeface(typeface);

        // shadow
        this.hasShadow = true;
        this.shadowDx = textStyle.getShadowX() * 2.0f;
        this.shadowDy = textStyle.getShadowY() * 2.0f;
        this.shadowRadius = textStyle.getShadowRadius() + 1.0f;

        textAlpha = textStyle.getTextAlpha();
        textPaint.setAlpha(textAlpha);

        borderWidth = textStyle.getBorderWidth();
        borderPaint.setStrokeWidth(borderWidth);

        hasLabel = true;
        labelColor = textStyle.getLabelColor();
        labelPaint.setColor(labelColor);
        labelAlpha = textStyle.getLabelAlpha();
        labelPaint.setAlpha(labelAlpha);

        textColor = textStyle.getTextColor();
        textPaint.setColor(textColor);
        textSize = defaultTextSize + textStyle.getTextSize();
        textPaint.setTextSize(textSize);
        borderPaint.setTextSize(textSize);
        // Decided after borderWidth is read, so a zero-width style disables the border.
        if (borderWidth == 0) {
            hasBorder = false;
        } else {
            hasBorder = true;
        }
        borderColor = textStyle.getBorderColor();
        borderPaint.setColor(borderColor);

        shadowColor = textStyle.getShadowColor();

        orientation = textStyle.getOrientation();
        letterSpacing = textStyle.getLetterSpacing() / 500.0f;
        lineSpacing = textStyle.getLineSpacing();
        textPaint.setLetterSpacing(letterSpacing);
        borderPaint.setLetterSpacing(letterSpacing);

        // Applied only after shadowColor is read, so the layer uses the new color as well as the
        // new geometry.
        textPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);

        alignment = textStyle.getAlignment();
        switch (alignment) {
            case ALIGN_NORMAL:
                textAlignName = "left";
                break;
            case ALIGN_CENTER:
                textAlignName = "center";
                break;
            case ALIGN_OPPOSITE:
                textAlignName = "right";
                break;
            default:
                break;
        }

        // Also applies the label paint style and triggers the redraw for all the changes above.
        setBackgroundType(textStyle.getBackgroundType());
    }

    public CurvesCallback getListener() {
        return listener;
    }

    /**
     * The literal "default" selects the system default typeface; anything else is loaded as an
     * asset path.
     */
    private Typeface loadTypeface(String s) {
        return s.equals("default") ? Typeface.DEFAULT : Typeface.createFromAsset(assets, s);
    }

    /**
     * Turns on color-pick mode in onTouchEvent; the next ACTION_UP turns it off again.
     */
    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    /**
     * Chooses the color pickColorAt replaces; see colorTarget for the value mapping.
     */
    public void setColorTarget(int colorTarget) {
        this.colorTarget = colorTarget;
    }
}
