/*
 * Shows one time entry in a bottom sheet dialog: owner, execution time, charge type, duration,
 * mode, a collapsible description, costs and owner photo, with edit, delete and back actions in a
 * toolbar. newInstance puts the entry into the arguments, and loadTimeEntry reads it back once the
 * views exist in onViewCreated. onResume then sizes the sheet and wires its BottomSheetBehavior.
 * The toolbar colours, icon tints and back-button scale then follow the sheet between the
 * collapsed and expanded looks. The sheet state is kept in bottomsheetState across recreation, and
 * edit and delete are passed to a listener taken from the target fragment.
 */
package com.zoho.support.timeentry.view

import android.animation.ArgbEvaluator
import android.app.Dialog
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import androidx.appcompat.widget.Toolbar
import android.text.Layout
import android.text.SpannableString
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.zoho.support.R
import com.zoho.support.base.DeskTaskExecutor
import com.zoho.support.component.TintableImageView
import com.zoho.support.layouts.FormUtil
import com.zoho.support.module.settings.ThemeUtil
import com.zoho.support.timeentry.domain.models.TimeEntry
import com.zoho.support.timeentry.view.adapters.TimeEntriesAdapter
import com.zoho.support.util.AppConstants
import com.zoho.support.util.AppUtil
import com.zoho.support.util.DateTimeUtil
import com.zoho.support.util.ImageUtility
import com.zoho.support.util.Utilities
import com.zoho.support.util.getScreenSize

class TimeEntryDetailsBottomSheetFragment : BottomSheetDialogFragment() {
    /**
     * Set in onCreate only when the target fragment implements the adapter listener; otherwise
     * edit and delete clicks do nothing beyond dismissing.
     */
    var listener: TimeEntriesAdapter.TimeEntriesAdapterListener? = null
    lateinit var rootView: View
    lateinit var toolbar: Toolbar
    lateinit var scrollView: View
    lateinit var headerLayout: View
    lateinit var edit: ImageView
    lateinit var delete: ImageView
    lateinit var back: ImageView
    /**
     * Overwritten in loadTimeEntry with the number of description lines that fit in a sixth of the
     * screen height.
     */
    var defaultDescriptionLineCount = 8
    /**
     * Assigned only inside the posted runnable in onResume, so setExpanded, setCollapsed and the
     * delayed expand in the description span must not run before that.
     */
    lateinit var behavior: BottomSheetBehavior<View>
    /**
     * Written to the saved state and read back in onCreate, so a recreated sheet reopens expanded
     * or collapsed as before.
     */
    var bottomsheetState = BottomSheetBehavior.STATE_COLLAPSED

    /**
     * Collapsed toolbar background and the start colour of the slide interpolation in onSlide.
     */
    val toolbarColor = Color.parseColor("#F9F9F9")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The listener comes from the target fragment rather than the host activity.
        val fragment = targetFragment
        if (fragment is TimeEntriesAdapter.TimeEntriesAdapterListener) {
            listener = fragment
        }
        if (savedInstanceState != null) {
            bottomsheetState = savedInstanceState.getInt("bottomsheetState")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The key matches the one read in onCreate.
        outState.putInt("bottomsheetState", bottomsheetState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.timeentry_details_fragment, container, false)
        toolbar = rootView.findViewById(R.id.tool_bar)
        scrollView = rootView.findViewById(R.id.scroll_view)
        headerLayout = rootView.findViewById(R.id.header_layout)
        delete = toolbar.findViewById(R.id.deleteTimeEntry)
        (delete as TintableImageView).setColorFilter(ThemeUtil.getThemeColor())
        edit = toolbar.findViewById(R.id.editTimeEntry)
        (edit as TintableImageView).setColorFilter(ThemeUtil.getThemeColor())
        back = toolbar.findViewById(R.id.navigate_up)
        back.setOnClickListener {
            dismiss()
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs here, not in onCreateView, because loadTimeEntry looks up is_billable through the
        // fragment's view, which is only set after onCreateView returns.
        loadTimeEntry()
    }

    fun loadTimeEntry() {
        // If the arguments hold no entry, nothing is bound and the layout keeps its default
        // contents.
        val timeEntry: TimeEntry? = arguments?.getParcelable("timeEntry")
        timeEntry?.let {
            view?.findViewById<View>(R.id.is_billable)?.visibility = if (it.isBillable()) View.VISIBLE else View.GONE
            edit.setOnClickListener {
                listener?.onEditClick(timeEntry)
            }
            delete.setOnClickListener {
                listener?.onDeleteClick(timeEntry)
                // Delete hands the entry to the listener and closes the sheet; edit leaves it
                // open.
                dismiss()
            }
            val agentName: TextView = rootView.findViewById(R.id.agent_name)
            agentName.text = timeEntry.ownerName
            val executedTime: TextView = rootView.findViewById(R.id.executed_time)
            // An empty execution time leaves the field with the layout's text. Otherwise it is
            // parsed twice with the same ISO pattern into a relative day and a 12-hour clock time,
            // joined by a comma.
            if (!TextUtils.isEmpty(timeEntry.executedTime))
            executedTime.text = "${DateTimeUtil.formatRelativeDay(timeEntry.executedTime, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")}, ${DateTimeUtil.convertDate(timeEntry.executedTime, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "hh:mm a")}"
            val requestChargeType: TextView = rootView.findViewById(R.id.request_charge_type)
            if(timeEntry.requestChargeType.isNullOrBlank()) {
                requestChargeType.visibility = View.GONE
            } else {
                requestChargeType.visibility = View.VISIBLE
                requestChargeType.text = timeEntry.requestChargeType
            }
            val totalTimeSpent: TextView = rootView.findViewById(R.id.total_time_spent)
            // The three duration parts are passed in hours, minutes and seconds order to the
            // total_hours format string.
            totalTimeSpent.text = context?.getString(R.string.total_hours, timeEntry.hoursSpent, timeEntry.minutesSpent, timeEntry.secondsSpent)
            val timeEntryMode: TextView = rootView.findViewById(R.id.timeentry_mode_value)
            timeEntryMode.text = if (timeEntry.mode == TimeEntry.Mode.MANUAL) "Manual" else "Auto"
            val description: TextView = rootView.findViewById(R.id.description)
            if (timeEntry.description == null) {
                description.visibility = View.GONE
            } else {
                description.visibility = View.VISIBLE
                // The description is laid out off-screen at the screen width minus 50dp, as an
                // estimate of the TextView width, to count its lines before deciding whether to
                // truncate.
                val width = getScreenSize().x - AppUtil.convertDpToPixel(50f)
                val staticLayout = StaticLayout(timeEntry.description, description.paint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 1f, false)
                val lineCount = staticLayout.lineCount
                val screenheight = getScreenSize().y
                val textheight = staticLayout.height
                // The visible description is capped at a sixth of the screen height. For example,
                // text 1200px tall in 30 lines on a 1920px screen gives height min(320, 1200) =
                // 320, lineHeight 40, and 8 lines allowed.
                val height = Math.min(screenheight / 6, textheight)
                val lineHeight = textheight / staticLayout.lineCount
                defaultDescriptionLineCount = height / lineHeight
                if (lineCount <= defaultDescriptionLineCount) {
                    description.text = timeEntry.description
                } else {
                    // Estimates the cut point as average characters per line times allowed lines.
                    // For example, 1500 characters over 30 lines with 8 allowed gives (1500 / 30)
                    // * 8 = 400.
                    val breakingCharCount = (timeEntry.description?.length!! / staticLayout.lineCount) * defaultDescriptionLineCount

                    val viewMore = getString(R.string.view_more)
                    val viewLess = getString(R.string.view_less)
                    // LinkMovementMethod is needed for the ClickableSpans to receive taps.
                    description.movementMethod = LinkMovementMethod.getInstance()
                    // The two spans toggle between the full and the truncated description
                    var viewMoreClick: ClickableSpan? = null
                    val viewLessClick = object : ClickableSpan() {
                        override fun onClick(widget: View?) {
                            // Shows the full description followed by the view_less label. The
                            // label carries viewMoreClick, so tapping it truncates again.
                            val viewLessDesc = SpannableString(timeEntry.description + " " + viewLess)
                            viewLessDesc.setSpan(viewMoreClick, timeEntry.description?.length!! + 1, viewLessDesc.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                            viewLessDesc.setSpan(ForegroundColorSpan(ThemeUtil.getThemeColor()), timeEntry.description?.length!! + 1, viewLessDesc.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                            description.text = viewLessDesc
                            // After the text grows, the sheet is expanded 200ms later through
                            // behavior, which onResume has set by then.
                            DeskTaskExecutor.postDelayedToMainThread(object : Runnable {
                                override fun run() {
                                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                                }
                            }, 200)
                        }
                    }
                    val viewMoreClick2 = object : ClickableSpan() {
                        override fun onClick(widget: View?) {
                            // Shows the first breakingCharCount characters, a space, an ellipsis
                            // and the view_more label. The label starts at breakingCharCount + 2,
                            // past those two added characters, and carries viewLessClick, which
                            // expands it.
                            val viewMoreDesc = SpannableString(timeEntry.description!!.substring(0, breakingCharCount) + " \u2026" + viewMore)
                            viewMoreDesc.setSpan(viewLessClick, breakingCharCount + 2, breakingCharCount + 2 + viewMore.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                            viewMoreDesc.setSpan(ForegroundColorSpan(ThemeUtil.getThemeColor()), breakingCharCount + 2, breakingCharCount + 2 + viewMore.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                            description.text = viewMoreDesc
                        }
                    }
                    viewMoreClick = viewMoreClick2

                    // Renders the initial truncated state directly; the null widget is never read
                    // by either span.
                    viewMoreClick2.onClick(null)
                }
            }
            val costPerHour: TextView = rootView.findViewById(R.id.agent_cost_per_hour)
            costPerHour.text = FormUtil.formatCurrencyForDisplay(timeEntry.agentCostPerHour)
            val additionalCost: TextView = rootView.findViewById(R.id.additional_cost)
            additionalCost.text = FormUtil.formatCurrencyForDisplay(timeEntry.additionalCost)
            val totalCost: TextView = rootView.findViewById(R.id.total_cost)
            totalCost.text = FormUtil.formatCurrencyForDisplay(timeEntry.totalCost)
            val ownerPhoto: ImageView = rootView.findViewById(R.id.agent_photo)
            ImageUtility.loadConversationViewOwnerImage(ownerPhoto, "${timeEntry.ownerZUID}", timeEntry.ownerName, "${timeEntry.ownerId}")
        }
    }

    override fun onResume() {
        super.onResume()
        val dialog = dialog
        // design_bottom_sheet is the container view that BottomSheetDialog wraps the content in.
        val contentView = dialog!!.findViewById<View>(R.id.design_bottom_sheet)
        // Posted so the toolbar, header and scroll view have been measured before their heights
        // are used for the peek height.
        contentView.post(object : Runnable {
            override fun run() {
                val argbEvaluator = ArgbEvaluator()
                val color = ThemeUtil.toolbarColor
                if (contentView != null) {
                    contentView.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                    behavior = BottomSheetBehavior.from(contentView)
                    // The collapsed sheet shows exactly the toolbar, header and scroll view at
                    // their measured heights.
                    behavior.peekHeight = toolbar.measuredHeight + headerLayout.measuredHeight + scrollView.measuredHeight
                    // On a non-tablet, when Utilities.getOrientation() returns 0, the collapsed
                    // state is skipped and the sheet always opens expanded.
                    behavior.skipCollapsed = !AppConstants.isTablet && Utilities.getOrientation() == 0
                    // Restores the saved state. Any other saved state, such as dragging or
                    // settling, leaves the behavior's default and the icons keep their initial
                    // tints.
                    if (bottomsheetState == BottomSheetBehavior.STATE_EXPANDED || behavior.skipCollapsed) {
                        setExpanded()
                    } else if (bottomsheetState == BottomSheetBehavior.STATE_COLLAPSED) {
                        setCollapsed()
                    }
                    behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                        override fun onSlide(bottomSheet: View, slideOffset: Float) {
                            // slideOffset goes from 0 when collapsed to 1 when expanded; negative
                            // values, while hiding, are ignored. At 0 and 1 the colours and back
                            // scale match setCollapsed and setExpanded.
                            if (!behavior.skipCollapsed && slideOffset >= 0) {
                                toolbar.setBackgroundColor(argbEvaluator.evaluate(slideOffset, toolbarColor, color) as Int)
                                edit.setColorFilter(argbEvaluator.evaluate(slideOffset, color, Color.WHITE) as Int)
                                delete.setColorFilter(argbEvaluator.evaluate(slideOffset, color, Color.WHITE) as Int)
                                back.scaleX = slideOffset
                                back.scaleY = slideOffset
                            }
                        }

                        override fun onStateChanged(bottomSheet: View, newState: Int) {
                            // With collapse skipped, the state is not recorded, so the saved value
                            // stays at its last recorded value.
                            if (!behavior.skipCollapsed) {
                                bottomsheetState = newState
                            }
                            // Dragging the sheet fully down closes the dialog rather than leaving
                            // an empty hidden sheet.
                            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                                dismiss()
                            }
                        }
                    })
                }
            }
        })
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = object : BottomSheetDialog(requireContext(), theme) {
            override fun onCreate(savedInstanceState: Bundle?) {
                super.onCreate(savedInstanceState)
                val window = window
                if (window != null) {
                    // On KITKAT and above the status bar is made translucent; from LOLLIPOP on,
                    // the system-bar-background flag is cleared first.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                        }
                        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                    }
                }
            }
        }
        return dialog
    }

    /**
     * Expanded look: theme toolbar colour, white icons and a full-size back button.
     */
    fun setExpanded() {
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        toolbar.setBackgroundColor(ThemeUtil.toolbarColor)
        edit.setColorFilter(Color.WHITE)
        delete.setColorFilter(Color.WHITE)
        back.scaleX = 1f
        back.scaleY = 1f
    }

    /**
     * Collapsed look: the light toolbar, icons in the theme toolbar colour and the back button
     * scaled to zero so it cannot be seen.
     */
    fun setCollapsed() {
        behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        toolbar.setBackgroundColor(toolbarColor)
        edit.setColorFilter(ThemeUtil.toolbarColor)
        delete.setColorFilter(ThemeUtil.toolbarColor)
        back.scaleX = 0f
        back.scaleY = 0f
    }

    companion object {
        @JvmStatic
        fun newInstance(timeEntry: TimeEntry): TimeEntryDetailsBottomSheetFragment {
            val args = Bundle()
            // Stored under the same "timeEntry" key that loadTimeEntry reads.
            args.putParcelable("timeEntry", timeEntry)
            val fragment = TimeEntryDetailsBottomSheetFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
