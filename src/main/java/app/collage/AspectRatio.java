/*
 * Enumerates the crop and collage aspect ratios, each with a width:height pair and resource ids
 * for its title, normal icon, selected icon and layout icon. Free and Origin use 0:0 rather than a
 * fixed pair. Each constant also holds a mutable senior flag that callers set and read at run
 * time. Enum constants are singletons, so a change to that flag is seen everywhere the constant is
 * used.
 */
package app.collage;

import res.IconRes;
import res.TitleRes;

public enum AspectRatio {
    Free(0, 0, TitleRes.ratioFree, IconRes.iconFree, IconRes.iconFreeSelected, IconRes.iconFreeSelected),
    Origin(0, 0, TitleRes.ratioOrigin, IconRes.iconOrigin, IconRes.iconOriginSelected, IconRes.iconFreeSelected),
    OneToTwo(1, 2, TitleRes.ratio1To2, IconRes.icon1To2, IconRes.icon1To2Selected, IconRes.icon1To2Selected),
    TwoToOne(2, 1, TitleRes.ratio2To1, IconRes.icon2To1, IconRes.icon2To1Selected, IconRes.icon2To1Selected),
    OneToOne(1, 1, TitleRes.ratioFree, IconRes.icon1To1, IconRes.icon1To1Selected, IconRes.layout1To1),
    TwoToThree(2, 3, TitleRes.ratio2To3, IconRes.icon2To3, IconRes.icon2To3Selected, IconRes.layout2To3),
    ThreeToTwo(3, 2, TitleRes.ratio3To2, IconRes.icon3To2, IconRes.icon3To2Selected, IconRes.layout3To2),
    ThreeToFour(3, 4, TitleRes.ratio3To4, IconRes.icon3To4, IconRes.icon3To4Selected, IconRes.layout3To4),
    FourToThree(4, 3, TitleRes.ratio4To3, IconRes.icon4To3, IconRes.icon4To3Selected, IconRes.layout4To3),
    FourToFive(4, 5, TitleRes.ratio4To5, IconRes.icon4To5, IconRes.icon4To5Selected, IconRes.layout4To5),
    FiveToFour(5, 4, TitleRes.ratio5To4, IconRes.icon5To4, IconRes.icon5To4Selected, IconRes.layout5To4),
    NineToSixteen(9, 16, TitleRes.ratio9To16, IconRes.icon9To16, IconRes.icon9To16Selected, IconRes.layout9To16),
    SixteenToNine(16, 9, TitleRes.ratio16To9, IconRes.icon16To9, IconRes.icon16To9Selected, IconRes.layout16To9);

    public final int width;
    public final int height;
    public final int resIconId;
    public final int resTitleId;
    public int resSelectIconId;
    public int layoutIconId;
    private boolean isSenior = false;

    /**
     * Arguments come in the order width, height, title id, icon id, selected-icon id, layout-icon
     * id, which differs from the order the fields are declared in.
     */
    AspectRatio(int width, int height, int resTitleId, int resIconId, int resSelectIconId, int layoutIconId) {
        this.width = width;
        this.height = height;
        this.resTitleId = resTitleId;
        this.resIconId = resIconId;
        this.resSelectIconId = resSelectIconId;
        this.layoutIconId = layoutIconId;
    }

    public boolean isSenior() {
        return isSenior;
    }

    /**
     * Multiplying by 1.f forces float division, so 3:4 gives 0.75 rather than 0; for Free and
     * Origin, 0/0 yields NaN.
     */
    public float ratio() {
        return this.width * 1.f / this.height;
    }

    public void setSenior(boolean senior) {
        isSenior = senior;
    }
}
