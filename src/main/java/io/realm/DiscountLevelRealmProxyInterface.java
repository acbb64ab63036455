/*
 * Accessor contract for one level under a DistCenterContract: minimum and maximum case counts and
 * a per-case discount as primitive doubles, an isMaximum flag and an int priority.
 */
package io.realm;

import com.bridabex.goops.subventory.realm.pojos.DistCenterContract;

public interface DiscountLevelRealmProxyInterface {
    public int realmGet$id();
    public DistCenterContract realmGet$contract();
    public void realmSet$contract(DistCenterContract value);
    public double realmGet$minimumCaseCount();
    public void realmSet$minimumCaseCount(double value);
    /**
     * orderingFrequency alone is a boxed Double, so it may be null.
     */
    public Double realmGet$orderingFrequency();
    public void realmSet$orderingFrequency(Double value);
    public double realmGet$discountPerCase();
    public void realmSet$discountPerCase(double value);
    public double realmGet$maximumCaseCount();
    public void realmSet$maximumCaseCount(double value);
    public boolean realmGet$isMaximum();
    public void realmSet$isMaximum(boolean value);
    public int realmGet$priority();
    public void realmSet$priority(int value);
}
