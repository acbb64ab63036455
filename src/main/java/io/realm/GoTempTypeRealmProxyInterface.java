/*
 * Declares accessors for a GoTempType record: string keys for type, workflow and category, a group
 * name with an isDefaultInGroup flag, an intervals string, and a link to its Store. id can be read
 * but has no setter.
 */
package io.realm;

import com.bridabex.goops.subventory.realm.pojos.Store;

public interface GoTempTypeRealmProxyInterface {
    public String realmGet$typeKey();
    public void realmSet$typeKey(String value);
    public Store realmGet$store();
    public void realmSet$store(Store value);
    public int realmGet$id();
    public String realmGet$workflowKey();
    public void realmSet$workflowKey(String value);
    public String realmGet$categoryKey();
    public void realmSet$categoryKey(String value);
    /**
     * Primitive boolean, so the flag always reads true or false and never null.
     */
    public boolean realmGet$isDefaultInGroup();
    public void realmSet$isDefaultInGroup(boolean value);
    public String realmGet$group();
    public void realmSet$group(String value);
    public String realmGet$intervals();
    public void realmSet$intervals(String value);
}
