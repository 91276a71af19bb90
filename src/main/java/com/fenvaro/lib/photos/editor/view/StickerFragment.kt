/*
 * Shows a horizontal list of three sticker mode entries, each built from one slot of three
 * parallel arrays. Tapping an entry maps its position to a call on the host's LifecycleListener:
 * cancel, finish or ready. onCreate gets that callback from the EditorHost activity. onViewCreated
 * then binds the recycler and builds the list and its adapter.
 */
package com.fenvaro.lib.photos.editor.view

import app.adapter.TemplateAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import app.editor.listener.EditorHost
import app.editor.listener.LifecycleListener
import app.brush.model.TemplateItem
import app.editor.view.DrawableIds
import res.LayoutIds
import res.StringIds
import res.ViewIds

class StickerFragment : Fragment(), TemplateAdapter.TemplateClickListener {

    private var listener: EditorHost? = null
    private lateinit var stickerRecycler: RecyclerView
    private var stickerAdapter: TemplateAdapter? = null
    private var stickerCallback: LifecycleListener? = null
    private var currentMode: Int = StickerMode.modeZero
    /**
     * Handed to the TemplateAdapter, so the adapter shows these three entries.
     */
    private val stickers = ArrayList<TemplateItem>()


    /**
     * Despite the names, stickerNameIds holds drawable ids and stickerIconIds holds string ids.
     * Entry i is built from element i of each of the three arrays.
     */
    private val stickerNameIds = intArrayOf(
        DrawableIds.stickerModeZero,
        DrawableIds.stickerModeOne,
        DrawableIds.stickerModeTwo
    )

    private val stickerIconIds = intArrayOf(
        StringIds.stickerModeZero,
        StringIds.stickerModeOne,
        StringIds.stickerModeTwo
    )

    /**
     * Each entry's type value equals its index, 0 to 2.
     */
    private val stickerTypes = intArrayOf(
        0,
        1,
        2
    )

    /**
     * Positions are compared with the StickerMode values 0, 1 and 2; for example, position 1 calls
     * onFinish. Any other position does nothing.
     */
    override fun onItemClick(position: Int) {
        when {
            position == StickerMode.modeZero -> stickerCallback?.onCancel()
            position == StickerMode.modeOne -> stickerCallback?.onFinish()
            position == StickerMode.modeTwo -> stickerCallback?.onReady()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
        setupStickerList()
    }

    private fun setupStickerList() {
        // stickers is cleared first, so a view recreated while the fragment lives on starts from an
        // empty list.
        stickers.clear()
        for (i in stickerNameIds.indices) {
            stickers.add(
                TemplateItem(
                    stickerTypes[i],
                    stickerNameIds[i],
                    stickerIconIds[i]
                )
            )
        }

        val requestBuilder = Glide.with(this)
            .asDrawable()
            .apply(RequestOptions.noTransformation())

        val layoutManager =
            LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)
        stickerRecycler.layoutManager = layoutManager
        stickerAdapter = TemplateAdapter(requireContext(), requestBuilder, stickers)
        stickerRecycler.adapter = stickerAdapter
        stickerAdapter?.setListener(this)

    }

    private fun bindViews(view: View) {
        stickerRecycler = view.findViewById(ViewIds.multipleStickerRecycler)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (activity is EditorHost) {
            listener = activity as EditorHost?
        }
        // The sticker callback comes from the host's getStickerModeListener; without an EditorHost
        // activity, clicks do nothing.
        if (listener != null) {
            stickerCallback = listener!!.getStickerModeListener()
        }
    }

    /**
     * Its companion exposes the mode values 0, 1 and 2 through read-only getters over private
     * vars. onItemClick and the default of currentMode use them.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class StickerMode {
        companion object modes {
            private var zero = 0
            private var one = 1
            private var two = 2

            val modeZero: Int
                get() = zero
            val modeOne: Int
                get() = one
            val modeTwo: Int
                get() = two
        }
    }

    /**
     * Inflated with attachToRoot false, because the fragment manager adds the returned view to the
     * container itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(LayoutIds.multipleSticker, container, false)
    }


}
