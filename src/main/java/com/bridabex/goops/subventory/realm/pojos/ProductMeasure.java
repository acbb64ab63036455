/*
 * Describes one Realm-persisted measure of a product, keyed by an int id. It holds entry flags, a
 * name, a group, a type and an export name, a position, a warning limit, two unit-of-measure
 * links, a catch-weight flag and two dynamic measure info links. The owning product and a
 * component measure are kept as int ids and are looked up through the RealmService singleton each
 * time they are read. Units and dynamic info are held as direct object links. Accessors delegate
 * to the realmGet$/realmSet$ methods of ProductMeasureRealmProxyInterface, equality and hashing
 * follow the id, and delete dispatches to a DeleteRulesVisitor.
 */
package com.bridabex.goops.subventory.realm.pojos;

import com.bridabex.goops.subventory.realm.DeleteRules;
import com.bridabex.goops.subventory.realm.DeleteRulesVisitor;
import com.bridabex.goops.subventory.realm.RealmService;

import io.realm.ProductMeasureRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

@SuppressWarnings("unused")
public class ProductMeasure extends RealmObject implements DeleteRules, ProductMeasureRealmProxyInterface {

    @PrimaryKey
    private int id;

    /**
     * isDisabledEntry and entryAllowed are stored and set independently, and no method here
     * derives one from the other, so callers must keep the two flags in step themselves.
     */
    private boolean isDisabledEntry;

    private boolean entryAllowed;

    private String group;

    private String name;

    /**
     * A long that getPosition and setPosition pass through with no range check; any ordering by it
     * happens in callers.
     */
    private long position;

    private String type;

    /**
     * Written by setWarningLimit and otherwise read only through realmGet$warningLimit.
     */
    private double warningLimit;

    private String exportName;

    private int productId;

    /**
     * Id of another ProductMeasure that getComponentMeasure resolves. An int left unset is 0, so
     * getComponentMeasure then searches for a measure with id 0.
     */
    private int componentMeasureId;

    private UnitOfMeasure unitOfMeasure;

    /**
     * Boxed Boolean, so it can hold null as well as true or false; assigning getUseCatchWeight()
     * to a primitive boolean throws NullPointerException when it is null.
     */
    private Boolean useCatchWeight;

    /**
     * Separate from unitOfMeasure and written only through setDisplayUOM; neither unit link falls
     * back to the other.
     */
    private UnitOfMeasure displayUOM;

    /**
     * The custom and the regular dynamic measure info are two independent links, and neither
     * getter substitutes one for the other when its own link is null.
     */
    private DynamicMeasureInfo customDynamicMeasureInfo;

    private DynamicMeasureInfo dynamicMeasureInfo;

    /**
     * Only a RealmObjectProxy subclass satisfies this check and has its object context injected; a
     * plain new ProductMeasure() does not.
     */
    public ProductMeasure() {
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

    public boolean isEntryAllowed() {
        return realmGet$entryAllowed();
    }

    public void setEntryAllowed(boolean entryAllowed) {
        realmSet$entryAllowed(entryAllowed);
    }

    public String getGroup() {
        return realmGet$group();
    }

    public void setGroup(String group) {
        realmSet$group(group);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public long getPosition() {
        return realmGet$position();
    }

    public void setPosition(long position) {
        realmSet$position(position);
    }

    public String getType() {
        return realmGet$type();
    }

    public void setType(String type) {
        realmSet$type(type);
    }

    public void setWarningLimit(double warningLimit) {
        realmSet$warningLimit(warningLimit);
    }

    public String getExportName() {
        return realmGet$exportName();
    }

    public void setExportName(String exportName) {
        realmSet$exportName(exportName);
    }

    /**
     * Runs a fresh lookup on every call, matching the "id" field of Product against the stored
     * productId; productId 42 becomes find("id", 42, Product.class). Nothing is cached, so
     * repeated calls query again.
     */
    public Product getProduct() {
        return RealmService.getInstance().find("id", realmGet$productId(), Product.class);
    }

    public void setProductId(int productId) {
        realmSet$productId(productId);
    }

    public void setComponentMeasureId(int componentMeasureId) {
        realmSet$componentMeasureId(componentMeasureId);
    }

    public UnitOfMeasure getUnitOfMeasure() {
        return realmGet$unitOfMeasure();
    }

    public void setUnitOfMeasure(UnitOfMeasure unitOfMeasure) {
        realmSet$unitOfMeasure(unitOfMeasure);
    }

    public void setDisplayUOM(UnitOfMeasure displayUOM) {
        realmSet$displayUOM(displayUOM);
    }

    public DynamicMeasureInfo getCustomDynamicMeasureInfo() {
        return realmGet$customDynamicMeasureInfo();
    }

    public void setCustomDynamicMeasureInfo(DynamicMeasureInfo cdm) {
        realmSet$customDynamicMeasureInfo(cdm);
    }

    public DynamicMeasureInfo getDynamicMeasureInfo() {
        return realmGet$dynamicMeasureInfo();
    }

    public void setDynamicMeasureInfo(DynamicMeasureInfo dm) {
        realmSet$dynamicMeasureInfo(dm);
    }

    /**
     * Resolves componentMeasureId the same way, searching ProductMeasure rows by their "id" field
     * on every call; componentMeasureId 8 becomes find("id", 8, ProductMeasure.class).
     */
    public ProductMeasure getComponentMeasure() {
        return RealmService.getInstance().find("id", realmGet$componentMeasureId(), ProductMeasure.class);
    }

    /**
     * May return null, because the backing field is a boxed Boolean.
     */
    public Boolean getUseCatchWeight() {
        return realmGet$useCatchWeight();
    }

    public void setUseCatchWeight(Boolean useCatchWeight) {
        realmSet$useCatchWeight(useCatchWeight);
    }

    public boolean isDisabledEntry() {
        return realmGet$isDisabledEntry();
    }

    public void setDisabledEntry(boolean disabledEntry) {
        realmSet$isDisabledEntry(disabledEntry);
    }

    /**
     * Two measures with equal ids are equal whatever their other fields hold; any other argument
     * uses the inherited comparison.
     */
    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof ProductMeasure) {
            return ((ProductMeasure) o).realmGet$id() == (realmGet$id());
        }
        return super.equals(o);
    }

    /**
     * The id is the hash, which keeps it in line with equals; id 8 hashes to 8.
     */
    @Override
    public int hashCode() {
        return realmGet$id();
    }

    /**
     * The overload of visitor.delete is chosen from the static type ProductMeasure, so the visitor
     * applies its ProductMeasure rules.
     */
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
    public boolean realmGet$isDisabledEntry() {
        return isDisabledEntry;
    }

    @Override
    public void realmSet$isDisabledEntry(boolean isDisabledEntry) {
        this.isDisabledEntry = isDisabledEntry;
    }

    @Override
    public boolean realmGet$entryAllowed() {
        return entryAllowed;
    }

    @Override
    public void realmSet$entryAllowed(boolean entryAllowed) {
        this.entryAllowed = entryAllowed;
    }

    @Override
    public String realmGet$group() {
        return group;
    }

    @Override
    public void realmSet$group(String group) {
        this.group = group;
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
    public long realmGet$position() {
        return position;
    }

    @Override
    public void realmSet$position(long position) {
        this.position = position;
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }

    @Override
    public double realmGet$warningLimit() {
        return warningLimit;
    }

    @Override
    public void realmSet$warningLimit(double warningLimit) {
        this.warningLimit = warningLimit;
    }

    @Override
    public String realmGet$exportName() {
        return exportName;
    }

    @Override
    public void realmSet$exportName(String exportName) {
        this.exportName = exportName;
    }

    @Override
    public int realmGet$productId() {
        return productId;
    }

    @Override
    public void realmSet$productId(int productId) {
        this.productId = productId;
    }

    @Override
    public int realmGet$componentMeasureId() {
        return componentMeasureId;
    }

    @Override
    public void realmSet$componentMeasureId(int componentMeasureId) {
        this.componentMeasureId = componentMeasureId;
    }

    @Override
    public UnitOfMeasure realmGet$unitOfMeasure() {
        return unitOfMeasure;
    }

    @Override
    public void realmSet$unitOfMeasure(UnitOfMeasure unitOfMeasure) {
        this.unitOfMeasure = unitOfMeasure;
    }

    @Override
    public Boolean realmGet$useCatchWeight() {
        return useCatchWeight;
    }

    @Override
    public void realmSet$useCatchWeight(Boolean useCatchWeight) {
        this.useCatchWeight = useCatchWeight;
    }

    @Override
    public UnitOfMeasure realmGet$displayUOM() {
        return displayUOM;
    }

    @Override
    public void realmSet$displayUOM(UnitOfMeasure displayUOM) {
        this.displayUOM = displayUOM;
    }

    @Override
    public DynamicMeasureInfo realmGet$customDynamicMeasureInfo() {
        return customDynamicMeasureInfo;
    }

    @Override
    public void realmSet$customDynamicMeasureInfo(DynamicMeasureInfo customDynamicMeasureInfo) {
        this.customDynamicMeasureInfo = customDynamicMeasureInfo;
    }

    @Override
    public DynamicMeasureInfo realmGet$dynamicMeasureInfo() {
        return dynamicMeasureInfo;
    }

    @Override
    public void realmSet$dynamicMeasureInfo(DynamicMeasureInfo dynamicMeasureInfo) {
        this.dynamicMeasureInfo = dynamicMeasureInfo;
    }
}
