package portal

import app.restriction.PortalRestrictionUseCase

/** Features of a portal (organisation) by its id. */
class PortalFeatures {

    /** Restricted as PortalRestrictionUseCase decides: the portal is the one that use case checks for. */
    fun isRestricted(orgId: String?): Boolean = orgId == PortalRestrictionUseCase.TO_RENDER_PORTAL_ID.toString()

    companion object {
        @JvmField
        val instance = PortalFeatures()
    }
}
