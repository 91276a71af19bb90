package net.fenvaro.android.xmlparser;

import java.util.ArrayList;

/** Told the cross-promotion app list; true when it was handled. */
public interface OnAppListListener {
    boolean onAppListLoaded(ArrayList<AppItem> policies);
}
