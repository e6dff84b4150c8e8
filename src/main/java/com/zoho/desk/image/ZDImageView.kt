/*
 * A FrameLayout that stacks an image view, an optional progress bar and an optional centered text
 * label, and fills the image from one source. Callers set the public properties and then call
 * refreshView. loadView builds the children once, works out a corner radius, and either sets the
 * bitmap directly or hands uri, glideUrl or photoUrl to the Glide-backed loaders with options from
 * getGlideOptions. The success and failure callbacks switch visibility among the children and
 * notify the listener. Because the children are created only once, isZoomable and placeHolderText
 * decide which children exist only on the first load.
 */
package com.zoho.desk.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.BaseRequestOptions
import com.bumptech.glide.request.RequestOptions

import model.ApiRequest

class ZDImageView: FrameLayout {

    /**
     * Applied to the inner view when it is created, in setViewProperties, and again after each
     * successful load. With a radius set, it also picks the crop transform in getGlideOptions.
     */
    var scaleType: ImageView.ScaleType = ImageView.ScaleType.FIT_CENTER
    private var imageView: ZDRadialImageView? = null
    var placeHolderText: String? = null
    var placeHolderRes: Int? = null
    /**
     * -1 keeps the progress bar's WRAP_CONTENT size; any other value sets both width and height in
     * pixels.
     */
    var progressBarSize: Int = -1
    var fontColor: Int? = null
    var fontSize: Float? = null
    var typeFace: Typeface? = null
    var fontWeight: Int? = null
    private var zdImageViewListener: ZDImageViewListener? = null
    var staticPlaceHolderHeight: Int = -1
    var staticPlaceHolderWidth: Int = -1
    /**
     * When true, Glide gets no placeholder and no error resource, and the progress bar is shown
     * while loading. On failure, showPlaceHolder applies the static sizes.
     */
    var showStaticPlaceholder: Boolean = false
    var signature: String = ""
    var placeHolderDrawable: Drawable? = null
    var placeHolderTintColor: Int? = null
    var isZoomable: Boolean = false
    var retainSizeOnZoom: Boolean = false
    /**
     * Selects loadOfflineImage instead of loadImage. Together with isZoomable, it also shows the
     * progress bar during the load.
     */
    var retrieveFromCache: Boolean = false

    var photoUrl: String? = null
    var glideUrl: ApiRequest? = null
    var uri: Uri? = null
    var bitmap: Bitmap? = null
    var radius: Float? = null
    private var textView: TextView? = null
    private var progressBar: ProgressBar? = null
    /**
     * Extra options merged onto the computed ones in loadView, so any field set here overrides the
     * computed value.
     */
    var glideOptions: BaseRequestOptions<*>?=null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private fun setScaleType(){
        imageView?.scaleType = scaleType
    }

    fun getImageView(): ImageView?{
        return imageView
    }

    /**
     * Always caches all variants on disk. Placeholders are skipped when the static placeholder is
     * on. A resource placeholder also requests fitCenter. When both a resource and a drawable are
     * given, the drawable call runs second. A null or non-positive radius adds no rounding.
     */
    private fun getGlideOptions(placeHolder: Int?=null,placeHolderDrawable: Drawable?=null,radius: Int?=null): RequestOptions {
        var options = RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
        if(!showStaticPlaceholder) {
            placeHolder?.let {
                options=options
                    .placeholder(it)
                    .fitCenter()
            }
            placeHolderDrawable?.let {
                options=options.placeholder(it)
            }
        }
        radius?.takeIf { it>0 }?.let {
            // Example: radius 12 with CENTER_CROP gives CenterCrop then RoundedCorners(12). CENTER
            // and CENTER_INSIDE both use CenterInside, and every other scale type falls back to
            // FitCenter.
            options=when(scaleType){
                ImageView.ScaleType.CENTER->options
                        .transform(CenterInside(), RoundedCorners(it))
                    ImageView.ScaleType.CENTER_CROP->options
                        .transform(CenterCrop(), RoundedCorners(it))
                    ImageView.ScaleType.CENTER_INSIDE->options
                        .transform(CenterInside(), RoundedCorners(it))
                    else->options
                        .transform(FitCenter(), RoundedCorners(it))
            }
        }
        return options
    }

    /**
     * Reads the properties as they are at call time, so set them before calling this.
     */
    fun refreshView() {
        invalidate()
        loadView()
    }

    /**
     * Each child is created only once; later calls just update its properties. Children added
     * later draw above earlier ones, so the label and progress bar sit over the image. The
     * progress bar exists only for zoomable views. The label exists only if placeHolderText was
     * non-null when this first ran.
     */
    private fun initAndAddViews(){
        if (imageView == null) {
            imageView = (if (isZoomable) {
                ZDZoomableImageView(context)
            } else {
                ZDRadialImageView(context)
            }).apply {
                id = R.id.zdITZDImageView
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    Gravity.CENTER
                )
                scaleType = this@ZDImageView.scaleType
                addView(this)
            }
        }
        if (progressBar == null && isZoomable) {
            progressBar = ProgressBar(context).apply {
                id = R.id.zdProgressView
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER
                )
                addView(this)
            }
        }
        if(textView == null && placeHolderText!=null) {
            textView = TextView(context).apply {
                id = R.id.zdITTextView
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER
                )
                addView(this)
            }
        }
        setViewProperties()
    }

    private fun loadView() {
        initAndAddViews()
        imageView?.apply {
            // A ZDGradientDrawable background's cornerRadius takes priority over the radius
            // property. The radius property is in dp and goes through dpToPx.
            var radiusPx: Float? = this@ZDImageView.background.takeIf { it is ZDGradientDrawable }?.let {
                (it as ZDGradientDrawable).cornerRadius
            }
            if(radiusPx==null){
                radiusPx=this@ZDImageView.radius?.let {
                    this@ZDImageView.context.dpToPx(it)
                }
            }
            radiusPx?.let {
                setRadius(it)
                cropCornerRadius(it)
            }
            // Source priority is bitmap, which is shown without Glide or the listener, then uri,
            // then glideUrl, then photoUrl. If all of them are null, the view falls through to
            // onFail.
            bitmap?.run {
                setImageBitmap(this)
                visibility = View.VISIBLE
            } ?: (uri ?: glideUrl ?: photoUrl)?.run {
                progressBar?.apply {
                    visibility = if ((isZoomable && retrieveFromCache) || showStaticPlaceholder) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }
                // The resource placeholder is only used when no placeholder text is set
                var resId = -1
                if (placeHolderText.isNullOrEmpty()) {
                    placeHolderRes?.let {
                        resId = it
                    }
                }
                val builtInPlaceHolder = resId.takeIf { it != -1 }
                val glideOptions: RequestOptions = getGlideOptions(
                        placeHolder = builtInPlaceHolder,
                        placeHolderDrawable = if (placeHolderText.isNullOrEmpty()) placeHolderDrawable else null,
                        radius = radiusPx?.toInt() ?: 0
                )
                this@ZDImageView.glideOptions?.let{
                    glideOptions.apply(it)
                }
                // Tints the view while the placeholder shows; onSuccessFromGlide clears the filter
                // once the real image arrives.
                placeHolderTintColor?.let {
                    imageView?.setColorFilter(it)
                }
                // Both loaders share the same handlers. On success, setScaleType reapplies
                // scaleType after Glide has set the image.
                if(retrieveFromCache){
                    loadOfflineImage(
                            onSuccess = {
                                onSuccessFromGlide(this@apply)
                                setScaleType()
                            },
                            onFailure = { e, _ ->
                                onFail(this@apply)
                                zdImageViewListener?.onFailed(e)
                            },
                            imageUrl = this,
                            signature = signature,
                            options = glideOptions
                    )
                }else {
                    loadImage(
                            onSuccess = {
                                onSuccessFromGlide(this@apply)
                                setScaleType()
                            },
                            onFail = { e, _ ->
                                onFail(this@apply)
                                zdImageViewListener?.onFailed(e)
                            },
                            imageUrl = this,
                            signature = signature,
                            options = glideOptions,
                            errorResource = if (!showStaticPlaceholder) resId else -1,
                            retainSizeOnZoom = retainSizeOnZoom
                    )
                }
            } ?: run {
                // Having no source is handled as a failure, but the listener is not called.
                onFail(this)
            }
        }
    }

    /**
     * Hides the progress bar first. A non-null placeHolderText means the label is shown and the
     * image hidden. Otherwise placeHolderDrawable is used, or else placeHolderRes resolved through
     * ContextCompat.
     */
    private fun onFail(imageView: ZDRadialImageView) {
        progressBar?.visibility = View.GONE
        placeHolderText?.apply {
            textView?.visibility = View.VISIBLE
            imageView.visibility = View.GONE
        }?:run{
            placeHolderDrawable ?: placeHolderRes?.run {
                ContextCompat.getDrawable(context, this)
            }
        }?.run {
            showPlaceHolder(imageView,this)
        }
    }

    /**
     * Removes the placeholder tint so the loaded image shows its real colours.
     */
    private fun onSuccessFromGlide(imageView: ZDRadialImageView) {
        imageView.colorFilter = null
        progressBar?.visibility = View.GONE
        textView?.visibility = View.GONE
        imageView.visibility = View.VISIBLE
        zdImageViewListener?.onSuccess()
    }

    private fun showPlaceHolder(
        imageView: ImageView,
        placeHolderDrawable: Drawable
    ) {
        // The sizes are pixel values written into the image view's existing layout params. -1
        // leaves that dimension unchanged.
        if (showStaticPlaceholder) {
            if (staticPlaceHolderHeight != -1) {
                imageView.layoutParams.height = staticPlaceHolderHeight
            }
            if (staticPlaceHolderWidth != -1) {
                imageView.layoutParams.width = staticPlaceHolderWidth
            }
        }
        imageView.visibility = View.VISIBLE
        imageView.setImageDrawable(placeHolderDrawable)
        placeHolderTintColor?.apply {
            imageView.setColorFilter(this)
        }
    }

    /**
     * Sizes the progress bar and styles the label. The label starts visible only when neither
     * placeholder image is set.
     */
    private fun setViewProperties() {
        if(progressBarSize!=-1) {
            progressBar?.layoutParams?.apply {
                height = progressBarSize
            }
            progressBar?.layoutParams?.apply {
                width = progressBarSize
            }
        }
        textView?.apply {
            visibility = if (placeHolderRes == null && placeHolderDrawable == null) {
                View.VISIBLE
            } else {
                View.GONE
            }
            placeHolderText?.apply {
                text = this
            }
            fontColor?.apply {
                setTextColor(this)
            }
            fontSize?.apply {
                // fontSize is in pixels, not sp.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, this)
            }
            typeFace?.apply {
                setTypeface(this)
            }
            // fontWeight is passed as the style argument, so it is read as a Typeface style
            // constant such as Typeface.BOLD. It runs after typeFace so the style applies to the
            // chosen face.
            fontWeight?.apply {
                setTypeface(typeface, this)
            }
        }
        imageView?.scaleType = scaleType
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Measures the children with this view's specs before FrameLayout does its own
        // measurement.
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Also called by loadView right after its own setRadius call. requestLayout makes the new
     * radius take effect.
     */
    fun cropCornerRadius(radius: Float){
        imageView?.apply {
            setRadius(radius)
            requestLayout()
        }
    }

    fun setImageViewListener(listener: ZDImageViewListener){
        this.zdImageViewListener = listener
    }

    fun removeImageViewListener(){
        this.zdImageViewListener = null
    }

    /**
     * Resets source and display settings but keeps the created children. It does not reset
     * typeFace, fontWeight, progressBarSize or the static sizes. Nothing reloads until refreshView
     * is called, and an existing zoomable child stays zoomable.
     */
    fun clear(){
        zdImageViewListener = null
        placeHolderText = null
        fontColor = null
        fontSize = null
        scaleType = ImageView.ScaleType.FIT_CENTER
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
        isZoomable = false
        retainSizeOnZoom = false
        retrieveFromCache = false
        signature = ""
    }

    /**
     * Pixel sizes; showPlaceHolder uses them only when showStaticPlaceholder is true.
     */
    fun setPlaceHolderImageViewSize(height: Int,width: Int){
        staticPlaceHolderHeight=height
        staticPlaceHolderWidth=width
    }
    /**
     * Called only for uri, glideUrl or photoUrl loads. onFailed receives the exception from either
     * loader, which may be null.
     */
    interface ZDImageViewListener{

        fun onSuccess()
        fun onFailed(e: GlideException?)
    }

}
