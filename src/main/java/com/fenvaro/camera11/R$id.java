/*
 * Holds 2106 named int constants, one public static final field each, in a final class that cannot
 * be instantiated, so the only thing other code can do with it is read the fields by name. All
 * values share the upper half 0x7f09. Their lower half counts up by one from 0x0000 at ALT to
 * 0x0839 at zoom_image_view, in the order the names take when compared by character code, as
 * String.compareTo does. No method here reads or writes a field, and no value changes after class
 * loading, so there is no shared mutable state and no call order to keep. Each field is a
 * compile-time constant, so the compiler copies its number into every class that names it.
 */
package com.fenvaro.camera11;

/**
 * Declared final, so no class can extend it, and with the private constructor at the end nothing
 * can create an instance either. The dollar sign is a legal character in a Java identifier, so
 * code outside must spell the name exactly as written here to reach the fields.
 */
public final class R$id {
  /**
   * First entry, value 0x7f090000, which is 2131296256 in decimal (127 × 16777216 + 9 × 65536).
   * Masking any field in this class with 0xffff gives its zero-based place in the list, so ALT
   * gives 0, and shifting right by 16 gives 0x7f09. Because the field is static final and set from
   * a literal, javac writes 2131296256 straight into each class that names ALT. Changing the
   * literal reaches those classes only after they are recompiled.
   */
  public static final int ALT = 0x7f090000;

  /**
   * Value 0x7f090001, one above ALT, because 'B' (0x42) follows 'A' (0x41). Names that begin with
   * a capital letter take the smallest values, since capitals have lower character codes than
   * lower-case letters. They fill 0x0000 through 0x0025, so 38 of them come before the first
   * lower-case name.
   */
  public static final int BLOCK = 0x7f090001;

  public static final int BOTH = 0x7f090002;

  /**
   * BOTTOM and bottom are two separate fields, because Java names are case sensitive. BOTTOM is
   * 0x7f090003 (index 3) and bottom is 0x7f0900a8 (index 168). Code that compares against one will
   * not match the other, so the exact spelling and case decide which number a caller gets.
   */
  public static final int BOTTOM = 0x7f090003;

  public static final int BOTTOM_END = 0x7f090004;

  public static final int BOTTOM_START = 0x7f090005;

  /**
   * CTRL (0x0006) comes before CircleBuilder (0x0007), although a dictionary would put them the
   * other way round. At the second character 'T' (0x54) is compared with 'i' (0x69), and 0x54 is
   * smaller. A case-insensitive sort would swap them, so the values follow plain character-code
   * order, not alphabetical order that ignores case.
   */
  public static final int CTRL = 0x7f090006;

  /**
   * Sits at index 7, one above CTRL, for the reason given there. Because the values rise with the
   * sorted names and all stay below 0x7fffffff, an int comparison between two fields gives the
   * same result as String.compareTo on their names. For example CircleBuilder < ClockBuilder,
   * 0x0007 against 0x0008, matches 'i' (0x69) sorting before 'l' (0x6c).
   */
  public static final int CircleBuilder = 0x7f090007;

  public static final int ClockBuilder = 0x7f090008;

  public static final int DoubleCircleBuilder = 0x7f090009;

  public static final int ElasticBallBuilder = 0x7f09000a;

  public static final int FUNCTION = 0x7f09000b;

  public static final int HintText = 0x7f09000c;

  public static final int InfectionBallBuilder = 0x7f09000d;

  public static final int IntertwineBuilder = 0x7f09000e;

  /**
   * LEFT is index 15 (0x7f09000f). The lower-case left is a separate field at index 1290
   * (0x7f09050a). The two differ by 1275 and nothing in the class ties one to the other.
   */
  public static final int LEFT = 0x7f09000f;

  public static final int LeafBuilder = 0x7f090010;

  public static final int META = 0x7f090011;

  /**
   * NONE (0x0012) and NORMAL (0x0013) are neighbours, since 'N' sorts before 'R' at the third
   * character. Their lower-case twins none (0x05d4) and normal (0x05d5) are neighbours too, 1474
   * places further on. Each pair differs by one inside itself, but the two pairs share no values.
   */
  public static final int NONE = 0x7f090012;

  public static final int NORMAL = 0x7f090013;

  /**
   * NO_DEBUG (0x0014) comes after NORMAL (0x0013) because at the third character 'R' (0x52) is
   * below '_' (0x5F). An underscore sorts after every capital letter but before every lower-case
   * letter and digit-free tail of the same stem. That single rule explains most of the places in
   * this list where a name with an underscore lands.
   */
  public static final int NO_DEBUG = 0x7f090014;

  public static final int PacManBuilder = 0x7f090015;

  /**
   * RIGHT is index 22 (0x7f090016), while right sits at index 1600 (0x7f090640). They are distinct
   * values, so a switch can carry both as separate case labels.
   */
  public static final int RIGHT = 0x7f090016;

  public static final int RotateCircleBuilder = 0x7f090017;

  public static final int SELECT = 0x7f090018;

  public static final int SHIFT = 0x7f090019;

  /**
   * SHOW_ALL, SHOW_PATH and SHOW_PROGRESS take three values in a row, 0x001a, 0x001b and 0x001c,
   * ordered by their fifth and later characters: 'A' < 'P', then 'A' < 'R' between PATH and
   * PROGRESS. They come after SHIFT (0x0019) because at the third character 'I' (0x49) is below
   * 'O' (0x4F).
   */
  public static final int SHOW_ALL = 0x7f09001a;

  public static final int SHOW_PATH = 0x7f09001b;

  public static final int SHOW_PROGRESS = 0x7f09001c;

  /**
   * SYM (0x001d) is followed by SearchPathBuilder (0x001e) because 'Y' (0x59) is smaller than 'e'
   * (0x65). Capitalised names such as SearchPathBuilder and SingleCircleBuilder therefore sit
   * after all the all-capitals names that share their first letter.
   */
  public static final int SYM = 0x7f09001d;

  public static final int SearchPathBuilder = 0x7f09001e;

  public static final int SingleCircleBuilder = 0x7f09001f;

  public static final int StarBuilder = 0x7f090020;

  /**
   * TOP is index 33 (0x7f090021) and top is index 1928 (0x7f090788). They are separate fields with
   * separate values, like the other upper- and lower-case pairs in this class.
   */
  public static final int TOP = 0x7f090021;

  public static final int TOP_END = 0x7f090022;

  public static final int TOP_START = 0x7f090023;

  /**
   * TRIANGLE (0x0024) sits before TextBuilder (0x0025) because 'R' (0x52) is below 'e' (0x65). Its
   * lower-case twin triangle is far away at 0x079b, index 1947.
   */
  public static final int TRIANGLE = 0x7f090024;

  /**
   * Last name that starts with a capital letter, at index 37 (0x25). In decimal it is 2131296256 +
   * 37 = 2131296293.
   */
  public static final int TextBuilder = 0x7f090025;

  /**
   * First name that starts with a lower-case letter, at index 38 (0x7f090026, decimal 2131296294).
   * It comes before above_text because 'r' (0x72) is below 't' (0x74) after the shared prefix
   * above_.
   */
  public static final int above_recyclerview = 0x7f090026;

  public static final int above_text = 0x7f090027;

  public static final int accelerate = 0x7f090028;

  public static final int accessibility_action_clickable_span = 0x7f090029;

  /**
   * accessibility_custom_action_0 takes 0x002a, right after accessibility_action_clickable_span
   * (0x0029), because 'a' sorts before 'c' after accessibility_. The 32 numbered custom actions
   * fill 0x002a to 0x0049 in a row. Their order compares the digits as characters, not as numbers.
   */
  public static final int accessibility_custom_action_0 = 0x7f09002a;

  public static final int accessibility_custom_action_1 = 0x7f09002b;

  /**
   * The _10 entry (0x002c) sits directly after _1 (0x002b) and before _2. The name _1 is a prefix
   * of _10 and so sorts first, and '0' (0x30) is below every other digit. As a result the value
   * minus accessibility_custom_action_0 is 2 here, not 10.
   */
  public static final int accessibility_custom_action_10 = 0x7f09002c;

  public static final int accessibility_custom_action_11 = 0x7f09002d;

  public static final int accessibility_custom_action_12 = 0x7f09002e;

  public static final int accessibility_custom_action_13 = 0x7f09002f;

  public static final int accessibility_custom_action_14 = 0x7f090030;

  public static final int accessibility_custom_action_15 = 0x7f090031;

  public static final int accessibility_custom_action_16 = 0x7f090032;

  public static final int accessibility_custom_action_17 = 0x7f090033;

  public static final int accessibility_custom_action_18 = 0x7f090034;

  public static final int accessibility_custom_action_19 = 0x7f090035;

  /**
   * The _2 entry lands at 0x0036, twelve places after _0 (0x002a), because _10 through _19 are
   * slotted in between. Arithmetic such as "base + n" does not recover these fields by number. For
   * _2 it would give 0x002c, which is the value of _10.
   */
  public static final int accessibility_custom_action_2 = 0x7f090036;

  public static final int accessibility_custom_action_20 = 0x7f090037;

  public static final int accessibility_custom_action_21 = 0x7f090038;

  public static final int accessibility_custom_action_22 = 0x7f090039;

  public static final int accessibility_custom_action_23 = 0x7f09003a;

  public static final int accessibility_custom_action_24 = 0x7f09003b;

  public static final int accessibility_custom_action_25 = 0x7f09003c;

  public static final int accessibility_custom_action_26 = 0x7f09003d;

  public static final int accessibility_custom_action_27 = 0x7f09003e;

  public static final int accessibility_custom_action_28 = 0x7f09003f;

  public static final int accessibility_custom_action_29 = 0x7f090040;

  public static final int accessibility_custom_action_3 = 0x7f090041;

  /**
   * The _30 entry (0x0042) and _31 (0x0043) come right after _3 (0x0041) and before _4 (0x0044).
   * They are the only two-digit numbers starting with 3 in this run, since the highest is _31.
   */
  public static final int accessibility_custom_action_30 = 0x7f090042;

  public static final int accessibility_custom_action_31 = 0x7f090043;

  public static final int accessibility_custom_action_4 = 0x7f090044;

  public static final int accessibility_custom_action_5 = 0x7f090045;

  public static final int accessibility_custom_action_6 = 0x7f090046;

  public static final int accessibility_custom_action_7 = 0x7f090047;

  public static final int accessibility_custom_action_8 = 0x7f090048;

  /**
   * The _9 entry is the last of the run at 0x0049. Counting 0x0049 − 0x002a + 1 gives 32 custom
   * action fields, _0 through _31, with no gap. Its offset from _0 is 31, not 9, because of the
   * character-based order.
   */
  public static final int accessibility_custom_action_9 = 0x7f090049;

  /**
   * action0 (0x004a) comes before actionDown (0x004b) because the digit '0' (0x30) sorts below any
   * letter. actionDown then precedes actionDownUp, since a name that is a prefix of another sorts
   * first.
   */
  public static final int action0 = 0x7f09004a;

  public static final int actionDown = 0x7f09004b;

  public static final int actionDownUp = 0x7f09004c;

  public static final int actionUp = 0x7f09004d;

  /**
   * action_add2album (0x004e) follows actionUp (0x004d) because 'U' (0x55) is below '_' (0x5F).
   * The names action_bar through action_text that follow all share this underscore and so sit
   * after the three camel-case action names.
   */
  public static final int action_add2album = 0x7f09004e;

  public static final int action_add2private = 0x7f09004f;

  public static final int action_bar = 0x7f090050;

  public static final int action_bar_activity_content = 0x7f090051;

  public static final int action_bar_container = 0x7f090052;

  public static final int action_bar_root = 0x7f090053;

  public static final int action_bar_spinner = 0x7f090054;

  public static final int action_bar_subtitle = 0x7f090055;

  public static final int action_bar_title = 0x7f090056;

  public static final int action_container = 0x7f090057;

  public static final int action_context_bar = 0x7f090058;

  public static final int action_divider = 0x7f090059;

  public static final int action_gift_view = 0x7f09005a;

  public static final int action_image = 0x7f09005b;

  public static final int action_ll = 0x7f09005c;

  public static final int action_menu_divider = 0x7f09005d;

  public static final int action_menu_presenter = 0x7f09005e;

  public static final int action_mode_bar = 0x7f09005f;

  public static final int action_mode_bar_stub = 0x7f090060;

  public static final int action_mode_close_button = 0x7f090061;

  public static final int action_move2Album = 0x7f090062;

  public static final int action_search = 0x7f090063;

  public static final int action_text = 0x7f090064;

  /**
   * actions (0x0065) lands after action_text (0x0064), not before the action_ group. After the
   * shared stem action, '_' (0x5F) is smaller than 's' (0x73), so the whole underscore group comes
   * first.
   */
  public static final int actions = 0x7f090065;

  public static final int activity_chooser_view_content = 0x7f090066;

  public static final int ad_img = 0x7f090067;

  public static final int add = 0x7f090068;

  public static final int address_data = 0x7f090069;

  public static final int adjust_height = 0x7f09006a;

  public static final int adjust_width = 0x7f09006b;

  public static final int ads_advertiser_text_view = 0x7f09006c;

  public static final int ads_app_icon_image_view = 0x7f09006d;

  public static final int ads_body_text_view = 0x7f09006e;

  public static final int ads_call_to_action_button = 0x7f09006f;

  public static final int ads_close_image_view = 0x7f090070;

  public static final int ads_content_layout = 0x7f090071;

  public static final int ads_headline_text_view = 0x7f090072;

  public static final int ads_info_layout = 0x7f090073;

  public static final int ads_layout = 0x7f090074;

  public static final int ads_media_card_view = 0x7f090075;

  public static final int ads_media_view_layout = 0x7f090076;

  public static final int ads_text_view = 0x7f090077;

  public static final int agree_text_view = 0x7f090078;

  public static final int ai_cutout_cancel = 0x7f090079;

  public static final int ai_cutout_help = 0x7f09007a;

  public static final int ai_cutout_ok = 0x7f09007b;

  public static final int album_container = 0x7f09007c;

  public static final int album_item_card = 0x7f09007d;

  public static final int album_item_count = 0x7f09007e;

  public static final int album_item_thumb = 0x7f09007f;

  public static final int album_item_title = 0x7f090080;

  public static final int album_layout = 0x7f090081;

  public static final int album_list = 0x7f090082;

  public static final int album_other_thumb_bottom_left = 0x7f090083;

  public static final int album_other_thumb_bottom_right = 0x7f090084;

  public static final int album_other_thumb_top_layout = 0x7f090085;

  public static final int album_other_thumb_top_left = 0x7f090086;

  public static final int album_other_thumb_top_right = 0x7f090087;

  public static final int album_recycler_view = 0x7f090088;

  public static final int album_toolbar = 0x7f090089;

  public static final int alertTitle = 0x7f09008a;

  public static final int aligned = 0x7f09008b;

  public static final int all = 0x7f09008c;

  public static final int allStates = 0x7f09008d;

  public static final int always = 0x7f09008e;

  public static final int androidx_window_activity_scope = 0x7f09008f;

  public static final int animateToEnd = 0x7f090090;

  public static final int animateToStart = 0x7f090091;

  public static final int animation_view = 0x7f090092;

  public static final int antiClockwise = 0x7f090093;

  public static final int anticipate = 0x7f090094;

  public static final int aperture = 0x7f090095;

  public static final int aperture_layout = 0x7f090096;

  public static final int arc = 0x7f090097;

  public static final int asConfigured = 0x7f090098;

  public static final int async = 0x7f090099;

  public static final int auto = 0x7f09009a;

  public static final int autoComplete = 0x7f09009b;

  public static final int autoCompleteToEnd = 0x7f09009c;

  public static final int autoCompleteToStart = 0x7f09009d;

  public static final int automatic = 0x7f09009e;

  public static final int back_top = 0x7f09009f;

  public static final int background = 0x7f0900a0;

  public static final int barrier = 0x7f0900a1;

  public static final int baseline = 0x7f0900a2;

  public static final int beginOnFirstDraw = 0x7f0900a3;

  public static final int beginning = 0x7f0900a4;

  public static final int bestChoice = 0x7f0900a5;

  public static final int black_wake_activity = 0x7f0900a6;

  public static final int blocking = 0x7f0900a7;

  /**
   * The lower-case bottom is index 168 (0x7f0900a8), far from BOTTOM at index 3. The fields after
   * it begin with bottom_, from bottom_bar_gradient_banner at 0x00a9 onward, and follow the
   * shorter name because a prefix sorts first.
   */
  public static final int bottom = 0x7f0900a8;

  public static final int bottom_bar_gradient_banner = 0x7f0900a9;

  public static final int bottom_control_decrypt = 0x7f0900aa;

  public static final int bottom_control_delete = 0x7f0900ab;

  public static final int bottom_control_edit = 0x7f0900ac;

  public static final int bottom_control_edit_ad_icon = 0x7f0900ad;

  public static final int bottom_control_edit_icon = 0x7f0900ae;

  public static final int bottom_control_favorite = 0x7f0900af;

  public static final int bottom_control_favorite_icon = 0x7f0900b0;

  public static final int bottom_control_more = 0x7f0900b1;

  public static final int bottom_control_recover = 0x7f0900b2;

  public static final int bottom_control_recover_icon = 0x7f0900b3;

  public static final int bottom_control_share = 0x7f0900b4;

  public static final int bottom_select_control_bar = 0x7f0900b5;

  public static final int bounce = 0x7f0900b6;

  public static final int bounceBoth = 0x7f0900b7;

  public static final int bounceEnd = 0x7f0900b8;

  public static final int bounceStart = 0x7f0900b9;

  public static final int browser_actions_header_text = 0x7f0900ba;

  public static final int browser_actions_menu_item_icon = 0x7f0900bb;

  public static final int browser_actions_menu_item_text = 0x7f0900bc;

  public static final int browser_actions_menu_items = 0x7f0900bd;

  public static final int browser_actions_menu_view = 0x7f0900be;

  public static final int btn_back = 0x7f0900bf;

  public static final int btn_clear_search = 0x7f0900c0;

  public static final int btn_confirm = 0x7f0900c1;

  public static final int btn_exit = 0x7f0900c2;

  public static final int btn_grain_reset = 0x7f0900c3;

  public static final int btn_icon_install = 0x7f0900c4;

  public static final int btn_install = 0x7f0900c5;

  public static final int btn_more = 0x7f0900c6;

  public static final int btn_rate = 0x7f0900c7;

  public static final int btn_search = 0x7f0900c8;

  public static final int btn_submit = 0x7f0900c9;

  public static final int btn_tip_cancel = 0x7f0900ca;

  public static final int btn_tip_ok = 0x7f0900cb;

  /**
   * button (0x00cc), buttonImage (0x00cd), buttonPanel (0x00ce) and button_layout (0x00cf) form
   * one block. The bare stem is first because it is a prefix. 'I' (0x49) and 'P' (0x50) come next
   * because capitals sort below '_' (0x5F), which puts button_layout last.
   */
  public static final int button = 0x7f0900cc;

  public static final int buttonImage = 0x7f0900cd;

  public static final int buttonPanel = 0x7f0900ce;

  public static final int button_layout = 0x7f0900cf;

  public static final int cache_measures = 0x7f0900d0;

  public static final int callMeasure = 0x7f0900d1;

  public static final int cameraUiBottom = 0x7f0900d2;

  public static final int cameraUiModeTabs = 0x7f0900d3;

  public static final int cameraUiPro = 0x7f0900d4;

  public static final int cameraUiTopMenu = 0x7f0900d5;

  public static final int cameraUiVideoTimeLapse = 0x7f0900d6;

  public static final int camera_container = 0x7f0900d7;

  public static final int camera_simple_detail_bottom_bar = 0x7f0900d8;

  public static final int camera_simple_detail_play_btn = 0x7f0900d9;

  public static final int camera_simple_detail_toolbar = 0x7f0900da;

  public static final int cancel = 0x7f0900db;

  public static final int cancel_action = 0x7f0900dc;

  public static final int cancel_btn = 0x7f0900dd;

  public static final int cancel_button = 0x7f0900de;

  public static final int capture_blink = 0x7f0900df;

  public static final int card = 0x7f0900e0;

  public static final int carryVelocity = 0x7f0900e1;

  public static final int cb_select = 0x7f0900e2;

  public static final int center = 0x7f0900e3;

  public static final int centerCrop = 0x7f0900e4;

  public static final int centerInside = 0x7f0900e5;

  public static final int center_horizontal = 0x7f0900e6;

  public static final int center_single_mode_img_x = 0x7f0900e7;

  public static final int center_single_mode_text = 0x7f0900e8;

  public static final int center_single_more_view = 0x7f0900e9;

  public static final int center_vertical = 0x7f0900ea;

  /**
   * Names beginning cgallery_ run from this field at 0x00eb to cgallery_zoom_icon at 0x012b. That
   * is 0x012b − 0x00eb + 1 = 65 fields with consecutive values, since they all share the same nine
   * leading characters and no other name sorts between them.
   */
  public static final int cgallery_action_create_album = 0x7f0900eb;

  public static final int cgallery_album_checkbox = 0x7f0900ec;

  public static final int cgallery_album_dialog_title = 0x7f0900ed;

  public static final int cgallery_album_picker_title = 0x7f0900ee;

  public static final int cgallery_album_top_mark = 0x7f0900ef;

  public static final int cgallery_album_video_indicator = 0x7f0900f0;

  public static final int cgallery_create_album_dialog_tips = 0x7f0900f1;

  public static final int cgallery_create_album_dialog_title = 0x7f0900f2;

  public static final int cgallery_deleting_count = 0x7f0900f3;

  public static final int cgallery_detail_action_add_label = 0x7f0900f4;

  public static final int cgallery_detail_action_copy2Album = 0x7f0900f5;

  public static final int cgallery_detail_action_info = 0x7f0900f6;

  public static final int cgallery_detail_action_main = 0x7f0900f7;

  public static final int cgallery_detail_action_more_editor = 0x7f0900f8;

  public static final int cgallery_detail_action_move2Album = 0x7f0900f9;

  public static final int cgallery_detail_action_move2Private = 0x7f0900fa;

  public static final int cgallery_detail_action_print = 0x7f0900fb;

  public static final int cgallery_detail_action_rename = 0x7f0900fc;

  public static final int cgallery_detail_action_save_to_gallery = 0x7f0900fd;

  public static final int cgallery_detail_action_scree_flip = 0x7f0900fe;

  public static final int cgallery_detail_action_setAs = 0x7f0900ff;

  public static final int cgallery_detail_action_setAsWallpaper = 0x7f090100;

  public static final int cgallery_detail_action_slideShow = 0x7f090101;

  public static final int cgallery_detail_video = 0x7f090102;

  public static final int cgallery_detail_video_mute = 0x7f090103;

  public static final int cgallery_multi_picker_back_btn = 0x7f090104;

  public static final int cgallery_multi_picker_duration = 0x7f090105;

  public static final int cgallery_multi_picker_ok = 0x7f090106;

  public static final int cgallery_multi_picker_thumb = 0x7f090107;

  public static final int cgallery_multi_picker_tips = 0x7f090108;

  public static final int cgallery_multi_picker_title = 0x7f090109;

  public static final int cgallery_no_photos = 0x7f09010a;

  public static final int cgallery_no_photos_image = 0x7f09010b;

  public static final int cgallery_no_photos_layout = 0x7f09010c;

  /**
   * cgallery_number0 is 0x010d (index 269), and the ten digit fields number0 to number9 take
   * 0x010d to 0x0116 in a row. For these ten only, the value minus cgallery_number0 equals the
   * digit. For example cgallery_number7 is 0x0114, which is 269 + 7 = 276.
   */
  public static final int cgallery_number0 = 0x7f09010d;

  public static final int cgallery_number1 = 0x7f09010e;

  public static final int cgallery_number2 = 0x7f09010f;

  public static final int cgallery_number3 = 0x7f090110;

  public static final int cgallery_number4 = 0x7f090111;

  public static final int cgallery_number5 = 0x7f090112;

  public static final int cgallery_number6 = 0x7f090113;

  public static final int cgallery_number7 = 0x7f090114;

  public static final int cgallery_number8 = 0x7f090115;

  /**
   * cgallery_number9 is 0x0116, the end of the digit block. cgallery_number_delete follows at
   * 0x0117 because '_' (0x5F) sorts after '9' (0x39). The digit arithmetic therefore stops here:
   * 0x0117 − 0x010d is 10, but no digit 10 field exists.
   */
  public static final int cgallery_number9 = 0x7f090116;

  public static final int cgallery_number_delete = 0x7f090117;

  public static final int cgallery_privacy_hint = 0x7f090118;

  public static final int cgallery_recycleBin_hint = 0x7f090119;

  public static final int cgallery_retrievePassword = 0x7f09011a;

  public static final int cgallery_select_multi_next = 0x7f09011b;

  public static final int cgallery_select_multi_tips = 0x7f09011c;

  public static final int cgallery_select_picked_list = 0x7f09011d;

  public static final int cgallery_slide_setting_switch = 0x7f09011e;

  public static final int cgallery_slide_setting_txt = 0x7f09011f;

  public static final int cgallery_slide_show_cancel = 0x7f090120;

  public static final int cgallery_slide_show_confirm = 0x7f090121;

  public static final int cgallery_slide_show_contain_image = 0x7f090122;

  public static final int cgallery_slide_show_contain_video = 0x7f090123;

  public static final int cgallery_slide_show_loop = 0x7f090124;

  public static final int cgallery_slide_show_random_order = 0x7f090125;

  public static final int cgallery_slide_show_reverse_playback = 0x7f090126;

  public static final int cgallery_slide_show_time_input = 0x7f090127;

  public static final int cgallery_slide_show_time_txt = 0x7f090128;

  public static final int cgallery_video_duration = 0x7f090129;

  public static final int cgallery_video_icon = 0x7f09012a;

  public static final int cgallery_zoom_icon = 0x7f09012b;

  public static final int chain = 0x7f09012c;

  public static final int chain2 = 0x7f09012d;

  public static final int chains = 0x7f09012e;

  /**
   * check_box (0x012f) and checkbox (0x0130) are two separate fields that differ only by an
   * underscore. check_box comes first because '_' (0x5F) is below 'b' (0x62). Each holds its own
   * value, so a caller has to use the exact spelling it needs.
   */
  public static final int check_box = 0x7f09012f;

  public static final int checkbox = 0x7f090130;

  public static final int checked = 0x7f090131;

  public static final int child_container = 0x7f090132;

  public static final int child_fragment_container = 0x7f090133;

  public static final int children_toolbar = 0x7f090134;

  /**
   * chip (0x0135) is followed by chip1, chip2 and chip3 at 0x0136 to 0x0138, and then chip_group
   * at 0x0139. Digits sort below the underscore, so the numbered names sit between the bare stem
   * and chip_group.
   */
  public static final int chip = 0x7f090135;

  public static final int chip1 = 0x7f090136;

  public static final int chip2 = 0x7f090137;

  public static final int chip3 = 0x7f090138;

  public static final int chip_group = 0x7f090139;

  public static final int chronometer = 0x7f09013a;

  public static final int circle_center = 0x7f09013b;

  public static final int circle_progress = 0x7f09013c;

  public static final int circular_bubble = 0x7f09013d;

  public static final int city_name = 0x7f09013e;

  public static final int clear_text = 0x7f09013f;

  public static final int clip_horizontal = 0x7f090140;

  public static final int clip_vertical = 0x7f090141;

  public static final int clockwise = 0x7f090142;

  public static final int closest = 0x7f090143;

  public static final int collapseActionView = 0x7f090144;

  public static final int compress = 0x7f090145;

  public static final int confirm = 0x7f090146;

  public static final int confirm_button = 0x7f090147;

  public static final int constraint = 0x7f090148;

  public static final int container = 0x7f090149;

  public static final int container_layout = 0x7f09014a;

  public static final int content = 0x7f09014b;

  public static final int contentPanel = 0x7f09014c;

  public static final int contentView = 0x7f09014d;

  public static final int content_layout = 0x7f09014e;

  public static final int contiguous = 0x7f09014f;

  public static final int continuousVelocity = 0x7f090150;

  public static final int coordinator = 0x7f090151;

  public static final int correct_bottom_layout = 0x7f090152;

  public static final int correct_cancel = 0x7f090153;

  public static final int correct_flip_x = 0x7f090154;

  public static final int correct_flip_y = 0x7f090155;

  public static final int correct_next = 0x7f090156;

  public static final int correct_rotate = 0x7f090157;

  public static final int correct_top_layout = 0x7f090158;

  public static final int correct_view = 0x7f090159;

  public static final int cos = 0x7f09015a;

  public static final int countdownView = 0x7f09015b;

  public static final int counterclockwise = 0x7f09015c;

  public static final int currentState = 0x7f09015d;

  public static final int custom = 0x7f09015e;

  public static final int customPanel = 0x7f09015f;

  public static final int cut = 0x7f090160;

  public static final int cut_off = 0x7f090161;

  public static final int cutout = 0x7f090162;

  public static final int cutoutCancel = 0x7f090163;

  public static final int cutoutOk = 0x7f090164;

  public static final int cutout_adapter_border = 0x7f090165;

  public static final int cutout_adapter_line = 0x7f090166;

  public static final int cutout_adapter_show = 0x7f090167;

  public static final int cutout_bg = 0x7f090168;

  public static final int cutout_bg_title = 0x7f090169;

  public static final int cutout_cover_view = 0x7f09016a;

  public static final int cutout_gesture = 0x7f09016b;

  public static final int cutout_last = 0x7f09016c;

  public static final int cutout_loading = 0x7f09016d;

  public static final int cutout_lottie = 0x7f09016e;

  public static final int cutout_next = 0x7f09016f;

  public static final int cutout_offset_seekBar = 0x7f090170;

  public static final int cutout_preview = 0x7f090171;

  public static final int cutout_preview_tip = 0x7f090172;

  public static final int cutout_radio_group = 0x7f090173;

  public static final int cutout_recycler = 0x7f090174;

  public static final int cutout_recycler_title = 0x7f090175;

  public static final int cutout_reset = 0x7f090176;

  public static final int cutout_rubber = 0x7f090177;

  public static final int cutout_seekBar = 0x7f090178;

  public static final int cutout_shape = 0x7f090179;

  public static final int cutout_smear = 0x7f09017a;

  public static final int cutout_smear_shut = 0x7f09017b;

  public static final int cv_gift_icon = 0x7f09017c;

  public static final int dark = 0x7f09017d;

  public static final int dark_corner_adjust_view = 0x7f09017e;

  public static final int dark_corner_radius_layout = 0x7f09017f;

  public static final int dark_corner_radius_seek_bar = 0x7f090180;

  public static final int dark_corner_radius_text = 0x7f090181;

  public static final int dark_corner_strength_layout = 0x7f090182;

  public static final int dark_corner_strength_seek_bar = 0x7f090183;

  public static final int dark_corner_strength_text = 0x7f090184;

  public static final int date_picker_actions = 0x7f090185;

  public static final int decelerate = 0x7f090186;

  public static final int decelerateAndComplete = 0x7f090187;

  public static final int decor_content_parent = 0x7f090188;

  public static final int default_activity_button = 0x7f090189;

  public static final int dehaze_lading_circle = 0x7f09018a;

  public static final int delete_check = 0x7f09018b;

  public static final int delete_icon = 0x7f09018c;

  public static final int deltaRelative = 0x7f09018d;

  public static final int dependency_ordering = 0x7f09018e;

  public static final int design_bottom_sheet = 0x7f09018f;

  public static final int design_menu_item_action_area = 0x7f090190;

  public static final int design_menu_item_action_area_stub = 0x7f090191;

  public static final int design_menu_item_text = 0x7f090192;

  public static final int design_navigation_view = 0x7f090193;

  public static final int detail = 0x7f090194;

  public static final int detail_add_label_cancel = 0x7f090195;

  public static final int detail_add_label_confirm = 0x7f090196;

  public static final int detail_add_label_input = 0x7f090197;

  public static final int detail_banner_ad_layout = 0x7f090198;

  public static final int detail_content_layout = 0x7f090199;

  public static final int detail_drag_add_label = 0x7f09019a;

  public static final int detail_drag_detail_layout = 0x7f09019b;

  public static final int detail_drag_divide = 0x7f09019c;

  public static final int detail_drag_item_name = 0x7f09019d;

  public static final int detail_drag_item_next = 0x7f09019e;

  public static final int detail_drag_item_path = 0x7f09019f;

  public static final int detail_drag_item_size = 0x7f0901a0;

  public static final int detail_drag_item_time = 0x7f0901a1;

  public static final int detail_item_layout = 0x7f0901a2;

  public static final int detail_label = 0x7f0901a3;

  public static final int detail_layout = 0x7f0901a4;

  public static final int detail_pager = 0x7f0901a5;

  public static final int detail_play_btn = 0x7f0901a6;

  public static final int detail_private_container = 0x7f0901a7;

  public static final int detail_title = 0x7f0901a8;

  public static final int detail_title_layout = 0x7f0901a9;

  public static final int detail_top_view = 0x7f0901aa;

  public static final int device = 0x7f0901ab;

  public static final int device_layout = 0x7f0901ac;

  public static final int dialog_button = 0x7f0901ad;

  public static final int dialog_input_cancel = 0x7f0901ae;

  public static final int dialog_input_confirm = 0x7f0901af;

  public static final int dialog_input_delete = 0x7f0901b0;

  public static final int dialog_input_edit = 0x7f0901b1;

  public static final int dialog_input_title = 0x7f0901b2;

  public static final int dialog_view = 0x7f0901b3;

  public static final int dimensions = 0x7f0901b4;

  public static final int direct = 0x7f0901b5;

  public static final int disableHome = 0x7f0901b6;

  public static final int disableIntraAutoTransition = 0x7f0901b7;

  public static final int disablePostScroll = 0x7f0901b8;

  public static final int disableScroll = 0x7f0901b9;

  public static final int disjoint = 0x7f0901ba;

  public static final int divider = 0x7f0901bb;

  public static final int document_frame_layout = 0x7f0901bc;

  public static final int documents_shape_view = 0x7f0901bd;

  public static final int dragAnticlockwise = 0x7f0901be;

  public static final int dragClockwise = 0x7f0901bf;

  public static final int dragDown = 0x7f0901c0;

  public static final int dragEnd = 0x7f0901c1;

  public static final int dragLeft = 0x7f0901c2;

  public static final int dragRight = 0x7f0901c3;

  public static final int dragStart = 0x7f0901c4;

  public static final int dragUp = 0x7f0901c5;

  public static final int drag_bottom_layout = 0x7f0901c6;

  public static final int drag_helper = 0x7f0901c7;

  public static final int dropdown_editable = 0x7f0901c8;

  public static final int dropdown_menu = 0x7f0901c9;

  public static final int dropdown_noneditable = 0x7f0901ca;

  public static final int duration = 0x7f0901cb;

  public static final int duration_layout = 0x7f0901cc;

  public static final int easeIn = 0x7f0901cd;

  public static final int easeInOut = 0x7f0901ce;

  public static final int easeOut = 0x7f0901cf;

  public static final int east = 0x7f0901d0;

  public static final int edit_center_tab_layout = 0x7f0901d1;

  public static final int edit_poster_recycle_view = 0x7f0901d2;

  public static final int edit_query = 0x7f0901d3;

  public static final int edit_shop_frame_layout = 0x7f0901d4;

  public static final int edit_splicing_recycle_view = 0x7f0901d5;

  public static final int edit_tab_item_tx = 0x7f0901d6;

  public static final int edit_view_page = 0x7f0901d7;

  /**
   * Names beginning editor_ run from editor_ad_card at 0x01d8 to editor_zoom_back at 0x0411, which
   * is 0x0411 − 0x01d8 + 1 = 570 fields with consecutive values, the largest single-prefix run in
   * the class. The run begins after edit_view_page (0x01d7) because, after edit, '_' (0x5F) sorts
   * below 'o' (0x6F).
   */
  public static final int editor_ad_card = 0x7f0901d8;

  public static final int editor_adapter_brush_color_select = 0x7f0901d9;

  public static final int editor_adapter_brush_color_selector_text = 0x7f0901da;

  public static final int editor_adapter_brush_color_text = 0x7f0901db;

  public static final int editor_adapter_brush_img = 0x7f0901dc;

  public static final int editor_adapter_brush_magic_img = 0x7f0901dd;

  public static final int editor_adapter_collage_background = 0x7f0901de;

  public static final int editor_adapter_collage_background_border = 0x7f0901df;

  public static final int editor_adapter_collage_background_head = 0x7f0901e0;

  public static final int editor_adapter_collage_background_head_border = 0x7f0901e1;

  public static final int editor_adapter_color_selector_brush = 0x7f0901e2;

  public static final int editor_adapter_color_selector_text = 0x7f0901e3;

  public static final int editor_adapter_color_text = 0x7f0901e4;

  public static final int editor_adapter_cutout_bg_border = 0x7f0901e5;

  public static final int editor_adapter_cutout_bg_show = 0x7f0901e6;

  public static final int editor_adapter_cutout_border = 0x7f0901e7;

  public static final int editor_adapter_cutout_circle_color_view = 0x7f0901e8;

  public static final int editor_adapter_cutout_show = 0x7f0901e9;

  public static final int editor_adapter_font = 0x7f0901ea;

  public static final int editor_adapter_layer_close = 0x7f0901eb;

  public static final int editor_adapter_layer_drag = 0x7f0901ec;

  public static final int editor_adapter_layer_eye = 0x7f0901ed;

  public static final int editor_adapter_layer_icon = 0x7f0901ee;

  public static final int editor_adapter_layer_view = 0x7f0901ef;

  public static final int editor_adapter_layout_bottom_title = 0x7f0901f0;

  public static final int editor_adapter_layout_collage_edit_line = 0x7f0901f1;

  public static final int editor_adapter_layout_collage_edit_title = 0x7f0901f2;

  public static final int editor_adapter_layout_edit_radio_icon = 0x7f0901f3;

  public static final int editor_adapter_layout_edit_radio_main = 0x7f0901f4;

  public static final int editor_adapter_layout_title = 0x7f0901f5;

  public static final int editor_adapter_magic_color = 0x7f0901f6;

  public static final int editor_adapter_mosaic_main = 0x7f0901f7;

  public static final int editor_adapter_setting_name = 0x7f0901f8;

  public static final int editor_all_reset_text = 0x7f0901f9;

  /**
   * editor_backgroundTab (0x01fa, index 506) sits before editor_background_blur (0x01fb). After
   * the shared stem editor_background, 'T' (0x54) is below '_' (0x5F). Every editor_background_
   * name therefore follows this camel-case field instead of preceding it.
   */
  public static final int editor_backgroundTab = 0x7f0901fa;

  public static final int editor_background_blur = 0x7f0901fb;

  public static final int editor_background_color = 0x7f0901fc;

  public static final int editor_background_color_layout = 0x7f0901fd;

  public static final int editor_background_color_recycler = 0x7f0901fe;

  public static final int editor_background_custom = 0x7f0901ff;

  public static final int editor_background_custom_color = 0x7f090200;

  public static final int editor_background_custom_color_select = 0x7f090201;

  public static final int editor_background_custom_color_select_border = 0x7f090202;

  public static final int editor_background_pagerRecyclerView = 0x7f090203;

  public static final int editor_background_recycler = 0x7f090204;

  public static final int editor_background_seekBar = 0x7f090205;

  public static final int editor_background_text = 0x7f090206;

  public static final int editor_background_value = 0x7f090207;

  public static final int editor_bannerAd = 0x7f090208;

  public static final int editor_bannerAdBottom = 0x7f090209;

  public static final int editor_bg_bottom_tab = 0x7f09020a;

  public static final int editor_bg_cancel = 0x7f09020b;

  public static final int editor_bg_confirm = 0x7f09020c;

  public static final int editor_bg_cover = 0x7f09020d;

  public static final int editor_bg_tab_img = 0x7f09020e;

  public static final int editor_bg_tab_view = 0x7f09020f;

  public static final int editor_borderFillet = 0x7f090210;

  public static final int editor_borderFilletGroup = 0x7f090211;

  public static final int editor_borderFilletSeekBar = 0x7f090212;

  public static final int editor_borderFilletValue = 0x7f090213;

  public static final int editor_borderInner = 0x7f090214;

  public static final int editor_borderInnerGroup = 0x7f090215;

  public static final int editor_borderInnerSeekBar = 0x7f090216;

  public static final int editor_borderInnerValue = 0x7f090217;

  public static final int editor_borderOuter = 0x7f090218;

  public static final int editor_borderOuterGroup = 0x7f090219;

  public static final int editor_borderOuterSeekBar = 0x7f09021a;

  public static final int editor_borderOuterValue = 0x7f09021b;

  public static final int editor_border_main = 0x7f09021c;

  public static final int editor_brush_absorb_color = 0x7f09021d;

  public static final int editor_brush_bottom_tab = 0x7f09021e;

  public static final int editor_brush_cancel = 0x7f09021f;

  public static final int editor_brush_clean = 0x7f090220;

  public static final int editor_brush_color = 0x7f090221;

  public static final int editor_brush_color_recycler = 0x7f090222;

  public static final int editor_brush_confirm = 0x7f090223;

  public static final int editor_brush_custom_color = 0x7f090224;

  public static final int editor_brush_custom_color_select = 0x7f090225;

  public static final int editor_brush_custom_color_select_border = 0x7f090226;

  public static final int editor_brush_custom_layout = 0x7f090227;

  public static final int editor_brush_draw = 0x7f090228;

  /**
   * editor_brush_eraser (0x0229) and editor_brush_eraser1 (0x022a) are adjacent because the
   * shorter name is a prefix of the longer one. They are distinct values, so code comparing
   * against one will not match the other.
   */
  public static final int editor_brush_eraser = 0x7f090229;

  public static final int editor_brush_eraser1 = 0x7f09022a;

  public static final int editor_brush_input_text = 0x7f09022b;

  public static final int editor_brush_last = 0x7f09022c;

  public static final int editor_brush_layout = 0x7f09022d;

  public static final int editor_brush_magic = 0x7f09022e;

  public static final int editor_brush_next = 0x7f09022f;

  public static final int editor_brush_operate = 0x7f090230;

  public static final int editor_brush_original = 0x7f090231;

  public static final int editor_brush_recycler = 0x7f090232;

  public static final int editor_brush_seekBar = 0x7f090233;

  public static final int editor_brush_size = 0x7f090234;

  public static final int editor_brush_text_seekBar = 0x7f090235;

  /**
   * editor_cancel is 0x7f090236, index 566 (2 × 256 + 3 × 16 + 6), or 2131296822 in decimal. It
   * precedes editor_cancel_discard (0x0237) because it is a prefix of that name.
   */
  public static final int editor_cancel = 0x7f090236;

  public static final int editor_cancel_discard = 0x7f090237;

  public static final int editor_categoryFloatFragment = 0x7f090238;

  public static final int editor_categoryFragment = 0x7f090239;

  public static final int editor_categoryItemIcon = 0x7f09023a;

  public static final int editor_categoryItemText = 0x7f09023b;

  public static final int editor_categoryPanel = 0x7f09023c;

  public static final int editor_categoryRecyclerView = 0x7f09023d;

  public static final int editor_category_content = 0x7f09023e;

  public static final int editor_collage_background_main = 0x7f09023f;

  public static final int editor_collage_background_title = 0x7f090240;

  public static final int editor_collage_edit_close = 0x7f090241;

  public static final int editor_collage_edit_content = 0x7f090242;

  public static final int editor_collage_edit_ok = 0x7f090243;

  public static final int editor_collage_edit_radio_recycler = 0x7f090244;

  public static final int editor_collage_edit_recycler = 0x7f090245;

  public static final int editor_color_picker = 0x7f090246;

  public static final int editor_color_wheel = 0x7f090247;

  public static final int editor_container = 0x7f090248;

  public static final int editor_cropAllReset = 0x7f090249;

  public static final int editor_cropBottom = 0x7f09024a;

  public static final int editor_cropCancel = 0x7f09024b;

  public static final int editor_cropMirrorH = 0x7f09024c;

  public static final int editor_cropMirrorV = 0x7f09024d;

  public static final int editor_cropOk = 0x7f09024e;

  public static final int editor_cropPreset = 0x7f09024f;

  public static final int editor_cropPresetRadioGroup = 0x7f090250;

  public static final int editor_cropPresetView = 0x7f090251;

  /**
   * editor_cropRadio11 (0x0252) starts a run of ten fields ending with editor_cropRadioFree
   * (0x025b). The suffixes sort as characters: 11, 12, 169, 21, 23, 32, 34, 43, 916, Free. 169
   * follows 12 because '6' is above '2' at the second digit, even though 169 is the larger number.
   */
  public static final int editor_cropRadio11 = 0x7f090252;

  public static final int editor_cropRadio12 = 0x7f090253;

  /**
   * editor_cropRadio169 is 0x0254, between 12 (0x0253) and 21 (0x0255). The order compares the
   * character '1', then '6' against '2', so the length of the digit string plays no part.
   */
  public static final int editor_cropRadio169 = 0x7f090254;

  public static final int editor_cropRadio21 = 0x7f090255;

  public static final int editor_cropRadio23 = 0x7f090256;

  public static final int editor_cropRadio32 = 0x7f090257;

  public static final int editor_cropRadio34 = 0x7f090258;

  public static final int editor_cropRadio43 = 0x7f090259;

  /**
   * editor_cropRadio916 (0x025a) comes after editor_cropRadio43 (0x0259) because '9' is above '4'.
   * It is followed by editor_cropRadioFree (0x025b) because 'F' (0x46) is above every digit (0x30
   * to 0x39).
   */
  public static final int editor_cropRadio916 = 0x7f09025a;

  public static final int editor_cropRadioFree = 0x7f09025b;

  public static final int editor_cropReset = 0x7f09025c;

  public static final int editor_cropSeekBar = 0x7f09025d;

  public static final int editor_cropSeekValue = 0x7f09025e;

  public static final int editor_cropStraight = 0x7f09025f;

  public static final int editor_cropStretch = 0x7f090260;

  public static final int editor_cropTop = 0x7f090261;

  public static final int editor_cropView = 0x7f090262;

  public static final int editor_crop_main = 0x7f090263;

  public static final int editor_crop_recycler = 0x7f090264;

  /**
   * editor_curveB (0x0265) begins a run where the single capitals B, G and R sort among the words
   * Cancel, Ok, Selector, Title and View by their first character. editor_curveR (0x0269) comes
   * before editor_curveRGB (0x026a) as its prefix. editor_curve_delete (0x026e) follows the whole
   * camel-case group because '_' is above every capital.
   */
  public static final int editor_curveB = 0x7f090265;

  public static final int editor_curveCancel = 0x7f090266;

  public static final int editor_curveG = 0x7f090267;

  public static final int editor_curveOk = 0x7f090268;

  /**
   * editor_curveR is 0x0269 and editor_curveRGB is 0x026a. They are distinct fields one apart, and
   * neither value is derived from the other. A reference must name the exact field.
   */
  public static final int editor_curveR = 0x7f090269;

  public static final int editor_curveRGB = 0x7f09026a;

  public static final int editor_curveSelector = 0x7f09026b;

  public static final int editor_curveTitle = 0x7f09026c;

  public static final int editor_curveView = 0x7f09026d;

  public static final int editor_curve_delete = 0x7f09026e;

  public static final int editor_curve_main = 0x7f09026f;

  public static final int editor_curve_preview = 0x7f090270;

  public static final int editor_curve_reset = 0x7f090271;

  public static final int editor_cutoutCancel = 0x7f090272;

  public static final int editor_cutoutOk = 0x7f090273;

  public static final int editor_cutout_adjust = 0x7f090274;

  public static final int editor_cutout_background_absorb_color = 0x7f090275;

  public static final int editor_cutout_background_background = 0x7f090276;

  public static final int editor_cutout_background_bg = 0x7f090277;

  public static final int editor_cutout_background_border = 0x7f090278;

  public static final int editor_cutout_background_bottom = 0x7f090279;

  public static final int editor_cutout_background_cancel = 0x7f09027a;

  public static final int editor_cutout_background_custom_color = 0x7f09027b;

  public static final int editor_cutout_background_custom_image = 0x7f09027c;

  public static final int editor_cutout_background_main = 0x7f09027d;

  public static final int editor_cutout_background_null = 0x7f09027e;

  public static final int editor_cutout_background_ok = 0x7f09027f;

  public static final int editor_cutout_background_pb = 0x7f090280;

  public static final int editor_cutout_background_recycler = 0x7f090281;

  public static final int editor_cutout_background_recycler_color = 0x7f090282;

  public static final int editor_cutout_background_recycler_stroke = 0x7f090283;

  public static final int editor_cutout_background_recycler_stroke_color = 0x7f090284;

  public static final int editor_cutout_background_seekbar_transparency = 0x7f090285;

  public static final int editor_cutout_background_stencil = 0x7f090286;

  public static final int editor_cutout_background_stroke = 0x7f090287;

  public static final int editor_cutout_background_title = 0x7f090288;

  public static final int editor_cutout_background_view = 0x7f090289;

  public static final int editor_cutout_bar = 0x7f09028a;

  public static final int editor_cutout_bg_seekBar = 0x7f09028b;

  public static final int editor_cutout_bg_switch = 0x7f09028c;

  public static final int editor_cutout_bg_text = 0x7f09028d;

  public static final int editor_cutout_bg_title = 0x7f09028e;

  public static final int editor_cutout_bg_value = 0x7f09028f;

  public static final int editor_cutout_bg_view = 0x7f090290;

  public static final int editor_cutout_blur = 0x7f090291;

  public static final int editor_cutout_bottom = 0x7f090292;

  public static final int editor_cutout_cancel = 0x7f090293;

  public static final int editor_cutout_color = 0x7f090294;

  public static final int editor_cutout_color_layout = 0x7f090295;

  public static final int editor_cutout_color_recycler = 0x7f090296;

  public static final int editor_cutout_constraint = 0x7f090297;

  public static final int editor_cutout_container = 0x7f090298;

  public static final int editor_cutout_custom = 0x7f090299;

  public static final int editor_cutout_custom_color = 0x7f09029a;

  public static final int editor_cutout_custom_color_select = 0x7f09029b;

  public static final int editor_cutout_custom_color_select_border = 0x7f09029c;

  public static final int editor_cutout_degree = 0x7f09029d;

  public static final int editor_cutout_degree_more = 0x7f09029e;

  public static final int editor_cutout_degree_seekBar = 0x7f09029f;

  public static final int editor_cutout_degree_size = 0x7f0902a0;

  public static final int editor_cutout_eraser = 0x7f0902a1;

  public static final int editor_cutout_head_recycler = 0x7f0902a2;

  public static final int editor_cutout_last = 0x7f0902a3;

  public static final int editor_cutout_main = 0x7f0902a4;

  public static final int editor_cutout_next = 0x7f0902a5;

  public static final int editor_cutout_offset = 0x7f0902a6;

  public static final int editor_cutout_offset_more = 0x7f0902a7;

  public static final int editor_cutout_offset_seekBar = 0x7f0902a8;

  public static final int editor_cutout_offset_size = 0x7f0902a9;

  public static final int editor_cutout_ok = 0x7f0902aa;

  public static final int editor_cutout_operate = 0x7f0902ab;

  public static final int editor_cutout_preview = 0x7f0902ac;

  public static final int editor_cutout_recycler = 0x7f0902ad;

  public static final int editor_cutout_recycler_title = 0x7f0902ae;

  public static final int editor_cutout_repair = 0x7f0902af;

  public static final int editor_cutout_reset = 0x7f0902b0;

  public static final int editor_cutout_rubber = 0x7f0902b1;

  public static final int editor_cutout_seekBar = 0x7f0902b2;

  public static final int editor_cutout_seekbar_title = 0x7f0902b3;

  public static final int editor_cutout_shape = 0x7f0902b4;

  public static final int editor_cutout_shape_view = 0x7f0902b5;

  public static final int editor_cutout_shut = 0x7f0902b6;

  public static final int editor_cutout_size = 0x7f0902b7;

  public static final int editor_cutout_smear = 0x7f0902b8;

  public static final int editor_cutout_transparent = 0x7f0902b9;

  public static final int editor_cutout_view = 0x7f0902ba;

  public static final int editor_degree_size = 0x7f0902bb;

  public static final int editor_detail_back = 0x7f0902bc;

  public static final int editor_detail_ev = 0x7f0902bd;

  public static final int editor_detail_f = 0x7f0902be;

  public static final int editor_detail_flash = 0x7f0902bf;

  public static final int editor_detail_focal_length = 0x7f0902c0;

  public static final int editor_detail_iso = 0x7f0902c1;

  public static final int editor_detail_path = 0x7f0902c2;

  public static final int editor_detail_s = 0x7f0902c3;

  public static final int editor_detail_size = 0x7f0902c4;

  public static final int editor_details_dimension = 0x7f0902c5;

  public static final int editor_details_energy = 0x7f0902c6;

  public static final int editor_details_model = 0x7f0902c7;

  public static final int editor_details_title = 0x7f0902c8;

  public static final int editor_dialog_layer_merge_cancel = 0x7f0902c9;

  public static final int editor_dialog_layer_merge_ok = 0x7f0902ca;

  public static final int editor_dialog_layer_merge_title = 0x7f0902cb;

  public static final int editor_dualExposureCancel = 0x7f0902cc;

  public static final int editor_dualExposureOk = 0x7f0902cd;

  public static final int editor_dual_border = 0x7f0902ce;

  public static final int editor_dual_cover = 0x7f0902cf;

  public static final int editor_dual_exposure = 0x7f0902d0;

  public static final int editor_dual_exposure_adjust = 0x7f0902d1;

  public static final int editor_dual_exposure_cover = 0x7f0902d2;

  public static final int editor_dual_exposure_lottie = 0x7f0902d3;

  public static final int editor_dual_exposure_main = 0x7f0902d4;

  public static final int editor_dual_exposure_progressBar = 0x7f0902d5;

  public static final int editor_dual_exposure_recycler = 0x7f0902d6;

  public static final int editor_dual_exposure_replace = 0x7f0902d7;

  public static final int editor_dual_exposure_replace_cover = 0x7f0902d8;

  public static final int editor_dual_exposure_replace_title = 0x7f0902d9;

  public static final int editor_dual_exposure_seek_bar = 0x7f0902da;

  public static final int editor_dual_exposure_strength = 0x7f0902db;

  public static final int editor_dual_exposure_strength_text = 0x7f0902dc;

  public static final int editor_dual_exposure_tip = 0x7f0902dd;

  public static final int editor_dual_exposure_title = 0x7f0902de;

  public static final int editor_dual_img = 0x7f0902df;

  public static final int editor_dual_operate = 0x7f0902e0;

  public static final int editor_dual_size_seek_bar = 0x7f0902e1;

  public static final int editor_editorView = 0x7f0902e2;

  public static final int editor_exposure_adjust = 0x7f0902e3;

  public static final int editor_focusCancel = 0x7f0902e4;

  public static final int editor_focusOk = 0x7f0902e5;

  public static final int editor_focus_gradient_radius = 0x7f0902e6;

  public static final int editor_focus_gradient_seek_bar = 0x7f0902e7;

  public static final int editor_focus_gradient_text = 0x7f0902e8;

  public static final int editor_focus_gradient_value = 0x7f0902e9;

  public static final int editor_focus_hand = 0x7f0902ea;

  public static final int editor_focus_last = 0x7f0902eb;

  public static final int editor_focus_main = 0x7f0902ec;

  public static final int editor_focus_next = 0x7f0902ed;

  public static final int editor_focus_operate = 0x7f0902ee;

  public static final int editor_focus_paint_size = 0x7f0902ef;

  public static final int editor_focus_progress = 0x7f0902f0;

  public static final int editor_focus_rect = 0x7f0902f1;

  public static final int editor_focus_reset = 0x7f0902f2;

  public static final int editor_focus_reverse = 0x7f0902f3;

  public static final int editor_focus_round = 0x7f0902f4;

  public static final int editor_focus_seek_bar = 0x7f0902f5;

  public static final int editor_focus_strength = 0x7f0902f6;

  public static final int editor_focus_strength_text = 0x7f0902f7;

  public static final int editor_focus_title = 0x7f0902f8;

  public static final int editor_fragment_layouts = 0x7f0902f9;

  public static final int editor_freeCancel = 0x7f0902fa;

  public static final int editor_freeOk = 0x7f0902fb;

  public static final int editor_free_background = 0x7f0902fc;

  public static final int editor_free_blur = 0x7f0902fd;

  public static final int editor_free_border = 0x7f0902fe;

  public static final int editor_free_bottom = 0x7f0902ff;

  public static final int editor_free_color = 0x7f090300;

  public static final int editor_free_color_layout = 0x7f090301;

  public static final int editor_free_color_recycler = 0x7f090302;

  public static final int editor_free_custom = 0x7f090303;

  public static final int editor_free_custom_color = 0x7f090304;

  public static final int editor_free_custom_color_select = 0x7f090305;

  public static final int editor_free_custom_color_select_border = 0x7f090306;

  public static final int editor_free_fragment_layout = 0x7f090307;

  public static final int editor_free_layout_border = 0x7f090308;

  public static final int editor_free_recycler = 0x7f090309;

  public static final int editor_free_seekBar = 0x7f09030a;

  public static final int editor_free_shop = 0x7f09030b;

  public static final int editor_free_text = 0x7f09030c;

  public static final int editor_free_title = 0x7f09030d;

  public static final int editor_free_value = 0x7f09030e;

  public static final int editor_fxCancel = 0x7f09030f;

  public static final int editor_fxItemIcon = 0x7f090310;

  public static final int editor_fxItemText = 0x7f090311;

  public static final int editor_fxOk = 0x7f090312;

  public static final int editor_fxRecyclerView = 0x7f090313;

  public static final int editor_fxRecyclerView_cover = 0x7f090314;

  public static final int editor_fxTitle = 0x7f090315;

  public static final int editor_fx_linear = 0x7f090316;

  public static final int editor_fx_main = 0x7f090317;

  public static final int editor_fx_seekBar = 0x7f090318;

  public static final int editor_fx_text = 0x7f090319;

  public static final int editor_gesture = 0x7f09031a;

  public static final int editor_go_beauty = 0x7f09031b;

  public static final int editor_historyExpandBtn = 0x7f09031c;

  public static final int editor_historyList = 0x7f09031d;

  public static final int editor_historyRedoBtn = 0x7f09031e;

  public static final int editor_historyUndoBtn = 0x7f09031f;

  public static final int editor_layerHistoryItemDelete = 0x7f090320;

  public static final int editor_layerHistoryItemText = 0x7f090321;

  public static final int editor_layer_bg = 0x7f090322;

  public static final int editor_layer_merge = 0x7f090323;

  public static final int editor_layer_merge_icon = 0x7f090324;

  public static final int editor_layer_merge_text = 0x7f090325;

  public static final int editor_layer_recycler = 0x7f090326;

  public static final int editor_layoutCorrelatePager = 0x7f090327;

  public static final int editor_layoutDone = 0x7f090328;

  public static final int editor_layoutExit = 0x7f090329;

  public static final int editor_layoutItem = 0x7f09032a;

  public static final int editor_layoutTab = 0x7f09032b;

  public static final int editor_layout_bottom = 0x7f09032c;

  public static final int editor_layout_center = 0x7f09032d;

  public static final int editor_layout_center_adapter = 0x7f09032e;

  public static final int editor_layout_center_icon = 0x7f09032f;

  public static final int editor_layout_center_name = 0x7f090330;

  public static final int editor_layout_content = 0x7f090331;

  public static final int editor_layout_fragment = 0x7f090332;

  public static final int editor_layout_main = 0x7f090333;

  public static final int editor_layout_splicing_adapter = 0x7f090334;

  public static final int editor_layout_splicing_icon = 0x7f090335;

  public static final int editor_layout_splicing_name = 0x7f090336;

  public static final int editor_layout_top = 0x7f090337;

  public static final int editor_layoutsRecyclerView = 0x7f090338;

  public static final int editor_layouts_main = 0x7f090339;

  public static final int editor_llStretch = 0x7f09033a;

  public static final int editor_loading = 0x7f09033b;

  public static final int editor_lottie = 0x7f09033c;

  public static final int editor_main = 0x7f09033d;

  public static final int editor_main_constrain = 0x7f09033e;

  public static final int editor_mosaic_bottom = 0x7f09033f;

  public static final int editor_mosaic_brush = 0x7f090340;

  public static final int editor_mosaic_cancel = 0x7f090341;

  public static final int editor_mosaic_compare = 0x7f090342;

  public static final int editor_mosaic_degree_seekbar = 0x7f090343;

  public static final int editor_mosaic_eraser = 0x7f090344;

  public static final int editor_mosaic_main = 0x7f090345;

  public static final int editor_mosaic_more = 0x7f090346;

  public static final int editor_mosaic_ok = 0x7f090347;

  public static final int editor_mosaic_recycler = 0x7f090348;

  public static final int editor_mosaic_redo = 0x7f090349;

  public static final int editor_mosaic_seekbar = 0x7f09034a;

  public static final int editor_mosaic_size_text = 0x7f09034b;

  public static final int editor_mosaic_title = 0x7f09034c;

  public static final int editor_mosaic_undo = 0x7f09034d;

  public static final int editor_multiple_adapter = 0x7f09034e;

  public static final int editor_multiple_adapter_sticker_icon = 0x7f09034f;

  public static final int editor_multiple_adapter_sticker_name = 0x7f090350;

  public static final int editor_multiple_collage_border = 0x7f090351;

  public static final int editor_multiple_collage_edit = 0x7f090352;

  public static final int editor_multiple_collage_radio = 0x7f090353;

  public static final int editor_multiple_collage_recycler = 0x7f090354;

  public static final int editor_multiple_fx_seekbar = 0x7f090355;

  public static final int editor_multiple_fx_value = 0x7f090356;

  public static final int editor_multiple_layoutItem = 0x7f090357;

  public static final int editor_multiple_name = 0x7f090358;

  public static final int editor_multiple_sticker_recycler = 0x7f090359;

  public static final int editor_new_text_tab_point = 0x7f09035a;

  public static final int editor_offset_size = 0x7f09035b;

  public static final int editor_operate = 0x7f09035c;

  public static final int editor_operate_listView = 0x7f09035d;

  public static final int editor_original_comparsion = 0x7f09035e;

  public static final int editor_paint_size = 0x7f09035f;

  public static final int editor_poster_cover_border = 0x7f090360;

  public static final int editor_poster_recycler = 0x7f090361;

  public static final int editor_poster_shop = 0x7f090362;

  public static final int editor_ratio_icon = 0x7f090363;

  public static final int editor_ratio_listView = 0x7f090364;

  public static final int editor_ratio_main = 0x7f090365;

  public static final int editor_rl_detail = 0x7f090366;

  public static final int editor_rosy_skin_main = 0x7f090367;

  public static final int editor_sava_progress = 0x7f090368;

  public static final int editor_save_content = 0x7f090369;

  public static final int editor_save_default_img = 0x7f09036a;

  public static final int editor_save_edit = 0x7f09036b;

  public static final int editor_save_home = 0x7f09036c;

  public static final int editor_save_layout = 0x7f09036d;

  public static final int editor_save_loading = 0x7f09036e;

  public static final int editor_save_next = 0x7f09036f;

  public static final int editor_save_text = 0x7f090370;

  public static final int editor_saved_home = 0x7f090371;

  public static final int editor_saved_img = 0x7f090372;

  public static final int editor_scrollView = 0x7f090373;

  public static final int editor_setting_format = 0x7f090374;

  public static final int editor_setting_quality = 0x7f090375;

  public static final int editor_setting_resolution = 0x7f090376;

  public static final int editor_setting_style = 0x7f090377;

  public static final int editor_share_item_img = 0x7f090378;

  public static final int editor_share_item_text = 0x7f090379;

  public static final int editor_single_background_main = 0x7f09037a;

  public static final int editor_single_background_title = 0x7f09037b;

  public static final int editor_single_bg_seekBar = 0x7f09037c;

  public static final int editor_single_bg_value = 0x7f09037d;

  public static final int editor_sketchCancel = 0x7f09037e;

  public static final int editor_sketchOk = 0x7f09037f;

  public static final int editor_sketch_color = 0x7f090380;

  public static final int editor_sketch_main = 0x7f090381;

  public static final int editor_sketch_seek_bar = 0x7f090382;

  public static final int editor_sketch_solid = 0x7f090383;

  public static final int editor_sketch_text = 0x7f090384;

  public static final int editor_sketch_value = 0x7f090385;

  public static final int editor_skinCancel = 0x7f090386;

  public static final int editor_skinOk = 0x7f090387;

  public static final int editor_skin_last = 0x7f090388;

  public static final int editor_skin_main = 0x7f090389;

  public static final int editor_skin_next = 0x7f09038a;

  public static final int editor_skin_paint_size = 0x7f09038b;

  public static final int editor_skin_text = 0x7f09038c;

  public static final int editor_skin_white_auto = 0x7f09038d;

  public static final int editor_skin_white_beauty = 0x7f09038e;

  public static final int editor_skin_white_filter_seekBar = 0x7f09038f;

  public static final int editor_skin_white_filter_text = 0x7f090390;

  public static final int editor_skin_white_hand = 0x7f090391;

  public static final int editor_skin_white_manual = 0x7f090392;

  public static final int editor_skin_white_rosy_seekBar = 0x7f090393;

  public static final int editor_skin_white_rosy_text = 0x7f090394;

  public static final int editor_skin_whiten_filter = 0x7f090395;

  public static final int editor_skin_whiten_rosy = 0x7f090396;

  public static final int editor_skin_whiten_seekBar = 0x7f090397;

  public static final int editor_skin_whiten_text = 0x7f090398;

  public static final int editor_skin_whiten_value = 0x7f090399;

  public static final int editor_smoothCancel = 0x7f09039a;

  public static final int editor_smoothOk = 0x7f09039b;

  public static final int editor_smooth_last = 0x7f09039c;

  public static final int editor_smooth_next = 0x7f09039d;

  public static final int editor_smooth_paint_size = 0x7f09039e;

  public static final int editor_smooth_text = 0x7f09039f;

  public static final int editor_smooth_white_auto = 0x7f0903a0;

  public static final int editor_smooth_white_filter_seekBar = 0x7f0903a1;

  public static final int editor_smooth_white_manual = 0x7f0903a2;

  public static final int editor_smooth_whiten_filter = 0x7f0903a3;

  public static final int editor_splicing_cover_border = 0x7f0903a4;

  public static final int editor_splicing_layout_border = 0x7f0903a5;

  public static final int editor_splicing_recycler = 0x7f0903a6;

  public static final int editor_splicing_shop = 0x7f0903a7;

  public static final int editor_stickerItem = 0x7f0903a8;

  public static final int editor_stickerViewPager = 0x7f0903a9;

  public static final int editor_sticker_bottom_tab = 0x7f0903aa;

  public static final int editor_sticker_cancel = 0x7f0903ab;

  public static final int editor_sticker_confirm = 0x7f0903ac;

  public static final int editor_sticker_download_btn = 0x7f0903ad;

  public static final int editor_sticker_fragment_layout = 0x7f0903ae;

  public static final int editor_sticker_pagerRecyclerView = 0x7f0903af;

  public static final int editor_sticker_photo = 0x7f0903b0;

  public static final int editor_sticker_stretch = 0x7f0903b1;

  public static final int editor_sticker_tab = 0x7f0903b2;

  public static final int editor_sticker_tab_img = 0x7f0903b3;

  public static final int editor_sticker_tab_layout = 0x7f0903b4;

  public static final int editor_sticker_title = 0x7f0903b5;

  public static final int editor_text_absorb_color = 0x7f0903b6;

  public static final int editor_text_align_center = 0x7f0903b7;

  public static final int editor_text_align_horizontal = 0x7f0903b8;

  public static final int editor_text_align_layout = 0x7f0903b9;

  public static final int editor_text_align_left = 0x7f0903ba;

  public static final int editor_text_align_right = 0x7f0903bb;

  public static final int editor_text_align_vertical = 0x7f0903bc;

  public static final int editor_text_bg_recycler = 0x7f0903bd;

  public static final int editor_text_bottom_tab = 0x7f0903be;

  public static final int editor_text_cancel = 0x7f0903bf;

  public static final int editor_text_color = 0x7f0903c0;

  public static final int editor_text_color_disable = 0x7f0903c1;

  public static final int editor_text_color_layout = 0x7f0903c2;

  public static final int editor_text_color_recycler_view = 0x7f0903c3;

  public static final int editor_text_color_seek = 0x7f0903c4;

  public static final int editor_text_color_tab = 0x7f0903c5;

  public static final int editor_text_confirm = 0x7f0903c6;

  public static final int editor_text_copy = 0x7f0903c7;

  public static final int editor_text_custom_color = 0x7f0903c8;

  public static final int editor_text_custom_color_select = 0x7f0903c9;

  public static final int editor_text_custom_color_select_border = 0x7f0903ca;

  public static final int editor_text_font = 0x7f0903cb;

  public static final int editor_text_font_layout = 0x7f0903cc;

  public static final int editor_text_font_list = 0x7f0903cd;

  public static final int editor_text_input = 0x7f0903ce;

  public static final int editor_text_input_edit = 0x7f0903cf;

  /**
   * editor_text_keyboard (0x03d0) and editor_text_keybord (0x03d1) are two separate fields with
   * adjacent values. The first sorts ahead because 'a' (0x61) is below 'r' (0x72) at the sixth
   * letter after editor_text_. The values differ, so the two are not interchangeable.
   */
  public static final int editor_text_keyboard = 0x7f0903d0;

  public static final int editor_text_keybord = 0x7f0903d1;

  public static final int editor_text_line_spacing_seekbar = 0x7f0903d2;

  public static final int editor_text_seek_title = 0x7f0903d3;

  public static final int editor_text_seek_value = 0x7f0903d4;

  public static final int editor_text_shadowx_seek = 0x7f0903d5;

  public static final int editor_text_shadowy_seek = 0x7f0903d6;

  public static final int editor_text_spacing = 0x7f0903d7;

  public static final int editor_text_spacing_layout = 0x7f0903d8;

  public static final int editor_text_spacing_linear = 0x7f0903d9;

  public static final int editor_text_spacing_seekbar = 0x7f0903da;

  public static final int editor_text_spacing_text = 0x7f0903db;

  public static final int editor_text_tab = 0x7f0903dc;

  public static final int editor_text_tab_img = 0x7f0903dd;

  public static final int editor_text_tab_point = 0x7f0903de;

  public static final int editor_text_tab_text = 0x7f0903df;

  public static final int editor_text_transparency_seekbar = 0x7f0903e0;

  public static final int editor_toolbar = 0x7f0903e1;

  public static final int editor_toolbarMenuSave = 0x7f0903e2;

  public static final int editor_toolbar_detail = 0x7f0903e3;

  public static final int editor_toolbar_setting = 0x7f0903e4;

  public static final int editor_toolbar_title = 0x7f0903e5;

  public static final int editor_top_layout = 0x7f0903e6;

  public static final int editor_touch_point = 0x7f0903e7;

  public static final int editor_tuneContainer = 0x7f0903e8;

  public static final int editor_tuneGroupSeek = 0x7f0903e9;

  public static final int editor_tuneMenuCancel = 0x7f0903ea;

  public static final int editor_tuneMenuOk = 0x7f0903eb;

  public static final int editor_tuneMenuRecyclerView = 0x7f0903ec;

  public static final int editor_tuneReset = 0x7f0903ed;

  public static final int editor_tuneSeekBar = 0x7f0903ee;

  public static final int editor_tuneSeekValue = 0x7f0903ef;

  public static final int editor_tuneTitle = 0x7f0903f0;

  public static final int editor_tune_bottom = 0x7f0903f1;

  public static final int editor_type_switch_collage = 0x7f0903f2;

  public static final int editor_type_switch_free = 0x7f0903f3;

  public static final int editor_type_switch_poster = 0x7f0903f4;

  public static final int editor_type_switch_splicing = 0x7f0903f5;

  public static final int editor_vignetteCancel = 0x7f0903f6;

  public static final int editor_vignetteOk = 0x7f0903f7;

  public static final int editor_vignette_main = 0x7f0903f8;

  public static final int editor_vignette_radius_name = 0x7f0903f9;

  public static final int editor_vignette_reset = 0x7f0903fa;

  public static final int editor_vignette_seek_bar = 0x7f0903fb;

  public static final int editor_vignette_strength_name = 0x7f0903fc;

  public static final int editor_vignette_strength_seek_bar = 0x7f0903fd;

  public static final int editor_vignette_strength_value = 0x7f0903fe;

  public static final int editor_vignette_title = 0x7f0903ff;

  public static final int editor_vignette_value = 0x7f090400;

  public static final int editor_wbAuto = 0x7f090401;

  public static final int editor_wbBottom = 0x7f090402;

  public static final int editor_wbCancel = 0x7f090403;

  public static final int editor_wbColorPicker = 0x7f090404;

  public static final int editor_wbOk = 0x7f090405;

  public static final int editor_wb_main = 0x7f090406;

  public static final int editor_wb_title = 0x7f090407;

  public static final int editor_whiten_seekBar = 0x7f090408;

  public static final int editor_whiten_text = 0x7f090409;

  public static final int editor_whiten_value = 0x7f09040a;

  public static final int editor_xStretchReset = 0x7f09040b;

  public static final int editor_xStretchValue = 0x7f09040c;

  public static final int editor_xStretch_progress = 0x7f09040d;

  public static final int editor_yStretchReset = 0x7f09040e;

  public static final int editor_yStretchValue = 0x7f09040f;

  public static final int editor_yStretch_progress = 0x7f090410;

  /**
   * editor_zoom_back (0x0411, index 1041) closes the editor_ run. edittext_dropdown_editable
   * follows at 0x0412 because, after edit, 'o' (0x6F) is below 't' (0x74). edt_search (0x0414)
   * comes later still, since 'i' is below 't' at the third character.
   */
  public static final int editor_zoom_back = 0x7f090411;

  public static final int edittext_dropdown_editable = 0x7f090412;

  public static final int edittext_dropdown_noneditable = 0x7f090413;

  public static final int edt_search = 0x7f090414;

  public static final int effect_fragment = 0x7f090415;

  public static final int elastic = 0x7f090416;

  public static final int end = 0x7f090417;

  public static final int endToStart = 0x7f090418;

  public static final int end_padder = 0x7f090419;

  public static final int enterAlways = 0x7f09041a;

  public static final int enterAlwaysCollapsed = 0x7f09041b;

  public static final int enter_pin_layout = 0x7f09041c;

  public static final int enter_pin_tips = 0x7f09041d;

  public static final int et_input = 0x7f09041e;

  public static final int exitUntilCollapsed = 0x7f09041f;

  public static final int exit_button = 0x7f090420;

  public static final int exit_layout = 0x7f090421;

  public static final int exit_text_view = 0x7f090422;

  public static final int exit_view = 0x7f090423;

  public static final int expand_activities_button = 0x7f090424;

  public static final int expanded_menu = 0x7f090425;

  public static final int explain = 0x7f090426;

  public static final int face_frame_view = 0x7f090427;

  public static final int fade = 0x7f090428;

  public static final int fill = 0x7f090429;

  public static final int fillWithAnimation = 0x7f09042a;

  public static final int fill_horizontal = 0x7f09042b;

  public static final int fill_vertical = 0x7f09042c;

  public static final int filled = 0x7f09042d;

  public static final int filter_seek_bar = 0x7f09042e;

  public static final int finish_btn = 0x7f09042f;

  public static final int fitCenter = 0x7f090430;

  public static final int fitEnd = 0x7f090431;

  public static final int fitStart = 0x7f090432;

  public static final int fitToContents = 0x7f090433;

  public static final int fitXY = 0x7f090434;

  public static final int fix_full_screen_layout = 0x7f090435;

  public static final int fixed = 0x7f090436;

  public static final int fl_ads = 0x7f090437;

  public static final int fl_hot_app = 0x7f090438;

  public static final int flip = 0x7f090439;

  public static final int floatOnPreview = 0x7f09043a;

  public static final int floating = 0x7f09043b;

  public static final int floor_recyclerview = 0x7f09043c;

  public static final int floor_text = 0x7f09043d;

  public static final int focal_length = 0x7f09043e;

  public static final int focal_length_layout = 0x7f09043f;

  public static final int focus_view = 0x7f090440;

  public static final int folder_lv = 0x7f090441;

  public static final int forever = 0x7f090442;

  public static final int forgot_pin_input = 0x7f090443;

  public static final int forgot_pin_question = 0x7f090444;

  public static final int forgot_pin_tips = 0x7f090445;

  public static final int forgot_pin_toolbar = 0x7f090446;

  public static final int fragment_container = 0x7f090447;

  public static final int fragment_container_view_tag = 0x7f090448;

  public static final int free_main = 0x7f090449;

  public static final int free_shop_recycler = 0x7f09044a;

  public static final int front_flash_fill_light = 0x7f09044b;

  public static final int frost = 0x7f09044c;

  public static final int full_screen_view = 0x7f09044d;

  public static final int fullscreen_header = 0x7f09044e;

  public static final int fx_detail_bg = 0x7f09044f;

  public static final int gallery_bannerAd = 0x7f090450;

  /**
   * Sits at 0x0451, index 1105, roughly the middle of the 2106 fields. In decimal the value is
   * 2131296256 + 1105 = 2131297361. Shifting it right by 16 gives 0x7f09, like every other field
   * here.
   */
  public static final int gallery_detail_bottom_bar = 0x7f090451;

  public static final int gallery_detail_toolbar = 0x7f090452;

  public static final int ghost_view = 0x7f090453;

  public static final int ghost_view_holder = 0x7f090454;

  public static final int gift = 0x7f090455;

  public static final int gift_cover_layout = 0x7f090456;

  public static final int gift_layout = 0x7f090457;

  public static final int glide_custom_view_target_tag = 0x7f090458;

  public static final int gone = 0x7f090459;

  public static final int graph = 0x7f09045a;

  public static final int graph_wrap = 0x7f09045b;

  public static final int group_divider = 0x7f09045c;

  public static final int group_rate = 0x7f09045d;

  public static final int group_star = 0x7f09045e;

  public static final int grouping = 0x7f09045f;

  public static final int groups = 0x7f090460;

  public static final int guideLineView = 0x7f090461;

  public static final int guideline = 0x7f090462;

  public static final int guideline_2 = 0x7f090463;

  public static final int guideline_input = 0x7f090464;

  public static final int guideline_title = 0x7f090465;

  public static final int hardware = 0x7f090466;

  public static final int header_title = 0x7f090467;

  public static final int hideable = 0x7f090468;

  public static final int himtImg = 0x7f090469;

  public static final int home = 0x7f09046a;

  public static final int homeAsUp = 0x7f09046b;

  public static final int home_layout = 0x7f09046c;

  public static final int home_tab = 0x7f09046d;

  public static final int home_toolbar = 0x7f09046e;

  public static final int honorRequest = 0x7f09046f;

  public static final int horizontal = 0x7f090470;

  public static final int horizontal_only = 0x7f090471;

  public static final int ic_image = 0x7f090472;

  public static final int icon = 0x7f090473;

  public static final int icon_frame = 0x7f090474;

  public static final int icon_group = 0x7f090475;

  public static final int icon_list_layout = 0x7f090476;

  public static final int icon_only = 0x7f090477;

  public static final int ifRoom = 0x7f090478;

  public static final int ignore = 0x7f090479;

  public static final int ignoreRequest = 0x7f09047a;

  public static final int image = 0x7f09047b;

  public static final int image_correct_layout = 0x7f09047c;

  public static final int image_icon = 0x7f09047d;

  public static final int img = 0x7f09047e;

  public static final int img_cover = 0x7f09047f;

  public static final int imgprocs_cropAnglePicker = 0x7f090480;

  public static final int imgprocs_cropBottom = 0x7f090481;

  public static final int imgprocs_cropCancel = 0x7f090482;

  public static final int imgprocs_cropMenuFragment = 0x7f090483;

  public static final int imgprocs_cropMirror = 0x7f090484;

  public static final int imgprocs_cropOk = 0x7f090485;

  public static final int imgprocs_cropPreset = 0x7f090486;

  public static final int imgprocs_cropPresetItemIcon = 0x7f090487;

  public static final int imgprocs_cropPresetItemText = 0x7f090488;

  public static final int imgprocs_cropPresetRecyclerView = 0x7f090489;

  public static final int imgprocs_cropStraight = 0x7f09048a;

  public static final int imgprocs_cropView = 0x7f09048b;

  public static final int immediateStop = 0x7f09048c;

  public static final int included = 0x7f09048d;

  public static final int indicator_arrow = 0x7f09048e;

  public static final int indicator_container = 0x7f09048f;

  public static final int info = 0x7f090490;

  public static final int input_layout = 0x7f090491;

  public static final int inside = 0x7f090492;

  public static final int inside_ads_gift_cover = 0x7f090493;

  public static final int inside_ads_gift_description_text_view = 0x7f090494;

  public static final int inside_ads_gift_icon = 0x7f090495;

  public static final int inside_ads_gift_install_button = 0x7f090496;

  public static final int inside_ads_gift_layout = 0x7f090497;

  public static final int inside_ads_gift_rate_layout = 0x7f090498;

  public static final int inside_ads_gift_title = 0x7f090499;

  public static final int interstitial_layout = 0x7f09049a;

  public static final int invisible = 0x7f09049b;

  public static final int inward = 0x7f09049c;

  public static final int is_pooling_container_tag = 0x7f09049d;

  public static final int is_star = 0x7f09049e;

  public static final int isb_progress = 0x7f09049f;

  public static final int italic = 0x7f0904a0;

  public static final int item_search_result_container = 0x7f0904a1;

  /**
   * item_touch_helper_previous_elevation (0x04a2) comes just before the iv_ names because 't'
   * (0x74) is below 'v' (0x76) at the second character. It still follows the other it names, since
   * item is longer than the shared it prefix.
   */
  public static final int item_touch_helper_previous_elevation = 0x7f0904a2;

  /**
   * iv_1_star through iv_5_star take 0x04a3 to 0x04a7 in a row, so within these five the value
   * minus iv_1_star is the star count minus one. For example iv_4_star is 0x04a6 = 0x04a3 + 3.
   * They precede iv_adapter_mosaic_border (0x04a8) because digits sort below lower-case letters.
   */
  public static final int iv_1_star = 0x7f0904a3;

  public static final int iv_2_star = 0x7f0904a4;

  public static final int iv_3_star = 0x7f0904a5;

  public static final int iv_4_star = 0x7f0904a6;

  public static final int iv_5_star = 0x7f0904a7;

  public static final int iv_adapter_mosaic_border = 0x7f0904a8;

  public static final int iv_adapter_mosaic_download = 0x7f0904a9;

  public static final int iv_adapter_mosaic_image = 0x7f0904aa;

  public static final int iv_ads = 0x7f0904ab;

  public static final int iv_anim = 0x7f0904ac;

  public static final int iv_close = 0x7f0904ad;

  public static final int iv_coins_enough = 0x7f0904ae;

  public static final int iv_color_cancel = 0x7f0904af;

  public static final int iv_color_ok = 0x7f0904b0;

  public static final int iv_cover = 0x7f0904b1;

  public static final int iv_curve_blue_indicator = 0x7f0904b2;

  public static final int iv_curve_green_indicator = 0x7f0904b3;

  public static final int iv_curve_red = 0x7f0904b4;

  public static final int iv_curve_red_indicator = 0x7f0904b5;

  public static final int iv_curve_rgb = 0x7f0904b6;

  public static final int iv_curve_rgb_indicator = 0x7f0904b7;

  public static final int iv_cutout_background_download = 0x7f0904b8;

  public static final int iv_cutout_background_image = 0x7f0904b9;

  public static final int iv_delete = 0x7f0904ba;

  public static final int iv_discard = 0x7f0904bb;

  public static final int iv_download = 0x7f0904bc;

  public static final int iv_favorite = 0x7f0904bd;

  public static final int iv_free_color_icon = 0x7f0904be;

  public static final int iv_free_drag = 0x7f0904bf;

  public static final int iv_free_icon = 0x7f0904c0;

  public static final int iv_free_shop_back = 0x7f0904c1;

  public static final int iv_free_shop_download = 0x7f0904c2;

  public static final int iv_free_shop_preview = 0x7f0904c3;

  public static final int iv_fx_detail_icon = 0x7f0904c4;

  public static final int iv_fx_detail_progress = 0x7f0904c5;

  public static final int iv_fx_icon = 0x7f0904c6;

  public static final int iv_get_coins = 0x7f0904c7;

  public static final int iv_gift = 0x7f0904c8;

  public static final int iv_gift_cover = 0x7f0904c9;

  public static final int iv_gift_icon = 0x7f0904ca;

  public static final int iv_gift_loading = 0x7f0904cb;

  public static final int iv_global_back = 0x7f0904cc;

  public static final int iv_global_right = 0x7f0904cd;

  public static final int iv_green_blue = 0x7f0904ce;

  public static final int iv_green_green = 0x7f0904cf;

  public static final int iv_icon = 0x7f0904d0;

  public static final int iv_image = 0x7f0904d1;

  public static final int iv_item_filter = 0x7f0904d2;

  public static final int iv_item_filter_index = 0x7f0904d3;

  public static final int iv_logo = 0x7f0904d4;

  public static final int iv_main_filter = 0x7f0904d5;

  public static final int iv_main_flash = 0x7f0904d6;

  public static final int iv_main_more = 0x7f0904d7;

  public static final int iv_main_picture_size = 0x7f0904d8;

  public static final int iv_more_menu = 0x7f0904d9;

  public static final int iv_new = 0x7f0904da;

  public static final int iv_operate_icon = 0x7f0904db;

  public static final int iv_pager_image = 0x7f0904dc;

  public static final int iv_path = 0x7f0904dd;

  public static final int iv_poster_cover_icon = 0x7f0904de;

  public static final int iv_poster_drag = 0x7f0904df;

  public static final int iv_poster_shop_back = 0x7f0904e0;

  public static final int iv_poster_shop_download = 0x7f0904e1;

  public static final int iv_poster_shop_hot = 0x7f0904e2;

  public static final int iv_poster_shop_preview = 0x7f0904e3;

  public static final int iv_rate_here = 0x7f0904e4;

  public static final int iv_remove_ads = 0x7f0904e5;

  public static final int iv_save_share = 0x7f0904e6;

  public static final int iv_save_zoom_icon = 0x7f0904e7;

  public static final int iv_setting_select_path = 0x7f0904e8;

  public static final int iv_shape = 0x7f0904e9;

  public static final int iv_splicing_cover_icon = 0x7f0904ea;

  public static final int iv_splicing_drag = 0x7f0904eb;

  public static final int iv_splicing_layout_icon = 0x7f0904ec;

  public static final int iv_storage_list_icon = 0x7f0904ed;

  public static final int iv_text_background = 0x7f0904ee;

  public static final int iv_text_clear = 0x7f0904ef;

  public static final int iv_text_keyboard_cancel = 0x7f0904f0;

  public static final int iv_text_keyboard_ok = 0x7f0904f1;

  public static final int iv_tip_icon = 0x7f0904f2;

  public static final int iv_tip_intent_icon = 0x7f0904f3;

  public static final int iv_type_switch_collage = 0x7f0904f4;

  public static final int iv_type_switch_free = 0x7f0904f5;

  public static final int iv_type_switch_poster = 0x7f0904f6;

  public static final int iv_type_switch_splicing = 0x7f0904f7;

  public static final int iv_watch_video = 0x7f0904f8;

  public static final int jumpToEnd = 0x7f0904f9;

  public static final int jumpToStart = 0x7f0904fa;

  public static final int labeled = 0x7f0904fb;

  public static final int layout = 0x7f0904fc;

  public static final int layout_ads = 0x7f0904fd;

  public static final int layout_bottom = 0x7f0904fe;

  public static final int layout_coins_enough = 0x7f0904ff;

  public static final int layout_content = 0x7f090500;

  public static final int layout_description = 0x7f090501;

  public static final int layout_drag_item = 0x7f090502;

  public static final int layout_exit = 0x7f090503;

  public static final int layout_get_coins = 0x7f090504;

  public static final int layout_gift = 0x7f090505;

  public static final int layout_rate = 0x7f090506;

  public static final int layout_rated_gift = 0x7f090507;

  public static final int layout_title = 0x7f090508;

  public static final int layout_top = 0x7f090509;

  /**
   * The lower-case left is index 1290 (0x7f09050a), far from LEFT at index 15. It precedes
   * leftToRight (0x050b) as a prefix of that name.
   */
  public static final int left = 0x7f09050a;

  public static final int leftToRight = 0x7f09050b;

  public static final int legacy = 0x7f09050c;

  public static final int light = 0x7f09050d;

  public static final int line = 0x7f09050e;

  /**
   * line (0x050e), line1 (0x050f), line3 (0x0510) and linear (0x0511) sit together. There is no
   * line2 field, so line3 is exactly one above line1. Digits sort below 'a', which puts both
   * numbered names before linear.
   */
  public static final int line1 = 0x7f09050f;

  public static final int line3 = 0x7f090510;

  public static final int linear = 0x7f090511;

  public static final int listMode = 0x7f090512;

  public static final int list_item = 0x7f090513;

  public static final int ll_adapter_cutout_color = 0x7f090514;

  public static final int ll_adapter_operate = 0x7f090515;

  public static final int ll_adjust = 0x7f090516;

  public static final int ll_adjust_bottom = 0x7f090517;

  public static final int ll_adjust_top = 0x7f090518;

  public static final int ll_all_poster_bg = 0x7f090519;

  public static final int ll_background_blur = 0x7f09051a;

  public static final int ll_border_fillet = 0x7f09051b;

  public static final int ll_border_inner = 0x7f09051c;

  public static final int ll_bottom = 0x7f09051d;

  public static final int ll_cancel_operate = 0x7f09051e;

  public static final int ll_category_main = 0x7f09051f;

  public static final int ll_collage_edit_border = 0x7f090520;

  public static final int ll_color = 0x7f090521;

  public static final int ll_container = 0x7f090522;

  public static final int ll_cropAllReset = 0x7f090523;

  public static final int ll_cropCenter = 0x7f090524;

  public static final int ll_cutout_adjust = 0x7f090525;

  public static final int ll_cutout_ai_operate = 0x7f090526;

  public static final int ll_cutout_background_color = 0x7f090527;

  public static final int ll_cutout_background_stencil = 0x7f090528;

  public static final int ll_cutout_background_title = 0x7f090529;

  public static final int ll_cutout_bg = 0x7f09052a;

  public static final int ll_cutout_blur = 0x7f09052b;

  public static final int ll_cutout_edit = 0x7f09052c;

  public static final int ll_cutout_offset = 0x7f09052d;

  public static final int ll_cutout_shape = 0x7f09052e;

  public static final int ll_detail_ev = 0x7f09052f;

  public static final int ll_detail_iso = 0x7f090530;

  public static final int ll_detail_model = 0x7f090531;

  public static final int ll_discard = 0x7f090532;

  public static final int ll_dual_exposure = 0x7f090533;

  public static final int ll_editor_brush = 0x7f090534;

  public static final int ll_free_bg = 0x7f090535;

  public static final int ll_free_blur = 0x7f090536;

  public static final int ll_free_color = 0x7f090537;

  public static final int ll_free_main = 0x7f090538;

  public static final int ll_free_top = 0x7f090539;

  public static final int ll_global = 0x7f09053a;

  public static final int ll_layout_adjust = 0x7f09053b;

  public static final int ll_layout_background = 0x7f09053c;

  public static final int ll_layout_center_layout = 0x7f09053d;

  public static final int ll_layout_shop = 0x7f09053e;

  public static final int ll_main = 0x7f09053f;

  public static final int ll_main_exit = 0x7f090540;

  public static final int ll_more_image_info = 0x7f090541;

  public static final int ll_more_image_settings = 0x7f090542;

  public static final int ll_multiple_adapter_sticker = 0x7f090543;

  public static final int ll_poster_bg = 0x7f090544;

  public static final int ll_poster_main = 0x7f090545;

  public static final int ll_poster_shop = 0x7f090546;

  public static final int ll_save_fragment = 0x7f090547;

  public static final int ll_save_layout = 0x7f090548;

  public static final int ll_setting = 0x7f090549;

  public static final int ll_setting_path = 0x7f09054a;

  public static final int ll_shadow = 0x7f09054b;

  public static final int ll_shop_detail = 0x7f09054c;

  public static final int ll_single_bg_top = 0x7f09054d;

  public static final int ll_skin_auto_hand_switch = 0x7f09054e;

  public static final int ll_skin_filter = 0x7f09054f;

  public static final int ll_skin_hand = 0x7f090550;

  public static final int ll_skin_rosy = 0x7f090551;

  public static final int ll_skin_white = 0x7f090552;

  public static final int ll_smooth_hand = 0x7f090553;

  public static final int ll_splicing_bg = 0x7f090554;

  public static final int ll_splicing_top = 0x7f090555;

  public static final int ll_stretch = 0x7f090556;

  public static final int ll_text_background = 0x7f090557;

  public static final int ll_text_color = 0x7f090558;

  public static final int ll_text_main = 0x7f090559;

  public static final int ll_text_operate_tab = 0x7f09055a;

  public static final int ll_tip = 0x7f09055b;

  public static final int ll_tip_intent_title = 0x7f09055c;

  public static final int ll_tip_title = 0x7f09055d;

  public static final int ll_tune = 0x7f09055e;

  public static final int ll_tune_grain = 0x7f09055f;

  public static final int ll_type_switch = 0x7f090560;

  public static final int ll_type_switch_collage = 0x7f090561;

  public static final int ll_type_switch_free = 0x7f090562;

  public static final int ll_type_switch_parent = 0x7f090563;

  public static final int ll_type_switch_poster = 0x7f090564;

  public static final int ll_type_switch_splicing = 0x7f090565;

  public static final int ll_vignette_radius = 0x7f090566;

  public static final int loading = 0x7f090567;

  public static final int locale = 0x7f090568;

  public static final int location = 0x7f090569;

  public static final int location_icon = 0x7f09056a;

  public static final int location_layout = 0x7f09056b;

  public static final int location_more = 0x7f09056c;

  public static final int lottie_layer_name = 0x7f09056d;

  public static final int ltr = 0x7f09056e;

  public static final int lvGift = 0x7f09056f;

  public static final int m_context = 0x7f090570;

  public static final int main_bannerAd = 0x7f090571;

  public static final int main_constrain = 0x7f090572;

  public static final int main_layout = 0x7f090573;

  public static final int mark_clear = 0x7f090574;

  public static final int mark_close = 0x7f090575;

  public static final int mark_container = 0x7f090576;

  public static final int mark_img = 0x7f090577;

  public static final int mark_item_border = 0x7f090578;

  public static final int mark_tab_layout = 0x7f090579;

  public static final int mark_tab_name = 0x7f09057a;

  public static final int masked = 0x7f09057b;

  public static final int match_constraint = 0x7f09057c;

  public static final int match_parent = 0x7f09057d;

  public static final int material_clock_display = 0x7f09057e;

  public static final int material_clock_face = 0x7f09057f;

  public static final int material_clock_hand = 0x7f090580;

  public static final int material_clock_period_am_button = 0x7f090581;

  public static final int material_clock_period_pm_button = 0x7f090582;

  public static final int material_clock_period_toggle = 0x7f090583;

  public static final int material_hour_text_input = 0x7f090584;

  public static final int material_hour_tv = 0x7f090585;

  public static final int material_label = 0x7f090586;

  public static final int material_minute_text_input = 0x7f090587;

  public static final int material_minute_tv = 0x7f090588;

  public static final int material_textinput_timepicker = 0x7f090589;

  public static final int material_timepicker_cancel_button = 0x7f09058a;

  public static final int material_timepicker_container = 0x7f09058b;

  public static final int material_timepicker_edit_text = 0x7f09058c;

  public static final int material_timepicker_mode_button = 0x7f09058d;

  public static final int material_timepicker_ok_button = 0x7f09058e;

  public static final int material_timepicker_view = 0x7f09058f;

  public static final int material_value_index = 0x7f090590;

  public static final int matrix = 0x7f090591;

  public static final int media_actions = 0x7f090592;

  public static final int media_item_recycler_view = 0x7f090593;

  public static final int menu_gift_switch = 0x7f090594;

  public static final int message = 0x7f090595;

  public static final int middle = 0x7f090596;

  public static final int mini = 0x7f090597;

  public static final int ml_menu_gift = 0x7f090598;

  public static final int mode_text_tips = 0x7f090599;

  public static final int monospace = 0x7f09059a;

  public static final int month_grid = 0x7f09059b;

  public static final int month_navigation_bar = 0x7f09059c;

  public static final int month_navigation_fragment_toggle = 0x7f09059d;

  public static final int month_navigation_next = 0x7f09059e;

  public static final int month_navigation_previous = 0x7f09059f;

  public static final int month_title = 0x7f0905a0;

  public static final int more_album_layout = 0x7f0905a1;

  public static final int more_album_title = 0x7f0905a2;

  public static final int more_album_toolbar = 0x7f0905a3;

  public static final int more_list = 0x7f0905a4;

  public static final int more_toolbar = 0x7f0905a5;

  public static final int motion_base = 0x7f0905a6;

  public static final int mtrl_anchor_parent = 0x7f0905a7;

  public static final int mtrl_calendar_day_selector_frame = 0x7f0905a8;

  public static final int mtrl_calendar_days_of_week = 0x7f0905a9;

  public static final int mtrl_calendar_frame = 0x7f0905aa;

  public static final int mtrl_calendar_main_pane = 0x7f0905ab;

  public static final int mtrl_calendar_months = 0x7f0905ac;

  public static final int mtrl_calendar_selection_frame = 0x7f0905ad;

  public static final int mtrl_calendar_text_input_frame = 0x7f0905ae;

  public static final int mtrl_calendar_year_selector_frame = 0x7f0905af;

  public static final int mtrl_card_checked_layer_id = 0x7f0905b0;

  public static final int mtrl_child_content_container = 0x7f0905b1;

  public static final int mtrl_internal_children_alpha_tag = 0x7f0905b2;

  public static final int mtrl_motion_snapshot_view = 0x7f0905b3;

  public static final int mtrl_picker_fullscreen = 0x7f0905b4;

  public static final int mtrl_picker_header = 0x7f0905b5;

  public static final int mtrl_picker_header_selection_text = 0x7f0905b6;

  public static final int mtrl_picker_header_title_and_selection = 0x7f0905b7;

  public static final int mtrl_picker_header_toggle = 0x7f0905b8;

  public static final int mtrl_picker_text_input_date = 0x7f0905b9;

  public static final int mtrl_picker_text_input_range_end = 0x7f0905ba;

  public static final int mtrl_picker_text_input_range_start = 0x7f0905bb;

  public static final int mtrl_picker_title_text = 0x7f0905bc;

  public static final int mtrl_view_tag_bottom_padding = 0x7f0905bd;

  public static final int multiple_recycler = 0x7f0905be;

  public static final int multiply = 0x7f0905bf;

  public static final int name = 0x7f0905c0;

  public static final int native_ads_layout = 0x7f0905c1;

  public static final int native_container = 0x7f0905c2;

  public static final int native_view = 0x7f0905c3;

  public static final int nav_controller_view_tag = 0x7f0905c4;

  public static final int navigation_bar_item_active_indicator_view = 0x7f0905c5;

  public static final int navigation_bar_item_icon_container = 0x7f0905c6;

  public static final int navigation_bar_item_icon_view = 0x7f0905c7;

  public static final int navigation_bar_item_labels_group = 0x7f0905c8;

  public static final int navigation_bar_item_large_label_view = 0x7f0905c9;

  public static final int navigation_bar_item_small_label_view = 0x7f0905ca;

  public static final int navigation_header_container = 0x7f0905cb;

  public static final int negativeButton = 0x7f0905cc;

  public static final int never = 0x7f0905cd;

  public static final int neverCompleteToEnd = 0x7f0905ce;

  public static final int neverCompleteToStart = 0x7f0905cf;

  public static final int new_icon = 0x7f0905d0;

  public static final int newcount_tv = 0x7f0905d1;

  public static final int noScroll = 0x7f0905d2;

  public static final int noState = 0x7f0905d3;

  /**
   * none is 0x05d4 (index 1492) and normal is 0x05d5. They hold different values from the
   * capitalised NONE (0x0012) and NORMAL (0x0013), so a check against one case will not accept the
   * other.
   */
  public static final int none = 0x7f0905d4;

  public static final int normal = 0x7f0905d5;

  public static final int north = 0x7f0905d6;

  public static final int notification_background = 0x7f0905d7;

  public static final int notification_main_column = 0x7f0905d8;

  public static final int notification_main_column_container = 0x7f0905d9;

  public static final int off = 0x7f0905da;

  public static final int ok_btn = 0x7f0905db;

  public static final int on = 0x7f0905dc;

  public static final int onInterceptTouchReturnSwipe = 0x7f0905dd;

  public static final int outline = 0x7f0905de;

  public static final int outside = 0x7f0905df;

  public static final int outward = 0x7f0905e0;

  public static final int oval = 0x7f0905e1;

  public static final int overshoot = 0x7f0905e2;

  public static final int packed = 0x7f0905e3;

  public static final int pager = 0x7f0905e4;

  public static final int parallax = 0x7f0905e5;

  public static final int parent = 0x7f0905e6;

  public static final int parentPanel = 0x7f0905e7;

  public static final int parentRelative = 0x7f0905e8;

  public static final int parent_matrix = 0x7f0905e9;

  public static final int password_toggle = 0x7f0905ea;

  public static final int path = 0x7f0905eb;

  public static final int pathRelative = 0x7f0905ec;

  public static final int peekHeight = 0x7f0905ed;

  public static final int percent = 0x7f0905ee;

  public static final int permission23 = 0x7f0905ef;

  public static final int permission_cancel = 0x7f0905f0;

  public static final int permission_description = 0x7f0905f1;

  public static final int permission_dialog_title = 0x7f0905f2;

  public static final int permission_goto = 0x7f0905f3;

  public static final int permission_icon = 0x7f0905f4;

  public static final int permission_name = 0x7f0905f5;

  public static final int permission_recycle_view = 0x7f0905f6;

  public static final int permission_tip_cancel = 0x7f0905f7;

  public static final int permission_tip_content = 0x7f0905f8;

  public static final int permission_tip_goto = 0x7f0905f9;

  public static final int pic = 0x7f0905fa;

  public static final int pic_linearlayout = 0x7f0905fb;

  public static final int picker_container = 0x7f0905fc;

  public static final int picker_title_layout = 0x7f0905fd;

  public static final int pin = 0x7f0905fe;

  public static final int pivot = 0x7f0905ff;

  public static final int pooling_container_listener_holder_tag = 0x7f090600;

  public static final int popup_icon_list_icon = 0x7f090601;

  public static final int popup_title_icon_list_icon = 0x7f090602;

  public static final int portrait_adjust_view = 0x7f090603;

  public static final int portrait_img = 0x7f090604;

  public static final int portrait_mode_select_view = 0x7f090605;

  public static final int portrait_mode_text = 0x7f090606;

  public static final int portrait_seek_bar = 0x7f090607;

  public static final int portrait_strength_layout = 0x7f090608;

  public static final int portrait_strength_text = 0x7f090609;

  public static final int portrait_value_text = 0x7f09060a;

  public static final int position = 0x7f09060b;

  public static final int positiveButton = 0x7f09060c;

  public static final int postLayout = 0x7f09060d;

  public static final int poster_all_shop_recycler = 0x7f09060e;

  public static final int poster_item_layout = 0x7f09060f;

  public static final int poster_item_text = 0x7f090610;

  public static final int poster_main = 0x7f090611;

  public static final int poster_shop_fragment = 0x7f090612;

  public static final int poster_shop_recycler = 0x7f090613;

  public static final int pre_group_recyclerview = 0x7f090614;

  public static final int preference_title = 0x7f090615;

  public static final int preferences_detail = 0x7f090616;

  public static final int preferences_header = 0x7f090617;

  public static final int preferences_sliding_pane_layout = 0x7f090618;

  public static final int previewSizeFitRootView = 0x7f090619;

  public static final int previewView = 0x7f09061a;

  public static final int preview_gestures = 0x7f09061b;

  public static final int preview_transitionMask = 0x7f09061c;

  public static final int privacy_web_view = 0x7f09061d;

  public static final int progress = 0x7f09061e;

  public static final int progress_circular = 0x7f09061f;

  public static final int progress_horizontal = 0x7f090620;

  public static final int promotion_action_ad = 0x7f090621;

  public static final int promotion_ads_layout = 0x7f090622;

  public static final int promotion_ads_logo_image_view = 0x7f090623;

  public static final int promotion_ads_logo_layout = 0x7f090624;

  public static final int promotion_ads_skip_text_view = 0x7f090625;

  public static final int promotion_icon = 0x7f090626;

  public static final int promotion_play_icon_layout = 0x7f090627;

  public static final int promotion_play_icon_layout_app_info = 0x7f090628;

  public static final int promotion_play_icon_layout_icon = 0x7f090629;

  public static final int promotion_start_dialog_title = 0x7f09062a;

  public static final int question_clear = 0x7f09062b;

  public static final int question_input = 0x7f09062c;

  public static final int radio = 0x7f09062d;

  public static final int rate_ad_layout = 0x7f09062e;

  public static final int rate_layout = 0x7f09062f;

  public static final int ratio = 0x7f090630;

  public static final int rb_dual_exposure_draw = 0x7f090631;

  public static final int rb_dual_exposure_eraser = 0x7f090632;

  public static final int rb_dual_exposure_reset = 0x7f090633;

  public static final int rectangle = 0x7f090634;

  public static final int rectangles = 0x7f090635;

  public static final int recycler_view = 0x7f090636;

  public static final int register_guideline = 0x7f090637;

  public static final int remaining_seconds = 0x7f090638;

  public static final int resolution = 0x7f090639;

  public static final int resolution_layout = 0x7f09063a;

  public static final int restart = 0x7f09063b;

  public static final int result_count_layout = 0x7f09063c;

  public static final int reverse = 0x7f09063d;

  public static final int reverseSawtooth = 0x7f09063e;

  public static final int rg_dual_exposure = 0x7f09063f;

  /**
   * The lower-case right is index 1600 (0x7f090640). It is followed by rightToLeft (0x0641), then
   * right_icon and right_side, because 'T' (0x54) sorts below '_' (0x5F).
   */
  public static final int right = 0x7f090640;

  public static final int rightToLeft = 0x7f090641;

  public static final int right_icon = 0x7f090642;

  public static final int right_side = 0x7f090643;

  public static final int rl_ad = 0x7f090644;

  public static final int rl_adapter_setting = 0x7f090645;

  public static final int rl_cutout_operate = 0x7f090646;

  public static final int rl_cutout_shape = 0x7f090647;

  public static final int rl_cutout_shape_adapter = 0x7f090648;

  public static final int rl_free_cover_top = 0x7f090649;

  public static final int rl_fx = 0x7f09064a;

  public static final int rl_item = 0x7f09064b;

  public static final int rl_poster_cover_top = 0x7f09064c;

  public static final int rl_poster_shop_download = 0x7f09064d;

  public static final int rl_remove_ads = 0x7f09064e;

  public static final int rl_splicing_cover_top = 0x7f09064f;

  public static final int rl_sticker_tab_img = 0x7f090650;

  public static final int rl_storage_dialog = 0x7f090651;

  public static final int rl_stroke_adapter = 0x7f090652;

  public static final int rl_watch_video = 0x7f090653;

  public static final int rl_zoom_main = 0x7f090654;

  public static final int rlt = 0x7f090655;

  public static final int root_layout = 0x7f090656;

  public static final int root_view = 0x7f090657;

  public static final int rounded = 0x7f090658;

  public static final int rounded_rectangle = 0x7f090659;

  public static final int row_index_key = 0x7f09065a;

  public static final int rtl = 0x7f09065b;

  public static final int rv_gift = 0x7f09065c;

  public static final int rv_gift_game = 0x7f09065d;

  public static final int rv_image = 0x7f09065e;

  public static final int rv_location = 0x7f09065f;

  public static final int rv_search_result = 0x7f090660;

  public static final int rv_time = 0x7f090661;

  public static final int sample_img = 0x7f090662;

  public static final int sans = 0x7f090663;

  public static final int save_non_transition_alpha = 0x7f090664;

  public static final int save_overlay_view = 0x7f090665;

  public static final int sawtooth = 0x7f090666;

  public static final int scale = 0x7f090667;

  public static final int screen = 0x7f090668;

  public static final int screen_flip_icon = 0x7f090669;

  public static final int screen_flip_layout = 0x7f09066a;

  public static final int scroll = 0x7f09066b;

  public static final int scrollIndicatorDown = 0x7f09066c;

  public static final int scrollIndicatorUp = 0x7f09066d;

  public static final int scrollView = 0x7f09066e;

  public static final int scroll_data = 0x7f09066f;

  public static final int scroll_layout = 0x7f090670;

  public static final int scroll_path = 0x7f090671;

  public static final int scrollable = 0x7f090672;

  public static final int scrollbar = 0x7f090673;

  public static final int scrollbar_lay = 0x7f090674;

  public static final int search_badge = 0x7f090675;

  public static final int search_bar = 0x7f090676;

  public static final int search_button = 0x7f090677;

  public static final int search_close_btn = 0x7f090678;

  public static final int search_container = 0x7f090679;

  public static final int search_edit_frame = 0x7f09067a;

  public static final int search_edit_layout = 0x7f09067b;

  public static final int search_go_btn = 0x7f09067c;

  public static final int search_has_result_layout = 0x7f09067d;

  public static final int search_mag_icon = 0x7f09067e;

  public static final int search_plate = 0x7f09067f;

  public static final int search_src_text = 0x7f090680;

  public static final int search_voice_btn = 0x7f090681;

  public static final int seek_bar_layout = 0x7f090682;

  public static final int seek_bar_text1 = 0x7f090683;

  public static final int seek_bar_text_strength = 0x7f090684;

  public static final int seekbar = 0x7f090685;

  public static final int seekbar_value = 0x7f090686;

  public static final int select_album_card = 0x7f090687;

  public static final int select_album_card_mask = 0x7f090688;

  public static final int select_all = 0x7f090689;

  public static final int select_bottom_bar = 0x7f09068a;

  public static final int select_cancel = 0x7f09068b;

  public static final int select_close = 0x7f09068c;

  public static final int select_collage_ad_icon = 0x7f09068d;

  public static final int select_collage_layout = 0x7f09068e;

  public static final int select_collage_view = 0x7f09068f;

  public static final int select_container = 0x7f090690;

  public static final int select_decrypt_layout = 0x7f090691;

  public static final int select_decrypt_view = 0x7f090692;

  public static final int select_delete = 0x7f090693;

  public static final int select_delete_btn = 0x7f090694;

  public static final int select_delete_layout = 0x7f090695;

  public static final int select_delete_view = 0x7f090696;

  public static final int select_detail_back = 0x7f090697;

  public static final int select_detail_check = 0x7f090698;

  public static final int select_detail_container = 0x7f090699;

  public static final int select_detail_title = 0x7f09069a;

  public static final int select_detail_toolbar = 0x7f09069b;

  public static final int select_dialog_listview = 0x7f09069c;

  public static final int select_favorite_layout = 0x7f09069d;

  public static final int select_favorite_view = 0x7f09069e;

  public static final int select_list_container = 0x7f09069f;

  public static final int select_lottie_animation = 0x7f0906a0;

  public static final int select_mark_top_layout = 0x7f0906a1;

  public static final int select_mark_top_view = 0x7f0906a2;

  public static final int select_more_layout = 0x7f0906a3;

  public static final int select_more_view = 0x7f0906a4;

  public static final int select_multi_count = 0x7f0906a5;

  public static final int select_multi_layout = 0x7f0906a6;

  public static final int select_overlay = 0x7f0906a7;

  public static final int select_overlay2 = 0x7f0906a8;

  public static final int select_popup_txt_single = 0x7f0906a9;

  public static final int select_recover_layout = 0x7f0906aa;

  public static final int select_recover_view = 0x7f0906ab;

  public static final int select_rename_layout = 0x7f0906ac;

  public static final int select_rename_view = 0x7f0906ad;

  public static final int select_share = 0x7f0906ae;

  public static final int select_share_btn = 0x7f0906af;

  public static final int select_share_layout = 0x7f0906b0;

  public static final int select_share_view = 0x7f0906b1;

  public static final int select_tab_layout = 0x7f0906b2;

  public static final int select_title = 0x7f0906b3;

  public static final int select_top_bar = 0x7f0906b4;

  public static final int select_up_down = 0x7f0906b5;

  public static final int select_up_down_layout = 0x7f0906b6;

  public static final int select_video_time_bg = 0x7f0906b7;

  public static final int selected = 0x7f0906b8;

  public static final int selected_index = 0x7f0906b9;

  public static final int selected_time_text = 0x7f0906ba;

  public static final int selection_type = 0x7f0906bb;

  public static final int serif = 0x7f0906bc;

  public static final int set_pin_dot = 0x7f0906bd;

  public static final int set_pin_lockView = 0x7f0906be;

  public static final int set_pin_toolbar = 0x7f0906bf;

  public static final int set_secret_answer = 0x7f0906c0;

  public static final int set_secret_answer_confirm = 0x7f0906c1;

  public static final int set_secret_answer_txt = 0x7f0906c2;

  public static final int set_secret_pin_tips = 0x7f0906c3;

  public static final int set_secret_question = 0x7f0906c4;

  public static final int set_secret_security_layout = 0x7f0906c5;

  public static final int set_secret_security_question = 0x7f0906c6;

  public static final int set_secret_tips = 0x7f0906c7;

  public static final int setting_banner_view = 0x7f0906c8;

  public static final int sharedValueSet = 0x7f0906c9;

  public static final int sharedValueUnset = 0x7f0906ca;

  public static final int shop_detail_close = 0x7f0906cb;

  public static final int shop_detail_download = 0x7f0906cc;

  public static final int shop_detail_download_progress = 0x7f0906cd;

  public static final int shop_detail_frame_layout = 0x7f0906ce;

  public static final int shop_detail_image = 0x7f0906cf;

  public static final int shop_detail_main = 0x7f0906d0;

  public static final int shop_main = 0x7f0906d1;

  public static final int shop_toolbar = 0x7f0906d2;

  public static final int shortcut = 0x7f0906d3;

  public static final int showCustom = 0x7f0906d4;

  public static final int showHome = 0x7f0906d5;

  public static final int showTitle = 0x7f0906d6;

  public static final int show_container = 0x7f0906d7;

  public static final int show_layout = 0x7f0906d8;

  public static final int sin = 0x7f0906d9;

  public static final int size = 0x7f0906da;

  public static final int size_btn = 0x7f0906db;

  public static final int size_item = 0x7f0906dc;

  public static final int size_recycle = 0x7f0906dd;

  public static final int size_tv = 0x7f0906de;

  public static final int skipCollapsed = 0x7f0906df;

  public static final int skipped = 0x7f0906e0;

  public static final int slide = 0x7f0906e1;

  public static final int snackbar_action = 0x7f0906e2;

  public static final int snackbar_text = 0x7f0906e3;

  public static final int snap = 0x7f0906e4;

  public static final int snapMargins = 0x7f0906e5;

  public static final int software = 0x7f0906e6;

  public static final int south = 0x7f0906e7;

  public static final int space_line = 0x7f0906e8;

  public static final int spacer = 0x7f0906e9;

  public static final int special_effects_controller_view_tag = 0x7f0906ea;

  public static final int spinner = 0x7f0906eb;

  public static final int spirit_level_view = 0x7f0906ec;

  public static final int splicing_item_layout = 0x7f0906ed;

  public static final int splicing_item_text = 0x7f0906ee;

  public static final int splicing_main = 0x7f0906ef;

  public static final int splicing_shop_recycler = 0x7f0906f0;

  public static final int spline = 0x7f0906f1;

  public static final int split_action_bar = 0x7f0906f2;

  public static final int spread = 0x7f0906f3;

  public static final int spread_inside = 0x7f0906f4;

  public static final int spring = 0x7f0906f5;

  public static final int square = 0x7f0906f6;

  public static final int src_atop = 0x7f0906f7;

  public static final int src_in = 0x7f0906f8;

  public static final int src_over = 0x7f0906f9;

  public static final int standard = 0x7f0906fa;

  public static final int start = 0x7f0906fb;

  public static final int startHorizontal = 0x7f0906fc;

  public static final int startToEnd = 0x7f0906fd;

  public static final int startVertical = 0x7f0906fe;

  public static final int start_button = 0x7f0906ff;

  public static final int startup_bottom = 0x7f090700;

  public static final int startup_bottom_camera_id = 0x7f090701;

  public static final int startup_bottom_thumbnail = 0x7f090702;

  public static final int startup_camera_layout = 0x7f090703;

  public static final int startup_center_icon = 0x7f090704;

  public static final int startup_center_light_tip = 0x7f090705;

  public static final int staticLayout = 0x7f090706;

  public static final int staticPostLayout = 0x7f090707;

  public static final int status_bar_latest_event_content = 0x7f090708;

  public static final int sticker_adapter_custom_add = 0x7f090709;

  public static final int sticker_adapter_custom_delete = 0x7f09070a;

  public static final int sticker_adapter_custom_img = 0x7f09070b;

  public static final int sticker_adapter_ripple = 0x7f09070c;

  public static final int sticker_adapter_shop_corner_view = 0x7f09070d;

  public static final int sticker_adapter_shop_img = 0x7f09070e;

  public static final int sticker_adapter_shop_name = 0x7f09070f;

  public static final int sticker_cancel = 0x7f090710;

  public static final int sticker_confirm = 0x7f090711;

  public static final int sticker_custom_recycler = 0x7f090712;

  public static final int sticker_detail_close = 0x7f090713;

  public static final int sticker_detail_download = 0x7f090714;

  public static final int sticker_detail_download_progress = 0x7f090715;

  public static final int sticker_detail_introduction = 0x7f090716;

  public static final int sticker_detail_main = 0x7f090717;

  public static final int sticker_detail_title = 0x7f090718;

  public static final int sticker_detail_use = 0x7f090719;

  public static final int sticker_group_display = 0x7f09071a;

  public static final int sticker_group_model = 0x7f09071b;

  public static final int sticker_item_img = 0x7f09071c;

  public static final int sticker_shop = 0x7f09071d;

  public static final int sticker_shop_fragment = 0x7f09071e;

  public static final int sticker_shop_layout = 0x7f09071f;

  public static final int sticker_shop_list = 0x7f090720;

  public static final int sticker_shop_main = 0x7f090721;

  public static final int sticker_shop_tips = 0x7f090722;

  public static final int sticker_shop_toolbar = 0x7f090723;

  public static final int sticker_shop_update = 0x7f090724;

  public static final int sticker_shop_update_cancel = 0x7f090725;

  public static final int sticker_shop_update_icon = 0x7f090726;

  public static final int sticker_show_list = 0x7f090727;

  public static final int sticker_stretch = 0x7f090728;

  public static final int sticker_tab_item_img = 0x7f090729;

  public static final int sticker_tab_item_layout = 0x7f09072a;

  public static final int sticker_tab_item_photo = 0x7f09072b;

  public static final int sticker_tab_layout = 0x7f09072c;

  public static final int sticker_tab_list = 0x7f09072d;

  public static final int sticker_view_pager = 0x7f09072e;

  public static final int stop = 0x7f09072f;

  public static final int storage_actionbar = 0x7f090730;

  public static final int storage_background = 0x7f090731;

  public static final int storage_current_path = 0x7f090732;

  public static final int storage_list = 0x7f090733;

  public static final int storage_list_item_checkbox = 0x7f090734;

  public static final int storage_list_item_text = 0x7f090735;

  public static final int storage_return = 0x7f090736;

  public static final int stretch = 0x7f090737;

  public static final int stroke_adapter_border = 0x7f090738;

  public static final int stroke_adapter_null = 0x7f090739;

  public static final int stroke_adapter_show = 0x7f09073a;

  public static final int submenuarrow = 0x7f09073b;

  public static final int submit_area = 0x7f09073c;

  public static final int supportScrollUp = 0x7f09073d;

  public static final int switchWidget = 0x7f09073e;

  public static final int tabMode = 0x7f09073f;

  public static final int tab_icon_view = 0x7f090740;

  public static final int tab_text_view = 0x7f090741;

  public static final int tag_accessibility_actions = 0x7f090742;

  public static final int tag_accessibility_clickable_spans = 0x7f090743;

  public static final int tag_accessibility_heading = 0x7f090744;

  public static final int tag_accessibility_pane_title = 0x7f090745;

  public static final int tag_on_apply_window_listener = 0x7f090746;

  public static final int tag_on_receive_content_listener = 0x7f090747;

  public static final int tag_on_receive_content_mime_types = 0x7f090748;

  public static final int tag_screen_reader_focusable = 0x7f090749;

  public static final int tag_state_description = 0x7f09074a;

  public static final int tag_transition_group = 0x7f09074b;

  public static final int tag_unhandled_key_event_manager = 0x7f09074c;

  public static final int tag_unhandled_key_listeners = 0x7f09074d;

  public static final int tag_window_insets_animation_callback = 0x7f09074e;

  public static final int term_of_service_card_view = 0x7f09074f;

  public static final int term_of_service_clause_text_view = 0x7f090750;

  public static final int term_of_service_content_text_view = 0x7f090751;

  public static final int term_of_service_icon_image_view = 0x7f090752;

  public static final int term_of_service_scroll_view = 0x7f090753;

  public static final int term_of_service_text_view = 0x7f090754;

  public static final int term_of_service_title_text_view = 0x7f090755;

  public static final int test_checkbox_android_button_tint = 0x7f090756;

  public static final int test_checkbox_app_button_tint = 0x7f090757;

  public static final int test_radiobutton_android_button_tint = 0x7f090758;

  public static final int test_radiobutton_app_button_tint = 0x7f090759;

  /**
   * text (0x075a) leads a block: text2 (0x075b) first because '2' is a digit, then the camel-case
   * names textEnd through textTop (0x075c to 0x0760), then text_dialog through text_view_count
   * (0x0761 to 0x0767). textinput_counter (0x0768) comes last because '_' (0x5F) is below 'i'
   * (0x69).
   */
  public static final int text = 0x7f09075a;

  public static final int text2 = 0x7f09075b;

  public static final int textEnd = 0x7f09075c;

  public static final int textSpacerNoButtons = 0x7f09075d;

  public static final int textSpacerNoTitle = 0x7f09075e;

  public static final int textStart = 0x7f09075f;

  public static final int textTop = 0x7f090760;

  public static final int text_dialog = 0x7f090761;

  public static final int text_input_end_icon = 0x7f090762;

  public static final int text_input_error_icon = 0x7f090763;

  public static final int text_input_start_icon = 0x7f090764;

  public static final int text_shadowx_seek = 0x7f090765;

  public static final int text_shadowy_seek = 0x7f090766;

  public static final int text_view_count = 0x7f090767;

  /**
   * textinput_counter (0x0768) follows text_view_count (0x0767), not text2. After text, 'i' (0x69)
   * is above '_' (0x5F), so all the text_ names finish first.
   */
  public static final int textinput_counter = 0x7f090768;

  public static final int textinput_error = 0x7f090769;

  public static final int textinput_helper_text = 0x7f09076a;

  public static final int textinput_placeholder = 0x7f09076b;

  public static final int textinput_prefix_text = 0x7f09076c;

  public static final int textinput_suffix_text = 0x7f09076d;

  public static final int thumb_card = 0x7f09076e;

  public static final int time = 0x7f09076f;

  public static final int time_lapse_auto_image = 0x7f090770;

  public static final int time_lapse_layout = 0x7f090771;

  public static final int time_lapse_manual_icon = 0x7f090772;

  public static final int time_lapse_manual_one_layout = 0x7f090773;

  public static final int time_lapse_manual_second_layout = 0x7f090774;

  public static final int time_lapse_manual_text = 0x7f090775;

  public static final int time_lapse_rate_image = 0x7f090776;

  public static final int time_lapse_slide = 0x7f090777;

  public static final int time_lapse_text_tip = 0x7f090778;

  public static final int time_lapse_timer_image = 0x7f090779;

  public static final int time_location_layout = 0x7f09077a;

  public static final int time_more = 0x7f09077b;

  public static final int tipTextView = 0x7f09077c;

  public static final int tips = 0x7f09077d;

  public static final int tips_ok = 0x7f09077e;

  public static final int tips_title = 0x7f09077f;

  public static final int title = 0x7f090780;

  public static final int titleDividerNoCustom = 0x7f090781;

  public static final int title_template = 0x7f090782;

  public static final int title_tv = 0x7f090783;

  public static final int toggle = 0x7f090784;

  public static final int toolbar = 0x7f090785;

  public static final int toolbar_gradient = 0x7f090786;

  public static final int toolbar_top_view = 0x7f090787;

  /**
   * The lower-case top is index 1928 (0x7f090788). Adding 0x10000 to any value here would change
   * the upper half. Since the highest index in use is 2105, 65535 − 2105 = 63430 further indices
   * would fit before the low half ran out.
   */
  public static final int top = 0x7f090788;

  public static final int topPanel = 0x7f090789;

  public static final int top_margin_view = 0x7f09078a;

  public static final int top_menu_back = 0x7f09078b;

  public static final int top_more_animation_layout = 0x7f09078c;

  public static final int top_more_item_img = 0x7f09078d;

  public static final int top_more_item_img_layout = 0x7f09078e;

  public static final int top_more_item_text = 0x7f09078f;

  public static final int top_more_recyclerview = 0x7f090790;

  public static final int top_more_root_layout = 0x7f090791;

  public static final int top_more_view = 0x7f090792;

  public static final int touch_outside = 0x7f090793;

  public static final int transitionToEnd = 0x7f090794;

  public static final int transitionToStart = 0x7f090795;

  public static final int transition_current_scene = 0x7f090796;

  public static final int transition_layout_save = 0x7f090797;

  public static final int transition_position = 0x7f090798;

  public static final int transition_scene_layoutid_cache = 0x7f090799;

  public static final int transition_transform = 0x7f09079a;

  /**
   * The lower-case triangle is 0x079b (index 1947), while TRIANGLE is 0x0024 (index 36). Both are
   * positive ints, so an ordinary comparison puts TRIANGLE first, just as their names sort.
   */
  public static final int triangle = 0x7f09079b;

  public static final int tune_grain_film_progress = 0x7f09079c;

  public static final int tune_grain_roughness_progress = 0x7f09079d;

  /**
   * Names beginning tv_ run from this field at 0x079e to tv_watch_video at 0x07ef, 0x07ef − 0x079e
   * + 1 = 82 consecutive values. They follow tune_grain_roughness_progress (0x079d) because 'u'
   * (0x75) is below 'v' (0x76).
   */
  public static final int tv_adapter_mosaic_download_progress = 0x7f09079e;

  public static final int tv_ads = 0x7f09079f;

  public static final int tv_app_name = 0x7f0907a0;

  public static final int tv_badge = 0x7f0907a1;

  public static final int tv_bg = 0x7f0907a2;

  public static final int tv_coins = 0x7f0907a3;

  public static final int tv_coins_enough = 0x7f0907a4;

  public static final int tv_count = 0x7f0907a5;

  public static final int tv_cutout_adapter_shape_line = 0x7f0907a6;

  public static final int tv_cutout_adapter_shape_title = 0x7f0907a7;

  public static final int tv_cutout_background_line_adapter = 0x7f0907a8;

  public static final int tv_cutout_background_title_adapter = 0x7f0907a9;

  public static final int tv_cutout_download_progress = 0x7f0907aa;

  public static final int tv_description = 0x7f0907ab;

  public static final int tv_description_1 = 0x7f0907ac;

  public static final int tv_description_2 = 0x7f0907ad;

  public static final int tv_discard = 0x7f0907ae;

  public static final int tv_download = 0x7f0907af;

  public static final int tv_exit = 0x7f0907b0;

  public static final int tv_exposure_tip = 0x7f0907b1;

  public static final int tv_free_shop_progress = 0x7f0907b2;

  public static final int tv_free_shop_title = 0x7f0907b3;

  public static final int tv_free_title = 0x7f0907b4;

  public static final int tv_fx_detail_name = 0x7f0907b5;

  public static final int tv_fx_name = 0x7f0907b6;

  public static final int tv_get_coins = 0x7f0907b7;

  public static final int tv_gift = 0x7f0907b8;

  public static final int tv_gift_ads = 0x7f0907b9;

  public static final int tv_gift_title = 0x7f0907ba;

  public static final int tv_global_title = 0x7f0907bb;

  public static final int tv_item_filter_name = 0x7f0907bc;

  public static final int tv_main_time_clock = 0x7f0907bd;

  public static final int tv_main_time_lapse_tip = 0x7f0907be;

  public static final int tv_main_zoom = 0x7f0907bf;

  public static final int tv_media_count = 0x7f0907c0;

  public static final int tv_offset = 0x7f0907c1;

  public static final int tv_offset_size = 0x7f0907c2;

  public static final int tv_operate_title = 0x7f0907c3;

  public static final int tv_paint_size = 0x7f0907c4;

  public static final int tv_path = 0x7f0907c5;

  public static final int tv_popular_ads = 0x7f0907c6;

  public static final int tv_poster_shop_progress = 0x7f0907c7;

  public static final int tv_poster_shop_title = 0x7f0907c8;

  public static final int tv_rate_desc = 0x7f0907c9;

  public static final int tv_rate_for_us = 0x7f0907ca;

  public static final int tv_rate_here = 0x7f0907cb;

  public static final int tv_rated_gift_title = 0x7f0907cc;

  public static final int tv_remove_ads = 0x7f0907cd;

  public static final int tv_result_count = 0x7f0907ce;

  public static final int tv_setting_format = 0x7f0907cf;

  public static final int tv_setting_path = 0x7f0907d0;

  public static final int tv_setting_quality = 0x7f0907d1;

  public static final int tv_setting_resolution = 0x7f0907d2;

  public static final int tv_setting_save_path = 0x7f0907d3;

  public static final int tv_setting_style = 0x7f0907d4;

  public static final int tv_subtitle = 0x7f0907d5;

  public static final int tv_text_line = 0x7f0907d6;

  public static final int tv_text_line_spacing_value = 0x7f0907d7;

  public static final int tv_text_shadow_x_value = 0x7f0907d8;

  public static final int tv_text_shadow_y_value = 0x7f0907d9;

  public static final int tv_text_size = 0x7f0907da;

  public static final int tv_text_spacing_value = 0x7f0907db;

  public static final int tv_text_transparency_value = 0x7f0907dc;

  public static final int tv_tip_ad = 0x7f0907dd;

  public static final int tv_tip_content = 0x7f0907de;

  public static final int tv_tip_intent_title = 0x7f0907df;

  public static final int tv_tip_title = 0x7f0907e0;

  public static final int tv_title = 0x7f0907e1;

  public static final int tv_title_location = 0x7f0907e2;

  public static final int tv_title_location_layout = 0x7f0907e3;

  public static final int tv_title_time = 0x7f0907e4;

  public static final int tv_title_time_layout = 0x7f0907e5;

  public static final int tv_top_ads = 0x7f0907e6;

  public static final int tv_tune_grain_film_title = 0x7f0907e7;

  public static final int tv_tune_grain_film_value = 0x7f0907e8;

  public static final int tv_tune_grain_roughness_title = 0x7f0907e9;

  public static final int tv_tune_grain_roughness_value = 0x7f0907ea;

  public static final int tv_type_switch_collage = 0x7f0907eb;

  public static final int tv_type_switch_free = 0x7f0907ec;

  public static final int tv_type_switch_poster = 0x7f0907ed;

  public static final int tv_type_switch_splicing = 0x7f0907ee;

  public static final int tv_watch_video = 0x7f0907ef;

  public static final int ui_mf_infinity = 0x7f0907f0;

  public static final int ui_mf_micro = 0x7f0907f1;

  public static final int ui_mf_slider_resetBtn = 0x7f0907f2;

  public static final int ui_mf_slider_slider = 0x7f0907f3;

  public static final int ui_photo_switchCameraBtn = 0x7f0907f4;

  public static final int ui_photo_thumbnail = 0x7f0907f5;

  public static final int ui_photo_zoom_and_shot = 0x7f0907f6;

  public static final int ui_pro_af = 0x7f0907f7;

  public static final int ui_pro_exposureTimeView = 0x7f0907f8;

  public static final int ui_pro_iso = 0x7f0907f9;

  public static final int ui_pro_iso_view = 0x7f0907fa;

  public static final int ui_pro_listRootView = 0x7f0907fb;

  public static final int ui_pro_listView = 0x7f0907fc;

  public static final int ui_pro_mf = 0x7f0907fd;

  public static final int ui_pro_sce = 0x7f0907fe;

  public static final int ui_pro_shutter_speed = 0x7f0907ff;

  public static final int ui_pro_site_group = 0x7f090800;

  public static final int ui_pro_wb = 0x7f090801;

  public static final int ui_slider_resetBtn = 0x7f090802;

  public static final int ui_slider_slider = 0x7f090803;

  public static final int ui_video_pause = 0x7f090804;

  public static final int ui_video_shot = 0x7f090805;

  public static final int ui_video_switch_camera_id = 0x7f090806;

  public static final int ui_video_thumbnail = 0x7f090807;

  public static final int ui_video_zoom_and_shot = 0x7f090808;

  public static final int unchecked = 0x7f090809;

  public static final int uniform = 0x7f09080a;

  public static final int unlabeled = 0x7f09080b;

  public static final int up = 0x7f09080c;

  public static final int useLogo = 0x7f09080d;

  public static final int vertical = 0x7f09080e;

  public static final int vertical_only = 0x7f09080f;

  public static final int video_editor_icon = 0x7f090810;

  public static final int video_in_count_down = 0x7f090811;

  public static final int video_progress_current_time = 0x7f090812;

  public static final int video_progress_layout = 0x7f090813;

  public static final int video_progress_total_time = 0x7f090814;

  public static final int video_thumb = 0x7f090815;

  public static final int video_thumb_list = 0x7f090816;

  public static final int video_thumb_track = 0x7f090817;

  public static final int video_time_divide = 0x7f090818;

  public static final int video_time_layout = 0x7f090819;

  public static final int video_timer = 0x7f09081a;

  public static final int viewPager = 0x7f09081b;

  public static final int view_bg = 0x7f09081c;

  public static final int view_offset_helper = 0x7f09081d;

  public static final int view_transition = 0x7f09081e;

  public static final int view_tree_lifecycle_owner = 0x7f09081f;

  public static final int view_tree_on_back_pressed_dispatcher_owner = 0x7f090820;

  public static final int view_tree_saved_state_registry_owner = 0x7f090821;

  public static final int view_tree_view_model_store_owner = 0x7f090822;

  public static final int visible = 0x7f090823;

  public static final int visible_removing_fragment_view_tag = 0x7f090824;

  public static final int water_mark_first_text = 0x7f090825;

  public static final int water_mark_image = 0x7f090826;

  public static final int water_mark_layout = 0x7f090827;

  public static final int water_mark_menu = 0x7f090828;

  public static final int water_mark_root = 0x7f090829;

  public static final int water_mark_second_text = 0x7f09082a;

  public static final int water_mark_view = 0x7f09082b;

  public static final int west = 0x7f09082c;

  public static final int wide = 0x7f09082d;

  public static final int withText = 0x7f09082e;

  public static final int withinBounds = 0x7f09082f;

  /**
   * wrap (0x0830), wrap_content (0x0831) and wrap_content_constrained (0x0832) each extend the
   * name before, so each sorts directly after its prefix and they take three values in a row.
   */
  public static final int wrap = 0x7f090830;

  public static final int wrap_content = 0x7f090831;

  public static final int wrap_content_constrained = 0x7f090832;

  /**
   * x_left (0x0833) and x_right (0x0834) come after wrap_content_constrained because 'x' (0x78) is
   * above 'w' (0x77). Between them, 'l' sorts before 'r' after the shared x_ prefix.
   */
  public static final int x_left = 0x7f090833;

  public static final int x_right = 0x7f090834;

  /**
   * z_custom_text_view (0x0835), z_loading_view (0x0836) and z_text_view (0x0837) precede
   * zero_corner_chip (0x0838). After the leading 'z', '_' (0x5F) is below 'e' (0x65), so the short
   * z_ names come first.
   */
  public static final int z_custom_text_view = 0x7f090835;

  public static final int z_loading_view = 0x7f090836;

  public static final int z_text_view = 0x7f090837;

  public static final int zero_corner_chip = 0x7f090838;

  /**
   * Last field, value 0x7f090839. Its low half, 0x0839, is 2105 (8 × 256 + 3 × 16 + 9), and adding
   * one for ALT at zero gives the 2106 fields in the class. In decimal it is 2131296256 + 2105 =
   * 2131298361, the largest value here and still below 0x7fffffff.
   */
  public static final int zoom_image_view = 0x7f090839;

  /**
   * Private and empty, so no code outside the class can call new on it. Combined with the final
   * class, only the static fields are ever used, and reading them triggers class loading but never
   * runs this constructor.
   */
  private R$id() {}
}
