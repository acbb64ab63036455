/*
 * Accessor contract for a record with a getter-only integer id, a string key and a link to an
 * Account.
 */
package io.realm;

import com.bridabex.goops.subventory.realm.pojos.Account;

public interface AccountDistCenterRealmProxyInterface {
    public int realmGet$id();
    public String realmGet$key();
    public void realmSet$key(String value);
    public Account realmGet$account();
    public void realmSet$account(Account value);
}
