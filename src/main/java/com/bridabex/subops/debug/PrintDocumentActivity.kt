/*
 * Debug screen that merges the PDF files named in the ARG_LINKS intent extra into one
 * REPORT_PDF.pdf and hands that file to the system print service. onCreate reads the names.
 * onResume checks that all of them exist, merges them and launches the print job once, and the
 * next resume, with printJobLaunched set, finishes the activity. onDestroy deletes every listed
 * source file through JsonFileManager.
 */
package com.bridabex.subops.debug

import android.content.Context
import android.os.Bundle
import android.print.PrintManager
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.tom_roush.pdfbox.multipdf.PDFMergerUtility
import com.bridabex.accuops.debug.R
import com.bridabex.goops.utilities.JsonFileManager
import com.bridabex.goops.utilities.printing.MyPdfDocumentAdapter

import java.io.File

class PrintDocumentActivity : AppCompatActivity() {

    private var printJobLaunched: Boolean = false
    private var listOfLinks: MutableList<String> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_print)

        // Missing extras or a missing list leave listOfLinks empty, which makes onResume finish
        // the activity at once.
        intent.extras?.let { bundle ->
            bundle.getStringArrayList(ARG_LINKS)?.let { lista -> listOfLinks = lista.toMutableList() }
        } ?: run { listOfLinks = mutableListOf() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Deletes the listed source files on every destroy, whether or not a print job was
        // launched.
        deleteAllFiles()
    }

    private fun deleteAllFiles() {
        this.listOfLinks.forEach { fileName ->
            JsonFileManager.deleteFile(this, fileName)
        }
    }

    override fun onResume() {
        super.onResume()

        // Returning from the print UI resumes this activity with printJobLaunched set, so it
        // finishes instead of printing again.
        when {
            !this.printJobLaunched -> {
                when {
                    !this.listOfLinks.isEmpty() -> {
                        var allExist = true
                        var fileExist: Boolean

                        // Stops at the first missing name; for example, with three names where the
                        // second is missing, the third is never checked and allExist ends false.
                        for (item in this.listOfLinks) {
                            fileExist = JsonFileManager.doesFileExist(this, item)
                            if (!fileExist) {
                                allExist = fileExist
                                break
                            }
                        }

                        when {
                            allExist -> {
                                val printManager = getSystemService(Context.PRINT_SERVICE) as PrintManager
                                val jobName = "${getString(R.string.app_name)}${getString(R.string._pdf_document)}"
                                // If getFile returns null, nothing is merged or printed, and the
                                // activity stays open with printJobLaunched still false.
                                val file: File? = JsonFileManager.getFile(this, "REPORT_PDF.pdf")
                                file?.absolutePath?.let { path ->
                                    PDFMergerUtility().apply {
                                        this.destinationFileName = path
                                        // Sources are added in list order, so pages follow the
                                        // order of ARG_LINKS; names that getFile cannot resolve
                                        // are skipped without notice.
                                        for (i in 0 until listOfLinks.size) {
                                            JsonFileManager.getFile(this@PrintDocumentActivity, listOfLinks[i])?.let { file -> this.addSource(file) }
                                        }
                                        this.mergeDocuments()
                                    }.apply {
                                        printManager.print(jobName, MyPdfDocumentAdapter(path), null)
                                        printJobLaunched = true
                                    }
                                }
                            }
                            else -> {
                                Toast.makeText(this, getString(R.string.file_does_not_exist), Toast.LENGTH_SHORT).show()
                                finish()
                            }
                        }
                    }
                    else -> this.finish()
                }
            }
            else -> this.finish()
        }
    }

    companion object {
        const val ARG_LINKS = "ARG_LINKS"
    }
}
