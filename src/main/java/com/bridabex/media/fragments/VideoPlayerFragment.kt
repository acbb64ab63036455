/*
 * Displays a single parcelled MediaItem. URLs containing "vimeo.com" load in a WebView, and
 * everything else plays through an ExoPlayer that the fragment creates, prepares and attaches to
 * its PlayerView. The item and storage flag arrive through newInstance's arguments bundle and are
 * read back in onCreate before onViewCreated chooses the path. Lifecycle hooks pause the player on
 * pause and stop, and release it when the view is destroyed, keeping the position so a later view
 * starts from there.
 */
package com.bridabex.media.fragments

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.bridabex.media.R
import com.bridabex.media.customViews.LollipopFixedWebView
import com.bridabex.media.model.MediaItem
import java.io.File

/**
 * Shows one MediaItem either in a WebView (vimeo links) or in an ExoPlayer instance owned by this
 * fragment and released in onDestroyView and onDestroy.
 */
class VideoPlayerFragment: Fragment() {

    /**
     * Created in initVideoPlayer and set to null in onDestroyView, so every use goes through a
     * safe call.
     */
    private var simpleExoPlayer: SimpleExoPlayer? = null
    private var mediaItem: MediaItem? = null
    /**
     * Applied with seekTo on each initVideoPlayer call. It starts at 0 and is overwritten with the
     * player's current position on release, so a recreated view resumes where the old one stopped.
     * It becomes null if released with no player, which skips the seek.
     */
    private var playbackPosition: Long? = 0L
    private var saveMediaSdCard: Boolean = false
    /**
     * Held only as a field, not in the arguments bundle, so it is set only on instances made by
     * newInstance.
     */
    private var mediaDisplayedCallback: (() -> Unit) ? = null

    companion object {

        /**
         * Packs the item and flags into the arguments bundle under the keys onCreate reads; the
         * callback is assigned directly on the new instance.
         */
        fun newInstance(mediaItem: MediaItem?, saveMediaSdCard: Boolean, diskThreshold: Float, mediaDisplayedCallback: (() -> Unit)? = null): VideoPlayerFragment {
            val fragment = VideoPlayerFragment()

            val args = Bundle()
            args.putParcelable("MEDIA_ITEM", mediaItem)
            args.putBoolean("mediaLocation", saveMediaSdCard)
            args.putFloat("diskThreshold", diskThreshold)
            fragment.arguments = args

            fragment.mediaDisplayedCallback = mediaDisplayedCallback

            return fragment
        }
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            this.mediaItem = it.getParcelable("MEDIA_ITEM")
            this.saveMediaSdCard = it.getBoolean("mediaLocation")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.media_module_android_fragment_video_player, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without an item nothing is shown and the displayed callback is not invoked.
        val mediaItem = mediaItem ?: return

        val mediaUrl = mediaItem.url

        // Any URL containing the text vimeo.com goes to the WebView; a null URL and all others go
        // to ExoPlayer.
        if(mediaUrl?.contains("vimeo.com") == true){
            //Show vimeo url with webview
            requireView().findViewById<LollipopFixedWebView>(R.id.webviewVideo)?.visibility = View.VISIBLE
            requireView().findViewById<PlayerView>(R.id.exoPlayerViewMedia)?.visibility = View.GONE

            // LOAD_CACHE_ELSE_NETWORK uses cached resources even when they have expired, and goes
            // to the network only when nothing is cached.
            requireView().findViewById<LollipopFixedWebView>(R.id.webviewVideo)?.settings?.domStorageEnabled = true
            requireView().findViewById<LollipopFixedWebView>(R.id.webviewVideo)?.settings?.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
            // Setting a WebViewClient, even one with no overrides, keeps link navigation inside
            // this WebView instead of handing it to another app.
            requireView().findViewById<LollipopFixedWebView>(R.id.webviewVideo)?.webViewClient = object : WebViewClient() {

            }

            requireView().findViewById<LollipopFixedWebView>(R.id.webviewVideo)?.loadUrl(mediaItem.url)
        }else{
            initVideoPlayer()
        }

        // Runs once either path has been started, not once playback or the page has actually
        // loaded.
        mediaDisplayedCallback?.invoke()
    }

    //Player
    private fun initVideoPlayer() {
        val context = context ?: return

        //Initialize the player
        simpleExoPlayer = SimpleExoPlayer.Builder(context)
            .setLoadControl(DefaultLoadControl())
            .build()

        // The source is prepared before the player is bound to the view and seeked, so the seek
        // applies to the prepared media.
        prepareExoPlayer()

        requireView().findViewById<PlayerView>(R.id.exoPlayerViewMedia)?.player = simpleExoPlayer
        playbackPosition?.let { simpleExoPlayer?.seekTo(it) }
        // Playback stays paused until something sets playWhenReady to true.
        simpleExoPlayer?.playWhenReady = false
    }

    private fun prepareExoPlayer() {
        context ?: return

        val mediaItem = mediaItem ?: return

        mediaItem.url?.let { mediaItemUrl ->
            val videoMediaSource: MediaSource? = if(File(mediaItemUrl).exists()) {
                val uri = Uri.fromFile(File(mediaItemUrl)) ?: return
                buildMediaSource(uri)
            } else {
                val uri = Uri.parse(mediaItemUrl) ?: return
                buildMediaSource(uri)
            }

            videoMediaSource?.let { mediaSource ->
                simpleExoPlayer?.prepare(mediaSource)
            }
        }
    }

    private fun releaseExoPlayer() {
        // The position is read before release because the released player is not used again.
        playbackPosition = simpleExoPlayer?.currentPosition
        simpleExoPlayer?.release()
    }

    private fun buildMediaSource(uri: Uri): ProgressiveMediaSource? {
        val context = context ?: return null

        // The factory serves both file and network URIs, and "userAgent" is the user agent string
        // it passes for HTTP requests.
        val dataSourceFactory = DefaultDataSourceFactory(context, "userAgent")
        return ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(com.google.android.exoplayer2.MediaItem.fromUri(uri))
    }

    override fun onPause() {
        super.onPause()
        pausePlayer()
    }

    override fun onStop() {
        super.onStop()
        pausePlayer()
    }

    override fun onDestroyView() {
        // Releasing before super and clearing the field means the later release in onDestroy finds
        // no player and does nothing.
        releaseExoPlayer()
        simpleExoPlayer = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseExoPlayer()
    }

    /**
     * Only clears playWhenReady, so the player keeps its loaded media and position and can resume.
     */
    private fun pausePlayer() {
        simpleExoPlayer?.playWhenReady = false
        simpleExoPlayer?.playbackState
    }
}
