package com.fenvaro.lib.photos.editor;

/**
 * The editor screen's own state object: the activity makes one when it is created and drops it
 * when it is destroyed. It holds no values yet; nothing reads it.
 */
public class EditorState {
}
