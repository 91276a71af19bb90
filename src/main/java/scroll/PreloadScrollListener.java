/*
 * Feeds RecyclerView scroll movement into Glide's ListPreloader by wrapping it in
 * ScrollListenerAdapter, so that items up to maxPreload beyond the visible range are requested
 * early.
 */
package scroll;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.ListPreloader;
import com.bumptech.glide.RequestManager;

public final class PreloadScrollListener<T> extends RecyclerView.OnScrollListener {
    private final ScrollListenerAdapter delegate;

    public PreloadScrollListener(RequestManager requestManager, ListPreloader.PreloadModelProvider<T> modelProvider, ListPreloader.PreloadSizeProvider<T> sizeProvider, int maxPreload) {
        ListPreloader<T> listener = new ListPreloader<>(requestManager, modelProvider, sizeProvider, maxPreload);
        this.delegate = new ScrollListenerAdapter(listener);
    }

    /**
     * Only scroll offsets are forwarded here. Scroll-state changes are not overridden in this
     * class and reach no delegate.
     */
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        this.delegate.onScrolled(recyclerView, dx, dy);
    }
}
