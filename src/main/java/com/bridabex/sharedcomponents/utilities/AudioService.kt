/*
 * Resolves a sound name to something AudioHelper can play. It first tries an asset descriptor from
 * BundleHelper, matched by exact file name in the app assets, and otherwise looks for a File with
 * that name in the mediaCache directory. A single lazily created instance holds that directory.
 */
package com.bridabex.sharedcomponents.utilities

import android.content.Context

import java.io.File

class AudioService private constructor() {

    /**
     * Assets take precedence over the cache; the result is an AssetFileDescriptor, a File or null.
     */
    fun localAudioFile(ctx: Context, soundName: String): Any? =
        BundleHelper.openResource(ctx, soundName) ?: resourceFromCache(soundName)

    private fun resourceFromCache(soundName: String): File? {
        // A null directory or a null listing yields null; names must match exactly, and the first
        // match wins.
        this.mediaCache?.let { osMedia ->
            osMedia.listFiles()?.let { files ->
                if (files.isNotEmpty()) {
                    for (file in files) {
                        if (file.name == soundName) {
                            return file
                        }
                    }
                }
            }
        }

        return null
    }

    companion object {
        private var sharedInstance: AudioService? = null
        fun instance(): AudioService {
            sharedInstance ?: run { sharedInstance = AudioService() }
            return sharedInstance!!
        }
    }

    private var mediaCache: File? = null
}
