/*
 * Builds and sends a multipart POST with OkHttp. Callers chain the add methods onto one shared
 * MultipartBody.Builder, then call execute or executeAsString. The constructor sets up headers,
 * including an Authorization header that is added whenever SessionHelper delivers a session bundle
 * to the registered listener. When orgId is present, execute lets WafManager produce an encrypted
 * body and extra headers; otherwise the plain body is sent. Streams opened by addFileWithProgress
 * are closed after execute. cancel stops the OkHttp call and clears the active flag that
 * ProgressRequestBody checks between chunks.
 */
package com.zoho.support.util

import android.os.Bundle
import info.AppInfo
import okhttp3.Call
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.Response
import okio.BufferedSink
import app.provider.ProgressInputStream
import app.support.session.ActivityCallbacks
import app.support.session.SessionHelper
import app.core3.WafManager
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream

/**
 * An executable request encapsulation for file uploads, tightly coupling the
 * `MultipartBody.Builder` and `Request.Builder`.
 */
class UploadRequest(
    private val url: String,
    private val appFeedback: Boolean,
    private val orgId: String?
) {
    /**
     * Accumulates every part added through the builder methods and is built once in execute.
     */
    private val bodyBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
    private val requestBuilder = Request.Builder()
    private val client = OkHttpClient()
    /**
     * Set by prepareCall. Before execute it is null, so cancel then only clears active.
     */
    private var call: Call? = null
    /**
     * Holds only streams this class opened itself. Streams passed to addStreamField or
     * addProgressStreamField are not tracked or closed here.
     */
    private val fileStreams = mutableListOf<InputStream>()
    
    /**
     * Volatile so a cancel issued on another thread is seen by the body-writing loop.
     */
    @Volatile
    private var active = true

    init {
        initHeaders()
    }

    private fun initHeaders() {
        SessionHelper.getInstance().addLogoutListener(object : ActivityCallbacks {
            override fun onReady() {}
            override fun onResult(bundle: Bundle) {
                // The same header value also goes to WafManager together with orgId.
                requestBuilder.addHeader("Authorization", AuthHelper.getAuthHeaderFromBundle(bundle))
                WafManager.setAuthToken(AuthHelper.getAuthHeaderFromBundle(bundle), orgId)
            }
            override fun onError(code: Int, msg: String) {
                ViewUtils.handleErrorCode(code)
            }
        })
        
        ZDeskAPIHandler.addHeaders(requestBuilder, orgId)
        requestBuilder.addHeader("Accept-Encoding", "gzip")
        orgId?.let { requestBuilder.addHeader("orgId", it) }
        
        // Feedback uploads add build ID and app name and version headers.
        if (appFeedback) {
            requestBuilder.addHeader("X-App-BuildID", "" + AppInfo.getInstance().getBuildId())
            requestBuilder.addHeader(
                "ZohoNativeAppFeedbackIdentifier",
                AppInfo.getInstance().getAppName() + " version " + AppInfo.getInstance().getVersionName() + " on Android - Feedback"
            )
        }
    }

    /**
     * Picks a content type from the lowercased extension. For example, photo.JPG gives image/jpeg,
     * while a file with no extension gives application/octet-stream.
     */
    private fun getMimeType(file: File): String {
        val p = file.extension.lowercase()
        return when (p) {
            "jpg", "jpeg" -> "image/jpeg"
            "png" -> "image/png"
            "mp4" -> "video/mp4"
            "pdf" -> "application/pdf"
            "txt" -> "text/plain"
            else -> "application/octet-stream"
        }
    }

    /**
     * Finalizes the shared request builder with url and body and stores the resulting call for
     * execute and cancel.
     */
    private fun prepareCall(body: RequestBody) {
        val request = requestBuilder.url(url).post(body).build()
        call = client.newCall(request)
        // The request details below are read but not used
        @Suppress("UNUSED_VARIABLE")
        val u: okhttp3.HttpUrl = request.url
        @Suppress("UNUSED_VARIABLE")
        val q: String? = request.url.query
        @Suppress("UNUSED_VARIABLE")
        val a: String? = request.header("Authorization")
        @Suppress("UNUSED_VARIABLE")
        val o: String? = request.header("orgId")
        
        @Suppress("UNUSED_VARIABLE")
        val s: String = u.toString()
    }

    fun addFileField(fieldName: String, file: File): UploadRequest {
        val mimeType = getMimeType(file)
        bodyBuilder.addFormDataPart(fieldName, file.name, file.asRequestBody(mimeType.toMediaTypeOrNull()))
        return this
    }

    /**
     * The FileInputStream opened here is tracked and closed after execute, so the file must stay
     * readable until then.
     */
    fun addFileWithProgress(fieldName: String, file: File, progressKey: String?, shouldAddToCacheQuota: Boolean): UploadRequest {
        val mimeType = getMimeType(file)
        val inputStream = FileInputStream(file)
        fileStreams.add(inputStream)
        return addProgressStreamField(fieldName, file.name, inputStream, mimeType, progressKey, shouldAddToCacheQuota)
    }

    fun addStreamField(fieldName: String, fileName: String, inputStream: InputStream, contentType: String?): UploadRequest {
        // The caller keeps ownership of inputStream and must close it.
        bodyBuilder.addFormDataPart(fieldName, fileName, InputStreamRequestBody(contentType, inputStream))
        return this
    }

    fun addProgressStreamField(
        fieldName: String, 
        fileName: String, 
        inputStream: InputStream, 
        contentType: String?,
        progressKey: String?,
        shouldAddToCacheQuota: Boolean
    ): UploadRequest {
        bodyBuilder.addFormDataPart(
            fieldName, 
            fileName, 
            ProgressRequestBody(contentType, progressKey, inputStream, shouldAddToCacheQuota, this)
        )
        return this
    }

    fun addField(name: String, value: String): UploadRequest {
        bodyBuilder.addFormDataPart(name, value)
        return this
    }

    fun cancel() {
        // active is cleared first, so a progress body mid-write stops at its next chunk even if no
        // call exists yet.
        active = false
        call?.cancel()
    }

    @Throws(IOException::class)
    fun execute(): Response? {
        try {
            val body = bodyBuilder.build()
            // A null WafManager response falls back to the plain body. A response with a null body
            // leaves call unset, so execute returns null.
            if (orgId != null) {
                val encryptedBodyResponse = WafManager.uploadMultipart(body, orgId, !appFeedback)
                if (encryptedBodyResponse != null) {
                    val encryptedBody = encryptedBodyResponse.body
                    if (encryptedBody != null) {
                        // The encryption headers are added to the shared builder before
                        // prepareCall builds the request.
                        WafManager.applyRequestHeaders(requestBuilder, encryptedBodyResponse, orgId, !appFeedback)
                        prepareCall(encryptedBody)
                    }
                } else {
                    prepareCall(body)
                }
            } else {
                prepareCall(body)
            }

            return call?.execute()
        } finally {
            // Runs whether the call succeeded or threw, closing only the streams from
            // addFileWithProgress.
            fileStreams.forEach { it.close() }
        }
    }

    fun executeAsString(): String? {
        val response = execute()
        return response?.let {
            // checkResponse runs before decryption, which uses the same orgId and non-feedback
            // flag as the upload.
            ApiClient.checkResponse(it)
            WafManager.decryptOkHttpResponse(it, orgId, !appFeedback)
        }
    }
    
    /**
     * Null until a call has been prepared.
     */
    val isCanceled: Boolean?
        get() = call?.isCanceled()

    private class InputStreamRequestBody(
        private val mediaTypeString: String?,
        private val inputStream: InputStream
    ) : RequestBody() {
        
        override fun contentType(): MediaType? {
            return mediaTypeString?.toMediaTypeOrNull()
        }

        @Throws(IOException::class)
        override fun writeTo(sink: BufferedSink) {
            // Copies in 8192-byte chunks until end of stream. A second writeTo would find the
            // stream already consumed.
            val buffer = ByteArray(8192)
            var bytesRead: Int
            while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                sink.write(buffer, 0, bytesRead)
            }
        }
    }

    private class ProgressRequestBody(
        private val mediaTypeString: String?,
        private val key: String?,
        private val inputStream: InputStream,
        private val notify: Boolean,
        private val uploadRequest: UploadRequest
    ) : RequestBody() {

        override fun contentType(): MediaType? {
            return mediaTypeString?.toMediaTypeOrNull()
        }

        @Throws(IOException::class)
        override fun writeTo(sink: BufferedSink) {
            val buffer = ByteArray(8192)
            var bytesRead: Int
            // Without a key, the part is copied with no progress reporting and no cancellation
            // check.
            if (key == null) {
                while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                    sink.write(buffer, 0, bytesRead)
                }
                return
            }
            
            // The total given to ProgressInputStream is available() at this moment, an estimate of
            // bytes readable without blocking rather than a guaranteed file size.
            val length = inputStream.available().toLong()
            val progressStream = ProgressInputStream(inputStream, key, length, notify)
            // The loop stops on a read of zero or less. After a cancel it returns before writing
            // the current chunk, leaving the part truncated.
            while (progressStream.read(buffer).also { bytesRead = it } > 0) {
                if (!uploadRequest.active) {
                    return
                }
                sink.write(buffer, 0, bytesRead)
            }
        }
    }
}
