package com.fenvaro.photos.gallery.simple;

/**
 * String resources of the gallery's dialogs and toasts.
 */
public final class GalleryResources {

    public static final int deleteConfirm = R.string.gallery_delete_confirm;

    public static final int rename = R.string.gallery_rename;

    public static final int invalidFileName = R.string.gallery_invalid_file_name;

    public static final int fileAlreadyExists = R.string.gallery_file_already_exists;

    public static final int toast_save_start = R.string.gallery_toast_save_start;

    public static final int toast_save_finish = R.string.gallery_toast_save_finish;

    public static final int playbackError = R.string.gallery_playback_error;

    public static final int progressivePlaybackError = R.string.gallery_progressive_playback_error;

}
