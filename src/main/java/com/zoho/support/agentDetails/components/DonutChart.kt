/*
 * Draws a tappable ring chart on a 200.dp canvas, where each item's arc is sized by its tickets
 * plus an equal padding share. The selected arc's stroke widens with an animation. Each item gets
 * a DonutChartState whose animated width drawSlices reads on every draw, and drawSlices also
 * rebuilds the shared angles list. handleTap later reads that list to turn a tap into a slice
 * index and updates selection through callbacks. The content slot receives the selected item, or
 * null when nothing is selected.
 */
package com.zoho.support.agentDetails.components

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import agentdetails.ui.DonutChartData
import agentdetails.ui.DonutChartDataCollection
import kotlin.math.atan2
import kotlin.math.pow
import kotlin.math.sqrt

private val unselectedSize: Dp = 25.dp
private val selectedSize: Dp = 35.dp

/**
 * Shifts atan2's -180..180 output into 0..360, so -90 becomes 270.
 */
private fun normalizeAngle(angle: Double): Double = (angle + 360) % 360

/**
 * Lets DonutChartState turn its state into a stroke width.
 */
fun selectedSize(): Dp {
    return selectedSize
}

fun unselectedSize(): Dp {
    return unselectedSize
}

@Composable
fun DonutChart(
    modifier: Modifier = Modifier,
    data: DonutChartDataCollection,
    strokeWidth: Float = 0.04f,
    content: @Composable (data: DonutChartData?) -> Unit = {},
) {
    // Holds the selected item's index, or -1 when nothing is selected.
    val selectedItem = remember {
        mutableIntStateOf(-1)
    }
    // The inclusive range yields items.size + 1 states, and state i belongs to item i. Selection
    // changes by replacing a state object.
    val states = (0..data.items.size).map {
        remember { mutableStateOf(DonutChartState()) }
    }
    // Each slice's stroke width eases toward its state's target of 25.dp or 35.dp over 700 ms.
    val dynamicSizes = (0..data.items.size).map { index ->
        animateDpAsState(
            targetValue = states[index].value.size,
            animationSpec = tween(700)
        )
    }
    // drawSlices clears and refills this list on each draw, so taps are tested against the most
    // recently drawn layout.
    val angles: MutableList<DrawingAngles> = remember { mutableListOf() }
    // sliceUnit with a zero stroke width is 0, so whenever totalAngle is finite and nonzero this
    // is 0 and the slices sit edge to edge.
    val gapAngle = startAngleOffset(data, strokeWidth)
    // Set while drawing, read by the tap handler
    var chartCenter = Offset(0f, 0f)
    Box(
        modifier = modifier.fillMaxSize()
    ) {
        Canvas(
            modifier = Modifier
                .size(200.dp)
                .pointerInput(data.items.size) {
                    detectTapGestures {
                        // sliceSizes are the target widths in pixels rather than the animated
                        // ones, so the hit band changes as soon as selection does.
                        handleTap(
                            center = chartCenter,
                            tap = it,
                            angles = angles,
                            selectedIndex = selectedItem.intValue,
                            sliceSizes = states.map { state -> state.value.size.toPx() },
                            onSelect = { index ->
                                selectedItem.intValue = index
                                states[index].value =
                                    DonutChartState(DonutChartState.State.Selected)
                            },
                            onUnselect = { index ->
                                states[index].value =
                                    DonutChartState(DonutChartState.State.Unselected)
                            },
                            onClear = {
                                selectedItem.intValue = -1
                            }
                        )
                    }
                }
        ) {
            chartCenter = center
            drawSlices(angles, data, dynamicSizes, strokeWidth, gapAngle)
        }
        // Reads selectedItem, so a selection change recomposes the content with the new item.
        content(
            if (selectedItem.intValue >= 0) {
                data.items[selectedItem.intValue]
            } else {
                null
            }
        )
    }
}

/**
 * Gives each item the same padding, equal to the average tickets times strokeWidth. For example, a
 * total of 100 over 4 items at 0.04 gives 1.
 */
private fun sliceUnit(strokeWidth: Float, data: DonutChartDataCollection) =
    if (data.items.isEmpty()) 0f else
        (data.total / data.items.size) * strokeWidth

private fun startAngleOffset(
    data: DonutChartDataCollection,
    strokeWidth: Float
) = (sliceUnit(0f, data) / totalAngle(data, strokeWidth)) * 360

/**
 * Returns degrees measured against the y axis the caller supplies. handleTap mirrors the point
 * first, so the result runs clockwise from 3 o'clock, as drawArc does.
 */
private fun angleOf(cx: Float, cy: Float, x: Float, y: Float) =
    normalizeAngle(atan2((y - cy), (x - cx)) * -180 / Math.PI).toFloat()

// Reflects the point's y coordinate across the center's y coordinate
private fun mirrorVertically(point: Offset, center: Offset) =
    Offset(point.x, center.y + (center.y - point.y))

/**
 * Gives the slice's share of 360 after padding. With the numbers above, an item with 30 tickets
 * gets (30+1)/104*360, about 107.3 degrees, and all sweeps sum to 360.
 */
private fun sweepAngle(
    data: DonutChartDataCollection,
    index: Int,
    strokeWidth: Float
) =
    ((data.items[index].tickets + sliceUnit(
        strokeWidth,
        data
    )) / totalAngle(
        data,
        strokeWidth
    ) * 360) - startAngleOffset(data, strokeWidth)

private fun distance(a: Offset, b: Offset) =
    sqrt((b.x - a.x).pow(2) + (b.y - a.y).pow(2))

/**
 * Sums the tickets and every item's padding, for example 100 + 1*4 = 104.
 */
private fun totalAngle(data: DonutChartDataCollection, strokeWidth: Float) =
    data.total + (sliceUnit(strokeWidth, data) * data.items.size)

// Selects the tapped slice and deselects the previous one; tapping the selected slice
// again, or tapping outside the ring, clears the selection.
private fun handleTap(
    center: Offset,
    tap: Offset,
    angles: List<DrawingAngles>,
    selectedIndex: Int,
    sliceSizes: List<Float>,
    onSelect: (Int) -> Unit,
    onUnselect: (Int) -> Unit,
    onClear: () -> Unit
) {
    // Mirroring leaves the distance unchanged and flips the angle's sign. A tap straight below the
    // center thereby maps to 90, matching where drawArc places 90.
    val mirrored = mirrorVertically(tap, center)
    val tappedAngle = angleOf(center.x, center.y, mirrored.x, mirrored.y)
    val tappedDistance = distance(center, mirrored)
    var tappedIndex = -1
    var isHit = false
    angles.forEachIndexed { index, drawingAngles ->
        val sliceSize = sliceSizes[index]
        // The ring's outer edge is taken as center.x, which is the radius of the square canvas.
        // The inner edge lies one target stroke width inward. If several slices match, the last
        // one wins.
        if (drawingAngles.isInAngles(tappedAngle) &&
            tappedDistance > center.x - sliceSize && tappedDistance < center.x
        ) {
            isHit = true
            tappedIndex = index
        }
    }
    // Selection runs before unselection, so re-tapping the selected slice ends unselected. For
    // example, with 2 selected, tapping 2 selects 2, unselects 2, then clears; tapping 0 selects 0
    // and unselects 2.
    if (tappedIndex >= 0 && isHit) {
        onSelect(tappedIndex)
    }
    if (selectedIndex >= 0) {
        onUnselect(selectedIndex)
        if (selectedIndex == tappedIndex || !isHit) {
            onClear()
        }
    }
}

/**
 * end holds the sweep, not an end angle, and both bounds are strict, so a tap exactly on a
 * boundary hits nothing.
 */
private fun DrawingAngles.isInAngles(angle: Float): Boolean {
    return angle > start && angle < start + end
}

private fun DrawScope.drawSlices(
    angles: MutableList<DrawingAngles>,
    data: DonutChartDataCollection,
    dynamicSizes: List<State<Dp>>,
    strokeWidth: Float,
    gapAngle: Float
) {
    val startAngle = 0f
    // Insets the arc by half the unselected width, so an unselected stroke's outer edge touches
    // the canvas edge. Wider selected strokes spread to both sides of the same centerline.
    val sizePx = unselectedSize.toPx()
    angles.clear()
    // No items or no tickets: a gray full ring at the unselected width. angles stays empty, so
    // taps select nothing.
    if (data.items.isEmpty() || totalAngle(data, strokeWidth) == 0f) {
        drawArc(
            color = Color.Gray.copy(alpha = 0.5f),
            startAngle = 0f,
            sweepAngle = 360f,
            useCenter = false,
            topLeft = Offset(
                sizePx.div(2f),
                sizePx.div(2f)
            ),
            size = Size(
                size.width - sizePx,
                size.height - sizePx,
            ),
            style = Stroke(width = sizePx, cap = StrokeCap.Butt)
        )
    } else {
        // Slices start at 3 o'clock and advance by each sweep plus the gap.
        var animateStart = startAngle
        data.items.forEachIndexed { index, _ ->
            angles.add(DrawingAngles(animateStart, sweepAngle(data, index, strokeWidth)))
            drawArc(
                color = data.items[index].color,
                startAngle = animateStart,
                sweepAngle = sweepAngle(data, index, strokeWidth),
                useCenter = false,
                topLeft = Offset(
                    sizePx.div(2f),
                    sizePx.div(2f)
                ),
                size = Size(
                    size.width - sizePx,
                    size.height - sizePx,
                ),
                style = Stroke(width = dynamicSizes[index].value.toPx(), cap = StrokeCap.Butt)
            )
            animateStart += sweepAngle(data, index, strokeWidth) + gapAngle
        }
    }
}
