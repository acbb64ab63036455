/*
 * Shows a list of MediaItem objects in a RecyclerView, one row per item with its name. Each row is
 * themed light or dark according to the flag given at construction. A tap on a row is passed to
 * whatever OnMediaItemClickListener was registered last. The item handed to that listener is
 * looked up by the row's position at the moment of the tap.
 */
package com.bridabex.goops.nomeMediaModule.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.accuops.debug.R
import com.bridabex.media.model.MediaItem

/**
 * The list is read by index on every bind and on every click, so it must not change without the
 * adapter being notified. Only darkTheme == true gives the dark style; null or false gives the
 * light one.
 */
class NomeMediaListAdapter(private val context: Context, private val nomeMediaList: ArrayList<MediaItem>, private val  darkTheme : Boolean?)
    : RecyclerView.Adapter<NomeMediaListAdapter.NomeMediaViewHolder>()
{
    /**
     * Stays null until setOnMediaItemClickListener is called, and while it is null taps do
     * nothing.
     */
    private var mItemClickListener : OnMediaItemClickListener? = null

    interface OnMediaItemClickListener
    {
        fun setOnMediaItemClickListener (mediaItem : MediaItem?)
    }

    /**
     * Passing null removes the current listener.
     */
    fun setOnMediaItemClickListener(mItemClickListener: OnMediaItemClickListener?)
    {
        this.mItemClickListener = mItemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NomeMediaViewHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        val view : View = LayoutInflater.from(parent.context)
            .inflate(R.layout.nome_media_list_item, parent, false)
        return NomeMediaViewHolder(view)

    }

    /**
     * The text view is found again on every bind because the holder does not cache it. Both the
     * text colour and the background selector are set here, so each row always matches the
     * adapter's theme.
     */
    override fun onBindViewHolder(holder: NomeMediaViewHolder, position: Int) {
        val tempNameString = nomeMediaList[position].name
        holder.itemView.findViewById<TextView>(R.id.nomeMediaText).text = tempNameString

        if (darkTheme == true)
        {
            holder.itemView.findViewById<TextView>(R.id.nomeMediaText).setTextColor(ContextCompat.getColor(context, R.color.white))
            holder.itemView.background = ContextCompat.getDrawable(context, R.drawable.media_list_dark_selector)
        }
        else
        {
            holder.itemView.findViewById<TextView>(R.id.nomeMediaText).setTextColor(ContextCompat.getColor(context, R.color.black))
            holder.itemView.background = ContextCompat.getDrawable(context, R.drawable.media_list_light_selector)
        }
    }

    override fun getItemCount(): Int {
        return nomeMediaList.size
    }

    inner class NomeMediaViewHolder(view: View) : RecyclerView.ViewHolder(view)
    {
        init {
            // The click handler is set once for each holder, not on each bind. The position is
            // read only when the tap happens, so after a rebind the handler still reports the
            // row's current item.
            view.findViewById<RelativeLayout>(R.id.mediaModuleItem).setOnClickListener {

                val position = adapterPosition
                // The position is NO_POSITION when the holder is no longer tied to an item, for
                // example after removal. In that case the tap is dropped so the list is not
                // indexed with -1.
                if (position != RecyclerView.NO_POSITION)
                {
                    mItemClickListener?.setOnMediaItemClickListener(nomeMediaList[position])
                }
            }
        }
    }
}
