package entity

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

/**
 * A pinned album: its id (album type or folder id), folder and the time it was pinned, which
 * orders the pinned albums. Entries compare by id, so a list sorted by id can be binary-searched
 * with AlbumCountEntry(id).
 */
@Entity(tableName = "album_counts")
class AlbumCountEntry(
    @PrimaryKey var id: Int,
    var folderPath: String?,
    var count: Long
) : Comparable<AlbumCountEntry> {

    @Ignore
    constructor(id: Int) : this(id, null, 0)

    override fun compareTo(other: AlbumCountEntry): Int = id.compareTo(other.id)
}
