package app.media.holder

import android.view.View
import listener.MediaHoldListener

/**
 * Plain image cell with no extra views.
 */
class ImageViewHolder(itemView: View, mediaHoldListener: MediaHoldListener) : MediaViewHolder(itemView, mediaHoldListener)
