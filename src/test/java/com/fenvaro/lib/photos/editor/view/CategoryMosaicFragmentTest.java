/*
 * Tests of the mosaic panel. openPanel starts a fresh WorkManager, hosts the panel with a dynamic
 * proxy as rotatePanel that records the last applyFilter request, and waits for the three built-in
 * patterns. The first test taps a built-in pattern. The second feeds a downloaded entry through
 * the private onMosaicsLoaded by reflection, then feeds it again in a list whose toArray, when
 * called off the main thread, blocks until a tap is done, so the tap lands while the panel is
 * still copying the list.
 */
package com.fenvaro.lib.photos.editor.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.download.WorkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.brush.model.EditRequest;
import app.editor.listener.EditorPanelListener;
import app.imageprocess.ImageProcess.FilterType;
import app.sticker.model.LiveEntry;

@RunWith(RobolectricTestRunner.class)
public class CategoryMosaicFragmentTest {
    /**
     * Request from the last applyFilter call; cleared before the tap under test so a stale value
     * cannot pass.
     */
    private EditRequest applied;
    private PanelHost host;
    private RecyclerView patterns;

    private CategoryMosaicFragment openPanel() {
        // a download database of this test's own: the one an earlier test left may hold that test's mosaics
        WorkTestSupport.initWorkManager(RuntimeEnvironment.getApplication());
        host = Robolectric.buildActivity(PanelHost.class).setup().get();
        // the editor's mosaic brush: the pattern it paints with
        host.rotatePanel = (EditorPanelListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{EditorPanelListener.class}, (proxy, method, args) -> {
                    // Every other method call is recorded nowhere and only gets a default return
                    // value.
                    if (method.getName().equals("applyFilter")) applied = (EditRequest) args[0];
                    // A proxy must return a value fitting a primitive return type, so int and
                    // float methods get 0 and 0f; void and object methods get null.
                    Class<?> r = method.getReturnType();
                    if (r == int.class) return 0;
                    return r == float.class ? (Object) 0f : null;
                });
        CategoryMosaicFragment panel = new CategoryMosaicFragment();
        host.open(panel);
        patterns = host.findViewById(com.fenvaro.lib.photos.R.id.editor_mosaic_recycler);
        // The adapter may fill after open returns, so this waits on the main thread until the
        // three built-in patterns are listed.
        WorkTestSupport.awaitOnMain(() -> patterns.getAdapter().getItemCount() == 3); // the built-in patterns
        return panel;
    }

    @Test
    public void aBuiltInPatternTappedIsTheMosaicTheBrushPaints() {
        CategoryMosaicFragment panel = openPanel();

        panel.onItemClick(1);
        // Position 1 is expected to paint with the point_l1 drawable, passed as the request's
        // index.
        assertEquals(com.fenvaro.lib.photos.R.drawable.point_l1, applied.getIndex());
        assertEquals(FilterType.MOSAIC, applied.getSettings().getFilterId());
    }

    @Test
    public void aDownloadedPatternTappedWhileTheDatabaseListIsReloadedIsPainted() throws Exception {
        CategoryMosaicFragment panel = openPanel();
        LiveEntry downloaded = new LiveEntry(51, "mosaic", "m51");
        downloaded.setChannel(0);
        // Reflection reaches the private onMosaicsLoaded directly, so no download database needs
        // to hold the entry.
        Method loaded = CategoryMosaicFragment.class.getDeclaredMethod("onMosaicsLoaded", List.class);
        loaded.setAccessible(true);
        loaded.invoke(panel, Collections.singletonList(downloaded));
        // Three built-in patterns plus the one downloaded entry.
        WorkTestSupport.awaitOnMain(() -> patterns.getAdapter().getItemCount() == 4);

        // the database reports the list again, and the user taps the downloaded pattern while the
        // panel copies it; a copy made off the main thread is held there until the tap is done
        CountDownLatch copying = new CountDownLatch(1);
        CountDownLatch tapped = new CountDownLatch(1);
        // ArrayList's copy constructor and addAll call toArray on their argument, so overriding it
        // catches the panel copying this list; off the main thread it signals the copy and then
        // waits up to 5 seconds for the tap.
        List<LiveEntry> again = new ArrayList<LiveEntry>(Collections.singletonList(downloaded)) {
            @Override
            public Object[] toArray() {
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    copying.countDown();
                    try { tapped.await(5, TimeUnit.SECONDS); } catch (InterruptedException e) { throw new AssertionError(e); }
                }
                return super.toArray();
            }
        };
        applied = null;
        loaded.invoke(panel, again);
        // Running the main looper lets the panel start its background copy; the await then allows
        // it up to 1 second to reach toArray and returns either way.
        shadowOf(Looper.getMainLooper()).idle();
        copying.await(1, TimeUnit.SECONDS);
        try {
            // Position 3 is the downloaded entry, after the three built-in patterns.
            panel.onItemClick(3);
        } finally {
            // Releasing in finally frees the blocked copying thread even if the tap throws, so it
            // does not sit out its 5 seconds.
            tapped.countDown();
        }
        assertNotNull(applied);
        assertEquals("", applied.getFilePath());
        // Once released, the reload must still leave four items, with the downloaded entry neither
        // lost nor doubled.
        WorkTestSupport.awaitOnMain(() -> patterns.getAdapter().getItemCount() == 4);
    }
}
