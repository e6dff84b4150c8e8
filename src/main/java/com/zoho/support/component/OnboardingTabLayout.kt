/*
 * A tab bar with a transparent, rounded, accent-outlined background, whose selected-tab indicator
 * is a translucent fill in the theme color. On each selection it builds a new indicator drawable
 * and rounds only the outer corners: the left ones for the first tab, the right ones for the last,
 * and none for tabs in between, so the highlight follows the bar's rounded outline.
 */
package com.zoho.support.component

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.google.android.material.tabs.TabLayout
import com.zoho.support.R
import com.zoho.support.util.ToastHelper
import com.zoho.support.util.ViewUtils
import androidx.core.graphics.ColorUtils
import app.locale2.ThemeHelper

class OnboardingTabLayout : CustomTabLayout {
   /**
    * 6dp converted to pixels once per instance and reused for every indicator shape.
    */
   private val tabCornerRadius = ViewUtils.dpToPx(6f).toFloat()

   private fun getTabBg(): Drawable {
      return ToastHelper.createRoundedDrawable(ThemeHelper.getThemeColor(R.attr.listItemSelColor), 0, 0f, 0f)
   }

   private fun getTabLayoutBg(): Drawable {
      return ToastHelper.createRoundedDrawable(ContextCompat.getColor(context, R.color.transparent), ThemeHelper.getAccentColor(), ViewUtils.dpToPx(6f).toFloat(), ViewUtils.dpToPx(0.5f))
   }

   constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)
   constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
      ViewCompat.setBackground(this, getTabLayoutBg())
      addOnTabSelectedListener(object: TabLayout.OnTabSelectedListener {
         override fun onTabSelected(tab: TabLayout.Tab?) {
            // Round only the outer corners of the first and last tab indicator
            val bg = getTabBg().run { (this as GradientDrawable).apply { setColor(ColorUtils.setAlphaComponent(ThemeHelper.themeColor, 35)) } }
            tab?.let {
               when (it.position) {
                  0 -> {
                     // cornerRadii takes x,y pairs for top-left, top-right, bottom-right and
                     // bottom-left, so this rounds only the left side.
                     bg.cornerRadii = floatArrayOf(tabCornerRadius, tabCornerRadius, 0f, 0f, 0f, 0f, tabCornerRadius, tabCornerRadius)
                     setSelectedTabIndicator(bg)
                  }

                  // Checked after 0, so with a single tab the left-rounded case wins.
                  tabCount - 1 -> {
                     bg.cornerRadii = floatArrayOf(0f, 0f, tabCornerRadius, tabCornerRadius, tabCornerRadius, tabCornerRadius, 0f, 0f)
                     setSelectedTabIndicator(bg)
                  }

                  else -> {
                     bg.cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
                     setSelectedTabIndicator(bg)
                  }
               }
            }
         }

         override fun onTabReselected(tab: TabLayout.Tab?) {
         }

         override fun onTabUnselected(tab: TabLayout.Tab?) {
         }
      })
   }
}
