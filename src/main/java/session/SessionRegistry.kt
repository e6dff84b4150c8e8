/*
 * Holds a SessionTracker and a thread-safe map of sessions keyed by Any.
 */
package session

import app.engagement.SessionTracker
import java.util.concurrent.ConcurrentHashMap

class SessionRegistry(private val tracker: SessionTracker) {

    private val sessions = ConcurrentHashMap<Any, Any>()

}
