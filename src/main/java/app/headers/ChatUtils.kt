/*
 * Formats message timestamps, finds attachment storage paths, derives theme colours, reshapes
 * bitmaps and shows the message-options popup for the chat screens. The date helpers share one
 * sequence: parse a timestamp string, add the configured zone's offset, then pick a label by
 * comparing with the device's current day. Every derived colour (bubble, surface, header, border)
 * starts from getAccentTint, which recomputes the theme accent's saturation and brightness and
 * keeps its hue. Attachment paths are built on getAttachmentDir and getLocalAttachmentDir, which
 * queryFileInfo and copyUriToFile use to copy picked content into local storage. Configuration and
 * the app context are read through ImManager.instance.
 */
package app.headers

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.content.res.TypedArray
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.VectorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.text.TextUtils
import android.text.format.DateUtils
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentManager
import app.im.ImManager
import app.im.model.Attachment2
import callback.ItemTypes
import callback.Listener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.zoho.im.sdk.R
import com.zoho.im.sdk.ui.attachment.AttachmentActivity
import com.zoho.im.sdk.ui.messages.MessageFragment
import com.zoho.im.sdk.ui.sessions.SessionsFragment
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.OutputStream
import java.io.PrintWriter
import java.io.StringWriter
import java.text.DateFormat
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs
import kotlin.math.roundToInt
import zim.model.ZIMMessage

/**
 * Holds no mutable state of its own apart from the shared ISO_FORMAT parser, so each helper reads
 * the current ImManager configuration each time it is called.
 */
object ChatUtils {
    /**
     * Used only by formatDateOnly, both to parse the input and to format the shifted result back
     * into the same pattern.
     */
    private val ISO_FORMAT = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
    /**
     * Returns a short label for a list row: the time for today, the yesterday string, "MMM dd"
     * within the current year, or the configured dateFormat for older years. Any exception,
     * including a string that does not match the pattern or a null dateFormat, yields an empty
     * string instead of propagating.
     */
    fun formatDateSafe(timeVal: String): String {
        return try {
            // The 'Z' is quoted, so it is matched as a plain letter, and no zone is set on this
            // formatter, so the fields are read in the device's default zone before the configured
            // offset is added.
            val f = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")

            // The configured zone's offset is taken for the parsed message time, so each timestamp
            // is shifted by the offset that applied when it was sent.
            val cal = Calendar.getInstance(ImManager.instance.imUiConfiguration.timeZone, Locale.getDefault())
            val tz: TimeZone = ImManager.instance.imUiConfiguration.timeZone

            f.parse(timeVal)?.let { cal.time = it }
            val milis = cal.getTimeInMillis()
            cal.setTimeInMillis(milis + tz.getOffset(milis))
            val dtFull: Date = cal.time
            // Read in the device's default zone and used only to compare calendar years.
            val today = Calendar.getInstance()

            // The yesterday branch checks whether one day later is today, so the last day of one
            // year, seen on the first day of the next, also gives the yesterday label.
            val day: String = if (DateUtils.isToday(dtFull.time)) {
                // Always 12-hour here regardless of the device setting, e.g. a shifted time of
                // 14:05 becomes "02:05 PM".
                SimpleDateFormat("hh:mm aa", Locale.getDefault()).format(cal.time)
            } else if (DateUtils.isToday(dtFull.time + DateUtils.DAY_IN_MILLIS)) {
                ImManager.instance.appContext.resources.getString(R.string.im_yesterday)
            } else if (today.get(Calendar.YEAR) == cal.get(Calendar.YEAR)) {
                SimpleDateFormat("MMM dd", Locale.getDefault()).format(cal.time)
            } else {
                // The !! throws when dateFormat is unset, which the catch below turns into an
                // empty string.
                SimpleDateFormat(ImManager.instance.imUiConfiguration.dateFormat!!, Locale.getDefault()).format(cal.time)
            }
            day
        } catch (exception: java.lang.Exception) {
            return ""
        }
    }
    /**
     * Same parse, shift and branch order as formatDateSafe, but today yields the "today" string
     * instead of a clock time. There is no catch, so a parse failure or a null dateFormat throws
     * to the caller.
     */
    fun formatRelativeDate(timeVal: String): String {
        val f = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")

        val cal = Calendar.getInstance(ImManager.instance.imUiConfiguration.timeZone, Locale.getDefault())
        val tz: TimeZone =  ImManager.instance.imUiConfiguration.timeZone

        f.parse(timeVal)?.let { cal.time = it }
        val milis = cal.getTimeInMillis()
        cal.setTimeInMillis(milis + tz.getOffset(milis))
        val dtFull: Date = cal.time
        val today = Calendar.getInstance()

        if (DateUtils.isToday(dtFull.time)) {
           return ImManager.instance.appContext.resources.getString(R.string.today)
        } else if (DateUtils.isToday(dtFull.time + DateUtils.DAY_IN_MILLIS)) {
            return ImManager.instance.appContext.resources.getString(R.string.im_yesterday)
        } else if (today.get(Calendar.YEAR) == cal.get(Calendar.YEAR)) {
            return SimpleDateFormat("MMM dd", Locale.getDefault()).format(cal.time)
        } else {
            return SimpleDateFormat(ImManager.instance.imUiConfiguration.dateFormat!!, Locale.getDefault()).format(cal.time)
        }
    }
    /**
     * Returns only the clock time of the shifted timestamp, following the device's 24-hour
     * preference, e.g. 14:05 shows as "14:05" with it on and "02:05 PM" with it off.
     */
    fun formatTimeOfDay(timeVal: String): String {
        val f = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")

        val cal = Calendar.getInstance(ImManager.instance.imUiConfiguration.timeZone, Locale.getDefault())
        val tz: TimeZone = ImManager.instance.imUiConfiguration.timeZone

        f.parse(timeVal)?.let { cal.time = it }
        val milis = cal.timeInMillis
        cal.timeInMillis = milis + tz.getOffset(milis)

        val timeFormat = if (android.text.format.DateFormat.is24HourFormat(ImManager.instance.appContext)) {
            SimpleDateFormat("HH:mm", Locale.getDefault())
        } else {
            SimpleDateFormat("hh:mm aa", Locale.getDefault())
        }
        return timeFormat.format(cal.time)
    }
    /**
     * Builds a full label for a single message: the today or yesterday string followed by a
     * 12-hour time, or otherwise month, day, year and time. Unlike the list formatters it has no
     * same-year branch, so every older message shows its year.
     */
    fun formatMessageTime(timeVal: String): String {
        val f = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")

        val cal = Calendar.getInstance(ImManager.instance.imUiConfiguration.timeZone, Locale.getDefault())
        val tz: TimeZone = ImManager.instance.imUiConfiguration.timeZone

        f.parse(timeVal)?.let { cal.time = it }
        val milis = cal.timeInMillis
        cal.setTimeInMillis(milis + tz.getOffset(milis))
        val dtFull: Date = cal.time
        val nextPage: String = if (DateUtils.isToday(dtFull.time)) {
            val time = SimpleDateFormat("hh:mm aa", Locale.getDefault()).format(cal.time)
            ImManager.instance.appContext.resources.getString(R.string.today) + " " + time
        } else if (DateUtils.isToday(dtFull.time + DateUtils.DAY_IN_MILLIS)) {
            val day = SimpleDateFormat("hh:mm aa", Locale.getDefault()).format(cal.time)
            ImManager.instance.appContext.resources.getString(R.string.im_yesterday) + " " + day
        } else {
            SimpleDateFormat("MMM dd, yyyy hh:mm aa", Locale.getDefault()).format(cal.time)
        }
        return nextPage
    }

    /**
     * Returns just the calendar date of the shifted timestamp as yyyy-MM-dd. Parse errors are not
     * caught.
     */
    fun formatDateOnly(timeVal: String): String {

        val cal = Calendar.getInstance(ImManager.instance.imUiConfiguration.timeZone, Locale.getDefault())
        val tz: TimeZone = ImManager.instance.imUiConfiguration.timeZone

        ISO_FORMAT.parse(timeVal)?.let { cal.time = it }
        val milis = cal.getTimeInMillis()
        cal.setTimeInMillis(milis + tz.getOffset(milis))
        // Formatting with the ISO pattern and keeping the first 10 characters leaves exactly the
        // year, month and day part, e.g. "2xxx-MM-ddT..." is cut before the T.
        var dateString = ISO_FORMAT.format(cal.time)
        dateString = dateString.substring(0, 10)
        return dateString
    }
    /**
     * Zero is treated as "no time" and returns null; any other value is formatted in the
     * configured zone with the literal Z suffix.
     */
    fun formatIsoDate(timeMillis: Long): String? {
        if (timeMillis == 0L) return null
        val df: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
        df.timeZone = ImManager.instance.imUiConfiguration.timeZone
        return df.format(Date(timeMillis))
    }

    /**
     * Each call returns a new listener instance, so registering it twice adds two listeners.
     */
    fun getBackStackListener(): FragmentManager.OnBackStackChangedListener {
        return BackStackListener()
    }

    /**
     * String concatenation turns a missing location into the text "null" for both coordinates
     * rather than throwing.
     */
    fun getLocationText(message: ZIMMessage): String {
        return "Location: https://www.google.com/maps/place/" + message.location?.latitude + "," +
            message.location?.longitude
    }

    /**
     * Builds the Downloads path under the external storage root, ending with a separator so a file
     * name can be appended directly. mkdir creates one level only and its result is ignored, so
     * the path is returned even if creation fails.
     */
    fun getDownloadDir(): String {
        val downloadDirPath =
            Environment.getExternalStorageDirectory().absolutePath + "/" + Environment.DIRECTORY_DOWNLOADS + "/"
            val downloadDir = File(downloadDirPath)
            if (!downloadDir.exists()) {
                downloadDir.mkdir()
            }
        return Environment.getExternalStorageDirectory().absolutePath + "/" + Environment.DIRECTORY_DOWNLOADS + "/"
    }

    /**
     * Prefers a non-empty configured directory, otherwise a folder under the app cache.
     * getAttachmentPath appends the id straight onto this string, so a configured directory needs
     * a trailing separator for the join to form a child path.
     */
    fun getAttachmentDir(): String {
        val attachmentDir: String = if (!TextUtils.isEmpty(ImManager.instance.imSdkConfiguration.customAttachmentDir)) {
            ImManager.instance.imSdkConfiguration.customAttachmentDir!!
        } else {
            ImManager.instance.appContext.cacheDir.absolutePath + "/imattachments/"
        }

        val attachDir = File(attachmentDir)

        // mkdir creates only the last level, which is enough for the default path because the
        // cache directory already exists.
        if (!attachDir.exists()) {
            attachDir.mkdir()
        }
        return attachmentDir

    }
    /**
     * Uses the same configured directory as getAttachmentDir when one is set, so in that case
     * local and downloaded attachments share a folder; only the default differs, with a nested
     * local folder.
     */
    fun getLocalAttachmentDir(): String {
        val attachmentDir: String = if (!TextUtils.isEmpty(ImManager.instance.imSdkConfiguration.customAttachmentDir)) {
            ImManager.instance.imSdkConfiguration.customAttachmentDir!!
        } else {
            ImManager.instance.appContext.cacheDir.absolutePath + "/imattachments/local/"
        }

        val attachDir = File(attachmentDir)

        // mkdirs is needed here because the default path is two levels below the cache directory.
        if (!attachDir.exists()) {
            attachDir.mkdirs()
        }
        return attachmentDir

    }

    /**
     * Takes the text after the last dot as the extension, so "a.b.pdf" looks up "pdf"; a name
     * without a dot is looked up whole. An unmapped extension gives the literal "unknown", which
     * matches none of the icon checks.
     */
    fun getMimeType(fname: String): String {
        val fnameStripped: String = fname.trim().substringAfterLast('.')
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(fnameStripped) ?: "unknown"
    }
    /**
     * Reports the local copy's length in bytes as text; File.length gives 0 when the file is
     * missing.
     */
    fun getFileSize(fileId: String): String {
        return File(getLocalAttachmentPath(fileId)).length().toString()
    }
    fun getFileIcon(context: Context, fileName: String): Drawable {
        val mimeType: String = getMimeType(fileName)
        return getIconForMime(mimeType, context.theme)
    }

    /**
     * Checks substrings in order pdf, xls, ppt, so the first match wins; for example
     * "application/pdf" picks the pdf icon and "unknown" falls through to the default.
     */
    fun getIconForMime(mimeType: String, theme: Resources.Theme): Drawable {
        val icon = if (mimeType.contains("pdf")) {
            R.drawable.ic_impdf
        } else if (mimeType.contains("xls")) {
            R.drawable.ic_xls
        } else if (mimeType.contains("ppt")) {
            R.drawable.ic_imppt
        } else {
            R.drawable.ic_file_default
        }
        return ImManager.instance.appContext.resources.getDrawable(icon, theme)
    }
    /**
     * Uses decimal units: values under 1000 KB show as KB, larger as MB, with at most two fraction
     * digits. For example 1500 bytes gives 1.5 → "1.5KB", and 2,500,000 bytes gives 2500 KB, so
     * the MB branch shows "2.5MB". The sign is dropped by abs.
     */
    fun formatFileSize(bytes: Long): String {
        val absBytes: Float = abs(bytes).toFloat()
        val df = DecimalFormat()
        df.maximumFractionDigits = 2
        df.maximumIntegerDigits = 4
        return if (absBytes / 1000 < 1000) {
            df.format(absBytes / 1000.0).toString() + "KB"
        } else {
            df.format((absBytes / 1000000).toDouble()).toString() + "MB"
        }
    }

    /**
     * Uses binary megabytes with two decimals in the default locale, e.g. 1,572,864 bytes → 1.5 →
     * "1.50 MB"; a missing file gives "0.00 MB".
     */
    fun formatFileSizeMb(file: File): String {
        return if (file.exists()) {
            val sizeInBytes = file.length()
            val sizeInMb = sizeInBytes.toDouble() / (1024 * 1024)
            String.format("%.2f MB", sizeInMb)
        } else {
            "0.00 MB"
        }
    }

    fun getNeutralBg2Color(ctx: Context): Int {
        return resolveThemeAttr(ctx, R.attr.imNeutralBg2)
    }

    fun getNeutralBg3Color(ctx: Context): Int {
        return resolveThemeAttr(ctx, R.attr.imNeutralBg3)
    }


    /**
     * Reads the accent from the configured theme resource rather than the context's own theme,
     * falling back to the seek-bar colour when that theme lacks the attribute. The typed array is
     * recycled before returning.
     */
    fun getAccentColor(ctx: Context): Int {
        val attrs = intArrayOf(R.attr.imAccentColor)
        val ta: TypedArray =
            ctx.obtainStyledAttributes(ImManager.instance.imUiConfiguration.theme, attrs)
        val color: Int = ta.getColor(
            0, ctx.getResources().getColor(R.color.seek_bar_color)
        )
        ta.recycle()
        return color
    }

    /**
     * Scales by independent x and y factors, so the aspect ratio is not kept, e.g. 200x100 to
     * 100x100 gives factors 0.5 and 1.0. The input bitmap is recycled, so callers must not draw it
     * afterwards.
     */
    fun scaleBitmap(bm: Bitmap, newWidth: Int, newHeight: Int): Bitmap {
        val width: Int = bm.width
        val height: Int = bm.height
        val scaleWidth = newWidth.toFloat() / width
        val scaleHeight = newHeight.toFloat() / height

        val matrix = Matrix()
        matrix.postScale(scaleWidth, scaleHeight)
        val resizedBitmap: Bitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false)
        bm.recycle()
        return resizedBitmap
    }

    /**
     * Rounds the corners of a copy of the bitmap, with the flags choosing which half keeps its
     * rounded corners. A mask is drawn first in one paint colour, then the source is drawn with
     * SRC_IN so only pixels inside the mask survive; the mask's colour itself never shows.
     */
    fun roundBitmap(bitmap: Bitmap, radius: Int, roundDown: Boolean, roundUp: Boolean): Bitmap {
        val output: Bitmap = Bitmap.createBitmap(
            bitmap.width, bitmap.height,
            Bitmap.Config.ARGB_8888
        )

        // The canvas draws into this scaled copy of the blank output, and this copy is what the
        // method returns.
        val stubBitmap: Bitmap = Bitmap.createScaledBitmap(
            output, bitmap.width, bitmap.height, true
        )

        val canvas: Canvas = Canvas(stubBitmap)

        val color: Int = -0xbdbdbe
        val paint: Paint = Paint()
        val rect: Rect = Rect(0, 0, bitmap.width, bitmap.height)
        val rectF: RectF = RectF(rect)

        paint.isAntiAlias = true
        canvas.drawARGB(0, 0, 0, 0)

        paint.setColor(color)

        // set bottom corner if it shouldn't be rounded;
        if (!roundDown) {
            val bottomRect: Rect =
                Rect(0, bitmap.height / 2, bitmap.width, bitmap.height)
            canvas.drawRect(bottomRect, paint)
        }

        // set top corner if it shouldn't be rounded;
        if (!roundUp) {
            val topRect: Rect =
                Rect(0, 0, bitmap.width, bitmap.height / 2)
            canvas.drawRect(topRect, paint)
        }

        // The rounded rectangle completes the mask; a half already filled by the squares above
        // keeps its square corners. With roundUp true and roundDown false, only the top two
        // corners come out rounded.
        canvas.drawRoundRect(rectF, radius.toFloat(), radius.toFloat(), paint)
        // SRC_IN keeps source pixels only where the mask has coverage, so the transparent corners
        // outside the rounded rectangle stay empty.
        paint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.SRC_IN))
        canvas.drawBitmap(bitmap, rect, rect, paint)
        return stubBitmap
    }

    /**
     * resolveAttribute follows references, so data holds the final value, such as a colour int for
     * a colour attribute. When the attribute cannot be resolved the fresh TypedValue keeps its
     * data of zero.
     */
    fun resolveThemeAttr(ctx: Context, attr: Int): Int {
        val typedValue: TypedValue = TypedValue()
        val theme: Resources.Theme = ctx.theme
        theme.resolveAttribute(attr, typedValue, true)
        return typedValue.data
    }

    /**
     * SRC_IN through a colour filter replaces each pixel's colour with the given colour while
     * keeping the source alpha, so the shape stays and only its colour changes. The input bitmap
     * is left unchanged.
     */
    fun tintBitmap(bitmap: Bitmap, color: Int): Bitmap {
        val paint: Paint = Paint()
        paint.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        val bitmapResult: Bitmap =
            Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvasResult: Canvas = Canvas(bitmapResult)
        canvasResult.drawBitmap(bitmap, 0f, 0f, paint)
        return bitmapResult
    }

    /**
     * Captures the same text printStackTrace would write, including causes, into a string.
     */
    fun stackTraceToString(e: Throwable): String {
        val sw: StringWriter = StringWriter()
        val pw: PrintWriter = PrintWriter(sw)
        e.printStackTrace(pw)
        val sStackTrace: String = sw.toString() // stack trace as a string
        pw.close()
        return sStackTrace
    }


    /**
     * Defaults to false when the attribute is absent.
     */
    fun isDarkTheme(ctx: Context): Boolean {
        val outValue = TypedValue()
        val attrsIsDark = intArrayOf(R.attr.imIsDark)
        // outValue is never filled, so the style id passed here is the data of a new TypedValue,
        // which is zero.
        val ta = ctx.obtainStyledAttributes(outValue.data, attrsIsDark)
        return ta.getBoolean(0, false).also { ta.recycle() }
    }

    /**
     * Keeps the accent's hue and replaces saturation and brightness with fixed values picked by
     * hue band (below 50, 50 to 100, 100 to 220, above) and by dark or light theme. For example, a
     * hue of 210 on a light theme gives saturation 0.6 and value 0.3; the same hue on a dark theme
     * gives 0.5 and 0.5.
     */
    fun getAccentTint(ctx: Context): Int {
        val accentColor: Int = resolveThemeAttr(ctx, R.attr.imAccentColor)
        val hsvAccent = FloatArray(3)
        // Rebuilding with Color.rgb drops the accent's alpha, so only its red, green and blue feed
        // the HSV conversion.
        Color.colorToHSV(Color.rgb(Color.red(accentColor), Color.green(accentColor), Color.blue(accentColor)), hsvAccent)
        val hsvCustom = FloatArray(3)
        if (isDarkTheme(ctx)) {
            if (hsvAccent[0] < 50) {
                hsvCustom[0] = hsvAccent[0]
                hsvCustom[1] = 0.6f
                hsvCustom[2] = 0.5f
            } else if (hsvAccent[0] >= 50 && hsvAccent[0] < 100) {
                hsvCustom[0] = hsvAccent[0]
                hsvCustom[1] = 0.5f
                hsvCustom[2] = 0.4f
            } else if (hsvAccent[0] >= 100 && hsvAccent[0] < 220) {
                hsvCustom[0] = hsvAccent[0]
                hsvCustom[1] = 0.5f
                hsvCustom[2] = 0.5f
            } else {
                hsvCustom[0] = hsvAccent[0]
                hsvCustom[1] = 0.6f
                hsvCustom[2] = 0.6f
            }
        } else {
            if (hsvAccent[0] < 50) {
                hsvCustom[0] = hsvAccent[0]
                hsvCustom[1] = 0.8f
                hsvCustom[2] = 0.45f
            } else if (hsvAccent[0] >= 50 && hsvAccent[0] < 100) {
                hsvCustom[0] = hsvAccent[0]
                hsvCustom[1] = 0.7f
                hsvCustom[2] = 0.35f
            } else if (hsvAccent[0] >= 100 && hsvAccent[0] < 220) {
                hsvCustom[0] = hsvAccent[0]
                hsvCustom[1] = 0.6f
                hsvCustom[2] = 0.3f
            } else {
                hsvCustom[0] = hsvAccent[0]
                hsvCustom[1] = 0.5f
                hsvCustom[2] = 0.5f
            }
        }
        val tintColor = Color.HSVToColor(hsvCustom)
        // Reassembles the channels with alpha forced to 0xff, so the result is always fully
        // opaque.
        return (0xff shl 24) or (Color.red(tintColor) shl 16) or (Color.green(tintColor) shl 8) or (Color.blue(tintColor))
    }

    /**
     * Shape and gradient drawables get their fill colour replaced; vector and any other drawable
     * get a SRC_ATOP colour filter, through BlendModeColorFilter on Q and later and
     * PorterDuffColorFilter before. The drawable passed in is changed in place.
     */
    fun tintDrawable(context: Context, drawableBg: Drawable) {
        if (drawableBg is ShapeDrawable) {
            drawableBg.paint.color = getAccentTint(context)
        } else if (drawableBg is GradientDrawable) {
            drawableBg.setColor(getAccentTint(context))
        } else if (drawableBg is VectorDrawable) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                drawableBg.colorFilter = BlendModeColorFilter(getAccentTint(context),
                    BlendMode.SRC_ATOP)
            } else {
                drawableBg.colorFilter = PorterDuffColorFilter(getAccentTint(context), PorterDuff.Mode.SRC_ATOP)
            }
        } else {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                drawableBg.colorFilter = BlendModeColorFilter(getAccentTint(context),
                    BlendMode.SRC_ATOP)
            } else {
                drawableBg.colorFilter = PorterDuffColorFilter(getAccentTint(context), PorterDuff.Mode.SRC_ATOP)
            }
        }
    }
    /**
     * The accent tint is recomputed from the view's own context theme on each call.
     */
    fun tintTextView(view: TextView) {
        val context = view.context
        view.setTextColor(getAccentTint(context))
    }

    fun tintLinkText(view: TextView) {
        val context = view.context
        view.setLinkTextColor(getAccentTint(context))
    }

    /**
     * Plain concatenation onto the directory string, which also creates the directory if needed.
     */
    fun getAttachmentPath(id: String): String {
        return getAttachmentDir() + id
    }

    fun getLocalAttachmentPath(id: String): String {
        return getLocalAttachmentDir() + id
    }


    /**
     * Takes the hue of getAccentTint, not of the raw accent, and sets fixed saturation and
     * brightness: dark and muted on a dark theme, light on a light theme. Alpha is forced to 0xff
     * as in getAccentTint.
     */
    fun getBubbleColor(ctx: Context): Int {
        val accentColor: Int = getAccentTint(ctx)
        val hsvAccent = FloatArray(3)
        Color.colorToHSV(Color.rgb(Color.red(accentColor), Color.green(accentColor), Color.blue(accentColor)),
            hsvAccent)
        val hsvCustom = FloatArray(3)
        if (isDarkTheme(ctx)) {
            hsvCustom[0] = hsvAccent[0]
            hsvCustom[1] = 0.1f
            hsvCustom[2] = 0.24f
        } else {
            hsvCustom[0] = hsvAccent[0]
            hsvCustom[1] = 0.6f
            hsvCustom[2] = 0.9f
        }
        val tintColor = Color.HSVToColor(hsvCustom)
        return (0xff shl 24) or (Color.red(tintColor) shl 16) or (Color.green(tintColor) shl 8) or (Color.blue(tintColor))
    }

    /**
     * Same derivation as getBubbleColor with slightly different fixed values, so the surface is a
     * little darker than the bubble on both themes.
     */
    fun getSurfaceColor(ctx: Context): Int {
        val accentColor: Int = getAccentTint(ctx)
        val hsvAccent = FloatArray(3)
        Color.colorToHSV(Color.rgb(Color.red(accentColor), Color.green(accentColor), Color.blue(accentColor)),
            hsvAccent)
        val hsvCustom = FloatArray(3)
        if (isDarkTheme(ctx)) {
            hsvCustom[0] = hsvAccent[0]
            hsvCustom[1] = 0.12f
            hsvCustom[2] = 0.2f
        } else {
            hsvCustom[0] = hsvAccent[0]
            hsvCustom[1] = 0.6f
            hsvCustom[2] = 0.85f
        }
        val tintColor = Color.HSVToColor(hsvCustom)
        return (0xff shl 24) or (Color.red(tintColor) shl 16) or (Color.green(tintColor) shl 8) or (Color.blue(tintColor))
    }

    /**
     * The brightness here is the reverse of the bubble's: 0.94 on a dark theme and 0.2 on a light
     * one, both at low saturation.
     */
    fun getHeaderColor(ctx: Context): Int {
        val accentColor: Int = getAccentTint(ctx)
        val hsvAccent = FloatArray(3)
        Color.colorToHSV(Color.rgb(Color.red(accentColor), Color.green(accentColor), Color.blue(accentColor)),
            hsvAccent)
        val hsvCustom = FloatArray(3)
        if (isDarkTheme(ctx)) {
            hsvCustom[0] = hsvAccent[0]
            hsvCustom[1] = 0.2f
            hsvCustom[2] = 0.94f
        } else {
            hsvCustom[0] = hsvAccent[0]
            hsvCustom[1] = 0.2f
            hsvCustom[2] = 0.2f
        }
        val tintColor = Color.HSVToColor(hsvCustom)
        return (0xff shl 24) or (Color.red(tintColor) shl 16) or (Color.green(tintColor) shl 8) or (Color.blue(tintColor))
    }
    /**
     * Low saturation with brightness 0.7 on a dark theme and 0.4 on a light one, on the accent
     * tint's hue.
     */
    fun getBorderColor(ctx: Context): Int {
        val accentColor: Int = getAccentTint(ctx)
        val hsvAccent = FloatArray(3)
        Color.colorToHSV(Color.rgb(Color.red(accentColor), Color.green(accentColor), Color.blue(accentColor)),
            hsvAccent)
        val hsvCustom = FloatArray(3)
        if (isDarkTheme(ctx)) {
            hsvCustom[0] = hsvAccent[0]
            hsvCustom[1] = 0.1f
            hsvCustom[2] = 0.7f
        } else {
            hsvCustom[0] = hsvAccent[0]
            hsvCustom[1] = 0.1f
            hsvCustom[2] = 0.4f
        }
        val tintColor = Color.HSVToColor(hsvCustom)
        return (0xff shl 24) or (Color.red(tintColor) shl 16) or (Color.green(tintColor) shl 8) or (Color.blue(tintColor))
    }

    /**
     * Scales the image to the target width and centre-crops it to a fixed 206 dp height; a
     * non-positive width returns the input unchanged.
     */
    fun cropBannerBitmap(image: Bitmap, targetWidth: Int): Bitmap {
        var image = image
        if (targetWidth > 0) {
            // Keeps the aspect ratio in integer maths; when the result is shorter than the banner
            // height, the height is raised to it, which stretches the image vertically. Example
            // with 206 dp taken as 600 px: 1000x1000 to width 1080 gives 1080x1080, cropped from y
            // 240; 1000x500 gives 540, raised to 600, cropped from y 0.
            val targetHeight = image.height * targetWidth / image.width
            var scaledBitmap = Bitmap.createScaledBitmap(image,
                targetWidth,
                if (targetHeight < dpToPxRounded(206)) dpToPxRounded(206) else targetHeight, true)
            // The offset centres the crop window vertically; it is zero whenever the height was
            // raised in the previous step.
            scaledBitmap = Bitmap.createBitmap(scaledBitmap,
                0,
                (scaledBitmap.height - dpToPxRounded(206)) / 2, scaledBitmap.width,
                dpToPxRounded(206))
            image = scaledBitmap
        }
        return image
    }

    /**
     * Centre-crops to a 3:2 aspect and scales the result to 309x206 dp.
     */
    fun cropThumbnail(image: Bitmap): Bitmap {
        val newBitmap: Bitmap
        // An image wider than 3:2 loses its sides: 1200x600 has 800 > 600, so the window is 900
        // wide starting at x 150. Otherwise the top and bottom go: 600x900 gives a 600x400 window
        // from y 250.
        if ((image.width * 2 / 3) > image.height) {
            newBitmap = Bitmap.createBitmap(image, (image.width / 2) - (image.height * 3 / 4), 0, image.height * 3 / 2, image.height)
        } else {
            newBitmap = Bitmap.createBitmap(image, 0, (image.height / 2) - (image.width / 3), image.width, image.width * 2 / 3)
        }
        return Bitmap.createScaledBitmap(newBitmap, dpToPxRounded(309), dpToPxRounded(206), true)
    }
    /**
     * Centre-crops along the longer side to a square, then scales it to 42x42 dp; an already
     * square image is only scaled.
     */
    fun cropSquare(image: Bitmap): Bitmap {
        var image = image
        // For 800x600 the window starts at x 100 and is 600x600.
        if (image.width > image.height) {
            image = Bitmap.createBitmap(image,
                (image.width - image.height) / 2,
                0, image.height, image.height)
        } else if (image.width < image.height) {
            image = Bitmap.createBitmap(image,
                0,
                (image.height - image.width) / 2, image.width, image.width)
        }
        return Bitmap.createScaledBitmap(image, dpToPxRounded(42), dpToPxRounded(42), true)
    }

    /**
     * Stretches rather than crops: a non-square bitmap is scaled up to its longer side on both
     * axes, e.g. 300x200 becomes 300x300. Null returns null and a square bitmap is returned as is.
     */
    fun makeSquare(bitmap: Bitmap?): Bitmap? {
        return if (bitmap == null)
            null
        else {
            var _bitmap = bitmap
            if (_bitmap.width != _bitmap.height) {
                if (_bitmap.width > _bitmap.height) _bitmap = Bitmap.createScaledBitmap(_bitmap,
                    _bitmap.width,
                    _bitmap.width, true) else _bitmap = Bitmap.createScaledBitmap(_bitmap,
                    _bitmap.height,
                    _bitmap.height, true)
            }
            _bitmap
        }

    }
    /**
     * Appends the content, wrapped in dashed separator lines, to logs.txt in the Downloads folder,
     * creating the file on first use. Every exception, such as missing storage access, is
     * swallowed, so logging never fails its caller.
     */
    suspend fun writeLogFile(content: String) {
        val file = File(getDownloadDir(), "logs.txt")
            try {
                if (!file.exists()) {
                    file.createNewFile()
                }
                // true to append to the file
                val buf = BufferedWriter(FileWriter(file, true))
                buf.append("\n---------------------------------------------------------------------\n")
                buf.append(content)
                buf.append("\n---------------------------------------------------------------------\n")
                buf.newLine()
                buf.close()
            } catch (ex: Exception) {
            }
    }

    /**
     * Writes to the log file only when debug mode is on and toWriteToFile is true, launching on
     * GlobalScope and switching to the IO dispatcher so the file write stays off the calling
     * thread.
     */
    fun logDebug(content: String, tag: String, toWriteToFile: Boolean) {
        if (ImManager.instance.imSdkConfiguration.isDebugMode) {
            if (toWriteToFile) {
                GlobalScope.launch {
                    withContext(Dispatchers.IO) {
                        // The tag and content are joined with no separator after the ">>>" prefix.
                        writeLogFile(">>>$tag$content")
                    }
                }
            }
        }
    }

    fun logMessage(message: String) {
        if (ImManager.instance.imSdkConfiguration.isDebugMode) {
            val tag = "IM SDK:"
            logDebug(message, tag, false)
        }
    }
    /**
     * An empty or null tag gives "IM SDK"; otherwise the tag is appended after a colon, e.g.
     * "chat" gives "IM SDK:chat".
     */
    fun logWithTag(message: String, tag: String?) {
        if (ImManager.instance.imSdkConfiguration.isDebugMode) {
            val ZTag: String = if (TextUtils.isEmpty(tag)) {
                "IM SDK"
            } else {
                "IM SDK:$tag"
            }
            logDebug(message, ZTag, false)
        }
    }

    /**
     * Exposes the file through the FileProvider under the configured authority, which must be set
     * or the !! throws, and lets the user pick a viewer from a chooser titled with the open_with
     * string.
     */
    fun openFile(context: Context, mimeType: String, file: File) {
        val contentUri: Uri =
        FileProvider.getUriForFile(context, ImManager.instance.imSdkConfiguration.fileProviderAuthority!!, file)

        val intent: Intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(contentUri, mimeType)
        // The grant flags let the chosen app read and write the content URI without any storage
        // permission of its own.
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        val intentChooser: Intent = Intent.createChooser(intent, context.getString(R.string.open_with))
        try {
            context.startActivity(intentChooser)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    /**
     * Uses the display density and truncates, e.g. 10 dp at density 2.75 is 27.5, giving 27.
     */
    fun dpToPx2(dp: Float): Int {
        val displayMetrics = ImManager.instance.appContext.resources.displayMetrics
        return (dp * displayMetrics.density).toInt()
    }
    /**
     * Scales by the horizontal physical dpi over 160 and rounds to the nearest pixel, e.g. 56 dp
     * at xdpi 320 gives 112. This is the conversion the crop and popup helpers use.
     */
    fun dpToPxRounded(dpVal: Int): Int {
        val metrics = ImManager.instance.appContext.resources.displayMetrics
        return (dpVal * (metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT)).roundToInt()
    }


    /**
     * Unlike getIconForMime, every check runs and a later match replaces an earlier one, so a type
     * containing both "pdf" and "ppt" gets the ppt icon.
     */
    fun getMimeDrawable(mimeType: String, context: Context): Drawable {
        var attDrawable = context.resources.getDrawable(R.drawable.ic_file_default, context.theme)

        if (mimeType.contains("pdf"))
            attDrawable = context.resources.getDrawable(R.drawable.ic_impdf, context.theme)
        if (mimeType.contains("xls"))
            attDrawable = context.resources.getDrawable(R.drawable.ic_xls, context.theme)
        if (mimeType.contains("ppt"))
            attDrawable = context.resources.getDrawable(R.drawable.ic_imppt, context.theme)

        return attDrawable
    }

    /**
     * Reads the display name and size of picked content, copies the content into the local
     * attachment folder and returns an attachment pointing at that copy. Returns null when the
     * query throws or returns no row.
     */
    fun queryFileInfo(uri: Uri): Attachment2? {
        val contentZim = ImManager.instance.appContext.contentResolver
        val type = contentZim.getType(uri)
        var filePath: String? = null
        var att2: Attachment2? = null
        val cursor: Cursor?

        cursor = try {
            contentZim.query(uri, null, null, null, null)
        } catch (e: Exception) {
            return att2
        }

        var Name: String? = null
        // -1 stands for an unknown size when the provider has no size column.
        var sze: Long = -1
        var filePathIndex: Int
        if ((cursor != null) && cursor.moveToFirst()) {
            val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
            filePathIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)

            try {
                if (nameIndex != -1) {
                    Name = cursor.getString(nameIndex)
                }
                if (sizeIndex != -1) {
                    sze = cursor.getLong(sizeIndex)
                }
                // The name falls back first to the last part of the DATA path column, then to the
                // URI's last path segment.
                if (Name == null && filePathIndex != -1) {
                    val pathFile = cursor.getString(filePathIndex)
                    if (!TextUtils.isEmpty(pathFile)) {
                        Name = File(pathFile).name // fall back to the file name from the path
                    }
                }
                if (Name == null) {
                    Name = uri.lastPathSegment
                }
            } catch (e: Exception) {

            } finally {
                // Closing in finally frees the cursor even when reading a column throws.
                cursor.close()
            }

            // This first attachment exists to get a file id, which names the local copy; the copy
            // finishes before the returned attachment is built.
            val att = Attachment2(Name!!, type, sze.toInt(), null)
            filePath = getLocalAttachmentPath(att.getFileId())
            copyUriToFile(uri, getLocalAttachmentDir(), att.getFileId())
        } else {
            cursor?.close()
        }
        if (Name != null) {
            att2 =  Attachment2(
                Name, type,
                sze.coerceAtMost(Int.MAX_VALUE.toLong()).toInt(),filePath
            )
        }
        return att2
    }

    /**
     * Copies the content behind the URI into a file in the given folder, creating the folder one
     * level deep if needed. FileOutputStream creates or truncates the destination before the copy
     * starts.
     */
    fun copyUriToFile(source: Uri, storagePath: String, destFileName: String) {
        val inputStream = ImManager.instance.appContext.contentResolver.openInputStream(source)
        if (!File(storagePath).exists()) {
            File(storagePath).mkdir()
        }
        val destFile = File(storagePath, destFileName)
        val destStream: OutputStream = FileOutputStream(destFile)

        // use closes both streams even when the copy throws; a null input stream skips the copy.
        inputStream.use { input ->
            destStream.use { output ->
                input?.copyTo(output)
            }
        }
        inputStream!!.close()
        destStream.close()
    }


    /**
     * Shows a popup listing only the options whose flags are true in the bundle. Each visible row
     * adds 56 dp to the height, so isReply and isCopy alone give 112 dp; with no flag set the
     * height is zero.
     */
    fun showMessageOptions(view: View?, context: Context, bundle: Bundle, messageOptionClickListener: Listener) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        var height = 0
        val popMessageOptionsView = inflater.inflate(R.layout.fragment_messageoptions, null)
        if (bundle.getBoolean("isDownload", false)) {
            popMessageOptionsView.findViewById<View>(R.id.download).visibility = View.VISIBLE
            height += dpToPxRounded(56)
        }
        if (bundle.getBoolean("isSuggestReply", false)) {
            popMessageOptionsView.findViewById<View>(R.id.suggestedReplyId).visibility = View.VISIBLE
            height += dpToPxRounded(56)
        }
        if (bundle.getBoolean("isReply", false)) {
            popMessageOptionsView.findViewById<View>(R.id.reply).visibility = View.VISIBLE
            height += dpToPxRounded(56)
        }
        if (bundle.getBoolean("isResend", false)) {
            popMessageOptionsView.findViewById<View>(R.id.resend).visibility = View.VISIBLE
            height += dpToPxRounded(56)
        }
        if (bundle.getBoolean("isDelete", false)) {
            popMessageOptionsView.findViewById<View>(R.id.delete).visibility = View.VISIBLE
            height += dpToPxRounded(56)
        }
        if (bundle.getBoolean("isCopy", false)) {
            popMessageOptionsView.findViewById<View>(R.id.copy).visibility = View.VISIBLE
            height += dpToPxRounded(56)
        }
        if(bundle.getBoolean("isViewTicket", false)) {
            popMessageOptionsView.findViewById<View>(R.id.viewTicket).visibility = View.VISIBLE
            height += dpToPxRounded(56)
        }
        // Width wraps the content while height is the computed sum; the last argument makes the
        // popup focusable, so it takes touches and the back key.
        val messageOptionsPopUp = PopupWindow(popMessageOptionsView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            height, true)

        // Listeners are attached to every option, visible or not. Each click reports its own item
        // type to the listener and then dismisses the popup: download is zero, copy one, reply
        // two, resend three, delete four, view ticket five and suggested reply six.
        popMessageOptionsView.findViewById<View>(R.id.download).setOnClickListener {
            messageOptionClickListener.onPageSelected(ItemTypes.getTypeZero())
            messageOptionsPopUp.dismiss()
        }

        popMessageOptionsView.findViewById<View>(R.id.suggestedReplyId).setOnClickListener {
            messageOptionClickListener.onPageSelected(ItemTypes.getTypeSix())
            messageOptionsPopUp.dismiss()
        }

        popMessageOptionsView.findViewById<View>(R.id.copy).setOnClickListener {
            messageOptionClickListener.onPageSelected(ItemTypes.getTypeOne())
            messageOptionsPopUp.dismiss()
        }
        popMessageOptionsView.findViewById<View>(R.id.reply).setOnClickListener {
            messageOptionClickListener.onPageSelected(ItemTypes.getTypeTwo())
            messageOptionsPopUp.dismiss()
        }
        popMessageOptionsView.findViewById<View>(R.id.resend).setOnClickListener {
            messageOptionClickListener.onPageSelected(ItemTypes.getTypeThree())
            messageOptionsPopUp.dismiss()
        }
        popMessageOptionsView.findViewById<View>(R.id.delete).setOnClickListener {
            messageOptionClickListener.onPageSelected(ItemTypes.getTypeFour())
            messageOptionsPopUp.dismiss()
        }

        popMessageOptionsView.findViewById<View>(R.id.viewTicket).setOnClickListener {
            messageOptionClickListener.onPageSelected(ItemTypes.getTypeFive())
            messageOptionsPopUp.dismiss()
        }
        showPopupAnchored(messageOptionsPopUp, messageOptionClickListener, view)
    }



    /**
     * Sets elevation, watches touches and shows the popup below the anchor, shifted right by half
     * the anchor's measured width.
     */
    fun showPopupAnchored(popupWindow: PopupWindow, messageOptionClickListener: Listener, view: View?) {
        popupWindow.elevation = dpToPxRounded(8).toFloat()
        // A touch whose x lies outside the popup content's width tells the listener the popup is
        // going away. Returning false in both cases leaves the popup's own touch handling in
        // place.
        popupWindow.setTouchInterceptor(View.OnTouchListener { v, event ->
            if (event.x < 0 || event.x > popupWindow.contentView.width) {
                messageOptionClickListener.onDismiss()
                return@OnTouchListener false
            }
            false
        })

        // The no-argument Handler posts to the calling thread's looper, so this must run on a
        // looper thread such as the main one. The 100 ms delay lets the anchor be measured first;
        // a null view throws only when the delayed block runs.
        Handler().postDelayed({
           popupWindow.showAsDropDown(view!!, view.measuredWidth / 2, 0)
        }, 100L)
    }

    /**
     * Passes the message and file details as intent extras under these exact keys, which the
     * attachment activity reads on start.
     */
    fun openAttachmentViewer(activity: Activity?, sessionId: String, clickedMessageId: String, messageIndex: Long,
                             fileName: String, fileType: String, fileSize: String, fileId: String) {
        val intent = Intent(activity, AttachmentActivity::class.java)
        intent.putExtra("sessionId", sessionId)
        intent.putExtra("clickedMessageId", clickedMessageId)
        intent.putExtra("messageIndex", messageIndex)
        intent.putExtra("KEY_FILE_NAME", fileName)
        intent.putExtra("KEY_FILE_TYPE", fileType)
        intent.putExtra("KEY_FILE_SIZE", fileSize)
        intent.putExtra("KEY_FILE_ID", fileId)
        activity?.startActivity(intent)
    }

    /**
     * Hides the sender avatar when the payload's first entry is "hasSenderImage" and this message
     * has the same direction as the previous one, so only the first of a run shows it.
     */
    fun markSenderImageHidden(list: List<*>?, messageList: ArrayList<ZIMMessage>, i: Int, senderImage: View) {
        if ((list?.size ?: 0) > 0) {
            if (list!![0].toString() == "hasSenderImage") {
                // Reads the previous message, so i must be at least 1; i of 0 throws an index
                // error.
                if (messageList[i].direction == messageList[i - 1].direction) {
                    // INVISIBLE keeps the avatar's space, so consecutive bubbles stay aligned, and
                    // the client is told each time one is hidden.
                    senderImage.visibility = View.INVISIBLE
                    ImManager.instance.imClientInterface.onSenderImageHidden()
                }
            }
        }
    }
    /**
     * Renders the drawable into a new bitmap at its intrinsic size, so the drawable must have a
     * positive intrinsic width and height. The context must be non-null and the resource must
     * exist, or the !! throws.
     */
    fun getDrawableBitmap(context: Context?, src: Int): Bitmap {
        val drawable = ContextCompat.getDrawable(context!!, src)!!
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth,
            drawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * Refreshes the toolbar of whichever screen sits on top after the back stack changes, looking
     * it up through the fragment manager held by ImManager.
     */
    class BackStackListener : FragmentManager.OnBackStackChangedListener {
        override fun onBackStackChanged() {
            val manager = ImManager.instance.fragmentManager
            if (manager != null) {
                if (manager.backStackEntryCount >= 1) {
                    // Entries must be added with a name, since a null name throws here; an empty
                    // stack is skipped by the count check above.
                    val fragmentTag: String = manager.getBackStackEntryAt(manager.backStackEntryCount - 1).name!!
                    // The tag search assumes each fragment was added with the same tag as its
                    // back-stack entry name; a missing fragment throws at the !!.
                    if (fragmentTag == "sessionsFragment") {
                        val sessionsFragment: SessionsFragment? = manager.findFragmentByTag("sessionsFragment") as SessionsFragment?
                        sessionsFragment!!.setupToolbar()
                    }
                    if (fragmentTag == "messageFragment") {
                        val sessionsFragment: MessageFragment? = manager.findFragmentByTag("messageFragment") as MessageFragment?
                        sessionsFragment!!.refreshToolbar()
                    }
                }
            }
        }
    }
}
