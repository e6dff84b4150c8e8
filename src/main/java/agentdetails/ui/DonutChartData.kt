/*
 * Pairs a ticket count with a color and title for one chart entry.
 */
package agentdetails.ui

import androidx.compose.ui.graphics.Color

data class DonutChartData(val tickets: Int, val color: Color, val title: String)
