/*
 * Tests the poster group's shop grid against a local download server. A downloaded config fills
 * the database, and the grid lists two posters. A row's download button fetches a file, tapping a
 * row opens its detail, and a detail result is passed on as the shop's own result. A second case
 * stops the server before the download and checks for the failure toast and the unchanged enabled
 * flag. Both cases must call openGrid first, because it sets the dao and activity fields.
 */
package com.fenvaro.lib.photos.stickershop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.download.WorkTestSupport;
import com.fenvaro.lib.photos.stickershop.activity.PosterShopActivity;
import com.fenvaro.lib.photos.stickershop.activity.ShopDetailActivity;
import com.fenvaro.lib.photos.stickershop.prepare.PosterCollageConfigParserWorker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.ids.ShopIds;
import app.sticker.dao.StickerDao;
import util.ShopExtras;

@RunWith(RobolectricTestRunner.class)
public class PosterShopTest {
    /**
     * Runs the local server around each test, and the failure test stops it partway through.
     */
    @Rule
    public final WorkTestSupport.ServerRule server = new WorkTestSupport.ServerRule();

    /**
     * Both fields are set by openGrid and read by the tests after it returns.
     */
    private StickerDao dao;
    private PosterShopActivity activity;

    /** The poster group's grid, once the config is in the database and the grid shows its two posters. */
    private RecyclerView openGrid() {
        Context context = RuntimeEnvironment.getApplication();
        dao = WorkTestSupport.downloadConfig(context, "photolib/poster_collage/poster.json", "poster_cover", PosterCollageConfigParserWorker.class);
        // The parser worker fills the table, so the test waits for episode 22 before the grid
        // opens.
        WorkTestSupport.await(() -> dao.getEpisode(22) != null);

        Intent intent = new Intent(context, PosterShopActivity.class).putExtra("groupName", "posterCollage2")
                .putExtra("key_shop_style_type", "default").putExtra(ShopExtras.showHeaderKey, true);
        activity = Robolectric.buildActivity(PosterShopActivity.class, intent).setup().get();
        RecyclerView grid = activity.findViewById(ShopIds.RECYCLER_VIEW);
        // The grid fills asynchronously, so the method returns only once it holds two items and
        // its first row is bound.
        WorkTestSupport.awaitOnMain(() -> grid.getAdapter().getItemCount() == 2 && WorkTestSupport.row(grid, 0) != null);
        return grid;
    }

    @Test
    public void aGroupsPostersAreListedDownloadedFromTheGridAndAPickedOneGoesBackToTheEditor() {
        RecyclerView grid = openGrid();

        // the newest poster comes first; its download button fetches it
        WorkTestSupport.row(grid, 0).itemView.findViewById(ShopIds.backgroundAction).performClick();
        // Download completion is read from the enabled flag turning true. The file at its url must
        // exist afterwards, and it is read off the main thread through the helper.
        WorkTestSupport.await(() -> dao.getEpisode(22).isEnabled());
        assertTrue(new File(WorkTestSupport.background(() -> dao.getEpisode(22).getUrl())).isFile());

        WorkTestSupport.row(grid, 0).itemView.performClick();
        ShadowActivity.IntentForResult detail = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ShopDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
        assertEquals("poster22", detail.intent.getStringExtra(ShopExtras.groupNameKey));
        // the detail reads the tapped position as its selected item
        assertEquals(0, detail.intent.getIntExtra(ShopExtras.subTypeKey, -1));

        // The detail's result is fed straight into the shop, which must re-emit the path under
        // posterPath with RESULT_OK and then finish.
        shadowOf(activity).receiveResult(detail.intent, Activity.RESULT_OK, new Intent().putExtra("key_local_path", "/poster22.png"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("/poster22.png", shadowOf(activity).getResultIntent().getStringExtra("posterPath"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withTheServerStoppedADownloadReportsTheFailureAndThePosterStaysNotDownloaded() {
        RecyclerView grid = openGrid();
        // The server is stopped only after the grid has loaded, so the poster's file fetch is the
        // part that fails.
        server.stop();
        WorkTestSupport.row(grid, 0).itemView.findViewById(ShopIds.backgroundAction).performClick();
        // The toast text must match exactly, trailing space included.
        WorkTestSupport.awaitOnMain(() -> "Download failed ".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(WorkTestSupport.background(() -> dao.getEpisode(22).isEnabled()));
    }
}
