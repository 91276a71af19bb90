/*
 * Checks under Robolectric which screen two launchers open: a picture handed to the gallery's
 * camera callback must start the photo editor in single mode, and a poster request must start the
 * gallery picker allowing one to nine pictures. Each test fires a launcher, then reads the intent
 * that the host activity recorded.
 */
package host;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import gallery.camera.CallbackUtils;
import picker.MediaPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HostLaunchersTest {
    /**
     * JUnit builds a new instance for each test, so each test gets a fresh resumed activity with
     * no started intents queued.
     */
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    @Test
    public void aPictureTheGalleryHandsOnOpensInTheSingleEditor() {
        Uri picture = Uri.parse("content://media/external/images/media/1");
        CallbackUtils.createProvider().getCGalleryCallback().onCameraResult(activity, picture, null, 0);

        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.fenvaro.lib.photos.editor.PhotoEditorActivity", editor.getComponent().getClassName());
        assertEquals("single", editor.getStringExtra("key_editor_type"));
    }

    @Test
    public void aPosterAsksTheGalleryPickerForOneToNinePictures() {
        Fragment fragment = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "shop").commitNow();
        // Although 3 is passed, the picker intent must carry a range of 1 to 9 for the poster
        // type.
        MediaPicker.getProvider().getLauncher().selectByType(fragment, null, 3, "poster");

        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.fenvaro.photos.gallery.common.lib.ui.picker.GalleryPickerActivity", picker.getComponent().getClassName());
        assertEquals(1, picker.getIntExtra("key-min-select-count", 0));
        assertEquals(9, picker.getIntExtra("key-max-select-count", 0));
    }
}
