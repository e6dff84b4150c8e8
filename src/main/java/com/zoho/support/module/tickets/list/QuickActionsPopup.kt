/*
 * Shows a bottom sheet of quick actions for one ticket and forwards the chosen action to a list
 * listener. newInstance puts the listener, swipe origin and cancel callback in companion fields
 * shared by every instance, and puts the display flags on the new instance. onViewCreated builds
 * nine default actions, fills a hidden set from the privilege, ticket-state and flag rules, and
 * hands only the unhidden ones to the adapter. addCloseReopenAction and addPickAndAssignActions
 * can later remove entries from that set and push a rebuilt list. A sheet callback either expands
 * the sheet or cancels it when it settles, and cancelling runs the stored callback.
 */
package com.zoho.support.module.tickets.list

import android.content.DialogInterface
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zoho.support.R
import com.zoho.support.module.settings.swipeactions.SwipeOrigin
import com.zoho.support.util.ViewUtils
import swipeactions.SwipeAction
import swipeactions.SwipeActionModel
import app.support.ui.SwipeActionAdapter
import unnamed.SlideInItemAnimator
import ui.bottomsheet.EdgeToEdgeBottomSheetFragment

class QuickActionsPopup : EdgeToEdgeBottomSheetFragment() {
    private var bottomSheetView: View? = null
    private lateinit var actionsRecyclerView: RecyclerView
    private lateinit var moreActionsAdapter: SwipeActionAdapter
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<View>
    /**
     * Fraction of the slide range the sheet must still be above when it settles for it to spring
     * back open instead of closing.
     */
    private val slideThreshold: Float = 0.5f
    /**
     * Starts at 1 so a settle that happens before any onSlide call expands the sheet, because 1 >
     * 0.5.
     */
    private var slideOffset: Float = 1f
    private var isFirstActionEnabled: Boolean = false
    private var isTicketClosed: Boolean = false
    private var allActions: List<SwipeActionModel> = emptyList()
    /**
     * Only grows while the view is created, so any single rule hiding an action wins, and adding
     * one twice has no effect; the two add methods are the only places that remove from it.
     */
    private val hiddenActions: MutableSet<SwipeAction> = mutableSetOf()
    private var dragHandle: CardView? = null
    private var hideCloseAction = false
    private var hidePickAndAssign = false
    private var spamEnabled = false

    companion object {
        /**
         * These companion fields are shared by every instance, and each newInstance call
         * overwrites them; if newInstance was not called, reading them throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var onSwipeMoreClickListener: TicketListFragment.ListOptionListener
        private lateinit var ticketSwipeOrigin: SwipeOrigin
        private lateinit var callback: () -> Unit
        fun newInstance(
            args: Bundle,
            onSwipeMoreListener: TicketListFragment.ListOptionListener,
            swipeOrigin: SwipeOrigin,
            isTicketClosed: Boolean,
            isFirstActionEnabled: Boolean,
            hideCloseAction: Boolean,
            hidePickAndAssign: Boolean,
            spamEnabled: Boolean,
            callback: () -> Unit
        ): QuickActionsPopup {
            val instance = QuickActionsPopup()
            // The rules below read privilege keys, ticket-state keys and "CurrentRecordPosition"
            // from this Bundle.
            instance.arguments = args
            onSwipeMoreClickListener = onSwipeMoreListener
            ticketSwipeOrigin = swipeOrigin
            this.callback = callback
            instance.isFirstActionEnabled = isFirstActionEnabled
            instance.isTicketClosed = isTicketClosed
            instance.hideCloseAction = hideCloseAction
            instance.hidePickAndAssign = hidePickAndAssign
            instance.spamEnabled = spamEnabled
            return instance
        }
    }
    private fun addPickAndAssignActionsHidden() {
        if (hidePickAndAssign) {
            hiddenActions.add(SwipeAction.PickAction)
            hiddenActions.add(SwipeAction.AssignAction)
        }
    }

    private fun removeCloseAction() {
        if (!hideCloseAction) hiddenActions.add(SwipeAction.CloseAction)
    }

    // Decides which actions need to be hidden based on the ticket's current state
    private fun hideActionsFromTicketState() {
        // With null arguments no state rule applies.
        arguments?.let { arguments ->
            if (arguments.getBoolean("isBlueprintTicket", false)) {
                hiddenActions.add(SwipeAction.CloseAction)
            }
            // The spam rule applies only when spamEnabled; for a spam ticket it hides eight of the
            // nine defaults, so DeleteAction is the only one that can still show.
            if (spamEnabled){
                if (arguments.getBoolean("isSpamTicket", false)) {
                    hiddenActions.add(SwipeAction.AssignAction)
                    hiddenActions.add(SwipeAction.PickAction)
                    hiddenActions.add(SwipeAction.CloseAction)
                    hiddenActions.add(SwipeAction.ReadAction)
                    hiddenActions.add(SwipeAction.MoveAction)
                    hiddenActions.add(SwipeAction.EditAction)
                    hiddenActions.add(SwipeAction.MarkAsSpamAction)
                    hiddenActions.add(SwipeAction.ShareUrlAction)
                }
            }

            // For a shared ticket this leaves ReadAction and ShareUrlAction, plus nothing else
            // among the defaults.
            if (arguments.getBoolean("isSharedTicket", false)) {
                hiddenActions.add(SwipeAction.AssignAction)
                hiddenActions.add(SwipeAction.PickAction)
                hiddenActions.add(SwipeAction.CloseAction)
                hiddenActions.add(SwipeAction.DeleteAction)
                hiddenActions.add(SwipeAction.MoveAction)
                hiddenActions.add(SwipeAction.EditAction)
                hiddenActions.add(SwipeAction.MarkAsSpamAction)
            }
            // For a locked ticket only ReadAction, DeleteAction and ShareUrlAction can remain.
            if (arguments.getBoolean("isLockedTicket", false)) {
                hiddenActions.add(SwipeAction.AssignAction)
                hiddenActions.add(SwipeAction.PickAction)
                hiddenActions.add(SwipeAction.CloseAction)
                hiddenActions.add(SwipeAction.MoveAction)
                hiddenActions.add(SwipeAction.EditAction)
                hiddenActions.add(SwipeAction.MarkAsSpamAction)
            }
        }
    }

    // Hides actions based on privileges in $arguments
    private fun hideActionsFromArguments() {
        // A missing key reads as false, so an absent privilege hides its action; ReadAction and
        // ShareUrlAction have no key here and are never hidden by this method.
        arguments?.let {
            if (!it.getBoolean("canClose", false)) hiddenActions.add(SwipeAction.CloseAction)
            if (!it.getBoolean("canMove", false)) hiddenActions.add(SwipeAction.MoveAction)
            if (!it.getBoolean("canEdit", false)) hiddenActions.add(SwipeAction.EditAction)
            if (!it.getBoolean("canSpam", false)) hiddenActions.add(SwipeAction.MarkAsSpamAction)
            if (!it.getBoolean("canDelete", false)) hiddenActions.add(SwipeAction.DeleteAction)
            if (!it.getBoolean("canPick", false)) hiddenActions.add(SwipeAction.PickAction)
            if (!it.getBoolean("canAssign", false)) hiddenActions.add(SwipeAction.AssignAction)
        }
    }
    // Function to check if the list lacks close/reopen action
    private fun lacksCloseAction(actions: List<SwipeActionModel>): Boolean {
        // Returns true for an empty list.
        return !actions.any { it.ticketSwipeAction == SwipeAction.CloseAction }
    }

    // Function to build the default list of actions
    private fun buildDefaultActions(): List<SwipeActionModel> {
        // The numbers 1 to 9 give the default order; addCloseReopenAction and
        // addPickAndAssignActions reuse 4, 2 and 3 when they re-add those actions.
        return listOf(
            SwipeActionModel(1, SwipeAction.ReadAction, isFirstActionEnabled),
            SwipeActionModel(2, SwipeAction.PickAction),
            SwipeActionModel(3, SwipeAction.AssignAction),
            SwipeActionModel(4, SwipeAction.CloseAction, isTicketClosed),
            SwipeActionModel(5, SwipeAction.EditAction),
            SwipeActionModel(6, SwipeAction.DeleteAction),
            SwipeActionModel(7, SwipeAction.MoveAction),
            SwipeActionModel(8, SwipeAction.MarkAsSpamAction),
            SwipeActionModel(9, SwipeAction.ShareUrlAction)
        )
    }
    /**
     * Returns the list of actions that are not hidden
     */
    private fun getVisibleActions(): List<SwipeActionModel> {
        // Keeps the default order of allActions, so every call rebuilds the full list from the
        // nine defaults instead of from what the adapter currently shows.
        return allActions.filterNot { hiddenActions.contains(it.ticketSwipeAction) }
    }

    // Function to check if the list lacks pick and assign actions
    private fun lacksPickAndAssign(actions: List<SwipeActionModel>): Boolean {
        // True only when neither Pick nor Assign is present; if either one is present,
        // addPickAndAssignActions adds nothing.
        return !actions.any { it.ticketSwipeAction == SwipeAction.PickAction || it.ticketSwipeAction == SwipeAction.AssignAction }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.quick_actions_popup, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Looks up the sheet view on the dialog, so it must run once the dialog exists.
        setupBottomSheet()

        dragHandle = view.findViewById(R.id.drag_handle)

        // allActions and every hide rule must be set before getVisibleActions is called further
        // down; the hide rules only add to the set, so their order among themselves does not
        // change the result.
        allActions = buildDefaultActions()
        hideActionsFromArguments()
        hideActionsFromTicketState()
        addPickAndAssignActionsHidden()
        removeCloseAction()
        actionsRecyclerView = view.findViewById(R.id.quick_actions_recycler_view)
        // Each tap forwards the action, the adapter's open/closed flag, the stored origin and the
        // record position to the shared listener; getInt returns 0 if the key is missing.
        moreActionsAdapter = SwipeActionAdapter(
            mutableListOf(),
        ) { ticketSwipeAction: SwipeAction, isTicketClosedOrOpened: Boolean ->
            onSwipeMoreClickListener.onOptionSelected(
                ticketSwipeAction,
                this.arguments!!.getInt("CurrentRecordPosition"),
                isTicketClosedOrOpened,
                ticketSwipeOrigin
            )
        }

        // The adapter starts empty and receives the filtered list here.
        moreActionsAdapter.updateActions(getVisibleActions().toMutableList())

        actionsRecyclerView.itemAnimator =
            SlideInItemAnimator()

        // Ignores IndexOutOfBoundsException thrown while laying out children
        actionsRecyclerView.layoutManager =
            WrapContentLinearLayoutManager(requireContext())

        actionsRecyclerView.adapter = moreActionsAdapter
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        callback() // notifies the caller that the sheet was cancelled
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }


    // Function to add close/reopen action to the existing list of actions
    fun addCloseReopenAction() {
        // Any exception is only logged, and the shown list stays as it was.
        try {
            val existingActions = getVisibleActions().toMutableList()
            if (lacksCloseAction(existingActions)) {
                // The action goes at the end of the list sent to the adapter; the next rebuild
                // through getVisibleActions puts it back in its default place.
                existingActions.add(
                    SwipeActionModel(
                        4,
                        SwipeAction.CloseAction,
                        isTicketClosed
                    )
                )
                // Without this removal, a later addPickAndAssignActions call would rebuild from
                // getVisibleActions and drop the close action again.
                hiddenActions.remove(SwipeAction.CloseAction)
                moreActionsAdapter.updateActions(existingActions)
            }
        } catch (e: Exception) {
            ViewUtils.writeLog("${e.message} while adding close/reopen action to existing list of actions")
        }
    }

    fun addPickAndAssignActions() {
        try {
            // Works like addCloseReopenAction but adds both actions together and unhides both, so
            // later rebuilds keep them.
            val existingActions = getVisibleActions().toMutableList()
            if (lacksPickAndAssign(existingActions)) {
                existingActions.add(
                    SwipeActionModel(
                        2,
                        SwipeAction.PickAction
                    )
                )
                existingActions.add(
                    SwipeActionModel(
                        3,
                        SwipeAction.AssignAction
                    )
                )
                hiddenActions.remove(SwipeAction.PickAction)
                hiddenActions.remove(SwipeAction.AssignAction)
                moreActionsAdapter.updateActions(existingActions)
            }
        } catch (e: Exception) {
            ViewUtils.writeLog("${e.message} while adding Pick, Assign action to existing list of actions")
        }
    }

    override fun onPause() {
        // Dismisses the sheet whenever the host pauses, so it is not shown again when the screen
        // resumes.
        dismiss()
        super.onPause()
    }

    private fun setupBottomSheet() {
        dialog?.let {
            bottomSheetView =
                it.findViewById(com.google.android.material.R.id.design_bottom_sheet)
            bottomSheetView?.let { sheet ->
                if (!resources.getBoolean(R.bool.isTablet))
                    sheet.minimumHeight = Resources.getSystem().displayMetrics.heightPixels / 4
                else
                    sheet.minimumHeight = Resources.getSystem().displayMetrics.heightPixels / 6
                bottomSheetBehavior = BottomSheetBehavior.from(sheet)
                bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                    override fun onStateChanged(bottomSheet: View, newState: Int) {
                        // Only the settling state is acted on: a sheet released while more than
                        // half open is forced to expanded, and otherwise it is hidden and
                        // cancelled, which goes through onCancel and runs the callback.
                        if (newState == BottomSheetBehavior.STATE_SETTLING) {
                            if (slideOffset > slideThreshold) {
                                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)
                            } else {
                                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN)
                                dialog?.cancel()
                            }
                        }
                    }

                    override fun onSlide(bottomSheet: View, slideOffset: Float) {
                        // Stores the latest offset for onStateChanged; a plain slideOffset here
                        // would refer to the parameter.
                        this@QuickActionsPopup.slideOffset = slideOffset
                    }
                })
                // A peek height equal to the full screen height lets the sheet open at its full
                // content height instead of a partial peek.
                bottomSheetBehavior.setPeekHeight(Resources.getSystem().displayMetrics.heightPixels)
                if (resources.getBoolean(R.bool.isTablet))
                    bottomSheetBehavior.setMaxWidth(resources.getDimensionPixelSize(R.dimen.dp640))
                // SAVE_ALL keeps the behavior's peek height, fitToContents, hideable and
                // skipCollapsed settings across state restoration.
                bottomSheetBehavior.setSaveFlags(BottomSheetBehavior.SAVE_ALL)
            }
        }
    }
}
