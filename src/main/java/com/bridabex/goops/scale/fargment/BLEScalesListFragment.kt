/*
 * Shows the Bluetooth scales found by a scan that the parent listener runs, next to a fixed list
 * of connection instructions. The parent creates the fragment with newInstance, then passes found
 * scales in through addDevice, which hands them to ScalesAdapter.addUnique. A tap on a row comes
 * back through onDeviceClicked and goes up to the listener together with the chosen model's id.
 * Scanning follows the lifecycle: onViewCreated starts it, onStop stops it, and onResume restarts
 * it only after onStop has stopped it.
 */
package com.bridabex.goops.scale.fargment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.accuops.debug.R
import com.bridabex.goops.parameters.Parameters
import com.bridabex.goops.scale.ScaleConnectionInstructionsAdapter
import com.bridabex.goops.scale.ScaleParentFragmentListener
import com.bridabex.goops.scale.ScalesAdapter
import com.bridabex.goops.scale.entities.Scale
import com.bridabex.goops.scale.entities.ScaleModel

/**
 * Fragment to scan and list SCALEs to configure
 * Depends on [com.bridabex.goops.scale.ScalesAdapter]
 *
 * The parent must implement that communication listener [ScaleParentFragmentListener].
 *
 */
class BLEScalesListFragment: androidx.fragment.app.Fragment(),
    ScalesAdapter.OnDeviceClickedListener {

    companion object {
        /**
         * The listener, type and model are set through setters into plain fields rather than an
         * arguments Bundle, so they exist only on the instance built here.
         */
        fun newInstance(parentFragmentListener: ScaleParentFragmentListener,
                        mType: Parameters.ScaleTypeEnum,
                        scaleModel: ScaleModel?): BLEScalesListFragment {
            val fragment = BLEScalesListFragment()
            fragment.setListener(parentFragmentListener)
            fragment.setType(mType)
            fragment.setScaleModel(scaleModel)
            return fragment
        }
    }
    /**
     * Runs the scan, supplies connected scales and sets the page title; every call on it is
     * null-safe, so without a listener the list shows but starts no scan.
     */
    private var listener: ScaleParentFragmentListener? = null
    private var recyclerDeviceList : RecyclerView? = null
    private var recyclerInstructionList : RecyclerView? = null
    private var scanningLayout: LinearLayout? = null
    private var bottomLayout: ViewGroup? = null
    private var deviceListAdapter: ScalesAdapter? = null
    private var instructionListAdapter: ScaleConnectionInstructionsAdapter? = null

    private var rightButton: Button? = null
    private var leftButton: Button? = null
    private var scaleModel: ScaleModel? = null

    private var type: Parameters.ScaleTypeEnum = Parameters.ScaleTypeEnum.STARSCALEBLE
    /**
     * True from onStop until the next onResume or onDestroyView; it tells onResume whether the
     * scan has to be started again.
     */
    private var scanStoppedOnStop = false

    fun setListener(listener: ScaleParentFragmentListener?) {
        this.listener = listener
    }

    fun setType(type: Parameters.ScaleTypeEnum) {
        this.type = type
    }

    fun setScaleModel(scaleModel: ScaleModel?) {
        this.scaleModel = scaleModel
    }

    override fun onResume() {
        super.onResume()
        // changePageName is called only when a model with a non-null name was given.
        scaleModel?.let { scaleModel ->
            scaleModel.modelName?.let {
                listener?.changePageName(scaleModel.modelName ?: "")
            }
        }
        // The parent is told on every resume, not only the first one.
        listener?.scaleListFragment()
        if (scanStoppedOnStop) {
            scanStoppedOnStop = false
            startScan()
        }
    }

    override fun onStop() {
        super.onStop()
        // Scanning is stopped whenever the fragment leaves the screen, and onResume starts it
        // again when the fragment returns.
        listener?.stopScan()
        scanStoppedOnStop = true
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val mainView =  inflater.inflate(R.layout.fragment_scale_ble_list, container, false)
        recyclerDeviceList = mainView.findViewById(R.id.deviceListRecycler)
        recyclerInstructionList = mainView.findViewById(R.id.instructionListRecycler)
        scanningLayout = mainView.findViewById(R.id.scanningLayout)

        bottomLayout = mainView.findViewById(R.id.bottomLayout)
        leftButton =  bottomLayout?.findViewById(R.id.leftButton)
        rightButton = bottomLayout?.findViewById(R.id.rightButton)

        return mainView
    }

    override fun onViewCreated (view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        startScan()

        // The scanning layout is shown as soon as the scan is requested.
        scanStarted()

        setRecyclerView(ArrayList())
        // The adapter starts empty and receives the parent's connected scales alongside it;
        // addDevice fills the list afterwards.
        deviceListAdapter = ScalesAdapter(ArrayList(), this, listener?.getConnectedScales())
        // Requires the fragment to be attached: with a null context the !! throws a
        // NullPointerException.
        instructionListAdapter = ScaleConnectionInstructionsAdapter((context?.resources?.getStringArray(R.array.static_scale_connection_instruction_array))?.toList()!!)

        recyclerInstructionList?.let { it ->
            it.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        }
        recyclerInstructionList?.let { it1 ->
            it1.adapter = instructionListAdapter
        }
        recyclerDeviceList?.let { it ->
            it.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        }
        recyclerDeviceList?.let { it1 ->
            it1.adapter = deviceListAdapter
        }

        val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        // The divider is added only when both the context and the drawable resolve; otherwise the
        // device list has no dividers.
        context?.let { mContext ->
            val drawable = ContextCompat.getDrawable(mContext, R.drawable.divider)
            if(drawable != null) {
                dividerItemDecoration.setDrawable(drawable)
                recyclerDeviceList?.addItemDecoration(dividerItemDecoration)
            }
        }
        // Only the right button is shown at the bottom, and no click listener is set on it here.
        rightButton?.visibility = View.VISIBLE
        leftButton?.visibility = View.GONE
        bottomLayout?.visibility = View.VISIBLE
    }

    fun startScan() {
        listener?.startScan()
    }

    private fun setRecyclerView(devices: List<Scale>) {
        for(device in devices)
            addDevice(device, false)
        updateList()
    }

    /**
     * The scale and hasFilters go unchanged to ScalesAdapter.addUnique; nothing here refreshes the
     * list, unlike setRecyclerView, which calls updateList.
     */
    fun addDevice(device: Scale, hasFilters: Boolean) {
        deviceListAdapter?.addUnique(device, hasFilters)
    }

    /** Updates the list on screen.
     *
     */
    private fun updateList() {
        // Redraws every row rather than only the rows that changed.
        deviceListAdapter?.notifyDataSetChanged()
    }

    /**
     * Scan started.
     */
    fun scanStarted() {
        scanningLayout?.visibility = View.VISIBLE
    }

    /**
     * When a device in the list is clicked.
     */
    override fun onDeviceClicked(device: Scale)
    {
        // The chosen scale is tagged with the model id given in newInstance, or null when no model
        // was given, before it goes to the parent.
        device.scaleTypeId = scaleModel?.id
        listener?.onBluetoothDeviceClicked(device)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A rebuilt view starts the scan again in onViewCreated, so onResume need not.
        scanStoppedOnStop = false
    }
}
