/*
 * Tracks a two-finger gesture for rotation and pinch. When the second finger lands it records the
 * baseline angle and span. Each later move with two or more fingers updates the angle, the
 * midpoint focus and the span. Rotation begins once the fingers turn at least 5 degrees from the
 * baseline, and the listener's onRotateBegin decides whether onRotate and onRotateEnd follow. A
 * down, up or cancel event, or lifting one of two fingers, ends the rotation.
 */
package gesture;

import android.content.Context;
import android.view.MotionEvent;

public class ScaleEvent {
    private float focusX;
    private float focusY;
    private final MultiFingerListener listener;
    /**
     * startAngle is the angle when the second finger landed. lastAngle is the angle at the last
     * move that was consumed, so getRotationDelta measures from it.
     */
    private float startAngle;
    private float lastAngle;
    private float currentAngle;
    /**
     * rotating means the 5-degree threshold was crossed. started means the listener accepted the
     * begin. rotating without started blocks further moves until the gesture ends.
     */
    private boolean rotating;
    private boolean started;
    private float startSpan;
    private float currentSpan;

    public ScaleEvent(Context context, MultiFingerListener multiFingerRotationListener) {
        this.listener = multiFingerRotationListener;
    }

    /**
     * Resets both flags so the next gesture can begin again. onRotateEnd is called only if
     * onRotateBegin returned true.
     */
    private void endRotation() {
        if (!this.rotating) {
            return;
        }
        this.rotating = false;
        if (this.started) {
            this.listener.onRotateEnd(this);
            this.started = false;
        }
    }

    /**
     * Returns the angle in degrees, between -180 and 180, of the line from pointer 0 to pointer 1.
     * The event must hold at least two pointers.
     */
    private float calculateAngle(MotionEvent motionEvent) {
        return (float) Math.toDegrees(Math.atan2((double) (motionEvent.getY(1) - motionEvent.getY(0)), (double) (motionEvent.getX(1) - motionEvent.getX(0))));
    }

    private void startRotation() {
        // The difference is wrapped before the check. For example, start 10 and current 16 give
        // |-6| = 6, which is not below 5, so rotation begins.
        if (!this.rotating && !(Math.abs(wrapDegrees(this.startAngle - this.currentAngle)) < 5.0f)) {
            this.rotating = true;
            this.started = this.listener.onRotateBegin(this);
        }
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endRotation();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only handled with two or more fingers, and only when this is not a rotation the
                // listener refused.
                if (motionEvent.getPointerCount() >= 2 && (!this.rotating || this.started)) {
                    this.currentAngle = calculateAngle(motionEvent);
                    this.focusX = (motionEvent.getX(1) + motionEvent.getX(0)) * 0.5f;
                    this.focusY = (motionEvent.getY(1) + motionEvent.getY(0)) * 0.5f;
                    this.currentSpan = calculateSpan(motionEvent);
                    boolean wasRotating = this.rotating;
                    startRotation();
                    // On the move that starts rotation, wasRotating is false, so lastAngle catches
                    // up without calling onRotate. Below the threshold, lastAngle also follows
                    // every move.
                    if (!wasRotating || canRotate()) {
                        this.lastAngle = this.currentAngle;
                        break;
                    } else {
                        // The listener declined, so lastAngle is kept and the next delta includes
                        // this move's turn as well.
                        return true;
                    }
                }
            // A move with fewer than two fingers, or during a refused rotation, falls through to
            // here and is ignored.
            case MotionEvent.ACTION_OUTSIDE:
            default:
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the landing of the second finger sets the baseline. A third finger leaves
                // it alone.
                if (motionEvent.getPointerCount() == 2) {
                    this.startAngle = calculateAngle(motionEvent);
                    this.lastAngle = this.startAngle;
                    this.currentAngle = this.startAngle;
                    this.startSpan = calculateSpan(motionEvent);
                    this.currentSpan = this.startSpan;
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // A pointer count of 2 here means one of two fingers is lifting, leaving a single
                // finger.
                if (motionEvent.getPointerCount() == 2) {
                    endRotation();
                    return true;
                }
                return true;
        }
        return true;
    }

    private boolean canRotate() {
        return this.rotating && this.started && this.listener.onRotate(this);
    }

    public float getFocusX() {
        return this.focusX;
    }

    public float getFocusY() {
        return this.focusY;
    }

    private float calculateSpan(MotionEvent motionEvent) {
        return (float) Math.hypot(motionEvent.getX(1) - motionEvent.getX(0), motionEvent.getY(1) - motionEvent.getY(0));
    }

    public float getX() {
        return this.focusX;
    }

    public float getY() {
        return this.focusY;
    }

    /**
     * The rotation since the last accepted move, in degrees.
     */
    public float getRotation() {
        return getRotationDelta();
    }

    /**
     * The two fingers' distance now against when the second finger landed.
     */
    public float getScale() {
        // A startSpan of 0, before any second finger or with both fingers on one point, returns 1
        // instead of dividing by zero.
        return this.startSpan > 0f ? this.currentSpan / this.startSpan : 1f;
    }

    public float getRotationDelta() {
        return wrapDegrees(this.currentAngle - this.lastAngle);
    }

    private static float wrapDegrees(float degrees) {
        // Java's % keeps the sign, so 350 becomes -10 and -190 becomes 170.
        degrees %= 360f;
        if (degrees > 180f) {
            degrees -= 360f;
        } else if (degrees < -180f) {
            degrees += 360f;
        }
        return degrees;
    }

    /**
     * onRotate's return value decides whether the current delta counts as consumed.
     */
    public interface MultiFingerListener {
        boolean onRotate(ScaleEvent scaleEvent);

        boolean onRotateBegin(ScaleEvent scaleEvent);

        void onRotateEnd(ScaleEvent scaleEvent);
    }

}
