/*
 * Tests the focus panel against an ItemListCallback stub set as the host's drawPanel. The stub
 * logs tab changes and inserts in call order and keeps the last added item. Clicking the gradient
 * tab, leaving the blur slider at 80 and ending the drag must log "tab 2" then "brush 3", and must
 * add a BLUR item at intensity 0.8.
 */
package com.fenvaro.lib.photos.editor.view;

import static org.junit.Assert.assertEquals;

import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.editor.crop.BrushStroke;
import app.editor.listener.ItemListCallback;
import app.editor.view.IdRes;
import app.history.HistoryManager2;
import app.imageprocess.ImageProcess.FilterType;
import filter.params.AdvancedFilterItem;

@RunWith(RobolectricTestRunner.class)
public class CategoryFocusFragmentTest {
    /**
     * Ordered log of onItemChanged and insertAt calls, so the assertion checks both which calls
     * happened and their order.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Item from the last onItemAdded; if it is never called this stays null and the checks on it
     * throw.
     */
    private AdvancedFilterItem applied;

    /** The editor's blur brush: what the panel asks of it. */
    private final ItemListCallback blurBrush = new ItemListCallback() {
        @Override public void onItemAdded(AdvancedFilterItem item) { applied = item; }
        @Override public void onItemChanged(int tab, HistoryManager2.ToolType type, boolean last) { calls.add("tab " + tab); }
        @Override public void onItemsCleared() { }
        @Override public void onItemsRefreshed() { }
        @Override public int getPosition(boolean restore) { return 0; }
        @Override public int getCount() { return 0; }
        @Override public int getSelectedIndex() { return 0; }
        @Override public void setEnabled(boolean enable) { }
        @Override public void insertAt(AdvancedFilterItem item, int tab) { calls.add("brush " + tab); }
        @Override public List<BrushStroke> getStrokes() { return new ArrayList<>(); }
        @Override public void removeItem(AdvancedFilterItem item) { }
        @Override public void setBusy(boolean value) { }
        @Override public void clearSelection() { }
        @Override public void setProgress(float progress) { }
    };

    @Test
    public void theBrushedBlurTakesTheStrengthTheSliderIsLeftAt() {
        PanelHost host = Robolectric.buildActivity(PanelHost.class).setup().get();
        host.drawPanel = blurBrush;
        CategoryFocusFragment panel = new CategoryFocusFragment();
        host.open(panel);

        host.findViewById(IdRes.gradientTab).performClick();
        SeekBar bar = host.findViewById(IdRes.blurSeekBar);
        bar.setProgress(80);
        // setProgress does not run the touch callbacks, so the test calls onStopTrackingTouch as a
        // finished drag would.
        panel.onStopTrackingTouch(bar);

        assertEquals(List.of("tab 2", "brush 3"), calls);
        assertEquals(FilterType.BLUR, applied.getFilterId());
        // Progress 80 is expected as 0.8, that is progress over 100.
        assertEquals(0.8f, applied.getIntensity(), 1e-4);
    }
}
