/*
 * Draws a bitmap clipped to a path-shaped sticker inside a poster layer, with its own translate,
 * rotate, scale and flip. Image data arrives through onResult, which records the bitmap bounds
 * once and calls updateMatrix to fit the bitmap into the shape's bounds (viewRect). Shape layout
 * changes arrive through onChanged, updateBounds and setShape, and each refits once a bitmap
 * exists. Pinch gestures pass from onTouchEvent to the ScaleGestureDetector and then to onScale
 * and applyScale. serialize writes the transform and bounds that fromJson reads back; fromJson
 * sets restoringState so the next updateMatrix rescales the stored translation.
 */
package app.crop;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.net.Uri;
import android.util.JsonWriter;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import app.collage.EditTask;
import app.collage.ProcessStage;
import app.collage.ResultCallback;
import app.collage.TaskGroup;
import app.crop2.CropView;
import app.editor.crop.Mirror;
import app.editor.listener.ProgressCallback;
import app.editor.view.ColorRes;
import app.editor.view.DimenRes;
import app.history.EditHistory;
import app.history.HistoryItem;
import app.layer.PosterLayer;
import app.poster.PathSticker;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import editor.layout.Shape;
import filter.params.AdvancedFilterItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class StickerLayer2 implements StickerLayer<TaskGroup>, ResultCallback<HistoryItem>, Shape.ShapeListener<Shape>, ProgressCallback {

	/**
	 * Scale limits. applyScale tests only scaleX and then sets both axes to the limit, while
	 * zoomIn and zoomOut clamp each axis on its own.
	 */
	private final float maxScale = 3F;
	private final float minScale = .5F;
	private float prevTranslateX = 0;
	private float prevTranslateY = 0;
	private float prevScaleX = 0;
	private float prevScaleY = 0;
	private float prevDegree = 0;
	private float prevFlipX = 0;
	private float prevFlipY = 0;
	private boolean enabled = true;
	private boolean dirty = false;
	private Matrix savedMatrix = new Matrix();
	private List<AdvancedFilterItem> overlays = new ArrayList<>();

	public interface Callback {}

	/**
	 * State bit flags. drawForeground tests them with masks, but onScaleBegin compares state ==
	 * STATE_SELECTED exactly, so a state with extra bits set will not start a pinch.
	 */
	private static final int STATE_DEFAULT = 0x00000020;
	private static final int STATE_SELECTED = 0x00000008;
	private static final int STATE_HIGHLIGHT = 0x00000010;

	private boolean locked = false;
	/**
	 * onResult computes bitmapBounds only while this is true and then clears it; swapImageWith
	 * sets it again so the next bitmap gets fresh bounds.
	 */
	private boolean needsBounds = true;

	private Uri imageUri;
	private HistoryItem imageData;
	private Bitmap bitmap;

	private PaintFlagsDrawFilter drawFilter;
	private Paint bitmapPaint;

	private DashPathEffect dashEffect;
	private ScaleGestureDetector scaleDetector;
	private Paint strokePaint;
	private int borderColor;

	private int state;
	private int minSize;
	private boolean isScaling;
	private Xfermode xfermode;

	/**
	 * Maps bitmap pixels into view coordinates. updateMatrix rebuilds it, and draw uses it after
	 * its own canvas translate and rotate.
	 */
	private Matrix imageMatrix;
	/**
	 * Cumulative pinch factor of the current gesture; onScaleBegin resets it to 1, and applyScale
	 * turns changes in it into deltas on scaleX and scaleY.
	 */
	private float lastScaleX = 1F;
	private float lastScaleY = 1F;

	private RectF bitmapBounds;
	private RectF viewRect = new RectF();
	private PathSticker shape;

	private Resources resources;


	private PosterLayer host;
	private Path clipPath;
	private Matrix tempMatrix;
	private Callback callback;

	/**
	 * True from fromJson until the next updateMatrix, which clears it after rescaling the restored
	 * translation.
	 */
	private boolean restoringState = false;
	/**
	 * Bitmap bounds after the last updateMatrix, in view coordinates. applyScale reads its center,
	 * serialize writes it as FitBounds, and a restore uses it as the reference size for the stored
	 * translation.
	 */
	private RectF fitRect;

	/**
	 * Last view rect passed to updateBounds. updateBounds compares the next rect against it to get
	 * the shape's rescale ratio, and setShape lays a new shape out over it.
	 */
	private final RectF originBounds = new RectF(CropView.DEFAULT_BOUNDS);

	private float translateX = 0;
	private float translateY = 0;
	private float degree = 0;
	private float scaleX = 1;
	private float scaleY = 1;
	private Mirror flipMode = Mirror.NONE;
	private float flipX = 1;
	private float flipY = 1;
	/**
	 * Takes the raw progress from onStopProgress and is carried through serialize and fromJson.
	 */
	private float fillet = .01F;
	private Path tempPath = new Path();
	private boolean isRegular = true;
	private Bitmap cachedBitmap;
	private RectF tempRect = new RectF();
	private float baseScale = 1F;


	public StickerLayer2(PosterLayer layer, PathSticker shape) {
		imageMatrix = new Matrix();
		fitRect = new RectF();
		clipPath = new Path();
		tempMatrix = new Matrix();


		host = layer;
		resources = layer.getContext().getResources();
		strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);

		drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

		// Dash of 5 px on and 15 px off, used for the highlighted border.
		dashEffect = new DashPathEffect(new float[]{5F, 15F}, 0F);

		bitmapPaint = new Paint();
		bitmapPaint.setStrokeWidth(1F);
		bitmapPaint.setStyle(Paint.Style.FILL);
		bitmapPaint.setStrokeCap(Paint.Cap.ROUND);
		bitmapPaint.setAntiAlias(true);

		this.state = STATE_DEFAULT;
		// This object is the listener, so onScaleBegin, onScale and onScaleEnd receive the events
		// that onTouchEvent feeds in.
		this.scaleDetector = new ScaleGestureDetector(host.getContext(), this);
		this.callback = layer;

		this.borderColor = resources.getColor(ColorRes.border_normal);
		this.xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

		this.shape = shape;
		// Registers for shape changes so onChanged can refit the bitmap.
		uphold(this.shape);
		this.minSize = resources.getDimensionPixelSize(DimenRes.min_item_size);
	}

	/**
	 * Has to run for every new shape, which is why setShape calls it too.
	 */
	private void uphold(PathSticker addShape) {
		addShape.setListener(this);
	}


	@SuppressWarnings("all")
	private void updateMatrix(boolean updateMap) {
		// Until both the bitmap bounds and the shape bounds are known there is nothing to fit.
		if (bitmapBounds == null || viewRect == null) {
			return; // we're not ready yet
		}

		// Compute the content to view ratio.
		float bw = bitmapBounds.width();
		float bh = bitmapBounds.height();
		float rw = viewRect.width();
		float rh = viewRect.height();
		float r, dx = 0F, dy = 0F;

		if (bw < 0 || rw == bw) {
			int sign = (bh < 0) ? -1 : ((bh == 0) ? 0 : 1);
		}

		// Picks the larger of the two ratios so the bitmap covers the whole view and is centered
		// and cropped. Example: a 400x200 bitmap in a 100x100 view gives 400*100 > 100*200, so r =
		// 100/200 = 0.5, the bitmap is scaled to 200x100, and dx = (100-200)*0.5 = -50.
		if (bw * rh > rw * bh) {
			r = rh / bh;
			dx = (rw - bw * r) * 0.5F;
		} else {
			r = rw / bw;
			dy = (rh - bh * r) * 0.5F;
		}

		float halfWidth = rw / 2;
		float halfHeight = rh / 2;

		// centerX minus half the width equals viewRect.left, so this moves the fitted image to the
		// shape's position. In the example above, a left of 20 makes dx = -30.
		dx += viewRect.centerX() - halfWidth;
		dy += viewRect.centerY() - halfHeight;

		imageMatrix.reset();
		imageMatrix.setScale(r, r);
		imageMatrix.postTranslate(Math.round(dx), Math.round(dy));

		RectF tempRect = new RectF();
		imageMatrix.mapRect(tempRect, bitmapBounds);

		// Rescales the saved translation by the ratio of the new fitted size to the saved
		// FitBounds. Example: a saved fitRect width of 200, a new width of 100, translateX 40 and
		// scaleX 1 give translateX = 20.
		if (restoringState) {
			float tw = Math.abs(translateX);
			float th = Math.abs(translateY);

			if (tw > 0 || th > 0) {
				float widthRatio = tempRect.width() / fitRect.width();
				float heightRatio = tempRect.height() / fitRect.height();

				translateX = translateX * widthRatio * scaleX;
				translateY = translateY * heightRatio * scaleY;
			}
		} else {
			float cx = tempRect.centerX();
			float cy = tempRect.centerY();
			imageMatrix.postScale(scaleX, scaleY, cx, cy);
		}

		// Both branches end with scale times flip about the fitted center. The restore branch
		// applies them together here, and the normal branch has already applied the scale above
		// and adds only the flip.
		float cx = tempRect.centerX();
		float cy = tempRect.centerY();

		if (restoringState) {
			restoringState = false;
			imageMatrix.postScale(scaleX * flipX, scaleY * flipY, cx, cy);
		} else {
			// 翻转
			imageMatrix.postScale(1F * flipX, 1F * flipY, cx, cy);
		}
		// Keeps fitRect in step with the final matrix for applyScale and serialize.
		imageMatrix.mapRect(this.fitRect, this.bitmapBounds);
	}


	/**
	 * Frees only cachedBitmap and leaves the displayed bitmap alone. The field is cleared, so a
	 * second call does nothing.
	 */
	public void recycleBitmap() {
		if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
			this.cachedBitmap.recycle();
			this.cachedBitmap = null;
		}
	}

	/**
	 * Clears the transform like resetTransform, then also refits and asks for a redraw.
	 * resetTransform leaves both of those to its caller.
	 */
	public void reset2() {
		if (imageMatrix != null) {
			scaleX = 1F;
			scaleY = 1F;
			degree = 0F;
			flipX = 1F;
			flipY = 1F;
			translateX = 0F;
			translateY = 0F;
			flipMode = Mirror.NONE;
			updateMatrix(true);
			invalidateView();
		}
	}

	public void resetTransform() {
		scaleX = 1F;
		scaleY = 1F;
		degree = 0F;
		flipX = 1F;
		flipY = 1F;
		translateX = 0F;
		translateY = 0F;
		flipMode = Mirror.NONE;
	}

	/**
	 * Java's % keeps the sign: 725 becomes 5, and -370 becomes -10.
	 */
	public void setDegree(float degree) {
		dirty = true;
		this.degree = degree % 360F;
	}


	@Override
	public void drawForeground(Canvas canvas) {
		int state = this.state;
		if (host != null) {
			// The border is drawn only in host mode 8 and only when the DEFAULT bit is clear.
			// SELECTED gives a solid line, HIGHLIGHT alone gives a dashed one, and any other state
			// gives a solid one.
			if (host.getMode() == 8) {
				if ((state & STATE_DEFAULT) != STATE_DEFAULT) {
					strokePaint.setStyle(Paint.Style.STROKE);
					strokePaint.setStrokeWidth(10F);
					strokePaint.setColor(borderColor);

					if ((state & STATE_SELECTED) == STATE_SELECTED) {
						strokePaint.setPathEffect(null);
					} else if ((state & STATE_HIGHLIGHT) == STATE_HIGHLIGHT) {
						strokePaint.setPathEffect(dashEffect);
					} else {
						strokePaint.setPathEffect(null);
					}
					clipPath.set(shape.getPath());
					tempMatrix.reset();
					// Shrinks the outline by 2.5 px on each side about the view center. Example: a
					// width of 200 gives a scale of 195/200 = 0.975.
					float scaleX = (viewRect.width() - 5 * 1F) / viewRect.width();
					float scaleY = (viewRect.height() - 5 * 1F) / viewRect.height();
					tempMatrix.setScale(scaleX, scaleY, viewRect.centerX(), viewRect.centerY());
					clipPath.transform(tempMatrix);
					canvas.drawPath(clipPath, strokePaint);
				}
			}
		}
	}

	public void setBorderColor(int border) {
		this.borderColor = border;
		invalidateView();
	}

	/**
	 * Changes only the border color; the state bits that decide whether a border is drawn stay as
	 * they are.
	 */
	public void setHighlighted(boolean highlighted) {
		if (highlighted) {
			borderColor = resources.getColor(ColorRes.border_selected);
		} else {
			borderColor = resources.getColor(ColorRes.border_normal);
		}
		invalidateView();
	}

	@Override
	public void onProgress(int i) {

	}

	@Override
	public void onChanged(Shape shape) {
		// Ignores the argument and reads the bounds of the shape this layer holds.
		viewRect = this.shape.getBounds();
		if (bitmap != null) {
			updateMatrix(true);
		}
	}

	@Override
	public Uri getImageUri() {
		return this.imageUri;
	}

	@Override
	public void onError() {
	}

	@Override
	public void onResult(HistoryItem data) {
		// Results are ignored while locked is set. A redraw is requested even when the item has no
		// bitmap.
		if (!locked) {
			imageData = data;
			bitmap = imageData.getBitmap();

			if (bitmap != null) {
				// Bounds are taken only from the first bitmap, so a later bitmap of another size
				// keeps the old bounds unless setNeedsBounds(true) is called first.
				if (needsBounds) {
					needsBounds = false;
					bitmapBounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
					updateMatrix(true);
				}
			}
			invalidateView();
		}
	}

	@Override
	public void setImageUri(Uri uri) {
		this.imageUri = uri;
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (host != null) {
			host.getMode();
		}
	}

	@Override
	public void draw(Canvas canvas) {
		// The clip path is chosen when any translation, scale or rotation is set, and the layer
		// path is chosen otherwise. Flip is not part of this test.
		boolean translated = translateX != 0F || translateY != 0F ? true : false;
		boolean scaled = scaleX != 1F || scaleY != 1F ? true : false;
		boolean default2 = translated || scaled || degree != 0F ? false : true;
		if (!default2) {
			int score = canvas.save();
			// The clip is set before translate and rotate, so the shape stays fixed while the
			// image moves inside it. The rotation pivots about the view center shifted by the
			// translation.
			canvas.clipPath(shape.getPath()); // 进行裁剪
			if (bitmap != null) {
				canvas.translate(translateX, translateY);
				canvas.rotate(degree, viewRect.centerX(), viewRect.centerY());
				canvas.drawBitmap(bitmap, imageMatrix, bitmapPaint);
			}
			canvas.restoreToCount(score);
		} else {
			if (bitmap != null) {
				// Draws the shape filled into an offscreen layer, then draws the bitmap with
				// SRC_IN so it keeps only the pixels covered by the path.
				int s = canvas.saveLayer(viewRect, null, Canvas.ALL_SAVE_FLAG);
				canvas.translate(translateX, translateY);
				canvas.rotate(degree, viewRect.centerX(), viewRect.centerY());
				canvas.drawPath(shape.getPath(), bitmapPaint);
				bitmapPaint.setXfermode(xfermode);
				canvas.drawBitmap(bitmap, imageMatrix, bitmapPaint);
				// bitmapPaint is shared by both drawing paths, so the mode is cleared to keep
				// later fills from drawing with SRC_IN.
				bitmapPaint.setXfermode(null);
				canvas.restoreToCount(s);
			}
		}
	}

	public void applyLayout(boolean succeed, final float l, final float t, final float r, final float b, Matrix matrix, boolean animable) {
	}

	@Override
	public void setState(int state) {
		this.state = state;
	}

	@Override
	public int getState() {
		return state;
	}

	@Override
	public RectF getBounds() {
		return viewRect;
	}

	@Override
	public void onStartProgress(int progress) {
	}

	public TaskGroup fromJson(JSONObject json, ProcessStage stage) {
		// Set first so that the updateMatrix run after the image loads rescales the translation
		// read below.
		restoringState = true;
		Uri key = Uri.parse(json.getString("IMAGE"));
		TaskGroup group = new TaskGroup<>(stage, key);
		JSONArray array = json.getJSONArray("PRESETS");
		int index = 0, size = array.size();
		// Adds one EditTask per PRESETS entry for the same image URI, each reporting back to this
		// layer.
		for (; index < size; index++) {
			JSONObject target = array.getJSONObject(index);
			int id = target.getIntValue("ProcessType");
			EditTask task = new EditTask(stage, id);
			task.setCallback(this);
			task.setActive(true);
			task.setUri(key);
			task.loadPresets(target, stage);
			group.addTask(task);
		}
		JSONObject target = json.getJSONObject("Params");
		// Without Params the current transform is kept. Each bounds array is accepted only when it
		// has exactly four values.
		if (target != null) {
			translateX = target.getFloatValue("TranslateX");
			translateY = target.getFloatValue("TranslateY");
			scaleX = target.getFloatValue("ScaleX");
			scaleY = target.getFloatValue("ScaleY");
			flipX = target.getFloatValue("FlipX");
			flipY = target.getFloatValue("FlipY");
			degree = target.getFloatValue("Degree");
			fillet = target.getFloatValue("Fillet");
			isRegular = target.getBoolean("isRegular");

			// 原生大小
			JSONArray mapArray = target.getJSONArray("OriginMapViewBounds");
			if (mapArray != null) {
				if (mapArray.size() == 4) {
					float left = mapArray.getFloatValue(0);
					float top = mapArray.getFloatValue(1);
					float right = mapArray.getFloatValue(2);
					float bottom = mapArray.getFloatValue(3);
					originBounds.set(left, top, right, bottom);
				}
			}

			// 适应大小
			mapArray = target.getJSONArray("FitBounds");
			if (mapArray != null) {
				if (mapArray.size() == 4) {
					float left = mapArray.getFloatValue(0);
					float top = mapArray.getFloatValue(1);
					float right = mapArray.getFloatValue(2);
					float bottom = mapArray.getFloatValue(3);
					fitRect.set(left, top, right, bottom);
				}
			}
		}
		group.setCallback(this);
		return group;
	}

	public void updateBounds(RectF viewRect, RectF inMapSrc, RectF inMapDst, boolean view) {
		Matrix matrix = null;
		// Rescales the shape by the new size over the previous size. Example: 100x100 to 200x150
		// gives 2 and 1.5. On the first layout from default bounds outside a restore, no matrix is
		// passed.
		if (restoringState || !CropView.DEFAULT_BOUNDS.equals(originBounds)) {
			float widthRatio = viewRect.width() / originBounds.width();
			float heightRatio = viewRect.height() / originBounds.height();
			matrix = new Matrix();
			matrix.postScale(widthRatio, heightRatio);
		}
		// Updated before the layout so the next call measures against this rect.
		originBounds.set(viewRect);
		shape.layout(viewRect.left, viewRect.top, viewRect.right, viewRect.bottom, matrix);
		this.viewRect = shape.getBounds();
		if (bitmap != null) {
			updateMatrix(true);
		}
	}

	@Override
	public void onStopProgress(int progress) {
		fillet = progress;
		invalidateView();
	}

	public float getDegree() {
		return degree;
	}

	public Mirror getFlipMode() {
		return flipMode;
	}

	/**
	 * Negative factors mirror the image through updateMatrix's postScale about the fitted center.
	 * No redraw is requested here.
	 */
	public void setFlipMode(Mirror flipMode) {
		this.flipMode = flipMode;
		switch (flipMode) {
			case NONE:
				flipX = 1F;
				flipY = 1F;
				break;
			case HORIZONTAL:
				flipX = -1F;
				flipY = 1F;
				break;
			case VERTICAL:
				flipX = 1F;
				flipY = -1F;
				break;
			case BOTH:
				flipX = -1F;
				flipY = -1F;
				break;
		}
		updateMatrix(true);
	}

	public void applyScale(float scaleX, float scaleY) {
		if (imageMatrix == null) {
			imageMatrix = new Matrix();
		}
		if (savedMatrix == null) {
			savedMatrix = new Matrix();
		}
		// Receives the cumulative pinch factor and adds only its change since the last event.
		// Example: going from lastScaleX 1 to 1.2 adds 0.2 to scaleX. The updateMatrix call at the
		// end rebuilds imageMatrix from the accumulated fields.
		float cx = scaleX - lastScaleX;
		float cy = scaleY - lastScaleY;
		this.scaleX += cx;
		this.scaleY += cy;
		imageMatrix.set(savedMatrix);
		imageMatrix.mapRect(fitRect, bitmapBounds);
		imageMatrix.postScale(scaleX, scaleY, fitRect.centerX(), fitRect.centerY());
		imageMatrix.mapRect(fitRect, bitmapBounds);
		lastScaleX = scaleX;
		lastScaleY = scaleY;
		dirty = true;
		if (this.scaleX < minScale) {
			this.scaleX = this.scaleY = minScale;
		}
		if (this.scaleX > maxScale) {
			this.scaleX = this.scaleY = maxScale;
		}
		updateMatrix(true);
	}

	public void scaleByFactor(float x, float y) {
		applyScale(x, y);
	}

	public boolean contains(float x, float y) {
		return shape.contains(x, y);
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		isScaling = false;
	}

	public void invalidateView() {
		if (host != null) {
			host.recycle();
		}
	}

	/**
	 * Steps by 0.05. When either axis is still below the minimum after the step, it returns with
	 * no refit or redraw. Example: 2.98 becomes 3.03 and is clamped to 3.
	 */
	public float zoomIn() {
		scaleX = scaleX + 0.05f;
		scaleY = scaleY + 0.05f;

		if (scaleX < minScale || scaleY < minScale) return scaleX; //放大到最小了就不要缩放
		if (scaleX >= maxScale) {
			scaleX = maxScale;
		}
		if (scaleY >= maxScale) {
			scaleY = maxScale;
		}

		// 缩放时所需变更的矩阵信息(下一次view刷新时会使用到这些信息)
		updateMatrix(true);
		invalidateView();
		return scaleX;
	}

	/**
	 * Mirrors zoomIn. When either axis is still above the maximum after the step, it returns
	 * without refitting.
	 */
	public float zoomOut() {
		scaleX = scaleX - 0.05f;
		scaleY = scaleY - 0.05f;
		if (scaleX > maxScale || scaleY > maxScale) return scaleX; //放大到最大了就不要缩放
		if (scaleX <= minScale) {
			scaleX = minScale;
		}
		if (scaleY <= minScale) {
			scaleY = minScale;
		}

		//缩放时所需变更的矩阵信息(下一次view刷新时会使用到这些信息)
		updateMatrix(true);
		invalidateView();
		return scaleX;
	}

	/**
	 * Only accumulates the offset; draw applies it on the canvas, and the caller requests the
	 * redraw.
	 */
	public void translateBy(float dx, float dy) {
		dirty = true;
		translateX += dx;
		translateY += dy;
	}

	/**
	 * Starts a new pinch at factor 1, so applyScale's deltas count from this gesture.
	 */
	public void resetScaleAnchor(final MotionEvent e) {
		lastScaleX = 1F;
		lastScaleY = 1F;
	}

	public void setNeedsBounds(boolean needsBounds) {
		this.needsBounds = needsBounds;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	/**
	 * 获取数据
	 *
	 * @return 数据
	 */
	public HistoryItem getImageData() {
		return imageData;
	}

	/**
	 * 是否通过调节更换过
	 *
	 * @return 是否通过调节更换过
	 */
	public boolean isDirty() {
		return dirty;
	}

	/**
	 * 更换形状
	 *
	 * @param shape 形状
	 */
	public void setShape(PathSticker shape) {
		// A shape with the same id is kept as is. A new shape is laid out over originBounds only
		// when the host reports itself dirty.
		if (this.shape != null && this.shape.getId() == shape.getId()) {
			return;
		}
		this.shape = shape;
		uphold(this.shape);
		if (host != null && host.isDirty()) {
			this.shape.layout(originBounds.left, originBounds.top, originBounds.right, originBounds.bottom, null);
			viewRect.set(this.shape.getBounds());
			if (bitmap != null) {
				updateMatrix(true);
			}
		}
	}

	/**
	 * Reads the other layer's URI and item before overwriting them. Both sides then set
	 * needsBounds so each fits the other's bitmap with new bounds. The result is always true.
	 */
	public boolean swapImageWith(StickerLayer2 that) {
		Uri thatImageUri = that.getImageUri();
		HistoryItem item = that.imageData;
		that.setImageUri(this.imageUri);
		that.setNeedsBounds(true);
		that.onResult(imageData);
		this.setImageUri(thatImageUri);
		needsBounds = true;
		onResult(item);
		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		// The detector's factor covers only the last step, so multiplying by lastScaleX gives the
		// cumulative factor. Example: 1.1 * 1.05 = 1.155, and applyScale then adds about 0.055.
		float scaleFactor = detector.getScaleFactor();
		scaleByFactor(lastScaleX * scaleFactor, lastScaleY * scaleFactor);
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		if (state == STATE_SELECTED) {
			isScaling = true;
			resetScaleAnchor(null);
			return true;
		}
		return false;
	}

	private int lastTouchX;
	private int lastTouchY;

	public boolean onTouchEvent(MotionEvent e) {
		// The detector sees every event. While a pinch is running, the event is consumed before
		// the single-touch handling below.
		scaleDetector.onTouchEvent(e);
		if (isScaling) {
			return true;
		}

		// Snapshots the matrix on each touch that is not part of a pinch; applyScale restores from
		// this snapshot.
		savedMatrix.set(imageMatrix);
		boolean invalidate = false;
		int action = e.getAction();
		int x = (int) e.getX();
		int y = (int) e.getY();

		switch (action) {
			case MotionEvent.ACTION_DOWN:
				// A down counts when it hits the shape or when this layer is already selected. A
				// single-pointer move always counts.
				invalidate = contains(x, y) || state == STATE_SELECTED;
				break;
			case MotionEvent.ACTION_MOVE:
				if (e.getPointerCount() == 1) {
					invalidate = true;
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// On a pointer-up the second pointer's position is recorded instead.
				x = (int) e.getX(1);
				y = (int) e.getY(1);
				break;
		}
		lastTouchX = x;
		lastTouchY = y;
		return invalidate;
	}

	@Override
	public void serialize(JsonWriter writer) throws IOException {
		// The IMAGE key, the edit history's own fields and the Params keys must match what
		// fromJson reads back.
		writer.beginObject();
		writer.name("IMAGE");
		writer.value(imageUri.toString());
		EditHistory history = host.getOwner().getEditor().loadItem(imageUri);
		if (history != null) {
			history.serialize(writer);
		}

		writer.name("Params");
		writer.beginObject();
		writer.name("TranslateX");
		writer.value(translateX);
		writer.name("TranslateY");
		writer.value(translateY);
		writer.name("ScaleX");
		writer.value(scaleX);
		writer.name("ScaleY");
		writer.value(scaleY);

		writer.name("FlipX");
		writer.value(flipX);
		writer.name("FlipY");
		writer.value(flipY);
		writer.name("Fillet");
		writer.value(fillet);
		writer.name("Degree");
		writer.value(degree);
		writer.name("isRegular");
		writer.value(isRegular);

		// 原始大小
		writer.name("OriginMapViewBounds");
		writer.beginArray();
		writer.value(originBounds.left);
		writer.value(originBounds.top);
		writer.value(originBounds.right);
		writer.value(originBounds.bottom);
		writer.endArray();

		// 适应大小
		writer.name("FitBounds");
		writer.beginArray();
		writer.value(fitRect.left);
		writer.value(fitRect.top);
		writer.value(fitRect.right);
		writer.value(fitRect.bottom);
		writer.endArray();

		writer.endObject();
		writer.endObject();
	}
}
