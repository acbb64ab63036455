/*
 * Lists either media files or log files from device storage, picked by an int argument, and lets
 * the user select and delete them after a confirmation dialog. onViewCreated reads the argument,
 * fills the toolbar from session state and loads the files. The same files list and the same list
 * of selected indices are handed to the adapter, which reports taps back through selectFile. The
 * header row toggles select-all. Deletion removes files from the highest selected index down,
 * sends an UpdateStorage event for each file and then reloads the list.
 */
package com.bridabex.goops.views.fragments.settings

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.accuops.debug.R
import com.bridabex.goops.adapters.StorageManagementAdapter
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.media.NomeMedia
import com.bridabex.goops.manager.StoreManagerGoOps
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.utilities.bus.MainBus
import com.bridabex.goops.utilities.bus.events.UpdateStorage
import com.bridabex.sharedcomponents.manager.SessionManager
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import java.io.File

class StorageManagementFragment: Fragment(), SessionManager.SessionManagerCallback, StorageManagementAdapter.StorageManagementInterface{
    private var storageRecyclerView: RecyclerView? = null
    private var sessionManager: SessionManager? = null
    private var storageManagementAdapter: StorageManagementAdapter? = null
    private var files: MutableList<File>? = null
    private var mediaFilesInDB: MutableList<NomeMedia>? = null
    /**
     * Holds indices into files, not the files themselves; the adapter keeps this same list object,
     * so it is changed in place and never reassigned.
     */
    private var selectedListPositions = mutableListOf<Int>()
    /**
     * Read once when the fragment is constructed; the media database query filters by this value.
     */
    private val storeNumber = UserDefaultManager.getStoreNumber()
    private var selectedAll = false
    private var typeMediaOrLog: Int = 1 // 1 = Media / other = log
    companion object {
        /**
         * A value of 1 shows media and any other value shows logs; it is stored in arguments so it
         * is still there after the fragment is recreated.
         */
        fun newInstance(mediaOrLog: Int): StorageManagementFragment {
            val fragment = StorageManagementFragment()
            val args = Bundle()
            args.putInt("STORAGE_MANAGEMENT_TYPE_KEY", mediaOrLog)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_storage_management, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        storageRecyclerView = view.findViewById(R.id.storageRecyclerView)
        // Must run before setupToolbar, because isExpiredSession treats a missing sessionManager
        // as expired.
        context?.let { sessionManager = SessionManager(it, this) }
        // Only a null arguments bundle falls back to media; a bundle without the key makes getInt
        // return 0, which selects logs.
        typeMediaOrLog = arguments?.getInt("STORAGE_MANAGEMENT_TYPE_KEY") ?: 1
        setupToolbar()
        fetchFiles()
        // Flips the flag, updates the header icon, then rebuilds the selection to match.
        view.findViewById<View>(R.id.header)?.setOnClickListener {
            selectedAll = !selectedAll
            displaySelectedAll()
            selectAll(selectedAll)
        }
    }

    override fun getOperatorSessionLength(): Int? {
        // Takes the timeout from the portal user session when Flavor reports a portal connection,
        // otherwise from the stored user session timeout.
        return if (Flavor.isConnectedToPortal()) {
            Utilities.getPortalUserSessionInSeconds()
        } else {
            UserDefaultManager.getUserSessionTimeOut()
        }
    }

    private fun setupToolbar() {
        context?.let { context ->
            if (isExpiredSession()) {
                view?.findViewById<TextView>(R.id.usernameTextView)?.text = ""
                view?.findViewById<TextView>(R.id.storeToolbarTextView)?.text = StoreManagerGoOps.currentStoreNumberForDisplay(context)
            } else {
                view?.findViewById<TextView>(R.id.storeToolbarTextView)?.text = StoreManagerGoOps.currentStoreNumberForDisplay(context)
                val sharedPreferences = AppSharedPreferences.getInstance(context)
                // Using the sharedPreferences object to get the user's name
                val userName = sharedPreferences.operatorName
                view?.findViewById<TextView>(R.id.usernameTextView)?.text = userName
            }
        }

        val toolbarTitleResId = if (typeMediaOrLog == 1) R.string.media_management else R.string.log_file_management
        view?.findViewById<TextView>(R.id.titleTextView)?.text = context?.getString(toolbarTitleResId)
        view?.findViewById<View>(R.id.cancelButton)?.setOnClickListener {
            val tag = StorageManagementFragment::class.java.simpleName
            ZYLog.logLine("Click on Cancel button [cancel_button]", tag, "")
            activity?.onBackPressed()
        }

        view?.findViewById<View>(R.id.deleteButton)?.setOnClickListener {
            val tag = StorageManagementFragment::class.java.simpleName
            ZYLog.logLine("Click on Add button [add_button]", tag, "")
            // With nothing selected the delete button does nothing and no dialog appears.
            if (selectedListPositions.isNotEmpty())
                showDeleteConfirmationDialog()
        }
    }

    private fun showDeleteConfirmationDialog() {
        val dialog = context?.let {
            AlertDialog.Builder(it)
                .setMessage(R.string.delete_storage_confirmation)
                .setNegativeButton(getString(R.string.cancel)) { dialog, _ ->
                    dialog.dismiss()
                }
                .setPositiveButton(getString(R.string.yes)) { dialog, _ ->
                    dialog.dismiss()
                    // Runs only from the positive button, after the dialog has been dismissed.
                    deleteItems()
                }
                .create()
        }
        dialog?.show()
    }

    fun isExpiredSession(): Boolean {
        // A null sessionManager, which happens when there was no context at view creation, counts
        // as expired.
        return sessionManager?.isExpiredSession() ?: true
    }

    private fun fetchFiles() {
        if (typeMediaOrLog == 1) {
            fetchMediaFiles()
        } else {
            fetchLogFiles()
        }
    }

    private fun fetchMediaFiles() {
        context?.let {
            // The inner "context ?: return" leaves fetchMediaFiles entirely if the fragment has
            // lost its context.
            files = mutableListOf<File>().apply {
                addAll(com.bridabex.media.utilities.Utilities.getAllMediaFiles(context ?: return))
            }
            // May be null if the DAO returns null; it is passed to the adapter as it is.
            mediaFilesInDB = AppDatabase.getAppDatabase(context ?: return).nomeMediaDao().getAllMedia(storeNumber)?.toMutableList()
            displayStorageFiles()
        }
    }

    private fun fetchLogFiles() {
        context?.let {
            val listFiles = com.bridabex.media.utilities.Utilities.getAllLogsFiles(context ?: return)
            files = mutableListOf()
            // Log files are shown newest first by lastModified; media files keep the order the
            // utility returns.
            files?.addAll(listFiles.sortedByDescending { it.lastModified() })
            displayStorageFiles()
        }
    }

    private fun displayStorageFiles() {
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        context?.let {
            // A new adapter is built on every fetch, and it shares the files and
            // selectedListPositions lists with this fragment, so changes here are visible to it.
            storageManagementAdapter = StorageManagementAdapter(context ?: return,files,selectedListPositions,mediaFilesInDB,typeMediaOrLog, this)
            val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            storageRecyclerView?.layoutManager = layoutManager
            storageRecyclerView?.adapter = storageManagementAdapter
        }
    }

    /**
     * Toggles one index. Unselecting always clears select-all. Example: with 3 files and 0 and 1
     * selected, tapping 2 makes the size 3, which equals the file count, so select-all turns on.
     */
    override fun selectFile(position: Int) {
        if (selectedListPositions.contains(position)) {
            selectedListPositions.remove(position)
            selectedAll = false
            displaySelectedAll()
        } else {
            selectedListPositions.add(position)
        }
        if (selectedListPositions.size == files?.size) {
            selectedAll = true
            displaySelectedAll()
        }
        // Only the tapped row is redrawn, while selectAll redraws every row.
        storageManagementAdapter?.notifyItemChanged(position)
    }

    private fun displaySelectedAll() {
        val imageResource = if (selectedAll) R.drawable.ic_selected_file else R.drawable.ic_unselected_file
        view?.findViewById<View>(R.id.header)?.findViewById<ImageView>(R.id.selectIcon)?.setImageResource(imageResource)
    }

    fun selectAll(selectAll: Boolean) {
        // Refills indices 0 until files.size, so with no files select-all leaves the selection
        // empty.
        selectedListPositions.clear()
        if (selectAll) {
            files?.forEachIndexed { index, _ ->
                selectedListPositions.add(index)
            }
        }
        storageManagementAdapter?.notifyDataSetChanged()
    }

    private fun deleteItems() {
        selectedListPositions.sortDescending() // we need to delete the files in the reverse order
        // Removing an entry shifts every later index down by one. With selection [1, 3], deleting
        // 3 and then 1 hits the right files; going in ascending order would delete 1 and then the
        // file that was at index 4.
        selectedListPositions.forEach { position ->
            deleteFile(position)
        }
        selectedListPositions.clear()
        selectedAll = false
        displaySelectedAll()
        // Reloads from storage, so the list shows what is actually left on disk and not the
        // in-memory copy.
        fetchFiles()
    }

    private fun deleteFile(position: Int) {
        // Skips indices that are past the end of the current list.
        if (position < (files?.size ?: 0)) {
            val file = files?.get(position)
            files?.removeAt(position)
            file?.delete()
            // One UpdateStorage event is sent for each deleted position, not one per batch.
            MainBus.getInstance()?.send(UpdateStorage())
        }
    }

}
