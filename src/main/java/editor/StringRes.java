package editor;

import app.camera.R;

/**
 * The strings this code names, under the names it uses: each one is the app's R.string entry.
 */
public final class StringRes {
    private StringRes() {
    }

    public static final int defaultText = R.string.defaultText;
    public static final int downloadTipContent = R.string.downloadTipContent;
    public static final int is_exist = R.string.is_exist;
    public static final int text_input_hint = R.string.text_input_hint;
    public static final int title_collage = R.string.title_collage;
    public static final int title_edit = R.string.title_edit;
    public static final int title_free = R.string.title_free;
    public static final int title_poster = R.string.title_poster;
    public static final int title_splicing = R.string.title_splicing;
    public static final int save_failed = R.string.save_failed;
}
