/*
 * Describes one discount tier tied to a DistCenterContract, stored as a Realm entity keyed by an
 * int id. It holds a priority, a discount per case, minimum and maximum case counts, a maximum
 * flag and an optional ordering frequency. Public accessors forward to realmGet$/realmSet$
 * methods. It does not implement DeleteRules and overrides neither equals nor hashCode, so
 * comparison comes from the inherited implementation.
 */
package com.bridabex.goops.subventory.realm.pojos;

import io.realm.DiscountLevelRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

public class DiscountLevel extends RealmObject implements DiscountLevelRealmProxyInterface {
    @PrimaryKey
    private int id;

    private int priority;
    private double discountPerCase;
    /**
     * This is a boxed Double, unlike the other numeric fields, so it can be null when never set;
     * getOrderingFrequency supplies a default in that case.
     */
    private Double orderingFrequency;
    private boolean isMaximum;
    private double minimumCaseCount;
    private double maximumCaseCount;
    /**
     * Link to a DistCenterContract, set by setContract and read only through realmGet$contract.
     */
    private DistCenterContract contract;

    public DiscountLevel() {
        // A managed RealmObjectProxy instance has its object context injected here.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public double getMinimumCaseCount() {
        return realmGet$minimumCaseCount();
    }

    public double getOrderingFrequency() {
        // A stored value is returned as is, so 14.0 gives 14.0, while null gives 7. Because
        // setOrderingFrequency takes a primitive, the null case arises only when nothing was set
        // or realmSet$orderingFrequency received null.
        return realmGet$orderingFrequency() != null ? realmGet$orderingFrequency() : 7;
    }

    public void setPriority(int priority) {
        this.realmSet$priority(priority);
    }

    public void setOrderingFrequency(double orderingFrequency) {
        // The primitive argument is boxed into the Double field, so this setter never stores null.
        this.realmSet$orderingFrequency(orderingFrequency);
    }

    public void setMinimumCaseCount(double caseCount) {
        this.realmSet$minimumCaseCount(caseCount);
    }

    public void setMaximumCaseCount(double caseCount) {
        this.realmSet$maximumCaseCount(caseCount);
    }

    public void setIsMaximum(boolean isMax) {
        this.realmSet$isMaximum(isMax);
    }

    public void setDiscountPerCase(double discountPerCase) {
        this.realmSet$discountPerCase(discountPerCase);
    }

    public void setContract(DistCenterContract contract) {
        this.realmSet$contract(contract);
    }

    @Override
    public DistCenterContract realmGet$contract() {
        return contract;
    }

    @Override
    public double realmGet$discountPerCase() {
        return discountPerCase;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public boolean realmGet$isMaximum() {
        return isMaximum;
    }

    @Override
    public double realmGet$maximumCaseCount() {
        return maximumCaseCount;
    }

    @Override
    public double realmGet$minimumCaseCount() {
        return minimumCaseCount;
    }

    @Override
    public Double realmGet$orderingFrequency() {
        return orderingFrequency;
    }

    @Override
    public int realmGet$priority() {
        return priority;
    }

    @Override
    public void realmSet$contract(DistCenterContract contract) {
        this.contract = contract;
    }

    @Override
    public void realmSet$discountPerCase(double discountPerCase) {
        this.discountPerCase = discountPerCase;
    }

    @Override
    public void realmSet$isMaximum(boolean isMaximum) {
        this.isMaximum = isMaximum;
    }

    @Override
    public void realmSet$maximumCaseCount(double maximumCaseCount) {
        this.maximumCaseCount = maximumCaseCount;
    }

    @Override
    public void realmSet$minimumCaseCount(double minimumCaseCount) {
        this.minimumCaseCount = minimumCaseCount;
    }

    @Override
    public void realmSet$orderingFrequency(Double orderingFrequency) {
        this.orderingFrequency = orderingFrequency;
    }

    @Override
    public void realmSet$priority(int priority) {
        this.priority = priority;
    }
}
