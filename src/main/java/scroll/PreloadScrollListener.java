package scroll;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.g_2;
import com.bumptech.glide.n_2;

/**
 * Feeds RecyclerView scroll events into a Glide preload listener through the AbsListView adapter.
 */
public final class PreloadScrollListener<T> extends RecyclerView.OnScrollListener {
    private final ScrollListenerAdapter delegate;

    /**
     * maxPreload, the size provider and the model provider go to the preload listener unchanged.
     */
    public PreloadScrollListener(n_2 requestManager, g_2.a_2<T> sizeProvider, g_2.b_2<T> modelProvider, int maxPreload) {
        g_2<T> listener = new g_2<>(requestManager, sizeProvider, modelProvider, maxPreload);
        this.delegate = new ScrollListenerAdapter(listener);
    }

    /**
     * Only scroll offsets are forwarded; scroll state changes keep the base class behaviour.
     */
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        this.delegate.onScrolled(recyclerView, dx, dy);
    }
}
