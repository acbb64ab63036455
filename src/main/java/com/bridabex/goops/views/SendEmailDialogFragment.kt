/*
 * Shows a dialog that collects recipient addresses, a subject and a message, then sends them with
 * attached files through SendEmailViewModel. newInstance stores the file paths, the email type and
 * any given texts in the arguments; onCreate reads them back and builds the view model over a
 * repository using ApiUtils' service. onViewCreated fills the subject, message and title, using
 * per-type string resources when no texts were passed, and wires the send and close buttons.
 * sendEmail checks the addresses, turns the paths into absolute Files and observes the view
 * model's result, which hides the progress bar, shows a toast, deletes the files and dismisses the
 * dialog. onStart sizes the window: a fixed 500dp height on tablets, and full screen, transparent
 * and undimmed otherwise.
 */
package com.bridabex.goops.views

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Patterns
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders

import com.snatik.storage.Storage
import com.tokenautocomplete.CharacterTokenizer
import com.bridabex.accuops.debug.R
import com.bridabex.goops.customviews.EmailsCompletionView
import com.bridabex.goops.manager.StoreManagerGoOps
import com.bridabex.goops.repository.SendEmailRepository
import com.bridabex.goops.server.ApiUtils
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.CommonHeaderIdentifier.HeaderType
import com.bridabex.goops.subventory.utilities.Utilities
import com.bridabex.goops.utilities.Resource
import com.bridabex.goops.viewmodel.SendEmailViewModel
import com.bridabex.goops.viewmodel.factories.SendEmailViewModelFactory

import java.io.File

class SendEmailDialogFragment : DialogFragment() {

    /**
     * Chooses the default subject and message and the fixed title shown in onViewCreated.
     */
    enum class EmailType {
        TemperatureLog,
        EmployeeHealthReport,
        DailyProductionReport
    }

    /**
     * Paths of files to attach. The same paths are deleted on send, failure, close and onDestroy
     * (but for a rotation's), so the dialog takes ownership of these files once they are passed in.
     */
    private var list: MutableList<String> = ArrayList()
    /**
     * Replaced in onCreate whenever arguments exist; the default stays only for an instance made
     * without newInstance.
     */
    private var emailType: EmailType = EmailType.TemperatureLog
    /**
     * Null means onViewCreated builds a per-type subject from string resources and the store
     * number.
     */
    private var subject: String? = null
    private var description: String? = null
    /**
     * Passed unchanged to the view model's sendEmail next to the files; it stays null when
     * newInstance got none, because no key is written then.
     */
    private var fileContents: List<String>? = null

    /**
     * Stays null when onCreate runs without a context; the ?. call in sendEmail then sends
     * nothing.
     */
    private var sendEmailViewModel: SendEmailViewModel? = null

    companion object {
        fun newInstance(
            mList: List<String>,
            emailType: EmailType,
            subject: String? = null,
            description: String? = null,
            fileContents: List<String>? = null
        ): SendEmailDialogFragment {
            val frag = SendEmailDialogFragment()
            // Kept in the arguments (read back in onCreate), so the dialog made again after a
            // rotation or a process restore sends the same files and texts. The list is copied, so
            // later changes to the caller's list don't alter which files get attached or deleted.
            frag.arguments = Bundle().apply {
                putStringArrayList("list", ArrayList(mList))
                putSerializable("emailType", emailType)
                putString("subject", subject)
                putString("description", description)
                // The key is written only for a non-null list, so getStringArrayList in onCreate
                // reads null back.
                fileContents?.let { putStringArrayList("fileContents", ArrayList(it)) }
            }
            return frag
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { args ->
            list = args.getStringArrayList("list") ?: ArrayList()
            // The cast throws if the arguments lack this key; newInstance always writes it.
            emailType = args.getSerializable("emailType") as EmailType
            subject = args.getString("subject")
            description = args.getString("description")
            fileContents = args.getStringArrayList("fileContents")
        }
        context?.let {
            val apiUtils = ApiUtils(it, HeaderType.DEFAULT)
            val repository = SendEmailRepository(it, apiUtils.soService)
            val licenseAgreementViewModelFactory =
                SendEmailViewModelFactory(
                    repository
                )
            // The view model is scoped to this fragment, so the same instance is returned after a
            // rotation and the factory is used only the first time.
            sendEmailViewModel = ViewModelProviders.of(
                this,
                licenseAgreementViewModelFactory
            )[SendEmailViewModel::class.java]
        }
    }

    fun isEmailValid(email: String): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    fun checkIfEmailsValid(): Boolean {
        if (requireView().findViewById<EmailsCompletionView>(R.id.textEmail).text.trim().isEmpty()) {
            return false
        } else {
            // Fall back to the raw text when no tokens have been entered
            val emails = requireView().findViewById<EmailsCompletionView>(R.id.textEmail).objects.ifEmpty {
                listOf(requireView().findViewById<EmailsCompletionView>(R.id.textEmail).text.toString().trim())
            }
            for (email in emails) {
                if (!isEmailValid(email)) {
                    return false
                }
            }
            return true
        }
    }

    private fun sendEmail() {
        // On invalid input only a toast is shown; the dialog stays open and no file is deleted.
        if (checkIfEmailsValid()) {
            requireView().findViewById<RelativeLayout>(R.id.progressBarContainer).visibility = View.VISIBLE
            val files = ArrayList<File>()
            for (filePath in list) {
                // A file is added only when a context exists; whether it exists on disk is not
                // checked here.
                val mFile = context?.let { File(filePath).absoluteFile }
                if (mFile != null) {
                    files.add(mFile)
                }
            }

            // Uses the same fallback as checkIfEmailsValid, so the list that was checked is the
            // list that is sent.
            val mListOfEmails = requireView().findViewById<EmailsCompletionView>(R.id.textEmail).objects.ifEmpty {
                listOf(requireView().findViewById<EmailsCompletionView>(R.id.textEmail).text.toString().trim())
            }
            // The observer is tied to the fragment's lifecycle, so results that arrive after the
            // fragment is destroyed are not delivered.
            sendEmailViewModel?.sendEmail(
                mListOfEmails,
                requireView().findViewById<EditText>(R.id.textSubject).text.toString(),
                requireView().findViewById<EditText>(R.id.textMessage).text.toString(),
                emptyList(), files, fileContents
            )?.observe(this, { result ->
                result?.let {
                    // Any other Resource state leaves the progress bar shown and the dialog open.
                    when (it) {
                        is Resource.Success -> {
                            requireView().findViewById<RelativeLayout>(R.id.progressBarContainer).visibility = View.GONE
                            Toast.makeText(activity, getString(R.string.email_success_message), Toast.LENGTH_SHORT).show()
                            // The attachments are deleted on success and on failure alike, so a
                            // failed send cannot be retried from this dialog.
                            deleteAllFiles()
                            dismiss()
                        }
                        is Resource.Failure -> {
                            requireView().findViewById<RelativeLayout>(R.id.progressBarContainer).visibility = View.GONE
                            Toast.makeText(activity, getString(R.string.email_fail_message), Toast.LENGTH_SHORT).show()
                            deleteAllFiles()
                            dismiss()
                        }
                        else -> {}
                    }
                }
            })
        } else {
            Toast.makeText(activity, getString(R.string.email_not_valid), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_dialog_send_email, container, false)
        return view ?: super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Must run before the dialog's content is set, which super.onCreateDialog has not yet
        // done.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The local name shadows the field: a passed subject wins, else e.g. DailyProductionReport
        // formats daily_production_report_export_email_subject with the store number.
        val subject = subject ?: when (emailType) {
            EmailType.TemperatureLog -> {
                String.format(
                    getString(R.string.location_temp_logs),
                    StoreManagerGoOps.currentStoreNumberStripped(context)
                )
            }
            EmailType.EmployeeHealthReport -> {
                String.format(
                    getString(R.string.employee_health_report),
                    StoreManagerGoOps.currentStoreNumberStripped(context)
                )
            }
            EmailType.DailyProductionReport -> {
                String.format(
                    getString(R.string.daily_production_report_export_email_subject),
                    StoreManagerGoOps.currentStoreNumberStripped(context)
                )
            }
        }
        // These formats take the app name first and the store number second.
        val description = description ?: when (emailType) {
            EmailType.TemperatureLog -> {
                String.format(
                    getString(R.string.generated_temp_logs), getString(
                        R.string.app_name
                    ), StoreManagerGoOps.currentStoreNumberStripped(context)
                )
            }
            EmailType.EmployeeHealthReport -> {
                String.format(
                    getString(R.string.employee_health_generated_report), getString(
                        R.string.app_name
                    ), StoreManagerGoOps.currentStoreNumberStripped(context)
                )
            }
            EmailType.DailyProductionReport -> {
                String.format(
                    getString(R.string.daily_production_report_export_email_body), getString(
                        R.string.app_name
                    ), StoreManagerGoOps.currentStoreNumberStripped(context)
                )
            }
        }
        // The title always comes from the type; newInstance cannot override it.
        val title = when (emailType) {
            EmailType.TemperatureLog -> {
                getString(R.string.temperature_logs)
            }
            EmailType.EmployeeHealthReport -> {
                getString(R.string.employee_health)
            }
            EmailType.DailyProductionReport -> {
                getString(R.string.inventory_management_module_name)
            }
        }
        requireView().findViewById<EditText>(R.id.textSubject)?.setText(subject)
        requireView().findViewById<EditText>(R.id.textMessage)?.setText(description)
        requireView().findViewById<TextView>(R.id.titleText)?.setText(title)
        // Send validates and starts the request; close deletes the attachments before dismissing,
        // as sendEmail's result handlers do.
        requireView().findViewById<TextView>(R.id.textViewSendEmail)?.setOnClickListener {
            sendEmail()
        }
        requireView().findViewById<TextView>(R.id.textViewClose)?.setOnClickListener {
            deleteAllFiles()
            dismiss()
        }

        val completionView: EmailsCompletionView = requireView().findViewById(R.id.textEmail)
        // A typed address becomes a token only once a space follows it.
        completionView.setTokenizer(CharacterTokenizer(listOf(' '), null))
    }

    private fun deleteAllFiles() {
        // Existence is checked before each delete, so paths already removed by a send or by close
        // are skipped when onDestroy deletes again.
        val storage = Storage(context)
        context?.let {
            for (filePath in list) {
                if (storage.isFileExist(filePath)) {
                    storage.deleteFile(filePath)
                }
            }
        }
    }

    /**
     * Deletes again on destroy so the files are removed even when the dialog is dismissed some
     * other way than the close button. Not while the activity is only being made again (a
     * rotation): the dialog made again attaches the same files.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (activity?.isChangingConfigurations != true) deleteAllFiles()
    }
    override fun onStart() {
        super.onStart()
        // With no dialog there is no window to size.
        if (dialog == null) {
            return
        }

        // Tablets keep a centered window with content width and a 500dp height converted to
        // pixels.
        if(SubWayApplication.isTablet){
            val displaymetrix = DisplayMetrics()
            this.activity?.windowManager?.defaultDisplay?.getMetrics(displaymetrix)
            dialog?.window?.setLayout(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Utilities.getUtilities().convertDpToPixel(500f, context).toInt()
            )
            dialog?.window?.setGravity(Gravity.CENTER)
        }else{
            // Get existing layout params for the window
            var params: WindowManager.LayoutParams? = null
            // params stays null when the dialog has no window, so every following window call does
            // nothing.
            dialog?.window?.let {
                params = dialog?.window?.attributes
            }
            // Assign window properties to fill the parent
            dialog?.window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )

            // Disable the dim effect
            dialog?.window?.setDimAmount(0f)

            // Make the background transparent
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            // Use the fast dialog animation
            params?.windowAnimations = R.style.FastDialogAnimation

            // Apply the updated layout params to the window
            dialog?.window?.attributes = params
        }
    }
}
