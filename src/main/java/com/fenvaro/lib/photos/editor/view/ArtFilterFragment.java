/*
 * Shows filter groups in a horizontal list and the filters of the opened group in a second list,
 * and sends each choice to the host as rebuilt images. loadFilterGroups builds the groups and
 * seeds filterParams with copies of the current history step's processes. Each apply path fills
 * artParams, writes it into filterParams through upsertParam and asks the host's item source to
 * build images from the whole list. The strength slider sets strengthFactor, which the next apply
 * reads. On confirm, commitChanges compares artParams with the parameters restored from the last
 * filter step and records a new step only if they differ.
 */
package com.fenvaro.lib.photos.editor.view;

import app.adapter.CategoryAdapter;
import app.adapter.IconColorAdapter;
import app.brush.model.LabelGroup;
import app.brush.model.FlagSet;
import app.brush.model.TextLabel;
import app.collage.EditTask;
import app.editor.listener.EditorHost;
import app.editor.listener.FlagCallback;
import app.editor.listener.IndexCallback;
import app.editor.listener.MediaItemSource;
import res.R;
import app.filter.effect.FilterConfig;
import app.history.EffectHistoryItem;
import app.history.HistoryItem;
import app.history.HistoryManager2;
import app.history.HistoryStep;
import app.imageprocess.ImageProcess;
import app.res.ArtFilterConfig;
import filter.params.AdvancedFilterItem;
import filter.params.FilterItem;
import app.editor.util.EditorUtils;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to the two adapters, the slider and the host's index callbacks, so one object owns all
 * selection and strength state.
 */
public class ArtFilterFragment extends Fragment implements View.OnClickListener,
        CategoryAdapter.CategoryClickListener, IconColorAdapter.OnIconSelectedListener, IndexCallback,
        SeekBar.OnSeekBarChangeListener
{

	/**
	 * Read from the host in onCreate, before loadFilterGroups runs, because it decides whether the
	 * art group is listed and whether a LUT apply zeroes the art filters.
	 */
	private EditorHost.EditTool		selectionMode;
	/**
	 * Only WHITE changes the colours in onCreate, and applyTheme recolours the views for any value
	 * other than DEFAULT.
	 */
	private EditorHost.EditMode		colorTheme				= EditorHost.EditMode.DEFAULT;
	private int								   	indicatorColor	= Color.BLACK;
	private int									backgroundColour=Color.WHITE;
	private EditorHost host;
	private HistoryManager2 historyManager;
	private ConstraintLayout    root;
	private ImageButton confirmButton;
	private ImageButton cancelButton;
	private RecyclerView filterList;
	private RecyclerView groupList;
	private LinearLayoutCompat bottomBar;
	private ImageView						infoButton;
	private RelativeLayout groupPanel;
	private TextView						globalTitle;
	private AppCompatSeekBar strengthSeekBar;
	private AppCompatTextView	strengthText;
	private CategoryAdapter groupAdapter;
	private IconColorAdapter itemAdapter;
	/**
	 * Group shown in the open panel, or -1 before any group other than 0 has been opened.
	 */
	private int									activeGroup				= -1;
	/**
	 * Group that holds the applied filter; set when an icon is chosen and restored from the last
	 * filter history step.
	 */
	private int									persistentGroup			= 0;
	/**
	 * Label index inside persistentGroup, or -1 for none; index 0 is the "original" label that
	 * loadFilterGroups puts first.
	 */
	private int									selection				= -1;
	/**
	 * Last group position clicked, also restored from history; onViewCreated highlights it.
	 */
	private int									savedSelection			= 0;
	/**
	 * Set only while the hide animation runs; a call to animateGroupPanel during that time is
	 * dropped.
	 */
	private boolean							animating;
	private boolean								mChanged				= false;
	private List<LabelGroup> groups	= new ArrayList<>();
	/**
	 * True while the opened group's title equals the editor_group_art string, which sends strength
	 * and icon events to the art paths.
	 */
	private boolean							isArtMode;
	private TextLabel selectedItem;
	/**
	 * Set before a programmatic setProgress so that the next onIndexChanged leaves the slider's
	 * enabled state alone; onIndexChanged then clears it.
	 */
	private boolean suppressProgress;
	/**
	 * Slider progress divided by 100, e.g. progress 50 gives 0.5; every apply path copies it into
	 * artParams.
	 */
	private float strengthFactor = 1.0f;
	/**
	 * Matched against a label's font name in applyArtSelection.
	 */
	private final String ART_1 = "ART_1";
	private final String ART_2 = "ART_2";
	private final String ART_3 = "ART_3";
	private final String ART_4 = "ART_4";
	private final String ART_5 = "ART_5";
	/**
	 * Labels of the opened group; null until one is opened, so onIconSelected applies nothing
	 * before that.
	 */
	private List<TextLabel> currentItems;

	/**
	 * Taken from the host in onViewCreated; when it is null the slider is never reset or enabled
	 * here.
	 */
	private FlagCallback seekCallback;

	@Override
	public void onCategorySelected(int pos)
	{
		// Position 0 clears the filter strengths and rebuilds the images; any other position opens
		// that group's panel.
		savedSelection = pos;
		if(pos == 0)
		{
			MediaItemSource source = host.getItemSource();
			// Zeroes intensity instead of removing entries, so later upsertParam calls update the
			// same entries.
			resetStrengths();
			processFlags.setFlags(false, true, false);
			List<EditTask> images = source.buildItemsFromSource(filterParams, processFlags);
			// One image goes to onSelectionChanged, several to onItemsChanged; an empty list sends
			// nothing.
			if (images.size() == 1)
			{
				host.onSelectionChanged(images.get(0));
			} else if (images.size() > 1)
			{
				host.onItemsChanged(images);
			}
			if(seekCallback!=null)
			{
				// Resets the slider to 100 with no selection. If the progress changes,
				// onIndexChanged runs with strengthFactor 1, and applyLutFilter returns at once
				// because selection is -1.
				selection = -1;
				suppressProgress = true;
				strengthFactor = 1f;
				strengthSeekBar.setProgress(100);
				strengthText.setText("100");
				strengthSeekBar.setEnabled(selection != -1);
				itemAdapter.setSelectedPosition(-1);
			}
		}
		else
		{
			// Hides the group list and fades the item panel in over 250 ms.
			groupList.setVisibility(View.INVISIBLE);
			groupPanel.setVisibility(View.VISIBLE);
			filterList.scrollToPosition(0);
			animateGroupPanel(250, true, true);
			if(groups != null)
			{
				// Throws if pos is outside groups; the adapter was built from the same list.
				currentItems = groups.get(pos).getLabels();
				itemAdapter.setItems(currentItems);
			}
			if(itemAdapter != null)
			{
				// Highlights the applied label only when the panel reopens the group that holds
				// it.
				if(pos == persistentGroup)
				{
					itemAdapter.setSelectedPosition(selection);
				}
				else
				{
					itemAdapter.setSelectedPosition(-1);
				}
			}
			activeGroup = pos;
			// getColumns holds the title string resource set in loadFilterGroups.
			String title = getResources().getString(groups.get(pos).getColumns());
			if("BW".equals(title))
			{
				globalTitle.setText(getResources().getString(R.string.imgs_bw));
			}
			else
			{
				globalTitle.setText(title);
			}

			String specialTitle = getResources().getString(R.string.editor_group_art);
			if(!TextUtils.isEmpty(specialTitle) && specialTitle.equals(title))
			{
				isArtMode = true;
				// Art filters start at half strength, matching the 50 that onIconSelected puts on
				// the slider.
				strengthFactor = 0.5f;
				previewArtFilters();
			}
			else
			{
				isArtMode = false;
			}
		}
	}

	@Override
	public void onIconSelected(int position, TextLabel item)
	{
		// Remembers the label so that slider release and confirm can re-apply or store it.
		selection = position;
		this.selectedItem = item;
		if(seekCallback != null)
		{
			// Moving the slider here goes through onProgressChanged and onIndexChanged, which set
			// strengthFactor to 0.5 or 1 before the apply below reads it.
			if(isArtMode)
			{
				strengthSeekBar.setProgress(50);
				strengthText.setText("50");
			}
			else
			{
				strengthSeekBar.setProgress(100);
				strengthText.setText("100");
			}
			strengthSeekBar.setEnabled(selection!=-1);
		}
		if(currentItems != null)
		{
			// Marks the open group as the owner of the applied choice; the menu button and
			// saveFilterState use it.
			persistentGroup = activeGroup;
			if (isArtMode)
			{
				applyArtSelection(item);
			}
			else
			{
				applyLutItem(item);
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
		// Releasing the slider commits the value; onProgressChanged only previews it.
		onIndexSelected(seekBar.getProgress());
	}


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		FragmentActivity activity = getActivity();
		// Only a host activity that implements EditorHost is used. Otherwise host stays null, and
		// the paths that check it do nothing.
		if(activity instanceof EditorHost)
		{
			host = (EditorHost)activity;
		}
		if(host != null)
		{
			colorTheme = host.getThemeStyle();
			selectionMode = host.getSelectionMode();
			historyManager = host.getHistoryManager();
		}
		if(colorTheme == EditorHost.EditMode.WHITE)
		{
			// The default black and white values are replaced only for the WHITE theme.
			indicatorColor = getResources().getColor(R.color.pe_blackPrimary);
			backgroundColour = getResources().getColor(R.color.pe_white);

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.pe_fragment_art_filter, container, false);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Drops the host callback so that the destroyed fragment no longer holds it.
		if(seekCallback != null)
		{
			seekCallback = null;
		}
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		// Views are looked up before loadFilterGroups, and the adapters are built after it,
		// because the adapters take the group list it fills.
		root = (ConstraintLayout)view.findViewById(R.id.cl_filter_root);
		confirmButton = (ImageButton)view.findViewById(R.id.ib_filter_confirm);
		cancelButton = (ImageButton)view.findViewById(R.id.ib_filter_cancel);
		filterList = (RecyclerView)view.findViewById(R.id.rv_filter_list);
		globalTitle = (TextView)view.findViewById(R.id.tv_title);
		LinearLayoutManager mgr = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
		filterList.setLayoutManager(mgr);
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		groupList = (RecyclerView)view.findViewById(R.id.rv_filter_group_list);
		groupPanel = (RelativeLayout)view.findViewById(R.id.rl_filter_list);
		infoButton = (ImageView)view.findViewById(R.id.iv_menu);
		infoButton.setOnClickListener(this);
		strengthSeekBar = (AppCompatSeekBar)view.findViewById(R.id.sb_filter_strength);
		strengthSeekBar.setOnSeekBarChangeListener(this);
		strengthText = (AppCompatTextView)view.findViewById(R.id.tv_filter_strength);
		bottomBar = (LinearLayoutCompat)view.findViewById(R.id.ll_filter_menu);
		loadFilterGroups();
		LinearLayoutManager gmgr = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
		groupList.setLayoutManager(gmgr);
		groupAdapter = new CategoryAdapter(getContext(), groups);
		groupList.setAdapter(groupAdapter);
		groupAdapter.setListener(this);
		// Starts with group 0's labels, so loadFilterGroups must have added at least one group.
		itemAdapter = new IconColorAdapter(getActivity(), groups.get(0).getLabels());
		itemAdapter.setStyle(colorTheme, indicatorColor, backgroundColour);
		filterList.setAdapter(itemAdapter);
		itemAdapter.setOnIconSelectedListener(this);
		if(host != null)
		{
			seekCallback = host.getIndicatorCallbacks();
		}
		// The slider is enabled only if a selection was restored from history.
		if(seekCallback != null)
		{
			strengthSeekBar.setEnabled(selection!=-1);
			suppressProgress = true;
			strengthSeekBar.setProgress(100);
			strengthText.setText("100");
		}
		// savedSelection may have been restored from history by loadFilterGroups just above.
		groupAdapter.setSelectedPosition(savedSelection);
		applyTheme();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// Runs for both user and programmatic changes.
		onIndexChanged(progress);
	}

	@Override
	public void onIndexChanged(int progress)
	{
		// Example: progress 75 gives strengthFactor 0.75. Only Single mode outside art mode
		// previews live; the other cases wait for release.
		strengthFactor = progress/100f;
		if(!isArtMode)
		{
			if(host.getSelectionMode() == EditorHost.EditTool.Single)
			{
				applyLutFilter();
			}
		}
		if(seekCallback != null)
		{
			if(!suppressProgress)
			{
				strengthSeekBar.setEnabled(selection!=-1);
			}
		}
		strengthText.setText(progress + "");
		suppressProgress = false;
	}

	@Override
	public void onIndexSelected(int progress)
	{
		// On release, art mode re-applies the chosen art label. In other modes the LUT is applied
		// only when not in Single mode, because Single mode already applied it while the slider
		// moved.
		strengthFactor = progress/100f;
		if(isArtMode)
		{
			applyArtSelection(selectedItem);
		}
		else
		{
			if(host.getSelectionMode() != EditorHost.EditTool.Single)
			{
				applyLutFilter();
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if(id == R.id.ib_filter_confirm)
		{
			mChanged = true;
			if(host != null)
			{
				// Confirm records a history step if the parameters differ from those
				// restored. Only a cancel skips commitChanges.
				commitChanges(false);
				host.showFragment(this);
			}
		}
		else if(id == R.id.ib_filter_cancel)
		{
			mChanged = true;
			if(host != null)
			{
				// Cancel shows the source's current media items again and closes without writing
				// history.
				confirmEdit();
			}
		}
		else if(id == R.id.iv_menu)
		{
			if(groupAdapter != null)
			{
				// Going back to the group list highlights the group that holds the applied filter,
				// not the one last browsed.
				if(groupAdapter.getSelectedPosition() != persistentGroup)
				{
					groupAdapter.setSelectedPosition(persistentGroup);
				}
			}
			globalTitle.setText(getResources().getString(R.string.pe_app_filter));
			// With nothing applied in group 0, the source's media items are pushed back to the
			// host.
			if(persistentGroup == 0 && selection == -1)
			{
				if(host != null)
				{
					MediaItemSource source = host.getItemSource();
					if (source != null)
					{
						List<HistoryItem> list = source.getMediaItems();
						host.onItemsUpdated(list, true);
					}
				}
			}
			animateGroupPanel(250, false, true);
		}
	}
	private void animateGroupPanel(int duration, boolean show, boolean report)
	{
		if(animating)
		{
			return;
		}
		// Both directions combine a fade with a horizontal scale around the panel centre.
		AnimationSet panelAnim = new AnimationSet(true);
		if(show)
		{
			AlphaAnimation showAnim = new AlphaAnimation(0f, 1f);
			showAnim.setDuration(duration);
			panelAnim.addAnimation(showAnim);
			// Grows the panel width from 30 % to full.
			ScaleAnimation scl = new ScaleAnimation(0.3f, 1f, 1f, 1f, Animation.RELATIVE_TO_SELF,
					0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			scl.setDuration(duration);
			panelAnim.addAnimation(scl);
			groupPanel.startAnimation(panelAnim);
		}
		else
		{
			AlphaAnimation hideAnim = new AlphaAnimation(1f, 0f);
			hideAnim.setDuration(duration);
			panelAnim.addAnimation(hideAnim);
			// Shrinks the width to zero; the listener then shows the group list again and removes
			// the panel from layout.
			ScaleAnimation scl = new ScaleAnimation(1f, 0f, 1f, 1f, Animation.RELATIVE_TO_SELF,
					0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			scl.setDuration(duration);
			panelAnim.addAnimation(scl);
			scl.setAnimationListener(new Animation.AnimationListener()
			{
				@Override
				public void onAnimationStart(Animation animation)
				{
					animating = true;
				}

				@Override
				public void onAnimationEnd(Animation animation)
				{
					groupList.setVisibility(View.VISIBLE);
					groupPanel.setVisibility(View.GONE);
					animating = false;
				}

				@Override
				public void onAnimationRepeat(Animation animation)
				{
				}
			});
			groupPanel.startAnimation(panelAnim);
		}
	}
	/**
	 * isSketch becomes the colour-sketch flag, while the filter id is always SKETCH. LUT and
	 * FOGGED are zeroed so that only the sketch shows.
	 */
	private void applyArtFilter(boolean isSketch, boolean applyStrength)
	{
		editActive = true;
		if(seekCallback != null)
		{
			strengthSeekBar.setEnabled(applyStrength);
		}
		if(host != null)
		{
			MediaItemSource source = host.getItemSource();
			if (source != null)
			{
				artParams.setIntensity(strengthFactor);
				artParams.setUseSketch(true);
				artParams.setFilterId(ImageProcess.FilterType.SKETCH);
				artParams.setColorSketch(isSketch);
				setStrengthsFor(ImageProcess.FilterType.LUT, ImageProcess.FilterType.FOGGED, true);
				upsertParam(ImageProcess.FilterType.SKETCH, artParams);
				processFlags.setFlags(false, true, false);
				List<EditTask> images = source.buildItemsFromSource(filterParams, processFlags);
				if (images.size() == 1)
				{
					host.onSelectionChanged(images.get(0));
				} else if (images.size() > 1)
				{
					host.onItemsChanged(images);
				}
			}
		}
	}
	/**
	 * Same flow as applyArtFilter, but writes a FOGGED entry and zeroes LUT and SKETCH.
	 */
	private void applyFoggedArt(boolean applyStrength)
	{
		if(host != null)
		{
			MediaItemSource source = host.getItemSource();
			if (source != null)
			{
				artParams.setIntensity(strengthFactor);
				artParams.setUseSketch(false);
				artParams.setFilterId(ImageProcess.FilterType.FOGGED);
				setStrengthsFor(ImageProcess.FilterType.LUT, ImageProcess.FilterType.SKETCH, false);
				upsertParam(ImageProcess.FilterType.FOGGED, artParams);
				processFlags.setFlags(false, true, false);
				List<EditTask> images = source.buildItemsFromSource(filterParams, processFlags);
				if (images.size() == 1)
				{
					host.onSelectionChanged(images.get(0));
				} else if (images.size() > 1)
				{
					host.onItemsChanged(images);
				}
			}
		}
	}
	/**
	 * Re-applies the chosen label's LUT at the current strength; it needs both a selection and a
	 * chosen label.
	 */
	private void applyLutFilter()
	{
		if(host != null && selection != -1 && selectedItem != null)
		{
			MediaItemSource source = host.getItemSource();
			if(source != null)
			{
				// getGravity holds the preset id that loadFilterGroups stored for this label.
				artParams.setLut(selectedItem.getGravity());
				artParams.setIntensity(strengthFactor);
				artParams.setUseSketch(false);
				artParams.setFilterId(ImageProcess.FilterType.LUT);
				// In Single mode the art filters are zeroed so they don't stack with the LUT;
				// other modes leave them as they are.
				if (selectionMode == EditorHost.EditTool.Single)
				{
					setStrengthsFor(ImageProcess.FilterType.FOGGED, ImageProcess.FilterType.SKETCH, false);
					processFlags.setFlags(false, true, false);
				}
				else
				{
					processFlags.setFlags(false, false, false);
				}
				upsertParam(ImageProcess.FilterType.LUT, artParams);
				List<EditTask> images = source.buildItemsFromSource(filterParams, processFlags);
				if(images.size() == 1)
				{
					host.onSelectionChanged(images.get(0));
				}
				else if(images.size() > 1)
				{
					host.onItemsChanged(images);
				}
			}
		}
	}

	/**
	 * Working list of per-type parameters. It is seeded from the current history step and holds at
	 * most one entry per type added through upsertParam; every build and history step uses it.
	 */
	private List<AdvancedFilterItem> filterParams = new ArrayList<>();
	private boolean editActive = false;

	/**
	 * Scratch parameters that each apply fills before upsertParam copies them in; hasChanges
	 * compares them with activeParams.
	 */
	private AdvancedFilterItem artParams = new AdvancedFilterItem();
	/**
	 * Parameters of the last filter history step; a default object when no such step exists. It is
	 * the baseline for hasChanges.
	 */
	private AdvancedFilterItem		activeParams= new AdvancedFilterItem();
	/**
	 * Shared by every build and set again before each one, except in previewArtFilters and the
	 * no-history path of loadFilterGroups.
	 */
	private FlagSet processFlags = new FlagSet(false, false, false);
	private ImageProcess.FilterType[] artTypes = new ImageProcess.FilterType[]{ImageProcess.FilterType.SKETCH, ImageProcess.FilterType.FOGGED};
	private void applyLutItem(TextLabel item)
	{
		if(host!=null)
		{
			if(item != null)
			{
				selectedItem = item;
				// A label named "ORIGIN" restores the source's media items instead of applying a
				// LUT.
				String type = item.getFontName();
				if(type!=null&&type.equals("ORIGIN"))
				{
					MediaItemSource source = host.getItemSource();
					if(source!=null)
					{
						List<HistoryItem> list = source.getMediaItems();
						host.onItemsUpdated(list,true);
					}
				}
				else
				{
					MediaItemSource source = host.getItemSource();
					if(source!=null)
					{
						artParams.setLut(item.getGravity());
						artParams.setIntensity(strengthFactor);
						artParams.setFilterId(ImageProcess.FilterType.LUT);
						if (selectionMode == EditorHost.EditTool.Single)
						{
							setStrengthsFor(ImageProcess.FilterType.FOGGED, ImageProcess.FilterType.SKETCH, false);
							processFlags.setFlags(false, true, false);
						}
						else
						{
							processFlags.setFlags(false, false, false);
						}
						upsertParam(ImageProcess.FilterType.LUT, artParams);
						List<EditTask> images = source.buildItemsFromSource(filterParams, processFlags);
						if(images.size() == 1)
						{
							host.onSelectionChanged(images.get(0));
						}
						else if(images.size() > 1)
						{
							host.onItemsChanged(images);
						}
					}
				}
			}
		}
	}
	private void previewArtFilters()
	{
		// Builds one default-parameter entry per art type and hands both the images and the
		// entries to onItemsReplaced.
		List<AdvancedFilterItem> params = new ArrayList<>();
		for(ImageProcess.FilterType type : artTypes)
		{
			AdvancedFilterItem item = new AdvancedFilterItem();
			item.setFilterId(type);
			params.add(item);
		}
		List<EditTask> imgs = host.getItemSource().buildItemsFromSource(params, processFlags);
		host.onItemsReplaced(imgs, params);
	}

	private void loadFilterGroups()
	{
		// The arrays are parallel and indexed by group; groupIcons sets the group count, so every
		// other array needs at least that many rows.
		ArtFilterConfig.ArtFilterTable table = ArtFilterConfig.ArtFilterTable;
		int[] groupIcons = table.getDefaultFilterIds();
		int[][] groupItems = table.getSecondaryPresetIds();
		int[] groupTitles = FilterConfig.Accessor.getTitleResIds();
		int[] groupIndicators = table.getGroupKinds();
		String[] groupFacades = table.getGroupCodes();
		String[][] groupNames = table.getPresetNames();
		int[][] groupGravities = table.getPresetIdGroups();
		int length = groupIcons.length;
		for(int i = 0; i< length; i++)
		{
			LabelGroup group = new LabelGroup();
			List<TextLabel> list = new ArrayList();
			group.setRows(groupIcons[i]);
			group.setColumns(groupTitles[i]);
			group.setSelectedIndex(groupIndicators[i]);
			for(int j = 0; j< groupItems[i].length; j++)
			{
				TextLabel item = new TextLabel();
				item.setFontSize(groupItems[i][j]);
				// Item code: group prefix, then "1" and a two-digit index
				if(j<9)
				{
					// Example with code "X": j 0 gives "X101", j 8 gives "X109", j 9 gives "X110".
					item.setText(groupFacades[i] + "10" + (j + 1));
				}
				else
				{
					item.setText(groupFacades[i] + "1" + (j + 1));
				}
				item.setFontName(groupNames[i][j]);
				item.setGravity(groupGravities[i][j]);
				item.setLineCount(groupIndicators[i]);
				item.setBold(true);
				list.add(item);
			}
			int origin = R.drawable.pe_filter_original;
			// The "original" label goes first, so the table's item j sits at label index j + 1,
			// and selection counts it.
			TextLabel allLabel = new TextLabel(origin, " ", groupIndicators[i], true, 0);
			list.add(0, allLabel);
			group.setLabels(list);
			group.setColumnWidths(groupItems[i]);
			// The art group is listed only in Single mode, so group positions, including those
			// stored in history, depend on the mode.
			if(groupTitles[i] == R.string.editor_group_art)
			{
				if(selectionMode == EditorHost.EditTool.Single)
				{
					groups.add(group);
				}
			}
			else
			{
				groups.add(group);
			}
		}
		if(host != null)
		{
			HistoryManager2 manager = host.getHistoryManager();
			if(manager != null)
			{
				HistoryStep step = manager.getCurrentStep();
				// Starts from copies of the processes of the current history step. upsertParam then
				// edits those entries in place instead of appending duplicates.
				for (AdvancedFilterItem process : step.getProcessList()) filterParams.add(process.copy());
				// A previous filter step restores the group, the label index and the baseline
				// parameters.
				HistoryStep filterStep = manager.findStepById(HistoryManager2.ToolType.FILTERS);
				if(filterStep != null && filterStep.getEffect() != null)
				{
					EffectHistoryItem lastEffect = filterStep.getEffect();
					persistentGroup = savedSelection = lastEffect.getIndex();
					selection = lastEffect.getOrder();
					AdvancedFilterItem lastParams = filterStep.getParam();
					if(lastParams != null)
					{
						activeParams.setIntensity(lastParams.getIntensity());
						activeParams.setFilterId(lastParams.getFilterId());
						activeParams.setUseSketch(lastParams.getUseSketch());
						activeParams.setColorSketch(lastParams.getColorSketch());
						activeParams.setLut(lastParams.getLut());
					}
					// The stored indices are used directly, so they must lie within the current
					// group and label lists.
					if (savedSelection >= 0 && selection >= 0)
					{
						List<TextLabel> gItems = groups.get(savedSelection).getLabels();
						selectedItem = gItems.get(selection);
					}
				}
				else
				{
					// With no filter step yet, a single default LUT entry is built and handed to
					// onItemsReplaced.
					List<AdvancedFilterItem> filters = new ArrayList();
					AdvancedFilterItem item = new AdvancedFilterItem();
					item.setFilterId(ImageProcess.FilterType.LUT);
					filters.add(item);
					List<EditTask> images = host.getItemSource().buildItemsFromSource(filters, processFlags);
					host.onItemsReplaced(images, filters);
				}
			}
		}
	}

	/**
	 * Keeps at most one entry per filter type. An existing entry of the same type is overwritten
	 * field by field; otherwise a copy of the passed object is added.
	 */
	private void upsertParam(ImageProcess.FilterType type, AdvancedFilterItem item) {
		if (EditorUtils.containsType(type, filterParams)) {
			for (AdvancedFilterItem param : filterParams) {
				if (param.getFilterId() == type) {
					param.setFilterId(type);
					param.setLut(item.getLut());
					param.setUseSketch(item.getUseSketch());
					param.setColorSketch(item.getColorSketch());
					param.setIntensity(item.getIntensity());
					break;
				}
			}
		} else {
			filterParams.add(item.copy());
		}

		// Outside Single mode the list goes straight to the history manager; in Single mode it
		// reaches history only through saveFilterState on confirm.
		if (host != null && historyManager != null) {
			if (host.getSelectionMode() != EditorHost.EditTool.Single) {
				historyManager.setProcessList(filterParams);
			}
		}
	}

	/**
	 * Zeroes intensity for LUT, FOGGED and SKETCH; other types keep their values.
	 */
	private void resetStrengths() {
		for (FilterItem f : filterParams) {
			if (f.getFilterId() == ImageProcess.FilterType.LUT ||
				f.getFilterId() == ImageProcess.FilterType.FOGGED ||
				f.getFilterId() == ImageProcess.FilterType.SKETCH) {
				f.setIntensity(0f);
			}
		}
	}
	/**
	 * Zeroes the intensity of the two given filter types so that only the one being applied shows.
	 * It also sets their sketch flag to useSketch.
	 */
	private void setStrengthsFor(ImageProcess.FilterType type1, ImageProcess.FilterType type2, boolean useSketch) {
		for (AdvancedFilterItem f : filterParams) {
			if (f.getFilterId() == type1 || f.getFilterId() == type2) {
				f.setIntensity(0f);
				f.setUseSketch(useSketch);
			}
		}
	}

	private void applyArtSelection(TextLabel item)
	{
		this.selectedItem = item;
		if(selectedItem != null)
		{
			// ART_1 applies a sketch with the colour flag, ART_2 a sketch without it and ART_3 the
			// fogged filter; any other name changes nothing.
			switch (selectedItem.getFontName())
			{
				case ART_1:
					applyArtFilter(true, true);
					break;
				case ART_2:
					applyArtFilter(false, true);
					break;
				case ART_3:
					applyFoggedArt(true);
					break;
				default:
					break;
			}
		}
	}

	private void applyTheme() {
		// The colours were chosen in onCreate; the DEFAULT theme keeps the layout's own styling.
		if (colorTheme != EditorHost.EditMode.DEFAULT) {
			root.setBackgroundColor(backgroundColour);
			confirmButton.setColorFilter(indicatorColor);
			cancelButton.setColorFilter(indicatorColor);
			globalTitle.setTextColor(indicatorColor);
			infoButton.setImageResource(R.drawable.pe_ic_menu_black);
		}
	}

	private boolean hasChanges() {
		// Any differing field counts as a change, with floats compared exactly. Example: restored
		// intensity 1.0 and a slider released at 75 give 0.75, so the result is true.
		return activeParams != null
				&& artParams != null
				&& (activeParams.getIntensity() != artParams.getIntensity() ||
				activeParams.getFilterId() != artParams.getFilterId() ||
				activeParams.getLut() != artParams.getLut() ||
				activeParams.getColorSketch() != artParams.getColorSketch() ||
				activeParams.getUseSketch() != artParams.getUseSketch());
	}

	/**
	 * Pushes the source's current media items back to the host, then calls showFragment with this
	 * fragment.
	 */
	private void confirmEdit() {
		if (host != null) {
			MediaItemSource source = host.getItemSource();
			if (source != null) {
				List<HistoryItem> list = source.getMediaItems();
				host.onItemsUpdated(list, true);
			}
			host.showFragment(this);
		}
	}

	/**
	 * With changes, a step is saved and, unless deleted is true, the host gets the new media list.
	 * Without changes, the current items are pushed back as on cancel.
	 */
	public void commitChanges(boolean deleted) {
		MediaItemSource source = host.getItemSource();
		if (source != null) {
			if (hasChanges()) {
				saveFilterState();
				if (!deleted) {
					List<HistoryItem> items = source.getMediaItems();
					host.onMediaListChanged(items);
				}
			} else {
				List<HistoryItem> list = source.getMediaItems();
				host.onItemsUpdated(list, true);
			}
		}
	}

	private void saveFilterState() {
		if (host != null) {
			// Stores persistentGroup and selection as index and order; loadFilterGroups reads them
			// back on the next open to restore the highlight.
			HistoryStep filterStep = new HistoryStep();
			filterStep.setTool(HistoryManager2.ToolType.FILTERS);
			EffectHistoryItem effectItem = new EffectHistoryItem();
			effectItem.setType(artParams.getFilterId());
			effectItem.setIndex(persistentGroup);
			effectItem.setOrder(selection);
			effectItem.setParam(artParams);
			filterStep.setEffect(effectItem);
			filterStep.setParam(artParams);
			filterStep.setProcessList(filterParams);
			host.onItemSelected(filterStep);
		}
	}
}
