package com.zoho.desk.platform.sdk.ui.classic.views

import android.widget.TextView

/**
 * Observes max-width updates and applies them to the target [TextView].
 *
 * Instances are created during text binding and configured with textView.
 */
internal class TextViewMaxWidthListener(private val textView: TextView) : (Number) -> Unit {

  /**
   * The fraction is dropped by toInt, so 120.7 becomes 120.
   */
  override fun invoke(maxWidth: Number) {
    textView.maxWidth = maxWidth.toInt()
  }
}
