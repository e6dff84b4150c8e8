/*
 * A full-size empty-state panel inflated from one layout, holding an icon, primary and description
 * texts, a refresh action paired with a progress bar, and a secondary action. Both constructors
 * inflate the layout and look up every child, but only the XML constructor then applies
 * attributes, so a panel built in code keeps the layout's defaults until callers use the setters.
 * The refresh text and progress bar work as a pair: the lambda refresh listener hides the text and
 * shows progress, and showRefresh or hideRefreshAndProgress later end that loading state.
 */
package com.zoho.support.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.zoho.flux.FluxTypography
import com.zoho.support.R
import com.zoho.evvevel.resources.FontManager

open class NoDataLayout : FrameLayout {

    private lateinit var emptyView: LinearLayout
    private lateinit var icon: ImageView
    private lateinit var primaryText: TextView
    private lateinit var refreshText: TextView
    private lateinit var descriptionText: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var secondaryActionText: TextView

    constructor(context: Context) : super(context) {
        // Fills the container on both axes unless the parent supplies other params when it adds
        // this view.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        LayoutInflater.from(context).inflate(R.layout.no_records_layout, this, true)
        // The !! makes construction fail at once if the inflated layout lacks any of these ids.
        emptyView = findViewById(R.id.emptyView)!!
        icon = findViewById(R.id.empty_icon)!!
        primaryText = findViewById(R.id.empty_type_text)!!
        refreshText = findViewById(R.id.empty_refresh_text)!!
        descriptionText = findViewById(R.id.empty_description_text)!!
        progressBar = findViewById(R.id.no_records_progress)!!
        secondaryActionText = findViewById(R.id.secondary_text_button)!!
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        LayoutInflater.from(context).inflate(R.layout.no_records_layout, this, true)
        emptyView = findViewById(R.id.emptyView)!!
        icon = findViewById(R.id.empty_icon)!!
        primaryText = findViewById(R.id.empty_type_text)!!
        refreshText = findViewById(R.id.empty_refresh_text)!!
        descriptionText = findViewById(R.id.empty_description_text)!!
        progressBar = findViewById(R.id.no_records_progress)!!
        secondaryActionText = findViewById(R.id.secondary_text_button)!!
        // Attributes are read only after every child is found, since each setter writes into those
        // views.
        readAttributes(attrs)
    }

    private fun readAttributes(attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.NoDataLayout)
        // Without an image attribute the icon falls back to ic_no_tickets; icon and refresh
        // default to shown, while background, description and secondary action default to hidden.
        val image = typedArray.getResourceId(R.styleable.NoDataLayout_image, R.drawable.ic_no_tickets)
        val showImage = typedArray.getBoolean(R.styleable.NoDataLayout_showImage, true)
        val text = typedArray.getString(R.styleable.NoDataLayout_text)
        val showRefreshText = typedArray.getBoolean(R.styleable.NoDataLayout_showRefresh, true)
        val refreshText = typedArray.getString(R.styleable.NoDataLayout_refreshText)
        val showBackground = typedArray.getBoolean(R.styleable.NoDataLayout_showBackground, false)
        val showDescription = typedArray.getBoolean(R.styleable.NoDataLayout_showDescriptionText, false)
        val description = typedArray.getString(R.styleable.NoDataLayout_descriptionText)
        val secondaryActionText = typedArray.getString(R.styleable.NoDataLayout_secondaryActionText)
        val showSecondaryAction = typedArray.getBoolean(R.styleable.NoDataLayout_showSecondaryAction, false)

        setDrawable(image)
        // Null strings are skipped so the layout's own texts stay in place.
        text?.let { setText(it) }
        setIconVisible(showImage)
        setRefreshVisible(showRefreshText)
        setPrimaryActionText(refreshText)
        setBackgroundVisible(showBackground)
        setDescriptionVisible(showDescription)
        description?.let { setDescriptionText(it) }
        secondaryActionText?.let { setSecondaryActionText(it) }
        setSecondaryActionVisible(showSecondaryAction)

        // Released only after every value has been applied to the child views.
        typedArray.recycle()
    }

    fun hideProgress() {
        progressBar.visibility = View.GONE
    }

    /**
     * Hides both the refresh text and the spinner, leaving no retry action on screen.
     */
    fun hideRefreshAndProgress() {
        refreshText.visibility = View.GONE
        hideProgress()
    }

    /**
     * True does not add a background: it only switches the icon to centered, unscaled drawing,
     * while false removes the icon's background.
     */
    fun setBackgroundVisible(needToShow: Boolean) {
        if (!needToShow) {
            icon.background = null
        } else {
            icon.scaleType = ImageView.ScaleType.CENTER
        }
    }

    fun setDescriptionVisible(value: Boolean) {
        descriptionText.visibility = if (value) View.VISIBLE else View.GONE
    }

    fun setIconVisible(needToShow: Boolean) {
        icon.visibility = if (needToShow) View.VISIBLE else View.GONE
    }

    fun setRefreshVisible(needToShow: Boolean) {
        refreshText.visibility = if (needToShow) View.VISIBLE else View.GONE
    }

    fun showProgress() {
        progressBar.visibility = View.VISIBLE
    }

    /**
     * Brings the refresh text back and hides the progress bar that the lambda listener showed.
     */
    fun showRefresh() {
        refreshText.visibility = View.VISIBLE
        hideProgress()
    }

    fun setSecondaryActionVisible(needToShow : Boolean) {
        secondaryActionText.visibility = if (needToShow) View.VISIBLE else View.GONE
    }

    fun setDescriptionText(string: String) {
        descriptionText.text = string
    }

    fun setDescriptionText(resInt: Int) {
        descriptionText.setText(resInt)
    }

    fun setDescriptionTextColor(color: Int) {
        descriptionText.setTextColor(color)
    }

    fun setDrawable(res: Int) {
        icon.setImageDrawable(ContextCompat.getDrawable(context, res))
    }

    /**
     * A null string leaves the current refresh text unchanged.
     */
    fun setPrimaryActionText(string: String?) {
        string?.let { refreshText.text = it }
    }

    fun setPrimaryActionText(resId: Int) {
        refreshText.setText(resId)
    }

    /**
     * The refresh text stays visible but no longer fires its click listener.
     */
    fun disableRefresh() {
        refreshText.isEnabled = false
    }

    fun enableRefresh() {
        refreshText.isEnabled = true
    }

    fun setPrimaryFontType(type: FontManager.Font) {
        primaryText.typeface = FontManager.getTypeface(type)
    }

    fun setPrimaryTextColor(color:Int) {
        primaryText.setTextColor(color)
    }

    /**
     * Unlike the lambda overload, this one does not change refresh or progress visibility on
     * click.
     */
    fun setRefreshOnClickListener(onClickListener: OnClickListener) {
        refreshText.setOnClickListener(onClickListener)
    }

    /**
     * Each click hides the refresh text and shows progress before running the action; the loading
     * state ends only when showRefresh or hideRefreshAndProgress is called.
     */
    fun setRefreshOnClickListener(onRefreshAction: () -> Unit) {
        refreshText.setOnClickListener { view ->
            view.visibility = View.GONE
            showProgress()
            onRefreshAction.invoke()
        }
    }

    /**
     * Colors the inner emptyView, not this FrameLayout itself.
     */
    fun setRootViewBackgroundColor(color: Int) {
        emptyView.setBackgroundColor(color)
    }

    fun setSecondaryActionOnClickListener(listener: OnClickListener) {
        secondaryActionText.setOnClickListener(listener)
    }

    fun setSecondaryActionText(string: String) {
        secondaryActionText.text = string
    }

    fun setSecondaryActionText(res:Int) {
        secondaryActionText.setText(res)
    }

    fun setText(string: String) {
        primaryText.text = string
    }

    fun setText(res: Int) {
        primaryText.setText(res)
    }

    /**
     * Same effect as setBackgroundVisible(false).
     */
    fun clearIconBackground() {
        icon.background = null
    }

    /**
     * Adds a dp40 top margin to the progress bar; clearProgressMargin sets all four margins back
     * to 0.
     */
    fun setProgressTopMargin() {
        // The cast requires the progress bar's parent to be a ConstraintLayout; the margins are
        // changed on the existing params object.
        val params = progressBar.layoutParams
        (params as ConstraintLayout.LayoutParams).setMargins(0, context.resources.getDimension(R.dimen.dp40).toInt(), 0, 0)
    }

    fun clearProgressMargin() {
        val params = progressBar.layoutParams as ConstraintLayout.LayoutParams
        params.setMargins(0, 0, 0, 0)
    }


    /**
     * Applies a semantic Flux typography token to the description text.
     *
     * @param token A TypographyToken
     */
    fun applyDescriptionToken(token: Int) {
        FluxTypography.applyTypography(descriptionText, token)
    }

    /**
     * Applies a semantic Flux typography token to the primary text.
     *
     * @param token A TypographyToken
     */
    fun applyPrimaryToken(token: Int) {
        FluxTypography.applyTypography(primaryText, token)
    }

    /**
     * Alias that delegates to applyPrimaryToken.
     */
    fun setPrimaryTextAppearance(token: Int) = applyPrimaryToken(token)
}
