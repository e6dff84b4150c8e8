/*
 * Stores attachments in a fixed directory under the app's internal files dir. It copies Uri
 * content into that directory, copies files out to Uris, and writes zips of files to a Uri. Before
 * writing, copyUriToAttachments and writeStreamToAttachment each use isInsideDirectory to check
 * that the canonical target path lies under the attachments directory. Attachment names follow the
 * attachId_fileName form, and zipAttachmentFiles strips that prefix to name zip entries. Most
 * failures are caught, so the caller gets null, no file or a partial output instead of an
 * exception.
 */
package com.zoho.desk.asap.common.utils

import android.content.Context
import android.net.Uri
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.URLConnection
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class AttachmentFileManager constructor(val appContext: Context) {

    companion object {
        /**
         * Saves content of the Uri in attachments directory with file name as provided
         */
        @JvmStatic
        fun copyUriToAttachments(context: Context, uri: Uri?, fileName: String?): File? {
            val attachmentFileManager = AttachmentFileManager(context)
            try {
                // fileName is joined onto the path as given, so a name with ".." segments could
                // point elsewhere, and the check below returns null for any such path.
                val attachmentFile = File(
                    context.filesDir.toString()
                            + File.separator +
                            AttachmentFileManager.ATTACHMENTS_DIR_NAME + File.separator + fileName
                )
                if (!isInsideDirectory(File(context.filesDir, ATTACHMENTS_DIR_NAME), attachmentFile)) {
                    return null
                }
                // A null uri makes !! throw a NullPointerException, which is not caught here; a
                // null stream from the resolver returns null.
                val inputStream = context.contentResolver.openInputStream(uri!!) ?: return null
                // writeStreamToAttachment resolves fileName against the same directory, so it
                // writes to attachmentFile; it closes the stream itself and deletes the file if
                // the copy fails.
                attachmentFileManager.writeStreamToAttachment(
                    attachmentDirectory = fileName,
                    inputStream = inputStream
                )
                // Existence of the file is the only success signal, because
                // writeStreamToAttachment returns nothing.
                return if (attachmentFile.exists()) attachmentFile else null
            } catch (e: FileNotFoundException) {
                return null
            }
        }

        private fun isInsideDirectory(directory: File, file: File): Boolean {
            return try {
                // The canonical paths resolve ".." and links, and the appended separator keeps a
                // sibling such as the directory name plus "_x" from passing the prefix test. It
                // also rejects the directory itself.
                file.canonicalPath.startsWith(directory.canonicalPath + File.separator)
            } catch (e: IOException) {
                false
            }
        }

        @JvmStatic
        fun buildZipFileName(context: Context, locale: Locale): String {
            // Kept when the label resource cannot be loaded, for example when labelRes is 0 and
            // getString throws.
            var appName = "Unknown"
            try {
                val applicationInfo = context.applicationInfo
                val stringId = applicationInfo.labelRes
                appName =  context.getString(stringId)
            } catch (e: Exception) {
                // Ignore
            }
            // The app label and timestamp are joined with no separator, and the pattern's single
            // "d" leaves days below 10 unpadded.
            return "${appName}${SimpleDateFormat("yyyyMMd_HHmmss", locale).format(Date())}.zip"
        }

        /**
         * Builds the attachment file name according to the format
         * [attachId_fileName]
         */
        @JvmStatic
        fun buildAttachmentFileName(attachId: String, fileName: String): String {
            // For example, attachId 12 and a.txt give 12_a.txt.
            return "${attachId}_${fileName}"
        }

        const val ATTACHMENTS_DIR_NAME = "zoho_desk_asap_attachments"
    }

    /**
     * Uses the same directory as copyUriToAttachments, but the file name carries the attachId
     * prefix.
     */
    fun getAttachmentFilePath(attachId: String, fileName: String): String {
        return "${appContext.filesDir}${File.separator}$ATTACHMENTS_DIR_NAME${File.separator}${buildAttachmentFileName(attachId, fileName)}"
    }

    fun getAttachmentsDirPath(): String = appContext.filesDir.toString() + File.separator + ATTACHMENTS_DIR_NAME

    fun copyFileToUri(uri: Uri, filePath: String?) {
        try {
            // A null descriptor from the resolver makes the method do nothing, and any exception
            // is dropped silently.
            appContext.contentResolver.openFileDescriptor(uri, "w")?.use { fileDescriptor ->
                val file = File(filePath)
                // The whole file is read into one buffer sized from file.length() converted to
                // Int, then written to the descriptor in a single call.
                DataInputStream(FileInputStream(filePath)).use { dis ->
                    val buffer = ByteArray(file.length().toInt())
                    DataOutputStream(FileOutputStream(fileDescriptor.fileDescriptor)).use { dos ->
                        dis.read(buffer)
                        dos.write(buffer)
                        dos.flush()
                    }
                }
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Writes InputStream to attachments directory.
     */
    fun writeStreamToAttachment(attachmentDirectory: String?, inputStream: InputStream?) {
        // Creates the attachments directory on first use.
        val attachment = File(appContext.filesDir, ATTACHMENTS_DIR_NAME)
        if (!attachment.exists()) {
            attachment.mkdir()
        }
        // attachmentDirectory is used as the file name relative to the attachments directory.
        val saveToDestination = File(attachment, attachmentDirectory)
        var fileOutputStream: FileOutputStream? = null
        try {
            // A rejected path returns early, but the finally block still closes the input stream.
            if (!isInsideDirectory(attachment, saveToDestination)) {
                return
            }
            // createNewFile leaves an existing file in place, and the FileOutputStream below then
            // truncates it.
            saveToDestination.createNewFile()
            val buffer = ByteArray(4096)
            inputStream?.let {
                URLConnection.guessContentTypeFromStream(it)
                fileOutputStream = FileOutputStream(saveToDestination)
                // Copies in 4096-byte chunks until read returns -1, flushing before the loop
                // exits.
                do {
                    val currentRead = it.read(buffer)
                    if (currentRead == -1) {
                        fileOutputStream?.flush()
                        break
                    }
                    fileOutputStream?.write(buffer, 0, currentRead)
                } while (true)
            }
        } catch (e: Exception) {
            // Any failure deletes the partly written file, so callers that check existence see no
            // file.
            saveToDestination.delete()
        } finally {
            try {
                // Both streams are closed on every path, so the caller's stream is always consumed
                // and closed here.
                inputStream?.close()
            } catch (e: IOException) {
            }
            try {
                fileOutputStream?.close()
            } catch (e: IOException) {
            }
        }
    }

    /**
     * Zips the given files and outputs the zip file
     *
     * @param files    attachment file list
     * @param zipFilePath  actual output zip file
     */
    fun zipAttachmentFiles(files: ArrayList<String>, zipFilePath: Uri) {
        try {
            appContext.contentResolver.openFileDescriptor(zipFilePath, "w")?.use { fileDescriptor ->
                ZipOutputStream(BufferedOutputStream(FileOutputStream(fileDescriptor.fileDescriptor))).use { zipOutputStream ->
                    val firstLevelEntryPathMap = LinkedHashMap<String, ArrayList<String>>()
                    files.forEach {
                        // The directory and the text up to the first underscore are dropped, so
                        // /x/12_a_b.txt becomes a_b.txt; paths that end up with the same name are
                        // grouped in insertion order.
                        val name = it.substringAfterLast("/").substringAfter("_")
                        firstLevelEntryPathMap.getOrPut(name) { arrayListOf() }.add(it)
                    }
                    firstLevelEntryPathMap.forEach { files ->
                        files.value.forEachIndexed { index, path ->
                            val name = when (index != 0) {
                                true -> {
                                    val beforeDotString = files.key.substringBefore(".")
                                    val substringAfterDot =
                                        files.key.substringAfter(".").let { if (it == files.key) "" else it }
                                    if (files.key.contains(".")) "$beforeDotString($index).$substringAfterDot" else "$beforeDotString($index)"
                                }
                                false -> files.key
                            }
                            val file = File(path)
                            // Each file is read whole into memory before its entry is added.
                            val data = ByteArray(file.length().toInt())
                            //noinspection IOResourceOpenedButNotSafelyClosed
                            BufferedInputStream(FileInputStream(file)).use { fi ->
                                fi.read(data)
                                zipOutputStream.putNextEntry(ZipEntry(name))
                                zipOutputStream.write(data)
                            }
                        }
                    }
                    zipOutputStream.flush()
                }
            }
        } catch (e: Exception) {
            // Errors are only printed, so a partly written zip can remain at the Uri.
            e.printStackTrace()
        }
    }
}
