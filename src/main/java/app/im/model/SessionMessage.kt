/*
 * Pairs a ZIMMessage with its ZimSession; init sets both lateinit fields, so they are always
 * initialized.
 */
package app.im.model

import zim.model.ZIMMessage
import zim.model.ZimSession

class SessionMessage(session: ZimSession, message: ZIMMessage) {


    lateinit var message: ZIMMessage

    lateinit var session: ZimSession

    init {
        this.session = session
        this.message = message
    }
}
