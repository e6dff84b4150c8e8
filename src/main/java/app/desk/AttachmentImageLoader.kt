/*
 * Downloads a ticket attachment and decodes its body into a Bitmap, returning it wrapped in a
 * response holder.
 */
package app.desk

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.common.utils.awaitCallback
import app.response.ResponseData
import com.zoho.desk.provider.ZDAttachmentAPIHandler
import okhttp3.ResponseBody

class AttachmentImageLoader {
    suspend fun loadImage(attachmentId: String, ticketId: String): ResponseData<Bitmap?> {

        // This method never sets exception, so a failed download and a body BitmapFactory cannot
        // decode both return without one.
        val bitmapResponse = ResponseData<Bitmap?>()
        awaitCallback<ResponseBody> { callback ->
            ZDAttachmentAPIHandler.downloadAttachment(callback, ticketId, attachmentId)
        }
            .onSuccess({ body ->
                bitmapResponse.response = BitmapFactory.decodeStream(body.byteStream())
            })

        return bitmapResponse
    }
}
