package com.fenvaro.lib.photos.editor.view;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.download.WorkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

import app.brush.model.EditRequest;
import app.editor.listener.EditorPanelListener;
import app.imageprocess.ImageProcess.FilterType;

@RunWith(RobolectricTestRunner.class)
public class CategoryMosaicFragmentTest {
    private EditRequest applied;

    @Test
    public void aBuiltInPatternTappedIsTheMosaicTheBrushPaints() {
        PanelHost host = Robolectric.buildActivity(PanelHost.class).setup().get();
        // the editor's mosaic brush: the pattern it paints with
        host.rotatePanel = (EditorPanelListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{EditorPanelListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("applyFilter")) applied = (EditRequest) args[0];
                    Class<?> r = method.getReturnType();
                    if (r == int.class) return 0;
                    return r == float.class ? (Object) 0f : null;
                });
        CategoryMosaicFragment panel = new CategoryMosaicFragment();
        host.open(panel);
        RecyclerView patterns = host.findViewById(com.fenvaro.lib.photos.R.id.editor_mosaic_recycler);
        WorkTestSupport.awaitOnMain(() -> patterns.getAdapter().getItemCount() == 3); // the built-in patterns

        panel.onItemClick(1);
        assertEquals(com.fenvaro.lib.photos.R.drawable.point_l1, applied.getIndex());
        assertEquals(FilterType.MOSAIC, applied.getSettings().getFilterId());
    }
}
