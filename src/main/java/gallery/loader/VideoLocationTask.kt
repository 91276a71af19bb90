/*
 * Fills each VideoItem's defaultText with formatDate of dateTaken. It writes only where the field
 * is null, unless isBusy forces every item to be rewritten.
 */
package gallery.loader

import com.fenvaro.photos.gallery.data.bean.VideoItem
import app.date.util.MediaDurationFormatter

class VideoLocationTask : MediaLoadTask<VideoItem>() {

    override fun process(items: MutableList<VideoItem>) {
        val iterator = items.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (item.defaultText == null || isBusy) {
                item.defaultText = MediaDurationFormatter.formatDate(item.dateTaken)
            }
        }
    }
}
