package com.zoho.desk.conversation.chat.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.Layout
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.MotionEvent
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsIntent
import com.zoho.desk.conversation.util.ZDResourceUtil
import com.zoho.gc.gc_base.ZDThemeUtil
import java.text.DecimalFormat
import java.util.regex.Pattern
import kotlin.math.log10
import kotlin.math.pow

object ZDUtil {

    /**
     * Movement method that reports clicks on URL spans of a TextView to a listener.
     */
    class LinkClickMovement(
        private val mOnLinkClickedListener: OnLinkClickedListener
    ) : LinkMovementMethod() {

        interface OnLinkClickedListener {
            fun onLinkClicked(url: String)
        }

        /**
         * On finger lift, the first URLSpan under the touch goes to the listener instead of being
         * opened. Other events, and taps that miss a link, get the default handling.
         */
        override fun onTouchEvent(
            widget: TextView,
            buffer: Spannable,
            event: MotionEvent
        ): Boolean {
            if (event.action == MotionEvent.ACTION_UP) {
                val x = event.x.toInt()
                val y = event.y.toInt()

                // Padding is removed and scroll added so the point is in layout coordinates.
                // Without this, taps in scrolled or padded text would hit the wrong character.
                val localX = x - widget.totalPaddingLeft
                val localY = y - widget.totalPaddingTop

                val scrollX = localX + widget.scrollX
                val scrollY = localY + widget.scrollY

                val layout = widget.layout
                val line = layout.getLineForVertical(scrollY)
                val offset = layout.getOffsetForHorizontal(line, scrollX.toFloat())

                // A zero-length range returns the spans covering that character. If links overlap,
                // the first one wins.
                val links = buffer.getSpans(offset, offset, URLSpan::class.java)
                if (links.isNotEmpty()) {
                    val link = links[0].url
                    mOnLinkClickedListener.onLinkClicked(link)
                    return true
                }
            }
            return super.onTouchEvent(widget, buffer, event)
        }
    }

    /**
     * Opens a link in a custom tab or browser. Links not starting with "http" are turned into an https URI first.
     */
    fun openCustomTab(activity: Activity, url: String) {
        if (url.startsWith("http")) {
            // If the URL starts with "http", it is a normal URL, so open it in a custom tab.
            val uri = Uri.parse(url)

            val intentBuilder = CustomTabsIntent.Builder()
            intentBuilder.setToolbarColor(ZDThemeUtil.getColor(ZDThemeUtil.ZDColorEnum.COLOR_ACCENT))

            val customTabsIntent = intentBuilder.build()

            // Try to open the URL in Chrome.
            try {
                // Pinning the Chrome package makes launchUrl throw when Chrome is absent. The
                // catch then falls back to any ACTION_VIEW handler, and a failure there propagates
                // to the caller.
                customTabsIntent.intent.setPackage("com.android.chrome")
                customTabsIntent.launchUrl(activity, uri)
            } catch (e: Exception) {
                // If Chrome cannot open it, open the URL in the default browser.
                val intent = Intent(Intent.ACTION_VIEW, uri)
                activity.startActivity(intent)
            }

        } else {
            // Otherwise, build an https URI with the given value as its path.
            val builder = Uri.Builder()
            builder.scheme("https").path(url)

            val intentBuilder = CustomTabsIntent.Builder()

            // Set custom tab toolbar color to the theme's accent color.
            intentBuilder.setToolbarColor(ZDThemeUtil.getColor(ZDThemeUtil.ZDColorEnum.COLOR_ACCENT))

            val customTabsIntent = intentBuilder.build()

            try {
                // Try to open the link in Chrome.
                customTabsIntent.intent.setPackage("com.android.chrome")
                customTabsIntent.launchUrl(activity, builder.build())
            } catch (ex: Exception) {
                // If Chrome cannot open it, open the link in the default browser.
                try {
                    val intent = Intent(Intent.ACTION_VIEW, builder.build())
                    // In this branch, a failure to find any handler is ignored and nothing opens.
                    activity.startActivity(intent)
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Converts bytes to a readable size with appropriate units.
     *
     * @param bytes The size in bytes to convert.
     * @return The converted size string in appropriate units (B, KB, MB, GB, TB).
     */
    fun bytesToMb(bytes: Long): String {
        // Zero and negative sizes return "0" with no unit. This also keeps log10 away from
        // non-positive input.
        if (bytes <= 0) return "0"
        val units = arrayOf("B", "KB", "MB", "GB", "TB")
        // This is the floor of the base-1024 logarithm. For example, 1536 gives 1, then 1536 /
        // 1024 = 1.5, which prints "1.5 KB".
        val digitGroups = (log10(bytes.toDouble()) / log10(1024.0)).toInt()
        // Keeps at most one decimal place and groups thousands, using the default locale's
        // separators.
        return DecimalFormat("#,##0.#").format(bytes / 1024.0.pow(digitGroups.toDouble())) + " " + units[digitGroups]
    }

    /**
     * Empty input always fails. Non-empty input of any type other than EMAIL or URL always passes.
     */
    fun inputValidation(input: String, type: String): Boolean {
        return if (input.isNotEmpty()) {
            if (type == "EMAIL") {
                isValidEmail(input)
            } else if (type == "URL") {
                isValidUrl(input)
            } else {
                true
            }
        } else {
            false
        }
    }

    fun isValidEmail(emailStr: String?): Boolean {
        val emailPattern =
            Pattern.compile("^[a-zA-Z0-9_+&*-]+(?:\\.[a-zA-Z0-9_+&*-]+)*@(?:[a-zA-Z0-9-]+\\.)+[a-z" +
                    "A-Z]{2,7}\$")

        return if (emailStr == null) false else emailPattern.matcher(emailStr).matches()
    }

    /**
     * Accepts only http, https, ftp or ftps followed by "://".
     */
    fun isValidUrl(urlStr: String?): Boolean {
        val urlPattern =
            Pattern.compile("^(ht|f)tp(s?)\\:\\/\\/[-.\\w]*(\\/?)([a-zA-Z0-9\\-\\.\\?\\,\\:\\'\\/\\\\+=&amp;%\\$#_@]*)?$")

        // Unlike isValidEmail, there is no null check, and matcher throws on null.
        return urlPattern.matcher(urlStr).matches()
    }

    /**
     * An empty result means valid or unchecked. Empty input is not rejected for other types; for
     * EMAIL and URL it fails the pattern and returns the label.
     */
    fun validationErrorMessage(input: String, type: String): String {
        return if (type == "EMAIL") {
            if (isValidEmail(input)) {
                ""
            } else
                ZDResourceUtil.renderLabel(ZDResourceUtil.ZDResourceName.EMAIL_VALIDATION)
        } else if (type == "URL") {
            if (isValidUrl(input)) {
                ""
            } else{
                ZDResourceUtil.renderLabel(ZDResourceUtil.ZDResourceName.URL_VALIDATION)
            }
        } else {
            ""
        }
    }
}
