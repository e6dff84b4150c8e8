package com.zoho.support.util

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
}
