/*
 * Reads the editor layouts for one ratio value from a bundled JSON asset and builds an
 * EditorLayout for each entry, keyed by layout id. loadLayouts reads the file and passes each
 * element of the top-level Layout array to parseLayout. parseLayout builds either a quadrangle
 * layout, from shared lines, points and four-edge shapes, or a path layout, using parsePoint to
 * turn point objects into ControlPoints. Objects are indexed in the layout as they are parsed, and
 * later edges look up their endpoints and parent lines there, so entries must list them in that
 * order.
 */
package editor.layout;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;
import android.view.InflateException;

import app.editor.util.SparseList;
import org.apache.commons.io.IOUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class LayoutLoader {

    private static final String TAG = "LayoutHelper";

    /**
     * Returns null on a missing asset manager, an I/O failure, or JSON without a "Layout" array. A
     * layout entry that throws JSONException or NullPointerException is logged and skipped, but an
     * InflateException from malformed geometry propagates to the caller.
     */
    public static SparseList<EditorLayout> loadLayouts(Context context, int currentRatio) {
        AssetManager assets = context.getAssets();
        if (assets != null) {
            // For ratio 2 the asset path is editor_layouts/layout2.json.
            final String path = assetPath(currentRatio);
            InputStream in = null;
            String json;
            try {
                in = assets.open(path);
                try {
                    json = IOUtils.toString(in, "UTF-8");
                } catch (NoClassDefFoundError e) {
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = in.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, length);
                    }
                    json = outputStream.toString();
                }
                // Malformed JSON in the file as a whole is not caught here, so the fastjson
                // exception leaves this method instead of a null result.
                JSONObject jsonObject = JSON.parseObject(json);
                if (jsonObject != null) {
                    JSONArray jsonArray = jsonObject.getJSONArray("Layout");
                    if (jsonArray != null) {
                        SparseList<EditorLayout> result = new SparseList<>();
                        for (int i = 0, size = jsonArray.size(); i < size; i++) {
                            try {
                                EditorLayout layout = parseLayout(jsonArray.getJSONObject(i));
                                if (layout != null) {
                                    // Entries for which parseLayout returns null, those with
                                    // neither Quadrangle nor PathShape, are left out of the
                                    // result.
                                    result.put(layout.getId(), layout);
                                }
                            } catch (JSONException | NullPointerException exception) {
                                Log.e(TAG, String.valueOf(exception.getMessage()));
                            }
                        }
                        return result;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static EditorLayout parseLayout(JSONObject jsonObject) {
        // getInteger and getBoolean return boxed values, so a missing Id or isRegular fails on
        // unboxing with NullPointerException, which loadLayouts catches before skipping the entry.
        final int id = jsonObject.getInteger("Id");
        final String icon = jsonObject.getString("Icon");
        final boolean regular = jsonObject.getBoolean("isRegular");
        JSONArray jsonArray = jsonObject.getJSONArray("Quadrangle");
        // A Quadrangle array takes precedence; PathShape is read only when Quadrangle is absent,
        // and an entry with neither yields null.
        if (jsonArray != null) {
            EditorLayout<QuadrangleShape> layout = new EditorLayout<>(id, ShapeType.QUADRANGLE);
            layout.setFileName(icon);
            // The folder is the shape count as text, so three quadrangles give "3", which
            // getAssetPath uses as the layouts_3 directory.
            layout.setFolder("" + jsonArray.size());
            layout.setRegular(regular);
            JSONArray lines = jsonObject.getJSONArray("Line");
            // Shared lines are parsed first so that the quadrangle edges below can name them as
            // parents; their endpoints carry coordinates and are indexed here.
            if (lines != null) {
                for (int i = 0; i < lines.size(); i++) {
                    JSONObject lineObj = lines.getJSONObject(i);
                    int lineId = lineObj.getIntValue("Id");
                    JSONArray pointsArray = lineObj.getJSONArray("Point");
                    if (pointsArray != null && pointsArray.size() == 2) {
                        ControlPoint start = parsePoint(pointsArray.getJSONObject(0));
                        layout.putShape(start.getId(), start);
                        ControlPoint end = parsePoint(pointsArray.getJSONObject(1));
                        layout.putShape(end.getId(), end);
                        LayoutLine line = new LayoutLine(lineId, start, end);
                        layout.addLine(line);
                        layout.putShape(lineId, line);
                    } else {
                        // A line without exactly two points aborts the whole loadLayouts call,
                        // because InflateException is not among the exceptions caught per entry.
                        throw new InflateException("Two points connected into line.");
                    }
                }
            }
            // Each quadrangle must list exactly four points and four edges; any other count throws
            // InflateException.
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject shapeObj = jsonArray.getJSONObject(i);
                int shapeId = shapeObj.getIntValue("Id");
                JSONArray points = shapeObj.getJSONArray("Point");
                if (points != null && points.size() == 4) {
                    // Each point is only indexed; unlike EditorLayout.parseShapes, this builds no
                    // vertex array for the quadrangle.
                    for (int j = 0; j < points.size(); j++) {
                        JSONObject pointObj = points.getJSONObject(j);
                        ControlPoint point = parsePoint(pointObj);
                        layout.putShape(point.getId(), point);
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
                                // Endpoints are found by id among points already indexed, so an
                                // edge may use only points from this quadrangle or from earlier
                                // entries.
                                ControlPoint start = layout.getShape(startId, ControlPoint.class);
                                ControlPoint end = layout.getShape(endId, ControlPoint.class);
                                LayoutLine line = new LayoutLine(lineId, start, end);
                                JSONObject relationObj = lineObj.getJSONObject("Relation");
                                if (relationObj != null) {
                                    JSONObject parentObj = relationObj.getJSONObject("Parent");
                                    if (parentObj != null) {
                                        int parentId = parentObj.getIntValue("Id");
                                        line.setRelation(Relation.of(1, parentId));
                                        // The parent line must already be indexed, from the shared
                                        // Line array or an earlier edge, because its child list
                                        // receives this edge's id.
                                        layout.getShape(parentId, LayoutLine.class).addShapeId(lineId);
                                    } else {
                                        JSONObject neighborObj = relationObj.getJSONObject("Neighbor");
                                        if (neighborObj != null) {
                                            Relation relation = Relation.of(2, neighborObj.getIntValue("Id"));
                                            line.setRelation(relation);
                                        }
                                    }
                                }
                                // Slot j fixes the edge's position among the four QuadrangleShape
                                // constructor arguments.
                                lineLoops[j] = line;
                                layout.putShape(lineId, line);
                            } else {
                                throw new InflateException("Two points connected into line.");
                            }
                        }
                        QuadrangleShape quadrangleShape = new QuadrangleShape(shapeId, lineLoops[0], lineLoops[1], lineLoops[2], lineLoops[3]);
                        layout.addShape(quadrangleShape);
                        // The shape is indexed as well as appended, so layout.getShape(id,
                        // QuadrangleShape.class) can find it.
                        layout.putShape(shapeId, quadrangleShape);
                    } else {
                        throw new InflateException("Quadrangle consists of four lines.");
                    }
                } else {
                    throw new InflateException("Four points form a quadrangle.");
                }
            }
            return layout;
        } else {
            jsonArray = jsonObject.getJSONArray("PathShape");
            if (jsonArray != null) {
                EditorLayout<PathShape> layout = new EditorLayout<>(id, ShapeType.PATH);
                layout.setFileName(icon);
                layout.setFolder("" + jsonArray.size());
                layout.setRegular(regular);
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject pathObj = jsonArray.getJSONObject(i);
                    final int shapeId = pathObj.getIntValue("Id");
                    final String pathData = pathObj.getString("Path");
                    PathShape shape = new PathShape(shapeId, pathData);
                    layout.addShape(shape);
                    // Path shapes are indexed too, under PathShape.class.
                    layout.putShape(shapeId, shape);
                }
                return layout;
            }
        }
        return null;
    }

    public static ControlPoint parsePoint(JSONObject jsonObject) {
        // getIntValue and getFloatValue read a missing key as 0, so a point without X or Y lands
        // on that axis's origin.
        final int id = jsonObject.getIntValue("Id");
        final float x = jsonObject.getFloatValue("X");
        final float y = jsonObject.getFloatValue("Y");
        return new ControlPoint(id, x, y);
    }

    private static String assetPath(int ratio) {
        return "editor_layouts/layout" + ratio + ".json";
    }
}
