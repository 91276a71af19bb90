package layerdata;

import com.alibaba.fastjson.JSONObject;

/**
 * Reads a free-layout cell back from the keys ImageLayer writes (Id, X, Y, Rotate, Width, Height,
 * Scale).
 */
public final class LayerFactory {
    private LayerFactory() {
    }

    public static CropInfo fromJson(JSONObject jsonObject) {
        CropInfo crop = new CropInfo();
        crop.setId(jsonObject.getString("Id"));
        crop.setX(jsonObject.getFloatValue("X"));
        crop.setY(jsonObject.getFloatValue("Y"));
        crop.setRotate(jsonObject.getFloatValue("Rotate"));
        crop.setWidth(jsonObject.getFloatValue("Width"));
        crop.setHeight(jsonObject.getFloatValue("Height"));
        crop.setScale(jsonObject.containsKey("Scale") ? jsonObject.getFloatValue("Scale") : 1f);
        return crop;
    }
}
