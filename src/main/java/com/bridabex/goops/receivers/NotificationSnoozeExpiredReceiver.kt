/*
 * Responds when a delivery order's snooze expires by clearing snoozed delivery order statuses for
 * the current store.
 */
package com.bridabex.goops.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper
import java.util.Date

class NotificationSnoozeExpiredReceiver: BroadcastReceiver(){

    companion object {

    }

    override fun onReceive(context: Context?, intent: Intent?) {
        Log.d("timer", "NotificationSnoozeExpiredReceiver onReceive")

        // The order id is only checked for presence here. The removal below passes the store
        // number and the current time in milliseconds, not this id.
        val deliveryOrderId = intent?.data?.getQueryParameter("orderId")
        if(deliveryOrderId != null && context != null){
            val dao = AppDatabase.getAppDatabase(context).agendaDao()
            dao.removeSnoozedDeliveryOrderStatus(UserDefaultsHelper.getInstance(context).storeNumber(), Date().time)
        }
    }
}
