/*
 * Shows a full-screen, title-less dialog that the user cannot cancel. It runs a connection check
 * in three stages and lets the user close the dialog or send logs. runConnectionTest starts a
 * CheckNetworkAndInternetAsync task. Its background step reads network availability and tries a
 * short socket connect, then passes a (network, internet) pair back on the main thread to
 * onInternetCheckAsyncFinished. That method sets the network and internet icons, then enqueues a
 * server-alive request, and the request's callbacks hide the spinners and set the server icon.
 * Button clicks report through dialogListener, and onDestroy cancels both the task and any pending
 * request.
 */
package com.bridabex.goops.views.fragments

import android.app.Dialog
import android.os.AsyncTask
import android.os.Bundle
import android.os.SystemClock
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.bridabex.goops.R
import com.bridabex.goops.nome.services.NomeRetrofitClient
import com.bridabex.goops.nome.services.NomeRetrofitServices
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.Utilities
import java.net.InetSocketAddress
import java.net.Socket
import kotlin.Pair
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The class implements NetworkInternetAsyncResponse so the background task can hand its result
 * straight back to this instance.
 */
class TroubleshootDialog(): DialogFragment(), View.OnClickListener,
    NetworkInternetAsyncResponse {

    // The listener can't go in the arguments: the dialog made again by the system (through this
    // no-argument constructor) takes it in onCreate from the fragment that shows it, if that is one.
    private var dialogListener: TroubleshootDialogListener? = null

    /**
     * Use this constructor when the caller holds the listener directly. onCreate keeps this value
     * and falls back to the parent fragment only when it is null.
     */
    constructor(dialogListener: TroubleshootDialogListener) : this() {
        this.dialogListener = dialogListener
    }

    companion object {
        val tag = "TroubleshootDialog"
    }

    /**
     * Holds the elapsedRealtime of the last long click on the send-logs button, or 0 before any.
     * It is compared against longClickInterval to decide whether a new long click continues the
     * current run.
     */
    private var lastLongClick: Long = 0
    /**
     * Counts the long clicks in the current run. It resets after a gap longer than
     * longClickInterval and on a normal tap of the send-logs button.
     */
    private var longClickCount: Int = 0
    /**
     * This task is never executed, so its status is PENDING and runConnectionTest replaces it.
     * Each test gets a fresh instance because an AsyncTask can execute only once.
     */
    private var checkNetworkAndInternetAsync = CheckNetworkAndInternetAsync()
    /**
     * Kept so onDestroy can cancel a request that is still in flight. It is replaced each time a
     * socket check finishes.
     */
    private var serverAliveCall: Call<String>? = null
    private val MAX_NUMBER_LONG_CLICKS: Int = 3
    /**
     * The interval is in milliseconds on the elapsedRealtime clock, so changes to the wall clock
     * don't affect it.
     */
    private val longClickInterval: Long = 7000

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because DialogFragment places the returned view into its dialog
        // itself.
        return inflater.inflate(R.layout.troubleshoot_dialog_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        runConnectionTest()

        requireView().findViewById<ImageView>(R.id.btnDismiss).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btnSendLogstoSupport).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btnSendLogstoSupport).setOnLongClickListener {
            // Export logs after MAX_NUMBER_LONG_CLICKS long clicks, each within longClickInterval of the last
            if (SystemClock.elapsedRealtime() - lastLongClick > longClickInterval) {
                // Example: long clicks at 0 s, 5 s and 13 s give counts 1 and 2, then a reset and
                // 1 again, because 8 s exceeds 7000 ms. Long clicks at 0 s, 5 s and 11 s reach 3,
                // so the logs are exported.
                longClickCount = 0
            }

            lastLongClick = SystemClock.elapsedRealtime()
            longClickCount ++

            if (longClickCount == MAX_NUMBER_LONG_CLICKS) {
                // The test is == and not >=, so a fourth or later long click within the interval
                // does not export again until the count resets.
                ZYLog.logLine("Exporting logs", "Help tools dialog in login screen", "")
                // context is null once the fragment is detached, and the export is then skipped.
                context?.let { Utilities.ZipLogsAndExport(it) }
            }

            // Returning true consumes the long click, so the ordinary click handler does not also
            // run and dismiss the dialog.
            return@setOnLongClickListener true
        }
        requireView().findViewById<ImageView>(R.id.btnRetestConnection).setOnClickListener(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog
    {
        // The window is configured on the dialog the base class builds. requestFeature must be
        // called before content is set, which is why this happens here and not in onViewCreated.
        return super.onCreateDialog(savedInstanceState).apply {
            window?.requestFeature(Window.FEATURE_NO_TITLE)
            window?.setGravity(Gravity.CENTER_HORIZONTAL)
            // A transparent window background lets the inflated layout's own background show in
            // place of the default dialog frame.
            window?.setBackgroundDrawableResource(android.R.color.transparent)
            window?.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A listener passed to the constructor takes priority. After recreation it is null, so the
        // parent fragment is used if it implements the interface; otherwise the dialog runs with
        // no listener.
        dialogListener = dialogListener ?: parentFragment as? TroubleshootDialogListener
        // Back presses and taps outside the dialog won't close it, so it closes through its
        // buttons, and each of them notifies the listener.
        isCancelable = false
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch and does nothing.
        val id = v?.id

        when (id) {
            R.id.btnDismiss -> {
                ZYLog.logLine("Closing help tools dialog", "Help tools dialog in login screen", "")
                // dismiss is called before the listener, so the listener runs with the dialog
                // already closing.
                dismiss()
                dialogListener?.onTroubleshootDialogDismiss()
            }
            R.id.btnSendLogstoSupport -> {
                // Send logs button clicked
                ZYLog.logLine("Send logs option selected", "Help tools dialog in login screen", "")
                longClickCount = 0 // Resets this

                dismiss()
                dialogListener?.onSendLogsToSupportClicked()
            }
            R.id.btnRetestConnection -> {
                ZYLog.logLine("Test connection button clicked [btnRetestConnection]", "Help tools dialog in login screen", "")

                // Loading bars on
                requireView().findViewById<ProgressBar>(R.id.progressBarTroubleshootNetworkStatus).visibility = View.VISIBLE
                // Each status row swaps its icon for a spinner, and the server callbacks later
                // reverse this row by row.
                requireView().findViewById<ImageView>(R.id.imgTroubleshootNetworkStatus).visibility = View.GONE
                requireView().findViewById<ProgressBar>(R.id.progressBarTroubleshootInternetStatus).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.imgTroublshootInternetStatus).visibility = View.GONE
                requireView().findViewById<ProgressBar>(R.id.progressBarTroubleshootServerStatus).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.imgTroublshootServerStatus).visibility = View.GONE

                // If an earlier check is still running, this call does nothing and that check's
                // result updates the rows.
                runConnectionTest()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Cancelling lets the socket check finish without calling back into a destroyed fragment,
        // since AsyncTask skips onPostExecute after cancel; the server-alive call is cancelled too.
        checkNetworkAndInternetAsync.cancel(true)
        serverAliveCall?.cancel()
    }

    private fun runConnectionTest() {
        // Only a task that is PENDING or FINISHED is replaced, so taps on retest while a socket
        // check runs start nothing new.
        if (checkNetworkAndInternetAsync.status != AsyncTask.Status.RUNNING) {
            checkNetworkAndInternetAsync = CheckNetworkAndInternetAsync()
            // The callback must be set before execute, because onPostExecute reads it on the main
            // thread once the background work ends.
            checkNetworkAndInternetAsync.asyncCallback = this
            checkNetworkAndInternetAsync.execute()
        }
    }

    /**
     * Called on the main thread from onPostExecute with (network available, socket connect
     * succeeded). It is not called for a cancelled task.
     */
    override fun onInternetCheckAsyncFinished(output: Pair<Boolean, Boolean>) {
        // Get nomeServices
        val nomeServices =
            NomeRetrofitClient.getClientAreYouAlive(requireContext()).create(NomeRetrofitServices::class.java)

        // Get a call object
        val call = nomeServices?.isServerAlive()
        // Stored before enqueue so that onDestroy can cancel this request.
        serverAliveCall = call

        // Set Network icon
        requireView().findViewById<ImageView>(R.id.imgTroubleshootNetworkStatus)?.setImageDrawable(
            context?.let {
                ContextCompat.getDrawable(
                    it, if (!output.first && !output.second) {
                        R.drawable.warning
                    } else {
                        R.drawable.green_tick
                    }
                )
            }
        )

        // Set internet icon
        requireView().findViewById<ImageView>(R.id.imgTroublshootInternetStatus)?.setImageDrawable(
            context?.let {
                ContextCompat.getDrawable(
                    it, if (!output.second) {
                        R.drawable.warning
                    } else {
                        R.drawable.green_tick
                    }
                )
            }
        )

        // Execute the call
        call?.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>?) {
                // view is null once the fragment's view is destroyed, so a late response returns
                // here before requireView could throw.
                if (view == null) return
                requireView().findViewById<ProgressBar>(R.id.progressBarTroubleshootServerStatus)?.visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.imgTroublshootServerStatus)?.visibility = View.VISIBLE
                // A null response or body turns into the string "null" through toString, fails the
                // match and shows a warning. The match ignores case, so "yes!" also counts as
                // alive.
                if (response?.body().toString().equals("YES!", true)) {
                    ZYLog.logLine("Server test complete - Server is alive", "Help tools dialog", "")
                    ZYLog.logLine("Server test complete", "Marking Server Green", "")
                    requireView().findViewById<ImageView>(R.id.imgTroublshootServerStatus)?.setImageDrawable(
                        context?.let {
                            ContextCompat.getDrawable(
                                it,
                                R.drawable.green_tick
                            )
                        }
                    )
                } else {
                    ZYLog.logLine("Server test complete - Something's wrong", "Help tools dialog", "")
                    requireView().findViewById<ImageView>(R.id.imgTroublshootServerStatus)?.setImageDrawable(
                        context?.let {
                            ContextCompat.getDrawable(
                                it,
                                R.drawable.warning
                            )
                        }
                    )
                }
                // Any response reaching onResponse, good or bad, also marks the network and
                // internet rows green.
                ZYLog.logLine("Server test complete", "Marking Network Green", "")
                requireView().findViewById<ImageView>(R.id.imgTroubleshootNetworkStatus)?.visibility = View.VISIBLE
                requireView().findViewById<ProgressBar>(R.id.progressBarTroubleshootNetworkStatus)?.visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.imgTroubleshootNetworkStatus)?.setImageDrawable(
                    context?.let {
                        ContextCompat.getDrawable(
                            it,
                            R.drawable.green_tick
                        )
                    }
                )
                ZYLog.logLine("Server test complete", "Marking Internet Green", "")
                requireView().findViewById<ImageView>(R.id.imgTroublshootInternetStatus)?.visibility = View.VISIBLE
                requireView().findViewById<ProgressBar>(R.id.progressBarTroubleshootInternetStatus)?.visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.imgTroublshootInternetStatus)?.setImageDrawable(
                    context?.let {
                        ContextCompat.getDrawable(
                            it,
                            R.drawable.green_tick
                        )
                    }
                )
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                // The same early return guards against a failure that arrives after the view is
                // gone.
                if (view == null) return
                ZYLog.logLine("Server test complete - Something's wrong", "Help tools dialog", "")
                requireView().findViewById<ProgressBar>(R.id.progressBarTroubleshootServerStatus)?.visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.imgTroublshootServerStatus)?.visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.imgTroublshootServerStatus)?.setImageDrawable(context?.let {
                    ContextCompat.getDrawable(
                        it, R.drawable.warning
                    )
                })
                // On failure the network and internet rows get their icons back, but those icons
                // keep the images the socket check set.
                requireView().findViewById<ImageView>(R.id.imgTroubleshootNetworkStatus)?.visibility = View.VISIBLE
                requireView().findViewById<ProgressBar>(R.id.progressBarTroubleshootNetworkStatus)?.visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.imgTroublshootInternetStatus)?.visibility = View.VISIBLE
                requireView().findViewById<ProgressBar>(R.id.progressBarTroubleshootInternetStatus)?.visibility = View.GONE
            }
        })
    }

    /**
     * The class is nested, not inner, so it reaches the dialog only through asyncCallback.
     */
    class CheckNetworkAndInternetAsync: AsyncTask<Void, Void, Pair<Boolean, Boolean>>() {

        /**
         * runConnectionTest sets this before execute; while it is null, the result is dropped.
         */
        var asyncCallback: NetworkInternetAsyncResponse? = null

        override fun doInBackground(vararg params: Void?): Pair<Boolean, Boolean> {

            // This runs on a background thread, which keeps the blocking connect below off the
            // main thread.
            val isNetworkConnected = Utilities.isNetworkAvailable()
            ZYLog.logLine("Network connection ${if (isNetworkConnected) "available" else "unavailable"}", "Login screen", "")

            try {
                val timeoutMs = 1500
                val sock = Socket()
                val sockaddr = InetSocketAddress("8.8.8.8", 53)

                // connect blocks for at most timeoutMs (1500 ms) when there is no answer, and
                // throws on timeout or refusal.
                sock.connect(sockaddr, timeoutMs)
                sock.close()

                ZYLog.logLine("Internet connection available", "Login screen", "")

                return Pair(isNetworkConnected, true)
            } catch (e: Exception) {
                ZYLog.logLine("Internet connection unavailable", "Login screen", "")

                // Any exception counts as no internet, while the network result is still reported
                // as read.
                return Pair(isNetworkConnected, false)
            }
        }

        override fun onPostExecute(result: Pair<Boolean, Boolean>) {
            super.onPostExecute(result)

            asyncCallback?.onInternetCheckAsyncFinished(result)
        }
    }
}
