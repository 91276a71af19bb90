/*
 * Draws a splicing cover on a canvas and turns taps on its texts into listener callbacks. When
 * template mode is on, a loaded background goes down first; otherwise each CropImageView element
 * gets cover icons and texts placed around its bounds, and the layout's cover texts are drawn
 * last. Every draw clears hitAreas and refills it with the rectangles just painted, so hitTest and
 * onSingleTapUp work against the last frame drawn. fromJson rebuilds the layout, the elements and
 * a loader whose result comes back through onResult, and serialize writes those keys back.
 * setLayout swaps the layout and starts a mask blink when any cover text is editable.
 */
package app.layer;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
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

import app.collage.ProcessStage;
import app.collage.ResultCallback;
import app.collage.TaskBatch;
import app.crop.CropImageView;
import image.ImageDrawable;
import app.editor.view.ColorRes;
import app.editor.view.EditorLayerBase;
import gesture.ScaleEvent;
import splicing.CoverText;
import splicing.GlideDrawableLoader;
import splicing.SplicingImage;
import splicing.SplicingImageCover;
import splicing.SplicingImageText;
import splicing.SplicingItemInfo;
import splicing.SplicingLayout;
import splicing.SplicingParser;
import app.editor.util.EditorUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A layer whose background arrives asynchronously: loaders made by createCoverItem call back into
 * onResult, which stores the drawable and its bounds for draw to use.
 */
public class SplicingCoverLayer extends AbstractLayer<TaskBatch, List<GlideDrawableLoader>> implements ResultCallback<Drawable> {
    private final String tag = "SplicingCoverLayer";
    private SplicingLayout layout;
    private Resources resources;
    /**
     * getZIndex returns this value, and nothing in this class reassigns it, so it stays 0.
     */
    private int type = 0;
    private Paint imagePaint;
    private Paint linePaint;
    private String imagePath;
    private String imageUri;
    private boolean customImage = false;
    private Drawable background;
    private boolean autoLayout = false;
    /**
     * Read from the "SCALE" key and written back by serialize; the drawing methods use their own
     * local scale values instead of this field.
     */
    private float scale = 1f;
    private int selectionIndex = -1;
    private Matrix backgroundMatrix;
    private Matrix tempMatrix;
    private TextPaint coverTextPaint;
    private TextPaint elementTextPaint;
    /**
     * Kept in step with the host by onBoundsChanged. Every draw-time scale factor is this width
     * divided by the layout's reference width.
     */
    private RectF viewBounds = new RectF();
    /**
     * Reference size for cover-text sizing. It is filled from JSON or setOriginSize, or copied
     * from viewBounds on the first draw while its width is still 0.
     */
    private RectF originBounds = new RectF();
    /**
     * Assigned only in onResult, so drawCoverTexts draws nothing until a background drawable has
     * been delivered.
     */
    private RectF backgroundBounds;
    private Paint maskPaint;
    private Paint dashPaint;
    /**
     * Cleared at the start of every draw and refilled in drawing order: element texts first, then
     * cover texts. hitTest returns the first match, so element texts win where rectangles overlap.
     */
    private List<SplicingItemInfo> hitAreas = new ArrayList<>();
    /**
     * Result of the most recent tap; updateSelectedText writes the new content into whichever text
     * this item refers to.
     */
    private SplicingItemInfo hitItem;
    /**
     * On a tap, set to the cover text's max length or the element text's text length, depending on
     * which was hit.
     */
    private int selectedKind;
    private String selectedContent;
    private Context context;
    /**
     * Pixels added above and below each cover text's hit rectangle, making it taller than the
     * glyphs.
     */
    private int textPadding = 10;
    private TapListener listener;
    /**
     * True only while the blink animator runs; drawCoverTexts then paints the mask fill and dashed
     * outline over editable cover texts.
     */
    private boolean blinking = false;
    private boolean animating = false;
    private ValueAnimator blinkAnimator;
    private int viewHeight;
    private int maxHeight;
    private boolean layoutSet = false;
    /**
     * When true, draw paints the background, drawElements returns at once, and cover-text
     * positions go through backgroundMatrix instead of a plain width scale.
     */
    private boolean useTemplates = false;
    private RectF imageBounds = new RectF();
    private Matrix imageMatrix = new Matrix();
    private Matrix textMatrix = new Matrix();
    private AssetManager assets;
    /**
     * Elements are positioned by their own getIndex values, not by list position, when
     * getElementsHeight sums heights.
     */
    private List<CropImageView> elements = new ArrayList<>();
    /**
     * Scratch total reset on each getElementsHeight call; it only holds the sum for the call in
     * progress.
     */
    private float accumulatedHeight = 0;
    private RectF clipBounds;
    /**
     * Holds the ratio from the most recent element scaled during an auto-layout draw.
     */
    private float scaleRatio = 1;
    /**
     * Read from "origin_height"; serialize writes the current view height under that same key.
     */
    private int originHeight = 0;

    public SplicingCoverLayer(Context context, EditorLayerBase layerCollection) {
        super(context, layerCollection);
        clipBounds = new RectF();
        this.context = context;
        resources = context.getResources();
        imagePaint = new Paint();
        imagePaint.setAntiAlias(true);
        imagePaint.setColor(Color.WHITE);
        imagePaint.setStrokeWidth(2);

        backgroundMatrix = new Matrix();
        tempMatrix = new Matrix();

        coverTextPaint = new TextPaint();
        coverTextPaint.setAntiAlias(true);
        coverTextPaint.setColor(Color.WHITE);
        coverTextPaint.setTextSize(15);

        elementTextPaint = new TextPaint();
        elementTextPaint.setAntiAlias(true);
        elementTextPaint.setColor(Color.RED);
        elementTextPaint.setTextSize(15);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeCap(Paint.Cap.ROUND);

        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        // The mask and the dashed outline share the highlight colour. The mask alpha of 40 out of
        // 255 gives a faint fill, and the animator later varies it.
        int color = context.getResources().getColor(ColorRes.highlight);
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setColor(color);
        maskPaint.setAlpha(40);

        dashPaint = new Paint();
        dashPaint.setAntiAlias(true);
        dashPaint.setStyle(Paint.Style.STROKE);
        // Dashes and gaps of 20 pixels each, with the pattern started 10 pixels in.
        dashPaint.setPathEffect(new DashPathEffect(new float[]{20,20},10));
        dashPaint.setColor(color);

        setReady(true);
        assets = context.getAssets();
    }

    public void setSelectionIndex(int selectionIndex) {
        this.selectionIndex = selectionIndex;
    }

    /**
     * Fades the mask alpha from 0 to 120 linearly over 1000 ms. A repeat count of 1 plays that
     * pass twice, about two seconds, and each update calls recycle() after setting the alpha.
     */
    private void startBlinkAnimation() {
        blinkAnimator = ValueAnimator.ofInt(0, 120);
        if(!blinkAnimator.isRunning()){
            blinkAnimator.setDuration(1000);
            blinkAnimator.setInterpolator(new LinearInterpolator());
            blinkAnimator.setRepeatCount(1);
            blinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int alpha = (int) animation.getAnimatedValue();
                    maskPaint.setAlpha(alpha);
                    recycle();
                }
            });
            blinkAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Raising the flags at start is what makes drawCoverTexts paint the blink
                    // rectangles while the alpha climbs.
                    blinking = true;
                    animating = true;
                    maskPaint.setAlpha(0);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    blinking = false;
                    animating = false;

                    // Puts back the resting alpha of 40 used for empty-text placeholders once
                    // blinking stops.
                    maskPaint.setAlpha(40);
                    recycle();

                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // Resets the same flags and resting alpha as onAnimationEnd, so a cancelled
                    // blink leaves the paint as a finished one would.
                    blinking = false;
                    animating = false;

                    maskPaint.setAlpha(40);

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                    // Do Nothing.
                }
            });
            blinkAnimator.start();
        }
    }

    /**
     * 适应屏幕的背景图片
     */
    private void fitBackgroundBitmap(Bitmap bitmap) {
        // Center-crop fit: the aspect ratios are compared by cross-multiplying, and the image is
        // scaled to cover the layer with the overflow centred. For example, a 200x100 bitmap in a
        // 100x100 layer gives 200*100 > 100*100, so scale = 100/100 = 1 and offsetx = (100 - 200)
        // * 0.5 = -50, cropping 50 pixels off each side.
        if (backgroundMatrix != null) {
            float bitmapWidth = bitmap.getWidth();
            float bitmapHeight = bitmap.getHeight();
            float scale;
            float targetWidth = getWidth();
            float targetHeight = getHeight();
            float offsetx = 0;
            float offsety = 0;
            if (bitmapWidth * targetHeight > targetWidth * bitmapHeight) {
                scale = targetHeight / bitmapHeight;
                offsetx = (targetWidth - bitmapWidth * scale) * 0.5f;
            } else {
                scale = targetWidth / bitmapWidth;
                offsety = (targetHeight - bitmapHeight * scale) * 0.5f;
            }
            float offsetX = targetWidth / 2;
            float offsetY = targetHeight / 2;
            offsetx += offsetX - offsetX;
            offsety += offsetY - offsetY;

            backgroundMatrix.reset();
            backgroundMatrix.setScale(scale, scale);
            // Offsets are rounded to whole pixels so the background lands on pixel boundaries.
            backgroundMatrix.postTranslate(Math.round(offsetx), Math.round(offsety));

            RectF targetRect = new RectF();
            if (backgroundBounds != null) {
                backgroundMatrix.mapRect(targetRect, backgroundBounds);
            }
        }
    }

    /**
     * Loads the icon from assets on every call and draws it scaled by the element's scale factor
     * at a spot picked by align. It also stores the drawn rectangle as the element's frame bounds.
     * An unknown align draws at (0,0) and leaves the frame untouched.
     */
    private void drawCoverImage(Canvas canvas, RectF bounds, SplicingImageCover item, float scale, CropImageView cropImageView) {
        String path = item.getIcon();
        if (!TextUtils.isEmpty(path)) {
            path = SplicingParser.layouts2AssetPath(path);
            // A missing or empty icon path, or a bitmap that fails to load, skips both the drawing
            // and the frame update.
            Bitmap coverBitmap = EditorUtils.loadAssetBitmap(assets, path);
            if (null != coverBitmap) {
                float textWidth = coverBitmap.getWidth() * scale;
                float textHeight = coverBitmap.getHeight() * scale;
                float posX = 0, posY = 0;
                String align = item.getAlign();
                float bottomMargin = item.getMarginTop() * scale;
                float bottomLOffset = item.getMarginLeft() * scale;
                float bottomROffset = item.getMarginRight() * scale;
                if ("left".equals(align)) {
                    // Centres the icon in the gap between the view's left edge and the element.
                    // With bounds.left = 100 and a 40-pixel icon, posX = (100 - 40) / 2 = 30,
                    // before the left margin is added.
                    posX = (bounds.left - textWidth) / 2 + bottomLOffset;
                    float top = bounds.top;
                    // In auto layout the top comes from the summed heights of earlier elements
                    // rather than the stored bounds; the same substitution repeats in every branch
                    // below.
                    if (autoLayout) {
                        top = getElementsHeight(viewBounds.width(), cropImageView.getIndex());
                    }
                    posY = top + bottomMargin;
                    RectF clip = new RectF(posX, posY, posX + textWidth, posY + textHeight);
                    cropImageView.setFrameBounds(clip);
                } else if ("right".equals(align)) {
                    // Centres the icon in the gap between the element's right edge and the view's
                    // right edge, then shifts it by the left margin minus the right margin.
                    posX = bounds.right + (viewBounds.width() - bounds.right - textWidth) / 2 + bottomLOffset - bottomROffset;
                    float top = bounds.top;
                    if (autoLayout) {
                        top = getElementsHeight(viewBounds.width(), cropImageView.getIndex());
                    }
                    posY = top + bottomMargin;
                    RectF clip = new RectF(posX, posY, posX + textWidth, posY + textHeight);
                    cropImageView.setFrameBounds(clip);
                } else if ("leftAngleTop".equals(align)) {
                    // Puts the icon's centre on the element's top-left corner: half its width to
                    // the left and, below, half its height above.
                    posX = bounds.left - textWidth / 2;
                    float top = bounds.top;
                    if (autoLayout) {
                        top = getElementsHeight(viewBounds.width(), cropImageView.getIndex());
                    }
                    posY = top - textHeight / 2;
                    RectF clip = new RectF(posX, posY, posX + textWidth, posY + textHeight);
                    cropImageView.setFrameBounds(clip);
                } else if ("rightAngleTop".equals(align)) {
                    posX = bounds.right - textWidth / 2 + bottomLOffset - bottomROffset;
                    float top = bounds.top;
                    if (autoLayout) {
                        top = getElementsHeight(viewBounds.width(), cropImageView.getIndex());
                    }
                    posY = top - textHeight / 2 + bottomMargin;
                    RectF clip = new RectF(posX, posY, posX + textWidth, posY + textHeight);
                    cropImageView.setFrameBounds(clip);
                } else if ("leftBottom".equals(align)) {
                    posX = bounds.left;
                    float bottom = bounds.bottom;
                    if (autoLayout) {
                        // The bottom is the element's computed top plus its scaled height from
                        // getElementGap, i.e. the element's bottom edge in auto layout.
                        bottom = getElementsHeight(viewBounds.width(), cropImageView.getIndex()) + getElementGap(viewBounds.width(), cropImageView.getIndex());
                    }
                    posY = bottom;
                    RectF clip = new RectF(posX, posY, posX + textWidth, posY + textHeight);
                    cropImageView.setFrameBounds(clip);
                } else if ("rightBottom".equals(align)) {
                    posX = bounds.right - textWidth / 2;
                    float bottom = bounds.bottom;
                    if (autoLayout) {
                        bottom = getElementsHeight(viewBounds.width(), cropImageView.getIndex()) + getElementGap(viewBounds.width(), cropImageView.getIndex());
                    }
                    posY = bottom - textHeight / 2;
                    RectF clip = new RectF(posX, posY, posX + textWidth, posY + textHeight);
                    cropImageView.setFrameBounds(clip);
                } else if ("leftTop".equals(align)) {
                    posX = bounds.left + bottomLOffset;
                    float top = bounds.top;
                    if (autoLayout) {
                        top = getElementsHeight(viewBounds.width(), cropImageView.getIndex());
                    }
                    posY = top - textHeight + bottomMargin;
                    RectF clip = new RectF(posX, posY, posX + textWidth, posY + textHeight);
                    cropImageView.setFrameBounds(clip);
                } else if ("rightTop".equals(align)) {
                    posX = bounds.right;
                    float top = bounds.top;
                    if (autoLayout) {
                        top = getElementsHeight(viewBounds.width(), cropImageView.getIndex());
                    }
                    posY = top + bottomMargin;
                    RectF clip = new RectF(posX, posY, posX + textWidth, posY + textHeight);
                    cropImageView.setFrameBounds(clip);
                } else if ("topCenter".equals(align)) {
                    posX = bounds.left;
                    float top = bounds.top;
                    if (autoLayout) {
                        top = getElementsHeight(viewBounds.width(), cropImageView.getIndex());
                    }
                    posY = top + bottomMargin;
                    RectF clip = new RectF(posX, posY - textHeight, posX + textWidth, posY);
                    cropImageView.setFrameBounds(clip);
                }
                // Scale first, then translate: a bitmap pixel (x, y) lands at (x*scale + posX,
                // y*scale + posY), so posX and posY are the icon's top-left corner on the canvas.
                textMatrix.reset();
                textMatrix.setScale(scale, scale);
                textMatrix.postTranslate(posX, posY);
                canvas.drawBitmap(coverBitmap, textMatrix, imagePaint);
            }
        }
    }

    /**
     * Draws every element's decorations from its overlay style. The order is: the first layout
     * image's top icon, then the special "allLeft" bar, then cover icons, then texts; only items
     * with an empty special value go through the general icon and text paths.
     */
    private void drawElements(Canvas canvas) {
        if (layout == null || useTemplates) {
            return;
        }
        if (originBounds.width() == 0) {
            originBounds.set(viewBounds);
        }
        List<SplicingImage> imageList = layout.getImages();
        float orgWidth = layout.getLayoutWidth();
        if (imageList != null && imageList.size() > 0) {
            SplicingImage layoutImage = imageList.get(0);
            if (layoutImage != null && layoutImage.isShowTop()) {
                String imgPath = SplicingParser.layouts2AssetPath(layoutImage.getIconTop());
                float imageTopOffset = layoutImage.getIconMarginTop();
                Bitmap bitmap = EditorUtils.loadAssetBitmap(assets, imgPath);
                String gravity = layoutImage.getTopAlign();
                // For example, a 1080-pixel view over a 750-unit layout gives scale = 1.44 for the
                // icon size and its top margin.
                float scale = viewBounds.width() / orgWidth;
                if (bitmap != null) {
                    imageBounds.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    // By default the icon is centred horizontally: the view's centre x minus half
                    // its scaled width.
                    float posX = viewBounds.centerX() - bitmap.getWidth() * scale / 2;
                    float centerX = posX;
                    float posY = imageTopOffset * scale;
                    // For any gravity other than center, the scaled image-left value from the
                    // layout replaces the centred x position.
                    if (!"center".equals(gravity)) {
                        centerX = layoutImage.getIconMarginLeft() * scale;
                    }
                    imageMatrix.reset();
                    imageMatrix.setScale(scale, scale);
                    imageMatrix.postTranslate(centerX, posY);
                    canvas.drawBitmap(bitmap, imageMatrix, imagePaint);
                }

            }
            if (layoutImage != null) {
                float scale = viewBounds.width() / orgWidth;
                if (elements != null) {
                    int count = elements.size();
                    for (int i = 0; i < count; i++) {
                        CropImageView croppedImageElement = elements.get(i);
                        SplicingImage splicingImage = croppedImageElement.getOverlayStyle();
                        RectF bounds = croppedImageElement.getBounds();
                        // In auto-layout, the element's bounds are scaled in place by view width
                        // over reference width on every draw, so the stored bounds compound with
                        // each redraw unless getBounds returns a fresh copy.
                        if (autoLayout) {
                            // For example, an element recorded at a view width of 540 drawn in a
                            // 1080-pixel view gives scaleRatio = 2, doubling each edge of its
                            // bounds.
                            scaleRatio = viewBounds.width() / croppedImageElement.getViewBoundsWidth();
                            Matrix m = new Matrix();
                            m.setScale(scaleRatio, scaleRatio);
                            RectF temp = new RectF();
                            m.mapRect(temp, bounds);
                            bounds.set(temp);
                        }
                        List<SplicingImageCover> coverList = splicingImage.getImageCovers();
                        List<SplicingImageText> textList = splicingImage.getImageTexts();
                        for (SplicingImageText text : textList) {
                            String dragText = text.getSpecial();
                            // The bar is only considered for the first element, because it spans
                            // the whole list from the first element's text down to the last
                            // element's.
                            if (!TextUtils.isEmpty(dragText) && i == 0) {
                                if ("allLeft".equals(dragText)) {
                                    float topY = 0, bottomY = 0;
                                    if (autoLayout) {
                                        List<SplicingImageText> lastImageText = elements.get(count - 1).getOverlayStyle().getImageTexts();
                                        if (lastImageText != null && lastImageText.size() > 0) {
                                            // The bar's bottom is the last element's first text
                                            // top margin, scaled, added to that element's top. In
                                            // auto layout the top comes from getElementsHeight;
                                            // otherwise it comes from the stored bounds.
                                            bottomY = lastImageText.get(0).getMarginTop() * scale;
                                            bottomY += getElementsHeight(viewBounds.width(), count - 1);
                                        }
                                    } else {
                                        RectF b = elements.get(count - 1).getBounds();
                                        List<SplicingImageText> lastImageText = elements.get(count - 1).getOverlayStyle().getImageTexts();
                                        if (lastImageText != null && lastImageText.size() > 0) {
                                            bottomY = lastImageText.get(0).getMarginTop() * scale;
                                            bottomY += b.top;
                                        }
                                    }
                                    topY = text.getMarginTop() * scale;
                                    float leftOffset = text.getMarginLeft() * scale;
                                    // The bar's thickness reuses the text size, scaled and then
                                    // treated as dp; its colour is the text colour.
                                    float strokeWidth = EditorUtils.dpToPx(context, text.getTextSize() * scale);
                                    linePaint.setColor(Color.parseColor(text.getTextColor()));
                                    canvas.drawRect(leftOffset, topY, leftOffset + strokeWidth, bottomY, linePaint);
                                }
                            }
                        }
                        for (SplicingImageCover item : coverList) {
                            String dragText = item.getSpecial();
                            if (TextUtils.isEmpty(dragText)) {
                                drawCoverImage(canvas, bounds, item, scale, croppedImageElement);
                            }
                        }
                        for (SplicingImageText text : textList) {
                            String dragText = text.getSpecial();
                            if (TextUtils.isEmpty(dragText)) {
                                drawElementText(canvas, text, splicingImage, scale, bounds, croppedImageElement);
                            }
                        }
                    }
                }
            }

        }


    }

    /**
     * Draws one element text and records its rectangle for tapping. Empty content returns before
     * any drawing, so such a text gets no hit area at all.
     */
    private void drawElementText(Canvas canvas, SplicingImageText item, SplicingImage layoutImage, float scale, RectF bounds, CropImageView croppedImageElement) {
        String text = item.getContent();
        if (!TextUtils.isEmpty(text)) {
            String align = item.getTextAlign();
            String textColor = item.getTextColor();
            // The layout text size is scaled to the view first, then converted from sp to pixels.
            float textSize = EditorUtils.spToPx(context, item.getTextSize() * scale);
            String font = item.getTextFont();
            int subType = item.getContentType();
            float imageRowsLimit = item.getMaxWidth() * scale;

            elementTextPaint.setTextSize(textSize);
            Typeface typeface = resolveTypeface(font);
            elementTextPaint.setTypeface(typeface);
            elementTextPaint.setColor(Color.parseColor(textColor));
            // Content type 2 is refreshed with the current date text on every draw, until
            // updateSelectedText marks the item as changed.
            if (2 == subType) {
                //播放日期
                if (!item.isImageChange()) {
                    text = EditorUtils.getDateText();
                    item.setContent(text);
                }
            }
            // getTextWidth already measures at the scaled text size.
            float textWidth = EditorUtils.getTextWidth(elementTextPaint, text);
            // Whitespace-only text is given the full scaled max width, so the placeholder
            // rectangle stays large enough to tap.
            RectF dragRect = getTextRect(bounds, item, scale, TextUtils.isEmpty(text.trim()) ? imageRowsLimit : textWidth, croppedImageElement);
            if ("left".equals(align)) {
                //靠左
                elementTextPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(text, dragRect.left, dragRect.centerY(), elementTextPaint);
            } else if ("right".equals(align)) {
                //靠右
                elementTextPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(text, dragRect.right, dragRect.centerY(), elementTextPaint);
            } else if ("topCenter".equals(align)) {
                //居中
                elementTextPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(text, dragRect.centerX(), dragRect.centerY(), elementTextPaint);
            } else if ("center".equals(align)) {
                //居中
                elementTextPaint.setTextAlign(Paint.Align.CENTER);
                // With "center" the baseline sits on the rectangle's bottom; every other branch
                // uses its vertical centre.
                canvas.drawText(text, dragRect.centerX(), dragRect.bottom, elementTextPaint);
            } else {
                //居中
                elementTextPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(text, dragRect.centerX(), dragRect.centerY(), elementTextPaint);
            }
            // Blank texts get a translucent mask as a placeholder, but only outside auto layout.
            if (TextUtils.isEmpty(text.trim()) && !autoLayout) {
                canvas.drawRect(dragRect, maskPaint);
            }
            if (null != dragRect) {
                // Element hits are stored as clip bounds rather than bounds; hitTest checks both
                // fields, so either form is found.
                SplicingItemInfo dragInfo = new SplicingItemInfo();
                dragInfo.setImageText(item);
                dragInfo.setClipBounds(dragRect);
                hitAreas.add(dragInfo);
            }
        }
    }

    /**
     * Draws every layout cover text and records a hit rectangle for each. It returns early until
     * both a background and a layout are present.
     */
    private void drawCoverTexts(Canvas canvas) {
        if (backgroundBounds == null || layout == null) {
            return;
        }
        List<CoverText> textItems = layout.getCoverTexts();
        if (originBounds.width() == 0) {
            originBounds.set(viewBounds);
        }

        if (textItems != null && context != null && hitAreas != null) {
            for (int i = 0; i < textItems.size(); i++) {
                CoverText item = textItems.get(i);
                if (item == null) {
                    continue;
                }

                String textColor = item.getTextColor();
                String typeface = item.getTypeface();
                float textp = item.getTextHeight();
                float minWidth = item.getMinWidth();
                String format = item.getDateFormat();
                String align = item.getAlign();
                int maxRows = item.getMaxLength();
                int textSize = EditorUtils.spToPx(context, item.getTextSize());
                float posX = item.getX();
                float posY = item.getY();
                int subType = item.getSubType();
                int maxRowsLimit = item.getMaxWidth();
                boolean customText = item.isCustomText();

                String text;
                // User-entered text wins. Otherwise types 2, 3 and 4 generate a formatted date, a
                // month abbreviation and a month name, each written back into the item so
                // serialize saves it.
                if (customText) {
                    text = item.getText();
                } else {
                    if (subType == 0) {
                        text = item.getText();
                    } else if (subType == 2) {
                        text = EditorUtils.formatDate(format);
                        item.setText(text);
                    } else if (subType == 1) {
                        text = item.getText();
                    } else if (subType == 3) {
                        text = EditorUtils.getMonthAbbreviation();
                        item.setText(text);
                    } else if (subType == 4) {
                        text = EditorUtils.getMonthName();
                        item.setText(text);
                    } else {
                        text = item.getText();
                    }
                }
                float scale = viewBounds.width() / layout.getLayoutWidth();
                tempMatrix.reset();
                float[] p = new float[2];
                // In template mode, layout points are mapped through the background's fit matrix.
                // Otherwise the matrix stays identity and the point is simply scaled by view width
                // over layout width.
                if (useTemplates) {
                    tempMatrix.set(backgroundMatrix);
                } else {
                    posX = posX * scale;
                    posY = posY * scale;
                }
                float[] pts = new float[]{posX, posY};
                tempMatrix.mapPoints(p, pts);
                Typeface tf = resolveTypeface(typeface);
                coverTextPaint.setTypeface(tf);
                coverTextPaint.setColor(Color.parseColor(textColor));
                float rawRatio = originBounds.width() / viewBounds.width();
                // Text size grows with the view relative to the reference size. With origin width
                // 540 and view width 1080, rawRatio = 0.5, so a 30-pixel size becomes 60.
                coverTextPaint.setTextSize(textSize / rawRatio);
                // compressRatio is the vertical scale of the mapping matrix.
                float[] mv = new float[9];
                tempMatrix.getValues(mv);
                // Outside template mode the matrix is identity, so this ratio is 1 and the heights
                // and widths below stay in layout units.
                float compressRatio = mv[Matrix.MSCALE_Y];
                int textHeight = (int) (textp * compressRatio);
                int textWidth = TextUtils.isEmpty(text) ? (int) (minWidth * compressRatio) : EditorUtils.getTextWidth(coverTextPaint, text);
                int maxWidth = (int) (maxRowsLimit * compressRatio);
                if (!TextUtils.isEmpty(text) && textWidth > maxWidth) {
                    // Only user-entered editable texts of type 0 or 1 are shortened; other
                    // over-wide texts are drawn in full.
                    if (subType <= 1 && item.isEditable() && customText) {
                        try {
                            text = ellipsizeText(text, maxWidth);
                        } catch (StringIndexOutOfBoundsException e) {
                            if (!TextUtils.isEmpty(text) && text.length() > 0) {
                                // Fallback estimate: the width of the first character sets how
                                // many characters fit, capped at the max length. With maxWidth 300
                                // and a 40-pixel first character, integer division gives 7
                                // characters plus "...".
                                int sw = Math.abs(maxWidth / EditorUtils.getTextWidth(coverTextPaint, text.substring(0, 1)));
                                if (sw > maxRows) {
                                    sw = maxRows;
                                }
                                text = text.substring(0, sw) + "...";
                            }

                        }
                    }

                }
                // The hit rectangle must match the shortened string, so the text is measured
                // again.
                if (textWidth > maxWidth) {
                    textWidth = EditorUtils.getTextWidth(coverTextPaint, text);
                }
                RectF clip = new RectF();

                if ("left".equals(align)) {
                    //靠左
                    coverTextPaint.setTextAlign(Paint.Align.LEFT);
                    // The text is drawn with its baseline at p[1] - textHeight/2, and the
                    // rectangle runs one text height above that baseline, widened by textPadding
                    // on both sides. For textHeight 40 and p[1] 200: baseline 180, rectangle 130
                    // to 190.
                    clip.set(p[0], p[1] - 1.5f * textHeight - textPadding, p[0] + textWidth, p[1] - textHeight/2 + textPadding);
                } else if ("right".equals(align)) {
                    //靠右
                    coverTextPaint.setTextAlign(Paint.Align.RIGHT);
                    clip.set(p[0] - textWidth, p[1] - 1.5f * textHeight - textPadding, p[0], p[1] - textHeight/2 + textPadding);
                } else {
                    //居中
                    coverTextPaint.setTextAlign(Paint.Align.CENTER);
                    clip.set(p[0] - textWidth / 2, p[1] - 1.5f * textHeight - textPadding, p[0] + textWidth / 2, p[1] - textHeight/2 + textPadding);
                }
                SplicingItemInfo info = new SplicingItemInfo();
                info.setText(item);
                info.setBounds(clip);
                // Every cover text gets a hit area, editable or not; onSingleTapUp decides later
                // whether a tap on it reaches the listener.
                hitAreas.add(info);
                if (item.isEditable()) {
                    if (blinking) {
                        canvas.drawRect(clip, maskPaint);
                        canvas.drawRect(clip, dashPaint);
                    }
                }
                if (TextUtils.isEmpty(text) && !autoLayout) {
                    canvas.drawRect(clip, maskPaint);
                }
                canvas.drawText(text, p[0], p[1] - textHeight / 2, coverTextPaint);
            }

        }

    }

    /**
     * Tries prefixes from the full length downward. At the first prefix that fits and is longer
     * than one character, it drops one more character and appends "...". For "abcdef" where four
     * characters fit, the result is "abc...". If nothing longer than one character fits, the text
     * comes back unchanged.
     */
    private String ellipsizeText(String text, int allowTextWidth) {
        if (!TextUtils.isEmpty(text) && text.length() > 0) {
            int length = text.length();
            while (length > 0) {
                String subText = text.substring(0, length);
                // The check measures the prefix alone; the three dots are appended afterwards.
                if (EditorUtils.getTextWidth(coverTextPaint, subText) <= allowTextWidth) {
                    if (length > 1) {
                        String sw = text.substring(0, length - 1);
                        sw = sw + "...";
                        return sw;
                    }
                }
                length--;
            }
        }
        return text;
    }

    private Typeface resolveTypeface(String typeface) {
        // Empty or "default" gives the system default font; the two bold names give built-in bold
        // faces. Any other name is loaded from the editor_font asset folder as a new Typeface on
        // each call.
        if ("default".equals(typeface) || TextUtils.isEmpty(typeface)) {
            return Typeface.DEFAULT;
        } else if ("DEFAULT_BOLD".equals(typeface)) {
            return Typeface.DEFAULT_BOLD;
        } else if ("BOLD".equals(typeface)) {
            return Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
        } else {
            return Typeface.createFromAsset(assets, "editor_font/" + typeface);
        }
    }

    /**
     * 返回指定索引的拼图元素按目标宽度缩放后的高度
     */
    private float getElementGap(float width, int index) {
        // Scales the element's bitmap height to the target width while keeping its aspect ratio. A
        // 500x300 bitmap at width 1000 gives 300 * 2 = 600. An index that matches no element gives
        // 0.
        for (CropImageView cropImageView : elements) {
            if (cropImageView.getIndex() == index) {
                float scale = width / cropImageView.getBitmapWidth();
                return cropImageView.getBitmapHeight() * scale;
            }
        }
        return 0;
    }

    /**
     * Builds the text's rectangle from its position alignment, relative to the element's bounds or
     * to the view. Left/right boxes fill the side gaps, the top variants end at top plus margin,
     * and the bottom variants start or end at bottom plus margin. An unmatched alignment returns
     * an empty rectangle at (0,0).
     */
    private RectF getTextRect(RectF bounds, SplicingImageText item, float scale, float textWidth, CropImageView croppedImageElement) {
        float rightOffset = item.getMarginLeft() * scale;
        float bottomMargin = item.getMarginTop() * scale;
        float textHeight = item.getTextHeight() * scale;
        String gravity = item.getPositionAlign();
        RectF textBounds = new RectF();
        if ("left".equals(gravity)) {
            float top = bounds.top;
            if (autoLayout) {
                top = getElementsHeight(viewBounds.width(), croppedImageElement.getIndex());
            }
            top = top + bottomMargin;
            // The box runs from the scaled left margin to the element's left edge and is
            // vertically centred on the element top plus the margin.
            textBounds.set(rightOffset, top - textHeight / 2, bounds.left, top + textHeight / 2);
        } else if ("right".equals(gravity)) {
            float top = bounds.top;
            if (autoLayout) {
                top = getElementsHeight(viewBounds.width(), croppedImageElement.getIndex());
            }
            textBounds.set(bounds.right, top - textHeight / 2 + bottomMargin, viewBounds.right, top + bottomMargin + textHeight / 2);
        } else if ("topCenter".equals(gravity)) {
            float top = bounds.top;
            if (autoLayout) {
                top = getElementsHeight(viewBounds.width(), croppedImageElement.getIndex());
            }
            // Centred on the view's horizontal centre, with its bottom edge at the element top
            // plus the margin.
            textBounds.set(viewBounds.centerX() - textWidth / 2, top + bottomMargin - textHeight, viewBounds.centerX() + textWidth / 2, top + bottomMargin);
        } else if ("leftTop".equals(gravity)) {
            float top = bounds.top;
            if (autoLayout) {
                top = getElementsHeight(viewBounds.width(), croppedImageElement.getIndex());
            }
            textBounds.set(bounds.left + rightOffset, top + bottomMargin - textHeight, bounds.left + textWidth + rightOffset, top + bottomMargin);
        } else if ("rightTop".equals(gravity)) {
            float top = bounds.top;
            if (autoLayout) {
                top = getElementsHeight(viewBounds.width(), croppedImageElement.getIndex());
            }
            textBounds.set(bounds.right - rightOffset - textWidth, top + bottomMargin - textHeight, bounds.right - rightOffset, top + bottomMargin);
        } else if ("leftBottom".equals(gravity)) {
            float bottom = bounds.bottom;
            if (autoLayout) {
                bottom = getElementsHeight(viewBounds.width(), croppedImageElement.getIndex()) + getElementGap(viewBounds.width(), croppedImageElement.getIndex());
            }
            textBounds.set(bounds.left + rightOffset, bottom + bottomMargin - textHeight, bounds.left + textWidth + rightOffset, bottom + bottomMargin);
        } else if ("rightBottom".equals(gravity)) {
            float bottom = bounds.bottom;
            if (autoLayout) {
                bottom = getElementsHeight(viewBounds.width(), croppedImageElement.getIndex()) + getElementGap(viewBounds.width(), croppedImageElement.getIndex());
            }
            textBounds.set(bounds.right - rightOffset - textWidth, bottom + bottomMargin - textHeight, bounds.right - rightOffset, bottom + bottomMargin);
        } else if ("bottomCenter".equals(gravity)) {
            float bottom = bounds.bottom;
            if (autoLayout) {
                bottom = getElementsHeight(viewBounds.width(), croppedImageElement.getIndex()) + getElementGap(viewBounds.width(), croppedImageElement.getIndex());
            }
            // Sits below the element's bottom, shifted left by the scaled margin, and is
            // textHeight tall.
            textBounds.set(viewBounds.centerX() - rightOffset - textWidth / 2, bottom + bottomMargin, viewBounds.centerX() - rightOffset + textWidth / 2, bottom + bottomMargin + textHeight);
        }
        return textBounds;
    }

    public void setCustomImage(boolean isCustomImage) {
        this.customImage = isCustomImage;
    }

    public void setImageUri2(String imgUri) {
        this.imageUri = imgUri;
    }

    @Override
    public void handleTouch(MotionEvent motionEvent) {

    }

    @Override
    public boolean onBoundsChanged(RectF bounds, RectF croppedBounds, RectF imageBounds, boolean steady) {
        // Copies the host's new bounds into viewBounds before delegating; every scale factor used
        // in drawing is derived from this rectangle.
        if (bounds != null) {
            if (viewBounds != null) {
                viewBounds.set(bounds);
            }
        }
        return super.onBoundsChanged(bounds, croppedBounds, imageBounds, steady);
    }

    @Override
    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Reports scrolls as handled while leaving the layer's state unchanged.
        return true;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onRotate(ScaleEvent scaleEvent) {
        return false;
    }


    @Override
    public void onError() {

    }

    @Override
    public int getMode() {
        return 0;
    }

    @Override
    public int getType() {
        return 3;
    }

    @Override
    public void setVisibility(int visibility) {

    }

    public int getSelectedKind() {
        return selectedKind;
    }

    /**
     * Applies edited content to the last tapped item. A matching cover text is marked as
     * user-entered and receives the text. A matching element text is marked changed, which stops
     * the automatic date refresh, and receives the content.
     */
    public void updateSelectedText(String contents) {
        this.selectedContent = contents;
        if (hitItem == null) {
            return;
        }
        if (layout == null) {
            return;
        }
        CoverText item = hitItem.getText();
        SplicingImageText imageText = hitItem.getImageText();
        List<CoverText> textItems = layout.getCoverTexts();
        if (textItems != null && item != null) {
            for (int i = 0; i < textItems.size(); i++) {
                CoverText coverText = textItems.get(i);
                // Cover texts are matched by id, and only the first match is updated.
                if (coverText.getId() == item.getId()) {
                    coverText.setCustomText(true);
                    coverText.setText(contents);
                    recycle();
                    break;
                }
            }
        }

        List<SplicingImage> imageList = layout.getImages();
        if (imageList != null && imageText != null) {
            for (int i = 0; i < imageList.size(); i++) {
                SplicingImage image = imageList.get(i);
                List<SplicingImageText> itemList = image.getImageTexts();
                for (SplicingImageText imageItem : itemList) {
                    if (imageItem.getId() != imageText.getId()) {
                        continue;
                    }
                    imageItem.setImageChange(true);
                    if (TextUtils.isEmpty(contents)) {
                        // Empty content becomes a single space, so drawElementText still draws and
                        // records the item (it skips empty strings) and keeps its
                        // blank-placeholder rectangle.
                        contents = " ";
                    }
                    imageItem.setContent(contents);
                    recycle();
                    // This break leaves only the inner loop, so matching texts in later images are
                    // updated too.
                    break;
                }
            }
        }

    }

    /**
     * Scans rectangles from the last draw in insertion order. The comparisons are strict, so a
     * point exactly on an edge misses.
     */
    private SplicingItemInfo hitTest(float x, float y) {
        if (hitAreas != null) {
            for (int i = 0; i < hitAreas.size(); i++) {
                SplicingItemInfo info = hitAreas.get(i);
                RectF clip = info.getBounds();
                if (clip != null) {
                    if (x > clip.left && x < clip.right && y > clip.top && y < clip.bottom) {
                        return hitAreas.get(i);
                    }
                }
                RectF elementClip = info.getClipBounds();
                if (elementClip != null) {
                    if (x > elementClip.left && x < elementClip.right && y > elementClip.top && y < elementClip.bottom) {
                        return hitAreas.get(i);
                    }
                }
            }
        }
        return null;
    }

    public interface TapListener {
        void onTextTap(CoverText item);

        void onElementTap(SplicingImageText item);

        void onBlankTap();
    }

    /**
     * Editable cover texts go to onTextTap and element texts to onElementTap, each after recording
     * the selected content and length. A non-editable cover text is still reported as consumed,
     * with no callback. A miss calls onBlankTap.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        hitItem = hitTest(motionEvent.getX(), motionEvent.getY());
        boolean result = false;
        if (hitItem != null) {
            result = true;
            SplicingImageText element = hitItem.getImageText();
            CoverText item = hitItem.getText();
            if (listener != null && item != null && item.isEditable()) {
                selectedContent = item.getText();
                selectedKind = item.getMaxLength();
                listener.onTextTap(item);
            } else if (listener != null && element != null) {
                selectedContent = element.getContent();
                selectedKind = element.getTextLength();
                listener.onElementTap(element);
            }
        } else if (listener != null) {
            listener.onBlankTap();
        }
        recycle();
        return result;
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * Template mode paints the background first. A BitmapDrawable is center-cropped through
     * backgroundMatrix, an ImageDrawable is stretched into backgroundBounds, and anything else
     * leaves a white rectangle from imagePaint.
     */
    @Override
    public void draw(Canvas canvas) {
        if (useTemplates) {
            if (background instanceof BitmapDrawable) {
                Bitmap backgroundBitmap = ((BitmapDrawable) background).getBitmap();
                fitBackgroundBitmap(backgroundBitmap);
                canvas.drawBitmap(backgroundBitmap, backgroundMatrix, imagePaint);
            } else if (background instanceof ImageDrawable) {

                Bitmap bitmap = ((ImageDrawable) background).getBitmap();
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, null, backgroundBounds, imagePaint);
                }
            } else {
                canvas.drawRect(0, 0, getWidth(), getHeight(), imagePaint);
            }
        }
        if (null != hitAreas) {
            // Clearing here keeps hit areas in step with the current frame; the two draw calls
            // below add them back in order.
            hitAreas.clear();
        }
        drawElements(canvas);
        // Cover texts are drawn after element decorations, so they paint on top of them.
        drawCoverTexts(canvas);
    }

    public GlideDrawableLoader createCoverItem(String coverName) {
        GlideDrawableLoader drawable = new GlideDrawableLoader(getContext(), coverName);
        if (layout != null) {
            // The loader is sized to the layout width and maxHeight only when a layout exists, so
            // fromJson creates it after building the layout.
            drawable.setSize((int) layout.getLayoutWidth(), maxHeight);
        }
        drawable.setCallback(this);
        return drawable;
    }

    @Override
    public void onResult(Drawable result) {
        // Bounds depend on the drawable type: intrinsic size for a bitmap, the layer's size for an
        // ImageDrawable whose bitmap is present, otherwise a copy of the drawable's own bounds. A
        // null result clears the background but keeps the old bounds.
        background = result;
        if (background != null) {
            if (background instanceof BitmapDrawable) {
                backgroundBounds = new RectF(0, 0, background.getIntrinsicWidth(), background.getIntrinsicHeight());
            } else if (background instanceof ImageDrawable) {
                if (((ImageDrawable) background).getBitmap() != null) {
                    backgroundBounds = new RectF(0, 0, getWidth(), getHeight());
                }
            } else {
                backgroundBounds = new RectF(result.copyBounds());
            }
        }
        recycle();
    }

    /**
     * Restores the layer from the "PARAMS" object and returns the background loaders the caller
     * must run; without "PARAMS" it returns null. Restored layers always switch to auto layout,
     * where vertical positions come from summed element heights.
     */
    public List<GlideDrawableLoader> fromJson(JSONObject json, ProcessStage stage) {
        JSONObject data = json.getJSONObject("PARAMS");
        if (data != null) {
            autoLayout = true;
            imagePath = data.getString("PATH");
            // getBoolean yields a boxed value that is unboxed here, so "CUSTOM_IMAGE" is expected
            // to be present.
            customImage = data.getBoolean("CUSTOM_IMAGE");
            scale = data.getFloatValue("SCALE");
            imageUri = data.getString("URI");
            originHeight = data.getIntValue("origin_height");
            int orgWidth = data.getIntValue("ORIGIN_WIDTH");
            int orgHeight = data.getIntValue("ORIGIN_HEIGHT");
            // The reference size is stored as whole numbers; serialize writes it as float widths
            // and heights.
            originBounds.set(0, 0, orgWidth, orgHeight);
            useTemplates = data.getBooleanValue("IsUseTemplates");
            int orgWidth2 = data.getIntValue("layoutWidth");
            maxHeight = data.getIntValue("MaxHeight");
            JSONArray textItems = data.getJSONArray("splicingCoverText");
            int layoutId = data.getIntValue("splicingLayoutId");
            layout = new SplicingLayout(layoutId);
            layout.setLayoutWidth(orgWidth2);
            if (textItems != null) {

                for (int i = 0; i < textItems.size(); i++) {
                    JSONObject json1 = textItems.getJSONObject(i);
                    CoverText textItem = SplicingParser.parseText(json1);
                    layout.addCoverText(textItem);
                    layout.putItem(textItem.getId(), textItem);
                }
            }

            JSONArray imageItems = data.getJSONArray("splicingCoverImage");
            if (imageItems != null) {

                for (int i = 0; i < imageItems.size(); i++) {
                    JSONObject json1 = imageItems.getJSONObject(i);
                    SplicingImage image = SplicingParser.parseImage(json1);
                    layout.addImage(image);
                    layout.putItem(image.getId(), image);
                }
            }

            JSONArray cropItems = data.getJSONArray("splicingCoverElement");
            if (cropItems != null) {
                int count = cropItems.size();
                for (int i = 0; i < count; i++) {
                    JSONObject json1 = cropItems.getJSONObject(i);
                    CropImageView cropImageView = new CropImageView();
                    if (layout.getImages() != null) {
                        if (!useTemplates) {
                            // Each element takes the layout image at the same position as its
                            // overlay style, so there must be at least as many images as elements.
                            // Template layouts get no overlay style.
                            cropImageView.setOverlayStyle(layout.getImages().get(i));
                        }
                    }
                    cropImageView.fromJson(json1, stage);
                    elements.add(cropImageView);
                }
            }


            // A custom image loads from the stored path, otherwise from the URI. If the chosen
            // value is null, the returned list is empty.
            String coverName = customImage ? imagePath : imageUri;
            List<GlideDrawableLoader> list = new ArrayList<GlideDrawableLoader>();
            if (coverName != null) {
                GlideDrawableLoader drawable = createCoverItem(coverName);
                list.add(drawable);
            }
            return list;
        }
        return null;
    }

    @Override
    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("LAYER");
        writer.value(getLayerName());
        writer.name("PARAMS");
        writer.beginObject();
        if (imageUri != null) {
            writer.name("URI");
            writer.value(imageUri);
        }
        if (imagePath != null) {
            writer.name("PATH");
            writer.value(imagePath.toString());
        }
        writer.name("CUSTOM_IMAGE");
        writer.value(customImage);
        writer.name("SCALE");
        writer.value(scale);
        writer.name("WIDTH");
        writer.value(getWidth());
        writer.name("HEIGHT");
        writer.value(getHeight());
        writer.name("IsUseTemplates");
        writer.value(useTemplates);
        writer.name("MaxHeight");
        writer.value(maxHeight);
        if (originBounds != null) {
            writer.name("ORIGIN_WIDTH");
            writer.value(originBounds.width());
            writer.name("ORIGIN_HEIGHT");
            writer.value(originBounds.height());
        }
        if (layout != null && layout.getCoverTexts() != null) {
            writer.name("origin_height");
            // The current view height is saved under "origin_height", the key fromJson reads into
            // originHeight.
            writer.value(viewBounds.height());
            writer.name("splicingLayoutId");
            writer.value(layout.getId());
            writer.name("layoutWidth");
            writer.value(layout.getLayoutWidth());
            List<CoverText> texts = layout.getCoverTexts();
            if (texts != null) {
                writer.name("splicingCoverText");
                writer.beginArray();
                for (CoverText text : texts) {
                    text.serialize(writer);
                }
                writer.endArray();
            }
            List<SplicingImage> images = layout.getImages();
            if (images != null) {
                writer.name("splicingCoverImage");
                writer.beginArray();
                for (SplicingImage image : images) {
                    image.serialize(writer);
                }
                writer.endArray();
            }
            writer.name("splicingCoverElement");
            writer.beginArray();
            for (CropImageView e : elements) {
                e.serialize(writer);
            }
            writer.endArray();
        }
        writer.endObject();
        writer.endObject();
    }

    public String getLayerName() {
        return "SPLICING_COVER";
    }

    @Override
    public TaskBatch getRequest() {
        return null;
    }


    public void setListener(TapListener listener) {
        this.listener = listener;
    }

    public void setElements(List<CropImageView> elements) {
        this.elements = elements;
    }

    @Override
    public boolean hitTest(MotionEvent ev) {
        return false;
    }

    @Override
    public int getZIndex() {
        return type;
    }


    // 累加目标索引之前各元素的缩放高度与间距，再加上首个元素的顶部偏移
    public float getElementsHeight(float targetWidth, int targetIndex) {
        float beginTop = 0;
        accumulatedHeight = 0;
        float scale = 1;
        for (CropImageView e : elements) {
            if (beginTop == 0) {
                scale = viewBounds.width() / layout.getLayoutWidth();
                beginTop = e.getTopHeight() * scale;
            }
            int index = e.getIndex();
            if (index < targetIndex) {
                float scaleRatio = targetWidth / e.getBitmapWidth();
                accumulatedHeight += e.getBitmapHeight() * scaleRatio + e.getPaddingTop() * scale;
            }
        }
        return accumulatedHeight + beginTop;
    }

    public void setHeightLimits(int heightInBox, int heightInEdit) {
        // Only maxHeight is read elsewhere, as the height passed to cover loaders.
        viewHeight = heightInBox;
        maxHeight = heightInEdit;
    }

    /**
     * The field is assigned before hasBlinkText runs because that method reads this.layout, not
     * its argument. Any running blink is cancelled, then restarted when an editable cover text
     * exists.
     */
    public void setLayout(SplicingLayout layout) {
        layoutSet = true;
        useTemplates = layout.isUseTemplates();
        this.layout = layout;
        boolean result = hasBlinkText(layout);
        if (blinkAnimator != null) {
            blinkAnimator.cancel();
            animating = false;
        }
        if (result && !animating) {
            startBlinkAnimation();
        }
    }

    /**
     * True when any non-null cover text of the current layout is editable.
     */
    private boolean hasBlinkText(SplicingLayout layout) {
        boolean result = false;
        if (this.layout != null) {
            List<CoverText> texts = this.layout.getCoverTexts();
            for (CoverText text : texts) {
                if (null == text) {
                    continue;
                }
                if (text.isEditable()) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Sets the reference size that drawCoverTexts divides by when scaling cover-text sizes to the
     * current view.
     */
    public void setOriginSize(int width, int height) {
        if (originBounds != null) {
            originBounds.set(0, 0, width, height);
        }
    }
}
