package agent.location

import app.common.utils.getString2
import com.zoho.desk.marketplace.R
import com.zoho.desk.provider.exceptions.ZDBaseException

/**
 * Called when refreshing the agents' locations fails.
 * Shows an error message on the home page.
 * The tracked agents are left untouched.
 */
class RefreshFailureHandler(
    private val presenter: GeoMapDataBridge
): (ZDBaseException) -> Unit {
    /**
     * The exception is not inspected and no state changes; a message shows only when
     * homePageBinder is non-null.
     */
    override fun invoke(exception: ZDBaseException) {
        presenter.homePageBinder?.showMessage(getString2(
            presenter.context,
            R.string.zd_marketplace_refresh_failed_toast_msg
        ))
    }
}
