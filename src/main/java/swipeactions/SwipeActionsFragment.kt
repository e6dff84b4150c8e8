/*
 * Shows the left and right swipe settings as two cards, each with the stored action's label and a
 * white icon, and opens the action picker for a direction when its card is tapped. onViewCreated
 * sets the parent's toolbar title through a fragment result, looks up the card views, wires the
 * clicks and tints both action badges. onStart then reads the stored action ids from the view
 * model and binds them to the cards. The lateinit view fields are filled in onViewCreated, so
 * every later use depends on that running first.
 */
package swipeactions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.zoho.support.R
import com.zoho.support.module.settings.swipeactions.Direction
import theme.ThemeColors

class SwipeActionsFragment() : Fragment() {
    private lateinit var swipeRightCard: CardView
    private lateinit var swipeLeftCard: CardView
    private lateinit var swipeLeftSelectionText: TextView
    private lateinit var swipeRightSelectionText: TextView
    private lateinit var swipeLeftCardActionIcon: ImageView
    private lateinit var swipeRightCardActionIcon: ImageView
    /**
     * Ids last read from the view model in onStart; null means nothing is bound and the card keeps
     * its layout defaults.
     */
    private var leftActionId: Int? = null
    private var rightActionId: Int? = null
    /**
     * Scoped to this fragment's lifecycle and built by ViewModelFactory, so the instance survives
     * configuration changes but not removal of the fragment.
     */
    private val viewModel: SwipeActionsViewModel by viewModels { ViewModelFactory() }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_swipe_actions, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The parent must listen for the key "toolbarTitleListener" and read "toolbarTitle"; if
        // either string changes on one side only, the title is not updated.
        parentFragmentManager.setFragmentResult("toolbarTitleListener", bundleOf(
            "toolbarTitle" to resources.getString(R.string.swipe_options)
        ))
        // These must run before the click listeners below, because setOnClickListener dereferences
        // the lateinit cards and would throw if they were unset.
        initLeftCard()
        initRightCard()
        swipeRightCard.setOnClickListener { onSwipeRightClicked(it) }
        swipeLeftCard.setOnClickListener { onSwipeLeftClicked(it) }

        // Both badges take the theme accent whatever action is chosen; only the icon and label
        // vary per card.
        val selectedAccent = ThemeColors.accentColor
        val rightActionCard = view.findViewById<CardView>(R.id.swipe_right_card_action_card)
        val leftActionCard = view.findViewById<CardView>(R.id.swipe_left_card_action_card)
        rightActionCard.setCardBackgroundColor(selectedAccent)
        leftActionCard.setCardBackgroundColor(selectedAccent)

    }

    /**
     * Runs each time the fragment starts again, including after popping back from the action list,
     * so the cards reflect the most recently stored choice.
     */
    override fun onStart() {
        super.onStart()
        leftActionId = viewModel.getLeftActionId()
        rightActionId = viewModel.getRightActionId()
        bindActionToCard(Direction.LEFT, leftActionId)
        bindActionToCard(Direction.RIGHT, rightActionId)
    }

    private fun initLeftCard() {
        swipeLeftCard = requireView().findViewById<CardView>(R.id.swipe_left_card)
        swipeLeftSelectionText = requireView().findViewById<TextView>(R.id.swipe_left_selection_text)
        val leftActionIcon = requireView().findViewById<ImageView>(R.id.swipe_left_card_action_icon)
        swipeLeftCardActionIcon = leftActionIcon
    }

    private fun initRightCard() {
        swipeRightCard = requireView().findViewById<CardView>(R.id.swipe_right_card)
        swipeRightSelectionText = requireView().findViewById<TextView>(R.id.swipe_right_selection_text)
        val rightActionIcon = requireView().findViewById<ImageView>(R.id.swipe_right_card_action_icon)
        swipeRightCardActionIcon = rightActionIcon
    }

    /**
     * Read and Close use fixed string resources that name both states, because the same action
     * toggles between them.
     */
    private fun labelFor(swipeAction: SwipeAction): String {
        return when (swipeAction) {
            SwipeAction.ReadAction -> resources.getString(R.string.read_unread)
            SwipeAction.CloseAction -> resources.getString(R.string.close_reopen)

            else ->
                // all other actions use the shared label lookup
                SwipeActions.getLabel(requireContext(), swipeAction)
        }


    }

    /**
     * Does nothing when actionId is null or getActionForId finds no action for it, so an unknown
     * id leaves that card's previous text and icon in place.
     */
    private fun bindActionToCard(direction: Direction, actionId: Int?) {
        actionId?.let { intId ->
            SwipeActions.getActionForId(intId)?.let { action ->

                when (direction) {
                    Direction.LEFT   -> {
                        swipeLeftSelectionText.text = labelFor(action)
                        swipeLeftCardActionIcon.setImageDrawable(
                            SwipeActions.getAlternateIcon(action, requireContext(), R.color.white)
                        )
                    }

                    Direction.RIGHT  -> {
                        swipeRightSelectionText.text = labelFor(action)
                        swipeRightCardActionIcon.setImageDrawable(
                            SwipeActions.getAlternateIcon(action, requireContext(), R.color.white)
                        )
                    }
                }
            }
        }
    }
    /**
     * The direction travels as its ordinal under "direction", so the receiving fragment must
     * decode it with the same Direction order; reordering the enum would swap the sides.
     */
    private fun showActionListFragment(direction: Direction) {
        val transaction = parentFragmentManager.beginTransaction()
        val args = bundleOf(
            "direction" to direction.ordinal
        )

        // The arguments are enter, exit, pop-enter and pop-exit; in RTL layouts the slide
        // directions are mirrored so the new screen still enters from the reading-end side.
        if (!resources.getBoolean(R.bool.isRTL)) {
            transaction.setCustomAnimations(
                R.anim.from_right,
                R.anim.to_left,
                R.anim.from_left,
                R.anim.to_right
            )
        } else {
            transaction.setCustomAnimations(
                R.anim.from_left,
                R.anim.to_right,
                R.anim.from_right,
                R.anim.to_left
            )
        }

        // addToBackStack lets Back restore this fragment, which then passes through onStart and
        // rebinds the cards with the new choice.
        transaction
            .replace(R.id.swipe_actions_fragment_container, SwipeActionsFragment2::class.java, args, null)
            .addToBackStack("Swipe actions list fragment")
            .commit()
    }


    private fun onSwipeRightClicked(view: View) {
        showActionListFragment(Direction.RIGHT)
    }

    private fun onSwipeLeftClicked(view: View) {
        showActionListFragment(Direction.LEFT)
    }

}
