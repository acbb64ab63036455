/*
 * Shows a full-screen, non-cancelable progress dialog for a module's data insertion. After a timer
 * it reveals a dismiss area, but only when the passed etag differs from the one picked for the
 * module. newInstance packs the module and previous etag into arguments, and onViewCreated reads
 * them back to decide on the timer. onDestroy disposes the timer.
 */
package com.bridabex.goops.views.fragments

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import com.bridabex.goops.R
import com.bridabex.goops.manager.PortalDataManager
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.views.activities.SubOpsMainActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class DataInsertionProgressFragment : DialogFragment() , View.OnClickListener {

    private var previousEtag: String? = null
    private var module: PortalDataManager.Module? = null
    /**
     * Subscription to the five-minute timer; stays null when no timer was started, and is reset
     * after onDestroy.
     */
    private var disposable: Disposable? = null



    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any other host throws at attach time, so the dialog can only be shown from
        // SubOpsMainActivity.
        if (context is SubOpsMainActivity) {
        } else {
            throw RuntimeException("you should implemented SubOpsMainActivity")
        }
    }

    override fun onStart() {
        super.onStart()
        // Sizing happens in onStart, once the dialog window exists, so the dialog fills the
        // screen; the transparent background leaves only the inflated layout visible.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(com.bridabex.accuops.debug.R.layout.fragment_data_insertion_progress, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view!!.findViewById<Button>(R.id.btnDismiss).setOnClickListener(this)

        previousEtag = arguments?.getString("PREVIOUS_ETAG_VALUE")
        module = arguments?.getSerializable("MODULE") as? PortalDataManager.Module

        // Back presses and outside taps no longer close the dialog, leaving btnDismiss as the way
        // out.
        isCancelable = false
        // Labeling, Timers and Settings all map to "0"; any other or missing module gives null.
        // Example: Timers with previousEtag "0" skips the timer, while previousEtag null starts
        // it.
        val etag = when (module) {
            PortalDataManager.Module.Labeling -> "0"
            PortalDataManager.Module.Timers -> "0"
            PortalDataManager.Module.Settings -> "0"
            else -> null
        }

        if (previousEtag != etag ) {
            // interval waits five minutes before its first tick, then ticks every five minutes;
            // ticks arrive on the main thread so the view can be changed.
            val interval = Observable.interval(5, TimeUnit.MINUTES).timeInterval()
                .observeOn(AndroidSchedulers.mainThread())

            disposable = interval.subscribe {
                showDismissDialog()
            }
        }
    }

    private fun showDismissDialog() {
        view!!.findViewById<LinearLayout>(R.id.dismissLayout).visibility = View.VISIBLE
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the timer so it cannot tick after the fragment is destroyed.
        disposable?.dispose()
        disposable = null
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.apply {
            // Title removal must be requested before the dialog content is set, so it is done
            // here.
            requestFeature(Window.FEATURE_NO_TITLE)
        }
        return dialog
    }

    companion object {
        /**
         * These argument keys must match the ones read in onViewCreated.
         */
        fun newInstance(module: PortalDataManager.Module, previousEtag: String?): DataInsertionProgressFragment {
            val dataInsertionProgressFragment = DataInsertionProgressFragment()
            val args = Bundle()
            args.putString("PREVIOUS_ETAG_VALUE", previousEtag)
            args.putSerializable("MODULE", module)
            dataInsertionProgressFragment.arguments = args
            return dataInsertionProgressFragment
        }
    }

    override fun onClick(v: View?) {
        if (v?.id == com.bridabex.accuops.debug.R.id.btnDismiss) {
            ZYLog.logLine("user dismissed data insertion dialog", SubOpsMainActivity::class.simpleName ?: "SubOpsMainActivity", "")
            dismiss()
        }
    }
}
