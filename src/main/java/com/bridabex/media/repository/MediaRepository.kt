/*
 * Loads the bundled media list from a raw JSON resource and returns its items. The stream is read
 * whole into a string, Gson parses it into JsonModel<MediaItem>, and the payload list is
 * unwrapped.
 */
package com.bridabex.media.repository

import android.content.Context

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bridabex.media.R
import com.bridabex.media.model.JsonModel
import com.bridabex.media.model.MediaItem

import java.io.IOException
import java.io.InputStream
import java.lang.reflect.Type

class MediaRepository(private val context: Context) {
    // Get media info from Json file locally.
    fun getMediaModels(): ArrayList<MediaItem> {
        val jsonMedia = context.resources.openRawResource(R.raw.media_module_android_media_files).use { it.inputStreamToString() }
        // TypeToken keeps the generic MediaItem argument, which a plain class literal would lose
        // to type erasure.
        val listType: Type = object : TypeToken<JsonModel<MediaItem>>() {}.type
        val model = Gson().fromJson<JsonModel<MediaItem>>(jsonMedia, listType)

        return model.payload
    }

    private fun InputStream.inputStreamToString(): String {
        return try {
            // Sizes the buffer from available() and makes one read call; an IOException yields an
            // empty string.
            val bytes = ByteArray(available())
            read(bytes, 0, bytes.size)
            String(bytes)
        } catch (e: IOException) {
            ""
        }
    }
}
