/*
 * Base for layers placed in a StickerView, keeping the context, the host view and a selected flag;
 * recycle() calls notifyChanged on the host when one was given. The int passed to setVisibility is
 * what getZIndex returns, while isVisible reports the selected flag, not that int.
 */
package app.layer;

import android.content.Context;

import app.collage.Layer;
import app.collage.StickerView;
import app.crop.StickerLayer;
import app.pipeline.PipelineRequest;

public abstract class BaseFreeLayer<T extends StickerLayer,Req> implements Layer<PipelineRequest, Req> {
    private int state = 0;
    private final Context context;
    protected final StickerView host;
    private boolean selected = false;
    public BaseFreeLayer(Context context, StickerView container) {
        this.context = context;
        this.host = container;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final Context getContext() {
        return context;
    }

    @Override
    public void recycle() {
        if (host != null) {
            host.notifyChanged();
        }
    }

    @Override
    public void setVisibility(int state) {
        this.state = state;
    }

    @Override
    public int getZIndex() {
        return state;
    }

    @Override
    public final boolean isVisible() {
        return selected;
    }

    @Override
    public final int getType() {
        // Fixed for every subclass, since getType is final.
        return 3;
    }
}
