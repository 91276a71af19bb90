package com.fenvaro.lib.cameracompat;

import android.hardware.Camera;

import java.util.List;

/**
 * The parameters of the open camera: sizes, zoom, focus and metering areas, JPEG settings, the
 * manual settings of the pro panel and the capture parameters built by the PreviewController. Read with CameraDevice2.getParameters, changed
 * here and applied with CameraDevice2.applyParameters.
 */
public class CameraDevice {

    /**
     * Where a picture was taken, written into the JPEG request.
     */
    public static class GpsInfo {
        public final double latitude;
        public final double longitude;
        public final double altitude;
        public final long timestamp;
        public final String provider;

        public GpsInfo(double latitude, double longitude, double altitude, long timestamp, String provider) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.altitude = altitude;
            this.timestamp = timestamp;
            this.provider = provider;
        }
    }

    /**
     * The 3A settings of the preview: focus mode, flash, torch and whether a video is recorded.
     */
    public static class CaptureParams {
        public CameraCapabilities.FocusMode focusMode = CameraCapabilities.FocusMode.CONTINUOUS_PICTURE;
        public boolean torch;
        public boolean recordingHint;
    }

    private CameraSize previewSize;
    private CameraSize pictureSize;
    private CameraSize videoSize;
    /** Zoom steps of 0.1x above 1x, from 0 to CameraDevice2.getMaxZoom(). */
    private int zoom;
    private List<Camera.Area> focusAreas;
    private List<Camera.Area> meteringAreas;
    private int jpegQuality = 95;
    private int jpegRotation;
    private int rotation;
    private GpsInfo gpsInfo;
    private CaptureParams captureParams = new CaptureParams();
    /** Manual settings; AUTO, 0 or a negative distance leave them to the camera. */
    private CameraCapabilities.IsoMode iso = CameraCapabilities.IsoMode.AUTO;
    private long exposureTime;
    private CameraCapabilities.WhiteBalanceMode whiteBalance = CameraCapabilities.WhiteBalanceMode.AUTO;
    private CameraCapabilities.SceneMode sceneMode = CameraCapabilities.SceneMode.AUTO;
    private float focusDistance = -1;

    public void setPreviewSize(CameraSize previewSize) {
        this.previewSize = previewSize;
    }

    public CameraSize getPreviewSize() {
        return previewSize;
    }

    public void setPictureSize(CameraSize pictureSize) {
        this.pictureSize = pictureSize;
    }

    public CameraSize getPictureSize() {
        return pictureSize;
    }

    public void setVideoSize(CameraSize videoSize) {
        this.videoSize = videoSize;
    }

    public CameraSize getVideoSize() {
        return videoSize;
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
    }

    public int getZoom() {
        return zoom;
    }

    public void resetZoom() {
        zoom = 0;
    }

    public void setFocusAreas(List<Camera.Area> focusAreas) {
        this.focusAreas = focusAreas;
    }

    public List<Camera.Area> getFocusAreas() {
        return focusAreas;
    }

    public void setMeteringAreas(List<Camera.Area> meteringAreas) {
        this.meteringAreas = meteringAreas;
    }

    public List<Camera.Area> getMeteringAreas() {
        return meteringAreas;
    }

    public void setJpegQuality(int jpegQuality) {
        this.jpegQuality = jpegQuality;
    }

    public int getJpegQuality() {
        return jpegQuality;
    }

    public void setJpegRotation(int jpegRotation) {
        this.jpegRotation = jpegRotation;
    }

    public int getJpegRotation() {
        return jpegRotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getRotation() {
        return rotation;
    }

    public void setGpsInfo(GpsInfo gpsInfo) {
        this.gpsInfo = gpsInfo;
    }

    public GpsInfo getGpsInfo() {
        return gpsInfo;
    }

    public void setCaptureParams(CaptureParams captureParams) {
        this.captureParams = captureParams;
    }

    public CaptureParams getCaptureParams() {
        return captureParams;
    }

    public CameraCapabilities.IsoMode getIso() {
        return iso;
    }

    public void setIso(CameraCapabilities.IsoMode iso) {
        this.iso = iso;
    }

    public long getExposureTime() {
        return exposureTime;
    }

    /**
     * @param exposureTime in nanoseconds, 0 for automatic exposure
     */
    public void setExposureTime(long exposureTime) {
        this.exposureTime = exposureTime;
    }

    public CameraCapabilities.WhiteBalanceMode getWhiteBalance() {
        return whiteBalance;
    }

    public void setWhiteBalance(CameraCapabilities.WhiteBalanceMode whiteBalance) {
        this.whiteBalance = whiteBalance;
    }

    public CameraCapabilities.SceneMode getSceneMode() {
        return sceneMode;
    }

    public void setSceneMode(CameraCapabilities.SceneMode sceneMode) {
        this.sceneMode = sceneMode;
    }

    public float getFocusDistance() {
        return focusDistance;
    }

    /**
     * @param focusDistance in diopters, negative for auto focus
     */
    public void setFocusDistance(float focusDistance) {
        this.focusDistance = focusDistance;
    }
}
