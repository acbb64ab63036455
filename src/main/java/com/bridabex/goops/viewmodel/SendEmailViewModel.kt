/*
 * Passes the recipients, subject, body, links, files and optional file contents unchanged to the
 * repository. Returns its LiveData of the response status, or null when no repository was given.
 */
package com.bridabex.goops.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bridabex.goops.repository.SendEmailRepository
import com.bridabex.goops.utilities.Resource
import java.io.File

class SendEmailViewModel(private val repository: SendEmailRepository?) : ViewModel() {

    fun sendEmail(
        to: List<String>,
        subject: String,
        content: String,
        urls: List<String>,
        files: List<File>,
        fileContents: List<String>? = null
    ): MutableLiveData<Resource<SendEmailRepository.EmailResponse>>? {
        return repository?.sendEmail(to, subject, content, urls, files, fileContents)
    }


}
