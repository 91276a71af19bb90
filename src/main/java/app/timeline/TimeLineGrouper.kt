/*
 * Groups media items under a key picked by type (0 bucket name, 1 display name, otherwise default
 * text) and flattens them into one list in which each group header is followed by that group's
 * items. The first item seen for a key becomes a TimeLineGroupItem header, which is kept in
 * timeLineGroups in descending order. Later items for the same key join that key's list in
 * mClassifiedList, which is kept sorted by path. A second pass walks the headers in order to tag
 * each one with the type, set its count and build the output. Both collections are fields, so they
 * keep their contents after the call.
 */
package app.timeline

import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.MediaObject
import com.fenvaro.photos.gallery.data.bean.TimeLineGroupItem
import app.date.util.ErrorLogger
import app.date.util.MediaDurationFormatter
import utils.MediaFilter
import org.apache.commons.collections4.multimap.ArrayListValuedHashMap
import java.util.Collections
import kotlin.math.abs

class TimeLineGrouper(private val mMediaItems: MutableList<MediaItem>) {

    private val timeLineGroups = mutableListOf<TimeLineGroupItem>()
    private val mClassifiedList = ArrayListValuedHashMap<String, MediaItem>()

    fun groupMedia(type: Int): List<MediaObject> {
        val startTime = System.currentTimeMillis()
        val result = mutableListOf<MediaObject>()
        // Reverses TimeLineGroupItem's natural order so headers sort newest-first; if either side
        // is null the result is -1, which places lhs first.
        val comparator = Comparator<TimeLineGroupItem> { lhs, rhs ->
            if (rhs != null && lhs != null) rhs.compareTo(lhs) else -1
        }

        for (media in mMediaItems) {
            if (MediaFilter.isExcluded(media)) continue

            // An item whose chosen key is null is skipped entirely and appears in no group.
            val key = when (type) {
                0 -> media.bucketName
                1 -> media.displayName
                else -> media.defaultText
            } ?: continue

            val mediaList = mClassifiedList[key]
            if (!mediaList.isNullOrEmpty()) {
                // binarySearch returns -(insertion point)-1 when the item is absent, so
                // abs(index)-1 is the insertion point, e.g. -3 gives slot 2; an item that compares
                // equal by path is not added a second time.
                val index = Collections.binarySearch(
                    mediaList,
                    media,
                    MediaItem.pathComparator
                )
                if (index < 0) {
                    mediaList.add(abs(index) - 1, media)
                }
            } else {
                mClassifiedList.put(key, media)

                val group = TimeLineGroupItem(media).apply {
                    isSelected = MediaDurationFormatter.isSameDay(dateTaken)
                    isExpand = MediaDurationFormatter.isYesterday(dateTaken)
                }

                // A new header that compares equal to an existing one is not inserted into
                // timeLineGroups.
                val groupIndex = Collections.binarySearch(timeLineGroups, group, comparator)
                if (groupIndex < 0) {
                    timeLineGroups.add(abs(groupIndex) - 1, group)
                }
            }
        }

        val duration = System.currentTimeMillis() - startTime
        // Logs the grouping pass time in milliseconds under the ProcessTimer tag.
        ErrorLogger.log("ProcessTimer", " process  $duration")

        for (group in timeLineGroups) {
            group.type = type

            val key = when (type) {
                0 -> group.bucketName
                1 -> group.displayName
                else -> group.defaultText
            }

            // The header's key is re-derived with the same type rule, so it finds the list filled
            // in the first pass; the header's own item was put in that list too, so it appears
            // right after the header and is included in count.
            val mediaList = mClassifiedList[key]
            result.add(group)
            result.addAll(mediaList)
            group.count = mediaList.size
        }

        return result
    }
}
