/*
 * Holds an org id, two CryptConfig values and two mutable client ids.
 */
package app.core3

import talremex.CryptConfig

data class OrgPayload(
    val orgId: String,
    val mConfig: CryptConfig,
    val dConfig: CryptConfig,
    var mClientId: String?,
    var dClientId: String?
)
