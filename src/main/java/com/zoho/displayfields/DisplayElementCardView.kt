/*
 * A CardView that hosts one field and is styled entirely from a CardConfig given in dp. Any config
 * passed in is copied into the view's own private instance. applyDesignSpecs then converts its
 * sizes to pixels and applies the layout params, corner radius, elevation and background color.
 * setConfig repeats this copy-and-apply step, while getConfig returns a fresh copy so outside
 * edits never reach the view without being applied.
 */
package com.zoho.displayfields

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.cardview.widget.CardView
import app.displayfields2.ColorResolver
import app.displayfields2.dpToPxExact
import app.displayfields2.dpToPxInt
import app.dynamicform.DFColor



class DisplayElementCardView(
    context: Context,
    defStyleAttr: Int,
    initialConfig: CardConfig?
): CardView(context, null, defStyleAttr), FieldHostView {

    constructor(context: Context, initialConfig: CardConfig?) : this(context, 0, initialConfig)

    data class CardConfig(
        var elevation: Int = 0,
        var base: BaseCardConfig = BaseCardConfig(),
        var width: Int = 40,
        var height: Int = 40,
        var alignment: DisplayElementProfile.Companion.Alignment = DisplayElementProfile.Companion.Alignment.END,
        var cornerRadius: Int = 40/2,
        var backgroundColor: DFColor = DFColor.DFColorRes(R.color.ak_df_color_transparent),
        ): FieldHostView.FieldConfig {
        // Every new CardConfig starts with this id until copyConfig overwrites it.
        override var id: String = "!_EMPTY_FIELD"
    }

    data class BaseCardConfig(
        override var id: String = "!_EMPTY_FIELD"
    ):FieldHostView.FieldConfig

    companion object CardConfigMerger{

        private var unsetValue = -1

        /**
         * Overwrites each field of the receiver with the source's values and returns the receiver.
         * base gets a new BaseCardConfig instance, so the two configs do not hold the same base
         * object.
         */
        fun CardConfig.copyConfig(from: CardConfig): CardConfig{
            this.id = from.id
            this.width = from.width
            this.height = from.height
            this.base = BaseCardConfig().copyBaseConfig(from = from.base)
            this.cornerRadius = from.cornerRadius
            this.elevation = from.elevation
            this.alignment = from.alignment
            this.backgroundColor = from.backgroundColor
            return this
        }

        fun BaseCardConfig.copyBaseConfig(from: BaseCardConfig): BaseCardConfig{
            this.id = from.id
            return this
        }



    }


    /**
    Config, later assigned to this returnable view
     */
    private val config = CardConfig()

    private var cachedImageView: ImageView? = null

    /**
    Created on first access; it replaces all existing children and clears `contentView`.
     */
    private val imageView: ImageView
        get(){
            if(cachedImageView == null){
                removeAllViews()
                contentView = null
                cachedImageView = ImageView(context).apply{layoutParams= FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER)
                    scaleType = ImageView.ScaleType.CENTER
                    addView(this)
                }
            }

            return requireNotNull(cachedImageView)
        }


    /**
    Optional view used as the selection container.
     */
    internal var selectionContainer : View? = null
    internal var contentView : View? = null

    private val self = this

    /**
     * The order matters because applyDesignSpecs reads the copied config. A null initialConfig
     * leaves the defaults of 40 by 40 dp with radius 20.
     */
    init {
        assignViewId()
        applyConfig(config = initialConfig)
        applyDesignSpecs()
    }



    private fun applyConfig(config: CardConfig?){
        if(config == null) return
        this.config.copyConfig(config)
    }

    private fun assignViewId(){
        id = View.generateViewId()
    }

    private fun applyDesignSpecs(){
        // Replaces any layout params already set with FrameLayout params of the configured pixel
        // size.
        layoutParams = FrameLayout.LayoutParams(deWidth,deHeight)
        radius = deCornerRadius
        cardElevation = deElevation
        setCardBackgroundColor(ColorResolver.resolveColor(context,deBackgroundColor))
    }

    private val imageContainer: ImageView
        get(){
            return imageView
        }

    private val deBackgroundColor : DFColor
        get() = config.backgroundColor

    private val deCornerRadius: Float
        get() = config.cornerRadius.dpToPxExact(context)

    private val deElevation: Float
        get() = config.elevation.dpToPxExact(context)

    private val deHeight: Int
        get() = config.height.dpToPxInt(context)

    private val deWidth: Int
        get() = config.width.dpToPxInt(context)


    /**
     * Configs of any other FieldConfig type are ignored without error.
     */
    override fun setConfig(config: FieldHostView.FieldConfig){
        if (config !is CardConfig) return
        this.config.copyConfig(from = config)
        applyDesignSpecs()
    }

    /**
     * Changes to the returned copy have no effect until it is passed back through setConfig.
     */
    override fun getConfig(): CardConfig {
        return CardConfig().copyConfig(this@DisplayElementCardView.config)
    }

    override fun getView(): DisplayElementCardView {
        return self
    }


}
