package net.fenvaro.android.xmlparser;

import java.util.ArrayList;

/** Told the gift items; true when they were handled. */
public interface OnAdsLoadedListener {
    boolean onAdsLoaded(ArrayList<GiftItem> ads);
}
