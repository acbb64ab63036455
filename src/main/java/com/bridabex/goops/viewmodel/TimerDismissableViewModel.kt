/*
 * Plays a looping alarm sound while timers are waiting to be dismissed, and exposes the timer with
 * the latest end date plus a count of waiting timers. Construction loads the timers from the
 * repository and then starts playback. The screen sends events that acknowledge or restart the
 * shown timer, mute the sound or refresh state. Acknowledge and restart always re-pick the shown
 * timer, while refresh keeps it unless none is set. The player lives until onCleared stops and
 * releases it.
 */
package com.bridabex.goops.viewmodel

import android.media.MediaPlayer
import android.media.RingtoneManager
import android.net.Uri
import android.os.Environment
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.bridabex.goops.entity.TimerInfo
import com.bridabex.goops.repository.TimerRepository
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.utilities.SyncedUserDefaults
import java.io.File

class TimerDismissableViewModel(private val repository: TimerRepository): ViewModel() {

    private val localCurrentInfo = MutableLiveData<TimerInfo>()
    val currentInfo: LiveData<TimerInfo>
        get() = localCurrentInfo

    private val localcurrentOnHoldCount = MutableLiveData<Int>()
    val currentOnHoldCount: LiveData<Int>
        get() = localcurrentOnHoldCount

    private val localIsMuted = MutableLiveData<Boolean>().apply {
        value = false
    }
    val isMuted: LiveData<Boolean>
        get() = localIsMuted

    /**
     * Stays null when both creation attempts fail; every use goes through ?. so a missing player
     * just produces no sound.
     */
    private var player: MediaPlayer? = null

    init {

        // Loading with true forces a pick of the current timer before any sound starts.
        loadData(true)
        startPlaying()

    }

    /**
     * Stops playback and releases the player.
     */
    override fun onCleared() {
        super.onCleared()
        player?.stop()
        player?.release()
        player = null
    }

    private fun startPlaying(){

            val crashlytics = FirebaseCrashlytics.getInstance()

            val audioFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_ALARMS)
            audioFolder.mkdir()
            Log.d("timer","Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED  = " + (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED))

            // A custom file name only wins if that file exists in the public alarms folder;
            // otherwise the system default alarm URI from the next line is kept.
            val audioFileName = SyncedUserDefaults.getString("USER_DEFAULTS_ALARM_SOUND")


            var soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)

        crashlytics.log("SoundUri = $soundUri")

            if (! audioFileName.isNullOrEmpty()){
                val file = File(audioFolder, audioFileName)
                if (file.exists()){
                    soundUri = Uri.parse(file.absolutePath)
                    crashlytics.log("CustomSoundUri = $soundUri")
                }
            }

            Log.d("timer","soundUri  = $soundUri")

            player = MediaPlayer.create(SubWayApplication.getAppContext(), soundUri)

        // MediaPlayer.create returns null when the chosen URI cannot be prepared, so the default
        // alarm is tried once more before the failure is reported.
        if (player == null) {
            player = MediaPlayer.create(
                SubWayApplication.getAppContext(),
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)
            )
            if (player == null) {
                crashlytics.recordException(IllegalStateException("Media Player could not be initialized."))
            }
        }

        player?.isLooping = true
        player?.start()

    }

    /**
     * Example: end dates 10:00, 12:00 and null sort as 12:00, 10:00, null, so the 12:00 timer is
     * shown. An empty list sets the current timer to null.
     */
    private fun loadData(assignCurrent: Boolean = false){

        val dismissableTimers = repository.dissmissableTimerInfos


        localcurrentOnHoldCount.value = dismissableTimers.size

        if (localCurrentInfo.value == null || assignCurrent) {
            val currentInfo = dismissableTimers.sortedByDescending { it.timer?.endDate }

            localCurrentInfo.value = if (currentInfo.isNotEmpty()) currentInfo[0] else null
        }

    }

    fun handleEvent(event: Event) =
        when(event){
            is Event.Acknowledge -> {
                val currentInfo = currentInfo.value
                if (currentInfo != null)
                    repository.acknowledge(currentInfo)

                loadData(true)

            }
            is Event.Restart -> {
                val currentInfo = currentInfo.value
                if (currentInfo != null)
                    repository.restart(currentInfo)

                loadData(true)
            }
            is Event.Mute -> {
                localIsMuted.value = true
                player?.pause()
            }
            is Event.Refresh -> {

                //Resume the alarm sound if it is not playing
                if (player == null || player?.isPlaying == false) {
                    localIsMuted.value = false
                    player?.start()
                }

                // Passing false keeps the timer already on screen, and only a null current value
                // is replaced.
                loadData(false)
            }

        }

    sealed class Event {
        object Acknowledge : Event()
        object Restart : Event()
        object Refresh : Event()
        object Mute : Event()
    }


}
