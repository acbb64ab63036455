/*
 * Connects the screens to the scale hardware and to the stored scale records. It turns live weight
 * readings into a weight and price for the current item, and it sends connect, disconnect, scan
 * and default-scale lookups to ScaleRepository and ScaleManager. Call getScaleValues before
 * readings can be priced, because getWeightAndPrice reads the nomeItemScale fields that it sets.
 * Calls to onActivityStarted and onActivityStopped must come in pairs; they register a
 * Bluetooth-state receiver that disconnects the connected scales when Bluetooth turns off. Some
 * operations use the injected manager and others use the ScaleManager.instance singleton.
 */
package com.bridabex.goops.scale

import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.kiosk.NomeItem
import com.bridabex.goops.database.kiosk.result.ScaleValues
import com.bridabex.goops.scale.entities.Scale
import com.bridabex.goops.scale.entities.ScaleModel
import com.bridabex.goops.scale.entities.ScaleModelType
import com.bridabex.goops.utilities.Utilities
import com.bridabex.scale.ConnectionEvent
import com.bridabex.scale.ScaleDevice
import com.bridabex.scale.ScaleManager
import com.bridabex.scale.ScaleWeight
import com.bridabex.scale.ScaleWeightWrapper

class ScaleViewModel(private val app: Application, internal val scaleRepository: ScaleRepository, private val scaleManager: ScaleManager?) :
    ViewModel() {
    /**
     * Loaded once at construction, so getScaleTypesThatCanBeConnected does not see later
     * repository changes.
     */
    private val scaleTypes: List<ScaleModel> = scaleRepository.getAllScaleModels()

    // special purpose variables for nome item prices
    // set this when nome item changes
    var nomeItemScaleCurrency: String? = null
        private set

    var enableForScale: Boolean? = null
        private set

    var nomeItemScaleWeight: Double? = null
        private set

    var nomeItemScalePricePerUoM: Double? = null
        private set

    var nomeItemScaleUoM: String? = null
        private set

    var scaleCalculatedPrice: Double? = null
        private set

    var scaleWeight: Double? = null
        private set

    var scaleRecordedUoM: UoM? = null
        private set

    var scaleWeightUom: UoM? = null
        private set

    /**
     * Returns null when no ScaleManager was supplied. Otherwise each emission is read with
     * peekContent, and any event other than ScaleWeightWrapper.Success maps to null.
     */
    fun getWeightValue(): LiveData<WeightPrice?>? {
        return scaleManager?.weightValue?.map {
            val content = it.peekContent()
            if (content !is ScaleWeightWrapper.Success) {
                return@map null
            }
            getWeightAndPrice(content.weight)
        }
    }

    /**
     * Must be paired with onActivityStopped, because unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered.
     */
    fun onActivityStarted() {
        app.applicationContext.registerReceiver(mBluetoothReceiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
        connectDevicesWereConnected()
    }

    fun onActivityStopped() {
        app.applicationContext.unregisterReceiver(mBluetoothReceiver)
        disconnectAndUpdateScales()
    }

    /**
     * Every call stores the reading's unit and weight in scaleRecordedUoM and scaleWeight. The
     * reading is priced only when the item unit, scale unit, price and reference weight are all
     * set and the weight is positive. Otherwise the result carries only the raw weight and unit,
     * and scaleCalculatedPrice keeps its previous value. The price is itemPrice times the
     * converted weight divided by itemWeight: with a price of 10 for a reference weight of 2 and a
     * converted weight of 0.5, the price is 10 × 0.5 / 2 = 2.5.
     */
    private fun getWeightAndPrice(scaleEvent: ScaleWeight): WeightPrice {
        val itemWeight = nomeItemScaleWeight
        val itemPrice = nomeItemScalePricePerUoM
        val itemUoM = nomeItemScaleUoM?.let { with(UoMConversionUtil) { it.toUoM() } }
        val scaleUoM = scaleEvent.unit?.let { with(UoMConversionUtil) { it.toUoM() } }.also { scaleRecordedUoM = it }
        val scaleWeight = scaleEvent.weight.also { this.scaleWeight = it }
        return if (itemUoM == null || scaleUoM == null || itemPrice == null || itemWeight == null || !(scaleWeight > 0.0)) {
            WeightPrice(scaleEvent.weight, scaleEvent.unit, null, null, null)
        } else {
            val calculatedWeight = UoMConversionUtil.calculateNewAmount(scaleWeight, scaleUoM, itemUoM)
            scaleCalculatedPrice = (itemPrice * calculatedWeight / itemWeight)
            WeightPrice(
                scaleEvent.weight, scaleEvent.unit, scaleEvent.numberOfDecimalPlaces, calculatedWeight,
                scaleCalculatedPrice
            )
        }
    }

    fun getConnectionStatus(): MutableLiveData<ConnectionEvent>? {
        return scaleManager?.connectionStatus
    }

    fun getScaleDiscovery(): MutableLiveData<ScaleDevice>? {
        return scaleManager?.scaleDiscovery
    }

    /**
     * A null device does nothing. The scale row is inserted on a background thread, and the
     * singleton connects only if that work reports success with a device. The catch covers
     * exceptions thrown while starting the work and reports them as ConnectionFail.
     */
    fun connectToScale(device: Scale?) {
        device?.let {
            try {
                Utilities.doInBackgroundWithReturn({
                    val createdDevice = device.scaleDevice
                    scaleRepository.insertScale(device)
                    createdDevice
                }) { success, deviceToConnect ->
                    if (success && deviceToConnect != null) {
                        ScaleManager.instance?.createScaleAndConnect(deviceToConnect)
                    }
                }
            } catch (ex: Exception) {
                getConnectionStatus()?.postValue(ConnectionEvent.ConnectionFail(""))
            }
        }
    }

    /**
     * Overwrites every item-pricing field. A null scaleValues clears them all except
     * scaleWeightUom, which then falls back to the item's net-weight unit. The currency code comes
     * from loading all currencies and matching id against scaleCurrencyKey, so this reads the
     * database on the calling thread.
     */
    fun getScaleValues(nomeItem: NomeItem?, scaleValues: ScaleValues?) {
        nomeItemScaleCurrency = scaleValues?.scaleCurrencyKey?.let { uuid ->
            val currencies = AppDatabase.getAppDatabase(app).nomeCurrencyDao().findAll()
            currencies?.firstOrNull { it.id == uuid }?.code
        }
        enableForScale = scaleValues?.enableForScale
        nomeItemScaleWeight = scaleValues?.scaleWeight
        nomeItemScalePricePerUoM = scaleValues?.scalePricePerUoM
        nomeItemScaleUoM = scaleValues?.scaleUoM
        scaleWeightUom = (scaleValues?.itemNetWeightUom ?: nomeItem?.netWeightUom)?.let { with(UoMConversionUtil) { it.toUoM() } }
    }

    fun getConnectedScales(): List<Scale>? {
        return scaleRepository.getConnectedScales()
    }

    /**
     * The connected list is read before the repository marks those scales disconnected, so the
     * snapshot still holds them; one manager-wide disconnect is issued if at least one scale was
     * connected.
     */
    fun disconnectConnectedDevices() {
        val scales = getConnectedScales()
        scaleRepository.disconnectConnectedScales()
        scales?.firstOrNull()?.let {
            disconnectScale()
        }
    }

    /**
     * The snapshot is taken before the repository update; each other scale is then disconnected by
     * its own address.
     */
    fun disconnectOtherDevicesExcept(deviceAddress: String) {
        val scales = getConnectedScales()
        scaleRepository.disconnectConnectedScalesExcept(deviceAddress)
        scales?.forEach {
            if (it.deviceAddress != deviceAddress) {
                disconnectScale(it.deviceAddress)
            }
        }
    }

    /**
     * Only the first scale returned is reconnected.
     */
    fun connectDevicesWereConnected() {
        scaleRepository.getScalesWereConnected()?.firstOrNull()?.let { scale ->
            ScaleManager.instance?.createScaleAndConnect(scale.scaleDevice)
        }
    }

    fun scanScales() {
        ScaleManager.instance?.scanScales()
    }

    /**
     * Either deletes the scale's row or marks it DISCONNECTED, then issues the manager-wide
     * disconnect whatever the address.
     */
    fun scaleDisconnectDelete(address: String?, delete: Boolean) {
        if (delete) {
            scaleRepository.deleteScale(address)
        } else {
            scaleRepository.updateScaleStatus(address, "DISCONNECTED")
        }
        disconnectScale()
    }

    fun disconnectScale() {
        ScaleManager.instance?.disconnectScale()
    }

    fun disconnectScale(deviceAddress: String) {
        ScaleManager.instance?.disconnectScale(deviceAddress)
    }

    fun disconnectAndUpdateScales() {
        disconnectScale()
        scaleRepository.updateConnectedScales()
    }

    /**
     * A missing EXTRA_STATE reads as -1, which never equals STATE_OFF, so only an actual
     * switch-off disconnects scales.
     */
    private val mBluetoothReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                BluetoothAdapter.ACTION_STATE_CHANGED -> {
                    val state = intent.getIntExtra(
                        BluetoothAdapter.EXTRA_STATE,
                        -1
                    )
                    if (state == BluetoothAdapter.STATE_OFF) {
                        disconnectConnectedDevices()
                    }
                }
            }
        }
    }


    fun stopScan() {
        ScaleManager.instance?.stopScan()
    }

    fun getScaleTypesThatCanBeConnected(): List<ScaleModel> {
        return scaleTypes.sortedBy { it.modelName }
    }

    fun getScale(deviceAddress: String): Scale? = scaleRepository.get(deviceAddress)

    fun getAllScales(): List<Scale> = scaleRepository.getAllScales()

    fun insertOrUpdateScales(scales: List<Scale>)  = scaleRepository.insertOrUpdateScales(scales)

    fun insertOrUpdateScale(scale: Scale)  = scaleRepository.insertOrUpdateScale(scale)

    fun getAllByName(name: String?): List<Scale> = scaleRepository.getAllByName(name)

    /**
     * A null isDefault counts as not default.
     */
    fun getDefaultScale(): Scale? = getAllScales().firstOrNull { it.isDefault == true }

    fun getScaleWithUom(deviceAddress: String): ScaleWithUom? = scaleRepository.getWithUom(deviceAddress)

    /**
     * Unlike getDefaultScale, this searches only connected scales, so it returns null when the
     * default scale is not connected.
     */
    fun getDefaultScaleWithUom(): ScaleWithUom? = getAllConnectedWithUom().firstOrNull { it.scale.isDefault == true }

    fun getAllWithUom(): List<ScaleWithUom> = scaleRepository.getAllWithUom()

    fun getAllConnectedWithUom(): List<ScaleWithUom> = scaleRepository.getAllConnectedWithUom()

    fun getScaleType(printerTypeId: String): ScaleModelType? {
        return scaleRepository.getScaleModelType(printerTypeId)
    }

    fun getScaleModelById(id: String?): ScaleModel? {
        return scaleRepository.getScaleModelById(id)
    }

    // Property forms of the getters above, as the recipe screen reads them.
    val defaultScale: Scale? @JvmName("defaultScaleValue") get() = getDefaultScale()
    /**
     * The JvmName annotations stop these property getters from clashing on the JVM with the
     * getDefaultScale and getDefaultScaleWithUom functions, which would otherwise compile to the
     * same signatures.
     */
    val defaultScaleWithUom: ScaleWithUom? @JvmName("defaultScaleWithUomValue") get() = getDefaultScaleWithUom()
}
