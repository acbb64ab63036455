package com.bridabex.goops.helpers.pdfHelper

import android.content.Context
import com.bridabex.goops.utilities.JsonFileManager
import java.net.URL
import java.util.concurrent.Callable
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Makes the forms-and-procedures PDF named fileName available locally: a stored copy is used as
 * it is, otherwise url is downloaded into it. onSuccess runs once the file is there, onError when
 * the download fails.
 */
class PDFHelper(
    context: Context,
    fileName: String,
    url: String,
    private val onSuccess: Callable<Unit?>,
    private val onError: Callable<Unit?>
) {
    init {
        val file = JsonFileManager.getFormsProceduresPDFFile(context, fileName)
        if (file.exists() && file.length() > 0) {
            onSuccess.call()
        } else {
            val source = URL(url)
            RetrofitSettings.createRetrofitService(PDFServices::class.java, "${source.protocol}://${source.authority}/")
                .downloadPDF(url).enqueue(object : Callback<ResponseBody> {
                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        val body = response.body()
                        if (response.isSuccessful && body != null) {
                            file.writeBytes(body.bytes())
                            onSuccess.call()
                        } else {
                            onError.call()
                        }
                    }

                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        onError.call()
                    }
                })
        }
    }
}
