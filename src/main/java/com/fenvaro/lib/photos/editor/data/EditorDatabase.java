/*
 * Room database base that exposes one accessor for the BackgroundDao, which EditorDatabase_Impl
 * implements.
 */
package com.fenvaro.lib.photos.editor.data;

import androidx.room.RoomDatabase;

import photo.editor.background.BackgroundDao;

public abstract class EditorDatabase extends RoomDatabase {
	public abstract BackgroundDao getEditorDao();
}
