/*
 * Turns a message code into a readable name for logs. MessageName masks what with 0xffff00 to keep
 * bits 8..23 and looks that value up. MessageAndStatusName appends the low byte as a step name.
 */
package com.galvator.boha.usbprinterlib.common;

/**
 * Names of the message codes exchanged with the printer service (for logs). A reply's code is
 * the request's action (bits 8..23) plus its step in the low byte.
 */
public final class Constants {
    private Constants() {
    }

    public static String MessageName(int what) {
        // For example, 258 (0x102) masks to 256, which is PRINT, and 513 masks to 512, which is
        // CANCEL_JOB. Bits above 23 are ignored.
        switch (what & 0xffff00) {
            case 256: return "PRINT";
            case 512: return "CANCEL_JOB";
            case 768: return "CANCEL_ALL";
            case 1280: return "FW_VERSION";
            case 1792: return "CONTROL_PIPE";
            case 2048: return "CONTROL_PIPE_RESULT";
            case 2560: return "USB_DESCRIPTORS";
            case 4864: return "BULK_DATA";
            case 5120: return "PAPER";
            case 6656: return "STATUS";
            case 6912: return "SYSTEM_INFO";
            case 7168: return "UNHANDLED";
            case 7424: return "LIST_PRINTERS";
            case 7680: return "STATUS_UPDATES";
            case 7936: return "CONTRAST";
            case 8192: return "DEBUG_LEVEL";
            case 12288: return "WI_SETTINGS_SET";
            case 12544: return "WI_SETTINGS_GET";
            // Codes not in the list print their masked value, for example MSG_1024.
            default: return "MSG_" + (what & 0xffff00);
        }
    }

    public static String MessageAndStatusName(int what) {
        String step;
        // For example, 258 gives PRINT:ended, and a low byte of 9 gives PRINT:step 9.
        switch (what & 0xff) {
            case 1: step = "scheduled"; break;
            case 2: step = "ended"; break;
            case 3: step = "changed"; break;
            case 4: step = "started"; break;
            default: step = "step " + (what & 0xff);
        }
        return MessageName(what) + ":" + step;
    }
}
