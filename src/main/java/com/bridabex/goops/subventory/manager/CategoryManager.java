/*
 * Looks up categories by key with a linear search over any collection, and gets their display
 * names from the localized config.
 */
package com.bridabex.goops.subventory.manager;

import android.content.Context;

import com.bridabex.goops.subventory.localization.LocalizeHelper;
import com.bridabex.goops.subventory.realm.pojos.Category;

import java.util.Collection;

public class CategoryManager {

    // returns Category in collection where key matches.
    public static Category findFirstByKey(Collection<Category> collection, String key) {
        for (Category category : collection) {
            // Returns the first match in iteration order, or null when nothing matches or the
            // collection is empty.
            if (category.getKey().equals(key))
                return category;
        }
        return null;
    }

    public static String localizedNameForCategory(Context context, Category category) {
        // The config key is "Category_" plus the category key, with the stored name passed as the
        // second argument.
        return LocalizeHelper.getInstance(context).localizedStringFromConfig("Category_" + category.getKey(), category.getName());
    }


}
