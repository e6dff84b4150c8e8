package com.zoho.support.util

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.style.ImageSpan
import android.widget.ImageView
import androidx.core.widget.TextViewCompat
import coil.load
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.provider.Settings
import android.text.Html
import android.text.Spanned
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast
import android.os.Looper
import com.zoho.support.base.DeskTaskExecutor
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.zoho.support.R
import com.zoho.support.coroutinebase.domain.model.ErrorResponse.ErrorCode as AiErrorCode
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.util.Arrays
import java.util.Locale

/**
 * Small app-wide helpers: toasts and dialogs shown on the application context, view visibility,
 * and the string and hash helpers that the parsers and forms share. Java reaches it as
 * ToastHelper.INSTANCE, ToastHelper.instance or through its static methods.
 */
object ToastHelper {

    @JvmField
    val instance: ToastHelper = this

    private val context: Context
        get() = AppConstants.appContext

    @JvmStatic
    fun showToast(message: String?) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showToast(resId: Int) {
        showToast(context.getString(resId))
    }

    @JvmStatic
    fun showToastText(message: String?) = showToast(message)

    @JvmStatic
    fun showToastWithDuration(message: String?, duration: Int) {
        // Callers also toast from worker threads (view-model IO blocks): the toast is shown on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) return DeskTaskExecutor.postToMainThread { showToastWithDuration(message, duration) }
        Toast.makeText(context, message, duration).show()
    }

    @JvmStatic
    fun showToastResId(resId: Int, duration: Int) {
        showToastWithDuration(context.getString(resId), duration)
    }

    @JvmStatic
    fun showErrorToast(resId: Int) {
        showToastWithDuration(context.getString(resId), Toast.LENGTH_LONG)
    }

    @JvmStatic
    fun showErrorToast(message: String?) {
        showToastWithDuration(message, Toast.LENGTH_LONG)
    }

    @JvmStatic
    fun showMessage(message: String?) = showToast(message)

    @JvmStatic
    fun showMessageWithDuration(message: String?, duration: Int) = showToastWithDuration(message, duration)

    /**
     * A two-button dialog with a title; the listener is told which button was pressed, with
     * dialogFrom as the id.
     */
    @JvmStatic
    fun showOptionDialog(
        fragmentManager: FragmentManager,
        title: String?,
        message: String?,
        positiveText: String?,
        negativeText: String?,
        listener: ActionDialogFragment.DialogActionListener?,
        dialogFrom: Int
    ) {
        val bundle = android.os.Bundle()
        bundle.putString("dialog_builder_title", title)
        bundle.putString("dialog_content", message ?: "")
        positiveText?.let { bundle.putString("positive_content", it) }
        negativeText?.let { bundle.putString("negative_content", it) }
        bundle.putInt("dialog_button_count", 2)
        bundle.putInt("dialog_from", dialogFrom)
        val dialog = ActionDialogFragment.newInstance(bundle)
        dialog.setListener(listener)
        dialog.show(fragmentManager, "ActionDialogFragment")
    }

    /** The same dialog without a title. */
    @JvmStatic
    fun showDialogWithButtons(
        fragmentManager: FragmentManager,
        message: String?,
        positiveText: String?,
        negativeText: String?,
        listener: ActionDialogFragment.DialogActionListener?,
        dialogFrom: Int
    ) = showOptionDialog(fragmentManager, null, message, positiveText, negativeText, listener, dialogFrom)

    /** A two-button dialog with the default OK and Cancel labels. */
    @JvmStatic
    fun showConfirmDialog(
        fragmentManager: FragmentManager,
        message: String?,
        listener: ActionDialogFragment.DialogActionListener?,
        dialogFrom: Int
    ) = showOptionDialog(fragmentManager, null, message, null, null, listener, dialogFrom)

    @JvmStatic
    fun addFragment(fragmentManager: FragmentManager, fragment: Fragment, containerId: Int) {
        fragmentManager.beginTransaction().add(containerId, fragment).commitAllowingStateLoss()
    }

    @JvmStatic
    fun hideView(view: View?) {
        view?.visibility = View.GONE
    }

    @JvmStatic
    fun showView(view: View?) {
        view?.visibility = View.VISIBLE
    }

    @JvmStatic
    fun setAccessibilityLabel(view: View?, label: String?) {
        view?.contentDescription = label
    }

    /** A disabled item is drawn at reduced opacity. */
    @JvmStatic
    fun setMenuItemEnabled(item: MenuItem?, enabled: Boolean) {
        if (item == null) return
        item.isEnabled = enabled
        item.icon?.mutate()?.alpha = if (enabled) 255 else 130
    }

    /** Blocks long presses, and with them text selection and the copy menu. */
    @JvmStatic
    fun setupLongClickBlock(view: View) {
        view.setOnLongClickListener { true }
        view.isLongClickable = false
        view.isHapticFeedbackEnabled = false
    }

    /** The toolbar's title view: the child TextView that shows the toolbar's title. */
    @JvmStatic
    fun findToolbarTitleView(toolbar: Toolbar): TextView? {
        for (i in 0 until toolbar.childCount) {
            val child = toolbar.getChildAt(i)
            if (child is TextView && child.text == toolbar.title) return child
        }
        return null
    }

    /** First name and last name joined by a space; a null or empty part is left out. */
    @JvmStatic
    fun joinNameParts(firstName: String?, lastName: String?): String =
        listOf(firstName, lastName).filter { !it.isNullOrEmpty() && it != "null" }.joinToString(" ")

    /** [value] repeated [count] times, separated by commas: the placeholders of an SQL IN list. */
    @JvmStatic
    fun repeatJoin(value: String, count: Int): String = List(count) { value }.joinToString(",")

    @JvmStatic
    fun capitalize(text: String): String =
        if (text.isEmpty()) text else text.substring(0, 1).uppercase(Locale.ROOT) + text.substring(1)

    /** "first_name" with '_' gives "firstName". */
    @JvmStatic
    fun toCamelCase(text: String, delimiter: Char): String {
        val parts = text.split(delimiter).filter { it.isNotEmpty() }
        if (parts.isEmpty()) return text
        return parts.first().lowercase(Locale.ROOT) +
            parts.drop(1).joinToString("") { capitalize(it.lowercase(Locale.ROOT)) }
    }

    /** A JSON array of strings as text, such as ["a@x.com","b@x.com"], to "a@x.com,b@x.com". */
    @JvmStatic
    fun stripBracketsFromList(list: String?): String? =
        list?.replace("[", "")?.replace("]", "")?.replace("\"", "")

    @JvmStatic
    fun areNullSafeEqual(first: Any?, second: Any?): Boolean = first == second

    @JvmStatic
    fun isSameValue(first: Any?, second: Any?): Boolean = first == second

    @JvmStatic
    fun combineHashCodes(vararg values: Any?): Int = Arrays.deepHashCode(values)

    @JvmStatic
    fun fromHtmlText(html: String): Spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)

    /** The file name's extension in lower case, without the dot; "" when it has none. */
    @JvmStatic
    fun getFileExtension(fileName: String?): String {
        if (fileName == null) return ""
        val dot = fileName.lastIndexOf('.')
        return if (dot < 0 || dot == fileName.length - 1) "" else fileName.substring(dot + 1).lowercase(Locale.ROOT)
    }

    /** The family name of a stored font key: "roboto" gives "Roboto", "open_sans" gives "Open Sans". */
    @JvmStatic
    fun fontFamilyName(fontName: String): String =
        fontName.split('_', ' ', '-').filter { it.isNotEmpty() }.joinToString(" ") { capitalize(it) }

    /** Each entry of the map as an action object: {"type": key, "value": value}. */
    @JvmStatic
    fun buildJsonArrayFromMap(map: Map<String, String?>?): JSONArray {
        val array = JSONArray()
        map?.forEach { (key, value) ->
            array.put(JSONObject().put("type", key).put("value", value))
        }
        return array
    }

    @JvmStatic
    fun createRoundedDrawable(fillColor: Int, strokeColor: Int, radius: Float, strokeWidth: Number): GradientDrawable {
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.setColor(fillColor)
        drawable.cornerRadius = radius
        drawable.setStroke(strokeWidth.toInt(), strokeColor)
        return drawable
    }

    @JvmStatic
    val statusBarHeight: Int
        get() {
            val resources = context.resources
            val id = resources.getIdentifier("status_bar_height", "dimen", "android")
            return if (id > 0) resources.getDimensionPixelSize(id) else 0
        }

    /** The current screen orientation, one of the Configuration.ORIENTATION_ values. */
    @JvmStatic
    fun getPortraitOrientationFlag(): Int = context.resources.configuration.orientation

    /** Opens this app's page in the system settings. */
    @JvmStatic
    fun openAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /** Deletes a decrypted copy of an attachment from the app's download folder. */
    @JvmStatic
    fun deleteDownloadedFile(fileName: String) {
        val file = File(AppConstants.externalFilesPath, fileName)
        if (file.exists()) file.delete()
    }

    /**
     * The build's fixed-base-URL flag. It is off in this build: the desk host comes from the
     * stored portal, not from a fixed address.
     */
    @JvmStatic
    fun isFlagOff(): Boolean = false

    /** Gives each text view the typography (text appearance) style it is mapped to. */
    @JvmStatic
    fun applyTextViewFluxTokens(styles: Map<out View, Int>) {
        for ((view, style) in styles) {
            if (view is TextView) TextViewCompat.setTextAppearance(view, style)
        }
    }

    /** Sends the file to the system print service (images and PDFs). */
    @JvmStatic
    fun printFile(activity: Activity, uri: Uri, fileName: String) = Utilities.startPrintIntent(activity, uri, fileName)

    @JvmStatic
    fun loadThumbnail(imageView: ImageView, bitmap: Bitmap?) {
        if (bitmap != null) imageView.setImageBitmap(bitmap)
    }

    /** The channel's own icon from its URL, with the given icon until it loads or when it fails. */
    @JvmStatic
    fun loadChannelPhoto(imageView: ImageView, url: String?, placeholderRes: Int) {
        imageView.load(url) {
            placeholder(placeholderRes)
            error(placeholderRes)
        }
    }

    /** Whether a link opens a ticket's detail view of the web desk (#Cases/dv/<id>). */
    @JvmStatic
    fun isCasesDvUrl(url: String?): Boolean = url != null && url.contains("#Cases/dv/")

    /**
     * Overflow items show no icon, so the icon is put in front of the title as an image.
     */
    @JvmStatic
    fun setStarredMenuItem(context: Context, item: MenuItem?, icon: Drawable, title: String) {
        if (item == null) return
        val size = AppUtils.dpToPx(20f)
        icon.setBounds(0, 0, size, size)
        val text = SpannableString("  $title")
        text.setSpan(ImageSpan(icon, ImageSpan.ALIGN_BOTTOM), 0, 1, SPAN_EXCLUSIVE_EXCLUSIVE)
        item.title = text
    }

    /** Web content follows the app's dark theme (the page is darkened when the app is dark). */
    @JvmStatic
    fun applyForceDark(webView: android.webkit.WebView) {
        if (androidx.webkit.WebViewFeature.isFeatureSupported(androidx.webkit.WebViewFeature.ALGORITHMIC_DARKENING)) {
            androidx.webkit.WebSettingsCompat.setAlgorithmicDarkeningAllowed(
                webView.settings, app.locale2.ThemeHelper.isDarkMode(webView.context)
            )
        }
    }

    /** The same as [applyTextViewFluxTokens]. */
    @JvmStatic
    fun applyTextStyles(styles: Map<out View, Int>) = applyTextViewFluxTokens(styles)

    /** A dialog with a title, a message and three buttons; the listener gets [dialogFrom] back. */
    @JvmStatic
    fun showThreeButtonDialog(
        fragmentManager: FragmentManager, title: String?, message: String?, positiveText: String?,
        negativeText: String?, neutralText: String?, listener: ActionDialogFragment.DialogActionListener?, dialogFrom: Int,
    ) {
        val bundle = android.os.Bundle()
        bundle.putString("dialog_builder_title", title)
        bundle.putString("dialog_content", message ?: "")
        positiveText?.let { bundle.putString("positive_content", it) }
        negativeText?.let { bundle.putString("negative_content", it) }
        neutralText?.let { bundle.putString("neutral_content", it) }
        bundle.putInt("dialog_button_count", 3)
        bundle.putInt("dialog_from", dialogFrom)
        val dialog = ActionDialogFragment.newInstance(bundle)
        dialog.setListener(listener)
        dialog.show(fragmentManager, "ActionDialogFragment")
    }

    /** Runs OPEN / SHARE / SAVE on the attachment (see AttachmentUtils.openAttachment). */
    @JvmStatic
    fun openAttachment(
        attachment: app.model5.RecordModel, attachments: List<app.model5.RecordModel>, orgId: Long,
        fragmentManager: FragmentManager, action: String, skipPreview: Boolean, position: Int, context: Context,
    ) = AttachmentActions.handle(attachment, attachments, orgId, fragmentManager, action, skipPreview, position, context, null, false)

    /** Downloads the attachment, then runs [action] ("SAVE", "PRINT", ...). */
    @JvmStatic
    fun downloadAttachment(attachment: app.model5.RecordModel, orgId: Long, action: String?) =
        AttachmentActions.download(attachment, orgId, action)

    /** AI errors that trying again does not cure: the feature is off, a limit is reached, the content or record is not usable. */
    private val finalAiErrors = setOf(
        AiErrorCode.ZIA_POWERED_BY_CHATGPT_DISABLED, AiErrorCode.ACCESS_DENIED, AiErrorCode.PERMISSION_DENIED,
        AiErrorCode.FORBIDDEN_MOBILE_ACCESS, AiErrorCode.TICKET_SUMMARY_DISABLED, AiErrorCode.API_KEY_NOT_FOUND,
        AiErrorCode.CONTENT_TOO_LARGE, AiErrorCode.MORE_THEN_MAX_LENGTH, AiErrorCode.DOES_NOT_MEET_WORD_LIMIT,
        AiErrorCode.LANGUAGE_NOT_SUPPORTED, AiErrorCode.REPLY_ASSISTANCE_DISABLED, AiErrorCode.ANSWER_BOT_IS_NOT_TRAINED,
        AiErrorCode.ANSWER_BOT_IS_NOT_CREATED, AiErrorCode.KB_CONTENT_EMPTY, AiErrorCode.WRITING_ASSISTANCE_DISABLED,
        AiErrorCode.TICKET_MOOD_DISABLED, AiErrorCode.NO_CONVERSATION_AVAILABLE, AiErrorCode.RECORD_DELETED,
        AiErrorCode.INSUFFICIENT_CREDITS, AiErrorCode.INVALID_CONTENT, AiErrorCode.INVALID_ORG_USER,
    )

    private fun aiErrorCodeOf(text: String?): AiErrorCode? =
        if (text.isNullOrBlank()) null else AiErrorCode.values().firstOrNull { it.name == text.trim() }

    /** The text shown for an error code. */
    @JvmStatic
    fun getErrorMessage(code: AiErrorCode?): String = context.getString(
        when (code) {
            AiErrorCode.NETWORK_UNAVAILABLE -> R.string.common_no_network_connection
            AiErrorCode.THROTTLE_LIMIT_EXCEEDED -> R.string.message_throttle_limit_exceeded
            AiErrorCode.PERMISSION_DENIED, AiErrorCode.ACCESS_DENIED, AiErrorCode.FORBIDDEN_MOBILE_ACCESS,
            AiErrorCode.INVALID_ORG_USER -> R.string.common_error_access_denied
            AiErrorCode.CONTENT_TOO_LARGE, AiErrorCode.MORE_THEN_MAX_LENGTH -> R.string.text_limit_message
            else -> R.string.common_error_occurred
        }
    )

    /** The text shown for a failed request: [errorMessage] is an error code's name, or the server's own message. */
    @JvmStatic
    fun getErrorMessage(errorMessage: String?): String {
        val code = aiErrorCodeOf(errorMessage)
        return when {
            code != null -> getErrorMessage(code)
            !errorMessage.isNullOrBlank() -> errorMessage
            else -> context.getString(R.string.common_error_occurred)
        }
    }

    /** Whether the failed request may be tried again; a plain message (no code) may. */
    @JvmStatic
    fun isRetryableError(errorMessage: String?): Boolean = aiErrorCodeOf(errorMessage) !in finalAiErrors
}
