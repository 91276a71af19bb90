/*
 * Shows the stickers of one group in a four-column grid and hands a tapped sticker up to the host
 * activity. newInstance stores the group name in the arguments and onCreateView reads it back with
 * requireArguments, so the fragment must be made through newInstance. The adapter is refilled from
 * a live database query each time the group's stickers change.
 */
package app.shop.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.ids.ShopLayouts;
import app.sticker.adapter.ImageGridAdapter;
import app.sticker.dao.BackgroundViewModel;
import app.sticker.listener.StickerClickListener;
import app.sticker.model.GameEntry;

/**
 * A page of the editor's sticker panel: the stickers of one group in a grid of squares; a tapped
 * sticker goes to the host screen.
 */
public class ItemFragment extends Fragment implements StickerClickListener {
    private static final int COLUMNS = 4;

    public static ItemFragment newInstance(String groupName) {
        Bundle args = new Bundle();
        args.putString("key-group-name", groupName);
        ItemFragment fragment = new ItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView grid = (RecyclerView) inflater.inflate(ShopLayouts.stickerGrid, container, false);
        grid.setLayoutManager(new GridLayoutManager(getContext(), COLUMNS));
        ImageGridAdapter adapter = new ImageGridAdapter(getContext(), Glide.with(this), true);
        // Each square is a quarter of the full screen width in pixels. For example, a
        // 1080-pixel-wide screen gives 1080 / 4 = 270.
        adapter.setWidth(getResources().getDisplayMetrics().widthPixels / COLUMNS);
        adapter.setListener(this);
        grid.setAdapter(adapter);
        // The factory builds a new view model rather than taking one from a store. Observing with
        // the view's lifecycle owner stops updates when the view is destroyed, even while the
        // fragment itself lives on.
        ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().getApplication())
                .create(BackgroundViewModel.class)
                .getGroupStickers(requireArguments().getString("key-group-name"))
                .observe(getViewLifecycleOwner(), adapter::setItems);
        return grid;
    }

    @Override
    public void onStickerSelected(GameEntry sticker, int position) {
        Activity host = getActivity();
        // This check is also false when the fragment is detached and getActivity returns null; the
        // tap is then dropped.
        if (host instanceof StickerClickListener) {
            ((StickerClickListener) host).onStickerSelected(sticker, position);
        }
    }
}
