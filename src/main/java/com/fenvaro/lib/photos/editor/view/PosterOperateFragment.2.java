/*
 * Shows a horizontal menu of poster editing actions and passes taps on to the host's splicing
 * controls. onCreate reads layoutSize and isUseTemplates from the arguments and builds the item
 * list before the view exists, and onViewCreated wraps that list in a MenuAdapter. onItemClick
 * maps adapter positions back to the TYPE_ constants, because layoutSize 1 drops the inside entry.
 * setInputLocked lets the host make taps be ignored while an action runs.
 */
package com.fenvaro.lib.photos.editor.view;

import app.collage.OperateData;
import app.adapter.MenuAdapter;
import app.editor.listener.EditorHost;
import app.editor.listener.SeekBarCallback3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.editor.view.DrawableRes;
import app.editor.view.IdRes;
import app.editor.view.LayoutRes;
import resource2.StringRes;

public class PosterOperateFragment extends Fragment implements MenuAdapter.MenuClickListener {
    private final String TAG = "PosterOperateFragment";
    private RecyclerView recyclerView;
    private MenuAdapter menuAdapter;
    private List<OperateData> list = new ArrayList<>();
    /**
     * The name string ids and icon ids are aligned by index with the TYPE_ constants below, so
     * both arrays need the same length and order.
     */
    private int[] allDrawLists = {StringRes.poster_outside, StringRes.poster_inside, StringRes.poster_icon, StringRes.poster_apply_all, StringRes.poster_up, StringRes.poster_down, StringRes.poster_big, StringRes.poster_small};
    private int[] allStrLists = {DrawableRes.ic_poster_outside, DrawableRes.ic_poster_inside, DrawableRes.ic_poster_icon,
            DrawableRes.ic_poster_apply_all, DrawableRes.ic_poster_up, DrawableRes.ic_poster_down, DrawableRes.ic_poster_big, DrawableRes.ic_poster_small};
    /**
     * Last zoom factor returned by the host; it is used only to choose the limit warning.
     */
    private float scale = 0;
    private final int TYPE_OUTSIDE = 0;
    private final int TYPE_INSIDE = 1;
    private final int TYPE_ICON = 2;
    private final int TYPE_APPLYALL = 3;
    private final int TYPE_UP = 4;
    private final int TYPE_DOWN = 5;
    private final int TYPE_BIG = 6;
    private final int TYPE_SMALL = 7;
    /**
     * A value of 1 leaves out the inside entry and shifts every later position.
     */
    private int layoutSize = 0;
    private EditorHost viewCallback;
    private boolean isUseTemplates = false;
    private boolean isInAction = false;

    /**
     * Builds the items in TYPE_ order. Example: layoutSize 1 without templates keeps indices 0, 2
     * and 3, three items; with templates it keeps every index except 1, seven items. BIG and SMALL
     * start selected, but without templates they are never added, because only indices 0 to 3
     * pass.
     */
    private void initList() {
        for (int i = 0; i < allDrawLists.length; i++) {
            if (layoutSize == 1 && i == TYPE_INSIDE) {
                continue;
            }
            OperateData operateData = new OperateData();
            operateData.setName(allDrawLists[i]);
            operateData.setIcon(allStrLists[i]);
            if (i == TYPE_BIG || i == TYPE_SMALL) {
                operateData.setSelected(true);
            } else {
                operateData.setSelected(false);
            }
            if (isUseTemplates) {
                list.add(operateData);
            } else {
                //不使用模板则只添加前四个菜单按钮
                if (i <= 3) {
                    list.add(operateData);
                }
            }
        }
    }

    /**
     * Warns at or above 3.0 and at or below 0.5; values in between show no toast.
     */
    private void showWarning(float scaleSize) {
        if (scaleSize >= 3.0f) {
            Toast.makeText(requireActivity(), StringRes.poster_max_scale_tip, Toast.LENGTH_SHORT).show();
        } else if (scaleSize <= 0.5f) {
            Toast.makeText(requireActivity(), StringRes.poster_min_scale_tip, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * requireActivity throws when the fragment is not attached. Missing arguments leave layoutSize
     * at 0 and isUseTemplates false, which gives the four basic items.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = requireActivity();
        if (activity instanceof EditorHost) {
            viewCallback = (EditorHost) activity;
        }
        Bundle extras = getArguments();
        if (extras != null) {
            layoutSize = extras.getInt("layoutSize");
            isUseTemplates = extras.getBoolean("isUseTemplates");
        }
        // The list is filled here, before the view exists, so the adapter created in onViewCreated already
        // has all its items.
        initList();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Taps are dropped while the lock set by setInputLocked is on.
        if (isInAction) {
            return;
        }
        int newPosition = position;
        // With layoutSize 1 the list has no index 1, so position 0 stays 0 and every later
        // position moves up by one: position 1 maps to TYPE_ICON (2) and position 3 to TYPE_UP
        // (4).
        if (layoutSize == 1) {
            if (position < 1) {
                newPosition = position;
            } else {
                newPosition = position + 1;
            }
        }
        // Without a host or its splicing controls, the tap is ignored.
        if (viewCallback != null) {
            SeekBarCallback3 callback = viewCallback.getSplicingItemControls();
            if (callback != null) {
                if (newPosition == TYPE_OUTSIDE) {
                    callback.onReplaceImage();
                } else if (newPosition == TYPE_INSIDE) {
                    callback.onTrackingStop();
                } else if (newPosition == TYPE_ICON) {
                    callback.onFlipVertical();
                } else if (newPosition == TYPE_APPLYALL) {
                    callback.onRotateRight();
                } else if (newPosition == TYPE_UP) {
                    callback.onFlipHorizontal();
                } else if (newPosition == TYPE_DOWN) {
                    callback.onRotateLeft();
                } else if (newPosition == TYPE_BIG) {
                    // TYPE_BIG calls zoomIn and TYPE_SMALL zoomOut; the result only drives
                    // the limit warning.
                    scale = callback.zoomIn();
                    showWarning(scale);
                } else if (newPosition == TYPE_SMALL) {
                    scale = callback.zoomOut();
                    showWarning(scale);
                }
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = inflater.inflate(LayoutRes.fragment_poster_operate, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(IdRes.rv_poster_operate);
        // The adapter shows the list built in onCreate, in a horizontal, non-reversed layout.
        menuAdapter = new MenuAdapter(requireActivity(), list);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(menuAdapter);
        menuAdapter.setListener(this);
    }

    /**
     * The host sets this to true to block menu taps while an operation runs; taps stay blocked
     * until it is called again with false.
     */
    public void setInputLocked(boolean needLocked) {
        isInAction = needLocked;
    }
}
