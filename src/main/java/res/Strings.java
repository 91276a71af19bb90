package res;

/**
 * String resources of the video view's error dialog.
 */
public final class Strings {

    /** Shown when the video's frames can't be processed (ExoPlayer error code 7001). */
    public static final int specificPlayError = R.string.gallery_video_processing_error;

    public static final int genericPlayError = R.string.gallery_playback_error;

}
