package io.realm;

import com.bridabex.goops.subventory.realm.pojos.DistCenter;

/**
 * Accessors for a distribution center cutoff; id has no setter, so it is fixed once stored.
 */
public interface DistCenterCutoffRealmProxyInterface {
    public int realmGet$id();
    public DistCenter realmGet$distCenter();
    public void realmSet$distCenter(DistCenter value);
    public String realmGet$dayOfWeek();
    public void realmSet$dayOfWeek(String value);
    public String realmGet$hhMM();
    public void realmSet$hhMM(String value);
}
