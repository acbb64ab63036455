/*
 * Reads the type entries from the master configuration JSON held by the update context and builds
 * a GoTempType with a fresh local id from each entry that has keys. It then writes the whole batch
 * to Realm in one insertOrUpdate call. updateWithContext must run before create, because create
 * reads the store from the lateinit updateContext set there.
 */
package com.bridabex.goops.subventory.loadconfiguration.updater

import android.content.Context
import android.text.TextUtils

import com.bridabex.goops.subventory.realm.RealmService
import com.bridabex.goops.subventory.realm.pojos.GoTempType
import com.bridabex.goops.subventory.utilities.Log

import java.util.ArrayList

import org.json.JSONObject

/**
 * Updater that synchronizes go temp types
 */
internal class GoTempTypeUpdater(private val log: Log, private val session: UpdateSession) : BaseUpdater() {

    private lateinit var updateContext: UpdateContext
    private var context: Context? = null

    override fun updateWithContext(ctx: Context, context: UpdateContext) {
        this.context = ctx
        updateContext = context
        val config = context.masterConfig
        val goTypesArray = config.optJSONArray("ZY_ztTypes")
        var goTempTypes = ArrayList<GoTempType>()
        // Ids run in sequence from the next free Realm key, and skipped entries use none; e.g.
        // next key 7 with three valid entries gives ids 7, 8 and 9.
        var localId = RealmService.getInstance().getNextKey(GoTempType::class.java)

        if (goTypesArray != null) {
            for (i in 0 until goTypesArray.length()) {
                val itemDict = goTypesArray.optJSONObject(i)
                val typeKey = itemDict.optString("typeKey")
                val workflowKey = itemDict.optString("workflowKey")
                // Entries whose typeKey or workflowKey is absent or empty are dropped, since
                // optString returns an empty string for a missing key.
                if (!TextUtils.isEmpty(typeKey) && !TextUtils.isEmpty(workflowKey)) {
                    val item = create(localId++, typeKey, workflowKey, itemDict)
                    goTempTypes.add(item)
                }
            }
        }
        // Also runs when the array is absent, with an empty list.
        RealmService.getInstance().insertOrUpdate(goTempTypes)
    }

    private fun create(id: Int, typeKey: String, workflowKey: String, itemDict: JSONObject): GoTempType {
        val categoryKey: String? = itemDict.optString("categoryKey", null)
        val group: String? = itemDict.optString("group", null)
        val intervals: String? = itemDict.optString("intervals", null)
        // defaultInGroup is read only for grouped entries, and the stored flag is true only for
        // the exact string Yes.
        val defaultInGroup = if (group != null) {
            itemDict.optString("defaultInGroup", null)
        } else {
            null
        }
        val store = updateContext.store
        return GoTempType(
            id,
            store,
            typeKey,
            workflowKey,
            categoryKey,
            group,
            intervals,
            defaultInGroup == "Yes"
        )
    }
}
