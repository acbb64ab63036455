/*
 * Shared helpers for the updaters that load parts of the master config into storage. Subclasses
 * call init with the log and update session before their updateWithContext override runs. The
 * helpers index JSON arrays by string or numeric key, convert loose JSON values to numbers, fetch
 * store-specific arrays, and group items into per-key lists. They also decide from an item's
 * include_stores and exclude_stores whether it applies to a store.
 */
package com.bridabex.goops.subventory.loadconfiguration.updater;

import android.content.Context;
import android.util.SparseArray;

import com.bridabex.goops.subventory.realm.pojos.Barcode;
import com.bridabex.goops.subventory.realm.pojos.Category;
import com.bridabex.goops.subventory.realm.pojos.UOMConversion;
import com.bridabex.goops.subventory.utilities.Log;
import com.bridabex.goops.subventory.utilities.ZYLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseUpdater {
	protected UpdateSession session;
	protected Log log;
	/**
	 * One instance is reused for every item; prepareWithExcludeString resets all four of its
	 * fields before each check, so results do not carry over between items.
	 */
	private IncludeExcludeStoreInfo includeExcludeStoreInfo = new IncludeExcludeStoreInfo();

	protected void init(Log log, UpdateSession session) {
		this.log = log;
		this.session = session;
	}

	protected void updateWithContext(Context ctx, UpdateContext context) {

	}

	protected double decimalNumberFromObject(Object possibleObj) {
		return decimalNumberFromObject(possibleObj, 0);
	}

	/**
	 * Only non-blank strings and Integer values are converted; null, a blank string, or another
	 * type such as Double or Long gives the default. A non-numeric string makes Double.parseDouble
	 * throw NumberFormatException.
	 */
	protected double decimalNumberFromObject(Object possibleObj, double defaultValue) {
		if (possibleObj != null) {
			if ((possibleObj instanceof String) && (!possibleObj.toString().trim().isEmpty())) {
				return Double.parseDouble(possibleObj.toString().trim());
			} else if (possibleObj instanceof Integer) {
				return ((Integer) possibleObj).doubleValue();
			}
		}

		return defaultValue;
	}

	protected double numberFromObject(Object possibleObj) {
		return numberFromObject(possibleObj, 0);

	}

	/**
	 * Same conversion as decimalNumberFromObject, but the default is an int widened to double.
	 */
	protected double numberFromObject(Object possibleObj, int defaultValue) {
		if (possibleObj != null) {
			if ((possibleObj instanceof String) && (!possibleObj.toString().trim().isEmpty())) {
				return Double.parseDouble(possibleObj.toString().trim());
			} else if (possibleObj instanceof Integer) {
				return ((Integer) possibleObj).doubleValue();
			}
		}
		return defaultValue;
	}


	protected boolean useItemWithStoreNumber(String storeNumber, String itemKey, JSONObject itemDict) {

		String excludeStores = itemDict.optString("exclude_stores", null);
		String includeStores = itemDict.optString("include_stores", null);
		includeExcludeStoreInfo.prepareWithExcludeString(excludeStores, includeStores);
		return includeExcludeStoreInfo.useItemWithStore(storeNumber);
	}


	protected Map<String, JSONObject> itemDictByKeyWithArray(JSONArray itemDictArray, String keyName, String logName) {
		return itemDictByKeyWithArray(itemDictArray, keyName, logName, false);
	}

	/**
	 * The first item with a given key wins and later duplicates are only logged. optString returns
	 * an empty string when the field is missing, so such items share the empty key and only the
	 * first is kept.
	 */
	protected Map<String, JSONObject> itemDictByKeyWithArray(JSONArray itemDictArray, String keyName, String logName, boolean convertKeyToLowercase) {
		ZYLog.log("Building item dictionary %s for key: %s", logName, keyName);
		Map<String, JSONObject> dict = new HashMap<>();

		for (int i = 0; i < itemDictArray.length(); i++) {
			JSONObject itemDict = itemDictArray.optJSONObject(i);
			String rawKey = itemDict.optString(keyName);
			if (rawKey != null) {
				String key = convertKeyToLowercase ? rawKey.toLowerCase() : rawKey;
				if (dict.containsKey(key))
					ZYLog.log("  Duplicate key: %s", key);
				else
					dict.put(key, itemDict);
			}
		}
		ZYLog.log("Total items: %d", dict.size());
		return dict;
	}

	/**
	 * Numeric-key counterpart: -1 marks a missing key, so items without the field, or whose key is
	 * actually -1, are left out; duplicates keep the first item.
	 */
	protected SparseArray<JSONObject> itemDictByNumberKeyWithArray(JSONArray itemDictArray, String keyName, String logName)
	{
		ZYLog.log("Building item dictionary %s for key: %s", logName, keyName);
		SparseArray<JSONObject> dict = new SparseArray<>();

		for (int i=0; i<itemDictArray.length(); i++)
		{
			JSONObject itemDict = itemDictArray.optJSONObject(i);
			int key = itemDict.optInt(keyName, -1);
			if (key != -1)
			{
				if (dict.get(key, null) != null)
					ZYLog.log("  Duplicate key: %d", key);
				else
					dict.put(key, itemDict);
			}
		}
		ZYLog.log("Total items: %d", dict.size());
		return dict;
	}

	/**
	 * Returns an empty array instead of null when Subventory or the requested key is absent, so
	 * callers can loop without checks.
	 */
	protected JSONArray itemsWithStorePOSConfig(JSONObject storePOSConfig, String key)
	{
		JSONObject subventoryDict = storePOSConfig.optJSONObject("Subventory");
		if (subventoryDict != null)
		{
			JSONArray storePOSConfigArray = subventoryDict.optJSONArray(key);
			return (storePOSConfigArray != null) ? storePOSConfigArray : new JSONArray();
		}
		return new JSONArray();
	}

	/**
	 * Unlike itemDictByKeyWithArray, a later category with the same key replaces the earlier one;
	 * null entries are skipped.
	 */
	protected Map<String, Category> categoriesByKeyWithSet(List<Category> arrayList)
	{
		Map<String, Category> categoriesByKey = new HashMap<>();
		for (Category category : arrayList)
			if (category != null)
				categoriesByKey.put(category.getKey(), category);
		return categoriesByKey;
	}

	protected Map<String, UOMConversion> uomConversionsByKeyWithSet(List<UOMConversion> entitySet)
	{
		Map<String, UOMConversion> entityByKey = new HashMap<>();
		for (UOMConversion entity : entitySet)
			if (entity != null)
			{
				String key = entity.getKey().toLowerCase();
				entityByKey.put(key, entity);
			}
		return entityByKey;
	}

	/**
	 * Appends the barcode to the list for the key, creating that list on first use; the list keeps
	 * insertion order and can hold the same barcode more than once.
	 */
	protected void updateBarcodeLookupSetDict(Map<String, List<Barcode>> zyInvKeyToBarcodeSetLookup, String key, Barcode item)
	{
		List<Barcode> set = zyInvKeyToBarcodeSetLookup.get(key);
		if (set != null) {
			set.add(item);
		} else
		{
			List<Barcode> newSet = new ArrayList<>();
			newSet.add(item);
			zyInvKeyToBarcodeSetLookup.put(key, newSet);
		}
	}

	protected void updateLookupSetDict(Map<String, List<Object>> zyInvKeyToBarcodeSetLookup, String key, Object item){

		List<Object> set = zyInvKeyToBarcodeSetLookup.get(key);
		if (set != null)
		{
			set.add(item);
		} else
		{
			List<Object> newSet = new ArrayList<>();
			newSet.add(item);
			zyInvKeyToBarcodeSetLookup.put(key, newSet);
		}}

	protected static class IncludeExcludeStoreInfo {
		boolean includeAll = false;
		boolean excludeAll = false;
		private List<String> excludeStores;
		private List<String> includeStores;

		public void prepareWithExcludeString(String excludeString, String includeString) {
			includeAll = false;
			excludeAll = false;
			excludeStores = null;
			includeStores = null;

			// An empty or missing exclude list admits every store. The exact string all excludes
			// every store except those in include_stores, or all of them when that is missing.
			// Anything else is a comma list of excluded stores with spaces stripped, e.g. "12, 15"
			// excludes 12 and 15.
			if (excludeString == null || excludeString.length() == 0)
				includeAll = true;
			else if (excludeString.equals("all")) {
				excludeAll = true;
				if (includeString != null)
					includeStores = Arrays.asList(includeString.replace(" ", "").split(","));
				else
					includeStores = new ArrayList<>();
			} else
				excludeStores = Arrays.asList(excludeString.replace(" ", "").split(","));
		}

		/**
		 * Must follow prepareWithExcludeString, since the list for the chosen mode is null until
		 * then.
		 */
		public boolean useItemWithStore(String storeNumber) {
			if (includeAll)
				return true;
			if (excludeAll)
				return includeStores.contains(storeNumber);

			return !excludeStores.contains(storeNumber);


		}
	}
}
