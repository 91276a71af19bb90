/*
 * Translates RecyclerView scroll callbacks into AbsListView.OnScrollListener calls, passing null
 * as the list view, so that list-based listeners can run on a LinearLayoutManager.
 */
package scroll;

import android.widget.AbsListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class ScrollListenerAdapter extends RecyclerView.OnScrollListener {
    private final AbsListView.OnScrollListener listener;
    /**
     * The starting value of -1 ensures the first onScrolled call is forwarded, even for an empty
     * list, where the first position is -1 and the range is 0.
     */
    private int lastFirstItem = -1;
    private int lastRange = -1;
    private int lastTotal = -1;

    public ScrollListenerAdapter(AbsListView.OnScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Any layout manager that is not a LinearLayoutManager makes this cast throw.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        // The range is last minus first, one less than the number of visible items: positions 3 to
        // 7 give 4.
        int range = Math.abs(firstItem - layoutManager.findLastVisibleItemPosition());
        int total = recyclerView.getAdapter().getItemCount();
        if (firstItem != this.lastFirstItem || range != this.lastRange || total != this.lastTotal) {
            this.listener.onScroll(null, firstItem, range, total);
            this.lastFirstItem = firstItem;
            this.lastRange = range;
            this.lastTotal = total;
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // states 0, 1 and 2 are passed through, anything else becomes Integer.MIN_VALUE
        this.listener.onScrollStateChanged(null, newState != 0 ? newState != 1 ? newState != 2 ? Integer.MIN_VALUE : 2 : 1 : 0);
    }
}
