/*
 * Builds camera settings screens from what a camera reports it can do, and stores default picture
 * and video sizes in AppPreferences. initPreference reads capability flags into fields, removes
 * preferences the camera cannot use, and fills list preferences (ISO, white balance, scene mode,
 * exposure time, picture and video sizes) with only the supported choices. setDefaultSizes writes
 * per-camera size lists and selected sizes as comma-separated "WxH" strings, then stores the video
 * sizes that the back and front lists share. The shared video size preference gets entries only
 * after that shared list has been stored, so setDefaultSizes must run before initPreference for
 * those entries to appear. The static helpers convert between CameraSize lists and these strings
 * and filter sizes by aspect ratio, bounds and the app's size resources.
 */
package app.camera;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.Log;
import android.util.Range;

import androidx.core.util.Pair;
import androidx.preference.PreferenceDataStore;

import com.fenvaro.camera.ui.AppPreferences;
import com.fenvaro.effect.EglSizeHelper;
import com.fenvaro.lib.cameracompat.AspectRatio;
import com.fenvaro.lib.cameracompat.CameraCapabilities;
import com.fenvaro.lib.cameracompat.CameraCapabilities.Feature;
import com.fenvaro.lib.cameracompat.CameraConstants.IsoMode;
import com.fenvaro.lib.cameracompat.CameraCapabilities.SceneMode;
import com.fenvaro.lib.cameracompat.CameraCapabilities.WhiteBalanceMode;
import com.fenvaro.lib.cameracompat.CameraSize;
import com.fenvaro.lib.cameracompat.CooCamera.VideoType;
import com.fenvaro.lib.cameracompat.VideoProfiles;
import com.fenvaro.lib.cameracompat.VideoProfiles.VideoSize;
import com.fenvaro.lib.cameracompat.preferences.CameraPreference;
import com.fenvaro.lib.cameracompat.preferences.CameraSettings;
import com.fenvaro.lib.cameracompat.preferences.IconListPreference;
import com.fenvaro.lib.cameracompat.preferences.ListPreference;
import com.fenvaro.lib.cameracompat.preferences.PreferenceGroup;

import util.FilterCategoryAdapter;
import util.TextHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CameraPreferenceSettings extends CameraSettings {
    /**
     * Context from the constructor; filterVideoSizes is given this one, while other lookups use
     * getContext() from the base class.
     */
    private final Context appContext;
    /**
     * Capability flags set by initPreference from the CameraCapabilities it is given; they stay
     * false until it runs. hasOneOneRatio is set by setDefaultSizes instead.
     */
    private boolean hasAperture;
    private boolean hasExposureTime;
    private boolean hasFlash;
    private boolean hasIso;
    private boolean hasOneOneRatio;
    private boolean hasSceneMode;
    private boolean hasVideoSnapshot;
    private boolean hasWhiteBalance;
    /**
     * Nanoseconds in one second; exposure times here are in nanoseconds, so dividing by this gives
     * whole seconds.
     */
    private static final Long NANOS_PER_SECOND = 1000000000L;
    private boolean supportsHdr;
    private boolean supportsPictureSound;
    private boolean supportsTouch;

    public CameraPreferenceSettings(PreferenceDataStore preferenceScreen, Context context) {
        super(preferenceScreen, context);
        this.appContext = context;
    }

    /**
     * Parses a comma-separated list such as "1920x1080,1280x720" into two CameraSize objects, in
     * the same order; it reverses sizesToString. An empty string, or an entry without an "x" or
     * with non-numeric parts, throws instead of being skipped.
     */
    public static List<CameraSize> parseSizeList(String sizeList) {
        String[] split = sizeList.split(",");
        List<CameraSize> sizes = new ArrayList<>();
        for (int i = 0; i < split.length; i++) {
            String[] parts = split[i].split("x");
            sizes.add(new CameraSize(Integer.parseInt(parts[0]), Integer.parseInt(parts[1])));
        }
        return sizes;
    }

    /**
     * Parses a single "WxH" string into a CameraSize; malformed input throws as in parseSizeList.
     */
    public static CameraSize parseSize(String size) {
        String[] split = size.split("x");
        return new CameraSize(Integer.parseInt(split[0]), Integer.parseInt(split[1]));
    }

    /**
     * Splits a stored size list on commas; a null or empty string gives the one-element fallback
     * so callers always get at least one entry.
     */
    public static String[] splitSizeString(String sizes) {
        return TextUtils.isEmpty(sizes) ? new String[]{"1280x720"} : sizes.split(",");
    }

    /**
     * Turns an exposure time in nanoseconds into a label: whole seconds when it is at least one
     * second, otherwise the nearest "1/n". For 2,500,000 ns: n=256 gives a gap of 1,406,250 and
     * n=500 gives 500,000; n=1000 gives 1,500,000, which is no better, so the result is "1/500".
     */
    public static String formatExposureTime(long exposureTime) {
        int bestDiff = Integer.MAX_VALUE;
        int seconds = (int) (exposureTime / NANOS_PER_SECOND.longValue());
        // Any exposure of one second or more is truncated to whole seconds; 2.7 s becomes "2".
        if (seconds > 0) {
            return String.valueOf(seconds);
        }
        String fraction = null;
        int exponent = 1;
        int denominator = 0;
        // Pick the fraction 1/n, n a rounded power of two, closest to the exposure time
        while (denominator <= 8000) {
            denominator = (int) Math.pow(2.0d, (double) exponent);
            // Rounds powers of two to readable shutter values: 512 becomes 500, 1024 becomes 1000,
            // 2048 becomes 2000, 8192 becomes 8000; values below 500 such as 256 stay as they are.
            if (denominator < 1000) {
                if (denominator >= 500) {
                    denominator = (denominator / 100) * 100;
                }
            } else {
                denominator = (denominator / 1000) * 1000;
            }
            int diff = (int) Math.abs((NANOS_PER_SECOND.longValue() / ((long) denominator)) - exposureTime);
            // The gaps shrink while 1/n approaches the exposure and grow once n passes it, so the
            // first gap that is not smaller ends the search and the previous fraction wins.
            if (bestDiff <= diff) {
                break;
            }
            fraction = "1/" + denominator;
            exponent++;
            bestDiff = diff;
        }
        return fraction;
    }

    /**
     * Keeps sizes whose ratio is 16:9, 4:3 or 1:1, or equals the device's full-screen ratio (see
     * matchesAspectRatio). Sizes already in the result, by equals, are skipped, so input order is
     * kept without repeats.
     */
    public static List<CameraSize> filterByFullScreenRatio(List<CameraSize> list, Context context) {
        AspectRatio fullScreenRatio = AspectRatio.findFullScreenAspectRatio(context);
        List<CameraSize> result = new ArrayList<>();
        for (CameraSize cameraSize : list) {
            if (matchesAspectRatio(cameraSize, fullScreenRatio) && !result.contains(cameraSize)) {
                result.add(cameraSize);
            }
        }
        return result;
    }

    /**
     * Copies the ratio keys into a list and sorts them by AspectRatio's natural order, so the
     * picture-ratio entries come out in a fixed order whatever order the sizes arrived in.
     */
    private static ArrayList<AspectRatio> collectSortedAspectRatios(FilterCategoryAdapter<AspectRatio, CameraSize> sizesByRatio) {
        ArrayList<AspectRatio> ratios = new ArrayList<>();
        for (AspectRatio aspectRatio : sizesByRatio.keys()) {
            ratios.add(aspectRatio);
        }
        Collections.sort(ratios);
        return ratios;
    }

    /**
     * Gives the picture-ratio preference one entry per known ratio (1:1, 4:3, 16:9, full screen),
     * using the first size stored under that ratio. Both the entry and its value are the "WxH"
     * string, so choosing a ratio stores a concrete picture size. A null context leaves the
     * preference unchanged.
     */
    private static void setPictureRatioEntries(Context context, IconListPreference iconListPreference, List<CameraSize> list) {
        int i;
        if (context != null) {
            AspectRatio fullScreenRatio = AspectRatio.findFullScreenAspectRatio(context);
            ArrayList sizes = new ArrayList();
            ArrayList titles = new ArrayList();
            ArrayList summaries = new ArrayList();
            ArrayList iconIds = new ArrayList();
            FilterCategoryAdapter<AspectRatio, CameraSize> sizesByRatio = new FilterCategoryAdapter<>();
            for (CameraSize next : list) {
                // Sizes without an aspect ratio cannot be grouped and are left out.
                if (next.aspectRatio != null) {
                    sizesByRatio.put(next.aspectRatio, next);
                }
            }
            Iterator<AspectRatio> it = collectSortedAspectRatios(sizesByRatio).iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                AspectRatio ratio = it.next();
                List<CameraSize> ratioSizes = sizesByRatio.get(ratio);
                // The checks run in this order, so a full-screen ratio that also equals 16:9 or
                // 4:3 gets that standard icon. Any other ratio is set to null and produces no
                // entry, which keeps iconIds and sizes the same length.
                if (ratio == AspectRatio.OneOne) {
                    iconIds.add(Integer.valueOf(IconIds.ratioOneOneIcon));
                } else if (ratio == AspectRatio.FourThree) {
                    iconIds.add(Integer.valueOf(IconIds.ratioFourThreeIcon));
                } else if (ratio == AspectRatio.SixteenNine) {
                    iconIds.add(Integer.valueOf(IconIds.ratioSixteenNineIcon));
                } else if (ratio == fullScreenRatio) {
                    iconIds.add(Integer.valueOf(IconIds.ratioFullScreenIcon));
                } else {
                    ratio = null;
                }
                if (ratio != null) {
                    CameraSize cameraSize = ratioSizes.get(0);
                    String size = cameraSize.getWidth() + "x" + cameraSize.getHeight();
                    sizes.add(size);
                    summaries.add(size);
                    if (ratio.getTitle(context) != null) {
                        titles.add(ratio.getTitle(context));
                    }
                }
            }
            iconListPreference.setEntries((CharSequence[]) sizes.toArray(new CharSequence[titles.size()]));
            iconListPreference.setEntryValues((CharSequence[]) sizes.toArray(new CharSequence[sizes.size()]));
            iconListPreference.setSummaries((CharSequence[]) summaries.toArray(new CharSequence[sizes.size()]));
            // Unboxes the collected icon ids, because setIconIds takes an int array in the same
            // order as the entries.
            int[] iconIdArray = new int[iconIds.size()];
            for (i = 0; i < iconIds.size(); i++) {
                iconIdArray[i] = ((Integer) iconIds.get(i)).intValue();
            }
            iconListPreference.setIconIds(iconIdArray);
        }
    }

    /**
     * Keeps at most five camera sizes, in list order, that both appear as "WxH" strings in the
     * sizeValues resource and, for 4K DCI or 2160p, have a recorded video profile for this camera.
     * For example, 3840x2160 is dropped when VideoProfiles.getProfile returns null for the NORMAL
     * type.
     */
    public static List<CameraSize> filterVideoSizes(int cameraId, List<CameraSize> list, Context context) {
        List<CameraSize> result = new ArrayList<>(5);
        String[] sizeValues = context.getResources().getStringArray(ArrayIds.sizeValues);
        for (int sizeIndex = 0; sizeIndex < list.size(); sizeIndex++) {
            CameraSize size = list.get(sizeIndex);
            VideoSize videoSize = VideoProfiles.findVideoSize(size.getWidth(), size.getHeight());
            // 4K sizes are only kept when the camera has a profile for them
            if (!((videoSize == VideoSize.VideoSize_4KDCI || videoSize == VideoSize.VideoSize_2160P) && VideoProfiles.getProfile(cameraId, videoSize, VideoType.NORMAL) == null)) {
                for (int valueIndex = 0; valueIndex < sizeValues.length; valueIndex++) {
                    if (sizeToString(size).equals(sizeValues[valueIndex])) {
                        Log.e("VideoTest", "filterVideoSizesAppNeed  videoSize=" + sizeToString(size));
                        // The cap of five is checked per match, so a size listed twice in
                        // sizeValues takes two of the five places.
                        if (result.size() < 5) {
                            result.add(size);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Builds video-size entries from three resource arrays read by the same index: sizeValues
     * holds "WxH" strings, sizeLabels the visible labels and sizeIconIds the icons. The labels and
     * icons must be at least as long as the values. Each size produces one entry for each matching
     * value, so sizes not in the resource get none.
     */
    private void setVideoSizeEntries(Context context, IconListPreference iconListPreference, List<CameraSize> list) {
        if (context != null) {
            String[] sizeValues = context.getResources().getStringArray(ArrayIds.sizeValues);
            String[] sizeLabels = context.getResources().getStringArray(ArrayIds.sizeLabels);
            TypedArray icons = context.getResources().obtainTypedArray(ArrayIds.sizeIconIds);
            int[] iconIds = new int[icons.length()];
            for (int i = 0; i < icons.length(); i++) {
                iconIds[i] = icons.getResourceId(i, 0);
            }
            // The TypedArray is recycled once its resource ids are copied into the plain int
            // array, which is the only copy used afterwards.
            icons.recycle();
            ArrayList entries = new ArrayList();
            ArrayList entryValues = new ArrayList();
            ArrayList entryIcons = new ArrayList();
            for (int sizeIndex = 0; sizeIndex < list.size(); sizeIndex++) {
                CameraSize cameraSize = list.get(sizeIndex);
                for (int valueIndex = 0; valueIndex < sizeValues.length; valueIndex++) {
                    if (sizeToString(cameraSize).equals(sizeValues[valueIndex])) {
                        entries.add(sizeLabels[valueIndex]);
                        entryValues.add(sizeValues[valueIndex]);
                        entryIcons.add(Integer.valueOf(iconIds[valueIndex]));
                    }
                }
            }
            iconListPreference.setEntries((CharSequence[]) entries.toArray(new CharSequence[entries.size()]));
            iconListPreference.setEntryValues((CharSequence[]) entryValues.toArray(new CharSequence[entryValues.size()]));
            int[] iconIdArray = new int[entryIcons.size()];
            for (int i = 0; i < entryIcons.size(); i++) {
                iconIdArray[i] = ((Integer) entryIcons.get(i)).intValue();
            }
            iconListPreference.setIconIds(iconIdArray);
        }
    }

    /**
     * Keeps sizes whose width and height are both within maxSize, bounds included. With a bound of
     * 4096x4096, 4000x3000 is kept and 4608x3456 is dropped. Input order is kept.
     */
    public static ArrayList<CameraSize> filterSizesWithinBounds(List<CameraSize> list, Pair<Integer, Integer> maxSize) {
        ArrayList<CameraSize> result = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getWidth() <= maxSize.first && list.get(i).getHeight() <= maxSize.second) {
                result.add(list.get(i));
            }
        }
        return result;
    }

    /**
     * Stores once the video sizes that both back and front cameras support, in back-list order,
     * plus the first of them as the default shared selection. It runs only when both per-camera
     * lists are stored and no shared list exists yet. If the two lists have nothing in common
     * nothing is written, so the check runs again on the next call.
     */
    private void saveSharedVideoSizes(AppPreferences appPreferences) {
        String backSizes = appPreferences.getString("videoBackSizesValue", null);
        String frontSizes = appPreferences.getString("videoFrontSizesValue", null);
        String sharedSupport = appPreferences.getString("pref_video_size_front_and_back_shared_support", null);
        if (backSizes != null && frontSizes != null && sharedSupport == null) {
            String[] backSizeArray = splitSizeString(backSizes);
            String[] frontSizeArray = splitSizeString(frontSizes);
            List<CameraSize> sharedSizes = new ArrayList<>();
            Log.e("ShortTest", "backVideoSizeArray.length=" + backSizeArray.length + "  frontVideoSizeArray.length=" + frontSizeArray.length);
            for (int i = 0; i < backSizeArray.length; i++) {
                for (int j = 0; j < frontSizeArray.length; j++) {
                    // A value that appears more than once in the front list is added once for each
                    // match.
                    if (backSizeArray[i].equals(frontSizeArray[j])) {
                        sharedSizes.add(parseSize(backSizeArray[i]));
                        Log.e("ShortTest", "backVideoSizeArray[i]=" + backSizeArray[i]);
                    }
                }
            }
            if (sharedSizes.size() > 0) {
                appPreferences.putString("pref_video_size_front_and_back_shared", sizeToString(sharedSizes.get(0)));
                appPreferences.putString("pref_video_size_front_and_back_shared_support", sizesToString(sharedSizes));
            }
        }
    }

    /**
     * Joins sizes as "WxH" with commas and no trailing comma: [1920x1080, 1280x720] becomes
     * "1920x1080,1280x720". A null or empty list gives an empty string.
     */
    public static String sizesToString(List<CameraSize> list) {
        StringBuilder stringBuilder = new StringBuilder();
        if (list != null) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                CameraSize cameraSize = list.get(i);
                stringBuilder.append(cameraSize.getWidth());
                stringBuilder.append("x");
                stringBuilder.append(cameraSize.getHeight());
                if (i < size - 1) {
                    stringBuilder.append(',');
                }
            }
        }
        return stringBuilder.toString();
    }

    @Override
    public void initPreference(PreferenceGroup preferenceGroup, int cameraId, CameraCapabilities cameraCapabilities) {
        this.hasExposureTime = cameraCapabilities.supports(Feature.EXPOSURE_TIME);
        this.hasIso = cameraCapabilities.supports(Feature.ISO);
        this.hasAperture = cameraCapabilities.supports(Feature.APERTURE);
        this.hasVideoSnapshot = cameraCapabilities.supports(Feature.VIDEO_SNAPSHOT);
        this.supportsPictureSound = cameraCapabilities.supportsPictureSound();
        List<WhiteBalanceMode> whiteBalanceModes = cameraCapabilities.getWhiteBalanceModes();
        this.hasWhiteBalance = whiteBalanceModes != null && whiteBalanceModes.size() > 0;
        Set<SceneMode> sceneModes = cameraCapabilities.getSceneModes();
        // getSceneModes is used without a null check, unlike the white balance list above.
        this.hasSceneMode = sceneModes.size() > 0;
        this.hasFlash = TextHelper.isFlashSupported(cameraCapabilities);
        this.supportsTouch = TextHelper.isTouchSupported(cameraCapabilities);
        this.supportsHdr = TextHelper.isHdrSupported(cameraCapabilities);
        // The video flash preference is removed for any camera without flash, but the photo flash
        // preference only when cameraId is 0.
        if (!this.hasFlash) {
            if (cameraId == 0) {
                preferenceGroup.removePreference("pref_camera_flash_mode_key");
            }
            preferenceGroup.removePreference("pref_camera_video_flash_mode_key");
        }
        if (!this.supportsPictureSound) {
            PreferenceGroup moreGroup = (PreferenceGroup) preferenceGroup.findPreference("pref_photo_more_key");
            if (moreGroup != null) {
                moreGroup.removePreference("pref_picture_sound");
            }
        }
        if (!this.supportsTouch) {
            PreferenceGroup moreGroup = (PreferenceGroup) preferenceGroup.findPreference("pref_photo_more_key");
            if (moreGroup != null) {
                moreGroup.removePreference("sp_more_touch");
            }
        }
        // If none of the five manual features is supported, the whole manual group is removed in
        // the else branch; otherwise each unsupported item inside it is removed one by one.
        if (this.hasSceneMode || this.hasIso || this.hasAperture || this.hasWhiteBalance || this.hasExposureTime) {
            PreferenceGroup manualGroup = (PreferenceGroup) preferenceGroup.findPreference("pref_camera_manual_key");
            if (manualGroup != null) {
                CameraPreference preference;
                if (!this.hasIso) {
                    manualGroup.removePreference("pref_camera_iso_key");
                } else {
                    List<IsoMode> isoValues = cameraCapabilities.getIsoValues();
                    preference = preferenceGroup.findPreference("pref_camera_iso_key");
                    // filterEntries receives the enum constant names, so the preference entry
                    // values must match IsoMode names for an entry to survive. The white balance
                    // and scene mode lists below follow the same rule.
                    if (preference instanceof ListPreference) {
                        List<String> isoNames = new ArrayList<>();
                        for (IsoMode iso : isoValues) {
                            isoNames.add(iso.name());
                        }
                        ((ListPreference) preference).filterEntries(isoNames);
                    }
                }
                // Lack of aperture support removes the focus distance preference.
                if (!this.hasAperture) {
                    manualGroup.removePreference("pref_camera_focus_distance_key");
                }
                if (!this.hasWhiteBalance) {
                    manualGroup.removePreference("pref_camera_white_balance_key");
                } else {
                    preference = preferenceGroup.findPreference("pref_camera_white_balance_key");
                    if (preference instanceof IconListPreference) {
                        List<String> whiteBalanceNames = new ArrayList<>();
                        for (WhiteBalanceMode whiteBalance : whiteBalanceModes) {
                            whiteBalanceNames.add(whiteBalance.name());
                        }
                        ((IconListPreference) preference).filterEntries(whiteBalanceNames);
                    }
                }
                if (!this.hasSceneMode) {
                    manualGroup.removePreference("pref_camera_scene_mode_key");
                } else {
                    preference = preferenceGroup.findPreference("pref_camera_scene_mode_key");
                    if (preference instanceof IconListPreference) {
                        List<String> sceneModeNames = new ArrayList<>();
                        for (SceneMode sceneMode : sceneModes) {
                            sceneModeNames.add(sceneMode.name());
                        }
                        ((IconListPreference) preference).filterEntries(sceneModeNames);
                    }
                }
                if (!this.hasExposureTime) {
                    manualGroup.removePreference("pref_camera_exposure_time_key");
                } else {
                    preference = preferenceGroup.findPreference("pref_camera_exposure_time_key");
                    if (preference instanceof ListPreference) {
                        List entries = new ArrayList();
                        List entryValues = new ArrayList();
                        // Entries are labels and values are nanosecond strings. With a range of
                        // 100,000 ns to 2.5 s the list is "2", "1", "1/2", "1/4", and so on down
                        // to "1/8000" (125,000 ns). The next step would be 1/16000, which is past
                        // 8000, so the loop ends.
                        Range<Long> exposureTimeRange = cameraCapabilities.getExposureTimeRange();
                        long maxExposure = exposureTimeRange.getUpper().longValue();
                        long minExposure = exposureTimeRange.getLower().longValue();
                        int seconds = (int) (maxExposure / NANOS_PER_SECOND.longValue());
                        // Whole seconds first, longest first
                        if (seconds > 0) {
                            while (seconds >= 1) {
                                entryValues.add(String.valueOf(NANOS_PER_SECOND.longValue() * ((long) seconds)));
                                entries.add(String.valueOf(seconds));
                                seconds--;
                            }
                        }
                        int exponent = 1;
                        boolean done = false;
                        // Then fractions 1/n with n a rounded power of two, while inside the supported range
                        do {
                            int denominator = (int) Math.pow(2.0d, (double) exponent);
                            if (denominator < 1000) {
                                if (denominator >= 500) {
                                    denominator = (denominator / 100) * 100;
                                }
                            } else {
                                denominator = (denominator / 1000) * 1000;
                            }
                            long exposure = NANOS_PER_SECOND.longValue() / ((long) denominator);
                            // Here the rounded denominator is checked before use, so 1/8000 is the
                            // shortest entry. Fractions longer than the maximum are skipped but do
                            // not end the loop, because later ones are shorter.
                            if (denominator > 8000 || exposure < minExposure) {
                                done = true;
                            } else {
                                if (exposure <= maxExposure) {
                                    entryValues.add(String.valueOf(exposure));
                                    entries.add("1/" + denominator);
                                }
                            }
                            exponent++;
                        } while (!done);
                        CharSequence[] entryArray = new CharSequence[entries.size()];
                        entries.toArray(entryArray);
                        CharSequence[] entryValueArray = new CharSequence[entryValues.size()];
                        entryValues.toArray(entryValueArray);
                        ListPreference listPreference = (ListPreference) preference;
                        listPreference.setEntries(entryArray);
                        listPreference.setEntryValues(entryValueArray);
                    }
                }
            }
        } else {
            preferenceGroup.removePreference("pref_camera_manual_key");
        }
        IconListPreference iconListPreference = (IconListPreference) preferenceGroup.findPreference("pref_camera_picture_ratio_key");
        String trueKey;
        if (iconListPreference != null) {
            // Sorts the capability's picture size list in place, keeps sizes within the EGL
            // maximum, then keeps only the supported ratios before building the ratio entries.
            Pair<Integer, Integer> maxSize = EglSizeHelper.getMaxSize();
            List pictureSizes = cameraCapabilities.getPictureSizes();
            Collections.sort(pictureSizes);
            List<CameraSize> filterByFullScreenRatio = filterByFullScreenRatio(filterSizesWithinBounds(pictureSizes, maxSize), getContext());
            setPictureRatioEntries(getContext(), iconListPreference, filterByFullScreenRatio);
            // The true key names the stored picture size that this preference selects: back for
            // camera 0, front for camera 1, null for other ids.
            if (cameraId == 0) {
                trueKey = "picture_size_back";
            } else if (cameraId == 1) {
                trueKey = "picture_size_front";
            } else {
                trueKey = null;
            }
            iconListPreference.setTrueKey(trueKey);
        }
        iconListPreference = (IconListPreference) preferenceGroup.findPreference("pref_camera_video_ratio_key");
        if (iconListPreference != null) {
            List videoSizes = cameraCapabilities.getVideoSizes();
            // An empty video size list gets a 1280x720 fallback added to the list that the
            // capabilities returned.
            if (videoSizes.size() == 0) {
                videoSizes.add(new CameraSize(1280, 720));
            }
            Collections.sort(videoSizes);
            List<CameraSize> filterVideoSizes = filterVideoSizes(cameraId, videoSizes, this.appContext);
            setVideoSizeEntries(getContext(), iconListPreference, filterVideoSizes);
            if (cameraId == 0) {
                trueKey = "pref_video_size_back";
            } else if (cameraId == 1) {
                trueKey = "pref_video_size_front";
            } else {
                trueKey = null;
            }
            iconListPreference.setTrueKey(trueKey);
        }
        iconListPreference = (IconListPreference) preferenceGroup.findPreference("pref_video_size_front_and_back_shared");
        if (iconListPreference != null) {
            // The shared list is read from storage written by setDefaultSizes via
            // saveSharedVideoSizes; until it exists the shared preference keeps its existing
            // entries.
            String sharedSupport = AppPreferences.getInstance(getContext()).getString("pref_video_size_front_and_back_shared_support", null);
            if (sharedSupport != null) {
                setVideoSizeEntries(getContext(), iconListPreference, parseSizeList(sharedSupport));
            }
        }
    }

    /**
     * Writes default size data for one camera. If either its picture or video size list is not
     * stored yet, both lists and both selected sizes are recomputed and overwritten. If both lists
     * exist, only a missing selected size is filled with the first stored entry. The shared video
     * list is stored last in either case.
     */
    public final void setDefaultSizes(int cameraId, CameraCapabilities cameraCapabilities) {
        String pictureSizesKey;
        String videoSizesKey;
        String sizeKey;
        Pair<Integer, Integer> maxSize = EglSizeHelper.getMaxSize();
        List pictureSizes = cameraCapabilities.getPictureSizes();
        Collections.sort(pictureSizes);
        List filterSizesWithinBounds = filterSizesWithinBounds(pictureSizes, maxSize);
        // hasOneOneRatio is true only when at least one in-bounds picture size is 1:1; it is
        // checked before the full-screen filter.
        this.hasOneOneRatio = false;
        Iterator it = filterSizesWithinBounds.iterator();
        while (it.hasNext()) {
            if (((CameraSize) it.next()).aspectRatio == AspectRatio.OneOne) {
                this.hasOneOneRatio = true;
                break;
            }
        }
        // Only camera ids 0 and 1 have storage keys; any other id gets null keys, and the writes
        // below are skipped for them.
        if (cameraId == 0) {
            pictureSizesKey = "pictureBackSizeValue";
        } else if (cameraId == 1) {
            pictureSizesKey = "pictureFrontSizeValue";
        } else {
            pictureSizesKey = null;
        }
        if (cameraId == 0) {
            videoSizesKey = "videoBackSizesValue";
        } else if (cameraId == 1) {
            videoSizesKey = "videoFrontSizesValue";
        } else {
            videoSizesKey = null;
        }
        AppPreferences instance = AppPreferences.getInstance(getContext());
        if (instance.getString(pictureSizesKey, null) == null || instance.getString(videoSizesKey, null) == null) {
            // No size lists stored yet: store them together with default sizes
            List list = filterByFullScreenRatio(filterSizesWithinBounds, getContext());
            if (pictureSizesKey != null) {
                instance.putString(pictureSizesKey, sizesToString(list));
                if (list.size() > 0) {
                    // The default picture size is the first size after sorting and filtering.
                    CameraSize cameraSize = (CameraSize) list.get(0);
                    if (cameraId == 0) {
                        sizeKey = "picture_size_back";
                    } else {
                        sizeKey = "picture_size_front";
                    }
                    instance.putString(sizeKey, cameraSize.getWidth() + "x" + cameraSize.getHeight());
                }
            }
            List videoSizes = cameraCapabilities.getVideoSizes();
            if (videoSizes.size() == 0) {
                videoSizes.add(new CameraSize(1280, 720));
            }
            Collections.sort(videoSizes);
            List filterVideoSizes = filterVideoSizes(cameraId, videoSizes, this.appContext);
            if (videoSizesKey != null) {
                instance.putString(videoSizesKey, sizesToString(filterVideoSizes));
                CameraSize defaultVideoSize;
                // Default to the middle entry of the list
                if (filterVideoSizes.size() >= 2) {
                    defaultVideoSize = (CameraSize) filterVideoSizes.get((int) Math.floor((double) ((filterVideoSizes.size() - 1) / 2)));
                } else {
                    // A list with one entry uses that entry. An empty list uses the first camera
                    // size, because filterVideoSizes can drop every size that is not in the
                    // sizeValues resource.
                    defaultVideoSize = (CameraSize) (filterVideoSizes.isEmpty() ? videoSizes : filterVideoSizes).get(0);
                }
                if (cameraId == 0) {
                    sizeKey = "pref_video_size_back";
                } else {
                    sizeKey = "pref_video_size_front";
                }
                instance.putString(sizeKey, defaultVideoSize.getWidth() + "x" + defaultVideoSize.getHeight());
            }
        } else {
            // Size lists already stored: only fill in missing selected sizes with the first stored entry
            if (cameraId == 0) {
                sizeKey = "picture_size_back";
            } else {
                sizeKey = "picture_size_front";
            }
            if (instance.getString(sizeKey, null) == null) {
                String storedSizes = instance.getString(pictureSizesKey, null);
                if (storedSizes != null) {
                    // Takes the first entry of the stored list as it was written, for example
                    // "1920x1080" from "1920x1080,1280x720".
                    String[] split = storedSizes.split(",");
                    if (split.length > 0) {
                        instance.putString(sizeKey, split[0]);
                    }
                }
            }
            if (cameraId == 0) {
                sizeKey = "pref_video_size_back";
            } else {
                sizeKey = "pref_video_size_front";
            }
            if (instance.getString(sizeKey, null) == null) {
                String storedSizes = instance.getString(videoSizesKey, null);
                if (storedSizes != null) {
                    String[] split = storedSizes.split(",");
                    if (split.length > 0) {
                        instance.putString(sizeKey, split[0]);
                    }
                }
            }
        }
        // Runs after both branches so the shared list can be created once both cameras' video
        // lists have been stored.
        saveSharedVideoSizes(instance);
    }

    /**
     * Returns true for 16:9, 4:3 and 1:1 whatever ratio is passed, and for any other ratio only
     * when it equals the given non-null one. With a null aspectRatio only the three standard
     * ratios match.
     */
    public static boolean matchesAspectRatio(CameraSize cameraSize, AspectRatio aspectRatio) {
        return (aspectRatio != null && cameraSize.aspectRatio == aspectRatio) || cameraSize.aspectRatio == AspectRatio.SixteenNine || cameraSize.aspectRatio == AspectRatio.FourThree || cameraSize.aspectRatio == AspectRatio.OneOne;
    }

    /**
     * Formats one size as "WxH", the format that the sizeValues resource and the stored
     * preferences use for comparison.
     */
    public static String sizeToString(CameraSize cameraSize) {
        return cameraSize.getWidth() + "x" + cameraSize.getHeight();
    }

    /**
     * Reports the flag set by initPreference; it is false before that runs.
     */
    public boolean isPictureSoundSupported() {
        return this.supportsPictureSound;
    }
}
