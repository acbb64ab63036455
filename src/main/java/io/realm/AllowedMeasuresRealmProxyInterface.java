/*
 * Accessor contract tying a Category and a Location to four boolean allowance flags (loose, inner,
 * case, other), with a getter-only integer id.
 */
package io.realm;

import com.bridabex.goops.subventory.realm.pojos.Category;
import com.bridabex.goops.subventory.realm.pojos.Location;

public interface AllowedMeasuresRealmProxyInterface {
    public int realmGet$id();
    public Category realmGet$category();
    public void realmSet$category(Category value);
    public Location realmGet$location();
    public void realmSet$location(Location value);
    /**
     * Each flag is a primitive boolean, so it is true or false and never null.
     */
    public boolean realmGet$looseAllowed();
    public void realmSet$looseAllowed(boolean value);
    public boolean realmGet$innerAllowed();
    public void realmSet$innerAllowed(boolean value);
    public boolean realmGet$caseAllowed();
    public void realmSet$caseAllowed(boolean value);
    public boolean realmGet$otherAllowed();
    public void realmSet$otherAllowed(boolean value);
}
