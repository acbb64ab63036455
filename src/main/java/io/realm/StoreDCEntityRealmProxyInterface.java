/*
 * Declares accessors for a StoreDCEntity record. It holds a key and a Store link, a name and a
 * primary flag, customer and contract values, a flag for direct order submission, and a
 * DistCenterContract link for discounts. id is read-only.
 */
package io.realm;

import com.bridabex.goops.subventory.realm.pojos.DistCenterContract;
import com.bridabex.goops.subventory.realm.pojos.Store;

public interface StoreDCEntityRealmProxyInterface {
    public int realmGet$id();
    public String realmGet$key();
    public void realmSet$key(String value);
    public Store realmGet$store();
    public void realmSet$store(Store value);
    public String realmGet$name();
    public void realmSet$name(String value);
    /**
     * Primitive boolean, so it always reads true or false.
     */
    public boolean realmGet$isPrimary();
    public void realmSet$isPrimary(boolean value);
    /**
     * customerId and customerName are kept apart from serverCustomerId and serverCustomerName, so
     * there are two separate id and name pairs.
     */
    public String realmGet$customerId();
    public void realmSet$customerId(String value);
    public String realmGet$customerName();
    public void realmSet$customerName(String value);
    public String realmGet$serverCustomerId();
    public void realmSet$serverCustomerId(String value);
    public String realmGet$serverCustomerName();
    public void realmSet$serverCustomerName(String value);
    public String realmGet$contractNumber();
    public void realmSet$contractNumber(String value);
    public boolean realmGet$directOrderSubmissionSupported();
    public void realmSet$directOrderSubmissionSupported(boolean value);
    /**
     * Returns a linked DistCenterContract object rather than an id.
     */
    public DistCenterContract realmGet$discountsContract();
    public void realmSet$discountsContract(DistCenterContract value);
}
