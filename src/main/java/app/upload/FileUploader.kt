/*
 * Uploads a record's content and reports the outcome through CallbackRegistry, keyed by the upload
 * id. upload locks on the record, so uploads of the same record object run one at a time. It
 * checks connectivity, then sends the stream when the record opens one and a file otherwise.
 * Success marks the info complete and resolves on the main thread. Failures map to network,
 * permission or unknown error codes, each passed with false.
 */
package app.upload

import app.callbacks2.CallbackRegistry
import app.base.ErrorResult
import app.feed.ApiResponseParser
import app.model5.RecordDetails
import com.zoho.support.base.domain.model.ErrorCode
import com.zoho.support.util.UploadRequest
import com.zoho.support.util.ZDeskAPIException
import network.NetworkUtils
import java.io.File
import java.net.UnknownHostException

object FileUploader {
    fun upload(multipartUtil: UploadRequest, fileUploadInfo: FileUploadInfo, localFile: RecordDetails, orgId: String) {
        synchronized(localFile) {
            try {
                // When offline, this fails at once, and the return also releases the lock.
                if (!NetworkUtils.isNetworkAvailable()) {
                    CallbackRegistry.fail(fileUploadInfo.id,
                        ErrorResult(ErrorCode.NETWORK_UNAVAILABLE), false)
                    return
                }

                CallbackRegistry.cancel(fileUploadInfo.id, false)
                // The stream is opened only as a probe, and use closes it again. A null stream
                // selects the file upload, whose path comes from localFile.type. If opening
                // throws, the catch below reports an error.
                val uploadInfo = if (localFile.openStream()?.use { true } == true)
                    ApiResponseParser.uploadStream(multipartUtil, orgId, localFile, fileUploadInfo.id)
                else
                    ApiResponseParser.uploadFile(
                        multipartUtil,
                        orgId,
                        File(localFile.type),
                        fileUploadInfo.id
                    )
                // A null result neither resolves nor fails the id, and isComplete stays false.
                uploadInfo?.apply {
                    fileUploadInfo.isComplete = true
                    CallbackRegistry.resolveOnMain(fileUploadInfo.id, this)
                }
            } catch (e: UnknownHostException) {
                CallbackRegistry.fail(
                    fileUploadInfo.id,
                    ErrorResult(ErrorCode.NETWORK_UNAVAILABLE),
                    false
                )
            } catch (e: Exception) {
                // Only a ZDeskAPIException with code 403 counts as PERMISSION_DENIED, and every
                // other exception is UNKNOWN_ERROR.
                if (e is ZDeskAPIException && e.code == 403) {
                    CallbackRegistry.fail(fileUploadInfo.id, ErrorResult(ErrorCode.PERMISSION_DENIED), false)
                } else {
                    CallbackRegistry.fail(fileUploadInfo.id, ErrorResult(ErrorCode.UNKNOWN_ERROR), false)
                }

            }
        }
    }
}
