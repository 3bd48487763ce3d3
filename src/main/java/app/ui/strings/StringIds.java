/*
 * Holds int constants that name string resources, grouped by name prefix and listed in ascending
 * value order. Each field is a public static final int set to a literal, so Java treats it as a
 * compile-time constant and copies the value into every class that reads it. A changed value
 * therefore reaches callers only once they are recompiled. The class is final and declares no
 * methods or mutable state, so its fields can only be read.
 */
package app.ui.strings;

/**
 * String resource ids.
 */
public final class StringIds {

    /**
     * The 27 abc_ ids run without gaps from 2131820544 to 2131820570, each one exactly one above
     * the previous, so the first value plus 26 gives the last; inserting a field inside this run
     * with the next free number would repeat a value already held by a neighbour.
     */
    public static final int abc_action_bar_home_description = 2131820544;
    public static final int abc_action_bar_up_description = 2131820545;
    public static final int abc_action_menu_overflow_description = 2131820546;
    public static final int abc_action_mode_done = 2131820547;
    public static final int abc_activity_chooser_view_see_all = 2131820548;
    public static final int abc_activitychooserview_choose_application = 2131820549;
    public static final int abc_capital_off = 2131820550;
    public static final int abc_capital_on = 2131820551;
    public static final int abc_menu_alt_shortcut_label = 2131820552;
    public static final int abc_menu_ctrl_shortcut_label = 2131820553;
    public static final int abc_menu_delete_shortcut_label = 2131820554;
    public static final int abc_menu_enter_shortcut_label = 2131820555;
    public static final int abc_menu_function_shortcut_label = 2131820556;
    public static final int abc_menu_meta_shortcut_label = 2131820557;
    public static final int abc_menu_shift_shortcut_label = 2131820558;
    public static final int abc_menu_space_shortcut_label = 2131820559;
    public static final int abc_menu_sym_shortcut_label = 2131820560;
    public static final int abc_prepend_shortcut_label = 2131820561;
    public static final int abc_search_hint = 2131820562;
    public static final int abc_searchview_description_clear = 2131820563;
    public static final int abc_searchview_description_query = 2131820564;
    public static final int abc_searchview_description_search = 2131820565;
    public static final int abc_searchview_description_submit = 2131820566;
    public static final int abc_searchview_description_voice = 2131820567;
    public static final int abc_shareactionprovider_share_with = 2131820568;
    public static final int abc_shareactionprovider_share_with_application = 2131820569;
    public static final int abc_toolbar_collapse_description = 2131820570;
    /**
     * The mdtp_ run starts at 2131820727, which is 157 above the last abc_ value, then climbs by
     * one per field for 40 ids up to 2131820766; no field in this class takes any value in that
     * gap.
     */
    public static final int mdtp_am = 2131820727;
    /**
     * Ids whose names end in multiplier, like this one, are declared exactly like the label ids as
     * plain ints, and nothing in this class says how the text behind them is read.
     */
    public static final int mdtp_ampm_circle_radius_multiplier = 2131820728;
    public static final int mdtp_cancel = 2131820729;
    public static final int mdtp_circle_radius_multiplier = 2131820730;
    public static final int mdtp_circle_radius_multiplier_24HourMode = 2131820731;
    public static final int mdtp_date = 2131820732;
    public static final int mdtp_date_v1_monthyear = 2131820733;
    public static final int mdtp_date_v2_daymonthyear = 2131820734;
    public static final int mdtp_day_of_week_label_typeface = 2131820735;
    public static final int mdtp_day_picker_description = 2131820736;
    public static final int mdtp_deleted_key = 2131820737;
    public static final int mdtp_done_label = 2131820738;
    public static final int mdtp_hour_picker_description = 2131820739;
    public static final int mdtp_item_is_selected = 2131820740;
    public static final int mdtp_minute_picker_description = 2131820741;
    public static final int mdtp_next_month_arrow_description = 2131820742;
    public static final int mdtp_numbers_radius_multiplier_inner = 2131820743;
    public static final int mdtp_numbers_radius_multiplier_normal = 2131820744;
    public static final int mdtp_numbers_radius_multiplier_outer = 2131820745;
    public static final int mdtp_ok = 2131820746;
    public static final int mdtp_pm = 2131820747;
    public static final int mdtp_previous_month_arrow_description = 2131820748;
    public static final int mdtp_radial_numbers_typeface = 2131820749;
    public static final int mdtp_sans_serif = 2131820750;
    public static final int mdtp_second_picker_description = 2131820751;
    public static final int mdtp_select_day = 2131820752;
    public static final int mdtp_select_hours = 2131820753;
    public static final int mdtp_select_minutes = 2131820754;
    public static final int mdtp_select_seconds = 2131820755;
    public static final int mdtp_select_year = 2131820756;
    public static final int mdtp_selection_radius_multiplier = 2131820757;
    public static final int mdtp_text_size_multiplier_inner = 2131820758;
    public static final int mdtp_text_size_multiplier_inner_v2 = 2131820759;
    public static final int mdtp_text_size_multiplier_normal = 2131820760;
    public static final int mdtp_text_size_multiplier_outer = 2131820761;
    public static final int mdtp_text_size_multiplier_outer_v2 = 2131820762;
    public static final int mdtp_time = 2131820763;
    public static final int mdtp_time_placeholder = 2131820764;
    public static final int mdtp_time_separator = 2131820765;
    public static final int mdtp_year_picker_description = 2131820766;
    /**
     * The last two ids stand apart from both runs: 2131820844 is 78 above the end of the mdtp_ run
     * and 2131820882 is 38 above that, so the values across the file ascend but are not
     * contiguous.
     */
    public static final int search_menu_title = 2131820844;
    public static final int status_bar_notification_info_overflow = 2131820882;

}
