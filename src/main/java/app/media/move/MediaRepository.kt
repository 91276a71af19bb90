/*
 * Holds a media DAO and a content resolver and declares no members.
 */
package app.media.move

import android.content.ContentResolver
import app.gallery.dao.MediaDao

class MediaRepository(
    private val appMediaDao: MediaDao,
    private val contentResolver: ContentResolver
) {

}
