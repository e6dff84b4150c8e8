/*
 * Extends ZConnectionHandler so that presence is subscribed for the given org and user whenever
 * the pub/sub connection comes up. onConnect runs the base handling first, then logs the
 * connection parameters built from the IM session id and calls ChatUiHelper.subscribePresence.
 * onNetworkUp subscribes before it delegates to the base handler, and it is declared to throw
 * WMSCommunicationException.
 */
package presence

import app.headers.ChatUiHelper
import app.headers.ChatUtils
import app.im.ImManager
import com.zoho.pubsub.handlers.ZConnectionHandler
import com.zoho.wms.common.exception.WMSCommunicationException
import java.util.Hashtable

class PubSubConnectionHandler(private val zuid: String, private val imOrgId: String) : ZConnectionHandler() {

    override fun onConnect(
        wmsId: String?,
        host: String?,
        port: String?,
        token: String?,
        region: String?,
        headers: Hashtable<*, *>?
    ) {
        super.onConnect(wmsId, host, port, token, region, headers)
        ChatUtils.logWithTag(
            " pubsub params > psKey= ${ImManager.instance.sessionId}_mobile_presence_online," +
                    " prd=IM, authid = ${ImManager.instance.sessionId}, authtype=9," +
                    " config=3 , zuid = $zuid , wmsid = $wmsId", "PEX: "
        )
        //invoked when wms connection is successfully established

        ChatUiHelper.subscribePresence(imOrgId,zuid)
    }

    @Throws(WMSCommunicationException::class)
    override fun onNetworkUp() {
        ChatUiHelper.subscribePresence(imOrgId,zuid)
        super.onNetworkUp()
    }
}
