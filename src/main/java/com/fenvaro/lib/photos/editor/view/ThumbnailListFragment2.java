/*
 * Shows photo thumbnails in a horizontal RecyclerView, whose images a PhotoThumbAdapter loads
 * through Glide. onViewCreated sets up the list and, when the activity is an EditorHost, gives the
 * adapter the host's collage layout listener. It then selects and scrolls to the position passed
 * in the arguments.
 */
package com.fenvaro.lib.photos.editor.view;

import app.editor.listener.EditorHost;
import app.editor.listener.PanelCallback3;
import app.editor.view.ColorRes;
import app.editor.view.IdRes;
import app.editor.view.LayoutRes;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

/**
 * Horizontal thumbnail strip. The theme and colors are read in onCreate, before the view exists, so that
 * onViewCreated can apply them when it builds the list.
 */
public class ThumbnailListFragment2 extends Fragment {
    private EditorHost.EditMode theme = EditorHost.EditMode.DEFAULT;
    private EditorHost editorListener;
    private RecyclerView recyclerView;
    private int foregroundColor = Color.BLACK;
    private int backgroundColor = Color.WHITE;
    private PhotoThumbAdapter adapter;
    private ConstraintLayout container;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_thumbnail_list_second, container, false);
    }

    /**
     * This needs container to be bound, so it is called at the end of onViewCreated; in DEFAULT
     * mode the layout's own background stays.
     */
    private void applyBackground() {
        if (theme != EditorHost.EditMode.DEFAULT) {
            container.setBackgroundColor(backgroundColor);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentActivity activity = getActivity();
        if (activity instanceof EditorHost) {
            editorListener = (EditorHost) activity;
        }
        if (editorListener != null) {
            theme = editorListener.getThemeStyle();
        }
        if (theme == EditorHost.EditMode.WHITE) {
            foregroundColor = getResources().getColor(ColorRes.white_theme_foreground);
            backgroundColor = getResources().getColor(ColorRes.white_theme_background);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView = view.findViewById(IdRes.thumbnail_list);
        container = view.findViewById(IdRes.thumbnail_container);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        // Glide.with(this) ties the loads to this fragment's lifecycle, and noTransformation asks
        // that no transformation, such as a crop, be applied to the images.
        RequestBuilder<Drawable> requestBuilder = Glide.with(this).asDrawable().apply(RequestOptions.noTransformation());

        adapter = new PhotoThumbAdapter(getContext(), requestBuilder);

        PanelCallback3 callback;
        FragmentActivity activity = getActivity();
        if (activity instanceof EditorHost) {
            // Without an EditorHost activity, the adapter gets no listener.
            callback = ((EditorHost) activity).getCollageLayoutListener();
            adapter.bindListener(callback);
        }
        recyclerView.setAdapter(adapter);

        Bundle args = getArguments();
        if (args != null) {
            // getInt returns 0 when the key is missing, so arguments without it select and scroll
            // to the first item; with no arguments at all, this code selects nothing.
            int position = args.getInt("layoutSelectPosition");
            adapter.setSelectedPosition(position);
            recyclerView.scrollToPosition(position);
        }

        applyBackground();
    }
}
