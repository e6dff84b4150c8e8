/*
 * Shows a small modal list of actions at a point near a view and reports the chosen action to a
 * listener. ListPopupWindow needs an anchor view, so show adds a temporary 1×1 view to the content
 * frame at that point. It anchors the popup to that view and removes it on dismissal.
 */
package com.zoho.support.contentsecurity.views

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.ListPopupWindow
import com.zoho.support.R
import com.zoho.support.util.ViewUtils

object MaskedContentActionPopup {

    interface ActionListener {
        fun onActionSelected(action: Action)
    }

    enum class Action(
        @param:StringRes
        val titleRes: Int,
        @param:DrawableRes
        val iconRes: Int,
    ) {
        UNMASK(
            titleRes = R.string.content_action_unmask,
            iconRes = R.drawable.ic_content_unmask,
        ),
        VIEW(
            titleRes = R.string.content_action_view,
            iconRes = R.drawable.ic_content_view,
        ),
    }

    @JvmStatic
    fun show(
        activity: Activity,
        anchor: View,
        offsetX: Int,
        offsetY: Int,
        actions: List<Action>,
        listener: ActionListener,
    ) {
        // Returns before adding anything when there is nothing to show or the activity is
        // finishing.
        if (actions.isEmpty() || activity.isFinishing) return

        // Gives up when the content root is not a FrameLayout, since the helper view is placed
        // with frame margins.
        val root = activity.findViewById<android.view.View>(android.R.id.content) as? android.widget.FrameLayout
            ?: return
        val anchorLocation = IntArray(2)
        val rootLocation = IntArray(2)
        anchor.getLocationInWindow(anchorLocation)
        root.getLocationInWindow(rootLocation)

        val anchorView = android.view.View(activity).also { view ->
            val params = FrameLayout.LayoutParams(
                1,
                1,
                Gravity.START or Gravity.TOP,
            ).apply {
                // Subtracting the root's window position gives a point inside the root. For
                // example, an anchor at (300, 500), a root at (0, 80) and offsets (10, 20) give
                // margins (310, 440), which are then clamped to the root's bounds.
                leftMargin = (anchorLocation[0] - rootLocation[0] + offsetX)
                    .coerceIn(0, root.width - 1)
                topMargin = (anchorLocation[1] - rootLocation[1] + offsetY)
                    .coerceIn(0, root.height - 1)
            }
            root.addView(view, params)
        }

        val popup = ListPopupWindow(activity).apply {
            setAnchorView(anchorView)
            isModal = true
            width = ViewUtils.dpToPx(220f)
            setAdapter(object : android.widget.ArrayAdapter<Action>(
                activity,
                R.layout.content_security_popup_item,
                actions,
            ) {
                override fun getView(position: Int, convertView: android.view.View?, parent: ViewGroup): android.view.View {
                    // Rows are recycled through convertView, so the icon and title are reset for
                    // every position.
                    val view = convertView ?: android.view.LayoutInflater.from(context)
                        .inflate(R.layout.content_security_popup_item, parent, false)
                    val action = actions[position]
                    view.findViewById<ImageView>(R.id.content_security_popup_icon)
                        .setImageResource(action.iconRes)
                    view.findViewById<TextView>(R.id.content_security_popup_title)
                        .setText(action.titleRes)
                    return view
                }
            })
            setOnItemClickListener { _, _, position, _ ->
                dismiss()
                listener.onActionSelected(actions[position])
            }
            setOnDismissListener {
                // Runs on every dismissal, whether by selection or by an outside touch.
                root.removeView(anchorView)
            }
        }

        // Posted so the helper view is laid out before the popup measures its anchor.
        anchorView.post {
            popup.show()
        }
    }
}
