/*
 * Keeps one shared attachment helper that binds attachment rows to platform view data, picks
 * file-type icons and content URLs, and downloads attachment files into a local folder.
 * getAttachmentsData wraps API attachments in ZDPortalAttachmentData records that carry two parent
 * ids, a list position and a numeric type, and bindAttachments, getAttachmentImgURL, downloadFile
 * and checkAndAddToBundle all read those same fields back. Single downloads go through
 * checkAndDownloadFile, which skips the network when AttachmentFileManager already holds the file.
 * downloadAll fans several of these out under a dispatch group and zips the results to a target
 * Uri once the group is notified.
 */
package com.zoho.desk.asap.common.utils

import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import com.google.gson.Gson
import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalCommunityAPI
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.ZDPortalKBAPI
import com.zoho.desk.asap.api.ZDPortalTicketsAPI
import com.zoho.desk.asap.api.response.ASAPAttachment
import com.zoho.desk.asap.api.util.ZohoDeskAPIImpl
import com.zoho.desk.asap.common.R
import com.zoho.desk.asap.common.utils.ZDPAttachmentStatus as AttachmentStatus
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import java.io.File
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Built only through getInstance, so every caller shares this instance, its Context, its file
 * manager and filesArray.
 */
class ZDPAttachmentUtil private constructor(c: Context) {
    private var context:Context
    internal var deskFileHandler:AttachmentFileManager
    private var deskCommonUtil = DeskCommonUtil.getInstance()
    /**
     * Paths of the files asked for by the most recent downloadAll call, in the order of its data
     * list.
     */
    internal val filesArray = arrayListOf<String>()
    init {
        context=c
        deskFileHandler = AttachmentFileManager(c)
    }

    companion object {
        private var instance: ZDPAttachmentUtil? = null
        /**
         * The Context from the first call is the one kept; later calls return the same instance
         * and ignore their argument.
         */
        fun getInstance(c: Context): ZDPAttachmentUtil {
            if (instance == null) {
                instance =
                    ZDPAttachmentUtil(c)
            }
            return instance as ZDPAttachmentUtil
        }
        const val DEFAULT_FILE_WRITER_TYPE = "document/*"
        val FILE_AUTHORITY = ".asap_provider"
    }


    /**
     * A null exception, or any code other than 101, falls back to the general server error
     * message.
     */
    internal fun showToastForDownload(exception: ZDPortalException?) {
        var errormsg = R.string.DeskPortal_Errormsg_server_error_general
        // 101: no network connection
        if (exception != null && exception.errorCode==101) {
            errormsg = R.string.DeskPortal_errormsg_no_network_connection_toast
        }
        Toast.makeText(context, deskCommonUtil.getString(context, errormsg), Toast.LENGTH_SHORT).show()
    }

    /**
     * Binds the attachments header row. The download-all label needs more than one attachment and
     * downloads enabled: a size of 3 with downloads disabled hides it, and a null size or a size
     * of 1 hides it whatever the setting.
     */
    fun bindAttachmentHolder(items: ArrayList<ZPlatformViewData>, attachmentSize: Int?) {
        items.forEach {
            when (it.key) {
                "zpAttachmentIcon" -> {
                    it.setBasicAccessibilityData(deskCommonUtil.getString(context, R.string.DeskPortal_Label_attachments))
                    it.setImageData(
                        drawable = deskCommonUtil.getDrawable(context, R.drawable.zdp_ic_action_attach)
                    )
                }
                "zpAttachmentTitle" -> {
                    it.setData(
                        deskCommonUtil.getString(context, R.string.DeskPortal_Label_attachments)
                    )
                }

                "zpAttachmentDownloadLabel" -> {
                    if (attachmentSize != null && attachmentSize > 1) {
                        it.setHide(!deskCommonUtil.isAttachmentDownloadEnabled())
                        it.setData(
                            deskCommonUtil.getString(context, R.string.DeskPortal_Label_download_all)
                        )
                    } else {
                        it.setHide(true)
                    }

                }
            }
        }

    }

    /**
     * Fills the given items in place and returns the same list. If the pattern data is not a
     * ZDPAttachmentListData or carries no attachment, the items come back untouched. Several keys
     * are matched under two names so that either layout binds from one branch.
     */
    fun bindAttachments(data: ZPlatformContentPatternData,items: ArrayList<ZPlatformViewData>, size:Int?=null):ArrayList<ZPlatformViewData>{
        val attachmentData = data.data as? ZDPAttachmentListData? ?:return items
        val attachment = attachmentData.attachmentData?.attachment ?: return items
        items.forEach {
            when (it.key) {
                "zpAttachmentSize", "attachmentSize" -> {
                    // The size is widened to Long and turned into a readable string by
                    // DeskCommonUtil.readableFileSize.
                    it.setData(DeskCommonUtil.readableFileSize(attachment.size.toLong()))
                }
                "zpAttachmentImage", "attachmentImage", "attachmentFileTypeImage" -> {
                    it.setBasicAccessibilityData(accessibilityStatus = ZPlatformViewData.AccessibilityStatus.DISABLE_ACCESSIBILITY)
                    // Images get both the type icon and a remote content URL; an empty URL is
                    // passed as null so only the drawable is used. Other files get the icon alone.
                    if (deskCommonUtil.isImg(attachment.name)) {
                        val attachmentIcon = getAttachmentResource(attachment.name)
                        val imgUrl = getAttachmentImgURL(attachmentData.attachmentData)
                        it.setImageData(
                            drawable = deskCommonUtil.getDrawable(context, attachmentIcon),
                            photoURL = if (imgUrl.isNotEmpty()) imgUrl else null
                        )
                    } else {
                        val attachmentIcon = getAttachmentResource(attachment.name)
                        it.setImageData(
                            drawable = deskCommonUtil.getDrawable(context, attachmentIcon)
                        )
                    }
                }
                "zpAttachmentTitle", "attachmentName" -> {
                    it.setData(attachment.name)
                }
                "zpCountLabel" -> {
                    // Count of attachments beyond the first four
                    val countLabel = if (size != null && size > 4) "+${size.minus(4)}" else null
                    it.setData(countLabel)
                }
                "zpTickIcon" -> {
                    it.setBasicAccessibilityData(deskCommonUtil.getString(context, R.string.DeskPortal_Accessibility_Selected))
                    // Visibility follows the status: the tick shows only when DOWNLOADED, and the
                    // progress view only when DOWNLOADING.
                    it.setHide(attachmentData.attachmentStatus != AttachmentStatus.DOWNLOADED)
                    it.setImageData(
                        drawable = deskCommonUtil.getDrawable(context, R.drawable.zdp_ic_select))
                }
                "zpCountHolder" -> {
                    it.setHide(false)
                }
                "zpAttachmentDownloadIcon", "zpdownloadicon" -> {
                    it.setBasicAccessibilityData(deskCommonUtil.getString(context, R.string.DeskPortal_Accessibility_Download))
                    // The download icon shows only while downloads are enabled and the status is
                    // still DOWNLOAD_NOT_STARTED, so it is hidden both during and after a
                    // download.
                    it.setHide(!(DeskCommonUtil.getInstance().isAttachmentDownloadEnabled() && attachmentData.attachmentStatus == AttachmentStatus.DOWNLOAD_NOT_STARTED))
                    it.setImageData(
                        drawable = deskCommonUtil.getDrawable(context, R.drawable.zdp_ic_action_download))
                }
                "zpProgressView" -> {
                    it.setHide(attachmentData.attachmentStatus != AttachmentStatus.DOWNLOADING)
                }
            }
        }

        return items
    }

    /**
     * A null attachment leaves the bundle unchanged; otherwise the parent ids, type, serialized
     * list and position are stored under fixed keys.
     */
    fun checkAndAddToBundle(bundle: Bundle, attachmentData: ZDPortalAttachmentData?) {
        attachmentData?.run {
            bundle.putString("attachId", attachId)
            bundle.putString("attachId2", attachId2)
            bundle.putInt("attachType", type)
            bundle.putString("attachmentsList", attachmentsData)
            bundle.putInt("attachmentPos", attachPos)
        }
    }

    /**
     * Returns a path under the attachments folder without creating the file itself. The folder is
     * created with mkdir, which makes only one missing level. The name has second resolution, so
     * two calls in the same second return the same path.
     */
    fun createTempImage(): File {
        val timeStamp = SimpleDateFormat("yyyyMMd_HHmmss").format(Date())
        val imageFileName = "JPEG_$timeStamp.jpg"
        val storageDir: String = deskFileHandler.getAttachmentsDirPath()
        if (!File(deskFileHandler.getAttachmentsDirPath()).exists()) {
            File(deskFileHandler.getAttachmentsDirPath()).mkdir()
        }
        return File(storageDir, imageFileName)
    }

    /**
     * Every item enters the dispatch group before its download starts, and the group is left from
     * the download-complete callback, which also fires at once for files already on disk. onFail
     * runs at most once per call, while onSuccess runs from the group notification.
     */
    fun downloadAll(
        dataList: ArrayList<ZDPortalAttachmentData>,
        fileUri: Uri,
        onSuccess: () -> Unit,
        onFail: () -> Unit
    ) {
        val dispatchGroup = ASAPDispatcherGroup()
        var shouldToast = true
        // Cleared on each call. The list is an instance field, so it is shared by every caller of
        // the singleton; the zip uses this call's own list of paths.
        filesArray.clear()
        val callFiles = arrayListOf<String>()
        dataList.forEach {
            // The path is built the same way checkAndDownloadFile builds it for its existence
            // check, so the zip step reads the files that the downloads write or find.
            val filePath = deskFileHandler.getAttachmentFilePath(it.attachment.id, it.attachment.name)
            filesArray.add(filePath)
            callFiles.add(filePath)
            dispatchGroup.enter()
            // Passing false for toastOnError turns off the per-file toast, leaving the single
            // toast in the failure handler below.
            checkAndDownloadFile(
                it,
                false,
                { exception ->
                    // Report only the first failure
                    if (shouldToast) {
                        shouldToast = false
                        showToastForDownload(exception)
                        onFail.invoke()
                    }
                },
                { dispatchGroup.leave() }
            )
        }

        // Zipping waits for the group, so every path in callFiles has been downloaded or already
        // existed first.
        dispatchGroup.notify {
            deskFileHandler.zipAttachmentFiles(callFiles, fileUri)
            onSuccess.invoke()
        }
    }

    /**
     * The cache check uses the file path derived from the attachment id and name. When the file
     * exists, onDownloaded runs straight away on the calling thread with the attachment's position
     * and no request is made. On a failed download the toast, if enabled, is shown before onFailed
     * runs.
     */
    fun checkAndDownloadFile(
        data: ZDPortalAttachmentData,
        toastOnError: Boolean = true,
        onFailed: (ZDPortalException) -> Unit = {},
        onDownloaded: (Int) -> Unit
    ) {

        val id = data.attachment.id
        val name = data.attachment.name
        if (File(deskFileHandler.getAttachmentFilePath(id, name)).exists()) {
            onDownloaded.invoke(data.attachPos)
            return
        }

        downloadFile(
            data, { exception ->
                if (toastOnError) {
                    showToastForDownload(exception)
                }
                onFailed.invoke(exception)
            }, onDownloaded
        )
    }

    /**
     * Starts the request that matches data.type and writes the returned stream to a file named
     * from the attachment id and name before reporting the position through onDownloaded. A type
     * outside 1 to 6 starts no request, so neither callback ever runs.
     */
    fun downloadFile(
        data: ZDPortalAttachmentData,
        onFailed: (ZDPortalException) -> Unit = {},
        onDownloaded: (Int) -> Unit
    ) {
        val attachmentCallback = object : ZDPortalCallback.DownloadAttachmentCallback {
            override fun onException(exception: ZDPortalException) {
                onFailed.invoke(exception)
            }

            override fun onAttachmentDownloaded(stream: InputStream) {
                val id = data.attachment.id
                val name = data.attachment.name
                deskFileHandler.writeStreamToAttachment(
                    AttachmentFileManager.buildAttachmentFileName(id, name),
                    stream
                )

                onDownloaded.invoke(data.attachPos)
            }
        }
        // Types 1, 3, 4 and 5 pass both parent ids; types 2 and 6 pass only attachId, so attachId2
        // may be null for them.
        when (data.type) {
            1 -> {
                ZDPortalKBAPI.downloadArticleAttachment(
                    attachmentCallback,
                    data.attachId,
                    data.attachId2,
                    data.attachment.id,
                    null
                )
            }
            2 -> {
                ZDPortalCommunityAPI.downloadTopicAttachment(
                    attachmentCallback,
                    data.attachId,
                    data.attachment.id,
                    null
                )
            }
            3 -> {
                ZDPortalCommunityAPI.downloadTopicCommentAttachment(
                    attachmentCallback, data.attachId,
                    data.attachId2, data.attachment.id, null
                )
            }
            4->{
                ZDPortalTicketsAPI.downloadTicketThreadAttachment(
                    attachmentCallback,
                    data.attachId,
                    data.attachId2,
                    data.attachment.id,
                    null
                )
            }
            5 -> {
                ZDPortalTicketsAPI.downloadTicketCommentAttachment(
                    attachmentCallback,
                    data.attachId,
                    data.attachId2,
                    data.attachment.id,
                    null
                )
            }
            6 -> {
                ZDPortalTicketsAPI.downloadTicketAttachment(
                    attachmentCallback,
                    data.attachId,
                    data.attachment.id,
                    null
                )
            }
        }
    }



    /**
     * Builds the content URL from the portal domain. For type 4 with attachId "10", attachId2 "20"
     * and attachment id "30", the result is the domain followed by
     * "portal/api/tickets/10/threads/20/attachments/30/content". The domain is joined with no
     * separator. A null record or an unknown type yields an empty string.
     */
    fun getAttachmentImgURL(attachmentData: ZDPortalAttachmentData?): String {
        val baseUrl = "${ZohoDeskAPIImpl.getDomainFromResponse(context)}portal/api/"
        val builder = StringBuilder()
        attachmentData ?: return ""
        val attachment = attachmentData.attachment
        val attachId = attachmentData.attachId
        val attachId2 = attachmentData.attachId2

        builder.append(baseUrl)
        // The path segments mirror the download calls in downloadFile: the same type number picks
        // the same parent resource.
        when (attachmentData.type) {
            1 -> {
                builder.append("kbArticles/$attachId/locale/$attachId2")
            }
            2 -> {
                builder.append("communityTopics/$attachId")
            }
            3 -> {
                builder.append("communityTopics/$attachId/comments/$attachId2")
            }
            4 -> {
                builder.append("tickets/$attachId/threads/$attachId2")
            }
            5 -> {
                builder.append("tickets/$attachId/comments/$attachId2")
            }
            6 -> {
                builder.append("tickets/$attachId")
            }
            else -> return ""
        }
        builder.append("/attachments/${attachment.id}/content")
        return builder.toString()
    }

    /**
     * Picks an icon from the text after the last dot, lowercased in the default locale.
     * "Report.PDF" gives "pdf" and the PDF icon, "archive.tar.gz" gives "gz" and the unknown icon,
     * and an empty name returns the unknown icon before any parsing.
     */
    fun getAttachmentResource(fileName: String): Int {
        if (TextUtils.isEmpty(fileName)) {
            return R.drawable.zdp_ic_attachment_type_unknown
        }
        // With no dot, lastIndexOf returns -1 and the substring starts at 0, so the whole name is
        // treated as the extension; "README" falls through to the unknown icon.
        var name = fileName.substring(fileName.lastIndexOf('.') + 1)
        name = name.lowercase(Locale.getDefault())
        return when (name) {
            "c","jsp","php","xml","java" -> R.drawable.zdp_ic_attachment_type_xml
            "au" -> R.drawable.zdp_ic_attachment_type_mp3
            "aac" -> R.drawable.zdp_ic_attachment_type_mp3
            "amr" -> R.drawable.zdp_ic_attachment_type_mp3
            "aiff" -> R.drawable.zdp_ic_attachment_type_mp3
            "ogg" -> R.drawable.zdp_ic_attachment_type_mp3
            "wav" -> R.drawable.zdp_ic_attachment_type_mp3
            "wma" -> R.drawable.zdp_ic_attachment_type_mp3
            "m4v" -> R.drawable.zdp_ic_attachment_type_mp3
            "3gp" -> R.drawable.zdp_ic_attachment_type_mp4
            "aaf" -> R.drawable.zdp_ic_attachment_type_mp4
            "m4p" -> R.drawable.zdp_ic_attachment_type_mp4
            "mp4" -> R.drawable.zdp_ic_attachment_type_mp4
            "mpg" -> R.drawable.zdp_ic_attachment_type_mp4
            "mpeg" -> R.drawable.zdp_ic_attachment_type_mp4
            "mov" -> R.drawable.zdp_ic_attachment_type_mp4
            "mkv" -> R.drawable.zdp_ic_attachment_type_mp4
            "wmv" -> R.drawable.zdp_ic_attachment_type_mp4
            "avi" -> R.drawable.zdp_ic_attachment_type_avi
            "webm" -> R.drawable.zdp_ic_attachment_type_mp4
            "mp3" -> R.drawable.zdp_ic_attachment_type_mp3
            "ppt" -> R.drawable.zdp_ic_attachment_type_ppt
            "pptx" -> R.drawable.zdp_ic_attachment_type_ppt
            "xls" -> R.drawable.zdp_ic_attachment_type_xls
            "xlsx" -> R.drawable.zdp_ic_attachment_type_xls
            "sxc" -> R.drawable.zdp_ic_attachment_type_xls
            "ods" -> R.drawable.zdp_ic_attachment_type_xls
            "csv" -> R.drawable.zdp_ic_attachment_type_xls
            "doc" -> R.drawable.zdp_ic_attachment_type_doc
            "docx" -> R.drawable.zdp_ic_attachment_type_doc
            "pdf" -> R.drawable.zdp_ic_attachment_type_pdf
            "html" -> R.drawable.zdp_ic_attachment_type_html
            "json" -> R.drawable.zdp_ic_attachment_type_json
            "js" -> R.drawable.zdp_ic_attachment_type_json
            "css" -> R.drawable.zdp_ic_attachment_type_css
            "sgml" -> R.drawable.zdp_ic_attachment_type_txt
            "txt" -> R.drawable.zdp_ic_attachment_type_txt
            "rtf" -> R.drawable.zdp_ic_attachment_type_txt
            "swf" -> R.drawable.zdp_ic_attachment_type_txt
            "fla" -> R.drawable.zdp_ic_attachment_type_fla
            "odp" -> R.drawable.zdp_ic_attachment_type_fla
            "svg" -> R.drawable.zdp_ic_attachment_type_svg
            "psd" -> R.drawable.zdp_ic_attachment_type_psd
            "ai" -> R.drawable.zdp_ic_attachment_type_ai
            "dwg" -> R.drawable.zdp_ic_attachment_type_dwg
            "img" -> R.drawable.zdp_ic_attachment_type_jpg
            "ico" -> R.drawable.zdp_ic_attachment_type_jpg
            "exif" -> R.drawable.zdp_ic_attachment_type_jpg
            "jpg" -> R.drawable.zdp_ic_attachment_type_jpg
            "jpeg" -> R.drawable.zdp_ic_attachment_type_jpg
            "png" -> R.drawable.zdp_ic_attachment_type_jpg
            "gif" -> R.drawable.zdp_ic_attachment_type_gif
            "bmp" -> R.drawable.zdp_ic_attachment_type_bmp
            "tif" -> R.drawable.zdp_ic_attachment_type_tif
            "tiff" -> R.drawable.zdp_ic_attachment_type_tif
            "rar" -> R.drawable.zdp_ic_attachment_type_rar
            "raw" -> R.drawable.zdp_ic_attachment_type_rar
            "zip" -> R.drawable.zdp_ic_attachment_type_rar
            "webp" -> R.drawable.zdp_ic_attachment_type_bmp
            "exe" -> R.drawable.zdp_ic_attachment_type_exe
            else -> R.drawable.zdp_ic_attachment_type_unknown
        }
    }

    /**
     * Turns an attachment list into pattern rows that all share the same parent ids, type and
     * pattern key, with attachPos set to each item's index. A null list gives an empty result.
     */
    fun getAttachmentsData(
        attachments: List<ASAPAttachment>?,
        id1: String,
        id2: String?,
        attachType: Int,
        showNum: Boolean? = false,
        pattenKey: String? = null
    ): ArrayList<ZPlatformContentPatternData> {
        val dataList = arrayListOf<ZPlatformContentPatternData>()

        if (attachments != null) {
            for (i in attachments.indices) {
                val attach = attachments[i]
                val attachmentsData = ZDPortalAttachmentData()
                attachmentsData.run {
                    attachment = attach
                    attachId = id1
                    attachId2 = id2
                    attachPos = i
                    type = attachType
                }

                if (pattenKey == null && deskCommonUtil.isImg(attach.name)
                ) {
                }
                val data = ZDPAttachmentListData(attachmentData = attachmentsData)
                // The row id is the attachment id, so rows for attachments with the same id share
                // an id.
                dataList.add(ZPlatformContentPatternData(attach.id, data, pattenKey))
            }
        }

        return dataList
    }

    /**
     * Checks the permissions the app's manifest requests, not whether they have been granted. The
     * match is an exact string comparison, and a package lookup failure returns false.
     */
    fun isPermissionDeclared(context: Context, permission: String): Boolean {
        try{
            val packageInfo = context.packageManager.getPackageInfo(
                context.packageName,
                PackageManager.GET_PERMISSIONS
            )
            val requestedPermissions = packageInfo.requestedPermissions
            return requestedPermissions != null && requestedPermissions.contains(permission)
        }catch (e: PackageManager.NameNotFoundException){
            e.printStackTrace()
        }
        return false
    }

    /**
     * Collects the attachment records from pattern rows and serializes them with Gson. Rows whose
     * data is not a ZDPAttachmentListData, or which hold no record, are skipped, and an empty
     * input gives "[]".
     */
    fun parseAttachmentsFromPatternData(
        data: ArrayList<ZPlatformContentPatternData>
    ) : String{

        val arrayList = arrayListOf<ZDPortalAttachmentData>()

        data.forEach {
            val attachmentData = it.data as? ZDPAttachmentListData?
            attachmentData.run {
                attachmentData?.attachmentData?.let { it1 -> arrayList.add(it1) }
            }
        }

        val gson = Gson()
        // Gson writes the records' fields by reflection, so renaming a field in
        // ZDPortalAttachmentData changes the JSON keys that readers of this string must expect.
        return gson.toJson(arrayList)
    }


}
