/*
 * Shows each TransitionModel as a rounded, theme-coloured chip whose text view carries the
 * transition id as its tag. Tapping a chip's text shows that row's progress overlay and hides its
 * done image, then passes the id and name to the listener set through setOnClickListener. With no
 * listener set, only the overlay changes. ViewHolder offers disableOtherTransitions and
 * restoreTransition to dim a row or clear its progress, and customView builds the rounded
 * background both chips share.
 */
package com.zoho.support.module.tickets.blueprint

import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.zoho.support.R
import com.zoho.support.module.settings.ThemeUtil
import com.zoho.support.util.AppUtil

class TransitionListAdapter(private val mTransitionModelList: List<TransitionModel>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var mTransitionClickListener: TransitionItemListener? = null

    /**
     * The click lambda reads this field when a tap happens, so a listener set after binding still
     * gets taps, and passing null silences them.
     */
    fun setOnClickListener(mTransitionClickListener: TransitionItemListener?) {
        this.mTransitionClickListener = mTransitionClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return ViewHolder(inflater, parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        viewHolder.text.text = mTransitionModelList[position].name
        // The id is kept as the text view's tag so the click handler can read it back as a String;
        // the name goes on itemView's tag.
        viewHolder.text.tag = mTransitionModelList[position].id
        holder.itemView.tag = mTransitionModelList[position].name
        // Each bind replaces the previous lambda, so a recycled holder reports only the item it
        // currently shows.
        viewHolder.text.setOnClickListener {
            // The overlay stays visible after the tap; within this adapter, only restoreTransition
            // hides it again.
            viewHolder.progressBarLayout.visibility = View.VISIBLE
            viewHolder.progressBar.visibility = View.VISIBLE
            viewHolder.doneImage.visibility = View.GONE
            mTransitionClickListener?.onTransitionItemClicked(viewHolder.text.tag as String,
                    viewHolder.text.text.toString())
        }
    }

    override fun getItemCount(): Int {
        return mTransitionModelList.size
    }

    inner class ViewHolder(inflater: LayoutInflater, parent: ViewGroup)
        : RecyclerView.ViewHolder(inflater.inflate(R.layout.fragment_transition_list_dialog_item, parent, false)) {

        val text: TextView = itemView.findViewById<View>(R.id.text) as TextView
        val progressBarLayout: FrameLayout = itemView.findViewById<View>(R.id.transition_progress_bar_layout) as FrameLayout
        val progressBar: ProgressBar = itemView.findViewById<View>(R.id.transition_progress_bar) as ProgressBar
        val doneImage: ImageView = itemView.findViewById<View>(R.id.transition_done_image) as ImageView

        /**
         * The text and the progress overlay get the same selection-coloured fill with a
         * toolbar-coloured stroke, and the spinner is tinted to the toolbar colour; a null
         * indeterminate drawable is left untouched.
         */
        init {
            customView(text, ThemeUtil.getThemeColor(R.attr.listItemSelColor), ThemeUtil.toolbarColor)
            customView(progressBarLayout, ThemeUtil.getThemeColor(R.attr.listItemSelColor), ThemeUtil.toolbarColor)
            val progressDrawable = progressBar.indeterminateDrawable
            if (progressDrawable != null) {
                progressDrawable.setColorFilter(ThemeUtil.toolbarColor, PorterDuff.Mode.SRC_IN)
            }
        }

        /**
         * Halves the row's opacity and stops the text from taking taps, but leaves the progress
         * overlay as it is.
         */
        fun disableOtherTransitions() {
            itemView.alpha = 0.5f
            text.isClickable = false
        }

        /**
         * Reverses disableOtherTransitions and also hides the progress overlay; doneImage is not
         * touched.
         */
        fun restoreTransition() {
            itemView.alpha = 1f
            text.isClickable = true
            progressBarLayout.visibility = View.GONE
        }
    }

    fun customView(v: View, color: Int, strokeColor: Int) {
        val shape = GradientDrawable()
        shape.shape = GradientDrawable.RECTANGLE
        val r = v.context.resources.getDimension(R.dimen.dp4)
        // Eight values give one x/y radius pair per corner, so all four corners use the dp4
        // dimension. The stroke is 0.5dp converted to pixels.
        shape.cornerRadii = floatArrayOf(r, r, r, r, r, r, r, r)
        shape.setColor(color)
        shape.setStroke(AppUtil.convertDpToPixel(0.5f), strokeColor)
        v.background = shape
    }

    interface TransitionItemListener {
        fun onTransitionItemClicked(transitionId: String, transitionName: String)
    }

    data class TransitionModel(val id: String, val name: String) {
    }
}
