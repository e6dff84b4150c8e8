/*
 * Shows a grid of color swatches and hands the tapped color to the rich editor as either a text
 * color or a highlight color. The swatches come from a resource color array, followed by any extra
 * colors passed in. newInstance packs the current color, the text-or-highlight flag and the extra
 * colors into the fragment arguments. onCreateDialog and ColorAdapter both read that bundle with
 * non-null assertions, so it must be set before the dialog is shown. Each bound swatch stores its
 * color in its item view's tag, and SingleColorViewHolder reads it back on click, applies it and
 * dismisses the dialog.
 */
package app.colorpicker

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.support.R
import androidx.appcompat.app.AlertDialog.Builder as DialogBuilder
import app.editor.util.I18NManager
import view.EvveVelEditorParentView
import view.EvveVelRichEditor

class ColorPickerDialog : DialogFragment() {


    /**
     * Filled from the arguments in onCreateDialog, falling back to 0, and passed to ColorAdapter,
     * which draws the swatch with exactly this value as selected.
     */
    private var selectedColor = 0

    private lateinit var colorsLayoutView: View

    private lateinit var colorPickerList: RecyclerView


    companion object {
        @JvmField
        var dialogTag = "COLOR_PICKER_DIALOG"
        private var selectedColorKey = "selectedColor"
        private var isTextColorKey = "isTextColor"
        private var extraColorsKey = "documentExtraColors"


        fun getExtraColorsKey(): String {
            return extraColorsKey
        }

        fun getIsTextColorKey(): String {
            return isTextColorKey
        }


        fun getSelectedColorKey(): String {
            return selectedColorKey
        }

        /**
         * A null extraColors is stored as is, and the adapter then shows only the resource colors.
         */
        fun newInstance(selectedColor: Int, isTextColor: Boolean, extraColors: ArrayList<Int>?): ColorPickerDialog {
            val colorPickerDialog = ColorPickerDialog()
            val args = Bundle()
            args.putInt(getSelectedColorKey(), selectedColor)
            args.putBoolean(getIsTextColorKey(), isTextColor)
            args.putIntegerArrayList(getExtraColorsKey(), extraColors)
            colorPickerDialog.arguments = args
            return colorPickerDialog
        }
    }

    private fun setEnabled(isEnabled:Boolean) { }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        super.onCreateDialog(savedInstanceState)

        val dialogTitle = LayoutInflater.from(activity).inflate(R.layout.color_picker_title_layout, null) as TextView
        if (arguments != null) {

            // A missing flag reads as true, so the title falls back to the text color wording.
            if (arguments!!.getBoolean(isTextColorKey, true)) {
                dialogTitle.text = I18NManager.getText(context, "text_color_title")
            } else {
                dialogTitle.text = I18NManager.getText(context, "highlite_color_title")
            }

        } else {
            dialogTitle.text = I18NManager.getText(context, "highlite_color_title")
        }

        selectedColor = arguments?.getInt(selectedColorKey) ?: 0
        // Create an AlertDialog.Builder using the custom dialog style
        val builder = DialogBuilder(requireActivity(), R.style.RichTextEditorAlertDialogTheme)
        builder.setCustomTitle(dialogTitle)
        colorsLayoutView = LayoutInflater.from(activity).inflate(R.layout.color_picker_layout, null)
        colorPickerList = colorsLayoutView.findViewById(R.id.colorsList)

        // Throws if the fragment is not attached to a context when the dialog is built.
        val context = context!!


        // Both orientations currently give five columns.
        val listLayoutManager: GridLayoutManager = if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            GridLayoutManager(context, 5)
        } else {
            GridLayoutManager(context, 5)
        }
        colorPickerList.layoutManager = listLayoutManager
        // The item count is fixed in ColorAdapter's init, so the list size never changes while the
        // dialog is open.
        colorPickerList.setHasFixedSize(true)

        val colors = context.resources.getIntArray(R.array.colors)

        // Unlike the title logic above, this asserts that arguments exist, so a dialog built
        // without newInstance fails here.
        val isTextColor = arguments!!.getBoolean(isTextColorKey, true)

        val colorsAdapter = ColorAdapter(selectedColor, colors, isTextColor, this)


        colorPickerList.adapter = colorsAdapter

        builder.setView(colorsLayoutView)

        return builder.create()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        setEnabled(true)
    }

    override fun onStart() {
        super.onStart()
         setEnabled(false)
    }

    /**
     * Binds one swatch per color: positions below colors.size use the resource array, and later
     * positions use the extra colors in order.
     */
    private class ColorAdapter(private val selectedColor: Int, private val colors: IntArray, private var isTextColor: Boolean, private val dialog: ColorPickerDialog) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val extraColors: ArrayList<Int>?
        private var itemCount: Int
        private var backgroundColor: Int
        private val selectedCircleSize: Int
        private val unselectedCircleSize: Int
        private val circleMargin: Int


        /**
         * With 10 resource colors and 3 extra colors, itemCount becomes 13, and positions 10 to 12
         * map to extra colors 0 to 2.
         */
        init {
            // Retrieve arguments from the dialog
            extraColors = dialog.arguments!!.getIntegerArrayList(ColorPickerDialog.getExtraColorsKey())

            val context = dialog.context!!
            selectedCircleSize = context.resources
                    .getDimensionPixelSize(R.dimen.selectedCircleSize)
            unselectedCircleSize = context.resources
                    .getDimensionPixelSize(R.dimen.unSelectedCircleSize)
            circleMargin = context.resources
                    .getDimensionPixelSize(R.dimen.circle_left_right_margin)
            itemCount = colors.size
            backgroundColor = Color.WHITE

            if (extraColors != null) {
                itemCount = colors.size + extraColors.size
            }

            // This replaces the white set above and is used only as the fallback color for
            // positions past the resource colors.
            backgroundColor = ContextCompat.getColor(context, R.color.bg_color)

        }



        override fun getItemCount(): Int {
            return itemCount
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val color: Int

            // Whether the color is present in default colors or extra colors
            if ( position >= colors.size ) {
                // At position 12 with 10 resource colors, the index is 12 - 10 = 2.
                color = extraColors?.get(position - colors.size)?:backgroundColor
            } else {
                color = colors[position]
            }

            val singleColorHolder = holder as SingleColorViewHolder
            // onClick parses this tag back to an Int, so every bound swatch must carry its color
            // here.
            singleColorHolder.itemView.tag = color

            // In highlight mode, the first swatch uses a separate background when it is not the
            // selected color. When it is selected, it gets the same styled circle as any other
            // swatch.
            if (position == 0 && !isTextColor) {
                if (color == selectedColor) {
                    styleCircle(color, holder)
                } else {
                    singleColorHolder.colorCircle.background = ContextCompat.getDrawable(dialog.context!!, R.drawable.ic_bg_color_none)
                    val params = singleColorHolder.colorCircle.layoutParams as LinearLayout.LayoutParams
                    params.height = unselectedCircleSize
                    params.width = unselectedCircleSize
                    params.rightMargin = circleMargin
                    params.leftMargin = circleMargin
                    // Reassigning the params makes the view pick up the new size and margins.
                    singleColorHolder.colorCircle.layoutParams = params
                }
            } else {
                styleCircle(color, holder)
            }

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.single_color_item_layout, parent, false)
            return SingleColorViewHolder(itemView, isTextColor, dialog)
        }

        /**
         * Picks the selected or unselected layered drawable, tints its layer with this color and
         * sizes the circle. A selected circle gets selectedCircleSize with no side margins, and
         * any other gets unselectedCircleSize with circleMargin on both sides. The size and
         * margins are set on every bind because recycled views keep them from their previous
         * position.
         */
        fun styleCircle(color: Int, holder: RecyclerView.ViewHolder) {
            val layerDrawable: LayerDrawable
            if (color == selectedColor) {
                layerDrawable = ContextCompat.getDrawable(holder.itemView.context, R.drawable.new_selected_text_and_bg_color_bg) as LayerDrawable
            } else {
                layerDrawable = ContextCompat.getDrawable(holder.itemView.context, R.drawable.un_selected_single_color_outline_bg) as LayerDrawable
            }
            val gradientDrawable = layerDrawable.findDrawableByLayerId(R.id.downloadProgress1) as GradientDrawable
            gradientDrawable.setColor(color)

            val singleColorHolder = holder as SingleColorViewHolder
            singleColorHolder.itemView.tag = color
            val params: LinearLayout.LayoutParams
            if (selectedColor == color) {
                // Puts the tinted layer and the second layer back under their ids in the same
                // drawable.
                val gradientDrawable1 = layerDrawable.findDrawableByLayerId(R.id.downloadProgress2) as GradientDrawable
                layerDrawable.setDrawableByLayerId(R.id.downloadProgress1, gradientDrawable)
                layerDrawable.setDrawableByLayerId(R.id.downloadProgress2, gradientDrawable1)
                params = singleColorHolder.colorCircle.layoutParams as LinearLayout.LayoutParams
                params.height = selectedCircleSize
                params.width = selectedCircleSize
                params.leftMargin = 0
                params.rightMargin = 0
            } else {
                params = singleColorHolder.colorCircle.layoutParams as LinearLayout.LayoutParams
                params.height = unselectedCircleSize
                params.width = unselectedCircleSize
                params.rightMargin = circleMargin
                params.leftMargin = circleMargin
            }
            singleColorHolder.colorCircle.layoutParams = params
            singleColorHolder.colorCircle.background = layerDrawable
        }
    }

    /**
     * Each swatch's click handler, bound to the dialog that created it and to the
     * text-or-highlight mode.
     */
    private class SingleColorViewHolder(itemView: View, private val isTextColor: Boolean, private val dialog: ColorPickerDialog) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val colorCircle: View

        init {
            itemView.setOnClickListener(this)
            colorCircle = itemView.findViewById(R.id.colorCircle)
        }

        /**
         * Finds the editor by id in the host activity, so the dialog's context must be that
         * Activity. The editor's grandparent gets the color, and only then is the dialog
         * dismissed.
         */
        override fun onClick(v: View) {
            // Mirrors the call in onDismiss, while onStart makes the opposite call when the dialog
            // becomes visible.
            dialog.setEnabled(true)

            val evvevelRichEditor = (dialog.context as Activity)
                    .findViewById<EvveVelRichEditor>(R.id.forum_content)
            // Relies on the editor sitting two levels below a EvveVelEditorParentView. Any other
            // hierarchy fails this cast.
            val wrapperView = evvevelRichEditor.parent.parent as EvveVelEditorParentView
            // The tag holds an Int, so this string round trip yields the same value, including
            // negative ARGB ints such as -16777216.
            val color = v.tag.toString()
            wrapperView.applyColor(color.toInt(), isTextColor)
            dialog.dismiss()
        }
    }
}
