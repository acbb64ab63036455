/*
 * A retained DialogFragment that shows a CustomProgressDialog with a message and an optional
 * cancel control. newInstance puts the settings into the arguments bundle, onCreate copies them
 * into fields through the setters, and onCreateDialog builds the dialog from those fields. The
 * live dialog is held in a companion-level reference, so later setter calls update whichever
 * dialog was built most recently. On attach the fragment registers itself with
 * ProgressDialogManager, which lets a retained instance stay current after activity recreation.
 * The UI-thread variants need an attached activity and do nothing otherwise.
 */
package com.bridabex.goops.subventory.utilities

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

class ProgressDialogFragment : DialogFragment() {

    companion object {
        /**
         * The arguments bundle survives fragment recreation and is read back in onCreate.
         */
        fun newInstance(message: String?, cancelableOperation: Boolean, cancellationEnabled: Boolean) =
            ProgressDialogFragment().apply {
                arguments = Bundle().apply {
                    putString("ARG_MESSAGE", message)
                    putBoolean("ARG_CANCELABLE_OPERATION", cancelableOperation)
                    putBoolean("ARG_CANCELLATION_ENABLED", cancellationEnabled)
                }
            }
        /**
         * Because it lives in the companion, this is one reference shared by every instance, and
         * it keeps pointing at the last dialog built.
         */
        private var progressDialog: CustomProgressDialog? = null
    }

    fun interface OnCancelProgressDialogListener {
        fun onCancel()
    }

    private var message: String? = null
    private var isCancelableOperation: Boolean = true
    private var isCancellationEnabled: Boolean = true
    private var cancellationListener: OnCancelProgressDialogListener? = null
    private var fragmentActivity: FragmentActivity? = null

    /**
     * Updates the live dialog first, showing "" for null, then stores the value for the next
     * onCreateDialog.
     */
    fun setMessage(value: String?) {
        progressDialog?.message = value ?: ""
        message = value
    }

    fun setCancelableOperation(value: Boolean) {
        // The effective switch is the AND of both flags; for example, an operation marked
        // cancelable with cancellation disabled gives false.
        progressDialog?.cancellationEnabled = value && isCancellationEnabled
        isCancelableOperation = value
    }

    fun setCancellationEnabled(value: Boolean) {
        progressDialog?.cancellationEnabled = isCancelableOperation && value
        isCancellationEnabled = value
    }

    fun setCancellationListener(cancellationListener: OnCancelProgressDialogListener?) {
        this.cancellationListener = cancellationListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Retaining keeps this instance and its listener across configuration changes;
        // onDestroyView depends on this flag.
        retainInstance = true
        setMessage(arguments?.getString("ARG_MESSAGE", ""))
        // getBoolean gives false for a missing key, so the true fallback applies only when there
        // is no arguments bundle at all.
        setCancelableOperation(arguments?.getBoolean("ARG_CANCELABLE_OPERATION") ?: true)
        setCancellationEnabled(arguments?.getBoolean("ARG_CANCELLATION_ENABLED") ?: true)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return CustomProgressDialog(requireContext(), message ?: "",
            isCancelableOperation && isCancellationEnabled
        ).apply {
            setCancelable(false)
            // Stored so the setters can change the message and cancel state while the dialog is
            // showing.
            progressDialog = this
        }
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // The manager's current dialog is replaced with this instance. The cast below requires the
        // host to be a FragmentActivity and throws ClassCastException otherwise.
        ProgressDialogManager.getInstance().reInitializeDialog(this)
        fragmentActivity = activity as FragmentActivity
    }

    override fun onDetach() {
        super.onDetach()
        fragmentActivity = null
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // The listener runs after the default cancel handling.
        cancellationListener?.onCancel()
    }

    override fun onDestroyView() {
        if (retainInstance) {
            // Clearing the dismiss message stops the dialog's teardown during a configuration
            // change from reaching the fragment's dismiss handling, which would otherwise remove
            // the retained fragment.
            dialog?.setDismissMessage(null)
        }
        super.onDestroyView()
    }

    fun show(fm: FragmentManager?) {
        // With a null manager nothing is shown. Committing with state loss allows showing after
        // the state has been saved, at the risk of the add being lost on restore.
        val ft: FragmentTransaction? = fm?.beginTransaction()
        ft?.add(this, "PROGRESS_DIALOG_FRAGMENT")
        ft?.commitAllowingStateLoss()
    }

    fun setMessageUIThread(message: String?) {
        // Skipped entirely when the fragment is not attached.
        fragmentActivity?.runOnUiThread {
            setMessage(message)
        }
    }

    fun setCancellationUIThread(cancellationEnabled: Boolean) {
        fragmentActivity?.runOnUiThread {
            setCancellationEnabled(cancellationEnabled)
        }
    }
}
