/*
 * Holds a help-frequency enum with explicit int codes and one static, process-wide mutable string.
 */
package com.bridabex.goops.subventory.utilities;

public class ContextHelpUtility {

    public enum ContextHelpFrequency {
        Never(0),
        Once(1),
        Several(2),
        Always(3);

        /**
         * Explicit code from 0 to 3, returned by getValue; it matches declaration order but is not
         * tied to ordinal().
         */
        private int value;

        ContextHelpFrequency(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    public static String fragmentStr;

}
