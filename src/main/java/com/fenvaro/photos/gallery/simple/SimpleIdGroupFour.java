/*
 * Holds int resource identifiers of two kinds: fields with literal values and fields copied from
 * R.id. Each literal field is a compile-time constant, so its value is copied into every class
 * that reads it and can serve as a switch case label, and a changed value reaches a reader only
 * after that reader is recompiled. Numeric order does not follow declaration or letter order:
 * ascending, the blocks run galleryIdLowerA to Z, galleryIdA to Z, galleryIdLowerA0 to Z0,
 * galleryIdA0 to Z0, then galleryIdLowerA1 to U1. The R.id fields take whatever value that class
 * assigns.
 */
package com.fenvaro.photos.gallery.simple;

/**
 * Android resource identifiers.
 */
public final class SimpleIdGroupFour {

    /**
     * Values rise from galleryIdA at 2131296509 to galleryIdZ at 2131296683 with gaps, such as
     * 2131296587 to 2131296651 between P and Q, so a letter is not an offset from a base value.
     */
    public static final int galleryIdA = 2131296509;

    public static final int galleryIdB = 2131296511;

    public static final int galleryIdC = 2131296514;

    public static final int galleryIdD = 2131296515;

    public static final int galleryIdE = 2131296517;

    public static final int galleryIdF = 2131296519;

    public static final int galleryIdG = 2131296524;

    public static final int galleryIdH = 2131296539;

    public static final int galleryIdI = 2131296540;

    public static final int galleryIdJ = 2131296541;

    public static final int galleryIdK = 2131296553;

    public static final int galleryIdL = 2131296554;

    public static final int galleryIdM = 2131296555;

    public static final int galleryIdN = 2131296564;

    public static final int galleryIdO = 2131296582;

    public static final int galleryIdP = 2131296587;

    public static final int galleryIdQ = 2131296651;

    public static final int galleryIdR = 2131296652;

    public static final int galleryIdS = 2131296664;

    public static final int galleryIdT = 2131296665;

    public static final int galleryIdU = 2131296674;

    public static final int galleryIdV = 2131296676;

    public static final int galleryIdW = 2131296677;

    public static final int galleryIdX = 2131296678;

    public static final int galleryIdY = 2131296682;

    public static final int galleryIdZ = 2131296683;

    /**
     * This lowercase block sits below the uppercase one: galleryIdLowerA is 2131296366 and
     * galleryIdLowerZ is 2131296508, one less than galleryIdA.
     */
    public static final int galleryIdLowerA = 2131296366;

    public static final int galleryIdLowerB = 2131296367;

    public static final int galleryIdLowerC = 2131296370;

    public static final int galleryIdLowerD = 2131296382;

    public static final int galleryIdLowerE = 2131296383;

    public static final int galleryIdLowerF = 2131296384;

    public static final int galleryIdLowerG = 2131296392;

    public static final int galleryIdLowerH = 2131296405;

    public static final int galleryIdLowerI = 2131296406;

    public static final int galleryIdLowerJ = 2131296415;

    public static final int galleryIdLowerK = 2131296416;

    public static final int galleryIdLowerL = 2131296427;

    public static final int galleryIdLowerM = 2131296428;

    public static final int galleryIdLowerN = 2131296429;

    public static final int galleryIdLowerO = 2131296433;

    public static final int galleryIdLowerP = 2131296436;

    public static final int galleryIdLowerQ = 2131296472;

    public static final int galleryIdLowerR = 2131296473;

    public static final int galleryIdLowerS = 2131296474;

    public static final int galleryIdLowerT = 2131296475;

    public static final int galleryIdLowerU = 2131296482;

    public static final int galleryIdLowerV = 2131296493;

    public static final int galleryIdLowerW = 2131296499;

    public static final int galleryIdLowerX = 2131296502;

    public static final int galleryIdLowerY = 2131296507;

    public static final int galleryIdLowerZ = 2131296508;

    /**
     * The uppercase 0 block ascends from 2131297890 to 2131297966 and lies above every
     * galleryIdLower 0 value.
     */
    public static final int galleryIdA0 = 2131297890;

    public static final int galleryIdB0 = 2131297903;

    public static final int galleryIdC0 = 2131297907;

    public static final int galleryIdD0 = 2131297908;

    /**
     * galleryIdE0 through galleryIdJ0 are six consecutive values, 2131297927 to 2131297932.
     */
    public static final int galleryIdE0 = 2131297927;

    public static final int galleryIdF0 = 2131297928;

    public static final int galleryIdG0 = 2131297929;

    public static final int galleryIdH0 = 2131297930;

    public static final int galleryIdI0 = 2131297931;

    public static final int galleryIdJ0 = 2131297932;

    public static final int galleryIdK0 = 2131297936;

    public static final int galleryIdL0 = 2131297939;

    public static final int galleryIdM0 = 2131297940;

    public static final int galleryIdN0 = 2131297943;

    public static final int galleryIdO0 = 2131297944;

    public static final int galleryIdP0 = 2131297945;

    public static final int galleryIdQ0 = 2131297946;

    public static final int galleryIdR0 = 2131297947;

    public static final int galleryIdS0 = 2131297951;

    public static final int galleryIdT0 = 2131297952;

    public static final int galleryIdU0 = 2131297957;

    public static final int galleryIdV0 = 2131297958;

    public static final int galleryIdW0 = 2131297959;

    public static final int galleryIdX0 = 2131297960;

    public static final int galleryIdY0 = 2131297961;

    public static final int galleryIdZ0 = 2131297966;

    /**
     * From here the lowercase 0 and 1 fields alternate by letter, yet they form two separate
     * ascending series: the 0 series starts at 2131296684, one above galleryIdZ, and the 1 series
     * starts at 2131297967.
     */
    public static final int galleryIdLowerA0 = 2131296684;

    /**
     * galleryIdLowerA1 is one above galleryIdZ0 at 2131297966, so the 1 series picks up the
     * numbering where the uppercase 0 block stops.
     */
    public static final int galleryIdLowerA1 = 2131297967;

    public static final int galleryIdLowerB0 = 2131296686;

    public static final int galleryIdLowerB1 = 2131297970;

    public static final int galleryIdLowerC0 = 2131296687;

    public static final int galleryIdLowerC1 = 2131297971;

    public static final int galleryIdLowerD0 = 2131296688;

    public static final int galleryIdLowerD1 = 2131297972;

    public static final int galleryIdLowerE0 = 2131296689;

    public static final int galleryIdLowerE1 = 2131297973;

    public static final int galleryIdLowerF0 = 2131296690;

    public static final int galleryIdLowerF1 = 2131297974;

    public static final int galleryIdLowerG0 = 2131296715;

    public static final int galleryIdLowerG1 = 2131297975;

    public static final int galleryIdLowerH0 = 2131296716;

    public static final int galleryIdLowerH1 = 2131297977;

    /**
     * The 0 series jumps here from 2131296716 to 2131297342, and gaps like this mean a neighbor's
     * value cannot be worked out from its letter.
     */
    public static final int galleryIdLowerI0 = 2131297342;

    public static final int galleryIdLowerI1 = 2131297978;

    public static final int galleryIdLowerJ0 = 2131297343;

    public static final int galleryIdLowerJ1 = 2131298010;

    public static final int galleryIdLowerK0 = 2131297351;

    public static final int galleryIdLowerK1 = 2131298159;

    public static final int galleryIdLowerL0 = 2131297357;

    public static final int galleryIdLowerL1 = 2131298176;

    public static final int galleryIdLowerM0 = 2131297469;

    public static final int galleryIdLowerM1 = 2131298183;

    public static final int galleryIdLowerN0 = 2131297489;

    public static final int galleryIdLowerN1 = 2131298261;

    public static final int galleryIdLowerO0 = 2131297500;

    public static final int galleryIdLowerO1 = 2131298273;

    public static final int galleryIdLowerP0 = 2131297641;

    public static final int galleryIdLowerP1 = 2131298322;

    public static final int galleryIdLowerQ0 = 2131297643;

    public static final int galleryIdLowerQ1 = 2131298323;

    public static final int galleryIdLowerR0 = 2131297683;

    public static final int galleryIdLowerR1 = 2131298324;

    public static final int galleryIdLowerS0 = 2131297688;

    public static final int galleryIdLowerS1 = 2131298325;

    public static final int galleryIdLowerT0 = 2131297728;

    public static final int galleryIdLowerT1 = 2131298326;

    public static final int galleryIdLowerU0 = 2131297730;

    /**
     * galleryIdLowerU1, at 2131298329, is the largest literal value in the class, and the 1 series
     * has no V1 through Z1.
     */
    public static final int galleryIdLowerU1 = 2131298329;

    /**
     * Only 0 fields remain from V to Z, ending at 2131297850, still below galleryIdA0 at
     * 2131297890.
     */
    public static final int galleryIdLowerV0 = 2131297731;

    public static final int galleryIdLowerW0 = 2131297771;

    public static final int galleryIdLowerX0 = 2131297822;

    public static final int galleryIdLowerY0 = 2131297849;

    public static final int galleryIdLowerZ0 = 2131297850;

    /**
     * The fields from here on copy their values from R.id instead of holding literals, so they
     * stay equal to what that class defines, and whether they count as compile-time constants
     * depends on how R.id declares its fields.
     */
    public static final int selectEnabledOverlay = R.id.select_enabled_overlay;

    public static final int videoDuration = R.id.cgallery_video_duration;

    public static final int scrollbar = R.id.scrollbar;

    public static final int scrollData = R.id.scroll_data;

    public static final int fragmentContainer = R.id.fragment_container;

    public static final int childrenToolbar = R.id.children_toolbar;

    public static final int selectTopBar = R.id.select_top_bar;

    /**
     * selectBottomBar is the last R.id-backed field, and adding more R.id-backed fields leaves
     * every literal value above unchanged.
     */
    public static final int selectBottomBar = R.id.select_bottom_bar;
}
