/*
 * Shows a horizontal strip of eight editing operations and forwards taps to the host editor.
 * onCreate takes the host activity as an EditorHost when it implements that interface and fills
 * the item list. onViewCreated then hands that same list to a MenuAdapter and registers this
 * fragment as its click listener. Each tap is mapped by its position to one SeekBarCallback
 * method, fetched from the host at click time, and the two zoom results are checked against limits
 * for a toast. setLocked(true) turns every tap into a no-op.
 */
package com.fenvaro.lib.photos.editor.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.adapter.MenuAdapter;
import app.editor.listener.EditorHost;
import app.editor.listener.SeekBarCallback;
import app.collage.OperateData;
import app.editor.view.DrawableRes;
import app.editor.view.IdRes;
import app.editor.view.LayerType;
import app.editor.view.LayoutRes;

public class CategoryOperateFragment extends Fragment implements MenuAdapter.MenuClickListener {
    private final String tag = "CategoryOperateFragment";
    private RecyclerView recyclerView;
    private MenuAdapter adapter;
    private List<OperateData> items = new ArrayList<>();
    private EditorHost listener;
    /**
     * Read by index in populateItems: entry i goes to setName and the matching entry of
     * titleResIds goes to setIcon. Both arrays must keep the same length and order, and that order
     * must match the position constants used in onItemClick.
     */
    private int[] iconResIds = new int[]{LayerType.op_tracking_start, LayerType.op_tracking_stop, LayerType.op_stop, LayerType.op_reset, LayerType.op_start, LayerType.op_apply,LayerType.op_max,LayerType.op_value};
    private int[] titleResIds = new int[]{DrawableRes.ic_op_tracking_start, DrawableRes.ic_op_tracking_stop, DrawableRes.ic_op_stop, DrawableRes.ic_op_reset, DrawableRes.ic_op_start,DrawableRes.ic_op_apply,DrawableRes.ic_op_max,DrawableRes.ic_op_value};
    /**
     * Last value returned by zoomIn or zoomOut; it is only written in onItemClick and passed to
     * showRatingToast.
     */
    private float rating = 0;

    /**
     * Adapter positions handled in onItemClick, where position i is the i-th item built by
     * populateItems; any position outside 0 to 7 is ignored.
     */
    private final int firstAction = 0;
    private final int secondAction = 1;
    private final int thirdAction = 2;
    private final int fourthAction = 3;
    private final int fifthAction = 4;
    private final int sixthAction = 5;
    private final int seventhAction = 6;
    private final int eighthAction = 7;
    /**
     * When true, onItemClick returns at once; it is set from outside through setLocked and never
     * reset here.
     */
    private boolean locked = false;

    @Override 
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_category_operate, container,false);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Appends one OperateData per array index. It runs from onCreate, before the adapter exists,
     * so the list is complete when onViewCreated binds it.
     */
    private void populateItems() {

        for (int i = 0; i < iconResIds.length; i++) {
            OperateData operateData = new OperateData();
            operateData.setName(iconResIds[i]);
            operateData.setIcon(titleResIds[i]);
            // The last two entries (zoom in and zoom out) start selected; all others start unselected.
            if (i == 6 || i == 7) {
                operateData.setSelected(true);
            } else {
                operateData.setSelected(false);
            }

            items.add(operateData);
        }
    }
    /**
     * Warns only at the bounds. A zoom value of 3 or more gives the upper-limit toast, 0.5 or less
     * gives the lower-limit toast, and anything in between, such as 1.5, shows nothing.
     */
    private void showRatingToast(float rateV) {
        if (rateV >= 3) {
            Toast.makeText(getActivity(), LayerType.toast_upper_limit, Toast.LENGTH_SHORT).show();
        } else if (rateV <= 0.5) {
            Toast.makeText(getActivity(), LayerType.toast_lower_limit, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        // If the activity does not implement EditorHost, listener stays null and every tap is
        // ignored.
        if (activity instanceof EditorHost) {
            listener = (EditorHost) activity;
        }
        populateItems();
    }

    @Override
    public void onItemClick(View view, int position) {
        if(locked) return;
        // Copied into a local so that the null check and the use see the same reference.
        EditorHost listener = this.listener;
        if (listener != null) {
            // Fetched on every tap rather than cached, so a null callback from the host just drops
            // that tap.
            SeekBarCallback seekBarCallback = listener.getCollageItemControls();
            if (seekBarCallback != null) {
                if (position == firstAction) {
                    seekBarCallback.onReplaceImage();
                } else if (position == secondAction) {
                    seekBarCallback.onTrackingStop();
                } else if (position == thirdAction) {
                    seekBarCallback.onFlipHorizontal();
                } else if (position == fourthAction) {
                    seekBarCallback.onFlipVertical();
                } else if (position == fifthAction) {
                    seekBarCallback.onRotateRight();
                } else if (position == sixthAction) {
                    seekBarCallback.onRotateLeft();
                }else if (position == seventhAction) {
                    // For example, if zoomIn returns 3.0 the upper-limit toast appears, and the
                    // value is kept in rating.
                    rating = seekBarCallback.zoomIn();
                    showRatingToast(rating);
                } else if (position == eighthAction) {
                    rating = seekBarCallback.zoomOut();
                    showRatingToast(rating);
                }
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(IdRes.rv_category_operate);
        // The adapter shares the items list filled in onCreate; no copy is made here.
        adapter = new MenuAdapter(getActivity(), items);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);

    }

}
