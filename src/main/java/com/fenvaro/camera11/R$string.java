/*
 * Maps text resource names to fixed int IDs, so other code can name each string by a constant.
 * Every value shares the upper half 0x7f11. The lower 16 bits climb by exactly one per field, from
 * 0x04be to 0x0653. Declaration order follows the byte-wise order of the names: a shorter prefix
 * or an uppercase letter (0x41 to 0x5A) lands before an underscore branch, and digits sort as
 * characters, not numbers. There is no state and no call order, since each field is read directly
 * through the class name.
 */
package com.fenvaro.camera11;

/**
 * Every member is a static final int set from a literal, so the class holds no instance data.
 * Because these fields are compile-time constants, the Java compiler copies each value into any
 * class that reads it. A changed value therefore reaches only callers that are recompiled. The
 * same property lets these fields serve as case labels in a switch statement.
 */
public final class R$string {
        /**
         * fenvaro_crop_action holds the lowest value in the run, 0x7f1104be. Adding an offset k
         * reaches the field k places below it in declaration order: for example, 0x7f1104be + 3 =
         * 0x7f1104c1, which is fenvaro_cut.
         */
        public static final int fenvaro_crop_action = 0x7f1104be;
        public static final int fenvaro_custom = 0x7f1104bf;
        public static final int fenvaro_custom_background = 0x7f1104c0;
        public static final int fenvaro_cut = 0x7f1104c1;
        public static final int fenvaro_data = 0x7f1104c2;
        /**
         * fenvaro_day precedes fenvaro_day_free_trial because a name that is a prefix of another
         * sorts first. fenvaro_days then follows at 0x7f1104c5, since '_' (0x5F) is below 's'
         * (0x73). This splits the singular and plural forms instead of keeping them adjacent.
         */
        public static final int fenvaro_day = 0x7f1104c3;
        public static final int fenvaro_day_free_trial = 0x7f1104c4;
        public static final int fenvaro_days = 0x7f1104c5;
        public static final int fenvaro_days_left = 0x7f1104c6;
        public static final int fenvaro_decline = 0x7f1104c7;
        public static final int fenvaro_decrease = 0x7f1104c8;
        /**
         * fenvaro_delete through fenvaro_delete_selection fill 0x7f1104c9 to 0x7f1104cd.
         * fenvaro_deleted comes after them because '_' (0x5F) is lower than 'd' (0x64), so
         * fenvaro_delete and fenvaro_deleted are five IDs apart, not one.
         */
        public static final int fenvaro_delete = 0x7f1104c9;
        public static final int fenvaro_delete_cache = 0x7f1104ca;
        public static final int fenvaro_delete_confirm_dialog_content = 0x7f1104cb;
        public static final int fenvaro_delete_dialog_title = 0x7f1104cc;
        public static final int fenvaro_delete_selection = 0x7f1104cd;
        public static final int fenvaro_deleted = 0x7f1104ce;
        public static final int fenvaro_deleted_key = 0x7f1104cf;
        public static final int fenvaro_deny = 0x7f1104d0;
        public static final int fenvaro_description = 0x7f1104d1;
        public static final int fenvaro_deselect = 0x7f1104d2;
        public static final int fenvaro_deselect_all = 0x7f1104d3;
        public static final int fenvaro_details = 0x7f1104d4;
        /**
         * fenvaro_details_hms precedes fenvaro_details_ms because 'h' is below 'm'. Both sit
         * between fenvaro_details and fenvaro_details_title, at 0x7f1104d5 and 0x7f1104d6.
         */
        public static final int fenvaro_details_hms = 0x7f1104d5;
        public static final int fenvaro_details_ms = 0x7f1104d6;
        public static final int fenvaro_details_title = 0x7f1104d7;
        public static final int fenvaro_device_storage = 0x7f1104d8;
        public static final int fenvaro_dirty_ask_msg = 0x7f1104d9;
        public static final int fenvaro_disable = 0x7f1104da;
        /**
         * This name sorts before fenvaro_disable_loop because 'K' (0x4B) comes before '_' (0x5F)
         * in character order. That is why 0x7f1104db sits between fenvaro_disable and
         * fenvaro_disable_loop.
         */
        public static final int fenvaro_disableKeyguard = 0x7f1104db;
        /**
         * fenvaro_disabled follows fenvaro_disable_loop because 'd' (0x64) is above '_' (0x5F). As
         * a result, fenvaro_disable (0x7f1104da) and fenvaro_disabled (0x7f1104dd) are three IDs
         * apart.
         */
        public static final int fenvaro_disable_loop = 0x7f1104dc;
        public static final int fenvaro_disabled = 0x7f1104dd;
        public static final int fenvaro_discard_dlg_confirm = 0x7f1104de;
        public static final int fenvaro_dismiss = 0x7f1104df;
        public static final int fenvaro_do_not_show_again = 0x7f1104e0;
        public static final int fenvaro_donate = 0x7f1104e1;
        public static final int fenvaro_done = 0x7f1104e2;
        /**
         * fenvaro_double_tap_to_zoom comes before fenvaro_double_tap_toast because, after the
         * shared "to", the next characters are '_' (0x5F) and 'a' (0x61).
         */
        public static final int fenvaro_double_tap_to_zoom = 0x7f1104e3;
        public static final int fenvaro_double_tap_toast = 0x7f1104e4;
        public static final int fenvaro_download = 0x7f1104e5;
        public static final int fenvaro_download_failed = 0x7f1104e6;
        public static final int fenvaro_download_only_on_wifi = 0x7f1104e7;
        public static final int fenvaro_download_only_on_wifi_title = 0x7f1104e8;
        public static final int fenvaro_downloads = 0x7f1104e9;
        public static final int fenvaro_draw_pattern_to_unlock = 0x7f1104ea;
        public static final int fenvaro_duplicate = 0x7f1104eb;
        public static final int fenvaro_duration = 0x7f1104ec;
        public static final int fenvaro_edit = 0x7f1104ed;
        public static final int fenvaro_edit_title = 0x7f1104ee;
        public static final int fenvaro_editor = 0x7f1104ef;
        public static final int fenvaro_editor_options = 0x7f1104f0;
        public static final int fenvaro_effect = 0x7f1104f1;
        public static final int fenvaro_email = 0x7f1104f2;
        public static final int fenvaro_email_address = 0x7f1104f3;
        public static final int fenvaro_email_desc = 0x7f1104f4;
        /**
         * The emoji category names run without gaps from 0x7f1104f5 to 0x7f110502, which is 0x502
         * - 0x4f5 + 1 = 14 fields in character order. The first category plus an offset from 0 to
         * 13 lands on each one in turn.
         */
        public static final int fenvaro_emoji_activity = 0x7f1104f5;
        public static final int fenvaro_emoji_animals = 0x7f1104f6;
        public static final int fenvaro_emoji_celebration = 0x7f1104f7;
        public static final int fenvaro_emoji_dialy = 0x7f1104f8;
        public static final int fenvaro_emoji_emotion = 0x7f1104f9;
        public static final int fenvaro_emoji_food = 0x7f1104fa;
        public static final int fenvaro_emoji_gesture = 0x7f1104fb;
        public static final int fenvaro_emoji_nature = 0x7f1104fc;
        public static final int fenvaro_emoji_objects = 0x7f1104fd;
        public static final int fenvaro_emoji_people = 0x7f1104fe;
        public static final int fenvaro_emoji_recent = 0x7f1104ff;
        /**
         * fenvaro_emoji_smile is where the low half rolls from 0x04ff to 0x0500. The IDs are plain
         * integers, so this carry into the third hex digit does not break the one-step run.
         */
        public static final int fenvaro_emoji_smile = 0x7f110500;
        public static final int fenvaro_emoji_symbols = 0x7f110501;
        public static final int fenvaro_emoji_transit = 0x7f110502;
        public static final int fenvaro_empty_importing_device = 0x7f110503;
        /**
         * fenvaro_enable, fenvaro_enable_loop and fenvaro_enabled take 0x7f110504 to 0x7f110506.
         * This mirrors the disable group, except that no camel-case name sits between them, so
         * enable and enabled are two IDs apart rather than three.
         */
        public static final int fenvaro_enable = 0x7f110504;
        public static final int fenvaro_enable_loop = 0x7f110505;
        public static final int fenvaro_enabled = 0x7f110506;
        public static final int fenvaro_end = 0x7f110507;
        /**
         * The enter_ names order by their next differing character: confirm, password, then the
         * three pin_ entries. So fenvaro_enter_pin_password_code (0x7f11050c) lands between
         * pin_message and pin_prompt, not next to fenvaro_enter_password_code (0x7f110509).
         */
        public static final int fenvaro_enter_confirm_pin_hint = 0x7f110508;
        public static final int fenvaro_enter_password_code = 0x7f110509;
        public static final int fenvaro_enter_pin_code = 0x7f11050a;
        public static final int fenvaro_enter_pin_message = 0x7f11050b;
        public static final int fenvaro_enter_pin_password_code = 0x7f11050c;
        public static final int fenvaro_enter_pin_prompt = 0x7f11050d;
        public static final int fenvaro_entry_touch_hint = 0x7f11050e;
        public static final int fenvaro_eq_dialog_title = 0x7f11050f;
        /**
         * fenvaro_equalizer_v1_desc through fenvaro_equalizer_v4_desc are four consecutive IDs,
         * 0x7f110510 to 0x7f110513. Version n therefore maps to 0x7f110510 + (n - 1), for n from 1
         * to 4.
         */
        public static final int fenvaro_equalizer_v1_desc = 0x7f110510;
        public static final int fenvaro_equalizer_v2_desc = 0x7f110511;
        public static final int fenvaro_equalizer_v3_desc = 0x7f110512;
        public static final int fenvaro_equalizer_v4_desc = 0x7f110513;
        public static final int fenvaro_erased = 0x7f110514;
        public static final int fenvaro_error = 0x7f110515;
        /**
         * The camel-case names errorAuth through errorUrl all come before fenvaro_error_message
         * for the same reason: uppercase letters sort ahead of the underscore. The IDs run
         * 0x7f110516 to 0x7f11051b with no gaps.
         */
        public static final int fenvaro_errorAuth = 0x7f110516;
        public static final int fenvaro_errorConnect = 0x7f110517;
        public static final int fenvaro_errorFile = 0x7f110518;
        public static final int fenvaro_errorIO = 0x7f110519;
        public static final int fenvaro_errorTimeout = 0x7f11051a;
        public static final int fenvaro_errorUrl = 0x7f11051b;
        public static final int fenvaro_error_message = 0x7f11051c;
        public static final int fenvaro_error_permissions = 0x7f11051d;
        public static final int fenvaro_execute = 0x7f11051e;
        public static final int fenvaro_exit = 0x7f11051f;
        public static final int fenvaro_exit_app_discard_warn = 0x7f110520;
        public static final int fenvaro_exit_before_save = 0x7f110521;
        public static final int fenvaro_exit_before_save_title = 0x7f110522;
        public static final int fenvaro_exit_tip_press_again = 0x7f110523;
        public static final int fenvaro_expand = 0x7f110524;
        public static final int fenvaro_explore_action = 0x7f110525;
        public static final int fenvaro_export = 0x7f110526;
        public static final int fenvaro_exposure = 0x7f110527;
        public static final int fenvaro_external_storage = 0x7f110528;
        /**
         * fenvaro_fail_to_load precedes fenvaro_failed_to_copy_to_clipboard because '_' (0x5F)
         * sorts below 'e' (0x65).
         */
        public static final int fenvaro_fail_to_load = 0x7f110529;
        public static final int fenvaro_failed_to_copy_to_clipboard = 0x7f11052a;
        public static final int fenvaro_favourite = 0x7f11052b;
        public static final int fenvaro_featured = 0x7f11052c;
        public static final int fenvaro_feedback_and_suggestion_hint = 0x7f11052d;
        public static final int fenvaro_feedback_not_now = 0x7f11052e;
        public static final int fenvaro_feedback_subject = 0x7f11052f;
        public static final int fenvaro_ffw_description = 0x7f110530;
        /**
         * fenvaro_fileNotFound_hint and fenvaro_fileSizeSuffix precede
         * fenvaro_file_corrupted_description because 'N' and 'S' sort before '_'.
         */
        public static final int fenvaro_fileNotFound_hint = 0x7f110531;
        public static final int fenvaro_fileSizeSuffix = 0x7f110532;
        public static final int fenvaro_file_corrupted_description = 0x7f110533;
        public static final int fenvaro_file_corrupted_note = 0x7f110534;
        public static final int fenvaro_file_corrupted_title = 0x7f110535;
        public static final int fenvaro_file_manager = 0x7f110536;
        public static final int fenvaro_file_manager_v1_desc = 0x7f110537;
        public static final int fenvaro_file_not_found_msg = 0x7f110538;
        public static final int fenvaro_file_not_support = 0x7f110539;
        public static final int fenvaro_file_share = 0x7f11053a;
        public static final int fenvaro_file_share_v1_desc = 0x7f11053b;
        public static final int fenvaro_file_size = 0x7f11053c;
        /**
         * fenvaro_file_size (0x7f11053c) and fenvaro_filename (0x7f11053d) are adjacent only
         * because '_' sorts below 'n'. fenvaro_fileSizeSuffix, which also mentions size, sits ten
         * entries earlier at 0x7f110532.
         */
        public static final int fenvaro_filename = 0x7f11053d;
        public static final int fenvaro_film = 0x7f11053e;
        public static final int fenvaro_filter = 0x7f11053f;
        public static final int fenvaro_filter_manage = 0x7f110540;
        /**
         * fenvaro_filter, fenvaro_filter_manage and fenvaro_filters are 0x7f11053f to 0x7f110541.
         * As with day and days, the underscore entry splits the singular and plural names.
         */
        public static final int fenvaro_filters = 0x7f110541;
        public static final int fenvaro_find = 0x7f110542;
        public static final int fenvaro_find_next = 0x7f110543;
        public static final int fenvaro_find_previous = 0x7f110544;
        public static final int fenvaro_finding_items = 0x7f110545;
        public static final int fenvaro_first_month = 0x7f110546;
        public static final int fenvaro_first_year = 0x7f110547;
        /**
         * The five fenvaro_five_stars_choose_ entries use 0x7f110548 to 0x7f11054c, so choose_n is
         * 0x7f110548 + (n - 1) for n from 1 to 5. For n = 6 the sum is 0x7f11054d, which is
         * fenvaro_five_stars_rate, not another choice.
         */
        public static final int fenvaro_five_stars_choose_1 = 0x7f110548;
        public static final int fenvaro_five_stars_choose_2 = 0x7f110549;
        public static final int fenvaro_five_stars_choose_3 = 0x7f11054a;
        public static final int fenvaro_five_stars_choose_4 = 0x7f11054b;
        public static final int fenvaro_five_stars_choose_5 = 0x7f11054c;
        public static final int fenvaro_five_stars_rate = 0x7f11054d;
        public static final int fenvaro_five_stars_rate_us_on = 0x7f11054e;
        public static final int fenvaro_flash_light = 0x7f11054f;
        public static final int fenvaro_flash_light_v1_desc = 0x7f110550;
        public static final int fenvaro_flip = 0x7f110551;
        public static final int fenvaro_folder_cannot_write = 0x7f110552;
        public static final int fenvaro_follow_us_fun_media_tip = 0x7f110553;
        public static final int fenvaro_font_color = 0x7f110554;
        public static final int fenvaro_font_copyright_des = 0x7f110555;
        public static final int fenvaro_forgot_pattern_button_text = 0x7f110556;
        public static final int fenvaro_frame = 0x7f110557;
        public static final int fenvaro_free = 0x7f110558;
        public static final int fenvaro_free_download = 0x7f110559;
        public static final int fenvaro_full_park_emoji = 0x7f11055a;
        public static final int fenvaro_full_screen_desc = 0x7f11055b;
        public static final int fenvaro_gallery = 0x7f11055c;
        public static final int fenvaro_gdpr_consent = 0x7f11055d;
        public static final int fenvaro_general = 0x7f11055e;
        public static final int fenvaro_general_settings = 0x7f11055f;
        /**
         * The size-unit names are scattered by character order: gigabyteShort (0x7f110560),
         * kilobyteShort (0x7f110591) and megabyteShort (0x7f1105cf). No fixed offset leads from
         * one to the next, so each must be read through its own field.
         */
        public static final int fenvaro_gigabyteShort = 0x7f110560;
        public static final int fenvaro_give_5star = 0x7f110561;
        public static final int fenvaro_glitch = 0x7f110562;
        public static final int fenvaro_glogin_account_recovery_hint = 0x7f110563;
        public static final int fenvaro_glogin_invalid_input = 0x7f110564;
        public static final int fenvaro_glogin_password_hint = 0x7f110565;
        public static final int fenvaro_glogin_too_many_attempts = 0x7f110566;
        public static final int fenvaro_glogin_username_hint = 0x7f110567;
        public static final int fenvaro_go_to_settings_to_grant_permissions = 0x7f110568;
        public static final int fenvaro_got_it = 0x7f110569;
        public static final int fenvaro_group_by = 0x7f11056a;
        public static final int fenvaro_happy_thanksgiving = 0x7f11056b;
        public static final int fenvaro_has_no_photo_hint = 0x7f11056c;
        public static final int fenvaro_have_purchased = 0x7f11056d;
        public static final int fenvaro_hd_camera = 0x7f11056e;
        /**
         * The four fenvaro_hd_camera_ description entries run from 0x7f11056f to 0x7f110572.
         * fenvaro_headphones follows the whole hd_camera set because 'd' is below 'e' at the
         * second letter.
         */
        public static final int fenvaro_hd_camera_v1_desc = 0x7f11056f;
        public static final int fenvaro_hd_camera_v2_desc = 0x7f110570;
        public static final int fenvaro_hd_camera_v3_desc = 0x7f110571;
        public static final int fenvaro_hd_camera_v4_desc = 0x7f110572;
        public static final int fenvaro_headphones = 0x7f110573;
        public static final int fenvaro_heavy_weight_notification = 0x7f110574;
        public static final int fenvaro_height = 0x7f110575;
        public static final int fenvaro_help = 0x7f110576;
        public static final int fenvaro_hide = 0x7f110577;
        public static final int fenvaro_highlight = 0x7f110578;
        public static final int fenvaro_hint_install_googleplay = 0x7f110579;
        public static final int fenvaro_histogram = 0x7f11057a;
        public static final int fenvaro_history = 0x7f11057b;
        /**
         * fenvaro_hour and fenvaro_hours are adjacent at 0x7f11057c and 0x7f11057d. Unlike day and
         * days, no underscore name shares their prefix, so nothing falls between them.
         */
        public static final int fenvaro_hour = 0x7f11057c;
        public static final int fenvaro_hours = 0x7f11057d;
        public static final int fenvaro_hsl_adjustment = 0x7f11057e;
        public static final int fenvaro_httpError = 0x7f11057f;
        public static final int fenvaro_icons = 0x7f110580;
        public static final int fenvaro_import_font = 0x7f110581;
        public static final int fenvaro_imported = 0x7f110582;
        public static final int fenvaro_importing = 0x7f110583;
        public static final int fenvaro_improvement_plan_desc = 0x7f110584;
        public static final int fenvaro_improvement_plan_title = 0x7f110585;
        public static final int fenvaro_in_use = 0x7f110586;
        public static final int fenvaro_increase = 0x7f110587;
        public static final int fenvaro_index_create_new = 0x7f110588;
        public static final int fenvaro_info = 0x7f110589;
        public static final int fenvaro_information = 0x7f11058a;
        public static final int fenvaro_initalize_progress_title1 = 0x7f11058b;
        public static final int fenvaro_installed = 0x7f11058c;
        public static final int fenvaro_invalid_confirm_pin_hint = 0x7f11058d;
        public static final int fenvaro_invalid_file_msg = 0x7f11058e;
        public static final int fenvaro_issue_with_notification_title = 0x7f11058f;
        public static final int fenvaro_items = 0x7f110590;
        public static final int fenvaro_kilobyteShort = 0x7f110591;
        public static final int fenvaro_label = 0x7f110592;
        public static final int fenvaro_label_notification_vibrate_title = 0x7f110593;
        public static final int fenvaro_last_added = 0x7f110594;
        public static final int fenvaro_last_month = 0x7f110595;
        public static final int fenvaro_launch_camera = 0x7f110596;
        public static final int fenvaro_launcher = 0x7f110597;
        public static final int fenvaro_launcher_btn_agree = 0x7f110598;
        public static final int fenvaro_launcher_v1_desc = 0x7f110599;
        public static final int fenvaro_layout = 0x7f11059a;
        public static final int fenvaro_layout_mode = 0x7f11059b;
        public static final int fenvaro_learn_more = 0x7f11059c;
        public static final int fenvaro_leave_this_page = 0x7f11059d;
        public static final int fenvaro_leave_this_page_hint = 0x7f11059e;
        public static final int fenvaro_leave_this_page_message = 0x7f11059f;
        /**
         * The level names sort as characters, not numbers: level0 is 0x7f1105a0, level1 is
         * 0x7f1105a1, level10 is 0x7f1105a2 and level2 is 0x7f1105a3. Adding a level number n to
         * fenvaro_level0 matches only for n = 0 and n = 1. For n = 2 it gives 0x7f1105a2, which is
         * fenvaro_level10.
         */
        public static final int fenvaro_level0 = 0x7f1105a0;
        public static final int fenvaro_level1 = 0x7f1105a1;
        public static final int fenvaro_level10 = 0x7f1105a2;
        public static final int fenvaro_level2 = 0x7f1105a3;
        /**
         * fenvaro_level2_default follows fenvaro_level2 directly because the shorter name is a
         * prefix of it. This moves level3 through level9 one more step away from level0.
         */
        public static final int fenvaro_level2_default = 0x7f1105a4;
        public static final int fenvaro_level3 = 0x7f1105a5;
        public static final int fenvaro_level4 = 0x7f1105a6;
        public static final int fenvaro_level5 = 0x7f1105a7;
        /**
         * fenvaro_level5_default adds a second shift, so fenvaro_level6 is 0x7f1105a9, nine above
         * level0, and fenvaro_level9 ends the set at 0x7f1105ac.
         */
        public static final int fenvaro_level5_default = 0x7f1105a8;
        public static final int fenvaro_level6 = 0x7f1105a9;
        public static final int fenvaro_level7 = 0x7f1105aa;
        public static final int fenvaro_level8 = 0x7f1105ab;
        public static final int fenvaro_level9 = 0x7f1105ac;
        public static final int fenvaro_license = 0x7f1105ad;
        public static final int fenvaro_light = 0x7f1105ae;
        public static final int fenvaro_lightness = 0x7f1105af;
        public static final int fenvaro_line = 0x7f1105b0;
        public static final int fenvaro_link = 0x7f1105b1;
        public static final int fenvaro_loading = 0x7f1105b2;
        public static final int fenvaro_loading_image = 0x7f1105b3;
        public static final int fenvaro_loading_message = 0x7f1105b4;
        public static final int fenvaro_loading_profile = 0x7f1105b5;
        public static final int fenvaro_loading_progress_title = 0x7f1105b6;
        public static final int fenvaro_loading_video = 0x7f1105b7;
        public static final int fenvaro_location = 0x7f1105b8;
        public static final int fenvaro_lock_the_screen = 0x7f1105b9;
        public static final int fenvaro_lock_to_unlock_password = 0x7f1105ba;
        public static final int fenvaro_lock_to_unlock_pattern = 0x7f1105bb;
        public static final int fenvaro_lock_to_unlock_pin = 0x7f1105bc;
        public static final int fenvaro_lockdown = 0x7f1105bd;
        public static final int fenvaro_long_press_preview = 0x7f1105be;
        public static final int fenvaro_low_internal_storage = 0x7f1105bf;
        public static final int fenvaro_low_memery_msg = 0x7f1105c0;
        public static final int fenvaro_low_memory = 0x7f1105c1;
        public static final int fenvaro_luminance = 0x7f1105c2;
        public static final int fenvaro_make_available_offline = 0x7f1105c3;
        public static final int fenvaro_manage = 0x7f1105c4;
        public static final int fenvaro_manage_subscription = 0x7f1105c5;
        public static final int fenvaro_manual = 0x7f1105c6;
        public static final int fenvaro_map = 0x7f1105c7;
        public static final int fenvaro_material = 0x7f1105c8;
        public static final int fenvaro_maximize = 0x7f1105c9;
        public static final int fenvaro_maximum_password_failure = 0x7f1105ca;
        /**
         * The three media quality names sort as high, low, medium (0x7f1105cb to 0x7f1105cd). This
         * is character order, not a ranking, so the position of an ID does not tell a lower
         * quality from a higher one.
         */
        public static final int fenvaro_media_quality_high = 0x7f1105cb;
        public static final int fenvaro_media_quality_low = 0x7f1105cc;
        public static final int fenvaro_media_quality_medium = 0x7f1105cd;
        public static final int fenvaro_media_volume = 0x7f1105ce;
        public static final int fenvaro_megabyteShort = 0x7f1105cf;
        public static final int fenvaro_megapixel_format = 0x7f1105d0;
        public static final int fenvaro_menu_button = 0x7f1105d1;
        public static final int fenvaro_midnight = 0x7f1105d2;
        /**
         * The eleven fenvaro_mime_type_ entries span 0x7f1105d3 to 0x7f1105dd (0x5dd - 0x5d3 + 1 =
         * 11). All of them precede fenvaro_mimetype because at the fifth character '_' (0x5F) is
         * below 't' (0x74).
         */
        public static final int fenvaro_mime_type_apk = 0x7f1105d3;
        public static final int fenvaro_mime_type_archive = 0x7f1105d4;
        public static final int fenvaro_mime_type_audio = 0x7f1105d5;
        public static final int fenvaro_mime_type_audio_ext = 0x7f1105d6;
        public static final int fenvaro_mime_type_document = 0x7f1105d7;
        public static final int fenvaro_mime_type_file = 0x7f1105d8;
        public static final int fenvaro_mime_type_file_ext = 0x7f1105d9;
        public static final int fenvaro_mime_type_folder = 0x7f1105da;
        public static final int fenvaro_mime_type_image = 0x7f1105db;
        public static final int fenvaro_mime_type_video = 0x7f1105dc;
        public static final int fenvaro_mime_type_video_ext = 0x7f1105dd;
        public static final int fenvaro_mimetype = 0x7f1105de;
        public static final int fenvaro_minute = 0x7f1105df;
        public static final int fenvaro_minutes = 0x7f1105e0;
        /**
         * fenvaro_mismatchPin comes after fenvaro_minutes because 's' is above 'n' at the third
         * letter. It comes before fenvaro_missing_title because 'm' is below 's' at the fourth
         * letter.
         */
        public static final int fenvaro_mismatchPin = 0x7f1105e1;
        public static final int fenvaro_missing_title = 0x7f1105e2;
        public static final int fenvaro_mobile_data_status = 0x7f1105e3;
        public static final int fenvaro_more_about_app_pro = 0x7f1105e4;
        public static final int fenvaro_more_label = 0x7f1105e5;
        public static final int fenvaro_more_options = 0x7f1105e6;
        public static final int fenvaro_most_pop_apps_today = 0x7f1105e7;
        public static final int fenvaro_move_failure_message = 0x7f1105e8;
        public static final int fenvaro_move_failure_title = 0x7f1105e9;
        public static final int fenvaro_move_item_error = 0x7f1105ea;
        public static final int fenvaro_move_selection = 0x7f1105eb;
        public static final int fenvaro_move_success_message = 0x7f1105ec;
        public static final int fenvaro_move_success_title = 0x7f1105ed;
        public static final int fenvaro_moveing_title = 0x7f1105ee;
        public static final int fenvaro_moving_specific_title = 0x7f1105ef;
        /**
         * The twelve fenvaro_msgs_ entries are contiguous, from 0x7f1105f0 to 0x7f1105fb.
         * fenvaro_msgs_success sorts after fenvaro_msgs_settings_save_failure because 'u' is above
         * 'e' at the second letter after msgs_s.
         */
        public static final int fenvaro_msgs_cant_create_console = 0x7f1105f0;
        public static final int fenvaro_msgs_console_alloc_failure = 0x7f1105f1;
        public static final int fenvaro_msgs_history_empty = 0x7f1105f2;
        public static final int fenvaro_msgs_history_unknown = 0x7f1105f3;
        public static final int fenvaro_msgs_no_disk_space = 0x7f1105f4;
        public static final int fenvaro_msgs_operation_can_not_be_cancelled = 0x7f1105f5;
        public static final int fenvaro_msgs_operation_failure = 0x7f1105f6;
        public static final int fenvaro_msgs_operation_timeout = 0x7f1105f7;
        public static final int fenvaro_msgs_push_again_to_exit = 0x7f1105f8;
        public static final int fenvaro_msgs_settings_save_failure = 0x7f1105f9;
        public static final int fenvaro_msgs_success = 0x7f1105fa;
        public static final int fenvaro_msgs_unknown = 0x7f1105fb;
        public static final int fenvaro_music_cutter = 0x7f1105fc;
        public static final int fenvaro_music_cutter_v1_desc = 0x7f1105fd;
        public static final int fenvaro_music_eq_app_name = 0x7f1105fe;
        public static final int fenvaro_music_eq_maximum_short = 0x7f1105ff;
        public static final int fenvaro_music_eq_minimum_short = 0x7f110600;
        public static final int fenvaro_music_eq_no_content = 0x7f110601;
        public static final int fenvaro_music_eq_pref_import = 0x7f110602;
        public static final int fenvaro_music_eq_sensor = 0x7f110603;
        public static final int fenvaro_music_eq_show_opts = 0x7f110604;
        public static final int fenvaro_music_library = 0x7f110605;
        /**
         * fenvaro_music_player_v1_desc through fenvaro_music_player_v4_desc occupy 0x7f110606 to
         * 0x7f110609. The same (n - 1) offset from the v1 entry reaches each version, as with the
         * equalizer and hd_camera sets.
         */
        public static final int fenvaro_music_player_v1_desc = 0x7f110606;
        public static final int fenvaro_music_player_v2_desc = 0x7f110607;
        public static final int fenvaro_music_player_v3_desc = 0x7f110608;
        public static final int fenvaro_music_player_v4_desc = 0x7f110609;
        public static final int fenvaro_mute_button_desc = 0x7f11060a;
        public static final int fenvaro_my_filter = 0x7f11060b;
        public static final int fenvaro_my_music = 0x7f11060c;
        public static final int fenvaro_never = 0x7f11060d;
        /**
         * fenvaro_new_ ends in an underscore, so it is a prefix of the four new_ names after it
         * and sorts first, at 0x7f11060e. fenvaro_next then follows because 'x' is above 'w'.
         */
        public static final int fenvaro_new_ = 0x7f11060e;
        public static final int fenvaro_new_notification = 0x7f11060f;
        public static final int fenvaro_new_password = 0x7f110610;
        public static final int fenvaro_new_project = 0x7f110611;
        public static final int fenvaro_new_sms_notification = 0x7f110612;
        public static final int fenvaro_next = 0x7f110613;
        public static final int fenvaro_next_track = 0x7f110614;
        public static final int fenvaro_no = 0x7f110615;
        /**
         * fenvaro_noApplications sorts ahead of fenvaro_no_audio_files, again because an uppercase
         * letter comes before the underscore.
         */
        public static final int fenvaro_noApplications = 0x7f110616;
        public static final int fenvaro_no_audio_files = 0x7f110617;
        public static final int fenvaro_no_effect = 0x7f110618;
        public static final int fenvaro_no_external_storage = 0x7f110619;
        public static final int fenvaro_no_external_storage_title = 0x7f11061a;
        public static final int fenvaro_no_file_chosen = 0x7f11061b;
        public static final int fenvaro_no_info = 0x7f11061c;
        public static final int fenvaro_no_location = 0x7f11061d;
        public static final int fenvaro_no_matches = 0x7f11061e;
        public static final int fenvaro_no_network = 0x7f11061f;
        public static final int fenvaro_no_photos_or_videos = 0x7f110620;
        public static final int fenvaro_no_recent_tasks = 0x7f110621;
        public static final int fenvaro_no_service = 0x7f110622;
        public static final int fenvaro_no_such_item = 0x7f110623;
        public static final int fenvaro_no_thanks = 0x7f110624;
        public static final int fenvaro_no_tracks = 0x7f110625;
        public static final int fenvaro_no_videos = 0x7f110626;
        /**
         * fenvaro_noon lands after every fenvaro_no_ name, at 0x7f110627, because its third letter
         * 'o' (0x6F) is above '_' (0x5F). Before it, fenvaro_no, fenvaro_noApplications and the
         * sixteen no_ entries fill 0x7f110615 to 0x7f110626, which is 18 IDs.
         */
        public static final int fenvaro_noon = 0x7f110627;
        public static final int fenvaro_normal = 0x7f110628;
        public static final int fenvaro_not_available = 0x7f110629;
        public static final int fenvaro_not_recognized = 0x7f11062a;
        public static final int fenvaro_note = 0x7f11062b;
        public static final int fenvaro_note_password_forgot = 0x7f11062c;
        public static final int fenvaro_note_settings_password_answer = 0x7f11062d;
        public static final int fenvaro_note_settings_password_question = 0x7f11062e;
        public static final int fenvaro_note_v1_desc = 0x7f11062f;
        public static final int fenvaro_now_string_shortest = 0x7f110630;
        public static final int fenvaro_old_password = 0x7f110631;
        public static final int fenvaro_older = 0x7f110632;
        /**
         * fenvaro_on is a prefix of fenvaro_oneMonthDurationPast, so it comes first, at
         * 0x7f110633. fenvaro_oom_tip follows at 0x7f110635 because 'n' is below 'o' at the second
         * letter.
         */
        public static final int fenvaro_on = 0x7f110633;
        public static final int fenvaro_oneMonthDurationPast = 0x7f110634;
        public static final int fenvaro_oom_tip = 0x7f110635;
        public static final int fenvaro_opacity = 0x7f110636;
        /**
         * The seven fenvaro_open names run from 0x7f110637 to 0x7f11063d. fenvaro_open_from is a
         * prefix of fenvaro_open_from_photos, so it precedes it.
         */
        public static final int fenvaro_open = 0x7f110637;
        public static final int fenvaro_open_from = 0x7f110638;
        public static final int fenvaro_open_from_photos = 0x7f110639;
        public static final int fenvaro_open_image_failed_hint = 0x7f11063a;
        public static final int fenvaro_open_on_phone = 0x7f11063b;
        public static final int fenvaro_open_selected_url = 0x7f11063c;
        public static final int fenvaro_open_settings_1 = 0x7f11063d;
        /**
         * fenvaro_optimizing_storage precedes fenvaro_options because, after the shared "opti",
         * 'm' is below 'o'.
         */
        public static final int fenvaro_optimizing_storage = 0x7f11063e;
        public static final int fenvaro_options = 0x7f11063f;
        public static final int fenvaro_orientation = 0x7f110640;
        public static final int fenvaro_other = 0x7f110641;
        public static final int fenvaro_other_app_recording = 0x7f110642;
        public static final int fenvaro_overwrite = 0x7f110643;
        /**
         * The fenvaro_passwd_ names precede fenvaro_password because 'd' (0x64) is below 'o'
         * (0x6F) at the sixth character.
         */
        public static final int fenvaro_passwd_at_least_length = 0x7f110644;
        public static final int fenvaro_passwd_do_not_match = 0x7f110645;
        public static final int fenvaro_password = 0x7f110646;
        /**
         * fenvaro_passwordIncorrect sits at 0x7f110647, between fenvaro_password and
         * fenvaro_password_instructions, because 'I' (0x49) is below '_' (0x5F). This puts the two
         * password_ entries two IDs past the plain name rather than one.
         */
        public static final int fenvaro_passwordIncorrect = 0x7f110647;
        public static final int fenvaro_password_instructions = 0x7f110648;
        public static final int fenvaro_password_unlock = 0x7f110649;
        /**
         * fenvaro_paste, fenvaro_paste_as_plain_text and fenvaro_paste_selection sit at 0x7f11064a
         * to 0x7f11064c. fenvaro_path comes next because 's' is below 't' at the fourth letter.
         */
        public static final int fenvaro_paste = 0x7f11064a;
        public static final int fenvaro_paste_as_plain_text = 0x7f11064b;
        public static final int fenvaro_paste_selection = 0x7f11064c;
        public static final int fenvaro_path = 0x7f11064d;
        /**
         * fenvaro_pattern and its five pattern_ entries cover 0x7f11064e through 0x7f110653, six
         * IDs in all. The suffixes order as cleared, detected, instructions, start, unlock, by
         * their first letters.
         */
        public static final int fenvaro_pattern = 0x7f11064e;
        public static final int fenvaro_pattern_cleared = 0x7f11064f;
        public static final int fenvaro_pattern_detected = 0x7f110650;
        public static final int fenvaro_pattern_instructions = 0x7f110651;
        public static final int fenvaro_pattern_start = 0x7f110652;
        /**
         * This is the last entry shown, at 0x7f110653. Counting from 0x7f1104be, the entries from
         * fenvaro_crop_action through here number 0x653 - 0x4be + 1 = 406, matching one ID per
         * line with no gaps.
         */
        public static final int fenvaro_pattern_unlock = 0x7f110653;
}
