/*
 * Checks that the tune panel turns a brightness slide into a brightening filter edit. A fake
 * MediaItemSource collects every filter the panel builds, the test waits for the 12 tools, picks
 * brightness, sets the bar and ends the touch, then checks the last filter's type and intensity
 * and that every filter handed over was also applied.
 */
package com.fenvaro.lib.photos.editor.view;

import static org.junit.Assert.assertEquals;

import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.download.WorkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.brush.model.FlagSet;
import app.collage.EditTask;
import app.editor.listener.MediaItemSource;
import app.editor.view.IdRes;
import app.history.HistoryItem;
import app.history.HistoryStep;
import app.imageprocess.ImageProcess.FilterType;
import filter.params.AdvancedFilterItem;

@RunWith(RobolectricTestRunner.class)
public class TuneEditFragmentTest {

    @Test
    public void slidingBrightnessUpHandsTheEditorABrighteningEdit() {
        PanelHost host = Robolectric.buildActivity(PanelHost.class).setup().get();
        // Unlike the filter panel test, this list is never cleared, so it builds up across every
        // batch.
        List<AdvancedFilterItem> handed = new ArrayList<>();
        host.items = new MediaItemSource() {
            @Override public List<HistoryItem> getMediaItems() { return new ArrayList<>(); }
            @Override public List<EditTask> buildOperationItems(List<HistoryStep> list, boolean sort, boolean applyToSelected) { return null; }
            @Override public List<EditTask> buildItemsFromSource(List<AdvancedFilterItem> filters, FlagSet flagSet) {
                handed.addAll(filters);
                return new ArrayList<>();
            }
        };
        TuneEditFragment panel = new TuneEditFragment();
        host.open(panel);
        RecyclerView list = host.findViewById(IdRes.rv_tune_list);
        // Waits until the adapter holds all 12 tools, because clicking index 3 before the list is
        // filled would not reach brightness.
        WorkTestSupport.awaitOnMain(() -> list.getAdapter().getItemCount() == 12);

        ((ProgressItemAdapter) list.getAdapter()).onItemClicked(3); // sharpen, contrast, vividness, brightness
        SeekBar bar = host.findViewById(IdRes.sb_tune);
        bar.setProgress(38); // -100 + 38 * 4 = +52
        // Called directly because setProgress does not end a touch; the edit is checked only after
        // this call.
        panel.onStopTrackingTouch(bar);

        AdvancedFilterItem edit = handed.get(handed.size() - 1);
        assertEquals(FilterType.BRIGHTNESS, edit.getFilterId());
        // An adjustment of +52 out of 100 shows up as an intensity of 52 / 100 = 0.52.
        assertEquals(0.52f, edit.getIntensity(), 1e-4);
        // handed grows by the number of filters in each batch, while applied grows by one for each
        // onItemsChanged call; equal sizes tie each handed filter to one application.
        assertEquals(handed.size(), host.applied.size());
    }
}
