/*
 * Streams a downloaded PDF response body into a media directory and loads images into views.
 * downloadPDFToMemory creates the directories, checks free space using the SD-card flag and
 * threshold given at construction, copies the body into a .pdf file, then reports through
 * DownloadListener. The Glide loaders share request options with a spinning placeholder, the
 * PhotoView loader uses Picasso with caching turned off, and scaleBitmap shrinks bitmaps wider
 * than the screen.
 */
package com.bridabex.media.utilities

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.CircularProgressDrawable

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.github.chrisbanes.photoview.PhotoView
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import com.bridabex.media.R

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

import okhttp3.ResponseBody

/**
 * saveMediaOnSdCard and diskThreshold feed every Utilities storage call in downloadPDFToMemory,
 * whose own context parameter shadows the stored context.
 */
class Helper(private var context: Context, private var saveMediaOnSdCard: Boolean, private var diskThreshold: Float) {

    // Callback to communicate with invoking module when Media File Downloading is completed or it fails.
    interface DownloadListener {
        fun onCompleted()
        fun onError()
    }

    /**
     * Runs the whole copy on the calling thread; onError covers full storage, a file too large for
     * the free space, and any caught IOException.
     */
    fun downloadPDFToMemory(
            context: Context,
            body: ResponseBody?,
            fileName: String?,
            fileLength: Long,
            downloadListener: DownloadListener
    ) {

        try {
            Utilities.createMediaDirectories(context, saveMediaOnSdCard)
            val isStorageFull = Utilities.isStorageFull(context, saveMediaOnSdCard, diskThreshold)
            // Both checks must pass: with fileLength 5,000,000 and getFreeSpaceWithThreshold
            // returning 4,000,000, the toast branch runs instead of the copy.
            if (!isStorageFull && fileLength < Utilities.getFreeSpaceWithThreshold(context, saveMediaOnSdCard, diskThreshold)) {
                // The file name is fileName plus .pdf, and a null fileName becomes the text null
                // in the path.
                val dir = Utilities.getDownloadMediaDirectory(context, saveMediaOnSdCard) + File.separator + fileName + ".pdf"
                val futureStudioIconFile = File(dir)

                var inputStream: InputStream? = null
                var outputStream: OutputStream? = null

                try {
                    // Copies in 4096-byte chunks and writes only the count each read returns, so
                    // the last partial chunk is not padded.
                    val fileReader = ByteArray(4096)

                    var fileSizeDownloaded: Long = 0

                    inputStream = body?.byteStream()
                    outputStream = FileOutputStream(futureStudioIconFile)

                    while (true) {
                        val read = inputStream?.read(fileReader)
                        // With a null body there is no stream, so the download is reported as an
                        // error.
                        read ?: throw IOException("Response body is null")
                        if(read == -1) break
                        outputStream?.write(fileReader, 0, read)
                        fileSizeDownloaded += read.toLong()
                    }
                    outputStream?.flush()
                    downloadListener.onCompleted()
                } catch (e: IOException) {
                    // Removes the partly written file so a failed copy leaves no truncated PDF
                    // behind.
                    futureStudioIconFile.delete()
                    downloadListener.onError()
                } finally {
                    // Runs after the listener has already been called, on success and failure
                    // alike.
                    inputStream?.close()
                    outputStream?.close()
                }
            } else {
                // Not enough space message.
                Toast.makeText(context, context.getString(R.string.not_enough_storage), Toast.LENGTH_LONG).show()

                downloadListener.onError()
            }

        } catch (ex: IOException) {
            // Also catches an IOException thrown while closing the streams in the inner finally
            // block.
            downloadListener.onError()
        }
    }

    companion object {
        // Load images using glide
        fun loadImage(context: Context?, imageView: ImageView?, imageURL: String?) {
            // Does nothing when context or view is null; a null URL is still passed to Glide.
            if (context != null && imageView != null) {
                val requestOptions = getRequestOptions(context, 3f, 3f)
                if (requestOptions != null) {
                    Glide.with(context)
                            .load(imageURL)
                            .apply(requestOptions)
                            .into(imageView)
                }
            }
        }

        /**
         * Same flow as the URL overload, but Glide loads an in-memory Bitmap.
         */
        fun loadImage(context: Context?, imageView: ImageView?, bitmap: Bitmap?) {
            if (context != null && imageView != null) {
                val requestOptions = getRequestOptions(context, 3f, 3f)
                if (requestOptions != null) {
                    Glide.with(context)
                            .load(bitmap)
                            .apply(requestOptions)
                            .into(imageView)
                }
            }
        }

        /**
         * Keeps the aspect ratio and only ever shrinks: a 2160x1440 bitmap on a 1080-pixel-wide
         * screen gives multiplier 2 and becomes 1080x720, while a bitmap no wider than the screen
         * is returned unchanged.
         */
        fun scaleBitmap(context: Context, originalBitmap: Bitmap): Bitmap {

            val screenWidth = SizeMetricsUtil.getScreenWidth(context)
            val originalHeight = originalBitmap.height
            val originalWidth = originalBitmap.width

            val multiplier = originalWidth.toFloat() / screenWidth.toFloat()
            if (multiplier > 1) {
                val newHeight = originalHeight * (1 / multiplier)
                val newWidth = originalWidth * (1 / multiplier)
                return Bitmap.createScaledBitmap(originalBitmap, newWidth.toInt(), newHeight.toInt(), true)
            }

            return originalBitmap
        }

        // Load images using Picasso
        fun loadImage(photoView: PhotoView?, imageURL: String?, callback: Target?) {
            // Both view and Target must be non-null, but only the Target receives the image, so
            // showing it in photoView is up to that callback.
            if (photoView != null && callback != null) {

                // Skip the memory cache and don't store the response, so the image is always fetched again.
                Picasso.get().load(imageURL)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .networkPolicy(NetworkPolicy.NO_STORE)
                        .into(callback)
            }
        }

        /**
         * Shares the class name, and the one-argument call inside resolves to the real
         * constructor; a null context yields a null drawable.
         */
        private fun CircularProgressDrawable(context: Context?, strokeWidth: Float, centerRadiusParam: Float): CircularProgressDrawable? {
            val circularProgressDrawable: CircularProgressDrawable? = if (context != null) CircularProgressDrawable(context) else null
            circularProgressDrawable?.setStrokeWidth(strokeWidth)
            context?.let { circularProgressDrawable?.setColorSchemeColors(ContextCompat.getColor(it, R.color.colorPrimary)) }
            circularProgressDrawable?.centerRadius = centerRadiusParam
            circularProgressDrawable?.start()
            return circularProgressDrawable
        }

        /**
         * Builds fresh options on each call: a started spinner placeholder, Glide disk caching of
         * both source and transformed images, and high priority.
         */
        private fun getRequestOptions(context: Context?, strokeWidth: Float, centerRadiusParam: Float): RequestOptions? {
            return RequestOptions()
                    .placeholder(CircularProgressDrawable(context, strokeWidth, centerRadiusParam))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH)
        }
    }

}
