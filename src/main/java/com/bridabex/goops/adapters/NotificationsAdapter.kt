/*
 * Shows delivery orders as list rows and lets the user accept, reject, snooze or open each one.
 * onCreateViewHolder inflates a row, and onBindViewHolder calls setOrder to fill its views, shades
 * it by position and attaches the button click handlers. Each order's status is not on the order
 * itself but is looked up by orderId in the separate orderStatuses map, both when a row is filled
 * and when its buttons are reset. A button click disables buttons, then hands the order id and a
 * status code to OrderInteractionListener, whose callback restores the buttons from the map if the
 * change failed.
 */
package com.bridabex.goops.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.accuops.debug.R
import com.bridabex.goops.database.entity.DeliveryOrder
import com.bridabex.goops.database.entity.DeliveryOrderStatus
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.formatDollarPrice
import com.bridabex.goops.utilities.formatOrdersDefaults
import java.util.Date

/**
 * When context is null, status texts and colours are not set, rows get no background colour, and
 * onBindViewHolder attaches no click handlers at all.
 */
class NotificationsAdapter(val context: Context?, var orders: List<DeliveryOrder>, var orderStatuses: Map<String, DeliveryOrderStatus>, private val interactionListener: OrderInteractionListener
                           ): RecyclerView.Adapter<NotificationsAdapter.OrderRowViewHolder>() {

    inner class OrderRowViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        /**
         * Kept so updateButtons can look up this row's status later without being passed the
         * order.
         */
        private var order: DeliveryOrder? = null

        /**
         * Public because onBindViewHolder sets the alternating row colour on it.
         */
        val background: View = itemView.findViewById<View>(R.id.order_background)
        private val providerIcon = itemView.findViewById<ImageView>(R.id.provider_icon)
        private val providerName = itemView.findViewById<TextView>(R.id.provider_name)
        private val type = itemView.findViewById<TextView>(R.id.order_type)
        private val confirmationNumber = itemView.findViewById<TextView>(R.id.order_confirmation_number)
        private val totalPrice = itemView.findViewById<TextView>(R.id.order_total)
        private val deliveryDate = itemView.findViewById<TextView>(R.id.order_delivery_date)
        private val status = itemView.findViewById<TextView>(R.id.order_status)
        private val employee = itemView.findViewById<TextView>(R.id.order_employee)
        private val lastUpdatedDate = itemView.findViewById<TextView>(R.id.order_last_updated_date)
        /**
         * The four buttons are public because the adapter attaches their click handlers and
         * toggles isEnabled from outside the holder.
         */
        val acceptOrder = itemView.findViewById<Button>(R.id.btn_accept_order)
        val rejectOrder = itemView.findViewById<Button>(R.id.btn_reject_order)
        val details = itemView.findViewById<Button>(R.id.btn_details_order)
        val snoozeOrder = itemView.findViewById<Button>(R.id.btn_snooze_order)




        /**
         * Accepts null: text fields then get null text, the delivery date falls back to epoch time
         * 0, and the status lookup uses the key "", which normally yields a default
         * DeliveryOrderStatus.
         */
        fun setOrder(order: DeliveryOrder?) {
            this.order = order

            providerName.text = order?.providerName
            // Matches exact provider name strings; any other name, including null, gets the else
            // icon.
            when (order?.providerName) {
                "Awesomesauce Delivery" -> providerIcon.setImageResource(R.drawable.ic_orders_awesomesauce)
                "Dine Time Delivery" -> providerIcon.setImageResource(R.drawable.ic_orders_dine_time)
                "Chews You Delivery" -> providerIcon.setImageResource(R.drawable.ic_orders_chews_you)
                "Grub Hub" -> providerIcon.setImageResource(R.drawable.ic_orders_grubhub)
                else -> providerIcon.setImageResource(R.drawable.ic_orders_subway_catering)
            }

            type.text = order?.shippingMethod?.capitalize()
            confirmationNumber.text = order?.confirmationNumber
            // A price string that is not a plain number, such as "12,50", reaches
            // formatDollarPrice as null.
            totalPrice.text = formatDollarPrice(order?.totalPrice?.toDoubleOrNull())
            // A missing pickup time becomes Date(0), so the formatted epoch date is shown instead
            // of a blank.
            deliveryDate.text = formatOrdersDefaults(Date(order?.pickupDeliveryTime ?: 0L))
            // An order with no entry in orderStatuses is treated as a fresh default status, so its
            // buttons fall to the else branch in updateButtons.
            var orderStatus = orderStatuses.get(order?.orderId ?: "") ?: DeliveryOrderStatus()
            // Status codes: 1 accepted, 2 rejected, 3 snoozed, 6 pending
            when (orderStatus.status) {
                1 -> {
                    status.text = context?.getString(R.string.order_status_accepted)
                    context?.let { status.setTextColor(ContextCompat.getColor(it, R.color.colorPrimary)) }
                }
                // Only rejected orders are shown in red; accepted, snoozed and pending use the
                // primary colour.
                2 -> {
                    status.text = context?.getString(R.string.order_status_rejected)
                    context?.let { status.setTextColor(ContextCompat.getColor(it, R.color.red)) }
                }
                3 -> {
                    status.text = context?.getString(R.string.order_status_snoozed)
                    context?.let { status.setTextColor(ContextCompat.getColor(it, R.color.colorPrimary)) }
                }
                6 -> {
                    status.text = context?.getString(R.string.order_status_pending)
                    context?.let { status.setTextColor(ContextCompat.getColor(it, R.color.colorPrimary)) }
                }
                else -> status.text = ""
            }

            //Updated fields
            if (orderStatus.employeeName.isNullOrEmpty()) {
                // Hidden with GONE when the name is null or empty, so the row collapses instead of
                // leaving a blank line.
                employee.visibility = View.GONE
            } else {
                employee.visibility = View.VISIBLE
                employee.text = orderStatus.employeeName
            }
            if (orderStatus.updatedDateLong == null) {
                // The last-updated line is removed whenever the status carries no update time.
                lastUpdatedDate.visibility = View.GONE
            } else {
                lastUpdatedDate.visibility = View.VISIBLE
                lastUpdatedDate.text = formatOrdersDefaults(Date(orderStatus.updatedDateLong ?: 0L))
            }
            // Called last so the buttons reflect the same status entry the text above was built
            // from.
            updateButtons()
        }

        /**
         * Reads orderStatuses at call time, so when a failed click callback calls this, the
         * buttons follow whatever status the map then holds. Accepted and rejected disable all
         * three actions, snoozed leaves only accept and reject, and pending enables all.
         */
        fun updateButtons(){
            var orderStatus = orderStatuses.get(order?.orderId ?: "") ?: DeliveryOrderStatus()
            // Statuses outside 1, 2, 3 and 6 enable all actions, so a recycled holder does not
            // keep the enabled flags of its previous order.
            when (orderStatus.status) {
                1 -> {
                    acceptOrder.isEnabled = false
                    rejectOrder.isEnabled = false
                    snoozeOrder.isEnabled = false
                }
                2 -> {
                    acceptOrder.isEnabled = false
                    rejectOrder.isEnabled = false
                    snoozeOrder.isEnabled = false
                }
                // A snoozed order cannot be snoozed again but can still be accepted or rejected.
                3 -> {
                    acceptOrder.isEnabled =true
                    rejectOrder.isEnabled =true
                    snoozeOrder.isEnabled =false
                }
                6 -> {
                    acceptOrder.isEnabled =true
                    rejectOrder.isEnabled =true
                    snoozeOrder.isEnabled =true

                }
                else -> {
                    acceptOrder.isEnabled =true
                    rejectOrder.isEnabled =true
                    snoozeOrder.isEnabled =true
                }
            }
        }
    }

    interface OrderInteractionListener {
        /**
         * The listener reports through nextAction; the adapter only acts on false, by restoring
         * the buttons from orderStatuses.
         */
        fun orderStatusChanged(orderId: String, status: Int, nextAction: (success: Boolean) -> Unit)
        fun orderDetailsClicked(orderId: String)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderRowViewHolder {
        // attachToRoot is false because RecyclerView adds the row view to the list itself.
        return LayoutInflater.from(parent.context).inflate(
            R.layout.row_delivery_order,
            parent,
            false
        ).let {
            OrderRowViewHolder(it)
        }
    }

    override fun getItemCount(): Int = orders.size

    /**
     * The click handlers capture this position's order, and each rebind replaces them, so a
     * recycled holder never acts on its previous order.
     */
    override fun onBindViewHolder(holder: OrderRowViewHolder, position: Int) {
        val order = orders[position]
        holder.setOrder(order)
        context?.let { ctx ->
            holder.background.setBackgroundColor(
                ContextCompat.getColor(
                    ctx,
                    if (position % 2 == 0) {
                        // Even positions get the light colour and odd ones the dark, e.g. rows 0
                        // and 2 light, rows 1 and 3 dark.
                        R.color.app_list_row_background_light
                    } else {
                        R.color.app_list_row_background_dark
                    }
                )
            )

            holder.acceptOrder.setOnClickListener {
                // An order without an id ignores the click, logs nothing and leaves its buttons
                // enabled.
                order.orderId?.let { orderId ->
                    ZYLog.logLine("Click on Accept [acceptOrder] at order from ${order.providerName}", "Notifications", "Confirmation number is ${order.confirmationNumber}")
                    // All three buttons are disabled before calling the listener, so a second tap
                    // cannot send another change while the first is pending; on success they stay
                    // disabled, matching the accepted row of updateButtons.
                    holder.acceptOrder.isEnabled = false
                    holder.rejectOrder.isEnabled = false
                    holder.snoozeOrder.isEnabled = false
                    // Codes 1, 2 and 3 passed here are the same accepted, rejected and snoozed
                    // codes that setOrder and updateButtons read back.
                    interactionListener.orderStatusChanged(orderId, 1) { success ->
                        if(!success) {
                            holder.updateButtons()
                        }
                    }
                }
            }

            holder.rejectOrder.setOnClickListener {
                order.orderId?.let { orderId ->
                    ZYLog.logLine("Click on Reject [rejectOrder] at order from ${order.providerName}", "Notifications", "Confirmation number is ${order.confirmationNumber}")
                    holder.acceptOrder.isEnabled = false
                    holder.rejectOrder.isEnabled = false
                    holder.snoozeOrder.isEnabled = false
                    interactionListener.orderStatusChanged(orderId, 2) { success ->
                        if(!success) {
                            holder.updateButtons()
                        }
                    }
                }
            }

            holder.snoozeOrder.setOnClickListener {
                order.orderId?.let { orderId ->
                    ZYLog.logLine("Click on Snooze [snoozeOrder] at order from ${order.providerName}", "Notifications", "Confirmation number is ${order.confirmationNumber}")
                    // Only snooze is disabled, mirroring status 3 in updateButtons, where accept
                    // and reject stay available.
                    holder.snoozeOrder.isEnabled = false
                    interactionListener.orderStatusChanged(orderId, 3) { success ->
                        if(!success) {
                            holder.updateButtons()
                        }
                    }
                }
            }

            holder.details.setOnClickListener {
                // The click is logged even when the order has no id, but the listener is called
                // only with a non-null id.
                ZYLog.logLine("Click on Details [details] at order from ${order.providerName}", "Notifications", "Confirmation number is ${order.confirmationNumber}")
                order.orderId?.let { orderId -> interactionListener.orderDetailsClicked(orderId) }
            }
        }
    }
}
