/*
 * Holds one cutout drawing sample: cursor and previous coordinates, pressure, brush values such as
 * radius, alpha, rotation, skew and hardness, an erase flag, a mode, and foreground and background
 * Paths. Values go in through setters and come out through getters or a Parcel. writeToParcel and
 * the Parcel constructor must keep the same field order, because a parcel stores values by
 * position only.
 */
package com.fenvaro.cutout.model;

import android.graphics.Path;
import android.os.Parcel;
import android.os.Parcelable;

public class CutoutData implements Parcelable {

    /**
     * pointIndex and mode have no accessors here, so they change only when an instance is read
     * from a parcel.
     */
    private int pointIndex;

    private float pressure;

    private boolean erase = false;

    private float cursorX = 0;
    private float cursorY = 0;
    private float lastX = 0;
    private float lastY = 0;

    private float scale;
    private int mode = 0;
    private float brushSize = 9;
    private float radius;
    private float alpha;
    private float rotation;
    private float skew;
    private float hardness;

    /**
     * Both paths are public and their getters return these same objects, so drawing into a
     * returned Path changes this instance. Neither path is parcelled, so a rebuilt instance starts
     * with two new empty paths.
     */
    public Path foregroundPath = new Path();
    public Path backgroundPath = new Path();

    private int segment;

    public CutoutData() {
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public float getRadius() {
        return radius;
    }

    public int getSegment() {
        return segment;
    }

    public void setSegment(int segment) {
        this.segment = segment;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public float getPressure() {
        return pressure;
    }

    public void setPressure(float pressure) {
        this.pressure = pressure;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getSkew() {
        return skew;
    }

    public void setSkew(float skew) {
        this.skew = skew;
    }

    public float getBrushSize() {
        return brushSize;
    }

    public void setBrushSize(float brushSize) {
        this.brushSize = brushSize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fourteen values in a fixed order. scale, brushSize and the two paths are left out, so
     * after a round trip scale is 0 and brushSize is 9, whatever they held before. erase goes as
     * one byte, 1 for true and 0 for false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pointIndex);
        dest.writeFloat(pressure);
        dest.writeByte((byte) (erase ? 1 : 0));
        dest.writeFloat(cursorX);
        dest.writeFloat(cursorY);
        dest.writeFloat(lastX);
        dest.writeFloat(lastY);
        dest.writeInt(segment);
        dest.writeFloat(radius);
        dest.writeFloat(alpha);
        dest.writeFloat(rotation);
        dest.writeFloat(skew);
        dest.writeFloat(hardness);
        dest.writeInt(mode);
    }

    /**
     * Field initialisers run before this body. Values are read in exactly the order writeToParcel
     * wrote them. A new field must go at the same position in both methods, or every later read
     * picks up the wrong bytes.
     */
    protected CutoutData(Parcel in) {
        pointIndex = in.readInt();
        pressure = in.readFloat();
        // Any nonzero byte counts as true.
        erase = in.readByte() != 0;
        cursorX = in.readFloat();
        cursorY = in.readFloat();
        lastX = in.readFloat();
        lastY = in.readFloat();
        segment = in.readInt();
        radius = in.readFloat();
        alpha = in.readFloat();
        rotation = in.readFloat();
        skew = in.readFloat();
        hardness = in.readFloat();
        mode = in.readInt();
    }

    /**
     * Used to rebuild instances from a parcel, including the entries of the typed lists that
     * CutoutParameter reads.
     */
    public static final Creator<CutoutData> CREATOR = new Creator<CutoutData>() {
        @Override
        public CutoutData createFromParcel(Parcel in) {
            return new CutoutData(in);
        }

        @Override
        public CutoutData[] newArray(int size) {
            return new CutoutData[size];
        }
    };

    public Path getForegroundPath() {
        return foregroundPath;
    }

    public Path getBackgroundPath() {
        return backgroundPath;
    }

    /**
     * The given Path is stored by reference, so later changes the caller makes to it also show up
     * here.
     */
    public void setBackgroundPath(Path backgroundPath) {
        this.backgroundPath = backgroundPath;
    }

    public void setForegroundPath(Path foregroundPath) {
        this.foregroundPath = foregroundPath;
    }

    public void setCursorY(float cursorY) {
        this.cursorY = cursorY;
    }

    public void setLastY(float lastY) {
        this.lastY = lastY;
    }

    public void setLastX(float lastX) {
        this.lastX = lastX;
    }

    public void setErase(boolean erase) {
        this.erase = erase;
    }

    public void setCursorX(float cursorX) {
        this.cursorX = cursorX;
    }

    public void setHardness(float hardness) {
        this.hardness = hardness;
    }
}
