/*
 * Shows the outcome of a save: a progress ring while saving, then a preview of the saved image
 * with actions to share it, zoom it, hand it back to the host, or open the picker for another
 * edit. Progress arrives through onIndexChanged and the final Uri through onUriChanged, which
 * checks the file and either loads it with Glide or shows a broken-image picture and removes the
 * file and its content entry. Launch arguments are stored by newInstance and read in onCreate;
 * onViewCreated binds views, applies the theme and starts an ad in adFrame that onDestroy
 * releases. Results with request code 1 send the Uris returned by the picker on to editing.
 */
package com.fenvaro.lib.photos.editor.view;

import app.editor.listener.EditorHost;
import app.editor.listener.SimpleCallback;
import app.editor.listener.UriCallback;
import app.editor.util.EditorUtils;
import callback.AdLoadCallback;
import holder.AdsHolder;
import app.editor.view.ColorRes;
import app.editor.view.DrawableIds;
import app.editor.view.IdRes;
import app.editor.view.LayerType;
import app.editor.view.LayoutRes;
import picker.MediaPicker;
import picker.PickerLauncher;
import picker.PickerProvider;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.fenvaro.lib.photos.editor.activity.ZoomImageActivity;
import com.fenvaro.lib.photos.editor.widget.CircleProgressBar;
import com.fenvaro.promotion.ads.helper.AdsHelper;

import java.io.File;
import java.util.ArrayList;

public class SaveFragment extends Fragment implements UriCallback, View.OnClickListener {
    private AppCompatImageView imageView;
    private CircleProgressBar progressBar;
    private TextView progressText;
    private String title;
    /**
     * Set by onUriChanged and null before it, so sharing does nothing and getImageUri returns null
     * until then.
     */
    private Uri imageUri;
    private EditorHost host;
    private AppCompatImageView actionButton;
    private int saveType;
    private ActivityOptions transitionOptions;
    private AppCompatRadioButton firstOption, secondOption;
    /**
     * Host callback driven by the two option buttons.
     */
    private SimpleCallback callback;
    private LinearLayout toolbarLayout;
    private AppCompatImageView shareButton;
    private AppCompatImageView deleteButton;
    private AppCompatImageView placeholderView;
    private ConstraintLayout bottomLayout;
    private LinearLayoutCompat adContentLayout, adLayout;
    private LinearLayout adContainer;
    private FrameLayout adFrame;
    private int textColor = Color.BLACK, backgroundColor = Color.WHITE;
    private EditorHost.EditMode styleType = EditorHost.EditMode.DEFAULT;
    /**
     * True while the broken-image picture is shown; it blocks opening the zoom screen.
     */
    private boolean loading = false;
    private boolean isDomestic =false;

    /**
     * Compared with "single" in onViewCreated and forwarded to both picker calls.
     */
    private String editorType;

    private static String[] PERMISSIONS = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    /**
     * Returns false and opens this app's settings page only when both permissions are denied; if
     * either one is granted it returns true. Requires an attached activity.
     */
    private boolean checkStoragePermission() {
        boolean flag1 = ContextCompat.checkSelfPermission(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
        boolean flag2 = ContextCompat.checkSelfPermission(getActivity(), "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
        if (!flag1 && !flag2) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getActivity().getApplicationContext().getPackageName(), null));
            startActivity(intent);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Shows the broken-image drawable at size by size and marks the preview as not loaded. With a
     * file and permission it deletes the file and then the content entry at imageUri, showing a
     * SecurityException's message as a toast, and asks the media scanner to scan the path so the
     * media store can notice the removal; scan completion is ignored.
     */
    private void deleteFileAndScan(int size, File oldFile) {
        loading = true;
        Glide.with(getActivity())
                .load(DrawableIds.imageBroken)
                .override(size, size)
                .centerCrop().into(imageView);
        if (oldFile != null && checkStoragePermission()) {
            try {
                oldFile.delete();
                if (getContext() != null && getContext().getContentResolver() != null) {
                    getActivity().getContentResolver().delete(imageUri, null, null);
                }
            } catch (SecurityException sc) {
                Toast.makeText(getActivity(), sc.getMessage(), Toast.LENGTH_SHORT)
                        .show();
            }
            Toast.makeText(getActivity(), getResources().getString(LayerType.fileMissingMessage),
                    Toast.LENGTH_SHORT).show();
            MediaScannerConnection.scanFile(
                    getActivity(),
                    new String[]{oldFile.getAbsolutePath()},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
        }
    }

    private void loadAd() {
        if (getActivity() != null) {
            // Height kept for the preview area when fitting the ad below it.
            final  int height = EditorUtils.dpToPx(getActivity(), 340);
            AdsHelper.getInstance(requireActivity().getApplication()).loadAd(requireActivity(), adFrame, "", 1, false, new AdLoadCallback() {
                @Override
                public void onAdLoaded(AdsHolder item) {
                    // The load can finish after the fragment is detached, so views are touched
                    // only while an activity is present.
                    if (getActivity()!=null){
                        adLayout.setVisibility(View.VISIBLE);
                        // Example: a 2000 px container, 1000 px reserved and a 300 px bottom bar
                        // leave 700 px; the ad content is shrunk to 700 only if it is taller.
                        int needHeight = adContainer.getHeight() - height - bottomLayout.getHeight();
                        Log.e("SaveFragment", "loadAd =" + adContentLayout.getHeight());
                        if (needHeight< adContentLayout.getHeight()){
                            setViewHeight(adContentLayout, needHeight);
                        }
                    }

                }

                public void onAdShown() {

                }

                public void onAdClosed() {

                }

                @Override
                public void onFailure(String adError) {
                }
            });
        }
    }

    /**
     * Arguments go into a Bundle, so they are restored if the fragment is recreated. Keys must
     * match the ones read back in onCreate.
     */
    public static SaveFragment newInstance(int saveType, boolean isDomestic, String type,int categoryType) {
        SaveFragment fragment = new SaveFragment();
        Bundle args = new Bundle();
        args.putInt("save_type", saveType);
        args.putBoolean("key_is_domestic", isDomestic);
        args.putString("key_editor_type", type);
        args.putInt("keyCategoryFunctionType", categoryType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns silently when MediaPicker has no provider or the provider no launcher.
     */
    private void startEditor() {
        PickerProvider provider = MediaPicker.getProvider();
        if (provider == null) {
            return;
        }
        PickerLauncher launcher = provider.getLauncher();
        if (launcher == null) {
            return;
        }
        if (getActivity() != null) {
            launcher.selectByType(this, imageUri, 1, editorType);
        }
    }

    /**
     * Assumes the view sits in a LinearLayout; other layout params make the cast throw
     * ClassCastException.
     */
    private void setViewHeight(View view, int height) {
        LinearLayout.LayoutParams liLayoutParams_3 = (LinearLayout.LayoutParams) view.getLayoutParams();
        liLayoutParams_3.height = height;
        view.setLayoutParams(liLayoutParams_3);
    }

    /**
     * Shows a placeholder while loading and the broken image on failure, crops to a size by size
     * square, and thumbnail(0.2f) displays a 20 percent scale version first.
     */
    private void loadImageWithGlide(int size) {
        RequestBuilder<Drawable> requestBuilder = Glide.with(getActivity())
                .load(imageUri)
                .error(DrawableIds.imageBroken)
                .placeholder(DrawableIds.imagePlaceholder);

        requestBuilder = requestBuilder.override(size, size);

        requestBuilder.centerCrop()
                .thumbnail(0.2f)
                .into(imageView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // The zoom screen is also started with request code 1, so its OK result passes this
            // check too; work continues only when the data carries a non-empty key-select-uris
            // list.
            if (data != null && requestCode == 1) {
                PickerProvider provider = MediaPicker.getProvider();
                if (provider == null) {
                    return;
                }
                PickerLauncher launcher = provider.getLauncher();
                if (launcher == null) {
                    return;
                }
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                ArrayList<Uri> results = data.getParcelableArrayListExtra("key-select-uris");
                if (results == null || results.isEmpty()) {
                    return;
                }
                // Editor and category types are forwarded unchanged from the launch arguments.
                launcher.editMedia(activity, results, 1, editorType,categoryFunctionType);
            }
        }
    }

    @Override
    public void onUriChanged(Uri uri) {
        // A null progressText means the view is not created yet, so the Uri is dropped.
        if (progressText == null || getActivity() == null) {
            return;
        }
        toolbarLayout.setVisibility(View.GONE);
        actionButton.setVisibility(View.VISIBLE);
        placeholderView.setVisibility(View.GONE);
        imageUri = uri;
        if (getActivity() != null) {
            loading = false;
            final int size = EditorUtils.dpToPx(getActivity(), 300);

            String path = EditorUtils.getFilePath(getActivity(), uri);
            File oldFile = null;
            if (!TextUtils.isEmpty(path)) {
                oldFile = new File(path);
            }

            // Above Q the file must exist and pass EditorUtils.isValidImage; on Q and below it
            // must exist and be non-empty. Example: a 0-byte file on API 29 goes to
            // deleteFileAndScan. An empty path leaves oldFile null, which shows the broken image
            // and deletes nothing.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                if (oldFile != null && oldFile.exists() && EditorUtils.isValidImage(path)) {
                    loadImageWithGlide(size);
                } else {
                    deleteFileAndScan(size, oldFile);
                }
            } else {
                if (oldFile != null && oldFile.exists() && oldFile.length() > 0) {
                    loadImageWithGlide(size);
                } else {
                    deleteFileAndScan(size, oldFile);
                }
            }

            imageView.setVisibility(View.VISIBLE);
            // Rebuilt so the zoom transition uses the view as it now stands.
            transitionOptions = ActivityOptions.makeSceneTransitionAnimation(getActivity(), imageView, "zoomImage");
        }
    }

    /**
     * Stays -1 when the argument is absent.
     */
    private int categoryFunctionType = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        if (activity instanceof EditorHost) {
            host = (EditorHost) activity;
        }

        if (host != null) {
            callback = host.getSavePanelCallback();
        }

        Bundle bundle = getArguments();
        // Absent keys give saveType 0, isDomestic false, editorType null and categoryFunctionType
        // -1.
        if (bundle != null) {
            saveType = bundle.getInt("save_type", 0);
            isDomestic = bundle.getBoolean("key_is_domestic");
            editorType = bundle.getString("key_editor_type");
            categoryFunctionType = bundle.getInt("keyCategoryFunctionType", -1);
        }
        title = activity.getString(LayerType.saveTitle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.fragmentSave, container, false);
        // A click listener makes the root clickable, so taps on empty parts of the panel are
        // consumed here instead of reaching views beneath it.
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The ad is released only while an activity is available, but the frame is cleared and
        // dropped either way.
        if (getActivity()!=null){
            AdsHelper.getInstance(getActivity().getApplication()).releaseAd(adFrame);
        }
        if (adFrame != null) {
            adFrame.removeAllViews();
            adFrame = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressText = view.findViewById(IdRes.saveProgressText);
        progressBar = view.findViewById(IdRes.saveProgressBar);
        imageView = view.findViewById(IdRes.saveImage);
        progressText.setText("0%");
        // With a maximum of 100, onIndexChanged can use its index directly as a percentage.
        progressBar.setMax(100);
        actionButton = view.findViewById(IdRes.saveActionButton);
        actionButton.setOnClickListener(this);
        adFrame = view.findViewById(IdRes.saveAdFrame);
        imageView.setOnClickListener(this);
        adContainer = view.findViewById(IdRes.saveContainer);
        firstOption = view.findViewById(IdRes.saveFirstOption);
        firstOption.setOnClickListener(this);
        shareButton = view.findViewById(IdRes.saveShareButton);
        shareButton.setOnClickListener(this);
        toolbarLayout = view.findViewById(IdRes.saveToolbar);
        deleteButton = view.findViewById(IdRes.saveDeleteButton);
        deleteButton.setOnClickListener(this);
        adLayout = view.findViewById(IdRes.saveAdLayout);
        bottomLayout = view.findViewById(IdRes.saveBottomLayout);
        adContentLayout = view.findViewById(IdRes.saveAdContent);
        placeholderView = view.findViewById(IdRes.savePlaceholder);
        secondOption = view.findViewById(IdRes.saveSecondOption);
        secondOption.setOnClickListener(this);
        if (host != null) {
            styleType = host.getThemeStyle();
        }
        if (styleType == EditorHost.EditMode.WHITE) {
            textColor = getResources().getColor(ColorRes.whiteStyleText);
            backgroundColor = getResources().getColor(ColorRes.whiteStyleBackground);
        }
        // The constant-first equals also handles a null editorType, which, like any value other
        // than "single", switches the second option's label.
        if (!"single".equals(editorType)) {
            secondOption.setText(LayerType.secondOptionText);
        }

        if (styleType != EditorHost.EditMode.DEFAULT) {
            actionButton.setColorFilter(textColor);
            shareButton.setColorFilter(textColor);
            deleteButton.setColorFilter(textColor);
            adContainer.setBackgroundColor(backgroundColor);

            progressBar.setPaintColor(getResources().getColor(ColorRes.whiteStyleProgress));
            progressBar.setDefaultColor(textColor);

            firstOption.setBackgroundResource(DrawableIds.optionBackground);
            firstOption.setTextColor(backgroundColor);
            Drawable drawable = getContext().getResources().getDrawable(DrawableIds.optionIcon);
            // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
            // minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            firstOption.setCompoundDrawables(drawable, null, null, null);
        }

        // Started last because the load callback reads adLayout, adContainer, bottomLayout and
        // adContentLayout.
        loadAd();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Both buttons hand the current Uri to the host; it is still null if no Uri has arrived.
        if (viewId == IdRes.saveActionButton || viewId == IdRes.saveDeleteButton) {
            if (host!=null){
                host.onImageUri(imageUri);
            }
        } else if (viewId == IdRes.saveImage) {
            // Skipped while the broken-image picture is shown.
            if (!loading) {
                transitionOptions = ActivityOptions.makeSceneTransitionAnimation(getActivity(), imageView, "zoomImage");
                Intent intent = new Intent(getActivity(), ZoomImageActivity.class);
                intent.putExtra("savePath", imageUri.toString());
                intent.putExtra("key_style_type", styleType.toString());
                startActivityForResult(intent, 1, transitionOptions.toBundle());
            }
        } else if (viewId == IdRes.saveShareButton) {
            Context context = getContext();
            if (context == null) {
                return;
            }
            if (imageUri == null) {
                return;
            }
            final Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
            String type = context.getContentResolver().getType(imageUri);
            // The chooser opens only when the resolver knows a MIME type; otherwise the tap does
            // nothing.
            if (type != null) {
                intent.setType(type);
                startActivity(Intent.createChooser(intent, context.getString(LayerType.shareTitle)));
            }

        } else if (viewId == IdRes.saveFirstOption) {
            if (callback != null) {
                callback.onStart();
            }
        } else if (viewId == IdRes.saveSecondOption) {
            // The callback is stopped before the picker opens.
            if (callback != null) {
                callback.onStop();
            }
            startEditor();
        }

    }

    @Override
    public void onIndexChanged(int index) {
        // Updates before the view exists are ignored; the index is shown as a percentage and used
        // as ring progress.
        if (progressText != null) {
            progressText.setVisibility(View.VISIBLE);
            progressText.setText(index + "%");
            progressBar.setProgress(index);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public Uri getImageUri() {
        return imageUri;
    }
}
