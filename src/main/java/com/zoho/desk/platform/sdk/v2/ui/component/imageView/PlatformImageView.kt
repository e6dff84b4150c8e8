/*
 * Builds a self-contained image widget: callers set its public properties and then call
 * refreshImage. That call lazily adds a centered image view (zoomable or plain), an optional
 * progress bar and an optional text placeholder. It then either shows a bitmap, starts a Glide
 * load, or falls back to applyPlaceholder. Sources are tried in the order bitmap, uri, glideUrl,
 * photoUrl. Glide loads start in a coroutine on the main dispatcher and take one of two paths
 * chosen by retrieveFromCache; each path reports through success and failure callbacks bound to
 * this view and its image view. The started target is kept in activeRequest, and reset clears many
 * settings between uses.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.imageView

import com.bumptech.glide.signature.ObjectKey
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ImageView.ScaleType
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.BaseRequestOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.zoho.desk.platform.sdk.view.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.bumptech.glide.load.model.GlideUrl

/**
 * Children are added in refreshImage, not here, so the widget is empty until the first refresh.
 */
class PlatformImageView(context: Context, styleRes: Int) : FrameLayout(context, null, 0) {

    /**
     * Created once, on the first refreshImage; its concrete type is fixed by zoomable at that
     * moment.
     */
    internal var imageView: RoundedImageView2? = null
    private var progressBar: ProgressBar? = null
    private var textView: TextView? = null
    internal var imageViewListener: ImageLoadListener? = null
    var placeHolderText: String? = null
    var fontColor: Int? = null
    var fontSize: Float? = null
    var typeFace: Typeface? = null
    var fontWeight: Int? = null
    var scaleType: ScaleType = ScaleType.FIT_CENTER
    var photoUrl: String? = null
    var glideUrl: GlideUrl? = null
    var uri: Uri? = null
    var bitmap: Bitmap? = null
    var glideOptions: BaseRequestOptions<*>? = null
    var placeHolderRes: Int? = null
    var placeHolderTintColor: Int? = null
    var showStaticPlaceholder = false
    var placeHolderDrawable: Drawable? = null
    // A value of -1 means the size was not set
    var staticPlaceHolderHeight = ViewGroup.LayoutParams.MATCH_PARENT
    var staticPlaceHolderWidth = ViewGroup.LayoutParams.MATCH_PARENT
    var progressBarSize = ViewGroup.LayoutParams.MATCH_PARENT
    var radius: Float? = null
    internal var zoomable = false
    var retainSizeOnZoom = false
    var retrieveFromCache = false
    /**
     * Passed to Glide as an ObjectKey signature, so a different value gives different cache keys
     * and forces a fresh load of the same model.
     */
    var signature: String = ""

    /** The Glide target of the load in progress, if any. */
    internal var activeRequest: Target<Drawable>? = null

    fun getImageView(): ImageView? = imageView

    internal fun hideProgress() {
        progressBar?.isVisible = false
    }

    fun setImageViewListener(listener: ImageLoadListener) {
        imageViewListener = listener
    }

    /**
     * Takes effect on the image view only if called before the first refreshImage, because an
     * existing image view is never replaced.
     */
    fun setZoomable(zoomable: Boolean) {
        this.zoomable = zoomable
    }

    /**
     * Also called by refreshImage when no bitmap or model is set. A non-null text placeholder
     * takes precedence and hides the image. Otherwise the drawable is preferred over the resource
     * id, and the method returns with the image untouched if neither is set.
     */
    fun applyPlaceholder(imageView: RoundedImageView2) {
        progressBar?.isVisible = false
        if (placeHolderText != null){
            textView?.isVisible = true
            imageView.isVisible = false
            return
        }
        val placeholder = placeHolderDrawable ?: placeHolderRes?.let {
            ContextCompat.getDrawable(
                context,
                it
            )
        } ?: return
        // Static sizes are applied only when they differ from MATCH_PARENT (-1), so the layout
        // keeps its full-size params unless a size was given.
        if (showStaticPlaceholder) {
            if (staticPlaceHolderHeight != ViewGroup.LayoutParams.MATCH_PARENT) {
                imageView.layoutParams.height = staticPlaceHolderHeight
            }
            if (staticPlaceHolderWidth != ViewGroup.LayoutParams.MATCH_PARENT) {
                imageView.layoutParams.width = staticPlaceHolderWidth
            }
        }
        imageView.isVisible = true
        imageView.setImageDrawable(placeholder)
        placeHolderTintColor?.let {
            imageView.setColorFilter(it)
        }
    }

    fun refreshImage() {
        invalidate()
        if (imageView == null) {
            val view: RoundedImageView2 = if (zoomable) {
                ZoomableImageView(context)
            } else {
                RoundedImageView2(context)
            }
            imageView = view
            view.id = R.id.z_platform_image_view
            view.layoutParams =
                LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    Gravity.CENTER
                )
            view.setScaleType(scaleType)
            addView(imageView)
        }
        // The progress bar exists only for zoomable widgets, so every later progressBar call is a
        // no-op for plain ones.
        if (progressBar == null && zoomable) {
            val bar = ProgressBar(context)
            bar.id = R.id.z_platform_progress_view
            bar.layoutParams = LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER)
            progressBar = bar
            addView(bar)
        }
        // Created once when text is first supplied; later refreshes only update its text and
        // style.
        if (textView == null && placeHolderText != null) {
            val view = TextView(context)
            view.id = R.id.z_platform_text_view
            view.layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            )
            textView = view
            addView(view)
        }
        if (progressBarSize != ViewGroup.LayoutParams.MATCH_PARENT) {
            progressBar?.layoutParams?.height = progressBarSize
            progressBar?.layoutParams?.width = progressBarSize
        }
        val textView = this.textView
        if (textView != null) {
            // Text shows only when no image placeholder is configured, so an image placeholder
            // hides text set alongside it.
            textView.isVisible = placeHolderRes == null && placeHolderDrawable == null
            placeHolderText?.let { textView.text = it }
            fontColor?.let { textView.setTextColor(it) }
            fontSize?.let { textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, it) }
            typeFace?.let { textView.typeface = it}
            // Applied after typeFace so the weight style is layered on the chosen typeface.
            fontWeight?.let { textView.setTypeface(textView.typeface, it) }
        }
        this.imageView?.setScaleType(scaleType)
        val imageView = this.imageView
        if (imageView != null) {
            val componentGradientDrawableRadius =
                (background as? ComponentGradientDrawable)?.cornerRadius
            // A radius from the gradient background (already in pixels) wins over radius, which is
            // converted from dp. For example, radius 8f at density 2.0 gives 16f px.
            val radius = componentGradientDrawableRadius ?: this.radius?.let {
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, it,
                    context.resources.displayMetrics
                )
            }
            radius?.let {
                imageView.radius = it
                this.imageView?.let { view ->
                    view.radius = it
                    view.requestLayout()
                }
            }
            // A bitmap beats every URL model. The early return means no Glide request starts and
            // activeRequest stays unchanged.
            bitmap?.let {
                textView?.isVisible = false
                imageView.setImageBitmap(it)
                imageView.isVisible = true
                return
            }
            // Priority is uri, then glideUrl, then photoUrl; the first non-null becomes the Glide
            // model.
            val model = uri ?: glideUrl ?: photoUrl
            if (model != null) {
                // Since the bar is created only for zoomable widgets, it shows only when zoomable
                // and either retrieveFromCache or showStaticPlaceholder is set.
                progressBar?.isVisible =
                    (zoomable && retrieveFromCache) || showStaticPlaceholder
                val placeHolderResId =
                    placeHolderImageResourceIdForTextPlaceHolder()?.takeIf { it != -1 }
                val placeHolderImage =
                    placeHolderDrawableForTextOrImagePlaceHolder()
                val radiusValue = radius?.toInt() ?: 0
                // DiskCacheStrategy.ALL keeps both the fetched data and the transformed result on
                // disk.
                var requestOptions = RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                // With a static placeholder, no Glide placeholder is set. The drawable call comes
                // after the resource call, so when both exist the drawable is the one used.
                if (!showStaticPlaceholder) {
                    placeHolderResId?.let {
                        requestOptions =
                            requestOptions.placeholder(it).fitCenter()
                    }
                    placeHolderImage?.let { requestOptions = requestOptions.placeholder(it) }
                }
                // The radius is truncated, so for example 0.6 px becomes 0 and no rounding
                // transform is added.
                if (radiusValue > 0) {
                    // Rounding is paired with a fit transform matching scaleType. CENTER is
                    // grouped with CENTER_CROP, and every other type uses FitCenter.
                    requestOptions = when (scaleType) {
                        ScaleType.CENTER_CROP, ScaleType.CENTER ->
                            requestOptions.transform(CenterCrop(), RoundedCorners(radiusValue))

                        ScaleType.CENTER_INSIDE ->
                            requestOptions.transform(CenterInside(), RoundedCorners(radiusValue))

                        else ->
                            requestOptions.transform(FitCenter(), RoundedCorners(radiusValue))
                    }
                }
                glideOptions?.let { requestOptions.apply(it) }
                placeHolderTintColor?.let { this.imageView?.setColorFilter(it) }
                if (retrieveFromCache) {
                    // Both callbacks are built before the coroutine and bound to this widget and
                    // its current image view.
                    val successListener = ZoomSuccessCallback(this@PlatformImageView, imageView)
                    val failureListener = ZoomFailureCallback(this@PlatformImageView, imageView)

                    imageView.isVisible = true
                    CoroutineScope(Dispatchers.Main).launch {
                        try {
                            // In this path, signature is read inside the coroutine, so it takes
                            // the value current when the coroutine runs.
                            Glide.with(imageView.context).load(model)
                                .listener(object : RequestListener<Drawable> {
                                override fun onLoadFailed(
                                    e: GlideException?,
                                    model: Any?,
                                    target: Target<Drawable>,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    failureListener(e, isFirstResource)
                                    // Returning false lets Glide run its own failure handling on
                                    // the target as well.
                                    return false
                                }

                                override fun onResourceReady(
                                    resource: Drawable,
                                    model: Any,
                                    target: Target<Drawable>?,
                                    dataSource: DataSource,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    successListener(
                                        resource,
                                        dataSource
                                    )
                                    // Returning true stops Glide from putting the resource into
                                    // imageView itself; only the success callback receives it.
                                    return true
                                }
                            }).signature(ObjectKey(signature)).apply(requestOptions)
                                .into(
                                    imageView
                                ).also { activeRequest = it }
                        } catch (ex: Exception) {
                            // An exception while building or starting the request is reported as a
                            // first-resource failure wrapping the exception.
                            failureListener(GlideException(ex.message, ex), true)
                        }
                    }
                } else {
                    val successListener = LoadSuccessCallback(this@PlatformImageView, imageView)
                    val failureListener = LoadFailureCallback(this@PlatformImageView, imageView)
                    // Returns -1 when a static placeholder is on or no image placeholder applies.
                    val placeHolder = placeHolderImageResourceId()
                    // Values are copied before launching, so the coroutine uses the settings as
                    // they were at this call.
                    val signature = signature
                    val shouldOverride = retainSizeOnZoom
                    imageView.isVisible = true
                    CoroutineScope(Dispatchers.Main).launch {
                        try {
                            // When the connectivity check fails, no request is started and
                            // activeRequest keeps its previous value.
                            if(isInternetConnected(imageView.context)) {
                                val glideRequest = Glide.with(imageView.context)
                                    .load(model)
                                    .signature(ObjectKey(signature))
                                    .listener(object : RequestListener<Drawable> {
                                        override fun onResourceReady(
                                            resource: Drawable,
                                            model: Any,
                                            target: Target<Drawable>?,
                                            dataSource: DataSource,
                                            isFirstResource: Boolean
                                        ): Boolean {
                                            // Connectivity is checked again on arrival. Returning
                                            // false hands the resource to Glide, which sets it on
                                            // imageView through the normal target path.
                                            if (!isInternetConnected(imageView.context)) {
                                                return false
                                            }
                                            CoroutineScope(Dispatchers.Main).launch {
                                                imageView.isVisible = true
                                                imageView.setImageDrawable(resource)
                                                successListener()
                                            }
                                            // Returning true means Glide leaves the target alone;
                                            // the drawable is set in the launched block before
                                            // successListener runs.
                                            return true
                                        }

                                        override fun onLoadFailed(
                                            e: GlideException?,
                                            model: Any?,
                                            target: Target<Drawable>,
                                            isFirstResource: Boolean
                                        ): Boolean {
                                            CoroutineScope(Dispatchers.Main).launch {
                                                failureListener(e, isFirstResource)
                                            }
                                            // Returning true suppresses Glide's own failure
                                            // handling on the target, leaving failure entirely to
                                            // the callback.
                                            return true
                                        }
                                    })
                                    .placeholder(placeHolder)
                                val request =
                                    if (shouldOverride) OriginalSizeOverride(glideRequest) else glideRequest
                                activeRequest = request.apply(requestOptions).into(imageView)
                            }
                        } catch (ex: Exception) {
                            failureListener(GlideException(ex.message, ex), true)
                        }
                    }
                }
            } else {
                applyPlaceholder(imageView)
            }
        }
    }

    /**
     * A non-empty text placeholder suppresses the image drawable. An empty string counts as no
     * text here, unlike applyPlaceholder, which checks only for null.
     */
    private fun placeHolderDrawableForTextOrImagePlaceHolder(): Drawable? {
        val textPlaceHolder = placeHolderText
        val imagePlaceHolder = if (textPlaceHolder == null || textPlaceHolder.isEmpty()) {
            placeHolderDrawable
        } else {
            null
        }
        return imagePlaceHolder
    }

    /**
     * Same rule as the drawable helper, applied to the resource id.
     */
    private fun placeHolderImageResourceIdForTextPlaceHolder(): Int? {
        val textPlaceHolder = placeHolderText
        val imagePlaceHolder = if (textPlaceHolder == null || textPlaceHolder.isEmpty()) {
            placeHolderRes
        } else {
            null
        }
        return imagePlaceHolder
    }

    /**
     * Uses MATCH_PARENT (-1) as the no-placeholder value, both for static placeholders and when no
     * resource applies.
     */
    private fun placeHolderImageResourceId(): Int {
        return if (showStaticPlaceholder) {
            ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            placeHolderImageResourceIdForTextPlaceHolder() ?: ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    /**
     * Child views, typeFace, fontWeight, the static placeholder and progress sizes, and
     * activeRequest are left as they are, so they carry into the next refreshImage.
     */
    fun reset() {
        imageViewListener = null
        placeHolderText = null
        fontColor = null
        fontSize = null
        scaleType = ScaleType.FIT_CENTER
        photoUrl = null
        glideUrl = null
        uri = null
        bitmap = null
        glideOptions = null
        placeHolderRes = null
        placeHolderTintColor = null
        showStaticPlaceholder = false
        placeHolderDrawable = null
        radius = null
        zoomable = false
        retainSizeOnZoom = false
        retrieveFromCache = false
        signature = ""
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Children are measured against the incoming specs before the frame's own measurement
        // runs.
        super.measureChildren(widthMeasureSpec, heightMeasureSpec)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

}
