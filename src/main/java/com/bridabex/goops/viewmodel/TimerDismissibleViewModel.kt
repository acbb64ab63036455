/*
 * Drives the alarm screen for timers waiting to be dismissed. On creation it makes the dismissible
 * timer with the latest end date current and starts a looping alarm sound. It exposes the current
 * timer, the on-hold count and the mute state as LiveData. handleEvent either acknowledges or
 * restarts the current timer through the repository and reloads, or pauses and resumes the one
 * MediaPlayer, which onCleared releases.
 */
package com.bridabex.goops.viewmodel

import android.content.Context
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.net.Uri
import android.os.Environment
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.bridabex.accuops.debug.R
import com.bridabex.goops.entity.TimerInfo
import com.bridabex.goops.repository.TimerRepository
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.utilities.SyncedUserDefaults

import java.io.File

class TimerDismissibleViewModel(
    private val context: Context,
    private val repository: TimerRepository
) : ViewModel() {

    /**
     * Maps each embedded raw sound's resource entry name to its id, so a stored sound name is
     * matched against the bundled alarms before the device's alarms folder is tried.
     */
    private val customSounds = mutableMapOf<String, Int>(
        context.resources.getResourceEntryName(R.raw.alarm1) to R.raw.alarm1,
        context.resources.getResourceEntryName(R.raw.alarm2) to R.raw.alarm2,
        context.resources.getResourceEntryName(R.raw.alarm3) to R.raw.alarm3,
        context.resources.getResourceEntryName(R.raw.alarm4) to R.raw.alarm4)

    private var player: MediaPlayer? = null

    private val localCurrentInfo = MutableLiveData<TimerInfo?>()

    private val localIsPrinting = MutableLiveData<Boolean>().apply { this.value = false }

    private val localcurrentOnHoldCount = MutableLiveData<Int?>()

    private val localIsMuted = MutableLiveData<Boolean>().apply { this.value = false }

    /**
     * Emits true only when there is no current timer and no print flow is running. Each read of
     * this property builds a new mediator, so an observer should keep the instance it read.
     */
    val mediatorShouldFinishLiveData: MediatorLiveData<Boolean>
        get() {
            return MediatorLiveData<Boolean>().apply {
                addSource(currentInfo) { info ->
                    value = info == null && localIsPrinting.value == false
                }
                addSource(localIsPrinting) { isPrinting ->
                    value = isPrinting == false && currentInfo.value == null
                }
            }
        }

    val currentInfo: LiveData<TimerInfo?>
        get() = localCurrentInfo

    val currentOnHoldCount : LiveData<Int?>
        get() = localcurrentOnHoldCount

    val isMuted: LiveData<Boolean> get () = localIsMuted

    override fun onCleared() {
        super.onCleared()
        player?.stop()
        player?.release()
        player = null
    }

    init {
        loadData(assignCurrent = true)
        startPlaying()
    }

    fun startedPrintingFlow() {
        localIsPrinting.value = true
    }

    fun finishedPrintingFlow() {
        localIsPrinting.value = false
    }

    /**
     * Chooses the sound in this order: the default alarm when no name is stored, then a bundled
     * raw sound whose name matches, then a file of that name in the public alarms directory. When
     * that file is absent it falls back to the default alarm URI.
     */
    private fun startPlaying() {
        val crashlytics = FirebaseCrashlytics.getInstance()

        val alarmsPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_ALARMS)
        // Creates the alarms directory if it is missing; the result is ignored, so a failure only
        // means the file lookup below finds nothing.
        alarmsPath.mkdir()
        Log.d("timer", "Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED  = ${Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED}")

        val soundFileName = SyncedUserDefaults.getString("USER_DEFAULTS_ALARM_SOUND")

        var soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)
        crashlytics.log("SoundUri = $soundUri")

        // First check if the user doesn't have a sound set
        if (soundFileName.isNullOrEmpty()) {
            player = MediaPlayer.create(SubWayApplication.getAppContext(), soundUri)
        } else {
            // then check if one of the embedded sounds was set
            if (customSounds.containsKey(soundFileName)) {
                customSounds[soundFileName]?.let {
                    player = MediaPlayer.create(SubWayApplication.getAppContext(), it)
                }
            } else {
                // then assume the user set a custom sound on the device. If it doesn't exist
                // fallback to the default alarm sound.
                val soundFile = File(alarmsPath, soundFileName)
                if (soundFile.exists()) {
                    soundUri = Uri.parse(soundFile.absolutePath)
                    crashlytics.log("CustomSoundUri = $soundUri")
                }
                player = MediaPlayer.create(SubWayApplication.getAppContext(), soundUri)
            }
        }
        Log.d("timer", "soundUri  = $soundUri")

        // MediaPlayer.create returns null when it cannot prepare the source, so the default alarm
        // is tried once more. If that also fails the error is reported and the null-safe calls
        // below leave the screen silent.
        if (player == null) {
            player = MediaPlayer.create(SubWayApplication.getAppContext(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM))
            if (player == null) {
                crashlytics.recordException(java.lang.IllegalStateException("Media Player could not be initialized."))
            }
        }
        player?.isLooping = true
        player?.start()
    }

    /**
     * Publishes the number of dismissible timers. When there is no current timer, or assignCurrent
     * is true, it makes the one with the latest end date current: for end dates 10:00 and 10:05 it
     * picks 10:05. An empty list sets the current timer to null.
     */
    private fun loadData(assignCurrent: Boolean = false) {
        val dismissibleTimers = repository.dissmissableTimerInfos

        localcurrentOnHoldCount.value = dismissibleTimers.size
        if (localCurrentInfo.value == null || assignCurrent == true) {
            localCurrentInfo.value = dismissibleTimers.sortedByDescending { it.timer?.endDate }.firstOrNull()
        }
    }

    /**
     * Both calls get the current timer, which is null when none is shown; the employee field is
     * updated before the timer is saved.
     */
    fun updateEmployeeName() {
        repository.updateEmployeeField(currentInfo.value?.timer)
        repository.updateTimer(currentInfo.value?.timer)
    }

    /**
     * The Mute branch yields the nullable result of player?.pause(), so the whole expression is
     * typed Unit?.
     */
    fun handleEvent(event: Event, timerInfoCallback: ((TimerInfo?)-> Unit)? = null): Unit? =
        when (event) {
            is Event.Acknowledge -> {
                currentInfo.value?.let {
                    repository.acknowledge(it)
                }
                // Forcing reassignment swaps the acknowledged timer for the next one by end date,
                // or for null when none remain, which makes mediatorShouldFinishLiveData emit true
                // unless printing.
                loadData(assignCurrent = true)
            }
            is Event.Restart -> {
                currentInfo.value?.let {
                    val restartedTimerInfo = repository.restart(it)
                    timerInfoCallback?.invoke(restartedTimerInfo)
                }
                loadData(assignCurrent = true)
            }
            is Event.Mute -> {
                localIsMuted.value = true
                player?.pause()
            }
            is Event.Refresh -> {

                // A paused player reports isPlaying as false, so a Refresh after Mute clears the
                // mute flag and resumes the sound.
                if (player?.isPlaying != true) {
                    localIsMuted.value = false
                    player?.start()
                }
                // Without forcing, the current timer stays in place and only the on-hold count is
                // refreshed.
                loadData(assignCurrent = false)
            }
        }

    sealed class Event {
        object Acknowledge : Event()
        object Restart : Event()
        object Mute : Event()
        object Refresh : Event()
    }
}
