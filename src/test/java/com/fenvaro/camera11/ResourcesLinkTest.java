/*
 * Checks that the app's resources link together. An AppCompat button themed with AppTheme must
 * show the app name, and numeric ids held in code constants must resolve to the resource type and
 * entry names the code expects.
 */
package com.fenvaro.camera11;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;

import androidx.appcompat.widget.AppCompatButton;
import com.fenvaro.media.resources.MediaIdGroupFour;
import com.fenvaro.photos.gallery.data.DataIdGroupOne;
import com.fenvaro.photos.gallery.simple.SimpleIdGroupOne;
import org.robolectric.RuntimeEnvironment;
import resources.AttrIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcesLinkTest {
    @Test
    public void appCompatWidgetInflatesUnderTheAppTheme() {
        // Wrapping the application in AppTheme gives the AppCompat widget a themed context. The
        // wrapper keeps the application's package name, which is checked below.
        Context ctx = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), app.camera.R.style.AppTheme);
        AppCompatButton button = new AppCompatButton(ctx);
        button.setText(app.camera.R.string.app_name);
        assertEquals("Camera11", button.getText().toString());
        assertEquals("com.fenvaro.camera11", ctx.getPackageName());
    }

    // numbers the code holds resolve to what it reads them as (public.xml, scripts/stable-ids.txt): the timeline grid's spacing,
    // the document scan's rationale, a fragment transition anim (type 0x01) and the home's gift colour attr (type 0x04)
    @Test
    public void numericIdsResolveToTheResourcesTheCodeMeans() {
        // Each check joins the id's type name and entry name as "type/entry", so a wrong number
        // fails with both parts visible. Attribute ids resolve through the same lookup as the
        // other types.
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals("dimen/grid_item_spacing", res.getResourceTypeName(DataIdGroupOne.singleId) + "/" + res.getResourceEntryName(DataIdGroupOne.singleId));
        assertEquals("string/media_permission_rationale", res.getResourceTypeName(MediaIdGroupFour.secondId) + "/" + res.getResourceEntryName(MediaIdGroupFour.secondId));
        assertEquals("anim/slide_in_left", res.getResourceTypeName(SimpleIdGroupOne.firstId) + "/" + res.getResourceEntryName(SimpleIdGroupOne.firstId));
        assertEquals("attr/attr_toolbar_gift", res.getResourceTypeName(AttrIds.ATTR_ID_ONE) + "/" + res.getResourceEntryName(AttrIds.ATTR_ID_ONE));
    }
}
