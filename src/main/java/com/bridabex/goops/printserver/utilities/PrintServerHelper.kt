/*
 * Static entry points that control the PrintServerManager returned by getInstance, based on app
 * settings. The start and update paths build settings with prepareServersSettings from an on/off
 * flag and the port from getTcpIpPort, then apply them through updateSettings. The stop path calls
 * stop directly.
 */
package com.bridabex.goops.printserver.utilities

import android.content.Context
import com.bridabex.goops.NomeSettingsManager
import com.bridabex.goops.printserver.manager.PrintServerManager
import com.bridabex.goops.utilities.Flavor
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences

object PrintServerHelper {
    @JvmStatic
    fun startRemotePrintingWithAppIfNeeded(appContext: Context) {
        // Starting requires all three conditions: the GoOps flavor, hasRemotePrinting set to true,
        // and the start-with-app preference set.
        if (Flavor.isGoOps() && isRemotePrintingEnabled(appContext) && AppSharedPreferences.getInstance(appContext).remotePrintingSettingsStartWithApp)
            startRemotePrinting(appContext)
    }

    @JvmStatic
    fun startRemotePrinting(appContext: Context) {
        val printServerManager = PrintServerManager.getInstance(appContext)
        // Unlike the start-with-app path, this passes true without checking hasRemotePrinting.
        printServerManager.updateSettings(printServerManager.prepareServersSettings(true, getTcpIpPort(appContext)))
    }

    @JvmStatic
    fun stopRemotePrinting(appContext: Context) {
        val printServerManager = PrintServerManager.getInstance(appContext)
        printServerManager.stop()
    }

    @JvmStatic
    fun updateRemotePrinting(appContext: Context) {
        val printServerManager = PrintServerManager.getInstance(appContext)
        printServerManager.updateSettings(
            printServerManager.prepareServersSettings(
                isRemotePrintingEnabled(appContext) && printServerManager.isStarted(),
                getTcpIpPort(appContext)
            )
        )
    }

    @JvmStatic
    fun startStopRemotePrinting(appContext: Context) {
        if (isStarted(appContext)) {
            stopRemotePrinting(appContext)
        } else {
            startRemotePrinting(appContext)
        }
    }

    @JvmStatic
    fun isStarted(appContext: Context): Boolean {
        val printServerManager = PrintServerManager.getInstance(appContext)
        return printServerManager.isStarted()
    }

    @JvmStatic
    fun isRemotePrintingEnabled(appContext: Context): Boolean =
          NomeSettingsManager.getSettingValue("hasRemotePrinting").equals("true", ignoreCase = true)

    // A stored port of 0 means none was saved; fall back to the "printServerPort" setting, then 9100.
    @JvmStatic
    fun getTcpIpPort(appContext: Context): Int {
        var value = 0
        AppSharedPreferences.getInstance(appContext).remotePrintingSettingsTcpIpPort.let {
            // For example, a stored 0 with printServerPort "9200" gives 9200, and a stored 0 with
            // a null or empty setting gives 9100. Any nonzero stored value is used as it is.
            value = if (it == 0) {
                NomeSettingsManager.getSettingValue("printServerPort").let {
                    if ((it != null) && (it.isNotEmpty())) {
                        it.toInt()
                    } else
                        9100
                }
            } else
                it
        }
        return value
    }
}
