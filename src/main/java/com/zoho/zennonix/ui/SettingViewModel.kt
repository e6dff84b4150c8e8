/*
 * Holds the consent screen's state as LiveData and converts between one stored tracking state and
 * separate crash, usage-stats and email toggles. On creation it reads the stored state and expands
 * it into toggle values and group visibilities. Each consent setter writes its toggle, then
 * rebuilds one combined state from all three flags and stores it. The logs switch is handled on
 * its own path: it writes the opt-out flag directly and never affects the combined state.
 */
package com.zoho.zennonix.ui

import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import ixmero.ZennonixTrackingStorage
import com.zoho.zennonix.common.ZennonixTrackingState
import com.zoho.zennonix.common.ZennonixTrackingState.*

internal class SettingViewModel internal constructor(private val settingAction: ZennonixTrackingStorage) : ViewModel() {

    // Holds View.VISIBLE or View.GONE, computed once in init from isFirstLaunch and not updated
    // afterwards.
    private val _crashGroupVisibility: MutableLiveData<Int> = MutableLiveData()
    val crashGroupVisibility: MutableLiveData<Int>
        get() = _crashGroupVisibility

    private val _crashEnabled: MutableLiveData<Boolean> = MutableLiveData()
    val crashEnabled: MutableLiveData<Boolean>
        get() = _crashEnabled

    // Written by updateStatsConsent, by the NO_TRACKING branch, and after every toggle change in
    // setTrackingState.
    private val _userStatsVisibility: MutableLiveData<Int> = MutableLiveData()
    val userStatsVisibility: MutableLiveData<Int>
        get() = _userStatsVisibility

    // Stays null until a state other than NO_TRACKING or UNKNOWN is applied, or the user moves the
    // stats switch.
    private val _statsEnabled = MutableLiveData<Boolean>()
    val statsEnabled: MutableLiveData<Boolean>
        get() = _statsEnabled

    private val _emailEnabled = MutableLiveData<Boolean>()
    val emailEnabled: MutableLiveData<Boolean>
        get() = _emailEnabled

    // Stays null when isTrackingEnabled is false, because updateLogsVisibility writes it only in
    // the true branch.
    private val _logsEnabled: MutableLiveData<Boolean> = MutableLiveData()
    val logsEnabled: MutableLiveData<Boolean>
        get() = _logsEnabled

    private val _logsGroupVisibility = MutableLiveData<Int>()
    val logsGroupVisibility: MutableLiveData<Int>
        get() = _logsGroupVisibility

    // Order matters here. applyConsentState may overwrite the crash value taken from
    // isFirstLaunch. _emailEnabled is set afterwards, so it replaces what updateStatsConsent
    // wrote. For UNKNOWN, crash keeps the isFirstLaunch value and stats stays unset.
    init {
        _crashEnabled.value = settingAction.isFirstLaunch()
        applyConsentState(settingAction.getTrackingState())
        _crashGroupVisibility.value = getCrashGroupVisibility()
        _emailEnabled.value = getShareEmailEnabled()
        updateLogsVisibility()

    }

    private fun getCrashGroupVisibility() = when (settingAction.isFirstLaunch()) {
        true -> View.VISIBLE
        else -> View.GONE
    }

    // Only the three WITH_PII states count as email sharing on. UNKNOWN and every WITHOUT_PII
    // state give false.
    private fun getShareEmailEnabled() = when (settingAction.getTrackingState()) {
        ZennonixTrackingState.NO_TRACKING,
        ZennonixTrackingState.ONLY_USAGE_TRACKING_WITHOUT_PII,
        ZennonixTrackingState.ONLY_CRASH_TRACKING_WITHOUT_PII,
        ZennonixTrackingState.USAGE_AND_CRASH_TRACKING_WITHOUT_PII,
        ZennonixTrackingState.UNKNOWN -> false
        ZennonixTrackingState.ONLY_CRASH_TRACKING_WITH_PII,
        ZennonixTrackingState.USAGE_AND_CRASH_TRACKING_WITH_PII,
        ZennonixTrackingState.ONLY_USAGE_TRACKING_WITH_PII -> true
    }

    // Requires crash and email values to be set, because !! throws otherwise. An unset stats value,
    // for example after an UNKNOWN state, counts as off. Example: crash on, stats off and email on give
    // ONLY_CRASH_TRACKING_WITH_PII. Crash and stats both off give NO_TRACKING whatever email is.
    private fun setTrackingState() {
        val crashEnabled = _crashEnabled.value!!
        val statsEnabled = _statsEnabled.value ?: false
        val shareEmailEnabled = _emailEnabled.value!!

        val trackingState =
            when {
                crashEnabled && statsEnabled -> {
                    if (shareEmailEnabled) {
                        USAGE_AND_CRASH_TRACKING_WITH_PII
                    } else {
                        USAGE_AND_CRASH_TRACKING_WITHOUT_PII
                    }
                }
                crashEnabled -> {
                    if (shareEmailEnabled) {
                        ONLY_CRASH_TRACKING_WITH_PII
                    } else {
                        ONLY_CRASH_TRACKING_WITHOUT_PII
                    }
                }
                statsEnabled -> {
                    if (shareEmailEnabled) {
                        ONLY_USAGE_TRACKING_WITH_PII
                    } else {
                        ONLY_USAGE_TRACKING_WITHOUT_PII
                    }
                }
                else -> NO_TRACKING
            }
        // Stores the state first. Logs visibility is then read from storage again, so it follows
        // any change in isTrackingEnabled.
        settingAction.setTrackingState(trackingState)
        updateLogsVisibility()
        // This ignores getTrackingCount. So every state except NO_TRACKING shows the stats group,
        // even where updateStatsConsent would hide it because the count is 0.
        _userStatsVisibility.value = when (trackingState) {
            NO_TRACKING -> { View.GONE }
            else -> View.VISIBLE
        }
    }

    // Sets only the crash and stats flags directly. Email is written only through
    // updateStatsConsent, so NO_TRACKING and UNKNOWN leave it unchanged here.
    private fun applyConsentState(consentState: ZennonixTrackingState) {
        when (consentState) {
            USAGE_AND_CRASH_TRACKING_WITH_PII -> {
                _crashEnabled.value = true
                _statsEnabled.value = true
                updateStatsConsent(true)
            }
            ONLY_USAGE_TRACKING_WITH_PII -> {
                _crashEnabled.value = false
                _statsEnabled.value = true
                updateStatsConsent(true)
            }
            ONLY_CRASH_TRACKING_WITH_PII -> {
                _crashEnabled.value = true
                _statsEnabled.value = false
                updateStatsConsent(true)
            }
            USAGE_AND_CRASH_TRACKING_WITHOUT_PII -> {
                _crashEnabled.value = true
                _statsEnabled.value = true
                updateStatsConsent(false)
            }
            ONLY_USAGE_TRACKING_WITHOUT_PII -> {
                _crashEnabled.value = false
                _statsEnabled.value = true
                updateStatsConsent(false)
            }
            ONLY_CRASH_TRACKING_WITHOUT_PII -> {
                _crashEnabled.value = true
                _statsEnabled.value = false
                updateStatsConsent(false)
            }
            NO_TRACKING -> {
                _crashEnabled.value = false
                _statsEnabled.value = false
                // Hides the stats group without calling updateStatsConsent, so the count check and
                // the email write are both skipped.
                _userStatsVisibility.value = View.GONE
            }
            UNKNOWN -> {}
        }
    }

    // Reads isTrackingEnabled on every call. Example: when it returns false, the group is hidden
    // and the logs switch keeps its previous value.
    private fun updateLogsVisibility() {
        when (settingAction.isTrackingEnabled()) {
            true -> {
                _logsGroupVisibility.value = View.VISIBLE
                _logsEnabled.value = settingAction.isOptedOut()
            }
            false -> {
                _logsGroupVisibility.value = View.GONE
            }
        }
    }

    // A getTrackingCount of 0 hides the stats group and skips the email write, so email keeps its
    // old value. In init, getShareEmailEnabled overwrites it right afterwards anyway.
    private fun updateStatsConsent(withPII: Boolean) {
        when (settingAction.getTrackingCount()) {
            0 -> {
                _userStatsVisibility.value = View.GONE
            }
            else -> {
                _userStatsVisibility.value = View.VISIBLE
                _emailEnabled.value = withPII
            }
        }
    }

    // Writes straight through setOptedOut and does not update _logsEnabled or the combined
    // tracking state.
    fun setLogsEnabled(value: Boolean) {
        settingAction.setOptedOut(value)
    }

    // Each consent setter must store its toggle before setTrackingState runs, because
    // setTrackingState reads all three flags back from LiveData.
    fun setCrashConsent(value: Boolean) {
        _crashEnabled.value = value
        setTrackingState()
    }

    fun setStatsConsent(value: Boolean) {
        _statsEnabled.value = value
        setTrackingState()
    }

    fun setEmailConsent(value: Boolean) {
        _emailEnabled.value = value
        setTrackingState()
    }
}
