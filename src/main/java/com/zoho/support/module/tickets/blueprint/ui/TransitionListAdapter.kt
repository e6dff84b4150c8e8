/*
 * Renders transition models as tappable rows in a RecyclerView and hands a tapped row to an
 * optional listener. Binding writes the name into the label, keeps the id in the label's tag and
 * the name in the row's tag, and shows the draft icon by the model's flag. The tap handler reads
 * the id back from that tag.
 */
package com.zoho.support.module.tickets.blueprint.ui

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zoho.support.R
import com.zoho.support.R.id as ViewIds
import com.zoho.support.util.ToastHelper
import com.zoho.support.util.ViewUtils

import theme.ThemeColors

class TransitionListAdapter (private val transitionModels: List<TransitionModel>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var listener: TransitionListener? = null

    override fun getItemCount(): Int {
        return transitionModels.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as TransitionViewHolder).textView.text = transitionModels[position].name
        // Rewritten on every bind, so a recycled row reports the id of its current position when
        // tapped.
        holder.textView.tag = transitionModels[position].id
        holder.itemView.tag = transitionModels[position].name
        holder.restore()
        // Needed because a tap sets the draft icon INVISIBLE and restore() leaves it untouched.
        holder.draftIcon.visibility = if (transitionModels[position].isDraft) View.VISIBLE else View.GONE

        // A tap swaps the label for a spinner before the listener is told. If no listener is set,
        // the spinner still shows. Binding resets these views through restore(), which shows the text
        // again and hides the progress layout.
        holder.transitionLayout.setOnClickListener {
            (holder).progressBarLayout.visibility = View.VISIBLE
            holder.progressBar.visibility = View.VISIBLE
            holder.doneIcon.visibility = View.GONE
            holder.textView.visibility = View.INVISIBLE
            holder.draftIcon.visibility = View.INVISIBLE

            // The tag must hold a String or this cast throws; the text sent is the name set at
            // bind.
            listener?.onTransitionSelected(holder.textView.tag as String, holder.textView.text.toString())
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return TransitionViewHolder(LayoutInflater.from(parent.context), parent)
    }
    
    fun setListener(listener: TransitionListener?) {
        this.listener = listener
    }

    /**
     * Inflates the row without attaching it and looks up each child view once.
     */
    inner class TransitionViewHolder(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(inflater.inflate(R.layout.fragment_transition_list_dialog_item, parent, false)) {
        val transitionLayout: View = itemView.findViewById(ViewIds.transition_layout)
        val textView: TextView = itemView.findViewById(ViewIds.text)
        val draftIcon: ImageView = itemView.findViewById(ViewIds.draft_icon)
        val progressBarLayout: FrameLayout = itemView.findViewById(ViewIds.transition_progress_bar_layout)
        val progressBar: ProgressBar = itemView.findViewById(ViewIds.transition_progress_bar)
        val doneIcon: ImageView = itemView.findViewById(ViewIds.transition_done_image)

        init {
            // Row background uses theme colors, with 4 dp and 0.5 dp sizes converted to pixels.
            transitionLayout.background = ToastHelper.createRoundedDrawable(ThemeColors.getThemeColor(R.attr.listItemSelColor), ThemeColors.primaryColor, ViewUtils.dpToPx(4f).toFloat(), ViewUtils.dpToPx(.5f))
            doneIcon.setColorFilter(ThemeColors.getAccentColor())
            draftIcon.setColorFilter(ThemeColors.getAccentColor())
            textView.setTextColor(ThemeColors.getAccentColor())
            // Tint is skipped when the bar has no indeterminate drawable.
            progressBar.indeterminateDrawable?.setColorFilter(ThemeColors.primaryColor, PorterDuff.Mode.SRC_IN)
        }
        /**
         * Half opacity and a non-clickable label; restore() brings opacity back to full.
         */
        fun dim() {
            itemView.alpha = 0.5f
            textView.isClickable = false
        }
        /**
         * Full opacity, label shown, progress layout hidden; the draft icon is left for
         * onBindViewHolder to set.
         */
        fun restore() {
            itemView.alpha = 1.0f
            textView.visibility= View.VISIBLE
            textView.isClickable = false
            progressBarLayout.visibility = View.GONE
        }
    }

    /**
     * Gets the tapped row's id and label text.
     */
    interface TransitionListener {
        fun onTransitionSelected(id: String, name: String)
    }

    data class TransitionModel(
        val id: String,
        val name: String,
        val isDraft: Boolean,
    )
}
