/*
 * Shows a dialog that cannot be cancelled and lists connection checks. The user can dismiss it,
 * retest or send logs, and the two exits are reported to a TroubleshootDialogListener. The view
 * model runs the checks as a chain. The first items emission fills the adapter and starts the
 * network check, a true network result starts the internet check, and a true internet result
 * starts the server check. Three long presses on the send-logs button, each close enough to the
 * last, export the logs instead of sending them.
 */
package com.bridabex.goops.troubleshoot

import android.app.Dialog
import android.os.Bundle
import android.os.SystemClock
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.goops.R
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.troubleshoot.adapters.ConnectionStatusAdapter
import com.bridabex.goops.troubleshoot.viewmodel.TroubleShootViewModel
import com.bridabex.goops.utilities.Utilities

/**
 * The listener is taken through the constructor; the dialog made again by the system after a
 * rotation or process restore (through the no-argument constructor) takes it in onCreate from the
 * fragment that shows it, if that is one.
 */
class TroubleshootDialog () : DialogFragment(), View.OnClickListener {

    /**
     * Stays null when neither the constructor nor the parent fragment supplies a listener; every
     * callback goes through ?. so the dialog then just closes.
     */
    private var dialogListener: TroubleshootDialogListener? = null

    constructor(dialogListener: TroubleshootDialogListener) : this() {
        this.dialogListener = dialogListener
    }

    private val troubleShootViewModel: TroubleShootViewModel by viewModels()

    /**
     * The export fires only when longClickCount equals exactly this value, so a fourth long press
     * inside the same run makes it 4 and does nothing.
     */
    private val MAX_NUMBER_LONG_CLICKS = 3
    /**
     * The longest gap in milliseconds, on the elapsedRealtime clock, between long presses of one
     * run; a longer gap restarts the count.
     */
    private val longClickInterval: Long = 7000
    private var lastLongClick: Long = 0
    private var longClickCount = 0

    /**
     * Set in onViewCreated before any observer is registered, so the observers can use it.
     */
    private lateinit var connectionStatusAdapter: ConnectionStatusAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.troubleshoot_dialog_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //dismiss button listener
        requireView().findViewById<TextView>(R.id.btnDismiss).setOnClickListener(this)

        requireView().findViewById<Button>(R.id.btnSendLogstoSupport).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btnSendLogstoSupport).setOnLongClickListener(object : View.OnLongClickListener{
            override fun onLongClick(v: View?): Boolean {
                // Reset counter if elapsed time is longer than the timespan between taps
                if (SystemClock.elapsedRealtime() - lastLongClick > longClickInterval) longClickCount = 0

                // Example: presses at 0 s, 5 s and 11 s leave gaps of 5 s and 6 s, both within
                // 7000 ms, so the count goes 1, 2, 3 and the logs are exported; a press 8 s after
                // the last resets the count to 0 and then counts 1.
                lastLongClick = SystemClock.elapsedRealtime()
                longClickCount++

                // if maximum is reached trigger needed action
                if (longClickCount == MAX_NUMBER_LONG_CLICKS) {
                    ZYLog.logLine("Exporting logs", "Help tools dialog in login screen", "")
                    // The export is skipped when the fragment is detached and has no context.
                    context?.let {
                        Utilities.ZipLogsAndExport(it)
                    }
                }
                // Returning true consumes the long press, so the click listener does not also send
                // logs and dismiss the dialog.
                return true
            }
        })

        requireView().findViewById<ImageView>(R.id.btnRetestConnection).setOnClickListener(this)

        requireView().findViewById<RecyclerView>(R.id.connectionStatusRecylerView).layoutManager = LinearLayoutManager(context)
        connectionStatusAdapter = ConnectionStatusAdapter()
        requireView().findViewById<RecyclerView>(R.id.connectionStatusRecylerView).adapter =
            connectionStatusAdapter

        //set view model observers
        troubleShootViewModel.networkStatusLiveData.observe(viewLifecycleOwner, Observer { hasNetworkConnection->
            if(hasNetworkConnection){
                // Only a true result moves the chain on; false leaves the later checks
                // untriggered.
                troubleShootViewModel.hasActiveInternetConnection()
            }
        })
        troubleShootViewModel.internetStatusLiveData.observe(viewLifecycleOwner, Observer { hasInternetConnection->
            if(hasInternetConnection){
                troubleShootViewModel.isServerALive()
            }
        })
        troubleShootViewModel.itemsLiveData.observe(viewLifecycleOwner, Observer { items->
            if(connectionStatusAdapter.items == null){
                // Only the first emission attaches the list and starts the chain; later emissions
                // just redraw it.
                connectionStatusAdapter.items = items
                //Trigger the process of checking for connection statuses
                troubleShootViewModel.isNetworkAvailable(context)
            }
            // Redraws all rows on every emission, since no per-item change is computed.
            connectionStatusAdapter.notifyDataSetChanged()
        })

        context?.let {
            // Requests the items whose emission, through the observer above, starts the checks;
            // skipped without a context.
            troubleShootViewModel.getItems()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Requested here, before the dialog gets its content view, because window features cannot
        // be requested after that.
        dialog.window?.requestFeature(STYLE_NO_TITLE)
        dialog.window?.setGravity(Gravity.CENTER_HORIZONTAL)
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps a listener given to the constructor; otherwise falls back to the parent fragment
        // when it implements the interface, as after the system recreates the dialog.
        dialogListener = dialogListener ?: parentFragment as? TroubleshootDialogListener
        // Back presses and outside taps cannot close the dialog, so the listener hears of closing
        // through the dismiss and send-logs buttons.
        this.setCancelable(false)
    }

    override fun onClick(view: View?) {
        when(view?.id){
            R.id.btnSendLogstoSupport ->{
                ZYLog.logLine("Send logs option selected", "Help tools dialog in login screen", "")
                // Resets the long-press run; the listener is notified only after dismiss is
                // requested.
                longClickCount = 0
                this.dismiss()
                dialogListener?.onSendLogsToSupportClicked()
            }
            R.id.btnDismiss ->{
                ZYLog.logLine("Closing help tools dialog", "Help tools dialog in login screen", "")
                this.dismiss()
                dialogListener?.onTroubleshootDialogDismiss()
            }
            R.id.btnRetestConnection ->{
                // The dialog stays open while the view model resets the statuses.
                troubleShootViewModel.resetConnectionStatuses(context)
            }
        }
    }

    companion object
}
