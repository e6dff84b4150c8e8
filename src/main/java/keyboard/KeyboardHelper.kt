package keyboard

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The reply composer's shared state, scoped to its activity: whether the reply goes out as a
 * private thread, whether the private option is hidden or disabled, and whether the send buttons
 * must leave the status alone (a private reply changes no status).
 */
class KeyboardHelper : ViewModel() {

    private val privateThread = MutableLiveData(false)
    private val statusChange = MutableLiveData(false)
    private val privateDisabled = MutableLiveData<Boolean?>(false)
    private val hidePrivate = MutableLiveData<Boolean?>(false)

    /** fromUser: the switch was flipped on screen rather than set from the screen's extras. */
    fun setPrivate(isPrivate: Boolean, fromUser: Boolean) {
        if (privateThread.value != isPrivate || !fromUser) {
            privateThread.value = isPrivate
            statusChange.value = isPrivate
        }
    }

    fun setPrivateOptionHidden(hidden: Boolean) {
        hidePrivate.value = hidden
    }

    private var pendingUpdate = false

    /** pending: a privacy change from the screen still waits to reach the send options. */
    fun setPendingUpdate(pending: Boolean) {
        pendingUpdate = pending
    }

    /** disabled: the private switch is locked; hidden: the private option is hidden. */
    fun updatePrivacyState(disabled: Boolean, hidden: Boolean) {
        privateDisabled.value = disabled
        hidePrivate.value = hidden
    }

    /** A public reply is allowed unless the private switch is locked on. */
    fun allowsPublic(): Boolean = !(privateDisabled.value == true && privateThread.value == true)

    fun privateThreadLiveData(): LiveData<Boolean> = privateThread

    @Suppress("UNCHECKED_CAST")
    fun privateState(): LiveData<Boolean?> = privateThread as LiveData<Boolean?>

    fun statusChangeLiveData(): LiveData<Boolean> = statusChange

    fun privateDisabledState(): LiveData<Boolean?> = privateDisabled

    fun hidePrivateState(): LiveData<Boolean?> = hidePrivate
}
