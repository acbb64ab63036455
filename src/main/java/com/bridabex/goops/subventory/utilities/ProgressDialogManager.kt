/*
 * A lazily created singleton that tracks at most one current ProgressDialogFragment. show replaces
 * any current dialog, the update methods forward changes through the fragment's UI-thread setters,
 * and hide and dismiss take it down. The fragment re-registers itself here in onAttach, so the
 * reference follows recreated instances.
 */
package com.bridabex.goops.subventory.utilities

import androidx.fragment.app.FragmentManager

class ProgressDialogManager private constructor() {
    companion object {
        private var _instance: ProgressDialogManager? = null;

        @JvmStatic
        fun getInstance(): ProgressDialogManager {
            // Created on the first call and reused afterwards.
            if (_instance == null) {
                _instance = ProgressDialogManager()
            }
            return _instance!!
        }
    }

    private var dialog: ProgressDialogFragment? = null
    private var cancellationCallback: (() -> Unit)? = null
    private var message: String? = null

    @JvmOverloads
    fun show(
        fm: FragmentManager?,
        message: String?,
        cancelable: Boolean = false,
        cancellationEnabled: Boolean = false,
        canDismiss: Boolean? = false,
        cancellationCallback: (() -> Unit)? = null
    ) {
        // Hiding first takes down a previously added dialog before its reference is overwritten.
        hide()
        this.message = message
        dialog = ProgressDialogFragment.newInstance(message, cancelable, cancellationEnabled)
        // A null canDismiss counts as false; this flag decides whether the fragment may be
        // dismissed by the user.
        dialog?.isCancelable = canDismiss ?: false
        this.cancellationCallback = cancellationCallback
        // The lambda calls the captured parameter, not the field, so a later field change does not
        // affect this listener.
        dialog?.setCancellationListener { cancellationCallback?.invoke() }
        dialog?.show(fm)
    }

    fun updateCancelable(
        cancellationEnabled: Boolean,
        cancellationCallback: (() -> Unit)? = null
    ) {
        this.cancellationCallback = cancellationCallback
        dialog?.setCancellationListener { cancellationCallback?.invoke() }
        // Goes through runOnUiThread, so it has no effect if the fragment is not attached.
        dialog?.setCancellationUIThread(cancellationEnabled)
    }

    fun updateMessage(message: String) {
        dialog?.setMessageUIThread(message)
        this.message = message
    }

    fun hide() {
        // The reference is kept when the dialog has no FragmentManager yet, so a show whose commit
        // has not run still counts as current.
        if (dialog != null && dialog?.fragmentManager != null) {
            dialog?.dismissAllowingStateLoss()
            dialog = null
        }
    }

    /**
     * Unlike hide, the dialog is forgotten even when it was never added to a FragmentManager.
     */
    fun dismiss() {
        if (dialog?.fragmentManager != null) {
            dialog?.dismissAllowingStateLoss()
        }
        dialog = null
    }

    fun getDialog(): ProgressDialogFragment? {
        return dialog
    }

    /**
     * Called from ProgressDialogFragment.onAttach.
     */
    fun reInitializeDialog(dialog: ProgressDialogFragment?) {
        this.dialog = dialog
    }
}
