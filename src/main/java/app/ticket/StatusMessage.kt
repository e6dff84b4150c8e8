/*
 * A closed set of statuses the follow-up screen can report, each carrying the string resource id
 * to display.
 */
package app.ticket

import androidx.annotation.StringRes
import com.zoho.support.R

sealed class StatusMessage(@StringRes val messageRes: Int) {
    object CachedRefreshStatus : StatusMessage(R.string.error_follow_up_refresh_showing_cached)
    object NoNetworkStatus : StatusMessage(R.string.common_unable_to_sync_no_network)
    object GenericErrorStatus : StatusMessage(R.string.error_follow_up_generic)
}
