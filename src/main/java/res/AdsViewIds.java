package res;

/**
 * View ids of the native ad layouts, read from R.
 */
public final class AdsViewIds {
    public static final int headline = R.id.ads_headline;
    public static final int body = R.id.ads_body;
    public static final int callToAction = R.id.ads_call_to_action;
    public static final int icon = R.id.ads_icon;
    public static final int advertiser = R.id.ads_advertiser;
    public static final int mediaContainer = R.id.ads_media_container;
    public static final int adsTextView = R.id.ads_text;
    public static final int closeButton = R.id.ads_close;

    private AdsViewIds() {
    }
}
