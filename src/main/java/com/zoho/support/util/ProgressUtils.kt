package com.zoho.support.util

import android.view.View

/** The toolbar sync indicator (see setProgressVisible) for Java screens. */
object ProgressUtils {

    @JvmStatic
    fun setProgressVisible(progress: View, visible: Boolean) = com.zoho.support.util.setProgressVisible(progress, visible)
}
