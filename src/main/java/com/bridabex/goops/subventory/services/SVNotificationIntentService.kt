/*
 * Runs SupportNotificationManager.performSync, with this service as context, each time the
 * WakefulIntentService base hands it an intent through doWakefulWork.
 */
package com.bridabex.goops.subventory.services

import android.content.Intent
import com.bridabex.goops.subventory.WakefulIntentService
import com.bridabex.goops.subventory.manager.SupportNotificationManager
import com.bridabex.goops.subventory.realm.pojos.SVNotifSync

class SVNotificationIntentService : WakefulIntentService("SVNotificationIntentService") {

    override fun doWakefulWork(intent: Intent) {
        val syncPojo = SVNotifSync()
        SupportNotificationManager.performSync(this)
    }

}
