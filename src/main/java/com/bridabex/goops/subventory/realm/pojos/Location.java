/*
 * Stores one storage location of a store in Realm, with its name, ordering positions, image,
 * point-of-sale keys and category key lists. A location with a non-null parentLocation counts as
 * custom. Links tie each location to its store and to a category. Allowed measures are not kept on
 * the object: getAllowedMeasures queries them by this location's id through the RealmService
 * singleton. As in the other Realm models, the public accessors go through the realmGet$ and
 * realmSet$ methods so that a managed proxy can intercept them. Deletion is passed to a
 * DeleteRulesVisitor.
 */
package com.bridabex.goops.subventory.realm.pojos;

import com.bridabex.goops.subventory.realm.DeleteRules;
import com.bridabex.goops.subventory.realm.DeleteRulesVisitor;
import com.bridabex.goops.subventory.realm.RealmService;

import io.realm.LocationRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

/**
 * Realm model for a storage location of a store (front counter, cooler, freezer ...). A custom
 * location hangs under the standard location it was made from (parentLocation).
 */
public class Location extends RealmObject implements DeleteRules, LocationRealmProxyInterface {
    /**
     * getAllowedMeasures matches AllowedMeasures rows against this id, so changing it changes
     * which measures a location reports.
     */
    private int id;
    private String key;
    private String name;
    /**
     * position has only a setter here, while searchPosition has only a getter; both are ints.
     */
    private int position;
    private int searchPosition;
    private String imageName;
    /**
     * Flags are kept as a single string with a setter only; nothing here parses them.
     */
    private String flags;
    /**
     * exportPOSKey and posKey are nullable Integers, so a missing key stays null rather than
     * reading as 0.
     */
    private Integer exportPOSKey;
    /**
     * posDesc is reached only through its realm accessors; there is no public getter or setter for
     * it.
     */
    private String posDesc;
    private Integer posKey;
    /**
     * The four category key lists are each stored as one string and are reached only through their
     * realm accessors.
     */
    private String caseCategoryKeys;
    private String innerCategoryKeys;
    private String looseCategoryKeys;
    private String otherCategoryKeys;
    /**
     * A null parent means a standard location; isCustom depends only on this field.
     */
    private Location parentLocation;
    /**
     * Link to a Category object, set through setVirtualCategory; there is no public getter for it.
     */
    private Category virtualCategory;
    /**
     * Link to the owning store, set through setStore; there is no public getter for it.
     */
    private Store store;

    public Location() {
        // Only a Realm proxy instance needs its object context injected; a plain new Location() is
        // unmanaged and skips this.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public int getId() {
        return realmGet$id();
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    public String getKey() {
        return realmGet$key();
    }

    public void setKey(String key) {
        realmSet$key(key);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public void setPosition(int position) {
        realmSet$position(position);
    }

    public int getSearchPosition() {
        return realmGet$searchPosition();
    }

    public void setImageName(String imageName) {
        realmSet$imageName(imageName);
    }

    public void setFlags(String flags) {
        realmSet$flags(flags);
    }

    public Integer getExportPOSKey() {
        return realmGet$exportPOSKey();
    }

    public void setExportPOSKey(Integer exportPOSKey) {
        realmSet$exportPOSKey(exportPOSKey);
    }

    public Integer getPosKey() {
        return realmGet$posKey();
    }

    public void setPosKey(Integer posKey) {
        realmSet$posKey(posKey);
    }

    public Location getParentLocation() {
        return realmGet$parentLocation();
    }

    /**
     * A location made from another one keeps that one as its parent.
     */
    public boolean isCustom() {
        return realmGet$parentLocation() != null;
    }

    public void setVirtualCategory(Category virtualCategory) {
        realmSet$virtualCategory(virtualCategory);
    }

    public void setStore(Store store) {
        realmSet$store(store);
    }

    /**
     * The allowed measures are not a stored list: each call queries the ones whose location has
     * this id.
     */
    public RealmList<AllowedMeasures> getAllowedMeasures() {
        // The field path "location.id" follows each AllowedMeasures object's location link. The
        // query runs on every call, so the result reflects the stored data at call time.
        return RealmService.getInstance().findAllAndConvert("location.id", realmGet$id(), AllowedMeasures.class);
    }

    @Override
    public void delete(DeleteRulesVisitor visitor) {
        // Calls the visitor overload for Location, chosen at compile time from the type of this.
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
    public String realmGet$key() {
        return key;
    }

    @Override
    public void realmSet$key(String key) {
        this.key = key;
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
    public int realmGet$position() {
        return position;
    }

    @Override
    public void realmSet$position(int position) {
        this.position = position;
    }

    @Override
    public int realmGet$searchPosition() {
        return searchPosition;
    }

    @Override
    public void realmSet$searchPosition(int searchPosition) {
        this.searchPosition = searchPosition;
    }

    @Override
    public String realmGet$imageName() {
        return imageName;
    }

    @Override
    public void realmSet$imageName(String imageName) {
        this.imageName = imageName;
    }

    @Override
    public String realmGet$flags() {
        return flags;
    }

    @Override
    public void realmSet$flags(String flags) {
        this.flags = flags;
    }

    @Override
    public Integer realmGet$exportPOSKey() {
        return exportPOSKey;
    }

    @Override
    public void realmSet$exportPOSKey(Integer exportPOSKey) {
        this.exportPOSKey = exportPOSKey;
    }

    @Override
    public String realmGet$posDesc() {
        return posDesc;
    }

    @Override
    public void realmSet$posDesc(String posDesc) {
        this.posDesc = posDesc;
    }

    @Override
    public Integer realmGet$posKey() {
        return posKey;
    }

    @Override
    public void realmSet$posKey(Integer posKey) {
        this.posKey = posKey;
    }

    @Override
    public String realmGet$caseCategoryKeys() {
        return caseCategoryKeys;
    }

    @Override
    public void realmSet$caseCategoryKeys(String caseCategoryKeys) {
        this.caseCategoryKeys = caseCategoryKeys;
    }

    @Override
    public String realmGet$innerCategoryKeys() {
        return innerCategoryKeys;
    }

    @Override
    public void realmSet$innerCategoryKeys(String innerCategoryKeys) {
        this.innerCategoryKeys = innerCategoryKeys;
    }

    @Override
    public String realmGet$looseCategoryKeys() {
        return looseCategoryKeys;
    }

    @Override
    public void realmSet$looseCategoryKeys(String looseCategoryKeys) {
        this.looseCategoryKeys = looseCategoryKeys;
    }

    @Override
    public String realmGet$otherCategoryKeys() {
        return otherCategoryKeys;
    }

    @Override
    public void realmSet$otherCategoryKeys(String otherCategoryKeys) {
        this.otherCategoryKeys = otherCategoryKeys;
    }

    /**
     * isCustom reads this accessor directly rather than getParentLocation, but both return the
     * same value.
     */
    @Override
    public Location realmGet$parentLocation() {
        return parentLocation;
    }

    @Override
    public void realmSet$parentLocation(Location parentLocation) {
        this.parentLocation = parentLocation;
    }

    @Override
    public Category realmGet$virtualCategory() {
        return virtualCategory;
    }

    @Override
    public void realmSet$virtualCategory(Category virtualCategory) {
        this.virtualCategory = virtualCategory;
    }

    @Override
    public Store realmGet$store() {
        return store;
    }

    @Override
    public void realmSet$store(Store store) {
        this.store = store;
    }
}
