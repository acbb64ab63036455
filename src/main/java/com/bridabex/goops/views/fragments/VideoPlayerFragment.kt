/*
 * Plays an instructional video with ExoPlayer. It prefers a copy already in the public Downloads
 * folder; otherwise it streams the URL and queues a download under the same name. The URL and
 * title arrive as fragment arguments read in onViewCreated, and the title doubles as the file
 * name. The player is built in onStart and released in onStop, and playbackPosition carries the
 * position between them so playback resumes where it stopped. The host activity must implement
 * MvvmFragmentListener, which onResume uses to configure the toolbar, and playback state changes
 * toggle a buffering spinner.
 */
package com.bridabex.goops.views.fragments

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.bridabex.accuops.debug.R
import kotlinx.android.synthetic.main.fragment_video_player.*

import java.io.File

class VideoPlayerFragment : MvvmFragment(), Player.Listener  {
    private lateinit var parentListener: MvvmFragmentListener
    private lateinit var simpleExoPlayer: SimpleExoPlayer
    /**
     * Position in milliseconds. releaseExoPlayer saves it and initializeExoPlayer seeks back to
     * it; it starts at 0 for a new fragment.
     */
    private var playbackPosition = 0L
    private lateinit var url: String
    private lateinit var title: String

    override fun onResume() {
        super.onResume()

        context?.let {
            parentListener.changeToolbarIcon(ContextCompat.getDrawable(it, R.drawable.ic_video))
            parentListener.changeToolbarRightButtonBackgroundColor(ContextCompat.getColor(it, R.color.transparent))
            parentListener.changeToolbarRightButtonTextColor(ContextCompat.getColor(it, R.color.white))
        }
        parentListener.renameRightToolbarButton(getString(R.string.dismiss))
        parentListener.showToolbarHomeButton()
        parentListener.changeToolbarRightButtonAction(5)
        parentListener.hideLeftToolbarButton()
        parentListener.hideToolbarHomeButton()
        parentListener.showRightToolbarButton()
        parentListener.renameToolbar(resources.getString(R.string.instructional_videos))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Casting at attach time makes a host that lacks the interface fail immediately with a
        // clear message, instead of failing later in onResume.
        try {
            parentListener = activity as MvvmFragmentListener
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " must implement MvvmFragmentListener")
        }
    }

    companion object {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_video_player, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Missing arguments fall back to empty strings, so url and title are initialized before
        // onStart reads them.
        url = arguments?.getString("videoPlayerUrl", "") ?: ""
        title = arguments?.getString("videoPlayerTitle", "") ?: ""
        parentListener.onShowToolbar()
    }

    override fun onStart() {
        super.onStart()
        initializeExoPlayer()
    }

    override fun onStop() {
        super.onStop()
        releaseExoPlayer()
    }

    private fun initializeExoPlayer() {
        context?.let {
            // A fresh player is built on every start because onStop releases the previous one; if
            // the fragment has no context, nothing is built.
            simpleExoPlayer = SimpleExoPlayer.Builder(it).setLoadControl(DefaultLoadControl()).build()
            prepareExoPlayer()
            videoPlayerView.player = simpleExoPlayer
            // The seek is issued before playWhenReady, so playback resumes at the saved position
            // rather than at 0.
            simpleExoPlayer.seekTo(playbackPosition)
            simpleExoPlayer.playWhenReady = true
            simpleExoPlayer.addListener(this)
        }
    }

    private fun releaseExoPlayer() {
        // The position is read before release so that the next onStart can seek back to it.
        playbackPosition = simpleExoPlayer.currentPosition
        simpleExoPlayer.removeListener(this)
        simpleExoPlayer.release()
    }

    /**
     * Returns null only when the fragment has no context, in which case prepareExoPlayer skips
     * preparing the player.
     */
    private fun buildMediaSource(uri : Uri): ProgressiveMediaSource? {
        context?.let {
            val dataSourceFactory = DefaultDataSourceFactory(it, "userAgent")
            return ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri))
        }
        return null
    }

    private fun prepareExoPlayer() {
        var videoUri : Uri? = null
        // The lookup uses the title as the file name, so the title "Intro" maps to
        // Downloads/Intro.mp4. On a hit, url is replaced by that file's path.
        val downloadedFile : File? = checkVideoLocally(title)
        if (downloadedFile != null) {
            url = downloadedFile.absolutePath
            videoUri = Uri.fromFile(downloadedFile)
        }else {
            // On a miss, the video is streamed from url and also enqueued for download, so a later
            // start with the same title can play the local file once the download completes.
            downloadData(url,title)
            videoUri = Uri.parse(url)
        }

        if(videoUri!= null) {
            val mediaSource = buildMediaSource(videoUri)
            mediaSource?.let {
                simpleExoPlayer.prepare(it)
            }
        }
    }

    private fun checkVideoLocally(fileName:String): File? {
        val path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        // The name must match the download destination set in downloadData, or local copies are
        // never found.
        val mFile = File(path, "$fileName.mp4")
        if (mFile.exists()) return mFile
        return null
    }

    private fun downloadData(url: String, fileName: String) {
        val uri = Uri.parse(url)
        val request = DownloadManager.Request(uri)
        request.setTitle(getString(R.string.data_download))
        request.setDescription(getString(R.string.downloading_video) + title)
        // The destination mirrors the path that checkVideoLocally checks, which is what links the
        // download to later local playback.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,"$fileName.mp4")
        // With no attached activity the download manager is null and nothing is enqueued.
        val downloadManager = activity?.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager?
        downloadManager?.enqueue(request)
    }

    /**
     * The remaining Player.Listener callbacks are left empty; only playback state changes affect
     * the UI.
     */
    override fun onSeekProcessed() {}

    override fun onLoadingChanged(isLoading: Boolean) {}

    override fun onPositionDiscontinuity(reason: Int) {}

    override fun onRepeatModeChanged(repeatMode: Int) {}

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {}

    /**
     * The spinner shows while buffering and hides once ready; other states, such as idle or ended,
     * leave it as it was.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        when(playbackState) {
            Player.STATE_BUFFERING -> {
                videoProgressBar.visibility = View.VISIBLE
            }
            Player.STATE_READY -> {
                videoProgressBar.visibility = View.INVISIBLE
            }
            else -> {

            }
        }
    }

    override fun onDestroyView() {

        super.onDestroyView()
    }
}
