/*
 * Writes a list of files into one zip archive, storing each under its bare file name. zip() opens
 * the archive once and copies each input through a shared 2048-byte buffer into its own entry. A
 * file that fails is skipped alone, while a failure of the archive itself is recorded as a message
 * and a breadcrumb.
 */
package com.bridabex.goops.subventory.utilities

import android.text.TextUtils
import com.bridabex.goops.subventory.services.Diagnostics
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class CompressFile(private val _files: Array<String>, private val _zipFile: String) {
    private var errorResultMessage: String? = null

    fun zip() {
        try {
            FileOutputStream(_zipFile).use { dest ->
                ZipOutputStream(BufferedOutputStream(dest)).use { out ->
                    val data = ByteArray(2048)

                    // Each file gets its own try, so one unreadable or rejected file does not stop
                    // the rest.
                    for (i in _files.indices) {
                        try {
                            FileInputStream(_files[i]).use { fi ->
                                val origin = BufferedInputStream(fi, 2048)
                                // The entry name is the text after the last slash, so
                                // "/a/b/report.txt" becomes "report.txt". With no slash,
                                // lastIndexOf gives -1 and the whole path is kept. ZipOutputStream
                                // rejects a second entry with the same name, so that file is
                                // caught and skipped.
                                val filename: String =
                                    _files[i].substring(_files[i].lastIndexOf("/") + 1)
                                val entry = ZipEntry(filename)

                                out.putNextEntry(entry)
                                var count: Int = 0
                                // read returns the number of bytes filled, up to 2048, or -1 at
                                // the end. Only that count is written, so a short last read copies
                                // no stale bytes left from the previous pass.
                                while (origin.read(data, 0, 2048).also { count = it } != -1) {
                                    out.write(data, 0, count)
                                }
                                origin.close()
                            }
                        } catch (e: Exception) {
                            // A file that cannot be read or written is skipped
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Reached only when the archive stream fails to open, finish or close, because
            // per-file errors are caught inside the loop.
            val message = String.format(
                "Zipping files : %s to %s. %s",
                *arrayOf(TextUtils.join(",", _files), _zipFile, e.message)
            )
            errorResultMessage = message
            Diagnostics.leaveBreadcrumb(message)
        }
    }

    companion object
}
