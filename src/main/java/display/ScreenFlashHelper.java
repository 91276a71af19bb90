package display;

import android.app.Activity;
import android.view.WindowManager;

/**
 * The front camera's flash is the screen: while the white overlay shows, the window runs at full
 * brightness, and gets its own brightness back afterwards.
 */
public final class ScreenFlashHelper {
    private static float savedBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;

    public static void onFlashShown(Activity activity) {
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        savedBrightness = attributes.screenBrightness;
        attributes.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        activity.getWindow().setAttributes(attributes);
    }

    public static void onFlashHidden(Activity activity) {
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.screenBrightness = savedBrightness;
        activity.getWindow().setAttributes(attributes);
    }

    private ScreenFlashHelper() {
    }
}
