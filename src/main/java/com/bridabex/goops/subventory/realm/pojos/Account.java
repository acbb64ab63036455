/*
 * Holds one account's settings as a Realm model: a primary-key id, a key string, a modified flag
 * with its date, and a long list of preference flags, email lists, reminder settings and export
 * schedules. The public getters and setters never touch the fields directly. Each one goes through
 * the matching realmGet$ or realmSet$ accessor, so the same call works on an unmanaged object (the
 * plain field) and on a managed Realm proxy that overrides those accessors. Stores and
 * distribution centers are not held here; they are found by querying for rows whose account.id
 * equals this id. Equality and hashing rest on the id alone, and deletion is handed to a
 * DeleteRulesVisitor.
 */
package com.bridabex.goops.subventory.realm.pojos;

import com.bridabex.goops.subventory.realm.DeleteRules;
import com.bridabex.goops.subventory.realm.DeleteRulesVisitor;
import com.bridabex.goops.subventory.realm.RealmService;

import io.realm.AccountRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

/**
 * Implementing AccountRealmProxyInterface gives a realmGet$ and realmSet$ pair for columns that
 * have no public accessor here, such as serverModifiedGroups, quickBooksExportStoreList and
 * inventoryReminderInterval. Code that needs those columns goes through the interface methods.
 */
public class Account extends RealmObject implements DeleteRules,
        AccountRealmProxyInterface {

    public Account() {
        // Only an instance that is already a RealmObjectProxy, which is one Realm creates for a
        // managed row, injects its object context. A plain new Account() skips the branch and
        // stays an unmanaged object whose accessors use the fields below.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @PrimaryKey
    private int id;
    private String key;
    private boolean modified;
    private Date lastModifiedDate;
    /**
     * Set independently of autoSignOutWhenIdle; nothing here ties the two, so a period can be
     * stored while the flag is false.
     */
    private long autoSignOutIdlePeriod;
    private boolean autoSignOutWhenIdle;
    /**
     * Boxed so it can be null. isDisplayAlternateProductName turns null into true, and the public
     * setter takes a primitive, so through that setter only true or false is ever written.
     */
    private Boolean displayAlternateProductName;
    private boolean displayBarcodeContinuousMode;
    private boolean emailInvoice;
    private boolean emailOrder;
    private boolean emailOrderConfirmation;
    private String confirmationEmails;
    private boolean showHiddenProductLocations;
    /**
     * Boxed: null is a separate state from 0 and passes through the setter unchanged, so readers
     * must handle null before unboxing.
     */
    private Integer expiredProductWarningDays;
    private boolean setDefaultScannedQuantity;
    private boolean receiveWithdrawalWithSMS;
    private String withdrawalPhoneNumber;
    private int invoiceRemoveDays;
    /**
     * Boxed like expiredProductWarningDays, so it may be null; it has no public accessor and is
     * reached through the realmGet$ and realmSet$ pair.
     */
    private Integer inventoryReminderInterval;
    private String inventoryReminderRepeat;
    private boolean notifyNullQuantityOnExport;
    private boolean ignoreWISRForSubwayPOS;
    private int newItemDays;
    private int modifiedItemDays;
    private String locallyModifiedGroups;
    private String serverModifiedGroups;
    private boolean showInventoryLocationWarnings;
    private boolean showInventoryAlternateWarnings;
    private boolean resetPricingOnUpdate;
    private String orderConfirmationEmailRecipients;
    private boolean notifyOnOrderConfirmation;
    private boolean includeDiagnosticColumnsForOrderCSV;
    /**
     * Both day fields are boxed and may be null independently of each other. Nothing here checks
     * them against quickBooksExportRepeat or limits them to a calendar range.
     */
    private Integer quickBooksExportRepeatDayOfMonth;
    private Integer quickBooksExportRepeatDayOfWeek;
    private String quickBooksExportRepeat;
    private String quickBooksExportEmailList;
    private String quickBooksExportInventoryTypes;
    private String quickBooksExportStoreList;
    /**
     * Boxed Double; setOtherMeasureStepQuantity stores null as given, so null and 0.0 stay
     * distinct.
     */
    private Double otherMeasureStepQuantity;
    private boolean useMultiplication;

    /**
     * Goes through realmGet$id rather than the field, so a managed proxy can answer from its
     * stored row; the field itself is read only on an unmanaged object.
     */
    public int getId() {
        return realmGet$id();
    }

    public long getAutoSignOutIdlePeriod() {
        return realmGet$autoSignOutIdlePeriod();
    }

    public boolean isAutoSignOutWhenIdle() {
        return realmGet$autoSignOutWhenIdle();
    }

    public void setAutoSignOutIdlePeriod(long autoSignOutIdlePeriod) {
        realmSet$autoSignOutIdlePeriod(autoSignOutIdlePeriod);
    }

    public void setAutoSignOutWhenIdle(boolean autoSignOutWhenIdle) {
        realmSet$autoSignOutWhenIdle(autoSignOutWhenIdle);
    }

    // Unset values default to showing the alternate name
    public boolean isDisplayAlternateProductName() {
        // Calls realmGet$ twice, once for the null test and once for the value. A stored false
        // returns false, a stored true returns true, and only null falls through to true.
        return realmGet$displayAlternateProductName() != null ? realmGet$displayAlternateProductName() : true;
    }

    public void setDisplayAlternateProductName(boolean displayAlternateProductName) {
        realmSet$displayAlternateProductName(displayAlternateProductName);
    }

    public void setDisplayBarcodeContinuousMode(boolean displayBarcodeContinuousMode) {
        realmSet$displayBarcodeContinuousMode(displayBarcodeContinuousMode);
    }

    public void setIgnoreWISRForSubwayPOS(boolean ignoreWISRForSubwayPOS) {
        realmSet$ignoreWISRForSubwayPOS(ignoreWISRForSubwayPOS);
    }

    public void setIncludeDiagnosticColumnsForOrderCSV(boolean includeDiagnosticColumnsForOrderCSV) {
        realmSet$includeDiagnosticColumnsForOrderCSV(includeDiagnosticColumnsForOrderCSV);
    }

    public void setInvoiceRemoveDays(int invoiceRemoveDays) {
        realmSet$invoiceRemoveDays(invoiceRemoveDays);
    }

    public String getKey() {
        return realmGet$key();
    }

    public void setKey(String key) {
        realmSet$key(key);
    }

    public Date getLastModifiedDate() {
        return realmGet$lastModifiedDate();
    }

    public void setLastModifiedDate(Date lastModifiedDate) {
        realmSet$lastModifiedDate(lastModifiedDate);
    }

    public void setResetPricingOnUpdate(boolean resetPricingOnUpdate) {
        realmSet$resetPricingOnUpdate(resetPricingOnUpdate);
    }

    public void setShowInventoryAlternateWarnings(boolean showInventoryAlternateWarnings) {
        realmSet$showInventoryAlternateWarnings(showInventoryAlternateWarnings);
    }

    public void setShowInventoryLocationWarnings(boolean showInventoryLocationWarnings) {
        realmSet$showInventoryLocationWarnings(showInventoryLocationWarnings);
    }

    public void setUseMultiplication(boolean useMultiplication) {
        realmSet$useMultiplication(useMultiplication);
    }

    public boolean isModified() {
        return realmGet$modified();
    }

    public void setModified(boolean modified) {
        realmSet$modified(modified);
    }

    /**
     * Runs a fresh query through the RealmService singleton on each call, for every Store whose
     * account.id equals this id, and converts the result to a RealmList. Nothing is cached on the
     * Account, so a Store joins this list only once its own account link points at an Account with
     * this id.
     */
    public RealmList<Store> getStores() {
        return RealmService.getInstance()
                .findAllAndConvert("account.id", realmGet$id(), Store.class);
    }

    public void setEmailInvoice(boolean emailInvoice) {
        realmSet$emailInvoice(emailInvoice);
    }

    public void setEmailOrder(boolean emailOrder) {
        realmSet$emailOrder(emailOrder);
    }

    public void setEmailOrderConfirmation(boolean emailOrderConfirmation) {
        realmSet$emailOrderConfirmation(emailOrderConfirmation);
    }

    public void setConfirmationEmails(String confirmationEmails) {
        realmSet$confirmationEmails(confirmationEmails);
    }

    public void setShowHiddenProductLocations(boolean showHiddenProductLocations) {
        realmSet$showHiddenProductLocations(showHiddenProductLocations);
    }

    public void setExpiredProductWarningDays(Integer expiredProductWarningDays) {
        realmSet$expiredProductWarningDays(expiredProductWarningDays);
    }

    public void setSetDefaultScannedQuantity(boolean setDefaultScannedQuantity) {
        realmSet$setDefaultScannedQuantity(setDefaultScannedQuantity);
    }

    /**
     * Despite the shorter method name, this writes the receiveWithdrawalWithSMS column.
     */
    public void setWithdrawalWithSMS(boolean receiveWithdrawalWithSMS) {
        realmSet$receiveWithdrawalWithSMS(receiveWithdrawalWithSMS);
    }

    public void setWithdrawalPhoneNumber(String withdrawalPhoneNumber) {
        realmSet$withdrawalPhoneNumber(withdrawalPhoneNumber);
    }

    public void setInventoryReminderRepeat(String inventoryReminderRepeat) {
        realmSet$inventoryReminderRepeat(inventoryReminderRepeat);
    }

    public void setNotifyNullQuantityOnExport(boolean notifyNullQuantityOnExport) {
        realmSet$notifyNullQuantityOnExport(notifyNullQuantityOnExport);
    }

    /**
     * newItemDays and modifiedItemDays are plain ints. Unlike the boxed day counts, they can't be
     * null, and they start at 0 on a new unmanaged object.
     */
    public void setNewItemDays(int newItemDays) {
        realmSet$newItemDays(newItemDays);
    }

    public void setModifiedItemDays(int modifiedItemDays) {
        realmSet$modifiedItemDays(modifiedItemDays);
    }

    public void setOtherMeasureStepQuantity(Double otherMeasureStepQuantity) {
        realmSet$otherMeasureStepQuantity(otherMeasureStepQuantity);
    }

    /**
     * Only the locally modified groups string has a public setter; serverModifiedGroups is written
     * through realmSet$serverModifiedGroups.
     */
    public void setLocallyModifiedGroups(String locallyModifiedGroups) {
        realmSet$locallyModifiedGroups(locallyModifiedGroups);
    }

    /**
     * Uses the same query pattern as getStores, matching AccountDistCenter rows on account.id. A
     * center appears here once it is stored with its account set to an Account of this id.
     */
    public RealmList<AccountDistCenter> getDistCenters() {
        return RealmService.getInstance()
                .findAllAndConvert("account.id", realmGet$id(), AccountDistCenter.class);
    }

    // ******************************************************************************
    // *********************  Methods As Per DeleteRules  ***************************
    // ******************************************************************************

    @Override
    public void delete(DeleteRulesVisitor deleteRulesVisitor) {
        // Passing this with static type Account selects the visitor's delete method that accepts
        // an Account, so the rules for this type run.
        deleteRulesVisitor.delete(this);
    }

    @Override
    public boolean equals(Object o) {
        // Any two Accounts with the same id are equal, whatever their other fields hold; for
        // example, two unmanaged instances both still at id 0 compare equal. An argument that is
        // not an Account falls back to the inherited equals.
        if (o != null && o instanceof Account) {
            return ((Account) o).realmGet$id() == realmGet$id();
        } else {
            return super.equals(o);
        }
    }

    @Override
    public int hashCode() {
        // Returns the id itself, which keeps it consistent with equals: objects equal by id share
        // a hash, so id 42 hashes to 42.
        return realmGet$id();
    }

    /**
     * The realmGet$ methods read the backing fields directly. On an unmanaged Account these fields
     * are the data. A managed proxy overrides the accessors to read its row, which is why the
     * public getters call these instead of reading the fields.
     */
    @Override
    public long realmGet$autoSignOutIdlePeriod() {
        return this.autoSignOutIdlePeriod;
    }

    @Override
    public boolean realmGet$autoSignOutWhenIdle() {
        return this.autoSignOutWhenIdle;
    }

    @Override
    public String realmGet$confirmationEmails() {
        return this.confirmationEmails;
    }

    /**
     * Returns the raw boxed value, null included; callers who want the defaulted answer use
     * isDisplayAlternateProductName.
     */
    @Override
    public Boolean realmGet$displayAlternateProductName() {
        return this.displayAlternateProductName;
    }

    @Override
    public boolean realmGet$displayBarcodeContinuousMode() {
        return this.displayBarcodeContinuousMode;
    }

    @Override
    public boolean realmGet$emailInvoice() {
        return this.emailInvoice;
    }

    @Override
    public boolean realmGet$emailOrder() {
        return this.emailOrder;
    }

    @Override
    public boolean realmGet$emailOrderConfirmation() {
        return this.emailOrderConfirmation;
    }

    @Override
    public Integer realmGet$expiredProductWarningDays() {
        return this.expiredProductWarningDays;
    }

    /**
     * Feeds equals, hashCode and both account.id queries.
     */
    @Override
    public int realmGet$id() {
        return this.id;
    }

    @Override
    public boolean realmGet$ignoreWISRForSubwayPOS() {
        return this.ignoreWISRForSubwayPOS;
    }

    @Override
    public boolean realmGet$includeDiagnosticColumnsForOrderCSV() {
        return this.includeDiagnosticColumnsForOrderCSV;
    }

    @Override
    public Integer realmGet$inventoryReminderInterval() {
        return this.inventoryReminderInterval;
    }

    @Override
    public String realmGet$inventoryReminderRepeat() {
        return this.inventoryReminderRepeat;
    }

    @Override
    public int realmGet$invoiceRemoveDays() {
        return this.invoiceRemoveDays;
    }

    @Override
    public String realmGet$key() {
        return this.key;
    }

    @Override
    public Date realmGet$lastModifiedDate() {
        return this.lastModifiedDate;
    }

    @Override
    public String realmGet$locallyModifiedGroups() {
        return this.locallyModifiedGroups;
    }

    /**
     * modified and lastModifiedDate are separate columns; setting one does not update the other.
     */
    @Override
    public boolean realmGet$modified() {
        return this.modified;
    }

    @Override
    public int realmGet$modifiedItemDays() {
        return this.modifiedItemDays;
    }

    @Override
    public int realmGet$newItemDays() {
        return this.newItemDays;
    }

    @Override
    public boolean realmGet$notifyNullQuantityOnExport() {
        return this.notifyNullQuantityOnExport;
    }

    @Override
    public boolean realmGet$notifyOnOrderConfirmation() {
        return this.notifyOnOrderConfirmation;
    }

    @Override
    public String realmGet$orderConfirmationEmailRecipients() {
        return this.orderConfirmationEmailRecipients;
    }

    @Override
    public Double realmGet$otherMeasureStepQuantity() {
        return this.otherMeasureStepQuantity;
    }

    @Override
    public String realmGet$quickBooksExportEmailList() {
        return this.quickBooksExportEmailList;
    }

    @Override
    public String realmGet$quickBooksExportInventoryTypes() {
        return this.quickBooksExportInventoryTypes;
    }

    @Override
    public String realmGet$quickBooksExportRepeat() {
        return this.quickBooksExportRepeat;
    }

    @Override
    public Integer realmGet$quickBooksExportRepeatDayOfMonth() {
        return this.quickBooksExportRepeatDayOfMonth;
    }

    @Override
    public Integer realmGet$quickBooksExportRepeatDayOfWeek() {
        return this.quickBooksExportRepeatDayOfWeek;
    }

    @Override
    public String realmGet$quickBooksExportStoreList() {
        return this.quickBooksExportStoreList;
    }

    @Override
    public boolean realmGet$receiveWithdrawalWithSMS() {
        return this.receiveWithdrawalWithSMS;
    }

    @Override
    public boolean realmGet$resetPricingOnUpdate() {
        return this.resetPricingOnUpdate;
    }

    @Override
    public String realmGet$serverModifiedGroups() {
        return this.serverModifiedGroups;
    }

    @Override
    public boolean realmGet$setDefaultScannedQuantity() {
        return this.setDefaultScannedQuantity;
    }

    @Override
    public boolean realmGet$showHiddenProductLocations() {
        return this.showHiddenProductLocations;
    }

    @Override
    public boolean realmGet$showInventoryAlternateWarnings() {
        return this.showInventoryAlternateWarnings;
    }

    @Override
    public boolean realmGet$showInventoryLocationWarnings() {
        return this.showInventoryLocationWarnings;
    }

    @Override
    public boolean realmGet$useMultiplication() {
        return this.useMultiplication;
    }

    @Override
    public String realmGet$withdrawalPhoneNumber() {
        return this.withdrawalPhoneNumber;
    }

    /**
     * The realmSet$ methods assign the field with no validation, no null check and no change to
     * modified or lastModifiedDate. Any such bookkeeping is up to the caller.
     */
    @Override
    public void realmSet$autoSignOutIdlePeriod(long value) {
        this.autoSignOutIdlePeriod = value;
    }

    @Override
    public void realmSet$autoSignOutWhenIdle(boolean value) {
        this.autoSignOutWhenIdle = value;
    }

    @Override
    public void realmSet$confirmationEmails(String value) {
        this.confirmationEmails = value;
    }

    /**
     * Accepts null, unlike setDisplayAlternateProductName, so a null value can be written only
     * through this interface method.
     */
    @Override
    public void realmSet$displayAlternateProductName(Boolean value) {
        this.displayAlternateProductName = value;
    }

    @Override
    public void realmSet$displayBarcodeContinuousMode(boolean value) {
        this.displayBarcodeContinuousMode = value;
    }

    @Override
    public void realmSet$emailInvoice(boolean value) {
        this.emailInvoice = value;
    }

    @Override
    public void realmSet$emailOrder(boolean value) {
        this.emailOrder = value;
    }

    @Override
    public void realmSet$emailOrderConfirmation(boolean value) {
        this.emailOrderConfirmation = value;
    }

    /**
     * Accepts null, and an Integer of 0 is stored differently from null.
     */
    @Override
    public void realmSet$expiredProductWarningDays(Integer value) {
        this.expiredProductWarningDays = value;
    }

    @Override
    public void realmSet$ignoreWISRForSubwayPOS(boolean value) {
        this.ignoreWISRForSubwayPOS = value;
    }

    @Override
    public void realmSet$includeDiagnosticColumnsForOrderCSV(boolean value) {
        this.includeDiagnosticColumnsForOrderCSV = value;
    }

    @Override
    public void realmSet$inventoryReminderInterval(Integer value) {
        this.inventoryReminderInterval = value;
    }

    @Override
    public void realmSet$inventoryReminderRepeat(String value) {
        this.inventoryReminderRepeat = value;
    }

    @Override
    public void realmSet$invoiceRemoveDays(int value) {
        this.invoiceRemoveDays = value;
    }

    @Override
    public void realmSet$key(String value) {
        this.key = value;
    }

    @Override
    public void realmSet$lastModifiedDate(Date value) {
        this.lastModifiedDate = value;
    }

    @Override
    public void realmSet$locallyModifiedGroups(String value) {
        this.locallyModifiedGroups = value;
    }

    @Override
    public void realmSet$modified(boolean value) {
        this.modified = value;
    }

    @Override
    public void realmSet$modifiedItemDays(int value) {
        this.modifiedItemDays = value;
    }

    @Override
    public void realmSet$newItemDays(int value) {
        this.newItemDays = value;
    }

    @Override
    public void realmSet$notifyNullQuantityOnExport(boolean value) {
        this.notifyNullQuantityOnExport = value;
    }

    @Override
    public void realmSet$notifyOnOrderConfirmation(boolean value) {
        this.notifyOnOrderConfirmation = value;
    }

    @Override
    public void realmSet$orderConfirmationEmailRecipients(String value) {
        this.orderConfirmationEmailRecipients = value;
    }

    @Override
    public void realmSet$otherMeasureStepQuantity(Double value) {
        this.otherMeasureStepQuantity = value;
    }

    @Override
    public void realmSet$quickBooksExportEmailList(String value) {
        this.quickBooksExportEmailList = value;
    }

    @Override
    public void realmSet$quickBooksExportInventoryTypes(String value) {
        this.quickBooksExportInventoryTypes = value;
    }

    @Override
    public void realmSet$quickBooksExportRepeat(String value) {
        this.quickBooksExportRepeat = value;
    }

    /**
     * Stores the day number as given; no range check is done here, and the same holds for the
     * day-of-week setter below.
     */
    @Override
    public void realmSet$quickBooksExportRepeatDayOfMonth(Integer value) {
        this.quickBooksExportRepeatDayOfMonth = value;
    }

    @Override
    public void realmSet$quickBooksExportRepeatDayOfWeek(Integer value) {
        this.quickBooksExportRepeatDayOfWeek = value;
    }

    @Override
    public void realmSet$quickBooksExportStoreList(String value) {
        this.quickBooksExportStoreList = value;
    }

    @Override
    public void realmSet$receiveWithdrawalWithSMS(boolean value) {
        this.receiveWithdrawalWithSMS = value;
    }

    @Override
    public void realmSet$resetPricingOnUpdate(boolean value) {
        this.resetPricingOnUpdate = value;
    }

    /**
     * Paired with realmSet$locallyModifiedGroups. The two strings sit in separate columns, and
     * neither setter touches the other.
     */
    @Override
    public void realmSet$serverModifiedGroups(String value) {
        this.serverModifiedGroups = value;
    }

    @Override
    public void realmSet$setDefaultScannedQuantity(boolean value) {
        this.setDefaultScannedQuantity = value;
    }

    @Override
    public void realmSet$showHiddenProductLocations(boolean value) {
        this.showHiddenProductLocations = value;
    }

    @Override
    public void realmSet$showInventoryAlternateWarnings(boolean value) {
        this.showInventoryAlternateWarnings = value;
    }

    @Override
    public void realmSet$showInventoryLocationWarnings(boolean value) {
        this.showInventoryLocationWarnings = value;
    }

    @Override
    public void realmSet$useMultiplication(boolean value) {
        this.useMultiplication = value;
    }

    /**
     * Stores the phone number string as given, with no format check, independently of
     * receiveWithdrawalWithSMS.
     */
    @Override
    public void realmSet$withdrawalPhoneNumber(String value) {
        this.withdrawalPhoneNumber = value;
    }
}
