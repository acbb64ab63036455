/*
 * Takes a list of file names from the launching intent, checks that each exists through
 * JsonFileManager, merges them into one PDF and hands that PDF to the system print service. The
 * printJobLaunched flag lets onResume start printing only once; the next resume finishes the
 * activity, and onDestroy deletes the listed files.
 */
package com.bridabex.subops.debug

import android.os.Bundle
import android.print.PrintManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.tom_roush.pdfbox.multipdf.PDFMergerUtility
import com.bridabex.goops.R
import com.bridabex.goops.utilities.JsonFileManager
import com.bridabex.goops.utilities.printing.MyPdfDocumentAdapter

class PrintActivity : AppCompatActivity() {
    private var listOfLinks: MutableList<String> = mutableListOf()
    /**
     * Set once the print job is handed off, so that returning from the print UI closes the
     * activity instead of printing again.
     */
    private var printJobLaunched = false

    companion object {
        const val ARG_LINKS = "ARG_LINKS"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_print)

        listOfLinks = intent.extras?.getStringArrayList(ARG_LINKS)?.toMutableList() ?: mutableListOf()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only the listed source files are removed; the merged REPORT_PDF.pdf is not in the list
        // and is left in place.
        deleteAllFiles()
    }

    private fun deleteAllFiles() {
        listOfLinks.forEach { fileName ->
            JsonFileManager.deleteFile(this, fileName)
        }
    }

    override fun onResume() {
        super.onResume()

        if (!printJobLaunched) {
            if (listOfLinks.isEmpty()) {
                finish()
            } else {
                //check to see if all files exist
                var allLinksExist = true
                listOfLinks.forEach { fileName ->
                    if (!JsonFileManager.doesFileExist(this, fileName)) {
                        allLinksExist = false
                        // This only skips to the next name, so every file is still checked; the
                        // flag alone records that one is missing.
                        return@forEach
                    }
                }

                if (allLinksExist) {
                    // Get a PrintManager instance
                    val printManager = getSystemService(PRINT_SERVICE) as PrintManager
                    // Set job name, which will be displayed in the print queue
                    val jobName = "${getString(com.amitshekhar.R.string.app_name)}${getString(R.string._pdf_document)}"

                    val mergedFile = JsonFileManager.getFile(this, "REPORT_PDF.pdf")
                    // If no output file is obtained, nothing is printed and the activity stays
                    // open.
                    if (mergedFile?.absolutePath != null) {
                        val pdfMerger = PDFMergerUtility().apply {
                            destinationFileName = mergedFile.absolutePath
                        }

                        (0 until listOfLinks.size).forEach { index ->
                            JsonFileManager.getFile(this, listOfLinks[index])?.let { file ->
                                pdfMerger.addSource(file)
                            }
                        }
                        // Writes the sources into mergedFile in list order, leaving out any name
                        // for which getFile returned null.
                        pdfMerger.mergeDocuments()


                        printManager.print(jobName, MyPdfDocumentAdapter(mergedFile.absolutePath), null)
                        printJobLaunched = true
                    }

                } else {
                    Toast.makeText(this, getString(R.string.file_does_not_exist), Toast.LENGTH_SHORT).show()
                    finish()
                }
            }
        } else {
            finish()
        }
    }

}
