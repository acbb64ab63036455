package com.bridabex.media.adapter

import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.media.R
import com.bridabex.media.intefaces.ItemClickListener
import com.bridabex.media.model.MediaItem
import com.bridabex.media.utilities.Helper
import com.bridabex.media.utilities.Utilities
import java.io.InputStream

class MediaFilesNamesAdapter(
    private val context: Context?, private val mediaItems: ArrayList<MediaItem>?,
    private val startingSelectableTabIndex: Int?,
    private val thumbnailPreview : Boolean? ,
    private val horizontalListLayout: Boolean?
) : RecyclerView.Adapter<MediaFilesNamesAdapter.MenuItemNameViewHolder>() {
    /**
     * Position of the highlighted row; when it is null or outside the list, no row is highlighted.
     */
    private var selectedtabIndex: Int?
    private val PDFID = 2
    private val AUDIOID = 3
    private var textColor: Int?
    private var textSize : Float?
    private var onItemClickListener: ItemClickListener? = null
    /**
     * Holds the same list reference as mediaItems after init; getItemViewType reads this field,
     * while getItemCount and onBindViewHolder read mediaItems.
     */
    private var mMediaItems : ArrayList<MediaItem>? = ArrayList()
    /**
     * View type ids returned by getItemViewType; in thumbnail mode IMAGEID gets the image-only
     * layout, and VIDEOID, AUDIOID and PDFID get the image-with-text layout.
     */
    private var IMAGEID = 0
    private val VIDEOID = 1
    private var mContext: Context? = null
    private var isTablet : Boolean = false

    init {
        selectedtabIndex = startingSelectableTabIndex

        mContext = context
        // Defaults to colorPrimary; it stays null when context is null, and tablet titles then
        // keep the colour from their layout.
        textColor = context?.let { ContextCompat.getColor(it, R.color.colorPrimary) }
        textSize = 15f
        // Computed once; when true, the video, PDF and audio tiles apply textColor and textSize to
        // their titles.
        isTablet = Utilities.isDeviceTablet(mContext as Activity)
        mMediaItems = mediaItems
        mContext = context
    }

    inner class MenuItemNameViewHolder(view: View) :
        RecyclerView.ViewHolder(view)

    fun setItemClickListener(clickListener: ItemClickListener) {

        onItemClickListener = clickListener
    }

    /**
     * Applies only to rows bound after the call, because no refresh is requested here.
     */
    fun setTextColor(newColor: Int?) {
        textColor = newColor
    }

    fun setTextSize(newSize: Float?) {
        textSize = newSize
    }

    override fun getItemCount(): Int {
        return mediaItems?.size ?: 0
    }

    /**
     * Moves the highlight from code and rebinds every row so the previously selected row loses its
     * styling.
     */
    fun setTabSelected(tabIndex: Int) {
        this.selectedtabIndex = tabIndex
        notifyDataSetChanged()
    }

    /**
     * When thumbnailPreview is null or false, viewType is ignored and every row uses the text
     * layout.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): MenuItemNameViewHolder {

        val inflater = LayoutInflater.from(viewGroup.context)
        when (thumbnailPreview) {
            true -> {
                return MenuItemNameViewHolder(
                    when (viewType) {
                        IMAGEID -> {
                            inflater.inflate(
                                R.layout.media_module_android_image_tab_layout,
                                viewGroup,
                                false
                            )
                        }

                        VIDEOID, AUDIOID, PDFID -> {
                            inflater.inflate(
                                R.layout.media_module_android_image_text_tab_layout,
                                viewGroup,
                                false
                            )
                        }

                        else -> {
                            inflater.inflate(
                                R.layout.media_module_android_image_tab_layout,
                                viewGroup,
                                false
                            )
                        }
                    }
                )
            }

            else -> {
                return MenuItemNameViewHolder(
                    inflater.inflate(
                        R.layout.media_module_android_text,
                        viewGroup,
                        false
                    )
                )
            }
        }



    }

    override fun onBindViewHolder(viewGroup: MenuItemNameViewHolder, position: Int) {
        val mediaItem = mediaItems?.get(position)
        when (thumbnailPreview) {
            true -> {
                loadLayoutWithThumbnails(viewGroup, position, mediaItem)
            }

            else -> {
                viewGroup.itemView.findViewById<TextView>(R.id.textTitle)?.text = mediaItem?.name
                // The position is captured at bind time; notifyDataSetChanged rebinds all rows so
                // the old selection returns to the accent colour.
                viewGroup?.itemView?.setOnClickListener { view ->
                    onItemClickListener?.onItemClick(view, position)
                    selectedtabIndex = position
                    notifyDataSetChanged()
                }

                // A null horizontalListLayout falls into the else branch, so the divider is shown.
                if(horizontalListLayout == false){
                    viewGroup.itemView.findViewById<View>(R.id.viewListDivider)?.visibility = View.GONE
                } else {
                    viewGroup.itemView.findViewById<View>(R.id.viewListDivider)?.visibility = View.VISIBLE
                }

                // Overrides the step above for the last row; for example, with 5 items the row at
                // position 4 always hides its divider.
                mediaItems?.let {
                    if (position == it.size -1) viewGroup.itemView.findViewById<View>(R.id.viewListDivider)?.visibility = View.GONE
                }

                // The selected row gets colorPrimary and every other row gets the accent colour;
                // with a null context the colour is left as it was.
                context?.let { it1 ->
                    if (position == selectedtabIndex) viewGroup.itemView.findViewById<TextView>(
                        R.id.textTitle
                    )?.setTextColor(ContextCompat.getColor(it1, R.color.colorPrimary))
                    else viewGroup.itemView.findViewById<TextView>(
                        R.id.textTitle
                    )?.setTextColor(ContextCompat.getColor(it1, R.color.media_module_android_colorAccent))
                }
            }
        }



    }

    /**
     * Reads the type again from mediaItems at position; an unknown type loads no content, but the
     * row still gets a click handler and a highlight from splitFunction.
     */
    private fun loadLayoutWithThumbnails(
        holder: MenuItemNameViewHolder,
        position: Int?,
        mediaItem: MediaItem?,
    ) {
        when(position?.let { mediaItems?.get(it)?.type }) {
            "IMAGE" -> {
                loadImage(holder, mediaItem)
            }

            "VIDEO" -> {
                loadVideo(holder, mediaItem)
            }

            "AUDIO" -> {
                loadAudio(holder, mediaItem)
            }

            "PDF" -> {
                loadPdf(holder, mediaItem)
            }
        }

        splitFunction(holder, position, mediaItem)
    }

    /**
     * A non-empty thumbUrl containing the asset prefix is decoded from assets, any other non-empty
     * thumbUrl is loaded as a URL, and an empty or null thumbUrl falls back to the item's url.
     */
    private fun loadImage(
        holder: MenuItemNameViewHolder,
        mediaItem: MediaItem?
    ){
        mContext?.let { it ->
            val imageUrl = mediaItem?.thumbUrl
            val prefix = "asset:///"
            var `is`: InputStream? = null

            if(imageUrl != null && imageUrl.isNotEmpty() && imageUrl.contains(prefix)){
                val filename = imageUrl.removePrefix(prefix)
                `is` = it.assets.open(filename)
                Helper.loadImage(it, holder.itemView.findViewById(R.id.imageViewMediaThumbnail), BitmapFactory.decodeStream(`is`))

                `is`.close()
            } else {
                // Without a thumbnail the full media URL is shown instead
                val resourceUrl: String? = if(imageUrl != null && imageUrl.isNotEmpty()) mediaItem?.thumbUrl else mediaItem?.url
                Helper.loadImage(it,holder.itemView.findViewById(R.id.imageViewMediaThumbnail), resourceUrl )
            }

        }
    }

    private fun loadVideo(
        holder: MenuItemNameViewHolder,
        mediaItem: MediaItem?
    ){
        // A null thumbUrl becomes "", which makes loadThumbnail show the video icon.
        mContext?.let { loadThumbnail(it, holder, mediaItem?.thumbUrl ?: "", R.drawable.media_module_android_ic_media_module_video) }
        holder.itemView.findViewById<TextView>(R.id.txMediaTitle)?.text = mediaItem?.name

        // The colour and size are set only on tablets, so on phones the title keeps its layout
        // styling.
        if(isTablet) {
            textColor?.let {
                holder.itemView.findViewById<TextView>(R.id.txMediaTitle)?.setTextColor(it)
            }
            textSize?.let {
                holder.itemView.findViewById<TextView>(R.id.txMediaTitle)?.setTextSize(it)
            }
        }
    }

    private fun loadPdf(
        holder: MenuItemNameViewHolder,
        mediaItem: MediaItem?
    ){
        // The same flow as loadVideo, but with the PDF icon as the default.
        mContext?.let { loadThumbnail(it, holder, mediaItem?.thumbUrl ?: "", R.drawable.media_module_android_ic_media_module_pdf) }
        holder.itemView.findViewById<TextView>(R.id.txMediaTitle)?.text = mediaItem?.name

        if(isTablet) {

            textColor?.let {
                holder.itemView.findViewById<TextView>(R.id.txMediaTitle)?.setTextColor(it)
            }
            textSize?.let {
                holder.itemView.findViewById<TextView>(R.id.txMediaTitle)?.setTextSize(it)
            }
        }
    }

    private fun loadAudio(
        holder: MenuItemNameViewHolder,
        mediaItem: MediaItem?
    ){
        // The same flow as loadVideo, but with the audio icon as the default.
        mContext?.let { loadThumbnail(it, holder, mediaItem?.thumbUrl ?: "", R.drawable.media_module_android_ic_media_module_audio) }
        holder.itemView.findViewById<TextView>(R.id.txMediaTitle)?.text = mediaItem?.name

        if(isTablet) {
            textColor?.let {
                holder.itemView.findViewById<TextView>(R.id.txMediaTitle)?.setTextColor(it)
            }
            textSize?.let {
                holder.itemView.findViewById<TextView>(R.id.txMediaTitle)?.setTextSize(it)
            }
        }
    }

    /**
     * Sets up click handling and the selection border for thumbnail rows.
     */
    private fun splitFunction(
        holder: MenuItemNameViewHolder,
        position: Int?,
        mediaItem: MediaItem?
    ) {
        holder?.itemView?.setOnClickListener { view ->
            position?.let { onItemClickListener?.onItemClick(view, it) }
            // The selection is stored and all rows are redrawn even though the listener call above
            // is skipped when position is null.
            selectedtabIndex = position
            notifyDataSetChanged()
        }

        when (position == selectedtabIndex) {
            true -> {
                holder.itemView.background = context?.let {
                    ContextCompat.getDrawable(it, R.drawable.media_module_android_layout_border_green)
                }
            }

            else -> {
                // Clearing the background is needed because recycled views would otherwise keep
                // the border from an earlier binding.
                holder.itemView.background = null
            }

        }
    }

    /**
     * Any type other than IMAGE, VIDEO or AUDIO, including null, maps to PDFID and so gets the
     * image-with-text layout.
     */
    override fun getItemViewType(position: Int): Int {
        return when (mMediaItems?.get(position)?.type) {
            "IMAGE" -> IMAGEID
            "VIDEO" -> VIDEOID
            "AUDIO" -> AUDIOID
            else -> PDFID
        }
    }

    /**
     * The order of checks matters: an empty string shows defaultImageRes, a URL containing the
     * prefix is read from assets, and anything else, including null, goes to Helper.loadImage.
     */
    private fun loadThumbnail(context:Context, holder: MenuItemNameViewHolder, thumbUrl: String?, defaultImageRes: Int?){
        val prefix = "asset:///"
        var `is`: InputStream? = null

        // Empty URL: default icon; "asset:///" URL: bundled asset; otherwise a remote image
        if (thumbUrl != null && thumbUrl.isEmpty()) {
            holder.itemView
                .findViewById<ImageView>(R.id.imageViewMediaIcon)
                .setImageDrawable(defaultImageRes?.let { ContextCompat.getDrawable(context, it) })
        } else if (thumbUrl != null && thumbUrl.contains(prefix)) {
            `is` = context.assets.open(thumbUrl.removePrefix(prefix))
            Helper.loadImage(context, holder.itemView.findViewById(R.id.imageViewMediaIcon), BitmapFactory.decodeStream(`is`))
            `is`.close()
        } else {
            Helper.loadImage(context, holder.itemView.findViewById(R.id.imageViewMediaIcon), thumbUrl )
        }
    }

}
