/*
 * Video grid cell. On top of the shared binding, it loads a video badge icon once at creation and,
 * after the base bind, shows the item's duration as minutes and seconds.
 */
package app.media.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import com.fenvaro.photos.gallery.simple.DrawableRes
import com.fenvaro.photos.gallery.simple.R
import app.date.util.MediaDurationFormatter
import listener.MediaItemListener as MediaHoldListener

open class VideoViewHolder(
    itemView: View,
    mediaHoldListener: MediaHoldListener
) : MediaViewHolder(itemView, mediaHoldListener) {

    private val holdListener: MediaHoldListener = mediaHoldListener
    private val durationText: TextView = itemView.findViewById(R.id.cgallery_video_duration)
    private val videoIcon: ImageView = itemView.findViewById(R.id.cgallery_video_icon)

    init {
        mediaHoldListener.getRequestBuilder().load(DrawableRes.videoIcon).into(videoIcon)
    }

    override fun bind(mediaItem: MediaItem) {
        super.bind(mediaItem)
        // Text is written only for VideoItem instances when the listener allows durations; the
        // text view's visibility is not changed here.
        if (mediaItem is VideoItem && !holdListener.isVideoDurationHidden()) {
            durationText.text = MediaDurationFormatter.formatMinutesSeconds(mediaItem.duration)
        }
    }
}
