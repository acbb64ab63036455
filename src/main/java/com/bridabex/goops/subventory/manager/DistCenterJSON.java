package com.bridabex.goops.subventory.manager;

/**
 * Contains JSON field names used for dist centers.
 *
 */
final class DistCenterJSON {

    /** Used to extract distCenter array from JSON dict. */
    static String DistCentersKey = "distCenters";

    /** Used to extract dayOfWeek text from cutoffTimes from JSON dict. */
    static String DayOfWeekKey = "dayOfWeek";

    /** Used to extract cutOffTime text from cutoffTimes from JSON dict. */
    static String CutOffTimeKey = "cutOffTime";

    /** Used to extract the dist center code from JSON dict. */
    static String CodeKey = "code";

    /**
     * Keys read by the dist center parsing code in this package.
     */
    static String NameKey = "name";
    static String CutOffTimesArrayKey = "cutOffTimes";
    static String EmailsKey = "emails";
    static String PrimaryKey = "primary";
    static String SupportOrderingKey = "supportOrdering";
    static String CustomerIdKey = "customerId";

    static String  CustomerNameKey = "customerName";
    static String  PhoneNumbersKey = "phoneNumbers";

    static String TimeZoneKey = "timeZone";

    static String DiscountsContract = "discountsContract";

}
