/*
 * Downloads one attachment to a local path, encrypting it as it is written, then reports the
 * outcome through CallbackRegistry under the given listener id. A file already on disk whose
 * length is close enough to the recorded size, and whose name is not in the encrypted-file-name
 * set, skips the network fetch. The same test runs again after the download to decide whether the
 * listener is resolved. Calls that share the same RecordModel instance run one at a time. When
 * save is true, the Uri from MediaSaveUtils.saveFile is sent instead of detailsUri.
 */
package com.zoho.support.module.attachments

import app.callbacks2.CallbackRegistry
import app.feed.ApiResponseParser
import app.model5.RecordModel
import app.provider.ProgressInputStream
import com.zoho.support.util.ApiHttpClient
import com.zoho.support.util.AppUtils
import com.zoho.support.util.EncryptedFileUtils
import com.zoho.support.util.MediaSaveUtils
import com.zoho.support.util.ZDeskAPIHandler
import java.io.File
import kotlin.math.abs

object AttachmentDownloader {

    fun downloadAttachment(attachment: RecordModel, listenerId: String,isPreview: Boolean,save: Boolean,orgId: String) {

        val path = AppUtils.getFilePath(attachment.detailsName, attachment.id.toString())
        val file = File(path)
        // Locks on the RecordModel object rather than on the path, so only callers holding this
        // same instance wait for each other.
        synchronized(attachment) {

            // Skips the download when a complete copy is already on disk
            run download@{
                if (file.exists()) {
                    val fileSize = file.length()
                    val originalSize = attachment.detailsSize
                    // Up to 150 bytes the file must be at least detailsSize long; above that it
                    // passes within half the size, e.g. detailsSize 1000 gives tolerance 500.0 and
                    // accepts lengths 501 to 1499.
                    val tolerance = if (originalSize <= 150) 0.0 else (originalSize * 0.5)
                    val diff = abs(fileSize - originalSize)
                    val fileName=file.name
                    if ((originalSize <= 150 && fileSize >= originalSize && !EncryptedFileUtils.getEncryptedFileNames().contains(fileName)) ||
                        (originalSize > 150 && diff < tolerance&& !EncryptedFileUtils.getEncryptedFileNames().contains(fileName))) {
                        return@download
                    }
                }

                // Reached only when no passing copy exists; the listener is cancelled on the main
                // thread before a new fetch starts.
                CallbackRegistry.cancelOnMain(listenerId)

                // A non-null title is used as the URL as is; otherwise buildUrl is called with 4
                // when sequence is 0 and with 1 for any other sequence.
                val url = when {
                    attachment.title != null -> {
                        attachment.title!!
                    }
                    attachment.sequence == 0L ->{ ZDeskAPIHandler.buildUrl(
                        4,
                        ApiResponseParser.toRecordInfo(attachment)
                    )
                    }
                    else->{ ZDeskAPIHandler.buildUrl(
                        1,
                        ApiResponseParser.toRecordInfo(attachment)
                    )
                    }
                }

                try {
                    val response = ApiHttpClient.getResponse(url, orgId)
                    // A null body writes nothing, so the check below fails and the listener is not
                    // resolved.
                    response.body?.let { body ->
                        val inputStream = body.byteStream()
                        val progressInputStream = ProgressInputStream(inputStream, listenerId, attachment.detailsSize,isPreview)
                        EncryptedFileUtils.encryptFile(file, progressInputStream)

                    }
                }  catch (e: Exception) {
                    // Any failure removes the partial file, so the later check finds no file and
                    // nothing is resolved; the exception is not rethrown.
                    file.delete()
                }
            }
            // Shared by the skip path and the download path, so a cached file and a freshly
            // written one are resolved the same way.
            if (file.exists()) {
                val fileSize = file.length()
                val originalSize = attachment.detailsSize
                val tolerance = if (originalSize <= 150) 0.0 else (originalSize * 0.5)
                val diff = abs(fileSize - originalSize)
                val fileName=file.name
                if ((originalSize <= 150 && fileSize >= originalSize && !EncryptedFileUtils.getEncryptedFileNames().contains(fileName)) ||
                    (originalSize > 150 && diff < tolerance&& !EncryptedFileUtils.getEncryptedFileNames().contains(fileName))) {
                    val attachmentUri = if(save) MediaSaveUtils.saveFile(file,attachment.detailsName) else attachment.detailsUri
                    CallbackRegistry.resolve(listenerId, attachmentUri,isPreview)
                }
            }
        }
    }
}
