package agentdetails.ui

import androidx.compose.ui.graphics.Color

/** One bar of the agent's ticket-count chart: the count of a channel, its colour and its name. */
data class ChartBar(val value: Int, val color: Color, val label: String)
