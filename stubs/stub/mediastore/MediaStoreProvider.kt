/*
 * Answers the app's MediaStore calls from one in-memory SQLite table per uri collection: tableOf
 * picks the table from the matcher code, and where joins the item id taken from the uri to the
 * caller's selection. Inserts, and any update or delete that changes rows, notify the content
 * resolver so observers of the uri see the change.
 */
package stub.mediastore

import android.app.PendingIntent
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.content.UriMatcher
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import java.io.File
import java.io.FileNotFoundException

/**
 * Stands in for Android's MediaStore provider (authority "media"), which Robolectric does not
 * have: the image and video tables of the external volume in an in-memory SQLite database. Rows
 * are what a test or the start command inserts. The image and video tables have from the start
 * the MediaStore columns the app reads (in projections, selections or sort orders); any other
 * column a query or insert names is added on first use. The thumbnail tables hold no thumbnails,
 * as none are made here: a loader reading them falls back to the item's own file. Trashed rows
 * (is_trashed = 1) are left out unless the query asks to match them.
 */
class MediaStoreProvider : ContentProvider() {

    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        db = SQLiteDatabase.create(null)
        for (table in TABLES) {
            db.execSQL("CREATE TABLE $table (_id INTEGER PRIMARY KEY AUTOINCREMENT, is_trashed INTEGER DEFAULT 0)")
        }
        ensureColumns(TABLES[0], MEDIA_COLUMNS)
        ensureColumns(TABLES[1], MEDIA_COLUMNS)
        ensureColumns(TABLES[2], listOf("_data", "image_id", "kind"))
        ensureColumns(TABLES[3], listOf("_data", "video_id", "kind"))
        return true
    }

    private fun tableOf(uri: Uri): String = when (matcher.match(uri)) {
        IMAGES, IMAGE_ID -> TABLES[0]
        VIDEOS, VIDEO_ID -> TABLES[1]
        IMAGE_THUMBNAILS -> TABLES[2]
        VIDEO_THUMBNAILS -> TABLES[3]
        else -> throw IllegalArgumentException("Unknown uri $uri")
    }

    private fun idOf(uri: Uri): String? =
        if (matcher.match(uri) == IMAGE_ID || matcher.match(uri) == VIDEO_ID) uri.lastPathSegment else null

    @Synchronized
    private fun ensureColumns(table: String, columns: Collection<String>) {
        val existing = HashSet<String>()
        db.rawQuery("PRAGMA table_info($table)", null).use { c ->
            while (c.moveToNext()) existing.add(c.getString(1).lowercase())
        }
        columns.filter { it.lowercase() !in existing }.forEach { db.execSQL("ALTER TABLE $table ADD COLUMN $it") }
    }

    private fun where(uri: Uri, selection: String?): String? {
        val id = idOf(uri)?.let { "_id = $it" }
        return listOfNotNull(id, selection?.let { "($it)" }).joinToString(" AND ").ifEmpty { null }
    }

    override fun query(
        uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?
    ): Cursor = query(uri, projection, selection, selectionArgs, sortOrder, MATCH_EXCLUDE)

    override fun query(uri: Uri, projection: Array<String>?, queryArgs: Bundle?, cancellationSignal: CancellationSignal?): Cursor =
        query(
            uri, projection, queryArgs?.getString("android:query-arg-sql-selection"),
            queryArgs?.getStringArray("android:query-arg-sql-selection-args"),
            queryArgs?.getString("android:query-arg-sql-sort-order"),
            queryArgs?.getInt(MediaStore.QUERY_ARG_MATCH_TRASHED, MATCH_EXCLUDE) ?: MATCH_EXCLUDE
        )

    private fun query(
        uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?, matchTrashed: Int
    ): Cursor {
        val table = tableOf(uri)
        projection?.let { ensureColumns(table, it.toList()) }
        val trashed = when {
            selection?.contains(MediaStore.MediaColumns.IS_TRASHED) == true -> null
            matchTrashed == MediaStore.MATCH_ONLY -> "is_trashed = 1"
            matchTrashed == MediaStore.MATCH_INCLUDE -> null
            else -> "is_trashed = 0"
        }
        val clause = listOfNotNull(where(uri, selection), trashed).joinToString(" AND ").ifEmpty { null }
        val cursor = db.query(table, projection, clause, selectionArgs, null, null, sortOrder)
        cursor.setNotificationUri(context!!.contentResolver, uri)
        return cursor
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val table = tableOf(uri)
        val row = values ?: ContentValues()
        ensureColumns(table, row.keySet())
        val id = db.insertOrThrow(table, null, row)
        val itemUri = ContentUris.withAppendedId(uri, id)
        context!!.contentResolver.notifyChange(itemUri, null)
        return itemUri
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        val table = tableOf(uri)
        val row = values ?: return 0
        ensureColumns(table, row.keySet())
        return db.update(table, row, where(uri, selection), selectionArgs).also {
            if (it > 0) context!!.contentResolver.notifyChange(uri, null)
        }
    }

    /**
     * Only the row is removed here, and the item's file stays on disk, whereas MediaStore also
     * deletes that file.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int =
        db.delete(tableOf(uri), where(uri, selection), selectionArgs).also {
            if (it > 0) context!!.contentResolver.notifyChange(uri, null)
        }

    /** An item's type is its row's mime_type, as MediaStore answers it (shares read it). */
    override fun getType(uri: Uri): String? {
        // A collection uri gives null here, where MediaStore answers a directory MIME type for it.
        if (idOf(uri) == null) return null
        val table = tableOf(uri)
        ensureColumns(table, listOf("mime_type"))
        return db.query(table, arrayOf("mime_type"), where(uri, null), null, null, null, null).use { c ->
            if (c.moveToFirst()) c.getString(0) else null
        }
    }

    /**
     * MediaStore.createWriteRequest/createTrashRequest/createDeleteRequest: the PendingIntent of the
     * system's confirmation screen. Whoever confirms it (a test) makes the change and answers RESULT_OK.
     */
    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        if (!method.startsWith("create_") || !method.endsWith("_request")) return null
        val intent = Intent(method).putExtras(extras ?: Bundle())
        return Bundle().apply {
            putParcelable("result", PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE))
        }
    }

    /** A row's file: its _data, else relative_path/_display_name under external storage (then kept in _data). */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val table = tableOf(uri)
        ensureColumns(table, listOf("_data", "relative_path", "_display_name"))
        val path = db.query(table, arrayOf("_data", "relative_path", "_display_name"), where(uri, null), null, null, null, null).use { c ->
            if (!c.moveToFirst()) throw FileNotFoundException(uri.toString())
            c.getString(0) ?: File(Environment.getExternalStorageDirectory(), "${c.getString(1) ?: ""}/${c.getString(2)}").path.also {
                db.update(table, ContentValues().apply { put("_data", it) }, where(uri, null), null)
            }
        }
        val file = File(path)
        file.parentFile?.mkdirs()
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode))
    }

    companion object {
        private val TABLES = arrayOf("images", "video", "thumbnails", "videothumbnails")
        private val MEDIA_COLUMNS = listOf(
            "_data", "_display_name", "_size", "title", "mime_type", "bucket_id", "bucket_display_name", "relative_path",
            "datetaken", "date_added", "date_modified", "date_expires", "is_pending", "width", "height", "orientation",
            "resolution", "duration", "latitude", "longitude"
        )
        private const val MATCH_EXCLUDE = 0
        private const val IMAGES = 1
        private const val IMAGE_ID = 2
        private const val VIDEOS = 3
        private const val VIDEO_ID = 4
        private const val IMAGE_THUMBNAILS = 5
        private const val VIDEO_THUMBNAILS = 6
        /**
         * Only the external volumes are matched, so an internal-volume uri, which MediaStore
         * serves, throws IllegalArgumentException in tableOf.
         */
        private val matcher = UriMatcher(UriMatcher.NO_MATCH).apply {
            for (volume in arrayOf("external", "external_primary")) {
                addURI(MediaStore.AUTHORITY, "$volume/images/media", IMAGES)
                addURI(MediaStore.AUTHORITY, "$volume/images/media/#", IMAGE_ID)
                addURI(MediaStore.AUTHORITY, "$volume/video/media", VIDEOS)
                addURI(MediaStore.AUTHORITY, "$volume/video/media/#", VIDEO_ID)
                addURI(MediaStore.AUTHORITY, "$volume/images/thumbnails", IMAGE_THUMBNAILS)
                addURI(MediaStore.AUTHORITY, "$volume/video/thumbnails", VIDEO_THUMBNAILS)
            }
        }
    }
}
