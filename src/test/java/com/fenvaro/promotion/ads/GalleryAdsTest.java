package com.fenvaro.promotion.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import com.fenvaro.promotion.ads.helper.AdsHelper;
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
        AdsHelper.getInstance(RuntimeEnvironment.getApplication());
        idle();
        assertFalse(AdHelper.getInstance().showInterstitialAd());
        AdsPolicy.attach(activity);
        assertTrue(AdHelper.getInstance().showInterstitialAd());
    }

    @Test
    public void aBannerFillsItsLayoutAndAFailedOneLeavesItEmpty() {
        FrameLayout layout = new FrameLayout(activity);
        AdHelper.getInstance().loadBannerAd(activity, layout);
        idle();
        assertEquals(1, layout.getChildCount());
        System.setProperty("camera11.ads.fail", "true");
        FrameLayout failed = new FrameLayout(activity);
        AdHelper.getInstance().createBannerAd(activity, failed);
        idle();
        assertEquals(0, failed.getChildCount());
    }

    @Test
    public void onlyAnAppNotInstalledIsOffered() {
        AppItem installed = new AppItem();
        installed.packageName = activity.getPackageName();
        ArrayList<AppItem> list = new ArrayList<>();
        list.add(installed);
        AdsPolicy.setAppList(list);
        AdsPolicy.handleAppList(activity);
        assertFalse(AdsPolicy.hasPendingDialog());
        AppItem other = new AppItem();
        other.packageName = "com.example.other";
        list.add(other);
        AdsPolicy.setAppList(list);
        AdsPolicy.handleAppList(activity);
        assertTrue(AdsPolicy.hasPendingDialog());
    }
}
