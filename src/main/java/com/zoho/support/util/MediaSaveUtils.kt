/*
 * Copies a downloaded file, read through EncryptedFileUtils.openEncryptedStream, into public
 * shared storage under a "Service Hub" folder picked by MIME type: images go to Pictures, audio to
 * Music, video to Movies and anything else to Downloads. saveFile chooses the path by API level.
 * From Android 10 it inserts a MediaStore entry, writes into it while it is pending and then
 * publishes it. Below that it writes a uniquely named file directly, asks the media scanner to
 * index it and returns a FileProvider uri. Saved locations, and MediaStore failures, are reported
 * through AppUtils.showMessage.
 */
package com.zoho.support.util

import android.content.ContentResolver
import android.content.ContentValues
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.zoho.support.R
import java.io.File

/**
 * Abstract and without instance members, so it is used only through its companion.
 */
internal abstract class MediaSaveUtils {

    companion object {
        /** The companion itself, as Java callers name it (MediaSaveUtils.companion). */
        @JvmField
        val companion: Companion = this

        /**
         * Relative paths such as "Pictures/Service Hub", given to MediaStore as RELATIVE_PATH; the
         * older path builds the same folder from the public directory instead.
         */
        private val picturesPath =
            "${Environment.DIRECTORY_PICTURES}/Service Hub"
        private val musicPath =
            "${Environment.DIRECTORY_MUSIC}/Service Hub"
        private val moviesPath =
            "${Environment.DIRECTORY_MOVIES}/Service Hub"
        private val downloadsPath =
            "${Environment.DIRECTORY_DOWNLOADS}/Service Hub"

        /**
         * Saves file in the public external storage
         * SDK Version 29 or more
         * */
        private fun insertMediaStoreFile(
            resolver: ContentResolver,
            file: File,
            fileName: String,
            mimeType: String,
        ): Uri? {
            // The substring match is case-sensitive, so "image/png" selects Images while
            // "IMAGE/PNG" falls through to Downloads; image is tested before audio and video.
            val collection = when {
                mimeType.contains("image", false) -> {
                    MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                }

                mimeType.contains("audio", false) -> {
                    MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                }

                mimeType.contains("video", false) -> {
                    MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                }

                else -> {
                    MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                }
            }

            // MediaStore date columns hold seconds, so the milliseconds are divided by 1000.
            val currentTime = System.currentTimeMillis() / 1000

            val fileDetails = ContentValues().apply {
                put(MediaStore.MediaColumns.DATE_ADDED, currentTime)
                put(MediaStore.MediaColumns.DATE_MODIFIED, currentTime)
                put(MediaStore.MediaColumns.DATE_TAKEN, currentTime)
                put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
                put(
                    MediaStore.MediaColumns.RELATIVE_PATH,
                    if (mimeType.contains("image", false)) {
                        picturesPath
                    } else if (mimeType.contains("audio", false)) {
                        musicPath
                    } else if (mimeType.contains("video", false)) {
                        moviesPath
                    } else {
                        downloadsPath
                    }
                )
                // IS_PENDING 1 keeps the entry hidden from other apps while bytes are written. It
                // is reset to 0 once the copy succeeds; a failed copy deletes the entry instead.
                put(MediaStore.MediaColumns.IS_PENDING, 1)
            }

            // insert returns null when no row could be created; an error message is then shown and
            // null is returned.
            val uri = resolver.insert(collection, fileDetails)
            if (uri != null) {
                var copyFailed = false
                // use closes the stream even when copying throws, and the flag carries the failure
                // out of the lambda so the row is deleted after the stream is closed.
                resolver.openOutputStream(uri, "w")?.use { outputStream ->
                    try {
                        StreamCopier.copyToStream(EncryptedFileUtils.openEncryptedStream(file), outputStream)
                    } catch (ex: Exception) {
                        copyFailed = true
                        AppUtils.showMessage(AppConstants.context, AppConstants.context.getString(R.string.agentlist_error))
                    }
                }
                if (copyFailed) {
                    resolver.delete(uri, null, null)
                    return null
                }
            } else {
                AppUtils.showMessage(AppConstants.context, AppConstants.context.getString(R.string.agentlist_error))
                return uri;
            }

            // fileDetails still holds every column put above, so this update rewrites them all
            // along with IS_PENDING 0, which makes the entry visible.
            fileDetails.put(MediaStore.MediaColumns.IS_PENDING, 0)
            resolver.update(uri, fileDetails, null, null)

            // The entry is read back only to show its file path from the DATA column in the
            // success message; a null cursor skips the message but the uri is still returned.
            val cursor = resolver.query(uri, null, null, null, null)?.apply { moveToFirst() }
            if (cursor != null) {
                val columnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                AppUtils.showMessage(
                    AppConstants.context,
                    AppConstants.context.getString(R.string.common_file_saved) + " " + cursor.getString(columnIndex)
                )
            }
            if (cursor != null) {
                cursor.close()
            }
            return uri;
        }

        /**
         * Saves file in the public external storage
         * SDK Version 28 or less
         * */
        private fun saveToExternalStorage(
            file: File,
            fileName: String,
            mimeType: String,
        ): Uri {

            // Same MIME-type routing as insertMediaStoreFile, but into the public directories
            // directly.
            val destFile = when {
                mimeType.contains("image", false) -> {
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                }

                mimeType.contains("audio", false) -> {
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)
                }

                mimeType.contains("video", false) -> {
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
                }

                else -> {
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                }

            }
            val mediaStorageDir = File(destFile, "/Service Hub")
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs()
            }
            // resolveInsideDirectory throws IllegalArgumentException when fileName would resolve
            // outside the folder, e.g. "../x", and each renamed candidate is checked the same way.
            var destFilePath =
                resolveInsideDirectory(mediaStorageDir, fileName)
            var count = 0
            var dest = fileName
            // The suffix goes before the last dot, or at the end when there is none:
            // "archive.tar.gz" becomes "archive.tar-1.gz" and "notes" becomes "notes-1".
            var pos = dest.lastIndexOf('.')
            if (pos == -1) {
                pos = dest.length
            }
            // If "a.jpg" exists, this tries "a-1.jpg", then "a-2.jpg", and so on. Each round puts
            // "-n" into the original name.
            while ((destFilePath.exists())) {
                count++
                dest = StringBuffer(fileName).insert(pos, "-$count").toString()
                destFilePath = resolveInsideDirectory(mediaStorageDir, dest)
            }
            // Copy errors are not caught here, unlike on the MediaStore path, so they reach the
            // caller.
            StreamCopier.copyToFile(EncryptedFileUtils.openEncryptedStream(file), destFilePath)

            // The scan lets media apps list a file written by path on these versions; it runs
            // asynchronously, with no completion listener.
            MediaScannerConnection.scanFile(
                AppConstants.context, arrayOf(destFilePath.absolutePath),
                arrayOf(mimeType), null
            )

            // getUriForFile throws IllegalArgumentException unless the authority matches a
            // FileProvider declared by the app whose configured paths cover destFile.
            val newUri = FileProvider.getUriForFile(
                AppConstants.context, "com.zoho.support.fileprovider", destFilePath
            )

            AppUtils.showMessage(
                AppConstants.context,
                AppConstants.context.getString(R.string.common_file_saved) + " " + destFilePath.absolutePath
            )
            return newUri
        }

        /**
         * Canonical paths resolve ".." and symbolic links, and the trailing separator keeps a
         * sibling such as "Service Hub2" from passing the prefix test.
         */
        private fun resolveInsideDirectory(directory: File, name: String): File {
            val target = File(directory, name)
            val basePath = directory.canonicalPath + File.separator
            require(target.canonicalPath.startsWith(basePath)) { "Invalid file name" }
            return target
        }

        /** Saves a copy of the (encrypted) downloaded file among the user's files and gives its uri ([saveFile]). */
        fun getUriForFile(file: File, fileName: String): Uri? = saveFile(file, fileName)

        /** Saves [file], a JPEG picture, among the user's pictures as [name].jpg. */
        fun saveImage(file: File, name: String): Uri? = saveFile(file, "$name.jpg")

        /**
         * The MIME type comes from fileName, so its extension decides the folder. Q is API 29:
         * from 29 up, a null result means the insert or copy failed, while below it the result is
         * non-null or an exception is thrown.
         */
        fun saveFile(
            file: File,
            fileName: String
        ): Uri? {
            val mimeType = AppUtils.getMimeType(fileName)
            val contentResolver: ContentResolver = AppConstants.context.contentResolver
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                insertMediaStoreFile(
                    resolver = contentResolver,
                    file = file,
                    fileName = fileName,
                    mimeType = mimeType
                )
            } else {
                saveToExternalStorage(
                    file = file,
                    fileName = fileName,
                    mimeType = mimeType
                )
            }
        }

    }
}
