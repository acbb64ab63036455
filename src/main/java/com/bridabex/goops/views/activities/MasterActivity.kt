/*
 * Routes start-up to one of two screens and then finishes itself, keeping a saved flag so that
 * recreating the activity from saved state does not launch the next screen a second time.
 */
package com.bridabex.goops.views.activities

import android.content.Intent
import android.os.Bundle

import com.bridabex.goops.subventory.signinviews.LaunchViewActivity
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper

class MasterActivity : OpsBaseActivity() {
    private val STATE_ACTIVITY_STARTED = "STATE_ACTIVITY_STARTED"
    var activityStarted: Boolean = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With saved state, the next screen starts only if the saved flag is false; a fresh start
        // always routes.
        if (savedInstanceState != null) {
            activityStarted = savedInstanceState.getBoolean(STATE_ACTIVITY_STARTED, false)
            if (!activityStarted) {
                doStartActivity()
            }
        } else {
            activityStarted = false
            doStartActivity()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    fun doStartActivity() {
        val preferences = UserDefaultsHelper.getInstance(this)
        val hasLaunchView = preferences.hasLaunchView()
        // Goes to LaunchViewActivity when the preferences report a launch view, passing on this
        // intent's SHOW_LICENSE_MESSAGE flag (false if absent); otherwise goes to
        // SubOpsMainActivity.
        val intent: Intent = if (hasLaunchView) {
            Intent(this@MasterActivity, LaunchViewActivity::class.java)
                .putExtra("SHOW_LICENSE_MESSAGE", getIntent().getBooleanExtra("SHOW_LICENSE_MESSAGE",false))
        } else {
            Intent(this@MasterActivity, SubOpsMainActivity::class.java)
        }
        startActivity(intent)
        // The flag is set before finish, so any saved state taken afterwards records that the
        // launch already happened.
        activityStarted = true
        finish()
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        savedInstanceState.putBoolean(STATE_ACTIVITY_STARTED, activityStarted)
        super.onSaveInstanceState(savedInstanceState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        activityStarted = savedInstanceState.getBoolean(STATE_ACTIVITY_STARTED, false)
    }
}
