/*
 * Shows a task's evidence images as rows. Each row loads its URL with Picasso, or shows a camera
 * icon when the entry is empty or the list is null. Tapping the image asks the listener to add an
 * image for the task. Tapping the clear icon asks it to remove that row's URL. The adapter never
 * changes its own list, so the caller has to supply new data after an add or a remove.
 */
package com.bridabex.goops.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import com.bridabex.checklist.businesslogic.model.Task
import com.bridabex.goops.R

class RecyclerViewEvidenceAdapter(
        val task: Task,
        mList: ArrayList<String>?,
        val listener: RecyclerViewEvidenceAdapterListener
) : RecyclerView.Adapter<RecyclerViewEvidenceAdapter.ViewHolder>() {

    /**
     * The empty list is replaced in init by mList, which may be null.
     */
    private var mData: ArrayList<String>? = ArrayList()

    interface RecyclerViewEvidenceAdapterListener {
        fun onAddImageClicked(task: Task)
        fun onRemoveImageClicked(url: String, task: Task)

    }

    init {
        mData = mList
    }

    inner class ViewHolder(val view : View) : RecyclerView.ViewHolder(view) {
        var imageView: ImageView? = null

        init {
            imageView = view.findViewById(R.id.image_view_evidence)

            itemView.findViewById<ImageView>(R.id.image_view_evidence).setOnClickListener {
                listener.onAddImageClicked(task)
            }

            itemView.findViewById<ImageView>(R.id.imgClear).setOnClickListener {
                // The URL is read at click time from the holder's current adapterPosition.
                // getOrNull skips the call when that position is NO_POSITION (-1) or past the end
                // of the list.
                mData?.let { mList ->
                    mList.getOrNull(adapterPosition)?.let {image ->
                        listener.onRemoveImageClicked(
                                image, task
                        )
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewEvidenceAdapter.ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.recycler_view_evidence_adapter_item, parent, false)
        return ViewHolder(view)
    }

    /**
     * A null list gives one placeholder row, while an empty list gives zero rows.
     */
    override fun getItemCount(): Int {
        // Without data a single placeholder item is shown
        var count = 1

        if (mData != null) {
            count = mData!!.size
        }

        return count
    }

    override fun onBindViewHolder(holder: RecyclerViewEvidenceAdapter.ViewHolder, position: Int) {

        if(mData != null && mData!![position] != null) {
            // An empty entry is treated as an add slot: it shows the camera icon and hides the
            // clear icon, so it cannot be removed.
            if(mData!![position].isEmpty()) {
                holder.imageView?.setImageResource(R.drawable.ic_camera_black)
                holder.itemView.findViewById<ImageView>(R.id.imgClear).visibility = View.GONE
            } else {
                Picasso.get().load(mData!![position]).into(holder.imageView)
                holder.itemView.findViewById<ImageView>(R.id.imgClear).visibility = View.VISIBLE

            }
        } else {
            // This branch is reached for the single placeholder row counted when the list is null.
            holder.imageView?.setImageResource(R.drawable.ic_camera_black)
            holder.itemView.findViewById<ImageView>(R.id.imgClear).visibility = View.GONE
        }
    }
}
