/*
 * Named int layout constants in name order, each a compile-time value copied into calling classes,
 * with distinct values rising in the same order. Most evidence kinds appear twice, once plain and
 * once with a survey_dialog suffix, so code that picks a layout per evidence kind must choose
 * between the two constants.
 */
package com.bridabex.checklist;

public final class R$layout {
    /**
     * The four checklist layouts cover the task name, the per-employee list item, the evidence
     * layout and the dialog.
     */
    public static final int checklist_health_task_name = 0x7f0e006f;
    public static final int checklist_list_per_employee_item = 0x7f0e0071;
    public static final int checklist_per_employee_evidence_layout = 0x7f0e0072;
    public static final int checklists_per_employee_dialog = 0x7f0e0074;
    public static final int date_evidence_view = 0x7f0e008a;
    public static final int date_evidence_view_survey_dialog = 0x7f0e008b;
    public static final int date_time_evidence_view = 0x7f0e008f;
    public static final int date_time_evidence_view_survey_dialog = 0x7f0e0090;
    /**
     * This picker layout has no plain twin, unlike the date and date-time evidence pairs around
     * it.
     */
    public static final int date_time_picker_layout_checklist_survey = 0x7f0e0091;
    public static final int long_evidence_view = 0x7f0e0227;
    public static final int long_evidence_view_survey_dialog = 0x7f0e0228;
    public static final int multiple_choice_evidence_view = 0x7f0e0269;
    public static final int multiple_choice_evidence_view_survey_dialog = 0x7f0e026a;
    public static final int number_evidence_view = 0x7f0e027e;
    public static final int number_evidence_view_survey_dialog = 0x7f0e027f;
    public static final int short_evidence_view = 0x7f0e0327;
    public static final int short_evidence_view_survey_dialog = 0x7f0e0328;
    public static final int single_choice_evidence_view = 0x7f0e032f;
    public static final int single_choice_evidence_view_survey_dialog = 0x7f0e0330;
    public static final int temperature_evidence_view = 0x7f0e0345;
    public static final int temperature_evidence_view_survey_dialog = 0x7f0e0346;
    /**
     * Time's second variant ends in layout_checklist_survey rather than the survey_dialog suffix
     * used by the other evidence kinds.
     */
    public static final int time_evidence_view = 0x7f0e0347;
    public static final int time_evidence_view_layout_checklist_survey = 0x7f0e0348;
}
