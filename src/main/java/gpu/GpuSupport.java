package gpu;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;

/**
 * Whether the device runs OpenGL ES 3, which the GPU effects (portrait) need.
 */
public final class GpuSupport {

    public static boolean isSupported(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = manager != null ? manager.getDeviceConfigurationInfo() : null;
        return info != null && info.reqGlEsVersion >= 0x30000;
    }

    private GpuSupport() {
    }
}
