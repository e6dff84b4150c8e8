package com.zoho.desk.conversation.chat.util

import android.webkit.MimeTypeMap
import com.google.gson.Gson
import com.zoho.desk.conversation.pojo.Message
import com.zoho.desk.conversation.pojo.ZDAttachment

/**
 * Stateless helpers. getAttachment makes a new Gson per call, and Gson throws when typeObject is
 * not valid JSON.
 */
class ZDAttachmentUtil {

    companion object {

        /**
         * Retrieves a [ZDAttachment] object from a given [Message] object.
         * @param msg The [Message] object to extract attachment information from.
         * @return A [ZDAttachment] object parsed from the message's chat type object.
         */
        fun getAttachment(msg: Message): ZDAttachment {
            // Convert the chat type object of the message to a ZDAttachment object.
            return Gson().fromJson(msg.chat.typeObject, ZDAttachment::class.java)
        }

        /**
         * Determines the MIME type of a file based on its URL.
         * @param url The URL of the file.
         * @return The MIME type of the file, or null if it cannot be determined.
         */
        fun getMimeType(url: String?): String? {
            // Stays null when no MIME type is found, so callers must handle null.
            var type: String? = null
            val extension = MimeTypeMap.getFileExtensionFromUrl(url) // Get the file extension from the URL.

            if (extension != null) {
                // The lookup uses only the extension. For example, ".../report.pdf" gives "pdf"
                // and then "application/pdf", and an unknown extension gives null.
                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) // Get the MIME type corresponding to the file extension.
            }

            return type
        }
    }
}
