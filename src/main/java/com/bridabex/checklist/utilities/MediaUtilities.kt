/*
 * Finds the app-specific storage folders returned by getExternalFilesDirs and deletes the hidden
 * .CapturedMedia folder from each one. Entry 0 is treated as primary storage and entry 1 as the SD
 * card. The SD card path is read only after isSdCardAvailable confirms that both entries exist.
 */
package com.bridabex.checklist.utilities

import android.content.Context
import androidx.core.content.ContextCompat
import java.io.File

object MediaUtilities {
    @JvmStatic
    fun isSdCardAvailable(context: Context) : Boolean {
        // An entry is null when its volume is not mounted, and a one-element array means only
        // primary storage exists. So the check needs a second slot, and both slots must be
        // non-null.
        val externalPaths = ContextCompat.getExternalFilesDirs(context, null)
        if (externalPaths.size > 1) {
            if (externalPaths[0] != null && externalPaths[1] != null) {
                return true
            }
        }
        return false
    }

    private fun getInternalStorage(context: Context) : String {
        val externalPaths = ContextCompat.getExternalFilesDirs(context, null)
        return externalPaths[0].absolutePath
    }

    private fun getExternalStorage(context: Context) : String {
        val externalPaths = ContextCompat.getExternalFilesDirs(context, null)
        return externalPaths[1].absolutePath
    }

    fun deleteCapturedDirectory(context: Context) {
        // This guard keeps getExternalStorage from reading entry 1 when the array has one element
        // or a null second slot.
        if (isSdCardAvailable(context)) {
            val externalTempCapturedFolder = File(getExternalStorage(context) + File.separator + ".CapturedMedia")
            if (externalTempCapturedFolder.exists()) {
                externalTempCapturedFolder.deleteRecursively()
            }
        }

        val internalTempCapturedFolder = File(getInternalStorage(context) + File.separator + ".CapturedMedia")
        if (internalTempCapturedFolder.exists()) {
            internalTempCapturedFolder.deleteRecursively()
        }
    }
}
