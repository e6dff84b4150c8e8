/*
 * Shows a non-cancelable dialog with a reviewed time as editable hours, minutes and seconds, next
 * to a countdown set to 10 that submits when it finishes. Touching any time field stops the
 * countdown so the user can edit. The submit button or a tap on the countdown submits at once.
 * submit rebuilds milliseconds from the fields and passes them to the fragment with id
 * timer_fragment, which must implement ReviewTimeDialogInterface, while cancel notifies the parent
 * fragment instead. Field text and countdown state survive recreation through the saved instance
 * state.
 */
package com.zoho.support.timeentry.view

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zoho.support.R
import com.zoho.support.component.CountdownView
import com.zoho.support.layouts.validation.NumberRangeFilter
import com.zoho.support.util.CommonUtils
import com.zoho.support.util.DateTimeUtil
import com.zoho.support.util.addInputFilterToTextView

class ReviewTimerDialogFragment : DialogFragment(), CountdownListener {	

    /**
     * Shared by the submit button and the countdown view itself, so tapping the countdown submits
     * early.
     */
    private val submitListener = View.OnClickListener {
        stopCountDown()
        submit()
    }
    /**
     * The first touch on a time field stops the countdown and removes this listener from that
     * field; returning false lets the field still handle the touch.
     */
    private val onTouchListener = View.OnTouchListener { v, _ ->
        userInteracted = true
        stopCountDown()
        v.setOnTouchListener(null)
        false
    }
    private var userInteracted = false

    private lateinit var countdownView: CountdownView
    private lateinit var hours: TextView
    private lateinit var minutes: TextView
    private lateinit var seconds: TextView
    private lateinit var submit: View
    private lateinit var cancel: View

    override fun onFinish() {
        submit()
    }

    companion object {

        /**
         * The time is rebuilt from its split parts and stored in milliseconds, so parts 1, 2 and 3
         * give 3723000. retainInstance keeps the fragment across configuration changes, and
         * isCancelable false blocks back and outside-touch dismissal.
         */
        fun newInstance(timeInMillis: Long, actionCode: Int): ReviewTimerDialogFragment {
            val fragment = ReviewTimerDialogFragment()
            val times = DateTimeUtil.splitSeconds(timeInMillis)
            val countTime = ((times[0] * 3600) + times[1] * 60 + times[2]) * 1000L

            val args = Bundle()
            args.putLong("time", countTime)
            args.putInt("actionCode", actionCode)
            fragment.arguments = args
            fragment.retainInstance = true
            fragment.isCancelable = false
            return fragment
        }
    }

    override fun onDestroyView() {
        // Clearing the dismiss message keeps a retained dialog from being dismissed when its view
        // is destroyed during recreation.
        if (retainInstance && dialog != null) {
            dialog?.setDismissMessage(null)
        }
        super.onDestroyView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.review_timer, container, false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putCharSequence("hours", hours.text)
        outState.putCharSequence("minutes", minutes.text)
        outState.putCharSequence("seconds", seconds.text)
        // Saved so that onViewStateRestored can resume or halt the countdown.
        outState.putBoolean("isRunning", countdownView.isRunning)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if (savedInstanceState != null) {
            // Runs after onViewCreated, so the restored text replaces the values written from the
            // arguments.
            hours.text = savedInstanceState.getCharSequence("hours")
            minutes.text = savedInstanceState.getCharSequence("minutes")
            seconds.text = savedInstanceState.getCharSequence("seconds")
            if (savedInstanceState.getBoolean("isRunning", false)) {
                countdownView.start()
            } else {
                countdownView.stop()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        countdownView = view.findViewById<View>(R.id.countdown_timer) as CountdownView
        hours = view.findViewById<View>(R.id.hours_value) as TextView
        minutes = view.findViewById<View>(R.id.minutes_value) as TextView
        seconds = view.findViewById<View>(R.id.seconds_value) as TextView
        submit = view.findViewById(R.id.submit)
        cancel = view.findViewById(R.id.cancel)
        if (savedInstanceState == null) {
            // Only a fresh dialog starts counting from 10; a recreated one leaves this to
            // onViewStateRestored.
            countdownView.setTime(10)
            countdownView.start()
        }
        countdownView.setMax(10)
        countdownView.setListener(this)
        val extras = arguments
        if (extras != null) {
            // Shows the argument time split into zero-padded two-digit fields.
            val times = DateTimeUtil.splitSeconds(extras.getLong("time", 0L))
            hours.text = CommonUtils.correctToTwoDigits(times[0])
            minutes.text = CommonUtils.correctToTwoDigits(times[1])
            seconds.text = CommonUtils.correctToTwoDigits(times[2])
        }

        // Range filters on the fields: 0 to 999 for hours and 0 to 59 for minutes and seconds.
        addInputFilterToTextView(hours, NumberRangeFilter(0, 999))
        val filter = NumberRangeFilter(0, 59)
        addInputFilterToTextView(minutes, filter)
        addInputFilterToTextView(seconds, filter)

        hours.setOnTouchListener(onTouchListener)
        minutes.setOnTouchListener(onTouchListener)
        seconds.setOnTouchListener(onTouchListener)
        submit.setOnClickListener(submitListener)
        countdownView.setOnClickListener(submitListener)
        cancel.setOnClickListener {
            stopCountDown()
            dismiss()
            // Cancel reports to the parent fragment, whereas submit looks up timer_fragment in the
            // fragment manager.
            if (parentFragment is ReviewTimeDialogInterface) {
                (parentFragment as ReviewTimeDialogInterface).onDialogDismissed()
            }
        }
    }

    private fun stopCountDown() {
        countdownView.stop()
    }

    /**
     * Called by the submit listener and by onFinish when the countdown ends.
     */
    fun submit() {
        val extras = arguments
        if (extras != null) {
            val fragmentManager = fragmentManager
            val fragment = fragmentManager?.findFragmentById(R.id.timer_fragment)
            // If that fragment is missing or does not implement ReviewTimeDialogInterface, nothing
            // is sent, but the dialog is still dismissed below.
            if (fragment != null && fragment is ReviewTimeDialogInterface) {
                // e.g. 01:02:03 gives 3723000; an empty or non-numeric field leaves the dialog open.
                val time = ((hours.text.toString().toIntOrNull() ?: return) * 3600
                        + (minutes.text.toString().toIntOrNull() ?: return) * 60
                        + (seconds.text.toString().toIntOrNull() ?: return)) * 1000L
                // wasChanged compares against the stored milliseconds: stored 3723000 with fields
                // 01:02:04 gives 3724000 and true.
                fragment.onSubmitTime(time, extras.getInt("actionCode"),
                        extras.getLong("time") != time)
            }
        }

        // isAdded skips dismissal once the fragment is gone, and allowing state loss avoids an
        // exception after state was saved.
        if (isAdded) {
            dismissAllowingStateLoss()
        }
    }
}
