/*
 * Declares accessors for a Location record. It holds a key, a name, search and display positions,
 * an image name, flags, POS fields, and four category-key strings. It also links to a parent
 * Location, a virtual Category and its Store. id has only a getter.
 */
package io.realm;

import com.bridabex.goops.subventory.realm.pojos.Category;
import com.bridabex.goops.subventory.realm.pojos.Location;
import com.bridabex.goops.subventory.realm.pojos.Store;

public interface LocationRealmProxyInterface {
    public int realmGet$id();
    public String realmGet$key();
    public void realmSet$key(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public int realmGet$position();
    public void realmSet$position(int value);
    public int realmGet$searchPosition();
    public void realmSet$searchPosition(int value);
    public String realmGet$imageName();
    public void realmSet$imageName(String value);
    public String realmGet$flags();
    public void realmSet$flags(String value);
    /**
     * exportPOSKey and posKey are boxed Integer and may return null. The Product record's posKey,
     * by contrast, is a primitive int.
     */
    public Integer realmGet$exportPOSKey();
    public void realmSet$exportPOSKey(Integer value);
    public String realmGet$posDesc();
    public void realmSet$posDesc(String value);
    public Integer realmGet$posKey();
    public void realmSet$posKey(Integer value);
    /**
     * The case, inner, loose and other category keys are each held as a single String, not as a
     * list or as links to Category objects.
     */
    public String realmGet$caseCategoryKeys();
    public void realmSet$caseCategoryKeys(String value);
    public String realmGet$innerCategoryKeys();
    public void realmSet$innerCategoryKeys(String value);
    public String realmGet$looseCategoryKeys();
    public void realmSet$looseCategoryKeys(String value);
    public String realmGet$otherCategoryKeys();
    public void realmSet$otherCategoryKeys(String value);
    /**
     * Typed as Location, so one location can point to another. Code that walks this chain has to
     * handle a null parent.
     */
    public Location realmGet$parentLocation();
    public void realmSet$parentLocation(Location value);
    public Category realmGet$virtualCategory();
    public void realmSet$virtualCategory(Category value);
    public Store realmGet$store();
    public void realmSet$store(Store value);
}
