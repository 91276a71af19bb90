package com.fenvaro.camera11;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.ContextThemeWrapper;

import androidx.appcompat.widget.AppCompatButton;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcesLinkTest {
    @Test
    public void appCompatWidgetInflatesUnderTheAppTheme() {
        Context ctx = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), app.camera.R.style.AppTheme);
        AppCompatButton button = new AppCompatButton(ctx);
        button.setText(app.camera.R.string.app_name);
        assertEquals("Camera11", button.getText().toString());
        assertEquals("com.fenvaro.camera11", ctx.getPackageName());
    }
}
