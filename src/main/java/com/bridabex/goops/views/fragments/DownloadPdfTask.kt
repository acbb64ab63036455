/*
 * Downloads the fragment's link into the given file as an RxJava map step, so it runs on the
 * subscribing IO thread, and reports success only through the shared flag. A non-200 response, a
 * missing stream or any exception deletes the file, so onStart will not later treat a partial copy
 * as cached.
 */
package com.bridabex.goops.views.fragments

import io.reactivex.functions.Function
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlin.jvm.internal.Ref

internal class DownloadPdfTask(
    private val pdfFile: File, private val fragment: ChecklistPdfViewerFragment,
    private val downloadSuccessful: Ref.BooleanRef
): Function<String, Any> {
    override fun apply(it: String): Any {
        // Whatever value the chosen branch yields is only passed downstream, because the handler
        // decides by the flag alone.
        return try {
            val url = URL(fragment.pdfLink)
            val httpConn = url.openConnection() as HttpURLConnection
            // Only HTTP 200 counts as success, and any other code falls through to the delete
            // branch.
            if (httpConn.responseCode == HttpURLConnection.HTTP_OK) {
                val inputStream = httpConn.inputStream
                inputStream?.use {
                    FileOutputStream(pdfFile).use { out ->
                        val buf = ByteArray(1024)
                        // read returns -1 at the end of the stream, and the loop also stops on 0.
                        var len = it.read(buf)
                        while (len > 0) {
                            out.write(buf, 0, len)
                            len = it.read(buf)
                        }

                        out.flush()
                        out.close()
                    }
                    it.close()

                    // The flag is set only after the whole stream has been copied without an
                    // exception.
                    downloadSuccessful.element = true
                } ?: pdfFile.delete()
            } else {
                pdfFile.delete()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            pdfFile.delete()
        }
    }
}
