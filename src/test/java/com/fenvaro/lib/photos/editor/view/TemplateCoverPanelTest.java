/*
 * Checks that the poster and splicing cover panels hand a stored two-photo template and its
 * picture to the editor. Each test puts a download entry into the download database, opens the
 * panel with a size argument of 2, and polls until the host's listener has received a template.
 * The host subclass records both panels' picks in the same two fields and serves layouts for two
 * photos as each panel's history.
 */
package com.fenvaro.lib.photos.editor.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.fenvaro.lib.photos.download.WorkTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import app.editor.listener.PanelCallback;
import app.editor.listener.PanelCallback2;
import app.editor.util.SparseList;
import app.poster.PosterHelper;
import app.poster.PosterLayout;
import app.sticker.dao.DownloadDbManager;
import app.sticker.dao.StickerDao;
import app.sticker.model.DeviceEntry;
import app.sticker.model.EpisodeEntry;
import splicing.SplicingLayout;
import splicing.SplicingParser;

@RunWith(RobolectricTestRunner.class)
public class TemplateCoverPanelTest {
    /** The editor's poster and splicing layers: the template and picture a cover panel hands them. */
    public static class Host extends PanelHost {
        /**
         * Typed as Object because either a PosterLayout or a SplicingLayout is stored here; tests
         * cast it back to the type they expect.
         */
        Object template;
        String picture;

        @Override public PanelCallback getPosterLayoutListener() {
            return new PanelCallback() {
                @Override public void onAddItem(PosterLayout page, String selected, int position) { template = page; picture = selected; }
                @Override public void onClear() { }
                // Loads the poster layouts for two photos, matching the size argument that open
                // passes.
                @Override public SparseList<PosterLayout> getHistory() { return PosterHelper.loadLayouts(Host.this, 2, false); }
                @Override public void setEnabled(boolean enabled) { }
            };
        }

        @Override public PanelCallback2 getSplicingLayoutListener() {
            return new PanelCallback2() {
                @Override public void onAddItem(SplicingLayout page, String selected, int position, boolean all) { template = page; picture = selected; }
                @Override public void onClear() { }
                @Override public SparseList<SplicingLayout> getHistory() { return SplicingParser.loadLayouts(Host.this, 2); }
                @Override public void setEnabled(boolean enabled) { }
            };
        }
    }

    /**
     * Robolectric's application context, shared by the database and the layout loaders.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private StickerDao dao;

    /**
     * A download database of this test's own: the one an earlier test left holds what that test's app start
     * loaded from its server (the poster config's posters among them).
     */
    @Before
    public void setUp() {
        // Sets up WorkManager for the application context before the database and any panel are
        // used.
        WorkTestSupport.initWorkManager(context);
        dao = DownloadDbManager.getInstance(context).getDao();
    }

    private Host open(androidx.fragment.app.Fragment panel, String sizeKey) {
        Bundle args = new Bundle();
        // The key differs by panel ("posterImageSize" or "splicingImageSize"), and its value of 2
        // is what each panel is opened with.
        args.putInt(sizeKey, 2);
        args.putBoolean("layoutInitLoad", true);
        panel.setArguments(args);
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.open(panel);
        // the splicing panel applies its first pick after a short delay
        WorkTestSupport.awaitOnMain(() -> {
            // Each poll advances the main looper 100 ms and then checks whether a template has
            // arrived.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return host.template != null;
        });
        return host;
    }

    @Test
    public void aDownloadedPosterForTwoPhotosGoesToTheEditorWithItsTemplate() throws Exception {
        // A real temporary file whose path serves as the entry's url; the test expects that path
        // back as the picture.
        String file = File.createTempFile("poster21", ".png").getPath();
        EpisodeEntry poster = new EpisodeEntry(21, "poster", "poster21");
        poster.setPath("posterCollage2");
        poster.setUrl(file);
        poster.setEpisodeNumber(2);
        // The insert runs through WorkTestSupport.background before the panel is opened, so the
        // panel's query can find the new row.
        WorkTestSupport.background(() -> { dao.insertEpisode(poster); return null; });

        Host host = open(new PosterCoverFragment(), "posterImageSize");
        assertEquals(file, host.picture);
        assertNotNull(((PosterLayout) host.template).getAssetUrl());
    }

    @Test
    public void aDownloadedSplicingStripForTwoPhotosGoesToTheEditorWithItsTemplate() throws Exception {
        String file = File.createTempFile("splicing21", ".png").getPath();
        DeviceEntry strip = new DeviceEntry(21, "splicing", "splicing21");
        strip.setPath("splicingCollage2");
        strip.setUrl(file);
        strip.setStorage(2);
        WorkTestSupport.background(() -> { dao.insertDevice(strip); return null; });

        Host host = open(new SplicingCoverFragment(), "splicingImageSize");
        assertEquals(file, host.picture);
        // The template should be the first layout that SplicingParser loads for two photos,
        // compared by name.
        assertEquals(SplicingParser.loadLayouts(context, 2).valueAt(0).getName(), ((SplicingLayout) host.template).getName());
    }
}
