/*
 * Loads the ZY_Categories list into stored Category records for the current store, inserting them
 * in one batch. An entry is kept only if it has a non-empty key and name and passes its include
 * and exclude store rules for the store's number.
 */
package com.bridabex.goops.subventory.loadconfiguration.updater;

import android.content.Context;
import android.text.TextUtils;

import com.bridabex.goops.subventory.realm.RealmService;
import com.bridabex.goops.subventory.realm.pojos.Category;
import com.bridabex.goops.subventory.realm.pojos.Store;
import com.bridabex.goops.subventory.utilities.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryUpdater extends BaseUpdater {
	public CategoryUpdater(Log log, UpdateSession session) {
		super.init(log, session);
	}

	@Override
	public void updateWithContext(final Context ctx, final UpdateContext context) {
		JSONArray itemDictArray = context.masterConfig.optJSONArray("ZY_Categories");

		if (itemDictArray != null) {
			// The store is looked up by context.storeId to get the number the store rules are
			// compared against.
			Store store = RealmService.getInstance().find("id",context.storeId,Store.class);

			List<Category> categoryList = new ArrayList<>();
			int latestCategoriesId = RealmService.getInstance().getNextKey(Category.class);
			for (int i = 0; i < itemDictArray.length(); i++) {
				JSONObject itemDict = itemDictArray.optJSONObject(i);
				String key = itemDict.optString("key", null);
				String name = itemDict.optString("name", null);
				if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(name)) {
					if (useItemWithStoreNumber(store.getNumber(), key, itemDict)) {
						Category category = new Category();
						// The id grows only when a category is kept, so accepted categories get
						// consecutive ids starting at the next free key.
						category.setId(latestCategoriesId);
						category.setKey(key);
						category.setWisr_cat(itemDict.optString("wisr_cat", null));
						category.setName(name);
						// Only presence matters: any isVirtual value marks the category virtual.
						String virtualString = itemDict.optString("isVirtual", null);
						category.setIsVirtual(virtualString != null);
						category.setImageName(itemDict.optString("imageName"));
						// optDouble gives NaN when position is missing, and casting NaN to long
						// yields 0.
						category.setPosition((long) itemDict.optDouble("position"));
						category.setPosKey(itemDict.optInt("posKey"));
						categoryList.add(category);
						latestCategoriesId++;
					}
				}
			}
			RealmService.getInstance().insert(categoryList);
		}
	}
}
