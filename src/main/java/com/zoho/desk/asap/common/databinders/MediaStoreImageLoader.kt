/*
 * Loads device images into the recent-images list. load reads a MediaStore cursor built from the
 * owner's uri, projection and sort order, wraps each row as a list entry, and appends it to the
 * owner's currentListData.
 */
package com.zoho.desk.asap.common.databinders

import android.content.ContentUris
import android.provider.MediaStore
import com.zoho.desk.asap.common.utils.Attachment
import com.zoho.desk.asap.common.utils.RecentImage
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.UUID

/**
 * Queries the MediaStore for images, appends them to the binder's current
 * list data and notifies on the main thread when done.
 */
class MediaStoreImageLoader(
    private val owner: RecentImagesListBinder,
    private val onComplete: () -> Unit
) {
    suspend fun load() {
        // If the resolver or the query gives null, no rows are added, but onComplete still runs.
        val cursor = owner.context.contentResolver?.query(
            owner.contentUri,
            owner.projection,
            null,
            null,
            owner.sortOrder
        )

        cursor?.use { c ->
            val idCol = c.getColumnIndex(MediaStore.Images.Media._ID)
            val nameCol = c.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)
            val sizeCol = c.getColumnIndex(MediaStore.Images.Media.SIZE)

            while (c.moveToNext()) {
                val id = c.getLong(idCol)
                val uri = ContentUris.withAppendedId(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id
                )

                // An image that is not selected gets a new random id on every load, so its id is
                // not stable across loads.
                val attachment = Attachment(
                    id = UUID.randomUUID().toString(),
                    uri = uri,
                    size = c.getLong(sizeCol),
                    name = c.getString(nameCol)
                )
                var recentImage = RecentImage(attachment, false)
                var data = ZPlatformContentPatternData(attachment.id, recentImage)

                // An image that is already selected keeps its existing attachment and is marked as selected.
                for (selected in owner.selectedAttachments) {
                    // Matching is by URI path, so a selected image whose path ends in /42 matches
                    // the row with id 42.
                    if (selected.uri?.path == uri.path) {
                        recentImage = RecentImage(selected, true)
                        data = ZPlatformContentPatternData(selected.id, recentImage)
                        break
                    }
                }

                owner.currentListData.add(data)
            }
        }

        // Only the callback moves to the main thread; the query and the list changes run on the
        // caller's dispatcher.
        withContext(Dispatchers.Main) {
            onComplete()
        }
    }
}
