/*
 * Invites a user to a portal as an end user. The body carries the help center id plus any extra
 * fields, and the call is queued so the callback gets the reply.
 */
package desk

import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.utils.addHeaderParams

internal class EndUserInviteRequest(private val helpCenterId:String,
                                    private val extras: HashMap<String, Any>?,
                                    private val api: DeskApi,
                                    private val portalId: String,
                                    private val callback: ZDCallback<*>,
                                    private val orgId:String) : (String, HashMap<String, String>?) -> Unit {
    override fun invoke(token: String, headers: HashMap<String, String>?) {
        val headerParams = HashMap<String, Any>()
        headerParams.addHeaderParams(token, headers, orgId)
        val body = hashMapOf<String, Any>("helpCenterId" to this.helpCenterId)
        // Extras go in last, so an extra named helpCenterId replaces the id given to the
        // constructor; a null map adds nothing.
        body.putAll(extras?: HashMap())
        api.networkFor().inviteAsEndUser(
                portalId, body, headerParams
        ).enqueue(callback as ZDCallback<Any?>)

    }

}
