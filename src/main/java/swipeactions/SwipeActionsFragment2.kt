/*
 * Lets the user pick the ticket swipe action for one direction, taken from the "direction"
 * argument, where 0 means left and any other value means right. Once the view exists, it publishes
 * a toolbar title through the "toolbarTitleListener" fragment result. It then loads both current
 * selections from SwipeActionsViewModel and hands them, with the full SwipeActions.actions list,
 * to a SwipeActionAdapter. A tap flows through onActionSelected to applySwipeAction, which stores
 * the action id in per-portal preferences, announces the choice, updates the adapter's marker and
 * pops the fragment off the back stack.
 */
package swipeactions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.support.R
import com.zoho.support.module.settings.swipeactions.Direction
import com.zoho.support.util.AppUtils
import app.prefs.SessionPrefs

class SwipeActionsFragment2 : Fragment() {

    /**
     * Resolves to this fragment itself, so the lazily created SwipeActionsViewModel lives in this
     * fragment's own store and is built by ViewModelFactory.
     */
    private val owner: Fragment by lazy(LazyThreadSafetyMode.NONE) { this }

    private val viewModel: SwipeActionsViewModel by createViewModelLazy(
        SwipeActionsViewModel::class, { owner.viewModelStore }, { owner.defaultViewModelCreationExtras },
        { createViewModelFactory() })

    private fun createViewModelFactory(): ViewModelProvider.Factory = ViewModelFactory()

    private var leftActionValue: Int? = null
    private var rightActionValue: Int? = null
    private lateinit var swipeActionAdapter: SwipeActionAdapter

    private fun toDirection(direction: Int): Direction {
        return when(direction) {
            0 -> Direction.LEFT
            else -> Direction.RIGHT
        }
    }
    private fun onActionSelected(direction: Direction, clickedAction: SwipeAction) {
        applySwipeAction(direction, clickedAction)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_swipe_actions_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // requireArguments throws when no bundle was set; a missing key reads as 0, which
        // toDirection maps to LEFT.
        val argDirection = requireArguments().getInt("direction")
        val swipeDirection = toDirection(argDirection)

        val titleRes = if (swipeDirection == Direction.LEFT)
            R.string.swipe_left
        else R.string.swipe_right
        val fragmentTitle = getString(titleRes)
        parentFragmentManager.setFragmentResult(
            "toolbarTitleListener", bundleOf("toolbarTitle" to fragmentTitle)
        )

        leftActionValue = viewModel.getLeftAction()
        rightActionValue = viewModel.getRightAction()
        val recyclerView = view.findViewById<RecyclerView>(R.id.swipe_actions_recycler_view)

        swipeActionAdapter = SwipeActionAdapter(swipeDirection) { action ->
            onActionSelected(swipeDirection, action)
        }.also { adapter ->
            adapter.setTicketSwipeActions( SwipeActions.actions.toList())
            adapter.leftSelection = leftActionValue
            adapter.rightSelection = rightActionValue
        }

        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = swipeActionAdapter

    }

    private fun applySwipeAction(
        direction: Direction,
        selectedTicketSwipeAction: SwipeAction
    ) {
        if(direction == Direction.LEFT){
            // Each key is suffixed with the current portal id, so every portal keeps its own left
            // and right choice.
            AppUtils.setAppIntWithSuffix("Swipe action left", SwipeActions.getActionId(selectedTicketSwipeAction), SessionPrefs.getCurrentPortalId().toString())
            SwipeFeedback.announceDirectionAction(direction, selectedTicketSwipeAction)
            swipeActionAdapter.leftSelection = SwipeActions.getActionId(selectedTicketSwipeAction)
            // Popping closes the picker right after saving; the return keeps the right-hand branch
            // from also running.
            parentFragmentManager.popBackStack()
            return
        }
        AppUtils.setIntWithSuffix("Swipe action right", SwipeActions.getActionId(selectedTicketSwipeAction), SessionPrefs.getCurrentPortalId().toString())

        SwipeFeedback.announceDirectionAction(direction, selectedTicketSwipeAction)
        swipeActionAdapter.rightSelection = SwipeActions.getActionId(selectedTicketSwipeAction)
        parentFragmentManager.popBackStack()
    }

}
