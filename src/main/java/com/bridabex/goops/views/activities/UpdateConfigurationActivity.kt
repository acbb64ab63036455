/*
 * Runs a forced configuration update as soon as the screen is created, passing the activity's
 * fragment manager and a new SettingsGroup, and closes itself when the update's completion handler
 * fires.
 */
package com.bridabex.goops.views.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.bridabex.accuops.debug.R
import com.bridabex.goops.subventory.services.RestServiceClient
import com.bridabex.goops.subventory.settings.selectivegroups.SettingsGroup
import com.bridabex.goops.subventory.utilities.Utilities

class UpdateConfigurationActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_configuration)

        val fm = supportFragmentManager

        if (fm != null) {
            Utilities.getUtilities().forceUpdateConfiguration(this, fm, SettingsGroup(), object : RestServiceClient.CompletionHandlerDynamicParams() {
                // The handler ignores its arguments, so the activity finishes the same way
                // whatever they report.
                override fun callback(vararg arguments: Any?) {
                    finish()
                }
            })
        }
    }
}
