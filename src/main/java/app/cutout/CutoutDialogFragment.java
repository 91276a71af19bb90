/*
 * Runs a full-screen cutout editor dialog around a CutoutView2 canvas and a CutoutBgView behind
 * it. onViewCreated reads the arguments, binds the views, then initCutout configures the canvas
 * and starts BitmapLoadTask. That task parses the shape outlines and loads a size-capped bitmap
 * off the main thread, then hands both to the views. Mode buttons, seek bars, undo/redo, preview
 * and reset drive the canvas through onClick and the seek bar callbacks. The canvas reports back
 * through the DetailPreviewListener methods, and while a save is in progress the results go on to
 * the CutoutCallback.
 */
package app.cutout;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.PathParser;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.fenvaro.cutout.model.CutoutParameter;
import com.fenvaro.cutout.view.CutoutBgView;
import com.fenvaro.cutout.view.CutoutView2;
import com.fenvaro.cutout.view.DetailView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import app.shape.ShapePath;
import ui.category.CutoutShapeAdapter;
import util.image.ImageUtils;
import app.util.ScreenUtils;
import util.image.UriUtils;

import res.ArrayIds;
import res.ColorIds;
import res.DrawableIds;
import res.LayoutIds;
import res.StyleIds;
import res.ViewIds;


public class CutoutDialogFragment extends DialogFragment implements View.OnClickListener, DetailView.DetailPreviewListener, SeekBar.OnSeekBarChangeListener, CutoutShapeAdapter.OnShapeSelectedListener {

    private final String TAG = "CutoutDialogFragment";

    private Uri imageUri;
    private CutoutParameter cutoutParameter;
    private CutoutView2 cutoutView;
    private CutoutBgView backgroundView;
    private AppCompatImageButton closeButton;
    private AppCompatImageButton saveButton;
    private AppCompatImageView drawModeButton;
    private AppCompatImageView undoButton;
    private AppCompatImageView redoButton;
    private AppCompatImageView previewButton;
    private AppCompatSeekBar brushSizeSeekBar;
    private AppCompatSeekBar offsetSeekBar;
    private RecyclerView shapeList;
    private LinearLayout brushOptionsLayout;

    private ProgressBar progressBar;
    /**
     * Set from the values returned by cutoutView.undo() and redo() and from onProgressChanged2,
     * then read by updateUndoRedo to enable the two buttons.
     */
    private int historyState = 3;//0 undo & redo  1 redo  2 undo  3 none
    private int paintSize = 10;
    private int screenWidth;
    private int screenHeight;
    private boolean isSaving = false;
    /**
     * Read from the arguments in readArguments and passed to cutoutView.setSaveType during
     * initCutout.
     */
    private int saveType = 0;
    private String saveName;
    private String imagePath;
    /**
     * Stays null until BitmapLoadTask delivers a bitmap; once set, a later initCutout shows it at
     * once and the task skips the decode.
     */
    private Bitmap originalBitmap;
    /**
     * Filled from the EXIF tags of the source file and used only as input to
     * ImageUtils.calcOutputSize; 0 until a read succeeds.
     */
    private int imageWidth;
    private int imageHeight;
    private AppCompatImageView autoModeButton;
    private AppCompatImageView shapeModeButton;
    private AppCompatImageView stickerModeButton;
    private AppCompatImageView resetButton;
    private AppCompatTextView titleView;
    private CutoutCallback callback;
    private LinearLayout optionsLayout;
    private int maxOffset = 30;
    private CutoutShapeAdapter shapeAdapter;
    /**
     * Holds the value that ScreenUtils.getPanelScale returns in initCutout; the load task passes
     * it to calcOutputSize.
     */
    private int panelScale = 3;
    private boolean saveSticker = true;
    private int viewMode = 0;
    /**
     * 0, 1, 2 and 3 match the auto, draw, shape and sticker buttons in onClick, and the value is
     * forwarded to cutoutView.setOperateMode.
     */
    private int operateMode = 0;
    private int selectedShapeIndex = 0;
    /**
     * Filled on the background thread by BitmapLoadTask and read on the main thread by the adapter
     * and onShapeSelected. A shape index is therefore only usable after onPostExecute has run.
     */
    private List<ShapePath> shapePaths = new ArrayList<>();
    /**
     * Indexed by the same position as the shape_paths string array, so that array may hold at most
     * these 12 entries.
     */
    private int[] shapeIconIds = new int[]{DrawableIds.shape_icon_1, DrawableIds.shape_icon_2, DrawableIds.shape_icon_3,
            DrawableIds.shape_icon_4, DrawableIds.shape_icon_5, DrawableIds.shape_icon_6, DrawableIds.shape_icon_7,
            DrawableIds.shape_icon_8, DrawableIds.shape_icon_9, DrawableIds.shape_icon_10, DrawableIds.shape_icon_11, DrawableIds.shape_icon_12
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME drops the default dialog frame, so onStart's window settings decide the
        // look.
        setStyle(STYLE_NO_FRAME, StyleIds.cutout_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.dialog_cutout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are read first because initCutout passes saveType and saveName to the canvas.
        readArguments();
        // Views must be bound before initCutout, which dereferences every field that is bound
        // here.
        bindViews(view);
        initCutout();
    }
    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            // Each key falls back to its default, so a missing key gives save type 0, an empty
            // name and sticker saving on.
            saveType = args.getInt("SaveType", 0);
            saveName = args.getString("SaveName", "");
            saveSticker = args.getBoolean("SaveSticker", true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs after onViewCreated, so the dialog and its window exist by this point.
        Window window = requireDialog().getWindow();
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.BLACK));
            window.setNavigationBarColor(getResources().getColor(ColorIds.bar_background));
            window.setStatusBarColor(getResources().getColor(ColorIds.bar_background));
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            // Full width and height plus bottom gravity let the input-method animation slide the
            // dialog in from the bottom edge.
            lp.gravity = Gravity.BOTTOM;
            lp.windowAnimations = android.R.style.Animation_InputMethod;
            window.setAttributes(lp);
            applyWindowColors(requireDialog(), ContextCompat.getColor(getActivity(), ColorIds.bar_background));
        }
    }

    /**
     * The layout flags let content draw under the status and navigation bars.
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is what makes the bar colors set here take effect.
     */
    private void applyWindowColors(Dialog dialog, int color) {
        Window window = dialog.getWindow();
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(color);
        window.setStatusBarColor(color);
    }

    /**
     * The shape list is built with an empty adapter here and gets its data later in onPostExecute.
     * Thumbnails are center-inside with 20-pixel rounded corners.
     */
    private void initCutout() {
        panelScale = ScreenUtils.getPanelScale(getActivity());
        MultiTransformation<Bitmap> bitmapMultiTransform = new MultiTransformation<>(new CenterInside(),
                new RoundedCorners(20));
        RequestOptions options = new RequestOptions().transform(bitmapMultiTransform);
        RequestBuilder<Drawable> requestBuilder = Glide.with(this)
                .asDrawable().apply(options);
        shapeAdapter = new CutoutShapeAdapter(getActivity(), requestBuilder);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        shapeList.setLayoutManager(layoutManager);
        shapeList.setAdapter(shapeAdapter);
        shapeAdapter.setOnShapeSelectedListener(this);
        cutoutView.setSaveType(saveType);
        // This branch applies only when a bitmap survives from an earlier load. The ratio is width
        // over height, so 1200 by 800 gives 1.5.
        if (originalBitmap != null) {
            float ratio = originalBitmap.getWidth() * 1.0f / originalBitmap.getHeight();
            cutoutView.setBitmapRadio(ratio);
            cutoutView.setBitmap(originalBitmap);
            backgroundView.setBitmapRadio(ratio);
            backgroundView.setBitmap(originalBitmap);
        }
        cutoutView.setSaveName(saveName);
        paintSize = brushSizeSeekBar.getProgress();
        cutoutView.setPaintSize(paintSize);
        drawModeButton.setSelected(true);
        cutoutView.setDrawMode(true);
        cutoutView.setCutoutPreview(false);
        updateModeViews();
        updateUndoRedo();
        tintSeekBar(brushSizeSeekBar);
        tintSeekBar(offsetSeekBar);
        // The spinner stays visible until onPostExecute hides it after loading.
        progressBar.setVisibility(View.VISIBLE);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), DrawableIds.cutout_background);
        backgroundView.setCutoutBackgroundBitmap(bitmap);
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Screen width is read before the task starts because doInBackground passes it to
        // calcOutputSize.
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
        new BitmapLoadTask().execute();
    }

    /**
     * doInBackground does the parsing and loading on a worker thread, and onPostExecute installs
     * the results on the main thread.
     */
    class BitmapLoadTask extends AsyncTask<String, String, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... params) {
            Path path;
            Resources res;
            // A detached fragment has no context, so the task returns null and onPostExecute still
            // hides the spinner and sets the shapes.
            if (getContext() != null) {
                res = getContext().getResources();
            } else {
                return null;
            }
            String[] stringArray = res.getStringArray(ArrayIds.shape_paths);
            // The list is cleared first so that a repeated load does not append a second copy of
            // the shapes.
            shapePaths.clear();
            for (int i = 0; i < stringArray.length; i++) {
                // Each entry is SVG-style path data that PathParser turns into a Path. It is
                // paired with the icon id at the same index and stored through setStartIndex.
                path = PathParser.createPathFromPathData(stringArray[i]);
                ShapePath shapePath = new ShapePath();
                shapePath.setPath(path);
                shapePath.setStartIndex(shapeIconIds[i]);
                shapePaths.add(shapePath);
            }
            // With a bitmap already in memory the task only rebuilds the shapes and returns null,
            // so onPostExecute leaves the views alone.
            if (originalBitmap == null) {
                String result = null;
                if (imageUri != null) {
                    result = UriUtils.getPath(getActivity(), imageUri);
                }
                // A path set through setImagePath wins over the one resolved from imageUri,
                // because it is assigned last.
                if (!TextUtils.isEmpty(imagePath)) {
                    result = imagePath;
                }
                if (!TextUtils.isEmpty(result)) {
                    try {
                        // Width and height come from EXIF only; if reading fails the fields keep
                        // earlier values, 0 on first load, and calcOutputSize still runs. A
                        // missing tag also leaves the earlier value in place.
                        ExifInterface exifInterface = new ExifInterface(result);
                        imageWidth = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, imageWidth);
                        imageHeight = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, imageHeight);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The size that comes back becomes the bound for both width and height in the
                    // Glide request below.
                    int maxSize = ImageUtils.calcOutputSize(imageWidth, imageHeight, panelScale, screenWidth, saveSticker, 1080);
                    RequestOptions requestOptions = new RequestOptions();
                    RequestBuilder<Bitmap> requestBuilder = Glide.with(getActivity())
                            .asBitmap().apply(requestOptions);
                    // override with fitCenter scales the image to fit inside a maxSize by maxSize
                    // box while keeping its aspect ratio.
                    RequestOptions options = new RequestOptions().override(maxSize, maxSize).fitCenter();
                    Future<Bitmap> future = requestBuilder
                            .load(result)
                            .apply(options)
                            .submit();
                    Bitmap bitmap = null;
                    try {
                        // get() blocks this worker thread until Glide finishes. A failed or
                        // interrupted load leaves bitmap null, so nothing is installed.
                        bitmap = future.get();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    return bitmap;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Runs on the main thread whether or not loading succeeded, so the spinner always
            // clears and the shape list always gets its data.
            progressBar.setVisibility(View.GONE);
            shapeAdapter.setShapes(shapePaths);
            if (bitmap != null) {
                // Stored so a later initCutout can reuse the bitmap, and applied to both views
                // with the same width-over-height ratio.
                originalBitmap = bitmap;
                float ratio = originalBitmap.getWidth() * 1.0f / originalBitmap.getHeight();
                cutoutView.setBitmapRadio(ratio);
                cutoutView.setBitmap(originalBitmap);
                backgroundView.setBitmapRadio(ratio);
                backgroundView.setBitmap(originalBitmap);
            }
        }
    }

    private void bindViews(View view) {
        cutoutView = (CutoutView2) view.findViewById(ViewIds.cutout_view);

        drawModeButton = (AppCompatImageView) view.findViewById(ViewIds.draw_mode_button);
        shapeModeButton = (AppCompatImageView) view.findViewById(ViewIds.shape_mode_button);
        stickerModeButton = (AppCompatImageView) view.findViewById(ViewIds.sticker_mode_button);

        closeButton = (AppCompatImageButton) view.findViewById(ViewIds.close_button);
        saveButton = (AppCompatImageButton) view.findViewById(ViewIds.save_button);
        backgroundView = (CutoutBgView) view.findViewById(ViewIds.cutout_bg_view);
        brushSizeSeekBar = (AppCompatSeekBar) view.findViewById(ViewIds.brush_size_seek_bar);
        undoButton = (AppCompatImageView) view.findViewById(ViewIds.undo_button);
        redoButton = (AppCompatImageView) view.findViewById(ViewIds.redo_button);
        previewButton = (AppCompatImageView) view.findViewById(ViewIds.preview_button);
        shapeList = (RecyclerView) view.findViewById(ViewIds.shape_list);
        brushOptionsLayout = (LinearLayout) view.findViewById(ViewIds.brush_options_layout);
        progressBar = (ProgressBar) view.findViewById(ViewIds.progress_bar);

        autoModeButton = (AppCompatImageView) view.findViewById(ViewIds.auto_mode_button);
        resetButton = (AppCompatImageView) view.findViewById(ViewIds.reset_button);
        optionsLayout = (LinearLayout) view.findViewById(ViewIds.options_layout);
        titleView = (AppCompatTextView) view.findViewById(ViewIds.title_view);
        offsetSeekBar = (AppCompatSeekBar) view.findViewById(ViewIds.offset_seek_bar);

        closeButton.setOnClickListener(this);

        autoModeButton.setOnClickListener(this);
        drawModeButton.setOnClickListener(this);
        shapeModeButton.setOnClickListener(this);
        stickerModeButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        // The fragment receives the canvas callbacks: onImageSaved, onImageExported, onMaskReady,
        // onProgressChanged2, onEditModeChanged, onZoomChanged and onToolSelected.
        cutoutView.setCutoutViewListener(this);
        brushSizeSeekBar.setOnSeekBarChangeListener(this);
        offsetSeekBar.setOnSeekBarChangeListener(this);

        undoButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);
        previewButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        // The white filter recolors the icons of the two top-bar buttons.
        closeButton.setColorFilter(Color.WHITE);
        saveButton.setColorFilter(Color.WHITE);
    }

    /**
     * SRC_ATOP tints only the pixels already drawn, so the thumb and track keep their shapes but
     * turn white.
     */
    private void tintSeekBar(SeekBar seekBar) {
        Drawable drawable = seekBar.getThumb();
        if (drawable != null) {
            drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        }
        drawable = seekBar.getProgressDrawable();
        if (drawable != null) {
            drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * States 1, 2 and 3 each select their own enable pattern. Any other value, such as 0, enables
     * both buttons.
     */
    private void updateUndoRedo() {
        if (historyState == 2) {
            redoButton.setEnabled(false);
            undoButton.setEnabled(true);
        } else if (historyState == 1) {
            redoButton.setEnabled(true);
            undoButton.setEnabled(false);
        } else if (historyState == 3) {
            undoButton.setEnabled(false);
            redoButton.setEnabled(false);
        } else {
            undoButton.setEnabled(true);
            redoButton.setEnabled(true);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar.getId() == ViewIds.brush_size_seek_bar) {
            cutoutView.setShowPoint(true);
            // The seek bar position is shifted by 10, so a progress of 5 gives a brush size of 15.
            // The point preview is switched on while dragging.
            paintSize = progress + 10;
            cutoutView.setPaintSize(paintSize);
            cutoutView.updatePaintPoint();
        } else if (seekBar.getId() == ViewIds.offset_seek_bar) {
            cutoutView.setShowPoint(true);
            // The offset is the negated progress in dp, so a progress of 12 becomes -12 dp and is
            // then converted to pixels for the canvas.
            int dp = -seekBar.getProgress();
            cutoutView.setOffset(ImageUtils.dpToPx(getActivity(), dp));
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // On release the point preview is hidden and the final offset or brush point is pushed
        // again. The offset branch also requires an attached activity, which dpToPx needs.
        if (seekBar.getId() == ViewIds.offset_seek_bar && getActivity() != null) {
            cutoutView.setShowPoint(false);
            int dp = -seekBar.getProgress();
            cutoutView.setOffset(ImageUtils.dpToPx(getActivity(), dp));
        } else if (seekBar.getId() == ViewIds.brush_size_seek_bar) {
            cutoutView.setShowPoint(false);
            cutoutView.updatePaintPoint();
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == ViewIds.close_button) {
            dismiss();
        } else if (viewId == ViewIds.save_button) {

            // Every canvas action except close and reset first checks isReady and ignores the
            // click until the canvas reports it is ready.
            if (!cutoutView.isReady()) {
                return;
            }
            // isSaving gates the three result callbacks, so results are forwarded to
            // CutoutCallback only after this button has been pressed.
            isSaving = true;
            progressBar.setVisibility(View.VISIBLE);
            cutoutView.setSave(true);
            cutoutView.startCutout(true);
        } else if (viewId == ViewIds.auto_mode_button) {
            if (!cutoutView.isReady()) {
                return;
            }
            // Auto mode hides the brush options and disables the brush size bar. The 17.5 dp
            // bottom margin keeps the options row in place after that.
            setBottomMargin(optionsLayout, 17.5f);
            shapeList.setVisibility(View.GONE);
            brushOptionsLayout.setVisibility(View.GONE);
            optionsLayout.setVisibility(View.VISIBLE);
            operateMode = 0;
            brushSizeSeekBar.setEnabled(false);
            autoModeButton.setSelected(true);
            shapeModeButton.setSelected(false);
            drawModeButton.setSelected(false);
            stickerModeButton.setSelected(false);
            cutoutView.setDrawMode(true);
            cutoutView.setCutoutPreview(false);
            previewButton.setSelected(false);
            cutoutView.setOperateMode(operateMode);
            refreshCutout();
        } else if (viewId == ViewIds.draw_mode_button) {
            if (!cutoutView.isReady()) {
                return;
            }
            setBottomMargin(optionsLayout, 0);
            operateMode = 1;
            shapeList.setVisibility(View.GONE);
            brushOptionsLayout.setVisibility(View.VISIBLE);
            optionsLayout.setVisibility(View.VISIBLE);
            brushSizeSeekBar.setEnabled(true);
            autoModeButton.setSelected(false);
            shapeModeButton.setSelected(false);
            drawModeButton.setSelected(true);
            stickerModeButton.setSelected(false);
            cutoutView.setDrawMode(true);
            cutoutView.setCutoutPreview(false);
            previewButton.setSelected(false);
            cutoutView.setOperateMode(operateMode);
            refreshCutout();
        }else if (viewId == ViewIds.shape_mode_button) {
            if (!cutoutView.isReady()) {
                return;
            }
            // Shape mode shows only the shape list and, unlike the other modes, does not touch the
            // canvas draw or preview flags.
            operateMode = 2;
            shapeList.setVisibility(View.VISIBLE);
            brushOptionsLayout.setVisibility(View.GONE);
            optionsLayout.setVisibility(View.GONE);
            autoModeButton.setSelected(false);
            stickerModeButton.setSelected(false);
            drawModeButton.setSelected(false);
            shapeModeButton.setSelected(true);
            previewButton.setSelected(false);
            cutoutView.setOperateMode(operateMode);
            refreshCutout();
            // Setting -1 and passing it to the adapter clears any highlighted shape, so a fresh
            // shape must be picked.
            selectedShapeIndex = -1;
            if (shapePaths != null && selectedShapeIndex < shapePaths.size()) {
                shapeAdapter.setSelectedPosition(selectedShapeIndex);
            }
        } else if (viewId == ViewIds.sticker_mode_button) {
            if (!cutoutView.isReady()) {
                return;
            }
            setBottomMargin(optionsLayout, 0);
            operateMode = 3;
            shapeList.setVisibility(View.GONE);
            brushOptionsLayout.setVisibility(View.VISIBLE);
            optionsLayout.setVisibility(View.VISIBLE);
            brushSizeSeekBar.setEnabled(true);
            autoModeButton.setSelected(false);
            drawModeButton.setSelected(false);
            cutoutView.setDrawMode(true);
            cutoutView.setCutoutPreview(false);
            previewButton.setSelected(false);
            shapeModeButton.setSelected(false);
            stickerModeButton.setSelected(true);
            cutoutView.setOperateMode(operateMode);
            refreshCutout();
        }
        else if (viewId == ViewIds.undo_button) {
            if (!cutoutView.isReady()) {
                return;
            }
            // undo and redo return the new history state, which decides which of the two buttons
            // stay enabled.
            historyState = cutoutView.undo();
            updateUndoRedo();
            // Any history step leaves preview and returns to draw mode, so the canvas shows the
            // edited mask again.
            cutoutView.setDrawMode(true);
            cutoutView.setCutoutPreview(false);
            previewButton.setSelected(false);
            refreshCutout();
        } else if (viewId == ViewIds.redo_button) { // redo
            if (!cutoutView.isReady()) {
                return;
            }
            historyState = cutoutView.redo();
            updateUndoRedo();
            cutoutView.setDrawMode(true);
            cutoutView.setCutoutPreview(false);
            previewButton.setSelected(false);
            refreshCutout();
        } else if (viewId == ViewIds.preview_button) {
            if (!cutoutView.isReady()) {
                return;
            }
            // The button's selected state doubles as the preview toggle. Turning preview off
            // returns to draw mode at once, while turning it on starts a cutout with false, which
            // is the non-saving run.
            if (previewButton.isSelected()) {
                previewButton.setSelected(false);
                cutoutView.setCutoutPreview(false);
                cutoutView.setDrawMode(true);
                refreshCutout();
            } else {
                previewButton.setSelected(true);
                // In this class the spinner is hidden again only by onEditModeChanged or
                // onPostExecute.
                progressBar.setVisibility(View.VISIBLE);
                cutoutView.startCutout(false);
            }
        }else if (viewId == ViewIds.reset_button) {
            // The buttons are disabled directly; historyState keeps its old value until the canvas
            // reports a new state.
            undoButton.setEnabled(false);
            redoButton.setEnabled(false);
            // Preview is switched off before reset is called, so the canvas is in draw mode when
            // it resets.
            cutoutView.setCutoutPreview(false);
            cutoutView.setDrawMode(true);
            previewButton.setSelected(false);
            refreshCutout();
            cutoutView.reset();
        }
    }

    private void refreshCutout(){}

    @Override
    public void onImageSaved(Bitmap bitmap, String savePath) {
        // While isSaving is false, as during a preview run, the result goes nowhere.
        if (isSaving) {
            if (callback != null) {
                callback.onSaveResult(bitmap, savePath, cutoutParameter);
            }
        }
    }

    @Override
    public void onImageExported(Bitmap bitmap, String exportPath) {
        if (isSaving) {
            if (callback != null) {
                callback.onExportResult(bitmap, exportPath, cutoutParameter);
            }
        }
    }

    @Override
    public void onMaskReady(Bitmap originalBitmap, Bitmap maskBitmap) {
        // A preview run reaches this method too, but only a save run forwards the original and
        // mask bitmaps.
        if (isSaving) {
            if (callback != null) {
                callback.onPreviewResult(originalBitmap, maskBitmap, cutoutParameter);
            }
        }
    }

    @Override
    public void onProgressChanged2(int state, int left, int right) {
        // The canvas reports its history state here after its own changes, using the same encoding
        // as the historyState field.
        historyState = state;
        updateUndoRedo();
    }

    /**
     * Receives the canvas results together with cutoutParameter. All three methods are called only
     * while a save is in progress.
     */
    public interface CutoutCallback {
        void onSaveResult(Bitmap bitmap, String savePath, CutoutParameter parameter);
        void onExportResult(Bitmap bitmap, String exportPath, CutoutParameter parameter);
        void onPreviewResult(Bitmap originalBitmap, Bitmap maskBitmap, CutoutParameter parameter);
    }
    public void setCutoutCallback(CutoutCallback callback) {
        this.callback = callback;
    }

    /**
     * The path must be set before the load task runs, because it takes priority over imageUri
     * there.
     */
    public void setImagePath(String path) {
        this.imagePath = path;
    }

    @Override
    public void onZoomChanged(float scale) {
    }

    @Override
    public void onEditModeChanged(boolean isRefining) {
        // Whatever runs the spinner, it is cleared here. A true value closes the dialog.
        progressBar.setVisibility(View.GONE);
        if (isRefining) {
            dismiss();
        }
    }

    /**
     * The cast requires the view's parent to be a LinearLayoutCompat; the dp value is converted to
     * pixels through ImageUtils.dpToPx.
     */
    private void setBottomMargin(View view, float dp) {
        LinearLayoutCompat.LayoutParams params = (LinearLayoutCompat.LayoutParams) view.getLayoutParams();
        params.bottomMargin = ImageUtils.dpToPx(getActivity(), dp);
        view.setLayoutParams(params);
    }

    @Override
    public void onToolSelected(int tool) {
        // When a canvas tool is chosen, the shape highlight is cleared. The adapter may still be
        // null if this arrives before initCutout.
        if (shapeAdapter != null) {
            shapeAdapter.setSelectedPosition(-1);
        }
    }

    @Override
    public void onShapeSelected(int selectedShape) {
        // An index from the adapter maps directly into shapePaths. An active preview is dropped
        // first so the shape is applied in draw mode.
        if (!cutoutView.isReady()) {
            return;
        }
        if (cutoutView.isPreviewing()) {
            cutoutView.setDrawMode(true);
            cutoutView.setCutoutPreview(false);
            previewButton.setSelected(false);
        }
        selectedShapeIndex = selectedShape;
        if (shapePaths != null) {
            cutoutView.setShapePath(shapePaths.get(selectedShape).getPath());
        }
    }

    /**
     * Sets the same button selection and panel visibility as the onClick mode branches, but makes
     * no cutoutView calls. Mode 2 leaves the brush bar's enabled state unchanged.
     */
    private void updateModeViews() {
        if (viewMode == 0) {
            setBottomMargin(optionsLayout, 17.5f);
            brushSizeSeekBar.setEnabled(false);
            autoModeButton.setSelected(true);
            drawModeButton.setSelected(false);
            shapeModeButton.setSelected(false);
            stickerModeButton.setSelected(false);
            shapeList.setVisibility(View.GONE);
            brushOptionsLayout.setVisibility(View.GONE);
            optionsLayout.setVisibility(View.VISIBLE);
        } else if (viewMode == 1) {
            brushSizeSeekBar.setEnabled(true);
            autoModeButton.setSelected(false);
            drawModeButton.setSelected(true);
            shapeModeButton.setSelected(false);
            stickerModeButton.setSelected(false);
            shapeList.setVisibility(View.GONE);
            brushOptionsLayout.setVisibility(View.VISIBLE);
            optionsLayout.setVisibility(View.VISIBLE);
        } else if (viewMode == 2) {
            autoModeButton.setSelected(false);
            drawModeButton.setSelected(false);
            shapeModeButton.setSelected(true);
            stickerModeButton.setSelected(false);
            shapeList.setVisibility(View.VISIBLE);
            brushOptionsLayout.setVisibility(View.GONE);
            optionsLayout.setVisibility(View.GONE);
        } else if(viewMode == 3) {
            brushSizeSeekBar.setEnabled(true);
            autoModeButton.setSelected(false);
            drawModeButton.setSelected(false);
            shapeModeButton.setSelected(false);
            stickerModeButton.setSelected(true);
            shapeList.setVisibility(View.GONE);
            brushOptionsLayout.setVisibility(View.VISIBLE);
            optionsLayout.setVisibility(View.VISIBLE);
        }
    }

}
