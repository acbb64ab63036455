package com.bridabex.goops.views.fragments.newsettings

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.goops.R
import com.bridabex.goops.adapters.DetailsSettingsAdapter
import com.bridabex.goops.data.SettingsItem
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.helpers.PrinterConnectionListener
import com.bridabex.goops.locale.LocaleManager
import com.bridabex.goops.manager.OfflineDataManager
import com.bridabex.goops.manager.OfflineDataManagerCallback
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.nome.services.MediaProgressEvent
import com.bridabex.goops.printer.SelectPrinterAdapter
import com.bridabex.goops.scale.SelectScaleAdapter
import com.bridabex.goops.settings.fragments.SettingsListener
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.switchingUsers.ChangeUserPinDialog
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.get2LetterLanguageCode
import com.bridabex.goops.utilities.getFullLanguageName
import com.bridabex.goops.utilities.bus.MainBus
import com.bridabex.goops.utilities.bus.events.DismissProgressDialogWithMessage
import com.bridabex.goops.utilities.bus.events.ShowProgressDialogWithMessage
import com.bridabex.sharedcomponents.manager.RuntimePermissionsManager
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import io.reactivex.disposables.CompositeDisposable
import java.io.IOException

class SettingsDetailsFragment : Fragment(),
    DetailsSettingsAdapter.DetailsSettingsAdapterListener, SelectPrinterAdapter.SelectedPrinterInterface,
    SelectScaleAdapter.SelectedScaleInterface {

    internal var mAdapter: DetailsSettingsAdapter? = null

    private var mSettingsList: ArrayList<Any?>? = null

    private var printerConnectionListener: PrinterConnectionListener? = null

    private var runtimePermissionsManager: RuntimePermissionsManager? = null

    private var settingsDetailsFragmentListener: SettingsDetailsFragmentListener? = null

    private lateinit var compositeDisposable: CompositeDisposable

    companion object {
        @JvmStatic
        fun newInstance(
            settingsList: ArrayList<Any?>,
            listener: SettingsListener,
            isMediaSettingClicked: Boolean = false
        ) = SettingsDetailsFragment().apply {
            this.mSettingsList = settingsList
            setMListener(listener)
            this.isMediaSettingClicked = isMediaSettingClicked
        }
    }

    interface SettingsDetailsFragmentListener {
        fun deleteDownloadedMediaFiles()

        fun downloadMediaFiles()

        fun stopDownloadMediaFiles()
    }

    private fun showLanguagesDialog(key: String) {
        ZYLog.logLine(
            "Displaying language select dialog...",
            SettingsDetailsFragment::class.java.simpleName,
            "[${key}]"
        )
        // Displays a dialog that allows the user to set the app's language
        context?.let {
            // Set the necessary properties
            val dialog = Dialog(it, R.style.MaterialAlertDialogStyle)
            dialog.setCancelable(true)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_change_label_font)

            // Initialize title TextView and display the title
            dialog.window?.findViewById<TextView?>(R.id.selectLocation)?.apply {
                text = getString(R.string.select_app_language)
            }

            // Create a list of languages
            val langList = mutableListOf<String>()

            val langRadioButtonsList = arrayListOf<RadioButton>()
            langList.add(getFullLanguageName("en-US"))
            langList.add(getFullLanguageName("es-MX"))
            langList.add(getFullLanguageName("fr-CA"))
            langList.add(getFullLanguageName("zh-HANT"))

            // Sort the list and add the system default option
            langList.sortBy { it }

            context?.getString(R.string.system_default)?.let { systemDefault ->
                langList.add(0, systemDefault)
            }

            // Dynamically create RadioButtons for the language list
            var startId = 2000
            langList.forEach { lang ->

                // Create a RadioButton for each language, styled similarly to the RadioButtons used for binary settings
                val ctw = ContextThemeWrapper(it, R.style.EdittextStyle)
                RadioButton(ctw).apply {
                    id = startId
                    textSize = 16F
                    text = lang
                    dialog.findViewById<RadioGroup?>(R.id.fontRadioGroup)?.addView(this)
                    langRadioButtonsList.add(this)

                    // A language is pre-checked when its full name matches the full name of the
                    // stored locale code; the comparison ignores case.
                    if (lang.equals(getFullLanguageName(
                            UserDefaultManager.getSyncUserDefault("USER_DEFAULTS_LOCALE").toString()),
                            ignoreCase = true)) {
                        isChecked = true
                    }
                    startId++
                }
            }

            // When the system default preference is set it checks the first button as well; a
            // RadioGroup keeps only one button checked, so this overrides the stored-locale match.
            // This assumes langList was not empty, otherwise get(0) would throw.
            context?.let { context ->
                if (AppSharedPreferences.getInstance(context).getUseSystemDefaultLanguage(!Flavor.isConnectedToPortal())) {
                    langRadioButtonsList.get(0).isChecked = true
                }
            }
            // Change the selected language when the user clicks on it
            dialog.findViewById<RadioGroup?>(R.id.fontRadioGroup)?.apply {
                setOnCheckedChangeListener { radioGroup, _ ->
                    val checkedRadioButton: RadioButton? = radioGroup?.findViewById(radioGroup.checkedRadioButtonId)
                    val langSelectedString: String? = langList.firstOrNull {
                        it.equals(checkedRadioButton?.text?.toString(), ignoreCase = true)
                    }

                    // The choice is compared with the current app language first, so picking the
                    // language already in use, or the system default when it equals the app
                    // language, does not open the change dialog.
                    val systemLanguageCode = LocaleManager.systemLocale.language
                    val appLanguageCode = LocaleManager.getLocale().language
                    var langSelectedCode: String? = null
                    // 2000 is the id given to the first radio button, which is always the system
                    // default entry because it is inserted at index 0 after sorting; the checks
                    // below treat that id as "follow the system language".
                    if (radioGroup.checkedRadioButtonId != 2000) {
                        langSelectedString?.let { nonNullString ->
                            langSelectedCode = get2LetterLanguageCode(nonNullString)
                        }
                    }
                    val langSelectedToCompare = if (radioGroup.checkedRadioButtonId != 2000) {
                            langSelectedCode
                        } else {
                            systemLanguageCode
                        }

                    if (!appLanguageCode.equals(langSelectedToCompare, ignoreCase = true)) {
                        // Passing null tells showLangChangeDialog the system default was chosen
                        // rather than a specific language.
                        showLangChangeDialog(if (radioGroup.checkedRadioButtonId != 2000) langSelectedCode else null, key)
                    }

                    checkedRadioButton?.text?.let { radioButtonText ->
                        ZYLog.logLine(
                            "Language selected $radioButtonText",
                            SettingsDetailsFragment::class.java.simpleName,
                            ""
                        )
                    }
                    langSelectedString?.let { langSelected ->
                        UserDefaultManager.setSyncUserDefault("USER_DEFAULTS_LOCALE",
                            if (radioGroup.checkedRadioButtonId == 2000) {
                                LocaleManager.getLocale().language.toString()
                            } else {
                                get2LetterLanguageCode(langSelected)
                            }
                            )
                    }
                    this@SettingsDetailsFragment.context?.let {
                        AppSharedPreferences.getInstance(it).setUseSystemDefaultLanguage(radioGroup.checkedRadioButtonId == 2000)
                    }
                    // Refreshes the settings list so the row shows the newly chosen language.
                    mAdapter?.notifyDataSetChanged()

                    dialog.dismiss()
                }
            }

            dialog.show()
        }
    }

    /**
     * Starts an update-only sync before installing; pathToApk is not read in this method.
     */
    private fun showUpdateDialog(context: Context, pathToApk: String) {
        val builder = AlertDialog.Builder(context)

        builder.setTitle(getString(R.string.app_update))
        builder.setMessage(getString(R.string.update_apk_to))
            .setPositiveButton(getString(R.string.install)) { dialog, id ->
                ZYLog.log("App update dialog", "User Clicked on install")
                MainBus.getInstance()?.send(
                    ShowProgressDialogWithMessage(
                        "${getString(R.string.preparing_to_update)} ${getString(
                            R.string.app_name
                        )}"
                    )
                )
                // Uploading is turned off and only updating is requested; the progress dialog
                // shown above is dismissed only from onSyncUploadComplete.
                OfflineDataManager.sync(
                    context,
                    uploadData = false,
                    updateData = true,
                    callback = object : OfflineDataManagerCallback {
                        override fun onSyncUploadComplete(isLocked: Boolean) {
                            MainBus.getInstance()?.send(DismissProgressDialogWithMessage())
                            dialog.dismiss()

                            // isLocked true means another sync holds the lock, so a different
                            // dialog is shown than for a plain failure.
                            when (isLocked) {
                                true -> showSyncInProcessDialog()
                                false -> showSyncErrorDialog()
                            }
                        }

                        override fun onSyncUpdateDismiss() {
                            dialog.dismiss()
                        }
                    })
            }.setNegativeButton(getString(R.string.cancel)) { dialog, id ->
                ZYLog.log("App update dialog", "User Clicked on cancel")
                dialog.dismiss()
            }.show()
    }

    internal fun showSyncErrorDialog() {
        context?.let { context ->
            val alertDialog = AlertDialog.Builder(context)
            alertDialog.setTitle(context?.getString(R.string.str_error))
            alertDialog.setMessage(context?.getString(R.string.sync_db_error_message))

            alertDialog.setPositiveButton(android.R.string.ok, null)
            alertDialog.show()
        }
    }

    private fun changeUserPin() {
        context?.let { context ->
            val currentUserId = AppSharedPreferences.getInstance(context).operatorPublicID
            val mUser = AppDatabase.getAppDatabase(context).nomeUsersDao().getUserById(currentUserId)
            if (mUser != null) {
                // Only users whose type is exactly 1 may change their PIN here; null or any other
                // type gets the portal-user message and stops.
                if (mUser.type == null || mUser.type != 1) {
                    Toast.makeText(
                        getContext(),
                        R.string.you_cannot_change_pin_for_portal_users,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                val dialog = ChangeUserPinDialog.newInstance(mUser)

                // With no fragment manager attached the PIN dialog is silently not shown.
                fragmentManager?.let {
                    dialog.show(it, ChangeUserPinDialog::class.simpleName)
                }
            }
        }
    }

    override fun itemLongClick(position: Int, key: String, name: String) {
        // A long press offers deletion only on the media download progress row and only when that
        // item's type is 1.
        mSettingsList?.get(position)?.let {
            if (it is SettingsItem) {
                if (it.type == 1
                    && key == "SETTINGS_MEDIA_DOWNLOAD_PROGRESS") {
                    displayDeleteMediaDialog()
                }
            }
        }
    }

    /**
     * Deletion is handed to the listener; if none is set, Yes does nothing.
     */
    private fun displayDeleteMediaDialog() {
        val builder = context?.let { AlertDialog.Builder(it, R.style.MaterialAlertDialogStyle) }

        builder?.setMessage(getString(R.string.settings_delete_media_files))?.setCancelable(true)
        builder?.setPositiveButton(context?.getString(R.string.yes)) { _, _ ->
            settingsDetailsFragmentListener?.deleteDownloadedMediaFiles()
        }
        builder?.setNegativeButton(context?.getString(R.string.no), null)

        val dialog: Dialog? = builder?.create()

        dialog?.show()
    }

    /**
     * Finds the first media download progress item; entries that are not SettingsItem are skipped
     * by the safe cast.
     */
    @Throws(IOException::class)
    fun onDownloadProgressEvent(mediaProgressEvent: MediaProgressEvent?) {

        val it = mSettingsList?.iterator() ?: return
        var settingsItem: SettingsItem? = null
        while (it.hasNext()) {
            val tempItem = it.next() as? SettingsItem
            if (tempItem?.key.equals("SETTINGS_MEDIA_DOWNLOAD_PROGRESS")) {
                settingsItem = tempItem
                break
            }
        }
        // Nothing to update when the media download item isn't in the list
        if (settingsItem == null) return

        // A message in the event replaces the row's displayed name before the adapter is
        // refreshed.
        mediaProgressEvent?.let {
            it.message?.let { message ->
                settingsItem?.name = message
            }
            // Status 0 shows the progress bar; 1, 2 or no status hide it
            when (it.downloadStatus) {
                1, 2, null -> {
                    view?.findViewById<ProgressBar?>(R.id.progressBar)?.visibility = View.GONE
                }
                0 -> {
                    view?.findViewById<ProgressBar?>(R.id.progressBar)?.visibility = View.VISIBLE
                }
                else -> {
                }
            }
        } ?: kotlin.run {
            view?.findViewById<ProgressBar?>(R.id.progressBar)?.visibility = View.GONE
        }

        mAdapter?.notifyDataSetChanged()
    }

    /**
     * Releases the printer subscription, detaches the adapter from the RecyclerView and disposes
     * pending Rx work; compositeDisposable is lateinit, so this throws if it was never
     * initialised.
     */
    override fun onDestroy() {
        super.onDestroy()
        printerConnectionListener?.unSubscribePrinterListener()
        view?.findViewById<RecyclerView?>(R.id.recyclerViewDetailsList)?.adapter = null
        runtimePermissionsManager = null
        compositeDisposable.dispose()
    }


}
