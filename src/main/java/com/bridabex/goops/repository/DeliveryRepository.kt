/*
 * Read-only pass-through from a store number, and an order id where one is needed, to MainDao
 * queries for delivery orders, their statuses and the count of pending orders. Each method returns
 * the DAO's LiveData, or null when no DAO was supplied.
 */
package com.bridabex.goops.repository

import androidx.lifecycle.LiveData
import com.bridabex.goops.database.entity.DeliveryOrder
import com.bridabex.goops.database.entity.DeliveryOrderStatus
import com.bridabex.goops.database.interfaces.MainDao

class DeliveryRepository(private val mainDao: MainDao?) {


    fun getDeliveryOrderById(storeNumber: String, orderId: String): LiveData<DeliveryOrder>? {
        return mainDao?.getDeliveryOrderById(storeNumber, orderId)
    }


    fun getDeliveryOrderStatusById(storeNumber: String, orderId: String): LiveData<DeliveryOrderStatus>? {
        return mainDao?.getDeliveryOrderStatusById(storeNumber, orderId)
    }

    fun getAllDeliveryOrders(storeNumber: String): LiveData<List<DeliveryOrder>>? {
        return mainDao?.getAllDeliveryOrders(storeNumber)
    }

    fun getDeliveryOrderStatuses(storeNumber: String): LiveData<List<DeliveryOrderStatus>>? {
        return mainDao?.getDeliveryOrderStatuses(storeNumber)
    }

    /**
     * With no DAO this returns null rather than a LiveData holding zero, so callers cannot treat a
     * missing count as no pending orders.
     */
    fun getNumberOfPendingOrders(storeNumber: String): LiveData<Int>?{
        return mainDao?.getNumberOfPendingOrders(storeNumber)
    }

}
