/*
 * Glide-based image helpers for views. Each loader first checks that the view's context can still
 * take a Glide request, then builds the request on the main thread and drops any exception.
 * setGlideImage and the isCircular loadImage build RequestOptions and delegate to the
 * options-taking loadImage, which attaches GlideLoadRequestListener. loadOfflineImage reads only
 * from Glide's caches through OfflineRequestListener. The remaining helpers cover dp conversion, a
 * shared OkHttp builder, cache flushing, initials and MIME lookup.
 */
package com.zoho.desk.image

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.BaseRequestOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.android.material.chip.Chip
import g40.m_2
import j40.b_2
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Interceptor
import okhttp3.OkHttpClient

/**
 * Scales by densityDpi/160, the baseline density. For example, 44 dp at 480 dpi gives 44 * 3 = 132
 * px.
 */
fun Context.dpToPx(db: Float): Float = db * (resources.displayMetrics.densityDpi.toFloat()/ 160)

/**
 * The Int result truncates the fraction. For example, 3 dp at 200 dpi is 3.75 px and becomes 3.
 */
fun Context.dpToPx(db: Int) = dpToPx(db.toFloat()).toInt()

/**
 * Glide.with throws for a destroyed activity, so finishing or destroyed activities are rejected
 * before any request starts.
 */
private fun isValidContextForGlide(context: Activity): Boolean {
    return !(context.isFinishing || context.isDestroyed)
}

/**
 * Unwraps ContextWrapper layers recursively. The Activity branch must come first because Activity
 * is itself a ContextWrapper. A null receiver or null base context gives false, and a context that
 * is neither, such as the innermost base context, gives true.
 */
internal fun Context?.isValidContextForGlide(): Boolean {
    when (this) {
        is Activity -> {
            return isValidContextForGlide(this)
        }
        is ContextWrapper -> {
            return baseContext.isValidContextForGlide()
        }
        null -> return false
    }
    //Return true by default for any other context i.e not activity or app context
    return true
}

/**
 * The context is checked inside the posted coroutine rather than before it, because the activity
 * may have been destroyed by the time the coroutine runs.
 */
public fun ImageView.loadImage(bitmap: Bitmap, options: BaseRequestOptions<*>) {
    CoroutineScope(Dispatchers.Main).launch {
        try {
            if (context.isValidContextForGlide()) {
                Glide.with(context).load(bitmap).apply(options).into(this@loadImage)
            }
        } catch (e: Exception) {
        }
    }
}

/**
 * The core loader that the other ImageView loaders delegate to. It shows the view at once, then on
 * the main thread builds a request whose cache key includes the signature, so changing the
 * signature forces a fresh load of the same imageUrl.
 */
public fun ImageView.loadImage(imageUrl: Any,
                        onSuccess: () -> Unit = DefaultLoadSuccessCallback.instance,
                        onFailed: (GlideException?, isFirstResource: Boolean) -> Unit = DefaultLoadFailureCallback.instance,
                        placeHolder: Int = -1,
                        signature: String = "",
                        retainSizeOnZoom: Boolean,
                        options: BaseRequestOptions<*>) {
    visibility = View.VISIBLE
    CoroutineScope(Dispatchers.Main).launch {
        try {
            if (context.isValidContextForGlide())
                // options is applied after the placeholder and size override, so any placeholder
                // or size it also sets takes precedence over them.
                Glide.with(context)
                        .load(imageUrl)
                        .signature(ZDStringSignature(signature))
                        .listener(GlideLoadRequestListener(onFailed, this@loadImage, onSuccess))
                        .placeholder(placeHolder)
                        .executeOnTrue(retainSizeOnZoom) {
                            // Decodes at the source's full size instead of downsampling to the
                            // view's bounds.
                            override(Target.SIZE_ORIGINAL)
                        }.apply(options)
                        .into(this@loadImage)
        } catch (e: Exception) {
        }
    }
}


/**
 * Builds RequestOptions from the flags with disk caching of all data, then hands off to the
 * options-taking loadImage. Nothing happens if the context check fails.
 */
public fun ImageView.loadImage(imageUrl: Any,
                        isCircular: Boolean,
                        isFromAttachment: Boolean,
                        pos: Int = 0,
                        onSuccess: () -> Unit = DefaultSuccessCallback.instance,
                        onFailed: (GlideException?, isFirstResource: Boolean) -> Unit = DefaultFailureCallback.instance,
                        placeHolder: Int = -1,
                        placeHolderDrawable: Drawable? = null,
                        signature: String = "",
                        retainSizeOnZoom: Boolean = false) {

    if (context.isValidContextForGlide()) {

        // For attachments, the view's current drawable becomes the placeholder, so the previous
        // image stays visible while the new one loads.
        var options = if (isFromAttachment) {
            RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(this.drawable)
        } else {
            RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
        }
        // Placeholders are set in order and the later call wins. With both placeHolder and
        // placeHolderDrawable given, the drawable is the one shown.
        if(placeHolder!=-1) {
            options = options.placeholder(placeHolder)
        }
        if(placeHolderDrawable!=null) {
            options = options.placeholder(placeHolderDrawable)
        }

        if (isCircular) {
            options = options.apply(RequestOptions
                    .circleCropTransform())
        }

        // placeHolder is passed again. The core sets it before applying options, so a placeholder
        // already in options overrides it.
        this.loadImage(imageUrl,
                onSuccess,
                onFailed,
                placeHolder,
                signature,
                retainSizeOnZoom,
                options)
    }
}

/**
 * The Glide request starts inside the subscribe callback of the chain built on m_2. The listener
 * sets chipIcon itself, and disposable.dispose runs on both success and failure.
 */
public fun Chip.loadImage(imageUrl: Any?) {
    if (context.isValidContextForGlide()) {
        val disposable = b_2()
        disposable.c(
            m_2.just(1)
                .map { }
                .subscribeOn(z40.a_2.c())
                .observeOn(i40.a_2.a())
                .subscribe {
                    val options = RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                    // submit() has no view target, so onResourceReady below is the only place the
                    // icon reaches the chip.
                    Glide.with(context)
                        .load(imageUrl)
                        .apply(RequestOptions.circleCropTransform())
                        .apply(options)
                        .listener(
                            object : RequestListener<Drawable> {

                                override fun onLoadFailed(
                                    e: GlideException?,
                                    model: Any?, target: Target<Drawable>,
                                    isFirstResource: Boolean
                                ): Boolean {
                                   disposable.dispose()
                                    return false
                                }

                                override fun onResourceReady(
                                    resource: Drawable, model: Any,
                                    target: Target<Drawable>,
                                    dataSource: DataSource,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    chipIcon = resource
                                    disposable.dispose()
                                    // Returning false lets Glide also complete the submitted
                                    // target with the resource.
                                    return false
                                }
                            }).submit()
                }
        )
    }
}

/**
 * A single Builder shared by every caller of enableTls12OnPreLollipop, so any settings a caller
 * adds stay on it for later callers. Reads and connects time out after 2 minutes.
 */
private val okHttpClient = OkHttpClient.Builder()
        .apply {
            readTimeout(2, TimeUnit.MINUTES)
            connectTimeout(2, TimeUnit.MINUTES)
            // Rebuilds each request unchanged and passes it down the chain.
            addInterceptor(Interceptor { chain: Interceptor.Chain -> chain.proceed(chain.request().newBuilder().build()) })
        }

// Returns the shared, preconfigured OkHttp client builder
internal fun enableTls12OnPreLollipop() : OkHttpClient.Builder {
    return okHttpClient
}

// Applies the lambda to the receiver only when the condition holds
private fun <T> T.executeOnTrue(condition: Boolean, lambda: T.() -> T): T {
    return if (condition) lambda(this) else this
}

/**
 * Glide requires clearDiskCache off the main thread, hence the IO coroutine. clearMemory runs on
 * the calling thread, which Glide requires to be the main thread, so this function must be called
 * from there.
 */
fun flushImageData(context: Context) {
    CoroutineScope(Dispatchers.IO).launch {
        Glide.get(context).clearDiskCache()
    }
    Glide.get(context).clearMemory()
}

fun getAttachmentFileName(attachmentId: String, fileName: String): String {
    // For example, id "12" and name "a.png" give "12_a.png". Neither part is escaped.
    return "${attachmentId}_${fileName}"
}

/**
 * Builds a 44 dp circle with a radial gradient from the theme's window background colour to a
 * light grey at alpha 20.
 */
fun Context.getBgCircularGradientDrawable() : GradientDrawable{
    val typedValue = TypedValue()
    val theme = obtainStyledAttributes(typedValue.data, intArrayOf(android.R.attr.windowBackground))
    // Falls back to 0, fully transparent, when the attribute is undefined.
    val color = theme.getColor(0, 0)
    // The TypedArray must be recycled after reading, because the framework reuses these arrays.
    theme.recycle()
    val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
        intArrayOf(color, Color.argb(20, 163, 166, 182)))
    gradientDrawable.shape = GradientDrawable.OVAL
    // The radius is 30 raw pixels, not scaled by density, unlike the 44 dp size below.
    gradientDrawable.gradientRadius = 30f
    gradientDrawable.gradientType = GradientDrawable.RADIAL_GRADIENT
    gradientDrawable.setSize(dpToPx(44), dpToPx(44))

    return gradientDrawable
}

/**
 * "john smith" gives "JS", "alice" gives "AL", "a" gives "A" and a blank name gives "". Runs of
 * spaces separate words, so "john  smith" also gives "JS".
 */
public fun getInitialChar(name: String): String {
    var name = name
    var initialChar = ""
    name = name.trim()

    if (name.isEmpty())
        return initialChar
    // Replacing double spaces only halves each run, so the isNotEmpty filter is what actually
    // removes the empty pieces left by longer runs.
    val userName = name.replace("  ", " ", false).split(" ", false).filter { it.isNotEmpty() }
    // Only the first two words count, so "ann marie smith" gives "AM".
    initialChar += if (userName.size > 1) {
        userName[0].get(0).toString() + userName[1].get(0)
    } else {
        userName[0].substring(0, if (userName[0].length > 1) 2 else 1)
    }

    return initialChar.toUpperCase()

}

/**
 * Returns "" for a null name or an unknown extension.
 */
public fun getMimeType(fileName: String?): String {
    if (fileName == null) {
        return ""
    } else {
        var type: String? = null
        var urlForExtraction: String = fileName
        try {
            // getFileExtensionFromUrl rejects names with characters such as spaces, so the name is
            // URL-encoded first. For example, "my file.PDF" becomes "my%20file.PDF", its extension
            // "PDF" becomes "pdf", and the lookup gives "application/pdf".
            urlForExtraction = URLEncoder.encode(urlForExtraction, "UTF-8")
            // URLEncoder writes a space as '+', which the extension parser does not accept, so it
            // is turned into %20.
            urlForExtraction = urlForExtraction.replace("+", "%20")
        } catch (unsupportedEncodingExcption: UnsupportedEncodingException) {
        }

        var extension = MimeTypeMap.getFileExtensionFromUrl(urlForExtraction)
        if (!TextUtils.isEmpty(extension)) {
            // Lowercasing makes "PDF" and "pdf" resolve to the same MIME type.
            extension = extension.toLowerCase()
        }
        type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
        return type ?: ""
    }
}

/**
 * Reads only from Glide's caches and never the network, so a cache miss goes to onFailed. The
 * signature must match the one used when the image was cached, or the lookup misses. The request
 * is submitted without a view target, and OfflineRequestListener puts the result into this view.
 */
public fun ImageView.loadOfflineImage(onSuccess: () -> Unit = DefaultOfflineSuccessCallback.instance,
                               onFailed: (GlideException?, isFirstResource: Boolean) -> Unit = DefaultOfflineFailureCallback.instance,
                               photoUrl: Any,
                               signature: String,
                               options: BaseRequestOptions<*>) {
    visibility = View.VISIBLE
    CoroutineScope(Dispatchers.Main).launch {
        try {
            if (context.isValidContextForGlide()) {
                Glide.with(context)
                        .load(photoUrl)
                        .signature(ZDStringSignature(signature))
                        .onlyRetrieveFromCache(true)
                        .apply(options)
                        .listener(OfflineRequestListener(onFailed, this@loadOfflineImage, onSuccess))
                        .submit()
            }
        } catch (e:Exception)  {
        }
    }
}

/**
 * A thin wrapper over the isCircular loadImage. It accepts a null imageUrl by passing "" instead
 * and drops any exception thrown while the call is set up. Failures of the load itself still reach
 * onFailed.
 */
fun ImageView.setGlideImage(imageUrl: Any?,
                            isCircular: Boolean,
                            isFromAttachment: Boolean = false,
                            placeHolder: Int = -1,
                            placeHolderDrawable: Drawable? = null,
                            onSuccess: () -> Unit = DefaultSetGlideSuccessCallback.instance,
                            onFailed: (GlideException?, isFirstResource: Boolean) -> Unit = DefaultSetGlideFailureCallback.instance,
                            signature: String= "",
                            retainSizeOnZoom: Boolean = false) {

    try {

        this.loadImage(imageUrl ?: "",
                isCircular,
                isFromAttachment,
                onSuccess = onSuccess,
                onFailed = onFailed,
                placeHolder = placeHolder,
                placeHolderDrawable = placeHolderDrawable,
                signature = signature,
                retainSizeOnZoom = retainSizeOnZoom)


    } catch (e: Exception) {
    }
}
