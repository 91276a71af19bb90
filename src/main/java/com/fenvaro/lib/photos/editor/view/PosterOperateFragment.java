/*
 * Builds a list of operation items once from the arguments "layoutSize" and "isUseTemplates",
 * shows it in a horizontal RecyclerView, and turns each tap into a call on the host's
 * SeekBarCallback2. Because items can be left out of the list, onItemClick maps the displayed
 * position back to the full action index before dispatching. setInputLocked can block all taps.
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

import app.adapter.MenuAdapter;
import app.collage.OperateData;
import app.editor.listener.EditorHost;
import app.editor.listener.SeekBarCallback2;
import app.editor.view.DrawableRes;
import app.editor.view.IdRes;
import app.editor.view.LayoutRes;
import resource2.StringRes;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal menu of poster operations sent to the splice panel callback, with a warning when the
 * scale leaves its range. Without templates only the first four operations are offered.
 */
public class PosterOperateFragment extends Fragment implements MenuAdapter.MenuClickListener {
    private final String tag = "PosterOperateFragment";
    private EditorHost listener;
    private RecyclerView recyclerView;
    private MenuAdapter adapter;
    private List<OperateData> items = new ArrayList<>();
    /**
     * Names come from iconIds and icons from labelIds, paired by index. Both arrays must keep
     * eight entries in the order of the action index constants.
     */
    private int[] iconIds = {
            StringRes.poster_outside,
            StringRes.poster_inside,
            StringRes.poster_icon,
            StringRes.poster_apply_all,
            StringRes.poster_up,
            StringRes.poster_down,
            StringRes.poster_big,
            StringRes.poster_small
    };
    private int[] labelIds = {
            DrawableRes.ic_poster_outside,
            DrawableRes.ic_poster_inside,
            DrawableRes.ic_poster_icon,
            DrawableRes.ic_poster_apply_all,
            DrawableRes.ic_poster_up,
            DrawableRes.ic_poster_down,
            DrawableRes.ic_poster_big,
            DrawableRes.ic_poster_small
    };
    /**
     * Holds the last scale returned by the zoom actions, which is checked against the warning
     * limits.
     */
    private float scaleValue = 0;
    private final int firstActionIndex = 0;
    private final int secondActionIndex = 1;
    private final int thirdActionIndex = 2;
    private final int fourthActionIndex = 3;
    private final int fifthActionIndex = 4;
    private final int sixthActionIndex = 5;
    private final int seventhActionIndex = 6;
    private final int eighthActionIndex = 7;
    private int layoutSize = 0;
    private boolean inputLocked = false;
    private boolean isUseTemplates = false;

    /**
     * Appends to items without clearing them, so it runs once, from onCreate, before onViewCreated
     * hands the list to MenuAdapter.
     */
    private void buildItems() {
        for (int i = 0; i < iconIds.length; i++) {
            OperateData item = new OperateData();
            item.setName(iconIds[i]);
            item.setIcon(labelIds[i]);
            // The last two items, zoom in and zoom out, start selected; they are listed only with
            // templates.
            if (i == seventhActionIndex || i == eighthActionIndex) {
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }
            // When layoutSize is 1 the second item, tracking stop, is left out of the list; without
            // templates only the first four items are listed.
            if ((layoutSize != 1 || i != secondActionIndex) && (isUseTemplates || i <= fourthActionIndex)) {
                items.add(item);
            }
        }
    }

    private void showScaleWarning(float scale) {
        // A scale of 3 or more shows the maximum tip and 0.5 or less shows the minimum tip. For
        // example, 1.2 shows nothing.
        if (scale >= 3) {
            Toast.makeText(getActivity(), StringRes.poster_max_scale_tip, Toast.LENGTH_SHORT).show();
        } else if (scale <= 0.5f) {
            Toast.makeText(getActivity(), StringRes.poster_min_scale_tip, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity instanceof EditorHost) {
            this.listener = (EditorHost) activity;
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            layoutSize = bundle.getInt("layoutSize");
            isUseTemplates = bundle.getBoolean("isUseTemplates");
        }
        buildItems();
    }

    @Override
    public void onItemClick(View view, int position) {
        if (inputLocked) {
            return;
        }
        // With a layout size of 1 the second item is not listed, so later positions shift by one
        if (layoutSize == 1) {
            // For example, clicked position 1 maps to 2, the horizontal flip.
            if (position >= secondActionIndex) {
                position++;
            }
        }
        if (listener != null) {
            SeekBarCallback2 callback = listener.getPosterItemControls();
            if (callback != null) {
                // Indices 4 to 7 are reachable only with templates, since otherwise only the first
                // four items are listed.
                if (position == firstActionIndex) {
                    callback.onReplaceImage();
                } else if (position == secondActionIndex) {
                    callback.onTrackingStop();
                } else if (position == thirdActionIndex) {
                    callback.onFlipHorizontal();
                } else if (position == fourthActionIndex) {
                    callback.onFlipVertical();
                } else if (position == fifthActionIndex) {
                    callback.onRotateRight();
                } else if (position == sixthActionIndex) {
                    callback.onRotateLeft();
                } else if (position == seventhActionIndex) {
                    // zoomIn and zoomOut return the resulting scale, which drives the range
                    // warning.
                    scaleValue = callback.zoomIn();
                    showScaleWarning(scaleValue);
                } else if (position == eighthActionIndex) {
                    scaleValue = callback.zoomOut();
                    showScaleWarning(scaleValue);
                }
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(IdRes.poster_operate_recycler_view);
        adapter = new MenuAdapter(getActivity(), items);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_poster_operate, container, false);
    }



    /**
     * While true, onItemClick ignores every tap.
     */
    public void setInputLocked(boolean inputLocked) {
        this.inputLocked = inputLocked;
    }
}
