/*
 * Runs a time-tracking timer on a Chronometer, with play/pause, reset and stop controls, in one of
 * two modes. When the ticket preference's auto timer is on and the module is TICKETS, the timer
 * runs locally, and recordTime turns elapsed time into time entries through saveTimeEntry or a
 * review dialog. Otherwise each button press is sent to TimerPresenter as a timer action, and the
 * resulting Timer comes back through setTimer into applyTimerState. TimerViewModel holds the
 * shared state: timerState, the elapsedTime refreshed on every tick, the elapsedRealTime pause
 * timestamp and the panel visibility flag. Only updateControls writes timerState, and it then
 * notifies the listener, so every state change goes through it; setPresenter must be called before
 * any method that uses the presenter.
 */
package app.review.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Chronometer
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.zoho.support.timeentry.view.UserInactivityListener
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.zoho.support.base.BaseView
import app.locale2.ThemeHelper
import com.zoho.support.base.domain.model.BaseFilter
import app.renvizo.presenter.TimerPresenter
import com.google.android.material.snackbar.Snackbar
import com.zoho.flux.FluxTypography
import com.zoho.support.R
import com.zoho.support.activities.view.ActivityDetailView
import com.zoho.support.base.domain.model.Module
import com.zoho.support.module.tickets.details.TicketDetailsFragment
import com.zoho.support.timeentry.domain.models.TimeEntry
import com.zoho.support.timeentry.domain.models.TimeTrackingPreference
import com.zoho.support.timeentry.domain.models.Timer
import com.zoho.support.timeentry.view.TimeEntryListActivity
import com.zoho.support.util.AppConstants
import com.zoho.support.util.AppUtils
import com.zoho.support.util.DateTimeUtil
import com.zoho.support.util.ToastHelper
import com.zoho.support.util.animateToHeight
import com.zoho.support.util.TicketUiUtils
import com.zoho.support.util.setEnabledWithAlpha
import com.zoho.support.util.setImageResourceAnimated
import network.NetworkUtils
import com.zoho.support.timeentry.data.TimerViewModel
import com.zoho.support.timeentry.domain.models.TicketPreference
import analytics.Analytics

/**
 * Implements the listener interfaces so that review-dialog selections (selectItem, onDismissed)
 * and user activity and inactivity events reach the timer directly.
 */
class TimerFragment : Fragment(), ItemSelectionListener, BaseView<TimerPresenter>, UserInactivityListener {
    private lateinit var timerChronometer: Chronometer
    private lateinit var playOrPauseButton: ImageView
    private lateinit var resetButton: View
    private lateinit var stopButton: View

    /**
     * Scoped to this fragment in onCreate, so timer state and elapsed time survive view and
     * configuration recreation.
     */
    lateinit var viewModel: TimerViewModel

    lateinit var timerPresenter: TimerPresenter
    /**
     * Resolved in onResume; until then every listener call is skipped through the safe call.
     */
    private var timerListener: TimeEntryListCallbacks? = null
    private var ticketDetailsFragment: TicketDetailsFragment? = null

    val isBarExpanded: Boolean
        get() = viewModel.visibile

    /**
     * Read from the arguments on each access, so it throws if the fragment was not built through
     * create or newInstance.
     */
    val module: Module
        get() = arguments?.getSerializable("module") as Module

    private val timerState: Timer.State?
        get() = viewModel.timerState

    private val autoTrackPreference: TicketPreference?
        get() = viewModel.ticketPreference

    /** The ticket preference's auto timer and hidden-panel flags, as the timer reads them. */
    private val TicketPreference.isEnabled: Boolean get() = isAutoTimer
    private val TicketPreference.isOffline: Boolean get() = isHideTimeTracking
    private val TicketPreference.isDeferred: Boolean get() = isReviewTime
    /**
     * A bit mask that recordTime ANDs with an action code to decide whether that action produces a
     * time entry.
     */
    private fun TicketPreference.allowedActions(): Int = autoTrackActionFlags

    /**
     * Besides the regular ticks, this is invoked by hand after each change of the chronometer
     * base, so the text and viewModel.elapsedTime update at once instead of on the next tick.
     */
    private val tickListener = Chronometer.OnChronometerTickListener { chronometer -> this@TimerFragment.updateElapsedText(chronometer) }

    /**
     * Keeps the parent ticket details fragment, if there is one, so the delayed refresh callbacks
     * can dismiss its open dialogs.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val parent = parentFragment
        if (parent is TicketDetailsFragment) {
            ticketDetailsFragment = parent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Uses the application-context factory; scoping the provider to this fragment returns the
        // same TimerViewModel after recreation.
        val factory = ViewModelProvider.AndroidViewModelFactory(AppConstants.appContext)
        viewModel = ViewModelProvider(this, factory).get(TimerViewModel::class.java)

        val args = arguments
        if (args != null) {
            viewModel.preference = args.getParcelable("preference")
            viewModel.filter = args.getParcelable("filter")
            // ticketPreference is replaced only when the preference carries one, so a value
            // already held by the view model is kept otherwise.
            viewModel.preference?.ticketPreference?.let {
                viewModel.ticketPreference = it
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_timer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        timerChronometer = view.findViewById(R.id.timer)
        playOrPauseButton = view.findViewById(R.id.playOrPause)
        resetButton = view.findViewById(R.id.reset)
        stopButton = view.findViewById(R.id.stop)

        try{
            FluxTypography.applyTypography(timerChronometer,com.zoho.flux.R.style.typography_android_label_medium_medium)
        }catch(e:Exception) {}

        // Shows zero before any state arrives from the presenter or the auto-tracking path.
        timerChronometer.text = DateTimeUtil.formatHms(0)
        timerChronometer.onChronometerTickListener = tickListener
        playOrPauseButton.setOnClickListener { onPlayPauseClick(it) }
        resetButton.setOnClickListener { onResetClick(it) }
        // In auto-tracked ticket mode, if the hidden-panel flag is set, the panel collapses and
        // dialogs are dismissed after 300 ms. Otherwise the panel opens after 1000 ms, and dialogs
        // are dismissed at 300 ms when the bar is already expanded, or at 1300 ms (300 ms after
        // the panel starts opening) when it is not.
        if (autoTrackPreference!!.isEnabled && module == Module.TICKETS) {
            if (autoTrackPreference!!.isOffline) {
                showTimerPanel(false)
                view.postDelayed({ this@TimerFragment.refreshTicketViewOnResume() }, 300)
            } else {
                view.postDelayed({ this@TimerFragment.showTimerPanelDelayed() }, 1000)
                if (isBarExpanded) view.postDelayed({ this@TimerFragment.refreshTicketViewSoon() }, 300) else view.postDelayed(
                    { this@TimerFragment.refreshTicketViewLate() },
                    1300
                )
            }
            // Auto-tracked timers get no stop listener, and their stop button stays hidden.
            stopButton.visibility = View.GONE
        } else {
            stopButton.setOnClickListener{ onStopClick(it) }
            view.postDelayed({ this@TimerFragment.refreshTicketViewNow() }, 300)
        }
    }

    /**
     * Looks up the listener first on the grandparent fragment, then on the parent, then on the
     * activity; the first match wins, and if none matches the previous listener is kept.
     */
    override fun onResume() {
        super.onResume()

        val parent = parentFragment
        val parentParent = parent?.parentFragment

        if (parentParent is TimeEntryListCallbacks) {
            timerListener = parentParent
        } else if (parent is TimeEntryListCallbacks) {
            timerListener = parent
        } else if (requireActivity() is TimeEntryListCallbacks) {
            timerListener = requireActivity() as TimeEntryListCallbacks
        }
    }

    /**
     * Handles the return from the time entry list opened in openTimeEntryList. A nonzero
     * userActiveTime extra is added to a running auto-tracked ticket timer through addElapsedTime,
     * and a missing extra reads as 0 and is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null) {
            val activeTime = data.getLongExtra("userActiveTime", 0)
            if (activeTime != 0.toLong()) {
                addElapsedTime(activeTime)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Stores the pause moment only if none is stored; resumeTimer uses it to measure the time
        // spent away and then clears it to 0.
        if (viewModel.elapsedRealTime == 0L) viewModel.elapsedRealTime = SystemClock.elapsedRealtime()
        val isTicket = autoTrackPreference != null && autoTrackPreference!!.isEnabled && module == Module.TICKETS
        // The auto-tracked ticket chronometer stops while the fragment is paused; resumeTimer
        // later restarts it from viewModel.elapsedTime.
        if (isTicket) timerChronometer.stop()
    }

    /**
     * Auto-tracked ticket timers change state locally; every other timer sends an action to the
     * presenter and waits for the reply.
     */
    private fun onPlayPauseClick(view: View) {
        if (autoTrackPreference!!.isEnabled && module == Module.TICKETS) {
            when (timerState) {
                Timer.State.PAUSED, Timer.State.AUTOPAUSED -> {
                    startTimer(viewModel.elapsedTime)
                    Analytics.logEvent(19)
                }
                Timer.State.RUNNING -> {
                    // -1 tells pauseTimer to take the elapsed time from the chronometer itself.
                    pauseTimer(-1, false)
                    Analytics.logEvent(17)
                }
                Timer.State.INIT -> {
                    startTimer(viewModel.elapsedTime)
                }
                null -> {}
            }
        } else {
            if (!NetworkUtils.isNetworkAvailable()) {
                // With the hidden-panel flag set, being offline is ignored silently instead of
                // showing a toast.
                if (autoTrackPreference != null && autoTrackPreference!!.isOffline) return
                ToastHelper.showErrorToast(R.string.common_no_network_connection)
                return
            }
            // The button stays dimmed until updateControls re-enables it, which happens when the
            // presenter's Timer arrives through setTimer.
            view.setEnabledWithAlpha(false, .3f)
            val timerState = timerState
            if (timerState != null) {
                // Maps the current state to the request: PAUSED or AUTOPAUSED sends RESUME,
                // RUNNING sends PAUSE, and INIT sends START; a null state sends nothing.
                val action = when (timerState) {
                    Timer.State.PAUSED, Timer.State.AUTOPAUSED -> {
                        view.announceForAccessibility(getString(R.string.talkback_timer_resumed))
                        Analytics.logEvent(53)
                        Timer.Action.RESUME
                    }
                    Timer.State.RUNNING -> {
                        view.announceForAccessibility(getString(R.string.talkback_timer_paused))
                        Analytics.logEvent(51)
                        Timer.Action.PAUSE
                    }
                    Timer.State.INIT -> {
                        view.announceForAccessibility(getString(R.string.talkback_timer_started))
                        Analytics.logEvent(54)
                        Timer.Action.START
                    }
                }
                timerPresenter.performTimerAction(viewModel.filter!!,action)
            }
        }
    }

    private fun onResetClick(view: View) {
        // Only non-auto-tracked timers need the network to reset, since the auto-tracked reset is
        // local.
        if (!autoTrackPreference!!.isEnabled && !NetworkUtils.isNetworkAvailable()) {
            if (autoTrackPreference != null && autoTrackPreference!!.isOffline) return
            ToastHelper.showErrorToast(R.string.common_no_network_connection)
            return
        }

        var elapsedTime = viewModel.elapsedTime
        val animation = view.animate().setDuration(500).rotationBy(360f)
        animation.start()
        val initialTimerState = timerState
        // From here on, elapsedTime holds the current clock reading rather than a duration; its
        // earlier view-model value is not used.
        elapsedTime = SystemClock.elapsedRealtime()
        val isTicket = autoTrackPreference!!.isEnabled && module == Module.TICKETS
        if (isTicket) {
            Analytics.logEvent(18)
        } else {
            updateControls(Timer.State.INIT)
            Analytics.logEvent(52)
        }
        // The base is set 500 ms behind now, so the following tick stores about 500 ms in
        // viewModel.elapsedTime and the display restarts near zero.
        timerChronometer.base = elapsedTime - 500
        tickListener.onChronometerTick(timerChronometer)
       // An auto-tracked ticket reset stays local; non-auto ticket timers and task or event timers
       // also send STOP to the presenter when online.
       if (module == Module.TICKETS) {
            if (!autoTrackPreference!!.isEnabled && NetworkUtils.isNetworkAvailable()) timerPresenter.performTimerAction(viewModel.filter!!,Timer.Action.STOP)
        } else if (module == Module.TASKS || module == Module.EVENTS) {
            if (NetworkUtils.isNetworkAvailable()) timerPresenter.performTimerAction(viewModel.filter!!,Timer.Action.STOP)
        }
    }

    /**
     * Wired only for timers that are not auto-tracked tickets.
     */
    private fun onStopClick(view: View) {
        if (!NetworkUtils.isNetworkAvailable()) {
            if (autoTrackPreference != null && autoTrackPreference!!.isOffline) return
            ToastHelper.showErrorToast(R.string.common_no_network_connection)
            return
        }
        stopTimer()
    }

    /**
     * Applies a state from the presenter or from resumeTimer. The listener's empty state is shown
     * first, and nothing more happens once the fragment is detached. AUTOPAUSED falls into the
     * else branch and only shows the panel.
     */
    @Synchronized
    private fun applyTimerState(state: Timer.State, elapsedTime: Long) {
        timerListener?.showEmptyState()
        if (context == null) return

        when (state) {
            Timer.State.RUNNING -> {
                startTimer(elapsedTime)
                showTimerPanel(true)
            }
            Timer.State.PAUSED -> {
                pauseTimer(elapsedTime, false)
                showTimerPanel(true)
            }
            Timer.State.INIT -> {
                updateControls(Timer.State.INIT)
            }
            else -> {
                showTimerPanel(true)
            }
        }
    }

    @Synchronized
    private fun startTimer(elapsedTime: Long) {
        // Placing the base elapsedTime behind now makes the chronometer count on from that amount;
        // for example, 90000 ms puts the base 90 seconds in the past.
        timerChronometer.base = SystemClock.elapsedRealtime() - elapsedTime
        tickListener.onChronometerTick(timerChronometer)
        timerChronometer.start()
        // updateControls runs after the start, and it compares against the old
        // viewModel.timerState to pick an animated or static icon.
        updateControls(Timer.State.RUNNING)
    }

    @Synchronized
    private fun pauseTimer(elapsedTimeMs: Long, isAutoPause: Boolean) {
        timerChronometer.stop()
        updateControls(if (isAutoPause) Timer.State.AUTOPAUSED else Timer.State.PAUSED)
        if (elapsedTimeMs == -1L) {
            // Example: with the base at 1000 and now at 61000, elapsedTime becomes 60000 and the
            // base is set back to 61000 - 60000 = 1000, so the frozen display keeps its value.
            viewModel.elapsedTime = SystemClock.elapsedRealtime() - timerChronometer.base
            timerChronometer.base = SystemClock.elapsedRealtime() - viewModel.elapsedTime
        } else {
            timerChronometer.base = SystemClock.elapsedRealtime() - elapsedTimeMs
        }
        tickListener.onChronometerTick(timerChronometer)
    }

    override fun onUserInactivity() {
        // A running ticket timer pauses when the ticket preference asks for auto-pause.
        if (autoTrackPreference?.isAutoPause == true && timerState == Timer.State.RUNNING) pauseTimer(-1, true)
    }

    override fun onUserActivity() {
        // Only an auto-pause is undone by user activity; a manual pause stays paused.
        if (autoTrackPreference?.isAutoPause == true && timerState == Timer.State.AUTOPAUSED) startTimer(viewModel.elapsedTime)
    }

    /**
     * Greys out play/pause and disables reset and stop without changing the timer state.
     */
    fun disableTimer() {
        playOrPauseButton.setEnabledWithAlpha(false)
        resetButton.isEnabled = false
        stopButton.isEnabled = false
    }

    @Synchronized
    fun resetTimerState() {
        updateControls(Timer.State.INIT)
    }

    /**
     * The four refresh callbacks below each dismiss the parent ticket fragment's open dialogs;
     * onViewCreated posts them at different delays depending on the panel state.
     */
    private fun refreshTicketViewNow() {
        ticketDetailsFragment?.dismissOpenDialogs()
    }

    private fun refreshTicketViewSoon() {
        ticketDetailsFragment?.dismissOpenDialogs()
    }

    private fun refreshTicketViewLate() {
        ticketDetailsFragment?.dismissOpenDialogs()
    }

    private fun refreshTicketViewOnResume() {
        ticketDetailsFragment?.dismissOpenDialogs()
    }

    /**
     * Posted 1000 ms after the view is created, so the panel opens once the ticket screen has laid
     * out.
     */
    private fun showTimerPanelDelayed() {
        showTimerPanel(true)
    }

    /**
     * Refuses to show the panel for a ticket whose preference hides time tracking; in that case
     * the visibility flag also stays unchanged.
     */
    fun showTimerPanel(isShow: Boolean) {
        if (isShow && module == Module.TICKETS && autoTrackPreference != null && autoTrackPreference!!.isOffline) return
        val view = view
        if (view != null) {
            // The panel height is 50 dp when shown and 0 when hidden; it animates only when the
            // visibility changes, and otherwise the height is set directly.
            val height = if (isShow) AppUtils.dpToPx(50f) else 0
            if (isShow != viewModel.visibile) {
                animateToHeight(view, height)
            } else {
                view.layoutParams.height = height
                view.requestLayout()
            }
        }
        // Written even when the view is gone, so isBarExpanded reflects the last request.
        viewModel.visibile = isShow
    }

    /**
     * Shows the review dialog with the time and action code, tagged review_time in the fragment
     * manager.
     */
    private fun showReviewDialog(elapsedTime: Long, actionCode: Int) {
        val dialog = ReviewTimerFragment.create(elapsedTime, actionCode)
        dialog.show(fragmentManager!!, "review_time")
    }

    /**
     * Hands the time entry to the presenter, then decides whether the local timer keeps running.
     */
    private fun saveTimeEntry(elapsedTime: Long, actionCode: Int, isEdited: Boolean, showToast: Boolean) {
        if (autoTrackPreference == null) return
        if (!autoTrackPreference!!.isOffline && showToast) {
            ToastHelper.showErrorToast(R.string.adding_timeentry)
        }
        // timerPresenter is lateinit, so this check avoids an exception when setPresenter has not
        // run yet.
        if (::timerPresenter.isInitialized) {
            timerPresenter.addTimeEntry(
                elapsedTime,
                actionCode,
                viewModel.preference?.isBillable ?: false,
                isEdited
            )
        } else {
            ToastHelper.showErrorToast(R.string.agentlist_error)
        }

        // A running auto-tracked ticket timer restarts from viewModel.elapsedTime, which
        // recordTime has just zeroed; every other case returns to INIT.
        if (autoTrackPreference!!.isEnabled && timerState == Timer.State.RUNNING && module == Module.TICKETS) {
            startTimer(viewModel.elapsedTime)
        } else {
            resetTimerState()
        }
    }

    /**
     * The entry point for presenter results, which applies the Timer's state and total
     * milliseconds.
     */
    fun setTimer(timer: Timer) {
        applyTimerState(timer.state, timer.getTotalMillis())
    }

    /**
     * Stopping needs a visible stop button and a state of PAUSED, RUNNING or AUTOPAUSED; INIT or a
     * null state blocks it.
     */
    private fun canStop(): Boolean {
        return stopButton.visibility == View.VISIBLE &&
                (timerState == Timer.State.PAUSED ||
                        timerState == Timer.State.RUNNING ||
                        timerState == Timer.State.AUTOPAUSED)
    }

    /**
     * Analytics.logEvent(55) records the stop. The button hides before the time is read, and the
     * elapsed time is captured before the chronometer is zeroed, then saved with action code -1.
     */
    fun stopTimer() {
        if (!canStop()) return

        Analytics.logEvent(55)

        stopButton.visibility = View.GONE
        stopButton.announceForAccessibility(getString(R.string.talkback_timer_stopped))

        val elapsedTimeMs = SystemClock.elapsedRealtime() - timerChronometer.base
        timerChronometer.stop()
        timerChronometer.base = SystemClock.elapsedRealtime()
        tickListener.onChronometerTick(timerChronometer)
        saveTimeEntry(elapsedTimeMs, -1, false, false)
    }

    /**
     * Only a running auto-tracked ticket timer accepts extra time. Example: with 60000 ms elapsed,
     * adding 5000 moves the base 65000 ms behind now.
     */
    fun addElapsedTime(elapsedTime: Long) {
        if (autoTrackPreference == null) return
        if (autoTrackPreference!!.isEnabled && timerState == Timer.State.RUNNING && module == Module.TICKETS) {
            timerChronometer.base = SystemClock.elapsedRealtime() - (viewModel.elapsedTime + elapsedTime)
            tickListener.onChronometerTick(timerChronometer)
        }
    }

    /**
     * Returns an auto-tracked ticket timer to INIT; an exception here, for example from a detached
     * view, is printed instead of thrown.
     */
    fun resetTimerIfTicket() {
        try {
            if (autoTrackPreference != null && autoTrackPreference!!.isEnabled && module == Module.TICKETS) {
                resetTimerState()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun selectItem(elapsedTime: Long, actionCode: Int, isEdited: Boolean) {
        saveTimeEntry(elapsedTime, actionCode, isEdited, false)
    }

    /**
     * After the review dialog closes, a running timer restarts from viewModel.elapsedTime, which
     * recordTime zeroed before showing it.
     */
    override fun onDismissed() {
        if (timerState == Timer.State.RUNNING) {
            startTimer(viewModel.elapsedTime)
        }
    }

    /**
     * Called when the timer screen returns. viewModel.filter must be set, because it is passed to
     * the presenter without a null fallback.
     */
    fun resumeTimer() {
        timerPresenter.filter = viewModel.filter!!
        // With no state yet, an auto-tracked ticket starts counting locally, while other timers
        // fetch their state from the presenter when online.
        if (timerState == null) {
            if (autoTrackPreference!!.isEnabled && module == Module.TICKETS) {
                startTimer(viewModel.elapsedTime)
            } else if (NetworkUtils.isNetworkAvailable()) {
                timerListener?.onSyncComplete()
                timerPresenter.start()
            }
            return
        }
        if (autoTrackPreference!!.isEnabled && module == Module.TICKETS) {
            // An auto-tracked ticket in INIT becomes RUNNING from zero; timerState is read after
            // updateControls, so applyTimerState receives RUNNING and starts the chronometer.
            if (timerState == Timer.State.INIT) {
                updateControls(Timer.State.RUNNING)
                viewModel.elapsedTime = 0
            }
            applyTimerState(timerState!!, viewModel.elapsedTime)
            // Returning here skips the reset of elapsedRealTime at the end.
            return
        } else {
            // Only a running timer counts the time away; for example, a pause at 100000 ms and a
            // resume at 112000 ms give 12000 ms.
            val inactiveTime = if (timerState == Timer.State.RUNNING) {
                SystemClock.elapsedRealtime() - viewModel.elapsedRealTime
            } else {
                0L
            }
            // Under 30000 ms away, the local state is reused with the gap added; otherwise, or
            // with no pause stored, the state is fetched from the presenter when online.
            if (viewModel.elapsedRealTime > 0 && inactiveTime < 30000L) {
                applyTimerState(timerState!!, viewModel.elapsedTime + inactiveTime)
            } else if (NetworkUtils.isNetworkAvailable()) {
                timerListener?.onSyncComplete()
                timerPresenter.start()
            }
        }
        // Cleared so that the next onPause records a fresh timestamp.
        viewModel.elapsedRealTime = 0
    }

    /**
     * updateControls calls this after each state write: a running timer refreshes the listener's
     * list, and any other state hides its empty state.
     */
    fun notifyTimerListener() {
        val listener = timerListener
        if (listener != null) {
            if (viewModel.timerState == Timer.State.RUNNING) {
                listener.refreshList()
            } else {
                listener.hideEmptyState()
            }
        }
    }

    /**
     * Converts elapsed time into a time entry when a ticket action happens, but only in
     * auto-tracked mode.
     */
    fun recordTime(actionCode: Int, milliSecondsToAdd: Long) {
        if (autoTrackPreference == null || !autoTrackPreference!!.isEnabled) return

        // Records while running, or while paused with more than 999 ms counted, meaning at least a
        // full second.
        val shouldRecord = (timerState === Timer.State.RUNNING || viewModel.elapsedTime > 999) && module == Module.TICKETS
        if (shouldRecord) {
            // Example: flags 0b0110 with action 0b0100 give 4, which is nonzero, so a time entry
            // is recorded; action 0b0001 gives 0, so the time is only added to the running timer.
            if (autoTrackPreference!!.allowedActions() and actionCode != 0) {
                if (NetworkUtils.isNetworkAvailable()) {
                    // The timer is zeroed before saving, so the saved total is not counted twice.
                    // Offline, nothing is zeroed and the time stays on the timer.
                    val totalMs = viewModel.elapsedTime + milliSecondsToAdd
                    viewModel.elapsedTime = 0
                    timerChronometer.base = SystemClock.elapsedRealtime()
                    tickListener.onChronometerTick(timerChronometer)
                    // A dialog cannot be shown while the fragment is detached or its state is
                    // saved, so the time is saved directly instead.
                    if (context == null || isStateSaved) {
                        saveTimeEntry(totalMs, actionCode, false, false)
                    } else if (autoTrackPreference!!.isDeferred) {
                        showReviewDialog(totalMs, actionCode)
                    } else {
                        saveTimeEntry(totalMs, actionCode, false, false)
                    }
                } else if (!autoTrackPreference!!.isOffline) {
                    ToastHelper.showErrorToast(R.string.unable_to_add_timeentry_offline)
                }
            } else {
                addElapsedTime(milliSecondsToAdd)
            }
        }
    }

    /** A time entry is being saved: the listener shows the timer as loading. */
    fun showProgress() {
        timerListener?.onSyncComplete()
    }

    /**
     * Two message IDs trigger extra handling, either the listener's error view or a reload of the
     * timer preference; then the message itself is shown.
     */
    fun showError(msgId: Int, errorCode: Int) {
        if (msgId == R.string.error_while_loading_timer) {
            timerListener?.showError()
        } else if (msgId == R.string.invalid_tracking_mode) {
            val parent = parentFragment
            if (parent is TicketDetailsFragment) {
                parent.loadChildFragments()
            } else if (activity is ActivityDetailView) {
                (activity as ActivityDetailView).loadTimerPreference()
            }
        }

        // Task and event screens show a snackbar through ActivityDetailView; a failed cast or
        // lookup is caught and printed. Tickets show a toast unless the hidden-panel flag is set.
        try {
            if (module == Module.TASKS || module == Module.EVENTS) {
                (activity as ActivityDetailView).showSnackbar(
                    AppConstants.appContext.getString(msgId), Snackbar.LENGTH_LONG
                )
            } else {
                if (autoTrackPreference != null && autoTrackPreference!!.isOffline) return
                ToastHelper.showErrorToast(msgId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The one place that writes viewModel.timerState, and it writes it last, so the checks inside
     * still see the previous state.
     */
    private fun updateControls(state: Timer.State?) {
        playOrPauseButton.setEnabledWithAlpha(true)

        when (state) {
            Timer.State.RUNNING -> {
                playOrPauseButton.setContentDescription(context?.getString(R.string.common_pause))
                playOrPauseButton.announceForAccessibility(getString(R.string.talkback_timer_running))

                // Example: RUNNING to RUNNING sets the static pause icon, while PAUSED to RUNNING
                // plays the play-to-pause animation.
                if (timerState != null && timerState == Timer.State.RUNNING) {
                    playOrPauseButton.setImageResource(R.drawable.ic_pause)
                    playOrPauseButton.contentDescription = getString(R.string.common_pause)
                } else {
                    playOrPauseButton.setImageResourceAnimated(R.drawable.play_to_pause_anim)
                    playOrPauseButton.contentDescription = getString(R.string.common_pause)
                }

                if (autoTrackPreference != null && autoTrackPreference!!.isEnabled && module == Module.TICKETS) {
                    // Auto-tracked ticket timers have no stop button
                } else {
                    // Show stop button for all other timers while they're running
                    stopButton.visibility = View.VISIBLE
                }
                resetButton.visibility = View.VISIBLE
                resetButton.isEnabled = true
            }
            Timer.State.PAUSED, Timer.State.AUTOPAUSED -> {
                playOrPauseButton.setContentDescription(context?.getString(R.string.common_resume))
                playOrPauseButton.announceForAccessibility(getString(R.string.talkback_timer_paused))

                if (timerState != null && timerState != Timer.State.RUNNING) {
                    playOrPauseButton.setImageResource(R.drawable.ic_play)
                } else {
                    playOrPauseButton.setImageResourceAnimated(R.drawable.pause_to_play_anim)
                    playOrPauseButton.contentDescription = getString(R.string.common_resume)
                }

                // Show stop button when timer is paused (except with auto-tracking)
                if (autoTrackPreference == null || !autoTrackPreference!!.isEnabled) {
                    stopButton.visibility = View.VISIBLE
                }
                resetButton.visibility = View.VISIBLE
                resetButton.isEnabled = true
            }
            // INIT hides stop and reset and stops the chronometer at zero.
            Timer.State.INIT -> {
                playOrPauseButton.setContentDescription(context?.getString(R.string.common_resume))

                if (timerState != null && timerState != Timer.State.RUNNING) {
                    playOrPauseButton.setImageResource(R.drawable.ic_play)
                    playOrPauseButton.contentDescription = getString(R.string.common_resume)
                } else {
                    playOrPauseButton.setImageResourceAnimated(R.drawable.pause_to_play_anim)
                    playOrPauseButton.contentDescription = getString(R.string.common_resume)
                }
                stopButton.visibility = View.GONE
                resetButton.visibility = View.GONE

                timerChronometer.stop()
                timerChronometer.base = SystemClock.elapsedRealtime()
                tickListener.onChronometerTick(timerChronometer)
            }
            else -> {}
        }
        viewModel.timerState = state
        notifyTimerListener()
    }

    /**
     * Must run before any presenter-using method, since timerPresenter is lateinit.
     */
    override fun setPresenter(presenter: TimerPresenter) {
        timerPresenter = presenter

    }

    fun onTimeEntryAdded(timeEntry: TimeEntry) {
        // May be called before onCreate, hence the viewModel check; when the preference hides time
        // tracking, no confirmation is shown.
        if (!::viewModel.isInitialized || (autoTrackPreference != null && autoTrackPreference!!.isOffline)) return

        // Tickets get a snackbar whose View action opens the time entry list; tasks and events
        // refresh the activity's timer tab and offer the entry itself.
        if (module == Module.TICKETS) {
            val activity = activity
            if (activity != null) {
                val view = activity.findViewById<View>(R.id.root_coordinatorLayout)
                if (view != null) {
                    AppUtils.disableLayoutTransition(view)
                    val snackbar = Snackbar.make(view, R.string.timeentry_added_successfully, Snackbar.LENGTH_LONG)
                    TicketUiUtils.applySnackbarFonts(snackbar)
                    snackbar.setAction(R.string.common_view) {
                        openTimeEntryList(
                            snackbar,
                            timeEntry,
                            activity,
                            it
                        )
                    }
                    snackbar.setActionTextColor(ThemeHelper.getAccentColor())
                    snackbar.show()
                }
            }
        } else if (module == Module.TASKS || module == Module.EVENTS) {
            val activity = activity
            if (activity != null) {
                (getActivity() as ActivityDetailView).refreshTimerTab()
                val view = activity.findViewById<View>(R.id.coordinatorContainer)
                if (view != null) {
                    AppUtils.showSnackbarWithAction(
                        view,
                        view.context.getString(R.string.timeentry_added_successfully), Snackbar.LENGTH_LONG, view.context.getString(R.string.common_view),
                        { openActivityDetail(timeEntry, it) }, null
                    )
                }
            }
        }
    }

    private fun openActivityDetail(timeEntry: TimeEntry, view: View) {
        // Analytics.logEvent(868) records that the added entry was opened.
        Analytics.logEvent(868)
        (activity as ActivityDetailView?)!!.showTimeEntry(timeEntry)
    }

    /**
     * Passes the filter's org, entity and department IDs with the entry; the result returns to
     * onActivityResult with request code 0.
     */
    private fun openTimeEntryList(snackbar: Snackbar, timeEntry: TimeEntry, activity: FragmentActivity, view: View) {
        if (viewModel.filter == null) return

        val context = snackbar.context

        val intent = Intent(context, TimeEntryListActivity::class.java)
        intent.putExtra("orgId", viewModel.filter?.orgId)
        intent.putExtra("entityId", viewModel.filter?.entityId)
        intent.putExtra("departmentId", viewModel.filter?.departmentId)
        intent.putExtra("timeEntry", timeEntry)
        startActivityForResult(intent, 0)
        activity.overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit)
    }

    //To update elapsedTime in viewModel and update TimerUI
    private fun updateElapsedText(chronometer: Chronometer?) {
        if (chronometer != null) {
            // The only place where elapsedTime follows the running clock; it is derived from the
            // base and not stored separately.
            viewModel.elapsedTime = SystemClock.elapsedRealtime() - chronometer.base
            chronometer.text = DateTimeUtil.formatHms(viewModel.elapsedTime)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(
            preference: TimeTrackingPreference,
            filter: BaseFilter<TimeEntry>,
            module: Module
        ): TimerFragment {
            // Delegates to create, and @JvmStatic exposes it as a static method to Java callers.
            return create(preference, filter, module)
        }

        fun create(
            preference: TimeTrackingPreference,
            filter: BaseFilter<TimeEntry>,
            module: Module
        ): TimerFragment {
            // The argument keys must match those read in onCreate and by the module getter.
            val fragment = TimerFragment()
            val args = Bundle()
            args.putParcelable("preference", preference)
            args.putParcelable("filter", filter)
            args.putSerializable("module", module)
            fragment.arguments = args
            return fragment
        }
    }
}
