/*
 * Animator listener that sets its view to GONE once the animation ends, removing it from layout.
 */
package com.zoho.support.im.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class HideOnAnimationEnd(private val view: View) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        view.visibility = View.GONE
    }
}
