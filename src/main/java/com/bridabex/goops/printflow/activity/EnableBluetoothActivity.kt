/*
 * Asks the user to turn Bluetooth on and reports the outcome to an EnableBluetoothCallback. The
 * companion function first inspects the adapter and answers at once when Bluetooth is absent or
 * already on. Otherwise it registers a broadcast receiver and then starts this activity in a new
 * task. The activity fires the system enable request, turns its result into one of two broadcast
 * actions and finishes, and the receiver relays that action to the callback.
 */
package com.bridabex.goops.printflow.activity

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.bridabex.goops.printflow.cor.result.EnableBluetoothCallback

class EnableBluetoothActivity : AppCompatActivity() {


    companion object{
        fun requestEnableBluetooth(appContext: Context, callback: EnableBluetoothCallback)
        {
            // The safe cast yields null when the service is not a BluetoothManager, and a null
            // adapter is treated the same as a device without Bluetooth.
            val bluetoothManager = appContext.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
            val bluetoothAdapter: BluetoothAdapter? = bluetoothManager?.adapter
            if(bluetoothAdapter==null)
            {
                callback.onNotSupported()
            }
            else if(bluetoothAdapter.isEnabled)
            {
                callback.onEnabled()
            }
            else
            {
                val receiver: BroadcastReceiver = object : BroadcastReceiver() {
                    override fun onReceive(context: Context?, intent: Intent?) {
                        // Unregistering on the first broadcast makes the receiver one-shot, so
                        // each request produces exactly one callback.
                        context?.unregisterReceiver(this)
                        // Anything other than the enabled action, including the not-enabled
                        // action, is reported as onNotEnabled.
                        when(intent?.action){
                            "EnableBluetoothActivity.bluetooth_enabled"-> callback.onEnabled()
                            else -> callback.onNotEnabled()
                        }
                    }
                }
                val intentFilter = IntentFilter().apply {
                    addAction("EnableBluetoothActivity.bluetooth_enabled")
                    addAction("EnableBluetoothActivity.bluetooth_not_enabled")
                }
                val startActivityIntent = Intent(appContext, EnableBluetoothActivity::class.java)
                    .apply {
                        // A new-task flag is needed because appContext need not be an Activity
                        // context.
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                // The three-argument overload with RECEIVER_NOT_EXPORTED exists from API 33; older
                // versions use the two-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    appContext.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
                else appContext.registerReceiver(receiver, intentFilter)
                // The receiver is already registered at this point, so it is listening before the
                // activity can send its result.
                appContext.startActivity(startActivityIntent)
            }
        }
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
        // Skipping the request when state is restored keeps a recreated activity from showing the
        // enable dialog twice.
        if (savedInstanceState == null) {
            // Request code 2 is the only code onActivityResult acts on.
            ActivityCompat.startActivityForResult(this, intent, 2, null)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when(requestCode){
            2 -> {
                // RESULT_OK maps to the enabled action, and every other result, such as a cancel,
                // maps to not-enabled; the intent carries only an action.
                sendBroadcast(Intent(
                    when (resultCode) {
                        Activity.RESULT_OK -> "EnableBluetoothActivity.bluetooth_enabled"
                        else -> "EnableBluetoothActivity.bluetooth_not_enabled"
                    }
                ))
                // Finishing closes this activity once its single result has been relayed.
                finish()
            }
        }
    }
}
