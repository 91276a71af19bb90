package com.fenvaro.lib.photos.stickershop.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.ids.ShopIds;
import app.ids.ShopLayouts;
import app.shop.ui.StickerDownloadFragment;
import callbacks.ShopCallback;

/**
 * One sticker group from the shop home: its detail with the download button. Using a downloaded
 * group opens the picker (StickerDownloadFragment) and then the editor with the group.
 */
public class StickerShowActivity extends AppCompatActivity implements ShopCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ShopLayouts.stickerShowLayout);
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            StickerDownloadFragment fragment = StickerDownloadFragment.newInstance(
                    intent.getIntExtra("key-background-type", 0), intent.getStringExtra("key-group-name"), true, true);
            getSupportFragmentManager().beginTransaction().add(ShopIds.stickerShowContainer, fragment).commit();
        }
    }

    @Override
    public void onClose() {
        finish();
    }
}
