/*
 * Each time this activity resumes, it starts the app's launch activity and finishes itself.
 */
package com.bridabex.goops.views.activities

import androidx.appcompat.app.AppCompatActivity

open class HomeActivity : AppCompatActivity() {
    override fun onResume() {
        super.onResume()
        //Restart application
        val intent = packageManager.getLaunchIntentForPackage(packageName)
        startActivity(intent)
        finish()
    }
}
