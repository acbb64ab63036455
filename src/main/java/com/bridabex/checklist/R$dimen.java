/*
 * Holds one named int dimension constant, which is copied into reading classes at compile time.
 */
package com.bridabex.checklist;

public final class R$dimen {
    public static final int checklist_survey_input_evidence_width = 0x7f070058;
}
