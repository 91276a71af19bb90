package picker;

/**
 * Where the modules find the host app's picker: the host registers its provider once at start;
 * until then getProvider() answers null and the callers skip the picker.
 */
public final class MediaPicker {
    private static PickerProvider provider;

    private MediaPicker() {
    }

    public static PickerProvider getProvider() {
        return provider;
    }

    public static void setProvider(PickerProvider pickerProvider) {
        provider = pickerProvider;
    }
}
