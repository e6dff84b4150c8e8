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

abstract class MviViewModel(
    private val scope: CoroutineScope
) {

    /**
     * Rendezvous channel: each send waits until the collector takes the intent. Intents are
     * handled one at a time.
     */
    private val intentChannel = Channel<CustomizerTable>()

    /**
     * No replay or buffer. Outputs emitted while nothing collects outputFlow are lost.
     */
    private val outputEvents = MutableSharedFlow<ChipListChangeCallback>()
    val outputFlow: SharedFlow<ChipListChangeCallback> =
        outputEvents.asSharedFlow()

    abstract fun initialState(): ApprovalDetailFragment

    private val mutableState = MutableStateFlow(initialState())
    val state: StateFlow<ApprovalDetailFragment?> =
        mutableState.asStateFlow()

    protected abstract suspend fun handleIntent(intent: CustomizerTable)

    protected abstract fun getScope(): CoroutineScope
    abstract fun onInitialized()

    private fun collectIntents() {
        getScope().launch {
            intentChannel.consumeEach { intent ->
                handleIntent(intent)
            }
        }
    }

    /**
     * Intents sent before initialize() wait in suspended coroutines until collection starts.
     */
    fun onUserIntent(userIntent: CustomizerTable) {
        getScope().launch {
            intentChannel.send(userIntent)
        }
    }

    protected fun sendOutput(output: ChipListChangeCallback) {
        getScope().launch {
            outputEvents.emit(output)
        }
    }

    /**
     * The value is set inside a launched coroutine, so it may not be applied yet when this
     * returns.
     */
    protected fun updateState(state: ApprovalDetailFragment) {
        getScope().launch {
            mutableState.value = state
        }
    }

    open fun initialize() {
        collectIntents()
        onInitialized()
    }
}
