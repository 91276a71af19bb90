/*
 * Room entity for the CutoutStencil table that carries a product's descriptive strings, dimension
 * and stock integers, status flags and ordering values on top of the Entry columns. Every added
 * field is stored under a column whose name differs from the field name, so SQL against this table
 * must use the annotated column names. Getters and setters are interleaved without grouping, but
 * each field has exactly one of each, and none of them validates or derives values.
 */
package app.sticker.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;

@Entity(tableName = "CutoutStencil")
public class ProductEntry extends Entry {
    /**
     * The fourteen string fields fill cutout-named text columns, for example description in
     * cutoutThumbHigh and sku in cutoutStrokeColor.
     */
    @ColumnInfo(name = "cutoutGroupName")
    private String title;
    @ColumnInfo(name = "cutoutThumbPath")
    private String thumbnail;
    @ColumnInfo(name = "cutoutThumbHigh")
    private String description;
    @ColumnInfo(name = "cutoutBackgroundPath")
    private String imageUrl;
    @ColumnInfo(name = "cutoutThumbLocalPath")
    private String category;
    @ColumnInfo(name = "cutoutBackgroundColor")
    private String brand;
    @ColumnInfo(name = "cutoutBackgroundName")
    private String manufacturer;
    /**
     * size is a String, unlike width, height, depth and weight, which are ints. It maps to
     * cutoutFilterName.
     */
    @ColumnInfo(name = "cutoutFilterName")
    private String size;
    @ColumnInfo(name = "cutoutCoverLocalPath")
    private String color;
    @ColumnInfo(name = "cutoutThumbName")
    private String material;
    @ColumnInfo(name = "cutoutBackgroundLocalPath")
    private String origin;
    @ColumnInfo(name = "cutoutCoverName")
    private String model;
    @ColumnInfo(name = "cutoutCoverPath")
    private String barcode;
    @ColumnInfo(name = "cutoutStrokeColor")
    private String sku;

    /**
     * stock and reorderLevel are separate ints, and no method here compares them or adjusts stock.
     */
    @ColumnInfo(name = "cutoutWidth")
    private int stock;
    @ColumnInfo(name = "cutoutHeight")
    private int reorderLevel;
    @ColumnInfo(name = "cutoutScale")
    private int rating;
    /**
     * The dimension columns do not follow the field names: width is in cutoutY, height in position
     * and weight in cutoutX.
     */
    @ColumnInfo(name = "cutoutY")
    private int width;
    @ColumnInfo(name = "position")
    private int height;
    /**
     * depth maps to cutoutStrokePosition, and none of the dimensions carries a unit or a range
     * check.
     */
    @ColumnInfo(name = "cutoutStrokePosition")
    private int depth;
    @ColumnInfo(name = "cutoutX")
    private int weight;
    /**
     * quantity, stored in cutoutStrokeColorPosition, is independent of stock, so setting one
     * leaves the other as it was.
     */
    @ColumnInfo(name = "cutoutStrokeColorPosition")
    private int quantity;

    /**
     * The six flags are stored separately in needPay, isHot and four cutout-named columns.
     * featured, onSale and discounted can be true or false in any combination.
     */
    @ColumnInfo(name = "needPay")
    private boolean featured;
    @ColumnInfo(name = "isHot")
    private boolean onSale;
    @ColumnInfo(name = "isCutoutTransparent")
    private boolean available;
    @ColumnInfo(name = "isBackgroundColor")
    private boolean discounted;
    @ColumnInfo(name = "isCutoutCenter")
    private boolean taxable;
    /**
     * visible lives in isCutoutShow and starts false, so a newly constructed product reports
     * isVisible() as false until setVisible(true) is called.
     */
    @ColumnInfo(name = "isCutoutShow")
    private boolean visible;

    /**
     * priority and sortOrder are distinct values in cutoutStencilType and cutoutRotate, and the
     * class does not use either to order anything.
     */
    @ColumnInfo(name = "cutoutStencilType")
    private int priority;
    @ColumnInfo(name = "cutoutRotate")
    private int sortOrder;
    /**
     * version and position use the downloadState and progress columns and are explicitly
     * initialised to 0, which matches the Java default.
     */
    @ColumnInfo(name = "downloadState")
    private int version = 0;
    @ColumnInfo(name = "progress")
    private int position = 0;


    /**
     * Only id, key and hash are set. The remaining 32 fields keep their defaults until setters
     * fill them.
     */
    public ProductEntry(long id, String key, String hash) {
        super(id, key, hash);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setTaxable(boolean taxable) {
        this.taxable = taxable;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getColor() {
        return color;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getModel() {
        return model;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getCategory() {
        return category;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getMaterial() {
        return material;
    }

    /**
     * setHeight writes the column named position, so a query ordering by position orders by
     * height.
     */
    public void setHeight(int height) {
        this.height = height;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setOnSale(boolean onSale) {
        this.onSale = onSale;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getBrand() {
        return brand;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public String getTitle() {
        return title;
    }

    public void setReorderLevel(int reorderLevel) {
        this.reorderLevel = reorderLevel;
    }

    /**
     * setVersion only stores the value, and nothing here increments version automatically.
     */
    public void setVersion(int version) {
        this.version = version;
    }

    public void setDiscounted(boolean discounted) {
        this.discounted = discounted;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getWidth() {
        return width;
    }


    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getQuantity() {
        return quantity;
    }

    /**
     * setPosition writes the progress column, while the column named position holds height.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public int getHeight() {
        return height;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getSize() {
        return size;
    }

    public int getRating() {
        return rating;
    }

    public int getDepth() {
        return depth;
    }

    public String getDescription() {
        return description;
    }

    public String getOrigin() {
        return origin;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getImageUrl() {
        return imageUrl;
    }


    public int getWeight() {
        return weight;
    }

    public int getStock() {
        return stock;
    }

    public int getReorderLevel() {
        return reorderLevel;
    }

    public int getVersion() {
        return version;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public int getPosition() {
        return position;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isTaxable() {
        return taxable;
    }

    public boolean isFeatured() {
        return featured;
    }

    public boolean isAvailable() {
        return available;
    }

    public boolean isOnSale() {
        return onSale;
    }

    public boolean isDiscounted() {
        return discounted;
    }

}
