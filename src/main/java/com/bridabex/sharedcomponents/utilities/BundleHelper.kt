/*
 * Opens a file from the root of the app's assets by exact name, returning null when the file is
 * absent or an IOException occurs.
 */
package com.bridabex.sharedcomponents.utilities

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.content.res.AssetManager

import java.io.IOException

object BundleHelper {
    @JvmStatic
    fun openResource(ctx: Context, fileName: String): AssetFileDescriptor? {
        val assetManager: AssetManager = ctx.assets

        var fd: AssetFileDescriptor? = null

        try {
            // list("") returns only top-level entries, so names with a subfolder path never match;
            // openFd failing on a compressed asset also ends in null through the catch.
            assetManager.list("")?.let { files ->
                if (files.asList().contains(fileName)) fd = assetManager.openFd(fileName)
            }
        } catch (iox: IOException) { }

        return fd
    }
}
