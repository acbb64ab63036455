/*
 * Persists a per-store record with a key, a name, a primary flag, two pairs of customer id and
 * name, a direct-order flag, a contract number and a DistCenterContract link. Every public getter
 * and setter delegates to a realmGet$/realmSet$ method. On an unmanaged instance that method reads
 * or writes the plain field, and a managed proxy can override it. Identity is the integer primary
 * key alone, for both equals and hashCode, and removal is routed through a DeleteRulesVisitor.
 */
package com.bridabex.goops.subventory.realm.pojos;

import com.bridabex.goops.subventory.realm.DeleteRules;
import com.bridabex.goops.subventory.realm.DeleteRulesVisitor;

import io.realm.RealmObject;
import io.realm.StoreDCEntityRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

public class StoreDCEntity extends RealmObject implements DeleteRules, StoreDCEntityRealmProxyInterface {
    @PrimaryKey
    private int id;

    private String key;
    private String name;
    /**
     * Read through isPrimary() and written through setPrimary(), which map onto the
     * realmGet$isPrimary/realmSet$isPrimary pair.
     */
    private boolean isPrimary;

    private Store store;

    /**
     * customerId/customerName and serverCustomerId/serverCustomerName are independent pairs with
     * their own setters; nothing here copies one pair into the other, so callers must set each
     * pair they rely on.
     */
    private String customerId;
    private String customerName;
    private String serverCustomerId;
    private String serverCustomerName;

    /**
     * The public API can only write this flag; reading it needs
     * realmGet$directOrderSubmissionSupported.
     */
    private boolean directOrderSubmissionSupported;

    private String contractNumber;
    /**
     * Written by setContract and read by getDiscountsContract; the two method names differ but
     * address this same field.
     */
    private DistCenterContract discountsContract;

    //region constructor
    public StoreDCEntity() {
        // Only a proxy instance gets its object context injected; a plain instance stores its
        // values directly in the fields.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    //region getters
    public int getId() {
        return realmGet$id();
    }

    public String getCustomerId() {
        return realmGet$customerId();
    }

    public void setCustomerId(String customerId) {
        realmSet$customerId(customerId);
    }

    public String getCustomerName() {
        return realmGet$customerName();
    }

    public void setCustomerName(String customerName) {
        realmSet$customerName(customerName);
    }

    public String getServerCustomerId() {
        return realmGet$serverCustomerId();
    }

    public void setServerCustomerId(String serverCustomerId) {
        realmSet$serverCustomerId(serverCustomerId);
    }

    public String getServerCustomerName() {
        return realmGet$serverCustomerName();
    }

    public void setServerCustomerName(String serverCustomerName) {
        realmSet$serverCustomerName(serverCustomerName);
    }

    public void setDirectOrderSubmissionSupported(boolean directOrderSubmissionSupported) {
        realmSet$directOrderSubmissionSupported(directOrderSubmissionSupported);
    }

    public boolean isPrimary() {
        return realmGet$isPrimary();
    }

    public void setPrimary(boolean primary) {
        realmSet$isPrimary(primary);
    }

    public String getKey() {
        return realmGet$key();
    }

    public void setKey(String key) {
        realmSet$key(key);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public Store getStore() {
        return realmGet$store();
    }

    public void setStore(Store store) {
        realmSet$store(store);
    }

    //region override methods
    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof StoreDCEntity) {
            // Equal ids mean equal records, regardless of key, name or customer data; two
            // instances whose id was never set both hold 0 and compare equal.
            return ((StoreDCEntity)o).realmGet$id() == this.realmGet$id();
        } else {
            return super.equals(o);
        }
    }

    @Override
    public int hashCode() {
        // Hash is the id itself, consistent with equals; id 5 hashes to 5.
        return realmGet$id();
    }

    @Override
    public void delete(DeleteRulesVisitor deleteRulesVisitor) {
        // Hands this entity to the visitor's StoreDCEntity overload, which decides what removal
        // involves.
        deleteRulesVisitor.delete(this);
    }

    public DistCenterContract getDiscountsContract() {
        return realmGet$discountsContract();
    }

    /**
     * Stores the given contract as the discounts contract; passing null clears the link.
     */
    public void setContract(DistCenterContract finalContract) {
        realmSet$discountsContract(finalContract);
    }

    /**
     * The realmGet$/realmSet$ pairs from here on implement StoreDCEntityRealmProxyInterface over
     * the plain fields. The public accessors call them instead of the fields, so an overriding
     * proxy takes effect.
     */
    @Override
    public String realmGet$contractNumber() {
        return contractNumber;
    }

    @Override
    public String realmGet$customerId() {
        return customerId;
    }

    @Override
    public String realmGet$customerName() {
        return customerName;
    }

    @Override
    public boolean realmGet$directOrderSubmissionSupported() {
        return directOrderSubmissionSupported;
    }

    @Override
    public DistCenterContract realmGet$discountsContract() {
        return discountsContract;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public boolean realmGet$isPrimary() {
        return isPrimary;
    }

    @Override
    public String realmGet$key() {
        return key;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$serverCustomerId() {
        return serverCustomerId;
    }

    @Override
    public String realmGet$serverCustomerName() {
        return serverCustomerName;
    }

    @Override
    public Store realmGet$store() {
        return store;
    }

    @Override
    public void realmSet$contractNumber(String contractNumber) {
        this.contractNumber = contractNumber;
    }

    @Override
    public void realmSet$customerId(String customerId) {
        this.customerId = customerId;
    }

    @Override
    public void realmSet$customerName(String customerName) {
        this.customerName = customerName;
    }

    @Override
    public void realmSet$directOrderSubmissionSupported(boolean directOrderSubmissionSupported) {
        this.directOrderSubmissionSupported = directOrderSubmissionSupported;
    }

    @Override
    public void realmSet$discountsContract(DistCenterContract discountsContract) {
        this.discountsContract = discountsContract;
    }

    @Override
    public void realmSet$isPrimary(boolean isPrimary) {
        this.isPrimary = isPrimary;
    }

    @Override
    public void realmSet$key(String key) {
        this.key = key;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$serverCustomerId(String serverCustomerId) {
        this.serverCustomerId = serverCustomerId;
    }

    @Override
    public void realmSet$serverCustomerName(String serverCustomerName) {
        this.serverCustomerName = serverCustomerName;
    }

    @Override
    public void realmSet$store(Store store) {
        this.store = store;
    }
}
