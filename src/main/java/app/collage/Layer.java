/*
 * Declares what every collage layer provides: drawing, a z index for ordering, transforms, hit
 * testing, visibility, locking and touch handling, plus JSON serialization and gesture callbacks.
 * Scale and rotate gestures default to doing nothing and returning false, so a layer reacts to
 * them only by overriding.
 */
package app.collage;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import app.pipeline.PipelineRequest;
import gesture.ScaleEvent;
import app.json.JsonSerializable;

/**
 * 图层继承结构的顶层接口
 *
 * @param <FirstReq> getRequest返回的request类型
 */
public interface Layer<FirstReq extends PipelineRequest, Req> extends JsonSerializable<Req>,
        GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener, ScaleEvent.MultiFingerListener {

    /**
     * 绘制图层
     */
    void draw(Canvas canvas);

    /**
     * 绘制上层内容
     */
    default void drawOverlay(Canvas canvas) {
    }

    /**
     * 执行层级排序的判断依据
     */
    int getZIndex();

    /**
     * Layers count as enabled unless an implementation overrides this.
     */
    default boolean isEnabled() {
        return true;
    }

    /**
     * The default reports the bounds change as not handled.
     */
    default boolean onBoundsChanged(RectF dst, RectF offset, RectF vFrm, boolean animate) {
        return false;
    }

    /**
     * 更新图层的transform
     */
    boolean applyTransform(boolean isRender, float scaleFactor, float degree, float offsetX, float offsetY, Matrix outMatrix, boolean values);

    float getHeight();

    void recycle();

    /**
     * @return 图层的request
     */
    FirstReq getRequest();

    int getType();

    boolean hitTest(MotionEvent e);

    /**
     * 设置图层可见性
     */
    void setVisibility(int visibility);

    /**
     * @return Layer是否可见
     */
    boolean isVisible();

    default boolean onScaleBegin(ScaleGestureDetector s) {
        return false;
    }

    default void onScaleEnd(ScaleGestureDetector s) {
    }

    @Override
    default boolean onRotateBegin(ScaleEvent s) {
        return false;
    }

    @Override
    default void onRotateEnd(ScaleEvent s) {
    }

    boolean onTouchEvent(MotionEvent e);

    boolean isLocked();

    /**
     * 处理触摸事件
     *
     * @param e 触碰点信息
     */
    void handleTouch(MotionEvent e);

    float getWidth();

    int getMode();
}
