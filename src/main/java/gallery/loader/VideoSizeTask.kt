/*
 * Fills each VideoItem's bucketName with formatYearMonth of dateTaken. Null fields are filled;
 * while isBusy is true, every item is rewritten.
 */
package gallery.loader

import com.fenvaro.photos.gallery.data.bean.VideoItem
import app.date.util.MediaDurationFormatter

class VideoSizeTask : MediaLoadTask<VideoItem>() {

    override fun process(items: MutableList<VideoItem>) {
        val iterator = items.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (item.bucketName == null || isBusy) {
                item.bucketName = MediaDurationFormatter.formatYearMonth(item.dateTaken)
            }
        }
    }
}
