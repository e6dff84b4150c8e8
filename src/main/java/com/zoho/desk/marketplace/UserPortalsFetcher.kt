package com.zoho.desk.marketplace

import com.zoho.desk.provider.ZDOrganizationAPIHandler
import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.organizations.ZDOrganizationList

/**
 * Defers the request for every portal (organization) of the user until invoked with a callback.
 */
internal object UserPortalsFetcher : Function1<ZDCallback<ZDOrganizationList>, Unit> {

    override fun invoke(callback: ZDCallback<ZDOrganizationList>) {
        ZDOrganizationAPIHandler.getAllOrganizations(callback)
    }
}
