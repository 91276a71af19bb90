package com.fenvaro.photos.gallery.simple;

/**
 * Views of a slot in the picker's strip of chosen items.
 */
public final class GalleryIds {

    public static final int SELECTION_FRAME = R.id.select_slot_frame;

    public static final int SLOT_LABEL = R.id.select_slot_label;

    public static final int MULTI_PICKER_THUMB = R.id.select_slot_thumb;

    public static final int DELETE_ICON = R.id.select_slot_delete;

    public static final int SLOT_NUMBER = R.id.select_slot_number;

    public static final int TIME_BG = R.id.select_slot_time_bg;
}
