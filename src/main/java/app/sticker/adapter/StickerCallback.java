/*
 * Declares the single callback that hands back a picked PlaylistEntry.
 */
package app.sticker.adapter;

import app.sticker.model.PlaylistEntry;

public interface StickerCallback {
    // 选择
    void onItemPicked(PlaylistEntry sticker);
}
