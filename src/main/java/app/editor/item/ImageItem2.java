package app.editor.item;

import java.util.ArrayList;
import java.util.List;

import app.json.JsonSerializable;
import layerdata.CropInfo;

/**
 * A free-layout template: its preview image and where each photo sits in it.
 */
public class ImageItem2 implements JsonSerializable<Void> {
    private String imagePath;
    private final List<CropInfo> cropInfos = new ArrayList<>();

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public List<CropInfo> getCropInfos() {
        return cropInfos;
    }
}
