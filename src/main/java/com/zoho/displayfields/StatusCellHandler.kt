package com.zoho.displayfields

import android.view.View
import android.view.ViewGroup
import display.ids.IdAssigner
import app.displayfields2.DimensionUtils

/**
 * Moves a neighbour's margin when the status element is hidden or shown, so the gap it leaves is
 * closed or restored.
 */
class StatusCellHandler(private val holderItemLayout: DisplayElementHolderItemLayout) {



    private val  config = holderItemLayout.config

    private enum class StatusPosition {
        TOP, BOTTOM, OTHER
    }

    private enum class ImpactPosition{
        TOP, BOTTOM
    }

    private val statusKey = IdAssigner.statusId
    private val statusElement: FieldHostView? = holderItemLayout.getDisplayElement(statusKey)

    private val configId = holderItemLayout.config.id

    /**
     * Fixed at construction: the status counts as TOP or BOTTOM only when that constraint points
     * at this layout's own id.
     */
    private val position: StatusPosition =
        if (holderItemLayout.config.constraints[statusKey]?.top == configId) StatusPosition.TOP
        else if (holderItemLayout.config.constraints[statusKey]?.bottom == configId) StatusPosition.BOTTOM
        else StatusPosition.OTHER

    /**
     * The element on the status's far side, and which of its margins to change; null when the
     * status is constrained elsewhere.
     */
    private val impact: Pair<String,ImpactPosition>? = when(position){
        StatusPosition.TOP -> holderItemLayout.config.constraints[statusKey]?.bottom?.let {
            Pair(it, ImpactPosition.TOP) }

        StatusPosition.BOTTOM -> holderItemLayout.config.constraints[statusKey]?.top?.let{
            Pair(it, ImpactPosition.BOTTOM)}

        StatusPosition.OTHER -> null
    }

    fun hideStatus() {

        impact?.let {
            when(it.second){
                ImpactPosition.TOP ->   {
                    val affectedElement = holderItemLayout.getDisplayElement(it.first)
                    // The neighbour takes the status's own top margin, falling back to
                    // defaultMargin, so it moves into the status's place.
                    val space = config.constraints[statusKey]?.marginTop ?:
                    config.defaultMargin

                    affectedElement?.view?.let { view ->
                        val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
                        layoutParams.topMargin = DimensionUtils.dpToPxRounded(space).toInt()
                        // Reassigning layoutParams requests a new layout; changing the field alone
                        // would not.
                        view.layoutParams = layoutParams
                    }

                }
                ImpactPosition.BOTTOM -> {
                    val affectedElement = holderItemLayout.getDisplayElement(it.first)
                    val space = config.constraints[statusKey]?.marginBottom ?:
                        config.defaultMargin

                    affectedElement?.view?.let { view ->
                        val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
                        layoutParams.bottomMargin = DimensionUtils.dpToPxRounded(space).toInt()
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
                    // Restores the neighbour's spacing from its own constraint entry, not from the
                    // status's.
                    val space = config.constraints[it.first]?.marginTop ?:
                    config.cornerRadius

                    affectedElement?.view?.let { view ->
                        val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
                        layoutParams.topMargin = DimensionUtils.dpToPxRounded(space).toInt()
                        view.layoutParams = layoutParams
                    }

                }
                ImpactPosition.BOTTOM -> {
                    val affectedElement = holderItemLayout.getDisplayElement(it.first)
                    val space = config.constraints[it.first]?.marginBottom ?:
                    config.cornerRadius

                    affectedElement?.view?.let { view ->
                        val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
                        layoutParams.bottomMargin = DimensionUtils.dpToPxRounded(space).toInt()
                        view.layoutParams = layoutParams
                    }

                }

            }
        }


        statusElement?.view?.visibility = View.VISIBLE
    }
}
