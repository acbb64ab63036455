/*
 * Links one distribution center, identified by an id and a key string, to the Account it belongs
 * to. Account.getDistCenters finds these rows by querying account.id, so the account set through
 * setAccount is what makes a center visible from its Account. Accessors route through realmGet$
 * and realmSet$, equality and hash rest on the id, and deletion goes through a DeleteRulesVisitor.
 */
package com.bridabex.goops.subventory.realm.pojos;

import com.bridabex.goops.subventory.realm.DeleteRules;
import com.bridabex.goops.subventory.realm.DeleteRulesVisitor;

import io.realm.AccountDistCenterRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

public class AccountDistCenter extends RealmObject implements DeleteRules,
        AccountDistCenterRealmProxyInterface {

    public AccountDistCenter() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @PrimaryKey
    private int id;
    private String key;
    /**
     * This link is the column that Account.getDistCenters matches through account.id; a center
     * whose account stays null is found by no Account.
     */
    private Account account;

    public int getId() {
        return realmGet$id();
    }

    public void setKey(String key) {
        realmSet$key(key);
    }

    public void setAccount(Account account) {
        realmSet$account(account);
    }

    // ******************************************************************************
    // *********************  Methods As Per DeleteRules  ***************************
    // ******************************************************************************

    @Override
    public void delete(DeleteRulesVisitor deleteRulesVisitor) {
        deleteRulesVisitor.delete(this);
    }

    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof AccountDistCenter) {
            // Equal whenever the ids match, even if key or account differ.
            return ((AccountDistCenter) o).realmGet$id() == realmGet$id();
        } else {
            return super.equals(o);
        }
    }

    @Override
    public int hashCode() {
        // Hash is the id, consistent with equals.
        return realmGet$id();
    }

    @Override
    public Account realmGet$account() {
        return this.account;
    }

    @Override
    public int realmGet$id() {
        return this.id;
    }

    @Override
    public String realmGet$key() {
        return this.key;
    }

    @Override
    public void realmSet$account(Account value) {
        this.account = value;
    }

    @Override
    public void realmSet$key(String value) {
        this.key = value;
    }
}
