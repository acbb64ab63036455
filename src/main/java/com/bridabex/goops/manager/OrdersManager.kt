/*
 * Fetches delivery orders for the current store from a remote service, converts them into database
 * entities and saves them through MainDao; it also sends order status changes and records them
 * locally. Both fetch methods use the same date window. It starts one day before the latest stored
 * order's received time, or seven days back when no order is stored, and ends one day after now.
 * getNewOrdersSync blocks the calling thread. getNewOrders waits once on a LiveData for the latest
 * order and then enqueues the request. Callers learn the outcome only through a true/false
 * callback.
 */
package com.bridabex.goops.manager

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.entity.DeliveryOrder
import com.bridabex.goops.database.entity.DeliveryOrderStatus
import com.bridabex.goops.database.interfaces.MainDao
import com.bridabex.goops.entity.delivery.DeliveryOrderModel
import com.bridabex.goops.helpers.AlarmManagerHelper
import com.bridabex.goops.entity.delivery.DeliveryOrderStatusRequest
import com.bridabex.goops.entity.delivery.DeliveryOrderStatusResponse
import com.bridabex.goops.entity.delivery.DeliveryOrdersModel
import com.bridabex.goops.server.ApiUtils
import com.bridabex.goops.subventory.utilities.CommonHeaderIdentifier
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.add
import com.bridabex.goops.utilities.addDays
import com.bridabex.goops.utilities.convertToDateLongForOrders
import com.bridabex.goops.utilities.formatOrdersDefaults
import com.bridabex.goops.utilities.observeOnce
import java.util.Calendar
import java.util.Date
import java.util.Random
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds the context used for preferences, the database and HTTP clients; each request method
 * builds its own service through ApiUtils.
 */
class OrdersManager(val context: Context) {

    /**
     * Set once in init from the app database's agendaDao(); every read and write in this class
     * goes through it.
     */
    internal val mainDao: MainDao

    companion object {
        /**
         * Shared across instances, so randomDeliveryProviderName draws from one generator.
         */
        private val random = Random()
    }

    init {
        mainDao = AppDatabase.getAppDatabase(context).agendaDao()
    }

    /**
     * Synchronous version of getNewOrders
     */
    fun getNewOrdersSync(callback: ((Boolean) -> Unit)?) {
        // With no stored store number, the callback gets false and no database or network work
        // happens.
        val storeNumber = UserDefaultsHelper.getInstance(context).storeNumber()
        if (storeNumber != null) {
            val retrofitService = ApiUtils(context, CommonHeaderIdentifier.HeaderType.MOCKPOSAGENT).getSoService()
            // This read and execute() below both block the calling thread.
            val latestOrder = mainDao.getLatestOrderSync(storeNumber)
            val latestOrderDate = latestOrder?.receivedTimeString?.convertToDateLongForOrders()
            // Example: if the latest order was received on the 10th at 10:00, the start becomes
            // the 9th at 10:00, so orders near the last stored one are requested again.
            val startDate = if (latestOrderDate != null) {
                Date(latestOrderDate).addDays(-1).formatOrdersDefaults()
            } else {
                Date().addDays(-7).formatOrdersDefaults()
            }
            // The !! is outside the try block, so a null format result throws to the caller
            // instead of invoking the callback.
            val endDate = Date().addDays(1).formatOrdersDefaults()!!

            // A null startDate falls back to endDate, giving an empty window. A null service
            // leaves apiCall null, which leads to false below.
            val apiCall = retrofitService?.getOrdersForPeriod("107554", startDate ?: endDate,
                endDate, "YOUR_API_KEY", "BTNL72701NRT", false
            )

            try {
                // Network errors and any exception from mapping or the DAO insert are caught below
                // and reported as false.
                val response = apiCall?.execute()
                if (response != null) {
                    // Retrofit returns a null body for non-2xx responses, so those end in false.
                    val deliveryOrders = response.body()?.orders

                    if (deliveryOrders != null) {
                        val filteredDeliveryOrders = deliveryOrders.filter {
                            // Orders with this provider name are dropped before mapping and never
                            // stored.
                            it.providerName != "Subway Catering Call Center"
                        }
                        val mappedDeliveryOrders = filteredDeliveryOrders.map {
                            val parsedOrder = parseDeliveryOrder(it)
                            // Every order from one response gets the same notification URL taken
                            // from the response body.
                            parsedOrder.orderNotificationURL = response.body()?.getOrderNotificationURL()
                            parsedOrder
                        }
                        // An empty filtered list still reaches the DAO, and the callback then
                        // reports true.
                        mainDao.insertAndUpdateDeliveryOrders(mappedDeliveryOrders)
                        callback?.invoke(true)
                    } else {
                        callback?.invoke(false)
                    }
                } else {
                    callback?.invoke(false)
                }
            } catch (e: Throwable) {
                callback?.invoke(false)
            }
        } else {
            callback?.invoke(false)
        }
    }

    /**
     * Unlike the sync version, the store number is not null-checked. If getLatestOrder returns
     * null, nothing runs and the callback is never invoked.
     */
    fun getNewOrders(lifecycleOwner: LifecycleOwner, callback: ((Boolean) -> Unit)?) {

        ZYLog.logLine("Retrieving new orders...", "Notifications", "")

        val retrofitService = ApiUtils(context, CommonHeaderIdentifier.HeaderType.MOCKPOSAGENT).getSoService()
        val latestOrder = mainDao.getLatestOrder(UserDefaultsHelper.getInstance(context).storeNumber())
        // The observed value is null when no order is stored, which selects the seven-day window.
        latestOrder?.observeOnce(lifecycleOwner, Observer<DeliveryOrder> {
            val latestOrderDate = it?.receivedTimeString?.convertToDateLongForOrders()
            val startDate = if (latestOrderDate != null) {
                Date(latestOrderDate).addDays(-1).formatOrdersDefaults()
            } else {
                Date().addDays(-7).formatOrdersDefaults()
            }
            val endDate = Date().addDays(1).formatOrdersDefaults()!!

            val apiCall = retrofitService?.getOrdersForPeriod("107554", startDate ?: endDate,
                endDate, "YOUR_API_KEY", "BTNL72701NRT", false
            )
            // Retrofit delivers onResponse and onFailure on the Android main thread by default.
            apiCall?.enqueue(object: Callback<DeliveryOrdersModel> {
                override fun onResponse(call: Call<DeliveryOrdersModel>?, response: Response<DeliveryOrdersModel>?) {

                    // A null response, body or orders list gives false. Exceptions thrown inside
                    // this block are not caught here.
                    response?.body()?.orders?.let { orders ->
                        val deliveryOrders = orders.filter {
                            it.providerName != "Subway Catering Call Center"
                        }.map { deliveryOrderModel ->
                            val parsedOrder = parseDeliveryOrder(deliveryOrderModel)
                            parsedOrder.orderNotificationURL = response.body()?.getOrderNotificationURL()
                            parsedOrder
                        }
                        mainDao.insertAndUpdateDeliveryOrders(deliveryOrders)
                        callback?.invoke(true)
                    } ?: run {
                        callback?.invoke(false)
                    }

                }

                // Runs for network or conversion failures. It logs the failure and reports false
                // without touching the database.
                override fun onFailure(call: Call<DeliveryOrdersModel>?, t: Throwable?) {
                    ZYLog.logLine("Failed to retrieve new orders...", "Notifications", "")
                    callback?.invoke(false)
                }

            })
        })
    }

    /**
     * Maps one API model to a new database entity. A null orderId becomes an empty string. Time
     * strings become longs, and the raw received string is kept in receivedTimeString, which the
     * fetch methods parse to choose the next start date. shippingMethod is always "Delivery".
     */
    internal fun parseDeliveryOrder(deliveryOrderModel: DeliveryOrderModel): DeliveryOrder {
        val deliveryOrder = DeliveryOrder()
        deliveryOrder.orderId = deliveryOrderModel.orderId ?: ""
        deliveryOrder.confirmationNumber = deliveryOrderModel.confirmationNumber
        deliveryOrder.pickupDeliveryTime = deliveryOrderModel.pickupDeliveryTime?.convertToDateLongForOrders()
        deliveryOrder.receivedTime = deliveryOrderModel.receivedTime?.convertToDateLongForOrders()
        deliveryOrder.receivedTimeString = deliveryOrderModel.receivedTime
        deliveryOrder.shippingMethod = "Delivery"
        deliveryOrder.customerFirstName = deliveryOrderModel.settings?.customerFirstName
        deliveryOrder.customerLastName = deliveryOrderModel.settings?.customerLastName
        deliveryOrder.totalPrice = deliveryOrderModel.totalPrice
        deliveryOrder.orderNum = deliveryOrderModel.orderNum
        deliveryOrder.htmlPath = deliveryOrderModel.htmlPath
        deliveryOrder.pdfPath = deliveryOrderModel.pdfPath
        // Two incoming names are replaced by a random name, one is kept as is, and any other name,
        // including null, becomes "Catering".
        deliveryOrder.providerName = when (deliveryOrderModel.providerName) {
            "DoorDash" -> {
                randomDeliveryProviderName()
            }
            "Grub Hub" -> {
                "Grub Hub"
            }
            "ZP Center" -> {
                randomDeliveryProviderName()
            }
            else -> "Catering"
        }
        deliveryOrder.providerIcon = deliveryOrderModel.providerSettings?.icon
        // The store number comes from preferences at parse time, not from the model, and is null
        // if none is saved.
        deliveryOrder.storeNumber = UserDefaultsHelper.getInstance(context).storeNumber()
        return deliveryOrder
    }

    private fun randomDeliveryProviderName(): String {
        // nextInt(4) yields 0 to 3 with equal chance, so orders from the same provider can get
        // different names.
        return when (random.nextInt(4)) {
            0 -> "Awesomesauce Delivery"
            1 -> "Chews You Delivery"
            2 -> "Dine Time Delivery"
            3 -> "So Fresh Delivery"
            else -> ""
        }
    }

    /**
     * Posts a status change for one order and, when the response reports success, stores one
     * DeliveryOrderStatus per entry in the response data. snoozeDuration is in minutes and
     * defaults to 5.
     */
    fun updateOrderStatus(orderId: String, employeeName: String, orderStatus: Int, snoozeDuration: Int? = null, callback: ((Boolean) -> Unit)?) {
        val retrofitService = ApiUtils(context, CommonHeaderIdentifier.HeaderType.MOCKPOSAGENT).getSoService()
        val request = DeliveryOrderStatusRequest(employeeName, orderId)
        val apiCall = retrofitService?.updateOrderStatus("107554", orderStatus,
            "YOUR_API_KEY", "M80-67016000143",
            true, request)

        apiCall?.enqueue(object: Callback<DeliveryOrderStatusResponse> {
            override fun onResponse(call: Call<DeliveryOrderStatusResponse>?, response: Response<DeliveryOrderStatusResponse>?) {
                val body = response?.body()
                // Only a non-null body with status 0 counts as success. Anything else gives false
                // and stores nothing.
                if (body != null && body.status == 0) {
                    body.data.forEach {
                        val deliveryOrderStatus = DeliveryOrderStatus()
                        // For status 3, every row takes the caller's orderId; otherwise each row
                        // takes the id from its response entry.
                        if (orderStatus == 3)
                            deliveryOrderStatus.orderId = orderId
                        else
                            deliveryOrderStatus.orderId = it.orderId
                        deliveryOrderStatus.storeNumber = UserDefaultsHelper.getInstance(context).storeNumber()
                        deliveryOrderStatus.status = orderStatus
                        // Set for every status, not only 3. Example: with snoozeDuration null at
                        // 12:00, the expiry is 12:05 in epoch milliseconds.
                        deliveryOrderStatus.snoozeExpiryDate = Date().add(Calendar.MINUTE, snoozeDuration
                            ?: 5).time
                        deliveryOrderStatus.employeeName = employeeName
                        deliveryOrderStatus.updatedDateLong = Date().time
                        // Status 3 rows are always saved; other rows are saved only when their own
                        // entry's status is 0.
                        if (orderStatus == 3 || it.status == 0)
                            mainDao.insertOrUpdateDeliveryOrderStatus(deliveryOrderStatus)
                    }
                    // A snooze clears itself when it expires (NotificationSnoozeExpiredReceiver).
                    if (orderStatus == 3)
                        // Armed once per call, after the loop, with the same duration used for the
                        // stored expiry.
                        AlarmManagerHelper.armOrderSnoozeAlarm(context, orderId, snoozeDuration ?: 5)
                    callback?.invoke(true)
                } else {
                    callback?.invoke(false)
                }
            }

            // A failed request stores nothing and arms no alarm.
            override fun onFailure(call: Call<DeliveryOrderStatusResponse>?, t: Throwable?) {
                callback?.invoke(false)
            }

        })

    }

}
