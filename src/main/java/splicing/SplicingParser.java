/*
 * Turns splicing layout JSON into model objects using fastjson. loadLayouts reads an asset file,
 * takes its Layout array and hands each entry to parseLayout. parseLayout builds a SplicingLayout
 * from the Image, Text and PathShape arrays through parseImage, parseText and one ClipShape per
 * path; parseImage in turn uses parseImageCover and parseImageText for its nested arrays. The
 * parse methods share no state and can be called alone for a single object. Missing keys read
 * through primitive accessors become 0, false or null, while keys read as boxed values throw when
 * absent.
 */
package splicing;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import app.editor.util.SparseList;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import org.apache.commons.io.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SplicingParser {

    /**
     * Id, ParentWidth, ParentHeight and useTemplates are read as boxed values and unboxed, so if
     * any of them is missing this throws NullPointerException, which loadLayouts catches to skip
     * that entry. TopHeight and BottomHeight fall back to 0.
     */
    public static SplicingLayout parseLayout(JSONObject layoutObj) {
        int id = layoutObj.getInteger("Id");
        String icon = layoutObj.getString("Icon");

        JSONArray imageData = layoutObj.getJSONArray("Image");
        JSONArray textData = layoutObj.getJSONArray("Text");
        int width = layoutObj.getInteger("ParentWidth");
        int height = layoutObj.getInteger("ParentHeight");
        boolean isUseClipTemplate = layoutObj.getBoolean("useTemplates");
        String color = layoutObj.getString("BackgroundColor");
        String bagImg = layoutObj.getString("BackgroundImage");
        float topHeight = layoutObj.getFloatValue("TopHeight");
        float bottomHeight = layoutObj.getFloatValue("BottomHeight");

        JSONArray clipTemplateData = layoutObj.getJSONArray("PathShape");
        // Only layouts with a PathShape array are built; without one the method returns null, and
        // loadLayouts leaves such entries out.
        if (clipTemplateData != null) {
            SplicingLayout layout = new SplicingLayout(id);
            layout.setIcon(icon);
            layout.setParentWidth(width);
            layout.setParentHeight(height);
            // nameId is the clip shape count as text; three PathShape entries give "3".
            String nameId = "" + clipTemplateData.size();
            layout.setNameId(nameId);
            layout.setUseTemplates(isUseClipTemplate);
            layout.setBackgroundColor(color);
            layout.setBackgroundImage(bagImg);
            layout.setTopHeight(topHeight);
            layout.setBottomHeight(bottomHeight);

            // Image and Text are read only inside this branch and must be present there, or size()
            // throws. Images, then texts, then clip shapes are registered by their own ids through
            // the same putItem.
            for (int i = 0; i < imageData.size(); i++) {
                SplicingImage imageItem = parseImage(imageData.getJSONObject(i));
                layout.addImage(imageItem);
                layout.putItem(imageItem.getId(), imageItem);
            }

            for (int i = 0; i < textData.size(); i++) {
                CoverText textItem = parseText(textData.getJSONObject(i));
                layout.addText(textItem);
                layout.putItem(textItem.getId(), textItem);
            }

            for (int i = 0; i < clipTemplateData.size(); i++) {
                JSONObject clipItemData = clipTemplateData.getJSONObject(i);
                int clipId = clipItemData.getIntValue("Id");
                String pathData = clipItemData.getString("Path");
                // Each clip shape gets the parent width and height alongside its path string, and
                // the same useTemplates flag as the layout.
                ClipShape clip = new ClipShape(clipId, pathData, width, height);
                clip.setUseTemplate(isUseClipTemplate);
                layout.addClipShape(clip);
                layout.putItem(clipId, clip);
            }

            return layout;
        }

        return null;
    }

    /**
     * Every key here is read with a primitive or string accessor, so a missing number becomes 0, a
     * missing flag false and a missing string null; nothing here throws for an absent scalar key.
     */
    public static SplicingImage parseImage(JSONObject image) {

        int id = image.getIntValue("Id");
        float x = image.getFloatValue("X");
        float y = image.getFloatValue("Y");
        float rotate = image.getFloatValue("Rotate");
        float width = image.getFloatValue("Width");
        float height = image.getFloatValue("Height");
        float paddingLeft = image.getFloatValue("paddingLeft");
        float paddingRight = image.getFloatValue("paddingRight");
        float paddingTop = image.getFloatValue("paddingTop");
        int index = image.getIntValue("index");
        float iconMarginTop = image.getFloatValue("IconMarginTop");
        float iconMarginLeft = image.getFloatValue("IconMarginLeft");
        String topAlign = image.getString("TopAlign");
        String iconTop = image.getString("IconTop");
        boolean showTop = image.getBooleanValue("ShowTop");
        boolean showBorder = image.getBooleanValue("isShowBorder");
        String imageBorderColor = image.getString("ImageBorderColor");
        float imageBorderSize = image.getFloatValue("ImageBorderSize");
        // Read as an int and widened to float by the SplicingImage constructor.
        int imageBorderRoundSize = image.getIntValue("ImageBorderRoundSize");

        JSONArray imageCoverData = image.getJSONArray("ImageCover");
        JSONArray imageTextData = image.getJSONArray("ImageText");

        List<SplicingImageCover> imageCovers = new ArrayList<>();
        List<SplicingImageText> imageTexts = new ArrayList<>();

        // ImageCover and ImageText are optional; when absent the image gets empty lists, never
        // null, which SplicingImage.serialize relies on.
        if (imageCoverData != null) {
            for (int i = 0; i < imageCoverData.size(); i++) {
                SplicingImageCover cover;
                JSONObject coverJson = imageCoverData.getJSONObject(i);

                cover = parseImageCover(coverJson);

                imageCovers.add(cover);
            }
        }

        if (imageTextData != null) {
            for (int i = 0; i < imageTextData.size(); i++) {
                SplicingImageText text;
                JSONObject textJson = imageTextData.getJSONObject(i);

                text = parseImageText(textJson);
                imageTexts.add(text);
            }
        }

        return new SplicingImage(id, x, y, rotate, width, height, paddingLeft, paddingRight,
                paddingTop, index,
                iconMarginTop,
                iconMarginLeft,
                topAlign,
                iconTop,
                showTop,
                showBorder,
                imageBorderColor,
                imageBorderSize,
                imageBorderRoundSize,
                imageCovers,
                imageTexts);
    }

    public static SplicingImageCover parseImageCover(JSONObject json) {
        String icon = json.getString("ImageIcon");
        String align = json.getString("ImageAlign");
        int rotate = json.getIntValue("ImageCoverRotate");
        float marginLeft = json.getFloatValue("MarginLeft");
        float marginRight = json.getFloatValue("MarginRight");
        float marginTop = json.getFloatValue("MarginTop");
        String special = json.getString("Special");

        return new SplicingImageCover(icon, align, rotate, marginLeft, marginRight, marginTop, special);
    }

    /**
     * Reads the keys written by SplicingImageText.serialize; the id comes from imageTextId and the
     * length from ImageTextLong.
     */
    public static SplicingImageText parseImageText(JSONObject json) {
        String content = json.getString("ImageContent");
        String textAlign = json.getString("ImageTextAlign");
        String textColor = json.getString("ImageTextColor");
        float textSize = json.getFloatValue("ImageTextSize");
        boolean isChange = json.getBooleanValue("IsImageChange");
        String textFont = json.getString("ImageTextFont");
        float height = json.getFloatValue("ImageTextHeight");
        int length = json.getIntValue("ImageTextLong");
        float maxWidth = json.getFloatValue("ImageTextMaxWidth");
        float marginLeft = json.getFloatValue("ImageTextMarginLeft");
        float marginTop = json.getFloatValue("ImageTextMarginTop");
        String positionAlign = json.getString("ImageTextPositionAlign");
        int id = json.getIntValue("imageTextId");
        int contentType = json.getIntValue("ImageTextContentType");
        String special = json.getString("ImageTextSpecial");

        // maxWidth is passed before height to match the constructor's parameter order.
        return new SplicingImageText(id, content, textAlign, textColor, textSize, isChange,
                textFont,
                maxWidth,
                height, length, marginLeft, marginTop, positionAlign, contentType, special);
    }

    /**
     * Unlike the image parsers, IsEdit and IsChange use getBoolean and are unboxed, so if either
     * key is missing this throws NullPointerException; Size and MaxWidth are read as whole
     * numbers.
     */
    public static CoverText parseText(JSONObject json) {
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
        int length = json.getIntValue("TextLong");
        String align = json.getString("Align");
        boolean isEdit = json.getBoolean("IsEdit");
        boolean isChange = json.getBoolean("IsChange");
        int maxWidth = json.getIntValue("MaxWidth");

        return new CoverText(id, x, y, rotate, width, height, size, color, textFont, content, contentType, timeType,
                length,
                align,
                isEdit,
                isChange,
                maxWidth
        );
    }

    /**
     * Returns null when the asset manager is unavailable, the file cannot be opened or read, the
     * JSON root is null or it has no Layout array. Otherwise it returns a list keyed by layout id,
     * which may be empty. Entries that fail to parse are logged and skipped, so one bad layout
     * does not lose the rest.
     */
    public static SparseList<SplicingLayout> loadLayouts(Context context, int layoutRes) {
        SparseList<SplicingLayout> layouts = null;
        AssetManager am = context.getAssets();
        if (am != null) {
            // For layoutRes 2 this opens editor_splicing/layout2.json.
            String path = layoutAssetPath(layoutRes);
            try {
                InputStream is = am.open(path);
                String json;
                try {
                    json = IOUtils.toString(is, "UTF-8");
                } catch (NoClassDefFoundError e) {
                    // If commons-io cannot be loaded at runtime, the stream is copied by hand in
                    // 1024-byte chunks and decoded with the platform default charset instead of
                    // explicit UTF-8.
                    ByteArrayOutputStream contents = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    for (int len; (len = is.read(buffer)) != -1; ) {
                        contents.write(buffer, 0, len);
                    }
                    json = contents.toString();
                }

                JSONObject root = JSON.parseObject(json);
                if (root != null) {
                    JSONArray array = root.getJSONArray("Layout");
                    if (array != null) {
                        layouts = new SparseList<>();
                        for (int i = 0, size = array.size(); i < size; i++) {
                            try {
                                SplicingLayout layout = SplicingParser.parseLayout(array.getJSONObject(i));
                                if (layout != null) {
                                    layouts.put(layout.getId(), layout);
                                }
                            } catch (JSONException | NullPointerException e) {
                                // NullPointerException is caught along with JSONException because
                                // parseLayout and parseText unbox required keys.
                                Log.e("SplicingHelper", String.valueOf(e.getMessage()));
                            }
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return layouts;
    }

    private static String layoutAssetPath(int layout) {
        return "editor_splicing/layout" + layout + ".json";
    }

    /**
     * Builds a path under the layouts2 folder from a file name; for foo.json it gives
     * editor_splicing/layouts2/foo.json.
     */
    public static String layouts2AssetPath(String layout) {
        return "editor_splicing/layouts2/" + layout;
    }
}
