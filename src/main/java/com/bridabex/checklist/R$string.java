/*
 * Named int string constants, each a compile-time value copied into classes that read it, listed
 * in name order with distinct values rising alongside the names. A caller reading one of these
 * gets only its int id, not any text.
 */
package com.bridabex.checklist;

public final class R$string {
    /**
     * checklist_etag and nome_checklist_etag further down are separate constants with different
     * values.
     */
    public static final int checklist_etag = 0x7f150131;
    public static final int checklist_refresh_date = 0x7f150136;
    public static final int checklist_time_filter_fixed_start_time = 0x7f15013d;
    public static final int completed = 0x7f150174;
    /**
     * employee, employees and employees_completed are three distinct constants, sorted with the
     * underscore name between the singular and plural.
     */
    public static final int employee = 0x7f150313;
    public static final int employee_report_printed_for_restaurant = 0x7f150327;
    public static final int employees = 0x7f150328;
    public static final int employees_completed = 0x7f150329;
    public static final int empty_input_evidence_survey = 0x7f15032a;
    /**
     * The three enter-here strings split by date, date-time and time, matching the picker ids in
     * the id table.
     */
    public static final int enter_date_here = 0x7f150338;
    public static final int enter_date_time_here = 0x7f150339;
    public static final int enter_time_here = 0x7f15033e;
    public static final int filter_settings_checklist = 0x7f1503fb;
    public static final int invalid_temperature_input_warning = 0x7f15053c;
    public static final int nome_checklist_etag = 0x7f1506f1;
    public static final int ok = 0x7f150719;
    public static final int out_of = 0x7f150735;
    /**
     * Constants with a prefs prefix hold only int ids here, and no preference value is stored in
     * this class.
     */
    public static final int prefs_checklist_database_version = 0x7f1507c2;
    public static final int prefs_checklist_foreign_key_email_sent = 0x7f1507c3;
    public static final int prefs_checklist_has_employee = 0x7f1507c5;
    public static final int prefs_checklist_sync_foreign_email_etag = 0x7f1507c7;
    public static final int prefs_last_check_list_sync_version_error = 0x7f1507fa;
    public static final int prefs_last_criteria_sync_date = 0x7f1507fb;
    /**
     * report_reviewed_by and reviewed_by are separate constants.
     */
    public static final int report_reviewed_by = 0x7f1508f8;
    public static final int reviewed_by = 0x7f150924;
    public static final int temperature_logs = 0x7f150aba;
    public static final int warning = 0x7f150bce;
}
