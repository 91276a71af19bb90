/*
 * Turns vector XML read from an XmlPullParser into a tree of SystemItem, PathGroup, FrameItem and
 * ClipPath objects, then draws that tree as an Android Drawable. inflateFromXml is the only way to
 * get an instance. It runs parseVectorXml, attaches the root, then sets bounds sized from the
 * root's declared width and height. Each bounds change with non-zero size builds a matrix that
 * centers and fits the viewport into the bounds, hands it to the root and updates the root's
 * scale. draw then delegates painting to the root, shifting it to the bounds' top-left corner when
 * that is not the origin.
 */
package vectordrawable;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import java.io.IOException;
import java.util.Stack;

import model.ClipPath;
import model.FilterCategoryAdapter;
import model.FrameItem;
import model.GradientStop;
import model.PathGroup;
import model.StickerItem;
import model.SystemItem;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import util.AttributeUtils;

public class VectorDrawableParser extends Drawable {
    private boolean autoMirrored;
    /**
     * Bounds origin and size copied from the last bounds with non-zero width and height; width and
     * height stay -1 until then.
     */
    private int boundsHeight;
    private int boundsLeft;
    private int boundsTop;
    private int boundsWidth;
    /**
     * Smaller of the bounds-to-declared-size ratios computed by updateRootScale, also pushed to
     * the root.
     */
    private float currentScale;
    /**
     * Viewport fit factor used in the matrix built by computeMatrix.
     */
    private float initialScale;
    /**
     * Stays null until onBoundsChange sees non-zero bounds; draw treats null as the signal to set
     * default bounds.
     */
    private Matrix matrix;
    /**
     * Passed to the root's draw together with offsetY, scaleX and scaleY; only the constructor
     * assigns these four, so they remain 0, 0, 1 and 1.
     */
    private float offsetX;
    private float offsetY;
    private SystemItem rootGroup;
    private int saveCount;
    private float scaleX;
    private float scaleY;

    /**
     * Private, so instances come only from inflateFromXml, which attaches the root before any
     * bounds are set.
     */
    private VectorDrawableParser() {

        super();
        this.autoMirrored = true;
        this.boundsWidth = -1;
        this.boundsHeight = -1;
        this.offsetX = 0f;
        this.offsetY = 0f;
        this.boundsLeft = 0;
        this.boundsTop = 0;
        this.scaleX = 1f;
        this.scaleY = 1f;
    }

    @Override
    public void draw(Canvas canvas) {

        // Without a parsed root there is nothing to draw, and the root calls below are never
        // reached with a null root.
        if(this.rootGroup == null) {

            return;
        }

        // No matrix yet means no non-zero bounds were ever applied, so bounds are set from the
        // root's declared size. Drawable.setBounds calls onBoundsChange when the rectangle
        // differs, which builds the matrix before the root is drawn. If that size converts to zero
        // in either direction, onBoundsChange ignores it, the matrix stays null and this step runs
        // again on every draw.
        if(this.matrix == null) {

            this.setBounds(0, 0, AttributeUtils.toDrawSize(((int)this.rootGroup.getWidth())), AttributeUtils.toDrawSize(((int)this.rootGroup.getHeight())));
        }

        this.setAlpha(AttributeUtils.alphaToInt(this.rootGroup.getAlpha()));

        // The matrix from computeMatrix uses only the bounds' width and height, so it maps into a
        // rectangle at the origin; when the bounds start elsewhere, the canvas is translated by
        // their left and top first.
        if(boundsLeft == 0 && boundsTop == 0) {

            this.rootGroup.draw(canvas, this.offsetX, this.offsetY, this.scaleX, this.scaleY);
        }
        else {

            // Keeping the save level lets restoreToCount undo exactly this translation, leaving
            // the caller's canvas state as it was.
            this.saveCount = canvas.save();
            canvas.translate(((float)this.boundsLeft), ((float)this.boundsTop));

            this.rootGroup.draw(canvas, this.offsetX, this.offsetY, this.scaleX, this.scaleY);
            canvas.restoreToCount(this.saveCount);
        }
    }

    @Override
    public int getOpacity() {

        // PixelFormat.TRANSLUCENT
        return -3;
    }

    @Override
    public void inflate(Resources resources, XmlPullParser parser, AttributeSet attrs) throws IOException, XmlPullParserException {

        // Both inflate overloads end in Drawable.inflate and parse nothing themselves; this class
        // gets its tree only from inflateFromXml.
        this.inflate(resources, parser, attrs, null);
    }

    @Override
    public void inflate(Resources resources, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme) throws IOException, XmlPullParserException {

        super.inflate(resources, parser, attrs, theme);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {

        super.onBoundsChange(bounds);
        // Bounds with zero width or zero height are ignored, leaving the previous size, matrix and
        // scale in place.
        if(bounds.width() != 0) {

            if(bounds.height() != 0) {
                this.boundsLeft = bounds.left;
                this.boundsTop = bounds.top;
                this.boundsWidth = bounds.width();
                this.boundsHeight = bounds.height();
                // Order matters: computeMatrix creates the matrix that applyMatrix hands to the
                // root, and computeMatrix and updateRootScale both read the size stored just
                // above. rootGroup must already be set, which inflateFromXml ensures.
                this.computeMatrix();
                this.applyMatrix();
                this.updateRootScale();
            }
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    private void applyMatrix() {

        // Gives the root the matrix most recently built by computeMatrix.
        this.rootGroup.setMatrix(this.matrix);
    }

    private void setRootGroup(SystemItem root) {

        this.rootGroup = root;
    }

    // Centers the viewport in the bounds and scales it to fit.
    private void computeMatrix() {

        this.matrix = new Matrix();
        // The translation moves the viewport's center onto the bounds' center. boundsWidth / 2 is
        // integer division, so an odd width of 201 gives 100, not 100.5.
        this.matrix.postTranslate(this.boundsWidth / 2 - this.rootGroup.getViewportWidth() / 2f, this.boundsHeight / 2 - this.rootGroup.getViewportHeight() / 2f);
        // Taking the smaller ratio keeps the whole viewport visible. Example: bounds 200x100 and
        // viewport 24x24 give a shift of (88, 38) and a scale of min(8.33, 4.17) = 4.17. A
        // viewport size of 0 makes that axis's ratio infinite, so min takes the other axis; if
        // both are 0 the scale is infinite.
        this.initialScale = Math.min(((float)this.boundsWidth) / this.rootGroup.getViewportWidth(), ((float)this.boundsHeight) / this.rootGroup.getViewportHeight());
        // Scaling about the bounds' center keeps the already centered viewport center in place. In
        // the example the viewport point (12, 12) maps to (100, 50) and stays there.
        this.matrix.postScale(this.initialScale, this.initialScale, this.boundsWidth / 2, this.boundsHeight / 2);
    }

    /**
     * Walks the pull-parser events from the parser's current event up to END_DOCUMENT and builds
     * the whole tree in one pass. Start tags create objects and read their attributes. End tags
     * attach finished paths, clip paths and groups to the innermost open group, or to root when no
     * group is open. pathFlag is passed to buildPath; usePreparedPath makes paths call preparePath
     * instead.
     */
    private static SystemItem parseVectorXml(XmlPullParser parser, boolean pathFlag, boolean usePreparedPath) {
        SystemItem root = new SystemItem();
        FrameItem path = new FrameItem();
        new PathGroup();
        ClipPath clipPath = new ClipPath();
        // Open group elements, innermost on top; a group is attached to its parent only when its
        // end tag pops it.
        Stack<PathGroup> groups = new Stack<>();
        try {
            // Gradient being read: a gradient start tag creates it, item tags fill it, and the
            // gradient end tag hands it to the current path and clears it.
            FilterCategoryAdapter linearGradient = null;
            StickerItem radialGradient = null;
            int eventType = parser.getEventType();
            // 1 = END_DOCUMENT, 2 = START_TAG, 3 = END_TAG
            while(eventType != 1) {
                // getName can be null for non-tag events, but it is only compared inside the
                // START_TAG and END_TAG branches.
                String name = parser.getName();
                if(eventType == 2) {
                    if(name.equals("vector")) {
                        // Values are found by exact comparison with getAttributeName. Missing
                        // attributes fall back to fixed defaults: viewport size and size 0, alpha
                        // 1, name null.
                        int index = findAttributeIndex(parser, "viewportWidth");
                        root.setViewportWidth(index != -1 ? Float.parseFloat(parser.getAttributeValue(index)) : 0f);
                        index = findAttributeIndex(parser, "viewportHeight");
                        root.setViewportHeight(index != -1 ? Float.parseFloat(parser.getAttributeValue(index)) : 0f);
                        index = findAttributeIndex(parser, "alpha");
                        root.setAlpha(index != -1 ? Float.parseFloat(parser.getAttributeValue(index)) : 1f);
                        index = findAttributeIndex(parser, "name");
                        root.setName(index != -1 ? parser.getAttributeValue(index) : null);
                        index = findAttributeIndex(parser, "width");
                        root.setWidth(index != -1 ? AttributeUtils.parseDimension(parser.getAttributeValue(index)) : 0f);
                        index = findAttributeIndex(parser, "height");
                        root.setHeight(index != -1 ? AttributeUtils.parseDimension(parser.getAttributeValue(index)) : 0f);
                    }
                    else if(name.equals("path")) {
                        // Each path start tag replaces path, so this path's end tag refers to this
                        // object. Any gradient that closes before the next path start also refers
                        // to it.
                        path = new FrameItem();
                        int index = findAttributeIndex(parser, "name");
                        path.setName(index != -1 ? parser.getAttributeValue(index) : null);
                        // Defaults when absent: alphas and trimPathEnd 1, colors 0, miter limit 4,
                        // stroke width and the other trims 0; fill type, cap and join come from
                        // VectorDefaults.
                        index = findAttributeIndex(parser, "fillAlpha");
                        path.setFillAlpha(index != -1 ? Float.parseFloat(parser.getAttributeValue(index)) : 1f);
                        index = findAttributeIndex(parser, "fillColor");
                        path.setFillColor(index != -1 ? AttributeUtils.parseColor(parser.getAttributeValue(index)) : 0);
                        index = findAttributeIndex(parser, "fillType");
                        path.setFillType(index != -1 ? AttributeUtils.parseFillType(parser.getAttributeValue(index)) : VectorDefaults.FILL_TYPE);
                        index = findAttributeIndex(parser, "pathData");
                        path.setPathData(index != -1 ? parser.getAttributeValue(index) : null);
                        index = findAttributeIndex(parser, "strokeAlpha");
                        path.setStrokeAlpha(index != -1 ? Float.parseFloat(parser.getAttributeValue(index)) : 1f);
                        index = findAttributeIndex(parser, "strokeColor");
                        path.setStrokeColor(index != -1 ? AttributeUtils.parseColor(parser.getAttributeValue(index)) : 0);
                        index = findAttributeIndex(parser, "strokeLineCap");
                        path.setStrokeLineCap(index != -1 ? AttributeUtils.parseLineCap(parser.getAttributeValue(index)) : VectorDefaults.LINE_CAP);
                        index = findAttributeIndex(parser, "strokeLineJoin");
                        path.setStrokeLineJoin(index != -1 ? AttributeUtils.parseLineJoin(parser.getAttributeValue(index)) : VectorDefaults.LINE_JOIN);
                        index = findAttributeIndex(parser, "strokeMiterLimit");
                        path.setStrokeMiterLimit(index != -1 ? Float.parseFloat(parser.getAttributeValue(index)) : 4f);
                        index = findAttributeIndex(parser, "strokeWidth");
                        path.setStrokeWidth(index != -1 ? Float.parseFloat(parser.getAttributeValue(index)) : 0f);
                        index = findAttributeIndex(parser, "trimPathEnd");
                        path.setTrimPathEnd(index != -1 ? Float.parseFloat(parser.getAttributeValue(index)) : 1f);
                        index = findAttributeIndex(parser, "trimPathOffset");
                        path.setTrimPathOffset(index != -1 ? Float.parseFloat(parser.getAttributeValue(index)) : 0f);
                        index = findAttributeIndex(parser, "trimPathStart");
                        path.setTrimPathStart(index != -1 ? Float.parseFloat(parser.getAttributeValue(index)) : 0f);
                        // The path is built only after every attribute, including pathData, has
                        // been stored on it.
                        if(usePreparedPath) {
                            path.preparePath();
                        }
                        else {

                            path.buildPath(pathFlag);
                        }
                    }
                    else if(name.equals("group")) {
                        // Missing transform attributes default to identity values: pivot, rotation
                        // and translation 0, scale 1.
                        PathGroup group = new PathGroup();
                        int index = findAttributeIndex(parser, "name");
                        group.setName(index != -1 ? parser.getAttributeValue(index) : null);
                        index = findAttributeIndex(parser, "pivotX");
                        group.setPivotX(index != -1 ? Float.parseFloat(parser.getAttributeValue(index)) : 0f);
                        index = findAttributeIndex(parser, "pivotY");
                        group.setPivotY(index != -1 ? Float.parseFloat(parser.getAttributeValue(index)) : 0f);
                        index = findAttributeIndex(parser, "rotation");
                        group.setRotation(index != -1 ? Float.parseFloat(parser.getAttributeValue(index)) : 0f);
                        index = findAttributeIndex(parser, "scaleX");
                        group.setScaleX(index != -1 ? Float.parseFloat(parser.getAttributeValue(index)) : 1f);
                        index = findAttributeIndex(parser, "scaleY");
                        group.setScaleY(index != -1 ? Float.parseFloat(parser.getAttributeValue(index)) : 1f);
                        index = findAttributeIndex(parser, "translateX");
                        group.setTranslateX(index != -1 ? Float.parseFloat(parser.getAttributeValue(index)) : 0f);
                        index = findAttributeIndex(parser, "translateY");
                        group.setTranslateY(index != -1 ? Float.parseFloat(parser.getAttributeValue(index)) : 0f);

                        // Pushed so that paths, clip paths and groups ending before this group's
                        // end tag attach to it.
                        groups.push(group);
                    }
                    else {

                        if(name.equals("clip-path")) {

                            // A clip path reads only name and pathData and builds its geometry at
                            // once with buildPath(pathFlag); usePreparedPath does not apply to it.
                            clipPath = new ClipPath();
                            int index = findAttributeIndex(parser, "name");
                            clipPath.setName(index != -1 ? parser.getAttributeValue(index) : null);
                            index = findAttributeIndex(parser, "pathData");
                            clipPath.setPathData(index != -1 ? parser.getAttributeValue(index) : null);
                            clipPath.buildPath(pathFlag);
                        }
                        else {

                            if(name.equals("gradient")) {

                                int index = findAttributeIndex(parser, "type");
                                String type = index != -1 ? parser.getAttributeValue(index) : null;

                                // A missing type or a value other than linear or radial starts no
                                // gradient. Stops that follow then go to whichever gradient is
                                // still pending, or are dropped if none is.
                                if(type != null) {
                                    if(type.equals("linear")) {

                                        linearGradient = new FilterCategoryAdapter();
                                        index = findAttributeIndex(parser, "startX");
                                        linearGradient.setStartX(index != -1 ? Float.parseFloat(parser.getAttributeValue(index)) : 0f);
                                        index = findAttributeIndex(parser, "startY");
                                        linearGradient.setStartY(index != -1 ? Float.parseFloat(parser.getAttributeValue(index)) : 0f);
                                        index = findAttributeIndex(parser, "endX");
                                        linearGradient.setEndX(index != -1 ? Float.parseFloat(parser.getAttributeValue(index)) : 0f);
                                        index = findAttributeIndex(parser, "endY");
                                        linearGradient.setEndY(index != -1 ? Float.parseFloat(parser.getAttributeValue(index)) : 0f);
                                    }
                                    else if(type.equals("radial")) {

                                        radialGradient = new StickerItem();
                                        index = findAttributeIndex(parser, "centerX");
                                        radialGradient.setCenterX(index != -1 ? Float.parseFloat(parser.getAttributeValue(index)) : 0f);
                                        index = findAttributeIndex(parser, "centerY");
                                        radialGradient.setCenterY(index != -1 ? Float.parseFloat(parser.getAttributeValue(index)) : 0f);
                                        index = findAttributeIndex(parser, "gradientRadius");
                                        radialGradient.setRadius(index != -1 ? Float.parseFloat(parser.getAttributeValue(index)) : 0f);
                                    }
                                }
                            }
                            else if(name.equals("item")) {

                                GradientStop stop = new GradientStop();
                                int index = findAttributeIndex(parser, "color");
                                // Stop colors use Color.parseColor, not AttributeUtils.parseColor.
                                // Color.parseColor throws IllegalArgumentException for an unknown
                                // format, and Float.parseFloat throws NumberFormatException; the
                                // catch below covers neither, so both reach the caller.
                                stop.setColor(index != -1 ? Color.parseColor(parser.getAttributeValue(index)) : 0);
                                index = findAttributeIndex(parser, "offset");
                                stop.setOffset(index != -1 ? Float.parseFloat(parser.getAttributeValue(index)) : 0f);
                                // With both a linear and a radial gradient pending, the linear one
                                // takes the stop.
                                if(linearGradient != null) {

                                    linearGradient.addStop(stop);
                                }
                                else if(radialGradient != null) {

                                    radialGradient.addStop(stop);
                                }
                            }
                        }
                    }
                }
                else if(eventType == 3) {
                    if(name.equals("path")) {

                        // A path closed outside any group belongs to root, otherwise to the
                        // innermost open group. Either way its geometry is also appended to root's
                        // full path, which so collects paths from every depth.
                        if(groups.size() == 0) {
                            root.addPath(path);
                            root.addElement(path);
                        }
                        else {
                            groups.peek().addPath(path);
                            groups.peek().addElement(path);
                        }

                        root.getFullPath().addPath(path.getPath());
                    }
                    else if(name.equals("clip-path")) {
                        if(groups.size() == 0) {
                            root.addClipPath(clipPath);
                            root.addElement(clipPath);
                        }
                        else {
                            groups.peek().addClipPath(clipPath);
                            groups.peek().addElement(clipPath);
                        }
                    }
                    else if(name.equals("group")) {
                        // Popping first makes the new top, if any, the parent; an empty stack
                        // means the group was top-level and gets a null parent. Groups are
                        // attached at their end tags, so each parent lists its children in end-tag
                        // order. An unmatched group end tag makes pop throw EmptyStackException,
                        // which is not caught.
                        PathGroup group = groups.pop();
                        if(groups.size() == 0) {
                            group.setParent(null);
                            root.addGroup(group);
                            root.addElement(group);
                        }
                        else {
                            group.setParent(groups.peek());
                            groups.peek().addGroup(group);
                            groups.peek().addElement(group);
                        }
                    }
                    else if(name.equals("vector")) {
                        // Runs at the vector end tag, after all of its children have been
                        // attached.
                        root.finishParsing();
                    }
                    else if(name.equals("gradient")) {
                        // The finished gradient goes to path, the FrameItem from the latest path
                        // start tag. It is then cleared so later stops do not join it; a linear
                        // gradient is checked first.
                        if(linearGradient != null) {
                            path.setLinearGradient(linearGradient);
                            linearGradient = null;
                        }
                        else if(radialGradient != null) {
                            path.setRadialGradient(radialGradient);
                            radialGradient = null;
                        }
                    }
                }

                // Advances over every event type; text and other events match no branch and are
                // skipped.
                eventType = parser.next();
            }

            return root;
        }
        catch(XmlPullParserException | IOException e) {
            // Parse and I/O errors are printed, and the root built so far is returned, so callers
            // can receive a partial tree.
            e.printStackTrace();
        }

        return root;
    }

    /**
     * Parses with pathFlag false and returns a drawable sized from the root's declared width and
     * height.
     */
    public static Drawable inflateFromXml(XmlPullParser parser, boolean usePreparedPath) {

        SystemItem root = VectorDrawableParser.parseVectorXml(parser, false, usePreparedPath);
        VectorDrawableParser drawable = new VectorDrawableParser();

        // The root must be attached before setBounds, because a bounds change runs onBoundsChange,
        // which reads rootGroup.
        drawable.setRootGroup(root);
        // Each declared size is truncated to int, converted by toPixelSize, multiplied by 0.75 and
        // truncated again; a converted size of 96 gives 72. A 0 by 0 result equals Drawable's
        // initial empty bounds, so no bounds change fires and draw sets default bounds later.
        drawable.setBounds(0, 0, ((int)(((float)AttributeUtils.toPixelSize(((int)root.getWidth()))) * 0.75f)), ((int)(((float)AttributeUtils.toPixelSize(((int)root.getHeight()))) * 0.75f)));
        return drawable;
    }

    /**
     * Linear scan returning the index of the first attribute whose name equals attributeName, or
     * -1 when none does; each lookup rescans the current tag's attributes.
     */
    private static int findAttributeIndex(XmlPullParser parser, String attributeName) {
        int i;
        for(i = 0; i < parser.getAttributeCount(); ++i) {

            if(parser.getAttributeName(i).equals(attributeName)) {
                return i;
            }
        }

        return -1;
    }

    private void updateRootScale() {
        // Fits the root's declared width and height, not its viewport, into the bounds using the
        // smaller ratio: a 24x24 root in 72x48 bounds gets min(3, 2) = 2.
        this.currentScale = Math.min(((float)this.boundsWidth) / this.rootGroup.getWidth(), ((float)this.boundsHeight) / this.rootGroup.getHeight());
        this.rootGroup.setScale(this.currentScale);
    }
}
