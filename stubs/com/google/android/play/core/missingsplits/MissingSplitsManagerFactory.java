// Stand-in for Play Core's com.google.android.play.core.missingsplits.MissingSplitsManagerFactory (Play Core is not served).
// The app is installed whole here, never as a bundle with splits, so no split is ever missing.
package com.google.android.play.core.missingsplits;

import android.content.Context;

public class MissingSplitsManagerFactory {
    public static MissingSplitsManager create(Context context) {
        return () -> false;
    }
}
