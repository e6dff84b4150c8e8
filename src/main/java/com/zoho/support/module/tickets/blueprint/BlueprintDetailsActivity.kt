/*
 * Renders one blueprint, which arrives as a JSON string in the "blueprint" intent extra, as a
 * read-only detail screen. It shows the header (name, current state, due date, strict-mode flag)
 * and then sorts the transitions into three groups. Transitions that can be taken are inflated
 * straight into transition_list with their owner blocks and draft info. Auto and failed
 * transitions are only collected during that pass and rendered afterwards into their own sections.
 * Once every view exists, a model is loaded asynchronously and updateStatusFromResponse rewrites
 * some of the displayed text in place. Any exception while parsing or building views stops the
 * rest of the rendering silently.
 */
package com.zoho.support.module.tickets.blueprint

import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import images.ImageLoader
import com.google.android.flexbox.FlexboxLayout
import app.review.ui.BaseActivity
import com.zoho.support.R
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.util.ActivityUtils
import com.zoho.support.util.BlueprintDataLoader
import com.zoho.support.util.DateTimeUtil
import com.zoho.support.util.DrawableUtil
import com.zoho.support.util.FieldLabelFormatter
import com.zoho.support.util.ImageUtility
import com.zoho.support.view.VTextView

import callbacks.ModelCallback

import theme.ThemeColors

import org.json.JSONArray
import org.json.JSONObject

import models.BlueprintModel

/**
 * Declares no fields. All state lives in the views built in onCreate, and updateStatusFromResponse
 * later reads those views back.
 */
class BlueprintDetailsActivity : BaseActivity() {

    /**
     * Builds the whole screen in one pass. The transition loop must finish before the auto and
     * failed sections are drawn, because it is the only place that fills their lists. The model
     * load comes last because its callback reads text set here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blueprint_details)

        // Configures the toolbar with a title, a back-arrow icon and an accessibility label for
        // that icon. Taps on the arrow reach onBackArrowClicked.
        setUpToolbar(
            findViewById<Toolbar>(R.id.common_toolbar),
            getString(R.string.blueprint_info),
            R.drawable.ic_menu_back_arrow,
            R.string.accessibility_content_nav_back_arrow,
        )

        // These lists are declared outside the JSON block so the auto and failed sections can read
        // them even when "transitions" is absent. In that case both lists stay empty and both
        // sections are hidden.
        val autoTransitionsArray = ArrayList<JSONObject>()
        val failedTransitionsArray = ArrayList<JSONObject>()
        // If the extra is missing, the let block below is skipped and the layout keeps its default
        // contents.
        val blueprintJSONString = intent?.extras?.getString("blueprint")
        // Pixel values for 8 and 10 via ActivityUtils.toPx. They become the side and bottom
        // margins of the auto and failed cards, and margin1 is doubled for the top padding of the
        // failed-condition text.
        val margin = ActivityUtils.toPx(8f)
        val margin1 = ActivityUtils.toPx(10f)

        blueprintJSONString?.let { json ->
            try {
                // The JSONObject constructor throws JSONException on malformed text. That is
                // caught at the end of onCreate, so nothing after this point is rendered.
                val blueprintObj = JSONObject(json)

                // Set Blueprint Name
                findViewById<TextView>(R.id.bp_name).text = blueprintObj.optString("name")

                // Set Current State
                findViewById<TextView>(R.id.current_state).text =
                    blueprintObj.optJSONObject("state")?.optString("name")

                // Due Date
                val currBpDueDate = findViewById<TextView>(R.id.bp_due_date)
                // Null when "state" is missing. Empty when "dueDate" is absent. The text "null"
                // when the key holds JSON null, because Android's optString turns JSONObject.NULL
                // into that string.
                val dueDate: String? = blueprintObj.optJSONObject("state")?.optString("dueDate")

                // Check Strict Mode
                val strictModeObj = blueprintObj.optJSONObject("strictMode")
                // The strict-mode label is shown only for a non-empty object; an empty {} hides it
                // exactly as a missing key does.
                findViewById<TextView>(R.id.strict_mode)
                    .visibility = if (strictModeObj != null && strictModeObj.length() != 0) View.VISIBLE else View.GONE

                // All three outcomes from the line above (null, empty, or the literal "null") hide
                // the due-date line rather than showing a blank.
                if (dueDate.isNullOrEmpty() || dueDate == "null") {
                    currBpDueDate.visibility = View.GONE
                } else {
                    // DateTimeUtil.isOverdue chooses between the red colour and the not-overdue
                    // colour. Text and content description come from the same describeDueDate
                    // result, which lets screen readers get their own phrasing.
                    if (DateTimeUtil.isOverdue(dueDate)) {
                        currBpDueDate.setTextColor(
                            ContextCompat.getColor(currBpDueDate.context, R.color.red_text),
                        )
                    } else {
                        currBpDueDate.setTextColor(
                            ContextCompat.getColor(currBpDueDate.context, R.color.bp_duedate_not_overdue),
                        )
                    }
                    // describeDueDate receives the activity as context alongside the raw date
                    // string, and its result supplies both the visible text and the spoken
                    // description below.
                    val dueDateInfo = DateTimeUtil.describeDueDate(this, dueDate)
                    currBpDueDate.text = dueDateInfo.text()
                    currBpDueDate.contentDescription = dueDateInfo.description()
                }

                // Transitions
                val transitions: JSONArray? = blueprintObj.optJSONArray("transitions")
                // When "transitions" is absent, no cards are built and transition_title and
                // transition_list keep their layout defaults, because the hide check below is
                // inside this block.
                if (transitions != null) {
                    for (j in 0 until transitions.length()) {
                        val transitionJSON = transitions.getJSONObject(j)
                        // Branch order decides the grouping. An auto transition goes to the auto
                        // list even if its criteria are unmet. Only non-auto ones go to failed,
                        // and optBoolean defaults to false, so {"isAutoTransition": false} with no
                        // isCriteriaSatisfied key lands in the failed list.
                        when {
                            transitionJSON.optBoolean("isAutoTransition") -> autoTransitionsArray.add(transitionJSON)
                            !transitionJSON.optBoolean("isCriteriaSatisfied") -> failedTransitionsArray.add(transitionJSON)
                            else -> {
                                // transition_list is passed only so the inflated root gets
                                // matching layout params. Because attachToRoot is false, the card
                                // is added explicitly at the end of this branch, after its owners
                                // and draft are appended.
                                val transitionDetailView = layoutInflater.inflate(
                                    R.layout.transition_details,
                                    findViewById(R.id.transition_list),
                                    false,
                                )
                                // Owner blocks, dividers and draft details are all stacked into
                                // this inner linearLayout of the card.
                                val linearLayout: ViewGroup = transitionDetailView.findViewById<LinearLayout>(R.id.linearLayout)
                                val transitionName: TextView = transitionDetailView.findViewById(R.id.transition_name)
                                transitionName.text = transitionJSON.optString("name")
                                val nextArrow = ContextCompat.getDrawable(this, R.drawable.ic_next_state_arrow)
                                // The arrow is tinted with the theme accent when the user can
                                // perform the transition, and with the default grey-style colour
                                // otherwise. The tint is applied with SRC_ATOP, so the drawable's
                                // shape is kept.
                                if (transitionJSON.optBoolean("canUserPerformTransition")) {
                                    nextArrow?.setColorFilter(
                                        ThemeColors.accentColor(),
                                        PorterDuff.Mode.SRC_ATOP,
                                    )
                                } else {
                                    nextArrow?.setColorFilter(
                                        ContextCompat.getColor(this, R.color.bp_from_transition_name_default_bg),
                                        PorterDuff.Mode.SRC_ATOP,
                                    )
                                }
                                transitionName.background = nextArrow
                                val nextState: TextView = transitionDetailView.findViewById(R.id.next_state)
                                // The two leading spaces pad the target state's name.
                                // updateStatusFromResponse adds the same prefix when it relabels
                                // next_state.
                                nextState.text = String.format(
                                    "  %s",
                                    transitionJSON.optString("toState"),
                                )
                                // A transparent fill with a border turns the target state into an
                                // outlined pill. The corner radius comes from toPx(4f), and the
                                // stroke width from toPx(1.5f).
                                nextState.background = DrawableUtil.createRoundedBackground(
                                    ContextCompat.getColor(this, R.color.transparent),
                                    ContextCompat.getColor(this, R.color.next_state_border),
                                    ActivityUtils.toPx(4f).toFloat(),
                                    ActivityUtils.toPx(1.5f),
                                )

                                // Each owner entry becomes one block. A divider goes before every
                                // block except the first, so three owners produce two dividers,
                                // each 1 px tall with toPx(16f) above it.
                                val owners = transitionJSON.optJSONArray("owners")
                                if (owners != null) {
                                    for (i in 0 until owners.length()) {
                                        val ownerObj = owners.getJSONObject(i)
                                        // Null when the owner has no "department" object, which
                                        // leaves the department TextView empty.
                                        val departmentName = ownerObj.optJSONObject("department")?.optString("name")
                                        if (i != 0) {
                                            val divider = View(this)
                                            val dparams = LinearLayout.LayoutParams(
                                                ViewGroup.LayoutParams.MATCH_PARENT,
                                                ActivityUtils.toPx(1f),
                                            )
                                            divider.setBackgroundColor(
                                                ContextCompat.getColor(this, R.color.bp_divider),
                                            )
                                            dparams.setMargins(0, ActivityUtils.toPx(16f), 0, 0)
                                            linearLayout.addView(divider, dparams)
                                        }
                                        // The block is inflated against linearLayout for its
                                        // layout params and attached only at the end of the owner
                                        // loop, after its agent and team chips are added.
                                        val ownerLayoutView = layoutInflater.inflate(
                                            R.layout.transition_owners,
                                            linearLayout,
                                            false,
                                        )
                                        (ownerLayoutView.findViewById<View>(R.id.department_name) as TextView).text = departmentName
                                        val approvers: FlexboxLayout = ownerLayoutView.findViewById(R.id.agent_list)
                                        val agentOwners = ownerObj.optJSONArray("agents")
                                        val teamOwners = ownerObj.optJSONArray("teams")
                                        // The owner title is hidden only when both arrays are
                                        // present and empty. If either key is missing the title
                                        // stays, even though no chips follow.
                                        if (agentOwners != null && agentOwners.length() == 0 && teamOwners != null && teamOwners.length() == 0) {
                                            ownerLayoutView.findViewById<TextView>(R.id.transition_owner_title).visibility = View.GONE
                                        }

                                        // When "agents" is missing the range is 0 until 0, so the
                                        // !! inside this loop never runs on a null array.
                                        for (k in 0 until (agentOwners?.length() ?: 0)) {
                                            val agentObj = agentOwners!!.getJSONObject(k)
                                            val agentView = layoutInflater.inflate(
                                                R.layout.approvers_list_item,
                                                approvers,
                                                false,
                                            )
                                            // Each chip gets a fill of 0 (fully transparent) with
                                            // a light-grey border and the corner radius from
                                            // toPxFloat(20). The remove icon on the shared
                                            // approver item is hidden, since chips here are
                                            // display-only.
                                            agentView.background = DrawableUtil.createRoundedBackground(
                                                0,
                                                Color.LTGRAY,
                                                ActivityUtils.toPxFloat(20),
                                                ActivityUtils.toPx(0.5f),
                                            )
                                            agentView.findViewById<View>(R.id.approver_remove_image).visibility = View.GONE
                                            val fullName = DrawableUtil.fullName(
                                                agentObj.optString("firstName"), agentObj.optString("lastName"),
                                            )
                                            (agentView.findViewById<View>(R.id.approver_name_text) as TextView).text = fullName
                                            // The raw photo URL goes through
                                            // ImageLoader.resolveUrl first. ImageLoader.load then
                                            // receives the agent's full name together with that
                                            // URL and the target view.
                                            val photoURL = ImageLoader.resolveUrl(agentObj.optString("photoURL"))
                                            val approverImage: ImageView = agentView.findViewById(R.id.approver_name_image)
                                            ImageLoader.load(this, fullName, photoURL, approverImage)
                                            approvers.addView(agentView)
                                        }
                                        // The same zero-length guard as for agents applies, so a
                                        // missing "teams" array skips this loop and the !! is
                                        // never reached.
                                        for (l in 0 until (teamOwners?.length() ?: 0)) {
                                            val teamObj = teamOwners!!.getJSONObject(l)
                                            val teamView = layoutInflater.inflate(
                                                R.layout.approvers_list_item,
                                                approvers,
                                                false,
                                            )
                                            teamView.background = DrawableUtil.createRoundedBackground(
                                                0,
                                                Color.LTGRAY,
                                                ActivityUtils.toPxFloat(20),
                                                ActivityUtils.toPx(0.5f),
                                            )
                                            teamView.findViewById<View>(R.id.approver_remove_image).visibility = View.GONE
                                            (teamView.findViewById<View>(R.id.approver_name_text) as TextView).text = teamObj.optString("name")
                                            // Teams get the team-list icon as the image
                                            // background, plus a bitmap built by
                                            // ImageUtility.createAvatarBitmap from the team name.
                                            // The bitmap size comes from toPx(32f), and the other
                                            // size argument is toPxFloat(14) truncated to Int.
                                            teamView.findViewById<ImageView>(R.id.approver_name_image).setBackgroundResource(R.drawable.ic_teams_list)
                                            teamView.findViewById<ImageView>(R.id.approver_name_image).setImageBitmap(
                                                ImageUtility.createAvatarBitmap(
                                                    teamObj.optString("name"),
                                                    teamObj.optString("name"),
                                                    ActivityUtils.toPx(32f),
                                                    ActivityUtils.toPxFloat(14).toInt(),
                                                ),
                                            )
                                            approvers.addView(teamView)
                                        }
                                        linearLayout.addView(ownerLayoutView)
                                    }
                                }

                                // A draft adds a full-width divider with toPx(16f) above and below
                                // it, followed by the draft view.
                                val draftDetailsObject = transitionJSON.optJSONObject("draftDetails")
                                if (draftDetailsObject != null) {
                                    val divider = View(this)
                                    val draftDivparams = LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ActivityUtils.toPx(1f),
                                    )
                                    divider.setBackgroundColor(
                                        ContextCompat.getColor(this, R.color.bp_divider),
                                    )
                                    draftDivparams.setMargins(0, ActivityUtils.toPx(16f), 0, ActivityUtils.toPx(16f))
                                    linearLayout.addView(divider, draftDivparams)

                                    val draftView = layoutInflater.inflate(
                                        R.layout.blueprint_draft_details,
                                        linearLayout,
                                        false,
                                    )
                                    val draftedBy: TextView = draftView.findViewById(R.id.drafted_by)
                                    // getJSONObject and getString throw when draftBy, its name or
                                    // draftAt is missing. The outer catch then abandons the
                                    // remaining transitions and both later sections.
                                    val user = draftDetailsObject.getJSONObject("draftBy")
                                    // Parses the timestamp using the given pattern (milliseconds
                                    // and a literal 'Z') and reformats it as day, short month
                                    // name, year and a 12-hour time with AM/PM marker.
                                    val draftedTime = DateTimeUtil.formatDate(
                                        draftDetailsObject.getString("draftAt"),
                                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                                        "dd MMM yyyy, hh:mm a",
                                    )
                                    draftedBy.text = getString(
                                        R.string.blueprint_drafted_by, user.getString("name"), draftedTime,
                                    )
                                    linearLayout.addView(draftView)
                                }
                                (findViewById<View>(R.id.transition_list) as LinearLayout).addView(transitionDetailView)
                            }
                        }
                    }
                    // The available section is hidden when every transition went to the auto or
                    // failed list. For example, 3 transitions with 2 auto and 1 failed give 3 ==
                    // 3, so it is hidden. An empty array also hides it, since 0 == 0.
                    if (transitions.length() == autoTransitionsArray.size + failedTransitionsArray.size) {
                        findViewById<View>(R.id.transition_title).visibility = View.GONE
                        findViewById<View>(R.id.transition_list).visibility = View.GONE
                    }
                }

                // Auto transitions
                if (autoTransitionsArray.isEmpty()) {
                    // With no auto transitions, the section title and its container are hidden
                    // together.
                    findViewById<View>(R.id.auto_transitions_title).visibility = View.GONE
                    findViewById<View>(R.id.auto_transitions).visibility = View.GONE
                } else {
                    for (autoTransition in autoTransitionsArray) {
                        // The auto card reuses the transition_details layout. The CardView cast
                        // below throws if that layout's root is anything else, which would end
                        // rendering through the outer catch.
                        val autoTransitionsView = layoutInflater.inflate(
                            R.layout.transition_details,
                            findViewById(R.id.transition_list),
                            false,
                        )
                        val cardView = autoTransitionsView as CardView
                        // Zero elevation plus an explicit rounded fill and border give the card a
                        // flat, outlined look. The margins are the 8 and 10 values from the top of
                        // onCreate. Auto cards show only the name and target state, with no owners
                        // or drafts.
                        cardView.cardElevation = 0f
                        val params = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                        )
                        params.setMargins(margin, 0, margin, margin1)
                        cardView.layoutParams = params
                        cardView.background = DrawableUtil.createRoundedBackground(
                            ContextCompat.getColor(this, R.color.auto_transition_bg),
                            ContextCompat.getColor(this, R.color.auto_transition_bg_border),
                            ActivityUtils.toPxFloat(8),
                            ActivityUtils.toPx(1f),
                        )
                        val transitionName: TextView = autoTransitionsView.findViewById(R.id.transition_name)
                        transitionName.text = autoTransition.optString("name")
                        val nextArrow = ContextCompat.getDrawable(this, R.drawable.ic_next_state_arrow)
                        // Auto arrows always use the auto-transition colour and do not check
                        // canUserPerformTransition.
                        nextArrow?.setColorFilter(
                            ContextCompat.getColor(this, R.color.bp_auto_from_transition_bg),
                            PorterDuff.Mode.SRC_ATOP,
                        )
                        transitionName.background = nextArrow
                        val nextState: TextView = autoTransitionsView.findViewById(R.id.next_state)
                        nextState.text = String.format("  %s", autoTransition.optString("toState"))
                        nextState.background = DrawableUtil.createRoundedBackground(
                            Color.TRANSPARENT,
                            ContextCompat.getColor(this, R.color.next_state_border),
                            ActivityUtils.toPx(4f).toFloat(),
                            ActivityUtils.toPx(1.5f),
                        )
                        (findViewById<View>(R.id.auto_transitions) as LinearLayout).addView(autoTransitionsView)
                    }
                }

                // Failed transitions
                if (failedTransitionsArray.isEmpty()) {
                    // With no failed transitions, this section's title and container are hidden as
                    // well.
                    findViewById<View>(R.id.failed_transition_title).visibility = View.GONE
                    findViewById<View>(R.id.failed_transitions).visibility = View.GONE
                } else {
                    for (failedTransition in failedTransitionsArray) {
                        // getJSONObject throws if "criteria" is missing, and the outer catch then
                        // stops rendering the remaining failed cards.
                        val fieldConditionObject: JSONObject = failedTransition.getJSONObject("criteria")
                        val failedTransitionsView = layoutInflater.inflate(
                            R.layout.transition_details,
                            findViewById(R.id.transition_list),
                            false,
                        )
                        val cardView = failedTransitionsView as CardView
                        cardView.cardElevation = 0f
                        val params = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                        )
                        params.setMargins(margin, 0, margin, margin1)
                        cardView.layoutParams = params
                        cardView.background = DrawableUtil.createRoundedBackground(
                            ContextCompat.getColor(this, R.color.failed_transition_bg),
                            ContextCompat.getColor(this, R.color.failed_transition_bg_border),
                            ActivityUtils.toPxFloat(8),
                            ActivityUtils.toPx(1f),
                        )
                        // This inner container is where the failure heading and the numbered
                        // condition list go, below the name and target state.
                        val linearLayout: ViewGroup = failedTransitionsView.findViewById<LinearLayout>(R.id.linearLayout)
                        val transitionName: TextView = failedTransitionsView.findViewById(R.id.transition_name)
                        transitionName.text = failedTransition.optString("name")
                        // Failed arrows always use the default colour, which is also the tint
                        // available transitions get when the user cannot perform them.
                        val nextArrow = ContextCompat.getDrawable(this, R.drawable.ic_next_state_arrow)
                        nextArrow?.setColorFilter(
                            ContextCompat.getColor(this, R.color.bp_from_transition_name_default_bg),
                            PorterDuff.Mode.SRC_ATOP,
                        )
                        transitionName.background = nextArrow
                        val nextState: TextView = failedTransitionsView.findViewById(R.id.next_state)
                        nextState.text = String.format("  %s", failedTransition.optString("toState"))
                        nextState.background = DrawableUtil.createRoundedBackground(
                            Color.TRANSPARENT,
                            ContextCompat.getColor(this, R.color.next_state_border),
                            ActivityUtils.toPx(4f).toFloat(),
                            ActivityUtils.toPx(1.5f),
                        )

                        // getJSONArray makes "fieldConditions" required. Its length selects the
                        // plural form of the failure heading, and "pattern" fills the format
                        // argument.
                        val fieldConditions: JSONArray = fieldConditionObject.getJSONArray("fieldConditions")
                        val fieldConditionView = VTextView(this)
                        fieldConditionView.text = resources.getQuantityString(
                            R.plurals.common_condition_failed,
                            fieldConditions.length(),
                            fieldConditionObject.optString("pattern"),
                        )
                        fieldConditionView.setTextColor(
                            ContextCompat.getColor(this, R.color.condition_failed_text_color),
                        )
                        fieldConditionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                        // Top padding is twice margin1 and bottom padding is one margin1, which
                        // separates the heading from the card header above and the list below.
                        fieldConditionView.setPadding(0, margin1 * 2, 0, margin1)
                        linearLayout.addView(fieldConditionView)

                        // subField is added empty and receives the full numbered list once the
                        // loop below has built it.
                        val subField = VTextView(this)
                        subField.setLineHeight(ActivityUtils.toPx(24f))
                        subField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                        linearLayout.addView(subField)

                        // Builds one numbered line per condition, joined by newlines. For example,
                        // {i18nLabel "Priority", condition "is", displayValue ["High","Urgent"]}
                        // followed by {i18nLabel "Status", condition "is not"} gives "1. Priority
                        // is High, Urgent." and "2. Status is not.".
                        val i18nLabelBuilder = StringBuilder()
                        for (i in 0 until fieldConditions.length()) {
                            val fieldCondition = fieldConditions.getJSONObject(i)
                            if (i != 0) i18nLabelBuilder.append("\n")
                            i18nLabelBuilder.append(i + 1).append(". ")
                            i18nLabelBuilder.append(fieldCondition.optString("i18nLabel"))
                            i18nLabelBuilder.append(" ")
                            i18nLabelBuilder.append(fieldCondition.optString("condition"))
                            val displayValue = fieldCondition.optJSONArray("displayValue")
                            // Without a displayValue array, no space is added and the period
                            // follows the condition directly. Values inside the array are
                            // separated by ", ".
                            if (displayValue != null) {
                                i18nLabelBuilder.append(" ")
                                for (j in 0 until displayValue.length()) {
                                    if (j != 0) i18nLabelBuilder.append(", ")
                                    i18nLabelBuilder.append(displayValue.optString(j))
                                }
                            }
                            i18nLabelBuilder.append(".")
                        }
                        subField.setText(i18nLabelBuilder)
                        (findViewById<View>(R.id.failed_transitions) as LinearLayout).addView(failedTransitionsView)
                    }
                }

                // Load the org's ticket model to relabel the status and department values shown above
                BlueprintDataLoader.load(lifecycleScope,
                    intent.getStringExtra("orgId"), Module.TICKETS,
                    object : ModelCallback<BlueprintModel> {
                        // The callback passes the loaded model straight to
                        // updateStatusFromResponse. The load is started only after every view
                        // above exists, so the text it relabels is already in place.
                        override fun onResult(result: BlueprintModel) {
                            updateStatusFromResponse(result)
                        }
                    },
                )
            } catch (exception: Exception) {
                // Ignore
            }
        }
    }

    /**
     * Rewrites displayed text in place. The current text of each view is used as the lookup input,
     * and the formatter's answer replaces it. findViewById returns the first view in the hierarchy
     * with each id.
     */
    private fun updateStatusFromResponse(model: BlueprintModel) {
        // Any exception here leaves the views it had not yet reached with the text set in
        // onCreate.
        try {
            val curr = findViewById<TextView>(R.id.current_state)
            // FieldLabelFormatter.labelFor receives the model, the field key "status" and the
            // shown state name, and its result becomes the new text.
            curr.text = FieldLabelFormatter.labelFor(model, "status", curr.text.toString())

            val next = findViewById<TextView>(R.id.next_state)
            // The two-space prefix is applied again, so the relabelled text keeps the same format
            // that onCreate gave next_state.
            next.text = String.format("  %s", FieldLabelFormatter.labelFor(model, "status", next.text.toString()))

            val departmentIdTextView = findViewById<TextView>(R.id.textView15)
            // Unlike the status lines, this one uses FieldLabelFormatter.valueFor with the
            // "departmentId" key and the current text of textView15.
            departmentIdTextView.text = FieldLabelFormatter.valueFor(model, "departmentId", departmentIdTextView.text.toString())
        } catch (e: Exception) {
            // Ignore
        }
    }

    /**
     * The toolbar's back arrow, set up in onCreate, is routed to the normal back navigation.
     */
    override fun onBackArrowClicked(view: View?) {
        onBackPressed()
    }
}
