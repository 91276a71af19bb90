package net.fenvaro.android.xmlparser;

import java.util.ArrayList;

/** Told the remote config entries; true when they were handled. */
public interface ConfigLoadListener {
    boolean onConfigLoaded(ArrayList<ConfigItem> permissions);
}
