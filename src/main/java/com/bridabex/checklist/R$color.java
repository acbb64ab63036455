/*
 * Named int color constants, each a compile-time constant, so any class reading one gets the
 * number copied in and must recompile to see a change.
 */
package com.bridabex.checklist;

public final class R$color {
    public static final int black = 0x7f06004e;
    public static final int checklist_iOS_accent = 0x7f06008a;
    public static final int checklist_survey_colorAccent = 0x7f060091;
    public static final int checklist_survey_input_evidence_background = 0x7f060092;
    public static final int colorPrimary = 0x7f06009c;
    public static final int white = 0x7f06056e;
}
