package com.bridabex.goops.subventory.signinviews

import android.os.Bundle
import android.widget.FrameLayout
import com.bridabex.accuops.debug.R
import com.bridabex.goops.subventory.widget.ContextHelpDialogSupport
import com.bridabex.goops.views.activities.OpsBaseActivity

/**
 * Hosts the registration web page (SIRegisterFragment) and the context help shown over it.
 */
class RegisterActivity : OpsBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = R.id.container })
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.container, SIRegisterFragment()).commit()
        }
    }

    /**
     * The help stored under key, unless a dialog for it is still showing; returns the dialog now
     * shown, or the one passed in when none is.
     */
    fun showContextHelpDialog(contextHelpDialog: ContextHelpDialogSupport?, key: String): ContextHelpDialogSupport? {
        if (contextHelpDialog?.isShowing == true) {
            return contextHelpDialog
        }
        return ContextHelpDialogSupport.show(this, key) ?: contextHelpDialog
    }
}
