/*
 * Builds and launches mail intents from an activity, showing an alert when no app can handle them.
 * General mail goes through emailFromViewController. It stores the activity in a fresh
 * EmailService held in the companion, fills in recipients from the saved export address setting
 * when none are given, and passes a single attachment path on to
 * mailComposeViewControllerlWithTitle. Support mail goes through emailSupportFromViewController,
 * which builds an HTML body of store, app, device and install details. Attachments are shared as
 * FileProvider content URIs.
 */
package com.bridabex.goops.subventory.services

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Html
import android.text.TextUtils
import androidx.core.content.FileProvider
import com.bridabex.accuops.debug.R
import com.bridabex.goops.manager.StoreManagerGoOps
import com.bridabex.goops.subventory.Brand
import com.bridabex.goops.subventory.utilities.StringBuilder
import com.bridabex.goops.subventory.utilities.UIAlertView
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper
import com.bridabex.goops.subventory.utilities.Utilities
import java.io.File

class EmailService {
    /**
     * Activity that starts the mail intent and shows the alert; emailFromViewController sets it
     * right after creating the instance.
     */
    private var parentViewController: Activity? = null

    private fun showEmailWithTitle(context: Context, title: String, subject: String,
                                   messageBody: String, isHTML: Boolean, toRecipents: Array<String?>?,
                                   filePath: String?) {
        // A single path becomes a one-element array, which is enough for the builder to choose
        // ACTION_SEND_MULTIPLE; null passes through as no attachments and gives ACTION_SEND.
        val attachmentArray: Array<String>? = if (filePath != null) arrayOf(filePath) else null
        val mailIntent = mailComposeViewControllerlWithTitle(context, title, subject, messageBody, isHTML,
                toRecipents, attachmentArray)
        // Without an activity nothing is started; if no app handles the intent, an alert is
        // shown as in the support path.
        if (parentViewController != null && parentViewController != null) {
            val activity = parentViewController!!
            try {
                activity.startActivity(mailIntent)
            } catch (e: ActivityNotFoundException) {
                UIAlertView.showAlertWithTitle(activity, activity.getString(R.string.email_client_issue),
                        activity.getString(R.string.please_configure_your_email_on_this_device_))
            }
        }

    }

    companion object {
        /**
         * Replaced on each emailFromViewController call, so it only ever holds the latest
         * activity.
         */
        private var sharedInstance: EmailService? = null

        private fun exportEmailRecipients(context: Context): Array<String?> {
            // When the setting is empty the result is an empty array.
            var recipients = arrayOfNulls<String>(0)
            val recipientStr = UserDefaultsHelper.getInstance(context).csvExportEmailAddress()
            if (!TextUtils.isEmpty(recipientStr)) {
                // Commas split the setting with no trimming: "one, two" gives the entries "one"
                // and " two", keeping the leading space.
                recipients = recipientStr.split(",").toTypedArray<String?>()
            }
            return recipients
        }

        fun mailComposeViewControllerlWithTitle(context: Context, title: String?, subject: String?,
                                                messageBody: String?, isHTML: Boolean,
                                                recipients: Array<String?>?,
                                                attachmentFilePaths: Array<String>?): Intent {

            // Any non-empty list, even of one file, selects ACTION_SEND_MULTIPLE, which matches
            // the EXTRA_STREAM list put below; an empty array falls to ACTION_SEND yet still gets
            // an empty stream list.
            val multipleAttachments = attachmentFilePaths != null && attachmentFilePaths.size > 0
            val emailIntent = Intent(if (multipleAttachments) Intent.ACTION_SEND_MULTIPLE else Intent.ACTION_SEND)
            if (isHTML) {
                emailIntent.type = "text/html"
                // HTML bodies are parsed into styled text before being put as the extra, so
                // receiving apps get formatting rather than raw tags.
                emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(messageBody))
            } else {
                emailIntent.type = "text/plain"
                emailIntent.putExtra(Intent.EXTRA_TEXT, messageBody)
            }
            if (attachmentFilePaths != null) {
                val uris: MutableList<Uri> = ArrayList()
                for (path in attachmentFilePaths) {
                    val file = File(path)
                    // Files are exposed as content URIs under the authority packageName +
                    // ".provider"; FileProvider throws IllegalArgumentException when no provider
                    // with that authority covers the file's path, and this method does not catch
                    // it.
                    val uri = FileProvider.getUriForFile(context, context.applicationContext.packageName + ".provider", file)
                    uris.add(uri)
                }
                // The cast holds because uris was created as an ArrayList.
                emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris as ArrayList<Uri>?)
            }
            emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients)
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
            return emailIntent
        }

        fun emailSupportFromViewController(activity: Activity) {
            val emailIntent = Intent(Intent.ACTION_SEND)
            val aEmailList = arrayOf(Brand.shared().info.supportEmailAddress)
            emailIntent.putExtra(Intent.EXTRA_EMAIL, aEmailList)

            val string = activity.getString(R.string.feedback_on_s_app)
            // The resource text serves as the format string, and the app display name fills its
            // placeholder.
            val s = String.format(string, Brand.shared().info.appDisplayName(activity))
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, s)

            emailIntent.type = "text/html"

            emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(technicalSupportEmailBody(activity)))

            // Keeps the mail composer out of the recent-apps list.
            emailIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
            try {
                activity.startActivity(emailIntent)
            } catch (e: ActivityNotFoundException) {
                UIAlertView.showAlertWithTitle(activity, activity.getString(R.string.email_client_issue),
                        activity.getString(R.string.please_configure_your_email_on_this_device_))
            }

        }

        private fun technicalSupportEmailBody(activity: Activity): String {
            val  body = StringBuilder()
            body.appendString("<html><body>")
            appendTechnicalInfo(activity, body)
            body.appendString("</body></html>")
            return body.toString()
        }

        /**
         * Adds a prompt section and a troubleshooting section separated by <hr />, then one "name:
         * value" line per detail; the values are inserted without HTML escaping.
         */
        private fun appendTechnicalInfo(context: Activity, info: StringBuilder) {
            info.appendFormat("<strong>%s</strong><br/><br/>%s<br/><br/>", context.getString(R.string.description_of_problem_or_feedback_),
                    context.getString(R.string._insert_problem_description_here_))

            info.appendString("<hr />")
            info.appendFormat("<strong>%s</strong><br/><br/>", context.getString(R.string.troubleshooting_information_))

            val currentStoreNumber = StoreManagerGoOps.currentStoreNumber(context)

            info.appendString("Store: $currentStoreNumber<br/>")
            info.appendString("Name: ${Brand.shared().info.appDisplayName(context)}<br/>")
            info.appendString("Version: ${Utilities.getUtilities().getVersionName(context)}<br/>")
            info.appendString("Build: ${Utilities.getUtilities().getVersionCode(context)}<br/>")
            info.appendString("Device Name: ${Utilities.getUtilities().getDeviceName(false)}<br/>")
            info.appendString("Device Model: ${Utilities.getUtilities().deviceModel()}<br/>")
            info.appendString("OS: ${Utilities.getUtilities().deviceSystemName()}<br/>")
            info.appendString("Version: ${Utilities.getUtilities().deviceSystemVersion()}<br/>")
            info.appendString("Device Token: ${UserDefaultsHelper.getInstance(context).getPushDeviceToken()}<br/>")
            info.appendString("App Id: ${UserDefaultsHelper.getInstance(context).appInstanceId(context)}<br/>")
        }

        fun emailFromViewController(activity: Activity, title: String, subject: String,
                                    messageBody: String, isHTML: Boolean, toRecipents: Array<String?>?,
                                    attachments: String?) {

            if (!canSendEmailWithAlert(activity, true)) {
                return
            }

            // The instance is created and given the activity before showEmailWithTitle runs,
            // because that method reads parentViewController; reversing these steps would leave it
            // null.
            sharedInstance = EmailService()
            sharedInstance?.parentViewController = activity

            // Only null triggers the fallback to the saved export addresses; an explicit empty
            // array is sent as is.
            var recipients = toRecipents
            if (recipients == null) {
                recipients = exportEmailRecipients(activity)
            }

            sharedInstance?.showEmailWithTitle(activity, title, subject, messageBody, isHTML,
                    recipients, attachments)
        }

        private fun canSendEmailWithAlert(activity: Activity, showAlert: Boolean): Boolean {
            return true
        }
    }
}
