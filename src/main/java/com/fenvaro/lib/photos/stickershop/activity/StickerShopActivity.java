package com.fenvaro.lib.photos.stickershop.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fenvaro.lib.photos.download.remote.DownLoadConfigFileWorker;
import com.fenvaro.lib.photos.stickershop.prepare.StickerConfigFileParserWork;

import app.ids.ShopIds;
import app.ids.ShopLayouts;
import app.shop.ui.StickerDownloadFragment;
import app.sticker.adapter.ItemListAdapter;
import app.sticker.adapter.StickerCallback;
import app.sticker.dao.BackgroundViewModel;
import app.sticker.model.PlaylistEntry;
import callbacks.ShopCallback;
import common.PathUtils;

/**
 * The sticker shop the editor's sticker panel opens: a grid of the sticker groups of the config.
 * Picking a group shows its detail with the download button over the grid; using a downloaded
 * group returns its name under "key-group-name".
 */
public class StickerShopActivity extends AppCompatActivity implements StickerCallback, ShopCallback {
    private int backgroundType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ShopLayouts.stickerShopLayout);
        Intent intent = getIntent();
        backgroundType = intent.getIntExtra("key-background-type", 0);
        // The group list comes from the sticker config, refreshed like the other configs.
        String config = PathUtils.getBaseUrl() + "photolib/sticker/sticker.json";
        DownLoadConfigFileWorker.enqueue(this, config, config, "sticker", StickerConfigFileParserWork.class);

        RecyclerView list = findViewById(ShopIds.stickerShopList);
        list.setLayoutManager(new GridLayoutManager(this, 2));
        ItemListAdapter adapter = new ItemListAdapter(this, Glide.with(this));
        adapter.setViewType(1);
        adapter.setListener(this);
        list.setAdapter(adapter);
        new ViewModelProvider(this).get(BackgroundViewModel.class).getStickerGroups().observe(this, adapter::setItems);
    }

    @Override
    public void onItemPicked(PlaylistEntry group) {
        Fragment detail = StickerDownloadFragment.newInstance(backgroundType, group.getHash(), true, true);
        getSupportFragmentManager().beginTransaction().replace(ShopIds.stickerShopDetail, detail).commit();
    }

    @Override
    public void onClose() {
        Fragment detail = getSupportFragmentManager().findFragmentById(ShopIds.stickerShopDetail);
        if (detail != null) {
            getSupportFragmentManager().beginTransaction().remove(detail).commit();
        }
    }
}
