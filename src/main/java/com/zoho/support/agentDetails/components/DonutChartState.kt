/*
 * Maps a chart slice's Selected or Unselected state to its stroke width. The state is immutable,
 * so changing it means creating a new instance.
 */
package com.zoho.support.agentDetails.components

import androidx.compose.ui.unit.Dp

internal class DonutChartState(
    private val state: State = State.Unselected
) {

    enum class State {
        Selected,
        Unselected
    }

    val size: Dp
        get() {
            return when (state) {
                State.Selected -> selectedSize()
                State.Unselected -> {
                    unselectedSize()
                }
            }
        }
}
