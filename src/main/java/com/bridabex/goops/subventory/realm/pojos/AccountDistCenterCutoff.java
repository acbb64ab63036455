/*
 * Records a cutoff for a distribution center: a day-of-week string and an hhMM time string, tied
 * to one AccountDistCenter. Its setters pass values through realmSet$ accessors, storing the
 * strings as given with no parsing or range check. A managed proxy overrides those accessors,
 * while an unmanaged instance keeps the plain fields. Equality and hash use only the id, and
 * deletion is handed to a DeleteRulesVisitor.
 */
package com.bridabex.goops.subventory.realm.pojos;

import com.bridabex.goops.subventory.realm.DeleteRules;
import com.bridabex.goops.subventory.realm.DeleteRulesVisitor;

import io.realm.AccountDistCenterCutoffRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

public class AccountDistCenterCutoff extends RealmObject implements DeleteRules,
        AccountDistCenterCutoffRealmProxyInterface {

    public AccountDistCenterCutoff() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @PrimaryKey
    private int id;
    /**
     * Free-form string; nothing here checks it against a fixed set of day names.
     */
    private String dayOfWeek;
    /**
     * Free-form string; nothing here checks that it holds a valid hour and minute.
     */
    private String hhMM;
    /**
     * Links the cutoff to one distribution center; a null value leaves the cutoff unattached.
     */
    private AccountDistCenter distCenter;

    public void setDayOfWeek(String dayOfWeek) {
        realmSet$dayOfWeek(dayOfWeek);
    }

    public void setHhMM(String hhMM) {
        realmSet$hhMM(hhMM);
    }

    public void setDistCenter(AccountDistCenter distCenter) {
        realmSet$distCenter(distCenter);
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
        if (o != null && o instanceof AccountDistCenterCutoff) {
            // Two cutoffs with the same id are equal even if their day, time or center differ.
            return ((AccountDistCenterCutoff) o).realmGet$id() == realmGet$id();
        } else {
            return super.equals(o);
        }
    }

    @Override
    public int hashCode() {
        // Hash is the id, matching equals, so equal cutoffs share a hash.
        return realmGet$id();
    }

    @Override
    public String realmGet$dayOfWeek() {
        return this.dayOfWeek;
    }

    @Override
    public AccountDistCenter realmGet$distCenter() {
        return this.distCenter;
    }

    @Override
    public String realmGet$hhMM() {
        return this.hhMM;
    }

    @Override
    public int realmGet$id() {
        return this.id;
    }

    @Override
    public void realmSet$dayOfWeek(String value) {
        this.dayOfWeek = value;
    }

    @Override
    public void realmSet$distCenter(AccountDistCenter value) {
        this.distCenter = value;
    }

    @Override
    public void realmSet$hhMM(String value) {
        this.hhMM = value;
    }
}
