/*
 * Builds a bottom-sheet menu of send actions from boolean flags in its arguments Bundle, adding
 * one row per chosen SendOptions value. Each row carries its value as its tag and uses a single
 * click listener held in the companion object. That listener is set by newInstance, so newInstance
 * must run before the view is created. onCreateView picks the option list and fills the
 * send-and-close info banner. onViewCreated links the private switch to a KeyboardHelper view
 * model, obtained in onCreate from the activity-scoped ViewModelProvider, so other users of that
 * view model in the same activity share the switch state. The sheet opens expanded and dismisses
 * itself on pause.
 */
package com.zoho.support.threads.views

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zoho.support.R
import com.zoho.support.threads.domain.models.SendOptions
import com.zoho.support.util.ViewUtils
import com.zoho.support.util.createGrowAnimation
import com.zoho.support.util.createShrinkAnimation
import com.zoho.evvevel.resources.FontManager
import keyboard.KeyboardHelper
import ui.bottomsheet.EdgeToEdgeBottomSheetFragment

class SendOptionsDialog: EdgeToEdgeBottomSheetFragment() {

    /**
     * Assigned in onCreate, which runs before onViewCreated, so the switch observers always find
     * it set.
     */
    private lateinit var sharedViewModel :KeyboardHelper
    private lateinit var privateSwitch: SwitchCompat
    private lateinit var privateInfo: TextView
    /**
     * Assigned in onCreateView before any row is built, because close rows capture it in their
     * animations when they are created.
     */
    private lateinit var infoLayout : ConstraintLayout
    private val smallPaddingPx  = ViewUtils.dpToPx(16f)
    private val largePaddingPx = ViewUtils.dpToPx(20f)

    companion object{

        // Because it lives in the companion, every dialog instance shares it, and each newInstance
        // call replaces it; rows read it only when they are built.
        private lateinit var onItemClickListener: View.OnClickListener

        // The args Bundle supplies the flags read in onCreateView: disableStatusChange,
        // isScheduleActive, hasScheduledReply, isScheduleReplyEnabled, showSendUpdateStatus,
        // closedStatus, isScheduleReply, isReschedule and isFromBlueprintActivity.
        fun newInstance(args: Bundle,onClickListener: View.OnClickListener): SendOptionsDialog {
            val dialog = SendOptionsDialog()
            dialog.arguments = args
            onItemClickListener = onClickListener
            return dialog
        }
    }

    /**
     * Returns one full-width clickable row for the option. The enabled flag changes only the text
     * colour; the click listener is attached either way.
     */
    private fun createOptionLayout(context: android.content.Context, options: SendOptions,enabled:Boolean=true): LinearLayout {
        val layout = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // The shared listener receives the row as its View, so it tells options apart by
            // reading this tag.
            tag = options

            // Resolving the theme's selectableItemBackground with resolveRefs true yields a
            // drawable resource id, which gives the row the theme's pressed feedback.
            val typedValue = android.util.TypedValue()

            requireContext().theme.resolveAttribute(
                androidx.appcompat.R.attr.selectableItemBackground,
                typedValue,
                true
            )

            setBackgroundResource(typedValue.resourceId)

            setOnClickListener(onItemClickListener)
        }

        val textView = TextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // setMargins takes absolute left/top/right/bottom values, so the 20dp leading gap
                // is moved to the right side by hand when the isRTL resource is true.
                if (context.resources.getBoolean(R.bool.isRTL)) {
                    setMargins(ViewUtils.dpToPx(0f), ViewUtils.dpToPx(16f), ViewUtils.dpToPx(20f), ViewUtils.dpToPx(16f))
                } else {
                    setMargins(ViewUtils.dpToPx(20f), ViewUtils.dpToPx(16f), ViewUtils.dpToPx(0f), ViewUtils.dpToPx(16f))
                }
            }
            setTextColor(ContextCompat.getColor(context,if(enabled)R.color.primary_text_color else R.color.form_disabled_text_color))
            textSize = 16f
            letterSpacing = 0.01f
            tag = options
            text = getOptionLabel(options)
            typeface = FontManager.getTypeface(FontManager.Font.REGULAR)

        }
        layout.addView(textView)
        layout.gravity = Gravity.CENTER_VERTICAL


        // Only the four close variants get an info icon, since only they change ticket status and
        // match the banner text.
        if(options == SendOptions.SEND_CLOSE || options == SendOptions.SCHEDULE_CLOSE || options == SendOptions.RESCHEDULE_CLOSE || options == SendOptions.CONTINUE_SCHEDULE_CLOSE) {
            val iconLayout = FrameLayout(context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    if (context.resources.getBoolean(R.bool.isRTL)) {
                        setMargins(ViewUtils.dpToPx(20f), ViewUtils.dpToPx(0f), ViewUtils.dpToPx(0f), ViewUtils.dpToPx(0f))
                    } else {
                        setMargins(ViewUtils.dpToPx(0f), ViewUtils.dpToPx(0f), ViewUtils.dpToPx(20f), ViewUtils.dpToPx(0f))
                    }
                }
                // The padding enlarges the icon's touch area beyond the drawable itself.
                setPaddingRelative(ViewUtils.dpToPx(8f), ViewUtils.dpToPx(18f), ViewUtils.dpToPx(16f), ViewUtils.dpToPx(16f))
            }

            val iconView = ImageView(context).apply {
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.CENTER
                }
                setImageDrawable(ContextCompat.getDrawable(context, R.drawable.info))
            }

            // Returns the banner from its zoomed colour to its normal colour.
            val shrinkAnimation = createShrinkAnimation(
                infoLayout,
                ContextCompat.getColor(requireContext(), R.color.zoomed_info_background),
                ContextCompat.getColor(requireContext(), R.color.info_background)
            )

            // The block passed in starts shrinkAnimation on the same banner, so a tap produces a
            // grow-then-shrink pulse.
            val zoomAnimation = createGrowAnimation(
                infoLayout,
                ContextCompat.getColor(requireContext(), R.color.info_background),
                ContextCompat.getColor(requireContext(), R.color.zoomed_info_background)) {
                infoLayout.startAnimation(shrinkAnimation)
            }

            // The icon container has its own click listener, so it takes the tap and the row's
            // send listener does not fire.
            iconLayout.setOnClickListener {
                infoLayout.startAnimation(zoomAnimation)
            }

            iconLayout.addView(iconView)
            layout.addView(iconLayout)

        }

        return layout
    }

    /**
     * Safe to call before the view exists: each lookup goes through view?. and then does nothing.
     */
    private fun hideSwitchAndDivider() {
        // Hide the private switch container and divider
        view?.findViewById<View>(R.id.switch_layout)?.visibility = View.GONE
        view?.findViewById<View>(R.id.divider)?.visibility = View.GONE
    }

    /**
     * The when is exhaustive with no else branch, so a new SendOptions value will not compile
     * until it gets a label here. getString requires the fragment to be attached.
     */
    fun getOptionLabel(options: SendOptions): String {
        return when (options) {
            SendOptions.SEND -> getString(R.string.common_send)
            SendOptions.SEND_CLOSE -> getString(R.string.common_send_close)
            SendOptions.SCHEDULE_REPLY -> getString(R.string.common_schedule_reply)
            SendOptions.SCHEDULE -> getString(R.string.common_schedule)
            SendOptions.SCHEDULE_CLOSE -> getString(R.string.common_schedule_close)
            SendOptions.RESCHEDULE -> getString(R.string.common_reschedule)
            SendOptions.RESCHEDULE_CLOSE -> getString(R.string.common_reschedule_close_tickets)
            SendOptions.CONTINUE_SCHEDULE -> getString(R.string.common_continue_schedule)
            SendOptions.CONTINUE_SCHEDULE_CLOSE -> getString(R.string.common_continue_schedule_close)
            SendOptions.SAVE -> getString(R.string.common_save)
            SendOptions.SEND_UPDATE_STATUS -> getString(R.string.common_send_and_update_status)
        }
    }



    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    /**
     * Scoping the provider to the activity returns the same KeyboardHelper instance that other
     * components of this activity get.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity: FragmentActivity = requireActivity()
        val provider: ViewModelProvider = ViewModelProvider(activity)
        sharedViewModel =provider.get(KeyboardHelper::class.java)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Rows are appended to menu_list in array order. Only the first matching branch runs:
        // isScheduleReply, then isFromBlueprintActivity, then an active schedule with schedule
        // reply enabled, then the default list.
        val root: View = inflater.inflate(R.layout.schedule_reply_menu, container, false)

        var option:SendOptions
        val menuList: LinearLayout = root.findViewById(R.id.menu_list)
        infoLayout=root.findViewById(R.id.send_and_close_info)
        // When true, this hides the banner and skips every close variant in each branch below.
        val disableStatusChange = requireArguments().getBoolean("disableStatusChange", false)
        infoLayout.visibility=if(!disableStatusChange) View.VISIBLE else View.GONE
        val isScheduleActive = requireArguments().getBoolean("isScheduleActive",false)
        val hasScheduledReply = requireArguments().getBoolean("hasScheduledReply",false)
        val isScheduleReplyEnabled = requireArguments().getBoolean("isScheduleReplyEnabled",false)
        val showSendUpdateStatus = requireArguments().getBoolean("showSendUpdateStatus",false)
        // The text is filled into the send_close_info format string, so the banner names the
        // status the ticket will move to.
        val closedStatus = requireArguments().getString("closedStatus")
        val tvInfoText = infoLayout.findViewById<TextView>(R.id.info_text)
        val infoText = requireContext().getString(R.string.send_close_info)
        tvInfoText.text = String.format(infoText, closedStatus)
        if (requireArguments().getBoolean("isScheduleReply", false)) {
            // For a reschedule this gives RESCHEDULE and RESCHEDULE_CLOSE; otherwise SCHEDULE and
            // SCHEDULE_CLOSE. The close entry is dropped when disableStatusChange is set.
            if(requireArguments().getBoolean("isReschedule", false)) {
                val scheduleOptions = arrayOf(
                    SendOptions.RESCHEDULE,
                    SendOptions.RESCHEDULE_CLOSE
                )
                for (i in scheduleOptions.indices) {
                    option = scheduleOptions[i]
                    if (disableStatusChange && option == SendOptions.RESCHEDULE_CLOSE) continue
                    context?.let {
                        val layout = createOptionLayout(it, option)
                        menuList.addView(layout)
                    }
                }
            } else{
                val scheduleOptions = arrayOf(
                    SendOptions.SCHEDULE,
                    SendOptions.SCHEDULE_CLOSE
                )
                for (i in scheduleOptions.indices) {
                    option = scheduleOptions[i]
                    if (disableStatusChange && option == SendOptions.SCHEDULE_CLOSE) continue
                    context?.let {
                        val layout = createOptionLayout(it, option)
                        menuList.addView(layout)
                    }
                }
            }

        }
        else if(requireArguments().getBoolean("isFromBlueprintActivity", false)){
            // The blueprint menu holds only SAVE. If context is null, control falls through to the
            // final return with an empty list.
            context?.let {
                val layout = createOptionLayout(it, SendOptions.SAVE)
                menuList.addView(layout)
                return root
            }
        }
        else if (isScheduleActive && isScheduleReplyEnabled) {
            // Example: with disableStatusChange true and showSendUpdateStatus false, only
            // CONTINUE_SCHEDULE and SEND remain.
            val sendOptions = arrayOf(
                SendOptions.CONTINUE_SCHEDULE,
                SendOptions.CONTINUE_SCHEDULE_CLOSE,
                SendOptions.SEND,
                SendOptions.SEND_CLOSE,
                SendOptions.SEND_UPDATE_STATUS,
            )
            for (i in sendOptions.indices) {
                option = sendOptions[i]
                if (disableStatusChange && option == SendOptions.CONTINUE_SCHEDULE_CLOSE) continue
                if (disableStatusChange && option == SendOptions.SEND_CLOSE) continue
                // As in the default list, SEND_UPDATE_STATUS is dropped when showSendUpdateStatus
                // is false.
                if(!showSendUpdateStatus && option == SendOptions.SEND_UPDATE_STATUS) continue
                context?.let {
                    val layout = createOptionLayout(it, option)
                    menuList.addView(layout)
                }
            }
        } else {
            // Example: with isScheduleReplyEnabled and hasScheduledReply true and every other flag
            // false, the rows are SCHEDULE_REPLY (greyed), SEND and SEND_CLOSE.
            val sendOptions = arrayOf(
                SendOptions.SCHEDULE_REPLY,
                SendOptions.SEND,
                SendOptions.SEND_CLOSE,
                SendOptions.SEND_UPDATE_STATUS,
            )

            for (i in sendOptions.indices) {
                option = sendOptions[i]
                var enabled = true
                if(option == SendOptions.SEND_CLOSE){
                    if(disableStatusChange) continue
                }
                else if(option == SendOptions.SCHEDULE_REPLY){
                    // SCHEDULE_REPLY appears when either flag is true. Both being true never
                    // reaches here, because the branch above takes that case.
                    if(!isScheduleReplyEnabled && !isScheduleActive) continue
                    // An existing scheduled reply greys the entry out instead of removing it.
                    enabled = !hasScheduledReply
                }
                else if(option == SendOptions.SEND_UPDATE_STATUS){
                    if(!showSendUpdateStatus) continue
                }

                context?.let {
                    val layout = createOptionLayout(it, option,enabled)
                    menuList.addView(layout)
                }
            }
        }


        return root
    }
    /**
     * Calling dismiss before super keeps the sheet from outliving the screen once it goes to the
     * background.
     */
    override fun onPause() {
        dismiss()
        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        privateSwitch = view.findViewById(R.id.private_switch)
        privateInfo = view.findViewById(R.id.private_info)

        // Each user toggle is pushed to the shared view model, and the privateState observer below
        // then reflects it back onto the switch.
        privateSwitch.setOnCheckedChangeListener { _, isChecked ->
            sharedViewModel.setPrivate(isChecked,true)
        }

        activity?.let {
            val privateObserver: LiveData<Boolean?> = sharedViewModel.privateState()
            // Observed with the view lifecycle as owner, so observers are removed with the view.
            // The isAdded check guards getString, which needs an attached fragment.
            privateObserver.observe(viewLifecycleOwner , Observer { isPrivate->
                privateSwitch.isChecked=isPrivate!!
                if(isAdded){
                    if(isPrivate==true)
                        privateInfo.text=getString(R.string.common_private_enable_info)
                    else
                        privateInfo.text=getString(R.string.common_private_disable_info)
                }

            })


            val privateDisableObserver: LiveData<Boolean?> = sharedViewModel.privateDisabledState()
            // Both null and false leave the switch enabled; only true disables it.
            privateDisableObserver.observe(viewLifecycleOwner ,  Observer {isDisablePrivate ->
                privateSwitch.isEnabled = isDisablePrivate != true
            })


            val hidePrivateObserver: LiveData<Boolean?> = sharedViewModel.hidePrivateState()
            // Nothing re-shows the switch, so once hidePrivateState emits true, the switch stays
            // hidden for this view's lifetime.
            hidePrivateObserver.observe(viewLifecycleOwner , Observer { shouldHide ->
                if (shouldHide == true) {
                    hideSwitchAndDivider()
                }
            })

        }
    }

    /**
     * Sets up work to run each time the dialog is shown rather than at creation, since the
     * bottom-sheet container exists only once the dialog is on screen.
     */
    override fun setupDialog(dialog: Dialog, style: Int) {
        dialog.setOnShowListener {
            val bottomSheet = dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            val behavior = BottomSheetBehavior.from(bottomSheet)
            // Opening fully expanded shows every row without dragging. The sheet and behavior are
            // then handed to the inherited addSheetLayoutListener.
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            addSheetLayoutListener(bottomSheet!!, behavior)
        }
    }

}
