package com.fenvaro.lib.photos.editor.data;

import androidx.room.k0_2;

import photo.editor.background.BackgroundDao;

/**
 * Room database exposing the background DAO.
 */
public abstract class EditorDatabase extends k0_2 {
	public abstract BackgroundDao getEditorDao();
}
