package app.core3

import talremex.TalreMexConfig

/**
 * Client ids are mutable and nullable, and data-class equals and hashCode include them.
 */
data class OrgPayload(
    val orgId: String,
    val mConfig: TalreMexConfig,
    val dConfig: TalreMexConfig,
    var mClientId: String?,
    var dClientId: String?
)
