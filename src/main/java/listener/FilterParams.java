package listener;

/**
 * The sticker panel as its host sees it: the host hides it when the user moves on.
 */
public interface FilterParams {
    void hidePanel();
}
