/*
 * Tests of the consent flow started by gatherConsent, checked through the UMP ConsentInformation
 * for the activity. When consent is required, the form delays the completion callback until the
 * looper has run further. When no consent is needed, the flow completes without a form. A
 * purchased app still waiting for consent never starts the ads SDK. The system property
 * camera11.consent.required makes consent required, and info is reset before and after each test
 * so the status and the form count start fresh.
 */
package com.fenvaro.promotion.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.startup.AppInitializer;

import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.ads.ConsentHelperKt;
import net.fenvaro.android.xmlparser.AdsPolicy;
import net.fenvaro.android.xmlparser.consent.AdsConsent;
import net.fenvaro.android.xmlparser.initializer.MobileAdsInitializer;

@RunWith(RobolectricTestRunner.class)
@Config(application = AdsTestApp.class)
public class ConsentTest {
    private Activity activity;
    /**
     * Kept in a field so that tearDown can reset the same consent information after the property
     * has been cleared.
     */
    private ConsentInformation info;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        info = UserMessagingPlatform.getConsentInformation(activity);
        info.reset();
    }

    @After
    public void tearDown() {
        System.clearProperty("camera11.consent.required");
        AdsPolicy.setPurchased(false);
        info.reset();
    }

    @Test
    public void whereConsentIsRequiredTheFormIsShownBeforeAdsMayLoad() {
        System.setProperty("camera11.consent.required", "true");
        // A one-element array lets the lambda set a flag the test reads afterwards; a captured
        // local variable would have to be effectively final.
        boolean[] complete = {false};
        ConsentHelperKt.gatherConsent(activity, () -> complete[0] = true);
        // runOneTask runs only the next queued task, so at this point consent is known to be
        // required while the form is still pending and completion has not been called.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(AdsConsent.isConsentRequired(activity));
        assertFalse(complete[0]);

        // Idling runs the rest of the flow: the form shows once, the status becomes OBTAINED, and
        // the callback fires.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(complete[0]);
        assertEquals(1, info.getFormShowCount());
        assertEquals(ConsentInformation.ConsentStatus.OBTAINED, info.getConsentStatus());
        assertFalse(AdsConsent.isConsentRequired(activity));
    }

    @Test
    public void whereNoConsentIsNeededTheFlowCompletesWithoutAForm() {
        boolean[] complete = {false};
        ConsentHelperKt.gatherConsent(activity, () -> complete[0] = true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(complete[0]);
        assertEquals(0, info.getFormShowCount());
    }

    @Test
    public void aPurchasedAppWaitingForConsentDoesNotStartTheAdsSdk() throws Exception {
        System.setProperty("camera11.consent.required", "true");
        ConsentHelperKt.gatherConsent(activity, () -> { });
        // After one task the flow is left waiting on the form, and only then is the app marked
        // purchased.
        shadowOf(Looper.getMainLooper()).runOneTask();
        AdsPolicy.setPurchased(true);
        // The singletons are reset after the purchased flag is set, so the startup below builds
        // the placements anew and sees the purchase.
        AdPlacementTest.resetSingletons();
        int before = MobileAds.getInitializationCount();
        // the startup runs the placements' initializer first, then the SDK's
        AppInitializer.getInstance(activity).initializeComponent(MobileAdsInitializer.class);
        shadowOf(Looper.getMainLooper()).idle();
        // An unchanged count means that neither the pending consent nor the initializer started
        // the SDK.
        assertEquals(before, MobileAds.getInitializationCount());
    }
}
