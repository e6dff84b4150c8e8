package ai.state

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

class ErrorDialogState(
    visible: Boolean = false,
    dismissable: Boolean = false,
    retryable: Boolean = false,
    errorMessage: String = "",
    errorHeading: String = "",
) {
    // private stateful fields
    private val visible: MutableState<Boolean> = mutableStateOf(visible)
    /**
     * Each field sits in Compose state. Reading through a getter during composition subscribes to
     * it, so a setter call recomposes readers. The constructor arguments are only initial values.
     */
    private val dismissable: MutableState<Boolean> = mutableStateOf(dismissable)
    private val retryable: MutableState<Boolean> = mutableStateOf(retryable)
    private val errorMessage: MutableState<String> = mutableStateOf(errorMessage)
    private val errorHeading: MutableState<String> = mutableStateOf(errorHeading)

    // getters
    fun getErrorHeading(): String      { return this.errorHeading.value      }
    fun getErrorMessage(): String      { return this.errorMessage.value      }
    fun getDismissable(): Boolean      { return this.dismissable.value       }
    fun getRetryable(): Boolean        { return this.retryable.value         }
    fun getVisible(): Boolean          { return this.visible.value           }

    // setters
    fun setDismissable(dismissable: Boolean) { this.dismissable.value = dismissable }
    /**
     * With the default mutableStateOf policy, writing an equal value does not trigger
     * recomposition.
     */
    fun setRetryable(retryable: Boolean) { this.retryable.value = retryable }
    fun setErrorHeading(errorHeading: String) { this.errorHeading.value = errorHeading }
    fun setErrorMessage(errorMessage: String) { this.errorMessage.value = errorMessage }
    fun setVisible(visible: Boolean) { this.visible.value = visible }
}
