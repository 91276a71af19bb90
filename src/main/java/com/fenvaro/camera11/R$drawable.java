/*
 * Declares a holder of 1746 public static final int fields, one per drawable name, with no methods
 * and no state that changes. The fields are declared in ASCII order of their names: digits come
 * before the underscore, and the underscore comes before lowercase letters. Their values follow
 * the same order, rising by one from 0x7f080015 on the first field to 0x7f0806e6 on the last. In
 * Java each field is a constant variable, so a class that reads one has the number built into it
 * when that class is compiled. Changing a value here therefore does not reach such a class until
 * it is rebuilt.
 */
package com.fenvaro.camera11;

/**
 * The class is final and its only constructor is private, so it cannot be subclassed or
 * instantiated from outside. Every member is a static constant, so there is nothing for an
 * instance to carry; all access goes through the class name, and the constants can be used as
 * switch case labels.
 */
public final class R$drawable {
  /**
   * This is the first of 79 fields whose names start with abc_, running from 0x7f080015 to
   * 0x7f080063. No field in the class has a smaller value. Within the run, a name that is a prefix
   * of another sorts first. For example, abc_btn_check_material (0x7f080018) sits right before
   * abc_btn_check_material_anim (0x7f080019).
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080015;
  
  public static final int abc_action_bar_item_background_material = 0x7f080016;
  
  public static final int abc_btn_borderless_material = 0x7f080017;
  
  public static final int abc_btn_check_material = 0x7f080018;
  
  public static final int abc_btn_check_material_anim = 0x7f080019;
  
  /**
   * The numeric suffixes compare character by character. In 000 against 015, the second characters
   * '0' and '1' decide, so _000 gets 0x7f08001a and _015 gets 0x7f08001b. The same holds for the
   * switch pair further down, 00001 at 0x7f080022 and 00012 at 0x7f080023.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08001a;
  
  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08001b;
  
  public static final int abc_btn_colored_material = 0x7f08001c;
  
  public static final int abc_btn_default_mtrl_shape = 0x7f08001d;
  
  public static final int abc_btn_radio_material = 0x7f08001e;
  
  public static final int abc_btn_radio_material_anim = 0x7f08001f;
  
  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080020;
  
  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080021;
  
  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080022;
  
  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080023;
  
  public static final int abc_cab_background_internal_bg = 0x7f080024;
  
  public static final int abc_cab_background_top_material = 0x7f080025;
  
  public static final int abc_cab_background_top_mtrl_alpha = 0x7f080026;
  
  public static final int abc_control_background_material = 0x7f080027;
  
  public static final int abc_dialog_material_background = 0x7f080028;
  
  public static final int abc_edit_text_material = 0x7f080029;
  
  public static final int abc_ic_ab_back_material = 0x7f08002a;
  
  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08002b;
  
  public static final int abc_ic_clear_material = 0x7f08002c;
  
  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f08002d;
  
  public static final int abc_ic_go_search_api_material = 0x7f08002e;
  
  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f08002f;
  
  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080030;
  
  public static final int abc_ic_menu_overflow_material = 0x7f080031;
  
  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080032;
  
  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080033;
  
  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080034;
  
  public static final int abc_ic_search_api_material = 0x7f080035;
  
  public static final int abc_ic_voice_search_api_material = 0x7f080036;
  
  /**
   * _dark and _light twins sort by their first differing letter, 'd' before 'l'. So
   * abc_item_background_holo_dark is 0x7f080037 and the _light twin is 0x7f080038. The
   * list_pressed, list_selector_background_transition, list_selector_disabled and list_selector
   * pairs below follow the same rule.
   */
  public static final int abc_item_background_holo_dark = 0x7f080037;
  
  public static final int abc_item_background_holo_light = 0x7f080038;
  
  public static final int abc_list_divider_material = 0x7f080039;
  
  public static final int abc_list_divider_mtrl_alpha = 0x7f08003a;
  
  public static final int abc_list_focused_holo = 0x7f08003b;
  
  public static final int abc_list_longpressed_holo = 0x7f08003c;
  
  public static final int abc_list_pressed_holo_dark = 0x7f08003d;
  
  public static final int abc_list_pressed_holo_light = 0x7f08003e;
  
  /**
   * background_transition sorts before disabled because 'b' precedes 'd'. The four list_selector
   * fields therefore fill 0x7f08003f through 0x7f080042 before plain abc_list_selector_holo_dark
   * takes 0x7f080043. The plain name comes last because "holo" starts with 'h', which follows both
   * 'b' and 'd'.
   */
  public static final int abc_list_selector_background_transition_holo_dark = 0x7f08003f;
  
  public static final int abc_list_selector_background_transition_holo_light = 0x7f080040;
  
  public static final int abc_list_selector_disabled_holo_dark = 0x7f080041;
  
  public static final int abc_list_selector_disabled_holo_light = 0x7f080042;
  
  public static final int abc_list_selector_holo_dark = 0x7f080043;
  
  public static final int abc_list_selector_holo_light = 0x7f080044;
  
  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f080045;
  
  public static final int abc_popup_background_mtrl_mult = 0x7f080046;
  
  public static final int abc_ratingbar_indicator_material = 0x7f080047;
  
  public static final int abc_ratingbar_material = 0x7f080048;
  
  public static final int abc_ratingbar_small_material = 0x7f080049;
  
  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f08004a;
  
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f08004b;
  
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f08004c;
  
  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f08004d;
  
  public static final int abc_scrubber_track_mtrl_alpha = 0x7f08004e;
  
  public static final int abc_seekbar_thumb_material = 0x7f08004f;
  
  public static final int abc_seekbar_tick_mark_material = 0x7f080050;
  
  public static final int abc_seekbar_track_material = 0x7f080051;
  
  public static final int abc_spinner_mtrl_am_alpha = 0x7f080052;
  
  public static final int abc_spinner_textfield_background_material = 0x7f080053;
  
  public static final int abc_star_black_48dp = 0x7f080054;
  
  public static final int abc_star_half_black_48dp = 0x7f080055;
  
  public static final int abc_switch_thumb_material = 0x7f080056;
  
  public static final int abc_switch_track_mtrl_alpha = 0x7f080057;
  
  public static final int abc_tab_indicator_material = 0x7f080058;
  
  public static final int abc_tab_indicator_mtrl_alpha = 0x7f080059;
  
  public static final int abc_text_cursor_material = 0x7f08005a;
  
  public static final int abc_text_select_handle_left_mtrl = 0x7f08005b;
  
  public static final int abc_text_select_handle_middle_mtrl = 0x7f08005c;
  
  public static final int abc_text_select_handle_right_mtrl = 0x7f08005d;
  
  public static final int abc_textfield_activated_mtrl_alpha = 0x7f08005e;
  
  public static final int abc_textfield_default_mtrl_alpha = 0x7f08005f;
  
  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080060;
  
  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080061;
  
  public static final int abc_textfield_search_material = 0x7f080062;
  
  /**
   * abc_vector_test closes the abc_ run at 0x7f080063. The next name, ad_action_bg_shape, follows
   * it directly at 0x7f080064, because "ad" sorts after "ab" and no value is skipped between runs.
   */
  public static final int abc_vector_test = 0x7f080063;
  
  /**
   * These five ad_ fields fill 0x7f080064 to 0x7f080068. ad_icon02 (0x7f080066) precedes
   * ad_icon_ad_black (0x7f080067) because the digit '0', code 0x30, is lower than '_', code 0x5F.
   */
  public static final int ad_action_bg_shape = 0x7f080064;
  
  public static final int ad_black = 0x7f080065;
  
  public static final int ad_icon02 = 0x7f080066;
  
  public static final int ad_icon_ad_black = 0x7f080067;
  
  public static final int ad_white = 0x7f080068;
  
  /**
   * adjust_ comes after ad_ because '_' (0x5F) is lower than 'j'. This run of 11 fields spans
   * 0x7f080069 to 0x7f080073. Each plain name that has an _on twin is followed directly by that
   * twin, because the plain name is a prefix. For example, adjust_ic_af is 0x7f080069 and
   * adjust_ic_af_on is 0x7f08006a.
   */
  public static final int adjust_ic_af = 0x7f080069;
  
  public static final int adjust_ic_af_on = 0x7f08006a;
  
  public static final int adjust_ic_iso = 0x7f08006b;
  
  public static final int adjust_ic_iso_on = 0x7f08006c;
  
  public static final int adjust_ic_sce = 0x7f08006d;
  
  public static final int adjust_ic_sce_on = 0x7f08006e;
  
  public static final int adjust_ic_shutter_speed = 0x7f08006f;
  
  public static final int adjust_ic_shutter_speed_on = 0x7f080070;
  
  public static final int adjust_ic_wb = 0x7f080071;
  
  public static final int adjust_ic_wb_on = 0x7f080072;
  
  public static final int adjust_ic_we_on = 0x7f080073;
  
  /**
   * These two close-button names share everything up to their color word. black_circle sorts
   * before white_circle, giving 0x7f080074 and 0x7f080075.
   */
  public static final int admob_close_button_black_circle_white_cross = 0x7f080074;
  
  public static final int admob_close_button_white_circle_black_cross = 0x7f080075;
  
  /**
   * af_ fields sort after the names above because 'f' follows 'd' in the second character. The
   * four fields alternate plain and _on: af_ic_1 is 0x7f080076, af_ic_1_on is 0x7f080077, af_ic_2
   * is 0x7f080078 and af_ic_2_on is 0x7f080079.
   */
  public static final int af_ic_1 = 0x7f080076;
  
  public static final int af_ic_1_on = 0x7f080077;
  
  public static final int af_ic_2 = 0x7f080078;
  
  public static final int af_ic_2_on = 0x7f080079;
  
  /**
   * Six album_ic_ fields pair each plain name with a _dark twin directly after it: deleted at
   * 0x7f08007a and 0x7f08007b, else at 0x7f08007c and 0x7f08007d, favourite at 0x7f08007e and
   * 0x7f08007f.
   */
  public static final int album_ic_deleted = 0x7f08007a;
  
  public static final int album_ic_deleted_dark = 0x7f08007b;
  
  public static final int album_ic_else = 0x7f08007c;
  
  public static final int album_ic_else_dark = 0x7f08007d;
  
  public static final int album_ic_favourite = 0x7f08007e;
  
  public static final int album_ic_favourite_dark = 0x7f08007f;
  
  /**
   * art_0 through art_5 take 0x7f080080 to 0x7f080085. art_original takes 0x7f080086 because every
   * digit sorts before 'o'. This shape, numbered entries followed by an _original entry, recurs in
   * several later runs.
   */
  public static final int art_0 = 0x7f080080;
  
  public static final int art_1 = 0x7f080081;
  
  public static final int art_2 = 0x7f080082;
  
  public static final int art_3 = 0x7f080083;
  
  public static final int art_4 = 0x7f080084;
  
  public static final int art_5 = 0x7f080085;
  
  public static final int art_original = 0x7f080086;
  
  /**
   * avd_hide_password (0x7f080087) precedes avd_show_password (0x7f080088) because 'h' precedes
   * 's'.
   */
  public static final int avd_hide_password = 0x7f080087;
  
  public static final int avd_show_password = 0x7f080088;
  
  /**
   * Five bg_ fields fill 0x7f080089 to 0x7f08008d. bg_1 leads because the digit '1' sorts before
   * every letter. bottom, middle, pro_control_view and top then follow in letter order.
   */
  public static final int bg_1 = 0x7f080089;
  
  public static final int bg_bottom = 0x7f08008a;
  
  public static final int bg_middle = 0x7f08008b;
  
  public static final int bg_pro_control_view = 0x7f08008c;
  
  public static final int bg_top = 0x7f08008d;
  
  /**
   * big_ad_shape at 0x7f08008e sits between bg_ and btn_ because "bi" sorts after "bg" and before
   * "bt".
   */
  public static final int big_ad_shape = 0x7f08008e;
  
  /**
   * Twelve btn_ fields span 0x7f08008f to 0x7f08009a. btn_checkbox_checked_mtrl comes before
   * btn_checkbox_checked_to_unchecked_mtrl_animation because 'm' precedes 't' at the first place
   * where they differ.
   */
  public static final int btn_checkbox_checked_mtrl = 0x7f08008f;
  
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f080090;
  
  public static final int btn_checkbox_unchecked_mtrl = 0x7f080091;
  
  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f080092;
  
  public static final int btn_radio_off_mtrl = 0x7f080093;
  
  public static final int btn_radio_off_to_on_mtrl_animation = 0x7f080094;
  
  public static final int btn_radio_on_mtrl = 0x7f080095;
  
  public static final int btn_radio_on_to_off_mtrl_animation = 0x7f080096;
  
  /**
   * btn_shutter (0x7f080097) is a prefix of the next two names, so it comes first.
   * btn_shutter_default_disabled and btn_shutter_pressed_disabled then follow in letter order.
   * btn_video_shutter (0x7f08009a) ends the btn_ run because 'v' follows 's'.
   */
  public static final int btn_shutter = 0x7f080097;
  
  public static final int btn_shutter_default_disabled = 0x7f080098;
  
  public static final int btn_shutter_pressed_disabled = 0x7f080099;
  
  public static final int btn_video_shutter = 0x7f08009a;
  
  /**
   * Three button_ fields take 0x7f08009b to 0x7f08009d. "button" sorts after "btn_" because 'u'
   * follows 't'. button_return_on directly follows button_return, its prefix.
   */
  public static final int button_background1 = 0x7f08009b;
  
  public static final int button_return = 0x7f08009c;
  
  public static final int button_return_on = 0x7f08009d;
  
  /**
   * bw_ holds 23 fields, 0x7f08009e to 0x7f0800b4. Their order is by characters, not by number.
   * bw_1 (0x7f08009e) comes first as a prefix. Then bw_10 (0x7f08009f), bw_10_1, bw_11 and bw_11_1
   * come before bw_1_1 (0x7f0800a3), because '0' and '1' sort below '_'. So adding one to bw_1
   * gives bw_10, not bw_1_1; code should name the field it wants rather than derive it.
   */
  public static final int bw_1 = 0x7f08009e;
  
  public static final int bw_10 = 0x7f08009f;
  
  public static final int bw_10_1 = 0x7f0800a0;
  
  public static final int bw_11 = 0x7f0800a1;
  
  public static final int bw_11_1 = 0x7f0800a2;
  
  public static final int bw_1_1 = 0x7f0800a3;
  
  /**
   * From bw_2 on, each number n is followed directly by bw_n_1. For example, bw_2 is 0x7f0800a4
   * and bw_2_1 is 0x7f0800a5. This continues through bw_9_1 at 0x7f0800b3.
   */
  public static final int bw_2 = 0x7f0800a4;
  
  public static final int bw_2_1 = 0x7f0800a5;
  
  public static final int bw_3 = 0x7f0800a6;
  
  public static final int bw_3_1 = 0x7f0800a7;
  
  public static final int bw_4 = 0x7f0800a8;
  
  public static final int bw_4_1 = 0x7f0800a9;
  
  public static final int bw_5 = 0x7f0800aa;
  
  public static final int bw_5_1 = 0x7f0800ab;
  
  public static final int bw_6 = 0x7f0800ac;
  
  public static final int bw_6_1 = 0x7f0800ad;
  
  public static final int bw_7 = 0x7f0800ae;
  
  public static final int bw_7_1 = 0x7f0800af;
  
  public static final int bw_8 = 0x7f0800b0;
  
  public static final int bw_8_1 = 0x7f0800b1;
  
  public static final int bw_9 = 0x7f0800b2;
  
  public static final int bw_9_1 = 0x7f0800b3;
  
  /**
   * bw_original takes 0x7f0800b4, after every digit-led bw_ name, because 'o' sorts after digits.
   */
  public static final int bw_original = 0x7f0800b4;
  
  /**
   * camera_effect_border_select (0x7f0800b5) precedes the _unselect twin (0x7f0800b6) because 's'
   * precedes 'u'. center_single_mode_background then takes 0x7f0800b7, since "ce" sorts after
   * "ca".
   */
  public static final int camera_effect_border_select = 0x7f0800b5;
  
  public static final int camera_effect_border_unselect = 0x7f0800b6;
  
  public static final int center_single_mode_background = 0x7f0800b7;
  
  /**
   * Nineteen cgallery_ fields span 0x7f0800b8 to 0x7f0800ca. They sort after center_ because 'g'
   * follows 'e' in the second character. Several entries pair a plain name with a _dark twin
   * directly after it, as with cgallery_bg_round_rect at 0x7f0800b9 and 0x7f0800ba.
   */
  public static final int cgallery_album_check_btn = 0x7f0800b8;
  
  public static final int cgallery_bg_round_rect = 0x7f0800b9;
  
  public static final int cgallery_bg_round_rect_dark = 0x7f0800ba;
  
  public static final int cgallery_bg_search_photos = 0x7f0800bb;
  
  public static final int cgallery_checkbox_btn = 0x7f0800bc;
  
  public static final int cgallery_checkbox_title_btn = 0x7f0800bd;
  
  public static final int cgallery_ic_dot_empty = 0x7f0800be;
  
  public static final int cgallery_ic_dot_filled = 0x7f0800bf;
  
  public static final int cgallery_ic_favorite = 0x7f0800c0;
  
  public static final int cgallery_ic_mute = 0x7f0800c1;
  
  public static final int cgallery_ic_mute_dark = 0x7f0800c2;
  
  public static final int cgallery_ic_photo = 0x7f0800c3;
  
  public static final int cgallery_ic_photo_dark = 0x7f0800c4;
  
  /**
   * The select_next entries compare on their color word first, then on no_select against select.
   * That yields black_bg_no_select at 0x7f0800c5, black_bg_select at 0x7f0800c6, and
   * white_bg_no_select at 0x7f0800c7.
   */
  public static final int cgallery_select_next_black_bg_no_select = 0x7f0800c5;
  
  public static final int cgallery_select_next_black_bg_select = 0x7f0800c6;
  
  public static final int cgallery_select_next_white_bg_no_select = 0x7f0800c7;
  
  public static final int cgallery_selection_tab_indicator = 0x7f0800c8;
  
  public static final int cgallery_switch_thumb = 0x7f0800c9;
  
  public static final int cgallery_switch_track = 0x7f0800ca;
  
  /**
   * common_ holds 23 fields, 0x7f0800cb to 0x7f0800e1. There are three btn_back names, then
   * full_open_on_phone, then nine signin _icon_ names, nine signin _text_ names, and ic_cancel.
   * Inside each block of nine, "dark" names sort before "disabled" because 'a' precedes 'i'.
   * "disabled" in turn sorts before the "light" names.
   */
  public static final int common_btn_back = 0x7f0800cb;
  
  public static final int common_btn_back_pin = 0x7f0800cc;
  
  public static final int common_btn_back_white_pin = 0x7f0800cd;
  
  public static final int common_full_open_on_phone = 0x7f0800ce;
  
  /**
   * The nine _icon_ signin fields run from 0x7f0800cf to 0x7f0800d7. The nine _text_ fields that
   * follow, 0x7f0800d8 to 0x7f0800e0, repeat the same suffix order, so a suffix in one block sits
   * exactly nine values after its match in the other.
   */
  public static final int common_google_signin_btn_icon_dark = 0x7f0800cf;
  
  public static final int common_google_signin_btn_icon_dark_focused = 0x7f0800d0;
  
  public static final int common_google_signin_btn_icon_dark_normal = 0x7f0800d1;
  
  public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f0800d2;
  
  public static final int common_google_signin_btn_icon_disabled = 0x7f0800d3;
  
  public static final int common_google_signin_btn_icon_light = 0x7f0800d4;
  
  public static final int common_google_signin_btn_icon_light_focused = 0x7f0800d5;
  
  public static final int common_google_signin_btn_icon_light_normal = 0x7f0800d6;
  
  public static final int common_google_signin_btn_icon_light_normal_background = 0x7f0800d7;
  
  public static final int common_google_signin_btn_text_dark = 0x7f0800d8;
  
  public static final int common_google_signin_btn_text_dark_focused = 0x7f0800d9;
  
  public static final int common_google_signin_btn_text_dark_normal = 0x7f0800da;
  
  public static final int common_google_signin_btn_text_dark_normal_background = 0x7f0800db;
  
  public static final int common_google_signin_btn_text_disabled = 0x7f0800dc;
  
  public static final int common_google_signin_btn_text_light = 0x7f0800dd;
  
  public static final int common_google_signin_btn_text_light_focused = 0x7f0800de;
  
  public static final int common_google_signin_btn_text_light_normal = 0x7f0800df;
  
  public static final int common_google_signin_btn_text_light_normal_background = 0x7f0800e0;
  
  public static final int common_ic_cancel = 0x7f0800e1;
  
  /**
   * Thirteen cutout_ fields fill 0x7f0800e2 to 0x7f0800ee, in letter order from border to undo.
   * cutout_shape, cutout_shape_bg_shape and cutout_shape_title_shape follow one another because
   * the first is a prefix of the other two.
   */
  public static final int cutout_border = 0x7f0800e2;
  
  public static final int cutout_cut = 0x7f0800e3;
  
  public static final int cutout_end_bg_shape = 0x7f0800e4;
  
  public static final int cutout_eraser_selector = 0x7f0800e5;
  
  public static final int cutout_hand_bg_shape = 0x7f0800e6;
  
  public static final int cutout_lasso = 0x7f0800e7;
  
  public static final int cutout_redo = 0x7f0800e8;
  
  public static final int cutout_ripple_bg = 0x7f0800e9;
  
  public static final int cutout_shape = 0x7f0800ea;
  
  public static final int cutout_shape_bg_shape = 0x7f0800eb;
  
  public static final int cutout_shape_title_shape = 0x7f0800ec;
  
  public static final int cutout_smooth = 0x7f0800ed;
  
  public static final int cutout_undo = 0x7f0800ee;
  
  /**
   * dark_input_layout_edit_bg (0x7f0800ef) starts the d names, since 'd' follows 'c'. The eight
   * delayed_ic_ fields after it form four plain/_on pairs, adjust, auto, speed and time, over
   * 0x7f0800f0 to 0x7f0800f7.
   */
  public static final int dark_input_layout_edit_bg = 0x7f0800ef;
  
  public static final int delayed_ic_adjust = 0x7f0800f0;
  
  public static final int delayed_ic_adjust_on = 0x7f0800f1;
  
  public static final int delayed_ic_auto = 0x7f0800f2;
  
  public static final int delayed_ic_auto_on = 0x7f0800f3;
  
  public static final int delayed_ic_speed = 0x7f0800f4;
  
  public static final int delayed_ic_speed_on = 0x7f0800f5;
  
  public static final int delayed_ic_time = 0x7f0800f6;
  
  public static final int delayed_ic_time_on = 0x7f0800f7;
  
  /**
   * Five design_ fields fill 0x7f0800f8 to 0x7f0800fc. design_ic_visibility precedes
   * design_ic_visibility_off as its prefix, and design_password_eye and design_snackbar_background
   * follow in letter order.
   */
  public static final int design_fab_background = 0x7f0800f8;
  
  public static final int design_ic_visibility = 0x7f0800f9;
  
  public static final int design_ic_visibility_off = 0x7f0800fa;
  
  public static final int design_password_eye = 0x7f0800fb;
  
  public static final int design_snackbar_background = 0x7f0800fc;
  
  /**
   * detail_, dialog_ and dot_ each form short runs in that order, because "de" precedes "di",
   * which precedes "do". detail_ covers 0x7f0800fd to 0x7f0800ff, dialog_ covers 0x7f080100 to
   * 0x7f080102, and dot_empty and dot_filled take 0x7f080103 and 0x7f080104.
   */
  public static final int detail_drag_add_label_bg = 0x7f0800fd;
  
  public static final int detail_video_mute_bg = 0x7f0800fe;
  
  public static final int detail_video_play_btn_bg = 0x7f0800ff;
  
  public static final int dialog_background = 0x7f080100;
  
  public static final int dialog_control_bg = 0x7f080101;
  
  public static final int dialog_media_detail_bg = 0x7f080102;
  
  public static final int dot_empty = 0x7f080103;
  
  public static final int dot_filled = 0x7f080104;
  
  /**
   * Thirty-seven drawable_ fields span 0x7f080105 to 0x7f080129. drawable_bg_bottom_exit_dialog
   * (0x7f080107) is a prefix of the next three names, so it precedes its _ads, _button and
   * _content variants, which take 0x7f080108 to 0x7f08010a in letter order.
   */
  public static final int drawable_ad_prefecher = 0x7f080105;
  
  public static final int drawable_badge = 0x7f080106;
  
  public static final int drawable_bg_bottom_exit_dialog = 0x7f080107;
  
  public static final int drawable_bg_bottom_exit_dialog_ads = 0x7f080108;
  
  public static final int drawable_bg_bottom_exit_dialog_button = 0x7f080109;
  
  public static final int drawable_bg_bottom_exit_dialog_content = 0x7f08010a;
  
  /**
   * bottom_rate_dialog names follow the bottom_exit_dialog ones because 'r' comes after 'e'. Their
   * three fields, ads, install_button and rate_button, fill 0x7f08010b to 0x7f08010d.
   */
  public static final int drawable_bg_bottom_rate_dialog_ads = 0x7f08010b;
  
  public static final int drawable_bg_bottom_rate_dialog_install_button = 0x7f08010c;
  
  public static final int drawable_bg_bottom_rate_dialog_rate_button = 0x7f08010d;
  
  public static final int drawable_bg_exit_activity = 0x7f08010e;
  
  public static final int drawable_bg_exit_activity_exit_btn = 0x7f08010f;
  
  public static final int drawable_bg_exit_activity_rate_btn = 0x7f080110;
  
  public static final int drawable_bg_exit_dialog = 0x7f080111;
  
  public static final int drawable_bg_exit_dialog_ads = 0x7f080112;
  
  public static final int drawable_bg_exit_dialog_install_button = 0x7f080113;
  
  public static final int drawable_bg_exit_dialog_top_ads = 0x7f080114;
  
  public static final int drawable_bg_exit_gift_download_btn = 0x7f080115;
  
  public static final int drawable_bg_exit_popular_ads = 0x7f080116;
  
  /**
   * drawable_bg_feedback_submit_btn (0x7f080117) directly precedes its _night twin (0x7f080118),
   * its prefix rule again.
   */
  public static final int drawable_bg_feedback_submit_btn = 0x7f080117;
  
  public static final int drawable_bg_feedback_submit_btn_night = 0x7f080118;
  
  public static final int drawable_bg_game_layout = 0x7f080119;
  
  public static final int drawable_bg_native_ads_ad = 0x7f08011a;
  
  public static final int drawable_bg_native_ads_button = 0x7f08011b;
  
  public static final int drawable_bg_native_ads_fullscreen_landscape_cover = 0x7f08011c;
  
  public static final int drawable_bg_native_ads_item_ad = 0x7f08011d;
  
  public static final int drawable_bg_native_ads_item_open = 0x7f08011e;
  
  public static final int drawable_bg_rewarded_enough_coin = 0x7f08011f;
  
  public static final int drawable_bg_rewarded_get_coins = 0x7f080120;
  
  public static final int drawable_bg_splash_exit_button = 0x7f080121;
  
  /**
   * drawable_exit_dialog_gift (0x7f080122) comes after every drawable_bg_ name because 'e' follows
   * 'b'. The remaining drawable_ fields continue in letter order up to drawable_start_ad_close at
   * 0x7f080129.
   */
  public static final int drawable_exit_dialog_gift = 0x7f080122;
  
  public static final int drawable_exit_dialog_star = 0x7f080123;
  
  public static final int drawable_gift_install = 0x7f080124;
  
  public static final int drawable_launcher = 0x7f080125;
  
  public static final int drawable_rate_install_button = 0x7f080126;
  
  public static final int drawable_splash_bg = 0x7f080127;
  
  public static final int drawable_splash_dialog_start_button = 0x7f080128;
  
  public static final int drawable_start_ad_close = 0x7f080129;
  
  /**
   * The four edit_center_ fields sort before every editor_ field because '_' is lower than 'o'.
   * edit_center_under_line precedes edit_center_under_ling_pink because 'e' precedes 'g' in the
   * fourth letter of the last word.
   */
  public static final int edit_center_tab_indicator = 0x7f08012a;
  
  public static final int edit_center_under_line = 0x7f08012b;
  
  public static final int edit_center_under_ling_pink = 0x7f08012c;
  
  public static final int edit_center_under_ling_transparent = 0x7f08012d;
  
  /**
   * editor_ is the largest run outside ic_, with 221 fields from 0x7f08012e to 0x7f08020a. Like
   * every run here, its names keep plain character order, so related suffixes can be split apart
   * by other names that fall between them in spelling.
   */
  public static final int editor_ad_shape = 0x7f08012e;
  
  /**
   * editor_art_1 through editor_art_5 take 0x7f08012f to 0x7f080133, and editor_art_original
   * follows at 0x7f080134. This is the same numbered-then-original shape as the art_ run near the
   * top.
   */
  public static final int editor_art_1 = 0x7f08012f;
  
  public static final int editor_art_2 = 0x7f080130;
  
  public static final int editor_art_3 = 0x7f080131;
  
  public static final int editor_art_4 = 0x7f080132;
  
  public static final int editor_art_5 = 0x7f080133;
  
  public static final int editor_art_original = 0x7f080134;
  
  public static final int editor_bg_blur = 0x7f080135;
  
  public static final int editor_bg_color = 0x7f080136;
  
  public static final int editor_bg_history_item = 0x7f080137;
  
  public static final int editor_bg_reset = 0x7f080138;
  
  public static final int editor_border_select = 0x7f080139;
  
  public static final int editor_border_text_disable = 0x7f08013a;
  
  public static final int editor_border_unselect = 0x7f08013b;
  
  /**
   * These names keep the spelling defalut. A search for the usual spelling will miss
   * editor_brush_defalut_shape (0x7f08013c) and editor_brush_defalut_white_shape (0x7f08013d).
   */
  public static final int editor_brush_defalut_shape = 0x7f08013c;
  
  public static final int editor_brush_defalut_white_shape = 0x7f08013d;
  
  public static final int editor_brush_select_shape = 0x7f08013e;
  
  public static final int editor_btn_redo = 0x7f08013f;
  
  public static final int editor_btn_redo_white = 0x7f080140;
  
  public static final int editor_btn_undo = 0x7f080141;
  
  public static final int editor_btn_undo_white = 0x7f080142;
  
  /**
   * The four editor_checkbox_ fields sort by color word: blue, green, red, rgb. red comes before
   * rgb because 'e' precedes 'g', giving 0x7f080145 and 0x7f080146.
   */
  public static final int editor_checkbox_blue = 0x7f080143;
  
  public static final int editor_checkbox_green = 0x7f080144;
  
  public static final int editor_checkbox_red = 0x7f080145;
  
  public static final int editor_checkbox_rgb = 0x7f080146;
  
  public static final int editor_color_default_shape = 0x7f080147;
  
  public static final int editor_color_default_white_shape = 0x7f080148;
  
  public static final int editor_color_select_shape = 0x7f080149;
  
  public static final int editor_color_shape = 0x7f08014a;
  
  public static final int editor_crop_crop = 0x7f08014b;
  
  public static final int editor_crop_spin = 0x7f08014c;
  
  /**
   * Sixteen editor_cutout_ fields run from 0x7f08014d to 0x7f08015c. editor_cutout_bg is a prefix
   * of editor_cutout_bg_black and editor_cutout_bg_white, so it leads them. black then precedes
   * white.
   */
  public static final int editor_cutout_bg = 0x7f08014d;
  
  public static final int editor_cutout_bg_black = 0x7f08014e;
  
  public static final int editor_cutout_bg_white = 0x7f08014f;
  
  public static final int editor_cutout_cut = 0x7f080150;
  
  public static final int editor_cutout_disable = 0x7f080151;
  
  public static final int editor_cutout_eraser_selector = 0x7f080152;
  
  public static final int editor_cutout_ic_flip = 0x7f080153;
  
  public static final int editor_cutout_item_more = 0x7f080154;
  
  public static final int editor_cutout_lasso = 0x7f080155;
  
  public static final int editor_cutout_repair_selector = 0x7f080156;
  
  public static final int editor_cutout_shape = 0x7f080157;
  
  public static final int editor_cutout_shape_bg_shape = 0x7f080158;
  
  public static final int editor_cutout_switch_bg_selector = 0x7f080159;
  
  public static final int editor_cutout_switch_bg_white = 0x7f08015a;
  
  public static final int editor_cutout_switch_cutout_bg = 0x7f08015b;
  
  public static final int editor_cutout_switch_ripple_bg = 0x7f08015c;
  
  /**
   * editor_default_save_ic_bg (0x7f08015d) comes after the cutout names because 'd' follows 'c'.
   * editor_default_seek_bar_selector follows it because "sa" precedes "se".
   */
  public static final int editor_default_save_ic_bg = 0x7f08015d;
  
  public static final int editor_default_seek_bar_selector = 0x7f08015e;
  
  public static final int editor_detail_corner_shape = 0x7f08015f;
  
  public static final int editor_double_exposure = 0x7f080160;
  
  public static final int editor_download_bg = 0x7f080161;
  
  public static final int editor_drag_default = 0x7f080162;
  
  public static final int editor_drag_white = 0x7f080163;
  
  public static final int editor_draw_selector = 0x7f080164;
  
  public static final int editor_dual_cover_shape = 0x7f080165;
  
  public static final int editor_dual_exposure_cover_bg_selector = 0x7f080166;
  
  public static final int editor_dual_exposure_default_shape = 0x7f080167;
  
  public static final int editor_dual_exposure_replace_shape = 0x7f080168;
  
  public static final int editor_dual_exposure_shape = 0x7f080169;
  
  public static final int editor_edit_text_border = 0x7f08016a;
  
  public static final int editor_edit_text_cursor = 0x7f08016b;
  
  public static final int editor_eraser_selector = 0x7f08016c;
  
  public static final int editor_exposure_adjust = 0x7f08016d;
  
  public static final int editor_focus_hand = 0x7f08016e;
  
  public static final int editor_focus_rectangle = 0x7f08016f;
  
  public static final int editor_focus_redo = 0x7f080170;
  
  public static final int editor_focus_round = 0x7f080171;
  
  public static final int editor_focus_undo = 0x7f080172;
  
  public static final int editor_free_bg_default_shape = 0x7f080173;
  
  public static final int editor_free_bg_default_white_shape = 0x7f080174;
  
  public static final int editor_free_border_shape = 0x7f080175;
  
  public static final int editor_free_layout_default_shape = 0x7f080176;
  
  public static final int editor_free_layout_shape = 0x7f080177;
  
  public static final int editor_free_shop_default_shape = 0x7f080178;
  
  public static final int editor_go_beauty_line = 0x7f080179;
  
  public static final int editor_go_beauty_shape = 0x7f08017a;
  
  public static final int editor_go_beauty_white_shape = 0x7f08017b;
  
  /**
   * editor_ic_ holds 67 fields, 0x7f08017c to 0x7f0801be. It sorts between
   * editor_go_beauty_white_shape and editor_layer_bg_selector because 'i' lies between 'g' and
   * 'l'.
   */
  public static final int editor_ic_aspect_ratio = 0x7f08017c;
  
  public static final int editor_ic_back = 0x7f08017d;
  
  public static final int editor_ic_background = 0x7f08017e;
  
  public static final int editor_ic_border = 0x7f08017f;
  
  public static final int editor_ic_brush_arrowhead = 0x7f080180;
  
  public static final int editor_ic_brush_circle = 0x7f080181;
  
  public static final int editor_ic_brush_curve = 0x7f080182;
  
  /**
   * editor_ic_brush_size1 through size5 sit in numeric order at 0x7f080183 to 0x7f080187. Single
   * digits compare the same way numbers do, so the numbered suffix and the value line up here.
   */
  public static final int editor_ic_brush_size1 = 0x7f080183;
  
  public static final int editor_ic_brush_size2 = 0x7f080184;
  
  public static final int editor_ic_brush_size3 = 0x7f080185;
  
  public static final int editor_ic_brush_size4 = 0x7f080186;
  
  public static final int editor_ic_brush_size5 = 0x7f080187;
  
  public static final int editor_ic_brush_square = 0x7f080188;
  
  public static final int editor_ic_brush_straight = 0x7f080189;
  
  public static final int editor_ic_color = 0x7f08018a;
  
  public static final int editor_ic_color_on = 0x7f08018b;
  
  public static final int editor_ic_copy = 0x7f08018c;
  
  public static final int editor_ic_crop_preset = 0x7f08018d;
  
  public static final int editor_ic_crop_stretch = 0x7f08018e;
  
  public static final int editor_ic_draw_selector = 0x7f08018f;
  
  public static final int editor_ic_eraser_selector = 0x7f080190;
  
  public static final int editor_ic_fold = 0x7f080191;
  
  public static final int editor_ic_layer_eye = 0x7f080192;
  
  public static final int editor_ic_layer_eye_no = 0x7f080193;
  
  public static final int editor_ic_layer_merge = 0x7f080194;
  
  public static final int editor_ic_layer_sort = 0x7f080195;
  
  public static final int editor_ic_layer_step = 0x7f080196;
  
  public static final int editor_ic_layouts = 0x7f080197;
  
  public static final int editor_ic_mirror = 0x7f080198;
  
  public static final int editor_ic_plus = 0x7f080199;
  
  public static final int editor_ic_poster_theme = 0x7f08019a;
  
  /**
   * The ratio suffixes compare by characters. ratio11 (0x7f08019b) and ratio12 come first.
   * ratio169 (0x7f08019d) follows because after "ratio1" the '2' beats '6'. The run continues 21,
   * 23, 32, 34, 43, and ratio916 (0x7f0801a3). ratio_free takes 0x7f0801a4 because '_' sorts after
   * every digit.
   */
  public static final int editor_ic_ratio11 = 0x7f08019b;
  
  public static final int editor_ic_ratio12 = 0x7f08019c;
  
  public static final int editor_ic_ratio169 = 0x7f08019d;
  
  public static final int editor_ic_ratio21 = 0x7f08019e;
  
  public static final int editor_ic_ratio23 = 0x7f08019f;
  
  public static final int editor_ic_ratio32 = 0x7f0801a0;
  
  public static final int editor_ic_ratio34 = 0x7f0801a1;
  
  public static final int editor_ic_ratio43 = 0x7f0801a2;
  
  public static final int editor_ic_ratio916 = 0x7f0801a3;
  
  public static final int editor_ic_ratio_free = 0x7f0801a4;
  
  /**
   * editor_ic_re_edit (0x7f0801a5) precedes editor_ic_re_next, because 'e' precedes 'n'.
   * editor_ic_re_next is a prefix of editor_ic_re_next_white, which follows at 0x7f0801a7.
   */
  public static final int editor_ic_re_edit = 0x7f0801a5;
  
  public static final int editor_ic_re_next = 0x7f0801a6;
  
  public static final int editor_ic_re_next_white = 0x7f0801a7;
  
  public static final int editor_ic_selected_delete = 0x7f0801a8;
  
  public static final int editor_ic_selected_rotate = 0x7f0801a9;
  
  public static final int editor_ic_selector_expand = 0x7f0801aa;
  
  public static final int editor_ic_share_photo = 0x7f0801ab;
  
  public static final int editor_ic_splicing_theme = 0x7f0801ac;
  
  /**
   * The editor_ic_text_ fields fill 0x7f0801ad to 0x7f0801bb. Where a name has an _enable twin,
   * the twin comes directly after it, as with text_adjust at 0x7f0801ad and text_adjust_enable at
   * 0x7f0801ae.
   */
  public static final int editor_ic_text_adjust = 0x7f0801ad;
  
  public static final int editor_ic_text_adjust_enable = 0x7f0801ae;
  
  public static final int editor_ic_text_bg = 0x7f0801af;
  
  public static final int editor_ic_text_color = 0x7f0801b0;
  
  public static final int editor_ic_text_color_enable = 0x7f0801b1;
  
  public static final int editor_ic_text_horizontal = 0x7f0801b2;
  
  public static final int editor_ic_text_left = 0x7f0801b3;
  
  public static final int editor_ic_text_middle = 0x7f0801b4;
  
  public static final int editor_ic_text_right = 0x7f0801b5;
  
  public static final int editor_ic_text_shadow = 0x7f0801b6;
  
  public static final int editor_ic_text_stroke = 0x7f0801b7;
  
  public static final int editor_ic_text_text = 0x7f0801b8;
  
  public static final int editor_ic_text_vertical = 0x7f0801b9;
  
  public static final int editor_ic_text_word = 0x7f0801ba;
  
  public static final int editor_ic_text_word_enable = 0x7f0801bb;
  
  public static final int editor_ic_tip_bg = 0x7f0801bc;
  
  public static final int editor_ic_unfold = 0x7f0801bd;
  
  public static final int editor_ic_wb_color_picker = 0x7f0801be;
  
  /**
   * Five editor_layer_ fields, 0x7f0801bf to 0x7f0801c3, sort after editor_ic_unfold and
   * editor_ic_wb_color_picker because 'l' follows 'i'.
   */
  public static final int editor_layer_bg_selector = 0x7f0801bf;
  
  public static final int editor_layer_bg_shape = 0x7f0801c0;
  
  public static final int editor_layer_delete = 0x7f0801c1;
  
  public static final int editor_layer_eye_selector = 0x7f0801c2;
  
  public static final int editor_layer_merge_to_bg = 0x7f0801c3;
  
  public static final int editor_layout_bg_select_shape = 0x7f0801c4;
  
  public static final int editor_layout_bg_shape = 0x7f0801c5;
  
  public static final int editor_layout_free_color_selector = 0x7f0801c6;
  
  public static final int editor_layout_free_custom_selector = 0x7f0801c7;
  
  public static final int editor_menu_save = 0x7f0801c8;
  
  public static final int editor_more_background_shape = 0x7f0801c9;
  
  public static final int editor_mosaic_bg = 0x7f0801ca;
  
  public static final int editor_mosaic_item_more = 0x7f0801cb;
  
  public static final int editor_multiple_bg_shape = 0x7f0801cc;
  
  public static final int editor_multiple_fold_selector = 0x7f0801cd;
  
  public static final int editor_operate_shape = 0x7f0801ce;
  
  public static final int editor_photo_shape = 0x7f0801cf;
  
  public static final int editor_pref_checkbox = 0x7f0801d0;
  
  public static final int editor_pref_checkbox_white = 0x7f0801d1;
  
  public static final int editor_preview = 0x7f0801d2;
  
  public static final int editor_progress_bar = 0x7f0801d3;
  
  public static final int editor_radio_ripple_bg = 0x7f0801d4;
  
  public static final int editor_radio_ripple_bg_white = 0x7f0801d5;
  
  public static final int editor_re_next_selector = 0x7f0801d6;
  
  public static final int editor_ripple_bg = 0x7f0801d7;
  
  public static final int editor_ripple_bg_white = 0x7f0801d8;
  
  public static final int editor_ripple_click_shape = 0x7f0801d9;
  
  public static final int editor_ripple_exit_bg = 0x7f0801da;
  
  /**
   * editor_ripple_save_share_default (0x7f0801db) precedes the _select twin (0x7f0801dc) because
   * 'd' precedes 's'.
   */
  public static final int editor_ripple_save_share_default = 0x7f0801db;
  
  public static final int editor_ripple_save_share_select = 0x7f0801dc;
  
  public static final int editor_ripple_shape = 0x7f0801dd;
  
  public static final int editor_round_shape = 0x7f0801de;
  
  public static final int editor_save_ad_card_shape = 0x7f0801df;
  
  public static final int editor_save_ad_shape = 0x7f0801e0;
  
  public static final int editor_save_edit_shape = 0x7f0801e1;
  
  public static final int editor_save_edit_white_shape = 0x7f0801e2;
  
  public static final int editor_save_image_default_shape = 0x7f0801e3;
  
  public static final int editor_save_next_black_shape = 0x7f0801e4;
  
  public static final int editor_save_next_shape = 0x7f0801e5;
  
  public static final int editor_save_re_edit_selector = 0x7f0801e6;
  
  public static final int editor_save_share = 0x7f0801e7;
  
  public static final int editor_seekbar_dot = 0x7f0801e8;
  
  public static final int editor_setting_default_dark_shape = 0x7f0801e9;
  
  public static final int editor_setting_default_shape = 0x7f0801ea;
  
  public static final int editor_setting_shape = 0x7f0801eb;
  
  public static final int editor_shade_shape = 0x7f0801ec;
  
  public static final int editor_shape_all_bg = 0x7f0801ed;
  
  public static final int editor_skin_auto_hand_bg = 0x7f0801ee;
  
  public static final int editor_skin_auto_hand_bg_white = 0x7f0801ef;
  
  public static final int editor_skin_beauty = 0x7f0801f0;
  
  public static final int editor_skin_hand = 0x7f0801f1;
  
  public static final int editor_skin_progress_selector = 0x7f0801f2;
  
  public static final int editor_skin_smooth_auto = 0x7f0801f3;
  
  public static final int editor_skin_smooth_hand = 0x7f0801f4;
  
  public static final int editor_stacking_selector = 0x7f0801f5;
  
  public static final int editor_temperature_gradient_seek_bar_selector = 0x7f0801f6;
  
  public static final int editor_text_adjust_bg_selector = 0x7f0801f7;
  
  public static final int editor_text_adjust_white_bg_selector = 0x7f0801f8;
  
  /**
   * The five editor_text_bg_ selectors are ordered by the spelling of their number words, not by
   * number. five is 0x7f0801f9, four is 0x7f0801fa, one is 0x7f0801fb, three is 0x7f0801fc and two
   * is 0x7f0801fd.
   */
  public static final int editor_text_bg_five_selector = 0x7f0801f9;
  
  public static final int editor_text_bg_four_selector = 0x7f0801fa;
  
  public static final int editor_text_bg_one_selector = 0x7f0801fb;
  
  public static final int editor_text_bg_three_selector = 0x7f0801fc;
  
  public static final int editor_text_bg_two_selector = 0x7f0801fd;
  
  public static final int editor_text_corner_bg = 0x7f0801fe;
  
  public static final int editor_text_cursor_shape = 0x7f0801ff;
  
  public static final int editor_text_shape = 0x7f080200;
  
  public static final int editor_tone_gradient_seek_bar_selector = 0x7f080201;
  
  /**
   * The four editor_toolbar_ fields are two plain/_on pairs, eraser at 0x7f080202 and 0x7f080203
   * and repair at 0x7f080204 and 0x7f080205.
   */
  public static final int editor_toolbar_eraser = 0x7f080202;
  
  public static final int editor_toolbar_eraser_on = 0x7f080203;
  
  public static final int editor_toolbar_repair = 0x7f080204;
  
  public static final int editor_toolbar_repair_on = 0x7f080205;
  
  public static final int editor_toolbar_setting = 0x7f080206;
  
  public static final int editor_type_switch_corner_shape = 0x7f080207;
  
  public static final int editor_type_switch_corner_white_shape = 0x7f080208;
  
  public static final int editor_white_seek_bar_selector = 0x7f080209;
  
  /**
   * editor_zoom_image_shape closes the editor_ run at 0x7f08020a. filter_ic_choose then continues
   * at 0x7f08020b.
   */
  public static final int editor_zoom_image_shape = 0x7f08020a;
  
  /**
   * Twelve filter_ fields span 0x7f08020b to 0x7f080216. filter_ic_choose comes before the
   * filter_img names because 'c' precedes 'm'. filter_original comes last because 'o' follows both
   * 'i' names.
   */
  public static final int filter_ic_choose = 0x7f08020b;
  
  /**
   * filter_img25_original through filter_img36_litho take 0x7f08020c to 0x7f080215. Both digits
   * must match before the word after them counts. The names carry no 26 or 27, yet img25 at
   * 0x7f08020c and img28 at 0x7f08020d hold adjacent values.
   */
  public static final int filter_img25_original = 0x7f08020c;
  
  public static final int filter_img28_vintage = 0x7f08020d;
  
  public static final int filter_img29_instant = 0x7f08020e;
  
  public static final int filter_img30_bleach = 0x7f08020f;
  
  public static final int filter_img31_blue = 0x7f080210;
  
  public static final int filter_img32_b_w = 0x7f080211;
  
  public static final int filter_img33_punch = 0x7f080212;
  
  public static final int filter_img34_xprocess = 0x7f080213;
  
  public static final int filter_img35_latte = 0x7f080214;
  
  public static final int filter_img36_litho = 0x7f080215;
  
  public static final int filter_original = 0x7f080216;
  
  /**
   * filtershow_ sorts after every filter_ name because '_' (0x5F) is lower than 's'. Its ten
   * fields run from 0x7f080217 to 0x7f080220. The numbers in the names are not the values: fx_0008
   * is 0x7f08021f and fx_0010 follows directly at 0x7f080220.
   */
  public static final int filtershow_fx_0000_vintage = 0x7f080217;
  
  public static final int filtershow_fx_0001_instant = 0x7f080218;
  
  public static final int filtershow_fx_0002_bleach = 0x7f080219;
  
  public static final int filtershow_fx_0003_blue_crush = 0x7f08021a;
  
  public static final int filtershow_fx_0004_bw_contrast = 0x7f08021b;
  
  public static final int filtershow_fx_0005_punch = 0x7f08021c;
  
  public static final int filtershow_fx_0006_x_process = 0x7f08021d;
  
  public static final int filtershow_fx_0007_washout = 0x7f08021e;
  
  public static final int filtershow_fx_0008_washout_color = 0x7f08021f;
  
  public static final int filtershow_fx_0010_bleach_bypass = 0x7f080220;
  
  /**
   * food_ holds 25 fields, 0x7f080221 to 0x7f080239, sorted by characters as in bw_. food_1 leads,
   * then food_10, food_10_1, food_11, food_11_1, food_12 and food_12_1, and only then food_1_1 at
   * 0x7f080228. food_origina ends the run because 'o' follows all digits.
   */
  public static final int food_1 = 0x7f080221;
  
  public static final int food_10 = 0x7f080222;
  
  public static final int food_10_1 = 0x7f080223;
  
  public static final int food_11 = 0x7f080224;
  
  public static final int food_11_1 = 0x7f080225;
  
  public static final int food_12 = 0x7f080226;
  
  public static final int food_12_1 = 0x7f080227;
  
  public static final int food_1_1 = 0x7f080228;
  
  public static final int food_2 = 0x7f080229;
  
  public static final int food_2_1 = 0x7f08022a;
  
  public static final int food_3 = 0x7f08022b;
  
  public static final int food_3_1 = 0x7f08022c;
  
  public static final int food_4 = 0x7f08022d;
  
  public static final int food_4_1 = 0x7f08022e;
  
  public static final int food_5 = 0x7f08022f;
  
  public static final int food_5_1 = 0x7f080230;
  
  public static final int food_6 = 0x7f080231;
  
  public static final int food_6_1 = 0x7f080232;
  
  public static final int food_7 = 0x7f080233;
  
  public static final int food_7_1 = 0x7f080234;
  
  public static final int food_8 = 0x7f080235;
  
  public static final int food_8_1 = 0x7f080236;
  
  public static final int food_9 = 0x7f080237;
  
  public static final int food_9_1 = 0x7f080238;
  
  public static final int food_origina = 0x7f080239;
  
  /**
   * free_shop_download (0x7f08023a) sits between food_ and funny_ because "fr" lies between "fo"
   * and "fu". funny_1 to funny_5 and funny_original then take 0x7f08023b to 0x7f080240.
   */
  public static final int free_shop_download = 0x7f08023a;
  
  public static final int funny_1 = 0x7f08023b;
  
  public static final int funny_2 = 0x7f08023c;
  
  public static final int funny_3 = 0x7f08023d;
  
  public static final int funny_4 = 0x7f08023e;
  
  public static final int funny_5 = 0x7f08023f;
  
  public static final int funny_original = 0x7f080240;
  
  /**
   * Nine gallery_ fields fill 0x7f080241 to 0x7f080249. The last three, gallery_ic_video_icon,
   * _pause and _play, share the prefix video_ and sort on the letter after it: i, then pa, then
   * pl.
   */
  public static final int gallery_album_create = 0x7f080241;
  
  public static final int gallery_btn_video_play = 0x7f080242;
  
  public static final int gallery_ic_deatil_drag_more = 0x7f080243;
  
  public static final int gallery_ic_finish = 0x7f080244;
  
  public static final int gallery_ic_slide = 0x7f080245;
  
  public static final int gallery_ic_top = 0x7f080246;
  
  public static final int gallery_ic_video_icon = 0x7f080247;
  
  public static final int gallery_ic_video_pause = 0x7f080248;
  
  public static final int gallery_ic_video_play = 0x7f080249;
  
  /**
   * gift_default_icon (0x7f08024a) sorts before googleg_ because 'i' precedes 'o'.
   * googleg_disabled_color_18 and googleg_standard_color_18 follow at 0x7f08024b and 0x7f08024c,
   * and holder_ takes the next two values.
   */
  public static final int gift_default_icon = 0x7f08024a;
  
  public static final int googleg_disabled_color_18 = 0x7f08024b;
  
  public static final int googleg_standard_color_18 = 0x7f08024c;
  
  public static final int holder_media_favorite = 0x7f08024d;
  
  public static final int holder_sample_text_bg = 0x7f08024e;
  
  /**
   * home_ holds 61 fields, 0x7f08024f to 0x7f08028b. home_btn06_more precedes home_btn_back
   * because '0' sorts below '_'. Each of those two is followed by its _dark twin.
   */
  public static final int home_btn06_more = 0x7f08024f;
  
  public static final int home_btn06_more_dark = 0x7f080250;
  
  public static final int home_btn_back = 0x7f080251;
  
  public static final int home_btn_back_dark = 0x7f080252;
  
  /**
   * home_button_ sorts after home_btn because 'u' follows 't'. home_button_video (0x7f080255) is a
   * prefix of home_button_video_on (0x7f080256). That name is in turn a prefix of
   * home_button_video_on_2 (0x7f080257), so the three chain in that order.
   */
  public static final int home_button_camera = 0x7f080253;
  
  public static final int home_button_camera_on = 0x7f080254;
  
  public static final int home_button_video = 0x7f080255;
  
  public static final int home_button_video_on = 0x7f080256;
  
  public static final int home_button_video_on_2 = 0x7f080257;
  
  /**
   * The home_ic_ size and ratio names sort by characters. 1080 (0x7f080258) comes before 16_9,
   * because '0' beats '6'. 16_9 comes before 1_1, because '6' beats '_'. Then come 2k, 480, 4_3,
   * 4k and 720. 4_3 (0x7f080262) precedes 4k (0x7f080264) because '_' is lower than 'k'. Each is
   * followed by its _on twin.
   */
  public static final int home_ic_1080 = 0x7f080258;
  
  public static final int home_ic_1080_on = 0x7f080259;
  
  public static final int home_ic_16_9 = 0x7f08025a;
  
  public static final int home_ic_16_9_on = 0x7f08025b;
  
  public static final int home_ic_1_1 = 0x7f08025c;
  
  public static final int home_ic_1_1_on = 0x7f08025d;
  
  public static final int home_ic_2k = 0x7f08025e;
  
  public static final int home_ic_2k_on = 0x7f08025f;
  
  public static final int home_ic_480 = 0x7f080260;
  
  public static final int home_ic_480_on = 0x7f080261;
  
  public static final int home_ic_4_3 = 0x7f080262;
  
  public static final int home_ic_4_3_on = 0x7f080263;
  
  public static final int home_ic_4k = 0x7f080264;
  
  public static final int home_ic_4k_on = 0x7f080265;
  
  public static final int home_ic_720 = 0x7f080266;
  
  public static final int home_ic_720_on = 0x7f080267;
  
  /**
   * home_ic_ad_disable (0x7f080268) is the first home_ic_ name that starts with a letter, so it
   * comes right after the last digit-led one, home_ic_720_on (0x7f080267).
   */
  public static final int home_ic_ad_disable = 0x7f080268;
  
  public static final int home_ic_back = 0x7f080269;
  
  public static final int home_ic_beauty = 0x7f08026a;
  
  public static final int home_ic_change = 0x7f08026b;
  
  public static final int home_ic_ev = 0x7f08026c;
  
  public static final int home_ic_filter = 0x7f08026d;
  
  public static final int home_ic_filter_on = 0x7f08026e;
  
  /**
   * Here a plain name and its _on twin are not adjacent. home_ic_flashlight is 0x7f08026f, but
   * home_ic_flashlight_on is 0x7f080274. The four _auto and _close names fall between them,
   * because 'a' and 'c' precede 'o'.
   */
  public static final int home_ic_flashlight = 0x7f08026f;
  
  public static final int home_ic_flashlight_auto = 0x7f080270;
  
  public static final int home_ic_flashlight_auto_on = 0x7f080271;
  
  public static final int home_ic_flashlight_close = 0x7f080272;
  
  public static final int home_ic_flashlight_close_on = 0x7f080273;
  
  public static final int home_ic_flashlight_on = 0x7f080274;
  
  public static final int home_ic_full = 0x7f080275;
  
  public static final int home_ic_full_on = 0x7f080276;
  
  public static final int home_ic_menu = 0x7f080277;
  
  public static final int home_ic_more = 0x7f080278;
  
  public static final int home_ic_more_on = 0x7f080279;
  
  public static final int home_ic_photo = 0x7f08027a;
  
  public static final int home_ic_portrait = 0x7f08027b;
  
  public static final int home_ic_pro = 0x7f08027c;
  
  public static final int home_ic_qhd = 0x7f08027d;
  
  public static final int home_ic_qhd_on = 0x7f08027e;
  
  public static final int home_ic_setting = 0x7f08027f;
  
  public static final int home_ic_setting_on = 0x7f080280;
  
  public static final int home_ic_vga = 0x7f080281;
  
  public static final int home_ic_vga_on = 0x7f080282;
  
  public static final int home_ic_video = 0x7f080283;
  
  /**
   * Seven home_more_ fields take 0x7f080284 to 0x7f08028a, then home_tab_bg closes the home_ run
   * at 0x7f08028b. "more" sorts before "tab" as 'm' precedes 't'.
   */
  public static final int home_more_beauty = 0x7f080284;
  
  public static final int home_more_dark_angle = 0x7f080285;
  
  public static final int home_more_dehaze = 0x7f080286;
  
  public static final int home_more_delay_photography = 0x7f080287;
  
  public static final int home_more_documents = 0x7f080288;
  
  public static final int home_more_hdr = 0x7f080289;
  
  public static final int home_more_video = 0x7f08028a;
  
  public static final int home_tab_bg = 0x7f08028b;
  
  /**
   * ic_ is the largest run, with 537 fields from 0x7f08028c to 0x7f0804a4. Its first names show
   * the character rule on numbers. ic_10x and ic_15x come first, then ic_30x at 0x7f080290, and
   * only then ic_3x at 0x7f080292, because after "ic_3" the '0' beats 'x'. ic_6x follows at
   * 0x7f080294.
   */
  public static final int ic_10x = 0x7f08028c;
  
  public static final int ic_10x_on = 0x7f08028d;
  
  public static final int ic_15x = 0x7f08028e;
  
  public static final int ic_15x_on = 0x7f08028f;
  
  public static final int ic_30x = 0x7f080290;
  
  public static final int ic_30x_on = 0x7f080291;
  
  public static final int ic_3x = 0x7f080292;
  
  public static final int ic_3x_on = 0x7f080293;
  
  public static final int ic_6x = 0x7f080294;
  
  public static final int ic_6x_on = 0x7f080295;
  
  /**
   * ic_ad (0x7f080296) is a prefix of ic_ad_icon, which comes next. ic_ad_icon precedes
   * ic_add_photo (0x7f080298) because '_' (0x5F) is lower than 'd' (0x64). ic_add_pic follows, and
   * ic_ads closes the group because 'd' precedes 's'.
   */
  public static final int ic_ad = 0x7f080296;
  
  public static final int ic_ad_icon = 0x7f080297;
  
  public static final int ic_add_photo = 0x7f080298;
  
  public static final int ic_add_pic = 0x7f080299;
  
  public static final int ic_ads = 0x7f08029a;
  
  public static final int ic_ai_cutout_seekbar_thumb = 0x7f08029b;
  
  public static final int ic_album_top = 0x7f08029c;
  
  public static final int ic_album_top_mark = 0x7f08029d;
  
  public static final int ic_amplify_0n = 0x7f08029e;
  
  public static final int ic_app = 0x7f08029f;
  
  public static final int ic_app_ad = 0x7f0802a0;
  
  public static final int ic_app_name = 0x7f0802a1;
  
  public static final int ic_app_name_horizontal = 0x7f0802a2;
  
  public static final int ic_app_on = 0x7f0802a3;
  
  public static final int ic_arrow_back_white_24dp = 0x7f0802a4;
  
  public static final int ic_arrow_down_24dp = 0x7f0802a5;
  
  public static final int ic_aspect_ratio_11 = 0x7f0802a6;
  
  public static final int ic_aspect_ratio_169 = 0x7f0802a7;
  
  public static final int ic_aspect_ratio_43 = 0x7f0802a8;
  
  public static final int ic_aspect_ratio_full = 0x7f0802a9;
  
  public static final int ic_background_stroke_shape = 0x7f0802aa;
  
  public static final int ic_backspace = 0x7f0802ab;
  
  public static final int ic_beauty_smooth = 0x7f0802ac;
  
  public static final int ic_blurry = 0x7f0802ad;
  
  public static final int ic_brush_eraser = 0x7f0802ae;
  
  public static final int ic_brush_eraser_on = 0x7f0802af;
  
  public static final int ic_camera_uthorization = 0x7f0802b0;
  
  public static final int ic_cancel_top_noenabled = 0x7f0802b1;
  
  public static final int ic_check_for_update = 0x7f0802b2;
  
  /**
   * Twenty-one ic_checkable_ fields fill 0x7f0802b3 to 0x7f0802c7. Each short name, such as
   * ic_checkable_sce (0x7f0802b8), leads the longer names it prefixes, here the six sce_ variants
   * from auto to sunset.
   */
  public static final int ic_checkable_af = 0x7f0802b3;
  
  public static final int ic_checkable_af_infinity = 0x7f0802b4;
  
  public static final int ic_checkable_af_micro = 0x7f0802b5;
  
  public static final int ic_checkable_auto = 0x7f0802b6;
  
  public static final int ic_checkable_iso = 0x7f0802b7;
  
  public static final int ic_checkable_sce = 0x7f0802b8;
  
  public static final int ic_checkable_sce_auto = 0x7f0802b9;
  
  public static final int ic_checkable_sce_hdr = 0x7f0802ba;
  
  public static final int ic_checkable_sce_night = 0x7f0802bb;
  
  public static final int ic_checkable_sce_party = 0x7f0802bc;
  
  public static final int ic_checkable_sce_sport = 0x7f0802bd;
  
  public static final int ic_checkable_sce_sunset = 0x7f0802be;
  
  public static final int ic_checkable_shutter_speed = 0x7f0802bf;
  
  /**
   * ic_checkable_wb (0x7f0802c0) leads seven wb_ variants in letter order, auto through twilight.
   * Those end at 0x7f0802c7, just before ic_choose.
   */
  public static final int ic_checkable_wb = 0x7f0802c0;
  
  public static final int ic_checkable_wb_auto = 0x7f0802c1;
  
  public static final int ic_checkable_wb_cloudy_daylight = 0x7f0802c2;
  
  public static final int ic_checkable_wb_daylight = 0x7f0802c3;
  
  public static final int ic_checkable_wb_fluorescent = 0x7f0802c4;
  
  public static final int ic_checkable_wb_incandescent = 0x7f0802c5;
  
  public static final int ic_checkable_wb_shade = 0x7f0802c6;
  
  public static final int ic_checkable_wb_twilight = 0x7f0802c7;
  
  public static final int ic_choose = 0x7f0802c8;
  
  public static final int ic_circle = 0x7f0802c9;
  
  public static final int ic_clock_black_24dp = 0x7f0802ca;
  
  public static final int ic_close = 0x7f0802cb;
  
  public static final int ic_close_model = 0x7f0802cc;
  
  public static final int ic_close_on = 0x7f0802cd;
  
  public static final int ic_collage_icon = 0x7f0802ce;
  
  /**
   * The ic_corp_ names, spelled that way, sort before ic_crop_ because 'o' precedes 'r'. So
   * ic_corp_1_2 and ic_corp_2_1, each with its _on twin, take 0x7f0802cf to 0x7f0802d2, ahead of
   * every crop name.
   */
  public static final int ic_corp_1_2 = 0x7f0802cf;
  
  public static final int ic_corp_1_2_on = 0x7f0802d0;
  
  public static final int ic_corp_2_1 = 0x7f0802d1;
  
  public static final int ic_corp_2_1_on = 0x7f0802d2;
  
  /**
   * ic_crop169, ic_crop32, ic_crop54 and ic_crop75 take 0x7f0802d3 to 0x7f0802d6. They precede
   * ic_crop_correct (0x7f0802d7) because digits sort below '_'.
   */
  public static final int ic_crop169 = 0x7f0802d3;
  
  public static final int ic_crop32 = 0x7f0802d4;
  
  public static final int ic_crop54 = 0x7f0802d5;
  
  public static final int ic_crop75 = 0x7f0802d6;
  
  public static final int ic_crop_correct = 0x7f0802d7;
  
  public static final int ic_crop_correct_on = 0x7f0802d8;
  
  public static final int ic_crop_din = 0x7f0802d9;
  
  public static final int ic_crop_flip = 0x7f0802da;
  
  public static final int ic_crop_free = 0x7f0802db;
  
  public static final int ic_crop_landscape = 0x7f0802dc;
  
  public static final int ic_crop_origin = 0x7f0802dd;
  
  public static final int ic_crop_portrait = 0x7f0802de;
  
  public static final int ic_crop_proportion = 0x7f0802df;
  
  public static final int ic_crop_proportion_on = 0x7f0802e0;
  
  public static final int ic_crop_rotate = 0x7f0802e1;
  
  public static final int ic_crop_spin = 0x7f0802e2;
  
  public static final int ic_crop_spin_on = 0x7f0802e3;
  
  public static final int ic_crop_square = 0x7f0802e4;
  
  public static final int ic_crop_vertical = 0x7f0802e5;
  
  public static final int ic_curve_delete = 0x7f0802e6;
  
  public static final int ic_cutout_hand = 0x7f0802e7;
  
  public static final int ic_cutout_hand_on = 0x7f0802e8;
  
  public static final int ic_cutout_help = 0x7f0802e9;
  
  public static final int ic_cutout_lasso = 0x7f0802ea;
  
  public static final int ic_cutout_lasso_on = 0x7f0802eb;
  
  public static final int ic_cutout_ok = 0x7f0802ec;
  
  public static final int ic_cutout_reset = 0x7f0802ed;
  
  public static final int ic_cutout_reset_off = 0x7f0802ee;
  
  public static final int ic_cutout_reset_selector = 0x7f0802ef;
  
  public static final int ic_cutout_see = 0x7f0802f0;
  
  public static final int ic_cutout_see_on = 0x7f0802f1;
  
  /**
   * ic_cutout_shape (0x7f0802f2) leads its numbered variants. Then shape1, shape10, shape11 and
   * shape12 come before shape2 (0x7f0802f7), because "shape1" is their common prefix. shape9 is
   * 0x7f0802fe, and ic_cutout_shape_on follows at 0x7f0802ff because '_' sorts after every digit.
   */
  public static final int ic_cutout_shape = 0x7f0802f2;
  
  public static final int ic_cutout_shape1 = 0x7f0802f3;
  
  public static final int ic_cutout_shape10 = 0x7f0802f4;
  
  public static final int ic_cutout_shape11 = 0x7f0802f5;
  
  public static final int ic_cutout_shape12 = 0x7f0802f6;
  
  public static final int ic_cutout_shape2 = 0x7f0802f7;
  
  public static final int ic_cutout_shape3 = 0x7f0802f8;
  
  public static final int ic_cutout_shape4 = 0x7f0802f9;
  
  public static final int ic_cutout_shape5 = 0x7f0802fa;
  
  public static final int ic_cutout_shape6 = 0x7f0802fb;
  
  public static final int ic_cutout_shape7 = 0x7f0802fc;
  
  public static final int ic_cutout_shape8 = 0x7f0802fd;
  
  public static final int ic_cutout_shape9 = 0x7f0802fe;
  
  public static final int ic_cutout_shape_on = 0x7f0802ff;
  
  public static final int ic_cutout_tip_bg = 0x7f080300;
  
  /**
   * Forty ic_data_ fields span 0x7f080301 to 0x7f080328. Their three-digit zero-padded numbers
   * keep numeric order. The numbers skip some values, but the fields do not: ic_data_015 is
   * 0x7f080306 and ic_data_017 is 0x7f080307.
   */
  public static final int ic_data_010_feels_like_temp = 0x7f080301;
  
  public static final int ic_data_011_wet_bulb_temp = 0x7f080302;
  
  public static final int ic_data_012_dew_point = 0x7f080303;
  
  public static final int ic_data_013_wind_speed = 0x7f080304;
  
  public static final int ic_data_014_wind_direction_degree = 0x7f080305;
  
  public static final int ic_data_015_wind_direction_text = 0x7f080306;
  
  public static final int ic_data_017_wind_gust_speed = 0x7f080307;
  
  public static final int ic_data_018_wind_gust_direction_degree = 0x7f080308;
  
  public static final int ic_data_019_wind_gust_direction_text = 0x7f080309;
  
  public static final int ic_data_021_relative_humidity = 0x7f08030a;
  
  public static final int ic_data_022_visibility = 0x7f08030b;
  
  public static final int ic_data_023_ceiling = 0x7f08030c;
  
  public static final int ic_data_024_cloud_cover = 0x7f08030d;
  
  public static final int ic_data_025_total_precipitation = 0x7f08030e;
  
  public static final int ic_data_026_rain_probability = 0x7f08030f;
  
  public static final int ic_data_027_rain_quantity = 0x7f080310;
  
  public static final int ic_data_028_snow_probability = 0x7f080311;
  
  public static final int ic_data_029_snow_quantity = 0x7f080312;
  
  public static final int ic_data_030_ice_probability = 0x7f080313;
  
  public static final int ic_data_031_ice_quantity = 0x7f080314;
  
  public static final int ic_data_032_uv_index = 0x7f080315;
  
  public static final int ic_data_033_uv_level = 0x7f080316;
  
  public static final int ic_data_034_chance_of_fog = 0x7f080317;
  
  public static final int ic_data_035_chance_of_wind = 0x7f080318;
  
  public static final int ic_data_036_chance_of_overcast = 0x7f080319;
  
  public static final int ic_data_037_chance_of_sunshine = 0x7f08031a;
  
  public static final int ic_data_038_chance_of_high_temp = 0x7f08031b;
  
  public static final int ic_data_039_heat_index_temp = 0x7f08031c;
  
  public static final int ic_data_040_wind_chill_temp = 0x7f08031d;
  
  public static final int ic_data_051_max_feels_like_temp = 0x7f08031e;
  
  public static final int ic_data_052_min_feels_like_temp = 0x7f08031f;
  
  public static final int ic_data_057_air_quality_index = 0x7f080320;
  
  public static final int ic_data_058_air_quality_category = 0x7f080321;
  
  public static final int ic_data_067_thunderstorm_probability = 0x7f080322;
  
  public static final int ic_data_068_hours_of_precipitation = 0x7f080323;
  
  public static final int ic_data_069_hours_of_rain = 0x7f080324;
  
  public static final int ic_data_070_hours_of_snow = 0x7f080325;
  
  public static final int ic_data_071_hours_of_ice = 0x7f080326;
  
  public static final int ic_data_072_air_pressure = 0x7f080327;
  
  public static final int ic_data_073_air_pressure_tendency = 0x7f080328;
  
  public static final int ic_delete = 0x7f080329;
  
  public static final int ic_detail_screen_flip_icon = 0x7f08032a;
  
  public static final int ic_documents_close = 0x7f08032b;
  
  public static final int ic_documents_finish = 0x7f08032c;
  
  public static final int ic_documents_flip = 0x7f08032d;
  
  public static final int ic_documents_flip2 = 0x7f08032e;
  
  public static final int ic_documents_rotate = 0x7f08032f;
  
  public static final int ic_drag_horizonal = 0x7f080330;
  
  public static final int ic_drag_horizonal1 = 0x7f080331;
  
  public static final int ic_drag_vertical = 0x7f080332;
  
  public static final int ic_drag_vertical1 = 0x7f080333;
  
  public static final int ic_draw = 0x7f080334;
  
  public static final int ic_drop_down = 0x7f080335;
  
  public static final int ic_drop_down_selected = 0x7f080336;
  
  public static final int ic_drop_up = 0x7f080337;
  
  public static final int ic_drop_up_selected = 0x7f080338;
  
  public static final int ic_edit_adjust_film_grain = 0x7f080339;
  
  public static final int ic_edit_adjust_vibrance = 0x7f08033a;
  
  public static final int ic_eraser_select = 0x7f08033b;
  
  public static final int ic_exit_arrow = 0x7f08033c;
  
  public static final int ic_expand_less = 0x7f08033d;
  
  public static final int ic_expand_more = 0x7f08033e;
  
  public static final int ic_exposure_lock = 0x7f08033f;
  
  public static final int ic_exposure_not_lock = 0x7f080340;
  
  public static final int ic_filter_select = 0x7f080341;
  
  public static final int ic_finish = 0x7f080342;
  
  public static final int ic_flash_off_holo_light = 0x7f080343;
  
  public static final int ic_flash_on_holo_light = 0x7f080344;
  
  public static final int ic_focus_back = 0x7f080345;
  
  public static final int ic_focus_back2 = 0x7f080346;
  
  public static final int ic_focus_back2_no = 0x7f080347;
  
  public static final int ic_focus_back_no = 0x7f080348;
  
  public static final int ic_free_shop_default = 0x7f080349;
  
  public static final int ic_gallery_photo_checkbox_default = 0x7f08034a;
  
  public static final int ic_gallery_search = 0x7f08034b;
  
  public static final int ic_game = 0x7f08034c;
  
  public static final int ic_game_on = 0x7f08034d;
  
  public static final int ic_gift_download = 0x7f08034e;
  
  public static final int ic_google_play = 0x7f08034f;
  
  public static final int ic_hdr_plus_disabled = 0x7f080350;
  
  public static final int ic_hdr_plus_disabled_pressed = 0x7f080351;
  
  public static final int ic_hdr_plus_normal = 0x7f080352;
  
  public static final int ic_hdr_plus_normal_pressed = 0x7f080353;
  
  public static final int ic_heart = 0x7f080354;
  
  public static final int ic_image_correct_corner = 0x7f080355;
  
  public static final int ic_image_correct_line = 0x7f080356;
  
  public static final int ic_image_correct_line_error = 0x7f080357;
  
  /**
   * ic_index_ has 45 fields, 0x7f080358 to 0x7f080384. The names mix three-digit and two-digit
   * numbers. ic_index_002 and ic_index_003 come first, at 0x7f080358 and 0x7f080359, because "00"
   * sorts below "01". Only then does ic_index_01 follow at 0x7f08035a.
   */
  public static final int ic_index_002_indooractivity = 0x7f080358;
  
  public static final int ic_index_003_flight_delays = 0x7f080359;
  
  public static final int ic_index_01_running_forecast = 0x7f08035a;
  
  public static final int ic_index_02_jogging = 0x7f08035b;
  
  public static final int ic_index_03_hiking_forecast = 0x7f08035c;
  
  public static final int ic_index_04_bicycling_forecast = 0x7f08035d;
  
  public static final int ic_index_05_golf_weather = 0x7f08035e;
  
  public static final int ic_index_06_tennis_forecast = 0x7f08035f;
  
  public static final int ic_index_07_skatebodarding = 0x7f080360;
  
  public static final int ic_index_08_outdoor_oncert = 0x7f080361;
  
  public static final int ic_index_09_kite_flying = 0x7f080362;
  
  public static final int ic_index_10_beach_index = 0x7f080363;
  
  public static final int ic_index_11_sailing = 0x7f080364;
  
  public static final int ic_index_12_stargazing_forecast = 0x7f080365;
  
  public static final int ic_index_13_fishing_forecast = 0x7f080366;
  
  public static final int ic_index_14_construction = 0x7f080367;
  
  public static final int ic_index_15_ski_weather = 0x7f080368;
  
  public static final int ic_index_16_healthy_heart_fitness = 0x7f080369;
  
  public static final int ic_index_17_mosquito_activity = 0x7f08036a;
  
  public static final int ic_index_18_dust_dander = 0x7f08036b;
  
  public static final int ic_index_19_snow_days = 0x7f08036c;
  
  public static final int ic_index_20_hunting = 0x7f08036d;
  
  /**
   * The index numbers in the names do not track the values. ic_index_21 is 0x7f08036e and
   * ic_index_23 is 0x7f08036f, with no value between them.
   */
  public static final int ic_index_21_arthritis_pain = 0x7f08036e;
  
  public static final int ic_index_23_asthma = 0x7f08036f;
  
  public static final int ic_index_24_outdoor_barbecue = 0x7f080370;
  
  public static final int ic_index_25_common_cold = 0x7f080371;
  
  public static final int ic_index_26_flu_forecast = 0x7f080372;
  
  public static final int ic_index_27_migraine_headache = 0x7f080373;
  
  public static final int ic_index_28_lawnmowing = 0x7f080374;
  
  public static final int ic_index_29_outdoor_activity = 0x7f080375;
  
  public static final int ic_index_30_sinusheadache = 0x7f080376;
  
  public static final int ic_index_31_figingtravel = 0x7f080377;
  
  public static final int ic_index_32_field_readiness = 0x7f080378;
  
  public static final int ic_index_33_grass_growing = 0x7f080379;
  
  public static final int ic_index_34_soilmoisture = 0x7f08037a;
  
  public static final int ic_index_35_morningschoolbus = 0x7f08037b;
  
  public static final int ic_index_36_home_energy_efficiency = 0x7f08037c;
  
  public static final int ic_index_37_fuel_economy = 0x7f08037d;
  
  public static final int ic_index_38_composting = 0x7f08037e;
  
  public static final int ic_index_39_shopping = 0x7f08037f;
  
  public static final int ic_index_40_driving_travel = 0x7f080380;
  
  public static final int ic_index_41_thirst_forecast = 0x7f080381;
  
  public static final int ic_index_42_hair_frizz = 0x7f080382;
  
  public static final int ic_index_43_dog_walking_comfort = 0x7f080383;
  
  public static final int ic_index_44_copd_forecast = 0x7f080384;
  
  /**
   * ic_indicator_hdr_plus_on (0x7f080385) follows the ic_index_ run because 'e' precedes 'i' after
   * "ind".
   */
  public static final int ic_indicator_hdr_plus_on = 0x7f080385;
  
  public static final int ic_input_delete = 0x7f080386;
  
  public static final int ic_keyboard_black_24dp = 0x7f080387;
  
  /**
   * ic_launcher (0x7f080388) is a prefix of _background, _foreground and _round, which follow at
   * 0x7f080389 to 0x7f08038b in letter order.
   */
  public static final int ic_launcher = 0x7f080388;
  
  public static final int ic_launcher_background = 0x7f080389;
  
  public static final int ic_launcher_foreground = 0x7f08038a;
  
  public static final int ic_launcher_round = 0x7f08038b;
  
  public static final int ic_layout_bg = 0x7f08038c;
  
  public static final int ic_layout_bg_color = 0x7f08038d;
  
  public static final int ic_layout_bg_color_select = 0x7f08038e;
  
  public static final int ic_layout_border_default = 0x7f08038f;
  
  public static final int ic_layout_border_l = 0x7f080390;
  
  public static final int ic_layout_border_m = 0x7f080391;
  
  public static final int ic_layout_border_s = 0x7f080392;
  
  public static final int ic_layout_customize = 0x7f080393;
  
  public static final int ic_layout_edit = 0x7f080394;
  
  public static final int ic_layout_nav_custom = 0x7f080395;
  
  public static final int ic_layout_nav_custom_select = 0x7f080396;
  
  /**
   * ic_layout_scale_1_1 (0x7f080397) and ic_layout_scale_3_4 precede the seven
   * ic_layout_scale_border_ names, 0x7f080399 to 0x7f08039f, because digits sort before 'b'.
   */
  public static final int ic_layout_scale_1_1 = 0x7f080397;
  
  public static final int ic_layout_scale_3_4 = 0x7f080398;
  
  public static final int ic_layout_scale_border_16_9 = 0x7f080399;
  
  public static final int ic_layout_scale_border_2_3 = 0x7f08039a;
  
  public static final int ic_layout_scale_border_3_2 = 0x7f08039b;
  
  public static final int ic_layout_scale_border_4_3 = 0x7f08039c;
  
  public static final int ic_layout_scale_border_4_5 = 0x7f08039d;
  
  public static final int ic_layout_scale_border_5_4 = 0x7f08039e;
  
  public static final int ic_layout_scale_border_9_16 = 0x7f08039f;
  
  /**
   * ic_m3_ sorts before ic_mosaic_ because '3' is lower than 'o'. ic_mtrl_ comes after ic_mosaic_
   * because 'o' precedes 't'. So the three ic_m3_ fields take 0x7f0803a0 to 0x7f0803a2, ic_mosaic_
   * takes 0x7f0803a3 to 0x7f0803a5, and ic_mtrl_ begins at 0x7f0803a6.
   */
  public static final int ic_m3_chip_check = 0x7f0803a0;
  
  public static final int ic_m3_chip_checked_circle = 0x7f0803a1;
  
  public static final int ic_m3_chip_close = 0x7f0803a2;
  
  public static final int ic_mosaic_hexagon = 0x7f0803a3;
  
  public static final int ic_mosaic_square = 0x7f0803a4;
  
  public static final int ic_mosaic_triangle = 0x7f0803a5;
  
  public static final int ic_mtrl_checked_circle = 0x7f0803a6;
  
  public static final int ic_mtrl_chip_checked_black = 0x7f0803a7;
  
  public static final int ic_mtrl_chip_checked_circle = 0x7f0803a8;
  
  public static final int ic_mtrl_chip_close_circle = 0x7f0803a9;
  
  public static final int ic_nav_rotation_lock = 0x7f0803aa;
  
  public static final int ic_nav_rotation_rotate = 0x7f0803ab;
  
  public static final int ic_nav_rotation_rotate_dark = 0x7f0803ac;
  
  public static final int ic_nav_rotation_unlock = 0x7f0803ad;
  
  public static final int ic_nav_rotation_unlock_dark = 0x7f0803ae;
  
  public static final int ic_nav_select_all = 0x7f0803af;
  
  public static final int ic_nav_select_all_selected = 0x7f0803b0;
  
  public static final int ic_night = 0x7f0803b1;
  
  public static final int ic_no_date = 0x7f0803b2;
  
  public static final int ic_notification = 0x7f0803b3;
  
  public static final int ic_pe_go_beauty = 0x7f0803b4;
  
  public static final int ic_photo_default = 0x7f0803b5;
  
  public static final int ic_photo_save_failed = 0x7f0803b6;
  
  public static final int ic_photos_search = 0x7f0803b7;
  
  public static final int ic_point = 0x7f0803b8;
  
  public static final int ic_position = 0x7f0803b9;
  
  public static final int ic_preview_finish = 0x7f0803ba;
  
  public static final int ic_promotion_ads = 0x7f0803bb;
  
  public static final int ic_promotion_default_icon = 0x7f0803bc;
  
  public static final int ic_promotion_exit_dialog_download = 0x7f0803bd;
  
  public static final int ic_promotion_new = 0x7f0803be;
  
  /**
   * Twenty-two ic_radio_ fields, 0x7f0803bf to 0x7f0803d4, alternate plain and _on. 16_9 leads 1_1
   * because '6' beats '_'. The digit-led ratios end with 9_16_on at 0x7f0803d0. free and photo,
   * which start with letters, take the last four values.
   */
  public static final int ic_radio_16_9 = 0x7f0803bf;
  
  public static final int ic_radio_16_9_on = 0x7f0803c0;
  
  public static final int ic_radio_1_1 = 0x7f0803c1;
  
  public static final int ic_radio_1_1_on = 0x7f0803c2;
  
  public static final int ic_radio_2_3 = 0x7f0803c3;
  
  public static final int ic_radio_2_3_on = 0x7f0803c4;
  
  public static final int ic_radio_3_2 = 0x7f0803c5;
  
  public static final int ic_radio_3_2_on = 0x7f0803c6;
  
  public static final int ic_radio_3_4 = 0x7f0803c7;
  
  public static final int ic_radio_3_4_on = 0x7f0803c8;
  
  public static final int ic_radio_4_3 = 0x7f0803c9;
  
  public static final int ic_radio_4_3_on = 0x7f0803ca;
  
  public static final int ic_radio_4_5 = 0x7f0803cb;
  
  public static final int ic_radio_4_5_on = 0x7f0803cc;
  
  public static final int ic_radio_5_4 = 0x7f0803cd;
  
  public static final int ic_radio_5_4_on = 0x7f0803ce;
  
  public static final int ic_radio_9_16 = 0x7f0803cf;
  
  public static final int ic_radio_9_16_on = 0x7f0803d0;
  
  public static final int ic_radio_free = 0x7f0803d1;
  
  public static final int ic_radio_free_on = 0x7f0803d2;
  
  public static final int ic_radio_photo = 0x7f0803d3;
  
  public static final int ic_radio_photo_on = 0x7f0803d4;
  
  /**
   * ic_rating_1_star through ic_rating_5_star take 0x7f0803d5 to 0x7f0803d9 in numeric order,
   * since only the single leading digit differs.
   */
  public static final int ic_rating_1_star = 0x7f0803d5;
  
  public static final int ic_rating_2_star = 0x7f0803d6;
  
  public static final int ic_rating_3_star = 0x7f0803d7;
  
  public static final int ic_rating_4_star = 0x7f0803d8;
  
  public static final int ic_rating_5_star = 0x7f0803d9;
  
  public static final int ic_round = 0x7f0803da;
  
  public static final int ic_scroll_bg_shape = 0x7f0803db;
  
  public static final int ic_search2 = 0x7f0803dc;
  
  public static final int ic_search2_dark = 0x7f0803dd;
  
  public static final int ic_see_bg_shape = 0x7f0803de;
  
  public static final int ic_seek_bar_shape = 0x7f0803df;
  
  public static final int ic_select_all_btn = 0x7f0803e0;
  
  public static final int ic_select_back = 0x7f0803e1;
  
  public static final int ic_select_camera = 0x7f0803e2;
  
  public static final int ic_select_delete = 0x7f0803e3;
  
  public static final int ic_select_delete_dark = 0x7f0803e4;
  
  public static final int ic_select_down = 0x7f0803e5;
  
  public static final int ic_select_next = 0x7f0803e6;
  
  public static final int ic_select_next_default = 0x7f0803e7;
  
  public static final int ic_select_next_pressed = 0x7f0803e8;
  
  public static final int ic_select_next_selected = 0x7f0803e9;
  
  public static final int ic_select_projection = 0x7f0803ea;
  
  public static final int ic_select_pvw = 0x7f0803eb;
  
  /**
   * ic_select_time_lapse_ repeats the ic_10x pattern. 10x is 0x7f0803ec, then 15x and 30x
   * (0x7f0803ee) come before 3x (0x7f0803ef). 6x and auto follow at 0x7f0803f0 and 0x7f0803f1.
   */
  public static final int ic_select_time_lapse_10x = 0x7f0803ec;
  
  public static final int ic_select_time_lapse_15x = 0x7f0803ed;
  
  public static final int ic_select_time_lapse_30x = 0x7f0803ee;
  
  public static final int ic_select_time_lapse_3x = 0x7f0803ef;
  
  public static final int ic_select_time_lapse_6x = 0x7f0803f0;
  
  public static final int ic_select_time_lapse_auto = 0x7f0803f1;
  
  public static final int ic_select_up = 0x7f0803f2;
  
  public static final int ic_select_up_down = 0x7f0803f3;
  
  public static final int ic_select_zoom = 0x7f0803f4;
  
  public static final int ic_selectable_guide_line = 0x7f0803f5;
  
  public static final int ic_selectable_more = 0x7f0803f6;
  
  public static final int ic_selectable_picture_sound = 0x7f0803f7;
  
  public static final int ic_selectable_touch_shot = 0x7f0803f8;
  
  public static final int ic_selectable_transform = 0x7f0803f9;
  
  public static final int ic_selected = 0x7f0803fa;
  
  /**
   * Eighty-nine ic_shape_ fields in six families, animal, base, fruit, letter, plant and vehicle,
   * span 0x7f0803fb to 0x7f080453. Inside each family the two-digit padded numbers keep numeric
   * order. For example, ic_shape_letter_09 is 0x7f080425 and ic_shape_letter_10 is 0x7f080426.
   */
  public static final int ic_shape_animal_01 = 0x7f0803fb;
  
  public static final int ic_shape_animal_02 = 0x7f0803fc;
  
  public static final int ic_shape_animal_03 = 0x7f0803fd;
  
  public static final int ic_shape_animal_04 = 0x7f0803fe;
  
  public static final int ic_shape_animal_05 = 0x7f0803ff;
  
  public static final int ic_shape_animal_06 = 0x7f080400;
  
  public static final int ic_shape_animal_07 = 0x7f080401;
  
  public static final int ic_shape_animal_08 = 0x7f080402;
  
  public static final int ic_shape_base_01 = 0x7f080403;
  
  public static final int ic_shape_base_02 = 0x7f080404;
  
  public static final int ic_shape_base_03 = 0x7f080405;
  
  public static final int ic_shape_base_04 = 0x7f080406;
  
  public static final int ic_shape_base_05 = 0x7f080407;
  
  public static final int ic_shape_base_06 = 0x7f080408;
  
  public static final int ic_shape_base_07 = 0x7f080409;
  
  public static final int ic_shape_base_08 = 0x7f08040a;
  
  public static final int ic_shape_base_09 = 0x7f08040b;
  
  public static final int ic_shape_base_10 = 0x7f08040c;
  
  public static final int ic_shape_base_11 = 0x7f08040d;
  
  public static final int ic_shape_base_12 = 0x7f08040e;
  
  public static final int ic_shape_base_13 = 0x7f08040f;
  
  public static final int ic_shape_base_14 = 0x7f080410;
  
  public static final int ic_shape_base_15 = 0x7f080411;
  
  public static final int ic_shape_base_16 = 0x7f080412;
  
  public static final int ic_shape_fruit_01 = 0x7f080413;
  
  public static final int ic_shape_fruit_02 = 0x7f080414;
  
  public static final int ic_shape_fruit_03 = 0x7f080415;
  
  public static final int ic_shape_fruit_04 = 0x7f080416;
  
  public static final int ic_shape_fruit_05 = 0x7f080417;
  
  public static final int ic_shape_fruit_06 = 0x7f080418;
  
  public static final int ic_shape_fruit_07 = 0x7f080419;
  
  public static final int ic_shape_fruit_08 = 0x7f08041a;
  
  public static final int ic_shape_fruit_09 = 0x7f08041b;
  
  public static final int ic_shape_fruit_10 = 0x7f08041c;
  
  /**
   * The letter family has 36 members, numbered 01 to 36, at 0x7f08041d to 0x7f080440. Its first
   * value is the base family's last value, 0x7f080412, plus the ten fruit fields plus one.
   */
  public static final int ic_shape_letter_01 = 0x7f08041d;
  
  public static final int ic_shape_letter_02 = 0x7f08041e;
  
  public static final int ic_shape_letter_03 = 0x7f08041f;
  
  public static final int ic_shape_letter_04 = 0x7f080420;
  
  public static final int ic_shape_letter_05 = 0x7f080421;
  
  public static final int ic_shape_letter_06 = 0x7f080422;
  
  public static final int ic_shape_letter_07 = 0x7f080423;
  
  public static final int ic_shape_letter_08 = 0x7f080424;
  
  public static final int ic_shape_letter_09 = 0x7f080425;
  
  public static final int ic_shape_letter_10 = 0x7f080426;
  
  public static final int ic_shape_letter_11 = 0x7f080427;
  
  public static final int ic_shape_letter_12 = 0x7f080428;
  
  public static final int ic_shape_letter_13 = 0x7f080429;
  
  public static final int ic_shape_letter_14 = 0x7f08042a;
  
  public static final int ic_shape_letter_15 = 0x7f08042b;
  
  public static final int ic_shape_letter_16 = 0x7f08042c;
  
  public static final int ic_shape_letter_17 = 0x7f08042d;
  
  public static final int ic_shape_letter_18 = 0x7f08042e;
  
  public static final int ic_shape_letter_19 = 0x7f08042f;
  
  public static final int ic_shape_letter_20 = 0x7f080430;
  
  public static final int ic_shape_letter_21 = 0x7f080431;
  
  public static final int ic_shape_letter_22 = 0x7f080432;
  
  public static final int ic_shape_letter_23 = 0x7f080433;
  
  public static final int ic_shape_letter_24 = 0x7f080434;
  
  public static final int ic_shape_letter_25 = 0x7f080435;
  
  public static final int ic_shape_letter_26 = 0x7f080436;
  
  public static final int ic_shape_letter_27 = 0x7f080437;
  
  public static final int ic_shape_letter_28 = 0x7f080438;
  
  public static final int ic_shape_letter_29 = 0x7f080439;
  
  public static final int ic_shape_letter_30 = 0x7f08043a;
  
  public static final int ic_shape_letter_31 = 0x7f08043b;
  
  public static final int ic_shape_letter_32 = 0x7f08043c;
  
  public static final int ic_shape_letter_33 = 0x7f08043d;
  
  public static final int ic_shape_letter_34 = 0x7f08043e;
  
  public static final int ic_shape_letter_35 = 0x7f08043f;
  
  public static final int ic_shape_letter_36 = 0x7f080440;
  
  public static final int ic_shape_plant_01 = 0x7f080441;
  
  public static final int ic_shape_plant_02 = 0x7f080442;
  
  public static final int ic_shape_plant_03 = 0x7f080443;
  
  public static final int ic_shape_plant_04 = 0x7f080444;
  
  public static final int ic_shape_plant_05 = 0x7f080445;
  
  public static final int ic_shape_plant_06 = 0x7f080446;
  
  public static final int ic_shape_plant_07 = 0x7f080447;
  
  public static final int ic_shape_plant_08 = 0x7f080448;
  
  public static final int ic_shape_plant_09 = 0x7f080449;
  
  public static final int ic_shape_plant_10 = 0x7f08044a;
  
  public static final int ic_shape_vehicle_01 = 0x7f08044b;
  
  public static final int ic_shape_vehicle_02 = 0x7f08044c;
  
  public static final int ic_shape_vehicle_03 = 0x7f08044d;
  
  public static final int ic_shape_vehicle_04 = 0x7f08044e;
  
  public static final int ic_shape_vehicle_05 = 0x7f08044f;
  
  public static final int ic_shape_vehicle_06 = 0x7f080450;
  
  public static final int ic_shape_vehicle_07 = 0x7f080451;
  
  public static final int ic_shape_vehicle_08 = 0x7f080452;
  
  public static final int ic_shape_vehicle_09 = 0x7f080453;
  
  /**
   * Eight ic_share_ fields take 0x7f080454 to 0x7f08045b in letter order of their last word.
   * ic_shop_ follows because "sho" sorts after "sha".
   */
  public static final int ic_share_email = 0x7f080454;
  
  public static final int ic_share_facebook = 0x7f080455;
  
  public static final int ic_share_ins = 0x7f080456;
  
  public static final int ic_share_line = 0x7f080457;
  
  public static final int ic_share_messenger = 0x7f080458;
  
  public static final int ic_share_more = 0x7f080459;
  
  public static final int ic_share_whatsapp = 0x7f08045a;
  
  public static final int ic_share_youtube = 0x7f08045b;
  
  public static final int ic_shop_download = 0x7f08045c;
  
  public static final int ic_shop_download_click = 0x7f08045d;
  
  public static final int ic_shop_hot = 0x7f08045e;
  
  public static final int ic_splash_top = 0x7f08045f;
  
  public static final int ic_star_normal = 0x7f080460;
  
  public static final int ic_star_selected = 0x7f080461;
  
  public static final int ic_sticker_amplify = 0x7f080462;
  
  public static final int ic_sticker_close = 0x7f080463;
  
  public static final int ic_switch_ads = 0x7f080464;
  
  public static final int ic_tip_shape = 0x7f080465;
  
  public static final int ic_tool_close = 0x7f080466;
  
  public static final int ic_tool_finish = 0x7f080467;
  
  public static final int ic_tool_help = 0x7f080468;
  
  public static final int ic_top = 0x7f080469;
  
  public static final int ic_top_default = 0x7f08046a;
  
  public static final int ic_top_noenabled = 0x7f08046b;
  
  public static final int ic_transform = 0x7f08046c;
  
  /**
   * ic_tune_bw through ic_tune_temp take 0x7f08046d to 0x7f080474. ic_tunehighlight comes after
   * all of them, at 0x7f080475, because '_' (0x5F) sorts below 'h'.
   */
  public static final int ic_tune_bw = 0x7f08046d;
  
  public static final int ic_tune_contrast = 0x7f08046e;
  
  public static final int ic_tune_exposure = 0x7f08046f;
  
  public static final int ic_tune_hue = 0x7f080470;
  
  public static final int ic_tune_saturated = 0x7f080471;
  
  public static final int ic_tune_shadows = 0x7f080472;
  
  public static final int ic_tune_sharpen = 0x7f080473;
  
  public static final int ic_tune_temp = 0x7f080474;
  
  public static final int ic_tunehighlight = 0x7f080475;
  
  public static final int ic_up = 0x7f080476;
  
  public static final int ic_update_check_for_update = 0x7f080477;
  
  public static final int ic_video = 0x7f080478;
  
  public static final int ic_video_editor_ad = 0x7f080479;
  
  /**
   * The ic_video_quality_ suffixes sort by characters: 1080p, 2160, 2k, 480p, 4kdci, 720p, then
   * qhd and vga. 2160 (0x7f08047b) precedes 2k (0x7f08047c) because '1' beats 'k'.
   */
  public static final int ic_video_quality_1080p = 0x7f08047a;
  
  public static final int ic_video_quality_2160 = 0x7f08047b;
  
  public static final int ic_video_quality_2k = 0x7f08047c;
  
  public static final int ic_video_quality_480p = 0x7f08047d;
  
  public static final int ic_video_quality_4kdci = 0x7f08047e;
  
  public static final int ic_video_quality_720p = 0x7f08047f;
  
  public static final int ic_video_quality_qhd = 0x7f080480;
  
  public static final int ic_video_quality_vga = 0x7f080481;
  
  public static final int ic_video_snap_shot = 0x7f080482;
  
  /**
   * ic_watermark_1 through ic_watermark_9 take 0x7f080483 to 0x7f080492. Where a number has a
   * _picture twin, the twin follows directly, as with 2 at 0x7f080484 and 2_picture at 0x7f080485.
   * The location, no and up names follow the digits.
   */
  public static final int ic_watermark_1 = 0x7f080483;
  
  public static final int ic_watermark_2 = 0x7f080484;
  
  public static final int ic_watermark_2_picture = 0x7f080485;
  
  public static final int ic_watermark_3 = 0x7f080486;
  
  public static final int ic_watermark_4 = 0x7f080487;
  
  public static final int ic_watermark_4_picture = 0x7f080488;
  
  public static final int ic_watermark_5 = 0x7f080489;
  
  public static final int ic_watermark_5_picture = 0x7f08048a;
  
  public static final int ic_watermark_6 = 0x7f08048b;
  
  public static final int ic_watermark_6_picture = 0x7f08048c;
  
  public static final int ic_watermark_7 = 0x7f08048d;
  
  public static final int ic_watermark_7_picture = 0x7f08048e;
  
  public static final int ic_watermark_8 = 0x7f08048f;
  
  public static final int ic_watermark_8_picture = 0x7f080490;
  
  public static final int ic_watermark_9 = 0x7f080491;
  
  public static final int ic_watermark_9_picture = 0x7f080492;
  
  public static final int ic_watermark_location = 0x7f080493;
  
  public static final int ic_watermark_no = 0x7f080494;
  
  public static final int ic_watermark_up = 0x7f080495;
  
  /**
   * Fifteen ic_weather_code_ fields, 00 to 14, take 0x7f080496 to 0x7f0804a4. The two-digit
   * padding keeps them in numeric order. ic_weather_code_14_windy is the last ic_ field.
   */
  public static final int ic_weather_code_00_unknown = 0x7f080496;
  
  public static final int ic_weather_code_01_sunny_day = 0x7f080497;
  
  public static final int ic_weather_code_02_sunny_night = 0x7f080498;
  
  public static final int ic_weather_code_03_partly_cloudy_day = 0x7f080499;
  
  public static final int ic_weather_code_04_partly_cloudy_night = 0x7f08049a;
  
  public static final int ic_weather_code_05_overcast = 0x7f08049b;
  
  public static final int ic_weather_code_06_rainy = 0x7f08049c;
  
  public static final int ic_weather_code_07_thundery_rainy = 0x7f08049d;
  
  public static final int ic_weather_code_08_snowy = 0x7f08049e;
  
  public static final int ic_weather_code_09_thundery_snowy = 0x7f08049f;
  
  public static final int ic_weather_code_10_haily = 0x7f0804a0;
  
  public static final int ic_weather_code_11_foggy = 0x7f0804a1;
  
  public static final int ic_weather_code_12_hot = 0x7f0804a2;
  
  public static final int ic_weather_code_13_cold = 0x7f0804a3;
  
  public static final int ic_weather_code_14_windy = 0x7f0804a4;
  
  /**
   * icon_gift_ sorts after every ic_ name because '_' (0x5F) is lower than 'o'. Its 21 fields
   * follow character order. icon_gift_19 is 0x7f0804b0, then icon_gift_2 is 0x7f0804b1 and
   * icon_gift_20 is 0x7f0804b2, before icon_gift_3.
   */
  public static final int icon_gift = 0x7f0804a5;
  
  public static final int icon_gift_1 = 0x7f0804a6;
  
  public static final int icon_gift_10 = 0x7f0804a7;
  
  public static final int icon_gift_11 = 0x7f0804a8;
  
  public static final int icon_gift_12 = 0x7f0804a9;
  
  public static final int icon_gift_13 = 0x7f0804aa;
  
  public static final int icon_gift_14 = 0x7f0804ab;
  
  public static final int icon_gift_15 = 0x7f0804ac;
  
  public static final int icon_gift_16 = 0x7f0804ad;
  
  public static final int icon_gift_17 = 0x7f0804ae;
  
  public static final int icon_gift_18 = 0x7f0804af;
  
  public static final int icon_gift_19 = 0x7f0804b0;
  
  public static final int icon_gift_2 = 0x7f0804b1;
  
  public static final int icon_gift_20 = 0x7f0804b2;
  
  public static final int icon_gift_3 = 0x7f0804b3;
  
  public static final int icon_gift_4 = 0x7f0804b4;
  
  public static final int icon_gift_5 = 0x7f0804b5;
  
  public static final int icon_gift_6 = 0x7f0804b6;
  
  public static final int icon_gift_7 = 0x7f0804b7;
  
  public static final int icon_gift_8 = 0x7f0804b8;
  
  public static final int icon_gift_9 = 0x7f0804b9;
  
  /**
   * img_cutout_bg_white, input_layout_edit_bg, the two isb_ indicators and label_input_edit_bg
   * fill 0x7f0804ba to 0x7f0804be. The order "im", "in", "is", "l" comes from the second letter
   * and then the first.
   */
  public static final int img_cutout_bg_white = 0x7f0804ba;
  
  public static final int input_layout_edit_bg = 0x7f0804bb;
  
  public static final int isb_indicator_rounded_corners = 0x7f0804bc;
  
  public static final int isb_indicator_square_corners = 0x7f0804bd;
  
  public static final int label_input_edit_bg = 0x7f0804be;
  
  /**
   * landscape_ holds 17 fields, 0x7f0804bf to 0x7f0804cf: eight numbers, each followed by its _1
   * twin, then landscape_original. Single-digit numbers here keep numeric order.
   */
  public static final int landscape_1 = 0x7f0804bf;
  
  public static final int landscape_1_1 = 0x7f0804c0;
  
  public static final int landscape_2 = 0x7f0804c1;
  
  public static final int landscape_2_1 = 0x7f0804c2;
  
  public static final int landscape_3 = 0x7f0804c3;
  
  public static final int landscape_3_1 = 0x7f0804c4;
  
  public static final int landscape_4 = 0x7f0804c5;
  
  public static final int landscape_4_1 = 0x7f0804c6;
  
  public static final int landscape_5 = 0x7f0804c7;
  
  public static final int landscape_5_1 = 0x7f0804c8;
  
  public static final int landscape_6 = 0x7f0804c9;
  
  public static final int landscape_6_1 = 0x7f0804ca;
  
  public static final int landscape_7 = 0x7f0804cb;
  
  public static final int landscape_7_1 = 0x7f0804cc;
  
  public static final int landscape_8 = 0x7f0804cd;
  
  public static final int landscape_8_1 = 0x7f0804ce;
  
  public static final int landscape_original = 0x7f0804cf;
  
  /**
   * loading (0x7f0804d0) is a prefix of loading_bg (0x7f0804d1). "loa" then sorts before lomo_
   * because 'a' precedes 'm'.
   */
  public static final int loading = 0x7f0804d0;
  
  public static final int loading_bg = 0x7f0804d1;
  
  /**
   * lomo_ holds 19 fields, 0x7f0804d2 to 0x7f0804e4: nine numbers, each with a _1 twin, then
   * lomo_original.
   */
  public static final int lomo_1 = 0x7f0804d2;
  
  public static final int lomo_1_1 = 0x7f0804d3;
  
  public static final int lomo_2 = 0x7f0804d4;
  
  public static final int lomo_2_1 = 0x7f0804d5;
  
  public static final int lomo_3 = 0x7f0804d6;
  
  public static final int lomo_3_1 = 0x7f0804d7;
  
  public static final int lomo_4 = 0x7f0804d8;
  
  public static final int lomo_4_1 = 0x7f0804d9;
  
  public static final int lomo_5 = 0x7f0804da;
  
  public static final int lomo_5_1 = 0x7f0804db;
  
  public static final int lomo_6 = 0x7f0804dc;
  
  public static final int lomo_6_1 = 0x7f0804dd;
  
  public static final int lomo_7 = 0x7f0804de;
  
  public static final int lomo_7_1 = 0x7f0804df;
  
  public static final int lomo_8 = 0x7f0804e0;
  
  public static final int lomo_8_1 = 0x7f0804e1;
  
  public static final int lomo_9 = 0x7f0804e2;
  
  public static final int lomo_9_1 = 0x7f0804e3;
  
  public static final int lomo_original = 0x7f0804e4;
  
  /**
   * m3_ (eight fields, 0x7f0804e5 to 0x7f0804ec) sorts before material_ because '3' is lower than
   * 'a'. material_ follows with ten fields up to 0x7f0804f6.
   */
  public static final int m3_appbar_background = 0x7f0804e5;
  
  public static final int m3_popupmenu_background_overlay = 0x7f0804e6;
  
  public static final int m3_radiobutton_ripple = 0x7f0804e7;
  
  public static final int m3_selection_control_ripple = 0x7f0804e8;
  
  public static final int m3_tabs_background = 0x7f0804e9;
  
  public static final int m3_tabs_line_indicator = 0x7f0804ea;
  
  public static final int m3_tabs_rounded_line_indicator = 0x7f0804eb;
  
  public static final int m3_tabs_transparent_background = 0x7f0804ec;
  
  public static final int material_cursor_drawable = 0x7f0804ed;
  
  public static final int material_ic_calendar_black_24dp = 0x7f0804ee;
  
  public static final int material_ic_clear_black_24dp = 0x7f0804ef;
  
  public static final int material_ic_edit_black_24dp = 0x7f0804f0;
  
  public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f0804f1;
  
  public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f0804f2;
  
  public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f0804f3;
  
  public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f0804f4;
  
  public static final int material_ic_menu_arrow_down_black_24dp = 0x7f0804f5;
  
  public static final int material_ic_menu_arrow_up_black_24dp = 0x7f0804f6;
  
  /**
   * Thirteen menu_ic_ fields fill 0x7f0804f7 to 0x7f080503. menu_ic_setting (0x7f0804fd) leads
   * setting_delay_photography and setting_no, which extend it.
   */
  public static final int menu_ic_ad = 0x7f0804f7;
  
  public static final int menu_ic_dark_angle = 0x7f0804f8;
  
  public static final int menu_ic_dehaze = 0x7f0804f9;
  
  public static final int menu_ic_hdr = 0x7f0804fa;
  
  public static final int menu_ic_level = 0x7f0804fb;
  
  public static final int menu_ic_level_on = 0x7f0804fc;
  
  public static final int menu_ic_setting = 0x7f0804fd;
  
  public static final int menu_ic_setting_delay_photography = 0x7f0804fe;
  
  public static final int menu_ic_setting_no = 0x7f0804ff;
  
  public static final int menu_ic_video = 0x7f080500;
  
  public static final int menu_ic_watermark = 0x7f080501;
  
  public static final int menu_ic_watermark_off = 0x7f080502;
  
  public static final int menu_ic_watermark_on = 0x7f080503;
  
  /**
   * more_ic_ holds 29 fields, 0x7f080504 to 0x7f080520. "more" sorts after "menu" because 'o'
   * follows 'e'.
   */
  public static final int more_ic_beauty = 0x7f080504;
  
  public static final int more_ic_documents = 0x7f080505;
  
  public static final int more_ic_edit = 0x7f080506;
  
  public static final int more_ic_golden_section_line_1 = 0x7f080507;
  
  public static final int more_ic_golden_section_line_1_on = 0x7f080508;
  
  public static final int more_ic_golden_section_line_2 = 0x7f080509;
  
  public static final int more_ic_golden_section_line_2_on = 0x7f08050a;
  
  public static final int more_ic_grid = 0x7f08050b;
  
  public static final int more_ic_grid_on = 0x7f08050c;
  
  public static final int more_ic_no_grid = 0x7f08050d;
  
  public static final int more_ic_no_grid_on = 0x7f08050e;
  
  public static final int more_ic_portrait = 0x7f08050f;
  
  public static final int more_ic_pro = 0x7f080510;
  
  public static final int more_ic_setting = 0x7f080511;
  
  public static final int more_ic_sound = 0x7f080512;
  
  public static final int more_ic_sound_close = 0x7f080513;
  
  /**
   * The more_ic_time_ suffixes are not in order of duration. time is 0x7f080514, then 15s, 1m, 20s
   * and 2m. time_3 (0x7f080519) comes before 30s because it is a prefix of it, and 3m, 5m, 6 and 9
   * follow. Name the duration field directly rather than step through values.
   */
  public static final int more_ic_time = 0x7f080514;
  
  public static final int more_ic_time_15s = 0x7f080515;
  
  public static final int more_ic_time_1m = 0x7f080516;
  
  public static final int more_ic_time_20s = 0x7f080517;
  
  public static final int more_ic_time_2m = 0x7f080518;
  
  public static final int more_ic_time_3 = 0x7f080519;
  
  public static final int more_ic_time_30s = 0x7f08051a;
  
  public static final int more_ic_time_3m = 0x7f08051b;
  
  public static final int more_ic_time_5m = 0x7f08051c;
  
  public static final int more_ic_time_6 = 0x7f08051d;
  
  public static final int more_ic_time_9 = 0x7f08051e;
  
  public static final int more_ic_touch = 0x7f08051f;
  
  public static final int more_ic_touch_close = 0x7f080520;
  
  /**
   * movie_ holds 27 fields, 0x7f080521 to 0x7f08053b. Thirteen numbers each have an _1 twin, and
   * movie_original comes last. movie_13_1 (0x7f080529) comes before movie_1_1 (0x7f08052a) for the
   * same reason as in bw_.
   */
  public static final int movie_1 = 0x7f080521;
  
  public static final int movie_10 = 0x7f080522;
  
  public static final int movie_10_1 = 0x7f080523;
  
  public static final int movie_11 = 0x7f080524;
  
  public static final int movie_11_1 = 0x7f080525;
  
  public static final int movie_12 = 0x7f080526;
  
  public static final int movie_12_1 = 0x7f080527;
  
  public static final int movie_13 = 0x7f080528;
  
  public static final int movie_13_1 = 0x7f080529;
  
  public static final int movie_1_1 = 0x7f08052a;
  
  public static final int movie_2 = 0x7f08052b;
  
  public static final int movie_2_1 = 0x7f08052c;
  
  public static final int movie_3 = 0x7f08052d;
  
  public static final int movie_3_1 = 0x7f08052e;
  
  public static final int movie_4 = 0x7f08052f;
  
  public static final int movie_4_1 = 0x7f080530;
  
  public static final int movie_5 = 0x7f080531;
  
  public static final int movie_5_1 = 0x7f080532;
  
  public static final int movie_6 = 0x7f080533;
  
  public static final int movie_6_1 = 0x7f080534;
  
  public static final int movie_7 = 0x7f080535;
  
  public static final int movie_7_1 = 0x7f080536;
  
  public static final int movie_8 = 0x7f080537;
  
  public static final int movie_8_1 = 0x7f080538;
  
  public static final int movie_9 = 0x7f080539;
  
  public static final int movie_9_1 = 0x7f08053a;
  
  public static final int movie_original = 0x7f08053b;
  
  /**
   * Ten mtrl_ fields take 0x7f08053c to 0x7f080545. They sort after movie_ because 't' follows
   * 'o'.
   */
  public static final int mtrl_dialog_background = 0x7f08053c;
  
  public static final int mtrl_dropdown_arrow = 0x7f08053d;
  
  public static final int mtrl_ic_arrow_drop_down = 0x7f08053e;
  
  public static final int mtrl_ic_arrow_drop_up = 0x7f08053f;
  
  public static final int mtrl_ic_cancel = 0x7f080540;
  
  public static final int mtrl_ic_error = 0x7f080541;
  
  public static final int mtrl_navigation_bar_item_background = 0x7f080542;
  
  public static final int mtrl_popupmenu_background = 0x7f080543;
  
  public static final int mtrl_popupmenu_background_overlay = 0x7f080544;
  
  public static final int mtrl_tabs_default_indicator = 0x7f080545;
  
  /**
   * navigation_empty_icon, the two newcount_ fields and the two none_image_ fields take 0x7f080546
   * to 0x7f08054a. The order comes from "na", "ne" and "no" in turn.
   */
  public static final int navigation_empty_icon = 0x7f080546;
  
  public static final int newcount_bg = 0x7f080547;
  
  public static final int newcount_bg_little = 0x7f080548;
  
  public static final int none_image = 0x7f080549;
  
  public static final int none_image_dark = 0x7f08054a;
  
  /**
   * Eleven notification_ fields fill 0x7f08054b to 0x7f080555. notify_panel_notification_icon_bg
   * follows at 0x7f080556 because "noti" then 'f' sorts before 'y'.
   */
  public static final int notification_action_background = 0x7f08054b;
  
  public static final int notification_bg = 0x7f08054c;
  
  public static final int notification_bg_low = 0x7f08054d;
  
  public static final int notification_bg_low_normal = 0x7f08054e;
  
  public static final int notification_bg_low_pressed = 0x7f08054f;
  
  public static final int notification_bg_normal = 0x7f080550;
  
  public static final int notification_bg_normal_pressed = 0x7f080551;
  
  public static final int notification_icon_background = 0x7f080552;
  
  public static final int notification_template_icon_bg = 0x7f080553;
  
  public static final int notification_template_icon_low_bg = 0x7f080554;
  
  public static final int notification_tile_bg = 0x7f080555;
  
  public static final int notify_panel_notification_icon_bg = 0x7f080556;
  
  /**
   * pe_ holds 56 fields, 0x7f080557 to 0x7f08058e. pe_close and pe_finish lead, because 'c' and
   * 'f' precede 'i'. The pe_ic_ names follow, then pe_mosaic, pe_prohibit and the pe_stroke_
   * series.
   */
  public static final int pe_close = 0x7f080557;
  
  public static final int pe_finish = 0x7f080558;
  
  public static final int pe_ic_adjust = 0x7f080559;
  
  public static final int pe_ic_adjust_choose = 0x7f08055a;
  
  public static final int pe_ic_adjust_no = 0x7f08055b;
  
  public static final int pe_ic_background = 0x7f08055c;
  
  public static final int pe_ic_background_on = 0x7f08055d;
  
  public static final int pe_ic_beauty = 0x7f08055e;
  
  public static final int pe_ic_border = 0x7f08055f;
  
  public static final int pe_ic_border_on = 0x7f080560;
  
  public static final int pe_ic_clip = 0x7f080561;
  
  public static final int pe_ic_color_absorption = 0x7f080562;
  
  public static final int pe_ic_color_absorption_finish = 0x7f080563;
  
  public static final int pe_ic_curves = 0x7f080564;
  
  public static final int pe_ic_cutout = 0x7f080565;
  
  public static final int pe_ic_details = 0x7f080566;
  
  public static final int pe_ic_download = 0x7f080567;
  
  public static final int pe_ic_draw = 0x7f080568;
  
  public static final int pe_ic_draw_select = 0x7f080569;
  
  public static final int pe_ic_dualexpose = 0x7f08056a;
  
  public static final int pe_ic_edit = 0x7f08056b;
  
  public static final int pe_ic_filters = 0x7f08056c;
  
  public static final int pe_ic_focus = 0x7f08056d;
  
  public static final int pe_ic_image = 0x7f08056e;
  
  public static final int pe_ic_layouts = 0x7f08056f;
  
  public static final int pe_ic_layouts_on = 0x7f080570;
  
  public static final int pe_ic_poster_theme = 0x7f080571;
  
  public static final int pe_ic_poster_theme_on = 0x7f080572;
  
  public static final int pe_ic_ratio = 0x7f080573;
  
  public static final int pe_ic_ratio_on = 0x7f080574;
  
  public static final int pe_ic_save = 0x7f080575;
  
  public static final int pe_ic_save_no = 0x7f080576;
  
  public static final int pe_ic_setting = 0x7f080577;
  
  public static final int pe_ic_splicing_theme = 0x7f080578;
  
  public static final int pe_ic_splicing_theme_on = 0x7f080579;
  
  public static final int pe_ic_sticker = 0x7f08057a;
  
  public static final int pe_ic_text = 0x7f08057b;
  
  public static final int pe_ic_text_aa = 0x7f08057c;
  
  public static final int pe_ic_text_color = 0x7f08057d;
  
  public static final int pe_ic_text_color_no = 0x7f08057e;
  
  public static final int pe_ic_text_copy = 0x7f08057f;
  
  public static final int pe_ic_text_import = 0x7f080580;
  
  public static final int pe_ic_text_import_no = 0x7f080581;
  
  public static final int pe_ic_theme_none_small = 0x7f080582;
  
  public static final int pe_ic_vignette = 0x7f080583;
  
  public static final int pe_ic_wb = 0x7f080584;
  
  public static final int pe_ic_zoom_in = 0x7f080585;
  
  public static final int pe_mosaic = 0x7f080586;
  
  public static final int pe_prohibit = 0x7f080587;
  
  /**
   * pe_stroke_1 through pe_stroke_7 take 0x7f080588 to 0x7f08058e, in numeric order since each is
   * one digit. pe_stroke_7 is the last pe_ field.
   */
  public static final int pe_stroke_1 = 0x7f080588;
  
  public static final int pe_stroke_2 = 0x7f080589;
  
  public static final int pe_stroke_3 = 0x7f08058a;
  
  public static final int pe_stroke_4 = 0x7f08058b;
  
  public static final int pe_stroke_5 = 0x7f08058c;
  
  public static final int pe_stroke_6 = 0x7f08058d;
  
  public static final int pe_stroke_7 = 0x7f08058e;
  
  /**
   * permission_dialog_background, photo_ic_adjust and four popup_menu_ fields fill 0x7f08058f to
   * 0x7f080594. The popup_menu_ names keep each plain name before its _dark twin.
   */
  public static final int permission_dialog_background = 0x7f08058f;
  
  public static final int photo_ic_adjust = 0x7f080590;
  
  public static final int popup_menu_bg = 0x7f080591;
  
  public static final int popup_menu_bg_dark = 0x7f080592;
  
  public static final int popup_menu_item_bg = 0x7f080593;
  
  public static final int popup_menu_item_bg_dark = 0x7f080594;
  
  /**
   * portrait_ holds 54 fields, 0x7f080595 to 0x7f0805ca. portrait_0_beauty comes first, since '0'
   * is the lowest digit. Then 22 numbers, each with a _1 twin, follow in character order, so
   * portrait_19_1 (0x7f0805aa) precedes portrait_1_1 (0x7f0805ab).
   */
  public static final int portrait_0_beauty = 0x7f080595;
  
  public static final int portrait_1 = 0x7f080596;
  
  public static final int portrait_10 = 0x7f080597;
  
  public static final int portrait_10_1 = 0x7f080598;
  
  public static final int portrait_11 = 0x7f080599;
  
  public static final int portrait_11_1 = 0x7f08059a;
  
  public static final int portrait_12 = 0x7f08059b;
  
  public static final int portrait_12_1 = 0x7f08059c;
  
  public static final int portrait_13 = 0x7f08059d;
  
  public static final int portrait_13_1 = 0x7f08059e;
  
  public static final int portrait_14 = 0x7f08059f;
  
  public static final int portrait_14_1 = 0x7f0805a0;
  
  public static final int portrait_15 = 0x7f0805a1;
  
  public static final int portrait_15_1 = 0x7f0805a2;
  
  public static final int portrait_16 = 0x7f0805a3;
  
  public static final int portrait_16_1 = 0x7f0805a4;
  
  public static final int portrait_17 = 0x7f0805a5;
  
  public static final int portrait_17_1 = 0x7f0805a6;
  
  public static final int portrait_18 = 0x7f0805a7;
  
  public static final int portrait_18_1 = 0x7f0805a8;
  
  public static final int portrait_19 = 0x7f0805a9;
  
  public static final int portrait_19_1 = 0x7f0805aa;
  
  public static final int portrait_1_1 = 0x7f0805ab;
  
  public static final int portrait_2 = 0x7f0805ac;
  
  public static final int portrait_20 = 0x7f0805ad;
  
  public static final int portrait_20_1 = 0x7f0805ae;
  
  public static final int portrait_21 = 0x7f0805af;
  
  public static final int portrait_21_1 = 0x7f0805b0;
  
  public static final int portrait_22 = 0x7f0805b1;
  
  public static final int portrait_22_1 = 0x7f0805b2;
  
  public static final int portrait_2_1 = 0x7f0805b3;
  
  public static final int portrait_3 = 0x7f0805b4;
  
  public static final int portrait_3_1 = 0x7f0805b5;
  
  public static final int portrait_4 = 0x7f0805b6;
  
  public static final int portrait_4_1 = 0x7f0805b7;
  
  public static final int portrait_5 = 0x7f0805b8;
  
  public static final int portrait_5_1 = 0x7f0805b9;
  
  public static final int portrait_6 = 0x7f0805ba;
  
  public static final int portrait_6_1 = 0x7f0805bb;
  
  public static final int portrait_7 = 0x7f0805bc;
  
  public static final int portrait_7_1 = 0x7f0805bd;
  
  public static final int portrait_8 = 0x7f0805be;
  
  public static final int portrait_8_1 = 0x7f0805bf;
  
  public static final int portrait_9 = 0x7f0805c0;
  
  public static final int portrait_9_1 = 0x7f0805c1;
  
  /**
   * The eight portrait_ic_ fields follow portrait_9_1 (0x7f0805c1) because digits sort before 'i'.
   * They fill 0x7f0805c2 to 0x7f0805c9 as four plain/_on pairs. portrait_original then takes
   * 0x7f0805ca because 'i' precedes 'o'.
   */
  public static final int portrait_ic_high_tone_monochromatic_light = 0x7f0805c2;
  
  public static final int portrait_ic_high_tone_monochromatic_light_on = 0x7f0805c3;
  
  public static final int portrait_ic_monochrome_stage_light = 0x7f0805c4;
  
  public static final int portrait_ic_monochrome_stage_light_on = 0x7f0805c5;
  
  public static final int portrait_ic_natural_light = 0x7f0805c6;
  
  public static final int portrait_ic_natural_light_on = 0x7f0805c7;
  
  public static final int portrait_ic_stage_light = 0x7f0805c8;
  
  public static final int portrait_ic_stage_light_on = 0x7f0805c9;
  
  public static final int portrait_original = 0x7f0805ca;
  
  /**
   * preference_, press_ and privacy_ follow one another on their third and fourth letters: "pref"
   * before "pres" before "pri". They take 0x7f0805cb to 0x7f0805cd.
   */
  public static final int preference_list_divider_material = 0x7f0805cb;
  
  public static final int press_bg = 0x7f0805cc;
  
  public static final int privacy_ic_delete = 0x7f0805cd;
  
  /**
   * Nine promotion_ fields take 0x7f0805ce to 0x7f0805d6. promotion_ads_ names come first, then
   * bg, drawable, the three game names, ic and slide, in letter order.
   */
  public static final int promotion_ads_drawable_bg_skip = 0x7f0805ce;
  
  public static final int promotion_ads_ic_banner_close = 0x7f0805cf;
  
  public static final int promotion_bg_terms_of_service_icon = 0x7f0805d0;
  
  public static final int promotion_drawable_dot = 0x7f0805d1;
  
  public static final int promotion_game_ic_game = 0x7f0805d2;
  
  public static final int promotion_game_ic_game_center = 0x7f0805d3;
  
  public static final int promotion_game_ic_game_center_bg = 0x7f0805d4;
  
  public static final int promotion_ic_feedback = 0x7f0805d5;
  
  public static final int promotion_slide_menu_ad_img = 0x7f0805d6;
  
  public static final int rating_icon01_ad = 0x7f0805d7;
  
  public static final int recommend_ad_icon = 0x7f0805d8;
  
  /**
   * Ten remove_ fields fill 0x7f0805d9 to 0x7f0805e2. All remove_ads_ names come before
   * remove_adsbutton names because '_' sorts below 'b'. For example, remove_ads_icon02 is
   * 0x7f0805de and remove_adsbutton01_selector is 0x7f0805df.
   */
  public static final int remove_ads_button01 = 0x7f0805d9;
  
  public static final int remove_ads_button01_off = 0x7f0805da;
  
  public static final int remove_ads_button01_on = 0x7f0805db;
  
  public static final int remove_ads_button03 = 0x7f0805dc;
  
  public static final int remove_ads_icon01 = 0x7f0805dd;
  
  public static final int remove_ads_icon02 = 0x7f0805de;
  
  public static final int remove_adsbutton01_selector = 0x7f0805df;
  
  public static final int remove_adsbutton02 = 0x7f0805e0;
  
  public static final int remove_adsbutton02_on = 0x7f0805e1;
  
  public static final int remove_adsbutton02_selector = 0x7f0805e2;
  
  /**
   * Thirteen sce_ic_ fields take 0x7f0805e3 to 0x7f0805ef in scene-name order. Most pair a plain
   * name with its _on twin directly after it.
   */
  public static final int sce_ic_auto = 0x7f0805e3;
  
  public static final int sce_ic_auto_on = 0x7f0805e4;
  
  public static final int sce_ic_hdr = 0x7f0805e5;
  
  public static final int sce_ic_hdr_on = 0x7f0805e6;
  
  public static final int sce_ic_night = 0x7f0805e7;
  
  public static final int sce_ic_night_on = 0x7f0805e8;
  
  public static final int sce_ic_party = 0x7f0805e9;
  
  public static final int sce_ic_party_on = 0x7f0805ea;
  
  public static final int sce_ic_sport = 0x7f0805eb;
  
  public static final int sce_ic_sport_0n = 0x7f0805ec;
  
  public static final int sce_ic_sport_on = 0x7f0805ed;
  
  public static final int sce_ic_sunset = 0x7f0805ee;
  
  public static final int sce_ic_sunset_on = 0x7f0805ef;
  
  /**
   * score_button_radio (0x7f0805f0) follows the sce_ names because 'o' follows 'e' after the
   * shared "sc". search_ then holds seven fields, 0x7f0805f2 to 0x7f0805f8.
   */
  public static final int score_button_radio = 0x7f0805f0;
  
  public static final int score_button_radio_on = 0x7f0805f1;
  
  public static final int search_ic_cancel = 0x7f0805f2;
  
  public static final int search_ic_date = 0x7f0805f3;
  
  public static final int search_ic_location = 0x7f0805f4;
  
  public static final int search_ic_return = 0x7f0805f5;
  
  public static final int search_ic_text = 0x7f0805f6;
  
  public static final int search_input_bg = 0x7f0805f7;
  
  public static final int search_input_bg_dark = 0x7f0805f8;
  
  public static final int security_question_input_bg = 0x7f0805f9;
  
  public static final int seek_bar_bg = 0x7f0805fa;
  
  /**
   * select_ holds 17 fields, 0x7f0805fb to 0x7f08060b. All of them precede the selector_ run,
   * because '_' sorts below 'o'. The last select_ field, select_video_time_bg_light, is
   * 0x7f08060b, and selector_adjust_manual follows at 0x7f08060c.
   */
  public static final int select_but01_default = 0x7f0805fb;
  
  public static final int select_but01_select = 0x7f0805fc;
  
  public static final int select_but02_default = 0x7f0805fd;
  
  public static final int select_but02_select = 0x7f0805fe;
  
  public static final int select_fragment_drop = 0x7f0805ff;
  
  public static final int select_fragment_drop_dark = 0x7f080600;
  
  public static final int select_fragment_drop_single = 0x7f080601;
  
  public static final int select_fragment_drop_single_dark = 0x7f080602;
  
  public static final int select_multi_count_bg = 0x7f080603;
  
  public static final int select_next_bg = 0x7f080604;
  
  public static final int select_next_bg_dark = 0x7f080605;
  
  public static final int select_overlay_bg = 0x7f080606;
  
  public static final int select_top_title_bg = 0x7f080607;
  
  public static final int select_video_bottom = 0x7f080608;
  
  public static final int select_video_time_bg = 0x7f080609;
  
  public static final int select_video_time_bg_dark = 0x7f08060a;
  
  public static final int select_video_time_bg_light = 0x7f08060b;
  
  /**
   * Seventeen selector_ fields fill 0x7f08060c to 0x7f08061c. The four selector_portrait_ names
   * sit in the same letter order as the portrait_ic_ names they share words with.
   */
  public static final int selector_adjust_manual = 0x7f08060c;
  
  public static final int selector_flash_auto = 0x7f08060d;
  
  public static final int selector_flash_off = 0x7f08060e;
  
  public static final int selector_flash_on = 0x7f08060f;
  
  public static final int selector_golden = 0x7f080610;
  
  public static final int selector_golden_mirror = 0x7f080611;
  
  public static final int selector_grid = 0x7f080612;
  
  public static final int selector_home_back = 0x7f080613;
  
  public static final int selector_level = 0x7f080614;
  
  public static final int selector_no_grid = 0x7f080615;
  
  public static final int selector_permission_icon = 0x7f080616;
  
  public static final int selector_portrait_high_tone_monochromatic_light = 0x7f080617;
  
  public static final int selector_portrait_monochrome_stage_light = 0x7f080618;
  
  public static final int selector_portrait_natural_light = 0x7f080619;
  
  public static final int selector_portrait_stage_light = 0x7f08061a;
  
  public static final int selector_setting = 0x7f08061b;
  
  public static final int selector_time_watermark = 0x7f08061c;
  
  /**
   * setting_ic_ holds 22 fields, 0x7f08061d to 0x7f080632. setting_ic_file (0x7f08061e) directly
   * precedes setting_ic_file_false, its prefix rule.
   */
  public static final int setting_ic_back = 0x7f08061d;
  
  public static final int setting_ic_file = 0x7f08061e;
  
  public static final int setting_ic_file_false = 0x7f08061f;
  
  public static final int setting_ic_good = 0x7f080620;
  
  public static final int setting_ic_hd_see = 0x7f080621;
  
  public static final int setting_ic_level = 0x7f080622;
  
  public static final int setting_ic_mirror = 0x7f080623;
  
  public static final int setting_ic_no_ad = 0x7f080624;
  
  public static final int setting_ic_photo_back = 0x7f080625;
  
  public static final int setting_ic_photo_front = 0x7f080626;
  
  public static final int setting_ic_picture_quality = 0x7f080627;
  
  public static final int setting_ic_privacy_policy = 0x7f080628;
  
  public static final int setting_ic_recommend = 0x7f080629;
  
  public static final int setting_ic_save = 0x7f08062a;
  
  public static final int setting_ic_see = 0x7f08062b;
  
  public static final int setting_ic_sound = 0x7f08062c;
  
  public static final int setting_ic_time = 0x7f08062d;
  
  public static final int setting_ic_update = 0x7f08062e;
  
  public static final int setting_ic_video_back = 0x7f08062f;
  
  public static final int setting_ic_video_front = 0x7f080630;
  
  public static final int setting_ic_volume = 0x7f080631;
  
  public static final int setting_ic_watermark = 0x7f080632;
  
  /**
   * shap_top_more_background_translucent, spelled that way, takes 0x7f080633, before every shape_
   * name. After "shap" the '_' sorts below 'e'. The eleven shape_ fields then fill 0x7f080634 to
   * 0x7f08063e.
   */
  public static final int shap_top_more_background_translucent = 0x7f080633;
  
  public static final int shape_cancel_btn = 0x7f080634;
  
  public static final int shape_circle_bg_disable = 0x7f080635;
  
  public static final int shape_circle_bg_enable = 0x7f080636;
  
  public static final int shape_dehaze_tips = 0x7f080637;
  
  public static final int shape_edit_main_back_ground = 0x7f080638;
  
  public static final int shape_filter_text = 0x7f080639;
  
  public static final int shape_finish_btn = 0x7f08063a;
  
  public static final int shape_grid = 0x7f08063b;
  
  public static final int shape_potrait_text = 0x7f08063c;
  
  public static final int shape_ripple_btn = 0x7f08063d;
  
  public static final int shape_top_more_background_back = 0x7f08063e;
  
  /**
   * side_i_icon05 (0x7f08063f) precedes sidebar_button08 because '_' sorts below 'b'.
   * sidebar_ic6_no_ad follows at 0x7f080641.
   */
  public static final int side_i_icon05 = 0x7f08063f;
  
  public static final int sidebar_button08 = 0x7f080640;
  
  public static final int sidebar_ic6_no_ad = 0x7f080641;
  
  /**
   * Fourteen sky_ fields take 0x7f080642 to 0x7f08064f, in character order, with sky_original
   * last.
   */
  public static final int sky_1 = 0x7f080642;
  
  public static final int sky_1_1 = 0x7f080643;
  
  public static final int sky_2 = 0x7f080644;
  
  public static final int sky_2_1 = 0x7f080645;
  
  public static final int sky_3 = 0x7f080646;
  
  public static final int sky_3_1 = 0x7f080647;
  
  public static final int sky_4 = 0x7f080648;
  
  public static final int sky_4_1 = 0x7f080649;
  
  public static final int sky_5 = 0x7f08064a;
  
  public static final int sky_5_1 = 0x7f08064b;
  
  public static final int sky_6 = 0x7f08064c;
  
  public static final int sky_6_1 = 0x7f08064d;
  
  public static final int sky_7_1 = 0x7f08064e;
  
  public static final int sky_original = 0x7f08064f;
  
  /**
   * Five start_ad_ fields take 0x7f080650 to 0x7f080654. start_ad_close_button01 leads its _on
   * twin, then button02, then the two icon names.
   */
  public static final int start_ad_close_button01 = 0x7f080650;
  
  public static final int start_ad_close_button01_on = 0x7f080651;
  
  public static final int start_ad_close_button02 = 0x7f080652;
  
  public static final int start_ad_icon = 0x7f080653;
  
  public static final int start_ad_icon03 = 0x7f080654;
  
  /**
   * Six sticker_ fields fill 0x7f080655 to 0x7f08065a. The two names spelled adpater sort between
   * add and detail because 'a' precedes 'd'.
   */
  public static final int sticker_add = 0x7f080655;
  
  public static final int sticker_adpater_title_default_select_shape = 0x7f080656;
  
  public static final int sticker_adpater_title_default_shape = 0x7f080657;
  
  public static final int sticker_detail_close_bg = 0x7f080658;
  
  public static final int sticker_download_ripple = 0x7f080659;
  
  public static final int sticker_ripple = 0x7f08065a;
  
  /**
   * The two test_ fields take 0x7f08065b and 0x7f08065c. The eight time_lapse_ fields after them,
   * 0x7f08065d to 0x7f080664, sort on auto, rate and timer, and each plain name leads its _on and
   * _select variants.
   */
  public static final int test_custom_background = 0x7f08065b;
  
  public static final int test_level_drawable = 0x7f08065c;
  
  public static final int time_lapse_auto = 0x7f08065d;
  
  public static final int time_lapse_auto_on = 0x7f08065e;
  
  public static final int time_lapse_rate = 0x7f08065f;
  
  public static final int time_lapse_rate_on = 0x7f080660;
  
  public static final int time_lapse_rate_select = 0x7f080661;
  
  public static final int time_lapse_timer = 0x7f080662;
  
  public static final int time_lapse_timer_on = 0x7f080663;
  
  public static final int time_lapse_timer_select = 0x7f080664;
  
  /**
   * tips_bg (0x7f080665) comes before the tooltip_frame_ pair because 'i' precedes 'o'.
   * tooltip_frame_dark then precedes _light.
   */
  public static final int tips_bg = 0x7f080665;
  
  public static final int tooltip_frame_dark = 0x7f080666;
  
  public static final int tooltip_frame_light = 0x7f080667;
  
  /**
   * top_more_ holds 18 fields, 0x7f080668 to 0x7f080678. It follows tooltip_ because "too" sorts
   * before "top". Where a plain name has a _no twin, the twin follows directly, as with
   * top_more_ad at 0x7f080668 and top_more_ad_no at 0x7f080669.
   */
  public static final int top_more_ad = 0x7f080668;
  
  public static final int top_more_ad_no = 0x7f080669;
  
  public static final int top_more_beauty = 0x7f08066a;
  
  public static final int top_more_dark_angle = 0x7f08066b;
  
  public static final int top_more_dehaze = 0x7f08066c;
  
  public static final int top_more_delay_photography = 0x7f08066d;
  
  public static final int top_more_documents = 0x7f08066e;
  
  public static final int top_more_edit = 0x7f08066f;
  
  public static final int top_more_hdr = 0x7f080670;
  
  public static final int top_more_item_background = 0x7f080671;
  
  public static final int top_more_photo_no = 0x7f080672;
  
  public static final int top_more_portrait = 0x7f080673;
  
  public static final int top_more_pro = 0x7f080674;
  
  public static final int top_more_setting = 0x7f080675;
  
  public static final int top_more_setting_no = 0x7f080676;
  
  public static final int top_more_video = 0x7f080677;
  
  public static final int top_more_video_no = 0x7f080678;
  
  /**
   * travel_ holds 15 fields, 0x7f080679 to 0x7f080687: seven numbers, each with a _1 twin, then
   * travel_original.
   */
  public static final int travel_1 = 0x7f080679;
  
  public static final int travel_1_1 = 0x7f08067a;
  
  public static final int travel_2 = 0x7f08067b;
  
  public static final int travel_2_1 = 0x7f08067c;
  
  public static final int travel_3 = 0x7f08067d;
  
  public static final int travel_3_1 = 0x7f08067e;
  
  public static final int travel_4 = 0x7f08067f;
  
  public static final int travel_4_1 = 0x7f080680;
  
  public static final int travel_5 = 0x7f080681;
  
  public static final int travel_5_1 = 0x7f080682;
  
  public static final int travel_6 = 0x7f080683;
  
  public static final int travel_6_1 = 0x7f080684;
  
  public static final int travel_7 = 0x7f080685;
  
  public static final int travel_7_1 = 0x7f080686;
  
  public static final int travel_original = 0x7f080687;
  
  /**
   * Four unlock_ fields (0x7f080688 to 0x7f08068b) precede four update_ fields (0x7f08068c to
   * 0x7f08068f) because 'n' precedes 'p'. Each button name is followed by its _on twin.
   */
  public static final int unlock_adsbutton01_selector = 0x7f080688;
  
  public static final int unlock_theme_button01 = 0x7f080689;
  
  public static final int unlock_theme_button01_on = 0x7f08068a;
  
  public static final int unlock_theme_icon01 = 0x7f08068b;
  
  public static final int update_button01 = 0x7f08068c;
  
  public static final int update_button01_on = 0x7f08068d;
  
  public static final int update_button02 = 0x7f08068e;
  
  public static final int update_button02_on = 0x7f08068f;
  
  /**
   * Nine video_ fields take 0x7f080690 to 0x7f080698. video_ic_take_photo (0x7f080695) directly
   * precedes video_ic_take_photo_on.
   */
  public static final int video_editor_icon = 0x7f080690;
  
  public static final int video_frame_pointer = 0x7f080691;
  
  public static final int video_ic_dot = 0x7f080692;
  
  public static final int video_ic_star = 0x7f080693;
  
  public static final int video_ic_stop = 0x7f080694;
  
  public static final int video_ic_take_photo = 0x7f080695;
  
  public static final int video_ic_take_photo_on = 0x7f080696;
  
  public static final int video_progress_time_bg = 0x7f080697;
  
  public static final int video_seekbar_track = 0x7f080698;
  
  /**
   * view_ holds 29 fields, 0x7f080699 to 0x7f0806b5. view_btn11_volume and its _dark twin come
   * before the three view_btn12_volume_off names, since '1' beats '2'.
   */
  public static final int view_btn11_volume = 0x7f080699;
  
  public static final int view_btn11_volume_dark = 0x7f08069a;
  
  public static final int view_btn12_volume_off = 0x7f08069b;
  
  public static final int view_btn12_volume_off_dark = 0x7f08069c;
  
  public static final int view_btn12_volume_off_disable = 0x7f08069d;
  
  public static final int view_ic_collage = 0x7f08069e;
  
  public static final int view_ic_delete = 0x7f08069f;
  
  public static final int view_ic_delete_lib = 0x7f0806a0;
  
  public static final int view_ic_delete_simple = 0x7f0806a1;
  
  public static final int view_ic_edit = 0x7f0806a2;
  
  public static final int view_ic_edit_lib = 0x7f0806a3;
  
  /**
   * Where a view_ic_ name has a _lib or _simple variant, the variants follow the plain name in
   * letter order. For example, view_ic_edit is 0x7f0806a2, then _lib is 0x7f0806a3 and _simple is
   * 0x7f0806a4.
   */
  public static final int view_ic_edit_simple = 0x7f0806a4;
  
  public static final int view_ic_favorite = 0x7f0806a5;
  
  public static final int view_ic_favorite_default = 0x7f0806a6;
  
  public static final int view_ic_favorite_selected = 0x7f0806a7;
  
  public static final int view_ic_more = 0x7f0806a8;
  
  public static final int view_ic_more_simple = 0x7f0806a9;
  
  public static final int view_ic_notice = 0x7f0806aa;
  
  public static final int view_ic_photo = 0x7f0806ab;
  
  public static final int view_ic_photo_dark = 0x7f0806ac;
  
  public static final int view_ic_photo_on = 0x7f0806ad;
  
  public static final int view_ic_photo_on_dark = 0x7f0806ae;
  
  public static final int view_ic_recycle = 0x7f0806af;
  
  public static final int view_ic_rename = 0x7f0806b0;
  
  public static final int view_ic_restore = 0x7f0806b1;
  
  public static final int view_ic_share = 0x7f0806b2;
  
  public static final int view_ic_share_simple = 0x7f0806b3;
  
  public static final int view_scroll_bg = 0x7f0806b4;
  
  public static final int view_scroll_label_bg = 0x7f0806b5;
  
  /**
   * Nine vignette_ fields take 0x7f0806b6 to 0x7f0806be. vignette_1 to vignette_6 come first, then
   * black, original and white, since digits sort before letters.
   */
  public static final int vignette_1 = 0x7f0806b6;
  
  public static final int vignette_2 = 0x7f0806b7;
  
  public static final int vignette_3 = 0x7f0806b8;
  
  public static final int vignette_4 = 0x7f0806b9;
  
  public static final int vignette_5 = 0x7f0806ba;
  
  public static final int vignette_6 = 0x7f0806bb;
  
  public static final int vignette_black = 0x7f0806bc;
  
  public static final int vignette_original = 0x7f0806bd;
  
  public static final int vignette_white = 0x7f0806be;
  
  /**
   * vintage_ holds 21 fields, 0x7f0806bf to 0x7f0806d3. vintage_10 and vintage_10_1 come before
   * vintage_1_1 (0x7f0806c2), as in the other numbered runs.
   */
  public static final int vintage_1 = 0x7f0806bf;
  
  public static final int vintage_10 = 0x7f0806c0;
  
  public static final int vintage_10_1 = 0x7f0806c1;
  
  public static final int vintage_1_1 = 0x7f0806c2;
  
  public static final int vintage_2 = 0x7f0806c3;
  
  public static final int vintage_2_1 = 0x7f0806c4;
  
  public static final int vintage_3 = 0x7f0806c5;
  
  public static final int vintage_3_1 = 0x7f0806c6;
  
  public static final int vintage_4 = 0x7f0806c7;
  
  public static final int vintage_4_1 = 0x7f0806c8;
  
  public static final int vintage_5 = 0x7f0806c9;
  
  public static final int vintage_5_1 = 0x7f0806ca;
  
  public static final int vintage_6 = 0x7f0806cb;
  
  public static final int vintage_6_1 = 0x7f0806cc;
  
  public static final int vintage_7 = 0x7f0806cd;
  
  public static final int vintage_7_1 = 0x7f0806ce;
  
  public static final int vintage_8 = 0x7f0806cf;
  
  public static final int vintage_8_1 = 0x7f0806d0;
  
  public static final int vintage_9 = 0x7f0806d1;
  
  public static final int vintage_9_1 = 0x7f0806d2;
  
  public static final int vintage_original = 0x7f0806d3;
  
  /**
   * Five watermark_ fields take 0x7f0806d4 to 0x7f0806d8. The two outside_border names order
   * select before unselect.
   */
  public static final int watermark_btn_click_ripple = 0x7f0806d4;
  
  public static final int watermark_outside_border_select = 0x7f0806d5;
  
  public static final int watermark_outside_border_unselect = 0x7f0806d6;
  
  public static final int watermark_text_cursor_shape = 0x7f0806d7;
  
  public static final int watermark_text_shape = 0x7f0806d8;
  
  /**
   * wb_ic_auto and its _on twin (0x7f0806d9, 0x7f0806da) precede the we_ic_ run because 'b'
   * precedes 'e'. The twelve we_ic_ fields form six plain/_on pairs ending at 0x7f0806e6.
   */
  public static final int wb_ic_auto = 0x7f0806d9;
  
  public static final int wb_ic_auto_on = 0x7f0806da;
  
  public static final int we_ic_cloudy = 0x7f0806db;
  
  public static final int we_ic_cloudy_on = 0x7f0806dc;
  
  public static final int we_ic_daylight = 0x7f0806dd;
  
  public static final int we_ic_daylight_on = 0x7f0806de;
  
  public static final int we_ic_fluorescence = 0x7f0806df;
  
  public static final int we_ic_fluorescence_on = 0x7f0806e0;
  
  public static final int we_ic_incandescent = 0x7f0806e1;
  
  public static final int we_ic_incandescent_on = 0x7f0806e2;
  
  public static final int we_ic_shade = 0x7f0806e3;
  
  public static final int we_ic_shade_on = 0x7f0806e4;
  
  public static final int we_ic_twilight = 0x7f0806e5;
  
  /**
   * we_ic_twilight_on holds 0x7f0806e6, the largest value in the class. From 0x7f080015 on the
   * first field, 1745 steps of one reach it, matching the 1746 fields declared.
   */
  public static final int we_ic_twilight_on = 0x7f0806e6;
  
  /**
   * Being private, this constructor blocks instances from outside the class. The class declares no
   * other constructor, so none are made.
   */
  private R$drawable() {}
}
