package app.camera;

import android.app.Activity;
import android.content.Intent;

import com.fenvaro.camera.ui.activity.CameraActivity;

/**
 * Opens the camera screen with an action that tells it what it was opened for; the action travels
 * as the intent's action and as the extra "action", as the other launchers send it.
 */
public class CameraLauncher {
    private final Activity activity;
    private String action;

    private CameraLauncher(Activity activity) {
        this.activity = activity;
    }

    public static CameraLauncher with(Activity activity) {
        return new CameraLauncher(activity);
    }

    public CameraLauncher setAction(String action) {
        this.action = action;
        return this;
    }

    public void start() {
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.setAction(action);
        intent.putExtra("action", action);
        activity.startActivity(intent);
    }
}
