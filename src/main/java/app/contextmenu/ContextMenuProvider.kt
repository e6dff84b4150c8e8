/*
 * Holds at most one open menu session and draws it through the supplied composable. handleInput
 * publishes a new session in observable state and suspends until that session is closed.
 * showContextMenu renders whatever session is current, and dismiss ends it. Because MutatorMutex
 * cancels an earlier mutation, a new input replaces the running session, and the finally block
 * clears state.
 */
package app.contextmenu

import androidx.compose.foundation.MutatorMutex
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.channels.Channel
import text.contextmenu.ApprovalAdapter

internal class ContextMenuProvider(
    private val content: @Composable (
        session: ApprovalAdapter,
        pointerSign: LayoutScope,
        onMenuClosed: () -> Unit
    ) -> Unit
) : PointerInputHandler {
    private val mutatorMutex = MutatorMutex()

    /**
     * Compose state, so showContextMenu recomposes when a session starts or ends.
     */
    private var state by mutableStateOf<MenuSession?>(null)

    override suspend fun LayoutScope.handleInput() {
        val menuSession = MenuSession(this@handleInput)

        mutatorMutex.mutate {
            try {
                state = menuSession
                menuSession.awaitDismiss()
            } finally {
                // Runs on dismissal or cancellation, so a stale menu never stays shown.
                state = null
            }
        }
    }

    @Composable
    fun showContextMenu(onMenuClosed: () -> Unit) {
        // Renders nothing while no session is active.
        state?.let { session ->
            content(
                session,
                session.provider,
                onMenuClosed
            )
        }
    }

    fun dismiss() {
        state?.close()
    }

    private inner class MenuSession(
        val provider: LayoutScope
    ) : ApprovalAdapter {
        /**
         * A rendezvous channel: trySend succeeds only while awaitDismiss is suspended, so close
         * before then is dropped.
         */
        private val channel = Channel<Unit>()

        suspend fun awaitDismiss() {
            channel.receive()
        }

        override fun close() {
            channel.trySend(Unit)
        }
    }
}
