/*
 * Gets the license agreement version and URL from the repository and supplies the agreement PDF as
 * LiveData. The PDF is reused if a file for that version is already stored, and otherwise old
 * license files are removed and the new one is downloaded. The returned LiveData later receives
 * the file, or null if the download fails or the file cannot be found.
 */
package com.bridabex.goops.viewmodel

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.bridabex.goops.repository.LicenseAgreementRepository
import com.bridabex.goops.service.DownloadSingleFile
import com.bridabex.goops.utilities.JsonFileManager

import java.io.File

class LicenseAgreementViewModel( private val repository: LicenseAgreementRepository?) : ViewModel() {

    /**
     * Returns null when no repository was given.
     */
    fun licenseAgreementVersionAndURLWithCompletion() = repository?.licenseAgreementVersionAndURLWithCompletion()

    fun fetchLicenseAgreementPdf(context: Context, url: String, version: String): MutableLiveData<File?> {
        // Putting the version in the name makes a new version count as a missing file, e.g.
        // version "3" gives "license_agreement3.pdf".
        val fileName = "license_agreement" + version + ".pdf"
        val fileNameNoExt = "license_agreement" + version
        val pdfData by lazy { MutableLiveData<File?>() }
        var isFileExists = JsonFileManager.doesFileExist(context, fileName)
        if(!isFileExists) {
            JsonFileManager.deleteOldLicenseFile(context)
            val directory = JsonFileManager.getSubOpsDirectory(context)
            // The download is given the name without an extension, and the file is then looked up
            // by the .pdf name; a null error means success.
            val downloadService = DownloadSingleFile(context, url, fileNameNoExt, directory) { error ->
                if (error == null) {
                    val file = JsonFileManager.getFile(context, fileName)
                    if (file != null) {
                        pdfData.postValue(file)
                    } else {
                        pdfData.postValue(null)
                    }
                } else {
                    pdfData.postValue(null)
                }
            }
            downloadService.downloadFile()
        }
        else {
            val file = JsonFileManager.getFile(context, fileName)
            if (file != null) {
                pdfData.postValue(file)
            } else {
                pdfData.postValue(null)
            }
        }
        // Each call returns a new LiveData, so callers must observe this instance.
        return pdfData
    }

}
