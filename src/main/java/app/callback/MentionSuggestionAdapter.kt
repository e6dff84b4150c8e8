/*
 * Shows mention suggestions in a RecyclerView, with part of each name and email highlighted where
 * it matches the typed query. Assigning items refreshes the whole list. Each bind picks an avatar
 * style from the marker prefix of actualValue, as built by teamToMention and userToMention. A tap
 * reports the row position through listener, so listener must be assigned before any row can be
 * clicked. Recycling hides the images and email so the next bind starts from a blank row.
 */
package app.callback

import android.content.res.ColorStateList
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.TextAppearanceSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zoho.support.R
import com.zoho.support.R.id as ViewIds
import com.zoho.support.util.AppUtils
import com.zoho.support.util.ImageUtility
import media.AgentCache
import ui.mention.CommentAtMentionUser
import java.util.Locale

class MentionSuggestionAdapter : RecyclerView.Adapter<MentionSuggestionAdapter.MentionViewHolder>() {
    /**
     * Assigned from outside; a tap before assignment throws UninitializedPropertyAccessException,
     * because the property is lateinit.
     */
    lateinit var listener: OnCountChangedListener

    /**
     * Holds the typed text including its leading trigger character. bind drops that first
     * character, so the query should be set before items and must not be empty.
     */
    var query: String = ""

    var items: List<CommentAtMentionUser> = emptyList()
        set(value) {
            field = value
            // There is no diffing, so every row is rebound with the current query.
            notifyDataSetChanged()
        }

    override fun getItemId(position: Int) = position.toLong()

    /**
     * Using the position as the view type gives each position its own recycled pool, so a holder
     * is only reused at the same position.
     */
    override fun getItemViewType(position: Int) = position

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: MentionViewHolder, position: Int) =
        holder.bind(items[position])

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MentionViewHolder =
        MentionViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.agent_team_suggestion_item, parent, false)
        )

    /**
     * bind only shows views for the cases it recognises, so this hides the images and email that a
     * different item would otherwise inherit.
     */
    override fun onViewRecycled(holder: MentionViewHolder) {
        holder.resetImage()
        holder.hideEmail()
    }

    inner class MentionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val root: View = view
        private val nameView: TextView = view.findViewById(ViewIds.userName)
        private val avatarView: ImageView = view.findViewById(ViewIds.userImage)
        private val outerImageView: ImageView = view.findViewById(ViewIds.outer_image)
        private val emailView: TextView = view.findViewById(ViewIds.email)

        init {
            view.setOnClickListener {
                onItemClick(this@MentionSuggestionAdapter, this@MentionViewHolder, it)
            }
        }

        private fun onItemClick(
            adapter: MentionSuggestionAdapter,
            holder: MentionViewHolder,
            view: View
        ) {
            // This can be RecyclerView.NO_POSITION (-1) if the row is tapped while it is being
            // removed.
            adapter.listener.onCountChanged(holder.absoluteAdapterPosition)
        }

        fun bind(commentAtMentionUser: CommentAtMentionUser) {
            try {
                run {
                    // The query starts with the mention trigger character, which is skipped when matching
                    val index = commentAtMentionUser.displayValue
                        .lowercase(Locale.ROOT)
                        .indexOf(query.lowercase(Locale.ROOT).substring(1))
                    // The end is exclusive. For example, query "@ann" on "Joanne" gives index 2
                    // and matchEnd 2 + 4 - 1 = 5, so "ann" is bolded. The value is only used when
                    // a match was found.
                    val matchEnd = index + query.length - 1
                    if (index != -1) {
                        val spannable = SpannableString(commentAtMentionUser.displayValue)
                        // A single empty state set matches every view state, so the accent colour
                        // applies however the row is pressed or focused.
                        val color = ColorStateList(
                            arrayOf(intArrayOf()),
                            intArrayOf(
                                AppUtils.getThemeColor(
                                    root.context,
                                    R.attr.colorAccent
                                )
                            )
                        )
                        // A size of -1 leaves the text size unchanged, so only the style and
                        // colour change.
                        spannable.setSpan(
                            TextAppearanceSpan(null, Typeface.BOLD, -1, color, null),
                            index,
                            matchEnd,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        nameView.text = spannable
                    } else {
                        nameView.text = commentAtMentionUser.displayValue
                    }
                    when {
                        // A value that matches none of these three cases leaves both image views
                        // hidden, as resetImage left them.
                        commentAtMentionUser.actualValue.startsWith("zsu[@user:") -> {
                            avatarView.visibility = View.VISIBLE
                            outerImageView.visibility = View.GONE
                            AgentCache.loadImage(
                                root.context,
                                commentAtMentionUser.displayValue,
                                commentAtMentionUser.imageURL,
                                avatarView,
                                true
                            )
                        }
                        commentAtMentionUser.actualValue.startsWith("zsu[@team:") -> {
                            avatarView.visibility = View.VISIBLE
                            outerImageView.visibility = View.VISIBLE
                            // Teams have no photo; they get a bitmap built from the display name,
                            // passed as both text arguments, sized 40 by 15 dp.
                            val width = AppUtils.dpToPx(40f)
                            val height = AppUtils.dpToPx(15f)
                            avatarView.setImageBitmap(
                                ImageUtility.createInitialsBitmap(
                                    commentAtMentionUser.displayValue,
                                    commentAtMentionUser.displayValue,
                                    width,
                                    height
                                )
                            )
                        }
                        // This is an exact match on a fixed value rather than a prefix. The row
                        // shrinks the avatar to 24dp and lays it over a tinted circle in the outer
                        // image.
                        commentAtMentionUser.actualValue == "@CRM Contact Owner" -> {
                            avatarView.visibility = View.VISIBLE
                            outerImageView.visibility = View.VISIBLE
                            outerImageView.setImageResource(R.drawable.bg_circle)
                            outerImageView.setColorFilter(root.resources.getColor(R.color.crm_contact_icon_bg))
                            val params = avatarView.layoutParams
                            params.width = root.resources.getDimensionPixelOffset(R.dimen.dp24)
                            params.height = root.resources.getDimensionPixelOffset(R.dimen.dp24)
                            avatarView.layoutParams = params
                            avatarView.setImageResource(R.drawable.ic_crm_contact_owner)
                        }
                    }
                }
                // Highlights the email with the same rule as the name, so a query can match either
                // field.
                run {
                    val email = commentAtMentionUser.email
                    // When the email is null, the email view keeps the GONE state that hideEmail
                    // set on recycling.
                    if (email != null) {
                        val emailIndex = email
                            .lowercase(Locale.ROOT)
                            .indexOf(query.lowercase(Locale.ROOT).substring(1))
                        val emailMatchEnd = emailIndex + query.length - 1
                        if (emailIndex != -1) {
                            val spannable = SpannableString(email)
                            val color = ColorStateList(
                                arrayOf(intArrayOf()),
                                intArrayOf(
                                    AppUtils.getThemeColor(
                                        root.context,
                                        R.attr.colorAccent
                                    )
                                )
                            )
                            spannable.setSpan(
                                TextAppearanceSpan(null, Typeface.BOLD, -1, color, null),
                                emailIndex,
                                emailMatchEnd,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            emailView.visibility = View.VISIBLE
                            emailView.text = spannable
                        } else {
                            emailView.visibility = View.VISIBLE
                            emailView.text = commentAtMentionUser.email
                        }
                    }
                }
            } catch (e: StringIndexOutOfBoundsException) {
                e.printStackTrace()
            }
        }

        fun hideEmail() {
            emailView.visibility = View.GONE
        }

        /**
         * Clears the bitmap so an avatar that is still loading or already cached is not shown on a
         * reused row.
         */
        fun resetImage() {
            avatarView.setImageBitmap(null)
            avatarView.visibility = View.GONE
            outerImageView.visibility = View.GONE
        }
    }
}
