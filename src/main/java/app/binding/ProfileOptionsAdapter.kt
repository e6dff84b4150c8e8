/*
 * Shows a row of profile option cards in a RecyclerView and tracks which one is selected. The
 * representation type is fixed at construction. It picks both the inflated card layout and the
 * view ids the holder looks up, so the two always come from the same check. Binding fills each
 * card with the option's title and an icon built from its style. A tap passes the option to the
 * ViewBinder, records the position and redraws every row, so only that row shows as selected.
 */
package app.binding

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.displayfields2.ColorResolver
import com.zoho.displayfields.R
import com.zoho.displayfields.profileselection.initializer.DFProfileRepresentationType
import com.zoho.displayfields.setDebouncedClickListener
import profile.icon.ProfileAction
import profile.icon.ProfileIconStyle
import ui.image.applySource

class ProfileOptionsAdapter(
    private val profileRepresentationType: DFProfileRepresentationType,
    private val profileOptions: List<ProfileAction>,
    private val profileOptionClickListener: ViewBinder,
    private var selectedPosition: Int
) : RecyclerView.Adapter<ProfileOptionsAdapter.OptionViewHolder>() {

    /**
     * Both lookups use the same type check as onCreateViewHolder, because the ids exist only in
     * the layout inflated for that type.
     */
    inner class OptionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageHolder : CardView = if(profileRepresentationType==DFProfileRepresentationType.OVAL){
            view.findViewById(
                R.id.ak_profile_settings_profile_image_holder
            )
        }
        else {
            view.findViewById(
                R.id.ak_profile_settings_profile_image_holder_round
            )
        }
        val textView : TextView = if(profileRepresentationType==DFProfileRepresentationType.OVAL){
            view.findViewById(
                R.id.ak_profile_settings_profile_text
            )
        }
        else {
            view.findViewById(
                R.id.ak_profile_settings_profile_text_round
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder {
        return if(profileRepresentationType==DFProfileRepresentationType.OVAL) {
            OptionViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.ak_profile_settings_profile_image_outer_card,
                    parent,
                    false
                )
            )
        } else {
            OptionViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.ak_profile_settings_profile_image_outer_card_round,
                    parent,
                    false
                )
            )
        }
    }

    override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
        val option = profileOptions[position]
        holder.textView.text = option.title
        bindOption(option, holder.imageHolder, holder.textView)
        // The handler keeps the position from this bind. After the tap, updateSelection rebinds
        // all rows, so isSelected is worked out again for each one. For example, with row 2
        // selected, tapping row 0 sets selectedPosition to 0; row 0 then binds as selected and row
        // 2 as not.
        holder.itemView.setDebouncedClickListener({
            profileOptionClickListener.bind(holder.itemView, profileOptions[position])
            selectedPosition = position
            updateSelection(selectedPosition)
        })
        holder.itemView.isSelected = selectedPosition == position
    }

    /**
     * Callers outside the adapter can also use this to move the selection. notifyDataSetChanged
     * rebinds every row, because both the old and the new selected row must refresh their state.
     */
    fun updateSelection(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    /**
     * Rebuilds the card's content each time: the old image view is removed and a new one is added,
     * so a recycled holder never stacks icons.
     */
    private fun bindOption(
        icon: ProfileAction,
        imageCard: CardView,
        textView: TextView
    ) {
        textView.text = icon.title
        imageCard.removeAllViews()

        when (val style = icon.iconStyle) {

            is ProfileIconStyle.NoneStyle -> {
                val imageView = createImageView(imageCard)
                ColorResolver.resolveColor(imageCard.context, style.backgroundColor).let {
                    imageCard.setCardBackgroundColor(
                        it
                    )
                }
                // A null scaleType keeps the CENTER set in createImageView.
                if (style.scaleType != null) {
                    imageView.scaleType = style.scaleType
                }
                // Without an icon resource, the card shows a fixed placeholder drawable.
                style.iconRes?.let {
                    applySource(imageView, it)
                } ?: run {
                    imageView.setImageResource(R.drawable.ak_profile_settings_none)
                }
            }

            is ProfileIconStyle.OwnerStyle -> {
                val imageView = createImageView(imageCard)
                ColorResolver.resolveColor(imageCard.context, style.backgroundColor).let {
                    imageCard.setCardBackgroundColor(
                        it
                    )
                }
                if (style.scaleType != null) {
                    imageView.scaleType = style.scaleType
                }
                style.iconRes?.let {
                    applySource(imageView, it)
                } ?: run {
                    // This fallback forces CENTER_CROP even when the style set its own scaleType,
                    // so the default picture fills the card.
                    imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                    imageView.setImageResource(R.drawable.profile_pic_1_lib)
                }
            }
        }
    }

    /**
     * -1 is MATCH_PARENT for both width and height, centred, so the image fills the card.
     */
    private fun createImageView(imageCard: CardView) = ImageView(imageCard.context).apply {
        layoutParams = FrameLayout.LayoutParams(-1,-1, Gravity.CENTER)
        scaleType = ImageView.ScaleType.CENTER
        imageCard.removeAllViews()
        imageCard.addView(this)
    }

    override fun getItemCount(): Int = profileOptions.size
}
