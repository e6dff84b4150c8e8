/*
 * Builds and shows a bottom sheet dialog whose content sits between two guidelines, with a
 * tappable empty area on each side that closes it. setupBottomSheet inflates the container layout,
 * optionally sizes it through computeSheetHeight, places the guidelines from the two percentages,
 * puts the caller's view into the container frame, sets the whole layout as content and shows the
 * dialog. A DFCustomizer, when given, carries an isBottomSheetShown flag that is set on show and
 * cleared by the dismiss listener, so a repeated call while the sheet is up does not call show
 * again.
 */
package app.displayfields2

import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zoho.displayfields.DFCustomizer
import com.zoho.displayfields.R
import com.zoho.displayfields.helper.DFScreenSize
import com.zoho.displayfields.setDebouncedClickListener

internal object BottomSheetHelper {

  fun BottomSheetDialog.setupBottomSheet(
    contentView: View,
    startDraggableAreaPercent: Float,
    endDraggableAreaPercent: Float,
    onDismiss: () -> Unit,
    dfCustomizer: DFCustomizer?,
  ) {
    val layoutInflater = LayoutInflater.from(contentView.context)
    // Inflate the main layout with BottomSheet Dynamic height
    val bottomSheetLayout = layoutInflater.inflate(R.layout.ak_bottom_sheet_container,
      ConstraintLayout(contentView.context), false)
    // Height is only overridden when a customizer is passed; otherwise the inflated layout keeps
    // its own height.
    dfCustomizer?.let { bottomSheetLayout.layoutParams.height = computeSheetHeight(dfCustomizer) }
    // Inputs are on a 0–100 scale, so a start area of 20 becomes 0.2.
    val startDraggablePercent = startDraggableAreaPercent / 100
    bottomSheetLayout.findViewById<Guideline>(R.id.guideline_start).setGuidelinePercent(startDraggablePercent)
    // The end guideline is measured from the far edge: an end area of 25 puts it at (100 - 25) /
    // 100 = 0.75.
    val endDraggablePercent = (100 - endDraggableAreaPercent)/100
    bottomSheetLayout.findViewById<Guideline>(R.id.guideline_end).setGuidelinePercent(endDraggablePercent)
    // Exact 0 and 1 are nudged to 0.001 and 0.999, keeping each guideline just inside the layout
    // rather than on its edge.
    if(startDraggablePercent == 0f) {
      bottomSheetLayout.findViewById<Guideline>(R.id.guideline_start).setGuidelinePercent(0.001f)
    }else if(startDraggablePercent == 1f) {
      bottomSheetLayout.findViewById<Guideline>(R.id.guideline_start).setGuidelinePercent(0.999f)
    }else {
      bottomSheetLayout.findViewById<Guideline>(R.id.guideline_start).setGuidelinePercent(startDraggablePercent)
    }
    if(endDraggablePercent == 0f) {
      bottomSheetLayout.findViewById<Guideline>(R.id.guideline_end).setGuidelinePercent(0.001f)
    }else if(endDraggablePercent == 1f) {
      bottomSheetLayout.findViewById<Guideline>(R.id.guideline_end).setGuidelinePercent(0.999f)
    }else {
      bottomSheetLayout.findViewById<Guideline>(R.id.guideline_end).setGuidelinePercent(endDraggablePercent)
    }
    // Both side areas run the caller's onDismiss before dismissing the dialog.
    bottomSheetLayout.findViewById<View>(R.id.ak_bottom_sheet_start_empty_area)
      .setDebouncedClickListener({ onDismiss();dismiss() })
    bottomSheetLayout.findViewById<View>(R.id.ak_bottom_sheet_end_empty_area)
      .setDebouncedClickListener({ onDismiss();dismiss() })
    // contentView must already have layout params, because they are written without a null check;
    // they are stretched to fill the container frame.
    contentView.layoutParams.run {
      width = ViewGroup.LayoutParams.MATCH_PARENT
      height = ViewGroup.LayoutParams.MATCH_PARENT
    }
    bottomSheetLayout.findViewById<FrameLayout>(R.id.ak_bottom_sheet_container).addView(contentView)
    o().g0(true)
    o().h0(3)
    setContentView(bottomSheetLayout)

    // Show only if not already showing to prevent duplicate displays

    if (dfCustomizer == null || !dfCustomizer.isBottomSheetShown) {
      this.show()
      dfCustomizer?.isBottomSheetShown = true
    }

    // Reset the flag when dismissed
    this.setOnDismissListener {
      resetBottomSheetShown(dfCustomizer, it)
    }
  }

  private fun resetBottomSheetShown(dfCustomizer: DFCustomizer?,di: DialogInterface) {
    dfCustomizer?.let { it.isBottomSheetShown = false }
  }

  /**
   * Converts the stored screen height from dp to px and picks a share of it by screen class. For
   * example, if 800 dp converts to 1600 px, LAND gives 1600, the other named classes give 1600 / 2
   * = 800 (integer division), and an unmatched class (null) gives 800 plus the px of 100 dp.
   */
  fun computeSheetHeight(dfCustomizer: DFCustomizer): Int {
    val height = dfCustomizer.screenDimensions.getHeightDp().toInt()
    val context = dfCustomizer.context
    return when (getScreenSizeClass(context)) {
      DFScreenSize.LAND -> {
        dfCustomizer.run { dpToPxTruncated(height) }
      }

      null -> {
        dfCustomizer.run { (dpToPxTruncated(height) / 2) + dpToPxTruncated(100) }
      }

      else -> {
        dfCustomizer.run { dpToPxTruncated(height) / 2 }
      }
    }
  }
}
