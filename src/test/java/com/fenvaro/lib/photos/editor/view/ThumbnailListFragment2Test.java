/*
 * Checks that the thumbnail strip lists the collage layer's three-photo layouts and that tapping a
 * row switches the collage to that layout, comparing the picked layout's id with the id at the
 * same index of the list.
 */
package com.fenvaro.lib.photos.editor.view;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.download.WorkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.editor.listener.PanelCallback3;
import app.editor.util.SparseList;
import app.editor.view.IdRes;
import editor.layout.EditorLayout;
import editor.layout.LayoutLoader;

@RunWith(RobolectricTestRunner.class)
public class ThumbnailListFragment2Test {
    /** The editor's collage layer: the three-photo layouts it offers and the one it is switched to. */
    public static class Host extends PanelHost {
        /**
         * Filled by getCollageLayoutListener, so it stays null until the panel asks for that
         * listener.
         */
        SparseList<EditorLayout> layouts;
        EditorLayout picked;

        @Override public PanelCallback3 getCollageLayoutListener() {
            // Loads the layouts anew on every call; getHistory then hands out that same list.
            layouts = LayoutLoader.loadLayouts(this, 3);
            return new PanelCallback3() {
                @Override public void onAddItem(EditorLayout page, int position) { picked = page; }
                @Override public SparseList<EditorLayout> getHistory() { return layouts; }
            };
        }
    }

    @Test
    public void tappingALayoutSwitchesTheCollageToIt() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.open(new ThumbnailListFragment2());
        RecyclerView strip = host.findViewById(IdRes.thumbnail_list);
        // The strip should show exactly one row for each layout the listener's history returns.
        assertEquals(host.layouts.size(), strip.getAdapter().getItemCount());

        // WorkTestSupport.row fetches the view holder for row 1, and its click should reach
        // onAddItem.
        WorkTestSupport.row(strip, 1).itemView.performClick();
        assertEquals(host.layouts.valueAt(1).getId(), host.picked.getId());
    }
}
