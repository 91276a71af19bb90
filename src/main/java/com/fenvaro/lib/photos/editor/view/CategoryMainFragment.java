/*
 * Shows the editor's tool categories as a horizontal list and turns a tap into a call on the
 * host's OverlayListener. onCreate reads the arguments, takes the host and listener from the
 * activity, sets the row width and builds the item list for the host's selection mode. The views
 * and adapter are created later, so onCreate must have run first. selectedPosition and
 * selectedState are shared by the holders' bind and onClick and by the public select, clear and
 * update methods. Changing either value only shows once the adapter rebinds the affected rows.
 */
package com.fenvaro.lib.photos.editor.view;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.editor.listener.EditorHost;
import app.editor.listener.EditorHost.EditMode;
import app.editor.listener.EditorHost.EditTool;
import app.editor.listener.OverlayListener;
import app.editor.util.EditorUtils;
import app.editor.view.ColorRes;
import app.editor.view.DrawableIds;
import app.editor.view.IdRes;
import app.editor.view.LayerType;
import app.editor.view.LayoutRes;

public final class CategoryMainFragment extends Fragment {
    private final String TAG = "CategoryMainFragment";
    /**
     * Set from the "key_go_beauty" argument; in Single mode it decides whether the radio button is
     * shown.
     */
    private boolean goBeauty = false;
    private boolean newMultiple = false;
    /**
     * Index into items of the highlighted row, or -1 when none is highlighted; bind compares it
     * with each holder's adapter position.
     */
    private int selectedPosition = -1;
    private RecyclerView recyclerView;
    private CategoryAdapter adapter;
    private EditorHost host;
    private List<CategoryItem> items;
    private OverlayListener actionListener;
    private AppCompatRadioButton radioButton;
    private LinearLayoutCompat colorLayout;
    /**
     * Fixed row width in pixels; onCreateViewHolder applies it only in Poster or Splicing mode or
     * when newMultiple is set.
     */
    private int itemWidth;
    private int pendingPosition = -1;

    /**
     * Only read in multiple mode, where bind applies it to each icon's selected state.
     */
    private boolean selectedState = false;

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            goBeauty = args.getBoolean("key_go_beauty");
            newMultiple = args.getBoolean("key_new_multiple");
        }
    }

    /**
     * The radio button does nothing itself; each press is only forwarded to the listener when one
     * is present.
     */
    private void onToggleClick(View v) {
        if (actionListener != null) {
            actionListener.onRadioButtonClick();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
        // The host and its listener are only taken when the activity implements EditorHost;
        // otherwise both stay null and no items are added below.
        FragmentActivity activity = getActivity();
        if (activity instanceof EditorHost) {
            host = (EditorHost) activity;
            this.actionListener = host.getMainPanelListener();
        }

        // Row width is a fraction of the full screen width, so a fixed number of rows fits across.
        // For a 1080 px screen: 270 px in multiple mode, 360 px in Splicing on SDK N or lower,
        // otherwise 216 px.
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;

        if (host != null) {
            if (newMultiple) {
                itemWidth = screenWidth / 4;
            } else if (host.getSelectionMode() == EditTool.Splicing) {
                // Splicing on SDK N or lower gets only three items (transform, beauty, contrast),
                // because border and background are skipped below, so the row is a third of the
                // width.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
                    itemWidth = screenWidth / 3;
                } else {
                    itemWidth = screenWidth / 5;
                }
            } else {
                itemWidth = screenWidth / 5;
            }
        }

        items = new ArrayList<>();
        // The first argument is the type code that bind and onClick switch on. The second is the
        // title text resource, then the normal icon and the icon used if setting the normal one
        // throws. Several items share a title and icons but differ in type, for example 1 and 25.
        CategoryItem textItem = new CategoryItem(1, LayerType.text, DrawableIds.ic_text, DrawableIds.ic_text_alt);
        CategoryItem stickerItem = new CategoryItem(2, LayerType.sticker, DrawableIds.ic_sticker, DrawableIds.ic_sticker_alt);
        CategoryItem graffitiItem = new CategoryItem(3, LayerType.graffiti, DrawableIds.ic_graffiti, DrawableIds.ic_graffiti_alt);
        CategoryItem multipleStickerItem = new CategoryItem(19, LayerType.multiple_sticker, DrawableIds.ic_multiple_sticker, DrawableIds.ic_multiple_sticker_alt);
        CategoryItem spliceStickerItem = new CategoryItem(4, LayerType.splice_sticker, DrawableIds.ic_splice_sticker, DrawableIds.ic_splice_sticker);
        CategoryItem borderItem = new CategoryItem(5, LayerType.border, DrawableIds.ic_border, DrawableIds.ic_border);
        CategoryItem mosaicItem = new CategoryItem(6, LayerType.mosaic, DrawableIds.ic_mosaic, DrawableIds.ic_mosaic);
        CategoryItem eraserItem = new CategoryItem(7, LayerType.eraser, DrawableIds.ic_eraser, DrawableIds.ic_eraser);
        CategoryItem backgroundItem = new CategoryItem(8, LayerType.background, DrawableIds.ic_background, DrawableIds.ic_background);
        CategoryItem beautyItem = new CategoryItem(9, LayerType.beauty, DrawableIds.ic_beauty, DrawableIds.ic_beauty);
        CategoryItem brightnessItem = new CategoryItem(16, LayerType.brightness, DrawableIds.ic_brightness, DrawableIds.ic_brightness);
        CategoryItem contrastItem = new CategoryItem(17, LayerType.contrast, DrawableIds.ic_contrast, DrawableIds.ic_contrast);
        CategoryItem hslItem = new CategoryItem(18, LayerType.hsl, DrawableIds.ic_hsl, DrawableIds.ic_hsl);
        CategoryItem sharpenItem = new CategoryItem(20, LayerType.sharpen, DrawableIds.ic_sharpen, DrawableIds.ic_sharpen);
        CategoryItem curveItem = new CategoryItem(21, LayerType.curve, DrawableIds.ic_curve, DrawableIds.ic_curve);
        CategoryItem colorFilterItem = new CategoryItem(22, LayerType.color_filter, DrawableIds.ic_color_filter, DrawableIds.ic_color_filter);
        CategoryItem whiteBalanceItem = new CategoryItem(23, LayerType.white_balance, DrawableIds.ic_white_balance, DrawableIds.ic_white_balance);
        CategoryItem colorGradingItem = new CategoryItem(24, LayerType.color_grading, DrawableIds.ic_color_grading, DrawableIds.ic_color_grading);
        CategoryItem sizeItem = new CategoryItem(25, LayerType.text, DrawableIds.ic_text, DrawableIds.ic_text_alt);
        CategoryItem freeStickerItem = new CategoryItem(32, LayerType.multiple_sticker, DrawableIds.ic_multiple_sticker, DrawableIds.ic_multiple_sticker_alt);
        CategoryItem stitchingItem = new CategoryItem(33, LayerType.stitching, DrawableIds.ic_stitching, DrawableIds.ic_stitching_alt);
        CategoryItem transformItem = new CategoryItem(34, LayerType.transform, DrawableIds.ic_transform, DrawableIds.ic_transform_alt);
        CategoryItem fxItem = new CategoryItem(35, LayerType.fx, DrawableIds.ic_fx, DrawableIds.ic_fx);
        CategoryItem orderItem = new CategoryItem(36, LayerType.order, DrawableIds.ic_order, DrawableIds.ic_order);
        CategoryItem multipleBorderItem = new CategoryItem(37, LayerType.text, DrawableIds.ic_multiple_check, DrawableIds.ic_multiple_check_alt);
        CategoryItem multipleContrastItem = new CategoryItem(38, LayerType.contrast, DrawableIds.ic_multiple_check, DrawableIds.ic_multiple_check_alt);
        CategoryItem multipleBeautyItem = new CategoryItem(39, LayerType.beauty, DrawableIds.ic_multiple_check, DrawableIds.ic_multiple_check_alt);
        CategoryItem multipleBrightnessItem = new CategoryItem(40, LayerType.brightness, DrawableIds.ic_multiple_check, DrawableIds.ic_multiple_check_alt);

        // List order depends on the mode. Collage gives 9 items (text, graffiti, multiple sticker,
        // beauty, contrast, sticker, border, eraser, background). Free gives 7, Poster 6, and
        // Single 15. Splicing gives 5 above SDK N and 3 at or below it.
        if (host != null) {
            if (newMultiple) {
                items.add(multipleBorderItem);
                items.add(multipleContrastItem);
                items.add(multipleBeautyItem);
                items.add(multipleBrightnessItem);
            } else {
                if (host.getSelectionMode() == EditTool.Collage) {
                    items.add(textItem);
                    items.add(graffitiItem);
                    items.add(multipleStickerItem);
                } else if (host.getSelectionMode() == EditTool.Free) {
                    items.add(sizeItem);
                    items.add(freeStickerItem);
                } else if (host.getSelectionMode() == EditTool.Poster) {
                    items.add(stitchingItem);
                } else if (host.getSelectionMode() == EditTool.Splicing) {
                    items.add(transformItem);
                }

                // Beauty and contrast come right after any mode-specific items in every mode
                // except multiple.
                items.add(beautyItem);
                items.add(contrastItem);

                if (host.getSelectionMode() == EditTool.Single) {
                    items.add(mosaicItem);
                }

                if (host.getSelectionMode() == EditTool.Collage) {
                    items.add(stickerItem);
                }

                // In Splicing the eraser is never added, and border and background are added only
                // above SDK N. Every other mode gets all three.
                if (host.getSelectionMode() == EditTool.Splicing) {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                        items.add(borderItem);
                        items.add(backgroundItem);
                    }
                } else {
                    items.add(borderItem);
                    items.add(eraserItem);
                    items.add(backgroundItem);
                }

                if (host.getSelectionMode() == EditTool.Single) {
                    items.add(fxItem);
                    items.add(orderItem);
                    items.add(colorFilterItem);
                    items.add(whiteBalanceItem);
                    items.add(colorGradingItem);
                    items.add(curveItem);
                    items.add(sharpenItem);
                    items.add(brightnessItem);
                    items.add(hslItem);
                }
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        recyclerView = view.findViewById(IdRes.category_recycler);
        radioButton = view.findViewById(IdRes.beauty_radio);
        colorLayout = view.findViewById(IdRes.category_layout);

        // The list scrolls horizontally; it uses the items built in onCreate, or an empty list
        // when there was no host.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        ((LinearLayoutManager) layoutManager).setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        // host is dereferenced here without a check, so this fragment relies on an EditorHost
        // activity.
        if (host.getThemeStyle() == EditMode.WHITE) {
            colorLayout.setBackgroundColor(getResources().getColor(ColorRes.white_background));
        }
        adapter = new CategoryAdapter(getContext(), items);
        recyclerView.setAdapter(adapter);
        radioButton.setOnClickListener(v -> onToggleClick(v));

        // Only Single mode changes the radio button's visibility; other modes keep whatever the
        // layout sets.
        if (host.getSelectionMode() == EditTool.Single) {
            radioButton.setVisibility(goBeauty ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Only the given row is rebound, so a row highlighted before keeps its look until it is
     * rebound for another reason.
     */
    public void selectItem(int position) {
        if (adapter != null) {
            selectedPosition = position;
            adapter.notifyItemChanged(position);
        }
    }

    /**
     * The reset to -1 comes after notifyDataSetChanged. This still clears every highlight, because
     * RecyclerView rebinds on its next layout pass and the rows read -1 then.
     */
    public void clearSelection() {
        if (adapter != null && !newMultiple) {
            adapter.notifyDataSetChanged();
            selectedPosition = -1;
        } else if (newMultiple) {
            updateSelection(selectedPosition, selectedState);
        }
    }

    /**
     * Rebinds every row, because changing the position or the state can affect any row's icon
     * visibility and colours.
     */
    public void updateSelection(int position, boolean selected) {
        if (adapter != null) {
            selectedState = selected;
            selectedPosition = position;
            adapter.notifyDataSetChanged();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_category_main, container, false);
    }

    /**
     * Immutable entry of the category list; the type code alone decides which listener method a
     * tap calls and whether the row can stay highlighted.
     */
    private final class CategoryItem {
        private final int type;
        private final int titleRes;
        private final int iconRes;
        private final int fallbackIconRes;

        public CategoryItem(int type, int titleRes, int iconRes, int fallbackIconRes) {
            this.type = type;
            this.iconRes = iconRes;
            this.titleRes = titleRes;
            this.fallbackIconRes = fallbackIconRes;
        }
    }

    /**
     * Each holder is its own click listener and reads the fragment's selection fields at bind and
     * tap time, not values captured at creation.
     */
    private class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView iconView;
        private TextView titleView;

        public CategoryViewHolder(@NonNull View view) {
            super(view);
            titleView = view.findViewById(IdRes.category_title);
            iconView = view.findViewById(IdRes.category_icon);
            view.setOnClickListener(this);

            // White theme tints the icon and title once at creation; bind later overrides both for
            // selected and unselected rows.
            if (host.getThemeStyle() == EditMode.WHITE) {
                iconView.setColorFilter(getResources().getColor(ColorRes.white_icon));
                titleView.setTextColor(getResources().getColor(ColorRes.white_text));
            }
        }

        private void bind(CategoryItem item) {
            titleView.setText(item.titleRes);
            // If setting the icon throws, the fallback is set as the view background rather than
            // as its image.
            try {
                iconView.setImageResource(item.iconRes);
            } catch (Exception e) {
                iconView.setBackgroundResource(item.fallbackIconRes);
            }

            // The position comes from the holder, not the adapter argument, so it matches the
            // index onClick and selectedPosition use.
            int position = getAdapterPosition();
            boolean isSelected = false;

            // Multiple mode shows the icon only on the selected row and hides it elsewhere, with
            // INVISIBLE so row widths stay the same. Every icon's selected state follows
            // selectedState.
            if (newMultiple) {
                if (position == selectedPosition) {
                    iconView.setVisibility(View.VISIBLE);
                    titleView.setTextColor(ContextCompat.getColor(getContext(), ColorRes.multiple_selected_text));
                } else {
                    iconView.setVisibility(View.INVISIBLE);
                    titleView.setTextColor(ContextCompat.getColor(getContext(), ColorRes.default_text));
                }
                iconView.setSelected(selectedState);
            } else {
                // The row's selected state follows the position for every type, but only the types
                // listed below also get the highlighted title and icon colours.
                isSelected = selectedPosition == position;
                itemView.setSelected(isSelected);

                // Only these item types keep the highlighted colours while selected
                if (selectedPosition == position && 
                    (item.type == 1 || item.type == 3 || 
                     item.type == 2 || item.type == 25 || 
                     item.type == 33 || item.type == 34 ||
                     item.type == 37 || item.type == 38 ||
                     item.type == 39 || item.type == 40)) {
                    
                    titleView.setTextColor(getResources().getColor(ColorRes.selected_text));
                    if (host.getThemeStyle() == EditMode.WHITE) {
                        iconView.setColorFilter(getResources().getColor(ColorRes.white_selected_icon));
                    }
                } else {
                    // Unselected rows, and selected rows of other types, reset to theme colours
                    // here because holders are reused and may carry colours from an earlier bind.
                    if (host.getThemeStyle() == EditMode.WHITE) {
                        iconView.setColorFilter(getResources().getColor(ColorRes.white_unselected));
                        titleView.setTextColor(getResources().getColor(ColorRes.white_unselected));
                    } else {
                        titleView.setTextColor(getResources().getColor(ColorRes.default_text));
                    }
                }
            }
        }

        /**
         * A tap first marks a category click on the listener, then may be rejected, then calls the
         * item's handler, and finally moves or clears the highlight.
         */
        @Override
        public void onClick(View v) {
            if (actionListener != null) {
                actionListener.setCategoryClicked(true);
            }

            // A tap is rejected when EditorUtils.isIntervalElapsed(200) is false or the listener
            // reports busy. The listener is then told the click was not accepted, and neither the
            // handler nor the highlight changes.
            if (!EditorUtils.isIntervalElapsed(200) || (actionListener != null && actionListener.isBusy())) {
                if (actionListener != null) {
                    actionListener.setClickAccepted(false);
                }
                return;
            }

            // NO_POSITION means the holder is no longer bound to an item, so items is not indexed.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && actionListener != null) {
                CategoryItem item = items.get(position);
                
                // Each type code maps to exactly one listener method. Types 33, 34 and 37 pass
                // true here, and pass false when another category takes over below.
                switch (item.type) {
                    case 1:
                        actionListener.onTextClick();
                        break;
                    case 2:
                        actionListener.onStickerClick();
                        break;
                    case 3:
                        actionListener.onGraffitiClick();
                        break;
                    case 4:
                        actionListener.onSpliceStickerClick();
                        break;
                    case 5:
                        actionListener.onBorderClick();
                        break;
                    case 6:
                        actionListener.onMosaicClick();
                        break;
                    case 7:
                        actionListener.onEraserClick();
                        break;
                    case 8:
                        actionListener.onBackgroundClick();
                        break;
                    case 9:
                        actionListener.onBeautyClick();
                        break;
                    case 16:
                        actionListener.onBrightnessClick();
                        break;
                    case 17:
                        actionListener.onContrastClick();
                        break;
                    case 18:
                        actionListener.onHslClick();
                        break;
                    case 19:
                        actionListener.onMultipleStickerClick();
                        break;
                    case 20:
                        actionListener.onSharpenClick();
                        break;
                    case 21:
                        actionListener.onCurveClick();
                        break;
                    case 22:
                        actionListener.onColorFilterClick();
                        break;
                    case 23:
                        actionListener.onWhiteBalanceClick();
                        break;
                    case 24:
                        actionListener.onColorGradingClick();
                        break;
                    case 25:
                        actionListener.onSizeClick();
                        break;
                    case 32:
                        actionListener.onFreeStickerClick();
                        break;
                    case 33:
                        actionListener.onStitchingClick(true);
                        break;
                    case 34:
                        actionListener.onTransformClick(true);
                        break;
                    case 35:
                        actionListener.onFxClick();
                        break;
                    case 36:
                        actionListener.onOrderClick();
                        break;
                    case 37:
                        actionListener.onMultipleBorderClick(true);
                        break;
                    case 38:
                        actionListener.onMultipleContrastClick();
                        break;
                    case 39:
                        actionListener.onMultipleBeautyClick();
                        break;
                    case 40:
                        actionListener.onMultipleBrightnessClick();
                        break;
                    default:
                        break;
                }

                // Types 1, 2, 3 and 25 take the highlight when nothing is highlighted. A tap on
                // them while another row is highlighted goes to the last branch instead.
                boolean canChangeWindow = item.type == 2 || 
                                       item.type == 3 || 
                                       item.type == 1 || 
                                       item.type == 25;

                if (canChangeWindow && selectedPosition == -1) {
                    selectedPosition = position;
                    if (adapter != null) {
                        adapter.notifyItemChanged(selectedPosition);
                    }
                } else if (item.type == 34 || 
                         item.type == 33 || 
                         item.type == 37) {
                    // 0 is used instead of position. In the lists built in onCreate, stitching
                    // (Poster), transform (Splicing) and multiple border (multiple mode) are each
                    // at index 0, so it is the tapped row.
                    selectedPosition = 0;
                    if (adapter != null) {
                        adapter.notifyItemChanged(position);
                    }
                } else {
                    // When no row is highlighted, taps on other types only call their handler.
                    if (selectedPosition != -1) {
                        CategoryItem selectedItem = items.get(selectedPosition);
                        
                        // A tap on a different category first calls the highlighted category's
                        // handler again, with false for 33, 34 and 37. Example in Collage with
                        // text at 0 highlighted: tapping graffiti at 1 calls onGraffitiClick
                        // above, then onTextClick here, and the highlight moves from 0 to 1.
                        if (item.type != selectedItem.type) {
                            if (selectedItem.type == 2) {
                                actionListener.onStickerClick();
                            } else if (selectedItem.type == 3) {
                                actionListener.onGraffitiClick();
                            } else if (selectedItem.type == 1) {
                                actionListener.onTextClick();
                            } else if (selectedItem.type == 25) {
                                actionListener.onSizeClick();
                            } else if (selectedItem.type == 33) {
                                actionListener.onStitchingClick(false);
                            } else if (selectedItem.type == 34) {
                                actionListener.onTransformClick(false);
                            } else if (selectedItem.type == 37) {
                                actionListener.onMultipleBorderClick(false);
                            }
                        }

                        // Outside multiple mode the old highlight is always cleared. It moves to
                        // the tapped row only if the type differs, so tapping the highlighted
                        // category again leaves nothing highlighted.
                        if (!newMultiple) {
                            int previousPosition = selectedPosition;
                            selectedPosition = -1;
                            if (adapter != null) {
                                adapter.notifyItemChanged(previousPosition);
                            }
                            
                            if (item.type != selectedItem.type) {
                                selectedPosition = position;
                                if (adapter != null) {
                                    adapter.notifyItemChanged(selectedPosition);
                                }
                            }
                        }
                    }
                }
            } else {
                // Reached for NO_POSITION or when there is no listener; the row is only rebound.
                if (adapter != null) {
                    adapter.notifyItemChanged(position);
                }
            }
        }
    }

    /**
     * Binds the fragment's item list and chooses the row layout and width from the mode.
     */
    private class CategoryAdapter extends RecyclerView.Adapter<CategoryViewHolder> {
        private final LayoutInflater inflater;
        /**
         * This is the same list object as the fragment's items, so the indexes onClick uses on the
         * fragment list match adapter positions.
         */
        private final List<CategoryItem> items;

        public CategoryAdapter(Context context, List<CategoryItem> items) {
            inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
            CategoryItem item = items.get(position);
            // Any exception thrown while binding is caught and logged, so one bad resource leaves
            // that row partly bound instead of crashing the list.
            try {
                holder.bind(item);
            } catch (Exception e) {
                Log.e("CategoryMainFragment", "resources not found");
            }
        }

        /**
         * Multiple mode uses its own row layout. Rows get the fixed itemWidth only in Poster or
         * Splicing mode or when newMultiple is set; other modes keep the width from the layout.
         */
        @NonNull
        @Override
        public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view;
            if (newMultiple) {
                view = inflater.inflate(LayoutRes.item_category_multiple, parent, false);
            } else {
                view = inflater.inflate(LayoutRes.item_category, parent, false);
            }

            if (host.getSelectionMode() == EditTool.Poster || 
                host.getSelectionMode() == EditTool.Splicing || 
                newMultiple) {
                view.getLayoutParams().width = itemWidth;
            }

            return new CategoryViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return items != null ? items.size() : 0;
        }
    }
}
