/*
 * Shows a time-tracking timer as a Chronometer with play/pause, reset and stop buttons, and keeps
 * its state in a TimerViewModel scoped to the parent fragment. The elapsed time is always derived
 * as SystemClock.elapsedRealtime() minus the chronometer's base, and the tick listener writes it
 * back into viewModel.elapsedTime, which pause, resume, stop and action handling then read. In
 * auto-timer mode the timer runs locally, pauses on user inactivity and turns ticket actions whose
 * flags match into time entries. In manual mode each button sends a Timer.Action to TimerPresenter
 * and needs a network, and the UI changes only when the presenter calls back into onTimerLoaded,
 * onTimerStopped, onErrorOccured or onTimeEntryAdded. onCreate must fill the view model from the
 * arguments before onViewCreated, which dereferences ticketPreference with !!.
 */
package com.zoho.support.timeentry.view

import androidx.lifecycle.ViewModelProvider
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.snackbar.Snackbar
import androidx.fragment.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Chronometer
import android.widget.ImageView

import com.zoho.support.R
import com.zoho.support.base.BaseView
import com.zoho.support.base.domain.model.BaseFilter
import com.zoho.support.module.tickets.details.TicketDetailsFragment
import com.zoho.support.timeentry.data.TimerViewModel
import com.zoho.support.timeentry.domain.models.TimeEntry
import com.zoho.support.timeentry.domain.models.TimeTrackingPreference
import com.zoho.support.timeentry.domain.models.Timer
import com.zoho.support.timeentry.presenter.TimerPresenter
import com.zoho.support.util.animateVector
import com.zoho.support.util.transformViewHeight
import com.zoho.support.util.AppUtil
import com.zoho.support.util.DateTimeUtil
import com.zoho.support.util.JAnalyticsUtil
import com.zoho.support.util.Utilities
import com.zoho.support.util.enabled
import com.zoho.evvevel.offline.OfflineActionUtil

class TimerView : Fragment(), BaseView<TimerPresenter>, ReviewTimeDialogInterface,
    UserInactivityListener {

    /**
     * Assigned through setPresenter; the click handlers and onItemSelected use it without a check,
     * so it must be set before they run or the lateinit access throws.
     */
    lateinit var timerPresenter: TimerPresenter

    /**
     * Obtained in onCreate from the parent fragment's ViewModelProvider, so any code asking that
     * provider for TimerViewModel sees the same timer state after this view is recreated.
     */
    lateinit var viewModel: TimerViewModel

    private lateinit var timer: Chronometer
    private lateinit var reset: ImageView
    private lateinit var stop: ImageView
    private lateinit var playOrPause: ImageView

    /**
     * Called by the chronometer every second and also called by hand after each change to base, so
     * the text and viewModel.elapsedTime update even while the chronometer is stopped. For
     * example, with base 10000 and elapsedRealtime 75000, elapsedTime becomes 65000 ms before
     * being formatted.
     */
    private val chronometerTickListener = Chronometer.OnChronometerTickListener { chronometer ->
        chronometer?.let {
            val newElapsedTime = SystemClock.elapsedRealtime() - it.base
            viewModel.elapsedTime = newElapsedTime
            val timeFormatted = DateTimeUtil.formatHms(viewModel.elapsedTime)
            it.text = timeFormatted
        }
    }

    /**
     * Set in onResume only when the grandparent fragment implements TimerListener; otherwise it
     * stays null, and every use is null-guarded.
     */
    var timerListener: TimerListener? = null

    companion object {
        @JvmStatic
        fun newInstance(preference: TimeTrackingPreference, filter: BaseFilter<TimeEntry>): TimerView {
            val timerView = TimerView()
            val bundle = Bundle()
            bundle.putParcelable("preference", preference)
            bundle.putParcelable("filter", filter)
            timerView.arguments = bundle
            return timerView
        }
    }

    /**
     * onActionDone zeroes viewModel.elapsedTime before opening the review dialog, so a running
     * timer restarts here from zero.
     */
    override fun onDialogDismissed() {
        if (timerState == Timer.State.RUNNING) {
            onTimerStarted()
        }
    }

    override fun onSubmitTime(seconds: Long, actionFlags: Int, reviewed: Boolean) {
        addTimeEntry(seconds, actionFlags, reviewed)
    }

    /**
     * The state of the timer is handled here. If the timer is paused the timestamp will be frozen.
     * If running, it automatically gets updated from the chronometer.
     */
    internal fun setTimerState(state: Timer.State?) {
        // Re-enables the play button on every state change, which undoes the disable done by a
        // manual click while the presenter request is pending.
        playOrPause.enabled(true)
        state?.also {
            when (state) {
                Timer.State.RUNNING -> {
                    stop.enabled(true)
                    reset.enabled(true)
                    // viewModel.timerState still holds the previous state until the assignment
                    // below, so this check tells a repeat of RUNNING (static icon) from a real
                    // transition (animated icon), e.g. PAUSED to RUNNING plays play_to_pause_anim.
                    if (viewModel.timerState == Timer.State.RUNNING) {
                        playOrPause.setImageResource(R.drawable.ic_pause)
                    } else
                        playOrPause.animateVector(R.drawable.play_to_pause_anim)
                }
                Timer.State.PAUSED, Timer.State.AUTOPAUSED -> {
                    stop.enabled(true)
                    reset.enabled(true)
                    // A previous state that is null or RUNNING counts as a transition and animates
                    // pause_to_play; any other paused-type or INIT state just sets the play icon.
                    if (viewModel.timerState != null && viewModel.timerState != Timer.State.RUNNING) {
                        playOrPause.setImageResource(R.drawable.ic_play)
                    } else
                        playOrPause.animateVector(R.drawable.pause_to_play_anim)
                }
                Timer.State.INIT -> {
                    stop.enabled(false)
                    reset.enabled(false)
                    // INIT stops and zeroes the chronometer; the manual tick call then sets
                    // viewModel.elapsedTime to about 0 and redraws the text.
                    timer.stop()
                    timer.base = SystemClock.elapsedRealtime()
                    chronometerTickListener.onChronometerTick(timer)
                    if (viewModel.timerState != null && viewModel.timerState != Timer.State.RUNNING) {
                        playOrPause.setImageResource(R.drawable.ic_play)
                    } else
                        playOrPause.animateVector(R.drawable.pause_to_play_anim)
                }
                else -> {
                }
            }
        }
        // Stored after the branches so they can compare against the old value; a null state is
        // stored too, with only the play button touched.
        viewModel.timerState = state
        syncTimerIcon()
    }

    internal val timerState: Timer.State?
        get() = viewModel.timerState

    /**
     * Resumes only an AUTOPAUSED timer, so a timer the user paused by hand stays paused when
     * activity returns.
     */
    override fun onUserActivity() {
        viewModel.ticketPreference?.apply {
            if (isAutoPause && timerState == Timer.State.AUTOPAUSED)
                onTimerStarted()
        }
    }

    /**
     * Uses AUTOPAUSED rather than PAUSED so that onUserActivity can tell this pause from a manual
     * one.
     */
    override fun onUserInactivity() {
        viewModel.ticketPreference?.apply {
            if (isAutoPause && timerState == Timer.State.RUNNING)
                onTimerPaused(autoPaused = true)
        }
    }

    override fun setPresenter(presenter: TimerPresenter) {
        timerPresenter = presenter
    }

    /**
     * The getter reads the view model; the setter returns early, without storing anything, when
     * asked to show while isHideTimeTracking is set.
     */
    var visibility: Boolean
        get() = viewModel.visibile
        set(visibile) {
            viewModel.ticketPreference?.apply {
                if (visibile && isHideTimeTracking)
                    return
            }
            // Shown height is 50 dp converted to pixels; hidden height is 0.
            val newHeight = if (visibile) AppUtil.convertDpToPixel(50f).toInt() else 0
            view?.let {
                val oldVisibility = viewModel.visibile
                // Animates only on a real change; when the stored value already matches, as after
                // view recreation, the height is applied directly.
                if (visibile != oldVisibility) {
                    transformViewHeight(it, newHeight)
                } else {
                    it.layoutParams.height = newHeight
                    it.requestLayout()
                }
            }
            viewModel.visibile = visibile
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! requires this fragment to be nested inside a parent fragment, and onCreate throws
        // otherwise.
        viewModel = ViewModelProvider(parentFragment!!).get(TimerViewModel::class.java)
        arguments?.apply {
            viewModel.preference = getParcelable("preference")
            viewModel.filter = getParcelable("filter")
            viewModel.preference?.apply {
                // Overwrites ticketPreference only with a non-null value, so one already held by
                // the shared view model survives.
                ticketPreference?.let { viewModel.ticketPreference = it }
            }
        }
    }

    fun onTimeEntryAdded(timeEntry: TimeEntry) {
        // Nothing is shown when time tracking is hidden.
        if (viewModel.ticketPreference != null && viewModel.ticketPreference!!.isHideTimeTracking)
            return
        activity?.let { fragmentActivity ->
            fragmentActivity.findViewById<View>(R.id.root_coordinatorLayout)?.let { view ->
                val snackbar = Snackbar.make(view, R.string.timeentry_added_successfully, Snackbar.LENGTH_LONG)
                snackbar.setAction(R.string.feedback_title_View) {
                    viewModel.filter?.apply {
                        // Built from the filter's ids; if filter is null the snackbar action does
                        // nothing.
                        val intent = Intent(snackbar.context, TimeEntryListActivity::class.java).apply {
                            putExtra("orgId", orgId)
                            putExtra("entityId", entityId)
                            putExtra("departmentId", departmentId)
                            putExtra("timeEntry", timeEntry)
                        }
                        // The result returns to onActivityResult, which reads "userActiveTime".
                        startActivityForResult(intent, 0)
                        fragmentActivity.overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit)
                    }
                }
                snackbar.show()
            }
        }
    }

    /**
     * Shown through parentFragmentManager under the tag "review_time"; the outcome arrives through
     * onSubmitTime or onDialogDismissed.
     */
    private fun reviewTimer(seconds: Long, actionFlags: Int) {
        ReviewTimerDialogFragment.newInstance(seconds, actionFlags).show(parentFragmentManager, "review_time")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_timer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        timer = view.findViewById(R.id.timer)
        playOrPause = view.findViewById(R.id.playOrPause)
        reset = view.findViewById(R.id.reset)
        stop = view.findViewById(R.id.stop)
        // Shows a zero reading until a state is loaded.
        timer.text = DateTimeUtil.formatHms(0)
        // To update the timer text when it starts or pauses
        timer.onChronometerTickListener = chronometerTickListener
        playOrPause.setOnClickListener {
            // Auto mode changes state locally, without the network or the presenter.
            if (viewModel.ticketPreference!!.isAutoTimer) {
                when (timerState) {
                    Timer.State.RUNNING -> {
                        onTimerPaused()
                        JAnalyticsUtil.trackEvent("Pause Timer", "Auto Timer Actions")
                    }
                    Timer.State.PAUSED, Timer.State.AUTOPAUSED -> {
                        onTimerStarted()
                        JAnalyticsUtil.trackEvent("Resume Timer", "Auto Timer Actions")
                    }
                    Timer.State.INIT -> {
                        onTimerStarted()
                    }
                    else -> {
                    }
                }
            } else {
                if (OfflineActionUtil.isDataNetworkAvailable()) {
                    // Disabled until setTimerState re-enables it, which keeps repeated taps from
                    // sending several actions.
                    it.enabled(false)
                    // With a null state nothing is sent and the button stays disabled.
                    timerState?.let { state ->
                        val filter = viewModel.filter!!
                        val actionToPerform: Timer.Action = when (state) {
                            Timer.State.RUNNING -> {
                                JAnalyticsUtil.trackEvent("Pause Timer", "Manual Timer Actions")
                                Timer.Action.PAUSE
                            }
                            Timer.State.PAUSED, Timer.State.AUTOPAUSED -> {
                                JAnalyticsUtil.trackEvent("Resume Timer", "Manual Timer Actions")
                                Timer.Action.RESUME
                            }
                            Timer.State.INIT -> {
                                JAnalyticsUtil.trackEvent("Start Timer", "Manual Timer Actions")
                                Timer.Action.START
                            }
                        }
                        // The chronometer is not touched here; only setTimerState, reached through
                        // the presenter callbacks, changes it.
                        timerPresenter.performTimerAction(filter, actionToPerform)
                    }
                } else {
                    if (viewModel.ticketPreference == null || !viewModel.ticketPreference!!.isHideTimeTracking)
                        Utilities.toast(R.string.common_no_network_connection)
                }
            }
        }
        // Reset works offline only in auto mode; manual mode needs the network because the reset
        // is later sent as STOP.
        reset.setOnClickListener { resetView ->
            if (viewModel.ticketPreference!!.isAutoTimer || OfflineActionUtil.isDataNetworkAvailable()) {
                var previousElapsed = viewModel.elapsedTime
                resetView.animate().setDuration(500).rotationBy(360f).start()
                val currentState = timerState
                val currentTime = SystemClock.elapsedRealtime()
                if (!viewModel.ticketPreference!!.isAutoTimer) {
                    setTimerState(Timer.State.INIT)
                    // Stores elapsed minus the reset time, so an undo that adds the undo time
                    // restores the time that kept passing. For example, 60000 ms at reset time
                    // 1000000 and undo at 1002000 gives 62000 ms. Auto mode adds 0 and restores
                    // exactly 60000.
                    previousElapsed -= currentTime
                    JAnalyticsUtil.trackEvent("Reset Timer", "Manual Timer Actions")
                } else {
                    JAnalyticsUtil.trackEvent("Reset Timer", "Auto Timer Actions")
                }
                // Sets the reading to 500 ms, not zero; in auto mode the chronometer keeps running
                // from there.
                timer.base = currentTime - 500
                // Kept disabled while the undo snackbar is open; the commit runnable or undo
                // enables it again only if the timer was running.
                resetView.enabled(false)
                chronometerTickListener.onChronometerTick(timer)
                activity?.let { fragmentActivity ->
                    fragmentActivity.findViewById<CoordinatorLayout>(R.id.root_coordinatorLayout)?.let { layout ->
                        val snackbar = Snackbar.make(layout, R.string.timer_is_reset, Snackbar.LENGTH_LONG)
                        snackbar?.apply {
                            // Commits the reset after 3 s: it dismisses the indefinite snackbar
                            // and, in manual mode with a network, sends STOP to the server.
                            val runnable: Runnable = Runnable {
                                resetView.enabled(currentState == Timer.State.RUNNING)
                                dismiss()
                                if (!viewModel.ticketPreference!!.isAutoTimer && OfflineActionUtil.isDataNetworkAvailable()) {
                                    timerPresenter.performTimerAction(viewModel.filter!!, Timer.Action.STOP)
                                }
                            }
                            setAction(R.string.common_undo) {
                                JAnalyticsUtil.trackEvent("Undo Action", if (viewModel.ticketPreference!!.isAutoTimer) "Auto Timer Actions" else "Manual Timer Actions")
                                // Removing the pending runnable before it fires means the server
                                // never receives the STOP for an undone reset.
                                view.removeCallbacks(runnable)
                                resetView.enabled(currentState == Timer.State.RUNNING)
                                // Restores the state captured at click time with the adjusted
                                // elapsed value; the !! throws if that state was null.
                                onTimerLoaded(
                                    currentState!!,
                                    previousElapsed + (if (viewModel.ticketPreference!!.isAutoTimer) 0L else SystemClock.elapsedRealtime())
                                )
                            }
                            // Indefinite, so the snackbar's lifetime is set by the 3 s runnable
                            // and not by the snackbar's own timeout.
                            setDuration(Snackbar.LENGTH_INDEFINITE)
                            show()
                            view.postDelayed(runnable, 3000)
                        }
                    }
                }
            } else {
                if (viewModel.ticketPreference == null || !viewModel.ticketPreference!!.isHideTimeTracking)
                    Utilities.toast(R.string.common_no_network_connection)
            }
        }
        // Stop and reset start disabled in manual mode; setTimerState enables them once the state
        // is RUNNING or paused.
        if (!viewModel.ticketPreference!!.isAutoTimer) {
            stop.enabled(false)
            reset.enabled(false)
            stop.setOnClickListener {
                if (OfflineActionUtil.isDataNetworkAvailable()) {
                    JAnalyticsUtil.trackEvent("Stop Timer", "Manual Timer Actions")
                    it.enabled(false)
                    // A running timer is measured from base; a paused one uses the frozen
                    // viewModel.elapsedTime.
                    val elapsed = if (timerState == Timer.State.RUNNING)
                        SystemClock.elapsedRealtime() - timer.base
                    else
                        viewModel.elapsedTime
                    timer.stop()
                    timer.base = SystemClock.elapsedRealtime()
                    chronometerTickListener.onChronometerTick(timer)
                    // Passes the default action flag of -1, which marks an entry that did not come
                    // from a ticket action.
                    addTimeEntry(elapsed)
                } else {
                    if (viewModel.ticketPreference == null || !viewModel.ticketPreference!!.isHideTimeTracking)
                        Utilities.toast(R.string.common_no_network_connection)
                }
            }
        } else {
            // Auto mode hides the bar when tracking is hidden, shows it after a 1 s delay
            // otherwise, and removes the stop button.
            if (viewModel.ticketPreference!!.isHideTimeTracking)
                visibility = false
            else {
                view.postDelayed({
                    visibility = true
                }, 1000)
            }
            stop.visibility = View.GONE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        data?.apply {
            // A missing extra defaults to 0 and is ignored; otherwise the time is added only if an
            // auto timer is running (see addTime).
            val timerValue = getLongExtra("userActiveTime", 0)
            if (timerValue != 0L)
                addTime(timerValue)
        }
    }

    override fun onResume() {
        super.onResume()
        // The listener is taken from the grandparent fragment, not the parent.
        if (parentFragment?.parentFragment is TimerListener)
            timerListener = parentFragment?.parentFragment as TimerListener
    }

    override fun onPause() {
        super.onPause()
        // Stamps the pause time only if none is pending; onItemSelected reads it and clears it to
        // 0.
        if (viewModel.elapsedRealTime == 0L)
            viewModel.elapsedRealTime = SystemClock.elapsedRealtime()
        if (viewModel.ticketPreference != null && viewModel.ticketPreference!!.isAutoTimer)
            // Stopping an auto timer only halts the ticks; base is kept, so elapsed time can still
            // be derived on return.
            timer.stop()
    }

    fun syncTimerIcon() {
        if (timerListener != null) {
            // Mirrors the stored state onto the listener, which is told to start only for RUNNING
            // and to stop for every other state.
            if (viewModel.timerState == Timer.State.RUNNING)
                timerListener!!.onStartTimer()
            else
                timerListener!!.onStopTimer()
        }
    }

    fun onTimerLoaded(timer: Timer) {
        onTimerLoaded(timer.state, timer.getTotalMillis())
    }

    @Synchronized
    internal fun onTimerLoaded(state: Timer.State, elapsed: Long) {
        timerListener?.apply { onTimerLoaded() }
        this.context?.let {
            when (state) {
                Timer.State.INIT -> {
                    setTimerState(state)
                }
                Timer.State.RUNNING -> {
                    onTimerStarted(elapsed)
                    visibility = true
                }
                Timer.State.PAUSED -> {
                    onTimerPaused(elapsed)
                    visibility = true
                }
                else -> {
                    visibility = true
                }
            }
        }
    }

    @Synchronized
    private fun onTimerPaused(witness: Long = -1, autoPaused: Boolean = false) {
        timer.stop()
        setTimerState(if (autoPaused) Timer.State.AUTOPAUSED else Timer.State.PAUSED)
        if (witness == -1L) {
            val currentRealTime = SystemClock.elapsedRealtime()
            viewModel.elapsedTime = currentRealTime - timer.base
            timer.base = SystemClock.elapsedRealtime() - viewModel.elapsedTime
        } else
            timer.base = SystemClock.elapsedRealtime() - witness
        chronometerTickListener.onChronometerTick(timer)
    }

    @Synchronized
    private fun onTimerStarted(witness: Long = viewModel.elapsedTime) {
        timer.base = SystemClock.elapsedRealtime() - witness
        chronometerTickListener.onChronometerTick(timer)
        timer.start()
        setTimerState(Timer.State.RUNNING)
    }

    @Synchronized
    fun onTimerStopped() {
        setTimerState(Timer.State.INIT)
    }

    /**
     * errorMessage is a string resource id, used both to choose the reaction and as the toast
     * text. The toast is wrapped so that a failure there is only printed.
     */
    fun onErrorOccured(errorMessage: Int, errorCode: Int) {
        when (errorMessage) {
            R.string.error_while_loading_timer -> (timerListener)?.onTimerLoadingFailed()
            R.string.invalid_tracking_mode -> {
                // An invalid tracking mode makes the parent ticket fragment reload the
                // time-tracking preference.
                if (parentFragment is TicketDetailsFragment) {
                    (parentFragment as TicketDetailsFragment).loadTimeTrackingPreference()
                }
            }
        }
        try {
            if (viewModel.ticketPreference == null || !viewModel.ticketPreference!!.isHideTimeTracking)
                Utilities.toast(errorMessage)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * On first selection (null state), an auto timer starts locally and a manual one is fetched
     * from the server if online.
     */
    fun onItemSelected() {
        timerPresenter.filter = viewModel.filter!!
        if (timerState == null) {
            if (viewModel.ticketPreference!!.isAutoTimer) {
                onTimerStarted()
            } else {
                if (OfflineActionUtil.isDataNetworkAvailable()) {
                    timerListener?.onTimerLoading()
                    timerPresenter.start()
                }
            }
        } else {
            if (viewModel.ticketPreference!!.isAutoTimer) {
                if (timerState == Timer.State.INIT) {
                    // An auto timer that was reset is promoted to RUNNING at zero; setTimerState
                    // does not start ticking, so onTimerLoaded below calls onTimerStarted(0).
                    setTimerState(Timer.State.RUNNING)
                    viewModel.elapsedTime = 0
                }
                onTimerLoaded(timerState!!, viewModel.elapsedTime)
            } else {
                // A paused timer contributes 0 here, so any pending pause stamp passes the 30 s
                // check. A running one adds the time since onPause, e.g. stamp 500000 and now
                // 520000 gives 20000, which is reused, while 540000 gives 40000 and triggers a
                // refetch.
                val timeElapsed = if (timerState == Timer.State.RUNNING)
                    SystemClock.elapsedRealtime() - viewModel.elapsedRealTime
                else
                    0L
                if (viewModel.elapsedRealTime > 0 && timeElapsed < 30000) { // reuse the local timer value when it is less than 30 seconds old
                    onTimerLoaded(timerState!!, viewModel.elapsedTime + timeElapsed)
                } else if (OfflineActionUtil.isDataNetworkAvailable()) {
                    timerListener?.onTimerLoading()
                    timerPresenter.start()
                }
                // Cleared so the next onPause records a fresh stamp.
                viewModel.elapsedRealTime = 0
            }
        }
    }

    fun onItemDeselected() {
        try {
            viewModel.ticketPreference?.apply {
                if (isAutoTimer)
                    // An auto timer is reset to INIT when deselected; exceptions are only printed.
                    onTimerStopped()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun onActionDone(taskName: Int, time: Long) {
        // taskName - flag of the action done on the ticket, matched against the auto-track action flags
        viewModel.ticketPreference?.apply {
            // Acts only for an auto timer that is running or holds more than 999 ms of paused
            // time.
            if (isAutoTimer && (timerState == Timer.State.RUNNING || viewModel.elapsedTime > 999)) {
                // Bit test: with autoTrackActionFlags 0b0110 and taskName 0b0010 the action is
                // tracked and becomes an entry; an untracked action only extends the running timer
                // through addTime.
                if ((autoTrackActionFlags and taskName) != 0) {
                    if (OfflineActionUtil.isDataNetworkAvailable()) {
                        val elapsedTime = viewModel.elapsedTime + time
                        viewModel.elapsedTime = 0
                        timer.base = SystemClock.elapsedRealtime()
                        chronometerTickListener.onChronometerTick(timer)
                        // The review dialog is shown only while attached and before state is
                        // saved, since committing a DialogFragment after onSaveInstanceState
                        // throws; otherwise the entry is added without review.
                        if (context != null && !isStateSaved) {
                            if (isReviewTime)
                                reviewTimer(elapsedTime, taskName)
                            else
                                addTimeEntry(elapsedTime, taskName)
                        } else {
                            addTimeEntry(elapsedTime, taskName)
                        }
                    } else if (!isHideTimeTracking) {
                        Utilities.toast(R.string.unable_to_add_timeentry_offline)
                    }
                } else {
                    addTime(time)
                }
            }
        }
    }

    /**
     * Does nothing when ticketPreference is null. Billable defaults to false when there is no
     * preference. Afterwards a running auto timer restarts from viewModel.elapsedTime, and every
     * other timer is reset to INIT.
     */
    private fun addTimeEntry(elapsedTime: Long, actionFlags: Int = -1, reviewed: Boolean = false, showToast: Boolean = false) {
        viewModel.ticketPreference?.apply {
            if (!isHideTimeTracking && showToast)
                Utilities.toast(R.string.adding_timeentry)
            timerPresenter.addTimeEntry(elapsedTime, actionFlags, viewModel.preference?.isBillable ?: false, reviewed)
            if (isAutoTimer && timerState == Timer.State.RUNNING) {
                onTimerStarted()
            } else {
                onTimerStopped()
            }
        }
    }

    /**
     * Moves base back to add time: with 60000 ms elapsed and time 15000, base becomes now minus
     * 75000 and the display jumps to 1:15. This applies only to a running auto timer.
     */
    fun addTime(time: Long) {
        viewModel.ticketPreference?.apply {
            if (isAutoTimer && viewModel.timerState == Timer.State.RUNNING) {
                val currentTime = SystemClock.elapsedRealtime()
                timer.base = currentTime - (viewModel.elapsedTime + time)
                chronometerTickListener.onChronometerTick(timer)
            }
        }
    }
}
