/*
 * Stands in for the editor activity that panels talk to through EditorHost. open attaches a panel
 * to the content root and commits it at once. Each callback that panels use to report back either
 * stores what it receives in a public field or forwards to a callback a test has put into a public
 * field; all other getters return null. Tests build it with Robolectric, fill in the fields they
 * need before calling open, and read the fields afterwards; subclasses override single getters to
 * capture other traffic. The static record helper builds a logging proxy for any listener
 * interface.
 */
package com.fenvaro.lib.photos.editor.view;

import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.fenvaro.lib.photos.editor.widget.EditorCurvesView;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.collage.EditTask;
import app.editor.listener.*;
import app.history.EditHistory;
import app.history.HistoryStep;
import app.history.HistoryManager2;
import app.layer.BackgroundLayer;
import app.layer.CollageLayer;
import app.sticker.model.GameEntry;

/** The editor as a panel sees it, until the editor screen is in the build: it opens a panel and keeps what the panel hands it. */
public class PanelHost extends AppCompatActivity implements EditorHost {
    /**
     * Gains one entry for each onItemsChanged call, in call order, so its size counts how many
     * times a panel applied its tasks.
     */
    public final List<List<EditTask>> applied = new ArrayList<>();
    /**
     * Returned by getItemSource; it stays null unless a test assigns it before opening the panel.
     */
    public MediaItemSource items;
    /**
     * The next four fields are returned by the getters for the focus brush, dual exposure, brush
     * style and text edit callbacks.
     */
    public ItemListCallback drawPanel;
    public ToolCallback sizePanel;
    public StyleCallback paintPanel;
    public TextEditCallback textPanel;
    /**
     * Returned by getMosaicBrushCallbacks.
     */
    public EditorPanelListener rotatePanel;
    /**
     * Holds the fragment most recently passed to showFragment.
     */
    public Fragment closed;
    /**
     * Holds colour then position from the latest onSizeChanged call.
     */
    public int[] background;
    /** The history step a panel handed to the editor last. */
    public HistoryStep step;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate so the activity already has an AppCompat theme when
        // AppCompat sets up its window.
        setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        super.onCreate(savedInstanceState);
    }

    /** A panel's editor-side callback that notes each call ("name [args]") and answers 0. */
    @SuppressWarnings("unchecked")
    public static <T> T record(Class<T> type, List<String> calls) {
        // Builds a JDK dynamic proxy that implements only the given interface, so every call on it
        // goes through this handler.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Methods with no parameters receive null args, which are logged as an empty array,
            // for example "onEditEnd []".
            calls.add(method.getName() + " " + Arrays.toString(args == null ? new Object[0] : args));
            Class<?> r = method.getReturnType();
            // int returns 0 and boolean returns false, because returning null for a primitive
            // return type would throw when it is unboxed; every other return type gets null.
            return r == int.class ? 0 : r == boolean.class ? false : null;
        });
    }

    public void open(Fragment panel) {
        // commitNow runs the transaction synchronously, so the panel's views exist and can be
        // found when open returns.
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
    }

    /** The editor's way back from a panel to its main panel. */
    @Override public void showFragment(Fragment fragment) { closed = fragment; }
    /**
     * Overwritten on every call, so it holds only the latest step.
     */
    @Override public void onItemSelected(HistoryStep step) { this.step = step; }
    /** The background colour and its palette position. */
    @Override public void onSizeChanged(int color, int position) { background = new int[]{color, position}; }
    @Override public void onItemsChanged(List<EditTask> tasks) { applied.add(tasks); }
    @Override public MediaItemSource getItemSource() { return items; }
    @Override public ItemListCallback getFocusBrushCallbacks() { return drawPanel; }
    /**
     * A single photo by default; collage tests override this.
     */
    @Override public EditTool getSelectionMode() { return EditTool.Single; }
    @Override public EditMode getThemeStyle() { return EditMode.DEFAULT; }
    @Override public void onStickerSelected(GameEntry sticker, int position) { }
    @Override public void setLoading(boolean loading) { }
    /**
     * Returns false to every panel that asks.
     */
    @Override public boolean isEnabled() { return false; }
    @Override public EditorCurvesView getCurvesView() { return null; }
    @Override public EditHistory loadItem(Uri sourceUri) { return null; }
    @Override public SeekBarCallback2 getPosterItemControls() { return null; }
    @Override public OverlayListener getMainPanelListener() { return null; }
    @Override public FlagCallback getIndicatorCallbacks() { return null; }
    @Override public ModeCallback getSingleImageModeCallback() { return null; }
    /**
     * Each getter in this block returns null unless the matching field or a subclass override
     * supplies a value.
     */
    @Override public ToolCallback getDualExposureCallbacks() { return sizePanel; }
    @Override public ItemSource getSkinBrushCallbacks() { return null; }
    @Override public PanelCallback4 getFreeLayoutListener() { return null; }
    @Override public PanelCallback3 getCollageLayoutListener() { return null; }
    @Override public StyleCallback getBrushStyleCallback() { return paintPanel; }
    @Override public SelectionListener getMultipleCollageListener() { return null; }
    @Override public SeekBarCallback getCollageItemControls() { return null; }
    @Override public SeekBarCallback3 getSplicingItemControls() { return null; }
    @Override public EditorPanelListener getMosaicBrushCallbacks() { return rotatePanel; }
    @Override public BackgroundLayer getBackgroundLayer() { return null; }
    @Override public PanelCallback getPosterLayoutListener() { return null; }
    @Override public PageListener getCollageEditListener() { return null; }
    @Override public ProgressCallback getCollageBorderCallback() { return null; }
    @Override public GeneralCallback getBackgroundListener() { return null; }
    @Override public StartStopCallback getBackgroundStateCallback() { return null; }
    @Override public ToolListener getLayoutToolListener() { return null; }
    @Override public PanelCallback2 getSplicingLayoutListener() { return null; }
    @Override public CropCallback getCropCallback() { return null; }
    @Override public SeekBarCallback4 getFreeElementControls() { return null; }
    @Override public SimpleCallback getSavePanelCallback() { return null; }
    @Override public TextEditCallback getTextEditCallback() { return textPanel; }
    @Override public OnLayerSelected getLayerSelectedListener() { return null; }
    @Override public HistoryManager2 getHistoryManager() { return null; }
    @Override public CollageLayer getCollageLayer() { return null; }
    @Override public LifecycleListener getStickerModeListener() { return null; }
}
