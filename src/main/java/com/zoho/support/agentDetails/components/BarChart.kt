package com.zoho.support.agentDetails.components

import agentdetails.ui.ChartBar
import agentdetails.ui.ChartData
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * A row of vertical bars, one per [ChartBar], each as high as its value against the largest one
 * (a bar of 0 takes no height). [barContent] draws what fills each bar.
 */
@Composable
fun BarChart(
    modifier: Modifier = Modifier,
    data: ChartData,
    barContent: @Composable (ChartBar) -> Unit
) {
    val max = data.maxValue
    Row(
        modifier = modifier.fillMaxWidth().height(120.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Bottom
    ) {
        data.bars.forEach { bar ->
            val fraction = if (max > 0) bar.value.toFloat() / max else 0f
            Box(modifier = Modifier.weight(1f).fillMaxHeight(), contentAlignment = Alignment.BottomCenter) {
                if (fraction > 0f) {
                    Box(modifier = Modifier.fillMaxWidth().fillMaxHeight(fraction)) {
                        barContent(bar)
                    }
                }
            }
        }
    }
}
