/*
 * Accumulates how long the user has had an activity on screen, in milliseconds, and passes that
 * total between activities through intent extras. onCreate adds any total carried by the launching
 * intent and, when the subclass opts in, builds a runnable that adds 1000 and reposts itself every
 * second on the worker handler. onStart posts the runnable and onStop removes it, so only started
 * time is counted. The total is saved and restored across recreation, added from result intents,
 * and written into outgoing intents by getUserActiveTimeInIntent.
 */
package com.zoho.support.timeentry.view

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.fragment.app.Fragment
import androidx.appcompat.app.AppCompatActivity
import android.view.KeyEvent

import com.zoho.support.base.DeskTaskExecutor

abstract class UserInteractionTrackingActivity :AppCompatActivity(), UserInactivityListener {
    /**
     * Running total in milliseconds; each timer tick adds 1000.
     */
    var userActiveTime: Long = 0
    private var userActivityHandler: Handler? = null
    private var timer: Runnable? = null

    protected abstract fun shouldTrackUserActiveTime(): Boolean

    /**
     * Synchronized on the activity because both the runnable posted to the worker handler and the
     * lifecycle callbacks change the total.
     */
    protected fun addUserActiveTime(activeTime: Long) {
        synchronized(this) { this.userActiveTime += activeTime }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent
        // A zero extra is treated as absent, so nothing is added.
        if (intent != null && intent.getLongExtra(USER_ACTIVE_TIME, 0L) != 0L) {
            addUserActiveTime(intent.getLongExtra(USER_ACTIVE_TIME, 0L))
        }
        // When tracking is off the handler stays null, so startTimer and stopTimer do nothing.
        if (shouldTrackUserActiveTime()) {
            userActivityHandler = DeskTaskExecutor.getWorkerHandler()
            timer = object : Runnable {
                override fun run() {
                    addUserActiveTime(1000)
                    userActivityHandler!!.postDelayed(timer, 1000)
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        startTimer()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLong(USER_ACTIVE_TIME, userActiveTime)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Replaces the total rather than adding to it, since the saved value already includes what
        // onCreate took from the intent.
        synchronized(this) { userActiveTime = savedInstanceState.getLong(USER_ACTIVE_TIME, 0L) }
    }

    /**
     * Posts without delay, so each start counts 1000 at once. Call it at most once per stopTimer:
     * each extra post begins another self-reposting chain that doubles the rate until
     * removeCallbacks clears them all.
     */
    protected fun startTimer() {
        if (userActivityHandler != null) {
            userActivityHandler!!.post(timer)
        }
    }

    protected fun stopTimer() {
        if (userActivityHandler != null) {
            userActivityHandler!!.removeCallbacks(timer)
        }
    }

    override fun onStop() {
        super.onStop()
        stopTimer()
    }

    fun getUserActiveTimeInIntent(): Intent {
        return getUserActiveTimeInIntent(Intent())
    }

    /**
     * please pass only current intent,
     * if it needs to be carried from last intent
     * add last intent with it before passing
     */
    fun getUserActiveTimeInIntent(intent: Intent): Intent {
        intent.putExtra(USER_ACTIVE_TIME, userActiveTime)
        return intent
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val handled = super.onKeyDown(keyCode, event)
        // Key presses are reported to onUserInteraction after normal handling, and the handled
        // flag is returned unchanged.
        onUserInteraction()
        return handled
    }

    /**
     * Adds the total that a started activity returned in its result intent, skipping zero.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null) {
            val activeTimeFromIntent = data.getLongExtra(USER_ACTIVE_TIME, 0)
            if (activeTimeFromIntent != 0.toLong())
                this.addUserActiveTime(activeTimeFromIntent)
        }
    }

    /**
     * Looks up the fragment whose tag equals the name of the top back stack entry. Returns null
     * when the stack is empty or no fragment has that tag.
     */
    fun getCurrentFragment(): Fragment? {
        val mFragmentManager = supportFragmentManager
        if (mFragmentManager.backStackEntryCount > 0) {
            val currentFragmentInfo = mFragmentManager.getBackStackEntryAt(mFragmentManager.backStackEntryCount - 1)
            return mFragmentManager.findFragmentByTag(currentFragmentInfo.name)
        }
        return null
    }

}
