/*
 * Downloads a URL's content into a file named by fileId inside fileLocation. fetchFile upgrades
 * http to https and fetches through RetrofitClient, then passes the body to saveBody, which
 * refuses any target whose canonical path leaves that directory and copies the stream in 4 KB
 * chunks. Each outcome becomes a Result2: a missing body, a refused or failed write, or an
 * ApiException gives a Failure, while other exceptions propagate. executeUseCase casts its
 * argument, so it must be a RequestValue.
 */
package app.download

import app.result.Result2
import com.zoho.im.sdk.core.data.remote.ApiException
import com.zoho.im.sdk.core.data.remote.AppError2
import com.zoho.im.sdk.core.data.remote.GetRequestType
import com.zoho.im.sdk.core.data.remote.RetrofitClient
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import okhttp3.ResponseBody
import usecase.UseCase

class FileDownloadUseCase : UseCase() {

    data class RequestValue(
        val getRequestType: GetRequestType,
        val url: String, val fileId: String, val fileLocation: String
    ) : UseCase.RequestValues

    data class ResponseValue(val code: Int)

    override suspend fun executeUseCase(requestValues: UseCase.RequestValues): Any? = fetchFile(requestValues as RequestValue)

    private fun saveBody(
        requestValue: RequestValue,
        body: ResponseBody
    ): Boolean {
        val file: File
        val fileLocation = requestValue.fileLocation
        val fileName = requestValue.fileId
        /**
         * The path is plain string concatenation, so fileLocation needs its own trailing separator
         * for fileId to become a child name.
         */
        file = File(fileLocation + fileName)

        try {
            // Appending "x" and taking the parent gives the canonical directory either way:
            // "/data/dl/" yields "/data/dl", while "/data/dl" yields "/data".
            val baseDir = File(fileLocation + "x").canonicalFile.parentFile
            // A fileId such as "../a" canonicalizes outside baseDir and is refused before any file
            // is opened.
            if (baseDir == null || !isInsideDirectory(baseDir, file.canonicalFile)) {
                return false
            }
            var input: InputStream? = null
            var output: OutputStream? = null
            try {
                var count: Int
                val data = ByteArray(4096)
                body.contentLength()
                input = body.byteStream()
                output = FileOutputStream(file)

                count = input.read(data)
                while (count != -1) {
                    output.write(data, 0, count)
                    count = input.read(data)
                }
                output.flush()
            } catch (e: IOException) {
                input?.close()
                output?.close()
                return false
            } catch (e: Throwable) {
                input?.close()
                output?.close()
                throw e
            }
            input?.close()
            output?.close()
            return true
        } catch (e: IOException) {
            // closing a stream failed
        }
        return false
    }

    private fun isInsideDirectory(baseDir: File, target: File): Boolean {
        // The added separator keeps a sibling such as "/data/dl2/f" from matching the base
        // "/data/dl".
        val basePath = baseDir.path.let { if (it.endsWith(File.separator)) it else it + File.separator }
        return target.path.startsWith(basePath)
    }

    suspend fun fetchFile(requestValue: RequestValue): Result2<ResponseValue> {
        try {
            val urlStr = requestValue.url.replace("http://", "https://")

            val response = RetrofitClient().fetchImage(urlStr)
            // A null response and a null body both end here as a Failure, before anything is
            // written.
            val responseBody: ResponseBody = response?.body()
                ?: return Result2.Failure(AppError2(AppError2.ErrorCodes.UNKNOWN, "Empty response"))

            if (!saveBody(requestValue, responseBody)) {
                return Result2.Failure(AppError2(AppError2.ErrorCodes.UNKNOWN, "File could not be saved"))
            }

            return Result2.Success(
                ResponseValue(100)
            )
        } catch (e: ApiException) {
            return Result2.Failure(AppError2(AppError2.ErrorCodes.UNKNOWN, e.exceptionMessage))
        }
    }
}
