/*
 * Forwards the system's screen-off broadcast to a listener. start registers this receiver on the
 * held context for ACTION_SCREEN_OFF, stop unregisters it, and each delivery calls onScreenOff.
 */
package com.fenvaro.lib.photos.editor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells the editor when the screen goes off (the editor then stops keeping it on).
 */
public class ScreenObserver extends BroadcastReceiver {
    private final Context context;
    private final Listener listener;

    public ScreenObserver(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void start() {
        context.registerReceiver(this, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    /**
     * Call only after start on the same context, because unregistering a receiver that is not
     * registered throws IllegalArgumentException.
     */
    public void stop() {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        listener.onScreenOff();
    }

    public interface Listener {
        void onScreenOff();
    }
}
