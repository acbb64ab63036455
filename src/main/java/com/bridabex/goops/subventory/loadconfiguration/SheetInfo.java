/*
 * Value holder for a sheet's code, name, type, key-name arrays, optional identity, deleted and
 * status key names, and rules, built through two static factories.
 */
package com.bridabex.goops.subventory.loadconfiguration;

public class SheetInfo {
    public String code;
    public String name;
    public String type;
    public String identityKey;
    public String deletedKey;
    public String statusKey;
    public String[] rules;
    public String[] stringKeys;
    public String[] numberKeys;

    /**
     * Short form that leaves identityKey, deletedKey, statusKey and rules null.
     */
    public static SheetInfo sheetInfoWithCode(String code, String name, String[] stringKeys, String[] numberKeys) {
        return sheetInfoWithCode(code, name, stringKeys, numberKeys, null, null, null, null);
    }

    public static SheetInfo sheetInfoWithCode(String code, String name, String[] stringKeys, String[] numberKeys, String identityKey, String deletedKey, String statusKey, String[] rules) {
        SheetInfo sheetInfo = new SheetInfo();
        sheetInfo.code = code;
        sheetInfo.name = name;
        // Both factories set type to "master"; neither takes a parameter for it.
        sheetInfo.type = "master";
        // The arrays are stored as given, so later changes by the caller show through.
        sheetInfo.stringKeys = stringKeys;
        sheetInfo.numberKeys = numberKeys;
        sheetInfo.deletedKey = deletedKey;
        sheetInfo.statusKey = statusKey;
        sheetInfo.identityKey = identityKey;
        sheetInfo.rules = rules;
        return sheetInfo;
    }
}
