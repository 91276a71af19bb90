/*
 * An edit-history entry: a UriBitmap paired with the PipelineRequest that produced it, plus
 * locked, in-history and selected flags. Locking turns recycle into a no-op, which is how items
 * inserted into an EditHistory keep their bitmap. reset lets the item pool reuse an instance for a
 * new request and uri.
 */
package app.history;

import android.net.Uri;

import app.pipeline.PipelineRequest;

public class HistoryItem extends UriBitmap {
    private boolean locked;
    private boolean inHistory = false;
    private PipelineRequest editor;

    private boolean selected = false;

    /**
     * 256 bins for each of three channels, 768 ints in all.
     */
    private int[] histogram = new int[256 * 3];


    HistoryItem(PipelineRequest editor, Uri uri) {
        super(uri);
        this.editor = editor;
    }

    @Override
    public void recycle() {
        if(!locked)
            super.recycle();
    }

    /**
     * Clears recycled and locked so a reused item can be recycled again. inHistory, selected and
     * the bitmap are left unchanged; clear() is what drops the bitmap.
     */
    final void reset(PipelineRequest editor, Uri uri) {
        setUri(uri);
        this.editor = editor;
        this.recycled = false;
        this.locked = false;
    }

    /** Lets go of the held bitmap and the selection, so the item can take a fresh original. */
    public void clear() {
        setBitmap(null);
        selected = false;
    }

    public PipelineRequest getEditor() {
        return editor;
    }

    boolean isInHistory() {
        return inHistory;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isLocked() {
        return locked;
    }

    void setInHistory(boolean inHistory) {
        this.inHistory = inHistory;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
