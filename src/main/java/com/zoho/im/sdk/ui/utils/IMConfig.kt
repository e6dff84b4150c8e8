/*
 * Holds the chat UI settings. A Builder starts every setting from fixed defaults and lets the host
 * override a few of them through chained setters. build() then passes the builder to a private
 * constructor, which copies the builder's getter results into the primary constructor. Defaults
 * reach the builder in two steps: Builder field initializers call the shared DEFAULTS instance,
 * and its methods forward to companion functions that return the private constants. After
 * construction, fontSize, typeFace and the switch flags can still be changed on the instance, and
 * every other setting is fixed.
 */
package com.zoho.im.sdk.ui.utils

import com.zoho.im.sdk.R
import java.util.TimeZone

/**
 * showTimestamps, enableClick and useDefaultZone are private, so code outside IMConfig has no
 * getter for them.
 */
class IMConfig(
    val chatMode: Int,
    val theme: Int,
    val spacing: Int,
    val radius: Int,
    private val showTimestamps: Boolean,
    val dateFormat: String,
    var fontSize: Int,
    val iconSize: Int,
    var typeFace: IMTypeFace?,
    val drawableRes: Int,
    val maxLines: Int,
    val lineCount: Int,
    val showAvatar: Boolean,
    val showStatus: Boolean,
    val showName: Boolean,
    val showDate: Boolean,
    val showBadge: Boolean,
    val showHeader: Boolean,
    val showFooter: Boolean,
    private val enableClick: Boolean,
    val enableLongClick: Boolean,
    val timeZone: TimeZone,
    private val useDefaultZone: Boolean,
    val useDefaultFormat: Boolean
) {

    // Screen switches that the chat screens read (ChatUiHelper, TemplateListFragment); all off
    // unless the host sets them.
    var isTextCopyDisabled = false
    var isPasteDisabled = false
    var isDownloadHidden = false
    var isTextSelectionDisabled = false
    var isMarginHidingEnabled = false
    var isPortraitLocked = false
    var isSecureWindowEnabled = false
    var isSearchEnabled = false

    /**
     * Kotlin binds these arguments by position, so each builder getter's place in this list, not
     * its name, decides which parameter it fills. Most neighbouring parameters are Int or Boolean,
     * so a shifted or inserted entry still compiles; any change to the primary constructor means
     * checking this whole list.
     */
    private constructor(builder: Builder) : this(
        builder.getChatMode(),
        builder.getSpacingValue(),
        builder.getRadius(),
        builder.getFontSize(),
        builder.isEnableClick(),
        builder.getDateFormat(),
        builder.getTheme(),
        builder.getIconSize(),
        builder.getTypeFace(),
        builder.getDrawableRes(),
        builder.getMaxLines(),
        builder.getLineCount(),
        builder.isShowHeader(),
        builder.isShowStatus(),
        builder.isShowNameFlag(),
        builder.isShowDateFlagValue(),
        builder.isShowBadge(),
        builder.isEnableLongClick(),
        builder.isShowFooterFlag(),
        builder.isShowFooter(),
        builder.isShowDateFlag(),
        builder.getTimeZone(),
        builder.isUseDefaultZone(),
        builder.isUseDefaultFormatFlag()
    )

    /**
     * Every instance starts from the defaults below. Only the header flag, drawable, spacing,
     * theme, date format and typeface have setters, and each setter returns the same builder so
     * calls can chain before build(). All other fields keep their initial values in every config
     * built from it.
     */
    class Builder {
        // chatMode begins at 0, through getOrientation(), then getDefaultOrientation(), then
        // DEFAULT_ORIENTATION.
        private var chatMode = DEFAULTS.getOrientation()
        private var theme = R.style.IMBaseTheme
        private var spacing = DEFAULTS.getSpacing()
        // radius begins at 0 through getGravity(), then DEFAULT_GRAVITY; spacing above begins at 0
        // through getSpacing().
        private var radius = DEFAULTS.getGravity()
        private var enableClick = false
        private var dateFormat = DEFAULTS.getDateFormat()
        // fontSize begins at 0 through getRadius(), then DEFAULT_RADIUS. The builder has no setter
        // for it, so only reassigning the built config's var changes it.
        private var fontSize = DEFAULTS.getRadius()
        private var iconSize = DEFAULTS.getAlignment()
        private var typeFace: IMTypeFace? = null
        private var drawableRes = R.drawable.ic_notif_send
        // maxLines begins at 1 through getIcon(), then DEFAULT_ICON, and lineCount at 1 through
        // getFlags(), then DEFAULT_FLAGS.
        private var maxLines = DEFAULTS.getIcon()
        private var lineCount = DEFAULTS.getFlags()
        private var showHeaderFlag = false
        private var showStatus = false
        private var showName = false
        private var showDate = false
        private var showBadge = false
        private var enableLongClick = false
        private var dividerFlag = false
        private var showFooter = false
        private var useTimestamp = false
        // TimeZone.getDefault() is read when the builder is created, so a later change to the
        // default zone does not reach a builder that already exists.
        private var timeZone: TimeZone = TimeZone.getDefault()
        // These two flags start true, while every show and click flag above starts false.
        private var useDefaultZone = true
        private var useDefaultFormatFlag = true

        fun getTimeZone(): TimeZone {
            return this.timeZone
        }
        fun setShowHeader(value: Boolean): Builder {
            this.showHeaderFlag = value
            return this
        }
        fun isEnableClick(): Boolean {
            return this.enableClick
        }
        fun setDrawableRes(value: Int): Builder {
            this.drawableRes = value
            return this
        }
        fun setSpacing(value: Int): Builder {
            this.spacing = value
            return this
        }
        fun setTheme(value: Int): Builder {
            this.theme = value
            return this
        }
        // Each call makes a new IMConfig from the builder's current values. One builder can
        // therefore produce several configs, and later setter calls do not change configs already
        // built.
        fun build(): IMConfig {
            return IMConfig(this)
        }
        fun setDateFormat(value: String): Builder {
            this.dateFormat = value
            return this
        }
        // null is accepted and leaves the built config with no typeface.
        fun setTypeFace(value: IMTypeFace?): Builder {
            this.typeFace = value
            return this
        }
        fun getTheme(): Int {
            return this.theme
        }
        fun getIconSize(): Int {
            return this.iconSize
        }
        fun getFontSize(): Int {
            return this.fontSize
        }
        fun getMaxLines(): Int {
            return this.maxLines
        }
        fun isShowFooter(): Boolean {
            return this.showFooter
        }
        fun getDateFormat(): String {
            return this.dateFormat
        }
        fun getTypeFace(): IMTypeFace? {
            return this.typeFace
        }
        fun isShowHeader(): Boolean {
            return this.showHeaderFlag
        }
        fun isShowDateFlag(): Boolean {
            return this.useTimestamp
        }
        fun isUseDefaultZone(): Boolean {
            return this.useDefaultZone
        }
        fun isUseDefaultFormatFlag(): Boolean {
            return this.useDefaultFormatFlag
        }
        fun isShowStatus(): Boolean {
            return this.showStatus
        }
        fun getDrawableRes(): Int {
            return this.drawableRes
        }
        fun getSpacingValue(): Int {
            return this.radius
        }
        fun getRadius(): Int {
            return this.spacing
        }
        fun isEnableLongClick(): Boolean {
            return this.enableLongClick
        }
        fun isShowBadge(): Boolean {
            return this.showBadge
        }
        fun isShowFooterFlag(): Boolean {
            return this.dividerFlag
        }
        fun isShowNameFlag(): Boolean {
            return this.showName
        }
        fun isShowDateFlagValue(): Boolean {
            return this.showDate
        }
        fun getChatMode(): Int {
            return this.chatMode
        }
        fun getLineCount(): Int {
            return this.lineCount
        }

    }

    /**
     * Holds no state: each method returns the matching companion getDefault value, so the single
     * DEFAULTS instance serves every builder.
     */
    class Defaults {
        fun getAlignment(): Int {
            return getDefaultAlignment()
        }
        fun getElevation(): Int {
            return getDefaultElevation()
        }
        fun getDivider(): Int {
            return getDefaultDivider()
        }
        fun getIcon(): Int {
            return getDefaultIcon()
        }
        fun getDateFormat(): String {
            return getDefaultDateFormat()
        }
        fun getRadius(): Int {
            return getDefaultRadius()
        }
        fun getGravity(): Int {
            return getDefaultGravity()
        }
        fun getMaxLines(): Int {
            return getDefaultMaxLines()
        }
        fun getMinLines(): Int {
            return getDefaultMinLines()
        }
        fun getSpacing(): Int {
            return getDefaultSpacing()
        }
        fun getScale(): Int {
            return getDefaultScale()
        }
        fun getLineCount(): Int {
            return getDefaultLineCount()
        }
        fun getOrientation(): Int {
            return getDefaultOrientation()
        }
        fun getFlags(): Int {
            return getDefaultFlags()
        }
    }

    /**
     * The constants are private, so code outside IMConfig reaches them only through these
     * functions or through DEFAULTS.
     */
    companion object {
        private const val DEFAULT_ORIENTATION = 0
        private const val DEFAULT_GRAVITY = 0
        private const val DEFAULT_SPACING = 0
        private const val DEFAULT_RADIUS = 0
        private const val DEFAULT_ELEVATION = 0
        private const val DEFAULT_DIVIDER = 0
        private const val DEFAULT_LINE_COUNT = 1
        private const val DEFAULT_MIN_LINES = 1
        private const val DEFAULT_MAX_LINES = 2
        private const val DEFAULT_SCALE = 1
        private const val DEFAULT_STYLE = 1
        /**
         * This is the dateFormat every builder starts with until setDateFormat replaces it.
         */
        private const val DEFAULT_DATE_FORMAT = "MMM dd, yyyy"
        private val DEFAULT_THEME = R.style.IMBaseTheme
        private const val DEFAULT_ALIGNMENT = 1
        private const val DEFAULT_APP_NAME = "Android IM SDK"
        private const val DEFAULT_ICON = 1
        private const val DEFAULT_FLAGS = 1
        private const val DEFAULT_LEVEL = 2
        /**
         * Builder field initializers call this shared instance, and companion initialization
         * creates it before any Builder can read it.
         */
        val DEFAULTS = Defaults()
        fun getDefaultAlignment(): Int {
            return DEFAULT_ALIGNMENT
        }
        fun getDefaultElevation(): Int {
            return DEFAULT_ELEVATION
        }
        fun getDefaultDivider(): Int {
            return DEFAULT_DIVIDER
        }
        fun getDefaultIcon(): Int {
            return DEFAULT_ICON
        }
        fun getDefaultDateFormat(): String {
            return DEFAULT_DATE_FORMAT
        }
        fun getDefaultRadius(): Int {
            return DEFAULT_RADIUS
        }
        fun getDefaultGravity(): Int {
            return DEFAULT_GRAVITY
        }
        fun getDefaultMaxLines(): Int {
            return DEFAULT_MAX_LINES
        }
        fun getDefaultMinLines(): Int {
            return DEFAULT_MIN_LINES
        }
        fun getDefaultSpacing(): Int {
            return DEFAULT_SPACING
        }
        fun getDefaultScale(): Int {
            return DEFAULT_SCALE
        }
        fun getDefaultLineCount(): Int {
            return DEFAULT_LINE_COUNT
        }
        fun getDefaultOrientation(): Int {
            return DEFAULT_ORIENTATION
        }
        fun getDefaultFlags(): Int {
            return DEFAULT_FLAGS
        }
    }


}
