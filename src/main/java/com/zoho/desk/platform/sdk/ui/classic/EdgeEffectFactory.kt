/*
 * Supplies RecyclerView edge effects of one fixed color.
 */
package com.zoho.desk.platform.sdk.ui.classic

import android.widget.EdgeEffect
import androidx.recyclerview.widget.RecyclerView

/**
 * Tints the over-scroll glow of a list.
 */
internal class EdgeEffectFactory(private val color: Int) : RecyclerView.EdgeEffectFactory() {
    /**
     * Direction is ignored, so every edge gets a fresh EdgeEffect of that color.
     */
    override fun createEdgeEffect(view: RecyclerView, direction: Int): EdgeEffect =
        EdgeEffect(view.context).also { it.color = color }
}
