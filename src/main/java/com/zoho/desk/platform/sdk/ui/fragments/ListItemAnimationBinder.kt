/*
 * Wires up a list fragment's RecyclerView. It stores the view on the fragment and collects the
 * keys of item segment animations that have fade-in or fade-out animations for the current
 * provider. It then attaches an AnimationListener that drives those keys and the footer container
 * while the list scrolls. Finally it tints the list's edge effect from the segment style's tint
 * colour.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import androidx.recyclerview.widget.RecyclerView
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ui.classic.AnimationListener
import com.zoho.desk.platform.sdk.ui.classic.filterAnimations
import com.zoho.desk.platform.sdk.ui.classic.setEdgeEffectColor

internal class ListItemAnimationBinder(private val listFragment: ListScreenFragment) :
    Function1<RecyclerView, Unit> {
    override fun invoke(view: RecyclerView) {
        listFragment.recyclerView = view
        val provider = listFragment.providerContainer
        val segment = listFragment.listItemSegment

        val bottomProgressBar = listFragment.footerContainer
        val keysToFadeIn = mutableListOf<String>()
        val keysToFadeOut = mutableListOf<String>()
        // A key lands in both lists when its animations include both types, and keys with neither
        // type are skipped; a null animation list leaves both lists empty.
        segment.segmentAnimationList?.forEach {
            if (it.filterAnimations(
                    provider, ZPlatformUIProto.ZPAnimation.ZPAnimationType.fadeIn
                ).isNotEmpty()
            ) keysToFadeIn.add(it.key)
            if (it.filterAnimations(
                    provider, ZPlatformUIProto.ZPAnimation.ZPAnimationType.fadeOut
                ).isNotEmpty()
            ) keysToFadeOut.add(it.key)
        }

        val animationScrollListener =
            AnimationListener(keysToFadeOut, keysToFadeIn, bottomProgressBar)
        view.addOnScrollListener(animationScrollListener)
        view.setEdgeEffectColor(
            segment.style?.tintColorId, listFragment.requireContext(),
            listFragment.providerContainer.themeColorPalettes
        )
    }
}
