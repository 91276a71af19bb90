/*
 * An image button that shows the current icon of an IconListPreference and, when clicked, opens a
 * popup row with one icon per value. The row is a LinearLayout inflated asynchronously.
 * bindPreference fills it by hand with views from a RecyclerView adapter, which serves only to
 * create and bind holders, and keeps those holders so they can be rebound later. Tapping a cell
 * stores its index in the preference, changes this button's icon, rebinds every cell's selected
 * state and closes the popup. The popup is centred horizontally under the button.
 */
package com.fenvaro.camera.ui.widget.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;

import app.camera.CameraDimenIds;
import app.camera.DimenRes;
import app.camera.LayoutIds;
import app.camera.ResourceIdsB;
import com.fenvaro.lib.cameracompat.preferences.CameraPreference;
import com.fenvaro.lib.cameracompat.preferences.IconListPreference;
import androidx.asynclayoutinflater.view.AsyncLayoutInflater;

import java.util.ArrayList;
import java.util.List;

public class PopupIconListPrefsView extends AppCompatImageButton implements AsyncLayoutInflater.OnInflateFinishedListener, PopupWindow.OnDismissListener {

    /**
     * Holders in position order, one per icon, built by bindPreference and rebound by
     * refreshHolders; the container has no adapter attached, so this list is the only link to the
     * cells.
     */
    private final List<PopupIconListViewHolder> holders = new ArrayList<>();
    private AsyncLayoutInflater inflater;
    private int verticalGap;

    private PopupWindow popupWindow;
    private PopupIconListListener listener;
    private IconListPreference preference;
    private PopupIconListAdapter adapter;
    private LinearLayout container;

    private int xOffset;

    public PopupIconListPrefsView(Context context) {
        this(context, null);
    }

    public PopupIconListPrefsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopupIconListPrefsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        verticalGap = getResources().getDimensionPixelSize(DimenRes.popupVerticalGap);
        inflater = new AsyncLayoutInflater(context);
        // The container arrives later in onInflateFinished. Until then showPopup returns without
        // opening a window, and bindPreference only updates this button's icon.
        inflater.inflate(LayoutIds.popupIconListPrefs, null, this);
        setClickable(true);
    }

    @Override
    public void onDismiss() {
        setSelected(false);
    }

    public interface PopupIconListListener {
        void onVolumeKeyPressed();
    }

    public void setListener(PopupIconListListener listener) {
        this.listener = listener;
    }

    class PopupIconListKeyListener implements OnKeyListener {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            int action = event.getAction();
            if (action == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_VOLUME_UP:
                    case KeyEvent.KEYCODE_VOLUME_DOWN:
                        if (null != listener) {
                            listener.onVolumeKeyPressed();
                        }
                        return true;
                    default:
                        return false;
                }
            }
            return false;
        }
    }

    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            setSelected(false);
        }
    }

    private void showPopup() {
        Log.e("PopupIconListPrefsView", "onClicked");
        if (popupWindow == null && container != null) {
            popupWindow = new PopupWindow(container);
            // WRAP_CONTENT lets the window follow the container's size each time it is shown.
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(true);
            // A non-null background lets outside touches close the window; the null bitmap draws
            // nothing.
            popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
            popupWindow.setOnDismissListener(this);
            popupWindow.setFocusable(true);
            popupWindow.setAnimationStyle(CameraDimenIds.popupAnimation);
            popupWindow.update();
            container.setFocusableInTouchMode(true);
            container.setFocusable(true);
            container.setOnKeyListener(new PopupIconListKeyListener());
        }

        // The popup is not opened before inflation has finished and the container exists.
        if (container == null) {
            return;
        }
        container.measure(0, 0);
        // Half the row's natural width, used to centre the row on the button: a button at x 100
        // that is 80 px wide, with a 300 px row, gives 100 + 40 - 150 = -10.
        xOffset = container.getMeasuredWidth() / 2;
        final int[] location = new int[2];
        getLocationOnScreen(location);
        int popupLocationX = location[0] + getWidth() / 2 - xOffset;
        // The popup's top edge sits verticalGap pixels below this button's bottom edge.
        int popupLocationY = location[1] + getHeight() + verticalGap;
        if (popupWindow != null) {
            popupWindow.showAtLocation(this, Gravity.NO_GRAVITY, popupLocationX, popupLocationY);
            Log.e("PopupIconListPrefsView", "popupLocationX=" + popupLocationX);
            setSelected(true);
        }
    }

    private void selectIndex(int index) {
        if (preference == null) {
            return;
        }

        int[] iconResIds = preference.getIconIds();
        // The button icon changes only for a valid index, but the index is passed to the
        // preference in every case.
        if (iconResIds != null && index >= 0 && index < iconResIds.length) {
            setImageResource(iconResIds[index]);
        }

        preference.setValueIndex(index);
        // Rebinding moves the selected highlight to the tapped cell before the popup closes.
        refreshHolders();
        dismissPopup();
    }

    private void refreshHolders() {
        // holders was built from this same adapter in bindPreference, so every position has a
        // holder to rebind.
        int count = adapter.getItemCount();
        for (int i = 0; i < count; i++) {
            PopupIconListViewHolder holder = holders.get(i);
            adapter.onBindViewHolder(holder, i);
        }
    }

    @Override
    public void onInflateFinished(View view, int resourceId, ViewGroup parent) {
        // The cast assumes the inflated root is the row's LinearLayout.
        container = (LinearLayout) view;
        // A preference set before inflation finished is bound now that the container exists.
        if (preference != null) {
            bindPreference(preference);
        }
    }

    public void bindPreference(IconListPreference preference) {
        if (preference == null) {
            return;
        }
        this.preference = preference;
        // A new adapter is built on every call and reads the preference's icon ids once.
        adapter = new PopupIconListAdapter(getContext(), this.preference);
        int[] icons = this.preference.getIconIds();
        Log.e("PopupIconListPrefsView", "icons.size=" + icons.length);
        int currentIndex = this.preference.getValueIndex();
        Log.e("PopupIconListPrefsView", "currentIndex=" + currentIndex);
        // The button shows the current value's icon only when its index lies within the icon
        // array.
        if (currentIndex >= 0 && currentIndex < icons.length) {
            setImageResource(icons[this.preference.getValueIndex()]);
            Log.e("PopupIconListPrefsView", "iconId=" + icons[this.preference.getValueIndex()]);
        }
        if (container != null) {
            // Rebuilding from scratch keeps holders and the container's children in step, so
            // holder i is child i.
            container.removeAllViews();
            holders.clear();
            int count = adapter.getItemCount();
            for (int i = 0; i < count; i++) {
                // Holders are created and bound by hand because the container is a plain
                // LinearLayout, not a RecyclerView.
                PopupIconListViewHolder holder = adapter.onCreateViewHolder(container, 0);
                holders.add(holder);
                adapter.onBindViewHolder(holder, i);
                container.addView(holder.rootView, i);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        dismissPopup();
    }

    @Override
    public boolean performClick() {
        showPopup();
        // Without an OnClickListener, super.performClick returns false and plays no sound, so the
        // click sound is played here.
        boolean result = super.performClick();
        if (!result) {
            playSoundEffect(SoundEffectConstants.CLICK);
        }
        return result;
    }

    public void setIconListPreference(CameraPreference pref) {
        // A CameraPreference that is not an IconListPreference is ignored, and the current binding
        // stays.
        if (null == pref || !(pref instanceof IconListPreference)) {
            return;
        }
        Log.e("PopupIconListPrefsView", "preference.key=" + pref.getKey());
        this.preference = (IconListPreference) pref;
        bindPreference(this.preference);
    }

    private class PopupIconListAdapter extends RecyclerView.Adapter<PopupIconListViewHolder> {
        private final LayoutInflater inflater;
        private final IconListPreference preference;
        private final int[] icons;

        PopupIconListAdapter(Context context, IconListPreference preference) {
            this.preference = preference;
            this.inflater = LayoutInflater.from(context);
            this.icons = preference.getIconIds();
        }

        @Override
        public void onBindViewHolder(@NonNull PopupIconListViewHolder holder, @SuppressLint("RecyclerView") int position) {
            // Icons come from the array captured at construction, while the selected state
            // compares with the outer view's current preference.
            holder.icon.setImageResource(icons[position]);
            holder.index = position;
            boolean select = PopupIconListPrefsView.this.preference.getValueIndex() == position;
            holder.icon.setSelected(select);
        }

        @NonNull
        @Override
        public PopupIconListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(LayoutIds.popupIconListItem, parent, false);
            return new PopupIconListViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return (icons != null) ? icons.length : 0;
        }
    }

    private class PopupIconListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView icon;
        View rootView;
        /**
         * Position this cell was last bound to, set by onBindViewHolder and passed to selectIndex
         * on click.
         */
        private int index;

        public PopupIconListViewHolder(@NonNull View itemView) {
            super(itemView);
            this.rootView = itemView;
            icon = itemView.findViewById(ResourceIdsB.iconListItemIcon);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            selectIndex(index);
        }
    }
}
