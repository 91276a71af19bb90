/*
 * Tracks a crop rectangle over an image drawn in view coordinates, and turns touch input into
 * changes to that rectangle. It is a plain object, so the hosting view must forward its draw and
 * touch calls to onDraw and onTouchEvent. A touch down is hit-tested to choose touchMode. Later
 * moves resize freely through moveEdge, keep a fixed ratio through resizeWithRatio, or scale with
 * two fingers inside onTouchEvent. After each change the corner and edge handle lists are rebuilt
 * from cropRect and the size label is refreshed. setImageBounds and setRatio reset or remap
 * cropRect when the image area or the chosen ratio changes.
 */
package app.crop2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import app.collage.AspectRatio;
import app.editor.util.SparseList;

import q5.ResourceIds;

/**
 * Holds all crop state in view coordinates. imageBounds is the limit that every drag and pinch is
 * clamped to, and cropRect is the one mutable rectangle that drawing, handles and callers share.
 */
public class CropView {
    /**
     * Unit rectangle used as the initial value of the three rectangles; setImageBounds treats an
     * imageBounds still equal to it as not yet set.
     */
    public static final RectF DEFAULT_BOUNDS = new RectF(0, 0, 1, 1);
    private final String tag = "CropRect";
    /**
     * Read on every draw for the stroke width, so it must outlive the view's context lifetime the
     * same way the context does.
     */
    private final Resources resources;

    /**
     * Scaled system touch slop in pixels; only used to decide whether a two-finger move has gone
     * far enough from the down point to count as a pinch.
     */
    private int touchSlop;
    /**
     * Smallest side length the crop may shrink to. It is lowered by setImageBounds and setRatio
     * whenever the image or a fixed-ratio rectangle is shorter, so the clamps can still be met.
     */
    private float minSize;
    /**
     * Set at the end of construction; before that, setImageBounds takes its first-time branch.
     */
    private boolean initialized = false;
    /**
     * Cleared at the start of each touch event and set when setImageBounds copies a new image
     * area; read by nothing shown here, and writable through setCropChanged.
     */
    private boolean cropChanged;
    private boolean gridShown;

    /**
     * Image area in view coordinates; all edge, move and pinch clamps use it.
     */
    private RectF imageBounds = new RectF(DEFAULT_BOUNDS);
    /**
     * Live crop rectangle; getCropRect hands out this same instance.
     */
    private RectF cropRect = new RectF(DEFAULT_BOUNDS);
    /**
     * Area the overlay shades around the crop; onDraw also compares sizes against it.
     */
    private RectF outerRect = new RectF(DEFAULT_BOUNDS);

    /**
     * Position of the previous event; single-finger moves use the change since this point, so each
     * move applies only its own increment.
     */
    private float lastTouchX;
    private float lastTouchY;
    /**
     * Position of the touch down, used only to measure distance against touchSlop.
     */
    private float downX = 0;
    private float downY = 0;
    /**
     * Scratch value for the limit an edge is being clamped against; reused across cases and has no
     * meaning between calls.
     */
    private float clampedEdge;
    /**
     * Finger distance at the last pinch step; updated on each pinch move so scaling is
     * incremental.
     */
    private float pinchStartDistance = 0;
    // 0 none; edge flags 1 left, 2 top, 4 right, 8 bottom; 16, 32, 64, 128 handles; 256 move
    private int touchMode = 0;
    /**
     * Set to 1 on down and pointer up and to 2 on a second pointer down; it is not counted past
     * two.
     */
    private int pointerCount = 1;

    private SparseList<CornerHandle> cornerHandles;
    private SparseList<EdgeHandle> edgeHandles;

    /**
     * Ratio last passed to setRatio; onDraw and the Origin snap in resizeWithRatio read this one.
     */
    private AspectRatio ratio = AspectRatio.Free;
    /**
     * Same value as ratio, but written at the end of setRatio; onTouchEvent reads this one to
     * choose free, fixed or pinch handling.
     */
    private AspectRatio cropRatio = AspectRatio.Free;
    /**
     * Width divided by height of the fixed ratio, e.g. 1.78 for 16:9. It stays 0 until a fixed
     * ratio is set and is left unchanged by Free.
     */
    private float aspectRatio = 0;
    private Paint borderPaint;

    private Paint sizePaint;
    /**
     * Label such as "1000x500"; stays null until updateSizeText first succeeds.
     */
    private String sizeText;
    /**
     * Long side in pixels of the exported image; 0 disables the size label.
     */
    private int outputSize;
    /**
     * When true, the next setRatio call leaves a zero-width cropRect untouched once and clears the
     * flag.
     */
    private boolean firstLayout = false;

    public CropView(Context context, RectF bounds) {
        this.resources = context.getResources();

        // initialized is still false here, so the image area is copied into cropRect and the
        // handles are created. This runs before minSize is read, so its lowering of minSize
        // compares against 0 and the resource value below replaces it.
        setImageBounds(bounds);

        this.minSize = resources.getDimension(ResourceIds.HANDLE_RADIUS);

        this.borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.borderPaint.setStyle(Paint.Style.STROKE);

        // From here on, setImageBounds remaps the existing crop instead of resetting it.
        this.initialized = true;

        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();

        sizePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        sizePaint.setColor(Color.RED);

        sizePaint.setTextSize(resources.getDimensionPixelSize(ResourceIds.TEXT_SIZE));
    }

    /**
     * Free-ratio resize for a single finger. The flag in touchMode picks which edges follow the
     * delta. Each moved edge is first kept inside imageBounds and then kept at least minSize from
     * its opposite edge, and the size check wins when both apply. Mode 0 and combined flags match
     * no case, so only the handle and label refresh runs.
     */
    private void moveEdge(float deltaX, float deltaY) {
        switch (this.touchMode) {
            // Left edge only. Example: left 100, right 300, minSize 40, image left 50. A delta of
            // -80 gives 20, which clamps to 50. A delta of +250 gives 350, which clamps to 260.
            case 1: {
                this.cropRect.left += deltaX;
                if (cropRect.left < imageBounds.left) {
                    cropRect.left = imageBounds.left;
                }
                clampedEdge = cropRect.right - minSize;
                if (cropRect.left > clampedEdge) {
                    cropRect.left = clampedEdge;
                }
                break;
            }
            // Moves left and top together by their own deltas, with the same two clamps per edge.
            case 16: {
                cropRect.left += deltaX;
                if (cropRect.left < imageBounds.left) {
                    cropRect.left = imageBounds.left;
                }
                cropRect.top += deltaY;
                if (cropRect.top < imageBounds.top) {
                    cropRect.top = imageBounds.top;
                }
                clampedEdge = cropRect.right - minSize;
                if (cropRect.left > clampedEdge) {
                    cropRect.left = clampedEdge;
                }
                clampedEdge = cropRect.bottom - minSize;
                if (cropRect.top > clampedEdge) {
                    cropRect.top = clampedEdge;
                }
                break;
            }
            case 2: {
                this.cropRect.top += deltaY;
                if (cropRect.top < imageBounds.top) {
                    cropRect.top = imageBounds.top;
                }
                clampedEdge = cropRect.bottom - minSize;
                if (cropRect.top > clampedEdge) {
                    cropRect.top = clampedEdge;
                }
                break;
            }
            // Moves right and top together; right is limited by the image right and must stay
            // minSize past left.
            case 32: {
                cropRect.right += deltaX;
                if (cropRect.right > imageBounds.right) {
                    cropRect.right = imageBounds.right;
                }

                cropRect.top += deltaY;
                if (cropRect.top < imageBounds.top) {
                    cropRect.top = imageBounds.top;
                }

                clampedEdge = cropRect.left + minSize;
                if (cropRect.right < clampedEdge) {
                    cropRect.right = clampedEdge;
                }

                clampedEdge = cropRect.bottom - minSize;
                if (cropRect.top > clampedEdge) {
                    cropRect.top = clampedEdge;
                }

                break;
            }
            case 4: {
                this.cropRect.right += deltaX;
                if (cropRect.right > imageBounds.right) {
                    cropRect.right = imageBounds.right;
                }
                clampedEdge = cropRect.left + minSize;
                if (cropRect.right < clampedEdge) {
                    cropRect.right = clampedEdge;
                }
                break;
            }
            // Moves right and bottom together.
            case 128: {
                cropRect.right += deltaX;
                if (cropRect.right > imageBounds.right) {
                    cropRect.right = imageBounds.right;
                }

                cropRect.bottom += deltaY;
                if (cropRect.bottom > imageBounds.bottom) {
                    cropRect.bottom = imageBounds.bottom;
                }

                clampedEdge = cropRect.left + minSize;
                if (cropRect.right < clampedEdge) {
                    cropRect.right = clampedEdge;
                }

                clampedEdge = cropRect.top + minSize;
                if (cropRect.bottom < clampedEdge) {
                    cropRect.bottom = clampedEdge;
                }
                break;
            }
            case 8: {
                this.cropRect.bottom += deltaY;
                if (cropRect.bottom > imageBounds.bottom) {
                    cropRect.bottom = imageBounds.bottom;
                }
                clampedEdge = cropRect.top + minSize;
                if (cropRect.bottom < clampedEdge) {
                    cropRect.bottom = clampedEdge;
                }

                break;
            }
            // Moves left and bottom together.
            case 64: {
                cropRect.left += deltaX;
                if (cropRect.left < imageBounds.left) {
                    cropRect.left = imageBounds.left;
                }
                cropRect.bottom += deltaY;
                if (cropRect.bottom > imageBounds.bottom) {
                    cropRect.bottom = imageBounds.bottom;
                }

                clampedEdge = cropRect.right - minSize;
                if (cropRect.left > clampedEdge) {
                    cropRect.left = clampedEdge;
                }
                clampedEdge = cropRect.top + minSize;
                if (cropRect.bottom < clampedEdge) {
                    cropRect.bottom = clampedEdge;
                }

                break;
            }
            // Whole-rectangle drag: the size is kept and clampInto shifts it back inside the
            // image.
            case 256: {
                cropRect.offset(deltaX, deltaY);
                clampInto(imageBounds, cropRect);
                break;
            }
        }

        // Handles are rebuilt from the new rectangle so hit tests on the next down use current
        // positions.
        CornerHandle.updateAll(cornerHandles, cropRect);
        EdgeHandle.updateAll(edgeHandles, cropRect);
        updateSizeText();
    }

    /**
     * Fixed-ratio resize. The finger's travel length becomes the width change, and the height
     * changes by that amount divided by aspectRatio, so width over height stays equal to
     * aspectRatio. When a clamp stops one side, the other side is recomputed from the clamped
     * height so the ratio still holds. Only modes 16, 32, 64, 128 and 256 act here.
     */
    private void resizeWithRatio(float deltaX, float deltaY) {
        // Length of the move; its sign is chosen per case below.
        float distance = (float)Math.sqrt(deltaX * deltaX + deltaY * deltaY);
        switch (touchMode) {
            // Left and top move together. Example: delta (3, -4) gives distance 5, negated because
            // one component is negative. With aspectRatio 2, left moves by -5 and top by -2.5, so
            // the crop grows up and to the left.
            case 16: {
                if (deltaX < 0 || deltaY < 0) {
                    distance = -distance;
                }

                cropRect.left += distance;
                if (cropRect.left <= imageBounds.left) {
                    cropRect.left = imageBounds.left;
                    // With left pinned at the image edge, a zero distance stops top from moving,
                    // so the ratio is not broken.
                    distance = 0;
                }

                cropRect.top += distance / aspectRatio;
                if (cropRect.top <= imageBounds.top) {
                    cropRect.top = imageBounds.top;
                    // Top hit the image top, so width is derived back from height: left = right -
                    // aspectRatio * height.
                    cropRect.left = cropRect.right - aspectRatio * cropRect.height();
                }

                // If the width falls to minSize, the matching minimum height is minSize /
                // aspectRatio. Example: minSize 40 and ratio 2 give a minimum height of 20.
                // Otherwise the height floor is minSize itself.
                clampedEdge = cropRect.right - minSize;
                if (cropRect.left >= clampedEdge) {
                    cropRect.left = clampedEdge;
                    clampedEdge = minSize / aspectRatio;
                } else {
                    clampedEdge = minSize;
                }

                clampedEdge = cropRect.bottom - clampedEdge;
                if (cropRect.top >= clampedEdge) {
                    cropRect.top = clampedEdge;
                    // After the height clamp, the width is recomputed so both sides stay in ratio.
                    cropRect.left = cropRect.right - cropRect.height() * aspectRatio;
                }
                break;
            }
            // Right and top move together. Only the sign of deltaY picks the direction: upward
            // grows the crop by moving right outward and top upward, otherwise both move inward.
            case 32: {
                if (deltaY < 0) {
                    cropRect.right += distance;
                    if (cropRect.right >= imageBounds.right) {
                        cropRect.right = imageBounds.right;
                        distance = 0;
                    }
                    cropRect.top -= distance / aspectRatio;
                    if (cropRect.top <= imageBounds.top) {
                        cropRect.top = imageBounds.top;
                        cropRect.right = cropRect.left + aspectRatio * cropRect.height();
                    }
                } else {
                    cropRect.right -= distance;
                    if (cropRect.right >= imageBounds.right) {
                        cropRect.right = imageBounds.right;
                    }
                    cropRect.top += distance / aspectRatio;
                    if (cropRect.top <= imageBounds.top) {
                        cropRect.top = imageBounds.top;
                        cropRect.right = cropRect.left + aspectRatio * cropRect.height();
                    }
                }
                clampedEdge = cropRect.left + minSize;
                if (cropRect.right <= clampedEdge) {
                    cropRect.right = clampedEdge;
                    clampedEdge = minSize / aspectRatio;
                } else {
                    clampedEdge = minSize;
                }

                clampedEdge = cropRect.bottom - clampedEdge;
                if (cropRect.top >= clampedEdge) {
                    cropRect.top = clampedEdge;
                    cropRect.right = cropRect.left + aspectRatio * cropRect.height();
                }
                break;
            }
            // Right and bottom move together. The distance is negative when either component is
            // negative, so moving right and down grows the crop.
            case 128: {
                if (deltaX < 0 || deltaY < 0) {
                    distance = -distance;
                }
                cropRect.right += distance;
                if (cropRect.right >= imageBounds.right) {
                    cropRect.right = imageBounds.right;
                    distance = 0;
                }

                cropRect.bottom += distance / aspectRatio;
                if (cropRect.bottom >= imageBounds.bottom) {
                    cropRect.bottom = imageBounds.bottom;
                    cropRect.right = cropRect.left + aspectRatio * cropRect.height();
                }

                clampedEdge = cropRect.left + minSize;
                if (cropRect.right <= clampedEdge) {
                    cropRect.right = clampedEdge;
                    clampedEdge = minSize / aspectRatio;
                } else {
                    clampedEdge = minSize;
                }

                clampedEdge = cropRect.top + clampedEdge;
                if (cropRect.bottom <= clampedEdge) {
                    cropRect.bottom = clampedEdge;
                    cropRect.right = cropRect.left + aspectRatio * cropRect.height();
                }
                break;
            }
            // Left and bottom move together. A move with no upward and no rightward component
            // grows the crop outward; any other move shrinks it.
            case 64: {
                if (!(deltaY < 0) && !(deltaX > 0)) {
                    cropRect.left -= distance;
                    if (cropRect.left <= imageBounds.left) {
                        cropRect.left = imageBounds.left;
                        distance = 0;
                    }

                    cropRect.bottom += distance / aspectRatio;
                    if (cropRect.bottom >= imageBounds.bottom) {
                        cropRect.bottom = imageBounds.bottom;
                        cropRect.left = cropRect.right - aspectRatio * cropRect.height();
                    }
                } else {
                    cropRect.left += distance;
                    if (cropRect.left <= imageBounds.left) {
                        cropRect.left = imageBounds.left;
                    }

                    cropRect.bottom -= distance / aspectRatio;
                    if (cropRect.bottom >= imageBounds.bottom) {
                        cropRect.bottom = imageBounds.bottom;
                        cropRect.left = cropRect.right - aspectRatio * cropRect.height();
                    }
                }

                clampedEdge = cropRect.right - minSize;
                if (cropRect.left >= clampedEdge) {
                    cropRect.left = clampedEdge;
                    clampedEdge = minSize / aspectRatio;
                } else {
                    clampedEdge = minSize;
                }

                clampedEdge = cropRect.top + clampedEdge;
                if (cropRect.bottom <= clampedEdge) {
                    cropRect.bottom = clampedEdge;
                    cropRect.left = cropRect.right - aspectRatio * cropRect.height();
                }
                break;
            }
            // Whole-rectangle drag, the same as in moveEdge.
            case 256: {
                cropRect.offset(deltaX, deltaY);
                clampInto(imageBounds, cropRect);
                break;
            }
        }

        // For the image's own ratio, reaching the full width or height snaps the crop to the whole
        // image, which removes float drift in the other side.
        if (ratio == AspectRatio.Origin
                && (cropRect.width() == imageBounds.width() || cropRect.height() == imageBounds.height())) {
            cropRect.set(imageBounds);
        }

        CornerHandle.updateAll(cornerHandles, cropRect);
        EdgeHandle.updateAll(edgeHandles, cropRect);
        updateSizeText();
    }

    /**
     * Picks a touch mode for a down at (x, y). Edge handles are checked first and mapped by type 0
     * to 3 onto modes 16, 32, 64 and 128. Otherwise the rectangle's borders are tested with a
     * tolerance of minSize / 3.
     */
    private static int hitTest(RectF rect, SparseList<CornerHandle> cornerHandles,
                               SparseList<EdgeHandle> edgeHandles, float minSize, float x, float y) {
        if (edgeHandles != null) {
            EdgeHandle edgeHandle = findEdgeHandle(edgeHandles, x, y);
            if (edgeHandle != null) {
                int type = edgeHandle.getType();
                if (type == 0) {
                    return 16;
                } else if (type == 1) {
                    return 32;
                } else if (type == 2) {
                    return 64;
                } else if (type == 3) {
                    return 128;
                }
            }
        }

        return hitTestRect(rect, minSize / 3, x, y);
    }

    /**
     * Returns border flags OR-ed together, 256 for a touch inside with no border hit, or 0
     * outside. A border counts only when the point is within the tolerance of it and also lies
     * along its length, extended by the tolerance.
     */
    private static int hitTestRect(RectF rect, float touchSlop, float x, float y) {
        int hit = 0;
        float distLeft = Math.abs(x - rect.left);
        float distRight = Math.abs(x - rect.right);
        float distTop = Math.abs(y - rect.top);
        float distBottom = Math.abs(y - rect.bottom);
        // For a point near the left or right border, the nearer side wins. This matters when the
        // rectangle is narrower than twice the tolerance and both tests pass.
        if (distLeft <= touchSlop && y + touchSlop >= rect.top && y - touchSlop <= rect.bottom) {
            if (distLeft < distRight) {
                hit |= 1;
            } else {
                hit |= 4;
            }
        } else if (distRight <= touchSlop && y + touchSlop >= rect.top && y - touchSlop <= rect.bottom) {
            if (distLeft < distRight) {
                hit |= 1;
            } else {
                hit |= 4;
            }
        }

        // The vertical flag is added to any horizontal one, so a touch near a corner yields e.g. 1
        // | 2 = 3.
        if (distTop <= touchSlop && x + touchSlop >= rect.left && x - touchSlop <= rect.right) {
            if (distTop < distBottom) {
                hit |= 2;
            } else {
                hit |= 8;
            }
        } else if (distBottom <= touchSlop && x + touchSlop >= rect.left && x - touchSlop <= rect.right) {
            if (distTop < distBottom) {
                hit |= 2;
            } else {
                hit |= 8;
            }
        }

        // The inside test runs only when no border matched, so a touch near a border resizes
        // instead of moving.
        if (hit == 0 && rect.contains(x, y)) {
            hit = 256;
        }

        return hit;
    }

    /**
     * Converts the crop's share of the image into output pixels, taking outputSize as the image's
     * long side. Example: image 400x200 (ratio 2), outputSize 2000, crop 200x100: w = 2000 * 0.5 =
     * 1000 and h = 2000 * 0.5 / 2 = 500, giving "1000x500".
     */
    private void updateSizeText() {
        // A crop width of 1 or less, or no output size, leaves the previous label in place.
        if (cropRect != null && imageBounds != null && cropRect.width() > 1 && outputSize > 0) {
            float scaleW = cropRect.width() / imageBounds.width();
            float scaleH = cropRect.height() / imageBounds.height();
            float ratio = imageBounds.width() / imageBounds.height();

            int w;
            int h;
            // For a portrait image (ratio below 1) the height is the long side. Example: a 200x400
            // image fully cropped gives 1000x2000 at outputSize 2000.
            if (ratio > 1) {
                w = (int) (outputSize * scaleW);
                h = (int) (outputSize * scaleH / ratio);
            } else {
                w = (int) (outputSize * scaleW * ratio);
                h = (int) (outputSize * scaleH);
            }

            this.sizeText = w + "x" + h;
        }
    }

    /**
     * Scans the handles in key-index order and returns the first one that reports a hit, or null
     * when none does.
     */
    private static EdgeHandle findEdgeHandle(SparseList<EdgeHandle> edgeHandles, float x, float y) {
        for (int index = 0; index < edgeHandles.size(); index++) {
            int keyAt = edgeHandles.keyAt(index);
            EdgeHandle edgeHandle = edgeHandles.get(keyAt);
            if (edgeHandle != null && edgeHandle.isHit(x, y)) {

                return edgeHandle;
            }
        }

        return null;
    }

    /**
     * Shifts rect back inside bounds without resizing it. Example: bounds 0..100 and rect 90..130
     * give an offset of -30, so the rect becomes 60..100. If rect is wider than bounds, only the
     * left side is aligned, because left is checked first.
     */
    private static void clampInto(RectF bounds, RectF rect) {
        float deltaX = 0;
        float deltaY = 0;
        if (rect.left < bounds.left) {
            deltaX = bounds.left - rect.left;
        } else if (rect.right > bounds.right) {
            deltaX = bounds.right - rect.right;
        }

        if (rect.top < bounds.top) {
            deltaY = bounds.top - rect.top;
        } else if (rect.bottom > bounds.bottom) {
            deltaY = bounds.bottom - rect.bottom;
        }

        rect.offset(deltaX, deltaY);
    }

    /**
     * Distance between the first two pointers; any other pointer count yields 0.
     */
    private float getPinchDistance(MotionEvent event) {
        if (event.getPointerCount() == 2) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float)Math.sqrt(x * x + y * y);
        } else {
            return 0.0F;
        }
    }

    /**
     * Sets a crop ratio and resets cropRect to the largest rectangle of that ratio that fits in
     * the image, centered on imageBounds. Free uses the whole image area. The ratio-specific cases
     * compute the size at the origin and shift it afterwards. aspectRatio is always stored as
     * width over height of the result.
     */
    public void setRatio(AspectRatio ratio) {
        this.ratio = ratio;
        RectF bounds = new RectF();
        float imgW = imageBounds.width();
        float imgH = imageBounds.height();
        // Shorter image side, which is the square size for OneToOne.
        float minEdge = Math.min(imgW, imgH);
        Math.min(imgW, imgH);
        switch (ratio) {
            case Free: {
                bounds.set(this.imageBounds);
                break;
            }
            case Origin: {
                aspectRatio = imgW / imgH;
                bounds.set(0, 0, imgW, imgH);
                break;
            }
            case OneToOne: {
                aspectRatio = 1.0F;
                bounds.set(0, 0, minEdge, minEdge);
                break;
            }
            // Tries full width first. Example: 800x600 gives a height of 800 / 16 * 9 = 450, which
            // fits, so the crop is 800x450 with aspectRatio about 1.78. If the height does not
            // fit, it uses full height instead.
            case SixteenToNine: {
                float size1 = imgW / 16 * 9;
                float size2 = imgH / 9 * 16;
                if (size1 <= imgH) {
                    bounds.set(0, 0, imgW, size1);
                    aspectRatio = imgW / size1;
                } else if (size2 <= imgW){
                    bounds.set(0, 0, size2, imgH);
                    aspectRatio = size2 / imgH;
                }

                break;
            }
            // Tries full height first. Example: 800x600 gives a width of 600 / 16 * 9 = 337.5,
            // which fits, so the crop is 337.5x600.
            case NineToSixteen: {
                float size1 = imgH / 16 * 9;
                float size2 = imgW / 9 * 16;
                if (size1 <= imgW) {
                    bounds.set(0, 0, size1, imgH);
                    aspectRatio = size1 / imgH;
                } else if (size2 <= imgH){
                    bounds.set(0, 0, imgW, size2);
                    aspectRatio = imgW / size2;
                }
                break;
            }
            case FourToThree: {
                float size1 = imgW / 4 * 3;
                float size2 = imgH / 3 * 4;
                if (size1 <= imgH) {
                    bounds.set(0, 0, imgW, size1);
                    aspectRatio = imgW / size1;
                } else if (size2 <= imgW){
                    bounds.set(0, 0, size2, imgH);
                    aspectRatio = size2 / imgH;
                }
                break;
            }
            case ThreeToFour: {
                float size1 = imgH / 4 * 3;
                float size2 = imgW / 3 * 4;
                if (size1 <= imgW) {
                    bounds.set(0, 0, size1, imgH);
                    aspectRatio = size1 / imgH;
                } else if (size2 <= imgH){
                    bounds.set(0, 0, imgW, size2);
                    aspectRatio = imgW / size2;
                }
                break;
            }
            case ThreeToTwo: {
                float size1 = imgW / 3 * 2;
                float size2 = imgH / 2 * 3;
                if (size1 <= imgH) {
                    bounds.set(0, 0, imgW, size1);
                    aspectRatio = imgW / size1;
                } else if (size2 <= imgW){
                    bounds.set(0, 0, size2, imgH);
                    aspectRatio = size2 / imgH;
                }
                break;
            }
            case TwoToThree: {
                float size1 = imgH / 3 * 2;
                float size2 = imgW / 2 * 3;
                if (size1 <= imgW) {
                    bounds.set(0, 0, size1, imgH);
                    aspectRatio = size1 / imgH;
                } else if (size2 <= imgH){
                    bounds.set(0, 0, imgW, size2);
                    aspectRatio = imgW / size2;
                }
                break;
            }
            // Full width with half its height when that fits, otherwise twice the image height by
            // the full height.
            case TwoToOne: {
                float size1 = imgW / 2;
                if (size1 <= imgH) {
                    bounds.set(0, 0, imgW, size1);
                    aspectRatio = imgW / size1;
                } else {
                    float size2 = 2.0F * imgH;
                    bounds.set(0, 0, size2, imgH);
                    aspectRatio = size2 / imgH;
                }
                break;
            }
            case OneToTwo: {
                float size1 = imgH / 2;
                float size2 = 2.0F * imgW;
                if (size1 <= imgW) {
                    bounds.set(0, 0, size1, imgH);
                    aspectRatio = size1 / imgH;
                } else if (size2 <= imgH) {
                    bounds.set(0, 0, imgW, size2);
                    aspectRatio = imgW / size2;
                }
                break;
            }
            // Any ratio value not handled above is rejected.
            default: {
                throw new IllegalArgumentException("Crop ratio is not supported!");
            }
        }

        // Moves the origin-based rectangle so its center matches the image center.
        float deltaW = this.imageBounds.centerX() - bounds.centerX();
        float deltaH = this.imageBounds.centerY() - bounds.centerY();
        bounds.offset(deltaW, deltaH);
        // A fixed-ratio rectangle shorter than minSize lowers minSize, otherwise the resize clamps
        // could demand a size the ratio cannot reach.
        if (ratio != AspectRatio.Free) {
            float cropMinEdge = Math.min(bounds.width(), bounds.height());
            if (cropMinEdge < minSize) {
                minSize = cropMinEdge;
            }
        }
        // Consumes the firstLayout flag once; with a zero-width crop at that moment, cropRect is
        // kept as is.
        if (firstLayout && cropRect.width() == 0) {
            firstLayout = false;
        } else {
            cropRect.set(bounds);
        }
        // Handles are positioned from the computed rectangle even when cropRect was left untouched
        // above.
        CornerHandle.updateAll(cornerHandles, bounds);
        EdgeHandle.updateAll(edgeHandles, bounds);
        updateSizeText();
        // Written last, so touch handling switches mode only after the geometry and handles are
        // ready.
        this.cropRatio = ratio;
    }

    /**
     * Draws the overlay from the current state. The crop is reset to the image when it outgrows
     * outerRect in both directions, and its left is kept at or above 0 before anything is drawn.
     */
    public void onDraw(Canvas canvas) {
        if (cropRect != null
                && outerRect != null
                && cropRect.width() > outerRect.width()
                && cropRect.height() > outerRect.height()) {
            cropRect.set(imageBounds);
        }
        if (cropRect.left < 0) {
            cropRect.left = 0;
        }

        // The paint is reconfigured on every draw because the handle loops below change its style
        // and color.
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(resources.getDimensionPixelOffset(ResourceIds.STROKE_WIDTH));

        canvas.drawRect(cropRect, borderPaint);

        CropOverlayDrawer.drawCorners(canvas, borderPaint, cropRect,
                resources.getDimensionPixelOffset(ResourceIds.STROKE_WIDTH));

        if (outerRect == null) {
            outerRect.set(imageBounds);
        }

        // The grid variant and the plain variant both receive the crop and the outer area, so the
        // shading covers the space between them.
        if (gridShown) {
            CropOverlayDrawer.drawWithGrid(canvas, borderPaint, cropRect, outerRect);
        } else {
            CropOverlayDrawer.drawWithoutGrid(canvas, borderPaint, cropRect, outerRect);
        }

        // Corner handles are drawn only for the Free ratio. One is highlighted when touchMode
        // holds the single border flag 1, 2, 4 or 8 that matches its type 0 to 3.
        if (cornerHandles != null && ratio == AspectRatio.Free) {
            borderPaint.setStyle(Paint.Style.FILL);
            for (int index = 0; index < cornerHandles.size(); index++) {
                int keyAt = cornerHandles.keyAt(index);
                CornerHandle cornerHandle = cornerHandles.get(keyAt);
                if (cornerHandle != null) {
                    RectF cornerHandleBounds = cornerHandle.getBounds();
                    if ((1 == touchMode && cornerHandle.getType() == 0)
                            || (2 == touchMode && cornerHandle.getType() == 1)
                            || (4 == touchMode && cornerHandle.getType() == 2)
                            || (8 == touchMode && cornerHandle.getType() == 3)) {
                        borderPaint.setColor(0xFF00A3FF);
                    } else {
                        borderPaint.setColor(Color.WHITE);
                    }
                    canvas.drawRoundRect(cornerHandleBounds, 6, 6, borderPaint);
                }
            }
        }

        // Edge handles are drawn as circles at any ratio and highlighted when touchMode is the
        // handle mode that hitTest maps from their type.
        if (edgeHandles != null) {
            for (int index = 0; index < edgeHandles.size(); index++) {
                int keyAt = edgeHandles.keyAt(index);
                EdgeHandle edgeHandle = edgeHandles.get(keyAt);
                if (edgeHandle != null) {
                    if ((16 == touchMode && edgeHandle.getType() == 0)
                            || (64 == touchMode && edgeHandle.getType() == 2)
                            || (32 == touchMode && edgeHandle.getType() == 1)
                            || (128 == touchMode && edgeHandle.getType() == 3)) {

                        borderPaint.setColor(0xFF00A3FF);
                    } else {
                        borderPaint.setColor(Color.WHITE);
                    }
                    canvas.drawCircle(edgeHandle.getCenterX(), edgeHandle.getCenterY(), edgeHandle.getRadius(), borderPaint);
                }
            }
        }
        // sizeText may still be null here if no size has been computed yet.
        CropOverlayDrawer.drawSizeText(canvas, cropRect, sizePaint, sizeText);
    }

    /**
     * Routes touch events and returns true when the gesture is acting on the crop. touchMode is
     * chosen on down, kept through moves and cleared on up. Every event ends by storing its
     * position in lastTouchX and lastTouchY.
     */
    public boolean onTouchEvent(MotionEvent event) {
        boolean consumed = false;
        // Reset on every event, so the flag only reflects the event being handled.
        cropChanged = false;
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                pointerCount = 1;
                downX = event.getX();
                downY = event.getY();
                // The down point decides the gesture; a miss leaves touchMode 0 and the event
                // unconsumed.
                touchMode = hitTest(cropRect, cornerHandles, edgeHandles, minSize, x, y);
                if (touchMode != 0) {
                    consumed = true;
                }

                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                pointerCount = 2;
                // With a fixed ratio no pinch start is recorded, and later moves take the
                // single-finger path.
                if (cropRatio == AspectRatio.Free) {
                    pinchStartDistance = getPinchDistance(event);
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                pointerCount = 1;
                // Takes the position of the pointer that stays down. It is stored as the last
                // touch, so the next single-finger move does not jump by the distance between the
                // two fingers.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                x = event.getX(remaining);
                y = event.getY(remaining);
                break;
            }
            // The distance from the down point only gates pinching. Until the slop is passed, a
            // two-finger move falls through to the single-finger path.
            case MotionEvent.ACTION_MOVE: {
                float deltaX = event.getX() - downX;
                float deltaY = event.getY() - downY;
                boolean hasMoved = Math.abs(deltaX) > touchSlop
                        || Math.abs(deltaY) > touchSlop;
                if (pointerCount == 2 && cropRatio == AspectRatio.Free && hasMoved) {
                    if (touchMode != 0) {
                        consumed = true;
                    }

                    float currentDistance = getPinchDistance(event);
                    // Scale step is the change in finger spread relative to the image width.
                    // Example: +40 px on a 400 px wide image gives 0.1, so left 100 becomes 90 and
                    // right 300 becomes 330. The edges are scaled by multiplying their
                    // coordinates.
                    float pinchDistance = (currentDistance - pinchStartDistance) / this.imageBounds.width();
                    float left = cropRect.left * (1 - pinchDistance);
                    float right = cropRect.right * (1 + pinchDistance);
                    float top = cropRect.top * (1 - pinchDistance);
                    float bottom = cropRect.bottom * (1 + pinchDistance);
                    // The minimum size is restored by pushing right and bottom out, before the
                    // image clamps below.
                    if (right - left < minSize) {
                        right = left + minSize;
                    }
                    if (bottom - top < minSize) {
                        bottom = top + minSize;
                    }
                    // A crop already wider than the image snaps to the image's width, and one
                    // narrower than minSize has the scaling reversed.
                    if (cropRect.width() > imageBounds.width()) {
                        left = imageBounds.left;
                        right = imageBounds.right;
                    } else if (cropRect.width() < minSize) {
                        left = cropRect.left * (1 + pinchDistance);
                        right = cropRect.right * (1 - pinchDistance);
                    }
                    if (cropRect.height() > imageBounds.height()) {
                        top = imageBounds.top;
                        bottom = imageBounds.bottom;
                    } else if (cropRect.height() < minSize) {
                        top = cropRect.top * (1 + pinchDistance);
                        bottom = cropRect.bottom * (1 - pinchDistance);
                    }
                    // Final clamp of every edge to the image area.
                    if (left <= imageBounds.left) {
                        left = imageBounds.left;
                    }
                    if (top <= imageBounds.top) {
                        top = imageBounds.top;
                    }
                    if (right >= imageBounds.right) {
                        right = imageBounds.right;
                    }
                    if (bottom >= imageBounds.bottom) {
                        bottom = imageBounds.bottom;
                    }
                    // Storing the current spread makes the next move apply only the new change.
                    pinchStartDistance = currentDistance;
                    cropRect.set(left, top, right, bottom);
                    CornerHandle.updateAll(cornerHandles, cropRect);
                    EdgeHandle.updateAll(edgeHandles, cropRect);
                    updateSizeText();
                } else {
                    if (touchMode != 0) {
                        consumed = true;
                    }

                    // Single-finger deltas are relative to the previous event, not to the down
                    // point. x and y come from the first pointer.
                    deltaX = x - lastTouchX;
                    deltaY = y - lastTouchY;
                    // Reads cropRatio, not ratio, to decide between the fixed-ratio and the free
                    // resize.
                    if (cropRatio != AspectRatio.Free) {
                        resizeWithRatio(deltaX, deltaY);
                    } else {
                        moveEdge(deltaX, deltaY);
                    }
                }

                break;
            }
            case MotionEvent.ACTION_UP: {
                if (touchMode != 0) {
                    consumed = true;
                }

                // Consumed is decided from the mode before this reset, so a finished crop gesture
                // still reports true.
                touchMode = 0;
                break;
            }
        }
        lastTouchX = x;
        lastTouchY = y;
        return consumed;
    }

    /**
     * Sets the image area. The first time, or while imageBounds is still the default, the crop
     * becomes the whole image. Afterwards the existing crop is mapped from the old area into the
     * new one so it keeps its relative place, and the handles are recreated either way.
     */
    public void setImageBounds(RectF rect) {
        // In this branch a null rect is ignored and nothing is remapped.
        if (initialized && !DEFAULT_BOUNDS.equals(imageBounds)) {
            if (rect != null) {
                Matrix matrix = new Matrix();
                float scaleX = rect.width() / imageBounds.width();
                float scaleY = rect.height() / imageBounds.height();
                // A FILL rectangle-to-rectangle mapping scales each axis on its own. Example: an
                // image 0..100 wide becoming 0..200 moves a crop left of 25 to 50.
                matrix.setRectToRect(imageBounds, rect, Matrix.ScaleToFit.FILL);
                matrix.mapRect(cropRect);
                imageBounds.set(rect);

                cornerHandles = CornerHandle.createAll(resources, cropRect);
                edgeHandles = EdgeHandle.createAll(resources, cropRect);
            }
        } else {
            // The crop takes the full image area and the change is flagged.
            imageBounds.set(rect);
            cropRect.set(imageBounds);
            cornerHandles = CornerHandle.createAll(resources, cropRect);
            edgeHandles = EdgeHandle.createAll(resources, cropRect);
            cropChanged = true;
        }

        // minSize is kept no larger than the image's shorter side.
        float currentMinSize = Math.min(imageBounds.width(), imageBounds.height());
        if (currentMinSize < minSize) {
            minSize = currentMinSize;
        }
    }

    /**
     * Copies the given rectangle, so later changes to the caller's object do not affect the
     * overlay.
     */
    public void setOuterRect(RectF rect) {
        if (outerRect != null)
            outerRect.set(rect);
    }

    /**
     * Copies a rectangle into the live crop and repositions the handles. A null argument is
     * ignored, and the size label is not recomputed here.
     */
    public void setCropRect(RectF rect) {
        if (cropRect != null && rect != null) {
            cropRect.set(rect);
            CornerHandle.updateAll(cornerHandles, rect);
            EdgeHandle.updateAll(edgeHandles, rect);
        }
    }

    /**
     * Returns the live instance, so changes made by the caller alter what is drawn and clamped.
     */
    public RectF getCropRect() {
        return cropRect;
    }

    /**
     * Chooses between the grid and plain overlay on the next onDraw.
     */
    public void setGridShown(boolean gridShown) {
        this.gridShown = gridShown;
    }

    /**
     * Overrides the flag that each touch event resets and setImageBounds sets.
     */
    public void setCropChanged(boolean changed) {
        cropChanged = changed;
    }

    /**
     * Read and cleared by the next setRatio call.
     */
    public void setFirstLayout(boolean firstLayout) {
        this.firstLayout = firstLayout;
    }

    /**
     * Takes effect on the next crop change, because the size label is not refreshed here.
     */
    public void setOutputSize(int outputSize) {
        this.outputSize = outputSize;
    }
}
