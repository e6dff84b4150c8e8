/*
 * Holds one shared instance that carries a composable lambda. The lambda draws the send-feedback
 * label inside a button's row content.
 */
package app.troubleshoot2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.zoho.support.R

class TroubleShootSingletons {
    companion object {
        val instance = TroubleShootSingletons()
    }

    // Label content of the send-feedback button
    val sendFeedbackButton: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.notification_troubleshooter_button_send_feedback))
    }
}
