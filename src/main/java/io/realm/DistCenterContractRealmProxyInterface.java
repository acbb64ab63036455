/*
 * Accessor contract for a contract with an identifier string and a link to a StoreDCEntity; id has
 * only a getter.
 */
package io.realm;

import com.bridabex.goops.subventory.realm.pojos.StoreDCEntity;

public interface DistCenterContractRealmProxyInterface {
    public int realmGet$id();
    public String realmGet$identifier();
    public void realmSet$identifier(String value);
    public StoreDCEntity realmGet$storeDistCenter();
    public void realmSet$storeDistCenter(StoreDCEntity value);
}
