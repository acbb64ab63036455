/*
 * Three named int style constants, copied into calling classes at compile time.
 */
package com.bridabex.checklist;

public final class R$style {
    public static final int DateTimePicker = 0x7f160130;
    public static final int EdittextStyle = 0x7f160140;
    public static final int UsersDialogFragment = 0x7f160392;
}
