/*
 * Inserts AdItem entries into a flattened timeline list at roughly regular intervals and returns a
 * new list, leaving the input unmodified. insertTimeHeaders picks candidate positions from the
 * span count. For each candidate, findHeaderInsertIndex moves the insertion point relative to the
 * nearest TimeLineGroupItem or AdItem entries on either side, using type as a row length.
 */
package app.util

import com.fenvaro.photos.gallery.data.bean.MediaObject
import com.fenvaro.photos.gallery.data.bean.TimeLineGroupItem
import model.AdItem

object TimeHeaderInserter {

    private fun findHeaderInsertIndex(mediaList: List<MediaObject>, type: Int, startIndex: Int): Int {
        val listSize = mediaList.size
        var adjustedIndex = -1

        // Scans back from startIndex to the nearest TimeLineGroupItem or AdItem, storing -1 if
        // there is none, then scans forward to the next such entry, falling back to the last
        // index.
        if (startIndex >= 0) {
            var i = startIndex
            while (true) {
                val item = mediaList[i]
                if (item is TimeLineGroupItem || item is AdItem) {
                    break
                }
                i--
                if (i < 0) {
                    i = -1
                    break
                }
            }
            adjustedIndex = i
        }

        var j = startIndex
        while (true) {
            if (j >= listSize) {
                j = -1
                break
            }
            val nextIndex = j + 1
            val item = mediaList[j]
            if (item is TimeLineGroupItem || item is AdItem) {
                break
            }
            j = nextIndex
        }

        if (j == -1) {
            j = listSize - 1
        }

        // If the next boundary is adjacent, or fewer than type items away, the insertion goes
        // right at it. Otherwise the position is aligned on the offset from the previous boundary,
        // e.g. type 3, boundary at 0, startIndex 4: 4 + 3 - 4 % 3 + 1 = 7. A type of zero reaching
        // the modulus throws ArithmeticException.
        return if (j == startIndex + 1 || j - startIndex < type) {
            j
        } else {
            startIndex + type - (startIndex - adjustedIndex) % type + 1
        }
    }

    fun insertTimeHeaders(mediaList: List<MediaObject>, timelineSpanCount: Int, type: Int): List<MediaObject> {
        val resultList = mutableListOf<MediaObject>()
        resultList.addAll(mediaList)
        val totalCount = resultList.size

        // A span of 0 returns an unchanged copy; a list with fewer items than the span gets a
        // single AdItem appended at the end.
        if (timelineSpanCount != 0) {
            if (totalCount < timelineSpanCount) {
                resultList.add(AdItem())
            } else {
                // Candidates start at half the span and repeat every one and a half spans, e.g.
                // span 4 gives 2, 8, 14; position 0 is skipped, and at most 10 candidates are
                // tried.
                val step = (timelineSpanCount * 1.5f).toInt()
                val start = (timelineSpanCount / 2.0f).toInt()
                var loopCount = 0

                for (position in start until totalCount step step) {
                    if (position == 0) continue
                    if (loopCount >= 10) break
                    loopCount++

                    var insertIndex = findHeaderInsertIndex(resultList, type, position)
                    // Insertion points at or beyond the original size are dropped; the AdItem
                    // takes the date of the item at the candidate position.
                    if (insertIndex >= 0 && insertIndex < totalCount) {
                        val headerItem = AdItem().apply {
                            index = insertIndex
                            dateTaken = resultList[position].dateTaken
                        }
                        resultList.add(insertIndex, headerItem)
                    }
                }
            }
        }

        return resultList
    }
}
