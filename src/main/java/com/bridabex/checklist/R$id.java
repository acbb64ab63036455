/*
 * Named int view identifiers, listed in name order, with values that rise in that same order and
 * are all distinct. Each is a compile-time constant, so its number is copied into every class that
 * uses it, and changing a value here leaves already-compiled callers holding the old number.
 * Because no two values match, comparing an id against these constants matches at most one name.
 */
package com.bridabex.checklist;

public final class R$id {
    /**
     * The three clear-button ids have consecutive values and differ in name only by Date, DateTime
     * or Time, so using the wrong one still compiles but names a different constant.
     */
    public static final int buttonClearDateEvidence = 0x7f0b0219;
    public static final int buttonClearDateTimeEvidence = 0x7f0b021a;
    public static final int buttonClearTimeEvidence = 0x7f0b021b;
    public static final int cancelLayout = 0x7f0b0255;
    public static final int checklistListTextItem = 0x7f0b029b;
    public static final int checklistListTextLayout = 0x7f0b029c;
    /**
     * Cancel, Done and Submit for the per-employee dialog are three separate constants with
     * consecutive values, not one shared id.
     */
    public static final int checklistPerEmployeeDialogCancel = 0x7f0b02a0;
    public static final int checklistPerEmployeeDialogDone = 0x7f0b02a1;
    public static final int checklistPerEmployeeDialogSubmit = 0x7f0b02a2;
    /**
     * The survey dialog name id is separate from the per-employee dialog ids above, even though
     * both names begin with checklist.
     */
    public static final int checklistSurveyDialogChecklistName = 0x7f0b02a4;
    public static final int checklistTitlesRecyclerView = 0x7f0b02a7;
    public static final int dateEvidenceTitle = 0x7f0b0315;
    public static final int datePicker = 0x7f0b0319;
    /**
     * The picker dialog's Cancel, Clear and Done ids are consecutive and kept apart from
     * datePicker itself.
     */
    public static final int datePickerDialogCancelButton = 0x7f0b031a;
    public static final int datePickerDialogClearButton = 0x7f0b031b;
    public static final int datePickerDialogDoneButton = 0x7f0b031c;
    public static final int dateText = 0x7f0b0320;
    /**
     * The date-time ids sit between the date and the dialog ids in name order, so dateText and
     * dateTimeText are distinct values.
     */
    public static final int dateTimeEvidenceTitle = 0x7f0b0322;
    public static final int dateTimeText = 0x7f0b0324;
    public static final int dialogPerEmployeeLayout = 0x7f0b0388;
    public static final int employeeName = 0x7f0b03eb;
    public static final int imageViewCompliance = 0x7f0b05fe;
    /**
     * The three inputEvidence ids share a prefix but are separate constants with consecutive
     * values.
     */
    public static final int inputEvidenceHTML = 0x7f0b0645;
    public static final int inputEvidenceLayout = 0x7f0b0646;
    public static final int inputEvidenceLayoutScrollView = 0x7f0b0647;
    public static final int layoutArrows = 0x7f0b06b4;
    public static final int lineSeparator = 0x7f0b0733;
    /**
     * Each text evidence kind (long, number, short, temperature) has its own EditText id and title
     * id, adjacent in value.
     */
    public static final int longEvidenceEditText = 0x7f0b076d;
    public static final int longEvidenceTitle = 0x7f0b076e;
    public static final int multipleChoiceEvidenceLayout = 0x7f0b080a;
    public static final int multipleEvidenceTitle = 0x7f0b080c;
    public static final int nextArrowChecklistSurvey = 0x7f0b0838;
    public static final int numberEvidenceEditText = 0x7f0b088d;
    public static final int numberEvidenceTitle = 0x7f0b088e;
    public static final int parentLayout = 0x7f0b08c9;
    public static final int previousArrowChecklistSurvey = 0x7f0b092d;
    public static final int rightSideView = 0x7f0b09ee;
    public static final int shortEvidenceEditText = 0x7f0b0ab8;
    public static final int shortEvidenceTitle = 0x7f0b0ab9;
    /**
     * Single choice uses a radio group id, while multiple choice above uses a layout id.
     */
    public static final int singleChoiceEvidenceRadioGroup = 0x7f0b0acc;
    public static final int singleEvidenceTitle = 0x7f0b0acd;
    public static final int temperatureEvidenceEditText = 0x7f0b0b91;
    public static final int temperatureEvidenceTitle = 0x7f0b0b92;
    /**
     * The time ids follow the temperature ids, and timePicker is distinct from datePicker.
     */
    public static final int timeEvidenceTitle = 0x7f0b0c76;
    public static final int timePicker = 0x7f0b0c7e;
    public static final int timeText = 0x7f0b0c80;
}
