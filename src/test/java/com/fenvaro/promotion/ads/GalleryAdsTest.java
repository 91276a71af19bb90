/*
 * Tests of the gallery's ad calls through AdHelper and AdsPolicy, run under AdsTestApp. An
 * interstitial shows only once a screen is attached, a banner adds its view only when its load
 * succeeds, the app offer skips installed packages, and a native ad fills the photo grid's ad row.
 * setUp resets the singletons and builds a fresh activity. tearDown clears the fail property and
 * calls AdsPolicy.release, so state set by one test does not reach the next.
 */
package com.fenvaro.promotion.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import app.gallery.fragment.PhotoGridFragment;
import com.fenvaro.lib.photos.download.WorkTestSupport;
import com.fenvaro.photos.gallery.data.MediaStoreRows;
import com.fenvaro.photos.gallery.simple.R;
import com.fenvaro.photos.gallery.simple.base.BaseActivity;
import com.fenvaro.photos.gallery.simple.data.GalleryRepository;
import com.fenvaro.promotion.ads.helper.AdsHelper;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import model.AdItem;
import org.robolectric.android.controller.ActivityController;
import net.fenvaro.android.xmlparser.AdsPolicy;
import net.fenvaro.android.xmlparser.AppItem;
import net.fenvaro.android.xmlparser.ads.AdHelper;

/** The gallery's ad calls: banner, interstitial over the attached screen, app offer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AdsTestApp.class)
public class GalleryAdsTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        AdPlacementTest.resetSingletons();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        System.clearProperty("camera11.ads.fail");
        AdsPolicy.release();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anInterstitialShowsOnlyOverTheAttachedScreen() {
        // Creating AdsHelper and idling loads an interstitial, so the first false comes from
        // having no attached screen; attaching the activity alone turns the result true.
        AdsHelper.getInstance(RuntimeEnvironment.getApplication());
        idle();
        assertFalse(AdHelper.getInstance().showInterstitialAd());
        AdsPolicy.attach(activity);
        assertTrue(AdHelper.getInstance().showInterstitialAd());
    }

    @Test
    public void aBannerFillsItsLayoutAndAFailedOneLeavesItEmpty() {
        FrameLayout layout = new FrameLayout(activity);
        // After idling, the successful load has added exactly one view to the layout.
        AdHelper.getInstance().loadBannerAd(activity, layout);
        idle();
        assertEquals(1, layout.getChildCount());
        // Set only after the first banner, so just the second load fails and createBannerAd adds
        // nothing.
        System.setProperty("camera11.ads.fail", "true");
        FrameLayout failed = new FrameLayout(activity);
        AdHelper.getInstance().createBannerAd(activity, failed);
        idle();
        assertEquals(0, failed.getChildCount());
    }

    @Test
    public void onlyAnAppNotInstalledIsOffered() {
        AppItem installed = new AppItem();
        // The test app's own package is installed by definition, so a list holding only that
        // package queues no dialog.
        installed.packageName = activity.getPackageName();
        ArrayList<AppItem> list = new ArrayList<>();
        list.add(installed);
        AdsPolicy.setAppList(list);
        AdsPolicy.handleAppList(activity);
        assertFalse(AdsPolicy.hasPendingDialog());
        AppItem other = new AppItem();
        // This package is not installed on the Robolectric device, so adding it makes
        // handleAppList queue an offer dialog.
        other.packageName = "com.example.other";
        list.add(other);
        AdsPolicy.setAppList(list);
        AdsPolicy.handleAppList(activity);
        assertTrue(AdsPolicy.hasPendingDialog());
    }

    @Test
    public void aNativeAdFillsTheAdRowOfThePhotoGrid() throws Exception {
        // install sets up the media store rows, and then one image is added under DCIM/Camera with
        // the current time.
        MediaStoreRows.INSTANCE.install();
        MediaStoreRows.INSTANCE.image(activity, "DCIM/Camera", "a.jpg", System.currentTimeMillis());
        // Calling a suspend function from Java: runBlocking hands the lambda a continuation c,
        // which is passed to the Kotlin function. The cast is needed because the lambda's result
        // arrives as Object.
        GalleryRepository repository = (GalleryRepository) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> MediaStoreRows.INSTANCE.loadedRepository(activity, c));
        // The refresh makes the repository hold the new photo before the grid reads it.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> repository.refresh(c));
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).setup();
        PhotoGridFragment grid = PhotoGridFragment.Factory.newInstance(null);
        // commitNow attaches the fragment synchronously, so requireView works on the next line.
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, grid).commitNow();
        RecyclerView list = grid.requireView().findViewById(com.fenvaro.photos.gallery.common.lib.R.id.recycler_view);
        // the photo's row, then the ad row the timeline puts after it, filled once the ad has loaded
        WorkTestSupport.awaitOnMain(() -> {
            // a load that found the repository busy publishes nothing: ask again, as a change event would
            if (grid.getMediaAdapter().getCurrentList().isEmpty()) grid.refreshData();
            // Measuring and laying out at 1080x1920 makes the RecyclerView bind its view holders;
            // findViewHolderForAdapterPosition returns null for a row that is not bound.
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            // The ad row is expected last, after at least one photo row (row > 0), and must be an
            // AdItem.
            int row = grid.getMediaAdapter().getCurrentList().size() - 1;
            RecyclerView.ViewHolder holder = row > 0 && grid.getMediaAdapter().getItemAt(row) instanceof AdItem
                    ? list.findViewHolderForAdapterPosition(row) : null;
            // The wait ends once the bound ad row's headline shows the loaded ad's text.
            return holder != null && "Test ad".contentEquals(((TextView) holder.itemView.findViewById(R.id.ads_headline_text_view)).getText());
        });
        controller.pause().stop().destroy();
    }
}
