/*
 * Process-wide UI state for checklist screens: edit mode, last selected task key and start time,
 * edit-mode scroll position and a red-dot flag. All of it is read and written directly.
 */
package com.bridabex.checklist

import org.threeten.bp.LocalTime

object ChecklistSingleton {
    var instance: ChecklistSingleton? = null
        /**
         * Falls back to the object itself and caches it, so the getter never yields null; JvmName
         * avoids a clash with getInstance().
         */
        @JvmName("instanceOrCreate") get() = field ?: ChecklistSingleton.also { field = it }
        private set
    var isEditMode: Boolean = false
    private var scrollPositionEditMode: Int = 0
    var lastTaskSelectedKey: String=""
    var lastTaskSelectedStartTime: LocalTime?=null
    private var toShowRedDot: Boolean = false

    @Synchronized
    private fun createInstance() {
        if (instance == null)
            instance = ChecklistSingleton
    }

    fun getInstance(): ChecklistSingleton? {
        if (instance == null)
            createInstance()
        return instance
    }


    fun setScrollPositionEditMode(scrollPositionEditMode: Int) {
        this.scrollPositionEditMode = scrollPositionEditMode
    }


    fun setToShowRedDot(value: Boolean) {
        this.toShowRedDot = value
    }

}
