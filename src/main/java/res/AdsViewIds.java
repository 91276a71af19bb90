/*
 * Gathers the view ids of the native ad layouts in one place. There is no import, so R here is
 * res.R, the R class of this same package.
 */
package res;

/**
 * View ids of the native ad layouts, read from R.
 */
public final class AdsViewIds {
    public static final int headline = R.id.ads_headline_text_view;
    public static final int body = R.id.ads_body_text_view;
    public static final int callToAction = R.id.ads_call_to_action_button;
    public static final int icon = R.id.ads_app_icon_image_view;
    public static final int advertiser = R.id.ads_advertiser_text_view;
    public static final int mediaContainer = R.id.ads_media_view_layout;
    public static final int adsTextView = R.id.ads_text_view;
    public static final int closeButton = R.id.ads_close_image_view;

    /**
     * The class holds only constants, so it is never instantiated.
     */
    private AdsViewIds() {
    }
}
