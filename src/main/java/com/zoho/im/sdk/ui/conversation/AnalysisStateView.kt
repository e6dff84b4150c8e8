/*
 * Shows one of three states inside a padded FrameLayout: a centred progress spinner, a scrollable
 * text body, or a bold error heading with a detail line. bind reads mod.count to pick the state
 * (1, 2 or 4, the same codes as AnalysisReport's sections). It creates each group's views on first
 * need and keeps them. It then shows that group and hides the others. onLayout places the error
 * pair itself and leaves every other state to FrameLayout.
 */
package com.zoho.im.sdk.ui.conversation

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import app.state3.SessionHolder
import com.zoho.im.sdk.R
import com.zoho.im.sdk.ui.utils.views.IMTextView

class AnalysisStateView(context: Context, var commons: IMUIAIAnalysisActivity.ThemeColors) : FrameLayout(context) {
    var loader: ProgressBar? = null
    var bodyContainer: ScrollView? = null
    var errHead: IMTextView? = null
    var errBody: IMTextView? = null

    init {
        // Converts 16dp to pixels, rounding to nearest; at density 2.0 this gives 32.5, truncated
        // to 32.
        val padding = (16*commons.density+0.5f).toInt()
        setPadding(padding, padding, padding, padding)
    }

    fun bind(mod: SessionHolder) {
        // Every group starts as GONE, so any count other than 1, 2 or 4 hides all views already
        // created.
        var loaderVisibility = View.GONE
        var bodyVisibility = View.GONE
        var errorVisibility = View.GONE
        when(mod.count) {
            1-> {
                if (loader == null) {
                    loader = ProgressBar(context)
                    // addViewInLayout with preventRequestLayout true adds the child without
                    // requesting a layout pass; index -1 appends it.
                    addViewInLayout(loader, -1, LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER),
                        true)
                }
                loaderVisibility = View.VISIBLE
            }
            2-> {
                var tvBody: TextView ?= null
                if (bodyContainer == null) {
                    tvBody = TextView(context).also {
                        it.setTextColor(commons.textPrimary)
                        it.textSize = 16f
                        AiAnalysisView.setLineHeightCompat(it, commons.scaledDensity * 24f)
                    }
                    bodyContainer = ScrollView(context).also {
                        it.isVerticalScrollBarEnabled = false
                        it.addView(tvBody, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                    }
                    // Index 0 puts the scroll body first in child order, so later-added loader and
                    // error views draw above it.
                    addViewInLayout(bodyContainer, 0, LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP),
                        true)
                }
                // On later binds the TextView is not recreated, so it is recovered as the
                // ScrollView's only child.
                tvBody = tvBody ?: bodyContainer!!.getChildAt(0) as TextView
                // Text is reassigned only when it differs, which avoids needless relayout on
                // repeated binds with the same title.
                if (tvBody.text != mod.title) {
                    tvBody.text = mod.title
                }
                bodyVisibility = View.VISIBLE
            }
            4-> {
                if (errHead == null) {
                    errHead = IMTextView(context).also {
                        it.setTextColor(commons.textPrimary)
                        it.textSize = 18f
                        AiAnalysisView.setLineHeightCompat(it, commons.scaledDensity * 24f)
                        it.typeface = Typeface.DEFAULT_BOLD
                        it.isSingleLine = true
                        it.textAlignment= View.TEXT_ALIGNMENT_CENTER
                        it.gravity = Gravity.CENTER
                        // The heading text is fixed from resources; only the body below follows
                        // mod.title.
                        it.setText(R.string.suggested_reply_error_message)
                    }
                    addViewInLayout(errHead, -1, LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT), true)
                    // errBody is built in the same branch as errHead, so the non-null checks below
                    // rely on errHead alone.
                    errBody = IMTextView(context).also {
                        it.setTextColor(commons.textPrimary)
                        it.textSize = 14f
                        AiAnalysisView.setLineHeightCompat(it, commons.scaledDensity * 20f)
                        it.textAlignment= View.TEXT_ALIGNMENT_CENTER
                        it.gravity = Gravity.CENTER
                        it.text = mod.title
                    }
                    addViewInLayout(errBody, -1, LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT), true)
                }
                if (errBody!!.text != mod.title) {
                    errBody!!.text = mod.title
                }
                errorVisibility = View.VISIBLE
            }
        }

        // Visibility is written only on change; views never created stay null and are skipped.
        if (loader != null && loader!!.visibility != loaderVisibility) {
            loader!!.visibility = loaderVisibility
        }
        if (bodyContainer != null && bodyContainer!!.visibility != bodyVisibility) {
            bodyContainer!!.visibility = bodyVisibility
        }
        if (errHead != null && errHead!!.visibility != errorVisibility) {
            errHead!!.visibility = errorVisibility
            errBody!!.visibility = errorVisibility
        }
    }

    override fun onLayout(changed: Boolean, dl: Int, dt: Int, dr: Int, db: Int) {
        // With the error shown, bind has made the loader and body GONE, so only the two error
        // views are placed here.
        if (errHead?.visibility == View.VISIBLE) {
            val ew = dr - dl
            val eh = db - dt
            val verticalMargin = (commons.density*4+0.5f).toInt()
            val totalHeight = errHead!!.measuredHeight + verticalMargin + errBody!!.measuredHeight

            val left = paddingStart
            // The heading, a 4dp gap and the body are centred vertically as one block. Example:
            // height 400, heading 30, gap 8, body 50 gives total 88, top 156, heading 156–186,
            // body 194–244.
            var top = (eh - totalHeight) / 2
            // Both views span from the start padding to the width minus the end padding; top and
            // bottom padding are not applied.
            var right = ew - paddingEnd
            var bottom = top + errHead!!.measuredHeight
            errHead!!.layout(left, top, right, bottom)

            top = bottom + verticalMargin
            bottom = top + errBody!!.measuredHeight
            errBody!!.layout(left, top, right, bottom)
        } else {
            super.onLayout(changed, dl, dt, dr, db)
        }
    }
}
