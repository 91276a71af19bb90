package com.fenvaro.lib.photos.editor.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.MenuAdapter;
import app.collage.OperateData;
import app.editor.listener.EditorHost;
import app.editor.listener.SeekBarCallback4;

import java.util.ArrayList;
import java.util.List;

import app.editor.view.DrawableRes;
import app.editor.view.IdRes;
import app.editor.view.LayoutRes;
import app.editor.view.LayerType;

/**
 * Fragment showing a horizontal menu of seven operations, which are forwarded to the host's
 * operate callback.
 */
public class FreeOperateFragment extends Fragment implements MenuAdapter.MenuClickListener {
    private final String tag = "FreeOperateFragment";

    // Reference to the EditorHost interface
    private EditorHost editorHost;

    // RecyclerView for listing free operate options
    private RecyclerView freeOperateList;

    // Adapter for the operation menu list
    private MenuAdapter operationAdapter;

    // List to hold operation data items
    private List<OperateData> operations = new ArrayList<>();

    // Resource IDs for operation icons
    private int[] operationIcons = {
            LayerType.ic_action_first,     // Resource ID for the first Icon
            LayerType.ic_action_second,    // Resource ID for the second Icon
            LayerType.ic_action_third,     // Resource ID for the third Icon
            LayerType.ic_action_fourth,    // Resource ID for the fourth Icon
            LayerType.ic_action_fifth,     // Resource ID for the fifth Icon
            LayerType.ic_action_sixth,     // Resource ID for the sixth Icon
            LayerType.ic_action_seventh,   // Resource ID for the seventh Icon
    };

    // Resource IDs for operation labels
    private int[] operationLabels = {
            DrawableRes.label_action_first,      // Resource ID for the first String
            DrawableRes.label_action_second,     // Resource ID for the second String
            DrawableRes.label_action_third,      // Resource ID for the third String
            DrawableRes.label_action_fourth,     // Resource ID for the fourth String
            DrawableRes.label_action_fifth,      // Resource ID for the fifth String
            DrawableRes.label_action_sixth,      // Resource ID for the sixth String
            DrawableRes.label_action_seventh,    // Resource ID for the seventh String
    };

    // Value returned by the sixth and seventh operations
    private float operationStrength = 1;

    // Defining the first action option and its unique identifier
    private final int actionFirst = 0;
    // Defining the second action option and its unique identifier
    private final int actionSecond = 1;
    // Defining the third action option and its unique identifier
    private final int actionThird = 2;
    // Defining the fourth action option and its unique identifier
    private final int actionFourth = 3;
    // Defining the fifth action option and its unique identifier
    private final int actionFifth = 4;
    // Defining the sixth action option and its unique identifier
    private final int actionSixth = 5;
    // Defining the seventh action option and its unique identifier
    private final int actionSeventh = 6;

    // Method to build operation items
    private void buildOperationItems() {
        // The icons and labels arrays are read in parallel. A labels array shorter than the icons
        // array would throw here.
        for (int i = 0; i < operationIcons.length; i++) {
            OperateData operationItem = new OperateData();
            operationItem.setIcon(operationIcons[i]);
            operationItem.setName(operationLabels[i]);

            // Indices 5 and 6 match actionSixth and actionSeventh, the two operations whose
            // results are stored in operationStrength.
            if (i == 5 || i == 6) {
                operationItem.setSelected(true);
            } else {
                operationItem.setSelected(false);
            }

            operations.add(operationItem);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Getting reference to the Activity
        FragmentActivity activity = getActivity();
        // Check if the Activity implements the EditorHost interface
        if (activity instanceof EditorHost) {
            // Cast the Activity to EditorHost and assign it to editorHost
            editorHost = (EditorHost) activity;
        }

        // Method to build operation items
        buildOperationItems();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_free_operate, container, false);
    }

    @Override
    public void onItemClick(View v, int position) {
        // Positions are matched against the action constants in list order. Any other position
        // does nothing.
        if (editorHost != null) {
            SeekBarCallback4 editFunction = editorHost.getFreeElementControls();
            if (editFunction != null) {
                if (position == actionFirst) {
                    editFunction.onReplaceImage();
                } else if (position == actionSecond) {
                    editFunction.onFlipVertical();
                } else if (position == actionThird) {
                    editFunction.onRotateRight();
                } else if (position == actionFourth) {
                    editFunction.onFlipHorizontal();
                } else if (position == actionFifth) {
                    editFunction.onRotateLeft();
                } else if (position == actionSixth) {
                    operationStrength = editFunction.zoomIn();
                } else if (position == actionSeventh) {
                    operationStrength = editFunction.zoomOut();
                }
            }
        }
    }

    @Override
    public void onViewCreated(@Nullable View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Initializing the RecyclerView
        freeOperateList = view.findViewById(IdRes.rv_free_operation);

        // Creating an adapter for the RecyclerView
        operationAdapter = new MenuAdapter(getActivity(), operations);

        // Configure the LayoutManager for the RecyclerView
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);

        // Setting the LayoutManager for the RecyclerView
        freeOperateList.setLayoutManager(manager);

        // Setting the adapter for the RecyclerView
        freeOperateList.setAdapter(operationAdapter);

        // Set an item click listener for the adapter
        operationAdapter.setListener(this);
    }
}
