package picker;

import host.CameraLauncher;

/**
 * Where the modules find the host app's picker: the host's own launcher (host.CameraLauncher), as
 * the gallery finds the host's callbacks; a test may register another.
 */
public final class MediaPicker {
    private static PickerProvider provider = CameraLauncher::new;

    private MediaPicker() {
    }

    public static PickerProvider getProvider() {
        return provider;
    }

    public static void setProvider(PickerProvider pickerProvider) {
        provider = pickerProvider;
    }
}
