/*
 * Holds one editor layout: the lines and shapes parsed from its JSON entry, plus an id-keyed index
 * of every parsed object kept per runtime class. Parsing fills shapes and lines through addShape
 * and addLine, and indexes objects by id through putShape. Later lookups such as getShape resolve
 * edge endpoints and parent lines through that index, so objects must be put before they are
 * looked up. The type chooses which JSON keys parseShapes reads and which key serialize writes the
 * shapes under.
 */
package editor.layout;

import android.graphics.PointF;
import android.util.JsonWriter;
import android.view.InflateException;

import app.collage.ProcessStage;

import app.editor.util.SparseList;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.json.JsonSerializable;

public class EditorLayout<T extends Shape> implements JsonSerializable<Void> {
    /**
     * Lines from the layout's top-level Line array; edges parsed inside a quadrangle are indexed
     * but not added here, so serialize writes only these.
     */
    private final ArrayList<LayoutLine> lines = new ArrayList<>();

    private final ArrayList<T> shapes = new ArrayList<>();

    /**
     * Maps an exact runtime class to its id-indexed list; only the (id, type) constructor creates
     * it, so getShape, getShapesOf and putShape need a layout built that way.
     */
    private HashMap<Class, SparseList> shapesByClass;

    private boolean regular = true;

    private boolean visible = true;

    private String fileName;

    private String folder;

    private int layoutId;

    private ShapeType type;

    /**
     * Leaves type null, so parseShapes matches neither branch, getShapesKey falls through to
     * "PathShape", and no shape index is created.
     */
    public EditorLayout(int layoutId) {
        this.layoutId = layoutId;
    }

    public EditorLayout(int id, ShapeType type) {
        layoutId = id;
        this.type = type;
        shapesByClass = new HashMap<>();
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public void setRegular(boolean regular) {
        this.regular = regular;
    }

    void addLine(LayoutLine line) {
        lines.add(line);
    }

    void addShape(T shape) {
        shapes.add(shape);
    }

    /**
     * Returns null when no object of exactly this class was put; subclasses are stored under their
     * own class.
     */
    public <V> SparseList<V> getShapesOf(Class<V> clazz) {
        return shapesByClass.get(clazz);
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public String getAssetPath() {
        return "file:///android_asset/editor_layouts/layouts_" + folder + "/" + fileName;
    }

    public int getId() {
        return layoutId;
    }

    /**
     * These are the same array names parseShapes and the loader read, so serialize names the shape
     * array the way the parser expects it.
     */
    public String getShapesKey() {
        return type == ShapeType.QUADRANGLE ? "Quadrangle" : "PathShape";
    }

    public ShapeType getType() {
        return type;
    }

    /**
     * Fills this layout from one JSON layout object according to type and always returns null;
     * malformed geometry throws InflateException.
     */
    public Void parseShapes(JSONObject jsonObject, ProcessStage processStage) {
        if (type == ShapeType.QUADRANGLE) {
            // Shared lines come first so that quadrangle edges can name them as parents; each
            // endpoint and the line itself are indexed by id.
            JSONArray lines = jsonObject.getJSONArray("Line");
            if (lines != null) {
                for (int i = 0, size = lines.size(); i < size; i++) {
                    JSONObject lineObj = lines.getJSONObject(i);
                    int lineId = lineObj.getIntValue("Id");
                    JSONArray pointsArray = lineObj.getJSONArray("Point");
                    if (pointsArray != null && pointsArray.size() == 2) {
                        ControlPoint start = LayoutLoader.parsePoint(pointsArray.getJSONObject(0));
                        putShape(start.getId(), start);
                        ControlPoint end = LayoutLoader.parsePoint(pointsArray.getJSONObject(1));
                        putShape(end.getId(), end);
                        LayoutLine line = new LayoutLine(lineId, start, end);
                        addLine(line);
                        putShape(lineId, line);
                    } else {
                        throw new InflateException("Two points connected into line.");
                    }
                }
            }
            // Each quadrangle needs exactly four points and four edges, otherwise InflateException
            // aborts the whole call.
            JSONArray shapeArray = jsonObject.getJSONArray("Quadrangle");
            for (int i = 0; i < shapeArray.size(); i++) {
                JSONObject shapeObj = shapeArray.getJSONObject(i);
                int shapeId = shapeObj.getIntValue("Id");
                JSONArray points = shapeObj.getJSONArray("Point");
                if (points != null && points.size() == 4) {
                    PointF[] vertices = new PointF[points.size()];
                    for (int j = 0; j < points.size(); j++) {
                        JSONObject pointObj = points.getJSONObject(j);
                        ControlPoint point = LayoutLoader.parsePoint(pointObj);
                        putShape(point.getId(), point);
                        // Vertices come from PointX and PointY, which are separate from the X and
                        // Y that parsePoint reads for the control point.
                        float pointX = pointObj.getFloat("PointX");
                        float pointY = pointObj.getFloat("PointY");
                        vertices[j] = new PointF(pointX, pointY);
                    }
                    JSONArray lineArray = shapeObj.getJSONArray("Line");
                    if (lineArray != null && lineArray.size() == 4) {
                        LayoutLine[] lineLoops = new LayoutLine[4];
                        // Parse edges.
                        for (int j = 0; j < lineArray.size(); j++) {
                            JSONObject lineObj = lineArray.getJSONObject(j);
                            int lineId = lineObj.getIntValue("Id");
                            JSONArray pointsArray = lineObj.getJSONArray("Point");
                            if (pointsArray != null && pointsArray.size() == 2) {
                                JSONObject startPointObj = pointsArray.getJSONObject(0);
                                JSONObject endPointObj = pointsArray.getJSONObject(1);
                                int startId = startPointObj.getIntValue("Id");
                                int endId = endPointObj.getIntValue("Id");
                                // Endpoints are resolved by id among points already indexed, that
                                // is, this quadrangle's four points or points put earlier.
                                ControlPoint start = getShape(startId, ControlPoint.class);
                                ControlPoint end = getShape(endId, ControlPoint.class);
                                LayoutLine line = new LayoutLine(lineId, start, end);
                                JSONObject relationObj = lineObj.getJSONObject("Relation");
                                if (relationObj != null) {
                                    JSONObject parentObj = relationObj.getJSONObject("Parent");
                                    if (parentObj != null) {
                                        int parentId = parentObj.getIntValue("Id");
                                        // Type 1 marks a parent link: the parent line, which must
                                        // already be indexed, records this edge's id in its child
                                        // list.
                                        line.setRelation(Relation.of(1, parentId));
                                        getShape(parentId, LayoutLine.class).addShapeId(lineId);
                                    } else {
                                        JSONObject neighborObj = relationObj.getJSONObject("Neighbor");
                                        if (neighborObj != null) {
                                            // Type 2 marks a neighbor link; unlike a parent, the
                                            // neighbor line itself is not updated.
                                            Relation relation = Relation.of(2, neighborObj.getIntValue("Id"));
                                            line.setRelation(relation);
                                        }
                                    }
                                }
                                // The order of edges in the JSON becomes the argument order of the
                                // QuadrangleShape constructor.
                                lineLoops[j] = line;
                                putShape(lineId, line);
                            } else {
                                throw new InflateException("Two points connected into line.");
                            }
                        }
                        QuadrangleShape quadrangleShape = new QuadrangleShape(shapeId, lineLoops[0], lineLoops[1], lineLoops[2], lineLoops[3]);
                        quadrangleShape.setPoints(vertices);
                        // The quadrangle is appended to shapes only; it is not put into the
                        // per-class index here.
                        addShape((T) quadrangleShape);
                    } else {
                        throw new InflateException("Quadrangle consists of four lines.");
                    }
                } else {
                    throw new InflateException("Four points form a quadrangle.");
                }
            }
        } else if (type == ShapeType.PATH) {
            JSONArray jsonArray = jsonObject.getJSONArray("PathShape");
            if (jsonArray != null) {
                for (int i = 0, size = jsonArray.size(); i < size; i++) {
                    JSONObject pathObj = jsonArray.getJSONObject(i);
                    int shapeId = pathObj.getIntValue("Id");
                    String pathData = pathObj.getString("Path");
                    PathShape shape = new PathShape(shapeId, pathData);
                    addShape((T) shape);
                }
            }
        }
        return null;
    }

    public List<T> getShapes() {
        return shapes;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isRegular() {
        return regular;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Only the list for the exact class given is searched, so asking for a superclass of a stored
     * object finds it only if objects of that exact class were put too.
     */
    public <V> V getShape(int shapeId, Class<V> clazz) {
        final SparseList<V> list = shapesByClass.get(clazz);
        if (list != null) {
            return list.get(shapeId);
        }
        return null;
    }

    // Shapes are indexed by id separately for each runtime class.
    public <V> void putShape(int id, V shape) {
        // Keying by getClass() rather than by the declared type lets a line and a point share an
        // id without clashing.
        Class<?> clazz = shape.getClass();
        SparseList<V> sparseList = shapesByClass.get(clazz);
        if (sparseList == null) {
            sparseList = new SparseList<>();
            shapesByClass.put(clazz, sparseList);
        }
        sparseList.put(id, shape);
    }

    @Override
    public void serialize(JsonWriter writer) throws IOException {
        // Writes a named member, so the writer must already be inside an open object; only Id,
        // lines and shapes are written, not the file name, folder or flags.
        writer.name("Layout");
        writer.beginObject();
        writer.name("Id");
        writer.value(layoutId);
        // Empty collections are left out entirely rather than written as empty arrays.
        if (lines.size() > 0) {
            writer.name("Line");
            writer.beginArray();
            for (LayoutLine line : lines) {
                line.serialize(writer);
            }
            writer.endArray();
        }
        if (shapes.size() > 0) {
            writer.name(getShapesKey());
            writer.beginArray();
            for (T shape : shapes) {
                shape.serialize(writer);
            }
            writer.endArray();
        }
        writer.endObject();
    }
}
