/*
 * Binds a list of files to rows that show a display name, modification time, storage location,
 * formatted size and a selected or unselected icon. The host supplies the files, the selected row
 * positions and, for type 1, a list of media records used to look up display names. The adapter
 * only reads these lists and never changes them. Taps are passed to StorageManagementInterface
 * with the tapped position, and the host decides what selection means and when to rebind.
 */
package com.bridabex.goops.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.accuops.debug.R
import com.bridabex.goops.database.media.NomeMedia
import com.bridabex.goops.utilities.formatDefaultDateTime
import com.bridabex.goops.utilities.getFileNameWithoutExtension
import com.bridabex.media.utilities.Utilities
import java.io.File
import java.util.UUID
import kotlin.math.abs

class StorageManagementAdapter(
    private val context: Context,
    private var files: MutableList<File>? = ArrayList(),
    selectedFiles: MutableList<Int>? = ArrayList(),
    mediaFiles : MutableList<NomeMedia>? = ArrayList(),
    private val type: Int = 1,
    private val storageManagementInterface: StorageManagementInterface?
) : RecyclerView.Adapter<StorageManagementAdapter.ViewHolder>() {

    private var mFiles: MutableList<File>? = files
    /**
     * Holds the adapter positions that count as selected; it is only checked with contains, so
     * duplicate entries have no extra effect.
     */
    private var mSelectedFiles: MutableList<Int>? = selectedFiles
    private var mType: Int? = type
    private val tmpFile = "tempfile-"
    /**
     * Only read when mType is 1, to map a file's base name to a media record's id.
     */
    private var mMediaFiles: MutableList<NomeMedia>? = mediaFiles

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val fileName: TextView = itemView.findViewById(R.id.fileName)
        val fileSize: TextView = itemView.findViewById(R.id.fileSize)
        val fileDate: TextView = itemView.findViewById(R.id.fileDate)
        val fileLocation: TextView = itemView.findViewById(R.id.fileLocation)
        val selectIcon: ImageView = itemView.findViewById(R.id.selectIcon)
    }

    interface StorageManagementInterface {
        fun selectFile(position: Int)
    }

    @SuppressLint("InflateParams")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.row_storage_management,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return mFiles?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val file = mFiles?.get(position)
        holder.fileDate.text = file?.lastModified()?.formatDefaultDateTime()
        val fileName =
            if (mType != abs(1))
                file?.name else mMediaFiles?.firstOrNull {
                it.id == file?.name?.getFileNameWithoutExtension()
            }?.name
        // When no name is found, tmpFile plus a fresh random UUID is shown, so the placeholder
        // text differs each time the row is bound.
        holder.fileName.text = if (fileName.isNullOrEmpty()) tmpFile.plus(
            UUID.randomUUID()
        ) else fileName
        // A file counts as on the SD card only when a card is available and its absolute path
        // contains the external storage root; otherwise the row says internal storage.
        val isSdCard =
            Utilities.isSdCardAvailable(context) && file?.absolutePath?.contains(
                Utilities.getExternalStorageRoot(
                    context
                )
            ) == true
        holder.fileLocation.text = context.getString(
            if (isSdCard) R.string.sd_card else R.string.internal_storage
        )
        holder.fileSize.text = Formatter.formatShortFileSize(context, file?.length() ?: 0)
        // The position captured here is the one at bind time and is passed to the host unchanged.
        holder.itemView.setOnClickListener {
            storageManagementInterface?.selectFile(
                position
            )
        }
        if (mSelectedFiles?.contains(position) == true)
            holder.selectIcon.setImageResource(R.drawable.ic_selected_file)
        else
            holder.selectIcon.setImageResource(R.drawable.ic_unselected_file)
    }

}
