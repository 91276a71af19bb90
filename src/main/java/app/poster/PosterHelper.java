/*
 * Builds poster layouts from JSON asset files. loadLayouts picks the asset by collage id and
 * language, reads it as text, parses it with fastjson and hands each entry of its "Layout" array
 * to parseLayout. parseLayout builds a PosterLayout and fills it through parseImage, parseText and
 * inline path-shape parsing. Each item is stored twice: in its typed list and in the layout's id
 * lookup. Entries that fail to parse are logged and skipped, so one bad layout does not discard
 * the rest.
 */
package app.poster;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import app.editor.util.SparseList;
import org.apache.commons.io.IOUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PosterHelper {
    /**
     * getIntValue and getFloatValue yield 0 for absent keys, so a missing field gives a zero
     * coordinate or size rather than an error.
     */
    public static PosterImage parseImage(JSONObject json) {
        int id = json.getIntValue("Id");
        float x = json.getFloatValue("X");
        float y = json.getFloatValue("Y");
        float rotate = json.getFloatValue("Rotate");
        float width = json.getFloatValue("Width");
        float height = json.getFloatValue("Height");
        return new PosterImage(id, x, y, rotate, width, height);
    }

    /**
     * Id, ParentWidth and ParentHeight are read with getInteger, which returns a boxed value, so a
     * missing key throws NullPointerException on unboxing; loadLayouts catches that and skips the
     * entry. A layout with no Image array returns null, but a present Image array with no Text
     * array throws at texts.size().
     */
    public static PosterLayout parseLayout(JSONObject json) {
        int id = json.getInteger("Id");
        String icon = json.getString("Icon");
        JSONArray images = json.getJSONArray("Image");
        JSONArray texts = json.getJSONArray("Text");
        int width = json.getInteger("ParentWidth");
        int height = json.getInteger("ParentHeight");
        JSONArray pathShapes = json.getJSONArray("PathShape");
        if (images != null) {
            PosterLayout layout = new PosterLayout(id);
            layout.setFileName(icon);
            layout.setWidth(width);
            layout.setHeight(height);
            // The folder is the image count as text, so a layout with 3 images resolves its icon
            // under "layouts3" in getAssetUrl.
            layout.setFolder("" + images.size());
            for (int i = 0; i < images.size(); i++) {
                PosterImage image = parseImage(images.getJSONObject(i));
                layout.addImage(image);
                // Registering by id as well as in the list lets callers look an item up by its id.
                layout.putItem(image.getId(), image);
            }
            for (int i = 0; i < texts.size(); i++) {
                PosterTextSticker text = parseText(texts.getJSONObject(i));
                layout.addText(text);
                layout.putItem(text.getId(), text);
            }
            // Path shapes are optional, unlike Text.
            if (pathShapes != null) {
                for (int i = 0; i < pathShapes.size(); i++) {
                    JSONObject jo = pathShapes.getJSONObject(i);
                    int pathId = jo.getIntValue("Id");
                    String path = jo.getString("Path");
                    // Each path sticker receives the layout's parent width and height, not a size
                    // of its own.
                    PathSticker pathSticker = new PathSticker(pathId, path, width, height);
                    layout.addPathShape(pathSticker);
                    layout.putItem(pathId, pathSticker);
                }
            }
            return layout;
        }
        return null;
    }

    /**
     * For example, collage 4 maps to "editor_poster/layout4_cn.json" when Chinese and
     * "editor_poster/layout4.json" otherwise.
     */
    private static String layoutAssetPath(int collageId, boolean isChinese) {
        if (isChinese)
            return "editor_poster/layout" + collageId + "_cn.json";
        return "editor_poster/layout" + collageId + ".json";
    }

    /**
     * IsEdit and IsChange go through getBoolean, which returns a boxed value, so leaving either
     * out throws NullPointerException on unboxing; the other fields default to 0 or null.
     */
    public static PosterTextSticker parseText(JSONObject json) {
        int id = json.getIntValue("Id");
        float x = json.getFloatValue("X");
        float y = json.getFloatValue("Y");
        float rotate = json.getFloatValue("Rotate");
        float width = json.getFloatValue("Width");
        float height = json.getFloatValue("Height");
        String color = json.getString("Color");
        int size = json.getIntValue("Size");
        String textFont = json.getString("TextFont");
        String content = json.getString("Content");
        int contentType = json.getIntValue("ContentType");
        String timeType = json.getString("TimeType");
        int textLong = json.getIntValue("TextLong");
        String align = json.getString("Align");
        boolean isEdit = json.getBoolean("IsEdit");
        boolean isChange = json.getBoolean("IsChange");
        int maxWidth = json.getIntValue("MaxWidth");
        return new PosterTextSticker(id, x, y, rotate, width, height, size, color, textFont, content, contentType, timeType,
                textLong, align, isEdit, isChange, maxWidth);
    }

    @SuppressWarnings("CharsetObjectCanBeUsed")
    public static SparseList<PosterLayout> loadLayouts(Context context, int collageId, boolean isChinese) {
        AssetManager assets = context.getAssets();
         if (assets != null) {
            String assetPath = layoutAssetPath(collageId, isChinese);
            try {
                InputStream inputStream = assets.open(assetPath);
                String jsonString;
                try {
                    jsonString = IOUtils.toString(inputStream, "UTF-8");
                } catch (NoClassDefFoundError error) {
                    // Helper library missing at runtime: read the stream by hand
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    // The fallback copies the stream in 1024-byte chunks until read returns -1.
                    byte[] buf = new byte[1024];
                    int n;
                    while ((n = inputStream.read(buf)) != -1) {
                        outputStream.write(buf, 0, n);
                    }
                    jsonString = outputStream.toString();
                }
                JSONObject json = JSON.parseObject(jsonString);
                                if (json != null) {
                    JSONArray layoutList = json.getJSONArray("Layout");
                    if (layoutList != null) {
                        SparseList<PosterLayout> map = new SparseList<>();
                        int nLayout = layoutList.size();
                        for (int i = 0; i < nLayout; i++) {
                            // The catch sits inside the loop, so a malformed entry only drops that
                            // one layout.
                            try {
                                PosterLayout layout = parseLayout(layoutList.getJSONObject(i));
                                if (layout != null) {
                                    map.put(layout.getId(), layout);
                                }
                            } catch (JSONException | NullPointerException e) {
                                // String.valueOf guards against exceptions whose message is null.
                                Log.e("PosterHelper", String.valueOf(e.getMessage()));
                            }
                        }
                        return map;
                    }
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }
}
