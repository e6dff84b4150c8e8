package com.zoho.support.util

import android.content.Context
import android.graphics.Point
import android.view.View

/** The circular reveal of a screen that grows from a tapped point, and its reverse. */
object RevealUtils {

    @JvmStatic
    fun revealOnLayout(context: Context, view: View, startFrom: Point, dx: Int, dy: Int, fromColor: Int, toColor: Int) =
        com.zoho.support.util.revealOnLayout(context, view, startFrom, dx, dy, fromColor, toColor)

    @JvmStatic
    fun concealOnLayout(context: Context, view: View, startFrom: Point, dx: Int, dy: Int, fromColor: Int, toColor: Int, onComplete: () -> Unit) =
        hideWithReveal(context, view, startFrom, dx, dy, fromColor, toColor, OnCompleteListener { onComplete() })
}
