/*
 * Binds a fixed int to each of many names, most starting with prefs_ and the rest covering words
 * such as ok, retry and ignore. There are no methods or instance state; every field is a public
 * static final int compile-time constant, so its value is copied into each class that reads it,
 * and a changed value reaches that class only after it is recompiled. All values are distinct and
 * increase in the same order as the names sorted by character code, with gaps between some
 * neighbours.
 */
package com.bridabex.sharedcomponents;

public final class R$string {
    /**
     * Sorts first because its name is uppercase, which precedes every lowercase name by character
     * code, and its value is also the smallest in the class.
     */
    public static final int PREFS_APP_LANGUAGE_USE_SYSTEM_DEFAULT = 2132082702;
    public static final int checklist_etag = 2132082993;
    public static final int checklist_refresh_date = 2132082998;
    public static final int filter_settings_checklist = 2132083707;
    public static final int ignore = 2132083980;
    public static final int ok = 2132084505;
    public static final int please_contact_your_administrator_to_enable_this_permission = 2132084611;
    /**
     * Uses the singular pref_ prefix, like the next field; both sort before the prefs_ names
     * because underscore comes before s, and references must use this spelling exactly.
     */
    public static final int pref_app_selected_kiosk_menu_id = 2132084649;
    public static final int pref_sync_error_code = 2132084650;
    public static final int prefs_accu_print_brief_label_size = 2132084653;
    /**
     * The mixed case inside the name is part of the identifier; it sorts before
     * prefs_app_start_time because uppercase K precedes lowercase s.
     */
    public static final int prefs_app_KioskWasOpened = 2132084662;
    public static final int prefs_app_start_time = 2132084663;
    public static final int prefs_automatic_recurring_sync = 2132084665;
    /**
     * Many fields carry etag in their name, such as this one, prefs_etag, prefs_etag_dictionary
     * and the per-area ones for bread settings, prep settings, kiosk menu and timers; each has its
     * own value, so picking a near-named field reaches a different entry.
     */
    public static final int prefs_brand_etag_dictionary = 2132084669;
    public static final int prefs_brand_sync_migration_version = 2132084670;
    public static final int prefs_bread_settings_etag = 2132084671;
    /**
     * The _last_check variant is a separate constant one value above prefs_bread_settings_etag;
     * the prep settings fields further down follow the same etag, last check and not posted
     * pattern with their own values.
     */
    public static final int prefs_bread_settings_etag_last_check = 2132084672;
    public static final int prefs_bread_settings_stores_not_posted = 2132084673;
    public static final int prefs_checklist_database_version = 2132084674;
    public static final int prefs_checklist_go_to_next_task = 2132084676;
    public static final int prefs_checklist_preferences_migrated_to_module = 2132084678;
    public static final int prefs_checklist_sync_foreign_email_etag = 2132084679;
    public static final int prefs_checklist_use_old_checklist_version = 2132084680;
    public static final int prefs_checklist_video_input_size_limit = 2132084681;
    public static final int prefs_configuration_date = 2132084683;
    public static final int prefs_configuration_status = 2132084684;
    public static final int prefs_current_module_position = 2132084685;
    public static final int prefs_current_prediction_date_prep = 2132084686;
    public static final int prefs_current_store = 2132084687;
    public static final int prefs_current_tenant = 2132084688;
    public static final int prefs_date_fonts_download_updated = 2132084690;
    public static final int prefs_date_labels_download_updated = 2132084691;
    public static final int prefs_date_media_updated = 2132084692;
    /**
     * The prefs_dev_ fields sit together in name order with ascending but not consecutive values,
     * for example 2132084694 for save_label_bitmap and then 2132084697 for the next field.
     */
    public static final int prefs_dev_read_timers_from_portal = 2132084693;
    public static final int prefs_dev_save_label_bitmap = 2132084694;
    public static final int prefs_dev_settings_disable_automatic_sync = 2132084697;
    public static final int prefs_dev_settings_inventory_management = 2132084698;
    public static final int prefs_dev_settings_inventory_management_force_report_picker = 2132084699;
    public static final int prefs_dev_settings_inventory_management_print_blocking = 2132084700;
    public static final int prefs_dev_settings_inventory_management_use_real_print_data = 2132084701;
    public static final int prefs_dev_settings_log_zy_logs_in_logcat = 2132084702;
    public static final int prefs_epc_etag = 2132084704;
    public static final int prefs_etag = 2132084705;
    public static final int prefs_etag_dictionary = 2132084706;
    public static final int prefs_etag_user_data = 2132084707;
    public static final int prefs_export_last_saved_email = 2132084708;
    public static final int prefs_export_last_saved_label_category = 2132084709;
    public static final int prefs_export_last_saved_label_name = 2132084710;
    public static final int prefs_is_master_location_code = 2132084719;
    public static final int prefs_is_quick_start_guide_enabled = 2132084720;
    public static final int prefs_is_quick_start_guide_prepping_schedule_complete = 2132084721;
    public static final int prefs_is_signed_on = 2132084722;
    public static final int prefs_is_syncing_disabled = 2132084723;
    public static final int prefs_json_configuration_etag = 2132084724;
    public static final int prefs_kiosk_menu_etag = 2132084725;
    public static final int prefs_kiosk_menu_foreign_key_email_sent = 2132084727;
    public static final int prefs_kiosk_menu_header_failure = 2132084728;
    public static final int prefs_kiosk_sync_foreign_key_failure_count = 2132084729;
    public static final int prefs_last_check_list_sync_version_error = 2132084730;
    public static final int prefs_last_criteria_sync_date = 2132084731;
    /**
     * Two naming orders exist for the last known location, latitude_location here and
     * location_latitude next, and likewise for longitude and time; each is a separate constant
     * with its own value, so code writing and reading one must name the same field.
     */
    public static final int prefs_last_known_latitude_location = 2132084732;
    public static final int prefs_last_known_location_latitude = 2132084733;
    public static final int prefs_last_known_location_longitude = 2132084734;
    public static final int prefs_last_known_location_time = 2132084735;
    public static final int prefs_last_known_longitude_location = 2132084736;
    public static final int prefs_last_known_time_location = 2132084737;
    public static final int prefs_last_known_unread_chat_message_count = 2132084738;
    public static final int prefs_last_prompt_for_alarms_and_reminders = 2132084739;
    public static final int prefs_last_purge_from_alarm_manager = 2132084740;
    public static final int prefs_last_sync_from_alarm_manager = 2132084741;
    public static final int prefs_last_sync_version_error = 2132084742;
    public static final int prefs_license_url = 2132084745;
    public static final int prefs_license_version = 2132084746;
    public static final int prefs_lite_version = 2132084747;
    public static final int prefs_lite_version_checked = 2132084748;
    public static final int prefs_live_iq_file_name = 2132084749;
    public static final int prefs_login_time = 2132084751;
    public static final int prefs_manager_name = 2132084752;
    public static final int prefs_missing_print_service = 2132084753;
    /**
     * The operator group mixes casing in prefs_operator_ID and prefs_operator_publicID; Java field
     * names are case sensitive, so references must match exactly.
     */
    public static final int prefs_operator_ID = 2132084755;
    public static final int prefs_operator_name = 2132084756;
    public static final int prefs_operator_publicID = 2132084757;
    public static final int prefs_operator_role = 2132084758;
    public static final int prefs_operator_session_length = 2132084759;
    public static final int prefs_operator_start_time = 2132084760;
    public static final int prefs_prep_last_sync_date = 2132084762;
    public static final int prefs_prep_settings_etag = 2132084763;
    public static final int prefs_prep_settings_etag_last_check = 2132084764;
    public static final int prefs_prep_settings_not_posted = 2132084765;
    public static final int prefs_prepping_round_product_quantities = 2132084766;
    public static final int prefs_prepping_timer_limit = 2132084767;
    public static final int prefs_previous_tenant_id = 2132084768;
    public static final int prefs_print_capitalize_title = 2132084770;
    public static final int prefs_print_reports_fetch_from_date = 2132084787;
    public static final int prefs_print_reports_fetch_to_date = 2132084788;
    public static final int prefs_print_title_chars = 2132084799;
    public static final int prefs_purge_date_checklist = 2132084801;
    public static final int prefs_purge_date_ops = 2132084802;
    public static final int prefs_remote_printing_settings_start_with_app = 2132084803;
    public static final int prefs_remote_printing_settings_tcp_ip_port = 2132084804;
    public static final int prefs_sales_data_file_names = 2132084807;
    public static final int prefs_send_email_from_device_client = 2132084808;
    public static final int prefs_settings_etag = 2132084809;
    /**
     * This field and its _timers variant are separate constants with consecutive values,
     * 2132084810 and 2132084811.
     */
    public static final int prefs_settings_last_data_sync = 2132084810;
    public static final int prefs_settings_last_data_sync_timers = 2132084811;
    public static final int prefs_show_label_sizes_after_login = 2132084812;
    public static final int prefs_store_geofence_radius = 2132084814;
    public static final int prefs_subops_last_criteria_sync_date = 2132084815;
    public static final int prefs_support_login = 2132084816;
    public static final int prefs_sync_alarm_time = 2132084817;
    public static final int prefs_sync_db_error_message = 2132084818;
    public static final int prefs_sync_foreign_email_etag_sent = 2132084819;
    public static final int prefs_system_alert_window = 2132084821;
    /**
     * The timers fields mirror the kiosk menu ones above in name shape, covering etag, foreign key
     * email sent, header failure and sync foreign key failure count, but each has its own value.
     */
    public static final int prefs_timers_etag = 2132084822;
    public static final int prefs_timers_foreign_key_email_sent = 2132084823;
    public static final int prefs_timers_header_failure = 2132084824;
    public static final int prefs_timers_sync_foreign_key_failure_count = 2132084825;
    public static final int prefs_unit_of_measure_label_size = 2132084826;
    public static final int prefs_up_time = 2132084827;
    public static final int prefs_user_management = 2132084829;
    public static final int prefs_weather_response = 2132084830;
    /**
     * The last three names have no pref prefix and sort after every prefs_ entry, so they carry
     * the largest values, with settings highest of all.
     */
    public static final int rate_app_counter = 2132084945;
    public static final int retry = 2132085026;
    public static final int settings = 2132085150;
}
