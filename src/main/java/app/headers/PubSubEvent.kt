package app.headers

import com.zoho.im.sdk.ui.pubsub.IMPubSubType
import java.io.Serializable

/**
 * A pub/sub event: its type and an optional payload.
 */
class PubSubEvent(type: IMPubSubType, payload: Any?) : Serializable {
    /**
     * Serializable, so serializing an event only succeeds when its payload is serializable too.
     */
    val type: IMPubSubType = type
    val payload: Any? = payload
}
