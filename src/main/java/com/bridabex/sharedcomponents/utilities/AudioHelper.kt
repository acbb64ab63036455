/*
 * Plays a named sound through one shared MediaPlayer slot. playNextAudioResourceNameForKey asks
 * AudioService for an asset descriptor or a cached file. playAudio then stops and releases any
 * current player, builds a new one, sets its data source and prepares it asynchronously, and
 * playback starts in the prepared callback. The audioLoaded flag records whether setting the data
 * source succeeded. The completion and error listeners reset it, and the completion listener also
 * clears the player slot.
 */
package com.bridabex.sharedcomponents.utilities

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.media.MediaPlayer

import java.io.File
import java.io.IOException

class AudioHelper private constructor() {

    /**
     * Returns true once a resource is found and handed to playAudio, even if loading it fails
     * later; returns false only when neither the assets nor the cache hold soundName.
     */
    fun playNextAudioResourceNameForKey(ctx: Context, soundName: String): Boolean {
        AudioService.instance().localAudioFile(ctx, soundName)?.let { res -> playAudio(res); return true }
        return false
    }

    private fun playAudio(soundDescriptor: Any) {
        audioLoaded = false

        // Releasing the previous player first means only one sound plays at a time, and a new
        // request cuts off the one already playing.
        audioPlayer?.let { player ->
            player.stop()
            player.release()
            audioPlayer = null
        }

        audioPlayer ?: run {
            audioPlayer = MediaPlayer().apply {
                setOnErrorListener { _, _, _ ->
                    audioLoaded = false
                    // Returning false marks the error as unhandled, so MediaPlayer also calls the
                    // completion listener, which releases the player and clears the slot.
                    return@setOnErrorListener false
                }
                setOnCompletionListener { player ->
                    player.stop()
                    player.release()
                    audioPlayer = null
                    audioLoaded = false
                }
                // Start waits for this callback because prepareAsync returns before the player is
                // ready.
                setOnPreparedListener { preparedPlayer ->
                    preparedPlayer.start()
                }

                // Any other descriptor type sets no data source, so audioLoaded stays false and
                // prepareAsync is skipped.
                when (soundDescriptor) {
                    is AssetFileDescriptor -> {
                        try {
                            this.setDataSource(
                                soundDescriptor.fileDescriptor,
                                soundDescriptor.startOffset,
                                soundDescriptor.length
                            )

                            audioLoaded = true
                        } catch (ignored: IllegalArgumentException) {
                        } catch (ignored: IllegalStateException) {
                        } catch (ignored: IOException) {
                        } finally {
                            // Closed once setDataSource has run, whether or not it threw.
                            try {
                                soundDescriptor.close()
                            } catch (ignored: IOException) {
                            }
                        }
                    }
                    is File -> {
                        try {
                            this.setDataSource(soundDescriptor.absolutePath)

                            audioLoaded = true
                        } catch (ignored: IllegalArgumentException) {
                        } catch (ignored: IllegalStateException) {
                        } catch (ignored: IOException) {
                        }
                    }
                }

                // Preparation runs only after a data source was set; otherwise the new player
                // stays in audioPlayer until the next playAudio call releases it.
                if (audioLoaded) {
                    this.prepareAsync()
                }
            }
        }
    }

    companion object {
        private var sharedInstance: AudioHelper? = null

        /**
         * Creates the instance on the first call; later calls return the same object and its
         * player state.
         */
        fun instance(): AudioHelper {
            sharedInstance ?: run {
                sharedInstance = AudioHelper()
            }
            return sharedInstance!!
        }

    }

    private var audioLoaded = false
    private var audioPlayer: MediaPlayer? = null
}
