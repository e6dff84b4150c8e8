/*
 * Stores two ints; emit() sends them to the component's data events as one Pair, first value then
 * second.
 */
package com.zoho.desk.platform.sdk.v2.ui.viewmodel

class EmitIntPair(
    private val viewModel: ComponentViewModel,
    private val firstValue: Int,
    private val secondValue: Int
) {
    suspend fun emit() =
        viewModel.dataEvents.emit(Pair(firstValue, secondValue))
}
