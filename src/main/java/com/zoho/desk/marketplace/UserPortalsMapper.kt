package com.zoho.desk.marketplace

import com.zoho.desk.provider.organizations.ZDOrganizationList

internal object UserPortalsMapper : Function1<ZDOrganizationList, Any?> {

    override fun invoke(organizations: ZDOrganizationList): Any? {
        // Passes on only the portals, dropping the list wrapper.
        return organizations.data
    }
}
