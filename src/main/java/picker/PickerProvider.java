package picker;

/**
 * What the host app registers with MediaPicker: its PickerLauncher.
 */
public interface PickerProvider {
    PickerLauncher getLauncher();
}
