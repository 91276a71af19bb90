/*
 * Fills displayName with formatMonthLabel and mimeType with formatYear, both from dateTaken. Each
 * field is checked on its own: it is set when null, or always while isBusy is true.
 */
package gallery.loader

import com.fenvaro.photos.gallery.data.bean.ImageItem
import app.date.util.MediaDurationFormatter

class ImageTimeTask : MediaLoadTask<ImageItem>() {

    override fun process(items: MutableList<ImageItem>) {
        val iterator = items.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (item.displayName == null || isBusy) {
                item.displayName = MediaDurationFormatter.formatMonthLabel(item.dateTaken)
            }
            if (item.mimeType == null || isBusy) {
                item.mimeType = MediaDurationFormatter.formatYear(item.dateTaken)
            }
        }
    }
}
