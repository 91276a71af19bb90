package album

import android.view.LayoutInflater
import androidx.recyclerview.widget.AsyncListDiffer
import com.fenvaro.photos.gallery.data.bean.MediaObject
import listener.MediaItemListener
import ui.adapter.MediaItemAdapter

/**
 * The media grid of one album.
 */
class AlbumMediaAdapter(
    layoutInflater: LayoutInflater,
    differListener: AsyncListDiffer.ListListener<MediaObject>,
    holderListener: MediaItemListener
) : MediaItemAdapter(layoutInflater, differListener, holderListener)
