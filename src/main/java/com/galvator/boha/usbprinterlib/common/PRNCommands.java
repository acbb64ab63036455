package com.galvator.boha.usbprinterlib.common;

/**
 * Printer ids, cut modes and the service's status codes as text.
 * Printer ids: 0..7 are the terminal's internal mechanisms, 8..15 the external ones; even ids are
 * the right (or single) mechanism of a device, odd ids its left one.
 */
public final class PRNCommands {
    private PRNCommands() {
    }

    public enum Cut {
        NoCut, PartialCut, FullCut;

        /**
         * The name written by toString back to its mode; an unknown name gives the default mode.
         */
        public static Cut fromString(String name) {
            if (name != null) {
                for (Cut c : values()) {
                    if (c.name().equals(name)) {
                        return c;
                    }
                }
            }
            return DefaultCutMode;
        }
    }

    public static final Cut DefaultCutMode = Cut.NoCut;

    public static final class Device {
        private Device() {
        }

        public static final int MaxPRID = 15;

        /**
         * USB product ids (vendor 1555), as the app's TBPrinterCommands names them: the
         * terminal's internal printer (XL9800 protocol), the external Ithaca printer and the USB
         * workstation (M9000 protocol).
         */
        public static final int PID_INTERNAL = 0x9800;
        public static final int PID_EXTERNAL = 0x9000;
        public static final int PID_WORKSTATION = 0x9900;
        public static final int[] DEVICE_PIDs = {PID_INTERNAL, PID_EXTERNAL, PID_WORKSTATION};

        public static boolean isPidInternal(int pid) {
            return pid == PID_INTERNAL;
        }

        public static boolean isPidExternal(int pid) {
            return pid == PID_EXTERNAL || pid == PID_WORKSTATION;
        }

        public static int getDevicePid(int PRID) {
            return isExternal(PRID) ? PID_EXTERNAL : PID_INTERNAL;
        }

        public static boolean isValid(int PRID) {
            return PRID >= 0 && PRID <= MaxPRID;
        }

        public static boolean isExternal(int PRID) {
            return PRID >= 8 && PRID <= MaxPRID;
        }

        public static String PrinterTitleShort(int PRID) {
            if (!isValid(PRID)) {
                return "P?" + PRID;
            }
            return (isExternal(PRID) ? "E" : "I") + (PRID & 7) + ((PRID & 1) == 0 ? "R" : "L");
        }

        public static String PrinterTitle(int PRID) {
            if (!isValid(PRID)) {
                return "unknown printer #" + PRID;
            }
            return (isExternal(PRID) ? "external" : "internal") + " #" + (PRID & 7) + ((PRID & 1) == 0 ? " right" : " left");
        }
    }

    public static String StatusToString(int status) {
        switch (status) {
            case 0: return "OK";
            case -1: return "undefined";
            case -2: return "queue overflow";
            case -4: return "cannot get port status";
            case -5: return "printer not ready";
            case -6: return "cannot start document";
            case -10: return "no permission or cannot open device";
            case -11: return "cannot claim interface";
            case -12: return "cancelled";
            case -13: return "wrong printer number";
            case -20: return "exception while opening";
            case -40: return "no printer attached";
            case -43: return "printing disabled";
            case -44: return "wrong printer answer";
            case -46: return "invalid printer id";
            case -48: return "task execution error";
            case -50: return "printer not open";
            case -51: return "job failed";
            case -52: return "printer not found";
            case -53: return "printer not ready";
            default: return "status " + status;
        }
    }
}
