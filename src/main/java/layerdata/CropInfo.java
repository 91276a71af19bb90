package layerdata;

/**
 * Where one image sits in a free layout: its cell id, position (X and Y in percent of the canvas),
 * rotation, size, scale and its index among the layout's images.
 */
public class CropInfo {
    private String id;
    private float x;
    private float y;
    private float rotate;
    private float width;
    private float height;
    private float scale = 1f;
    private int index;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getOffsetXPercent() {
        return x;
    }

    public float getOffsetYPercent() {
        return y;
    }

    public float getRotate() {
        return rotate;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
