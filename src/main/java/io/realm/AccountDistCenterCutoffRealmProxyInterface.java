/*
 * Accessor contract for a cutoff record: a getter-only integer id, dayOfWeek and hhMM strings, and
 * a link to an AccountDistCenter object.
 */
package io.realm;

import com.bridabex.goops.subventory.realm.pojos.AccountDistCenter;

public interface AccountDistCenterCutoffRealmProxyInterface {
    public int realmGet$id();
    public String realmGet$dayOfWeek();
    public void realmSet$dayOfWeek(String value);
    public String realmGet$hhMM();
    public void realmSet$hhMM(String value);
    public AccountDistCenter realmGet$distCenter();
    public void realmSet$distCenter(AccountDistCenter value);
}
