package valnelio

import androidx.lifecycle.ViewModel

/** The tab that the agents/bots picker shows (0: agents, 1: bots); it survives configuration changes. */
class AgentPagerViewModel : ViewModel() {
    private var selectedTab = 0

    fun getSelectedTab(): Int = selectedTab

    fun setSelectedTab(position: Int) {
        selectedTab = position
    }
}
