package com.fenvaro.lib.cameracompat;

/**
 * Constants shared by the device layer and the camera UI. CameraCapabilities implements this
 * interface, so its modes are also reachable as CameraCapabilities.IsoMode.
 */
public interface CameraConstants {

    /**
     * ISO choices of the pro panel. The names are the entry values of the ISO list preference.
     */
    enum IsoMode {
        AUTO(0), ISO100(100), ISO200(200), ISO400(400), ISO800(800), ISO1600(1600), ISO3200(3200);

        public final int value;

        IsoMode(int value) {
            this.value = value;
        }
    }

    /** Device status values returned by getStatus(). */
    int STATUS_CLOSED = 0;
    int STATUS_OPENED = 1;
    int STATUS_PREVIEW = 2;

    /** Settings read through getSettingValue and getSettingRange. */
    int SETTING_ZOOM = 1;
}
