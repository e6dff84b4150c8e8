/*
 * Saves an attachment file into shared public storage and returns a Uri for the saved copy, or
 * null when saving fails. saveAttachment derives the MIME type from the file name. On Android Q
 * and later it inserts a pending MediaStore row, copies the bytes into it and then publishes it.
 * On older versions it writes straight into a public directory, picking a numbered name to avoid
 * overwriting, and requests a media scan. Both paths route by whether the MIME type contains
 * "image", "audio" or "video", honour an optional configured subfolder, and show a toast on
 * success.
 */
package app.headers

import android.content.ContentResolver
import android.content.ContentValues
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.core.content.FileProvider
import app.im.ImManager
import com.zoho.im.sdk.R
import java.io.File
import java.io.InputStream
import java.io.OutputStream
import java.util.TreeSet

/**
 * Holds only companion members, so callers use AttachmentSaver.saveAttachment without creating an
 * instance.
 */
abstract class AttachmentSaver {
    companion object {
        /**
         * Any exception thrown in this method is caught at the end, logged with the tag
         * IMAttachment and turned into a null result.
         */
        @RequiresApi(Build.VERSION_CODES.Q)
        private fun saveWithMediaStore(
            resolver: ContentResolver,
            file: File,
            fileName: String,
            mimeType: String
        ): Uri? {
            try {
                val imInstance = ImManager.instance

                // Matching is by substring, so "image/png" goes to Images while "application/pdf"
                // matches none of the three and goes to Downloads.
                val collection = when {
                    mimeType.contains("image") -> MediaStore.Images.Media.getContentUri(
                        MediaStore.VOLUME_EXTERNAL_PRIMARY
                    )

                    mimeType.contains("audio") -> MediaStore.Audio.Media.getContentUri(
                        MediaStore.VOLUME_EXTERNAL_PRIMARY
                    )

                    mimeType.contains("video") -> MediaStore.Video.Media.getContentUri(
                        MediaStore.VOLUME_EXTERNAL_PRIMARY
                    )

                    else -> MediaStore.Downloads.getContentUri(
                        MediaStore.VOLUME_EXTERNAL_PRIMARY
                    )
                }

                // DATE_ADDED and DATE_MODIFIED are stored in seconds, while DATE_TAKEN expects
                // milliseconds, so it multiplies this value back by 1000 and drops the sub-second
                // part.
                val timestamp = (System.currentTimeMillis()) / 1000
                val subFolder = imInstance.imSdkConfiguration.subFolder
                val path = when {
                    mimeType.contains("image") -> picturesDirectory
                    mimeType.contains("audio") -> musicDirectory
                    mimeType.contains("video") -> moviesDirectory
                    else -> downloadsDirectory
                }

                val values = ContentValues().apply {
                    put(MediaStore.MediaColumns.DATE_ADDED, timestamp)
                    put(MediaStore.MediaColumns.DATE_MODIFIED, timestamp)
                    put(MediaStore.Images.Media.DATE_TAKEN, timestamp * 1000)
                    put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                    put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
                    // For example, image/png with subFolder "Sub" gives RELATIVE_PATH
                    // "Pictures/Sub".
                    put(
                        MediaStore.MediaColumns.RELATIVE_PATH,
                        if (null != subFolder) "${path}/${subFolder}" else path
                    )
                    // The pending flag hides the entry from other apps until the bytes are written
                    // and it is cleared below.
                    put(MediaStore.Images.Media.IS_PENDING, 1)
                }

                // If the insert returns null, nothing has been written and the method returns
                // null.
                val uri = resolver.insert(collection, values) ?: return null

                resolver.openOutputStream(uri, "w")?.use { outputStream ->
                    try {
                        // copyStream closes the output stream itself. If the copy throws, the row
                        // is deleted so no half-written pending entry remains.
                        file.inputStream().use { copyStream(it, outputStream) }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        resolver.delete(uri, null, null)
                        return null
                    }
                }

                // Clearing IS_PENDING publishes the finished file to the media collection.
                values.put(MediaStore.Images.Media.IS_PENDING, 0)
                resolver.update(uri, values, null, null)
                values.put(MediaStore.Images.Media.IS_PENDING, 0)
                resolver.update(uri, values, null, null)

                Toast.makeText(
                    imInstance.appContext,
                    imInstance.appContext.getString(R.string.file_saved, fileName),
                    Toast.LENGTH_SHORT
                ).show()

                return uri
            } catch (e: Exception) {
                ChatUtils.logWithTag(e.message ?: "Exception while saving attachment", "IMAttachment")
                return null
            }
        }

        /**
         * Pre-Q path that writes through java.io.File into a public external directory.
         */
        private fun saveToExternalStorage(
            file: File,
            fileName: String,
            mimeType: String
        ): Uri? {
            val imInstance = ImManager.instance
            val mediaDir = when {
                mimeType.contains("image") -> Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES
                )

                mimeType.contains("audio") -> Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_MUSIC
                )

                mimeType.contains("video") -> Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_MOVIES
                )

                else -> Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS
                )
            }

            // For example ".../Pictures/Sub" when a subfolder is configured, otherwise just the
            // public directory path.
            val dirPath = buildString {
                append(mediaDir.absolutePath)
                val subFolder = imInstance.imSdkConfiguration.subFolder
                if (subFolder != null) {
                    append(File.separator).append(subFolder)
                }
            }

            val mediaDirParentFile = File(dirPath)
            var targetFile = File(dirPath, fileName)

            // Rejects names that resolve outside dirPath. With no subfolder, "../x.jpg" resolves
            // to the storage root instead of Pictures, so the method returns null.
            if (!isDirectChild(mediaDirParentFile, targetFile)) {
                return null
            }

            // A freshly created directory cannot hold a clashing file, so the duplicate check runs
            // only when the directory already exists.
            if (!mediaDirParentFile.exists()) {
                if (!mediaDirParentFile.mkdirs()) {
                    return null
                }
            } else if (targetFile.exists()) {
                // For "photo.jpg" this gives "photo" and "jpg". For "README" the extension is
                // empty, becomes null and is left out of the pattern.
                val name = targetFile.nameWithoutExtension
                val extension = targetFile.extension.ifEmpty { null }

                // Matches "photo-1.jpg" or "photo-12.jpg". The [1-9] start excludes "photo-0.jpg"
                // and "photo-01.jpg".
                val duplicatePattern = Regex(
                    Regex.escape(name) +
                            "-([1-9][0-9]*)" +
                            if (extension != null) Regex.escape(".$extension") else ""
                )

                // Takes the smallest free suffix. Existing {1,2,4} stops at index 2 (3 < 4),
                // giving 3. Existing {1,2} has no gap, so it uses size 2 and gives 3. No matches,
                // or a null listing, gives 1.
                val count = mediaDirParentFile.list { _, name ->
                    duplicatePattern.matches(name)
                }?.map { it ->
                    duplicatePattern.matchEntire(it)
                        ?.groups?.get(1)?.value
                        ?.toIntOrNull()
                }?.filterNotNullTo(TreeSet<Int>())
                    ?.let { sortedValues ->
                        // Find the smallest positive index not in use
                        sortedValues
                            .withIndex()
                            .find { (idx, v) -> idx + 1 < v }?.index
                            ?: sortedValues.size
                    }?.let { it + 1 } ?: 1

                // Inserts the suffix right after the base name, so "photo.jpg" with count 3
                // becomes "photo-3.jpg".
                val newName = buildString {
                    append(fileName)
                    insert(name.length, "-${count}")
                }
                targetFile = File(dirPath, newName)
                if (!isDirectChild(mediaDirParentFile, targetFile)) {
                    return null
                }
            }

            copyStreamToFile(file.inputStream(), targetFile)
            // Registers the new file with the media scanner so gallery and music apps can list it.
            // No completion callback is used.
            MediaScannerConnection.scanFile(
                imInstance.appContext, arrayOf(targetFile.absolutePath), arrayOf(mimeType), null
            )

            Toast.makeText(
                imInstance.appContext,
                imInstance.appContext.getString(R.string.file_saved, targetFile.name),
                Toast.LENGTH_SHORT
            ).show()

            // Requires imSdkConfiguration.authority to be non-null. A null value throws here after
            // the file has already been written.
            return FileProvider.getUriForFile(
                imInstance.appContext,
                imInstance.imSdkConfiguration.authority!!,
                targetFile
            )
        }

        /**
         * Compares canonical paths so that ".." and symbolic links are resolved. Any exception,
         * such as an IOException from canonicalization, yields false.
         */
        private fun isDirectChild(directory: File, file: File): Boolean =
            runCatching {
                file.canonicalFile.parentFile == directory.canonicalFile
            }.getOrDefault(false)

        /**
         * Closes both streams. A null input copies nothing.
         */
        fun copyStreamToFile(inputStream: InputStream?, outputFile: File) {
            // The output stream is closed by use and the input stream is closed separately. A null
            // input leaves an empty file.
            outputFile.outputStream().use { inputStream?.copyTo(it) }
            inputStream?.close()
        }

        /**
         * Flushes and closes outputStream but leaves inputStream open for the caller.
         */
        fun copyStream(inputStream: InputStream?, outputStream: OutputStream) {
            inputStream?.copyTo(outputStream)
            outputStream.flush()
            outputStream.close()
        }

        /**
         * These are relative directory names used as MediaStore RELATIVE_PATH roots, not absolute
         * paths.
         */
        val picturesDirectory: String = Environment.DIRECTORY_PICTURES
        val musicDirectory = Environment.DIRECTORY_MUSIC
        val moviesDirectory = Environment.DIRECTORY_MOVIES
        val downloadsDirectory = Environment.DIRECTORY_DOWNLOADS

        fun saveAttachment(
            file: File,
            fileName: String,
            attachId: String
        ): Uri? {
            val mimeType = ChatUtils.getMimeType(fileName)
            val resolver = ImManager.instance.appContext.contentResolver
            // From Q onward the code goes through MediaStore instead of writing to public
            // directories with File APIs.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                saveWithMediaStore(resolver, file, fileName, mimeType)
            } else {
                saveToExternalStorage(file, fileName, mimeType)
            }
        }
    }
}
