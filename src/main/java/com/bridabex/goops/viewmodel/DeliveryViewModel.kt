/*
 * Exposes one store's delivery orders, their statuses and its pending-order count as LiveData from
 * DeliveryRepository. With a null repository, every getter returns null instead of LiveData.
 */
package com.bridabex.goops.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.bridabex.goops.database.entity.DeliveryOrder
import com.bridabex.goops.database.entity.DeliveryOrderStatus
import com.bridabex.goops.repository.DeliveryRepository

class DeliveryViewModel(private val repository: DeliveryRepository?) : ViewModel() {

    /**
     * Looks up a single order using both storeNumber and orderId, passing them through unchanged.
     */
    fun getDeliveryOrderById(storeNumber: String, orderId: String) : LiveData<DeliveryOrder>?{
        return repository?.getDeliveryOrderById(storeNumber, orderId)
    }

    fun getDeliveryOrderStatusById(storeNumber: String, orderId: String) : LiveData<DeliveryOrderStatus>? {
        return repository?.getDeliveryOrderStatusById(storeNumber, orderId)
    }

    /**
     * List getters return the repository's LiveData directly, with no filtering or sorting here.
     */
    fun getAllDeliveryOrders(storeNumber: String) : LiveData<List<DeliveryOrder>>? {
        return repository?.getAllDeliveryOrders(storeNumber)
    }

    fun getDeliveryOrderStatuses(storeNumber: String) : LiveData<List<DeliveryOrderStatus>>? {
        return repository?.getDeliveryOrderStatuses(storeNumber)
    }

    fun getNumberOfPendingOrders(storeNumber: String) : LiveData<Int>? {
        return repository?.getNumberOfPendingOrders(storeNumber)
    }
}
