/*
 * Shows a flat list of MediaItem rows with their names and reports taps to a Listener. Items
 * flagged isMedia go to onMediaClicked and the rest go to onClicked; both calls get the row
 * position plus the item's id and parent id.
 */
package com.bridabex.goops.nomeMediaModule.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.accuops.debug.R
import com.bridabex.goops.nomeMediaModule.MediaItem
import java.util.ArrayList

class MediaItemsAdapter(
    private var mediaList: ArrayList<MediaItem>,
    private var listener: Listener?
) : RecyclerView.Adapter<MediaItemsAdapter.ViewHolder>() {

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        /**
         * This is nullable because findViewById gives null when the layout lacks the view, and
         * binding then skips setting the text.
         */
        var textViewName: TextView? = view.findViewById(R.id.textViewName)

    }

    interface Listener {
        fun onClicked(position: Int, id: String?, parentId: String?)
        fun onMediaClicked(position: Int, id: String?, parentId: String?)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.row_media_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mediaList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val media = mediaList[position]

        // A null name shows as empty text.
        holder.textViewName?.text = media.name ?: ""

        holder.view.setOnClickListener {

            // The flag picks the callback: media rows go to onMediaClicked and all other rows go
            // to onClicked.
            if (media.isMedia) {
                listener?.onMediaClicked(position, mediaList[position].id, mediaList[position].parentId)
            } else {
                listener?.onClicked(position, mediaList[position].id, mediaList[position].parentId)
            }

        }

    }

}
