package net.fenvaro.android.xmlparser;

/** An app of the cross-promotion list: its package and the title the offer shows. */
public class AppItem {
    public String packageName;
    public String title;
}
