/*
 * Turns the master config's barcode list into stored Barcode records and a map from inventory key
 * to the barcodes that reference it. Inventory items are indexed by ZYInvKey first, because key
 * validation reads that index. Each barcode's key list is then checked against the index, and a
 * listed item's parent is added too. The records are inserted in one batch, and the lookup map is
 * handed to the shared update session.
 */
package com.bridabex.goops.subventory.loadconfiguration.updater;

import android.content.Context;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.bridabex.goops.subventory.realm.RealmService;
import com.bridabex.goops.subventory.realm.pojos.Barcode;
import com.bridabex.goops.subventory.utilities.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class BarcodeUpdater extends BaseUpdater {
	/**
	 * Rebuilt on each update call; validZYInvKeysAndParentsFromList reads it, so it must be filled
	 * before any barcode is processed.
	 */
	private Map<String, JSONObject> zyInventoryItemsById = new HashMap<>();
	private ArrayMap<String, List<Barcode>> zyInvKeyToBarcodeSetLookup = new ArrayMap<>();

	BarcodeUpdater(Log log, UpdateSession session) {
		super.init(log, session);
	}

	@Override
	public void updateWithContext(final Context ctx, final UpdateContext context) {

		JSONArray zyInventoryItems = context.masterConfig.optJSONArray("ZY_InventoryItems");
		if (zyInventoryItems == null) {
			zyInventoryItems = new JSONArray();
		}
		// A missing ZY_InventoryItems array yields an empty index, which makes every listed key
		// invalid and logged.
		zyInventoryItemsById = itemDictByKeyWithArray(zyInventoryItems, "ZYInvKey", "zyInventoryItemsById");

		JSONArray itemDictArray = context.masterConfig.optJSONArray("ZY_Barcodes");
		if (itemDictArray != null) {
			ArrayList<Barcode> barCodes = new ArrayList<>();
			int latestBarcodeId = RealmService.getInstance().getNextKey(Barcode.class);
			for (int i = 0; i < itemDictArray.length(); i++) {
				JSONObject itemDict = itemDictArray.optJSONObject(i);
				String code = itemDict.optString("barcode");
				if (!TextUtils.isEmpty(code)) {
					Barcode barcode = new Barcode();
					// Ids follow the array index rather than a count of created barcodes: with
					// next key 100 and entries 0 to 2 where entry 1 has no code, the ids are 100
					// and 102.
					barcode.setId(latestBarcodeId + i);
					barcode.setCode(code);
					barcode.setName(itemDict.optString("Description", "Unknown"));
					// Only the presence of isCustom counts: any value, even "false", marks the
					// barcode custom.
					String customStr = itemDict.optString("isCustom", null);
					barcode.setIsCustom(customStr != null);
					String zyInvKeyList = itemDict.optString("ZYInvKey", null);
					if (zyInvKeyList != null) {
						List<String> validZYInvKeys = validZYInvKeysAndParentsFromList(barcode, zyInvKeyList);
						if (!validZYInvKeys.isEmpty()) {
							for (String zyInvKey : validZYInvKeys) {
								updateBarcodeLookupSetDict(zyInvKeyToBarcodeSetLookup, zyInvKey, barcode);
							}
						}
					}

					barCodes.add(barcode);
				}
			}
			RealmService.getInstance().insert(barCodes);
			// Set only when ZY_Barcodes exists; otherwise the session keeps whatever lookup it
			// already held.
			session.zyInvKeyToBarcodeSetLookup = zyInvKeyToBarcodeSetLookup;
		}
	}

	/**
	 * Returns each listed key found in the inventory index, plus that item's parent when the
	 * parent is indexed too; unknown keys and parents are logged and dropped. Spaces are removed
	 * before splitting on semicolons, so "A1; B2" checks A1 and B2.
	 */
	private List<String> validZYInvKeysAndParentsFromList(Barcode barcode, String rawKeyList) {
		List<String> validKeys = new ArrayList<>();
		String[] keyList = rawKeyList.replace(" ", "").split(";");
		for (String key : keyList) {
			JSONObject item = zyInventoryItemsById.get(key);
			if (item != null) {
				validKeys.add(key);
				String parentKey = item.optString("parent", null);
				if (parentKey != null) {
					JSONObject parentItem = zyInventoryItemsById.get(parentKey);
					if (parentItem != null) {
						validKeys.add(parentKey);
					} else {
						log.logError("Invalid parentKey %s for barcode: %s", parentKey, barcode.getCode());
					}
				}
			} else {
				log.logError("Invalid key %s for barcode: %s", key, barcode.getCode());
			}
		}
		return validKeys;
	}
}
