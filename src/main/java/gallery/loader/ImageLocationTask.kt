/*
 * Fills each ImageItem's defaultText with MediaDurationFormatter.formatDate of dateTaken. Items
 * already set are skipped unless isBusy forces every item to be rewritten.
 */
package gallery.loader

import com.fenvaro.photos.gallery.data.bean.ImageItem
import app.date.util.MediaDurationFormatter

class ImageLocationTask : MediaLoadTask<ImageItem>() {

    override fun process(items: MutableList<ImageItem>) {
        val iterator = items.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (item.defaultText == null || isBusy) {
                item.defaultText = MediaDurationFormatter.formatDate(item.dateTaken)
            }
        }
    }
}
