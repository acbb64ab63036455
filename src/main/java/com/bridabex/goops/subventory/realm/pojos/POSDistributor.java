/*
 * Keeps one distributor row: its own id, a name, distributor and type ids, and a link to the
 * POSInfo it belongs to. Each public setter writes through the matching realmSet$ method instead
 * of the field, so a managed RealmObjectProxy instance can handle the write, while an unmanaged
 * one just stores the value. delete hands the object to the DeleteRulesVisitor, which picks the
 * overload for POSDistributor.
 */
package com.bridabex.goops.subventory.realm.pojos;

import com.bridabex.goops.subventory.realm.DeleteRules;
import com.bridabex.goops.subventory.realm.DeleteRulesVisitor;

import io.realm.POSDistributorRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

/**
 * Realm model of a distributor named in the point-of-sale configuration of a store.
 */
public class POSDistributor extends RealmObject implements DeleteRules, POSDistributorRealmProxyInterface {
    /**
     * Primary key: the id must be unique among POSDistributor objects in a Realm.
     */
    @PrimaryKey
    private int id;
    private String name;
    private int distId;
    private int typeId;
    private POSInfo posInfo;

    /**
     * Only a RealmObjectProxy instance gets its object context injected here; a plain new
     * POSDistributor stays unmanaged.
     */
    public POSDistributor() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public void setDistId(int distId) {
        realmSet$distId(distId);
    }

    public void setTypeId(int typeId) {
        realmSet$typeId(typeId);
    }

    public void setPosInfo(POSInfo posInfo) {
        realmSet$posInfo(posInfo);
    }

    @Override
    public void delete(DeleteRulesVisitor visitor) {
        visitor.delete(this);
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public int realmGet$distId() {
        return distId;
    }

    @Override
    public void realmSet$distId(int distId) {
        this.distId = distId;
    }

    @Override
    public int realmGet$typeId() {
        return typeId;
    }

    @Override
    public void realmSet$typeId(int typeId) {
        this.typeId = typeId;
    }

    @Override
    public POSInfo realmGet$posInfo() {
        return posInfo;
    }

    @Override
    public void realmSet$posInfo(POSInfo posInfo) {
        this.posInfo = posInfo;
    }
}
