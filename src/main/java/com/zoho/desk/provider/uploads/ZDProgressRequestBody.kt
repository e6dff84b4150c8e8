/*
 * Streams a file as an OkHttp request body and reports upload progress to a listener on the main
 * thread. writeTo copies the file to the sink in fixed-size chunks and, for each chunk, posts a
 * ProgressUpdater to the main looper.
 */
package com.zoho.desk.provider.uploads

import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okio.BufferedSink

class ZDProgressRequestBody(
    private val mFile: File,
    private val mListener: UploadCallbacks
) : RequestBody() {
    private var mPath: String? = null

    interface UploadCallbacks {
        fun onProgressUpdate(percentage: Int)
        fun onError()
        fun onFinish()
    }

    override fun contentType(): MediaType? {
        return "*/*".toMediaTypeOrNull()
    }

    override fun contentLength(): Long {
        return mFile.length()
    }

    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink) {
        val fileLength = mFile.length()
        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
        val `in` = FileInputStream(mFile)
        var uploaded: Long = 0
        try {
            var read: Int
            val handler = Handler(Looper.getMainLooper())
            // Each loop pass reads up to 2048 bytes and stops when read returns -1 at end of file.
            while (`in`.read(buffer).also { read = it } != -1) {

                // update progress on UI thread
                handler.post(ProgressUpdater(uploaded, fileLength))
                // The update posted above carries the byte count from before this chunk. For a
                // 4096-byte file, the values posted are 0 and 2048.
                uploaded += read.toLong()
                sink.write(buffer, 0, read)
            }
        } finally {
            // The stream is closed even when a sink write throws.
            `in`.close()
        }
    }

    /**
     * The uploaded and total counts are captured as values, so later loop passes can't change a
     * runnable that is already queued.
     */
    private inner class ProgressUpdater(
        private val mUploaded: Long,
        private val mTotal: Long
    ) : Runnable {
        override fun run() {
            // Integer math: 2048 of 4096 bytes gives 100*2048/4096 = 50.
            mListener.onProgressUpdate((100 * mUploaded / mTotal).toInt())
        }

    }

    companion object {
        private const val DEFAULT_BUFFER_SIZE = 2048
    }
}
