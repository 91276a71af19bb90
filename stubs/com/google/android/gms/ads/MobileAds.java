package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/* Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not served: same class and method names, no network; see StandIn. */
/**
 * The stand-in keeps the settings the app gives it and counts initialisations. As in the SDK, the
 * first call in a process (here: for an application) starts it; a later call only hears that it is done.
 */
public class MobileAds {
    private static int initializations;
    private static java.lang.ref.WeakReference<Context> started = new java.lang.ref.WeakReference<>(null);
    private static boolean appMuted;
    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    public static void initialize(Context context) {
        initialize(context, null);
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        if (started.get() != context.getApplicationContext()) {
            started = new java.lang.ref.WeakReference<>(context.getApplicationContext());
            initializations++;
        }
        if (listener != null) {
            StandIn.later(() -> listener.onInitializationComplete(new InitializationStatus()));
        }
    }

    public static void setAppMuted(boolean muted) {
        appMuted = muted;
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    public static RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }

    /** Stand-in only: whether the app muted the ads. */
    public static boolean isAppMuted() {
        return appMuted;
    }

    /** Stand-in only: how many times the SDK was started. */
    public static int getInitializationCount() {
        return initializations;
    }
}
