/*
 * Inserts a Container record for each entry in the master configuration's ZY_Containers array that
 * has both a non-empty key and a non-empty name; when the array is absent, nothing is inserted.
 */
package com.bridabex.goops.subventory.loadconfiguration.updater;

import android.content.Context;
import android.text.TextUtils;

import com.bridabex.goops.subventory.realm.RealmService;
import com.bridabex.goops.subventory.realm.pojos.Container;
import com.bridabex.goops.subventory.utilities.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContainerUpdater extends BaseUpdater {

	public ContainerUpdater(Log errorLog, UpdateSession session) {
		super.init(errorLog, session);
	}

	@Override
	public void updateWithContext(final Context ctx, final UpdateContext context) {


		JSONArray itemDictArray = context.masterConfig.optJSONArray("ZY_Containers");

		if (itemDictArray != null) {

			// Ids are the next free key plus the array index, so skipped entries leave gaps. With
			// a next key of 10 and entry 1 skipped, the ids used are 10 and 12.
			int latestContainersId = RealmService.getInstance().getNextKey(Container.class);
			final Container container = new Container();
			JSONObject itemDict;

			for (int i = 0; i < itemDictArray.length(); i++) {
				itemDict = itemDictArray.optJSONObject(i);
				final String key = itemDict.optString("key");
				final String name = itemDict.optString("name");

				if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(name)) {
					container.setId(latestContainersId + i);
							container.setKey(key);
							container.setName(name);

					RealmService.getInstance().insert(container);
				}

			}

		}

	}

}
