/*
 * Hosts the shop fragment for one template group, reading the group, style type and current
 * selectPath from the intent. The fragment is created and added in onCreate and kept in a field.
 * Both the back button and the system back key hand the stored selectPath to that fragment's
 * finishWithResult, and neither finishes the activity here.
 */
package com.fenvaro.lib.photos.stickershop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentTransaction;

import app.shop.ui.FreeShopFragment2;
import app.ids.ShopIds;
import app.ids.ShopLayouts;

/**
 * Shows the splicing templates of one group ("groupName") for the editor's splicing panel, as
 * PosterShopActivity does for posters. The fragment returns "splicingPath" or "selectPath".
 */
public class SplicingShopActivity extends AppCompatActivity implements View.OnClickListener {
    private FreeShopFragment2 splicingFragment;
    private String selectPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ShopLayouts.posterLayout);
        Intent intent = getIntent();
        String groupName = intent.getStringExtra("groupName");
        String styleType = intent.getStringExtra("key_shop_style_type");
        selectPath = intent.getStringExtra("selectPath");
        AppCompatImageView backButton = findViewById(ShopIds.backButtonId);
        backButton.setOnClickListener(this);
        // "default" is the dark style (1), "white" the light one (0).
        int backgroundType = "default".equals(styleType) ? 1 : 0;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A style type other than "default", including a missing one, gives background type 0.
        splicingFragment = FreeShopFragment2.newInstance(backgroundType, groupName, true, -1, -1, styleType, 1, false, false);
        transaction.add(ShopIds.containerId, splicingFragment);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ShopIds.backButtonId) {
            splicingFragment.finishWithResult(selectPath, true);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the back key only leaves through the fragment's
        // result path.
        splicingFragment.finishWithResult(selectPath, true);
    }
}
