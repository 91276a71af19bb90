/*
 * Shows a horizontal strip of thumbnails in an ImageGridAdapter and passes selections to a
 * listener obtained from the hosting activity. onCreate resolves the host and its theme.
 * onViewCreated sets up the list, the image loader and the adapter, restores the selected position
 * from the arguments and then applies the background. The adapter receives one Glide request
 * builder that is preconfigured with the fit and the rounding.
 */
package com.fenvaro.lib.photos.editor.view;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import app.adapter.ImageGridAdapter;
import app.editor.listener.EditorHost;
import app.editor.listener.PanelCallback4;
import app.editor.view.ColorRes;
import app.editor.view.IdRes;
import app.editor.view.LayoutRes;
import com.bumptech.glide.load.MultiTransformation;

public class ThumbnailListFragment extends Fragment {


    private RecyclerView recyclerView;
    private ConstraintLayout rootLayout;
    private ImageGridAdapter adapter;
    private EditorHost host;
    /**
     * Stays DEFAULT when the activity is not an EditorHost, which leaves the layout's own
     * background in place.
     */
    private EditorHost.EditMode theme = EditorHost.EditMode.DEFAULT;
    private int textColor = Color.BLACK;
    private int backgroundColor = Color.WHITE;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_thumbnail_list, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentActivity activity = getActivity();
        if (activity instanceof EditorHost) {
            host = (EditorHost) activity;
        }

        if (host != null) {
            theme = host.getThemeStyle();
        }
        // Only WHITE mode replaces the default colours; other non-DEFAULT modes use the white
        // default background.
        if (theme == EditorHost.EditMode.WHITE) {
            textColor = getResources().getColor(ColorRes.white_mode_foreground);
            backgroundColor = getResources().getColor(ColorRes.white_mode_background);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        recyclerView = view.findViewById(IdRes.thumbnail_recycler);
        rootLayout = view.findViewById(IdRes.thumbnail_root_layout);
        //将Recycview与Layoutmanager关联起来
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // CenterInside scales the image to fit within the target without cropping, then
        // RoundedCorners rounds it with a 20-pixel radius; the transformations apply in the order
        // listed.
        RequestOptions requestOptions = new RequestOptions().transform(new MultiTransformation<>(
                        new CenterInside(),
                        new RoundedCorners(20))
                );
        // Glide.with(this) ties the loads to this fragment's lifecycle, so they pause or cancel
        // along with it.
        RequestBuilder<Drawable> requestBuilder = Glide.with(this).asDrawable().apply(requestOptions);
        adapter = new ImageGridAdapter(getContext(), requestBuilder);

        FragmentActivity activity = getActivity();
        // The selection listener is attached only when the activity implements EditorHost;
        // otherwise none is set.
        if (activity instanceof EditorHost) {
            EditorHost host = (EditorHost) activity;
            PanelCallback4 callback = host.getFreeLayoutListener();
            adapter.setOnSelectListener(callback);
        }
        recyclerView.setAdapter(adapter);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key reads as 0, which selects and scrolls to the first item.
            int selectPosition = bundle.getInt("layoutSelectPosition");
            adapter.setSelectedPosition(selectPosition);
            // Brings the restored selection into view once the adapter is attached.
            recyclerView.scrollToPosition(selectPosition);
        }
        applyBackground();
    }

    private void applyBackground() {
        if (theme != EditorHost.EditMode.DEFAULT) {
            rootLayout.setBackgroundColor(backgroundColor);
        }
    }
}
