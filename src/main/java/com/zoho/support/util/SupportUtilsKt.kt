/*
 * Shared top-level helpers for string checks, device and notification state, URL and host
 * matching, JSON access, form-layout lookups and the HTML/CSS shells loaded into web views. Most
 * functions are stateless and read shared state only through AuthHelper, ThemeHelper, FontManager,
 * SessionHelper and AppConstants. The two HTML builders share the same order: the dark-mode
 * overrides from buildBodyCss and buildSelectorCss come first, then the masking CSS, then the font
 * face and link colours.
 */
@file:JvmName("SupportUtilsKt")

package com.zoho.support.util

import android.app.Activity
import android.app.DownloadManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.zoho.support.BaseSupportActivity
import com.zoho.support.BaseToolbarActivity
import com.zoho.support.R
import com.zoho.support.SSOLoginActivity
import com.zoho.support.layouts.domain.models.Field
import com.zoho.evvevel.resources.FontManager
import app.extensions.Extensions
import app.form.Condition
import app.form.ConditionalStatement
import app.form.FormRule
import app.form.LayoutSection
import app.form.RecordLayout
import app.support.session.SessionHelper
import app.locale2.ThemeHelper
import java.net.URL
import java.util.TreeSet
import org.json.JSONArray
import org.json.JSONObject

/**
 * Treats the literal text "null" in any case as empty, so "NULL" and "" both return true,
 * alongside a real null.
 */
fun isNullOrEmpty(string: String?): Boolean {
	return ((string == null) || string.equals("null", ignoreCase = true) || string.isEmpty())
}

fun isEmpty2(string: String?): Boolean {
	return isNullOrEmpty(string)
}

fun isNotEmpty(string: String?): Boolean {
	return !isNullOrEmpty(string)
}

inline infix fun Int.bitOr(other: Int): Int {
    return this or other
}

inline fun Boolean.toInt() = if (this) 1 else 0

/**
 * Only the exact string "0" counts as zero; "00" or " 0" are treated as non-empty values.
 */
fun isNotZeroOrEmpty(string: String?): Boolean {
	return ((string != "0") && !isNullOrEmpty( string))
}

fun isZeroOrEmpty(string: String?): Boolean {
	return ((string == "0") || isNullOrEmpty( string))
}

/**
 * Finding no package info raises NameNotFoundException, which is mapped to false; any other
 * exception propagates.
 */
fun Context.isPackageInstalled(packageName: String): Boolean {
	val pm = this.packageManager
	return try {
		pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
		true
	} catch (e: PackageManager.NameNotFoundException) {
		false
	}
}

/**
 * Below Android O only the user flag and the app-wide switch are checked. From O on, at least one
 * listed channel must also be enabled.
 */
fun areNotificationsEnabled2(context: Context, channelIds: List<String>): Boolean {
	val isNotificationAllowedByUser = ViewUtils.canSendNotifications()
	return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
		isNotificationAllowedByUser && NotificationManagerCompat.from(context).areNotificationsEnabled()
	} else {
		// Starts true, so an empty channel list passes the channel check.
		var isSystemAllowed = true
		// Stops at the first enabled channel; the result is false only if every listed channel is
		// blocked.
		for (channelId in channelIds) {
			isSystemAllowed = isChannelEnabled(channelId)
			if (isSystemAllowed) {
				break
			}
		}
		isNotificationAllowedByUser && NotificationManagerCompat.from(context).areNotificationsEnabled() && isSystemAllowed
	}
}

fun isChannelEnabled(channelId: String): Boolean {
	val notificationChannel =
		NotificationHelper.manager.getNotificationChannel(channelId)
	// A channel is disabled only when its importance is IMPORTANCE_NONE; any other level counts as
	// enabled.
	return notificationChannel.importance != NotificationManager.IMPORTANCE_NONE
}

fun isDarkMode(context: Context): Boolean {
	// Masking uiMode keeps only the night bits, so other mode flags cannot affect the comparison.
	val currentNightMode =
		context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
	return when (currentNightMode) {
		Configuration.UI_MODE_NIGHT_YES -> true
		Configuration.UI_MODE_NIGHT_NO -> false // Night mode is not active, we're using the light theme
		Configuration.UI_MODE_NIGHT_UNDEFINED -> false// We don't know what mode we're in, assume light
		else -> false
	}
}

/**
 * A device reported as "Angler" passes without the manufacturer check; any other device passes
 * only if its manufacturer matches an entry of the fixed list, ignoring case.
 */
fun isWhitelistedDevice(): Boolean {
	if (!Build.DEVICE.equals("Angler", ignoreCase = true)) {
		var isKnownManufacturer = false
		val manufacturerList =
			arrayOf("LGE", "HTC", "Motorola", "Samsung", "OnePlus", "Google")
		val testList = ArrayList<String>()

		for (anOk in manufacturerList) {
			if (Build.MANUFACTURER.equals(anOk, ignoreCase = true))
			{
				testList.add(anOk)
			}
		}

		if (!testList.isEmpty()) {
			isKnownManufacturer = true
		}

		return isKnownManufacturer
	}
	return true
}

fun isBelowAndroid13(): Boolean {
	return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
}
/**
 * From Android O on this returns true without reading any package.
 */
fun isWebViewOutdated(activity: Activity): Boolean {
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
		return true
	}
	try {
		// The first space-separated token of versionName must parse as a whole integer. A missing
		// package or a parse failure drops to the second package name, and a failure there returns
		// true.
		val version = activity.packageManager.getPackageInfo("com.android.webview", 0).versionName
		val versionNumber = version?.split(" ")?.get(0)?.toInt()
		return (versionNumber!! >= 50)
	} catch (e: Exception) {
		try {
			val version = activity.packageManager.getPackageInfo("com.google.android.webview", 0).versionName
			val versionNumber = version?.split(" ")?.get(0)?.toInt()
			return (versionNumber!! >= 50)
		} catch (ex: Exception) {
			return true
		}
	}
}

/**
 * Regex.matches needs the whole string to match, so a URL with only a matching substring is
 * rejected.
 */
fun isZohoUrl(urlStr: String): Boolean {
	return ((AppConstants.zohoDomainRegex.matches(urlStr)) || isZohoImageUrl(urlStr))
}

fun isZohoImageUrl(urlStr: String): Boolean {
	return (AppConstants.mailImageUrlRegex.matches(urlStr) || AppConstants.imAttachmentUrlRegex.matches(
		urlStr))
}

/**
 * Accepts a host equal to the portal domain or exactly one label below it. With "example.com", the
 * host "a.example.com" passes, "a.b.example.com" fails, and "example.com." passes once its
 * trailing dot is removed.
 */
fun isUrlOnPortalDomain(url: String): Boolean {
	try {
		val portalDomain = AuthHelper.domain.trim()
		// A domain without at least one dot is refused outright.
		if (portalDomain.split(".").size < 2) {
			return false
		}
		var host: String? = null
		try {
			host = java.net.URL(url).host
		} catch (_: Exception) {

		}
		if (host == null) {
			// Input with no scheme, such as "a.example.com/x", makes URL throw, so it is parsed
			// again with an https prefix.
			try {
				host = java.net.URL("https://$url").host.lowercase()
			} catch (_: Exception) {
			}
		}
		if (host == null) return false

		val normalizedHost = if (host.endsWith(".")) host.dropLast(1) else host

		// The domain is regex-escaped so its dots match only literal dots.
		return normalizedHost == portalDomain || normalizedHost.matches(
			Regex("^[a-zA-Z0-9-]+\\.${Regex.escape(portalDomain)}$")
		)
	} catch (_: Exception) {
		return false
	}
}

/**
 * Each pattern must match the whole host. Only the first pattern is case-insensitive, through
 * (?i); the second matches the domain after the literal substitution on the next line.
 */
fun isZohoPortalHost(host: String): Boolean {
	val domain = AuthHelper.domain
	val domainWithReplace = domain.replace("zoho.", "zohopublic.")

	val patterns = listOf(
		"(?i)(desk|support|internaldesk|internalsupport|profile|deskstatic|download|files|download-accl)\\.${Regex.escape(domain)}",
		"files\\.${Regex.escape(domainWithReplace)}"
	)

	return patterns.any {
		it.toRegex().matches(host)
	}
}

/**
 * Returns a read-only iterator over the elements of a JSONArray.
 *
 * Example — iterate all objects in a JSON array:
 * ```
 * json.optJSONArray("data")
 *     ?.jsonArrayIterator()
 *     ?.forEach { item -> /* process item */ }
 * ```
 */
fun org.json.JSONArray.jsonArrayIterator(): Iterator<Any> {
	// The length is read on every hasNext call, so elements appended while iterating are still
	// visited. Calling next past the end lets JSONArray.get throw.
	val array = this
	return object : Iterator<Any> {
		private var index = 0
		override fun hasNext(): Boolean = index < array.length()
		override fun next(): Any = array.get(index++)
	}
}

/**
 * The list must hold at least 15 items or subList throws. For 20 items the result is the first 15
 * followed by "+5 " and the common_more string.
 */
fun truncateListWithMore(list: List<String>): List<String> {
	val truncated = ArrayList(list.subList(0, 15))
	val moreText = String.format("+%d %s", list.size - 15, AppConstants.instance.getString(R.string.common_more))
	truncated.add(moreText)
	return truncated
}

/**
 * Storing JSONObject.NULL keeps the key present, because org.json's put with a null value removes
 * the key.
 */
fun JSONObject.putNullableJson(key: String, value: Any? ) {
	if (value == null)
		this.put(key, JSONObject.NULL)
	else
		this.put(key, value)
}
/**
 * Looks only two levels deep: every direct child of vg must be a ViewGroup or the cast throws.
 * Only TextViews among the grandchildren get the size and font.
 */
fun applyFontToTextViews(vg: ViewGroup, textSizeSp: Int, fontType: FontManager.Font) {
	for (i in 0 until vg.childCount) {
		val viewGroup = vg.getChildAt(i) as ViewGroup

		for (j in 0 until viewGroup.childCount) {
			val child = viewGroup.getChildAt(j)
			if (child is TextView) {
				(child as TextView).textSize = textSizeSp.toFloat()
				(child as TextView).typeface = FontManager.b(fontType)

			}
		}
	}
}

/**
 * Null, non-numeric text such as "12a", and values beyond the Long range all yield 0.
 */
fun String?.parseLongOrZero() : Long{
	return this?.toLongOrNull() ?: 0L
}


/**
 * Any run of whitespace, newlines included, becomes one space before trimming, so "  a \n b "
 * gives "a b".
 */
fun String.collapseWhitespace()=replace("\\s+".toRegex(), " ").trim()

/**
 * Returns true after finishing the activity, so callers should stop their own setup. Night mode is
 * forced off before the login screen starts.
 */
fun redirectToLoginIfNeeded(activity: Activity): Boolean {
	if (!SessionHelper.getInstance().isLoggedIn) {
		AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
		ViewUtils.showMessage(activity, activity.getString(R.string.login_please_login_to_continue))
		activity.startActivity(Intent(activity, SSOLoginActivity::class.java))
		activity.finish()
		return true
	}
	return false
}

/**
 * The portal is checked before the department, with code 999 for a missing portal and 998 for a
 * missing department. An activity of neither base type, or null, gets no handler call but the
 * result is still true.
 */
fun showAgentErrorIfInvalid(activity: Activity?, portalId: String?, departmentId: String?): Boolean {
	if (TextUtils.isEmpty(portalId)) {
		if (activity is BaseToolbarActivity) {
			activity.handleAccessResult(999, AppConstants.instance.resources.getString(R.string.common_error_access_denied), AppConstants.instance.resources.getString(R.string.common_error_invalid_portal_agent))

		} else if (activity is BaseSupportActivity)
			activity.handleSessionError(999, AppConstants.instance.resources.getString(R.string.common_error_access_denied), AppConstants.instance.resources.getString(R.string.common_error_invalid_portal_agent))
		return true
	}
	if (TextUtils.isEmpty(departmentId)) {
		if (activity is BaseToolbarActivity) {
			activity.handleAccessResult(998, AppConstants.instance.resources.getString(R.string.common_error_access_denied), AppConstants.instance.resources.getString(R.string.common_error_invalid_department_agent))

		} else if (activity is BaseSupportActivity)
			activity.handleSessionError(998, AppConstants.instance.resources.getString(R.string.common_error_access_denied), AppConstants.instance.resources.getString(R.string.common_error_invalid_department_agent))
		return true
	}
	return false
}


/**
 * Reads the raw query without decoding. For "a=1&b=2", key "a" starts at 0 and gives "1" up to the
 * next '&'; key "b" is found through "&b=" at 3, starts at 4 and, with no later '&', splits on '='
 * to give "2".
 */
fun getQueryParam(urlStr: String, key: String): String? {
	try{
		val query = URL(urlStr).query ?: return null
		// Searching for "&key=" rather than "key=" stops a key such as "b" from matching inside
		// "ab=1".
		val index = if (query.startsWith("$key=")) 0 else query.indexOf("&$key=").let { if (it > -1) it + 1 else -1 }
		if (index > -1) {
			val keyValue = query.substring(index)
			val endIndex = keyValue.indexOf("&")
			return if (endIndex > 0) {
				keyValue.substring(key.length + 1, endIndex)
			} else {
				val all = keyValue.split("=", limit = 2)
				all[1]

			}
		}
	}
	catch (e: Exception){
		// Malformed URLs and parse errors are logged and end in the null return below.
		e.printStackTrace()
	}
	return null
}

/**
 * Pads only on the left to length 2: 5 gives "05", 123 stays "123", and -5 stays "-5".
 */
fun Int.twoDigits(): String {
	val timeString = toString()
	return timeString.padStart(2, '0')
}

fun downloadFile(urlStr: String, fileName: String) {
	try {
		val request: DownloadManager.Request = DownloadManager.Request(Uri.parse(urlStr))
		request.allowScanningByMediaScanner()
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
		// A positive enqueue id shows the in-progress message. The download then continues in the
		// system service and this function does not track it.
		val requestId: Long = (AppConstants.instance.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(request)
		if (requestId > 0)
			ToastHelper.showErrorToast(R.string.download_in_progress)
		else
			ToastHelper.showErrorToast(R.string.common_error_while_downloading_attachments)
	} catch (e: Exception) {
		ViewUtils.logError(e)
		ToastHelper.showErrorToast(R.string.common_error_while_downloading_attachments)
	}
}


/**
 * Produces the compose shell: the style block, the compose script, and an editable or read-only
 * messageContent div holding empty signature and message divs for the script to fill. Context must
 * not be null, because the dark-mode check dereferences it.
 */
fun buildEmailHtml(context: Context?, isEditable: Boolean, forSend: Boolean): String {
	val fontName = FontManager.a()
	val fontUrl = Uri.Builder()
		.scheme("deskandroid")
		.authority("com.zoho.support")
		.appendPath("fonts")
		.appendQueryParameter("name", fontName)
		.toString()
	val sb = StringBuilder()
	sb.append("<!DOCTYPE html>")
	sb.append("<html>")
	sb.append("<head id=\"headId\">")
	sb.append("<meta name=\"viewport\" content=\"minimum-scale=1.0,initial-scale=1.0,maximum-scale=1.0\">")
	sb.append("<meta http-equiv=\"Content-Type\" content=\"text/html charset=utf-8\">")
	sb.append("<style type=\"text/css\">")
	sb.append("#messageContent {")
	sb.append("-webkit-tap-highlight-color: rgba(0, 0, 0, 0.0);")
	sb.append("outline: none; }")
	val colorBg: Int = if (forSend) R.color.send_as_email_bg else R.color.compose_background
	// Dark mode only: page and element backgrounds are made transparent and text takes the
	// conversation_content colour.
	if (isDarkMode(context!!)) {
		sb.append(buildBodyCss(context, colorBg, R.color.conversation_content, "html", "body"))
		sb.append(
			buildSelectorCss(context,
			colorBg,
			R.color.conversation_content,
			"span",
			"p",
			"b",
			"pre",
			"li",
			"font",
			"div",
			"table",
			"td",
			"tr",
			"tbody",
			"i",
			"sub",
			"sup",
			"u",
			"h1",
			"h2",
			"h3",
			"h4",
			"h5",
			"h6",
			"em",
			"strong",
			"ol",
			"ul",
			"li",
			"br",
			"BIG",
			"SMALL",
			"th",
			"s",
			"strike",
			"center",
			"form",
			"tt",
			"nobr",
			"frame",
			"frameset",
			"dl",
			"dt",
			"dd"
		))
		sb.append(".desk_change_bg{background-color:#00000000 !important;}")
		val hex = Integer.toHexString(ContextCompat.getColor(context, R.color.conversation_content))
		//strip the first 2 chars as it contains alpha which we dont need now
		val colorFg = hex.substring(2)
		sb.append(".desk_change_fg:not(.desk_link){ color:#" + colorFg + " !important;}")
		sb.append(".desk_change_fg_black:not(.desk_link){ color:#000000 !important; }")
	}
	// Masking rules come after the dark overrides and before the font and link rules, matching the
	// order in appendHtmlHead.
	appendMaskingCss(context, sb)
	// The font is served through the custom deskandroid scheme URL built above, so the web view
	// must resolve that scheme to load it.
	sb.append("@font-face { font-family: ${fontName};")
		.append("src: url('${fontUrl}'); } ")
	val linkColor = Integer.toHexString(ThemeHelper.getAccentColor()).substring(2)
	sb.append("a:link { text-decoration: none; background-color:#00000000;  color: #$linkColor !important; word-wrap: break-word !important;}")
		.append("blockquote { border-left: 1px solid #BFBFBF !important;padding-left: 6px; margin-left: 10px;")
		.append("padding-left: 6px; margin-left: 10px; }")
		.append("#three_dots_overflow_showtrimmed { width: 150px !important; color: #")
		.append(Integer.toHexString(ThemeHelper.getAccentColor()).substring(2))
		.append("; vertical-align: middle; text-align: left; font-size: 36px !important; }")
		.append("html * { " + " font-family: ${FontManager.a()}; }")
		.append("</style>")
		.append("<script src=\"file:///android_asset/webview/zsupportcomposescript.js\"></script>")
		.append("</head>")
		.append("<body>")
	sb.append("<div id=\"messageContent\" contenteditable=\"${if (isEditable) "true" else "false"}\" onkeyup=\"onEnterKey(event)\" >")
		.append("<br/><br/><div id=\"signature\"></div><br/>")
		.append("<div id=\"message\"></div>")
		.append("</div>")
		.append("</body>")
		.append("</html>")

	return sb.toString()
}

/**
 * The joined list gets ":not(.desk_link)" only between items. For "span","p" the background rule
 * targets "span:not(.desk_link),p" and the text rule "span:not(.desk_link),p:not(.desk_link)".
 * Text colour comes from the colorFg resource, and .desk_link keeps the accent colour.
 */
fun buildSelectorCss(context: Context, colorBg: Int, colorFg: Int, vararg elements: String): String {
	val selectorList = elements.joinToString(":not(.desk_link),")
	val bgSelectors = elements.joinToString(":not(.desk_link),")
	val hexBg = Integer.toHexString(ContextCompat.getColor(context, colorFg)).substring(2)
	val linkColor = Integer.toHexString(ThemeHelper.getAccentColor()).substring(2)
	return "$bgSelectors{background-color:#00000000;} $selectorList:not(.desk_link){ color:#$hexBg;} .desk_link { color:#$linkColor!important; }"
}

/**
 * Unlike buildSelectorCss, the background selectors are a plain comma list and both rules carry
 * !important, so they override inline body styles.
 */
fun buildBodyCss(context: Context, colorBg: Int, colorFg: Int, vararg elements: String): String {
	val bgSelectors = elements.joinToString(",")
	val selectorList = elements.joinToString(":not(.desk_link),")
	val hexBg = Integer.toHexString(ContextCompat.getColor(context, colorFg)).substring(2)
	val linkColor = Integer.toHexString(ThemeHelper.getAccentColor()).substring(2)
	return "$bgSelectors{background-color:#00000000 !important;} $selectorList:not(.desk_link){ color:#$hexBg !important;} .desk_link { color:#$linkColor!important; }"
}

/**
 * In dark mode, masked and redacted spans are matched by data-action or by substrings of their
 * inline style. The revealed state's background is set with !important here, so it wins over the
 * plain light rule appended after it.
 */
private fun appendMaskingCss(context: Context, sb: StringBuilder) {
	if (isDarkMode(context)) {
		sb.append("[data-action=masked], span[style*='213, 221, 231'], span[style*='#d5dde7']")
			.append(" { border-color: #4A5566 !important; }")
		sb.append("[data-action=masked] > span, span[style*='inline-block'][style*='0, 0, 0, 0.18']")
			.append(" { background: rgba(255,255,255,0.28) !important; }")
		sb.append("[data-action=redacted] > span, span[style*='inline-block'][style*='120, 129, 144'], span[style*='inline-block'][style*='#788190']")
			.append(" { background: #5C6470 !important; }")
		sb.append(".zd_cs_revealed { background-color: #2B3340 !important; border-color: #4A5566 !important; }")
	}
	// Layout rules are added in both modes, so masked content stays within its container width.
	sb.append("[data-action] > span, span[style*='inline-block'][style*='0, 0, 0, 0.18'], span[style*='inline-block'][style*='120, 129, 144'], span[style*='inline-block'][style*='#788190'] { max-width: 100%; box-sizing: border-box; }")
	sb.append("[data-action=masked] { cursor: pointer; border-radius: 3px; }")
	sb.append(".zd_cs_revealed { background-color: #EEF2F7; border: 1px solid #C9D3E0 !important; padding: 0 2px; }")
}

/**
 * Builds the read-only viewer head into sb, scalable up to 2.5x, and ends with an empty contentid
 * div whose background comes from colorBg. The body and html tags stay open for the caller to
 * complete.
 */
fun appendHtmlHead(context: Context, sb: StringBuilder, colorBg: Int, colorFg: Int) {
	val fontName = FontManager.a()
	val fontUrl = Uri.Builder()
		.scheme("deskandroid")
		.authority("com.zoho.support")
		.appendPath("fonts")
		.appendQueryParameter("name", fontName)
		.toString()
	sb.append("<!DOCTYPE html> ")
		.append("<html>")
		.append("<head>")
		.append("<meta id=\"view\" name=\"viewport\"")
		.append("content=\"user-scalable=yes, width=device-width, initial-scale=1, minimum-scale=1, maximum-scale=2.5\">")
		.append("<meta http-equiv=\"Content-Type\" content=\"text/html charset=utf-8\">")
		.append("<style type=\"text/css\">")
	if (isDarkMode(context)) {
		sb.append(buildBodyCss(context, colorBg, colorFg, "html", "body"))
		sb.append(
			buildSelectorCss(context,
			colorBg,
			colorFg,
			"span",
			"p",
			"b",
			"pre",
			"li",
			"font",
			"div",
			"table",
			"td",
			"tr",
			"tbody",
			"i",
			"sub",
			"sup",
			"u",
			"h1",
			"h2",
			"h3",
			"h4",
			"h5",
			"h6",
			"em",
			"strong",
			"ol",
			"ul",
			"li",
			"br",
			"BIG",
			"SMALL",
			"th",
			"s",
			"strike",
			"center",
			"form",
			"tt",
			"nobr",
			"frame",
			"frameset",
			"dl",
			"dt",
			"dd"
		))
		sb.append(".desk_change_bg{background-color:#00000000 !important;}")
		// Alpha is removed the same way as in buildEmailHtml, so the resource colour must be
		// opaque ARGB with a two-digit alpha.
		val hex = Integer.toHexString(ContextCompat.getColor(context, colorFg))
		//strip the first 2 chars as it contains alpha which we dont need now
		val colorFgHex = hex.substring(2)
		sb.append(".desk_change_fg:not(.desk_link){ color:#" + colorFgHex + " !important;}")
		sb.append(".desk_change_fg_black:not(.desk_link){ color:#000000 !important; }")
	}
	appendMaskingCss(context, sb)
	sb.append("@font-face { font-family: ${fontName};")
		.append("src: url('${fontUrl}'); } ")
	val linkColor = Integer.toHexString(ThemeHelper.getAccentColor()).substring(2)
	sb.append("a:link { text-decoration: none; background-color:#00000000;  color: #$linkColor !important; word-wrap: break-word !important;}")
		.append("blockquote { border-left: 1px solid #BFBFBF !important; padding-left: 6px; margin-left: 10px; }")
		.append("font, span, p, body, head, div, table, pre {line-height: normal !important; white-space: normal !important;}")
		.append("div { display: block; word-wrap: break-word !important; visibility: visible; }")
		.append("img { max-width:100%;height:auto !important;}")
		.append(".dotoption { width: 150px !important; color: #404040; vertical-align: middle; text-align: left; font-size: 36px !important; }")
		.append("html * { " + " font-family: ${fontName}; }")
		.append("</style>")
		.append("<script src=\"file:///android_asset/webview/webview_js.js\">")
		.append("</script>")
		.append("</head>")
		.append("<body onload=\"load()\" ")
		.append("style='backgroud-color: red, visibility: visible; display: block; direction: ltr; position: relative; margin: 0; padding: 0;'>")
		.append("<div id='contentid'")
		.append(" style='display: block; position: relative; background-color: #${Integer.toHexString(ContextCompat.getColor(context, colorBg))}; padding-left: 16px; padding-right: 16px'")
		.append("class=\"content\">")
		.append("</div>")
}

/**
 * Visibility is set when the view is created, as GONE rather than INVISIBLE when hidden, so a
 * hidden view takes no space.
 */
fun createZiaSearchView(context: Context, isVisible: Boolean): TextView {
	val textView = TextView(context)
	textView.text = context.getString(R.string.search_in_zia)
	textView.setTextColor(ThemeHelper.primaryColor)
	textView.gravity = Gravity.CENTER
	textView.id = R.id.zia_search_tv
	textView.visibility = if (isVisible) View.VISIBLE else View.GONE
	textView.typeface = FontManager.b(FontManager.Font.MEDIUM)
	textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
	textView.setPadding(0, ViewUtils.dpToPx(16f), 0, 0)
	return textView
}

/**
 * True if any bit overlaps: 6 hasFlag 2 is true, and a flag of 0 is always false.
 */
infix fun Int.hasFlag(flag: Int) = (this and flag) != 0

/**
 * Sorts and removes duplicates when there is more than one scope: "b,a,b" gives "a,b". Items are
 * not trimmed, so " a" sorts before "b". Input without a comma comes back unchanged.
 */
fun normalizeScopes(inScopes: String): String {
	return if (inScopes.contains(",")) {
		val orderedSet = TreeSet<String>()
		val scopes = inScopes.split(',')
		orderedSet.addAll(scopes);
		orderedSet.joinToString(",") { it }
	} else {
		inScopes
	}
}


/**
 * Returns the first field whose apiName matches, in section order. With no match, callers get
 * Field(0) rather than null.
 */
fun findFieldInLayout(layout: RecordLayout, fieldName: String): Field {
	for (section: LayoutSection in layout.fields) {
		for (field: Field in section.fields) {
			if (field.apiName == fieldName) {
				return field
			}
		}
	}
	return Field(0)
}

/**
 * Collects, rather than drops, each rule that targets the field or has any condition naming it.
 * The labelled break adds a rule at most once.
 */
fun removeRulesForField(
	formRules: List<FormRule>,
	fieldName: String
): List<FormRule> {
	val result = ArrayList<FormRule>()
	for (rule in formRules) {
		if (fieldName == rule.fieldName) {
			result.add(rule)
		} else {
			// A rule with null statements is skipped, not kept.
			val statements = rule.statements?.takeIf { it != null } ?: continue
			statementLoop@ for (statement: ConditionalStatement in statements) {
				// A null condition list skips only that statement; the continue inside the range
				// expression applies to statementLoop.
				for (condition: Condition? in (statement.conditionList?.takeIf { it != null } ?: continue)) {
					if (condition?.fieldName == fieldName) {
						result.add(rule)
						break@statementLoop
					}
				}
			}
		}
	}
	return result
}

/**
 * Keys by installationId, so a later entry with the same id, null included, replaces an earlier
 * one. A null list gives an empty map.
 */
fun toMapByKey(list: List<Extensions>?): HashMap<String?, Extensions> {
	val map = HashMap<String?, Extensions>()
	list?.forEach {
		map[it.installationId] = it
	}
	return map
}
