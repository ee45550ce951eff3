/*
 * Maps 689 names to distinct int identifiers. They are held as public static final fields of one
 * class that cannot be instantiated, so callers refer to an identifier by name instead of by
 * number. The values run without gaps from 2131230720 to 2131231408, one per field, in declaration
 * order. The fields are declared in ASCII name order, so a field's value equals 2131230720 plus
 * its position in that sorted list. There is no mutable state and no required call order. Each
 * field is a compile-time constant, so it is inlined where it is used, and a changed value reaches
 * a caller only when that caller is recompiled.
 */
package com.calridex.country.driver;

/**
 * Serves only as a namespace: it is final, has a private constructor and holds nothing but static
 * constants. The '$' is a legal identifier character, so Class.forName with the binary name ending
 * in R$id resolves this top-level class directly. A reflective lookup such as
 * getField("ALT").getInt(null) returns the same value that compiled callers have inlined.
 */
public final class R$id {

    /**
     * Private and empty, so no instance can be created from outside. Together with final on the
     * class, this also prevents subclassing, because a subclass constructor would need an
     * accessible superclass constructor. Nothing inside the class calls it.
     */
    private R$id() {
    }

    /**
     * Lowest value in the table and the base of the position rule: ALT is at position 0, so its
     * value 2131230720 is the base itself. The six all-uppercase names ALT, CTRL, FUNCTION, META,
     * SHIFT and SYM come first because uppercase letters precede lowercase ones in ASCII. SHIFT
     * precedes SYM because 'H' is below 'Y'.
     */
    public static final int ALT = 2131230720;

    /**
     * All fields are compile-time constants with distinct values, so any group of them can appear
     * together as case labels in one switch. Two equal labels would be a compile error, and the
     * gap-free values here rule that out.
     */
    public static final int CTRL = 2131230721;

    public static final int FUNCTION = 2131230722;

    public static final int META = 2131230723;

    /**
     * The table has no reverse mapping from number to name. Any value from 2131230720 to
     * 2131231408 matches exactly one field, but finding which one means scanning the fields, for
     * example with getFields and getInt.
     */
    public static final int SHIFT = 2131230724;

    public static final int SYM = 2131230725;

    /**
     * First lowercase name, at position 6, so its value is 2131230720 + 6 = 2131230726, one above
     * SYM. not_aboard (2131231236) lands much later, because sorting compares whole names from
     * their first character. Related names with different prefixes therefore do not sit next to
     * each other.
     */
    public static final int aboard = 2131230726;

    /**
     * The digit '0' (ASCII 48) sorts below '_' (95), so action0 precedes action_bar. Its value
     * 2131230727 is base + 7, matching its position among the sorted names.
     */
    public static final int action0 = 2131230727;

    public static final int action_bar = 2131230728;

    public static final int action_bar_activity_content = 2131230729;

    public static final int action_bar_container = 2131230730;

    public static final int action_bar_root = 2131230731;

    public static final int action_bar_spinner = 2131230732;

    public static final int action_bar_subtitle = 2131230733;

    public static final int action_bar_title = 2131230734;

    public static final int action_container = 2131230735;

    public static final int action_context_bar = 2131230736;

    public static final int action_divider = 2131230737;

    public static final int action_image = 2131230738;

    public static final int action_menu_divider = 2131230739;

    public static final int action_menu_presenter = 2131230740;

    public static final int action_mode_bar = 2131230741;

    public static final int action_mode_bar_stub = 2131230742;

    public static final int action_mode_close_button = 2131230743;

    public static final int action_text = 2131230744;

    /**
     * Follows action_text because at the seventh character the comparison is '_' (95) against 'b'
     * (98). Every action_ name therefore comes first, and this one takes 2131230745, which is base
     * + 25.
     */
    public static final int actionbarLayoutId = 2131230745;

    public static final int actions = 2131230746;

    public static final int activity_chooser_view_content = 2131230747;

    /**
     * A name that is a prefix of another sorts first. So add precedes add_bus_header and
     * add_station_footer, and the three take 2131230748 to 2131230750.
     */
    public static final int add = 2131230748;

    public static final int add_bus_header = 2131230749;

    public static final int add_station_footer = 2131230750;

    public static final int alertTitle = 2131230751;

    public static final int all = 2131230752;

    public static final int all_images = 2131230753;

    public static final int always = 2131230754;

    public static final int anchored = 2131230755;

    public static final int async = 2131230756;

    public static final int auto = 2131230757;

    public static final int automatic = 2131230758;

    public static final int award = 2131230759;

    public static final int basic = 2131230760;

    /**
     * The three bd_dialog_ names hold 2131230761 to 2131230763, ordered by their suffixes confirm,
     * content and layout. confirm precedes content because 'm' is below 'n' at the fourth letter
     * of the suffix.
     */
    public static final int bd_dialog_confirm = 2131230761;

    public static final int bd_dialog_content = 2131230762;

    public static final int bd_dialog_layout = 2131230763;

    public static final int beginning = 2131230764;

    public static final int bgaqrcode_camera_preview = 2131230765;

    public static final int blocking = 2131230766;

    public static final int bottom = 2131230767;

    public static final int bottom_sheet_body_gv = 2131230768;

    public static final int bottom_sheet_content = 2131230769;

    public static final int bottom_sheet_footer = 2131230770;

    public static final int bottom_sheet_footer_action = 2131230771;

    public static final int bottom_sheet_header = 2131230772;

    public static final int bottom_sheet_header_title = 2131230773;

    public static final int bottom_sheet_layout = 2131230774;

    public static final int box_count = 2131230775;

    /**
     * The nine bt_ names hold 2131230776 to 2131230784. btn_delete follows at 2131230785 because
     * at the third character '_' (95) is below 'n' (110). So every bt_ name precedes every btn_
     * name.
     */
    public static final int bt_addtag = 2131230776;

    public static final int bt_checktag = 2131230777;

    public static final int bt_cleantag = 2131230778;

    public static final int bt_deletealias = 2131230779;

    public static final int bt_deletetag = 2131230780;

    public static final int bt_getalias = 2131230781;

    public static final int bt_getalltag = 2131230782;

    public static final int bt_setalias = 2131230783;

    public static final int bt_settag = 2131230784;

    public static final int btn_delete = 2131230785;

    public static final int btn_edit = 2131230786;

    /**
     * 'u' follows 't' at the second character, so bu_setTime comes after all bt_ and btn_ names,
     * at 2131230787. The capital T inside it does not affect placement, because the names already
     * differ earlier.
     */
    public static final int bu_setTime = 2131230787;

    public static final int button = 2131230788;

    public static final int buttonPanel = 2131230789;

    public static final int cancel_action = 2131230790;

    public static final int cancel_button = 2131230791;

    public static final int cancle = 2131230792;

    /**
     * The seven cb_ names take consecutive values 2131230793 to 2131230799, ordered alphabetically
     * by suffix. Code that steps from cb_friday by adding 1 gets friday, monday, saturday, sunday,
     * thursday, tuesday, wednesday, which is alphabetical rather than calendar order.
     */
    public static final int cb_friday = 2131230793;

    public static final int cb_monday = 2131230794;

    public static final int cb_saturday = 2131230795;

    public static final int cb_sunday = 2131230796;

    public static final int cb_thursday = 2131230797;

    public static final int cb_tuesday = 2131230798;

    public static final int cb_wednesday = 2131230799;

    public static final int center = 2131230800;

    public static final int center_horizontal = 2131230801;

    public static final int center_vertical = 2131230802;

    public static final int chains = 2131230803;

    public static final int change_line = 2131230804;

    public static final int change_line_iv = 2131230805;

    public static final int change_line_notice = 2131230806;

    /**
     * checkbox (2131230807) precedes choose_bus because 'e' is below 'o' at the third character.
     * chronometer comes after the choose_ names because 'o' is below 'r' at that same position.
     */
    public static final int checkbox = 2131230807;

    public static final int choose_bus = 2131230808;

    public static final int choose_bus_iv = 2131230809;

    public static final int chronometer = 2131230810;

    public static final int clamp = 2131230811;

    public static final int clip_horizontal = 2131230812;

    public static final int clip_vertical = 2131230813;

    /**
     * Opens the largest prefix group. The cll_ names span 2131230814 to 2131231086, which is 1086
     * - 814 + 1 = 273 constants, about two fifths of the 689 in the table. Adding a cll_ name
     * while keeping the table sorted and gap-free would shift every later value up by one,
     * including all names from closed onward. Callers compiled against the old values would then
     * keep the old, shifted numbers.
     */
    public static final int cll_add_line = 2131230814;

    public static final int cll_apply = 2131230815;

    public static final int cll_apt_content_tv = 2131230816;

    public static final int cll_apt_prefix_img = 2131230817;

    public static final int cll_area_ic = 2131230818;

    public static final int cll_authing_tip = 2131230819;

    public static final int cll_back = 2131230820;

    public static final int cll_bmap_center = 2131230821;

    public static final int cll_bottom_bar = 2131230822;

    public static final int cll_bus_color = 2131230823;

    public static final int cll_bus_color_ly = 2131230824;

    public static final int cll_bus_detail = 2131230825;

    public static final int cll_bus_license = 2131230826;

    public static final int cll_bus_license_cancel = 2131230827;

    public static final int cll_bus_license_item_image = 2131230828;

    public static final int cll_bus_license_item_text = 2131230829;

    public static final int cll_bus_license_select = 2131230830;

    public static final int cll_bus_line = 2131230831;

    public static final int cll_bus_line_time = 2131230832;

    public static final int cll_bus_name = 2131230833;

    public static final int cll_bus_name_ly = 2131230834;

    public static final int cll_bus_number = 2131230835;

    public static final int cll_bus_number_ly = 2131230836;

    public static final int cll_bus_order_done = 2131230837;

    public static final int cll_bus_pic = 2131230838;

    public static final int cll_bus_time = 2131230839;

    public static final int cll_bus_time_cancel = 2131230840;

    public static final int cll_bus_time_select = 2131230841;

    public static final int cll_cancel = 2131230842;

    public static final int cll_cash_record_list = 2131230843;

    public static final int cll_cash_status = 2131230844;

    public static final int cll_cash_tip = 2131230845;

    public static final int cll_choice_suppress = 2131230846;

    public static final int cll_choose_time = 2131230847;

    public static final int cll_close = 2131230848;

    /**
     * The three cll_common_load_more_ names run end, loading, retry at 2131230849 to 2131230851.
     * That is alphabetical order by suffix, not any order of use.
     */
    public static final int cll_common_load_more_end = 2131230849;

    public static final int cll_common_load_more_loading = 2131230850;

    public static final int cll_common_load_more_retry = 2131230851;

    public static final int cll_comp_action = 2131230852;

    public static final int cll_comp_describe = 2131230853;

    public static final int cll_comp_error_help = 2131230854;

    public static final int cll_comp_icon = 2131230855;

    public static final int cll_confirm = 2131230856;

    public static final int cll_confirm_area = 2131230857;

    public static final int cll_confirm_area_layout = 2131230858;

    public static final int cll_confirm_license = 2131230859;

    public static final int cll_confirm_license_layout = 2131230860;

    public static final int cll_contact_phone = 2131230861;

    public static final int cll_contact_phone_ly = 2131230862;

    public static final int cll_container = 2131230863;

    public static final int cll_content = 2131230864;

    public static final int cll_content_layout = 2131230865;

    public static final int cll_date = 2131230866;

    public static final int cll_default_error = 2131230867;

    /**
     * Placed after cll_default_error because the two names first differ at 'e' against 'r'. The
     * capital V has no effect here; a capital matters only when two names agree up to it, as with
     * cll_user_portrait_Layout further down.
     */
    public static final int cll_dragView = 2131230868;

    public static final int cll_end = 2131230869;

    public static final int cll_end_station = 2131230870;

    public static final int cll_error_page = 2131230871;

    public static final int cll_extend_web_progress = 2131230872;

    public static final int cll_extend_web_toolbar_bg = 2131230873;

    public static final int cll_extend_web_toolbar_divider = 2131230874;

    public static final int cll_extend_webview_parent = 2131230875;

    public static final int cll_fee = 2131230876;

    public static final int cll_first_final_time = 2131230877;

    public static final int cll_get_cash = 2131230878;

    public static final int cll_global_tip_tv = 2131230879;

    public static final int cll_hour = 2131230880;

    public static final int cll_icon = 2131230881;

    public static final int cll_income = 2131230882;

    public static final int cll_invitation_code = 2131230883;

    public static final int cll_invitation_driver_face_to_face = 2131230884;

    public static final int cll_invitation_driver_share = 2131230885;

    public static final int cll_invitation_passenger_content = 2131230886;

    public static final int cll_invitation_passenger_face_to_face = 2131230887;

    public static final int cll_invitation_passenger_share = 2131230888;

    public static final int cll_invitation_passenger_title = 2131230889;

    public static final int cll_invite = 2131230890;

    public static final int cll_is_current_directory = 2131230891;

    public static final int cll_is_waving_station = 2131230892;

    public static final int cll_item_pager_img = 2131230893;

    public static final int cll_license_ic = 2131230894;

    public static final int cll_line_cancel = 2131230895;

    public static final int cll_line_final_time = 2131230896;

    public static final int cll_line_first_time = 2131230897;

    public static final int cll_line_manage = 2131230898;

    public static final int cll_line_name = 2131230899;

    public static final int cll_line_num = 2131230900;

    public static final int cll_line_select = 2131230901;

    public static final int cll_line_type = 2131230902;

    public static final int cll_loading_text_1 = 2131230903;

    public static final int cll_login_in = 2131230904;

    public static final int cll_login_out = 2131230905;

    public static final int cll_loopview = 2131230906;

    public static final int cll_map_layout = 2131230907;

    public static final int cll_mapview = 2131230908;

    public static final int cll_mapview_my_location = 2131230909;

    public static final int cll_middle_station = 2131230910;

    public static final int cll_minute = 2131230911;

    public static final int cll_name = 2131230912;

    public static final int cll_negative = 2131230913;

    public static final int cll_next_ic = 2131230914;

    public static final int cll_notice = 2131230915;

    /**
     * The ten cll_notification_ names hold 2131230916 to 2131230925. Their suffixes sort
     * alphabetically, so agree comes first and title last.
     */
    public static final int cll_notification_agree = 2131230916;

    public static final int cll_notification_continue_drive = 2131230917;

    public static final int cll_notification_end_station = 2131230918;

    public static final int cll_notification_go_to_look = 2131230919;

    public static final int cll_notification_know = 2131230920;

    public static final int cll_notification_operation_layout = 2131230921;

    public static final int cll_notification_refuse = 2131230922;

    public static final int cll_notification_reroute_title = 2131230923;

    public static final int cll_notification_start_station = 2131230924;

    public static final int cll_notification_title = 2131230925;

    public static final int cll_num = 2131230926;

    public static final int cll_order_empty_page = 2131230927;

    public static final int cll_order_error_page = 2131230928;

    public static final int cll_order_list = 2131230929;

    public static final int cll_order_loading_page = 2131230930;

    public static final int cll_panel = 2131230931;

    public static final int cll_panel_header = 2131230932;

    public static final int cll_passenger_status = 2131230933;

    public static final int cll_personal_enter = 2131230934;

    public static final int cll_photo_index = 2131230935;

    public static final int cll_photo_load_fail = 2131230936;

    public static final int cll_photo_loading = 2131230937;

    /**
     * cll_photo_pagers (2131230938) precedes cll_photo_pages (2131230939) because the last letters
     * compare 'r' (114) against 's' (115). The names differ by one character and the values by
     * one. Both exist, so a typo between them compiles and quietly selects the neighbouring
     * identifier instead of failing.
     */
    public static final int cll_photo_pagers = 2131230938;

    public static final int cll_photo_pages = 2131230939;

    public static final int cll_photo_toolbar = 2131230940;

    public static final int cll_photo_toolbar_bottom = 2131230941;

    public static final int cll_positive = 2131230942;

    public static final int cll_preview = 2131230943;

    public static final int cll_privacy_confirm = 2131230944;

    public static final int cll_privacy_content = 2131230945;

    public static final int cll_privacy_not_confirm = 2131230946;

    public static final int cll_privacy_policy = 2131230947;

    public static final int cll_privacy_title = 2131230948;

    public static final int cll_private_distance = 2131230949;

    public static final int cll_private_gps_iv = 2131230950;

    public static final int cll_private_look_count = 2131230951;

    public static final int cll_private_messages_ry = 2131230952;

    public static final int cll_private_view_flipper = 2131230953;

    public static final int cll_private_waite_count = 2131230954;

    public static final int cll_qr_code = 2131230955;

    public static final int cll_red_point = 2131230956;

    /**
     * The cll_responsive_bus_ names form a run of 31 values, 2131230957 through 2131230987. Inside
     * it, the close_, info_ and order_ sub-prefixes stay together only because they share the
     * longer prefix.
     */
    public static final int cll_responsive_bus_close_divide = 2131230957;

    public static final int cll_responsive_bus_close_passenger_count = 2131230958;

    public static final int cll_responsive_bus_close_recovery_button = 2131230959;

    public static final int cll_responsive_bus_close_start_order_time = 2131230960;

    public static final int cll_responsive_bus_close_start_station = 2131230961;

    public static final int cll_responsive_bus_close_tel = 2131230962;

    public static final int cll_responsive_bus_confirm_button = 2131230963;

    public static final int cll_responsive_bus_date = 2131230964;

    public static final int cll_responsive_bus_date_hour = 2131230965;

    public static final int cll_responsive_bus_info_divide = 2131230966;

    public static final int cll_responsive_bus_info_go_to_ic = 2131230967;

    public static final int cll_responsive_bus_info_go_to_text = 2131230968;

    public static final int cll_responsive_bus_info_passenger_count = 2131230969;

    public static final int cll_responsive_bus_info_tel = 2131230970;

    public static final int cll_responsive_bus_info_wait = 2131230971;

    public static final int cll_responsive_bus_no_passenger_button = 2131230972;

    public static final int cll_responsive_bus_order_bus_station = 2131230973;

    public static final int cll_responsive_bus_order_button_divide = 2131230974;

    public static final int cll_responsive_bus_order_close = 2131230975;

    public static final int cll_responsive_bus_order_divide = 2131230976;

    public static final int cll_responsive_bus_order_info_button_layout = 2131230977;

    public static final int cll_responsive_bus_order_info_content_layout = 2131230978;

    public static final int cll_responsive_bus_order_info_layout = 2131230979;

    public static final int cll_responsive_bus_order_layout = 2131230980;

    public static final int cll_responsive_bus_order_normal = 2131230981;

    public static final int cll_responsive_bus_order_swipe_content = 2131230982;

    public static final int cll_responsive_bus_order_swipe_left = 2131230983;

    public static final int cll_responsive_bus_order_swipe_right = 2131230984;

    public static final int cll_responsive_bus_order_text = 2131230985;

    public static final int cll_responsive_bus_refuse_button = 2131230986;

    public static final int cll_responsive_bus_start_work = 2131230987;

    public static final int cll_role_cancel = 2131230988;

    public static final int cll_role_select = 2131230989;

    public static final int cll_rule = 2131230990;

    public static final int cll_ry = 2131230991;

    public static final int cll_ry_title = 2131230992;

    public static final int cll_save = 2131230993;

    public static final int cll_scan_code = 2131230994;

    public static final int cll_school_or_shuttle_distance = 2131230995;

    public static final int cll_school_or_shuttle_gps_iv = 2131230996;

    public static final int cll_school_or_shuttle_next_station = 2131230997;

    public static final int cll_school_or_shuttle_time = 2131230998;

    public static final int cll_scroll_target = 2131230999;

    public static final int cll_search = 2131231000;

    public static final int cll_search_key = 2131231001;

    public static final int cll_select = 2131231002;

    public static final int cll_select_area_empty = 2131231003;

    public static final int cll_select_area_layout = 2131231004;

    public static final int cll_select_area_lv = 2131231005;

    public static final int cll_select_bus_layout = 2131231006;

    public static final int cll_select_bus_license = 2131231007;

    public static final int cll_select_bus_license_empty = 2131231008;

    public static final int cll_select_bus_license_layout = 2131231009;

    public static final int cll_select_bus_license_lv = 2131231010;

    public static final int cll_select_bus_time = 2131231011;

    public static final int cll_select_license_all = 2131231012;

    public static final int cll_select_line = 2131231013;

    public static final int cll_select_rl = 2131231014;

    public static final int cll_select_role = 2131231015;

    public static final int cll_select_role_tip = 2131231016;

    public static final int cll_select_text = 2131231017;

    public static final int cll_send_feed_picture = 2131231018;

    public static final int cll_send_verify_code = 2131231019;

    public static final int cll_slice = 2131231020;

    public static final int cll_sliding_layout = 2131231021;

    public static final int cll_start = 2131231022;

    public static final int cll_start_operate = 2131231023;

    public static final int cll_start_operate_other_driver = 2131231024;

    public static final int cll_start_station = 2131231025;

    public static final int cll_start_work_layout = 2131231026;

    public static final int cll_station_address = 2131231027;

    public static final int cll_station_list = 2131231028;

    public static final int cll_station_name = 2131231029;

    public static final int cll_station_status = 2131231030;

    public static final int cll_style_content = 2131231031;

    public static final int cll_submit = 2131231032;

    public static final int cll_time = 2131231033;

    public static final int cll_title = 2131231034;

    public static final int cll_toolbar = 2131231035;

    public static final int cll_toolbar_finish = 2131231036;

    public static final int cll_toolbar_photo_delete = 2131231037;

    public static final int cll_toolbar_photo_index = 2131231038;

    public static final int cll_toolbar_title = 2131231039;

    public static final int cll_transit_host_container = 2131231040;

    public static final int cll_transit_panel_icon = 2131231041;

    public static final int cll_transit_scheme_other_bg = 2131231042;

    public static final int cll_user_agreement = 2131231043;

    /**
     * Sorts before cll_user_birthday_rl because 'a' is below 'b', and its inner capital P is never
     * compared. Value 2131231044.
     */
    public static final int cll_user_aliPay_account = 2131231044;

    public static final int cll_user_birthday_rl = 2131231045;

    public static final int cll_user_birthday_tv = 2131231046;

    public static final int cll_user_birthday_year = 2131231047;

    public static final int cll_user_confirm_btn = 2131231048;

    public static final int cll_user_confirm_num_edt = 2131231049;

    public static final int cll_user_confirm_num_rl = 2131231050;

    public static final int cll_user_confirm_rl = 2131231051;

    public static final int cll_user_head_portrait = 2131231052;

    public static final int cll_user_income = 2131231053;

    public static final int cll_user_info_update_toast = 2131231054;

    public static final int cll_user_invitation_code = 2131231055;

    public static final int cll_user_name = 2131231056;

    public static final int cll_user_name_tv = 2131231057;

    public static final int cll_user_nick_name = 2131231058;

    public static final int cll_user_nickname_rl = 2131231059;

    public static final int cll_user_off_login = 2131231060;

    public static final int cll_user_phone = 2131231061;

    public static final int cll_user_phone_num_edt = 2131231062;

    public static final int cll_user_phone_tip = 2131231063;

    public static final int cll_user_portrait = 2131231064;

    /**
     * Here the capital matters. After cll_user_portrait_ the comparison is 'L' (76) against 'i'
     * (105), so _Layout (2131231065) comes before _ic (2131231066) and _rl (2131231067). A
     * case-insensitive order would have put it between _ic and _rl.
     */
    public static final int cll_user_portrait_Layout = 2131231065;

    public static final int cll_user_portrait_ic = 2131231066;

    public static final int cll_user_portrait_rl = 2131231067;

    public static final int cll_user_query_order = 2131231068;

    public static final int cll_user_sex_cancel = 2131231069;

    public static final int cll_user_sex_confirm = 2131231070;

    public static final int cll_user_sex_loopview = 2131231071;

    public static final int cll_user_sex_rl = 2131231072;

    public static final int cll_user_sex_tv = 2131231073;

    public static final int cll_user_tel = 2131231074;

    public static final int cll_user_user_agreement = 2131231075;

    public static final int cll_user_work_operate = 2131231076;

    public static final int cll_username_change_edt = 2131231077;

    public static final int cll_verify_code = 2131231078;

    public static final int cll_vf = 2131231079;

    public static final int cll_view_flipper = 2131231080;

    public static final int cll_weather = 2131231081;

    public static final int cll_web_back = 2131231082;

    public static final int cll_web_container = 2131231083;

    public static final int cll_web_title = 2131231084;

    public static final int cll_web_title_content = 2131231085;

    public static final int cll_withdrawals_record = 2131231086;

    /**
     * First name after the cll_ run, at 2131231086 + 1 = 2131231087. cll sorts first because 'l'
     * is below 'o' at the third character. The com_ names fall after collapsed because 'l'
     * precedes 'm' at that same position.
     */
    public static final int closed = 2131231087;

    /**
     * Precedes collapsed because, after the shared collapse, 'A' (65) is below 'd' (100).
     */
    public static final int collapseActionView = 2131231088;

    public static final int collapsed = 2131231089;

    /**
     * The 13 names sharing the com_ prefix hold 2131231090 to 2131231102. Within them,
     * smart_instructions_0 to _3 come before _or because digits sort below letters.
     */
    public static final int com_facebook_body_frame = 2131231090;

    public static final int com_facebook_button_xout = 2131231091;

    public static final int com_facebook_device_auth_instructions = 2131231092;

    public static final int com_facebook_fragment_container = 2131231093;

    public static final int com_facebook_login_activity_progress_bar = 2131231094;

    public static final int com_facebook_smart_instructions_0 = 2131231095;

    public static final int com_facebook_smart_instructions_1 = 2131231096;

    public static final int com_facebook_smart_instructions_2 = 2131231097;

    public static final int com_facebook_smart_instructions_3 = 2131231098;

    public static final int com_facebook_smart_instructions_or = 2131231099;

    public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 2131231100;

    public static final int com_facebook_tooltip_bubble_view_text_body = 2131231101;

    public static final int com_facebook_tooltip_bubble_view_top_pointer = 2131231102;

    public static final int complete_station_header = 2131231103;

    public static final int confirm = 2131231104;

    public static final int confirm_btn = 2131231105;

    public static final int confirmation_code = 2131231106;

    public static final int container = 2131231107;

    public static final int contentPanel = 2131231108;

    public static final int coordinator = 2131231109;

    /**
     * The five crop_aspect_ratio_ names are ordered by character, not by numeric value. 16_9
     * (2131231110) comes before 1_1 (2131231111) because after the shared '1' the next characters
     * are '6' (54) and '_' (95). The ratios therefore do not appear by size.
     */
    public static final int crop_aspect_ratio_16_9 = 2131231110;

    public static final int crop_aspect_ratio_1_1 = 2131231111;

    public static final int crop_aspect_ratio_3_2 = 2131231112;

    public static final int crop_aspect_ratio_3_4 = 2131231113;

    public static final int crop_aspect_ratio_original = 2131231114;

    public static final int cropper_avatar = 2131231115;

    public static final int custom = 2131231116;

    public static final int customPanel = 2131231117;

    public static final int date = 2131231118;

    public static final int decor_content_parent = 2131231119;

    public static final int default_activity_button = 2131231120;

    public static final int default_bus_iv = 2131231121;

    public static final int default_bus_tv = 2131231122;

    public static final int default_header_arrow = 2131231123;

    public static final int default_header_content = 2131231124;

    public static final int default_header_progressbar = 2131231125;

    public static final int default_header_textview = 2131231126;

    public static final int default_header_time = 2131231127;

    public static final int default_image_view = 2131231128;

    public static final int default_line_iv = 2131231129;

    public static final int default_line_tv = 2131231130;

    public static final int default_rlt = 2131231131;

    public static final int delete_btn = 2131231132;

    public static final int delete_item_station = 2131231133;

    public static final int design_bottom_sheet = 2131231134;

    public static final int design_menu_item_action_area = 2131231135;

    public static final int design_menu_item_action_area_stub = 2131231136;

    public static final int design_menu_item_text = 2131231137;

    public static final int design_navigation_view = 2131231138;

    public static final int directory_name_btn = 2131231139;

    public static final int disableHome = 2131231140;

    public static final int display_always = 2131231141;

    public static final int done = 2131231142;

    public static final int drawer_layout = 2131231143;

    public static final int edit_btn = 2131231144;

    public static final int edit_query = 2131231145;

    public static final int empty_view = 2131231146;

    public static final int end = 2131231147;

    public static final int end_name_line = 2131231148;

    public static final int end_padder = 2131231149;

    public static final int end_time = 2131231150;

    public static final int enterAlways = 2131231151;

    public static final int enterAlwaysCollapsed = 2131231152;

    public static final int error_page = 2131231153;

    public static final int error_view = 2131231154;

    public static final int et_alias = 2131231155;

    public static final int et_tag = 2131231156;

    public static final int exitUntilCollapsed = 2131231157;

    public static final int expand_activities_button = 2131231158;

    public static final int expanded = 2131231159;

    public static final int expanded_menu = 2131231160;

    public static final int extension_record = 2131231161;

    /**
     * Order is fill, fill_horizontal, fill_vertical, then fixed. The prefix rule puts the bare
     * name first, and fixed follows because 'l' precedes 'x' at the third character.
     */
    public static final int fill = 2131231162;

    public static final int fill_horizontal = 2131231163;

    public static final int fill_vertical = 2131231164;

    public static final int fixed = 2131231165;

    public static final int forever = 2131231166;

    public static final int fullWebView = 2131231167;

    /**
     * Follows fullWebView at 2131231168 because 'g' follows 'f'. The capital letters inside it are
     * never reached in any comparison with its neighbours.
     */
    public static final int getRegistrationId = 2131231168;

    public static final int ghost_view = 2131231169;

    public static final int hidden = 2131231170;

    public static final int home = 2131231171;

    public static final int homeAsUp = 2131231172;

    public static final int icon = 2131231173;

    public static final int icon_group = 2131231174;

    public static final int ifRoom = 2131231175;

    public static final int image = 2131231176;

    public static final int image_view_crop = 2131231177;

    public static final int image_view_logo = 2131231178;

    public static final int image_view_state_aspect_ratio = 2131231179;

    public static final int image_view_state_rotate = 2131231180;

    public static final int image_view_state_scale = 2131231181;

    /**
     * Precedes imgView because 'R' (82) is below 'V' (86). Capital letters are compared directly
     * by code unit, with no case folding.
     */
    public static final int imgRichpushBtnBack = 2131231182;

    public static final int imgView = 2131231183;

    public static final int info = 2131231184;

    public static final int info_bus_tv = 2131231185;

    public static final int init = 2131231186;

    public static final int inline = 2131231187;

    public static final int insideInset = 2131231188;

    public static final int insideOverlay = 2131231189;

    public static final int italic = 2131231190;

    public static final int item_touch_helper_previous_elevation = 2131231191;

    public static final int iv_dir_cover = 2131231192;

    public static final int iv_mask = 2131231193;

    public static final int iv_pager = 2131231194;

    public static final int iv_photo = 2131231195;

    public static final int large = 2131231196;

    public static final int largeLabel = 2131231197;

    public static final int lay_down = 2131231198;

    public static final int layout_aspect_ratio = 2131231199;

    public static final int layout_root = 2131231200;

    public static final int layout_rotate_wheel = 2131231201;

    public static final int layout_scale_wheel = 2131231202;

    public static final int left = 2131231203;

    public static final int line1 = 2131231204;

    public static final int line3 = 2131231205;

    public static final int line_name = 2131231206;

    public static final int line_notice = 2131231207;

    public static final int listMode = 2131231208;

    public static final int list_item = 2131231209;

    public static final int loading_view = 2131231210;

    public static final int loop_view = 2131231211;

    public static final int m_icon = 2131231212;

    public static final int m_text = 2131231213;

    public static final int m_title = 2131231214;

    public static final int masked = 2131231215;

    public static final int media_actions = 2131231216;

    public static final int menu_crop = 2131231217;

    public static final int message = 2131231218;

    public static final int messenger_send_button = 2131231219;

    /**
     * Middle of the table: 2131231220 is base + 500, so it is the 501st of 689 names, and 188
     * names follow it.
     */
    public static final int middle = 2131231220;

    public static final int mini = 2131231221;

    public static final int mirror = 2131231222;

    public static final int msg_rec = 2131231223;

    public static final int multiply = 2131231224;

    public static final int name = 2131231225;

    public static final int name_bus = 2131231226;

    public static final int name_line = 2131231227;

    public static final int name_station = 2131231228;

    public static final int navi_view = 2131231229;

    public static final int navigation_header_container = 2131231230;

    public static final int never = 2131231231;

    public static final int never_display = 2131231232;

    public static final int next_btn = 2131231233;

    public static final int none = 2131231234;

    public static final int normal = 2131231235;

    public static final int not_aboard = 2131231236;

    public static final int notice_line = 2131231237;

    public static final int notification_background = 2131231238;

    public static final int notification_main_column = 2131231239;

    public static final int notification_main_column_container = 2131231240;

    public static final int open_graph = 2131231241;

    public static final int order_station = 2131231242;

    public static final int outsideInset = 2131231243;

    public static final int outsideOverlay = 2131231244;

    public static final int packed = 2131231245;

    public static final int page = 2131231246;

    public static final int page_back_btn = 2131231247;

    public static final int parallax = 2131231248;

    public static final int parent = 2131231249;

    public static final int parentPanel = 2131231250;

    public static final int parent_matrix = 2131231251;

    public static final int photoPickerFragment = 2131231252;

    public static final int pin = 2131231253;

    public static final int popLayoutId = 2131231254;

    public static final int processing = 2131231255;

    public static final int progress_bar = 2131231256;

    public static final int progress_circular = 2131231257;

    public static final int progress_horizontal = 2131231258;

    public static final int pull_mode = 2131231259;

    public static final int pull_out = 2131231260;

    public static final int pushPrograssBar = 2131231261;

    public static final int qr_code_iv = 2131231262;

    public static final int radio = 2131231263;

    public static final int recycler_view = 2131231264;

    public static final int reminder_swipe_layout = 2131231265;

    public static final int remoteview_notification_headline = 2131231266;

    public static final int remoteview_notification_icon = 2131231267;

    public static final int remoteview_notification_short_message = 2131231268;

    public static final int remoteview_notification_time = 2131231269;

    public static final int repeat = 2131231270;

    public static final int resumePush = 2131231271;

    public static final int right = 2131231272;

    public static final int right_icon = 2131231273;

    public static final int right_side = 2131231274;

    public static final int right_title = 2131231275;

    public static final int rlRichpushTitleBar = 2131231276;

    public static final int rotate_scroll_wheel = 2131231277;

    public static final int rv_photos = 2131231278;

    public static final int save_image_matrix = 2131231279;

    public static final int save_line_btn = 2131231280;

    public static final int save_non_transition_alpha = 2131231281;

    public static final int save_scale_type = 2131231282;

    public static final int save_station_footer = 2131231283;

    public static final int scale_scroll_wheel = 2131231284;

    public static final int screen = 2131231285;

    public static final int scroll = 2131231286;

    public static final int scrollIndicatorDown = 2131231287;

    public static final int scrollIndicatorUp = 2131231288;

    public static final int scrollView = 2131231289;

    public static final int scrollable = 2131231290;

    public static final int search_badge = 2131231291;

    public static final int search_bar = 2131231292;

    public static final int search_button = 2131231293;

    public static final int search_close_btn = 2131231294;

    public static final int search_edit_frame = 2131231295;

    public static final int search_go_btn = 2131231296;

    public static final int search_mag_icon = 2131231297;

    public static final int search_plate = 2131231298;

    public static final int search_src_text = 2131231299;

    public static final int search_voice_btn = 2131231300;

    public static final int select_dialog_listview = 2131231301;

    /**
     * setStyle0, setStyle1 and setStyle2 take 2131231302 to 2131231304 in digit order. Digit order
     * matches numeric order here only because each number is a single character, unlike the crop
     * ratios above.
     */
    public static final int setStyle0 = 2131231302;

    public static final int setStyle1 = 2131231303;

    public static final int setStyle2 = 2131231304;

    public static final int setting = 2131231305;

    public static final int shortcut = 2131231306;

    public static final int showCustom = 2131231307;

    public static final int showHome = 2131231308;

    public static final int showTitle = 2131231309;

    public static final int sign = 2131231310;

    public static final int small = 2131231311;

    public static final int smallLabel = 2131231312;

    public static final int snackbar_action = 2131231313;

    public static final int snackbar_text = 2131231314;

    public static final int snap = 2131231315;

    public static final int spacer = 2131231316;

    public static final int split_action_bar = 2131231317;

    public static final int spread = 2131231318;

    public static final int spread_inside = 2131231319;

    public static final int src_atop = 2131231320;

    public static final int src_in = 2131231321;

    public static final int src_over = 2131231322;

    public static final int standard = 2131231323;

    public static final int start = 2131231324;

    public static final int start_bus_cb = 2131231325;

    public static final int start_line_choose = 2131231326;

    public static final int start_name_line = 2131231327;

    public static final int start_time = 2131231328;

    public static final int state_aspect_ratio = 2131231329;

    public static final int state_rotate = 2131231330;

    public static final int state_scale = 2131231331;

    public static final int station_line_layout = 2131231332;

    public static final int stations_line = 2131231333;

    public static final int status_bar_latest_event_content = 2131231334;

    public static final int stopPush = 2131231335;

    public static final int submenuarrow = 2131231336;

    public static final int submit_area = 2131231337;

    /**
     * swip_recy_view (2131231338) precedes swipe_content because at the fifth character '_' (95)
     * is below 'e' (101). That places it ahead of all the swipe_ names.
     */
    public static final int swip_recy_view = 2131231338;

    public static final int swipe_content = 2131231339;

    public static final int swipe_left = 2131231340;

    public static final int swipe_mode = 2131231341;

    public static final int swipe_refresh_header_static = 2131231342;

    public static final int swipe_refresh_progress = 2131231343;

    public static final int swipe_right = 2131231344;

    public static final int swipe_to_refresh = 2131231345;

    public static final int tabMode = 2131231346;

    /**
     * text (2131231347) comes first by the prefix rule, then text2 (2131231348), then
     * textSpacerNoButtons, because '2' (50) is below 'S' (83).
     */
    public static final int text = 2131231347;

    public static final int text2 = 2131231348;

    public static final int textSpacerNoButtons = 2131231349;

    public static final int textSpacerNoTitle = 2131231350;

    public static final int text_input_password_toggle = 2131231351;

    public static final int text_view_rotate = 2131231352;

    public static final int text_view_scale = 2131231353;

    public static final int textinput_counter = 2131231354;

    public static final int textinput_error = 2131231355;

    public static final int time = 2131231356;

    public static final int title = 2131231357;

    public static final int titleDividerNoCustom = 2131231358;

    public static final int title_template = 2131231359;

    public static final int toolbar = 2131231360;

    public static final int toolbar_title = 2131231361;

    public static final int top = 2131231362;

    public static final int topPanel = 2131231363;

    public static final int touch_outside = 2131231364;

    public static final int tpsl_ll_progress = 2131231365;

    public static final int transition_current_scene = 2131231366;

    public static final int transition_layout_save = 2131231367;

    public static final int transition_position = 2131231368;

    public static final int transition_scene_layoutid_cache = 2131231369;

    public static final int transition_transform = 2131231370;

    public static final int tv = 2131231371;

    public static final int tvRichpushTitle = 2131231372;

    public static final int tv_appkey = 2131231373;

    public static final int tv_device_id = 2131231374;

    public static final int tv_dir_count = 2131231375;

    public static final int tv_dir_name = 2131231376;

    public static final int tv_imei = 2131231377;

    public static final int tv_load_more_message = 2131231378;

    public static final int tv_package = 2131231379;

    public static final int tv_regId = 2131231380;

    public static final int tv_version = 2131231381;

    public static final int ucrop = 2131231382;

    public static final int ucrop_frame = 2131231383;

    public static final int uniform = 2131231384;

    public static final int unknown = 2131231385;

    public static final int up = 2131231386;

    public static final int useLogo = 2131231387;

    /**
     * The four v4_act_ names hold 2131231388 to 2131231391. They precede v_selected because '4'
     * (52) is below '_' (95) at the second character.
     */
    public static final int v4_act_action_negative = 2131231388;

    public static final int v4_act_action_positive = 2131231389;

    public static final int v4_act_message = 2131231390;

    public static final int v4_act_title = 2131231391;

    public static final int v_selected = 2131231392;

    /**
     * view_1 to view_3 hold 2131231393 to 2131231395, ahead of view_flipper because digits sort
     * below letters. view_offset_helper precedes view_overlay because 'f' is below 'v'.
     */
    public static final int view_1 = 2131231393;

    public static final int view_2 = 2131231394;

    public static final int view_3 = 2131231395;

    public static final int view_flipper = 2131231396;

    public static final int view_offset_helper = 2131231397;

    public static final int view_overlay = 2131231398;

    public static final int visible = 2131231399;

    public static final int vp_photos = 2131231400;

    public static final int withText = 2131231401;

    /**
     * Order is wrap, wrap_content, then wrapper_controls. The bare name comes first, then '_' (95)
     * beats 'p' (112) at the fifth character.
     */
    public static final int wrap = 2131231402;

    public static final int wrap_content = 2131231403;

    public static final int wrapper_controls = 2131231404;

    public static final int wrapper_reset_rotate = 2131231405;

    public static final int wrapper_rotate_by_angle = 2131231406;

    public static final int wrapper_states = 2131231407;

    /**
     * Last and highest value: 2131231408 = 2131230720 + 688, confirming 689 names with no gaps. It
     * is 16252239 below Integer.MAX_VALUE (2147483647), so the values stay positive ints with room
     * above them.
     */
    public static final int wvPopwin = 2131231408;
}
