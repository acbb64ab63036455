/*
 * Get and set accessor contract for an account's settings record, with each field exposed as a
 * realmGet$/realmSet$ pair except id, which has only a getter. Fields are flags, day counts, a
 * long idle period, strings and a Date. Several use boxed types (Integer, Double, Boolean) and so
 * can carry null, where the primitive fields cannot. Implementations supply the storage; the
 * interface keeps no state and demands no call order.
 */
package io.realm;

import java.util.Date;

public interface AccountRealmProxyInterface {
    /**
     * Only a getter is declared for id, so code using this interface cannot change it.
     */
    public int realmGet$id();
    public String realmGet$key();
    public void realmSet$key(String value);
    /**
     * The modified flag and lastModifiedDate have separate setters, so each is set on its own.
     */
    public boolean realmGet$modified();
    public void realmSet$modified(boolean value);
    public Date realmGet$lastModifiedDate();
    public void realmSet$lastModifiedDate(Date value);
    /**
     * These day counts are primitive ints, so they always hold a number and never null.
     */
    public int realmGet$newItemDays();
    public void realmSet$newItemDays(int value);
    public int realmGet$modifiedItemDays();
    public void realmSet$modifiedItemDays(int value);
    public int realmGet$invoiceRemoveDays();
    public void realmSet$invoiceRemoveDays(int value);
    public boolean realmGet$displayBarcodeContinuousMode();
    public void realmSet$displayBarcodeContinuousMode(boolean value);
    /**
     * The idle period is a long with no unit stated here; the flag after it has its own separate
     * setter.
     */
    public long realmGet$autoSignOutIdlePeriod();
    public void realmSet$autoSignOutIdlePeriod(long value);
    public boolean realmGet$autoSignOutWhenIdle();
    public void realmSet$autoSignOutWhenIdle(boolean value);
    public boolean realmGet$emailInvoice();
    public void realmSet$emailInvoice(boolean value);
    public boolean realmGet$emailOrder();
    public void realmSet$emailOrder(boolean value);
    public String realmGet$confirmationEmails();
    public void realmSet$confirmationEmails(String value);
    public boolean realmGet$setDefaultScannedQuantity();
    public void realmSet$setDefaultScannedQuantity(boolean value);
    public boolean realmGet$showHiddenProductLocations();
    public void realmSet$showHiddenProductLocations(boolean value);
    /**
     * Server and locally modified groups are each stored as a single String.
     */
    public String realmGet$serverModifiedGroups();
    public void realmSet$serverModifiedGroups(String value);
    public String realmGet$locallyModifiedGroups();
    public void realmSet$locallyModifiedGroups(String value);
    public String realmGet$inventoryReminderRepeat();
    public void realmSet$inventoryReminderRepeat(String value);
    /**
     * Unlike the String repeat above it, the interval is a boxed Integer and can be null.
     */
    public Integer realmGet$inventoryReminderInterval();
    public void realmSet$inventoryReminderInterval(Integer value);
    /**
     * These four export settings are Strings; the matching repeat day-of-month and day-of-week
     * fields come later as nullable Integers.
     */
    public String realmGet$quickBooksExportInventoryTypes();
    public void realmSet$quickBooksExportInventoryTypes(String value);
    public String realmGet$quickBooksExportStoreList();
    public void realmSet$quickBooksExportStoreList(String value);
    public String realmGet$quickBooksExportEmailList();
    public void realmSet$quickBooksExportEmailList(String value);
    public String realmGet$quickBooksExportRepeat();
    public void realmSet$quickBooksExportRepeat(String value);
    public boolean realmGet$showInventoryAlternateWarnings();
    public void realmSet$showInventoryAlternateWarnings(boolean value);
    public boolean realmGet$showInventoryLocationWarnings();
    public void realmSet$showInventoryLocationWarnings(boolean value);
    public boolean realmGet$resetPricingOnUpdate();
    public void realmSet$resetPricingOnUpdate(boolean value);
    /**
     * Boxed Integer, so null is a valid value distinct from zero.
     */
    public Integer realmGet$expiredProductWarningDays();
    public void realmSet$expiredProductWarningDays(Integer value);
    public boolean realmGet$useMultiplication();
    public void realmSet$useMultiplication(boolean value);
    /**
     * The Double and Boolean wrappers here accept null, unlike the primitive boolean flags around
     * them.
     */
    public Double realmGet$otherMeasureStepQuantity();
    public void realmSet$otherMeasureStepQuantity(Double value);
    public Boolean realmGet$displayAlternateProductName();
    public void realmSet$displayAlternateProductName(Boolean value);
    public boolean realmGet$receiveWithdrawalWithSMS();
    public void realmSet$receiveWithdrawalWithSMS(boolean value);
    public String realmGet$withdrawalPhoneNumber();
    public void realmSet$withdrawalPhoneNumber(String value);
    public Integer realmGet$quickBooksExportRepeatDayOfMonth();
    public void realmSet$quickBooksExportRepeatDayOfMonth(Integer value);
    public Integer realmGet$quickBooksExportRepeatDayOfWeek();
    public void realmSet$quickBooksExportRepeatDayOfWeek(Integer value);
    public boolean realmGet$includeDiagnosticColumnsForOrderCSV();
    public void realmSet$includeDiagnosticColumnsForOrderCSV(boolean value);
    public boolean realmGet$notifyNullQuantityOnExport();
    public void realmSet$notifyNullQuantityOnExport(boolean value);
    public boolean realmGet$ignoreWISRForSubwayPOS();
    public void realmSet$ignoreWISRForSubwayPOS(boolean value);
    public boolean realmGet$emailOrderConfirmation();
    public void realmSet$emailOrderConfirmation(boolean value);
    /**
     * Recipients are held as one String rather than a list type.
     */
    public String realmGet$orderConfirmationEmailRecipients();
    public void realmSet$orderConfirmationEmailRecipients(String value);
    public boolean realmGet$notifyOnOrderConfirmation();
    public void realmSet$notifyOnOrderConfirmation(boolean value);
}
