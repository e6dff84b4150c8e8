/*
 * Lists the device's recent images from the media store so the user can pick attachments.
 * initialize queries the store once on an IO coroutine, wraps each image as a RecentImage row in
 * currentListData and then calls onSuccess, and getZPlatformListData just hands back that list.
 * Taps mark an image selected and send an "AddRecentImage" or "RemoveRecentImage" bundle through
 * onUpdate, while deselectAttachment is what actually clears a selection.
 */
package com.zoho.desk.asap.common.databinders

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import com.zoho.desk.asap.common.R
import com.zoho.desk.asap.common.utils.Attachment
import com.zoho.desk.asap.common.utils.RecentImage
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnListUIHandler
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * selectedAttachments is a list owned by the caller that this binder appends to on selection and
 * removes from on deselection; onUpdate receives each add or remove bundle.
 */
class RecentImagesListBinder(
    c: Context,
    private val selectedAttachments: ArrayList<Attachment>,
    private val onUpdate: (Bundle) -> Unit
) : ZDPortalListBinder(c) {

    /**
     * Base URI for the image query and for each row's per-image URI; API 29 and later name the
     * external volume explicitly.
     */
    private val contentUri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
    } else {
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    }

    /**
     * Only these three columns are read back in the cursor loop.
     */
    private val projection = arrayOf(MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE, MediaStore.Images.Media._ID)
    private val sortOrder = MediaStore.Images.Media.DATE_TAKEN + " DESC "

    override fun initialize(
        bundle: Bundle?,
        onSuccess: () -> Unit,
        onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit,
        listUIHandler: ZPlatformOnListUIHandler,
        navigationHandler: ZPlatformOnNavigationHandler,
    ) {
        // A no-op success callback goes to the superclass so that onSuccess fires only once the
        // image list is filled.
        super.initialize(bundle, EmptyUnitAction(), onFail, listUIHandler, navigationHandler)

        // A list that is already loaded is reused without querying the store again.
        if (currentListData.isNotEmpty()) {
            onSuccess()
            return
        }

        // Loads the recent images from the media store in the background
        CoroutineScope(Dispatchers.IO + Job()).launch {
            val mediaStoreAttachments = ArrayList<Attachment>()
            // A null cursor leaves the list empty, and onSuccess is still called.
            val query = context.contentResolver.query(contentUri, projection, null, null, sortOrder)
            query?.use {
                val nameColumn = it.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)
                val sizeColumn = it.getColumnIndex(MediaStore.Images.Media.SIZE)
                val idColumn = it.getColumnIndex(MediaStore.Images.Media._ID)

                while (it.moveToNext()) {
                    val name = it.getString(nameColumn)
                    val size = it.getLong(sizeColumn)
                    val id = it.getLong(idColumn)

                    Attachment().apply {
                        // The display name serves as the id and, below, as the row uniqueId, which
                        // doPerform and deselectAttachment look rows up by.
                        this.id = name
                        this.name = name
                        // Text after the last dot, e.g. "IMG_1.jpg" gives "jpg"; a name with no
                        // dot is kept whole.
                        this.contentType = name.substringAfterLast(".")
                        this.size = size
                        this.uri = ContentUris.withAppendedId(contentUri, id)
                    }.also(mediaStoreAttachments::add)
                }
            }
            mediaStoreAttachments.forEach { attach ->
                ZPlatformContentPatternData(uniqueId = attach.id, data = RecentImage(attach, false)).also(currentListData::add)
            }
            // Called on the IO coroutine, not the main thread.
            onSuccess()
        }
    }

    /**
     * URLs starting with "http" in any case use the superclass download; anything else, such as a
     * content URI string, is returned unchanged as the second completion argument.
     */
    override fun downloadImage(photoUrl: String, onCompletion: (Any?, Any?) -> Unit) {
        if (photoUrl.startsWith("http", true)) {
            super.downloadImage(photoUrl, onCompletion)
        } else {
            onCompletion(null, photoUrl)
        }
    }

    override fun bindListItem(
        data: ZPlatformContentPatternData,
        items: ArrayList<ZPlatformViewData>,
    ): ArrayList<ZPlatformViewData> {

        val recentImage = data.data as RecentImage
        val attachment = recentImage.attachment

        items.forEach {
            when (it.key) {
                "zpAssetImage" -> it.setImageData(rawData = attachment.uri)
                "selectionIcon" -> {
                    it.setBasicAccessibilityData(contentDescription = deskCommonUtil.getString(context, R.string.DeskPortal_Accessibility_Selected))
                    it.setImageData(drawable = deskCommonUtil.getDrawable(context, R.drawable.zdp_ic_selection_icon))
                    // The check icon is visible only while the image is selected.
                    it.setHide(!recentImage.isSelected)
                }
            }
        }
        return items
    }

    override fun getZPlatformListData(onListSuccess: (arrayList: ArrayList<ZPlatformContentPatternData>) -> Unit, onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit, path: String?, loadMore: Boolean) {
        // Ignores path and loadMore, because every row was already loaded in initialize.
        onListSuccess(currentListData)
    }

    override fun doPerform(actionKey: String, data: ZPlatformPatternData?) {
        super.doPerform(actionKey, data)
        if (actionKey == "zpAssetImage") {
            // A tap whose id matches no row is ignored.
            val actionItem = currentListData.find { it.uniqueId == data?.uniqueId } ?: return
            val recentImage = actionItem.data as RecentImage?

            // A tap on an unselected image selects it; a tap on a selected one only requests its removal
            recentImage?.also {
                val bundle = Bundle()
                // For an already selected image, isSelected and selectedAttachments are left as
                // they are here; deselectAttachment clears them.
                val key = if (it.isSelected) {
                    "RemoveRecentImage"
                } else {
                    it.isSelected = true
                    selectedAttachments.add(it.attachment)
                    "AddRecentImage"
                }
                bundle.putParcelable(key, it.attachment)
                // Rebinds the row so the selection icon shows the new state.
                uiHandler?.updateData(actionItem)
                onUpdate(bundle)
            }
        }
    }

    /**
     * Resets the image's upload state, clears its selection and rebinds its row; the attachment is
     * removed from selectedAttachments even when no row matches its id.
     */
    fun deselectAttachment(attachment: Attachment) {
        currentListData.find { it.uniqueId == attachment.id }?.also {
            (it.data as RecentImage?)?.also { recentImage ->
                with(recentImage.attachment) {
                    isUploaded = false
                    isUploadFailed = false
                    responseId = ""
                    progress = 0f
                }
                recentImage.isSelected = false
            }
            uiHandler?.updateData(it)
        }
        selectedAttachments.remove(attachment)
    }
}
