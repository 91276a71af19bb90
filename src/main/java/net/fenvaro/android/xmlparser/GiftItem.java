package net.fenvaro.android.xmlparser;

/** A cross-promotion gift entry: the icon the gift views show. */
public class GiftItem {
    public String iconUrl;
}
