/*
 * Image grid cell using the shared media holder's binding unchanged.
 */
package app.media.holder

import android.view.View
import listener.MediaItemListener as MediaHoldListener

class ImageViewHolder(itemView: View, mediaHoldListener: MediaHoldListener) : MediaViewHolder(itemView, mediaHoldListener)
