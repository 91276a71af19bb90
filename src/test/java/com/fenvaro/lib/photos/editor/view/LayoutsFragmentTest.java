package com.fenvaro.lib.photos.editor.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.download.WorkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.collage.AspectRatio;
import app.editor.view.ColorRes;
import app.editor.view.IdRes;
import app.editor.listener.SelectionListener;
import app.editor.listener.ToolListener;
import editor.layout.EditorLayout;
import res.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class LayoutsFragmentTest {

    /** The editor in collage mode: it keeps the layouts the panel hands it, as the editor applies them to its collage. */
    public static class CollageHost extends PanelHost {
        final List<EditorLayout<?>> picked = new ArrayList<>();
        @Override public EditTool getSelectionMode() { return EditTool.Collage; }
        @Override public ToolListener getLayoutToolListener() { return record(ToolListener.class, new ArrayList<>()); }
        @Override public SelectionListener getMultipleCollageListener() {
            return new SelectionListener() {
                @Override public void onSelect(MultipleCollageFragment fragment) { }
                @Override public void onResize(int width, int height) { }
                @Override public void onItemChanged(EditorLayout<?> item, int index, boolean isReplace) { picked.add(item); }
                @Override public void onAction(int action, AspectRatio aspectRatio) { }
            };
        }
    }

    /** Opens the layouts panel in the host for three photos. */
    private static LayoutsFragment openForThreePhotos(CollageHost host) {
        LayoutsFragment panel = new LayoutsFragment();
        Bundle args = new Bundle();
        args.putInt("imageSize", 3);
        panel.setArguments(args);
        host.open(panel);
        return panel;
    }

    /** With three photos the layouts panel opens on the collage layouts for three; tapping another layout hands it, three cells, to the editor. */
    @Test
    public void threePhotoCollageSwitchesToTheTappedLayout() {
        CollageHost host = Robolectric.buildActivity(CollageHost.class).setup().get();
        LayoutsFragment panel = openForThreePhotos(host);
        RecyclerView layouts = host.findViewById(ViewIds.multipleCollageRecycler);
        WorkTestSupport.awaitOnMain(() -> layouts.getAdapter() != null && layouts.getAdapter().getItemCount() > 4);

        layouts.findViewHolderForAdapterPosition(4).itemView.performClick(); // the second layout after the three tools

        assertEquals(1, host.picked.size());
        assertEquals(1, host.picked.get(0).getId());
        assertEquals(3, host.picked.get(0).getShapes().size());
    }

    /** A tap on a step in the panel's bottom bar moves its highlight from the first step to the tapped one. */
    @Test
    public void tappingAStepInTheBottomBarHighlightsIt() {
        CollageHost host = Robolectric.buildActivity(CollageHost.class).setup().get();
        LayoutsFragment panel = openForThreePhotos(host);
        RecyclerView steps = panel.requireView().findViewById(com.fenvaro.lib.photos.editor.R.id.editor_layout_bottom);
        WorkTestSupport.awaitOnMain(() -> steps.getAdapter() != null && steps.getAdapter().getItemCount() == 4
                && steps.findViewHolderForAdapterPosition(1) != null);

        steps.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        int accent = ContextCompat.getColor(host, ColorRes.accent);
        assertEquals(accent, ((TextView) steps.findViewHolderForAdapterPosition(1).itemView.findViewById(IdRes.bottomTitle)).getCurrentTextColor());
        assertEquals(ContextCompat.getColor(host, ColorRes.textPrimary),
                ((TextView) steps.findViewHolderForAdapterPosition(0).itemView.findViewById(IdRes.bottomTitle)).getCurrentTextColor());
    }
}
