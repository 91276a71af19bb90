/*
 * Holds one drawn brush stroke and converts it to and from JSON: its sampled points, start and end
 * coordinates, colour, size, text, bounds and five BrushPath outlines. serialize streams the
 * fields through an android JsonWriter. It adds the two point arrays and each BrushPath only when
 * they hold data, and leaves the nested entries to BrushPoint and BrushPath. deSerialize reads the
 * same keys from a fastjson JSONObject back into this existing instance, so the caller creates the
 * object first and then fills it. The key constants are the contract between the two methods, and
 * the getters hand out the live path objects rather than copies.
 */
package app.brush.model;

import android.graphics.Color;
import android.graphics.Path;
import android.util.JsonWriter;

import app.collage.ProcessStage;
import app.editor.crop.BrushPath;
import app.json.JsonSerializable;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvaro.lib.photos.editor.brush.SerializablePath;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Describes a stroke/line to be drawn with a brush of a specific size.
 * Class contains all of the attributes needed to draw BrushLine object
 * into canvas.
 */
public class BrushLine implements Serializable, JsonSerializable<Void> {
    /**
     * Key names used as JSON field names; the path keys are static because each BrushPath is
     * built with its own key before any instance field exists.
     */
    public static final String BRUSH_LINE = "brush_line";
    public static final String BRUSH_LINE_DASH_PATH = "brush_line_dash_path";
    public static final String BRUSH_LINE_LINE_PATH = "brush_line_line_path";
    public static final String BRUSH_LINE_GLOW_PATH = "brush_line_glow_path";
    public static final String BRUSH_LINE_STROKE_PATH = "brush_line_stroke_path";
    public static final String BRUSH_LINE_ERASER_PATH = "brush_line_eraser_path";
    private final String TAG = "BrushLine";

    /**
     * Scalar field keys, held per instance; serialize and deSerialize both use them, so changing a
     * value changes the stored format and JSON saved under the old key would no longer supply that
     * field.
     */
    public final String BRUSH_LINE_ID = "brush_line_id";
    public final String BRUSH_LINE_SHAPE_TYPE = "brush_line_shape_type";
    public final String BRUSH_LINE_DOWN_X = "brush_line_down_x";
    public final String BRUSH_LINE_DOWN_Y = "brush_line_down_y";
    public final String BRUSH_LINE_UP_X = "brush_line_up_x";
    public final String BRUSH_LINE_UP_Y = "brush_line_up_y";
    public final String BRUSH_LINE_DASH_SPACE = "brush_line_dash_space";
    public final String BRUSH_LINE_COLOR = "brush_line_color";
    public final String BRUSH_LINE_SIZE = "brush_line_size";
    public final String BRUSH_LINE_TEXT_SIZE = "brush_line_text_size";
    public final String BRUSH_LINE_TEXT = "brush_line_text";
    public final String BRUSH_LINE_MAGIC_POSITION = "brush_line_magic_position";
    public final String BRUSH_LINE_MAGIC_SCALE = "brush_line_magic_scale";
    public final String BRUSH_LINE_LEFT_MIN = "brush_line_left_min";
    public final String BRUSH_LINE_RIGHT_MAX = "brush_line_right_max";
    public final String BRUSH_LINE_BOTTOM_MAX = "brush_line_bottom_max";
    public final String BRUSH_LINE_TOP_MIN = "brush_line_top_min";
    public final String BRUSH_LINE_IS_ERASER = "brush_line_is_eraser";
    public final String BRUSH_LINE_POINTS = "brush_line_points";
    public final String BRUSH_LINE_HW_POINTS = "brush_line_hw_points";

    /**
     * Public and mutable; deSerialize clears and refills this same list rather than replacing it,
     * so references held elsewhere see the reloaded points.
     */
    public List<BrushPoint> points = new ArrayList<>();
    /**
     * Second point list, saved under BRUSH_LINE_HW_POINTS and handled exactly like points in both
     * directions.
     */
    public List<BrushPoint> hwPoints = new ArrayList<>();

    private int id;
    private int shapeType;
    /**
     * Neither written by serialize nor read by deSerialize, so after loading it stays the
     * SerializablePath created here unless setPath is called.
     */
    private Path path = new SerializablePath();
    private float mDownX;
    private float mDownY;
    private float mUpX;
    private float mUpY;
    /**
     * Each BrushPath carries its own JSON key and writes itself into the enclosing object.
     */
    public BrushPath mDashPath = new BrushPath(BRUSH_LINE_DASH_PATH);
    private float dashSpace;

    public BrushPath mLinePath = new BrushPath(BRUSH_LINE_LINE_PATH);
    /**
     * Red and 10 apply only until deSerialize overwrites them; a missing colour key loads as 0
     * because getIntValue returns 0 for absent keys.
     */
    private int color = Color.RED;
    private int size = 10;
    public BrushPath mGlowPath = new BrushPath(BRUSH_LINE_GLOW_PATH);
    public BrushPath mStrokePath = new BrushPath(BRUSH_LINE_STROKE_PATH);

    public BrushPath eraserPath = new BrushPath(BRUSH_LINE_ERASER_PATH);
    /**
     * Bounding extents, all 0 until set; nothing in this class computes them from the points or
     * checks an order such as leftMin <= rightMax.
     */
    private float leftMin = 0;
    private float rightMax = 0;
    private float bottomMax = 0;
    private float topMin = 0;
    private boolean isEraser = false;
    /**
     * Not serialized or read back, so a newly created line loaded from JSON holds 10 here,
     * whatever was set before saving.
     */
    private float eraserSize = 10;
    private int textSize;

    private String text;
    private int magicPosition;
    private float magicScale;

    public BrushLine() {
    }

    /**
     * Returns TAG, "BrushLine", not the BRUSH_LINE key.
     */
    public String getSerializationName() {
        return TAG;
    }

    /**
     * Always false; no field tracks whether deSerialize is running.
     */
    public boolean isDeSerializing() {
        return false;
    }

    @Override
    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();

        // The array key is left out when the list is null or empty; deSerialize treats a missing
        // array as an empty one, so an empty list survives the round trip.
        if (points != null && points.size() > 0) {
            writer.name(BRUSH_LINE_POINTS);
            writer.beginArray();
            for (BrushPoint brushPoint : points) {
                brushPoint.serialize(writer);
            }
            writer.endArray();
        }

        if (hwPoints != null && hwPoints.size() > 0) {
            writer.name(BRUSH_LINE_HW_POINTS);
            writer.beginArray();
            for (BrushPoint brushPoint : hwPoints) {
                brushPoint.serialize(writer);
            }
            writer.endArray();
        }

        // Every scalar is written unconditionally, defaults and zeros included; JsonWriter writes
        // a null text as JSON null, which getString reads back as null.
        writer.name(BRUSH_LINE_ID);
        writer.value(id);
        writer.name(BRUSH_LINE_SHAPE_TYPE);
        writer.value(shapeType);
        writer.name(BRUSH_LINE_DOWN_X);
        writer.value(mDownX);
        writer.name(BRUSH_LINE_DOWN_Y);
        writer.value(mDownY);
        writer.name(BRUSH_LINE_UP_X);
        writer.value(mUpX);
        writer.name(BRUSH_LINE_UP_Y);
        writer.value(mUpY);
        writer.name(BRUSH_LINE_DASH_SPACE);
        writer.value(dashSpace);
        writer.name(BRUSH_LINE_COLOR);
        writer.value(color);
        writer.name(BRUSH_LINE_SIZE);
        writer.value(size);
        writer.name(BRUSH_LINE_TEXT_SIZE);
        writer.value(textSize);
        writer.name(BRUSH_LINE_TEXT);
        writer.value(text);
        writer.name(BRUSH_LINE_MAGIC_POSITION);
        writer.value(magicPosition);
        writer.name(BRUSH_LINE_MAGIC_SCALE);
        writer.value(magicScale);
        writer.name(BRUSH_LINE_LEFT_MIN);
        writer.value(leftMin);
        writer.name(BRUSH_LINE_RIGHT_MAX);
        writer.value(rightMax);
        writer.name(BRUSH_LINE_BOTTOM_MAX);
        writer.value(bottomMax);
        writer.name(BRUSH_LINE_TOP_MIN);
        writer.value(topMin);
        writer.name(BRUSH_LINE_IS_ERASER);
        writer.value(isEraser);

        // Empty paths are skipped, so on reload their key is absent and deSerialize leaves that
        // BrushPath as the receiving instance already holds it; a fresh instance keeps the empty
        // path it was built with.
        if (!mDashPath.isEmpty()) {
            mDashPath.serialize(writer);
        }

        if (!mLinePath.isEmpty()) {
            mLinePath.serialize(writer);
        }

        if (!mGlowPath.isEmpty()) {
            mGlowPath.serialize(writer);
        }

        if (!mStrokePath.isEmpty()) {
            mStrokePath.serialize(writer);
        }

        if (!eraserPath.isEmpty()) {
            eraserPath.serialize(writer);
        }

        writer.endObject();
    }

    @Override
    public Void deSerialize(JSONObject jsonObject, ProcessStage stage) {
        // A null object leaves every field unchanged; the method returns null in every case
        // because its result type is Void.
        if (jsonObject != null) {
            JSONArray jsonArray = jsonObject.getJSONArray(BRUSH_LINE_POINTS);
            // Cleared before the array is checked, so a missing key leaves an empty list instead
            // of stale points: reloading a line saved with no points into an instance holding
            // three ends with zero.
            points.clear();
            if (jsonArray != null && jsonArray.size() > 0) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    BrushPoint point = new BrushPoint();
                    point.deSerialize(jsonArray.getJSONObject(i), stage);
                    points.add(point);
                }
            }

            jsonArray = jsonObject.getJSONArray(BRUSH_LINE_HW_POINTS);
            hwPoints.clear();
            if (jsonArray != null && jsonArray.size() > 0) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    BrushPoint point = new BrushPoint();
                    point.deSerialize(object, stage);
                    hwPoints.add(point);
                }
            }

            // getIntValue, getFloatValue and getBooleanValue give 0, 0f or false for a missing
            // key, so JSON lacking any of these still loads.
            id = jsonObject.getIntValue(BRUSH_LINE_ID);
            shapeType = jsonObject.getIntValue(BRUSH_LINE_SHAPE_TYPE);
            mDownX = jsonObject.getFloatValue(BRUSH_LINE_DOWN_X);
            mDownY = jsonObject.getFloatValue(BRUSH_LINE_DOWN_Y);
            mUpX = jsonObject.getFloatValue(BRUSH_LINE_UP_X);
            mUpY = jsonObject.getFloatValue(BRUSH_LINE_UP_Y);
            dashSpace = jsonObject.getFloatValue(BRUSH_LINE_DASH_SPACE);
            color = jsonObject.getIntValue(BRUSH_LINE_COLOR);
            // The size key must be present: getInteger returns a boxed Integer that is unboxed on
            // assignment, so a missing or null value throws NullPointerException instead of
            // defaulting to 0. serialize always writes this key, so its own output loads.
            size = jsonObject.getInteger(BRUSH_LINE_SIZE);
            textSize = jsonObject.getIntValue(BRUSH_LINE_TEXT_SIZE);
            text = jsonObject.getString(BRUSH_LINE_TEXT);
            // Same requirement as size: the boxed result of getInteger is unboxed here, so this
            // key must be present.
            magicPosition = jsonObject.getInteger(BRUSH_LINE_MAGIC_POSITION);
            magicScale = jsonObject.getFloatValue(BRUSH_LINE_MAGIC_SCALE);
            leftMin = jsonObject.getFloatValue(BRUSH_LINE_LEFT_MIN);
            rightMax = jsonObject.getFloatValue(BRUSH_LINE_RIGHT_MAX);
            bottomMax = jsonObject.getFloatValue(BRUSH_LINE_BOTTOM_MAX);
            topMin = jsonObject.getFloatValue(BRUSH_LINE_TOP_MIN);
            isEraser = jsonObject.getBooleanValue(BRUSH_LINE_IS_ERASER);

            // Each BrushPath is touched only when its key exists, and deSerializePath is handed
            // the whole enclosing object rather than the nested value.
            if (jsonObject.containsKey(BrushLine.BRUSH_LINE_DASH_PATH)) {
                mDashPath.deSerializePath(jsonObject, stage);
            }

            if (jsonObject.containsKey(BrushLine.BRUSH_LINE_LINE_PATH)) {
                mLinePath.deSerializePath(jsonObject, stage);
            }

            if (jsonObject.containsKey(BrushLine.BRUSH_LINE_GLOW_PATH)) {
                mGlowPath.deSerializePath(jsonObject, stage);
            }

            if (jsonObject.containsKey(BrushLine.BRUSH_LINE_STROKE_PATH)) {
                mStrokePath.deSerializePath(jsonObject, stage);
            }

            if (jsonObject.containsKey(BrushLine.BRUSH_LINE_ERASER_PATH)) {
                eraserPath.deSerializePath(jsonObject, stage);
            }
        }
        return null;
    }

    public float getBottomMax() {
        return bottomMax;
    }

    public int getColor() {
        return color;
    }

    public BrushPath getDashPath() {
        return mDashPath;
    }

    public float getDashSpace() {
        return dashSpace;
    }

    public float getDownX() {
        return mDownX;
    }

    public float getDownY() {
        return mDownY;
    }

    /**
     * The declared return type is Path; BrushPath instances are returned, so BrushPath is used
     * as a Path here.
     */
    public Path getEraserPath() {
        return eraserPath;
    }

    public float getEraserSize() {
        return eraserSize;
    }

    public Path getGlowPath() {
        return mGlowPath;
    }

    public int getId() {
        return id;
    }

    public float getLeftMin() {
        return leftMin;
    }

    public Path getLinePath() {
        return mLinePath;
    }

    public int getMagicPosition() {
        return magicPosition;
    }

    public float getMagicScale() {
        return magicScale;
    }

    public Path getPath() {
        return path;
    }

    public float getRightMax() {
        return rightMax;
    }

    public int getShapeType() {
        return shapeType;
    }

    public int getSize() {
        return size;
    }

    public Path getStrokePath() {
        return mStrokePath;
    }

    public String getText() {
        return text;
    }

    public int getTextSize() {
        return textSize;
    }

    public float getTopMin() {
        return topMin;
    }

    public float getUpX() {
        return mUpX;
    }

    public float getUpY() {
        return mUpY;
    }

    public boolean isEraser() {
        return isEraser;
    }

    public void setBottomMax(float bottomMax) {
        this.bottomMax = bottomMax;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * This and the other BrushPath setters replace the object outright; since each path carries
     * its own key, serialize then writes it under the new object's key, while deSerialize still
     * checks for BRUSH_LINE_DASH_PATH.
     */
    public void setDashPath(BrushPath dashPath) {
        mDashPath = dashPath;
    }

    public void setDashSpace(float dashSpace) {
        this.dashSpace = dashSpace;
    }

    public void setDownX(float downX) {
        mDownX = downX;
    }

    public void setDownY(float downY) {
        mDownY = downY;
    }

    public void setEraser(boolean eraser) {
        isEraser = eraser;
    }

    public void setEraserPath(BrushPath eraserPath) {
        this.eraserPath = eraserPath;
    }

    public void setEraserSize(float eraserSize) {
        this.eraserSize = eraserSize;
    }

    public void setGlowPath(BrushPath glowPath) {
        mGlowPath = glowPath;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLeftMin(float leftMin) {
        this.leftMin = leftMin;
    }

    public void setLinePath(BrushPath linePath) {
        mLinePath = linePath;
    }

    public void setMagicPosition(int magicPosition) {
        this.magicPosition = magicPosition;
    }

    public void setMagicScale(float magicScale) {
        this.magicScale = magicScale;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    public void setRightMax(float rightMax) {
        this.rightMax = rightMax;
    }

    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setStrokePath(BrushPath strokePath) {
        mStrokePath = strokePath;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTopMin(float topMin) {
        this.topMin = topMin;
    }

    public void setUpX(float upX) {
        mUpX = upX;
    }

    public void setUpY(float upY) {
        mUpY = upY;
    }

    @Override
    public String toString() {
        // Leaves out the bounds, eraser fields, magic values and eraserPath, so two lines
        // differing only there print the same.
        return "BrushLine{" +
                "points=" + points +
                ", hwPoints=" + hwPoints +
                ", id=" + id +
                ", shapeType=" + shapeType +
                ", path=" + path +
                ", mDownX=" + mDownX +
                ", mDownY=" + mDownY +
                ", mUpX=" + mUpX +
                ", mUpY=" + mUpY +
                ", mDashPath=" + mDashPath +
                ", dashSpace=" + dashSpace +
                ", mLinePath=" + mLinePath +
                ", color=" + color +
                ", size=" + size +
                ", mGlowPath=" + mGlowPath +
                ", mStrokePath=" + mStrokePath +
                ", textSize=" + textSize +
                ", text='" + text + '\'' +
                '}';
    }
}
