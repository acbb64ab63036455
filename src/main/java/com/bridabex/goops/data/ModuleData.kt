/*
 * Holds a module's nullable string and drawable resource IDs plus an order value. Each getter
 * resolves its ID against the given Context on every call.
 */
package com.bridabex.goops.data

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

data class ModuleData(
    private val displayNameId: Int?,
    private val homeIconId: Int?,
    private val phoneHomeIconId: Int?,
    val order: Int
) {

    /**
     * A null displayNameId gives null without calling the Context.
     */
    fun getDisplayName(context: Context): String? {
        return displayNameId?.let { context.getString(it) }
    }


    /**
     * Returns null for a null ID; otherwise ContextCompat loads the drawable.
     */
    fun getHomeIcon(context: Context): Drawable? {
        return homeIconId?.let { ContextCompat.getDrawable(context, it) }
    }

    fun getPhoneHomeIcon(context: Context): Drawable? {
        return phoneHomeIconId?.let { ContextCompat.getDrawable(context, it) }
    }

}
