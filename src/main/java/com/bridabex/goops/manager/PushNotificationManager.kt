/*
 * Reacts to a push payload by reading its notificationType and entitiesToUpdate keys. For an
 * orders update, it enqueues UpdateOrdersJobService with an empty intent under the fixed
 * UPDATE_ORDERS_JOB_ID. Any other payload does nothing, and any exception thrown while handling it
 * is swallowed.
 */
package com.bridabex.goops.manager

import android.content.Context
import android.content.Intent
import android.os.PersistableBundle

import androidx.core.app.JobIntentService

import com.bridabex.goops.parameters.Parameters
import com.bridabex.goops.pushnotification.UpdateOrdersJobService

class PushNotificationManager {

    companion object {
        fun handlePushNotification(context: Context?, dataBundle: PersistableBundle) {
            //we have a push notification, lets make sure we have the correct data
            try {
                // Bundle values come back as Any?, so a missing key or a non-matching value simply
                // fails the string comparisons.
                val notifType = dataBundle["notificationType"]
                if (notifType == "updatesAvailable") {
                    val typeToFetch = dataBundle["entitiesToUpdate"]
                    if (typeToFetch == "orders") {
                        //update the orders
                        if (context != null) {
                            // A null context skips the enqueue, and the notification is dropped.
                            JobIntentService.enqueueWork(
                                context,
                                UpdateOrdersJobService::class.java,
                                Parameters.UPDATE_ORDERS_JOB_ID,
                                Intent()
                            )
                        }
                    } else if (typeToFetch == "timers") {
                    }
                } else if (notifType == "timersPayload") {

                }
            } catch (e: Exception) {
                //errors while handling the notification are ignored
            }
        }
    }

}
