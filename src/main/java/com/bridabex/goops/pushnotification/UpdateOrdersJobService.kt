package com.bridabex.goops.pushnotification

import android.content.Intent

import androidx.core.app.JobIntentService

import com.bridabex.goops.manager.OrdersManager

/**
 * Runs when a push notification says new orders are available: fetches them on the job's
 * worker thread.
 */
class UpdateOrdersJobService : JobIntentService() {
    override fun onHandleWork(intent: Intent) {
        OrdersManager(this).getNewOrdersSync(null)
    }
}
