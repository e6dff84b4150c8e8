/*
 * Stores files encrypted with a Jetpack Security master key and produces plaintext copies in a
 * temp directory on demand. Writing goes through writeEncryptedFile. Reading goes through
 * openEncryptedFileInput, either streamed or copied into a file by decryptToFile and
 * getDecryptedTempFile. Plaintext temp copies are reused when present and queued for background
 * removal through markForDeletion. Every caller shares two mutable lists: names of files being
 * written, and names awaiting deletion.
 */
package com.zoho.support.util

import android.net.Uri
import android.os.Environment
import androidx.security.crypto.EncryptedFile
import androidx.security.crypto.MasterKey
import app.provider.TaskExecutor
import com.zoho.support.workers.BackgroundWorkScheduler
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream

object EncryptedFileUtils {

    /**
     * Built once when the object is first used; decryption works only with the same key and scheme
     * used for writing, which both builders here share.
     */
    private val masterKey: MasterKey = MasterKey.Builder(AppConstants.instance, MasterKey.DEFAULT_MASTER_KEY_ALIAS)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()

    /**
     * Never cleared in this object, so each schedule call receives every name added so far,
     * duplicates included.
     */
    private val pendingDeleteFiles = arrayListOf<String>()
    val encryptedFileNames = arrayListOf<String>()

    fun decryptToFile(fileName : String, decryptedFile : File, isAttachmentsDir : Boolean) : File {
        // Attachment files are looked up through getFileInBaseDir, others under the app directory;
        // a null from getFileInBaseDir ends in a NullPointerException at the !! below.
        val encryptedFile: File? =
                if (isAttachmentsDir) ViewUtils.getFileInBaseDir(fileName)
                else File("${ViewUtils.getAppDirectory()}/$fileName")
        copyDecryptedFile(encryptedFile!!, decryptedFile)

        return decryptedFile
    }

    fun deleteFileAsync(fileName : String) {
        TaskExecutor.executeOnSecondaryPool(Runnable {
            cleanupTempFile(fileName)
        })
    }

    /**
     * Makes sure a plaintext copy exists, decrypting it if needed, then queues it for deletion; if
     * decryption or scheduling throws, the temp file, if present, is deleted right away instead.
     */
    private fun cleanupTempFile(fileName: String) {
        try {
            getDecryptedTempFile(fileName)
            markForDeletion(fileName)
        } catch (ex : Exception) {
            File("${getTempDirectory()}/${fileName}").run {
                if (exists()) {
                    delete()
                }
            }
        }

    }

    fun markForDeletion(fileName: String) {
        pendingDeleteFiles.add(fileName)
        BackgroundWorkScheduler.scheduleDecryptedFileRemoval(pendingDeleteFiles)
    }

    internal fun copyDecryptedFile(encryptedFile: File, decryptedFile: File) {
        openEncryptedFileInput(encryptedFile).let { inputStream ->
            FileOutputStream(decryptedFile).let { fileOutputStream ->
                StreamCopier.copyToStream(inputStream, fileOutputStream)
            }
        }

    }

    @JvmStatic
    fun encryptFile(file: File, inputStream: InputStream) {
        writeEncryptedFile(file, inputStream)
    }

    fun writeEncryptedFile(file: File, inputStream: InputStream) {
        // EncryptedFile won't open output on a file that already exists, so an existing file is
        // left untouched and the input stream isn't read.
        if (!file.exists()) {
            // The name stays in encryptedFileNames only while the copy runs; if the copy throws,
            // it is never removed.
            encryptedFileNames.add(file.name)
            EncryptedFile.Builder(AppConstants.instance, file, masterKey, EncryptedFile.FileEncryptionScheme.AES256_GCM_HKDF_4KB).build()
                    .let { encryptedFile ->
                        val encryptedOutputStream = encryptedFile.openFileOutput()
                        StreamCopier.copyToStream(inputStream, encryptedOutputStream)
                        encryptedFileNames.remove(file.name)
                    }
        }
    }

    @JvmStatic
    fun getDecryptedTempFile(fileName : String) : File {
        val path = "${getTempDirectory()}/$fileName"
        File(path).let {
            // An existing plaintext copy is returned as is, without comparing it to the encrypted
            // source.
            if (!it.exists()) {
                decryptToFile(fileName, it, false)
            }
            return it
        }
    }

    @JvmStatic
    fun getTempDirectory() : String {
        val attachmentsPathExternal = AppConstants.externalAttachmentsPath
        // External storage is used only when it is mounted and an external attachments path is
        // set; the directory is created if missing.
        val baseDirectory = if ((Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED)
                && attachmentsPathExternal != null) {
            "$attachmentsPathExternal/temp"
        } else {
            AppConstants.attachmentsPath + "/temp"
        }
        if (!File(baseDirectory).exists()) {
            File(baseDirectory).mkdirs()
        }
        return baseDirectory
    }

    @JvmStatic
    fun openEncryptedFileInput(encryptedFile: File) : FileInputStream {
        return EncryptedFile.Builder(AppConstants.instance, encryptedFile, masterKey, EncryptedFile.FileEncryptionScheme.AES256_GCM_HKDF_4KB).build()
                .let { encryptedFileBuilt ->
                    encryptedFileBuilt.openFileInput()
                }

    }

    @JvmStatic
    fun getFileNameFromUri(uri: Uri) : String {
        val paths = uri.pathSegments
        var fileName = ""
        try {
            val id = paths[paths.size - 2]
            val name = paths[paths.size - 1]
            // Joins the second-to-last segment with the last segment's extension: segments ending
            // "123", "report.pdf" give "123.pdf". A name with no dot makes substring(-1) throw, so
            // the catch returns just "123"; with fewer than two segments the catch throws too.
            fileName = id + name.substring(name.lastIndexOf("."))
        } catch (exception : Exception) {
            fileName = paths[paths.size - 2]
        }
        return fileName
    }

    fun getEncryptedFileNames(): List<String> {
        return encryptedFileNames
    }

    fun openEncryptedStream(encryptedFile: File): InputStream {
        return openEncryptedFileInput(encryptedFile)
    }

    fun isDeskAttachmentUri(attachmentUri: Uri): Boolean {
        // Matches the text anywhere in the whole URI string, not only its authority.
        return attachmentUri.toString().contains("DeskAttachmentFileProvider")
    }

}
