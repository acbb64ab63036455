/*
 * A RecyclerView adapter that shows a list of NomeMedia entries as image, video or PDF rows.
 * getItemViewType asks MediaDataManager for a type code, onCreateViewHolder inflates the layout
 * for that code, and onBindViewHolder picks a display method by holder class. Each display method
 * first resolves a URL with checkUrl, which prefers a locally stored copy found through Utilities
 * and the DAO, and then its load method switches the row between content, placeholder and error
 * views. A click on a row sends the media and a freshly resolved URL to OnMediaItemListener.
 */
package com.bridabex.goops.nome.mostUsedMedia

import android.content.Context
import android.media.ThumbnailUtils
import android.os.Build
import android.provider.MediaStore
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.util.FitPolicy
import com.mcxiaoke.koi.ext.onClick
import com.squareup.picasso.Picasso
import com.bridabex.goops.R
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.media.NomeMedia
import com.bridabex.goops.database.media.dao.NomeMediaDao
import com.bridabex.goops.manager.MediaDataManager
import com.bridabex.media.utilities.Utilities
import java.io.File
import java.io.IOException
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation

/**
 * When context is null, nomeMediaDao is null, checkUrl returns the raw filePath, error texts are
 * not filled in and loadVideo leaves the row's views unchanged.
 */
class MostUsedMediaAdapter(
    private val context: Context?,
    private val mediaList: List<NomeMedia>?,
    private val onMediaItemListener: OnMediaItemListener
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var mediaDataManager: MediaDataManager = MediaDataManager()
    /**
     * The DAO is only read in checkUrl, to get the stored length that
     * Utilities.mediaFileExistsLocally takes along with the media id.
     */
    private var nomeMediaDao: NomeMediaDao? = context?.let { AppDatabase.getAppDatabase(it).nomeMediaDao() }

    /**
     * The holders keep no view references, so every load method looks its views up by id again on
     * each bind.
     */
    inner class ImageViewHolder (view: View): RecyclerView.ViewHolder(view){
    }

    inner class VideoViewHolder (view: View): RecyclerView.ViewHolder(view){
    }

    inner class PdfViewHolder (view: View): RecyclerView.ViewHolder(view){
    }

    /**
     * Dispatch is by holder class, so the type code passed to each display method is fixed per
     * branch. The click handlers instead call getItemViewType again, so a PDF row whose manager
     * code is not 2 resolves its click URL through checkUrl's fallback.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ImageViewHolder -> {
                displayImage(mediaList?.get(position), 0, holder)
                holder.itemView.findViewById<RelativeLayout>(R.id.itemLayoutImage)?.onClick {
                    // The URL is resolved again at click time rather than reused from the bind, so
                    // a local copy that appears after binding is picked up.
                    onMediaItemListener.onMediaItemClick(mediaList?.get(position), checkUrl(mediaList?.get(position), getItemViewType(position)))
                }
            }
            is VideoViewHolder -> {
                displayVideo(mediaList?.get(position), 1, holder)
                holder.itemView.findViewById<RelativeLayout>(R.id.itemLayoutVideo)?.onClick {
                    onMediaItemListener.onMediaItemClick(mediaList?.get(position), checkUrl(mediaList?.get(position), getItemViewType(position)))
                }
            }
            is PdfViewHolder -> {
                displayPDF(mediaList?.get(position), 2, holder)
                holder.itemView.findViewById<View>(R.id.itemLayoutPDF)?.onClick {
                    onMediaItemListener.onMediaItemClick(mediaList?.get(position), checkUrl(mediaList?.get(position), getItemViewType(position)))
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val itemView: View
        lateinit var holder: RecyclerView.ViewHolder
        val inflater: LayoutInflater = LayoutInflater.from(parent.context)

        // Code 0 gives the image layout and 1 the video layout. Every other code, including
        // unexpected ones, gives the PDF layout.
        when (viewType) {
            0 -> {
                itemView = inflater.inflate(R.layout.item_mostly_used_image, parent, false)
                holder = ImageViewHolder(itemView)
            }
            1 -> {
                itemView = inflater.inflate(R.layout.item_mostly_used_video, parent, false)
                holder = VideoViewHolder(itemView)
            }
            else -> {
                itemView = inflater.inflate(R.layout.item_mostly_used_pdf, parent, false)
                holder = PdfViewHolder(itemView)
            }
        }

        return holder
    }

    override fun getItemCount(): Int {
        // With a null list the count is 0, so getItemViewType and onBindViewHolder are never
        // called to index into it.
        return mediaList?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        val nomeMedia = mediaList?.get(position)
        return mediaDataManager.getMediaType(nomeMedia)
    }

    private fun displayImage(nomeMedia: NomeMedia?, mediaType: Int?, holder: ImageViewHolder) {
        loadImage(holder, checkUrl(nomeMedia, mediaType))
    }

    private fun displayPDF(nomeMedia: NomeMedia?, mediaType: Int?, holder: PdfViewHolder) {
        loadPDF(nomeMedia, holder, checkUrl(nomeMedia, mediaType))
    }

    private fun displayVideo(nomeMedia: NomeMedia?,mediaType: Int?, holder: VideoViewHolder) {
        loadVideo(nomeMedia, holder, checkUrl(nomeMedia, mediaType))
    }

    // Uses the locally stored copy of the media when one exists, otherwise the media's own file path
    private fun checkUrl(nomeMedia: NomeMedia?, mediaType: Int?): String? {
        var url: String? = nomeMedia?.filePath
        var filePath: String? = null
        context?.let {
            // The DAO length is null when there is no DAO. Whatever Utilities returns, only a
            // non-null File replaces the URL.
            val mediaFile = Utilities.mediaFileExistsLocally(it, nomeMedia?.id, nomeMediaDao?.getMediaItemLength(nomeMedia?.id))
            mediaFile?.let { filePath = mediaFile.absolutePath }
            filePath?.let {
                when (mediaType) {
                    0 -> {
                        url = "file:///$filePath"
                    }
                    1, 2 -> {
                        url = filePath
                    }
                }
            }
        }
        return url
    }

    private fun loadImage(holder: ImageViewHolder?, url: String?) {

        val itemView = holder?.itemView
        val image = itemView?.findViewById<ImageView>(R.id.itemImage)
        val progressBar = itemView?.findViewById<ProgressBar>(R.id.imageProgressBar)
        val imageThumb = itemView?.findViewById<ImageView>(R.id.itemImageThumb)
        val textError = itemView?.findViewById<TextView>(R.id.textError)

        // A null or empty URL skips Picasso and leaves only the error text visible.
        if (url.isNullOrEmpty()) {
            image?.visibility = View.GONE
            progressBar?.visibility = View.GONE
            imageThumb?.visibility = View.GONE
            textError?.visibility = View.VISIBLE
            textError?.text = context?.resources?.getString(R.string.str_error)
        }
        else {
            // Picasso loads asynchronously and applies a corner radius of 10 with margin 4 and a
            // resize to 120 by 75 pixels. The callback then sets the final visibility, showing the
            // image on success and the placeholder thumbnail on failure.
            Picasso.get()
                .load(url)
                .transform(RoundedCornersTransformation(10, 4))
                .resize(120, 75)
                .into(image, object : com.squareup.picasso.Callback {
                    override fun onSuccess() {
                        image?.visibility = View.VISIBLE
                        progressBar?.visibility = View.GONE
                        imageThumb?.visibility = View.GONE
                        textError?.visibility = View.GONE
                    }

                    override fun onError(e: Exception?) {
                        e?.printStackTrace()
                        image?.visibility = View.GONE
                        progressBar?.visibility = View.GONE
                        imageThumb?.visibility = View.VISIBLE
                        textError?.visibility = View.GONE
                    }
                })
        }
    }

    private fun loadPDF(nomeMedia: NomeMedia?, holder: PdfViewHolder?, url: String?) {
        val itemView = holder?.itemView
        val pdfViewMedia = itemView?.findViewById<PDFView>(R.id.itemPdf)
        val textError = itemView?.findViewById<TextView>(R.id.textError)
        val progressBar = itemView?.findViewById<ProgressBar>(R.id.pdfProgressBar)
        val itemPdfThumb = itemView?.findViewById<ImageView>(R.id.itemPdfThumb)

        // This gives three outcomes. A null URL shows the error text. A non-null path with no file
        // on disk, such as an unresolved remote filePath, shows the placeholder thumbnail. An
        // existing file is rendered.
        if (url != null) {
            val file = File(url)
            if (file.exists()) {
                progressBar?.visibility = View.GONE
                pdfViewMedia?.visibility = View.VISIBLE
                // The PDFView renders the file scaled to the view's width.
                pdfViewMedia?.fromFile(file)?.pageFitPolicy(FitPolicy.WIDTH)?.load()
                itemPdfThumb?.visibility = View.GONE
                textError?.visibility = View.GONE
            }
            else {
                pdfViewMedia?.visibility = View.GONE
                progressBar?.visibility = View.GONE
                textError?.visibility = View.GONE
                itemPdfThumb?.visibility = View.VISIBLE
            }
        }
        else {
            pdfViewMedia?.visibility = View.GONE
            progressBar?.visibility = View.GONE
            textError?.visibility = View.VISIBLE
            textError?.text = context?.resources?.getString(R.string.str_error)
            itemPdfThumb?.visibility = View.GONE
        }
    }

    private fun loadVideo(nomeMedia: NomeMedia?, holder: VideoViewHolder?, url: String?) {
        val itemView = holder?.itemView
        val videoThumb = itemView?.findViewById<ImageView>(R.id.itemVideoThumbnail)
        val textError = itemView?.findViewById<TextView>(R.id.textError)
        val progressBar = itemView?.findViewById<ProgressBar>(R.id.imageProgressBar)
        val errorThumb = itemView?.findViewById<ImageView>(R.id.itemVideoThumbError)

        // Without a context no visibility is changed, so a recycled holder keeps the state from
        // its previous bind.
        context?.let {
            if (url != null) {
                val file = File(url)
                if(file.exists()) {
                    // The dimension resources are converted to pixels and truncated to Int for the
                    // thumbnail size.
                    val size = Size(it.resources.getDimension(R.dimen.unit_100).toInt(), it.resources.getDimension(R.dimen.unit_60).toInt())
                    // On API 29 and above the File and Size overload is used, and its IOException
                    // becomes a null bitmap. Older versions use the path with MINI_KIND. Either
                    // path can yield null, which clears the thumbnail while it stays visible.
                    val videoBitmap = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                        try { ThumbnailUtils.createVideoThumbnail(file, size, null) } catch (e: IOException) { null }
                    else
                        @Suppress("DEPRECATION")
                        ThumbnailUtils.createVideoThumbnail(url, MediaStore.Images.Thumbnails.MINI_KIND)
                    videoThumb?.setImageBitmap(videoBitmap)
                    videoThumb?.visibility = View.VISIBLE
                    progressBar?.visibility = View.GONE
                    textError?.visibility = View.GONE
                    errorThumb?.visibility = View.GONE
                }
                else {
                    videoThumb?.visibility = View.GONE
                    progressBar?.visibility = View.GONE
                    textError?.visibility = View.GONE
                    errorThumb?.visibility = View.VISIBLE
                }
            }
            else {
                videoThumb?.visibility = View.GONE
                progressBar?.visibility = View.GONE
                textError?.visibility = View.VISIBLE
                textError?.text = it.resources.getString(R.string.str_error)
                errorThumb?.visibility = View.GONE
            }
        }
    }

    /**
     * Implemented by the owner of the adapter. It receives the clicked media, which can be null,
     * and the URL checkUrl resolved for it.
     */
    interface OnMediaItemListener {
        fun onMediaItemClick(nomeMedia: NomeMedia?, url: String?)
    }
}
