/*
 * Base view model that routes user intents through a channel to handleIntent, exposes state as a
 * StateFlow and emits one-off effects as a SharedFlow. Intents are only handled after initialize
 * starts the collector.
 */
package ui.mvi

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

abstract class MviViewModel<S : MviState, I : MviIntent, O : MviEffect, P : MviProps>(
    scope: CoroutineScope
) {

    /**
     * Rendezvous channel: each send waits for the collector. Intents sent before initialize wait
     * rather than being lost, and handleIntent runs one intent at a time.
     */
    private val intentChannel = Channel<I>()

    /**
     * No replay or buffer, so effects emitted while nothing collects are dropped.
     */
    private val outputEvents = MutableSharedFlow<O>()
    val outputFlow: SharedFlow<O> =
        outputEvents.asSharedFlow()

    abstract val initialState: S

    /**
     * Lazy because initialState is a subclass property that is not yet set while this base class
     * is being constructed.
     */
    private val mutableState by lazy { MutableStateFlow<S?>(initialState) }
    /**
     * StateFlow skips a new value equal to the current one, so updateState with an equal state
     * triggers no render.
     */
    val state: StateFlow<S?> by lazy {
        mutableState.asStateFlow()
    }

    protected abstract suspend fun handleIntent(intent: I)

    protected abstract val scope: CoroutineScope
    abstract fun onInitialized()

    private fun collectIntents() {
        scope.launch {
            intentChannel.consumeEach { intent ->
                handleIntent(intent)
            }
        }
    }

    fun onUserIntent(userIntent: I) {
        scope.launch {
            intentChannel.send(userIntent)
        }
    }

    protected fun sendOutput(output: O) {
        scope.launch {
            outputEvents.emit(output)
        }
    }

    protected fun updateState(state: S) {
        scope.launch {
            mutableState.value = state
        }
    }

    open fun initialize() {
        collectIntents()
        onInitialized()
    }
}
