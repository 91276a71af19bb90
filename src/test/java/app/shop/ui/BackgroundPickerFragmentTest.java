/*
 * Stores one playlist row through the sticker DAO, then opens a host activity that holds the
 * background picker fragment. The test lays out the fragment's list until its first row is bound,
 * clicks that row, and checks that the host received entry 7. The host implements StickerCallback,
 * which receives the picked entry. tearDown clears a static config singleton so later tests do not
 * inherit it.
 */
package app.shop.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.download.WorkTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import app.ids.ShopIds;
import app.sticker.adapter.StickerCallback;
import app.sticker.dao.DownloadDbManager;
import app.sticker.dao.StickerDao;
import splicing.config.SplicingConfigManager;
import app.sticker.model.PlaylistEntry;

@RunWith(RobolectricTestRunner.class)
public class BackgroundPickerFragmentTest {

    public static class Host extends AppCompatActivity implements StickerCallback {
        /**
         * Null until onItemPicked runs; the assertion reads it after the click.
         */
        PlaylistEntry picked;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The AppCompat theme is set before super.onCreate so the AppCompat views inflate
            // under a matching theme.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
            // commitNow adds the fragment synchronously, so its views exist by the time setup()
            // returns.
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, BackgroundPickerFragment.newInstance(1, true, true, false, "default"))
                    .commitNow();
        }

        @Override
        public void onItemPicked(PlaylistEntry sticker) {
            picked = sticker;
        }
    }

    @After
    public void tearDown() {
        // the shop's list made the config manager without the app's context: the next app makes its own
        SplicingConfigManager.instance = null;
    }

    @Test
    public void pickingAGroupHandsItToTheHost() {
        Context context = RuntimeEnvironment.getApplication();
        StickerDao dao = DownloadDbManager.getInstance(context).getDao();
        // The row is written before the activity is built, so the list has an entry to show when
        // the fragment starts.
        WorkTestSupport.background(() -> {
            dao.insertPlaylists(Collections.singletonList(new PlaylistEntry(7, "paper", "")));
            return null;
        });
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        RecyclerView list = host.findViewById(ShopIds.backgroundList);
        // A RecyclerView binds view holders only during layout, so the list is measured and laid
        // out at 1080 by 1920 on the main thread until position 0 has a holder.
        WorkTestSupport.awaitOnMain(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            return list.findViewHolderForAdapterPosition(0) != null;
        });
        // The click on the row's view is what reaches the host's onItemPicked.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(7, host.picked.getId());
    }
}
