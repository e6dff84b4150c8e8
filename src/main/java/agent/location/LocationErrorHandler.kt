package agent.location

import app.common.utils.getString2
import com.zoho.desk.marketplace.R
import com.zoho.desk.provider.exceptions.ZDBaseException

/**
 * Shows a message on the home page when fetching the agent's location fails.
 */
class LocationErrorHandler(
    private val presenter: GeoMapDataBridge
): (ZDBaseException) -> Unit {
    /**
     * The exception is not inspected: every failure shows one message, and nothing shows when
     * homePageBinder is null.
     */
    override fun invoke(exception: ZDBaseException) {
        presenter.homePageBinder?.showMessage(getString2(
            presenter.context,
            R.string.zd_marketplace_agent_location_fetch_failed
        ))
    }
}
