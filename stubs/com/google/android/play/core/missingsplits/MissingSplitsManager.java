// Stand-in for Play Core's com.google.android.play.core.missingsplits.MissingSplitsManager (Play Core is not served).
package com.google.android.play.core.missingsplits;

public interface MissingSplitsManager {
    /**
     * Disables the app when required splits of its bundle are missing; returns whether it did.
     */
    boolean disableAppIfMissingRequiredSplits();
}
