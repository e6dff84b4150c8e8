/*
 * Hides or shows the holder layout's first status element and adjusts the margin of the neighbour
 * it is chained to vertically. The constructor reads the status constraints once and classifies
 * the status as anchored at its top or bottom to the layout's own id, or neither. It then records
 * the element named by the opposite constraint. hideStatus gives that neighbour the status's own
 * margin so it moves into the vacated space. showStatus restores the neighbour's own configured
 * margin. Config changes after construction are not seen.
 */
package com.zoho.displayfields

import android.view.View
import android.view.ViewGroup
import display.ids.IdAssigner
import app.displayfields2.DimensionUtils

class StatusCellHandler(private val holderItemLayout: DisplayElementHolderItemLayout) {



    private val  config = holderItemLayout.config

    private enum class StatusPosition {
        TOP, BOTTOM, OTHER
    }

    private enum class ImpactPosition{
        TOP, BOTTOM
    }

    private val statusKey = IdAssigner.firstStatusId()
    private val statusElement: FieldHostView? = holderItemLayout.getDisplayElement(statusKey)

    private val configId = holderItemLayout.config.id

    /**
     * If the top constraint points at the layout's id, TOP wins even when the bottom one does too.
     * A status with no constraint entry is OTHER.
     */
    private val position: StatusPosition =
        if (holderItemLayout.config.constraintsById[statusKey]?.getTop() == configId) StatusPosition.TOP
        else if (holderItemLayout.config.constraintsById[statusKey]?.getBottom() == configId) StatusPosition.BOTTOM
        else StatusPosition.OTHER

    /**
     * For TOP, the neighbour is whatever the status's bottom constraint names, and that
     * neighbour's top margin gets adjusted. BOTTOM works the other way round. A null result means
     * hide and show only toggle visibility.
     */
    private val impact: Pair<String,ImpactPosition>? = when(position){
        StatusPosition.TOP -> holderItemLayout.config.constraintsById[statusKey]?.getBottom()?.let {
            Pair(it, ImpactPosition.TOP) }

        StatusPosition.BOTTOM -> holderItemLayout.config.constraintsById[statusKey]?.getTop()?.let{
            Pair(it, ImpactPosition.BOTTOM)}

        StatusPosition.OTHER -> null
    }

    fun hideStatus() {

        // Margins are changed before visibility, so the neighbour and the status change together
        // in the next layout pass.
        impact?.let {
            when(it.second){
                ImpactPosition.TOP ->   {
                    val affectedElement = holderItemLayout.getDisplayElement(it.first)
                    // The neighbour takes the status's own top margin, falling back to
                    // itemSpacing, so it moves into the status's place.
                    val space = config.constraintsById[statusKey]?.getMarginTop() ?:
                    config.itemSpacing

                    affectedElement?.view?.let { view ->
                        val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
                        layoutParams.topMargin = DimensionUtils.dpToPxRoundedInt(space).toInt()
                        // The params must be assigned back, because that assignment is what asks
                        // the view to lay out again with the new margin.
                        view.layoutParams = layoutParams
                    }

                }
                ImpactPosition.BOTTOM -> {
                    val affectedElement = holderItemLayout.getDisplayElement(it.first)
                    // Same idea as the top case: the neighbour above takes the status's bottom
                    // margin, or itemSpacing if there is none.
                    val space = config.constraintsById[statusKey]?.getMarginBottom() ?:
                        config.itemSpacing

                    affectedElement?.view?.let { view ->
                        val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
                        layoutParams.bottomMargin = DimensionUtils.dpToPxRoundedInt(space).toInt()
                        view.layoutParams = layoutParams
                    }

                }

            }
        }

        statusElement?.view?.visibility = View.GONE
    }

    fun showStatus() {


        impact?.let {
            when(it.second){
                ImpactPosition.TOP ->   {
                    val affectedElement = holderItemLayout.getDisplayElement(it.first)
                    // Reads the neighbour's own constraint (it.first) instead of the status's.
                    // This undoes the margin that hideStatus copied over, with itemSpacing as the
                    // fallback.
                    val space = config.constraintsById[it.first]?.getMarginTop() ?:
                    config.itemSpacing

                    affectedElement?.view?.let { view ->
                        val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
                        layoutParams.topMargin = DimensionUtils.dpToPxRoundedInt(space).toInt()
                        view.layoutParams = layoutParams
                    }

                }
                ImpactPosition.BOTTOM -> {
                    val affectedElement = holderItemLayout.getDisplayElement(it.first)
                    val space = config.constraintsById[it.first]?.getMarginBottom() ?:
                    config.itemSpacing

                    affectedElement?.view?.let { view ->
                        val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
                        layoutParams.bottomMargin = DimensionUtils.dpToPxRoundedInt(space).toInt()
                        view.layoutParams = layoutParams
                    }

                }

            }
        }


        // The status becomes visible only after the neighbour's spacing has been restored.
        statusElement?.view?.visibility = View.VISIBLE
    }
}
