/*
 * Tests the shop home screen: its tab count, the poster section's hot list and type row, and the
 * splicing section's type row. Each is checked through the intents that tapped grid rows start.
 * Each test first downloads a config from the local server through its parser worker and waits for
 * a known id in the database. It then builds the shop activity and polls on the main thread until
 * the asynchronously filled grids show rows. Detail intents carry the product type, the group name
 * and the photo count under productIndexKey.
 */
package com.fenvaro.lib.photos.stickershop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenvaro.lib.photos.download.WorkTestSupport;
import com.fenvaro.lib.photos.stickershop.activity.ShopActivity;
import com.fenvaro.lib.photos.stickershop.activity.ShopDetailActivity;
import com.fenvaro.lib.photos.stickershop.prepare.PosterCollageConfigParserWorker;
import com.fenvaro.lib.photos.stickershop.prepare.SplicingCollageConfigParserWorker;
import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import app.ids.ShopIds;
import app.shop.ui.FreeShopFragment2;
import app.shop.ui.PosterShopFragment;
import app.sticker.dao.StickerDao;
import util.ShopExtras;

@RunWith(RobolectricTestRunner.class)
public class ShopHomeTest {
    /**
     * The rule runs the local server around each test.
     */
    @Rule
    public final WorkTestSupport.ServerRule server = new WorkTestSupport.ServerRule();

    @Test
    public void theShopHomeListsItsTabsAndAPosterTypeShowsThatGroupWhosePosterOpensItsDetail() {
        Context context = RuntimeEnvironment.getApplication();
        StickerDao dao = WorkTestSupport.downloadConfig(context, "photolib/poster_collage/poster.json", "poster_cover", PosterCollageConfigParserWorker.class);
        // Waiting for episode 22 ensures the poster rows exist before the shop reads them.
        WorkTestSupport.await(() -> dao.getEpisode(22) != null);

        ShopActivity activity = Robolectric.buildActivity(ShopActivity.class,
                new Intent(context, ShopActivity.class).putExtra("key_shop_style_type", "default")).setup().get();
        TabLayout tabs = activity.findViewById(ShopIds.tabLayout);
        assertEquals(4, tabs.getTabCount());
        ViewPager pager = activity.findViewById(ShopIds.pager);
        // Selecting page 0 and idling the main looper let the pager create its fragments before
        // they are looked up.
        pager.setCurrentItem(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // Fragment 0 is taken as the home page. The poster grid sits in one of its child
        // fragments, which is found by type.
        Fragment home = activity.getSupportFragmentManager().getFragments().get(0);
        Fragment posters = home.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PosterShopFragment).findFirst().get();
        RecyclerView grid = posters.requireView().findViewById(ShopIds.RECYCLER_VIEW);
        // the home opens on the hot list of every poster; its detail takes the poster's photo count from its id
        WorkTestSupport.awaitOnMain(() -> grid.getAdapter().getItemCount() == 2 && WorkTestSupport.row(grid, 0) != null);
        WorkTestSupport.row(grid, 0).itemView.performClick();
        // Only productIndexKey is checked here; the default of -1 makes a missing extra fail the
        // assertion.
        assertEquals(2, shadowOf(activity).getNextStartedActivity().getIntExtra(ShopExtras.productIndexKey, -1));

        // the row of poster types: "Hot", then one for each photo count; 2 is the config's group
        RecyclerView types = activity.findViewById(ShopIds.posterList);
        // Row 2 is the third entry of the type row. The click goes to the option container inside
        // the row rather than to the row itself.
        WorkTestSupport.awaitOnMain(() -> WorkTestSupport.row(types, 2) != null);
        WorkTestSupport.row(types, 2).itemView.findViewById(ShopIds.optionContainer).performClick();

        // the group's list (newest first) replaces the hot-first list once its rows are read
        Intent[] detail = new Intent[1];
        // The lambda is retried until it returns true. Each try taps the first row and reads the
        // intent it started, so the wait ends only when that intent names poster22. A try made
        // while the grid is not yet showing two items with a bound first row returns false without
        // tapping.
        WorkTestSupport.awaitOnMain(() -> {
            if (grid.getAdapter().getItemCount() != 2 || WorkTestSupport.row(grid, 0) == null) return false;
            WorkTestSupport.row(grid, 0).itemView.performClick();
            detail[0] = shadowOf(activity).getNextStartedActivity();
            return "poster22".equals(detail[0].getStringExtra(ShopExtras.groupNameKey));
        });
        // The last detail intent must target ShopDetailActivity, as a poster product for two
        // photos.
        assertEquals(ShopDetailActivity.class.getName(), detail[0].getComponent().getClassName());
        assertEquals("poster", detail[0].getStringExtra(ShopExtras.productTypeKey));
        assertEquals(2, detail[0].getIntExtra(ShopExtras.productIndexKey, -1));
    }

    @Test
    public void theShopHomesSplicingTabListsTheServersCoversForThreePhotosUnderItsThreeType() {
        Context context = RuntimeEnvironment.getApplication();
        StickerDao dao = WorkTestSupport.downloadConfig(context, "photolib/splicing_collage/splicing.json", "splicing_cover", SplicingCollageConfigParserWorker.class);
        // Device 312 is the marker that the splicing config has been parsed into the database.
        WorkTestSupport.await(() -> dao.getDevice(312) != null);

        // the shop home opens on its splicing tab, on the type for 2 photos
        ShopActivity activity = Robolectric.buildActivity(ShopActivity.class,
                new Intent(context, ShopActivity.class).putExtra("key_shop_style_type", "default")).setup().get();
        // Idling lets the shop's fragments and lists be created before the type row is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView types = activity.findViewById(ShopIds.splicingList);
        WorkTestSupport.awaitOnMain(() -> WorkTestSupport.row(types, 1) != null);
        // Row 1 is tapped through its choice container, not through the row itself.
        WorkTestSupport.row(types, 1).itemView.findViewById(ShopIds.choiceContainer).performClick(); // "3"

        Fragment home = activity.getSupportFragmentManager().getFragments().get(0);
        Fragment splicings = home.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FreeShopFragment2).findFirst().get();
        // The splicing grid sits in the home page's child fragment of type FreeShopFragment2.
        RecyclerView grid = splicings.requireView().findViewById(ShopIds.RECYCLER_VIEW);
        // the server's two covers for 3 photos (with the app's own, which its start imports), in shuffled order; a
        // tap on each opens its detail for 3 photos
        Set<String> covers = new HashSet<>();
        // Every try taps each row in the grid, and the covers set keeps names across tries. The
        // wait therefore ends once both server covers have been seen, whatever the order and
        // however many other covers are listed. Any unbound row makes the try return false, and a
        // wrong detail intent fails the test at once.
        WorkTestSupport.awaitOnMain(() -> {
            for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder row = WorkTestSupport.row(grid, i);
                if (row == null) return false;
                row.itemView.performClick();
                Intent detail = shadowOf(activity).getNextStartedActivity();
                assertEquals(ShopDetailActivity.class.getName(), detail.getComponent().getClassName());
                assertEquals("splicing", detail.getStringExtra(ShopExtras.productTypeKey));
                assertEquals(3, detail.getIntExtra(ShopExtras.productIndexKey, -1));
                covers.add(detail.getStringExtra(ShopExtras.groupNameKey));
            }
            return covers.containsAll(Arrays.asList("splicing311", "splicing312"));
        });
    }
}
