package com.fenvaro.lib.photos.stickershop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.download.WorkTestSupport;
import com.fenvaro.lib.photos.stickershop.activity.ShopDetailActivity;
import com.fenvaro.lib.photos.stickershop.activity.SplicingShopActivity;
import com.fenvaro.lib.photos.stickershop.prepare.SplicingCollageConfigParserWorker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.ids.ShopIds;
import app.sticker.dao.StickerDao;
import util.ShopExtras;

@RunWith(RobolectricTestRunner.class)
public class SplicingShopTest {
    @Rule
    public final WorkTestSupport.ServerRule server = new WorkTestSupport.ServerRule();

    @Test
    public void theSplicingPanelsShopListsTheGroupAndHandsAPickedTemplateBack() {
        Context context = RuntimeEnvironment.getApplication();
        StickerDao dao = WorkTestSupport.downloadConfig(context, "photolib/splicing_collage/splicing.json", "splicing_cover", SplicingCollageConfigParserWorker.class);
        WorkTestSupport.await(() -> dao.getDevice(312) != null);

        Intent intent = new Intent(context, SplicingShopActivity.class).putExtra("groupName", "splicingCollage3")
                .putExtra("key_shop_style_type", "default");
        SplicingShopActivity activity = Robolectric.buildActivity(SplicingShopActivity.class, intent).setup().get();
        RecyclerView grid = activity.findViewById(ShopIds.RECYCLER_VIEW);
        WorkTestSupport.awaitOnMain(() -> grid.getAdapter().getItemCount() == 2 && WorkTestSupport.row(grid, 0) != null);

        WorkTestSupport.row(grid, 0).itemView.performClick();
        ShadowActivity.IntentForResult detail = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ShopDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
        assertEquals("splicing", detail.intent.getStringExtra(ShopExtras.KEY_ACTION));

        shadowOf(activity).receiveResult(detail.intent, Activity.RESULT_OK, new Intent().putExtra("key_local_path", "/splicing311.png"));
        assertEquals("/splicing311.png", shadowOf(activity).getResultIntent().getStringExtra("splicingPath"));
    }
}
