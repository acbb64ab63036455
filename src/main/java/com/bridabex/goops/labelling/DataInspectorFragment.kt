/*
 * Shows a dialog that asks the hosting activity to sync, then waits on the app-wide bus for the
 * result. When kiosk data arrives, it lists the foreign-key issues found in that data and keeps
 * the data's etag. The user can then email the listed text with an attachment built from the etag
 * and that text. The order of calls is: onAttach binds the activity as listener, and onViewCreated
 * subscribes to the bus before calling sync. Bus events then fill or dismiss the dialog, and the
 * send button hands the stored etag and the shown text to sendEmail. The subscription lives in
 * compositeDisposable and is dropped in onDestroyView.
 */
package com.bridabex.goops.labelling

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.bridabex.accuops.debug.R
import com.bridabex.goops.interfaces.DataInspectorInterface
import com.bridabex.goops.manager.PortalDataManager
import com.bridabex.goops.repository.SendEmailRepository
import com.bridabex.goops.server.ApiUtils
import com.bridabex.goops.subventory.utilities.CommonHeaderIdentifier
import com.bridabex.goops.subventory.utilities.ProgressDialogManager
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.DatabaseInspectorHelper
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.utilities.bus.MainBus
import com.bridabex.goops.utilities.bus.events.KioskDataUpdate
import com.bridabex.goops.utilities.bus.events.PortalSyncDataUpdate
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList

class DataInspectorFragment : DialogFragment(), View.OnClickListener {

    /**
     * Set from each KioskDataUpdate, even one with null data; stays null until such an event
     * arrives, and is passed to both the attachment and the email body.
     */
    private var etag: String? = null
    private var listener: DataInspectorInterface? = null
    private var compositeDisposable = CompositeDisposable()

    /**
     * The dialog can only be hosted by an activity implementing DataInspectorInterface; any other
     * activity makes attach throw.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = try {
            activity as DataInspectorInterface
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement Price Interface")
        }
    }

    /**
     * Shows a progress dialog until the repository calls back; both callbacks hide it, and only
     * failure shows a toast. The attachment and HTML body are both derived from the etag, so a
     * null etag flows into both helpers.
     */
    private fun sendEmail(mContext: Context, etag: String?, messageToSend: String) {
        val soService = ApiUtils(mContext, CommonHeaderIdentifier.HeaderType.DEFAULT).soService
        val sendEmailRepo = SendEmailRepository(mContext, soService)
        val toEmailList = ArrayList<String>()
        val attachmentFile = DatabaseInspectorHelper.getFileToSend(mContext, etag, messageToSend)

        // The recipient list holds one fixed address.
        toEmailList.add("qa.team@mailhost.example")
        val htmlContent = Utilities.buildForeignKeyEmailTemplate(mContext, etag)
        ProgressDialogManager.getInstance().show(childFragmentManager, getString(R.string.sending_email_))
        sendEmailRepo.sendEmailCallback(toEmailList, "Foreign Key failures in Nome Sync", htmlContent, listOf(), attachmentFile, object : PortalDataManager.OnSendEmailListener {
            override fun onSuccess(message: String) {
                ZYLog.log("Sending foreign key email - response success:$message")
                ProgressDialogManager.getInstance().hide()
            }
            override fun onFailure(t: Throwable) {
                ProgressDialogManager.getInstance().hide()
                Toast.makeText(mContext, "error while sending email", Toast.LENGTH_SHORT).show()
                ZYLog.log("Sending foreign key email - response failure:${t.message}")
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Clears the window background so only the inflated layout is drawn.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.fragment_data_inspector, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Subscribing before sync() runs lets the handler receive the events posted as a result of
        // that call.
        registerToBus()

        requireView().findViewById<Button>(R.id.btnCancel)?.setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btnSendEmail)?.setOnClickListener(this)

        // The dialog gets its content only from bus events, not from a value returned by sync.
        listener?.sync()
    }

    private fun registerToBus() {
        val bus = MainBus.getInstance()
        // If the bus instance is null, nothing is subscribed and the dialog stays open with no
        // content until cancelled.
        bus?.let {
            compositeDisposable.add(bus.busObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Observed on the main thread, so the view updates here run on the UI thread;
                    // null kiosk data dismisses instead of showing an empty report.
                    if (it is KioskDataUpdate) {
                        val mData = it.kioskData
                        etag = it.etag
                        mData?.let { thisData ->
                            requireView().findViewById<RelativeLayout>(R.id.parentLayout)?.visibility = View.VISIBLE
                            val errors = DatabaseInspectorHelper.getForeignKeyIssues(context, thisData)
                            val message = DatabaseInspectorHelper.buildMessageToSend(errors)
                            requireView().findViewById<TextView>(R.id.logs)?.text = message
                        } ?: run {
                            dialog?.dismiss()
                        }
                    } else if (it is PortalSyncDataUpdate) {
                        Toast.makeText(context, it.message, Toast.LENGTH_SHORT).show()
                        dialog?.dismiss()
                    }
                })
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btnCancel -> dialog?.dismiss()
            R.id.btnSendEmail -> {
                // Sends whatever the logs view shows, which is the last built message, or the
                // layout's own text if no data has arrived; a detached fragment with no context
                // sends nothing.
                context?.let { mContext ->
                    sendEmail(mContext, etag, requireView().findViewById<TextView>(R.id.logs)?.text.toString())
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the bus handler so it no longer calls requireView after the view is gone.
        compositeDisposable.dispose()
    }
}
