package com.bridabex.goops.views.fragments.newsettings

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.bridabex.goops.R
import com.bridabex.goops.adapters.DetailsSettingsAdapter
import com.bridabex.goops.data.OptionSetFromPortalStatus
import com.bridabex.goops.data.SettingsItem
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.nome.services.DownloadProgressEvent
import com.bridabex.goops.nome.services.FontDownloadProgressEvent
import com.bridabex.goops.nome.services.LabelDownloadProgressEvent
import com.bridabex.goops.nome.services.MediaProgressEvent
import com.bridabex.goops.printer.SelectPrinterAdapter
import com.bridabex.goops.scale.SelectScaleAdapter
import com.bridabex.goops.settings.fragments.SettingsListener
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.ProgressDialogManager
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.utilities.getExtensionFromFile
import com.bridabex.goops.utilities.getFileNameWithoutExtension
import com.bridabex.goops.utilities.bus.MainBus
import com.bridabex.goops.utilities.bus.events.DataLossConfirmation
import com.bridabex.goops.utilities.bus.events.DownloadLabelsEvent
import com.bridabex.goops.utilities.bus.events.HideProgressDialog
import com.bridabex.goops.utilities.bus.events.ShowProgressDialogWithMessage
import com.bridabex.goops.utilities.bus.events.UpdateGeneralSetting
import com.bridabex.goops.utilities.bus.events.UpdatePrinterList
import com.bridabex.goops.utilities.bus.events.UpdatePrinterSetting
import com.bridabex.goops.utilities.bus.events.UpdateScales
import com.bridabex.goops.utilities.bus.events.UpdateStorage
import com.bridabex.media.utilities.Utilities as MediaUtilities
import com.bridabex.sharedcomponents.manager.RuntimePermissionsManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File

class SettingsDetailsFragment : Fragment(), DetailsSettingsAdapter.DetailsSettingsAdapterListener,
    SelectPrinterAdapter.SelectedPrinterInterface, SelectScaleAdapter.SelectedScaleInterface  {
    private var mSettingsList: ArrayList<Any>? = null
    private val storeNumber: String = ""
    var mAdapter: DetailsSettingsAdapter? = null
    private var mListener: SettingsListener? = null
    private var isMediaSettingClicked : Boolean = false

    private var runtimePermissionsManager: RuntimePermissionsManager? = null

    private lateinit var compositeDisposable: CompositeDisposable

    companion object {
        /**
         * The list is stored by reference, not copied, so later edits to the items' names change
         * the caller's list too. The list and listener live only in fields, not arguments, so they
         * are not restored if the fragment is recreated.
         */
        fun newInstance(
            settingsList: ArrayList<Any>,
            listener: SettingsListener,
            isMediaSettingClicked: Boolean = false
        ): SettingsDetailsFragment {
            val fragment = SettingsDetailsFragment()
            fragment.mSettingsList = settingsList
            fragment.setMListener(listener)
            fragment.isMediaSettingClicked = isMediaSettingClicked
            return fragment
        }
    }

    /**
     * Every matching event type is handled in its own if, so one event can trigger several
     * actions. UpdatePrinterSetting refreshes the adapter and also reports key "1". UpdateScales
     * refreshes the adapter and also reports key "19".
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun registerToBus() {
        // When MainBus.instance is null, no subscription is made and this fragment gets no
        // updates. compositeDisposable must be initialised before this call.
        MainBus.instance?.let { uiBus ->
            compositeDisposable.add(
                uiBus.busObservable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { event ->
                        if (event is UpdateStorage || event is UpdatePrinterSetting || event is UpdateScales || event is UpdateGeneralSetting){
                            mAdapter?.notifyDataSetChanged()
                        }

                        if (event is MediaProgressEvent){
                            onDownloadProgressEvent(event)
                        }
                        if (event is DownloadLabelsEvent){
                            changeTheDownloadLabelsMessage()
                        }

                        if (event is DataLossConfirmation){
                            showLossOfDataConfirmationDialog()
                        }

                        if (event is FontDownloadProgressEvent) {
                            // Only the first SettingsItem with this key is updated. If the list
                            // has no such item, the event is ignored.
                            mSettingsList?.firstOrNull {
                                (it as? SettingsItem)?.key == "SETTINGS_FONT_DOWNLOAD_PROGRESS"
                            }?.let { item ->
                                val tempItem = item as? SettingsItem

                                updateDownloadProgress(tempItem, event)
                            }
                        }

                        if (event is LabelDownloadProgressEvent) {

                            mSettingsList?.firstOrNull {
                                (it as? SettingsItem)?.key == "SETTINGS_LABEL_DOWNLOAD_PROGRESS"
                            }?.let { item ->
                                val tempItem = item as? SettingsItem
                                updateDownloadProgress(tempItem, event)
                            }
                        }

                        if (event is ShowProgressDialogWithMessage){
                            // The dialog is shown through fragmentManager, which can be null when
                            // the fragment is detached.
                            ProgressDialogManager.instance.show(fragmentManager , event.message , false, false, true )
                        }

                        if (event is HideProgressDialog){
                            ProgressDialogManager.instance.hide()
                        }

                        if (event is UpdatePrinterList || event is UpdatePrinterSetting){
                            mListener?.switchValueChanged("1")
                        }

                        if (event is UpdateScales){
                            mListener?.switchValueChanged("19")
                        }
                    })
        }

    }

    /**
     * Sets the item's name to the event message and shows the shared progress bar only while
     * downloadStatus is 0. requireView() throws if the fragment has no view, so this must only run
     * between view creation and destruction.
     */
    private fun updateDownloadProgress(item: SettingsItem? , event: DownloadProgressEvent) {

        item?.name = event.message
        // The progress bar is only shown while the download status is 0 (in progress)
        requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility = if (event.downloadStatus == 0) View.VISIBLE else View.GONE
        mAdapter?.notifyDataSetChanged()

    }

    /**
     * Counts media files on disk that match a database row by file name without extension. Files
     * with no extension never count. Duplicates by name are removed first, so two copies of
     * "a.mp4" count once. Returns 0 when there is no context.
     */
    private fun countLocalMedia() : Int {
        context?.let {
            val downloadedMediaFiles : List<File> = MediaUtilities.getAllMediaFiles(it)
                .distinctBy { file -> file.name }

            var nbDownloaded = 0
            val allDbMedias = storeNumber.let { tempstoreNumber -> AppDatabase.getAppDatabase(it).nomeMediaDao().getAllMedia(tempstoreNumber)}

            for (file in downloadedMediaFiles) {
                // For example, "12.mp4" counts if a media row has id "12", but a file named "12"
                // with no extension does not.
                val currentNomeMedia = allDbMedias?.find { media -> media.id == file.name.getFileNameWithoutExtension() && file.name.getExtensionFromFile() != ""}
                if (currentNomeMedia != null){
                    nbDownloaded++
                }
            }
            return nbDownloaded
        }
        return 0
    }

    /**
     * Refreshes the label and font download texts in place, then redraws the list once. If
     * mSettingsList is null, nothing is redrawn.
     */
    private fun changeTheDownloadLabelsMessage(){
        ZYLog.log("change the download labels message" , "SettingsDetailsFragment")
        mSettingsList?.let {
            it.forEach { item ->
                val tempItem = item as? SettingsItem

                // equals on a nullable receiver returns false for non-SettingsItem entries, so
                // those are skipped without a null check.
                if (tempItem?.key.equals("SETTINGS_LABEL_DOWNLOAD_DATA" , ignoreCase = false)) {
                    tempItem?.name = Utilities.getLabelDownloadData(context)
                }

                if(tempItem?.key.equals("SETTINGS_FONT_DOWNLOAD_DATA" , ignoreCase = false)) {
                    tempItem?.name = Utilities.getFontDownloadData(context)
                }
            }

            mAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Runs only when the fragment was opened from the media setting. It builds the current media
     * message and publishes it as a MediaProgressEvent, so the bus subscriber formats it through
     * onDownloadProgressEvent like a live event.
     */
    private fun initEventBus(){
        if (isMediaSettingClicked){
            var tempMessage = ""
            val localFileCount = countLocalMedia()

            // storeNumber is always the empty string, so the total comes from the DAO query for
            // that value.
            val totalNbOfMedia = storeNumber.let { storeNumber -> AppDatabase.getAppDatabase(SubWayApplication.getAppContext()).nomeMediaDao().getTotalNumberOfMedia(storeNumber) }
            val status = SubWayApplication.downloadMediaFilesService?.status
            // Status 0 means a download is running; 1, 2 or no service show the downloaded count
            when(status){
                0 -> {
                    tempMessage = getString(R.string.download_in_progress)
                    requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.VISIBLE
                }
                1 -> {
                    tempMessage = context?.getString(R.string.files_downloaded) + localFileCount + " / "+ totalNbOfMedia
                    requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
                }
                2, null -> {
                    tempMessage = context?.getString(R.string.files_downloaded) + localFileCount + " / "+ totalNbOfMedia
                    requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
                }
            }
            // The event carries the service status at send time, which may differ from the status
            // the message was built from if the service changed in between.
            MainBus.instance?.send(
                MediaProgressEvent(
                    tempMessage,
                    null,
                    null,
                    SubWayApplication.downloadMediaFilesService?.status
                )
            )
        }
    }



    /**
     * position indexes mSettingsList directly. An out-of-range position throws, and a
     * non-SettingsItem entry returns early. Only OptionSetFromPortalStatus values are restored and
     * reported back to the listener.
     */
    override fun restoreSettingClicked(position: Int, key: String , name : String? , view : View) {
        mSettingsList?.let {
            val item = it[position] as? SettingsItem
            if(item !is SettingsItem) return

            val portalStatus = UserDefaultManager.getSyncUserDefault(key)
            if (portalStatus is OptionSetFromPortalStatus) {
                portalStatus.restoreSetting(key)
                // The log shows the inverse of isEnabled as read after restoreSetting.
                ZYLog.logLine("Switched value to ${!portalStatus.isEnabled}",
                    SettingsDetailsFragment::class.java.simpleName, "[${key}]")
                mAdapter?.notifyDataSetChanged()

                mListener?.switchValueChanged(key)
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // The manager handles the result first and then the default Fragment handling runs.
        // Nothing happens here when no manager has been set.
        runtimePermissionsManager?.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults
        )
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun liteVersionSettingsClicked() {
        context?.let { showLiteVersionMessage(it) }
    }

    private fun showLiteVersionMessage(context: Context) {
        // The positive button has an empty handler, so pressing it only dismisses the dialog.
        val alertDialog: Dialog = AlertDialog.Builder(context, R.style.MaterialAlertDialogStyle)
            .setTitle(context.getString(R.string.premium_feature))
            .setMessage(
                context.getString(R.string.prep_lite_message, context.getString(R.string.app_name))
            )
            .setPositiveButton(context.getString(R.string.ok)) { _, _ ->

            }
            .create()
        alertDialog.show()

    }
}
