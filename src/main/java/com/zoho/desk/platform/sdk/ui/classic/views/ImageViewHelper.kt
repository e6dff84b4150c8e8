/*
 * Binds view data onto a classic ImageView and shows a custom toast for placeholder text.
 * bindImage hands styling to applyItemStyle. With non-null data it then picks a placeholder
 * drawable and wires a click that calls showComponentToast. It always applies accessibility last.
 * showComponentToast fills the item's child views with the placeholder text through
 * PlaceholderDataSetter and places the toast by the tapped view's offset from the screen centre.
 */
package com.zoho.desk.platform.sdk.ui.classic.views

import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ZPlatformSDK
import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState
import com.zoho.desk.platform.sdk.ui.classic.addItemView
import com.zoho.desk.platform.sdk.ui.classic.applyAccessibility
import com.zoho.desk.platform.sdk.ui.classic.applyItemStyle
import com.zoho.desk.platform.sdk.ui.classic.collectViewData
import com.zoho.desk.platform.sdk.ui.classic.hasTapAction
import com.zoho.desk.platform.sdk.ui.classic.resolveWidth
import com.zoho.desk.platform.sdk.view.R

object ImageViewHelper {
    fun bindImage(
        view: ImageView,
        data: ZPlatformViewData?,
        item: ZPlatformUIProto.ZPItem,
        componentListener: ComponentBindingState
    ) {
        item.applyItemStyle(componentListener,
            data,
            ImageStyleCallback(view, data, item, componentListener)
        )
        // With null data, no placeholder and no click listener are set; only style and
        // accessibility are applied.
        data?.apply {
            // An icon carried in the data wins over the item's named placeholder. With neither,
            // the current drawable is left unchanged.
            when {
                imageValue?.placeHolderIcon != null -> {
                    view.setImageDrawable(imageValue?.placeHolderIcon)
                }
                item.input?.placeholder != null && !item.input?.placeholder.isNullOrEmpty() -> {
                    var drawableId = R.drawable.ic_zplatform_default
                    // The placeholder name is looked up as a drawable in the app package. A
                    // missing name or a thrown exception keeps ic_zplatform_default.
                    try {
                        val identifier = view.context.resources.getIdentifier(
                            item.input?.placeholder,
                            "drawable",
                            view.context.packageName
                        )
                        // getIdentifier returns 0 when no drawable has that name
                        if (identifier != 0) drawableId = identifier
                    } catch (e: Exception) {}
                    view.setImageDrawable(ContextCompat.getDrawable(view.context, drawableId))
                }
            }
            // The click handler is set only when placeholder data exists, and each tap builds and
            // shows a new toast.
            dataValue?.placeHolderData?.let {
                view.setOnClickListener { editTextView ->
                    showComponentToast(item, it, componentListener, editTextView)
                }
            }
        }
        // Accessibility uses the app-level configuration for appId and whether the item has a tap
        // action, even when data is null.
        view.applyAccessibility(data?.accessibilityValue,
            ZPlatformSDK.getConfiguration(componentListener.appDataProvider.appId)
                .accessibility,
            item.hasTapAction()
        )
    }

    fun showComponentToast(
        item: ZPlatformUIProto.ZPItem,
        placeHolderText: String,
        componentListener: ComponentBindingState,
        view: View
    ) {
        // The tapped view must have a parent that is a View, since its height is read through a
        // cast that throws otherwise.
        val localView = Rect()
        var parentHeight = 0
        //We should use global visible rect for caluculate view poisition on dialog
        parentHeight = (view.parent as View).height

        // Offsets move the toast from the screen centre towards the tapped view
        var xOffset = 0;
        var yOffset = 0;
        // If no part of the view is visible on screen, both offsets stay 0 and the toast uses
        // gravity alone.
        if (view.getGlobalVisibleRect(localView)) {
            val rootView = view.rootView
            val rootCenter = Rect()
            // This is a zero-size rect at half the root size, so its centre is the screen centre.
            // For example, a root of 1080 by 1920 gives (540, 960).
            rootCenter.set(
                rootView.right / 2, rootView.bottom / 2, rootView.right / 2,
                rootView.bottom / 2
            )
            val viewCenter = Rect()
            // This is a zero-size rect at the centre of the visible area. For example, visible
            // bounds of 100, 300, 300, 500 give (200, 400).
            viewCenter.set(
                localView.left + ((localView.right - localView.left) / 2),
                localView.top + ((localView.bottom - localView.top) / 2),
                localView.left + ((localView.right - localView.left) / 2),
                localView.top + ((localView.bottom - localView.top) / 2)
            )

            // Both branches equal the signed difference from the screen centre minus the parent
            // height. For example, (400 - 960) - 200 gives -760.
            if (viewCenter.centerY() <= rootCenter.centerY()) {
                yOffset = -(rootCenter.centerY() - viewCenter.centerY())
                yOffset -= parentHeight
            } else {
                yOffset = (viewCenter.centerY() - rootCenter.centerY())
                yOffset -= parentHeight
            }

            // Both checks yield the signed horizontal difference. For example, 200 - 540 gives
            // -340.
            if (viewCenter.centerX() < rootCenter.centerX()) {
                xOffset = -(rootCenter.centerX() - viewCenter.centerX())
            }
            if (viewCenter.centerX() >= rootCenter.centerX()) {
                xOffset = (viewCenter.centerX() - rootCenter.centerX())
            }
        }
        // Width comes from the first child item's size attribute through resolveWidth, or is
        // WRAP_CONTENT when there is none.
        val width = item.itemsList?.firstOrNull()?.itemSizeAttribute?.let { resolveWidth(view.context, it) }?:ViewGroup.LayoutParams.WRAP_CONTENT
        val toastView = view.context.let { ctx ->
            LinearLayout(ctx).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams =
                    LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
                // The view data is collected once and shared by all child views.
                // PlaceholderDataSetter writes the text into whichever entry matches a requested
                // key.
                val viewData = collectViewData(item, componentListener.appDataProvider)
                item.itemsList?.forEach { childItem ->
                    addItemView(childItem, 
                        this,
                        "",
                        PlaceholderDataSetter(viewData, placeHolderText),
                        componentListener
                    )
                }
            }
        }
        // Horizontal fill is chosen only for a MATCH_PARENT width; other widths centre
        // horizontally.
        val gravity = if (width == ViewGroup.LayoutParams.MATCH_PARENT) {
            Gravity.FILL_HORIZONTAL
        }else {
            Gravity.CENTER_HORIZONTAL
        } or Gravity.CENTER_VERTICAL
        Toast(view.context).apply {
            duration = Toast.LENGTH_SHORT
            setView(toastView)
            setGravity(
                gravity, xOffset,
                yOffset
            )
        }.show()
    }
}
