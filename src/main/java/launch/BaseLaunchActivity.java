package launch;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The screen the launcher icon opens: it shows its layout, if it has one, hands over to the target
 * screen through launchCameraApp and closes, so Back from the target leaves the app.
 */
public abstract class BaseLaunchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutResId = getLayoutResId();
        // 0 means no layout: nothing is drawn before the target screen opens.
        if (layoutResId != 0) {
            setContentView(layoutResId);
        }
        launchCameraApp();
        finish();
    }

    /**
     * Starts the target screen; subclasses may start it their own way.
     */
    protected void launchCameraApp() {
        startActivity(new Intent(this, getTargetActivityClass()));
    }

    protected abstract int getLayoutResId();

    protected abstract Class getTargetActivityClass();
}
