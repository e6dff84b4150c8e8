/*
 * Shows a circular avatar as either a photo loaded through Glide, the initials of a name, or a
 * fallback drawable resource, optionally ringed by a tinted stroke image. XML attributes are read
 * once during construction. Later changes to the public fields are applied on the next
 * requestLayout, which reloads only when a snapshot of those fields differs from the one loadView
 * last recorded. loadView decides which of the image, initials and stroke are visible, and reports
 * each Glide result to the optional listener.
 */
package com.zoho.desk.image

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.GlideUrl

class ZDCircularImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(
    context,
    attrs,
    defStyleAttr
) {
    private var agentImage: ImageView? = null
    private var stroke: ImageView? = null
    private var agentName: TextView? = null
    var drawable: Int? = null
    var name: String? = null
    var photoUrl: String? = null
    var textColor: Int = Color.BLACK
    var textSize: Float = 10f
    var strokeColor: Int = Color.BLACK
    var strokeVisibility: Boolean = false
    var showNameWithImage: Boolean = false
    var glideUrl: GlideUrl? = null
    var signature: String = ""
    private var zdCircularImageViewInterface: ZDCircularImageViewInterface? = null
    /**
     * Snapshot of currentState recorded by loadView; requestLayout compares against it to skip
     * reloading when nothing changed.
     */
    private var appliedState: List<Any?>? = null
    init {
        init(context, attrs, defStyleAttr)
    }

    /**
     * A layout request reapplies the current fields through loadView when they differ from those
     * last applied, which also starts a new Glide load when a URL is set. If this runs before init
     * has inflated the layout, the child
     * views are still null and the safe calls skip them.
     */
    override fun requestLayout() {
        invalidate()
        if (currentState() != appliedState) {
            loadView()
        }
        super.requestLayout()
    }

    /**
     * List equality compares element by element, so changing any one field, for example textSize
     * from 10f to 12f, makes requestLayout reload; the listener is not part of the snapshot.
     */
    private fun currentState(): List<Any?> {
        return listOf(name, photoUrl, glideUrl, drawable, textColor, textSize, strokeColor,
            strokeVisibility, showNameWithImage, signature)
    }

    interface ZDCircularImageViewInterface{
        fun onSuccess()
        fun onFailed(e: GlideException?)
    }

    fun setZDCircularImageViewInterface(zdCircularImageViewInterface: ZDCircularImageViewInterface) {
        this.zdCircularImageViewInterface = zdCircularImageViewInterface
    }

    /**
     * Resets only the content sources, leaving colours, sizes and flags as initialised, so init
     * starts with no name, URL or drawable.
     */
    private fun clear() {
        name = null
        photoUrl = null
        glideUrl = null
        drawable = null
    }

    fun getImageView(): ImageView? {
        return agentImage
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyle: Int) {
        clear()
        val style: Int

        if (attrs != null) {
            val typedArray = context
                .obtainStyledAttributes(attrs,  R.styleable.ZDCircularImageView,defStyle,R.style.ZDCircularImageView)
            name = typedArray.getString(R.styleable.ZDCircularImageView_name)
            photoUrl = typedArray.getString(R.styleable.ZDCircularImageView_photoUrl)
            signature = typedArray.getString(R.styleable.ZDCircularImageView_signature) ?: signature

            drawable = typedArray.getResourceId(R.styleable.ZDCircularImageView_drawable,0)

            textColor = typedArray.getColor(R.styleable.ZDCircularImageView_textColor, Color.BLACK)
            // getDimension returns pixels, which matches the COMPLEX_UNIT_PX used in loadView.
            textSize = typedArray.getDimension(R.styleable.ZDCircularImageView_textSize, 10f)

            strokeColor = typedArray.getColor(R.styleable.ZDCircularImageView_strokeCircleColor, Color.BLACK)
            strokeVisibility = typedArray.getBoolean(R.styleable.ZDCircularImageView_strokeVisibility, false)
            showNameWithImage = typedArray.getBoolean(R.styleable.ZDCircularImageView_showNameWithImage, false)

            typedArray.recycle()
        }

        // The inflation theme is the style attribute given in XML, or the library's
        // ZDCircularImageView style when there are no attrs or their styleAttribute is 0.
        style = if (attrs != null && attrs.styleAttribute == 0) {
            R.style.ZDCircularImageView
        } else {
            attrs?.styleAttribute ?: R.style.ZDCircularImageView
        }

        val themedContext = ContextThemeWrapper(context, style)
        val inflater = LayoutInflater.from(context).cloneInContext(themedContext)
        // Passing this as root with attachToRoot false generates ConstraintLayout params for the
        // child, which is then added explicitly by addView.
        val view = inflater.inflate(R.layout.zd_circular_agent, this, false)

        agentImage = view.findViewById(R.id.desk_image_view)
        stroke = view.findViewById(R.id.ring)
        agentName = view.findViewById(R.id.desk_name)
        addView(view)
        loadView()
    }

    private fun loadView() {
        // The snapshot is recorded first, so requestLayout calls triggered by the view updates
        // below see an unchanged state and do not start another load.
        appliedState = currentState()
        agentName?.visibility = VISIBLE
        agentName?.text = getInitialChar(name ?: "")
        agentName?.setTextColor(textColor)
        agentName?.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize)
        // With no photo, Glide URL or name, only the drawable shows, with the initials hidden and
        // the stroke off whatever strokeVisibility says.
        if(photoUrl == null && glideUrl == null && name == null) {
            agentImage?.visibility = VISIBLE
            agentImage?.setImageResource(drawable?:0)
            agentImage?.visibility = VISIBLE
            agentName?.visibility = GONE
            setStroke(false)
        }else {
            setStroke(strokeVisibility)
            // A name with no URL shows the initials; showNameWithImage also shows the drawable and
            // turns the stroke off, otherwise the image is gone.
            if (photoUrl == null && glideUrl == null) {
                var imgVisibility = GONE
                agentImage?.let { image ->
                    if (showNameWithImage){
                        if (strokeVisibility)
                            setStroke(false)
                        agentImage?.setImageResource(drawable ?: 0)
                        imgVisibility = VISIBLE
                    }else{
                        setStroke(strokeVisibility)
                    }
                    image.visibility = imgVisibility
                }
                agentName?.visibility = VISIBLE
                agentName?.text = getInitialChar(name ?: "")
            } else {
                agentImage?.let { image ->
                    val placeholder = if(name.isNullOrEmpty()) (drawable ?: 0) else -1
                    // glideUrl wins over photoUrl. On success the initials and stroke are hidden.
                    // On failure the initials and configured stroke come back if there is a name,
                    // otherwise the drawable is set directly. Either way the listener is told.
                    image.setGlideImage(glideUrl ?: photoUrl, true, false, placeholder, null, {
                        agentName?.visibility = GONE
                        setStroke(false)
                        zdCircularImageViewInterface?.onSuccess()
                    }, { e, _ ->
                        if(name != null){
                            agentName?.visibility = VISIBLE
                            setStroke(strokeVisibility)
                        }else{
                            setStroke(false)
                            image.setImageResource(drawable?:0)
                        }
                        zdCircularImageViewInterface?.onFailed(e)
                    }, signature)
                }
                agentImage?.visibility = VISIBLE
            }
        }
        invalidate()
    }


    private fun setStroke(isVisible: Boolean){
        stroke?.let {
            if (isVisible){
                // SRC_IN keeps the ring's alpha shape but replaces its colours with strokeColor.
                it.setColorFilter(strokeColor, PorterDuff.Mode.SRC_IN)
                it.visibility = VISIBLE
            }else{
                it.visibility = GONE
            }
        }
    }
}
