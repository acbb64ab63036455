/*
 * Shows a license agreement in a fragment and returns the user's decision to the calling activity.
 * onCreate reads the URL, version, store number and view-only flag from the launching intent, adds
 * the fragment, and picks whether Done or Cancel is shown. The fragment reports back through
 * onLicenseLoaded, which turns on sharing. Accepting goes through a confirmation alert, a service
 * call carrying the authorized store numbers, and a saved approved version. Declining outside
 * view-only mode asks for sign-out confirmation, and every exit ends in sendAgreementResult.
 */
package com.bridabex.goops.subventory.signinviews

import android.app.Activity
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.bridabex.accuops.debug.R
import com.bridabex.goops.subventory.manager.StoreManager
import com.bridabex.goops.subventory.services.RestServiceClient
import com.bridabex.goops.subventory.services.SubventoryServiceClient
import com.bridabex.goops.subventory.utilities.CommonHeaderIdentifier
import com.bridabex.goops.subventory.utilities.ProgressDialogManager
import com.bridabex.goops.subventory.utilities.UIAlertView
import com.bridabex.goops.subventory.utilities.Utilities
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.TerminalSharedPreferences
import com.bridabex.goops.views.activities.OpsBaseActivity
import com.bridabex.goops.views.fragments.LicenseAgreementFragment

import java.io.File

class LicenseAgreementActivity : OpsBaseActivity(), View.OnClickListener,
    LicenseAgreementFragment.LicenseListener {

    private lateinit var context: Context
    private var mBtnDone: Button? = null
    private var mBtnCancel: Button? = null
    private var mBtnAccept: Button? = null
    private var mBtnShare: ImageButton? = null
    private var licenseAgreementPresented: Boolean = false
    /**
     * These defaults are overwritten whenever the intent has any extras, so a missing key leaves
     * the value null; the empty and "0.0" defaults only survive when there are no extras at all.
     */
    private var presentingURL: String? = ""
    private var presentingVersion: String? = "0.0"
    private var container: RelativeLayout? = null
    /**
     * When true the screen is read-only: Done replaces Cancel, and leaving never asks for sign-out
     * confirmation.
     */
    private var viewOnly = false
    private var storeNumber: String? = ""
    private var mStoreNumberTextView: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.lisence_agreement_activity)
        context = applicationContext
        if (intent.extras != null) {
            presentingURL = intent.getStringExtra("licenseAgreementURL")
            presentingVersion = intent.getStringExtra("licenseAgreementVersion")
            storeNumber = intent.getStringExtra("LICENSE_AGREEMENT_STORE_NUMBER")
            viewOnly = intent.getBooleanExtra("viewOnly", false)
        }
        container = findViewById<View>(R.id.container) as RelativeLayout
        mBtnDone = findViewById(R.id.btnDone)
        mBtnCancel = findViewById(R.id.btnCancel)
        mBtnAccept = findViewById(R.id.btnAccept)
        mBtnShare = findViewById(R.id.btnShare)
        mStoreNumberTextView = findViewById(R.id.toolbar_store_number)
        // Portal-connected builds hide sharing entirely; other builds show the intent's store
        // number in the toolbar instead.
        if (Flavor.isConnectedToPortal) {
            mBtnShare?.visibility = View.GONE
        } else {
            mStoreNumberTextView?.text = storeNumber
        }
        mBtnDone?.setOnClickListener(this)
        mBtnCancel?.setOnClickListener(this)
        mBtnAccept?.setOnClickListener(this)
        // Share stays disabled until onLicenseLoaded supplies a file, and onClick has no branch
        // for it, so this listener does nothing on its own.
        mBtnShare?.isEnabled = false
        mBtnShare?.setOnClickListener(this)
        mBtnShare?.setColorFilter(PorterDuffColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.SRC_IN))


        // Without a URL no fragment is added, so onLicenseLoaded is not reached from it and Share
        // stays disabled.
        if (Utilities.getUtilities().stringIsNotNullOrEmpty(presentingURL)) {
            val licenseAgreementFragment = LicenseAgreementFragment.newInstance(
                presentingURL, presentingVersion
            )
            supportFragmentManager.beginTransaction().replace(R.id.fragment_container, licenseAgreementFragment).commit()
        }

        if (viewOnly) {
            mBtnDone?.visibility = View.VISIBLE
            mBtnCancel?.visibility = View.GONE
        } else {
            mBtnDone?.visibility = View.GONE
            mBtnCancel?.visibility = View.VISIBLE
        }
    }

    override fun onLicenseLoaded(result: File) {
        licenseAgreementPresented = true
        if (result != null) {
            mBtnShare?.isEnabled = true
            // Replaces the activity-wide listener set in onCreate, so taps now share this loaded
            // file.
            mBtnShare?.setOnClickListener {
                com.bridabex.goops.utilities.Utilities.sharePdf(
                    result, context
                )
            }
        }
    }

    /**
     * View-only mode closes straight away with a false result; otherwise dismissWithAgreement
     * shows the sign-out confirmation first.
     */
    override fun onBackPressed() {
        if (viewOnly) {
            done()
        } else {
            dismissWithAgreement(false, viewOnly)
        }
    }

    private fun acceptAction() {
        UIAlertView.showAlertWithTitle(this,
            getString(R.string.accept_license_agreement),
            getString(R.string.confirm_you_have_read_and_accepted_the_license_agreement),
            getString(R.string.cancel),
            getString(R.string.read_accepted)
        ) {
            acceptLicenseAgreement()
            false
        }
    }

    private fun done() {
        dismissWithAgreement(false, viewOnly)
    }

    private fun acceptLicenseAgreement() {

        ProgressDialogManager.getInstance().show(supportFragmentManager, getString(R.string.loading_))

        // The authorized stores go in number order, so one request records the approval for all of
        // them; an empty store list still sends the request.
        val stores = StoreManager.authorizedStoresSortedByNumber()
        val storeNumbers: MutableList<Any> = ArrayList()
        for (store in stores) {
            storeNumbers.add(store.number)
        }

        val subventoryServiceClient = SubventoryServiceClient.newWithContext(context, CommonHeaderIdentifier.HeaderType.COMMON)
        subventoryServiceClient.userApprovedLicenseAgreementWithVersion(context, presentingVersion, storeNumbers, object : RestServiceClient.CompletionHandler() {
            override fun callback(dataObj: Any?, error: Any?) {
                // Hidden before branching so the spinner clears on both success and failure.
                ProgressDialogManager.getInstance().hide()

                if (error == null) {
                    val activity = this@LicenseAgreementActivity
                    // The version is saved only when non-null; a null version still closes the
                    // screen as accepted.
                    presentingVersion?.let {
                        TerminalSharedPreferences.getInstance(activity.context)
                            .saveString("APPROVED_LICENSE_AGREEMENT", it)
                    }
                    dismissWithAgreement(true)
                } else {
                    // The error alert goes through runOnUiThread so it is shown on the main thread
                    // whichever thread runs the callback.
                    this@LicenseAgreementActivity.runOnUiThread(Runnable {
                        UIAlertView.showAlertWithTitle(
                            this@LicenseAgreementActivity,
                            getString(R.string.error_occurred),
                            getString(R.string.unable_to_confirm_agreement_of_license_agreement)
                        )
                    })
                }
            }
        })
    }

    /**
     * The viewOnly parameter shadows the field and defaults to false, so the success path's call
     * relies on agree alone; a decline outside view-only mode needs Sign Out confirmed, and the
     * dialog's Cancel just leaves the user on the screen.
     */
    private fun dismissWithAgreement(agree: Boolean, viewOnly: Boolean = false) {
        if (!agree && !viewOnly) {
            AlertDialog.Builder(
                this,
                R.style.MaterialAlertDialogStyle
            )
                .setTitle(R.string.cancel_license_agreement_title)
                .setMessage(
                    String.format(
                        getString(R.string.by_cancelling_the_agreement_you_will_be_signed_out_of_subventory),
                        getString(R.string.app_name)
                    )
                )
                .setPositiveButton(getString(R.string.sign_out)) { _, _ ->
                    sendAgreementResult(agree)
                }
                .setNegativeButton(getString(R.string.cancel), null)
                .create()
                .show()
        } else {
            sendAgreementResult(agree)
        }
    }

    fun sendAgreementResult(agree: Boolean) {
        // Reuses the launching intent, so its original extras travel back with the result;
        // RESULT_OK is set for both answers, so callers must read the "result" boolean to tell
        // acceptance from decline.
        val returnIntent = intent
        returnIntent.putExtra("result", agree)
        setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }

    override fun onClick(v: View) {
        // Share has no branch here; once a file loads it uses its own listener.
        when (v.id) {
            R.id.btnAccept -> acceptAction()
            R.id.btnCancel -> dismissWithAgreement(false, viewOnly)
            R.id.btnDone -> done()
        }
    }
}
