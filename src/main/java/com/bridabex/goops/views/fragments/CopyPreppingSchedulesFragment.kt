package com.bridabex.goops.views.fragments

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.accuops.debug.R
import com.bridabex.goops.adapters.CopyScheduleAdapter
import com.bridabex.goops.manager.PermissionsManager
import com.bridabex.goops.manager.PreppingThawingManager
import com.bridabex.goops.manager.StoreManagerGoOps
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.manager.StoreManager
import com.bridabex.goops.subventory.utilities.ProgressDialogManager
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences

class CopyPreppingSchedulesFragment : Fragment(), View.OnClickListener {

    /**
     * Type of the adapter used in recyclerView for displaying list of stores available for copying prepping schedule from / to
     * type : 0 means copy from store prepping schedule adapter (Source)
     * type : 1 means copy to store prepping schedule adapter (Destination)
     */
    enum class CopyScheduleAdapterType { FROM_RESTAURANT, TO_RESTAURANT }

    /**
     * RecyclerView widget to be used for holding sourceRestaurant RecyclerView for copying prepping schedules
     */
    private var fromRestaurantRecyclerView: RecyclerView? = null

    /**
     * RecyclerView widget to be used for holding destinationRestaurant RecyclerView for copying prepping schedules
     */
    private var toRestaurantRecyclerView: RecyclerView? = null

    /**
     * RestaurantAdapter is an adapter that wraps the data that will be displayed in [fromRestaurantRecyclerView]
     */
    private var fromRestaurantAdapter: CopyScheduleAdapter? = null

    /**
     * RestaurantAdapter is an adapter that wraps the data that will be displayed in [toRestaurantRecyclerView]
     */
    private var toRestaurantAdapter: CopyScheduleAdapter? = null

    /**
     * Button to cancel and navigate back
     */
    private var cancelBtn: TextView? = null

    /**
     * Button to copy the prepping schedules
     */
    private var copyBtn: TextView? = null

    /**
     * TextView widget to be used for holding restuarant number
     */
    private var storeNumberToolbar: TextView? = null

    /**
     * Instantiate the view in this lifecycle method
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        cancelBtn = view.findViewById(R.id.cancelButton)
        copyBtn = view.findViewById(R.id.copyButton)

        cancelBtn?.setOnClickListener(this)
        copyBtn?.setOnClickListener(this)

        val currentStoreNumber = StoreManagerGoOps.currentStoreNumber(context)
        this.storeNumberToolbar = view.findViewById(R.id.store_text_view)
        storeNumberToolbar?.text = context?.let { StoreManagerGoOps.currentStoreNumberForDisplay(it) }

        fromRestaurantRecyclerView = view.findViewById(R.id.recyclerViewFromRestaurants)
        toRestaurantRecyclerView = view.findViewById(R.id.recyclerViewToRestaurants)

        // Both adapters share this one list; the adapter type alone decides whether a list acts as
        // the source or the destination.
        val listOfStores = StoreManager.authorizedStoresSortedByNumber()

        // Without a current store number neither adapter is created, so both lists stay empty and
        // validateStoresSelected shows its warning.
        currentStoreNumber?.let {
            fromRestaurantAdapter = CopyScheduleAdapter(
                it, listOfStores,
                CopyScheduleAdapterType.FROM_RESTAURANT
            )
            toRestaurantAdapter = CopyScheduleAdapter(
                it, listOfStores,
                CopyScheduleAdapterType.TO_RESTAURANT
            )
        }

        fromRestaurantRecyclerView?.layoutManager = LinearLayoutManager(
            activity, LinearLayoutManager.VERTICAL, false
        )
        toRestaurantRecyclerView?.layoutManager = LinearLayoutManager(
            activity, LinearLayoutManager.VERTICAL, false
        )
        fromRestaurantRecyclerView?.adapter = fromRestaurantAdapter
        toRestaurantRecyclerView?.adapter = toRestaurantAdapter

        if (!SubWayApplication.isTablet) {
            val storeNumberTextView = view.findViewById<TextView>(R.id.storeNumberTextView)
            storeNumberTextView?.text = StoreManagerGoOps.currentStoreNumber(context)
        }
        val appPreferences = AppSharedPreferences.getInstance(SubWayApplication.getAppContext()!!)
        // Support logins hide the copy button but keep its space in the layout, so they can browse
        // the stores and not copy.
        if (appPreferences!!.isSupportLogin) {
            copyBtn?.visibility = View.INVISIBLE
        }
    }

    /**
     * This callback is called to have the fragment instantiate its user interface view
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.copy_prepping_schedule_fragment, container, false)

    /**
     * This method is to make sure user selected at least one store on each
     * RecyclerView which is essential for copying prepping schedules other wise
     * it shows an error dialog if it finds the selection of either
     * 'fromRestaurantRecyclerView' or 'toRestaurantRecyclerview' is empty.
     */
    private fun validateStoresSelected(): Boolean {

        val fromSelectedStores = fromRestaurantAdapter?.storesSelected

        // A null selection (adapter never built) is treated as empty, so validation cannot pass
        // without any store picked.
        if (fromSelectedStores.isNullOrEmpty()) {
            val title = getString(R.string.no_source_location_warning)
            showErrorDialog(title); return false
        }

        val toSelectedStores = toRestaurantAdapter?.storesSelected

        if (toSelectedStores.isNullOrEmpty()) {
            val title = getString(R.string.no_destination_location_warning)
            showErrorDialog(title); return false
        }

        return true
    }

    /**
     * For showing error dialog with certain message.
     */
    private fun showErrorDialog(message: String) {

        val dialog = AlertDialog.Builder(context)
        dialog.setTitle(getString(R.string.warning))
        dialog.setMessage(message)
        dialog.setPositiveButton(getString(android.R.string.ok), null)
        dialog.show()
    }

    /**
     * To track button click events
     */
    override fun onClick(v: View?) {

        // A null view matches no branch, so the click is ignored.
        when (v?.id) {

            R.id.cancelButton -> {
                activity?.onBackPressed()
            }

            R.id.copyButton -> {

                // The selection check runs first, so a missing store shows its warning before the
                // permission check is made.
                if (validateStoresSelected() && PermissionsManager.canChangeStoreSettings(false)) {
                    // Only the first selected source store is used; with no adapter the source
                    // falls back to an empty store number.
                    val fromStore =
                        fromRestaurantAdapter?.storesSelected?.first()?.number ?: ""
                    val toStores = toRestaurantAdapter?.storesSelected?.toList()?.map { it.number } ?: emptyList()

                    // The progress dialog is not cancellable, and it is hidden only inside the
                    // completion callback, on success and on failure.
                    ProgressDialogManager.getInstance()
                        .show(childFragmentManager, getString(R.string.copying_settings), false)
                    PreppingThawingManager.copyPreppingSettings(
                        requireContext(),
                        fromStore,
                        toStores
                    ) { error ->
                        ProgressDialogManager.getInstance().hide()
                        if (!isAdded) return@copyPreppingSettings
                        // A null or empty error string counts as success and leaves the screen;
                        // any other text is shown as the dialog message.
                        if (error.isNullOrEmpty()) {
                            activity?.onBackPressed()
                        } else {
                            showErrorDialog(error)
                        }
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
    }
}
