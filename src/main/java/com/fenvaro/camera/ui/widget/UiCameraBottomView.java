/*
 * Hosts the camera's bottom controls as two inflated sets, one for photo modes and one for video
 * modes, and shows only one at a time. Both layouts are inflated off the main thread. Each set is
 * built when its layout arrives, and only once both exist does the stored mode pick the visible
 * set. Outer setters mostly forward to the set that owns the view and do nothing until that set
 * exists. Clicks, taps and zoom gestures flow from the inner sets to one Callback, and newly saved
 * media flows back from a MediaSaveViewModel to refresh both thumbnails.
 */
package com.fenvaro.camera.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.airbnb.lottie.LottieAnimationView;
import com.fenvaro.camera.ui.AppPreferences;
import com.fenvaro.lib.cameracompat.CameraCapabilities;
import com.fenvaro.lib.cameracompat.CameraStorage;
import com.fenvaro.lib.cameracompat.MediaSaveViewModel;
import com.google.android.material.imageview.ShapeableImageView;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;

import app.camera.CameraIdTable;
import com.fenvaro.camera.ui.data.CameraMode;
import app.camera.LayoutIds;
import app.camera.ResourceIdsA;
import app.camera.ResourceIdsB;

/**
 * This view is itself the listener for both async inflations, so every inflated layout comes back
 * through onInflateFinished.
 */
public class UiCameraBottomView extends FrameLayout implements AsyncLayoutInflater.OnInflateFinishedListener {
    private PhotoControls photoControls;
    private VideoControls videoControls;
    /**
     * Created in the constructor and used only there, to request both layouts.
     */
    private AsyncLayoutInflater cameraManager;
    private Callback callback;
    /**
     * Created at most once, when the video layout arrives, and only if a callback with a fragment
     * is set by then.
     */
    private MediaSaveViewModel viewModel;
    /**
     * Last mode passed to setMode; it is null until then, and onInflateFinished reads it to pick a
     * set.
     */
    private CameraMode cameraMode;
    private boolean intercepting = false;
    /**
     * Read only when a set is built, so it must be set before inflation finishes to have any
     * effect.
     */
    private boolean showSecondary = true;
    /**
     * End angle in degrees of the last rotation, used as the start angle of the next one.
     */
    private int orientation = 0;
    private String label;

    public UiCameraBottomView(@NonNull Context context) {
        this(context, null);
    }

    public UiCameraBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UiCameraBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (cameraManager == null) {
            cameraManager = new AsyncLayoutInflater(getContext());
        }
        // Both layouts are requested up front, and onInflateFinished runs once for each. The order of
        // arrival is not fixed, so the code must not assume photo comes before video.
        cameraManager.inflate(LayoutIds.layoutPhoto, this, this);
        cameraManager.inflate(LayoutIds.layoutVideo, this, this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // While true, this parent takes every touch, so no button in either set receives it.
        return intercepting;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * The label and isEnableSecondary reach the sets only when they are built in
     * onInflateFinished. Once both sets exist, this call only changes which set shows and what
     * mode it gets.
     */
    public void setMode(CameraMode mode, String label, boolean isEnableSecondary) {
        cameraMode = mode;
        this.label = label;
        this.showSecondary = isEnableSecondary;
        // Video-style modes show the video set and hide the photo set. Despite its name,
        // showPhotoMode is the one that does this. Before both sets exist, this only stores the
        // mode, and onInflateFinished applies it later.
        if (mode == CameraMode.VIDEO || mode == CameraMode.TIMELAPSE || mode == CameraMode.SHORTVIDEO) {
            if (videoControls != null && photoControls != null) {
                showPhotoMode();
            }
        } else {
            if (photoControls != null && videoControls != null) {
                showPhotoModeUi();
            }
        }
    }

    /**
     * Dereferences both sets, so it must not run before both layouts have arrived.
     */
    public void showPhotoMode() {
        photoControls.hideRoot();
        videoControls.setCameraMode(cameraMode);
    }

    public void showPhotoModeUi() {
        videoControls.hideRoot();
        photoControls.setCameraMode(cameraMode);
    }

    public void setIsIntercept(boolean isIntercept) {
        if (intercepting != isIntercept) {
            this.intercepting = isIntercept;
        }
    }

    /**
     * Rotates the controls of both sets from the last angle to the new one over 100 ms, and 0 and
     * 180 pass through unchanged. Example: going from 0 to 90 becomes an animation from 0 to -90,
     * and a later call with 0 animates from -90 back to 0.
     */
    public void setUiOrientation(int targetOrientation) {
        // Counter-rotate: 90 becomes -90 and 270 becomes 90
        if (targetOrientation == 90 || targetOrientation == 270) {
            targetOrientation = targetOrientation + 180;
            targetOrientation = targetOrientation - 360;
        }
        RotateAnimation animation = new RotateAnimation(
                orientation,
                targetOrientation,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);
        // Keeps the end rotation after the animation finishes; without it the views would snap
        // back upright.
        animation.setFillAfter(true);
        animation.setDuration(100);
        animation.setRepeatCount(0);
        animation.setInterpolator(new LinearInterpolator());
        // Stored even when neither set exists yet, so the next animation still starts from this
        // angle.
        orientation = targetOrientation;
        // The same Animation object is started on every rotating view of both sets.
        if (photoControls != null) {
            photoControls.animateControls(animation);
        }
        if (videoControls != null) {
            videoControls.animateControls(animation);
        }
    }

    /**
     * Returns the video set to its stopped layout: thumbnail shown, snapshot and pause hidden, and
     * the zoom view's selected and activated flags cleared. It also sets state 1, so the next
     * single tap starts recording.
     */
    public void resetVideoState() {
        if (videoControls != null) {
            videoControls.showRecordingControls();
            videoControls.zoomView.setSelected(false);
            videoControls.zoomView.setActivated(false);
            videoControls.setVideoState(1);
        }
    }

    /**
     * Only stores the flag. It takes effect the next time showIdleControls runs in SHORTVIDEO
     * mode, where it gates the side view together with the build-time showSecondary.
     */
    public void setVideoSnapshotEnabled(boolean enabled) {
        if (videoControls != null) {
            videoControls.setSecondaryVisible(enabled);
        }
    }

    /**
     * Shows or hides the pause/resume button directly, whatever the current video state.
     */
    public void setVideoPauseEnable(boolean enabled) {
        if (videoControls != null) {
            videoControls.recordButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void showProgress() {
        if (photoControls != null) {
            photoControls.showProgress();
        }
    }

    public void hideProgress() {
        if (photoControls != null) {
            photoControls.hideProgress();
        }
    }

    /**
     * Enables the view bound to the photoSideButton id, which the photo set holds as
     * thumbnailView, not the shutter.
     */
    public void setShutterEnabled(boolean enabled) {
        if (photoControls != null) {
            photoControls.thumbnailView.setEnabled(enabled);
        }
    }

    public void setZoomAllowed(boolean allowed) {
        if (photoControls != null) {
            photoControls.zoomView.setIsAllowZoom(allowed);
        }
    }

    /**
     * Updates both zoom views, each only if its set has been built.
     */
    public void setZoom(float percent) {
        if (videoControls != null) {
            videoControls.zoomView.setZoomValue(percent);
        }
        if (photoControls != null) {
            photoControls.zoomView.setZoomPercent(percent);
        }
    }

    public void startVideoZoom() {
        if (videoControls != null) {
            videoControls.zoomView.resumeZoomTimer();
        }
    }

    public void stopVideoZoom() {
        if (videoControls != null) {
            videoControls.zoomView.resumeTimeLapse();
        }
    }

    public void cancelVideoZoom() {
        if (videoControls != null) {
            videoControls.zoomView.pauseZoomTimer();
        }
    }

    public void finishVideoZoom() {
        if (videoControls != null) {
            videoControls.zoomView.pauseTimeLapse();
        }
    }

    /**
     * Passes the duration unchanged to the photo zoom view's progress animation.
     */
    public void setCountdown(long duration) {
        if (photoControls != null) {
            photoControls.zoomView.animateProgress(duration);
        }
    }

    public void setVideoZoomLevel(int zoomLevel) {
        if (videoControls != null) {
            videoControls.zoomView.startZoomProgress(zoomLevel);
        }
    }

    public void lowerVideoZoom() {
        if (videoControls != null) {
            videoControls.zoomView.resetZoomProgress();
        }
    }

    /**
     * Passes max and step unchanged to the video zoom view's startTimeLapse.
     */
    public void setVideoZoomRange(int max, int step) {
        if (videoControls != null) {
            videoControls.zoomView.startTimeLapse(max, step);
        }
    }

    public void raiseVideoZoom() {
        if (videoControls != null) {
            videoControls.zoomView.stopTimeLapse();
        }
    }

    @Override
    public void onInflateFinished(View view, int layout, ViewGroup parent) {
        // The async inflater does not attach the inflated view, so it is added here; parent is
        // this view.
        if (parent != null) {
            parent.addView(view);
        }
        if (layout == LayoutIds.layoutPhoto) {
            // Each set keeps the callback and showSecondary values as they stand at this moment.
            photoControls = new PhotoControls(view, callback, showSecondary);
            photoControls.setLabel(this.label);
        } else if (layout == LayoutIds.layoutVideo) {
            videoControls = new VideoControls(view, callback, showSecondary);
            videoControls.setLabel(this.label);
            // The thumbnail observer is set up only when the video layout arrives. If the callback
            // or its fragment is missing at that point, no later code tries again.
            initViewModel();
        }
        // Waits until both sets exist before choosing one, since either layout may arrive last.
        if (photoControls == null || videoControls == null) {
            return;
        }
        // Here only PHOTO picks the photo set. Every other mode, including a null mode when
        // setMode has not run yet, shows the video set.
        if (cameraMode == CameraMode.PHOTO) {
            showPhotoModeUi();
        } else {
            showPhotoMode();
        }
    }

    /**
     * Receives all user actions from both sets. It also extends the photo zoom listener, so taps
     * and zoom start, change and stop are forwarded to it.
     */
    public interface Callback extends PhotoZoomAndShotView.ZoomListener {
        void onThumbnailClick(Uri uri);

        void onSideButtonClick();

        void onVideoStarted();

        void onVideoPaused();

        void onVideoResumed();

        void onVideoSnapshot();

        void onVideoStopped();

        Fragment getFragment();

        CameraCapabilities getCameraSettings();
    }

    /**
     * Wraps the photo layout's views and passes their clicks and zoom gestures to the callback.
     */
    private static class PhotoControls implements View.OnClickListener, PhotoZoomAndShotView.ZoomListener {
        private final View root;
        /**
         * Bound to the photoThumbnail id. It shows the saved-media thumbnail, and a click on it
         * reports savedUri.
         */
        private final ShapeableImageView shutterButton;
        private final ShapeableImageView thumbnailView;
        private final PhotoZoomAndShotView zoomView;
        private final Callback callback;
        private final boolean showSecondary;
        private LottieAnimationView progressView;
        private CameraMode mode;
        private String label;
        /**
         * True between zoom start and stop; while it is set, orientation animations are skipped.
         */
        private boolean inactive;
        /**
         * Null until the view model reports a saved item, so a thumbnail click can pass null.
         */
        private Uri savedUri;

        PhotoControls(View view, Callback callback, boolean allowZoom) {
            this.root = view;
            this.callback = callback;
            this.showSecondary = allowZoom;

            shutterButton = view.findViewById(ResourceIdsB.photoThumbnail);
            zoomView = view.findViewById(ResourceIdsB.photoZoomView);
            progressView = view.findViewById(ResourceIdsB.photoProgressAnimation);
            thumbnailView = view.findViewById(ResourceIdsB.photoSideButton);

            zoomView.setListener(this);
            shutterButton.setOnClickListener(this);
            thumbnailView.setOnClickListener(this);
        }

        public void setLabel(String label) {
            this.label = label;
        }

        @Override
        public void onTap() {
            if (callback != null) {
                callback.onTap();
            }
        }

        @Override
        public void onThumbLongPress() {
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (callback == null) {
                return;
            }
            if (id == ResourceIdsB.photoThumbnail) {
                callback.onThumbnailClick(savedUri);
            } else if (id == ResourceIdsB.photoSideButton) {
                callback.onSideButtonClick();
            }
        }

        /**
         * Hides both buttons while zooming. clearAnimation drops the kept rotation first, so the
         * buttons come back upright until the next orientation change.
         */
        @Override
        public void onZoomStart() {
            inactive = true;
            shutterButton.clearAnimation();
            shutterButton.setVisibility(View.GONE);
            thumbnailView.clearAnimation();
            thumbnailView.setVisibility(View.GONE);
            callback.onZoomStart();
        }

        @Override
        public void onZoomChanged(float zoomPercent) {
            if (callback != null) {
                callback.onZoomChanged(zoomPercent);
            }
        }

        /**
         * The shutter always returns, but the side view returns only if showSecondary was set at
         * construction.
         */
        @Override
        public void onZoomStop() {
            inactive = false;
            shutterButton.setVisibility(View.VISIBLE);
            thumbnailView.setVisibility(showSecondary ? View.VISIBLE : View.GONE);
            callback.onZoomStop();
        }

        @Override
        public void onTouchUp() {

        }

        /**
         * Skipped while zooming, so the hidden buttons miss any rotation made during a zoom.
         */
        public void animateControls(Animation orientationAnimation) {
            if (!inactive) {
                shutterButton.startAnimation(orientationAnimation);
                thumbnailView.startAnimation(orientationAnimation);
            }
        }

        public void setSavedUri(Uri uri) {
            savedUri = uri;
        }

        /**
         * Makes this set visible and reapplies the side view's visibility from showSecondary each
         * time.
         */
        public void setCameraMode(CameraMode mode) {
            this.mode = mode;
            root.setVisibility(View.VISIBLE);
            thumbnailView.setVisibility(showSecondary ? View.VISIBLE : View.GONE);
            zoomView.setCameraMode(mode);
        }

        public void showProgress() {
            // INVISIBLE rather than GONE keeps the zoom view's space while the progress animation
            // shows in its place.
            zoomView.setVisibility(View.INVISIBLE);
            progressView.setVisibility(View.VISIBLE);
        }

        public void hideProgress() {
            zoomView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
        }

        public void hideRoot() {
            root.setVisibility(View.GONE);
        }
    }

    /**
     * Wraps the video layout and tracks recording in videoState: 1 means stopped, 0 recording and
     * 2 paused. Single taps start and stop recording, and the pause button pauses and resumes it.
     */
    private static class VideoControls implements View.OnClickListener, VideoZoomAndShotView.ZoomListener {
        private final View root;
        private final VideoZoomAndShotView zoomView;
        private final ShapeableImageView thumbnailView;
        /**
         * Bound to the videoSideButton id.
         */
        private final ShapeableImageView lastShotView;
        private final ImageButton snapshotButton;
        private final ImageButton recordButton;
        private final Callback callback;
        private boolean inactive;
        /**
         * Becomes true when recording starts and stays true through a pause; it blocks orientation
         * animations.
         */
        private boolean recording;
        private CameraMode mode;
        private String savedLabel;
        private Uri savedUri;
        private int videoState = 1;
        /**
         * False until setSecondaryVisible is called, and read only for SHORTVIDEO in
         * showIdleControls.
         */
        private boolean showSecondary;
        /**
         * Holds the outer view's showSecondary value as it was at construction.
         */
        private boolean allowZoom;

        VideoControls(View view, Callback callback, boolean allowZoom) {
            this.root = view;
            this.callback = callback;
            this.allowZoom = allowZoom;

            snapshotButton = view.findViewById(ResourceIdsB.videoSnapshotButton);
            thumbnailView = view.findViewById(ResourceIdsB.videoThumbnail);
            zoomView = view.findViewById(ResourceIdsB.videoZoomView);
            recordButton = view.findViewById(ResourceIdsB.videoPauseButton);
            lastShotView = view.findViewById(ResourceIdsB.videoSideButton);

            snapshotButton.setOnClickListener(this);
            thumbnailView.setOnClickListener(this);
            zoomView.setListener(this);
            recordButton.setOnClickListener(this);
            lastShotView.setOnClickListener(this);
        }

        /**
         * Layout restored after a zoom ends while paused: pause button and zoom view shown,
         * thumbnail and side view hidden. The snapshot button shows only if the camera reports
         * VIDEO_SNAPSHOT, and the button icon is left as it is.
         */
        private void hideRecordingControls() {
            thumbnailView.clearAnimation();
            thumbnailView.setVisibility(View.GONE);
            if (callback.getCameraSettings().supports(CameraCapabilities.Feature.VIDEO_SNAPSHOT)) {
                snapshotButton.setVisibility(View.VISIBLE);
            } else {
                snapshotButton.setVisibility(View.GONE);
            }
            zoomView.setVisibility(View.VISIBLE);
            recordButton.setVisibility(View.VISIBLE);
            lastShotView.clearAnimation();
            lastShotView.setVisibility(View.GONE);
        }

        /**
         * Layout while recording (state 0). It needs a non-null callback for the capability check.
         */
        private void showIdleControls() {
            thumbnailView.clearAnimation();
            thumbnailView.setVisibility(View.GONE);
            if (callback.getCameraSettings().supports(CameraCapabilities.Feature.VIDEO_SNAPSHOT)) {
                snapshotButton.setVisibility(View.VISIBLE);
            } else {
                snapshotButton.setVisibility(View.GONE);
            }
            zoomView.setVisibility(View.VISIBLE);
            // SHORTVIDEO has no pause button, and its side view needs both allowZoom and
            // showSecondary. For example, with allowZoom true but setSecondaryVisible never
            // called, the side view stays hidden.
            if (mode == CameraMode.SHORTVIDEO) {
                lastShotView.setVisibility(allowZoom && showSecondary ? View.VISIBLE : View.GONE);
                recordButton.setVisibility(View.GONE);
            } else {
                lastShotView.clearAnimation();
                lastShotView.setVisibility(View.GONE);
                recordButton.setVisibility(View.VISIBLE);
                // Resets to the pause icon, because a pause followed by a stop leaves the resume
                // icon in place.
                recordButton.setImageResource(ResourceIdsA.videoPauseIcon);
            }
        }

        /**
         * Layout when stopped (state 1): thumbnail and zoom view shown, snapshot and pause hidden,
         * side view shown per allowZoom.
         */
        private void showRecordingControls() {
            snapshotButton.setVisibility(View.GONE);
            thumbnailView.setVisibility(View.VISIBLE);
            zoomView.setVisibility(View.VISIBLE);
            recordButton.setVisibility(View.GONE);
            lastShotView.setVisibility(allowZoom ? View.VISIBLE : View.GONE);
        }


        public void setCameraMode(CameraMode mode) {
            this.mode = mode;
            root.setVisibility(View.VISIBLE);
            lastShotView.setVisibility(allowZoom ? View.VISIBLE : View.GONE);
            zoomView.setCameraMode(mode);
        }


        @Override
        public void onSingleTap() {
            Log.e("UiCameraBottomView", "videoState=" + videoState);
            // Toggles between stopped and recording: 1 becomes 0 and 0 becomes 1. A tap while
            // paused (2) also becomes 1, which stops recording.
            videoState = videoState == 1 ? 0 : 1;
            if (videoState == 0) {
                recording = true;
                // The layout changes before the callback fires.
                showIdleControls();
                if (callback != null) {
                    callback.onVideoStarted();
                }
            } else {
                recording = false;
                showRecordingControls();
                if (callback != null) {
                    callback.onVideoStopped();
                }
            }
            // TIMELAPSE also marks the zoom view as activated while recording; the selected flag
            // is then set for every mode.
            if (mode == CameraMode.TIMELAPSE) {
                zoomView.setActivated(videoState == 0);
            } else {
                zoomView.setSelected(videoState == 0);
            }
            zoomView.setSelected(videoState == 0);
        }

        @Override
        public void onLongPress() {

        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (callback == null) {
                return;
            }
            Log.e("UiCameraBottomView", "mVideoState=" + videoState);
            if (id == ResourceIdsB.videoPauseButton) {
                // Pause works only while recording and resume only while paused; in state 1 this
                // button does nothing.
                if (videoState == 0) {
                    videoState = 2;
                    recordButton.setImageResource(ResourceIdsA.videoResumeIcon);
                    callback.onVideoPaused();
                    // In TIMELAPSE the zoom view's time-lapse calls follow the button: pausing
                    // calls resumeTimeLapse and resuming calls pauseTimeLapse.
                    if (mode == CameraMode.TIMELAPSE) {
                        zoomView.resumeTimeLapse();
                    }
                } else if (videoState == 2) {
                    videoState = 0;
                    recordButton.setImageResource(ResourceIdsA.videoPauseIcon);
                    callback.onVideoResumed();
                    if (mode == CameraMode.TIMELAPSE) {
                        zoomView.pauseTimeLapse();
                    }
                }
            } else if (id == ResourceIdsB.videoSnapshotButton) {

                Log.e("UiCameraBottomView", "onVideoSnapShot");
                snapshotButton.setPressed(true);
                callback.onVideoSnapshot();
            } else if (id == ResourceIdsB.videoThumbnail) {
                // savedUri is still null if nothing has been saved yet.
                callback.onThumbnailClick(savedUri);
            } else if (id == ResourceIdsB.videoSideButton) {
                callback.onSideButtonClick();
            }
        }

        @Override
        public void onZoomStart() {
            // Everything except the zoom view is hidden for the length of the gesture.
            inactive = true;
            thumbnailView.clearAnimation();
            thumbnailView.setVisibility(View.GONE);
            snapshotButton.setVisibility(View.GONE);
            zoomView.setVisibility(View.VISIBLE);
            lastShotView.clearAnimation();
            lastShotView.setVisibility(View.GONE);
            recordButton.setVisibility(View.GONE);
            callback.onZoomStart();
        }

        @Override
        public void onZoomChange(float zoomPercent) {
            if (callback != null) {
                callback.onZoomChanged(zoomPercent);
            }
        }

        @Override
        public void onZoomEnd() {
            // Restores the layout that matches the current state, so a zoom made during a pause
            // returns to the paused layout.
            inactive = false;
            if (videoState == 0) {
                showIdleControls();
            } else if (videoState == 1) {
                showRecordingControls();
            } else {
                hideRecordingControls();
            }
            callback.onZoomStop();
        }

        @Override
        public void onRecordingEnd() {

        }

        @Override
        public void onScrollRelease() {

        }

        public void animateControls(Animation orientationAnimation) {
            // Rotates only when neither zooming nor recording, so a turn made during recording is
            // never applied to these views.
            if (!inactive && !recording) {
                thumbnailView.startAnimation(orientationAnimation);
                lastShotView.startAnimation(orientationAnimation);
            }
        }


        public void setSavedUri(Uri uri) {
            savedUri = uri;
        }

        public void setLabel(String label) {
            this.savedLabel = label;
        }

        public void setVideoState(int oriVideoState) {
            // Sets the state without touching any view; resetVideoState pairs it with
            // showRecordingControls.
            videoState = oriVideoState;
        }

        public void setSecondaryVisible(boolean visible) {
            this.showSecondary = visible;
        }

        public void hideRoot() {
            root.setVisibility(View.GONE);
        }
    }


    // Observes newly saved media and refreshes the thumbnails of both control sets
    private void initViewModel() {
        // Runs at most once. The view model is scoped to the callback's fragment, and the observer
        // follows that fragment's lifecycle.
        if (viewModel == null) {
            if (callback == null || callback.getFragment() == null) {
                return;
            }
            viewModel = new ViewModelProvider(callback.getFragment()).get(MediaSaveViewModel.class);
            // With scoped storage the save folder is always DCIM/Camera. Otherwise the
            // pref_picture_save preference is read, with the same folder as its default.
            viewModel.setPictureSaveDir(CameraStorage.useScopedStorage
                            ? (Environment.
                            getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera")
                            : AppPreferences.getInstance(getContext()).getString("pref_picture_save",
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera"))
                    .getSavedUri()
                    .observe(callback.getFragment(),
                            new Observer<Uri>() {
                                @Override
                                public void onChanged(Uri uri) {
                                    Log.e("MediaSaveViewModel2", "UiBottomView  observe  uri=" + uri);
                                    // The same placeholder is used both while loading and on
                                    // error.
                                    int resource = CameraIdTable.thumbnailPlaceholder;
                                    // Either set may still be missing; each set that exists gets
                                    // the new URI for its clicks and a refreshed thumbnail.
                                    if (photoControls != null) {
                                        photoControls.setSavedUri(uri);
                                        loadThumbnail(photoControls.root, photoControls.shutterButton, resource, uri);
                                    }
                                    if (videoControls != null) {
                                        videoControls.setSavedUri(uri);
                                        loadThumbnail(videoControls.root, videoControls.thumbnailView, resource, uri);
                                    }
                                }
                            });
        }
    }

    /**
     * Loads the URI with Glide, tied to the given view's lifecycle, centre-cropped and without
     * animation. The memory cache is skipped so a fresh item is read from its source, and a
     * tenth-size thumbnail is loaded first.
     */
    private void loadThumbnail(View view, ShapeableImageView imageView,
                               int resource, Uri uri) {
        com.bumptech.glide.Glide.with(view)
                .load(uri).placeholder(CameraIdTable.thumbnailPlaceholder).error(resource)
                .centerCrop().skipMemoryCache(true)
                .dontAnimate()
                .thumbnail(0.1f)
                .into(imageView);
    }
}
