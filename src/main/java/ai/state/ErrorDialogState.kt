package ai.state

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * The loading/error dialog of the generative-AI screens: shown or not, whether it may be
 * dismissed and whether it offers a retry, and the error's heading and message. Each value is
 * Compose state, so a screen reading it recomposes when a view model changes it.
 * Screens spell the values differently (visible/isVisible/setVisible(...), errorMessage/
 * errorDescription, setErrorVisible(...)); all of them read and write the same state.
 */
class ErrorDialogState(
    visible: Boolean = false,
    dismissable: Boolean = false,
    retryable: Boolean = false,
    errorMessage: String = "",
    errorHeading: String = "",
) {
    var visible by mutableStateOf(visible)
    var dismissable by mutableStateOf(dismissable)
    var retryable by mutableStateOf(retryable)
    var errorMessage by mutableStateOf(errorMessage)
    var errorHeading by mutableStateOf(errorHeading)

    var isVisible: Boolean
        @JvmName("isVisibleState") get() = visible
        @JvmName("setVisibleState") set(value) { visible = value }
    var isDismissable: Boolean
        @JvmName("isDismissableState") get() = dismissable
        @JvmName("setDismissableState") set(value) { dismissable = value }
    var isRetryable: Boolean
        @JvmName("isRetryableState") get() = retryable
        @JvmName("setRetryableState") set(value) { retryable = value }
    var errorDescription: String
        get() = errorMessage
        set(value) { errorMessage = value }

    @JvmName("showDialog") fun setVisible(visible: Boolean) { this.visible = visible }
    @JvmName("showError") fun setErrorVisible(visible: Boolean) { this.visible = visible }
    @JvmName("allowDismiss") fun setDismissable(dismissable: Boolean) { this.dismissable = dismissable }
    @JvmName("allowRetry") fun setRetryable(retryable: Boolean) { this.retryable = retryable }
    @JvmName("putErrorHeading") fun setErrorHeading(errorHeading: String) { this.errorHeading = errorHeading }
    @JvmName("putErrorMessage") fun setErrorMessage(errorMessage: String) { this.errorMessage = errorMessage }
    @JvmName("putErrorDescription") fun setErrorDescription(errorMessage: String) { this.errorMessage = errorMessage }
}
