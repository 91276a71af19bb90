package callbacks;

/**
 * The screen hosting a shop panel; told when the panel is closed.
 */
public interface ShopCallback {
    void onClose();
}
