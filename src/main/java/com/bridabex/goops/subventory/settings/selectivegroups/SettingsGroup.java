/*
 * Maps five settings groups between integer ids 0 to 4 and fixed string names, and holds a chosen
 * subset as a set of ids. A group can be built from one id, one name, a separated name list or an
 * existing set. Names go through group(String) and ids go through initGroupSet, which also lets id
 * 5 stand for all five groups. groupNameList or the static getGroupNameList turns the set back
 * into a joined name string, while name() gives the name of the single value.
 */
package com.bridabex.goops.subventory.settings.selectivegroups;

import android.text.TextUtils;

import java.util.HashSet;

public class SettingsGroup {

    /**
     * Ids walked when turning a set back into names; ids outside this array, including 5, never
     * produce a name.
     */
    private static final int[] allGroups = {0,1,2,3,4};

    /**
     * Single group id; it stays 0 for the no-argument, name-list and set constructors, and for the
     * name constructor when the name is unknown.
     */
    private int value;
    /**
     * Ids of the selected groups; getGroupSettings hands out this same set, so changes made by
     * callers alter the group.
     */
    private HashSet<Integer> groupSettings = new HashSet<>();

    /**
     * Leaves value at 0 with an empty set.
     */
    public SettingsGroup() {
    }

    /**
     * Id 5 selects all groups; ids outside 0 to 5 give an empty set but are still kept as the
     * value.
     */
    public SettingsGroup(int value) {
        this.value = value;
        initGroupSet(value);
    }

    /**
     * An unknown name leaves value 0 and an empty set; a null name throws NullPointerException
     * from the string switch in group.
     */
    public SettingsGroup(String name) {
        SettingsGroup group = SettingsGroup.group(name);
        if (group != null) {
            this.value = group.getValue();
            this.groupSettings = group.getGroupSettings();
        }
    }

    /**
     * The separator is a regular expression for String.split, so characters such as '|' or '.'
     * need escaping. Unknown names are skipped and duplicates collapse; for example
     * "ordering,storeGeneral,ordering" split on "," gives {2, 3}, while value stays 0.
     */
    public SettingsGroup(String groupNameList, String separator) {
        String[] separatedStrings = groupNameList.split(separator);
        for (String string : separatedStrings) {
            SettingsGroup group = SettingsGroup.group(string);
            if (group != null) {
                groupSettings.add(group.getValue());
            }
        }
    }

    /**
     * Keeps the caller's set itself rather than a copy.
     */
    public SettingsGroup(HashSet<Integer> groupSettings) {
        this.groupSettings = groupSettings;
    }

    private void initGroupSet(int value) {
        Integer fourGroup = 4;
        Integer threeGroup = 3;
        Integer twoGroup = 2;
        Integer oneGroup = 1;
        Integer zeroGroup = 0;
        switch (value) {
            case 0:
                groupSettings.add(zeroGroup);
                break;
            case 1:
                groupSettings.add(oneGroup);
                break;
            case 2:
                groupSettings.add(twoGroup);
                break;
            case 3:
                groupSettings.add(threeGroup);
                break;
            case 4:
                groupSettings.add(fourGroup);
                break;
            case 5:
                groupSettings.add(zeroGroup);
                groupSettings.add(oneGroup);
                groupSettings.add(twoGroup);
                groupSettings.add(threeGroup);
                groupSettings.add(fourGroup);
                break;
            default:
                break;
        }
    }

    /**
     * Returns null for any name other than the five listed.
     */
    public static SettingsGroup group(String fromName) {
        SettingsGroup group;
        switch (fromName) {
            case "inventoryItems":
                group = new SettingsGroup(0);
                break;
            case "containerBottles":
                group = new SettingsGroup(1);
                break;
            case "ordering":
                group = new SettingsGroup(2);
                break;
            case "storeGeneral":
                group = new SettingsGroup(3);
                break;
            case "accountGeneral":
                group = new SettingsGroup(4);
                break;
            default:
                return null;
        }
        return group;
    }

    /**
     * Names are collected in a HashSet, so the joined order follows hash iteration rather than id
     * order; an empty set gives an empty string.
     */
    public String groupNameList(String separator) {
        HashSet<String> nameSet = new HashSet<>();
        for (int group : allGroups) {
            if (groupSettings.contains(group)) {
                nameSet.add(SettingsGroup.name(group));
            }
        }
        return TextUtils.join(separator, nameSet);
    }

    /**
     * Works like groupNameList, but on a caller-supplied set of ids instead of this group's set.
     */
    public static String getGroupNameList(HashSet<Integer> hashSet, String separator) {
        HashSet<String> nameSet = new HashSet<>();
        for (int group : allGroups) {
            if (hashSet.contains(group)) {
                nameSet.add(SettingsGroup.name(group));
            }
        }
        return TextUtils.join(separator, nameSet);
    }

    /**
     * Value 5, the all-groups id, returns an empty string, as does any other id outside 0 to 4.
     */
    public String name() {
        switch (value) {
            case 0:
                return "inventoryItems";

            case 1:
                return "containerBottles";

            case 2:
                return "ordering";

            case 3:
                return "storeGeneral";

            case 4:
                return "accountGeneral";

            default:
                return "";
        }
    }

    /*
        Returns the same strings as the name() method above but from a static context.
     */

    private static String name(int value) {
        switch (value) {
            case 0:
                return "inventoryItems";

            case 1:
                return "containerBottles";

            case 2:
                return "ordering";

            case 3:
                return "storeGeneral";

            case 4:
                return "accountGeneral";

            default:
                return "";
        }
    }

    public int getValue() {
        return value;
    }

    public HashSet<Integer> getGroupSettings() {
        return groupSettings;
    }

}
