/*
 * Declares accessors for a POSDistributor record: a name, int distId and typeId values, and a link
 * to a POSInfo object. id is read-only.
 */
package io.realm;

import com.bridabex.goops.subventory.realm.pojos.POSInfo;

public interface POSDistributorRealmProxyInterface {
    public int realmGet$id();
    public String realmGet$name();
    public void realmSet$name(String value);
    public int realmGet$distId();
    public void realmSet$distId(int value);
    public int realmGet$typeId();
    public void realmSet$typeId(int value);
    public POSInfo realmGet$posInfo();
    public void realmSet$posInfo(POSInfo value);
}
