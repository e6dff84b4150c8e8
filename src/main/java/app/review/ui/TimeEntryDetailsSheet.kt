/*
 * Displays one time entry in a bottom sheet that can sit collapsed at a peek height or expand to
 * full screen, with edit and delete actions passed to the target fragment. The factory packs the
 * entry and options into the arguments. onCreate reads the flags, onCreateView inflates the views
 * and sets menu visibility, and onViewCreated binds the entry. onResume posts setupBottomSheet so
 * the views are measured before the peek height is computed. A slide callback blends colours and
 * corner radii between the collapsed and expanded looks and writes back sheetState, which
 * onSaveInstanceState persists and setupBottomSheet reapplies.
 */
package app.review.ui

import listadapter.TimeEntryListAdapter.TimeEntriesListener
import android.animation.ArgbEvaluator
import android.animation.FloatEvaluator
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Layout
import android.text.SpannableString
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import ui.bottomsheet.EdgeToEdgeBottomSheetFragment
import app.callbacks2.AbstractProgressCallback
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zoho.support.R
import com.zoho.support.timeentry.domain.models.TimeEntry
import com.zoho.support.util.AccessibilityUtils
import com.zoho.support.util.AppConstants
import com.zoho.support.util.AppUtils
import com.zoho.support.util.AttachmentUtils
import com.zoho.support.util.DateTimeUtil
import com.zoho.support.util.ModuleDataUtils
import com.zoho.support.util.OrgLevelPreferences
import com.zoho.support.util.OrgPermissionCache
import com.zoho.support.util.TicketUiUtils
import app.fields.FieldUtils
import media.AgentCache
import organization.PortalCache
import app.provider.TaskExecutor
import app.locale2.ThemeHelper
import kotlin.math.min

class TimeEntryDetailsSheet : EdgeToEdgeBottomSheetFragment() {
    /**
     * Taken from targetFragment in onCreate; stays null when the target does not implement the
     * interface, so edit does nothing and delete only dismisses.
     */
    private var listener: TimeEntriesListener? = null
    lateinit var toolbar: Toolbar
    lateinit var edit: MenuItem
    lateinit var delete: MenuItem
    lateinit var rootView: View
    private lateinit var headerLayout: View
    lateinit var scrollView: View
    /**
     * Null until the post queued in onResume runs setupBottomSheet, so expandBehavior, expandSheet
     * and applyExpandedStyle do not change the state before then.
     */
    var bottomSheetBehavior: BottomSheetBehavior<*>? = null
        private set
    lateinit var toolbarDivider: View
    private var localizedStrings: PortalCache? = null
    /**
     * Starts collapsed, is restored in onCreate, is updated by SheetSlideCallback.onStateChanged
     * and is read once in setupBottomSheet to choose the initial style.
     */
    var sheetState: Int = BottomSheetBehavior.STATE_COLLAPSED
    /**
     * Lazy, so it must first be read after onCreateView has assigned rootView, or the lateinit
     * access throws.
     */
    val container by lazy { rootView.findViewById<View>(R.id.container) }
    private var readOnly = false
    /**
     * Replaced in bindTimeEntry by a value derived from screen and text height, so this constant
     * is only the starting value.
     */
    private var collapsedLines: Int = MAX_COLLAPSED_LINES;
    companion object{
        const val MAX_COLLAPSED_LINES: Int = 8;
        private const val TIME_ENTRY = "timeEntry"
        private const val IS_READ_ONLY = "isReadOnly"
        private const val ORG_ID = "orgId"
        private const val LOCALIZED_STRINGS_KEY = "localizedStrings"
        private const val BOTTOMSHEET_STATE = "bottomsheetState"

        @JvmStatic
        fun newInstance(
            timeEntry: TimeEntry,
            orgId: String,
            isReadOnly: Boolean,
            portalCache: PortalCache?,
        ): TimeEntryDetailsSheet {
            // Every option travels in the arguments Bundle, so the fragment can be recreated from
            // it without constructor parameters.
            val args = Bundle()
            args.putParcelable(TIME_ENTRY, timeEntry)
            args.putBoolean(IS_READ_ONLY, isReadOnly)
            args.putString(ORG_ID, orgId)
            args.putParcelable(LOCALIZED_STRINGS_KEY, portalCache)
            val timeEntryDetailsSheet = TimeEntryDetailsSheet()
            timeEntryDetailsSheet.arguments = args
            return timeEntryDetailsSheet
        }
    }
    override fun getTheme(): Int = R.style.BottomSheetDialogTheme
    /**
     * Executes jobs once the activity is created
     *
     * @param savedInstanceState Saved Instance State (if any)
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Sets the enter and exit animation style on the dialog window; nothing happens when there
        // is no dialog or window.
        dialog?.window?.attributes.let { params ->
            params?.windowAnimations = R.style.BottomSheetAnimations
        }
    }

    /**
     * Instantiates various Objects
     *
     * @param savedInstanceState Saved Instance State (if any)
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Edit and delete clicks are reported to the target fragment when it implements
        // TimeEntriesListener.
        val listener = targetFragment
        if (listener is TimeEntriesListener) {
            this.listener = listener
        }
        // Restores the sheet state saved in onSaveInstanceState, so a rotated sheet reopens
        // expanded or collapsed as before.
        savedInstanceState?.let {
            sheetState = it.getInt(BOTTOMSHEET_STATE)
        }
        // Falls back to false when there are no arguments, so the actions stay editable by
        // default.
        readOnly = arguments?.getBoolean(IS_READ_ONLY, false) ?: false
        localizedStrings = arguments?.getParcelable(LOCALIZED_STRINGS_KEY)
    }

    /**
     * Creates the view and does all UI related tasks
     *
     * @param inflater           Layout Inflater
     * @param container          View Group
     * @param savedInstanceState Saved Instance State (if any)
     * @return View to be displayed
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        rootView = inflater.inflate(R.layout.timeentry_details_fragment, container, false)
        // The root view drops touches that arrive while another visible window covers it.
        rootView.filterTouchesWhenObscured = true

        toolbar = rootView.findViewById(R.id.tool_bar)
        // Must run before the visibility block below, because setupToolbar assigns the lateinit
        // edit and delete items.
        setupToolbar()

        scrollView = rootView.findViewById(R.id.scroll_view)
        headerLayout = rootView.findViewById(R.id.header_layout)
        toolbarDivider = rootView.findViewById(R.id.tool_bar_divider)

        // Set localized labels for cost fields
        rootView.findViewById<TextView>(R.id.agent_cost_per_hour_label).text =
            ModuleDataUtils.getFieldValueOrDefault(
                this.localizedStrings, "agentCostPerHour", getString(R.string.agent_cost_per_hour)
            )
        rootView.findViewById<TextView>(R.id.additional_cost_label).text =
            ModuleDataUtils.getFieldValueOrDefault(
                this.localizedStrings,
                "additionalCost",
                getString(R.string.additional_cost)
            )
        rootView.findViewById<TextView>(R.id.total_cost_label).text =
            ModuleDataUtils.getFieldValueOrDefault(
                this.localizedStrings, "totalCost", getString(R.string.total_cost)
            )

        // Read-only hides both actions. Otherwise both are shown here, and the permission callback
        // below can hide them again but never shows them.
        if (readOnly) {
            edit.isVisible = false
            delete.isVisible = false
        } else {
            edit.isVisible = true
            delete.isVisible = true
        }

        val orgId = arguments?.getString(ORG_ID)
        orgId?.let {
            // Skipped entirely when no org id was passed, leaving the visibility chosen above.
            OrgPermissionCache.getOrgPermissions(
                it,
                object : AbstractProgressCallback() {
                    override fun onResult(item: Any?) {
                        // A null result or one without profile permissions leaves both menu items
                        // as they are.
                        val rootPermission =
                            (item as OrgLevelPreferences?)?.profilePermissions
                        rootPermission?.let { permission ->
                            // 4: edit permission, 8: delete permission
                            if (!permission.hasPermission(4)) {
                                edit.isVisible = false
                            }
                            if (!permission.hasPermission(8)) {
                                delete.isVisible = false
                            }
                        }
                    }
                }
            )
        }

        return rootView
    }

    /**
     * Posting delays setupBottomSheet until the sheet view has been laid out, so the measured
     * heights used for the peek height are filled in.
     */
    override fun onResume() {
        super.onResume()
        dialog?.let {
            val bottomSheet = it.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            bottomSheet?.post {
                setupBottomSheet(bottomSheet)
            }
        }
    }

    /**
     * Persists the last state recorded by the slide callback, so onCreate can restore it.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(BOTTOMSHEET_STATE, sheetState)
    }

    /**
     * Executes jobs once the view is created
     *
     * @param view               Root View
     * @param savedInstanceState Saved Instance State (if any)
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binding runs here rather than in onCreateView because bindTimeEntry looks up views
        // through view, which is only set once onCreateView has returned.
        bindTimeEntry()
    }

    /**
     * Assigns the edit and delete items, hides refresh, and tints the close icon. Its content
     * description is cleared until setCloseAccessibility(true) runs on expand.
     */
    private fun setupToolbar() {
        val menu = toolbar.menu
        edit = menu.findItem(R.id.edit_customer)
        delete = menu.findItem(R.id.delete_customer)
        menu.findItem(R.id.refresh_list_details).isVisible = false

        toolbar.navigationIcon?.setColorFilter(
            PorterDuffColorFilter(
                ContextCompat.getColor(requireContext(), R.color.primary_text_color),
                PorterDuff.Mode.SRC_IN
            )
        )
        toolbar.setNavigationContentDescription(null)
        toolbar.setNavigationOnClickListener { dismiss() }
    }

    /** Binds time entry data to UI */
    fun bindTimeEntry() {
        // Without a parcelled entry nothing is bound, and edit and delete get no click listeners.
        @Suppress("DEPRECATION") val timeEntry = arguments?.getParcelable<TimeEntry>(
            TIME_ENTRY
        )
        timeEntry?.let { entry ->
            view?.findViewById<View>(R.id.is_billable)?.apply {
                // The is_billable view is shown only for locked entries.
                visibility = if (entry.isLocked) View.VISIBLE else View.GONE
            }

            // Edit leaves the sheet open while the listener handles it; delete notifies the
            // listener and then dismisses.
            edit.setOnMenuItemClickListener {
                listener?.onTimeEntryEdit(entry)
                true
            }
            delete.setOnMenuItemClickListener {
                listener?.onTimeEntryDelete(entry)
                dismiss()
                true
            }

            val agentName = rootView.findViewById<TextView>(R.id.agent_name)
            // Shows the entry's projectName and also uses it for the spoken description.
            agentName?.let {
                it.text = entry.projectName
                val talkBackString =
                    getString(
                        R.string.common_assigned_to,
                        entry.projectName
                    )
                it.contentDescription = talkBackString
            }

            val executedTime = rootView.findViewById<TextView>(R.id.executed_time)
            // Parses the note as a UTC timestamp with milliseconds and shows it as "<relative
            // day>, <hh:mm a>", for example "<day>, 03:15 PM". An empty note leaves the view's
            // inflated text.
            if (!TextUtils.isEmpty(entry.note)) {
                val executedDate =
                    DateTimeUtil.formatRelativeDay(entry.note, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                val executedTimeString = DateTimeUtil.convertDate(
                    entry.note,
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                    "hh:mm a",
                )
                executedTime.text =
                    String.format(
                        "%s, %s",
                        executedDate,
                        executedTimeString
                    )
                executedTime.contentDescription = getString(
                    R.string.talkback_time_entry_added_at,
                    executedDate,
                    executedTimeString
                )
            }

            val requestChargeType = rootView.findViewById<TextView>(R.id.request_charge_type)
            // A null or blank subject hides the row; otherwise it is shown through the
            // requestChargeType picklist translation.
            entry.subject?.let {
                if (!it.isBlank()) {
                    requestChargeType.visibility = View.VISIBLE
                    @Suppress("DEPRECATION") requestChargeType.text =
                        ModuleDataUtils.delocalizeItem(
                            localizedStrings,
                            "requestChargeType",
                            it
                        )
                    requestChargeType.contentDescription =
                        getString(
                            R.string.talkback_ticket_charge_type,
                            requestChargeType.text
                        )
                } else {
                    requestChargeType.visibility = View.GONE
                }
            } ?: run {
                requestChargeType.visibility = View.GONE
            }

            // Fills the total_hours format string with minutes, billing and status, in that order.
            rootView.findViewById<TextView>(R.id.total_time_spent).text =
                context?.getString(R.string.total_hours, entry.minutes,entry.billing,entry.status)
            // Appends " - " to the label's current text, joining it visually to the mode value
            // beside it.
            rootView.findViewById<TextView>(R.id.timeentry_mode_label).apply { this.text = "${this.text} - " }
            // Any mode other than MANUAL is shown as automatic.
            rootView.findViewById<TextView>(R.id.timeentry_mode_value).text = getString(if (entry.mode == TimeEntry.Mode.MANUAL) R.string.manual else R.string.automatic)

            val desc = rootView.findViewById<TextView>(R.id.description)
            if (entry.description == null) {
                desc.visibility = View.GONE
            } else {
                desc.visibility = View.VISIBLE
                // Defaults to false when the fragment has no context.
                val isTalkbackEnabled =
                    context?.applicationContext?.let {
                        AccessibilityUtils.isAccessibilityEnabled(
                            it
                        )
                    }
                        ?: false
                // The text width is taken as the screen width minus 50dp, so the line count below
                // matches the on-screen wrapping only as far as that estimate is right.
                val maxWidth = TicketUiUtils.getScreenSize().x - AppUtils.dpToPx(50f)
                // Lays the description out off-screen with the TextView's own paint to count
                // wrapped lines before deciding whether to truncate.
                val layout =
                    StaticLayout(
                        entry.description,
                        desc.paint,
                        maxWidth,
                        Layout.Alignment.ALIGN_NORMAL,
                        1f,
                        1f,
                        false
                    )
                val noOfLines = layout.lineCount
                // Integer math: visible lines = min(screen height / 6, text height) / line height.
                // Screen height 1920 gives 320; 18 lines of 50px give height 900; min is 320, and
                // 320 / 50 = 6 lines. Text shorter than 320px yields its own line count, so it is
                // never truncated.
                collapsedLines =
                    min(TicketUiUtils.getScreenSize().y / 6, layout.height) / (layout.height / layout.lineCount)
                // With TalkBack on, the full text is always set without clickable spans, and a
                // long description expands the sheet after 200ms instead.
                if (isTalkbackEnabled) {
                    desc.text = entry.description
                    desc.contentDescription = desc.context.getString(R.string.talkback_time_entry_desc,entry.description)
                    if (noOfLines > collapsedLines) {
                        TaskExecutor.postDelayed(
                            Runnable {
                                expandBehavior()
                            },
                            200
                        )
                    }
                } else {

                    if (noOfLines <= collapsedLines) {
                        desc.text = entry.description
                    } else {
                        // Estimates the characters to show as collapsed lines times average
                        // characters per line: 6 lines × (900 chars / 18 lines = 50) gives 300
                        // characters.
                        val showLength = collapsedLines *(entry.description!!.length/layout.lineCount)
                        val moreText = getString(R.string.view_more)
                        val lessText = getString(R.string.view_less)
                        // ClickableSpan.onClick only fires when the TextView has
                        // LinkMovementMethod set.
                        desc.movementMethod = LinkMovementMethod.getInstance()

                        // Set below; the read-less span switches back to it when clicked
                        var readMoreSpan: ClickableSpan? = null
                        // The lambda reads readMoreSpan when the less span is clicked, not now, so
                        // it sees the span assigned two lines later despite the circular
                        // reference.
                        val readLessSpan = ReadLessSpan(entry, lessText,{ readMoreSpan},desc,this)
                        val moreSpan = ReadMoreSpan(entry,showLength,moreText,readLessSpan,desc)
                        readMoreSpan = moreSpan
                        // Calling onClick directly draws the initial truncated text with its
                        // "more" link.
                        moreSpan.onClick(desc)
                    }
                }
            }

            rootView.findViewById<TextView>(R.id.agent_cost_per_hour).text =
                FieldUtils.formatCurrency(entry.amount)
            rootView.findViewById<TextView>(R.id.additional_cost).text =
                FieldUtils.formatCurrency(entry.cost)
            rootView.findViewById<TextView>(R.id.total_cost).text =
                FieldUtils.formatCurrency(entry.duration)

            AgentCache
                .loadAvatar(
                    context, entry.projectName,
                    entry.comment, rootView.findViewById(R.id.agent_photo)
                )
        }
    }

    /**
     * Shows the first showLength characters followed by an ellipsis and moreText. Tapping moreText
     * fires lessSpan, which swaps in the full description.
     */
    inner class ReadMoreSpan(
        val entry: TimeEntry,
        val showLength: Int,
        val moreText: String,
        val lessSpan: ClickableSpan,
        val textView: TextView) :ClickableSpan(){
        override fun onClick(widget: View) {
            val content = entry.description!!.substring(0, showLength) + " …" + moreText
            val span = SpannableString(content)
            // Offsets skip the two characters of " …". With showLength 300 and a 9-character
            // moreText, the clickable range is 302 to 311.
            span.setSpan(lessSpan, showLength + 2, showLength + moreText.length + 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            // Colours the same range with the theme accent, so the link looks tappable.
            val accentSpan = ForegroundColorSpan(ThemeHelper.getAccentColor())
            span.setSpan(
                accentSpan,
                showLength + 2,
                showLength + moreText.length + 2,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )

            textView.text = span
        }
    }

    /**
     * Shows the whole description followed by a space and moreText, which here holds the collapse
     * label. Tapping that label fires the span returned by readMore and truncates the text again.
     */
    inner class ReadLessSpan(val entry: TimeEntry, val moreText: String,val  readMore:()->Any?, val textView: TextView, val sheet: TimeEntryDetailsSheet) :ClickableSpan(){
        override fun onClick(widget: View) {

            val readLessContent = entry.description + " " + moreText
            val readLessSpan = SpannableString(readLessContent)
            // The range starts one past the description to skip the joining space and runs to the
            // end, covering only the label.
            readLessSpan.setSpan(readMore(), entry.description!!.length + 1, readLessSpan.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            val accentSpan = ForegroundColorSpan(ThemeHelper.getAccentColor())
            readLessSpan.setSpan(accentSpan, entry.description!!.length+1, readLessSpan.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            textView.text = readLessSpan
            // Expands the sheet after 200ms, so the longer text is shown at full height.
            TaskExecutor.postDelayed({ expandSheet(sheet) }, 200)
        }

        private fun expandSheet(sheet: TimeEntryDetailsSheet) {
            sheet.bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
        }
    }

    private fun expandBehavior() {
        bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
    }

    /**
     * Toggles the close button's spoken label and the accessibility importance of the first
     * ImageView child of the toolbar. The loop returns after that first match, so later ImageViews
     * keep their setting.
     */
    private fun setCloseAccessibility(isImportant: Boolean) {
        if (isImportant) {
            toolbar.setNavigationContentDescription(R.string.accessibility_close_bottom_sheet)
        } else {
            toolbar.setNavigationContentDescription(null)
        }
        val childCount = toolbar.childCount
        for (index in 0 until childCount) {
            val menuView = toolbar.getChildAt(index)
            if (menuView is ImageView) {
                menuView.importantForAccessibility = if (isImportant) ImageView.IMPORTANT_FOR_ACCESSIBILITY_YES else ImageView.IMPORTANT_FOR_ACCESSIBILITY_NO
                return
            }
        }
    }

    /**
     * Get the bottom inset.
     */
    private fun getBottomInset(): Int = getWindowInsets()?.bottom ?: 0

    /**
     * Combines system bar and display cutout insets. Null when the root view has no insets yet, in
     * which case both helpers return 0.
     */
    private fun getWindowInsets() =
        ViewCompat.getRootWindowInsets(rootView)?.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout())

    /**
     * Get the top inset.
     */
    private fun getTopInset(): Int = getWindowInsets()?.top ?: 0

    /**
     * Attaches the behavior to the dialog's sheet view, sizes the sheet, and applies the style for
     * the saved state. The style applied on the first layout then matches the state.
     */
    private fun setupBottomSheet(view: View) {
        val colorEvaluator = ArgbEvaluator()
        val floatEvaluator = FloatEvaluator()
        val behavior = BottomSheetBehavior.from<View>(view)
        bottomSheetBehavior = behavior
        val colorPrimary = ThemeHelper.primaryColor
        val colorAccent = ThemeHelper.accentColor
        setCloseAccessibility(false)
        // A full-height sheet lets the expanded state cover the screen, since isFitToContents is
        // false below.
        view.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        view.requestLayout()
        behavior?.run {
            isFitToContents = false
            // The behavior accepts only ratios strictly between 0 and 1, so this tiny value is set
            // where zero is not allowed.
            halfExpandedRatio = 1e-5f
            // Keeps the expanded sheet below the status bar or cutout.
            expandedOffset = getTopInset()
            // Peek height is toolbar plus header plus scroll content plus bottom inset, so the
            // collapsed sheet shows all measured content above the navigation bar.
            setPeekHeight(toolbar.measuredHeight + headerLayout.measuredHeight + scrollView.measuredHeight + getBottomInset())
            // Collapsed is skipped only on non-tablets when the portrait orientation flag is 0;
            // then the sheet always opens expanded.
            skipCollapsed = (!AppConstants.isTablet && AttachmentUtils.getPortraitOrientationFlag() == 0)
            // Either a restored expanded state or skipCollapsed applies the expanded look. A restored
            // collapsed state is reapplied. Any other saved state leaves the styles as inflated.
            if (sheetState == BottomSheetBehavior.STATE_EXPANDED || skipCollapsed) {
                applyExpandedStyle()
            } else if (sheetState == BottomSheetBehavior.STATE_COLLAPSED) {
                collapseSheet()
            }
            // The callback holds this behavior, the fragment and the theme colours, so sliding can
            // restyle the fragment's views.
            addBottomSheetCallback(SheetSlideCallback(this, colorEvaluator, view, colorPrimary, floatEvaluator, this@TimeEntryDetailsSheet, colorAccent))
        }
    }

    /**
     * Sends slide offsets and state changes from the behavior to the fragment's views and to its
     * sheetState field.
     */
    private class SheetSlideCallback(
        private val behavior: BottomSheetBehavior<*>,
        private val evaluator: ArgbEvaluator,
        private val sheetView: View,
        private val primary: Int,
        private val floatEvaluator: FloatEvaluator,
        private val sheet: TimeEntryDetailsSheet,
        private val accent: Int,
    ) : BottomSheetBehavior.BottomSheetCallback() {

        override fun onSlide(bottomSheet: View, f: Float) {
            // Only offsets from 0 (collapsed) to 1 (expanded) restyle the sheet. Negative offsets,
            // between collapsed and hidden, are ignored, as are all slides while skipCollapsed is true.
            if (!behavior.skipCollapsed && f >= 0f) {
                // Each channel is interpolated linearly by offset; at f = 0.5 the toolbar colour
                // sits halfway between the title background and the primary colour, and the
                // corners are 4dp.
                val toolbarDrawable = GradientDrawable().apply {
                    setColor(
                        evaluator.evaluate(
                            f, ContextCompat.getColor(sheetView.context, R.color.bottom_sheet_title_bg), primary
                        ) as Int
                    )
                    // GradientDrawable reads pairs as top-left, top-right, bottom-right and
                    // bottom-left x/y radii. Only the top corners round, shrinking from 8dp
                    // collapsed to 0 expanded.
                    cornerRadii = floatArrayOf(
                        floatEvaluator.evaluate(f, AppUtils.dpToPx(8f), AppUtils.dpToPx(0f)),
                        floatEvaluator.evaluate(f, AppUtils.dpToPx(8f), AppUtils.dpToPx(0f)),
                        floatEvaluator.evaluate(f, AppUtils.dpToPx(8f), AppUtils.dpToPx(0f)),
                        floatEvaluator.evaluate(f, AppUtils.dpToPx(8f), AppUtils.dpToPx(0f)),
                        0f, 0f, 0f, 0f
                    )
                }
                sheet.container.setBackgroundColor(
                    evaluator.evaluate(f, ContextCompat.getColor(sheetView.context, R.color.bottom_sheet_background_color), ContextCompat.getColor(sheetView.context, R.color.bottom_sheet_background_color_expanded)) as Int
                )
                sheet.scrollView.setBackgroundColor(
                    evaluator.evaluate(f, ContextCompat.getColor(sheetView.context, R.color.bottom_sheet_background_color), ContextCompat.getColor(sheetView.context, R.color.bottom_sheet_background_color_expanded)) as Int
                )
                // The divider is fully visible when collapsed and fades out completely when
                // expanded.
                sheet.toolbarDivider.alpha = floatEvaluator.evaluate(f, 1f, 0f)
                ViewCompat.setBackground(sheet.toolbar, toolbarDrawable)
                // -1 is opaque white as an ARGB int, so the action icons move from accent to white
                // as the sheet expands.
                sheet.edit.icon?.let { drawable -> drawable.setColorFilter(PorterDuffColorFilter(evaluator.evaluate(f, accent, -1) as Int, PorterDuff.Mode.SRC_IN)) }
                sheet.delete.icon?.let { drawable -> drawable.setColorFilter(PorterDuffColorFilter(evaluator.evaluate(f, accent, -1) as Int, PorterDuff.Mode.SRC_IN)) }
                // Colour 0 is fully transparent, so the close icon is invisible when collapsed and
                // becomes white when expanded.
                sheet.toolbar.navigationIcon?.let { drawable -> drawable.setColorFilter(PorterDuffColorFilter(evaluator.evaluate(f, 0, -1) as Int, PorterDuff.Mode.SRC_IN)) }
            }
        }

        override fun onStateChanged(bottomSheet: View, i: Int) {
            // sheetState is only recorded while skipCollapsed is false, so that is the only time it is saved
            // for restore.
            if (!behavior.skipCollapsed) {
                sheet.sheetState = i
            }
            // Expanded makes the close button accessible, collapsed hides it from accessibility,
            // and a hidden sheet dismisses the dialog.
            when (i) {
                BottomSheetBehavior.STATE_COLLAPSED -> sheet.setCloseAccessibility(false)
                BottomSheetBehavior.STATE_DRAGGING, BottomSheetBehavior.STATE_SETTLING -> {}
                BottomSheetBehavior.STATE_EXPANDED -> sheet.setCloseAccessibility(true)
                BottomSheetBehavior.STATE_HIDDEN -> sheet.dismiss()
                else -> {}
            }
        }
    }

    /**
     * Jumps straight to the end state onSlide reaches at offset 1, and also sets the root
     * background and a back-arrow navigation icon.
     */
    fun applyExpandedStyle() {
        bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
        toolbar.setBackgroundColor(ThemeHelper.primaryColor)
        edit.icon?.setColorFilter(PorterDuffColorFilter(-1, PorterDuff.Mode.SRC_IN))
        delete.icon?.setColorFilter(PorterDuffColorFilter(-1, PorterDuff.Mode.SRC_IN))
        container.setBackgroundColor(ContextCompat.getColor(container.context, R.color.bottom_sheet_background_color_expanded))
        scrollView.setBackgroundColor(ContextCompat.getColor(scrollView.context, R.color.bottom_sheet_background_color_expanded))
        rootView.setBackgroundColor(ContextCompat.getColor(rootView.context, R.color.bottom_sheet_background_color_expanded))
        toolbar.setNavigationIcon(R.drawable.ic_menu_back_arrow)
        toolbar.navigationIcon?.setColorFilter(PorterDuffColorFilter(-1, PorterDuff.Mode.SRC_IN))
        toolbarDivider.alpha = 0f
    }

    /**
     * Jumps to the look onSlide draws at offset 0: rounded title background, accent icons, a
     * transparent close icon and a visible divider.
     */
    private fun collapseSheet() {
        bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_COLLAPSED)
        val toolbarDrawable = GradientDrawable().apply {
            cornerRadii = floatArrayOf(
                AppUtils.dpToPx(8f).toFloat(), AppUtils.dpToPx(8f).toFloat(), AppUtils.dpToPx(8f).toFloat(), AppUtils.dpToPx(8f).toFloat(),
                0f, 0f, 0f, 0f
            )
            setColor(ContextCompat.getColor(requireContext(), R.color.bottom_sheet_title_bg))
        }
        container.setBackgroundColor(ContextCompat.getColor(container.context, R.color.bottom_sheet_background_color))
        scrollView.setBackgroundColor(ContextCompat.getColor(scrollView.context, R.color.bottom_sheet_background_color))
        rootView.setBackgroundColor(ContextCompat.getColor(rootView.context, R.color.bottom_sheet_background_color))
        ViewCompat.setBackground(toolbar, toolbarDrawable)
        edit.icon?.setColorFilter(PorterDuffColorFilter(ThemeHelper.accentColor, PorterDuff.Mode.SRC_IN))
        delete.icon?.setColorFilter(PorterDuffColorFilter(ThemeHelper.accentColor, PorterDuff.Mode.SRC_IN))
        toolbar.navigationIcon?.setColorFilter(PorterDuffColorFilter(0, PorterDuff.Mode.SRC_IN))
        toolbarDivider.alpha = 1f
    }
}
