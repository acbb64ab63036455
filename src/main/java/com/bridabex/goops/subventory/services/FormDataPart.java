/*
 * OkHttp request body backed by an in-memory byte array with a fixed MIME type. It is used as a
 * file part in multipart uploads.
 */
package com.bridabex.goops.subventory.services;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public class FormDataPart extends RequestBody {
    /**
     * Public so the caller building the multipart form can read the part's file name; the body
     * itself never writes it.
     */
    public final String filename;
    private final String mimeType;
    private final byte[] byteString;

    FormDataPart(String filename, byte[] byteString, String mimeType) {
        this.filename = filename;
        this.mimeType = mimeType;
        this.byteString = byteString;
    }

    @Override
    public long contentLength() throws IOException {
        // The exact array length, so OkHttp can send a fixed Content-Length instead of chunking.
        return byteString.length;
    }

    @Override
    public MediaType contentType() {
        // Parsed on every call; OkHttp's MediaType.parse returns null for a malformed type string.
        return MediaType.parse(mimeType);
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Writes the whole array each time, so the body can be written more than once, as on a
        // retry.
        sink.write(byteString);
    }
}
