package app.sticker.listener;

import app.sticker.model.GameEntry;

/**
 * Told which sticker was picked from a sticker list; position is its place in the list.
 */
public interface StickerClickListener {
    void onStickerSelected(GameEntry sticker, int position);
}
