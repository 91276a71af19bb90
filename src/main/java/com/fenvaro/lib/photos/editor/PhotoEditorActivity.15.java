package com.fenvaro.lib.photos.editor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import app.collage.Layer;
import app.collage.LayerList;
import app.editor.view.EditorLayerBase;
import core.StringRes;
import app.crop.CropImageView;
import app.crop.ImageLayer;
import app.crop.ImageTransformView;
import app.crop.StickerLayer2;
import app.history.EditHistory;
import app.history.HistoryItem;
import app.layer.BackgroundLayer;
import app.layer.BrushNewLayer;
import app.layer.CollageLayer;
import app.layer.FreeBackgroundLayer;
import app.layer.FreeSplicingLayer;
import app.layer.PosterLayer;
import app.layer.SplicingLayer;
import app.layer.TextLayer;
import editor.layout.EditorLayout;
import app.editor.listener.CurvesCallback;
import app.editor.listener.EditorHost;
import app.editor.listener.ItemCallback;
import app.editor.listener.OnLayerSelected;
import app.editor.listener.VisibilityCallback;
import app.brush.model.TextStyle;
import picker.PickerLauncher;
import pipeline.Pipeline;
import app.pipeline.PipelineRequest;
import app.pipeline.ProgressListener;
import app.shop.ui.StickerPanelFragment;
import task.LoadTask;
import app.editor.util.SparseList;
import app.viewmodel.DataViewModel;
import com.fenvaro.lib.photos.editor.indicatorbar.IndicatorSeekBar;
import com.fenvaro.lib.photos.editor.indicatorbar.SeekBarListener;
import com.fenvaro.lib.photos.editor.view.BackgroundRatioFragment;
import com.fenvaro.lib.photos.editor.view.BorderFragment;
import com.fenvaro.lib.photos.editor.view.CategoryMainFragment;
import com.fenvaro.lib.photos.editor.view.CategoryOperateFragment;
import com.fenvaro.lib.photos.editor.view.CollageEditFragment;
import com.fenvaro.lib.photos.editor.view.CropFragment;
import com.fenvaro.lib.photos.editor.view.EditOperateFragment;
import com.fenvaro.lib.photos.editor.view.FreeBackgroundFragment;
import com.fenvaro.lib.photos.editor.view.FreeOperateFragment;
import com.fenvaro.lib.photos.editor.view.PosterCoverFragment;
import com.fenvaro.lib.photos.editor.view.PosterOperateFragment;
import com.fenvaro.lib.photos.editor.view.SaveFragment;
import com.fenvaro.lib.photos.editor.view.SplicingCoverFragment;
import com.fenvaro.lib.photos.editor.view.TextEditorFragment;
import com.fenvaro.lib.photos.editor.view.ThumbnailListFragment;
import com.fenvaro.lib.photos.editor.view.ThumbnailListFragment2;
import com.fenvaro.lib.photos.editor.view.TuneEditFragment;
import com.fenvaro.lib.photos.editor.widget.EditorCurvesView;
import com.fenvaro.lib.photos.editor.widget.EditorScrollView;
import com.fenvaro.lib.photos.editor.widget.EditorView;
import com.fenvaro.photos.imageprocs.ProcessingService;

import java.util.ArrayList;
import java.util.List;

public class PhotoEditorActivity extends AppCompatActivity implements EditorHost, Pipeline.PipelineListener, ProgressListener, View.OnClickListener,
        View.OnLayoutChangeListener, CurvesCallback, OnLayerSelected, ItemCallback,
        BrushNewLayer.BrushListener, SeekBarListener, Toolbar.OnMenuItemClickListener {
    private ArrayList<Uri> imageUris;
    private String folderName;
    private boolean fromCache = false;

    EditorScrollView scrollView;
    private CropFragment brushPanel;
    private FrameLayout editorContainer;
    private ProcessingService processingService;
    private Handler handler;
    private BackgroundRatioFragment brushFragment2;
    private CollageLayer blurTool;
    private FreeSplicingLayer brushTool2;
    private PosterLayer posterController;
    private SplicingLayer blurEditor;
    private StickerLayer2 brushTool;
    private ImageTransformView cropHandler;
    private ImageLayer imageRequest;
    private FreeBackgroundLayer stickerTool;
    private CropImageView blendRequest;
    private BackgroundLayer adjustTool;
    private CategoryOperateFragment cropPanel;
    private PosterCoverFragment bottomBarPanel;
    EditorView editorView;
    private FreeOperateFragment adjustPanel3;
    private FreeBackgroundFragment blurPanel;
    private EditOperateFragment cropFragment;
    private SplicingCoverFragment splicingFragment;
    private EditorCurvesView curvesView;
    private PosterOperateFragment effectPanel;
    private EditorLayerBase editorSession;
    private LayerList layerManager;
    private String savePath;
    private ImageView beforeImage;
    private ImageView afterImage;
    private int currentToolIndex;
    private ConstraintLayout rootLayout2;

    private Fragment currentFragment;
    private boolean editorOpened;
    private boolean adjustPending;
    private BorderFragment borderFragment;
    private ThumbnailListFragment2 drawFragment;
    private ThumbnailListFragment adjustFragment2;
    private TextEditorFragment adjustFragment;
    private Fragment activeFragment;
    /**
     * 编辑模式
     */
    EditorHost.EditTool editMode = EditorHost.EditTool.None;
    ImageButton undoButton2;
    ImageButton redoButton;
    private boolean colorPickRequested = false;
    private AppCompatImageView iconButton;
    private PickerLauncher cutoutManager;
    private boolean delayHideEnabled = false;
    private boolean autoCrop = true;
    private boolean isPanelShown = false;
    private LinearLayout bottomBar2;
    private boolean hasEdited = false;
    private boolean hasChanges3 = false;
    private SaveFragment activePanel;
    private int maxSize = 1920;
    private String saveFormat = "JPEG";
    private int saveQuality = 100;
    private ConstraintLayout bottomContainer;
    private EditText textInput;
    private InputMethodManager inputMethodManager;
    private VisibilityCallback callbackHandler;
    private IndicatorSeekBar indicatorSeekBar;
    private SharedPreferences preferences;

    
    @Override
    public void onPositionChanged(int imageIndex, int targetHeight) {
        if (adjustTool != null) {
            adjustTool.setImageIndex(imageIndex);
            adjustTool.setTargetHeight(targetHeight);
        }
    }

    
    @Override
    public EditHistory loadItem(Uri uri) {
        if (processingService != null) return processingService.getDecoder().decode(uri);
        return null;
    }

    @Override
    public void onItemChanged(HistoryItem item, boolean fromCache) {
        this.fromCache = fromCache;
        // The flag is stored before message 8 is posted 10 ms later, so the handler reads the
        // value given by this call.
        if (handler != null) handler.sendEmptyMessageDelayed(8, 10);
    }

    @Override
    public void onProgressChanged(int progress) {
        if (adjustTool != null) {
            String image = adjustTool.getSourcePath();
            adjustTool.setShowColor(false);
            adjustTool.setBlurRadius(progress);
            adjustTool.setCustomImage(true);
            // An empty source path falls back to the first picked image. This assumes imageUris is
            // non-null and not empty whenever a background layer exists.
            PipelineRequest task = TextUtils.isEmpty(image) ? adjustTool.createFromUri(imageUris.get(0)) : adjustTool.createFromPath(image);
            if (task != null)onSelectionChanged(task);
        }
    }

    @Override
    public void onReset() {
        if (cutoutManager != null){
            cutoutManager.launch(this, null, 5, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Android's RESULT_OK is -1 and RESULT_CANCELED is 0. Only a successful result that
        // carries data reaches the branches below, and each one keys off its request code.
        if (resultCode == -1 && data != null) {
            if (requestCode == 1) {
                ArrayList<Uri> uris = data.getParcelableArrayListExtra("key-select-uris");
                if (uris != null && !uris.isEmpty()) {
                    Uri uri = uris.get(0);
                    // A new single-entry list replaces imageUris, and only the first selected Uri
                    // is kept. Message 1 is then posted so the handler acts on the new list.
                    imageUris = new ArrayList<>();
                    imageUris.add(uri);
                    handler.obtainMessage(1).sendToTarget();
                }
            } else if (requestCode == 2) {
                // imageUris takes the extra as given, which may be null. A collage layout is
                // requested only when more than one image was picked.
                imageUris = data.getParcelableArrayListExtra("result_multi_pick");
                if (imageUris != null && imageUris.size() > 1) {
                    DataViewModel model = new ViewModelProvider(PhotoEditorActivity.this).get(DataViewModel.class);
                    // The LiveData observer stays bound to the activity's lifecycle. Each time it
                    // fires with a non-empty list, a new CollageLayer with the first layout is
                    // added.
                    model.getLayouts(imageUris.size()).observe(PhotoEditorActivity.this, new Observer<SparseList<EditorLayout>>() {
                        @Override
                        public void onChanged(SparseList<EditorLayout> layoutSparseList) {
                            if (layoutSparseList != null && layoutSparseList.size() > 0) {
                                EditorLayout layoutShape = layoutSparseList.get(0);
                                CollageLayer layer = new CollageLayer(PhotoEditorActivity.this, editorSession);
                                layer.setShape(layoutShape);
                                layerManager.add(layer);
                            }
                        }
                    });
                }
            } else if (requestCode == 4) {
                colorPickRequested = false;
                List<Uri> uris = data.getParcelableArrayListExtra("key-select-uris");
                if (uris != null && uris.size() > 0) {
                    Uri uri = uris.get(0);
                    if (blurTool != null && cropHandler != null && processingService != null){
                        // If the picked image is already one of the edited images, it is refused
                        // with a toast, so the same Uri never appears twice in imageUris.
                        if (!imageUris.contains(uri)) {
                            // The loop has no break, so every entry whose path matches the
                            // selected image's path is replaced. Codes 10 and 11 do the same. Code
                            // 8 stops at the first match.
                            for (int i = 0; i < imageUris.size(); i++) {
                                // getImageUri() and getPath() are called on every pass. If either
                                // returns null, this throws as soon as imageUris has at least one
                                // entry.
                                String path = cropHandler.getImageUri().getPath();
                                if (path.equals(imageUris.get(i).getPath())){
                                    imageUris.set(i, uri);
                                }
                            }
                            // imageUris is updated first, then the layer's image is swapped at
                            // currentToolIndex. This keeps the stored list in step with what the
                            // layer shows.
                            blurTool.replaceImage(uri, processingService.getDecoder(), currentToolIndex);
                        } else {
                            Toast.makeText(getApplication(),getResources().getString(StringRes.is_exist),Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(getApplication(), "gms error", Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (requestCode == 10) {
                colorPickRequested = false;
                List<Uri> uris = data.getParcelableArrayListExtra("key-select-uris");
                if (uris != null && uris.size() > 0) {
                    Uri uri = uris.get(0);

                    if (posterController != null && brushTool != null){
                        if (!imageUris.contains(uri)) {
                            for (int i = 0; i < imageUris.size(); i++) {
                                String path = brushTool.getImageUri().getPath();
                                if (path.equals(imageUris.get(i).getPath())){
                                    imageUris.set(i, uri);
                                }
                            }
                            posterController.replaceImage(uri, this, currentToolIndex);
                        } else {
                            Toast.makeText(getApplication(),getResources().getString(StringRes.is_exist),Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(getApplication(), "gms error", Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (requestCode == 11) {
                colorPickRequested = false;
                List<Uri> uris = data.getParcelableArrayListExtra("key-select-uris");
                if (uris != null && uris.size() > 0) {
                    Uri uri = uris.get(0);
                    if (blurEditor != null && blendRequest != null){
                        if (!imageUris.contains(uri)) {
                            for (int i = 0; i < imageUris.size(); i++) {
                                String path = blendRequest.getImageUri().getPath();
                                if (path.equals(imageUris.get(i).getPath())){
                                    imageUris.set(i, uri);
                                }
                            }
                            blurEditor.replaceImage(uri, this, currentToolIndex);
                        } else {
                            Toast.makeText(getApplication(),getResources().getString(StringRes.is_exist),Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(getApplication(), "gms error", Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (requestCode == 5) {//背景
                List<Uri> uris = data.getParcelableArrayListExtra("key-select-uris");
                if (uris != null && uris.size() > 0) {
                    Uri uri = uris.get(0);
                    if (editorView != null) {
                        PipelineRequest task;
                        if (adjustTool != null) {
                            adjustTool.setShowColor(false);
                            // The existing blur radius is passed back unchanged, so only the
                            // source image changes and the current blur setting is kept.
                            adjustTool.setBlurRadius(adjustTool.getBlurRadius());
                            task = adjustTool.createFromUri(uri);
                        } else {
                            adjustTool = new BackgroundLayer(this, editorSession);
                            adjustTool.setShowColor(false);
                            // A newly created background starts with no blur.
                            adjustTool.setBlurRadius(0);
                            task = adjustTool.createFromUri(uri);
                            // The new layer is selected at index 1 only if the add succeeds. A
                            // failed add leaves the selection where it was.
                            if (layerManager.add(adjustTool)) {
                                layerManager.setSelectedIndex(1);
                            }
                        }
                        if (callbackHandler != null) {
                            callbackHandler.onVisibilityChanged(true);
                        }
                        if (task != null) onSelectionChanged(task);
                    }
                    if (preferences != null) {
                        SharedPreferences.Editor editor = preferences.edit();
                        if (editor != null) {
                            // A picked image now acts as the background, so the stored flag is
                            // cleared to stop a plain colour background from being assumed.
                            editor.putBoolean("is_background_color", false);
                            editor.apply();
                        }
                    }
                }
            } else if (requestCode == 6) {
                // Save settings change only when the caller reports a change. The defaults used
                // here, 100 for quality and 1920 for size, match the field initialisers. If the
                // extras are absent, savePath and saveFormat become null.
                if (data.getBooleanExtra("isChange", false)) {
                    //如果修改了保存地址
                    savePath = data.getStringExtra("save_path");
                    saveFormat = data.getStringExtra("save_image_format");
                    saveQuality = data.getIntExtra("save_image_quality", 100);
                    maxSize = data.getIntExtra("save_image_size", 1920);
                }
            } else if (requestCode == 7) {//背景
                List<Uri> uris = data.getParcelableArrayListExtra("key-select-uris");
                if (uris != null && uris.size() > 0) {
                    Uri uri = uris.get(0);
                    if (editorView != null) {
                        LoadTask task;
                        if (stickerTool != null) {
                            stickerTool.setShowColor(false);
                            stickerTool.setCustomImage(true);
                            // The Uri string is stored before the load task is created, and this
                            // happens on both paths so the layer keeps its source.
                            stickerTool.setPath(uri.toString());
                            task = stickerTool.createUriTask(uri);
                        } else {
                            stickerTool = new FreeBackgroundLayer(this, editorSession);//如果为空则新建背景显示器
                            stickerTool.setShowColor(false);
                            stickerTool.setCustomImage(true);
                            stickerTool.setPath(uri.toString());
                            task = stickerTool.createUriTask(uri);
                            if (layerManager.add(stickerTool)) {
                                layerManager.setSelectedIndex(1);
                            }
                        }
                        if (callbackHandler != null) {
                            callbackHandler.onVisibilityChanged(true);
                        }
                        if (blurPanel != null) {
                            // -1 deselects every preset background in the panel, since a custom
                            // image now takes their place.
                            blurPanel.selectBackground(-1);
                        }
                        if (task != null) onSelectionChanged(task);
                    }
                }
            } else if (requestCode == 8) {
                if (brushTool2 != null) {
                    List<Uri> uris = data.getParcelableArrayListExtra("key-select-uris");
                    if (uris != null && uris.size() > 0) {
                        Uri uri = uris.get(0);
                        // Code 8 checks imageRequest in the same test as the duplicate check. When
                        // imageRequest is null, the toast about an existing image is shown even if
                        // the Uri is new.
                        if (!imageUris.contains(uri) && imageRequest != null){
                            for (int i = 0; i < imageUris.size(); i++) {
                                String path = imageRequest.getImageUri().getPath();
                                if (path.equals(imageUris.get(i).getPath())){
                                    imageUris.set(i, uri);
                                    break;
                                }
                            }

                            brushTool2.replaceImage(uri, this);
                        }else{
                            Toast.makeText(getApplication(),getResources().getString(StringRes.is_exist),Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } else if (requestCode == 12) {
                Uri uri = data.getData();
                if (uri != null) {
                    // These defaults apply when the result does not report the cutout size.
                    int wg = data.getIntExtra("cutoutWidth", 720);
                    int hg = data.getIntExtra("cutoutHeight", 1280);
                    applyCutoutResult(uri, wg, hg);
                }
            }
        } else if (resultCode == 0 && data == null) {//取消选择
            if (requestCode == 7 || requestCode == 5) {
                if (callbackHandler != null) {
                    callbackHandler.onVisibilityChanged(false);
                }
            }
        }
    }
    
    @Override
    public void onBackPressed() {
        // An open save panel takes priority. Back is routed to onImageUri with the panel's current
        // image, and no other state is touched.
        if (activePanel != null) {
            Uri uri = activePanel.getImageUri();
            onImageUri(uri);
        } else {
            // A visible text input panel is closed first. It is faded to alpha 0, hidden, and the
            // keyboard is dismissed.
            if (bottomContainer.getVisibility() == View.VISIBLE) {//当有文字输入面板时
                bottomContainer.setAlpha(0f);
                bottomContainer.setVisibility(View.GONE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
                }


                // Pending text-style edits are carried over. The style is captured from the
                // existing fragment, or a new fragment is created and synced to the selected text
                // layer, and the style is then applied.
                if (adjustPending){
                    TextStyle state = null;
                    if (adjustFragment != null && adjustPending) {
                        state = adjustFragment.buildStyleState();
                    }
                    if (adjustFragment == null) {
                        adjustFragment = new TextEditorFragment();
                        setProgressController(adjustFragment);
                        showFragment2(adjustFragment);
                        syncTextLayer();
                    }
                    if (state != null) {
                        adjustFragment.applyStyleState(state);
                    }
                    editorOpened = true;
                    adjustPending = false;
                }else{

                    // With no pending style, the element being typed is committed to the selected
                    // text layer before that layer's temporary state is recycled.
                    LayerList layerList = layerManager;
                    if (layerList != null) {
                        Layer layer = layerList.getSelected();
                        if (layer instanceof TextLayer) {
                            TextLayer textLayer = (TextLayer) layer;
                            textLayer.onElementAdded(textLayer.getSelectedElement());
                            textLayer.recycle();
                        }
                    }
                    setToolsVisible(false);
                }

                // Both flags are reset on either path, so the next text session starts fresh.
                hasEdited = false;
                delayHideEnabled = false;
            } else if (adjustPanel3 != null) {
                showFragment(adjustPanel3);
                if (brushTool2 != null) brushTool2.clearSelection();
                cropHandler = null;
                adjustPanel3 = null;
            } else if (cropFragment != null) {
                showFragment(cropFragment);
                if (posterController != null) posterController.clearSelection();
                cropFragment = null;
                brushTool = null;
            } else if (effectPanel != null) {
                showFragment(effectPanel);
                if (blurEditor != null) blurEditor.clearSelection();
                effectPanel = null;
                blendRequest = null;
                // Scrolling is turned back on once the splicing panel closes.
                scrollView.setCanScroll(true);
            } else {
                // The main category fragment is the root. Any other current fragment is closed
                // here, and back is handled by a later branch only when the current fragment is
                // the root or there is none.
                if (currentFragment != null && !(currentFragment instanceof CategoryMainFragment)) {
                    editorOpened = false;

                    if (currentFragment instanceof StickerPanelFragment) {
                        onFragmentClosed(currentFragment);
                        // When autoCrop is set, undo and redo are hidden and the gallery panel is
                        // animated to its stored shown state.
                        if (autoCrop) {
                            redoButton.setVisibility(View.GONE);
                            undoButton2.setVisibility(View.GONE);
                            animateGalleryPanel(isPanelShown);
                        }
                    } else if (currentFragment instanceof TuneEditFragment) {
                        TuneEditFragment fragment = (TuneEditFragment) currentFragment;
                        // The tune fragment decides how it closes, which may involve confirming
                        // unsaved changes, so it is not removed directly.
                        fragment.confirmClose();
                    } else if (currentFragment instanceof CollageEditFragment) {
                        showFragment(currentFragment);
                        if (autoCrop) {
                            redoButton.setVisibility(View.GONE);
                            undoButton2.setVisibility(View.GONE);
                            animateGalleryPanel(isPanelShown);
                        }
                    } else {
                        showFragment(currentFragment);
                        if (blurTool != null && cropPanel != null){
                            blurTool.resetSelected();
                            cropPanel = null;
                        }
                    }
                } else if (drawFragment != null || borderFragment != null || brushFragment2 != null || adjustFragment2 != null || bottomBarPanel != null || splicingFragment != null) {
                    if (drawFragment != null) {
                        replaceFragment(drawFragment);
                        drawFragment = null;
                    }

                    if (borderFragment != null) {
                        replaceFragment(borderFragment);
                        borderFragment = null;
                    }
                    if (brushFragment2 != null) {
                        replaceFragment(brushFragment2);
                        brushFragment2 = null;
                    }
                    if (adjustFragment2 != null) {
                        replaceFragment(adjustFragment2);
                        adjustFragment2 = null;
                    }
                    if (bottomBarPanel != null) {
                        setToolsVisible(false);
                        replaceFragment(bottomBarPanel);
                        bottomBarPanel = null;
                    }
                    if (splicingFragment != null) {
                        setToolsVisible(false);
                        replaceFragment(splicingFragment);
                        splicingFragment = null;
                    }
                } else if (cropPanel != null) {
                    showFragment(cropPanel);
                    if (blurTool != null){
                        blurTool.resetSelected();
                    }
                    cropPanel = null;
                }else{
                    // With no panel left to close, the fallback back handling runs.
                    handleBackPressed();
                }
            }
        }
    }

}
