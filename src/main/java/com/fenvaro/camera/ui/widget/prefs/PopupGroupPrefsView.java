/*
 * An image button that opens a popup grid of controls for every preference in a PreferenceGroup
 * when clicked. The grid's RecyclerView is inflated asynchronously from the constructor, so
 * setPreferenceGroup may run before or after inflation. If it runs first, populate returns early
 * and onInflateFinished populates from the stored group later. performClick creates the
 * PopupWindow on first use and shows it horizontally centred on the screen, just below this
 * button; the button stays selected while the popup is open. Each grid cell cycles an icon list
 * preference or flips a checkable one, and the picture time preference opens a chooser dialog
 * instead.
 */
package com.fenvaro.camera.ui.widget.prefs;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.camera.CameraDimenIds;
import app.camera.DimenRes;
import app.camera.LayoutIds;
import app.camera.ResourceIdsA;
import app.camera.ResourceIdsB;
import app.camera.StringRes;
import app.dialog.choice.ChoiceAdapter;
import com.fenvaro.camera.ui.view.GridSpacingItemDecoration;
import com.fenvaro.lib.cameracompat.preferences.CameraPreference;
import com.fenvaro.lib.cameracompat.preferences.CheckablePreference;
import com.fenvaro.lib.cameracompat.preferences.IconListPreference;
import com.fenvaro.lib.cameracompat.preferences.PreferenceGroup;
import androidx.asynclayoutinflater.view.AsyncLayoutInflater;

import java.util.ArrayList;
import java.util.List;

public class PopupGroupPrefsView extends AppCompatImageButton implements AsyncLayoutInflater.OnInflateFinishedListener, PopupWindow.OnDismissListener {

    private final AsyncLayoutInflater inflater;
    private RecyclerView recyclerView;
    /**
     * Reused buffer for getLocationOnScreen, filled with this button's screen x and y.
     */
    private final int[] location = new int[2];
    /**
     * Backing list shared with the adapter; populate clears and refills it in place.
     */
    private final List<PopupGroupItem> items = new ArrayList<>();
    /**
     * Pixel gap between the bottom of this button and the top of the popup.
     */
    private final int verticalGap;
    private PopupWindow popupWindow;

    private PreferenceGroup preferenceGroup;

    /**
     * Popup offsets in screen pixels, recomputed by updatePopupPosition before each show.
     */
    private int xOffset;
    private int yOffset;

    private PopupGroupAdapter adapter;
    private PopupGroupListener listener;

    public PopupGroupPrefsView(Context context) {
        this(context, null);
    }

    public PopupGroupPrefsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopupGroupPrefsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        verticalGap = getResources().getDimensionPixelSize(DimenRes.popupVerticalGap);
        inflater = new AsyncLayoutInflater(context);
        // The result arrives later through onInflateFinished with no parent. Until then
        // recyclerView is null, so populate returns early and no popup window can be created.
        inflater.inflate(LayoutIds.popupGroupPrefs, null, this);
        setClickable(true);
    }

    @Override
    public void onDismiss() {
        // The PopupWindow calls this whenever it closes, whether from an outside touch or from
        // dismissPopup, so the button's selected state follows the popup.
        setSelected(false);
    }

    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            setSelected(false);
        }
    }

    private void updatePopupPosition() {
        if (recyclerView != null) {
            // Two zero measure specs are UNSPECIFIED, so this yields the grid's natural size
            // whatever the screen allows.
            recyclerView.measure(0, 0);
            int measuredWidth = recyclerView.getMeasuredWidth();
            getLocationOnScreen(location);
            // Centres the popup on the screen, not on the button: on a 1080 px wide display a 600
            // px wide grid gives xOffset 540 - 300 = 240.
            xOffset = getContext().getResources().getDisplayMetrics().widthPixels/2 - measuredWidth/2;
            // Puts the popup's top edge verticalGap pixels below this button's bottom edge, in
            // screen coordinates.
            yOffset = location[1] + getHeight() + verticalGap;
        }
    }

    private void showPopup() {
        // The window is created once and reused; later calls show it again at offsets recomputed
        // on each show.
        if (popupWindow == null && (recyclerView != null)) {
            recyclerView.measure(0, 0);
            // The window's width and height are taken from this first measurement only; later
            // populate calls change the grid's content but not these sizes.
            popupWindow = new PopupWindow(recyclerView, recyclerView.getMeasuredWidth(), recyclerView.getMeasuredHeight());
            // A non-null background lets the window react to outside touches and close itself; the
            // null bitmap draws nothing.
            popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
            popupWindow.setOutsideTouchable(true);
            // Focusable so the grid receives key events, which the key listener set below uses for
            // the volume keys.
            popupWindow.setFocusable(true);
            popupWindow.setAnimationStyle(CameraDimenIds.popupAnimation);
            popupWindow.setOnDismissListener(this);
            recyclerView.setFocusableInTouchMode(true);
            recyclerView.setFocusable(true);
            recyclerView.setOnKeyListener(new PopupGroupKeyListener());
        }

        updatePopupPosition();
        if(popupWindow != null)
            popupWindow.showAtLocation(this, Gravity.NO_GRAVITY, xOffset, yOffset);
        // Marks the button as active while the popup is up; onDismiss clears it again.
        setSelected(true);
    }

    private void populate(PreferenceGroup prefGroup) {
        if (prefGroup == null || recyclerView == null) {
            return;
        }

        recyclerView.removeAllViews();
        items.clear();
        int size = prefGroup.size();
        for (int i = 0; i < size; ++i) {
            // Every cell is created as view type 0, a preference cell holding the group's
            // preference at that position.
            PopupGroupItem item = new PopupGroupItem(prefGroup.get(i),0);
            items.add(item);
        }

        // At most six columns, with fewer when the group is smaller. An empty group still gets
        // one column, since GridLayoutManager rejects a span count of 0.
        int spanCount = Math.max(1, Math.min(items.size(), 6));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), spanCount);
        // The spacing decoration is added only once, so repeated populate calls don't stack
        // spacing; it keeps the span count from the first population.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(0, spanCount));
        }
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new PopupGroupAdapter(getContext(), items);
        recyclerView.setAdapter(adapter);

        // Offsets are recomputed because the new content can change the grid's measured width.
        updatePopupPosition();
    }

    @Override
    public void onInflateFinished(View view, int resourceId, ViewGroup parent) {
        // Only the layout requested in the constructor is taken as the grid.
        if (resourceId == LayoutIds.popupGroupPrefs) {
            recyclerView = (RecyclerView) view;
            // Lazy population
            if (preferenceGroup != null) {
                populate(preferenceGroup);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Closes the popup so it does not stay on screen after the view it is anchored to is gone.
        dismissPopup();
    }

    @Override
    public boolean performClick() {
        // The popup opens before any click listener runs. super.performClick returns false when no
        // OnClickListener is set and then plays no sound, so the click sound is played here
        // instead.
        showPopup();
        boolean result = super.performClick();
        if (!result) {
            playSoundEffect(SoundEffectConstants.CLICK);
        }
        return result;
    }

    public void setPreferenceGroup(PreferenceGroup prefGroup) {
        // The group is stored even when the grid isn't ready, so onInflateFinished can populate it
        // later.
        this.preferenceGroup = prefGroup;
        populate(prefGroup);
    }

    /**
     * Notified of volume key presses made while the focused popup holds key input.
     */
    public interface PopupGroupListener {
        void onVolumeKeyPressed();
    }

    public void setListener(PopupGroupListener listener) {
        this.listener = listener;
    }

    class PopupGroupKeyListener implements OnKeyListener {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            int action = event.getAction();
            // Only the key-down of a volume key notifies the listener and is consumed; every other
            // event is left unhandled.
            if (action == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_VOLUME_UP:
                    case KeyEvent.KEYCODE_VOLUME_DOWN:
                        listener.onVolumeKeyPressed();
                        return true;
                    default:
                        return false;
                }
            }
            return false;
        }
    }

    private enum PopupGroupItemType {
        setting,
        ad
    }

    /**
     * Holder for one grid cell that handles its own clicks. The view type decides which icon view
     * is looked up and which click branch runs.
     */
    private class PopupGroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CameraPreference preference;
        int viewType;
        ImageView icon;
        PopupGroupItemType itemType;
        /**
         * Chooser dialog for the picture time preference, kept so that picking an entry can close
         * it.
         */
        AlertDialog dialog;

        public PopupGroupViewHolder(@NonNull View itemView, int viewType) {
            super(itemView);
            // Type 0 cells use the preference icon view and type 1 cells the setting icon view;
            // for any other type icon stays null.
            if (viewType == 0) {
                icon = itemView.findViewById(ResourceIdsB.prefIcon);
            } else if (viewType == 1) {
                icon = itemView.findViewById(ResourceIdsB.settingIcon);
            }
            this.viewType = viewType;
            itemView.setOnClickListener(this);
        }

        private void bindType(PopupGroupItemType itemType) {
            this.itemType = itemType;
            switch (itemType) {
                case setting:
                    icon.setImageResource(ResourceIdsA.icSetting);
                    break;
                default:
            }
        }

        private void bindPreference(CameraPreference preference) {
            this.preference = preference;
            // Icon list preferences show the icon of their current value. Checkable ones show a
            // single icon whose selected state mirrors the checked value.
            if (this.preference instanceof IconListPreference) {
                refreshIcon();
            } else if (this.preference instanceof CheckablePreference) {
                icon.setImageResource(preference.getSingleIcon());
                boolean selected = ((CheckablePreference) this.preference).getValue();
                icon.setSelected(selected);
            }
        }

        private void showPickerDialog(Context context, IconListPreference preference) {
            CharSequence[] seqList = preference.getEntries();
            CharSequence[] seqValues = preference.getEntryValues();
            int selectedIndex = preference.findIndexOfValue(preference.getValue());
            View view = LayoutInflater.from(context).inflate(LayoutIds.choiceListDialog, null);
            RecyclerView recyclerView = view.findViewById(ResourceIdsB.choiceList);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);
            // An index of -1 from findIndexOfValue falls back to the first entry as the initial
            // choice.
            ChoiceAdapter adapter = new ChoiceAdapter(context, seqList, seqValues, selectedIndex == -1 ? 0 : selectedIndex);
            adapter.setOnChoiceSelectedListener(new ChoiceAdapter.OnChoiceSelectedListener() {
                @Override
                public void onChoiceSelected(int index) {
                    // Picking an entry closes the dialog at once, then stores the chosen index and
                    // updates this cell's icon.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    preference.setValueIndex(index);
                    refreshIcon();
                }
            });
            recyclerView.setAdapter(adapter);
            // The button only closes the dialog; the value was already applied when the entry was
            // picked.
            dialog = new AlertDialog.Builder(context)
                    .setTitle(StringRes.pictureTimeTitle)
                    .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setView(view)
                    .setCancelable(true)
                    .create();
            dialog.show();

            // Dialog buttons exist only once the dialog has been shown, so the colour is set after
            // show().
            Button button = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            button.setTextColor(Color.parseColor("#4FA8EF"));
        }

        private void refreshIcon() {
            if (preference == null) {
                return;
            }
            // Casts to IconListPreference, so it may only be called for icon list preferences. A
            // negative index or one past the end leaves the icon unchanged.
            int currentIndex = ((IconListPreference) preference).getValueIndex();
            int[] iconResIds = ((IconListPreference) preference).getIconIds();
            if (currentIndex >= 0 && currentIndex < iconResIds.length) {
                icon.setImageResource(iconResIds[currentIndex]);
            }
        }

        @Override
        public void onClick(View v) {
            if (viewType == 0) {
                // The key check comes before the type checks, so the picture time preference
                // always opens the dialog instead of being cycled in place.
                if (preference.getKey().equals("pref_picture_time")) {
                    showPickerDialog(icon.getContext(), (IconListPreference) preference);
                } else if (preference instanceof IconListPreference) {
                    int size = ((IconListPreference) preference).size();
                    int currentIndex = ((IconListPreference) preference).getValueIndex();
                    // Moves to the next value and wraps past the last: with 3 values index 2 goes
                    // to 0, and a current index of -1 goes to 0.
                    int index = currentIndex + 1;
                    if (index >= size) {
                        index = 0;
                    }
                    ((IconListPreference) preference).setValueIndex(index);
                    refreshIcon();
                } else if (preference instanceof CheckablePreference) {
                    // Flips the stored checked value and mirrors it in the icon's selected state.
                    boolean selected = !((CheckablePreference) preference).getValue();
                    ((CheckablePreference) preference).setChecked(selected);
                    icon.setSelected(selected);
                }
            } else if (viewType == 1) {
                switch (itemType) {
                    default:
                }
            } else if (viewType == 2) {
                switch (itemType) {
                    default:
                }
            }
        }
    }

    /**
     * Adapter over the shared items list; each item's type picks both the cell layout and the bind
     * path.
     */
    private class PopupGroupAdapter extends RecyclerView.Adapter<PopupGroupViewHolder> {
        private final LayoutInflater inflater;
        private final List<PopupGroupItem> items;

        PopupGroupAdapter(Context context, List<PopupGroupItem> items) {
            this.items = items;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).getType();
        }

        @NonNull
        @Override
        public PopupGroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = null;
            if (viewType == 0) {
                view = inflater.inflate(LayoutIds.popupGroupPrefItem, parent, false);
            } else if (viewType == 1) {
                view = inflater.inflate(LayoutIds.popupGroupSettingItem, parent, false);
            } else if (viewType == 2) {
                view = inflater.inflate(LayoutIds.popupGroupAdItem, parent, false);
            }
            return new PopupGroupViewHolder(view, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull PopupGroupViewHolder holder, int position) {
            if (items.get(position).getType() == 0) {
                // Type 0 values are preferences, while types 1 and 2 hold a PopupGroupItemType.
                CameraPreference prefer = (CameraPreference) items.get(position).getValue();
                if (prefer != null) {
                    holder.bindPreference(prefer);
                }
            } else if (items.get(position).getType() == 1) {
                holder.bindType((PopupGroupItemType) items.get(position).getValue());
            } else if (items.get(position).getType() == 2) {
                holder.bindType((PopupGroupItemType) items.get(position).getValue());
            }
        }

        @Override
        public int getItemCount() {
            return (items != null) ? items.size() : 0;
        }
    }

    /**
     * Pairs a cell's value with its view type: 0 for a CameraPreference, 1 or 2 for a
     * PopupGroupItemType.
     */
    private static class PopupGroupItem {
        int type;
        Object value;

        public PopupGroupItem(Object value, int type) {
            this.value = value;
            this.type = type;
        }

        public Object getValue() {
            return value;
        }

        public int getType() {
            return type;
        }
    }
}
