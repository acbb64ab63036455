/*
 * Lists the alarm sounds a timer can use and stores the tapped choice in synced user defaults. The
 * list holds a default entry, four bundled raw alarms named by their resource entry names, and an
 * external entry. The map links those same entry names back to raw resource ids, so isCustomSound
 * can turn a stored name into a playable resource.
 */
package com.bridabex.goops.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import com.bridabex.accuops.debug.R
import com.bridabex.goops.utilities.SyncedUserDefaults

class SelectTimerSoundListViewModel(private val context: Context) : ViewModel() {
    data class TimerSound(val entryName: String?, val type: TimerSoundType)

    enum class TimerSoundType {
        INTERNAL, EXTERNAL, DEFAULT
    }

    val timerSounds = mutableListOf(
        TimerSound(null, TimerSoundType.DEFAULT),
        TimerSound(context!!.resources.getResourceEntryName(R.raw.alarm1), TimerSoundType.INTERNAL),
        TimerSound(context!!.resources.getResourceEntryName(R.raw.alarm2), TimerSoundType.INTERNAL),
        TimerSound(context!!.resources.getResourceEntryName(R.raw.alarm3), TimerSoundType.INTERNAL),
        TimerSound(context!!.resources.getResourceEntryName(R.raw.alarm4), TimerSoundType.INTERNAL),
        TimerSound(null, TimerSoundType.EXTERNAL)
    )
    val customSounds = mutableMapOf(
        context!!.resources.getResourceEntryName(R.raw.alarm1) to R.raw.alarm1,
        context!!.resources.getResourceEntryName(R.raw.alarm2) to R.raw.alarm2,
        context!!.resources.getResourceEntryName(R.raw.alarm3) to R.raw.alarm3,
        context!!.resources.getResourceEntryName(R.raw.alarm4) to R.raw.alarm4

    )

    fun timerSoundTapped(timerSound: TimerSound) {
        when (timerSound.type) {
            TimerSoundType.DEFAULT -> {
                // Storing null is how the default choice is recorded.
                SyncedUserDefaults.setString("USER_DEFAULTS_ALARM_SOUND", null)
            }
            // Tapping the external entry stores nothing here.
            TimerSoundType.EXTERNAL -> {
            }
            TimerSoundType.INTERNAL -> {
                SyncedUserDefaults.setString("USER_DEFAULTS_ALARM_SOUND", timerSound.entryName)
            }
        }
    }

    /**
     * Returns the raw resource id for a stored entry name. Null, empty or unknown names, including
     * the null stored for the default, give null.
     */
    fun isCustomSound(soundName: String?): Int? {
        if (!soundName.isNullOrEmpty() && customSounds.containsKey(soundName)) {
            return customSounds[soundName]
        }
        return null
    }
}
