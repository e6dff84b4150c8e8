/*
 * Reports a state's current value as text, together with the agent's zuid, and does nothing while
 * the state holds null.
 */
package agentdetails.ui

import brivovel.AgentAnalyticsViewModel
import agent2.Agents
import androidx.compose.runtime.State

internal class CollectValueLambda(
    private val state: State<*>,
    private val onValue: (String, String) -> Unit,
    private val viewModel: AgentAnalyticsViewModel
) {
    suspend fun collectValue() {
        if (state.value != null) {
            val value = state.value.toString()
            val agent = viewModel.agentProfile.value
            // When no agent profile is loaded, the zuid passed on is an empty string.
            val zuid = agent?.zuid ?: ""
            onValue(value, zuid)
        }
    }
}
