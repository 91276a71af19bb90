/*
 * Holds the settings of one cutout session as a Parcelable. These cover image size, rotation and
 * scale, drawing options such as colour, stroke width, feather and smoothing, and two lists of
 * CutoutData for the drawn points and the undo points. Plain setters and getters read and write
 * single fields, while the two list setters copy contents into the existing lists. writeToParcel
 * and the Parcel constructor must handle the same fields in the same order, since values are read
 * back by position alone.
 */
package com.fenvaro.cutout.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.shape.ShapeState;

import java.util.ArrayList;
import java.util.List;

public class CutoutParameter implements Parcelable {
    private boolean useMask;
    private String label;

    private int imageWidth;
    private int imageHeight;

    private int rotation;
    private float scaleFactor;
    /**
     * With the public constructor, these two list objects stay the same for the life of the
     * instance, because setPoints and setUndoPoints copy into them rather than replacing them.
     * Only the Parcel constructor assigns new lists.
     */
    private List<CutoutData> points = new ArrayList<>();
    private List<CutoutData> undoPoints = new ArrayList<>();

    private int color = 0xFF0000FF;
    private float strokeWidth = 0;
    private boolean smooth = false;
    /**
     * brushSize, filled, shadow, maxSize and rotation have no setters here. They keep their
     * starting values (30, false, false, 25 and 0) unless a parcel brings in others.
     */
    private int brushSize = 30;
    private boolean filled = false;
    private boolean enabled = true;
    private float feather = 0;
    private float edgeSoftness = 0;
    private float zoom = 0;
    private float smoothing = 0;
    private boolean shadow = false;
    private int maxSize = 25;
    private boolean autoDetect = false;
    private boolean visible = true;
    private int mode = 0;
    private boolean showGuide = false;
    private int offsetX = 0;
    private int offsetY = 0;
    private boolean softEdges = false;

    private ShapeState pathStyle;

    private int gridSize;

    public CutoutParameter() {
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int width) {
        this.imageWidth = width;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int height) {
        this.imageHeight = height;
    }

    public void setPathStyle(ShapeState pathStyle) {
        this.pathStyle = pathStyle;
    }

    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    public float getZoom() {
        return zoom;
    }

    public float getFeather() {
        return feather;
    }

    public void setFeather(float feather) {
        this.feather = feather;
    }

    public void setEdgeSoftness(float edgeSoftness) {
        this.edgeSoftness = edgeSoftness;
    }

    /**
     * Returns the live list, not a copy, so changes a caller makes to it show up in this object
     * and in what writeToParcel writes.
     */
    public List<CutoutData> getUndoPoints() {
        return undoPoints;
    }

    /**
     * A null or empty argument is ignored: after three undo points, passing an empty list still
     * leaves three. Otherwise the old entries are dropped and the argument's elements are copied
     * in, so later changes to the argument list itself do not reach this object.
     */
    public void setUndoPoints(List<CutoutData> undoPoints) {
        if (undoPoints != null && undoPoints.size() > 0) {
            this.undoPoints.clear();
            this.undoPoints.addAll(undoPoints);
        }
    }

    public int getGridSize() {
        return this.gridSize;
    }

    public void setGridSize(int size) {
        this.gridSize = size;
    }

    public ShapeState getPathStyle() {
        return this.pathStyle;
    }

    public void setSmoothing(float smoothing) {
        this.smoothing = smoothing;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setSoftEdges(boolean enabled) {
        this.softEdges = enabled;
    }

    public boolean getSoftEdges() {
        return softEdges;
    }

    public float getSmoothing() {
        return smoothing;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public boolean getShowGuide() {
        return showGuide;
    }

    public void setShowGuide(boolean showGuide) {
        this.showGuide = showGuide;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getUseMask() {
        return useMask;
    }

    public void setUseMask(boolean value) {
        this.useMask = value;
    }

    public void setVisible(boolean value) {
        this.visible = value;
    }

    public boolean getVisible() {
        return visible;
    }

    public void setSmooth(boolean value) {
        this.smooth = value;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setAutoDetect(boolean value) {
        this.autoDetect = value;
    }

    /**
     * Follows the same rule as setUndoPoints. Passing two points replaces whatever was there with
     * those two, while null or an empty list leaves the current points untouched.
     */
    public void setPoints(List<CutoutData> points) {
        if (points != null && points.size() > 0) {
            this.points.clear();
            this.points.addAll(points);
        }
    }

    public float getEdgeSoftness() {
        return this.edgeSoftness;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    /**
     * The live list is returned, so adding or removing entries through it changes this object
     * directly.
     */
    public List<CutoutData> getPoints() {
        return points;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 26 values in a fixed order, with booleans as one byte, 1 or 0, and list entries
     * through each CutoutData's writeToParcel. pathStyle, autoDetect and softEdges are not
     * written, so a rebuilt instance has pathStyle null and both flags false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (useMask ? 1 : 0));
        dest.writeString(label);
        dest.writeInt(imageWidth);
        dest.writeInt(imageHeight);
        dest.writeInt(rotation);
        dest.writeFloat(scaleFactor);
        // Both typed lists sit between scaleFactor and color, so a reader must consume them at
        // this point or every later value shifts.
        dest.writeTypedList(points);
        dest.writeTypedList(undoPoints);
        dest.writeInt(color);
        dest.writeFloat(strokeWidth);
        dest.writeByte((byte) (smooth ? 1 : 0));
        dest.writeInt(brushSize);
        dest.writeByte((byte) (filled ? 1 : 0));
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeFloat(feather);
        dest.writeFloat(edgeSoftness);
        dest.writeFloat(zoom);
        dest.writeFloat(smoothing);
        dest.writeByte((byte) (shadow ? 1 : 0));
        dest.writeInt(maxSize);
        dest.writeInt(gridSize);
        dest.writeByte((byte) (visible ? 1 : 0));
        dest.writeInt(mode);
        dest.writeByte((byte) (showGuide ? 1 : 0));
        dest.writeInt(offsetX);
        dest.writeInt(offsetY);
    }

    /**
     * Field initialisers run before this body, so fields not read here keep their declared
     * defaults. Every other field is overwritten in the order writeToParcel wrote it.
     */
    protected CutoutParameter(Parcel in) {
        useMask = in.readByte() != 0;
        label = in.readString();
        imageWidth = in.readInt();
        imageHeight = in.readInt();
        rotation = in.readInt();
        scaleFactor = in.readFloat();
        // createTypedArrayList builds new lists that replace the ones from the field initialisers,
        // and each entry is built through CutoutData.CREATOR.
        points = in.createTypedArrayList(CutoutData.CREATOR);
        undoPoints = in.createTypedArrayList(CutoutData.CREATOR);
        color = in.readInt();
        strokeWidth = in.readFloat();
        smooth = in.readByte() != 0;
        brushSize = in.readInt();
        filled = in.readByte() != 0;
        enabled = in.readByte() != 0;
        feather = in.readFloat();
        edgeSoftness = in.readFloat();
        zoom = in.readFloat();
        smoothing = in.readFloat();
        shadow = in.readByte() != 0;
        maxSize = in.readInt();
        gridSize = in.readInt();
        visible = in.readByte() != 0;
        mode = in.readInt();
        showGuide = in.readByte() != 0;
        offsetX = in.readInt();
        offsetY = in.readInt();
    }

    /**
     * Rebuilds instances from a parcel by calling the protected Parcel constructor, and makes
     * arrays of the requested size for Parcelable array handling.
     */
    public static final Creator<CutoutParameter> CREATOR = new Creator<CutoutParameter>() {
        @Override
        public CutoutParameter createFromParcel(Parcel in) {
            return new CutoutParameter(in);
        }

        @Override
        public CutoutParameter[] newArray(int size) {
            return new CutoutParameter[size];
        }
    };
}
