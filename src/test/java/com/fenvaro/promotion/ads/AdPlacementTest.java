/*
 * Robolectric tests of the ad placement layer, run under AdsTestApp's settings. They cover
 * starting the SDK from the startup initializer, an interstitial that is used up and then
 * reloaded, a native ad filling a grid slot, the paths for failed loads and for a purchased app,
 * and the unit ids the native rules look up. setUp clears the static singletons with
 * resetSingletons, so each test builds its helpers anew; tearDown clears the process-wide fail
 * property and the purchased flag. Loads report back on the main looper, so each test calls idle()
 * after creating a helper or asking for a load, and only then asserts.
 */
package com.fenvaro.promotion.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.startup.AppInitializer;

import com.fenvaro.promotion.ads.helper.AdsHelper;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.NativeAdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import ads.nativerule.Medium1NativeAdsRule;
import ads.nativerule.SmallNativeAdRule;
import app.ads2.AdCache;
import app.util.ContextHelper;
import com.fenvaro.camera11.activity.MyApp;
import callback.AdCloseCallback;
import callback.AdLoadCallback;
import holder.AdsHolder;
import net.fenvaro.android.xmlparser.AdsPolicy;
import net.fenvaro.android.xmlparser.initializer.MobileAdsInitializer;
import res.AdsViewIds;

@RunWith(RobolectricTestRunner.class)
@Config(application = AdsTestApp.class)
public class AdPlacementTest {
    private Application app;
    private Activity activity;

    /**
     * Records which AdCloseCallback events arrived, so a test can check that an interstitial was
     * both displayed and closed once the looper has run.
     */
    private static class Closes implements AdCloseCallback {
        boolean displayed, closed;

        @Override
        public void onAdDisplayed() { displayed = true; }

        @Override
        public void onAdClosed() { closed = true; }
    }

    /**
     * Collects every holder delivered and keeps the last failure message; on the failing paths the
     * tests expect an empty list and a message.
     */
    private static class Loads implements AdLoadCallback {
        final List<AdsHolder> loaded = new ArrayList<>();
        String failure;

        @Override
        public void onAdLoaded(AdsHolder adsHolder) { loaded.add(adsHolder); }

        @Override
        public void onFailure(String error) { failure = error; }
    }

    /**
     * Sets the static "instance" field of AdsHelper and AdCache, and AppInitializer's "sInstance",
     * to null through reflection, so the next getInstance call builds a fresh object. Without
     * this, an ad loaded or used up in one test would carry over into the next. ConsentTest,
     * EditorExitAdTest and GalleryAdsTest call it too. A renamed field makes it throw
     * NoSuchFieldException.
     */
    static void resetSingletons() throws ReflectiveOperationException {
        for (Class<?> c : new Class<?>[]{AdsHelper.class, AdCache.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // AppInitializer keeps one process-wide instance along with the components it has run, so
        // clearing it lets initializeComponent run MobileAdsInitializer again in each test.
        java.lang.reflect.Field startup = AppInitializer.class.getDeclaredField("sInstance");
        startup.setAccessible(true);
        startup.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        resetSingletons();
        app = RuntimeEnvironment.getApplication();
        // setup() takes the activity through create, start and resume, so it can host an
        // interstitial.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // System properties and the purchased flag live for the whole test JVM, so a test that
        // sets them must not leave them for the next one.
        System.clearProperty("camera11.ads.fail");
        AdsPolicy.setPurchased(false);
    }

    /**
     * Runs the tasks pending on the main looper; ad loads and their callbacks complete there.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startupRegistersThePlacementsAndStartsTheSdkWithTheAppSettings() {
        // Counting up from the value before the call keeps the check independent of
        // initializations done by earlier tests or at application start.
        int before = MobileAds.getInitializationCount();
        AppInitializer.getInstance(app).initializeComponent(MobileAdsInitializer.class);
        idle();
        // the placements' module and the startup initializer both ask; the SDK starts once
        assertEquals(before + 1, MobileAds.getInitializationCount());
        assertTrue(MobileAds.isAppMuted());
        // AdsTestApp enables test devices, so the first test device id must be ContextHelper's
        // hashed id for this app's device.
        assertEquals(ContextHelper.getHashedDeviceId(app), MobileAds.getRequestConfiguration().getTestDeviceIds().get(0));
    }

    /**
     * Swaps AdsTestApp for MyApp to check that the real application also ends up with the SDK
     * muted after the same initializer.
     */
    @Test
    @Config(application = MyApp.class)
    public void theAppStartsTheSdkMutedAsTheStartupInitializerDoes() {
        AppInitializer.getInstance(app).initializeComponent(MobileAdsInitializer.class);
        idle();
        assertTrue(MobileAds.isAppMuted());
    }

    @Test
    public void anInterstitialShowsOnceAndTheNextTransitionShowsNoneUntilANewOneHasLoaded() {
        // getInstance starts the first interstitial load; idling lets it finish, so the first show
        // finds an ad ready.
        AdsHelper ads = AdsHelper.getInstance(app);
        idle();
        Closes first = new Closes();
        assertTrue(ads.showInterstitialAd(activity, "", first));
        // the shown ad is used up and the next one is still loading
        assertFalse(ads.showInterstitialAd(activity, "", new Closes()));
        // Idling delivers display and close for the first ad and completes the reload that began
        // after it was used, so the third call has an ad again.
        idle();
        assertTrue(first.displayed && first.closed);
        assertTrue(ads.showInterstitialAd(activity, "", new Closes()));
    }

    @Test
    public void aNativeAdLoadedForTheGridFillsItsSlot() {
        // Companion is the Kotlin companion object seen from Java; after idling, the LiveData
        // should hold exactly one holder.
        AdCache.Companion.getInstance().load(app);
        idle();
        List<AdsHolder> ads = AdCache.Companion.getInstance().getAdsLiveData().getValue();
        assertEquals(1, ads.size());
        NativeAdView slot = new NativeAdView(activity);
        // The medium1 layout is inflated into the NativeAdView so that showNativeAd can find the
        // asset views under AdsViewIds; the headline then carries the loaded ad's text.
        LayoutInflater.from(activity).inflate(adresources.AdSize.medium1, slot, true);
        assertTrue(AdsHelper.getInstance(app).showNativeAd(ads.get(0), slot));
        assertEquals("Test ad", ((TextView) slot.findViewById(AdsViewIds.headline)).getText().toString());
    }

    @Test
    public void withLoadsFailingTheScreensGoOnWithoutAnAd() {
        // Set before AdsHelper is created, so even the first interstitial load fails.
        System.setProperty("camera11.ads.fail", "true");
        AdsHelper ads = AdsHelper.getInstance(app);
        idle();
        assertFalse(ads.showInterstitialAd(activity, "", new Closes()));
        Loads loads = new Loads();
        ads.loadAd(app, 1, "", 0, loads);
        idle();
        assertTrue(loads.loaded.isEmpty());
        assertTrue(loads.failure.contains("No fill"));
    }

    @Test
    public void aPurchasedAppPlacesNoAds() {
        // Set before the helper exists, so no ad is placed; a direct load reports "Premium"
        // through onFailure instead of delivering a holder.
        AdsPolicy.setPurchased(true);
        AdsHelper ads = AdsHelper.getInstance(app);
        idle();
        assertFalse(ads.showInterstitialAd(activity, "", new Closes()));
        Loads loads = new Loads();
        ads.loadAd(app, 1, "", 0, loads);
        idle();
        assertTrue(loads.loaded.isEmpty());
        assertEquals("Premium", loads.failure);
    }

    /**
     * getDeclaredMethod finds only methods declared on the rule's own class, not inherited ones,
     * and setAccessible lets a private lookup be called. It is invoked with this app and 1, and
     * its result is the unit id string.
     */
    private String unitId(Object rule, String tier) throws ReflectiveOperationException {
        Method lookup = rule.getClass().getDeclaredMethod(tier, Context.class, int.class);
        lookup.setAccessible(true);
        return (String) lookup.invoke(rule, app, 1);
    }

    @Test
    public void theSmallNativeAdAsksEachTierForTheUnitTheOtherRulesUse() throws Exception {
        // The tier's method name serves as the assertion message, so a failure names the tier
        // whose unit ids differ.
        for (String tier : new String[]{"getHighAdUnitId", "getCommonAdUnitId", "getLowAdUnitId"}) {
            assertEquals(tier, unitId(new Medium1NativeAdsRule(), tier), unitId(new SmallNativeAdRule(), tier));
        }
    }
}
