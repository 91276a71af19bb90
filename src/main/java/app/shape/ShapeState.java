/*
 * Mutable bag of transform values for a shape: position, translation, pivot, scale, skew, rotation
 * and alpha, plus start, control and end points and start and end bounds. Each value is read and
 * written only through its own getter and setter, with no checks or derived values. The exception
 * is the four protected fields, which subclasses can reach directly. Numeric defaults leave the
 * shape untransformed apart from alpha, and object references start null.
 */
package app.shape;

import android.graphics.RectF;


public class ShapeState {

    private float alpha = 0F;
    private float deltaX = 0F;
    private float deltaY = 0F;

    /**
     * Null until setStartPoint is called; the same holds for controlPoint, endPoint, startBounds
     * and endBounds, so readers must set or null-check them first.
     */
    private Point2 startPoint;
    /**
     * Protected, so subclasses may write pivotX, pivotY, translationX and translationY directly
     * without going through the setters.
     */
    protected float pivotX;
    private float startRotation = 0F;

    protected float translationX;
    protected float translationY;
    /**
     * Every scale factor in this class starts at 1, while skews, deltas, rotations and positions
     * start at 0.
     */
    private float startScale = 1F;

    private Point2 controlPoint;
    private float widthScale = 1F;
    private float alphaScale = 1F;
    private float endRotation = 0F;

    private Point2 endPoint;
    private RectF endBounds;
    protected float pivotY;
    private float endScale = 1F;

    private float heightScale = 1F;

    private RectF startBounds;
    private float skewY;
    private float scaleY = 1F;
    private float positionY;


    private float skewX;
    private float scaleX = 1F;
    private float positionX;

    public void setTranslationY(float translationY) {
        this.translationY = translationY;
    }

    public void setSkewX(float skewX) {
        this.skewX = skewX;
    }

    public void setSkewY(float skewY) {
        this.skewY = skewY;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setEndRotation(float endRotation) {
        this.endRotation = endRotation;
    }

    public void setWidthScale(float widthScale) {
        this.widthScale = widthScale;
    }

    public void setHeightScale(float heightScale) {
        this.heightScale = heightScale;
    }

    public void setPositionX(float positionX) {
        this.positionX = positionX;
    }

    public void setPositionY(float positionY) {
        this.positionY = positionY;
    }

    public void setPivotX(float pivotX) {
        this.pivotX = pivotX;
    }

    public void setPivotY(float pivotY) {
        this.pivotY = pivotY;
    }

    /**
     * Keeps the passed Point2 by reference, so a later setPoint on that object changes this state
     * too.
     */
    public void setStartPoint(Point2 startPoint) {
        this.startPoint = startPoint;
    }

    public void setEndPoint(Point2 endPoint) {
        this.endPoint = endPoint;
    }

    public void setStartRotation(float startRotation) {
        this.startRotation = startRotation;
    }

    public void setStartScale(float startScale) {
        this.startScale = startScale;
    }

    public void setEndScale(float endScale) {
        this.endScale = endScale;
    }

    /**
     * The RectF is kept by reference, not copied, so later edits to it show through getEndBounds.
     */
    public void setEndBounds(RectF endBounds) {
        this.endBounds = endBounds;
    }

    public void setDeltaX(float deltaX) {
        this.deltaX = deltaX;
    }

    public void setDeltaY(float deltaY) {
        this.deltaY = deltaY;
    }

    public void setAlphaScale(float alphaScale) {
        this.alphaScale = alphaScale;
    }

    public void setControlPoint(Point2 controlPoint) {
        this.controlPoint = controlPoint;
    }

    public void setStartBounds(RectF startBounds) {
        this.startBounds = startBounds;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }


    /**
     * Returns the field even if a subclass wrote it directly rather than through setTranslationX.
     */
    public float getTranslationX() {
        return translationX;
    }

    public float getTranslationY() {
        return translationY;
    }

    public float getSkewX() {
        return skewX;
    }

    public float getSkewY() {
        return skewY;
    }

    public float getAlpha() {
        return alpha;
    }

    public float getEndRotation() {
        return endRotation;
    }

    public float getWidthScale() {
        return widthScale;
    }

    public float getHeightScale() {
        return heightScale;
    }

    public float getPositionX() {
        return positionX;
    }

    public float getPositionY() {
        return positionY;
    }

    public float getPivotX() {
        return pivotX;
    }

    public float getPivotY() {
        return pivotY;
    }

    /**
     * Returns the stored reference, or null if setStartPoint was never called.
     */
    public Point2 getStartPoint() {
        return startPoint;
    }

    public Point2 getEndPoint() {
        return endPoint;
    }

    public float getStartRotation() {
        return startRotation;
    }

    public float getStartScale() {
        return startScale;
    }

    public float getEndScale() {
        return endScale;
    }

    public RectF getEndBounds() {
        return endBounds;
    }

    public float getDeltaX() {
        return deltaX;
    }

    public float getDeltaY() {
        return deltaY;
    }

    public float getAlphaScale() {
        return alphaScale;
    }

    /**
     * Null until setControlPoint is called; it returns the same object that was passed in, not a
     * copy.
     */
    public Point2 getControlPoint() {
        return controlPoint;
    }

    public RectF getStartBounds() {
        return startBounds;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    /**
     * Plain assignment with no range check, so a negative or any other float value is stored as
     * given.
     */
    public void setTranslationX(float translationX) {
        this.translationX = translationX;
    }
}
