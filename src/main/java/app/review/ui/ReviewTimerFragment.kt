/*
 * Dialog that shows a time in editable hours, minutes and seconds fields next to a countdown, and
 * submits the time by itself when the countdown finishes. Touching a field stops the countdown so
 * the user can edit. Tapping submit or the countdown also stops it and submits. Submitting parses
 * the fields into milliseconds and hands them, with the action code and a changed flag, to the
 * ItemSelectionListener found at R.id.timer_fragment, then dismisses. Cancel dismisses and
 * notifies the parent instead. The field texts and whether the countdown was running survive
 * recreation through saved state.
 */
package app.review.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.input.IntRangeInputFilter
import com.zoho.support.R
import com.zoho.support.component.CountdownView
import com.zoho.support.util.DateTimeUtil
import com.zoho.support.util.TicketUiUtils
import com.zoho.support.util.twoDigits

class ReviewTimerFragment : DialogFragment(), FinishListener {
    private val touchListener = View.OnTouchListener { v, _ -> onFieldTouch(v) }
    private val clickListener = View.OnClickListener { v -> onSubmitClick(v) }
    private var userTouched = false
    private lateinit var cancelView: View
    private lateinit var submitView: View
    private lateinit var hoursView: TextView
    private lateinit var minutesView: TextView
    private lateinit var secondsView: TextView
    private lateinit var countdownView: CountdownView

    companion object Factory {
        /**
         * Splits timeSpent into parts read as hours, minutes and seconds and stores their total in
         * milliseconds under "time". Example: parts 1, 2 and 3 give (3600 + 120 + 3) * 1000 =
         * 3,723,000. The dialog is retained and not cancelable, so back presses and outside
         * touches don't close it; only submit, the countdown finishing, or cancel do.
         */
        fun create(timeSpent: Long, actionId: Int): ReviewTimerFragment {
            val fragment = ReviewTimerFragment()
            val time = DateTimeUtil.splitSeconds(timeSpent)

            val hours = time[0]
            val minutes = time[1]
            val seconds = time[2]
            var totalSeconds = ((hours * 3600) + (minutes * 60) + seconds) * 1000L

            val args = Bundle()
            args.putLong("time", totalSeconds)
            args.putInt("actionCode", actionId)
            fragment.arguments = args
            fragment.retainInstance = true
            fragment.isCancelable = false
            return fragment
        }
    }

    /**
     * Returning false lets the touch still reach the field for focus and editing. Only the touched
     * field drops its listener, but the countdown is already stopped for all fields.
     */
    private fun onFieldTouch(v: View): Boolean {
        userTouched = true
        stopCountdown()
        v.setOnTouchListener(null) // no longer need it
        return false
    }

    private fun onSubmitClick(v: View) {
        stopCountdown()
        submitTime()
    }

    /**
     * Here the listener is the parent fragment, whereas submitTime looks it up by id in the
     * fragment manager.
     */
    private fun onCancelClick(v: View) {
        stopCountdown()
        dismiss()
        val parentFragment = parentFragment
        if (parentFragment is ItemSelectionListener) {
            parentFragment.onDismissed()
        }
    }

    private fun stopCountdown() {
        countdownView.stop()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? = inflater.inflate(R.layout.review_timer, container, false)

    override fun onDestroyView() {
        // Clearing the dismiss message keeps a retained dialog from being dismissed when its view
        // is destroyed on a configuration change.
        if (retainInstance) {
            dialog?.setDismissMessage(null)
        }
        super.onDestroyView()
    }

    override fun onFinish() {
        submitTime()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putCharSequence("hours", hoursView.text)
        outState.putCharSequence("minutes", minutesView.text)
        outState.putCharSequence("seconds", secondsView.text)
        outState.putBoolean("isRunning", countdownView.isRunning())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        countdownView = view.findViewById(R.id.countdown_timer)
        hoursView = view.findViewById(R.id.hours_value)
        minutesView = view.findViewById(R.id.minutes_value)
        secondsView = view.findViewById(R.id.seconds_value)
        submitView = view.findViewById(R.id.submit)
        cancelView = view.findViewById(R.id.cancel)

        // The countdown starts only on first creation. After recreation, onViewStateRestored
        // starts or stops it from the saved flag.
        if (savedInstanceState == null) {
            countdownView.setTime(10)
            countdownView.start()
        }
        // Max and listener are set on every call because the view is new after each recreation.
        countdownView.setMax(10)
        countdownView.setListener(this)

        // The fields are filled from the arguments on every call. On recreation,
        // onViewStateRestored runs after this and replaces them with the saved texts.
        val args = arguments
        if (args != null) {
            val time = DateTimeUtil.splitSeconds(args.getLong("time", 0L))
            hoursView.text = time[0].twoDigits()
            minutesView.text = time[1].twoDigits()
            secondsView.text = time[2].twoDigits()
        }

        TicketUiUtils.addInputFilter(hoursView, IntRangeInputFilter(0, 999))

        val numberInputFilter = IntRangeInputFilter(0, 59)
        TicketUiUtils.addInputFilter(minutesView, numberInputFilter)
        TicketUiUtils.addInputFilter(secondsView, numberInputFilter)

        hoursView.setOnTouchListener(touchListener)
        minutesView.setOnTouchListener(touchListener)
        secondsView.setOnTouchListener(touchListener)

        submitView.setOnClickListener(clickListener)
        // Tapping the countdown submits just as the submit button does.
        countdownView.setOnClickListener(clickListener)
        cancelView.setOnClickListener { v -> onCancelClick(v) }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if (savedInstanceState != null) {
            hoursView.text = savedInstanceState.getCharSequence("hours")
            minutesView.text = savedInstanceState.getCharSequence("minutes")
            secondsView.text = savedInstanceState.getCharSequence("seconds")
            if (savedInstanceState.getBoolean("isRunning", false)) {
                countdownView.start()
            } else {
                countdownView.stop()
            }
        }
    }

    /**
     * When there are no arguments, or the fragment at R.id.timer_fragment is not an
     * ItemSelectionListener, this only dismisses.
     */
    fun submitTime() {
        val args = arguments
        if (args != null) {
            val fragment = fragmentManager?.findFragmentById(R.id.timer_fragment)
            if (fragment is ItemSelectionListener) {
                // Fields are parsed as Int. With the filter ranges, the largest total is (999*3600
                // + 59*60 + 59) * 1000 = 3,599,999,000, which is past Int's limit, so the final
                // multiply by the Long 1000L keeps the result exact.
                val hours = hoursView.text.toString().toIntOrNull() ?: return
                val minutes = minutesView.text.toString().toIntOrNull() ?: return
                val seconds = secondsView.text.toString().toIntOrNull() ?: return

                // This uses the same formula as create(), so submitting untouched fields gives the
                // stored "time" and hasChanges is false. An empty field leaves the dialog open.
                val totalSeconds = ((hours * 3600) + (minutes * 60) + seconds) * 1000L
                val original = args.getLong("time")

                val hasChanges = original != totalSeconds
                fragment.selectItem(
                    totalSeconds,
                    args.getInt("actionCode"),
                    hasChanges,
                )
            }
        }
        // Dismisses only while attached; the state-loss variant still dismisses after state has
        // been saved.
        if (isAdded) {
            dismissAllowingStateLoss()
        }
    }
}
