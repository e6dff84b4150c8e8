/*
 * Backs a screen that lists the attachments of a form and lets the user add them from the camera,
 * the photo or file pickers, or a strip of recent images, and remove or retry them. Rows are kept
 * in attachmentsById, in insertion order, and getZPlatformListData reads the list from it. Every
 * add, re-upload or removal is reported to the opening screen as a "ResultAttachments" result.
 * Upload progress arrives as "uploadAttachmentStatus" results and updates the progress views saved
 * in bindListItem. initialize starts the permission check, onCheckPermissionsResult asks for what
 * is missing, and a storage grant makes showRecentImages fill the view saved in
 * bindBottomNavigation.
 */
package com.zoho.desk.asap.common.databinders

import android.Manifest
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.OpenableColumns
import com.zoho.desk.asap.common.R
import com.zoho.desk.asap.common.utils.Attachment
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformNavigationData
import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformPermissionResult
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData.AccessibilityStatus
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnListUIHandler
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPSegmentType
import java.io.File
import java.util.UUID

/**
 * Extends the portal list binder. attachmentsById is what the list shows, while attachments only
 * seeds the recent-images binder and is pruned on removal.
 */
class CustomerListViewModel(c: Context) : ZDPortalListBinder(c) {

    /**
     * Set from "currentModule" of the latest full upload status. It is compared with "No Network
     * connection" to pick the error text and to show the retry icon.
     */
    private var lastError: String? = null
    /**
     * Created only in showRecentImages, so it stays null until storage access has been confirmed.
     */
    private var recentImagesBinder: RecentImagesListBinder? = null
    /**
     * Captured in bindTopNavigation. Until then updateAttachmentCount does nothing.
     */
    private var titleData: ZPlatformViewData? = null
    /**
     * Holds the attachments passed in under "existingAttachments" and is handed to
     * RecentImagesListBinder. Entries are removed from it on delete, but new additions are not put
     * into it.
     */
    private var attachments: ArrayList<Attachment> = arrayListOf()
    /**
     * Read only when a "Camera" result arrives. If it is null at that point, the capture is
     * ignored.
     */
    internal var cameraFile: File? = null
    /**
     * LinkedHashMap keeps rows in the order they were added. Putting an existing id again replaces
     * the row but keeps its position, which the upload-status updates rely on.
     */
    private val attachmentsById = LinkedHashMap<String, ZPlatformContentPatternData>()
    /**
     * API 33 and later use READ_MEDIA_IMAGES for gallery access, and older versions use
     * READ_EXTERNAL_STORAGE.
     */
    private val storagePermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE;
    private val cameraPermission = Manifest.permission.CAMERA;
    /**
     * Filled in initialize with only the permissions that attachmentUtil.isPermissionDeclared
     * accepts.
     */
    private val permissionsToRequest = arrayListOf<String>()
    /**
     * Three states. null means not yet known and lets initialize start a permission check. true is
     * set by showRecentImages. false is set when a request result does not grant storage.
     */
    private var storagePermissionGranted: Boolean? = null
    /**
     * Starts as true, and a permission result with no camera entry also leaves it true.
     */
    internal var cameraPermissionGranted: Boolean = true
    /**
     * Matched case-insensitively in downloadImage, so "https" and "HTTP" URLs match too.
     */
    private val urlPrefix = "http"
    private var maxFileSize: Long = 20 * 1000 * 1000 // 20mb

    /**
     * The attachment id becomes the row's unique id, so map keys, progressViews keys and list rows
     * all line up. Failed uploads get the error row layout, and all others get the upload layout.
     */
    private fun createPatternData(attachment: Attachment): ZPlatformContentPatternData {
        return ZPlatformContentPatternData(attachment.id, attachment, if (attachment.isUploadFailed) "zpErrorAttachmentPattern" else "zpUpLoadAttachmentPattern")
    }

    /**
     * Writes the label with the current map size, so 3 rows give the count "3". With update false
     * only the view data changes, because the caller is already binding that item.
     */
    private fun updateAttachmentCount(update: Boolean) {
        titleData?.run {
            setData(deskCommonUtil.getString(context, R.string.DeskPortal_Label_form_attachments, R.string.DeskPortal_Label_form_attachments, R.string.DeskPortal_Label_attachments, attachmentsById.size.toString()))
            if (update)
                uiHandler?.updateSegmentItemUI(ZPSegmentType.topNavigationBar, this)
        }
    }

    override fun initialize(bundle: Bundle?, onSuccess: () -> Unit, onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit, listUIHandler: ZPlatformOnListUIHandler, navigationHandler: ZPlatformOnNavigationHandler) {
        super.initialize(bundle, onSuccess, onFail, listUIHandler, navigationHandler)

        val title = deskCommonUtil.getString(context, R.string.DeskPortal_Label_attachments)
        setScreenTitle(title)
        // Only permissions that pass isPermissionDeclared are queued, so the check never names an
        // undeclared one.
        if (attachmentUtil.isPermissionDeclared(context, storagePermission)) {
            permissionsToRequest.add(storagePermission)
        }

        if (attachmentUtil.isPermissionDeclared(context, cameraPermission)) {
            permissionsToRequest.add(cameraPermission)
        }
        if (bundle != null) {
            // Bundle.getLong returns 0 when "fileSize" is absent, and then any file larger than 0
            // bytes counts as too large.
            maxFileSize = bundle.getLong("fileSize")
        }

        // Seeding happens only on a fresh start. When a saved state exists, the map and list keep
        // what they already hold.
        if (uiHandler?.savedInstanceState == null) {
            attachments = bundle?.getParcelableArrayList<Attachment>("existingAttachments") as ArrayList<Attachment>
            attachments.forEach {
                attachmentsById[it.id] = (createPatternData(it))
            }
        }

        // All four segments are rendered before the permission check, so the bottom bar can be
        // bound before any grant arrives.
        listUIHandler.renderSegmentUI(ZPSegmentType.topNavigationBar)
        listUIHandler.renderSegmentUI(ZPSegmentType.floatingHeader)
        listUIHandler.renderSegmentUI(ZPSegmentType.listItem)
        listUIHandler.renderSegmentUI(ZPSegmentType.bottomNavigationBar)
        // The check runs only while the storage state is unknown, so a re-initialise after a grant
        // or denial does not ask again.
        if(storagePermissionGranted == null) {
            listUIHandler.checkPermissions(permissionsToRequest.toTypedArray())
        }

        // Upload progress and status come back under this key and are handled in onResultData.
        navHandler?.subscribeForResult("uploadAttachmentStatus")
        onSuccess()
    }

    /**
     * Permissions that are not yet granted are requested, and the camera flag is refreshed. Recent
     * images are shown whenever storage is not among the ungranted ones, which also covers storage
     * never having been declared. For example, storage granted and camera denied gives a request
     * for CAMERA, cameraPermissionGranted false, and the recent-images strip shown.
     */
    override fun onCheckPermissionsResult(permissionsResult: List<ZPlatformPermissionResult>) {
        super.onCheckPermissionsResult(permissionsResult)
        val permissionsArrayToRequest = permissionsResult.filter {
            !it.permissionGranted
        }.map {
            it.permission
        }
        cameraPermissionGranted = permissionsResult.firstOrNull { it.permission == cameraPermission }?.permissionGranted ?: true
        if (permissionsArrayToRequest.isNotEmpty()) {
            uiHandler?.requestPermissions(permissionsArrayToRequest.toTypedArray())
        }
        if (!permissionsArrayToRequest.contains(storagePermission)) {
            showRecentImages()
        }
    }

    /**
     * Handles the answer to the request dialog. A storage grant shows recent images, and any other
     * outcome marks storage as not granted. The camera flag follows the same rule as in the check.
     */
    override fun onRequestPermissionsResult(permissionsResult: List<ZPlatformPermissionResult>) {
        super.onRequestPermissionsResult(permissionsResult)
        if (permissionsResult.any {
            it.permission == storagePermission && it.permissionGranted
        }) {
            showRecentImages()
        } else {
            storagePermissionGranted = false
        }
        cameraPermissionGranted = permissionsResult.firstOrNull { it.permission == cameraPermission }?.permissionGranted ?: true
    }

    /**
     * Remote URLs go to the base downloader. Any other string, such as a content URI, is passed
     * back unchanged as the second argument with null as the first, so the caller can load it
     * itself.
     */
    override fun downloadImage(photoUrl: String, onCompletion: (Any?, Any?) -> Unit) {
        if (photoUrl.startsWith(urlPrefix, true)) {
            super.downloadImage(photoUrl, onCompletion)
        } else {
            onCompletion(null, photoUrl)
        }
    }

    /**
     * With no attachments, the no-data image, header and description fields are set, and a single
     * placeholder row keyed "zpNoDataPattern" is returned for bindListItem to route to the error
     * view. Otherwise the map values are returned in insertion order. modelName and refresh are
     * not used.
     */
    override fun getZPlatformListData(onListSuccess: (listData: ArrayList<ZPlatformContentPatternData>) -> Unit, onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit, modelName: String?, refresh: Boolean) {
        val listData = if (attachmentsById.size > 0) {
            attachmentsById.values.toCollection(ArrayList())
        } else {
            noDataErrorImg = R.drawable.zdp_ic_attachment
            noDataErrorImgDark = R.drawable.zdp_ic_attachment_night
            noDataErrorHeaderRes = R.string.DeskPortal_Nodatamsg_tickets_attachments
            noDataErrorDescRes = ""
            arrayListOf(ZPlatformContentPatternData("", patternKey = "zpNoDataPattern"))
        }
        onListSuccess(listData)
    }

    /**
     * The asset collection view is always saved as recentImagesView, so showRecentImages can
     * reveal it later. It is unhidden here only if storage is already granted and the binder
     * exists. The actions view gets a new AttachmentActionBinder on every bind, with a camera
     * provider built on this binder.
     */
    override fun bindBottomNavigation(items: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData> {
        super.bindBottomNavigation(items)
        items.forEach {
            when (it.key) {
                "zpAssertCollectionView" -> {
                    // A local copy lets the smart cast to non-null work on the mutable property.
                    val recentImagesBinder = recentImagesBinder
                    if (storagePermissionGranted == true && recentImagesBinder != null) {
                        it.setHide(false)
                        it.setListDataBridge(recentImagesBinder)
                    }
                    this.recentImagesView = it
                }
                "zpAssertActionsCollectionView" -> {
                    it.setListDataBridge(AttachmentActionBinder(context, tempFileProvider = CameraUriProvider(this)))
                }
            }
        }
        return items
    }

    override fun bindTopNavigation(items: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData> {
        super.bindTopNavigation(items)
        items.forEach {
            when (it.key) {
                "zpDoneLabel" -> {
                    it.setData(deskCommonUtil.getString(context, R.string.DeskPortal_Options_done))
                }
                "zpscreentitle" -> {
                    // The title is saved and its count filled without pushing an update, because
                    // this bind renders it.
                    this.titleData = it
                    updateAttachmentCount(false)
                }
            }
        }
        return items
    }

    /**
     * Binds the fixed info rows. The row data is not used.
     */
    override fun bindItems(data: ZPlatformContentPatternData, items: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData> {
        items.forEach {
            when (it.key) {
                "zpMaxAttachmentInfoLabel" -> {
                    it.setData(deskCommonUtil.getString(context, R.string.DeskPortal_Label_maximum_attachment_limit))
                }
                "zpInfoIcon" -> {
                    // The info icon is decorative, so accessibility is turned off for it.
                    it.setBasicAccessibilityData(accessibilityStatus = AccessibilityStatus.DISABLE_ACCESSIBILITY)
                    it.setImageData(drawable = deskCommonUtil.getDrawable(context, R.drawable.zdp_ic_field_info))
                }
            }
        }
        return items
    }

    override fun bindListItem(data: ZPlatformContentPatternData, items: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData> {
        // The placeholder row from getZPlatformListData is rendered as the standard no-data state.
        if (data.patternKey == "zpNoDataPattern") {
            return super.bindDataError(ZPlatformUIProtoConstants.ZPUIStateType.noData, items)
        }
        // Every other row is expected to carry an Attachment.
        val attachment = data.data as Attachment
        items.forEach {
            when (it.key) {
                "attachedFileName" -> {
                    it.setData(attachment.name)
                }
                "attachedFileRemoveIcon" -> {
                    it.setBasicAccessibilityData(deskCommonUtil.getString(context, R.string.DeskPortal_Options_delete))
                    it.setImageData(drawable = deskCommonUtil.getDrawable(context, R.drawable.zdp_ic_action_delete))
                }
                "attachedImageView" -> {
                    it.setBasicAccessibilityData(accessibilityStatus = AccessibilityStatus.DISABLE_ACCESSIBILITY)
                    // Image source priority: a name that is not an image shows only the type icon.
                    // Otherwise the remote url is used, then the local uri, then the bitmap, each
                    // with the type icon as the placeholder. For example, "a.pdf" gets the icon,
                    // and "a.png" with an empty url and a uri gets the uri as raw data. With none
                    // of the three set, no image data is set.
                    if (!deskCommonUtil.isImg(attachment.name)) {
                        it.setImageData(drawable = deskCommonUtil.getDrawable(context, attachmentUtil.getAttachmentResource(attachment.name)))
                    } else if (attachment.url.isNotEmpty()) {
                        it.setImageData(drawable = deskCommonUtil.getDrawable(context, attachmentUtil.getAttachmentResource(attachment.name)), photoURL = attachment.url)
                    } else if (attachment.uri != null) {
                        it.setImageData(drawable = deskCommonUtil.getDrawable(context, attachmentUtil.getAttachmentResource(attachment.name)), rawData = attachment.uri!!)
                    } else if (attachment.bitmap != null) {
                        it.setImageData(drawable = deskCommonUtil.getDrawable(context, attachmentUtil.getAttachmentResource(attachment.name)), rawData = attachment.bitmap!!)
                    }
                }
                "attachedFileErrorMsgLabel" -> {
                    // The label is hidden unless the upload failed or the file is too large.
                    val hide = !(attachment.isUploadFailed || attachment.isFileSizeExceeded)
                    it.setHide(hide)
                    // A no-network failure takes precedence, then a failure of a too-large file.
                    // Anything else, including a file flagged too large without a failed upload,
                    // shows the general upload-failure text.
                    val errorMsg = if (attachment.isUploadFailed && lastError == "No Network connection") {
                        R.string.DeskPortal_Error_message_noInternet
                    } else if (attachment.isUploadFailed && attachment.isFileSizeExceeded) {
                        R.string.DeskPortal_Errormsg_upload_attachment_size
                    } else {
                        R.string.DeskPortal_Attachment_uploadFail
                    }
                    it.setData(deskCommonUtil.getString(context, errorMsg))
                }
                "zpRetryIcon" -> {
                    it.setBasicAccessibilityData(deskCommonUtil.getString(context, R.string.DeskPortal_Error_message_reload))
                    // Retry is offered only when the last reported error was a lost network
                    // connection.
                    it.setHide(lastError != "No Network connection")
                    it.setImageData(null, deskCommonUtil.getDrawable(context, R.drawable.zdp_ic_action_retry))
                }
                "zpProgressView" -> {
                    // The view is saved by attachment id so progress updates can change it
                    // directly. A later bind of the same id replaces it.
                    progressViews[attachment.id] = it
                    it.setData(attachment.progress.toInt().toString())
                    // Progress is hidden once the file is uploaded, failed or too large, or when
                    // the progress is negative.
                    val hide = attachment.isUploaded || attachment.isUploadFailed || attachment.isFileSizeExceeded || attachment.progress.toInt() < 0
                    it.setHide(hide)
                }
            }
        }
        return items
    }

    private val progressViews = HashMap<String, ZPlatformViewData>()
    private var recentImagesView: ZPlatformViewData? = null
    /**
     * Results are routed by request key: upload status, a camera capture, picker intents, and the
     * answer to the delete confirmation.
     */
    override fun onResultData(requestKey: String, data: Bundle?) {
        super.onResultData(requestKey, data)
        when (requestKey) {
            "uploadAttachmentStatus" -> {
                // A status without data is ignored. The incoming attachment replaces its map entry
                // under the same id, so the row keeps its place.
                data ?: return
                val attachmentData = data.getParcelable<Attachment?>("attachData")
                if (attachmentData != null) {
                    val pattern = createPatternData(attachmentData);
                    attachmentsById[attachmentData.id] = pattern
                    // A progress-only update touches just the saved progress view. If that id has
                    // no saved view, only the map changes.
                    if (data.getBoolean("isUpdateProgressOnly")) {
                        progressViews[attachmentData.id]?.let {
                            it.setData(attachmentData.progress.toInt().toString())
                            it.setHide(attachmentData.isUploaded)
                            uiHandler?.updateData(pattern, it);
                        }
                    } else {
                        // A full status records its module string as lastError, which may be null,
                        // and rebinds the whole row so error and retry views update.
                        lastError = data.getString("currentModule")
                        uiHandler?.updateData(pattern)
                    }
                }
            }
            "Camera" -> {
                // The captured file becomes a new attachment with a fresh random id and no uri or
                // bitmap. It goes through the same add path as picked files, so the size cap and
                // the 50-item limit apply.
                cameraFile?.let {
                    val size = it.length()
                    val fileName = it.name
                    val filePath = it.path
                    val isFileSizeExceeded = isFileSizeExceeded(it.length())
                    val isUploadFailed = isFileSizeExceeded(it.length())
                    val id = UUID.randomUUID().toString()
                    val pattern = createPatternData(Attachment(filePath, size, fileName, null, null, isFileSizeExceeded, id, isUploadFailed = isUploadFailed))
                    addAttachments(arrayListOf<ZPlatformContentPatternData>(pattern), false)
                }
            }
            "Photo",
            "Files" -> {
                // The picker result arrives as an Intent. Multiple selections come as clipData and
                // a single one as data.
                data?.getParcelable<Intent?>("ZPlatformResultIntent")?.run {
                    val clipData = this.clipData
                    if (clipData != null) {
                        // A selection of more than 10 items is refused as a whole with a toast.
                        // The return exits onResultData, so none of them are added.
                        if (clipData.itemCount > 10) {
                            uiHandler?.showToast(deskCommonUtil.getString(context, R.string.DeskPortal_Toastmsg_maximum_attachment_selection_limit))
                            return
                        }
                        val attachments = arrayListOf<ZPlatformContentPatternData>()
                        for (i in 0 until clipData.itemCount) {
                            val uri: Uri? = clipData.getItemAt(i).uri
                            val attachment = createAttachment(context, uri)
                            // URIs that createAttachment cannot read are dropped silently, and the
                            // rest are added together.
                            if (attachment != null) {
                                attachments.add(createPatternData(attachment))
                            }
                        }
                        addAttachments(attachments, false)
                    } else {
                        val uri: Uri? = this.data
                        val attachment = createAttachment(context, uri)
                        if (attachment != null) {
                            addAttachments(arrayListOf(createPatternData(attachment)), false)
                        }
                    }
                }
            }
            "deleteAttachment" -> {
                // Only a confirmed alert removes the attachment. The removal is then reported to
                // the opening screen under "RemoveAttachment".
                if (data?.getString("alertRes") == "zdp_alert_ok") data?.let {
                    val attachment = it.getParcelable<Attachment>("removedAttachment")
                    attachment?.let {
                        // The row is rebuilt with the same id, so removeData and the map removal
                        // by uniqueId match the existing row.
                        removeAttachment(ZPlatformContentPatternData(attachment.id, attachment));
                        val bundle = Bundle()
                        bundle.putParcelable("RemoveAttachment", attachment)
                        navHandler?.setResult("ResultAttachments", bundle)
                    }
                }
            }
        }
    }

    /**
     * Returns null for a null uri, a missing local file or a failed or empty resolver query. For
     * other schemes it returns an Attachment filled from the resolver query.
     */
    private fun createAttachment(c: Context, uri: Uri?): Attachment? {
        if (uri == null) {
            return null
        }
        // File URIs are read straight from disk and never reach the content resolver.
        if (uri.scheme == ContentResolver.SCHEME_FILE) {
            val fileToCreate = uri.path
            if (fileToCreate != null) {
                val file = File(fileToCreate)
                if (file.exists()) {
                    val size = file.length()
                    val fileName = file.name
                    val isFileSizeExceeded = isFileSizeExceeded(file.length())
                    val isUploadFailed = isFileSizeExceeded(file.length())
                    return Attachment(fileToCreate, size, fileName, null, null, isFileSizeExceeded, isUploadFailed = isUploadFailed)
                }
            }
            return null
        }

        // Only the display name and size are queried, which is all the Attachment needs.
        val projection = arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)
        val attachment = Attachment()
        var cursor: Cursor? = null
        try {
            cursor = c.contentResolver.query(uri, projection, null, null, null)
            if (cursor == null)
                return null

            val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
            if (!cursor.moveToFirst())
                return null
            attachment.uri = uri
            attachment.size = cursor.getLong(sizeIndex)
            attachment.name = cursor.getString(nameIndex)
            attachment.isFileSizeExceeded = isFileSizeExceeded(attachment.size)
            attachment.isUploadFailed = isFileSizeExceeded(attachment.size)
            // A fresh random id is made on every call, so picking the same content twice yields
            // two separate rows.
            attachment.id = UUID.randomUUID().toString()
        } catch (e: Exception) {
            return null
        } finally {
            // The cursor is closed on every path, including the early returns inside the try
            // block.
            cursor?.close()
        }

        return attachment
    }

    /**
     * A delete of a failed upload removes the row at once. Any other delete opens a confirmation
     * alert whose answer returns to onResultData under the same key. Retry puts the row back to
     * the upload layout, clears the failure flag and sends it through addAttachments as a
     * re-upload. Done goes back.
     */
    override fun doPerform(actionKey: String, data: ZPlatformPatternData?) {
        super.doPerform(actionKey, data)
        when (actionKey) {
            "deleteAttachment" -> {
                val patternData = data as ZPlatformContentPatternData?
                if (patternData != null) {
                    val fileData = patternData.data as Attachment
                    if (fileData.isUploadFailed) {
                        removeAttachment(patternData)
                    } else {
                        val bundle = getBundle(actionKey)
                        bundle.putParcelable("removedAttachment", fileData)
                        navHandler?.startNavigation(ZPlatformNavigationData.invoke()
                                .setRequestKey("deleteAttachment")
                                .add()
                                .passOn()
                                .setNavigationKey("asapAlertDialogScreen")
                                .passData(bundle)
                                .build())
                    }
                }
            }
            "zpRetry" -> {
                // Retry expects a non-null row, unlike delete, which checks for null.
                val patternData = data as ZPlatformContentPatternData
                patternData.patternKey = "zpUpLoadAttachmentPattern"
                val attachment = patternData.data as Attachment
                attachment.isUploadFailed = false
                addAttachments(arrayListOf(patternData), true)
            }
            "zpDone" -> {
                navHandler?.onBackPressed()
            }
        }
    }

    /**
     * Marks storage as granted and builds a new binder over attachments. Its callback adds or
     * removes rows, and removals are reported to the opening screen. If the bottom view is not
     * bound yet, bindBottomNavigation attaches this binder later, since the flag is true and the
     * binder exists.
     */
    private fun showRecentImages() {
        storagePermissionGranted = true
        recentImagesBinder = RecentImagesListBinder(context, attachments) { bundle ->
            bundle.getParcelable<Attachment>("AddRecentImage")?.let {
                addAttachments(arrayListOf(createPatternData(it)), false)
            }
            bundle.getParcelable<Attachment>("RemoveRecentImage")?.let {
                removeAttachment(createPatternData(it))
                val removeBundle = Bundle()
                removeBundle.putParcelable("RemoveAttachment", it)
                navHandler?.setResult("ResultAttachments", removeBundle)
            }
        }
        val view = recentImagesView
        if (view != null) {
            view.setHide(false)
            // recentImagesBinder was assigned just above, so it is non-null here.
            uiHandler?.updateSegmentItemUI(ZPSegmentType.bottomNavigationBar, view.setListDataBridge(recentImagesBinder!!))
        }
    }

    /**
     * For new items, a too-large file is inserted without the 50-row check and is not reported in
     * "AddAttachment". Other files are inserted and reported while the map has fewer than 50 rows,
     * and beyond that each gets a toast and is deselected in recent images. With 49 rows and three
     * new files, the first is added and the other two are refused. A re-upload updates the first
     * row in place and reports it again.
     */
    private fun addAttachments(attachments: ArrayList<ZPlatformContentPatternData>, isReupload: Boolean) {
        val bundle = Bundle()
        val array = arrayListOf<Attachment>()
        if (!isReupload) {
            attachments.forEach {
                val attachmentData = it.data as Attachment
                if (attachmentData.isFileSizeExceeded) {
                    // Refreshing while the map is still empty replaces the no-data placeholder
                    // before the first real row is inserted.
                    if (attachmentsById.size == 0) {
                        uiHandler?.refresh()
                    }
                    uiHandler?.insertData(it)
                    attachmentsById[attachmentData.id] = it
                } else if (attachmentsById.size < 50) {
                    if (attachmentsById.size == 0) {
                        uiHandler?.refresh()
                    }
                    attachmentsById[attachmentData.id] = it
                    uiHandler?.insertData(it)
                    array.add(attachmentData)
                } else {
                    uiHandler?.showToast(deskCommonUtil.getString(context, R.string.DeskPortal_Errormsg_upload_attachment_general))
                    recentImagesBinder?.deselectAttachment(attachmentData)
                    // return@forEach skips only this item, and the loop continues.
                    return@forEach
                }
            }
            // The count is refreshed once, after all items are handled.
            updateAttachmentCount(true)
        } else {
            val newData = attachments.first()
            val newAttachData = newData.data as Attachment
            array.add(newAttachData)
            uiHandler?.updateData(newData)
        }
        // The result is sent even when nothing was accepted, in which case it carries an empty
        // list.
        bundle.putParcelableArrayList("AddAttachment", array)
        navHandler?.setResult("ResultAttachments", bundle)

    }

    /**
     * Deselects the file in recent images, removes the row, drops it from both the map and the
     * list, and refreshes the title count. When the last row goes, a refresh brings back the
     * no-data placeholder.
     */
    private fun removeAttachment(attachment: ZPlatformContentPatternData) {
        val fileData = attachment.data as Attachment
        recentImagesBinder?.deselectAttachment(fileData)

        uiHandler?.removeData(attachment)
        attachmentsById.remove(attachment.uniqueId)
        attachments.remove(fileData)
        updateAttachmentCount(true)

        if (attachmentsById.size == 0) {
            // to show no data view
            uiHandler?.refresh()
        }
    }

    /**
     * A delete confirmation gets the alert title and the text of its positive button added to the
     * base bundle.
     */
    override fun getBundle(actionKey: String): Bundle {
        val bundle = super.getBundle(actionKey)
        when (actionKey) {
            "deleteAttachment" -> {
                bundle.putString("alertTitle", deskCommonUtil.getString(context, R.string.DeskPortal_Attachment_remove_Title))
                bundle.putString("alertPositiveButton", deskCommonUtil.getString(context, R.string.DeskPortal_Options_delete))
            }
        }
        return bundle
    }

    /**
     * The comparison is strict, so a file of exactly maxFileSize is allowed. With 20,000,000, a
     * size of 20,000,001 counts as too large.
     */
    private fun isFileSizeExceeded(size: Long): Boolean {
        return size > maxFileSize
    }
}
