/*
 * Produces avatar and icon bitmaps for chat views: letter and circle-initial avatars drawn on a
 * canvas, themed default, bot, unassigned and channel icons, per-direction bubble backgrounds, and
 * user or contact photos. The photo loaders share one in-memory LruCache keyed by id and one
 * attachment directory whose files are named by that id. Each loader first shows a placeholder,
 * then tries the cache, then decodes the file on disk. Only when both miss does it launch a
 * coroutine that downloads into that file on the IO dispatcher, then decodes, caches and displays
 * it back on the main dispatcher.
 */
package com.zoho.im.sdk.ui.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextPaint
import android.text.TextUtils
import android.widget.ImageView
import com.zoho.im.core.domain.model.ZIMMessageDirection
import com.zoho.im.sdk.R
import com.zoho.im.sdk.core.data.remote.GetRequestType
import com.zoho.im.sdk.ui.utils.views.RoundedImageView
import app.download.FileDownloadUseCase
import app.headers.ChatUtils
import app.im.ImManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.collection.LruCache
import java.io.File
import java.util.Locale

object AvatarUtils {
    /**
     * Created on the first getBubbleBackground call for its direction and reused afterwards, so
     * the fill color comes from the context and theme in effect at that first call.
     */
    private var outgoingBitmap: Bitmap? = null
    private var incomingBitmap: Bitmap? = null


    /**
     * Returns an 80x80 px square filled with a light or dark background, with the uppercased first
     * character of the name centered in it; a null or empty name draws "#".
     */
    private fun createLetterAvatar(context: Context, name:String?) : Bitmap {
        // For a non-empty name this is its first character, so the "#" fallback below is reached
        // only through the empty-name branch here.
        val srcString = if(TextUtils.isEmpty(name)) "#" else name?.substring(0,1)
        val bitmap = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888)
        val canvas = Canvas()
        canvas.setBitmap(bitmap)
        val textPaint = TextPaint()
        canvas.drawColor(Color.parseColor("#DADDE2"))
        textPaint.color = Color.parseColor("#494B55")
        // In dark theme the second drawColor paints over the whole light fill, and the text color
        // is replaced, so only one scheme ends up visible.
        if(ChatUtils.isDarkTheme(context)) {
            canvas.drawColor(Color.parseColor("#33343C"))
            textPaint.color = Color.parseColor("#EBEEF0")
        }
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.isAntiAlias = true
        textPaint.textSize = 32f
        val rectText = Rect()
        val firstCharacter = if(srcString != null && srcString.isNotEmpty())srcString.substring(0, 1) else "#"
        val upperCharacter = firstCharacter.uppercase(Locale.US)
        val firstCharacterFinal = upperCharacter.substring(0,1)
        // Bounds are measured here at text size 32 and feed the vertical centering below.
        textPaint.getTextBounds(firstCharacterFinal, 0, 1, rectText)
        val appearance = ImManager.instance.imUiConfiguration.typeFace
        val typeface = appearance?.getTypeface(IMTypeFace.Type.MEDIUM)
        textPaint.typeface = typeface
        upperCharacter[0]
        val x = 40f
        // Rect fields are ints, so the halving is integer division before the offset is added; for
        // top = -23 and bottom = 0 this gives 23 / 2 = 11, and y = 51, which centers the glyph's
        // bounding box on the 40 px midline.
        val y = (-rectText.top - rectText.bottom) / 2 + x
        canvas.drawText(upperCharacter, x, y, textPaint)
        return bitmap
    }
    /**
     * Holds the object itself, so AvatarUtils.instance and AvatarUtils refer to the same
     * singleton.
     */
    private var shared: AvatarUtils = AvatarUtils
    val instance: AvatarUtils
        /**
         * Get shared instance.
         */
        get() = shared

    /**
     * With LruCache's default sizeOf each bitmap counts as 1, so up to 1024 bitmaps are kept
     * before the least recently used is evicted. User zuids and contact ids share this key space.
     */
    private val cache: LruCache<String, Bitmap>? = LruCache(1024)

    /**
     * Asks the session manager for the agent image and, in the success callback, writes the
     * returned bytes to the file the loaders later decode. Failures are ignored, and nothing
     * happens when there is no session service or session manager.
     */
    fun fetchAndSaveFile(id: String){
        val sessionManager =ImManager.instance.sessionService?.getSessionManager()
        sessionManager?.loadAgentImage(id,  { attachment ->
            val mFile = File(ChatUtils.getAttachmentDir() + id)
            mFile.writeBytes(
                attachment
            )
        }, { _ -> })
    }

    /**
     * Tints the contact-circle drawable with the theme's imThumbnailBg color resolved against the
     * given context; the !! operators throw if the drawable or the tinted bitmap comes back null.
     */
    fun getDefaultAvatar(context: Context): Bitmap {
        val drawableBitmap = ChatUtils.getDrawableBitmap(
            ImManager.instance.appContext, R.drawable.ic_contact_circle)!!
        return ChatUtils.tintBitmap(drawableBitmap, ChatUtils.resolveThemeAttr(context,R.attr.imThumbnailBg))!!
    }

    /**
     * Returns a 100x100 solid bitmap per direction: surface color for OUT and neutral background
     * color for IN. Any other direction returns the incoming bitmap and throws if no IN call has
     * created it yet.
     */
    fun getBubbleBackground(context: Context, messageDirection: ZIMMessageDirection):Bitmap{
        if(messageDirection == ZIMMessageDirection.OUT){
            if (outgoingBitmap==null){
                outgoingBitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(outgoingBitmap!!)
                canvas.drawColor(ChatUtils.getSurfaceColor(context))
            }

            return outgoingBitmap!!
        } else if(messageDirection == ZIMMessageDirection.IN) {
            if (incomingBitmap==null){
                incomingBitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(incomingBitmap!!)
                canvas.drawColor(ChatUtils.getNeutralBg2Color(context))
            }
            return incomingBitmap!!
        } else return incomingBitmap!!
    }

    /**
     * Returns an 80x80 bitmap with a filled circle and the uppercased first character of the name
     * at size 42; a null or empty name draws "-".
     */
    fun createCircleInitialAvatar (context: Context, name: String?): Bitmap? {
        val firstChar = if(TextUtils.isEmpty(name)) "-" else name?.substring(0,1)
        val bitmap = Bitmap.createBitmap(40*2,40*2, Bitmap.Config.ARGB_8888)
        val textPaint = TextPaint()
        val canvas = Canvas()
        canvas.setBitmap(bitmap)
        textPaint.color = Color.parseColor("#494B55")
        val outerPaint = Paint()
        outerPaint.textAlign = Paint.Align.CENTER
        outerPaint.isAntiAlias = true
        outerPaint.color = Color.parseColor("#DADDE2")
        if(ChatUtils.isDarkTheme(context)) {
            outerPaint.color = Color.parseColor("#33343C")
            textPaint.color = Color.parseColor("#EBEEF0")
        }
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.isAntiAlias = true
        textPaint.textSize = 42f
        val rectText = Rect()
        val initials = if(firstChar != null && firstChar.isNotEmpty())firstChar.substring(0, 1) else "#"
        val upperInitials = initials.uppercase(Locale.US)
        val firstCharacter = upperInitials.substring(0,1)
        textPaint.getTextBounds(firstCharacter, 0, 1, rectText)
        val appearance = ImManager.instance.imUiConfiguration.typeFace
        val typeface = appearance?.getTypeface(IMTypeFace.Type.MEDIUM)
        textPaint.typeface = typeface
        upperInitials[0]
        // The circle has radius 40 at (40, 40), so it touches all four edges; the corners are left
        // transparent because the bitmap is never filled. The text is drawn after the circle so it
        // sits on top.
        canvas.drawCircle(40f, 40f, 40f, outerPaint)
        val x = 40f
        // Same centering as in createLetterAvatar, using the bounds measured at size 42.
        val y = (-rectText.top - rectText.bottom) / 2 + x
        canvas.drawText(upperInitials, x, y, textPaint)
        return bitmap
    }


    /**
     * The cast throws ClassCastException unless the view is a RoundedImageView.
     */
    fun setBotAvatar(imageView: ImageView) {
        val drawableBitmap = ChatUtils.getDrawableBitmap(
            ImManager.instance.appContext, R.drawable.ic_bot_new)
        (imageView as RoundedImageView).setSquareImageBitmap(drawableBitmap)
    }

    /**
     * Same drawable and same RoundedImageView cast requirement as setBotAvatar.
     */
    fun setBotIcon(imageView: ImageView) {
        val drawableBitmap = ChatUtils.getDrawableBitmap(
            ImManager.instance.appContext, R.drawable.ic_bot_new)
        (imageView as RoundedImageView).setSquareImageBitmap(drawableBitmap)
    }

    /**
     * Starts from the default channel icon. Each check below replaces it only on an exact,
     * case-sensitive match, so "WHATSAPP" shows the WhatsApp icon while "whatsapp" or an unknown
     * id keeps the default.
     */
    fun setChannelIcon(channelId: String, imageView: ImageView) {
        var dBitmap = ChatUtils.getDrawableBitmap(ImManager.instance.appContext, R.drawable.ic_channel_default)
        // An empty id shows the default icon without running any of the comparisons.
        if (TextUtils.isEmpty(channelId)){
            imageView.setImageBitmap(dBitmap)
            return
        }
        dBitmap = if(channelId == "TWILIO")
            ChatUtils.getDrawableBitmap(ImManager.instance.appContext, R.drawable.ic_twilio)
        else dBitmap
        dBitmap = if(channelId == "WHATSAPP")
            ChatUtils.getDrawableBitmap(ImManager.instance.appContext, R.drawable.ic_whatsapp)
        else dBitmap
        dBitmap = if(channelId == "TELEGRAM")
            ChatUtils.getDrawableBitmap(ImManager.instance.appContext, R.drawable.ic_telegram)
        else dBitmap
        dBitmap = if(channelId == "IM_TALK")
            ChatUtils.getDrawableBitmap(ImManager.instance.appContext, R.drawable.ic_bm)
        else dBitmap
        dBitmap = if(channelId == "LINE")
            ChatUtils.getDrawableBitmap(ImManager.instance.appContext, R.drawable.ic_line)
        else dBitmap
        dBitmap = if(channelId == "WECHAT")
            ChatUtils.getDrawableBitmap(ImManager.instance.appContext, R.drawable.ic_wechat)
        else dBitmap
        dBitmap = if(channelId == "FACEBOOKMESSENGER")
            ChatUtils.getDrawableBitmap(ImManager.instance.appContext, R.drawable.ic_messenger)
        else dBitmap
        imageView.setImageBitmap(dBitmap)
    }

    /**
     * Shows the themed default avatar at once, then replaces it with the user's photo, passed
     * through ChatUtils.makeSquare, from the cache, the disk or a download.
     */
    fun loadUserImage(
        zuid: String,
        imageView: ImageView
    ) {
        val context = imageView.context
        imageView.setImageBitmap(getDefaultAvatar(context))
        if (cache?.get(zuid) == null) {
            val bitmap = BitmapFactory.decodeFile(ChatUtils.getAttachmentDir() + zuid)
            if (bitmap == null) {
                // Each call creates its own MainScope, so the download coroutine is not cancelled
                // along with the view.
                MainScope().launch {
                    withContext(Dispatchers.IO) {
                        fetchAndSaveFile(zuid)
                        // The file is checked only after fetchAndSaveFile returns, so it is found
                        // here only if the save callback has already written it.
                        withContext(Dispatchers.Main) {
                            val mFile = File(ChatUtils.getAttachmentDir() + zuid)
                            if (mFile.exists()) {
                                // Padding is cleared only when the downloaded file exists; the
                                // disk and cache paths leave the view's padding as it was.
                                imageView.setPadding(0, 0, 0, 0)
                                val savedBitmap = BitmapFactory.decodeFile(ChatUtils.getAttachmentDir() + zuid)
                                if (savedBitmap != null) {
                                    cache?.put(zuid, savedBitmap)
                                    imageView.setImageBitmap(
                                        ChatUtils.makeSquare(
                                            savedBitmap
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
            } else {
                // A disk hit is stored in the cache first, so later calls for the same zuid skip
                // decoding.
                cache?.put(zuid, bitmap)
                imageView.setImageBitmap(
                    ChatUtils.makeSquare(
                        cache?.get(
                            zuid
                        )
                    )
                )
            }
        } else {
            imageView.setImageBitmap(
                ChatUtils.makeSquare(
                    cache?.get(
                        zuid
                    )
                )
            )
        }
    }

    /**
     * Like loadUserImage, but the photo is downloaded from the given url and shown as decoded,
     * without makeSquare.
     */
    fun loadContactImage(name:String, id: String, url: String?, imageView: ImageView){
        val context = imageView.context
        var defaultAvatar = getDefaultAvatar(context)
        // The letter avatar replaces the default placeholder only when the configured spacing
        // equals the default scale.
        if (ImManager.instance.imUiConfiguration.spacing == IMConfig.DEFAULTS.getScale()){
            defaultAvatar = createLetterAvatar(imageView.context, name)
        }
        imageView.setImageBitmap(defaultAvatar)
        if (cache?.get(id) == null) {
            val bitmap = BitmapFactory.decodeFile(ChatUtils.getAttachmentDir() + id)
            if (bitmap == null) {
                // An empty url, or one containing that host, starts no download, so the
                // placeholder stays.
                if(!TextUtils.isEmpty(url) && !url!!.contains("www.iconninja.com")) {
                    MainScope().launch {
                        withContext(Dispatchers.IO){
                            // NETWORK_IF_NO_DB is passed with the id and the attachment directory,
                            // and the file is then read back from that directory under the id.
                            FileDownloadUseCase().fetchFile(FileDownloadUseCase.RequestValue(
                                GetRequestType.NETWORK_IF_NO_DB, url!!, id,ChatUtils.getAttachmentDir()))
                            withContext(Dispatchers.Main){
                                val mFile = File(ChatUtils.getAttachmentDir() + id)
                                if (mFile.exists()) {
                                    val savedBitmap = BitmapFactory.decodeFile(ChatUtils.getAttachmentDir() + id)
                                    if(savedBitmap != null){
                                        cache?.put(id, savedBitmap)
                                    }
                                    // The image is set only when the decode succeeded and the put
                                    // left an entry under this id.
                                    if(cache?.get(id) != null){
                                        imageView.setImageBitmap(savedBitmap)
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                cache?.put(id, bitmap)
                if(cache?.get(id) != null){
                    imageView.setImageBitmap(bitmap)
                }
            }
        } else {
            imageView.setImageBitmap(cache?.get(id))
        }
    }

    /**
     * Same cache, disk and download flow as loadUserImage. The placeholder is the contact circle
     * tinted with the inverse primary text color, and padding is cleared before anything is shown.
     */
    fun loadContactThumbnail(
        zuid: String,
        imageView: ImageView
    ) {
        imageView.setPadding(0,0,0,0)
        val drawableBitmap = ChatUtils.getDrawableBitmap(
            ImManager.instance.appContext, R.drawable.ic_contact_circle)!!
        val context = imageView.context
        val tintBitmap = ChatUtils.tintBitmap(drawableBitmap, ChatUtils.resolveThemeAttr(context,R.attr.imTextColorPrimaryInverse))!!
        imageView.setImageBitmap(tintBitmap)
        if (cache?.get(zuid) == null) {
            val bitmap = BitmapFactory.decodeFile(ChatUtils.getAttachmentDir() + zuid)
            if (bitmap == null) {
                MainScope().launch {
                    withContext(Dispatchers.IO){
                        fetchAndSaveFile(zuid)
                        withContext(Dispatchers.Main){
                            val mFile = File(ChatUtils.getAttachmentDir() + zuid)
                            if (mFile.exists()) {
                                val savedBitmap = BitmapFactory.decodeFile(ChatUtils.getAttachmentDir() + zuid)
                                if (savedBitmap != null) {
                                    cache?.put(zuid, savedBitmap)
                                    imageView.setImageBitmap(ChatUtils.makeSquare(savedBitmap))
                                }
                            }
                        }

                    }
                }
            } else{
                cache?.put(zuid, bitmap)
                imageView.setImageBitmap(ChatUtils.makeSquare(cache?.get(zuid)))
            }
        } else {
            imageView.setImageBitmap(ChatUtils.makeSquare(cache?.get(zuid)))
        }
    }

    /**
     * Insets the icon by 2 dp on every side and shows the unassigned drawable tinted with the
     * inverse primary text color. The view must be a RoundedImageView, and the !! operators throw
     * on a null drawable or tint result.
     */
    fun setUnassignedAvatar(imageView: ImageView) {
        imageView.setPadding(ChatUtils.dpToPxRounded(2),ChatUtils.dpToPxRounded(2),ChatUtils.dpToPxRounded(2),ChatUtils.dpToPxRounded(2))
        val drawableBitmap = ChatUtils.getDrawableBitmap(
            ImManager.instance.appContext, R.drawable.ic_imunassigned)!!
        val context = imageView.context
        val tintBitmap = ChatUtils.tintBitmap(drawableBitmap, ChatUtils.resolveThemeAttr(context,R.attr.imTextColorPrimaryInverse))!!
        (imageView as RoundedImageView).setSquareImageBitmap(tintBitmap)
    }
}
