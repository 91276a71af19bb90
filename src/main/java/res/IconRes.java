/*
 * Maps each aspect-ratio choice to its drawables: a plain icon, a Selected icon, and for some
 * ratios a layout drawable. Code that shows a ratio list picks the plain or the Selected field of
 * the same pair according to the item's state.
 */
package res;

import app.camera.R;

/**
 * The drawables this code names, under the names it uses: each one is the app's R.drawable entry.
 */
public final class IconRes {
    /**
     * The class holds only constants and is never instantiated.
     */
    private IconRes() {
    }

    /**
     * Thirteen ratio choices each have a plain and a Selected icon, listed side by side: eleven
     * numeric ratios, plus Free and Origin. A new ratio needs both fields added together.
     */
    public static final int icon16To9 = R.drawable.icon16To9;
    public static final int icon16To9Selected = R.drawable.icon16To9Selected;
    public static final int icon1To1 = R.drawable.icon1To1;
    public static final int icon1To1Selected = R.drawable.icon1To1Selected;
    public static final int icon1To2 = R.drawable.icon1To2;
    public static final int icon1To2Selected = R.drawable.icon1To2Selected;
    public static final int icon2To1 = R.drawable.icon2To1;
    public static final int icon2To1Selected = R.drawable.icon2To1Selected;
    public static final int icon2To3 = R.drawable.icon2To3;
    public static final int icon2To3Selected = R.drawable.icon2To3Selected;
    public static final int icon3To2 = R.drawable.icon3To2;
    public static final int icon3To2Selected = R.drawable.icon3To2Selected;
    public static final int icon3To4 = R.drawable.icon3To4;
    public static final int icon3To4Selected = R.drawable.icon3To4Selected;
    public static final int icon4To3 = R.drawable.icon4To3;
    public static final int icon4To3Selected = R.drawable.icon4To3Selected;
    public static final int icon4To5 = R.drawable.icon4To5;
    public static final int icon4To5Selected = R.drawable.icon4To5Selected;
    public static final int icon5To4 = R.drawable.icon5To4;
    public static final int icon5To4Selected = R.drawable.icon5To4Selected;
    public static final int icon9To16 = R.drawable.icon9To16;
    public static final int icon9To16Selected = R.drawable.icon9To16Selected;
    /**
     * Free and Origin have icons but no layout drawable below.
     */
    public static final int iconFree = R.drawable.iconFree;
    public static final int iconFreeSelected = R.drawable.iconFreeSelected;
    public static final int iconOrigin = R.drawable.iconOrigin;
    public static final int iconOriginSelected = R.drawable.iconOriginSelected;
    /**
     * Nine ratios have a layout drawable. 1To2, 2To1, Free and Origin have none, so code that
     * reads a layout by ratio cannot assume that every icon pair has one.
     */
    public static final int layout16To9 = R.drawable.layout16To9;
    public static final int layout1To1 = R.drawable.layout1To1;
    public static final int layout2To3 = R.drawable.layout2To3;
    public static final int layout3To2 = R.drawable.layout3To2;
    public static final int layout3To4 = R.drawable.layout3To4;
    public static final int layout4To3 = R.drawable.layout4To3;
    public static final int layout4To5 = R.drawable.layout4To5;
    public static final int layout5To4 = R.drawable.layout5To4;
    public static final int layout9To16 = R.drawable.layout9To16;
}
