/*
 * Drives the filter panels under Robolectric and checks what they hand to the editor. A fake
 * MediaItemSource in PanelHost catches the filter list each tap builds. The shared helper opens a
 * fresh host and panel, selects a group, lays out the list and clicks one row. Tests then check
 * the picked filter's type, the panel title or a row label, and render the black and white pick
 * onto a small bitmap to check that every pixel comes out grey. The last test uses the art panel's
 * own ids and checks the history step that its confirm button hands to the editor.
 */
package com.fenvaro.lib.photos.editor.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import app.brush.model.FlagSet;
import app.collage.EditTask;
import app.editor.listener.MediaItemSource;
import app.editor.view.IdRes;
import app.history.HistoryItem;
import app.history.HistoryManager2;
import app.history.HistoryStep;
import app.imageprocess.EditorFilterManager;
import app.imageprocess.ImageProcess.FilterType;
import filter.params.AdvancedFilterItem;

/**
 * Native graphics mode makes Bitmap pixel reads and writes real, so renderWithParameter produces
 * actual colours for the grey check to inspect.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterPanelFragmentTest {

    /**
     * Holds only the batch from the latest buildItemsFromSource call, because each call clears the
     * list first; its last element is therefore the newest pick.
     */
    private final List<AdvancedFilterItem> handed = new ArrayList<>();
    /**
     * Replaced on every pick call, so label always reads from the host that was opened last.
     */
    private PanelHost host;

    /** Opens the panel, opens a filter group (original, portrait, vintage, art, food, movie, travel, lut, landscape, sky,
     *  lomo, b&w) and taps its filter at the given position (0 is the blank one). */
    private void pick(int group, int position) {
        host = Robolectric.buildActivity(PanelHost.class).setup().get();
        host.items = new MediaItemSource() {
            @Override public List<HistoryItem> getMediaItems() { return new ArrayList<>(); }
            @Override public List<EditTask> buildOperationItems(List<HistoryStep> list, boolean sort, boolean applyToSelected) { return null; }
            @Override public List<EditTask> buildItemsFromSource(List<AdvancedFilterItem> filters, FlagSet flagSet) {
                handed.clear();
                handed.addAll(filters);
                return new ArrayList<>();
            }
        };
        FilterPanelFragment panel = new FilterPanelFragment();
        host.open(panel);
        // Group indexes follow the order listed above: 3 is art, 4 food, 5 movie and 11 black and
        // white.
        panel.onCategorySelected(group);
        RecyclerView filters = host.findViewById(IdRes.filterList);
        // Runs the adapter work the panel posted to the main looper; until that runs the list has
        // no rows to measure.
        shadowOf(Looper.getMainLooper()).idle();
        // Uses an exact width of 1080 and an unspecified height (a spec of 0), so the list lays
        // out its rows; findViewHolderForAdapterPosition returns null for a row that has not been
        // laid out.
        filters.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        filters.layout(0, 0, 1080, filters.getMeasuredHeight());
        filters.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void aBlackAndWhiteFilterFromThePanelGreysEveryPixel() {
        pick(11, 1);
        AdvancedFilterItem filter = handed.get(handed.size() - 1);
        assertEquals(FilterType.LUT, filter.getFilterId());
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // Gives every pixel three different channel values, for example i = 9 is x 1, y 1 and
        // rgb(30, 225, 36), so grey output can only come from the filter.
        for (int i = 0; i < 64; i++) photo.setPixel(i % 8, i / 8, Color.rgb(30 * (i % 8), 255 - 30 * (i / 8), i * 4));
        Bitmap out = new EditorFilterManager(host, true).renderWithParameter(filter, photo);
        for (int i = 0; i < 64; i++) {
            int c = out.getPixel(i % 8, i / 8);
            // Together with the next check this requires red, green and blue to be equal, which
            // means the pixel is grey.
            assertEquals(Color.red(c), Color.green(c));
            assertEquals(Color.green(c), Color.blue(c));
        }
    }

    @Test
    public void theArtGroupOpensItsStylesTheThirdFogsThePhoto() {
        // Group 3 is art, and position 3 is the third style because position 0 is the blank
        // filter.
        pick(3, 3);
        assertEquals("Art", ((TextView) host.findViewById(IdRes.titleText)).getText().toString());
        assertEquals(FilterType.FOGGED, handed.get(handed.size() - 1).getFilterId());
    }

    @Test
    public void theMovieGroupsFiltersAreNotLabelledAsTheFoodGroups() {
        // Each pick builds a new host, so the food label is read before the movie group replaces
        // it.
        pick(4, 1);
        String food = label(1);
        pick(5, 1);
        assertNotEquals(food, label(1));
    }

    /**
     * Performs the same idle, measure and layout steps as pick, but reads a row's label text
     * instead of clicking the row.
     */
    private String label(int position) {
        RecyclerView filters = host.findViewById(IdRes.filterList);
        shadowOf(Looper.getMainLooper()).idle();
        filters.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        filters.layout(0, 0, 1080, filters.getMeasuredHeight());
        return ((TextView) filters.findViewHolderForAdapterPosition(position).itemView.findViewById(IdRes.icon_label)).getText().toString();
    }

    @Test
    public void theArtFilterPanelsConfirmKeepsThePickedFilterAsAStep() {
        // Builds its own host rather than calling pick, because the art panel's list and confirm
        // button use different ids.
        host = Robolectric.buildActivity(PanelHost.class).setup().get();
        host.items = new MediaItemSource() {
            @Override public List<HistoryItem> getMediaItems() { return new ArrayList<>(); }
            @Override public List<EditTask> buildOperationItems(List<HistoryStep> list, boolean sort, boolean applyToSelected) { return null; }
            @Override public List<EditTask> buildItemsFromSource(List<AdvancedFilterItem> filters, FlagSet flagSet) { return new ArrayList<>(); }
        };
        ArtFilterFragment panel = new ArtFilterFragment();
        host.open(panel);
        // Category 11 is the black and white group, and row 1 below is its first real filter, the
        // same LUT filter the first test checks.
        panel.onCategorySelected(11);
        RecyclerView filters = host.findViewById(res.R.id.rv_filter_list);
        shadowOf(Looper.getMainLooper()).idle();
        filters.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        filters.layout(0, 0, 1080, filters.getMeasuredHeight());
        filters.findViewHolderForAdapterPosition(1).itemView.performClick();

        // Confirm is what hands the step to onItemSelected, which stores it in host.step; a tap
        // alone is not asserted to do that.
        host.findViewById(res.R.id.ib_filter_confirm).performClick();

        assertNotNull(host.step);
        assertEquals(HistoryManager2.ToolType.FILTERS, host.step.getTool());
        assertEquals(FilterType.LUT, host.step.getParam().getFilterId());
    }
}
