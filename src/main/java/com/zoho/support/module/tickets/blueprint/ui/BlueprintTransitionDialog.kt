/*
 * Bottom sheet that shows a ticket's current blueprint state and due date, then fetches and lists
 * the transitions the user can take from it. newInstance packs the ids and display values into
 * arguments, and onViewCreated reads them back to fill the header and start the fetch when the
 * device is online. The fetch callback hides the shimmer and hands the blueprint JSON to
 * populateTransitions. That method filters the transitions into the adapter, toggles the
 * strict-mode badge and stores the parsed JSON on the blueprint icon's tag. A tap on the icon
 * sends that JSON on to the details screen.
 */
package com.zoho.support.module.tickets.blueprint.ui

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.base.ErrorResult
import ui.bottomsheet.EdgeToEdgeBottomSheetFragment
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zoho.support.R
import com.zoho.support.base.domain.model.ErrorCode
import com.zoho.support.component.ShimmerLinearLayout
import com.zoho.support.util.AppUtils
import com.zoho.support.util.DateTimeUtil
import com.zoho.support.view.VTextView
import org.json.JSONException
import org.json.JSONObject
import app.provider.AppProviders
import app.provider.BackgroundTask
import res.ResourceUtils
import app.blueprint.usecase.LoadBlueprintUseCase

class BlueprintTransitionDialog : EdgeToEdgeBottomSheetFragment() {
    lateinit var recyclerView: RecyclerView
    /**
     * Set from the target fragment or host in onAttach and cleared in onDetach; it is handed to
     * each new adapter so taps on a transition reach the caller.
     */
    private var listener: TransitionListAdapter.TransitionListener? = null

    companion object {
        /**
         * Missing ids are stored as "0", so the orgId and entityId arguments are never null when
         * the dialog is built here.
         */
        fun newInstance(
            orgId: String?,
            departmentId: String?,
            entityId: String?,
            currentValue: String,
            dueDate: String?
        ): BlueprintTransitionDialog = BlueprintTransitionDialog().apply {
            arguments = Bundle().apply {
                putString("currentValue", currentValue)
                putString("due_date", dueDate)
                putString("orgId", orgId ?: "0")
                putString("departmentid", departmentId ?: "0")
                putString("entityId", entityId ?: "0")
            }
        }
    }

    override fun getTheme(): Int = R.style.BottomSheetDialogTheme

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Either the target fragment or, failing that, the host context must implement
        // TransitionListener, or this cast throws when the dialog attaches.
        listener = (targetFragment ?: context) as TransitionListAdapter.TransitionListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_transition_list_dialog, container, false)

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val currentState = arguments?.getString("currentValue")
        val currentStateView = view.findViewById<VTextView>(R.id.current_value)
        val dueDate = view.findViewById<VTextView>(R.id.bp_due_date)
        view.findViewById<ImageView>(R.id.bp_icon).setOnClickListener(::openBlueprintDetails)
        recyclerView = view.findViewById(R.id.transition_list_layout)
        currentStateView.text = currentState
        // A due date that is absent, empty or the literal text "null" hides the label; any other
        // value shows it, coloured red once the date has passed.
        arguments?.getString("due_date")?.takeIf { it.isNotEmpty() && it != "null" }?.let {
            dueDate.visibility = View.VISIBLE
            when (DateTimeUtil.isBeforeNow(it)) {
                true -> dueDate.setTextColor(ContextCompat.getColor(dueDate.context, R.color.red_text))
                false -> dueDate.setTextColor(ContextCompat.getColor(dueDate.context, R.color.transition_current_state_label))
            }
            val rs = DateTimeUtil.lateStatus(context, it)
            dueDate.text = rs.getDisplayText()
            dueDate.contentDescription = rs.getSpokenText()
        } ?: {
            dueDate.visibility = View.GONE
        }()
        recyclerView.layoutManager = FlexboxLayoutManager(view.context).apply {
            flexWrap = 1
            flexDirection = 0
            alignItems = 4
        }
        // When offline, no fetch is made and the empty-state text shows the no-network message
        // instead of transitions.
        when (AppUtils.isOnline(context)) {
            true -> {
                view.findViewById<ShimmerLinearLayout>(R.id.shimmer).startShimmer()
                view.findViewById<TextView>(R.id.transition_title).apply {
                    // The fetched count isn't known yet, so the heading uses the plural form for a
                    // quantity of 10 until populateTransitions sets the real count.
                    text = resources.getQuantityString(
                        R.plurals.common_blueprint_transitions,
                        10
                    )
                }
                // These !! rely on newInstance having stored both ids, with "0" for any that were
                // null.
                fetchTransitions(arguments!!.getString("orgId")!!, arguments!!.getString("entityId")!!)
            }

            false -> {
                view.findViewById<View>(R.id.shimmer)?.visibility = View.GONE
                view.findViewById<View>(R.id.transition_title)?.visibility = View.GONE
                view.findViewById<View>(R.id.no_transitions)?.visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.no_transitions).setText(R.string.common_no_network_connection)
            }
        }
    }

    /**
     * Expanding on show makes the sheet open at full height instead of stopping at its collapsed
     * peek height.
     */
    override fun setupDialog(dialog: Dialog, style: Int) {
        dialog.setOnShowListener {
            expandBottomSheet(dialog, it)
        }
    }

    /**
     * Runs the use case with the org and entity ids and false as the third value. Every view
     * access in the callbacks goes through view?, so a result that arrives after the view is gone
     * is dropped.
     */
    private fun fetchTransitions(orgId: String, entityId: String) {
        val requestValues = LoadBlueprintUseCase.RequestValues(orgId, entityId, false)
        AppProviders.getComponent().execute(
            AppProviders.UseCaseProvider.createLogoutUseCase(), requestValues,
            object : BackgroundTask.TaskCallback<LoadBlueprintUseCase.ResponseValue> {
                override fun onSuccess(responseValues: LoadBlueprintUseCase.ResponseValue) {

                    view?.findViewById<ShimmerLinearLayout>(R.id.shimmer)?.stopShimmer()
                    view?.findViewById<View>(R.id.shimmer)?.visibility = View.GONE
                    view?.findViewById<View>(R.id.bp_icon)?.visibility = View.VISIBLE
                    // A missing or empty blueprint string is treated like an empty list: the
                    // heading is hidden and the no-transitions text is shown.
                    val blueprint = responseValues.data.getString("blueprint")
                    if (!blueprint.isNullOrEmpty()) {
                        populateTransitions(blueprint)
                    } else {
                        view?.findViewById<View>(R.id.transition_title)?.visibility = View.GONE
                        view?.findViewById<View>(R.id.no_transitions)?.visibility = View.VISIBLE
                    }
                }

                override fun onError(errorResponse: ErrorResult) {
                    view?.findViewById<ShimmerLinearLayout>(R.id.shimmer)?.stopShimmer()
                    view?.findViewById<View>(R.id.shimmer)?.visibility = View.GONE
                    view?.findViewById<View>(R.id.transition_title)?.visibility = View.GONE
                    view?.findViewById<View>(R.id.no_transitions)?.visibility = View.VISIBLE
                    // Only an unknown error replaces the empty-state text; for other codes it
                    // keeps whatever text the layout holds.
                    if (errorResponse.errorCode == ErrorCode.UNKNOWN_ERROR){
                        view?.findViewById<TextView>(R.id.no_transitions)?.setText(R.string.common_error_while_fetching_transitions)
                    }
                }

                override fun onProgress(progress: Int) {
                    // Not used
                }
            })
    }

    /**
     * Bad JSON is logged and the method stops, leaving the list empty. The shimmer has already
     * been hidden by then.
     */
    private fun populateTransitions(data: String) {
        try {
            val responseObj = JSONObject(data)
            val transitionsJson = responseObj.optJSONArray("transitions")
            val transitions = ArrayList<TransitionListAdapter.TransitionModel>()
            // A missing transitions array turns into the empty range 0 until -1, so the loop is
            // skipped and the empty state is shown.
            for (i in 0 until (transitionsJson?.length() ?: -1)) {
                val transition = transitionsJson!!.getJSONObject(i)
                // Only transitions the user may perform and whose criteria are met are listed. For
                // example, with three transitions where one has isCriteriaSatisfied false, two are
                // shown and the heading uses the plural for 2. The third model value is true when
                // the entry has draftDetails.
                if (transition.optBoolean("canUserPerformTransition") && transition.optBoolean("isCriteriaSatisfied")) {
                    transitions.add(
                        TransitionListAdapter.TransitionModel(
                            transition.optString("id"),
                            transition.optString("name"),
                            transition.has("draftDetails")
                        )
                    )
                }
            }

            if (transitions.isEmpty()) {
                view?.findViewById<View>(R.id.transition_title)?.visibility = View.GONE
                view?.findViewById<View>(R.id.no_transitions)?.visibility = View.VISIBLE
            } else {
                view?.findViewById<View>(R.id.transition_title)?.visibility = View.VISIBLE
                view?.findViewById<View>(R.id.no_transitions)?.visibility = View.GONE
                view?.findViewById<TextView>(R.id.transition_title)?.apply {
                    text = resources.getQuantityString(R.plurals.common_blueprint_transitions, transitions.size)
                }
            }

            // The whole parsed response rides on the icon's tag, and openBlueprintDetails reads it
            // back when the icon is tapped.
            view?.findViewById<ImageView>(R.id.bp_icon)?.tag = responseObj
            // The strict icon and its background show only when strictMode is a non-empty object;
            // a missing or empty object hides both.
            val strictModeJSON = responseObj.optJSONObject("strictMode")
            view?.findViewById<ImageView>(R.id.strict_icon)?.visibility =
                if (strictModeJSON != null && strictModeJSON.length() != 0) View.VISIBLE else View.GONE
            view?.findViewById<View>(R.id.bp_strict_bg)?.apply {
                visibility = if (strictModeJSON == null || strictModeJSON.length() == 0) View.GONE else View.VISIBLE
                background = ResourceUtils.getDrawable(this@BlueprintTransitionDialog.context!!, R.drawable.ic_bp_strict_bg)
            }
            // A fresh adapter is attached on each call, and it gets the same listener the dialog
            // received in onAttach.
            TransitionListAdapter(transitions).apply {
                setListener(this@BlueprintTransitionDialog.listener)
                recyclerView.adapter = this
                notifyDataSetChanged()
            }
        } catch (e: JSONException) {
            AppUtils.logError(e)
        }

    }

    /**
     * The blueprint and orgId extras are added only after a successful load has set the tag;
     * before that the activity starts with neither.
     */
    private fun openBlueprintDetails(it: View) {
        val intent = Intent(it.context, BlueprintDetailsActivity::class.java)
        it.tag?.let {
            intent.putExtra("blueprint", it.toString())
            if (arguments != null) {
                intent.putExtra("orgId", requireArguments().getString("orgId")!!)
            }
        }
        startActivity(intent)
    }

    private fun expandBottomSheet(dialog: Dialog, di: DialogInterface) {
        // Looks up the Material bottom-sheet container inside the dialog, which must be a
        // FrameLayout for this cast and for BottomSheetBehavior.from to work.
        dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet).apply {
            val behavior = BottomSheetBehavior.from(this as FrameLayout)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }
}
