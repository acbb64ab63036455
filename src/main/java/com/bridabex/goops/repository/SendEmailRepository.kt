/*
 * Posts an e-mail to the store's email endpoint through RetrofitServices. sendEmail returns
 * LiveData that moves from Loading to either Success with the response text or Failure with the
 * error. sendEmailCallback reports the same outcome to a caller's listener instead. Both go
 * through post, which builds the request, adds the store number and token, and enqueues the call
 * asynchronously.
 */
package com.bridabex.goops.repository

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.bridabex.goops.manager.PortalDataManager
import com.bridabex.goops.server.RetrofitServices
import com.bridabex.goops.subventory.utilities.TokenCredentials
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper
import com.bridabex.goops.utilities.Resource
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File

/**
 * Sends an e-mail through the store's email endpoint: one multipart body holding the message as
 * JSON ("email") and every attached file ("files").
 */
class SendEmailRepository(private val context: Context, private val retrofitService: RetrofitServices?) {

    /**
     * Holds the raw response body text, which is empty when the body is null.
     */
    class EmailResponse(val message: String)

    fun sendEmail(
        to: List<String>,
        subject: String,
        content: String,
        urls: List<String>,
        files: List<File>,
        fileContents: List<String>? = null
    ): MutableLiveData<Resource<EmailResponse>> {
        val result = MutableLiveData<Resource<EmailResponse>>()
        /**
         * Set with setValue before the request starts, so sendEmail must be called on the main
         * thread; the caller sees Loading at once.
         */
        result.value = Resource.Loading
        post(to, subject, content, urls, files, fileContents, object : PortalDataManager.OnSendEmailListener {
            override fun onSuccess(message: String) {
                // postValue works from whatever thread the listener is called on.
                result.postValue(Resource.Success(EmailResponse(message)))
            }

            override fun onFailure(t: Throwable) {
                result.postValue(Resource.Failure(t))
            }
        })
        return result
    }

    fun sendEmailCallback(
        emailList: List<String>,
        emailTitle: String,
        emailContent: String,
        urls: List<String>,
        files: List<File>,
        listener: PortalDataManager.OnSendEmailListener
    ) {
        // Sends no file contents; post turns null into an empty JSON array.
        post(emailList, emailTitle, emailContent, urls, files, null, listener)
    }

    private fun post(
        to: List<String>,
        subject: String,
        content: String,
        urls: List<String>,
        files: List<File>,
        fileContents: List<String>?,
        listener: PortalDataManager.OnSendEmailListener
    ) {
        // Null fileContents becomes an empty array, so the fileContents key is always present in
        // the JSON.
        val email = JSONObject()
            .put("to", JSONArray(to))
            .put("subject", subject)
            .put("content", content)
            .put("urls", JSONArray(urls))
            .put("fileContents", JSONArray(fileContents ?: emptyList<String>()))
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("email", email.toString())
        // Files missing from disk are dropped silently; if none are left, only the email part is
        // sent.
        for (file in files.filter { it.exists() }) {
            body.addFormDataPart("files", file.name, file.asRequestBody("application/octet-stream".toMediaTypeOrNull()))
        }
        // The store number and token are read at send time. Without a service the listener gets a
        // failure at once, on the calling thread, and nothing is sent.
        val call = retrofitService?.postSendEmail(
            UserDefaultsHelper.getInstance(context).storeNumber(),
            TokenCredentials.tokenCredentials(context).token(),
            body.build()
        ) ?: return listener.onFailure(IllegalStateException("no email service"))
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (response.isSuccessful) {
                    // A successful response without a body reports an empty message.
                    listener.onSuccess(response.body()?.string() ?: "")
                } else {
                    // Non-2xx responses become failures that carry the HTTP status code.
                    listener.onFailure(Exception("email refused: HTTP ${response.code()}"))
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                listener.onFailure(t)
            }
        })
    }
}
