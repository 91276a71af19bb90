/*
 * Lists editor layers held as LoadedItem entries. Each row shows either a Glide-loaded image for a
 * StickerLayer element or an EditorLayerView drawing the item's bitmap, plus an eye toggle and a
 * close button. The adapter keeps the caller's list by reference, so removeLayer and
 * setLayerVisible change that same list and getLayers returns it. Eye and close taps only report
 * to OnLayerActionListener, and the host then calls setLayerVisible or removeLayer to update the
 * rows.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.brush.model.LoadedItem
import app.layer.StickerLayer
import com.fenvaro.lib.photos.editor.widget.EditorLayerView

/**
 * The list passed in is stored as is, not copied.
 */
class LayerAdapter(private val context: Context, private var layers: MutableList<LoadedItem<Any>>) :
    RecyclerView.Adapter<LayerAdapter.LayerViewHolder>() {
    private val inflater: LayoutInflater
    private var listener: OnLayerActionListener? = null


    init {
        inflater = LayoutInflater.from(context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LayerViewHolder {
        val view = inflater.inflate(app.editor.view.LayoutRes.adapter_layer, parent, false)
        return LayerViewHolder(view)
    }

    override fun onBindViewHolder(holder: LayerViewHolder, position: Int) {
        val item = layers.get(position)

        // For stickers, item.value is the Glide source. layerView is made INVISIBLE, so it keeps
        // its space, while in the other branch the icon is GONE and gives up its space.
        if (item.element is StickerLayer) {
            com.bumptech.glide.Glide.with(context).load(item.value).centerCrop().into(holder.iconView)
            holder.iconView.visibility = View.VISIBLE
            holder.layerView.visibility = View.INVISIBLE
        } else {
            holder.iconView.scaleType = ImageView.ScaleType.FIT_CENTER
            // Non-sticker rows hand both the bitmap and the element to the layer view, which draws
            // them itself.
            holder.layerView.setLayer(item.bitmap, item.element)
            holder.iconView.visibility = View.GONE
            holder.layerView.visibility = View.VISIBLE
        }

        // The eye's selected state mirrors isLoaded and is refreshed on every bind.
        holder.eyeButton.isSelected = item.isLoaded
    }

    override fun getItemCount(): Int {
        return if (layers.size > 0) {
            layers.size
        } else 0
    }

    /**
     * Replaces the held reference with the caller's list, so from now on both share one list, then
     * rebinds everything.
     */
    fun setLayers(layers: MutableList<LoadedItem<Any>>)
    {
        this.layers = layers
        notifyDataSetChanged()
    }

    /**
     * An empty list is ignored. Otherwise position must be a valid index, because removeAt throws
     * when it is out of range.
     */
    fun removeLayer(position: Int) {
        if (layers.size > 0) {
            layers.removeAt(position)
            notifyItemRemoved(position)
            notifyDataSetChanged()
        }
    }

    fun getLayers(): MutableList<LoadedItem<Any>> {
        return layers
    }

    fun setOnLayerActionListener(listener: OnLayerActionListener) {
        this.listener = listener
    }

    /**
     * The payload is not read by this adapter, so RecyclerView's default falls back to the full
     * onBindViewHolder for that row.
     */
    fun setLayerVisible(position: Int, isLoaded: Boolean) {
        layers.get(position).isLoaded = isLoaded
        notifyItemChanged(position, app.editor.view.IdRes.editor_adapter_layer_eye)
    }

    inner class LayerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        val eyeButton: AppCompatImageView = itemView.findViewById(app.editor.view.IdRes.editor_adapter_layer_eye)
        private val closeButton: AppCompatImageView = itemView.findViewById(app.editor.view.IdRes.adapter_layer_close)
        private val dragHandle: AppCompatImageView = itemView.findViewById(app.editor.view.IdRes.adapter_layer_drag)
        val iconView: AppCompatImageView = itemView.findViewById(app.editor.view.IdRes.adapter_layer_icon)
        val layerView: EditorLayerView = itemView.findViewById(app.editor.view.IdRes.adapter_layer_view)

        init {
            // Reports the item's current isLoaded, the value before any toggle, so the listener
            // must work out the new state and call setLayerVisible.
            eyeButton.setOnClickListener(View.OnClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) return@OnClickListener
                if (this@LayerAdapter.listener != null) {
                    this@LayerAdapter.listener!!.onLayerVisibilityChanged(
                        getLayers()[adapterPosition].isLoaded,
                        getLayers()[adapterPosition],
                        adapterPosition
                    )
                }
            })

            // Sends the item and its position but removes nothing; the host decides whether to
            // call removeLayer.
            closeButton.setOnClickListener(View.OnClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) return@OnClickListener
                if (listener != null) {
                    listener!!.onLayerCloseRequested(
                        getLayers()[adapterPosition],
                        adapterPosition
                    )
                }
            })
        }

        override fun onClick(view: View) {
        }
    }

    interface OnLayerActionListener {
        fun onLayerVisibilityChanged(visible: Boolean, item: LoadedItem<Any>, position: Int)
        fun onLayerCloseRequested(item: LoadedItem<Any>, position: Int)
    }
}
