/*
 * Gathers integer ids into one constant holder: a table of fixed literals named by letter,
 * followed by aliases that take their values from res.R.id. The literal entries form six series, a
 * bare, a 0 and a 1 variant for uppercase and for lowercase letters, and each series sits in its
 * own numeric range with no overlap. Fields are read directly; the class has no methods and
 * nothing in it changes. Java inlines constant variables into the classes that read them, so
 * changing a literal here means rebuilding those readers.
 */
package res.ids;

/**
 * Declared final with only static fields; nothing here needs an instance, and since no constructor
 * is declared, the implicit public one remains.
 */
final public class ResourceIds {

    /**
     * Uppercase series: every letter has a bare entry and a 0 entry, and only A to E also have a 1
     * entry, so the block holds 26 + 26 + 5 = 57 constants. In each series the values rise from A
     * to Z, and the bare uppercase range runs from 2131296497 at A to 2131296547 at Z.
     */
    public static final int resIdUpA = 2131296497;
    /**
     * The uppercase 0 series runs from 2131297361 at A0 to 2131297942 at Z0, starting one above
     * the last lowercase 0 value.
     */
    public static final int resIdUpA0 = 2131297361;
    public static final int resIdUpA1 = 2131298322;
    public static final int resIdUpB = 2131296500;
    public static final int resIdUpB0 = 2131297362;
    public static final int resIdUpB1 = 2131298323;
    public static final int resIdUpC = 2131296501;
    public static final int resIdUpC0 = 2131297394;
    public static final int resIdUpC1 = 2131298324;
    public static final int resIdUpD = 2131296502;
    public static final int resIdUpD0 = 2131297407;
    public static final int resIdUpD1 = 2131298326;
    /**
     * E is the last uppercase letter with a 1 entry; the three uppercase 1 values, A1 to E1, span
     * 2131298322 to 2131298329 and are the highest literals in the class.
     */
    public static final int resIdUpE = 2131296504;
    public static final int resIdUpE0 = 2131297441;
    public static final int resIdUpE1 = 2131298329;
    /**
     * From F onward each uppercase letter has just the bare and 0 entries, so the three-per-letter
     * layout of the lowercase block does not hold here.
     */
    public static final int resIdUpF = 2131296505;
    public static final int resIdUpF0 = 2131297481;
    public static final int resIdUpG = 2131296506;
    public static final int resIdUpG0 = 2131297644;
    public static final int resIdUpH = 2131296507;
    public static final int resIdUpH0 = 2131297684;
    public static final int resIdUpI = 2131296508;
    public static final int resIdUpI0 = 2131297699;
    public static final int resIdUpJ = 2131296510;
    public static final int resIdUpJ0 = 2131297700;
    public static final int resIdUpK = 2131296512;
    public static final int resIdUpK0 = 2131297701;
    public static final int resIdUpL = 2131296513;
    public static final int resIdUpL0 = 2131297788;
    public static final int resIdUpM = 2131296515;
    public static final int resIdUpM0 = 2131297887;
    public static final int resIdUpN = 2131296516;
    public static final int resIdUpN0 = 2131297888;
    public static final int resIdUpO = 2131296518;
    public static final int resIdUpO0 = 2131297889;
    public static final int resIdUpP = 2131296520;
    public static final int resIdUpP0 = 2131297897;
    public static final int resIdUpQ = 2131296521;
    public static final int resIdUpQ0 = 2131297898;
    public static final int resIdUpR = 2131296524;
    public static final int resIdUpR0 = 2131297913;
    public static final int resIdUpS = 2131296536;
    public static final int resIdUpS0 = 2131297917;
    public static final int resIdUpT = 2131296537;
    public static final int resIdUpT0 = 2131297933;
    public static final int resIdUpU = 2131296542;
    public static final int resIdUpU0 = 2131297934;
    public static final int resIdUpV = 2131296543;
    public static final int resIdUpV0 = 2131297935;
    public static final int resIdUpW = 2131296544;
    public static final int resIdUpW0 = 2131297937;
    public static final int resIdUpX = 2131296545;
    public static final int resIdUpX0 = 2131297938;
    public static final int resIdUpY = 2131296546;
    public static final int resIdUpY0 = 2131297941;
    public static final int resIdUpZ = 2131296547;
    public static final int resIdUpZ0 = 2131297942;

    /**
     * Lowercase series: every letter from a to z has three entries, bare, 0 and 1, giving 78
     * constants grouped by letter. The bare lowercase values run from 2131296334 at a to
     * 2131296496 at z, ending one below the first bare uppercase value.
     */
    public static final int resIdLowA = 2131296334;
    /**
     * The lowercase 0 values start at 2131296548, one above uppercase Z, and end at 2131297360 for
     * z0, one below uppercase A0, so the bare and 0 series of both cases follow one another in the
     * order lowercase bare, uppercase bare, lowercase 0, uppercase 0.
     */
    public static final int resIdLowA0 = 2131296548;
    /**
     * The lowercase 1 values run from 2131297949 to 2131298277, above every 0 value and below the
     * uppercase 1 values, so no literal is repeated across the 135 literal fields here or with the
     * value in ColorResourceIds.
     */
    public static final int resIdLowA1 = 2131297949;

    public static final int resIdLowB = 2131296335;
    public static final int resIdLowB0 = 2131296549;
    public static final int resIdLowB1 = 2131297950;

    public static final int resIdLowC = 2131296354;
    public static final int resIdLowC0 = 2131296550;
    public static final int resIdLowC1 = 2131297953;

    public static final int resIdLowD = 2131296382;
    public static final int resIdLowD0 = 2131296551;
    public static final int resIdLowD1 = 2131297954;

    public static final int resIdLowE = 2131296384;
    public static final int resIdLowE0 = 2131296559;
    public static final int resIdLowE1 = 2131297955;

    public static final int resIdLowF = 2131296386;
    public static final int resIdLowF0 = 2131296563;
    public static final int resIdLowF1 = 2131297956;

    public static final int resIdLowG = 2131296387;
    public static final int resIdLowG0 = 2131296564;
    public static final int resIdLowG1 = 2131297959;

    public static final int resIdLowH = 2131296388;
    public static final int resIdLowH0 = 2131296582;
    public static final int resIdLowH1 = 2131297962;

    public static final int resIdLowI = 2131296390;
    public static final int resIdLowI0 = 2131296585;
    public static final int resIdLowI1 = 2131297963;

    public static final int resIdLowJ = 2131296391;
    public static final int resIdLowJ0 = 2131296661;
    public static final int resIdLowJ1 = 2131297964;

    public static final int resIdLowK = 2131296425;
    public static final int resIdLowK0 = 2131296662;
    public static final int resIdLowK1 = 2131297965;

    public static final int resIdLowL = 2131296426;
    public static final int resIdLowL0 = 2131296663;
    public static final int resIdLowL1 = 2131297968;

    public static final int resIdLowM = 2131296431;
    public static final int resIdLowM0 = 2131296665;
    public static final int resIdLowM1 = 2131297969;

    public static final int resIdLowN = 2131296432;
    public static final int resIdLowN0 = 2131296666;
    public static final int resIdLowN1 = 2131297972;

    public static final int resIdLowO = 2131296434;
    public static final int resIdLowO0 = 2131296667;
    public static final int resIdLowO1 = 2131298171;

    public static final int resIdLowP = 2131296437;
    public static final int resIdLowP0 = 2131296669;
    public static final int resIdLowP1 = 2131298174;

    public static final int resIdLowQ = 2131296447;
    public static final int resIdLowQ0 = 2131296671;
    public static final int resIdLowQ1 = 2131298176;

    public static final int resIdLowR = 2131296448;
    public static final int resIdLowR0 = 2131296672;
    public static final int resIdLowR1 = 2131298182;

    public static final int resIdLowS = 2131296454;
    public static final int resIdLowS0 = 2131296673;
    public static final int resIdLowS1 = 2131298183;

    public static final int resIdLowT = 2131296456;
    public static final int resIdLowT0 = 2131296675;
    public static final int resIdLowT1 = 2131298213;

    public static final int resIdLowU = 2131296475;
    public static final int resIdLowU0 = 2131296678;
    public static final int resIdLowU1 = 2131298240;

    public static final int resIdLowV = 2131296491;
    public static final int resIdLowV0 = 2131296679;
    public static final int resIdLowV1 = 2131298254;

    public static final int resIdLowW = 2131296492;
    public static final int resIdLowW0 = 2131296682;
    public static final int resIdLowW1 = 2131298261;

    public static final int resIdLowX = 2131296494;
    public static final int resIdLowX0 = 2131296710;
    public static final int resIdLowX1 = 2131298273;

    public static final int resIdLowY = 2131296495;
    public static final int resIdLowY0 = 2131297300;
    public static final int resIdLowY1 = 2131298275;

    public static final int resIdLowZ = 2131296496;
    public static final int resIdLowZ0 = 2131297360;
    public static final int resIdLowZ1 = 2131298277;

    /**
     * From here on each field copies an id from res.R.id instead of holding a literal, so these
     * follow whatever values that class defines; some names are restated in camelCase, as with
     * fragmentContainer, while others such as picker_container keep the R name exactly.
     */
    public static final int fragmentContainer = res.R.id.fragment_container;
    public static final int picker_container = res.R.id.picker_container;

    /**
     * The ids in this block are renamed to camelCase, dropping the underscores of their R names.
     */
    public static final int albumCheckbox = res.R.id.album_checkbox;
    public static final int selectOverlay = res.R.id.select_overlay;
    public static final int albumVideoIndicator = res.R.id.album_video_indicator;
    public static final int albumTopMark = res.R.id.album_top_mark;
    public static final int actionCreateAlbum = res.R.id.action_create_album;
    public static final int albumItemTitle = res.R.id.album_item_title;
    public static final int albumItemCount = res.R.id.album_item_count;
    /**
     * The four other_thumb ids are one per corner, named top left, top right, bottom left and
     * bottom right.
     */
    public static final int otherThumbTopLeft = res.R.id.other_thumb_top_left;
    public static final int otherThumbTopRight = res.R.id.other_thumb_top_right;
    public static final int otherThumbBottomLeft = res.R.id.other_thumb_bottom_left;
    public static final int otherThumbBottomRight = res.R.id.other_thumb_bottom_right;

    /**
     * The select_ ids come in layout and view pairs for rename, delete and mark_top, and keep
     * their R names unchanged.
     */
    public static final int select_rename_layout = res.R.id.select_rename_layout;
    public static final int select_delete_layout = res.R.id.select_delete_layout;
    public static final int select_mark_top_layout = res.R.id.select_mark_top_layout;
    public static final int select_rename_view = res.R.id.select_rename_view;
    public static final int select_delete_view = res.R.id.select_delete_view;
    public static final int select_mark_top_view = res.R.id.select_mark_top_view;

    /**
     * Every remaining field keeps its R name unchanged and is a direct alias with no further
     * logic.
     */
    public static final int tv_title = res.R.id.tv_title;
    public static final int tv_subtitle = res.R.id.tv_subtitle;
    public static final int children_toolbar = res.R.id.children_toolbar;
    public static final int iv_gift_cover = res.R.id.iv_gift_cover;
    public static final int gallery_bannerAd = res.R.id.gallery_bannerAd;
    public static final int select_top_bar = res.R.id.select_top_bar;
    public static final int cgallery_privacy_hint = res.R.id.cgallery_privacy_hint;
    public static final int cgallery_recycleBin_hint = res.R.id.cgallery_recycleBin_hint;
    public static final int album_list = res.R.id.album_list;
    public static final int bottom_select_control_bar = res.R.id.bottom_select_control_bar;
    /**
     * Four separate toolbar ids are aliased in this class: toolbar, home_toolbar, album_toolbar
     * and children_toolbar.
     */
    public static final int toolbar = res.R.id.toolbar;
    public static final int pager = res.R.id.pager;
    public static final int root_layout = res.R.id.root_layout;
    public static final int home_toolbar = res.R.id.home_toolbar;
    public static final int home_tab = res.R.id.home_tab;
    public static final int search_container = res.R.id.search_container;
    public static final int menu_gift = res.R.id.menu_gift;
    public static final int menu_search = res.R.id.menu_search;
    public static final int album_container = res.R.id.album_container;
    public static final int album_toolbar = res.R.id.album_toolbar;

}
