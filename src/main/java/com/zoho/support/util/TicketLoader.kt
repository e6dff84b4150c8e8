package com.zoho.support.util

import android.os.Handler
import android.os.Looper
import app.callbacks2.ResultCallback
import app.im.ImManager
import tickets.Ticket

/**
 * Loads the IM ticket of a chat session through the IM session service: first from the local
 * store, then from the server, so the callback may be called twice. Results come on the main
 * thread. Without a session id or a started IM session the result is null.
 */
object TicketLoader {

    @JvmStatic
    fun fetchTicket(sessionId: String?, callback: ResultCallback<TicketResult?>) {
        val main = Handler(Looper.getMainLooper())
        val service = ImManager.getInstance().sessionService
        if (sessionId == null || service == null) {
            main.post { callback.onResult(null) }
            return
        }
        service.getSession(sessionId, { session, _ ->
            main.post { callback.onResult(TicketResult(session?.let { Ticket(it) })) }
        }, {
            main.post { callback.onError(null) }
        })
    }
}
