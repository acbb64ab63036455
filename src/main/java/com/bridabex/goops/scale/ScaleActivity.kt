/*
 * Hosts the scale setup flow in one container, swapping in a settings page, a BLE scan list or a
 * connection result page. It implements ScaleParentFragmentListener, so those fragments call back
 * into it for navigation, title and refresh-icon changes, Bluetooth checks, scanning, connecting
 * and scale data, and most of that is passed on to ScaleViewModel. When started with a
 * "SCALE_EDIT" extra, it opens the result page in EDIT mode for that address; otherwise it shows
 * the settings page. Connecting and scanning each register an observer on the view model first and
 * then start the operation, and the observers drive the later UI steps.
 */
package com.bridabex.goops.scale

import android.bluetooth.BluetoothAdapter
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.mcxiaoke.koi.ext.getApp
import com.bridabex.accuops.debug.R
import com.bridabex.goops.R.id
import com.bridabex.goops.parameters.Parameters
import com.bridabex.goops.scale.entities.Scale
import com.bridabex.goops.scale.entities.ScaleModel
import com.bridabex.goops.scale.entities.ScaleModelType
import com.bridabex.goops.scale.fargment.BLEScalesListFragment
import com.bridabex.goops.scale.fargment.ScaleConnectionResultFragment
import com.bridabex.goops.scale.fargment.ScaleConnectionSettingsFragment
import com.bridabex.goops.subventory.utilities.ProgressDialogManager
import com.bridabex.goops.utilities.bus.MainBus
import com.bridabex.goops.utilities.bus.events.UpdateScales
import com.bridabex.scale.ConnectionEvent
import com.bridabex.scale.ScaleDevice

class ScaleActivity : AppCompatActivity(), ScaleParentFragmentListener {

    /**
     * Null when the device has no Bluetooth hardware; isBluetoothAvailable reports that case.
     */
    private var mBluetoothAdapter: BluetoothAdapter? = null
    private var selectedScaleModel: ScaleModel? = null
    private var connectionResultFragment: ScaleConnectionResultFragment? = null
    private var connectionSettingsFragment: ScaleConnectionSettingsFragment? = null
    private var bleListFragment: BLEScalesListFragment? = null
    private var scaleViewModel: ScaleViewModel? = null
    /**
     * Set only from the "SCALE_EDIT" intent extra; when it is non-null, the activity opens
     * straight into edit mode.
     */
    private var scaleAddressToEdit: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scale)

        // The factory gets the application object, so the view model is built with application
        // scope and not this activity.
        scaleViewModel = ViewModelProvider(
            this,
            ScaleViewModelFactory(getApp())
        )[ScaleViewModel::class.java]


        // Missing extras or a missing key leave scaleAddressToEdit null, and the flow then starts
        // at the settings page.
        if (intent.extras?.getString("SCALE_EDIT") != null) {
            scaleAddressToEdit = intent.extras!!.getString("SCALE_EDIT")
        }
        // The header back button goes through onBackPressed, so nested child back stacks are
        // popped before the activity finishes.
        findViewById<ImageButton?>(id.dialogBack)?.setOnClickListener { onBackPressed() }
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter()

        if (scaleAddressToEdit != null) {
            showResultPage(ScaleConnectionResultFragment.Mode.EDIT, scaleAddressToEdit!!)
        } else {
            displayConnectionPage()
        }


    }

    override fun onStop() {
        super.onStop()


    }

    /**
     * A success first passes the connected address to disconnectOtherDevicesExcept and then opens
     * the result page in NEW mode. A failure with an address shows a dialog named after the stored
     * scale, and a failure with a null address shows nothing. Every event, even null, hides the
     * progress dialog and broadcasts UpdateScales.
     */
    private var scaleConnectionObserver = Observer<ConnectionEvent?> { event ->
        ProgressDialogManager.getInstance().hide()
        if (event is ConnectionEvent.ConnectionSuccess) {
            event.deviceAddress?.let { deviceAddress: String ->
                scaleViewModel?.disconnectOtherDevicesExcept(deviceAddress)
            }
            showResultPage(ScaleConnectionResultFragment.Mode.NEW, event.deviceAddress)
        } else if (event is ConnectionEvent.ConnectionFail) {
            event.deviceAddress?.let { address: String ->
                val deviceName = scaleViewModel?.getScale(address)?.deviceName
                showFailedToConnectDialog(deviceName)
            }
        }

        MainBus.getInstance()?.send(UpdateScales())
    }

    /**
     * A null scaleName is still formatted into the message, where it appears as the text "null".
     */
    private fun showFailedToConnectDialog(scaleName: String?) {
        ProgressDialogManager.getInstance().hide()

        val alertDialog = AlertDialog.Builder(this)
        alertDialog.setTitle(getString(R.string.warning))
        val message = getString(R.string.could_not_connect_scale, scaleName)
        alertDialog.setMessage(message)
        alertDialog.setPositiveButton(getString(R.string.ok)) { dialog, _ ->
            dialog.dismiss()
        }

        alertDialog.show()
    }

    override fun onDestroy() {
        super.onDestroy()

    }

    /**
     * Each discovered ScaleDevice is converted to a Scale and handed to the list fragment; results
     * arriving while bleListFragment is null are dropped.
     */
    private var scaleDiscoveryObserver = Observer<ScaleDevice> { device ->
        bleListFragment?.addDevice(Scale.fromScaleDevice(device), false)
    }

    /**
     * The result page replaces the current page and is pushed on the back stack, so Back returns
     * to the previous page. commitAllowingStateLoss lets the swap happen even after state has been
     * saved, but then the swap is not restored.
     */
    private fun showResultPage(mode: ScaleConnectionResultFragment.Mode, deviceAddress: String?) {
        connectionResultFragment =
            ScaleConnectionResultFragment.newInstance(deviceAddress, mode, this)
        if (connectionResultFragment != null) {
            val fragmentTransaction =
                supportFragmentManager.beginTransaction().apply {
                    setCustomAnimations(
                        R.anim.anim_enter_from_right,
                        R.anim.anim_exit_to_left,
                        R.anim.anim_enter_from_left,
                        R.anim.anim_exit_to_right
                    )
                    replace(
                        R.id.contentFragment,
                        connectionResultFragment!!,
                        "CONNECTION_RESULT_TAG"
                    )
                    addToBackStack(ScaleConnectionResultFragment::class.java.simpleName)
                    commitAllowingStateLoss()
                }
        }
    }

    /**
     * Looks at the last fragment in the activity's manager and pops its child back stack only when
     * that stack holds more than one entry. For example, a count of 2 pops to 1, while a count of
     * 1 or an empty fragment list falls through to the default behaviour, which pops the
     * activity's own stack or finishes.
     */
    override fun onBackPressed() {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        val fragmentList: List<Fragment> =
            supportFragmentManager.fragments
        if (fragmentList.size >= 1 && fragmentList[fragmentList.lastIndex]?.childFragmentManager?.backStackEntryCount!! > 1) {
            val fragmentManager =
                supportFragmentManager.fragments[fragmentList.lastIndex]!!.childFragmentManager
            fragmentManager.popBackStack()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The settings page is not added to the back stack, so it is the root page, and Back from it
     * finishes the activity.
     */
    private fun displayConnectionPage() {
        connectionSettingsFragment = ScaleConnectionSettingsFragment.newInstance(this)
        if (connectionSettingsFragment != null) {
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.replace(
                R.id.contentFragment,
                connectionSettingsFragment!!,
                "CONNECTION_SETTINGS_TAG"
            )
            fragmentTransaction.commitAllowingStateLoss()
        }
    }

    override fun onBluetoothDeviceClicked(device: Scale) {
        connectToDevice(device)
    }

    override fun connectToDevice(device: Scale, reconnectTrue: Boolean?) {
        // The observer is registered before connectToScale is called, and it is tied to this
        // activity's lifecycle, so it stops getting events once the activity is destroyed.
        scaleViewModel?.getConnectionStatus()?.observe(this, scaleConnectionObserver)

        // The progress dialog stays up until scaleConnectionObserver or the failure dialog hides
        // it.
        ProgressDialogManager.getInstance().show(
            supportFragmentManager,
            getString(R.string.str_connecting),
            false
        )
        scaleViewModel?.connectToScale(device)
    }

    /**
     * Returns true only when an adapter exists and is enabled; in each of the other cases, a long
     * toast explains why the result is false.
     */
    override fun isBluetoothAvailable(): Boolean =
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, getString(R.string.bluetooth_not_supported), Toast.LENGTH_LONG)
                .show()
            false
        } else if (!mBluetoothAdapter!!.isEnabled) {
            Toast.makeText(
                this,
                getString(R.string.bluetooth_is_not_enabled),
                Toast.LENGTH_LONG
            )
                .show()
            false
        } else {
            true
        }

    override fun editDevice(device: Scale) {
        showResultPage(ScaleConnectionResultFragment.Mode.EDIT, device.deviceAddress)
    }

    /**
     * Builds the scan list for the chosen model with the STARSCALEBLE type, and pushes it with the
     * same slide animations as the result page.
     */
    override fun onBleScaleSelected(scaleModel: ScaleModel) {
        selectedScaleModel = scaleModel
        bleListFragment =
            BLEScalesListFragment.newInstance(this, Parameters.ScaleTypeEnum.STARSCALEBLE, scaleModel)
        if (bleListFragment != null) {
            val t = supportFragmentManager.beginTransaction()
            t.setCustomAnimations(
                R.anim.anim_enter_from_right,
                R.anim.anim_exit_to_left,
                R.anim.anim_enter_from_left,
                R.anim.anim_exit_to_right
            )
            t.replace(R.id.contentFragment, bleListFragment!!, "SCALE_LIST_TAG")
            t.addToBackStack(BLEScalesListFragment::class.java.simpleName)
            t.commitAllowingStateLoss()
        }
    }

    /**
     * The refresh icon is shown only while the scan list is on screen; this page and the result
     * page hide it.
     */
    override fun scaleConnectionsFragment() {
        val n = getString(R.string.scale_connections)
        changePageName(n)
        findViewById<ImageView?>(id.refresh)?.visibility = View.GONE
    }

    override fun scaleListFragment() {
        findViewById<ImageView?>(id.refresh)?.visibility = View.VISIBLE
    }

    override fun scaleResultFragment() {
        findViewById<ImageView?>(id.refresh)?.visibility = View.GONE
    }

    override fun changePageName(newTitle: String) {
        findViewById<TextView?>(id.pageNameText)?.text = newTitle
    }

    /**
     * Clears the page references before finishing, so none of the fragments is reached through
     * this activity afterwards.
     */
    override fun dismiss() {
        connectionSettingsFragment?.dismiss()
        connectionSettingsFragment = null
        connectionResultFragment = null
        bleListFragment = null
        finish()
    }

    /**
     * Scan results reach the list only through scaleDiscoveryObserver, so it must be registered
     * before scanScales starts.
     */
    override fun startScan() {
        scaleViewModel?.getScaleDiscovery()?.observe(this, scaleDiscoveryObserver)
        scaleViewModel?.scanScales()
    }

    override fun stopScan() {
        scaleViewModel?.stopScan()
    }

    /**
     * UpdateScales is sent before the view model is asked to disconnect or delete, so listeners
     * may still read the old state.
     */
    override fun disconnectScale(scale: Scale, deleteDevice: Boolean) {
        MainBus.getInstance()?.send(UpdateScales())
        scaleViewModel?.scaleDisconnectDelete(scale.deviceAddress, deleteDevice)
    }

    /**
     * The title is the "configure" string, a space and the type name; for example, "Configure" and
     * a type named "A" give "Configure A". Nothing changes when the id, the type or its name is
     * null.
     */
    override fun changePageNameScaleType(scaleTypeId: String?) {
        scaleTypeId?.let { typeId ->
            scaleViewModel?.getScaleType(typeId)?.typeName?.let { n ->
                val finalName: String = getString((R.string.configure)) + " " + n
                changePageName(finalName)
            }

        }
    }

    /**
     * orEmpty turns a missing view model or a null result into an empty list, while getAllScales
     * passes null through.
     */
    override fun getScaleTypesThatCanBeConnected(): List<ScaleModel> =
        scaleViewModel?.getScaleTypesThatCanBeConnected().orEmpty()

    override fun getAllScales(): List<Scale>? =
        scaleViewModel?.getAllScales()

    override fun insertOrUpdateScales(scales: List<Scale>) {
        scaleViewModel?.insertOrUpdateScales(scales)
    }

    override fun getConnectedScales(): List<Scale> =
        scaleViewModel?.getConnectedScales().orEmpty()

    override fun getScale(address: String): Scale? {
        return scaleViewModel?.getScale(address)
    }

    override fun insertOrUpdateScale(scale: Scale) {
        scaleViewModel?.insertOrUpdateScale(scale)
    }

    override fun getAllByName(name: String?): List<Scale> {
        return scaleViewModel?.getAllByName(name).orEmpty()
    }

    override fun getScaleType(key: String): ScaleModelType? {
        return scaleViewModel?.getScaleType(key)
    }

    override fun getScaleModel(id: String?): ScaleModel? {
        return scaleViewModel?.getScaleModelById(id)
    }

    companion object
}
