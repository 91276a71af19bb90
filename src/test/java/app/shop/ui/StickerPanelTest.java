/*
 * Tests the sticker panel from download to pick. The "sticker" config is fetched under the server
 * rule and parsed. Once the "cute" group and its two stickers are stored, the group's download
 * work is queued, and the test waits until that work marks the group enabled. The host activity
 * with the panel is then opened. The pager must show the custom page plus the group, and tapping
 * the group's first sticker must hand the host sticker 61 with a file on disk.
 */
package app.shop.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenvaro.lib.photos.download.WorkTestSupport;
import com.fenvaro.lib.photos.download.remote.DownLoadStickerWork;
import com.fenvaro.lib.photos.stickershop.prepare.StickerConfigFileParserWork;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.ids.ShopIds;
import app.sticker.dao.StickerDao;
import app.sticker.listener.StickerClickListener;
import app.sticker.model.GameEntry;

@RunWith(RobolectricTestRunner.class)
public class StickerPanelTest {
    /** The editor as the panel sees it: it takes the picked sticker. */
    public static class Host extends AppCompatActivity implements StickerClickListener {
        /**
         * Null until the panel reports a selection through onStickerSelected.
         */
        GameEntry picked;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The AppCompat theme is applied before super.onCreate, and commitNow attaches the
            // panel before setup() returns.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, StickerPanelFragment.newInstance(null, false, false)).commitNow();
        }

        @Override
        public void onStickerSelected(GameEntry sticker, int position) {
            picked = sticker;
        }
    }

    @Rule
    public final WorkTestSupport.ServerRule server = new WorkTestSupport.ServerRule();

    @Test
    public void aDownloadedGroupsStickersAreInThePanelAndATapHandsOneToTheEditor() {
        Context context = RuntimeEnvironment.getApplication();
        // The config path, the type key and the parser work class go to the support code, which
        // returns the DAO that the waits below poll.
        StickerDao dao = WorkTestSupport.downloadConfig(context, "photolib/sticker/sticker.json", "sticker", StickerConfigFileParserWork.class);
        // the config is in once the group and both its stickers are stored: the parser writes the group first, and a
        // download started before its stickers are there asks the server for the group's list, which it lacks, and fails
        WorkTestSupport.await(() -> dao.getStickerGroup("cute") != null && dao.getStickersByGroup("cute").size() == 2);
        DownLoadStickerWork.enqueue(context, "cute");
        // The group's enabled flag is what signals that the download work has finished.
        WorkTestSupport.await(() -> dao.getStickerGroup("cute").isEnabled());

        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ViewPager pager = host.findViewById(ShopIds.viewPager);
        // page 0 is the custom stickers; the first group follows
        WorkTestSupport.awaitOnMain(() -> pager.getAdapter().getCount() == 2 && pager.getCurrentItem() == 1);
        assertEquals("cute", pager.getAdapter().getPageTitle(1));

        // The panel is the host's first fragment, and the first ItemFragment among its children is
        // taken as the group's page; findFirst().get() throws if none is attached.
        ItemFragment page = (ItemFragment) host.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().getFragments().stream().filter(f -> f instanceof ItemFragment).findFirst().get();
        // The page's root view is the grid itself.
        RecyclerView grid = (RecyclerView) page.requireView();
        // The wait covers both the adapter's count of two and a bound first row, because the click
        // needs a real item view.
        WorkTestSupport.awaitOnMain(() -> grid.getAdapter().getItemCount() == 2 && WorkTestSupport.row(grid, 0) != null);
        WorkTestSupport.row(grid, 0).itemView.performClick();
        assertEquals(61, host.picked.getId());
        // The picked sticker's url must point to an existing local file, written by the download.
        assertTrue(new File(host.picked.getUrl()).isFile());
    }
}
