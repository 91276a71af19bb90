package app.sticker.listener;

import app.sticker.model.GameEntry;

/**
 * Told which sticker was picked from a sticker list (position is its place in the list), and of
 * the sticker panel's buttons.
 */
public interface StickerClickListener {
    void onStickerSelected(GameEntry sticker, int position);

    /** A tap on a sticker of a panel's grid; the grid's page hands it on as the selection. */
    default void onStickerClick(GameEntry sticker, int position) {
        onStickerSelected(sticker, position);
    }

    /** The sticker panel's add button (a photo of one's own as a sticker). */
    default void onAddClicked() {
    }

    /** The sticker panel's back button. */
    default void onBackClicked() {
    }

    /** The panel that sent the last button press, so the host can hide it. */
    default void setFilterParams(listener.FilterParams panel) {
    }
}
