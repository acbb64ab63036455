/*
 * Three named int drawable constants, each copied into any class that reads it at compile time.
 */
package com.bridabex.checklist;

public final class R$drawable {
    public static final int checklist_health_border_task = 0x7f080101;
    public static final int radio_button_circle_background = 0x7f080457;
    public static final int radio_button_rectangle_background = 0x7f080458;
}
