/*
 * Shows a horizontal strip of aspect-ratio icons and reports the tapped ratio to the hosting
 * activity. onCreate reads the screen width, the host's theme style and colours. onViewCreated
 * builds RatioAdapter over the fixed ratios array, marks the position passed in
 * "radioSelectPosition" and applies the background. A tap goes from IconViewHolder.onClick to
 * RatioAdapter.selectRatio. That method notifies the host's layer-selected callback and the
 * activity's own OnLayerSelected, if either is present, and then redraws the newly selected row
 * and the one selected before.
 */
package com.fenvaro.lib.photos.editor.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.collage.AspectRatio;
import app.editor.listener.EditorHost;
import app.editor.listener.OnLayerSelected;
import app.editor.view.ColorRes;
import app.editor.view.DrawableIds;
import app.editor.view.IdRes;
import app.editor.view.LayoutRes;

public class AspectRatioFragment extends Fragment {
    private EditorHost listener;
    private RecyclerView recyclerView;
    private RatioAdapter adapter;
    private OnLayerSelected ratioListener;
    private RelativeLayout backgroundLayout;
    /**
     * The order of this array fixes the adapter positions passed to onLayerSelected and read from
     * "radioSelectPosition", so position 0 is OneToOne and position 8 is SixteenToNine.
     */
    private final AspectRatio[] ratios = {
            AspectRatio.OneToOne,
            AspectRatio.TwoToThree,
            AspectRatio.ThreeToTwo,
            AspectRatio.ThreeToFour,
            AspectRatio.FourToThree,
            AspectRatio.FourToFive,
            AspectRatio.FiveToFour,
            AspectRatio.NineToSixteen,
            AspectRatio.SixteenToNine
    };
    /**
     * Set in onCreate to a fifth of the screen width in pixels, using integer division; for
     * example, a width of 1080 gives 216.
     */
    private int itemWidth;
    /**
     * Stays DEFAULT when the activity is not an EditorHost, and then neither the background nor
     * the item backgrounds are styled.
     */
    private EditorHost.EditMode themeStyle = EditorHost.EditMode.DEFAULT;
    private int textColor = Color.BLACK;
    private int backgroundColor = Color.WHITE;

    /**
     * Needs backgroundLayout, so it is called only at the end of onViewCreated, after the view has
     * been looked up. In DEFAULT style the layout keeps the background from its XML.
     */
    private void applyBackground() {
        if (themeStyle != EditorHost.EditMode.DEFAULT) {
            backgroundLayout.setBackgroundColor(backgroundColor);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        itemWidth = metrics.widthPixels / 5;
        FragmentActivity activity = getActivity();
        // The two instanceof checks are independent, so one activity can fill both listener and
        // ratioListener.
        if (activity instanceof EditorHost) {
            this.listener = (EditorHost) activity;
        }
        if (activity instanceof OnLayerSelected) {
            ratioListener = (OnLayerSelected) activity;
        }
        if (listener != null) {
            themeStyle = listener.getThemeStyle();
        }
        // Only WHITE swaps in the resource colours. Other non-default styles keep black on white
        // but still get the styled backgrounds.
        if (themeStyle == EditorHost.EditMode.WHITE) {
            textColor = getResources().getColor(ColorRes.white_style_foreground);
            backgroundColor = getResources().getColor(ColorRes.white_style_background);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        recyclerView = view.findViewById(IdRes.ratio_recycler_view);
        backgroundLayout = view.findViewById(IdRes.ratio_background_layout);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RatioAdapter(getContext(), ratios);
        recyclerView.setAdapter(adapter);
        Bundle bundle = getArguments();
        // Without arguments the adapter keeps selectedIndex -1, so no row shows its selected icon.
        if (bundle != null) {
            int selectPosition = bundle.getInt("radioSelectPosition", 0);
            adapter.setSelectedIndex(selectPosition);
        }

        applyBackground();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_ratio, container, false);
    }

    public class RatioAdapter extends RecyclerView.Adapter<AspectRatioFragment.IconViewHolder>{
        private AspectRatio[] ratioList;
        private final LayoutInflater inflater;
        private int selectedIndex;
        private int previousIndex;

        public RatioAdapter(Context context, AspectRatio[] ratios) {
            // -1 matches no position, so until a selection is made every row binds its normal
            // icon, and previousIndex names no row.
            selectedIndex = -1;
            previousIndex = -1;
            inflater = LayoutInflater.from(context);
            this.ratioList = ratios;
        }

        @Override
        public void onBindViewHolder(@NonNull IconViewHolder holder, int position) {
            AspectRatio ratio = ratioList[position];
            // previousIndex is recorded while the selected row is bound, so that selectRatio can
            // later redraw the row that currently shows the selected icon.
            if (selectedIndex == position) {
                previousIndex = selectedIndex;
                holder.iconView.setImageResource(ratio.resSelectIconId);
            } else {
                holder.iconView.setImageResource(ratio.resIconId);
            }
        }

        @NonNull
        @Override
        public IconViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(LayoutRes.item_ratio, parent, false);
            return new IconViewHolder(view);
        }

        /**
         * Callbacks fire before the selection changes. notifyItemChanged only schedules a rebind,
         * so previousIndex still names the old row when it is notified. For example, going from 2
         * to 5 redraws 5 as selected and 2 as normal.
         */
        void selectRatio(int position) {
            AspectRatio ratio = ratioList[position];
            if (listener != null) {
                OnLayerSelected callback = listener.getLayerSelectedListener();
                if (callback != null) {
                    callback.onLayerSelected(position, ratio);
                }
            }
            if (ratioListener != null) {
                ratioListener.onLayerSelected(position, ratio);
            }
            selectedIndex = position;
            notifyItemChanged(position);
            notifyItemChanged(previousIndex);
        }

        /**
         * Marks a row without calling any listener and without redrawing the old row. It is meant
         * for setting the initial selection.
         */
        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            notifyItemChanged(selectedIndex);
        }

        @Override
        public int getItemCount() {
            // A null array counts as an empty list.
            return ratioList != null ? ratioList.length : 0;
        }
    }

    /**
     * An inner class, so that it can read the fragment's themeStyle and reach the adapter field
     * from onClick.
     */
    class IconViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView iconView;

        public IconViewHolder(@NonNull View view) {
            super(view);
            iconView = view.findViewById(IdRes.ratio_icon);
            iconView.setOnClickListener(this);
            if (themeStyle != EditorHost.EditMode.DEFAULT) {
                iconView.setBackgroundResource(DrawableIds.ratio_item_background_styled);
            }
        }

        @Override
        public void onClick(View view) {
            // During a pending adapter update a clicked holder can report NO_POSITION. The adapter
            // check covers clicks that arrive before onViewCreated assigns it.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && adapter != null) {
                adapter.selectRatio(position);
            }
        }
    }
}
