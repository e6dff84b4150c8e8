package com.zoho.support.util

import app.model2.CustomModule
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Spanned
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.provider.OpenableColumns
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.view.Menu
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import ai.result.Result2
import app.base.ErrorResult
import app.callbacks2.ResultCallback
import app.model5.RecordDetails
import app.model5.RecordModel
import app.extensions2.ListExtensionsUseCase
import app.local.ExtensionsRepository
import com.zoho.support.R
import com.zoho.support.base.domain.model.ErrorCode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import usecase.UseCase
import usecase.UseCaseExecutor
import org.json.JSONArray
import java.io.File
import java.util.Locale

/**
 * The attachment, file and message helpers of the screens and services. Java reaches it as
 * AttachmentUtils.INSTANCE, .instance, .inst, .Companion or through its static methods. Toasts,
 * dialogs and the string helpers are the same as [ToastHelper]'s.
 */
object AttachmentUtils {

    @JvmField
    val instance: AttachmentUtils = this

    @JvmField
    val inst: AttachmentUtils = this

    @JvmField
    val Companion: AttachmentUtils = this

    private val context: Context
        get() = AppConstants.appContext

    @JvmStatic
    fun showToast(message: String?) = ToastHelper.showToast(message)

    @JvmStatic
    fun showToast(resId: Int) = ToastHelper.showToast(resId)

    @JvmStatic
    fun showToastResource(resId: Int) = ToastHelper.showToast(resId)

    @JvmStatic
    fun showToastWithDuration(message: String?, duration: Int) = ToastHelper.showToastWithDuration(message, duration)

    @JvmStatic
    fun showErrorToast(resId: Int) = ToastHelper.showErrorToast(resId)

    @JvmStatic
    fun showErrorToast(message: String?) = ToastHelper.showErrorToast(message)

    @JvmStatic
    fun showMessage(message: String?) = ToastHelper.showToastWithDuration(message, Toast.LENGTH_LONG)

    @JvmStatic
    fun showMessageRes(resId: Int) = showMessage(context.getString(resId))

    @JvmStatic
    fun showOptionDialog(
        fragmentManager: FragmentManager,
        title: String?,
        message: String?,
        positiveText: String?,
        negativeText: String?,
        listener: ActionDialogFragment.DialogActionListener?,
        dialogFrom: Int
    ) = ToastHelper.showOptionDialog(fragmentManager, title, message, positiveText, negativeText, listener, dialogFrom)

    @JvmStatic
    fun showDialogWithButtons(
        fragmentManager: FragmentManager,
        message: String?,
        positiveText: String?,
        negativeText: String?,
        listener: ActionDialogFragment.DialogActionListener?,
        dialogFrom: Int
    ) = ToastHelper.showDialogWithButtons(fragmentManager, message, positiveText, negativeText, listener, dialogFrom)

    @JvmStatic
    fun showConfirmationDialog(
        fragmentManager: FragmentManager,
        message: String?,
        positiveText: String?,
        negativeText: String?,
        listener: ActionDialogFragment.DialogActionListener?,
        dialogFrom: Int
    ) = ToastHelper.showDialogWithButtons(fragmentManager, message, positiveText, negativeText, listener, dialogFrom)

    @JvmStatic
    fun showConfirmDialogWithTitle(
        fragmentManager: FragmentManager,
        title: String?,
        message: String?,
        listener: ActionDialogFragment.DialogActionListener?,
        dialogFrom: Int
    ) = ToastHelper.showOptionDialog(fragmentManager, title, message, null, null, listener, dialogFrom)

    @JvmStatic
    fun showConfirmDialog(
        fragmentManager: FragmentManager,
        message: String?,
        listener: ActionDialogFragment.DialogActionListener?,
        dialogFrom: Int
    ) = ToastHelper.showConfirmDialog(fragmentManager, message, listener, dialogFrom)

    @JvmStatic
    fun addFragment(fragmentManager: FragmentManager, fragment: Fragment, containerId: Int) =
        ToastHelper.addFragment(fragmentManager, fragment, containerId)

    @JvmStatic
    fun addFragmentWithTag(fragmentManager: FragmentManager, fragment: Fragment, containerId: Int, tag: String) {
        fragmentManager.beginTransaction().add(containerId, fragment, tag).commitAllowingStateLoss()
    }

    /** Closes the date and time pickers this manager shows, so none outlives its screen. */
    @JvmStatic
    fun dismissPickers(fragmentManager: FragmentManager) {
        for (fragment in fragmentManager.fragments) {
            if (fragment is DialogFragment && fragment.isAdded) {
                fragment.dismissAllowingStateLoss()
            }
        }
    }

    @JvmStatic
    fun hideView(view: View?) = ToastHelper.hideView(view)

    @JvmStatic
    fun showView(view: View?) = ToastHelper.showView(view)

    @JvmStatic
    fun setMenuItemEnabled(item: MenuItem?, enabled: Boolean) = ToastHelper.setMenuItemEnabled(item, enabled)

    @JvmStatic
    fun joinNameParts(firstName: String?, lastName: String?): String = ToastHelper.joinNameParts(firstName, lastName)

    @JvmStatic
    fun getFullName(firstName: String?, lastName: String?): String = ToastHelper.joinNameParts(firstName, lastName)

    @JvmStatic
    fun capitalize(text: String): String = ToastHelper.capitalize(text)

    @JvmStatic
    fun toCamelCase(text: String, delimiter: Char): String = ToastHelper.toCamelCase(text, delimiter)

    @JvmStatic
    fun stripBracketsFromList(list: String?): String? = ToastHelper.stripBracketsFromList(list)

    @JvmStatic
    fun areNullSafeEqual(first: Any?, second: Any?): Boolean = first == second

    @JvmStatic
    fun combineHashCodes(vararg values: Any?): Int = ToastHelper.combineHashCodes(*values)

    @JvmStatic
    fun fromHtmlText(html: String): Spanned = ToastHelper.fromHtmlText(html)

    @JvmStatic
    fun getFileExtension(fileName: String?): String = ToastHelper.getFileExtension(fileName)

    @JvmStatic
    fun fontFamilyName(fontName: String): String = ToastHelper.fontFamilyName(fontName)

    /** The preference key of a custom module's display-field layout, per portal and department. */
    @JvmStatic
    fun buildModuleKey(module: CustomModule, orgId: Long, department: String): String =
        "${orgId}_${department}_${module.apiKey}"

    @JvmStatic
    fun buildJsonArrayFromMap(map: Map<String, String?>?): JSONArray = ToastHelper.buildJsonArrayFromMap(map)

    @JvmStatic
    fun createRoundedDrawable(fillColor: Int, strokeColor: Int, radius: Float, strokeWidth: Number) =
        ToastHelper.createRoundedDrawable(fillColor, strokeColor, radius, strokeWidth)

    @JvmStatic
    fun getStatusBarHeight(): Int = ToastHelper.statusBarHeight

    @JvmStatic
    fun getPortraitOrientationFlag(): Int = ToastHelper.getPortraitOrientationFlag()

    @JvmStatic
    fun openAppSettings() = ToastHelper.openAppSettings()

    @JvmStatic
    fun isFlagOff(): Boolean = ToastHelper.isFlagOff()

    @JvmStatic
    fun joinWithDelimiter(items: Collection<*>?, delimiter: String): String =
        if (items == null) "" else TextUtils.join(delimiter, items)

    @JvmStatic
    fun joinList(items: List<String>, delimiter: String): String = items.joinToString(delimiter)

    /** "1,2, 3" to [1, 2, 3]; parts that are not numbers are left out. */
    @JvmStatic
    fun toLongList(text: String): List<Long> =
        text.split(',').mapNotNull { it.trim().toLongOrNull() }

    /** A byte count for people: "512 B", "1.5 KB", "2.3 MB", "1.1 GB". */
    @JvmStatic
    fun formatBytes(bytes: Long): String {
        if (bytes < 1024) return "$bytes B"
        val units = arrayOf("KB", "MB", "GB", "TB")
        var value = bytes / 1024.0
        var unit = 0
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        return String.format(Locale.getDefault(), "%.1f %s", value, units[unit])
    }

    /** The result bundle of a failed API call: isError, the status code and the error's text. */
    @JvmStatic
    fun buildErrorBundle(e: ZDeskAPIException): Bundle {
        val bundle = Bundle()
        bundle.putBoolean("isError", true)
        bundle.putInt("code", e.code)
        bundle.putString("errorCode", e.errorCode.name)
        bundle.putString("message", e.errorMessage)
        return bundle
    }

    @JvmStatic
    fun deleteRecursively(file: File) {
        file.deleteRecursively()
    }

    /** Deletes the downloaded attachments, in the internal and the external cache. */
    @JvmStatic
    fun clearAttachmentCache() {
        listOfNotNull(AppConstants.attachmentsPath, AppConstants.externalAttachmentsPath)
            .map { File(it) }
            .filter { it.exists() }
            .forEach { it.deleteRecursively() }
    }

    @JvmStatic
    fun shareFile(uri: Uri?, name: String?, context: Context) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = context.contentResolver.getType(uri ?: return) ?: "*/*"
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        intent.putExtra(Intent.EXTRA_SUBJECT, name)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        val chooser = Intent.createChooser(intent, name)
        if (context !is Activity) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chooser)
    }

    /** Opens a file in an app that can show it; a toast when there is none. */
    @JvmStatic
    fun openFileWithViewer(uri: Uri?, name: String?) {
        if (uri == null) return
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(uri, context.contentResolver.getType(uri) ?: "*/*")
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            showErrorToast(context.getString(com.zoho.support.R.string.no_app_to_open_file, name ?: ""))
        }
    }

    /** Opens the system's notification settings of this app. */
    @JvmStatic
    fun openNotificationSettings(activity: Activity) {
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
        } else {
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        }
        activity.startActivity(intent)
    }

    @JvmStatic
    fun applyTextViewFluxTokens(styles: Map<out View, Int>) = ToastHelper.applyTextViewFluxTokens(styles)

    /** The same as [applyTextViewFluxTokens]. */
    @JvmStatic
    fun applyTypography(styles: Map<out View, Int>) = ToastHelper.applyTextViewFluxTokens(styles)

    @JvmStatic
    fun repeatJoin(value: String, count: Int): String = ToastHelper.repeatJoin(value, count)

    @JvmStatic
    fun printFile(activity: Activity, uri: Uri, fileName: String) = ToastHelper.printFile(activity, uri, fileName)

    @JvmStatic
    fun loadThumbnail(imageView: android.widget.ImageView, bitmap: android.graphics.Bitmap?) = ToastHelper.loadThumbnail(imageView, bitmap)

    @JvmStatic
    fun loadChannelPhoto(imageView: android.widget.ImageView, url: String?, placeholderRes: Int) =
        ToastHelper.loadChannelPhoto(imageView, url, placeholderRes)

    @JvmStatic
    fun isCasesDvUrl(url: String?): Boolean = ToastHelper.isCasesDvUrl(url)

    @JvmStatic
    fun setStarredMenuItem(context: Context, item: MenuItem?, icon: android.graphics.drawable.Drawable, title: String) =
        ToastHelper.setStarredMenuItem(context, item, icon, title)

    // ── Attachments (app.model5.RecordModel): open, share, save, print ──────────────────────────

    /** Runs OPEN / SHARE / SAVE on the attachment, downloading it first when the user agrees. */
    @JvmStatic
    fun openAttachment(
        attachment: RecordModel, attachments: List<RecordModel>, orgId: Long, fragmentManager: FragmentManager,
        action: String, skipPreview: Boolean, position: Int, context: Context,
    ) = AttachmentActions.handle(attachment, attachments, orgId, fragmentManager, action, skipPreview, position, context, null, false)

    /** [openAttachment] with the fragment that receives the preview's result, and read-only preview. */
    @JvmStatic
    fun handleAttachmentAction(
        attachment: RecordModel, attachments: List<RecordModel>, orgId: Long, fragmentManager: FragmentManager,
        action: String, skipPreview: Boolean, position: Int, context: Context, fragment: Fragment?, isReadOnly: Boolean,
    ) = AttachmentActions.handle(attachment, attachments, orgId, fragmentManager, action, skipPreview, position, context, fragment, isReadOnly)

    /** [handleAttachmentAction] from a fragment: the preview's result goes to it. */
    @JvmStatic
    fun openAttachmentFromFragment(
        attachment: RecordModel, attachments: List<RecordModel>, orgId: Long, fragmentManager: FragmentManager,
        action: String, skipPreview: Boolean, position: Int, fragment: Fragment,
    ) = AttachmentActions.handle(attachment, attachments, orgId, fragmentManager, action, skipPreview, position, fragment.requireContext(), fragment, false)

    /** The same as [openAttachment] (the name the attachment grids use). */
    @JvmStatic
    fun downloadAttachment(
        attachment: RecordModel, attachments: List<RecordModel>, orgId: Long, fragmentManager: FragmentManager,
        action: String, skipPreview: Boolean, position: Int, context: Context,
    ) = openAttachment(attachment, attachments, orgId, fragmentManager, action, skipPreview, position, context)

    /** Downloads the attachment in FileDownloadService, which then runs [action] ("SAVE", "PRINT", ...). */
    @JvmStatic
    fun downloadAttachment(attachment: RecordModel, orgId: Long, action: String?) =
        AttachmentActions.download(attachment, orgId, action)

    @JvmStatic
    fun startDownload(attachment: RecordModel, orgId: Long, action: String?) =
        AttachmentActions.download(attachment, orgId, action)

    /** Images open in the in-app preview (list under [listKey] in PresenterCache), other files in another app. */
    @JvmStatic
    fun openPreviewOrFile(
        attachment: RecordModel, orgId: Long, listKey: String?, skipPreview: Boolean, position: Int,
        context: Context, fragment: Fragment?, isReadOnly: Boolean,
    ) = AttachmentActions.openPreviewOrFile(attachment, orgId, listKey, skipPreview, position, context, fragment, isReadOnly)

    /** Whether a local copy of [localLength] bytes is the complete file of [expectedSize] bytes. */
    @JvmStatic
    fun isFileSizeValid(localLength: Long, expectedSize: Long, fileName: String?): Boolean =
        AttachmentActions.isFileSizeValid(localLength, expectedSize, fileName)

    /** Deletes the downloaded copy of an attachment. */
    @JvmStatic
    fun deleteAttachmentCacheFile(attachmentId: String, fileName: String?) {
        val file = File(AppUtils.getFilePath(fileName, attachmentId))
        if (file.exists()) file.delete()
    }

    /** Deletes the cached thread contents of these tickets (TicketUtils.getThreadFile's folders). */
    @JvmStatic
    fun clearThreadFilesForTickets(ticketIds: List<String>) {
        ticketIds.forEach { id -> TicketUtils.getThreadFile("x", id).parentFile?.deleteRecursively() }
    }

    /** Decodes the image at [uri] scaled down to about the screen's width (the full image can be too big to hold). */
    @JvmStatic
    fun decodeSampledBitmap(context: Context, uri: Uri): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
        val target = context.resources.displayMetrics.widthPixels.coerceAtLeast(1)
        var sample = 1
        while (bounds.outWidth / (sample * 2) >= target && bounds.outHeight / (sample * 2) >= target / 2) sample *= 2
        val options = BitmapFactory.Options().apply { inSampleSize = sample }
        return context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
    }

    /** A picked file's name, size and type, read from its provider. */
    @JvmStatic
    fun resolveFileInfo(context: Context?, uri: Uri): RecordDetails {
        val details = RecordDetails()
        val resolver = (context ?: this.context).contentResolver
        var name: String? = null
        var size = 0L
        resolver.query(uri, null, null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
                if (nameIndex >= 0) name = cursor.getString(nameIndex)
                if (sizeIndex >= 0 && !cursor.isNull(sizeIndex)) size = cursor.getLong(sizeIndex)
            }
        }
        if (name == null) name = uri.lastPathSegment
        if (size == 0L && uri.scheme == "file") size = File(uri.path ?: "").length()
        details.setName(name)
        details.setSize(size)
        details.setUri(uri)
        details.setType(resolver.getType(uri))
        return details
    }

    /** "1.5 MB" with [decimals] digits after the point. */
    @JvmStatic
    fun formatFileSize(sizeInBytes: Long, decimals: Int): String = Utilities.getFileSizeString(sizeInBytes, decimals)

    /** The attachment sheet (gallery, camera, voice, files, scribble, scan) for up to [maxFiles] files of at most [maxFileSize] bytes each; the host's onAttachFragment gives it its callback. */
    @JvmStatic
    fun openFileChooserDialog(fragmentManager: FragmentManager, maxFiles: Int, maxFileSize: Long, activity: Activity?) {
        val sheet = app.attachment.AttachmentSheet()
        sheet.setMaxFileCount(maxFiles)
        sheet.setMaxFileSize(maxFileSize)
        app.chat.presenter.ChatFragmentPresenter.attach(sheet, loaders.ImageQueryTask((activity ?: return).contentResolver))
        sheet.show(fragmentManager, "FILE_CHOOSER")
    }

    /**
     * The rename dialog of a picked file: the name (without its extension) can be edited; OK hands
     * the renamed file to [onRenamed] as a one-item list, cancel calls [onCancel], and every edit
     * goes to [onTextChanged] so the typed text survives recreation ([currentText] restores it).
     */
    @JvmStatic
    fun showRenameDialog(
        context: Context, file: RecordDetails, currentText: String?, onRenamed: (List<RecordDetails>) -> Unit,
        onCancel: () -> Unit, onTextChanged: (String) -> Unit,
    ) = FileRenameDialog.show(context, file, currentText, onRenamed, onCancel, onTextChanged)

    /** [showRenameDialog] handing the renamed file on by itself. */
    @JvmStatic
    fun showFileNameDialog(
        context: Context, file: RecordDetails?, currentText: String?, onRenamed: (RecordDetails) -> Unit,
        onCancel: () -> Unit, onTextChanged: (String) -> Unit,
    ) {
        if (file == null) return
        FileRenameDialog.show(context, file, currentText, { onRenamed(it.first()) }, onCancel, onTextChanged)
    }

    /** A blank name fails with file_name_cant_be_empty (as VoiceRecorderDialogFragment refuses it); else the name. */
    @JvmStatic
    fun validateFileName(name: String): com.zoho.support.util.Result2 =
        if (name.trim().isEmpty()) com.zoho.support.util.Result2.Failure(R.string.file_name_cant_be_empty)
        else com.zoho.support.util.Result2.Success(name)

    /** The toast text of a [validateFileName] failure. */
    @JvmStatic
    fun getFileNameErrorMessage(context: Context, error: Any?): String = context.getString(error as Int)

    // ── Extensions, AI errors ──────────────────────────────────────────────────────────────────

    /**
     * Runs the marketplace's list-extensions use case ([requestValues] are
     * app.extensions2.ListExtensionsUseCase.RequestValues) in [scope] and hands the list of
     * extensions to [callback] (onError when it fails).
     */
    @JvmStatic
    fun loadDataInScope(requestValues: UseCase.RequestValues, scope: CoroutineScope, callback: ResultCallback<Any?>) {
        scope.launch {
            val useCase = ListExtensionsUseCase(ExtensionsRepository.get(context))
            when (val result = UseCaseExecutor.instance.execute(useCase, requestValues)) {
                is Result2.Success<*> -> callback.onResult((result.data as? ListExtensionsUseCase.ResponseValue)?.extensions ?: result.data)
                is Result2.Failure -> callback.onError(result.error.toBaseErrorCode())
                else -> callback.onError(ErrorResult(ErrorCode.UNKNOWN_ERROR))
            }
        }
    }

    @JvmStatic
    fun loadDataInScope(requestValues: UseCase.RequestValues, owner: LifecycleOwner, callback: ResultCallback<Any?>) =
        loadDataInScope(requestValues, owner.lifecycleScope, callback)

    /** The text shown for a failed AI request; [errorMessage] is the error code's name or the server's message. */
    @JvmStatic
    fun getErrorMessage(errorMessage: String?): String = ToastHelper.getErrorMessage(errorMessage)

    /** Whether the failed AI request may be tried again (not when the feature is off, a limit is hit, the content is invalid...). */
    @JvmStatic
    fun isRetryableError(errorMessage: String?): Boolean = ToastHelper.isRetryableError(errorMessage)

    // ── Comment editor, conversation and menu helpers ──────────────────────────────────────────

    /** One hash over all the values (arrays and lists by content): the editor's "unsaved changes" check. */
    @JvmStatic
    fun hashOf(vararg values: Any?): Int = values.contentDeepHashCode()

    /** A dialog with [message] and two buttons; the listener gets [dialogFrom] back. */
    @JvmStatic
    fun showActionDialog(
        fragmentManager: FragmentManager, message: String?, positiveText: String?, negativeText: String?,
        listener: ActionDialogFragment.DialogActionListener?, dialogFrom: Int,
    ) = ToastHelper.showOptionDialog(fragmentManager, null, message, positiveText, negativeText, listener, dialogFrom)

    /** The attachment strip inside the comment editor scrolls with the editor, not by itself. */
    @JvmStatic
    fun configureRecyclerView(recyclerView: RecyclerView) {
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.itemAnimator = null
    }

    /** A link to a ticket of this desk ("…#Cases/dv/<id>"), opened inside the app. */
    @JvmStatic
    fun isAppLink(url: String?): Boolean = ToastHelper.isCasesDvUrl(url)

    /** Both ids given and the same (a Long and its text count as the same). */
    @JvmStatic
    fun isSameUser(userId: Any?, otherUserId: Any?): Boolean =
        userId != null && otherUserId != null && userId.toString() == otherUserId.toString()

    /** A WebView evaluateJavascript result with its \uXXXX escapes turned back into characters. */
    @JvmStatic
    fun decodeJsResult(value: String?): String {
        if (value == null) return ""
        return Regex("\\\\u([0-9a-fA-F]{4})").replace(value) { it.groupValues[1].toInt(16).toChar().toString() }
    }

    /** Clears what an earlier bind left on a recycled image view: the image, tint and tag. */
    @JvmStatic
    fun clearImageViewState(imageView: ImageView?) {
        imageView ?: return
        imageView.setImageDrawable(null)
        imageView.clearColorFilter()
        imageView.tag = null
    }

    /** The HTML of a comment as styled text for [textView] (links, bold, lists...). */
    @JvmStatic
    fun htmlToSpanned(textView: TextView?, html: String?): SpannableStringBuilder =
        SpannableStringBuilder(HtmlCompat.fromHtml(html ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT).trimEnd())

    /** The user's time zone id, or the device's when none is set. */
    @JvmStatic
    fun resolveTimeZone(timeZone: String?): String =
        if (timeZone.isNullOrBlank()) java.util.TimeZone.getDefault().id else timeZone

    @JvmStatic
    fun showToastMessage(resId: Int) = ToastHelper.showToast(resId)

    @JvmStatic
    fun replaceFragment(fragmentManager: FragmentManager, fragment: Fragment, containerId: Int) =
        Utilities.replaceFragment(fragmentManager, fragment, containerId)

    /**
     * Marks a new menu option: the [iconRes] icon after its title until the option has been used
     * (the [prefKey] flag in the session preferences).
     */
    @JvmStatic
    fun addIconToMenuTitle(item: MenuItem, iconRes: Int, prefKey: String, context: Context) {
        if (app.prefs.SessionPrefs.getBoolean(prefKey, false)) return
        val icon = ContextCompat.getDrawable(context, iconRes) ?: return
        val size = AppUtils.dpToPx(16f)
        icon.setBounds(0, 0, size, size)
        val title = SpannableStringBuilder(item.title ?: "").append("  ")
        title.setSpan(ImageSpan(icon, ImageSpan.ALIGN_BOTTOM), title.length - 1, title.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        item.title = title
    }

    /** The Zia insights option is highlighted (its icon in the accent colour) until it has been opened once. */
    @JvmStatic
    fun setZiaInsightsIcon(context: Context, menu: Menu) {
        val item = menu.findItem(R.id.zia_insights) ?: return
        val icon = item.icon?.mutate() ?: return
        icon.colorFilter = PorterDuffColorFilter(ContextCompat.getColor(context, R.color.zia_insights_highlight), PorterDuff.Mode.SRC_IN)
        item.icon = icon
    }

    /** The tip shown once under a comment's options: the rich text options are there. */
    @JvmStatic
    fun createOnboardingPopup(context: Context): PopupWindow {
        val text = TextView(context)
        text.setText(R.string.rte_onboarding_message)
        text.setTextColor(Color.WHITE)
        val padding = AppUtils.dpToPx(12f)
        text.setPadding(padding, padding, padding, padding)
        text.background = ToastHelper.createRoundedDrawable(ContextCompat.getColor(context, R.color.zia_insights_highlight), 0, AppUtils.dpToPx(6f).toFloat(), 0)
        val popup = PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popup.isOutsideTouchable = true
        text.setOnClickListener { popup.dismiss() }
        return popup
    }

    /**
     * Uploads each file to the record [caseId] of [module] in the portal [orgId], one
     * FileUploadWorker per file (it shows the progress notification), tagged [tag] so the uploads
     * can be cancelled or retried together; they run once there is a network.
     */
    @JvmStatic
    fun enqueueFileUploads(files: List<RecordDetails>, caseId: Long, orgId: Long, action: String?, module: String, tag: String) {
        val gson = com.google.gson.GsonBuilder().registerTypeAdapter(Uri::class.java, UriTypeAdapter()).create()
        val workManager = androidx.work.WorkManager.getInstance(context)
        for (file in files) {
            val input = androidx.work.Data.Builder()
                .putString("files", gson.toJson(listOf(file)))
                .putLong("caseId", caseId)
                .putLong("orgId", orgId)
                .putString("module", module)
                .putString("Action", action ?: "Upload")
                .putString("Tag", tag)
                .build()
            val request = androidx.work.OneTimeWorkRequest.Builder(com.zoho.support.module.attachments.FileUploadWorker::class.java)
                .setInputData(input)
                .setConstraints(androidx.work.Constraints.Builder().setRequiredNetworkType(androidx.work.NetworkType.CONNECTED).build())
                .addTag(tag)
                .build()
            workManager.enqueue(request)
        }
    }
}
