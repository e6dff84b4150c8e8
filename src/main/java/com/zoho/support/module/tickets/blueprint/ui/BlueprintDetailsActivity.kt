/*
 * Builds a read-only screen for one blueprint from a JSON string passed in the intent: its name,
 * current state, due date, strict-mode label and its transitions. onCreate parses the JSON once
 * and sorts each transition into one of three groups. Auto transitions and criteria-failed
 * transitions are collected into lists and drawn after the loop in their own sections. All others
 * are inflated at once into the main list, together with their owner departments, agent and team
 * chips and draft details. Sections with no entries are hidden. A localization request for the
 * tickets module then rewrites state and department texts when its callback returns, and any
 * exception during parsing or drawing is swallowed, leaving whatever was already drawn.
 */
package com.zoho.support.module.tickets.blueprint.ui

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
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import app.callbacks2.AbstractProgressCallback
import app.locale2.ThemeHelper
import com.google.android.flexbox.FlexboxLayout
import com.zoho.support.BaseToolbarActivity
import com.zoho.support.R
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.util.CustomFieldUtil
import com.zoho.support.util.DateTimeUtil
import com.zoho.support.util.ImageUtility
import com.zoho.support.util.ToastHelper
import com.zoho.support.util.dpToPx
import com.zoho.support.util.loadLocalizationForModule
import com.zoho.support.util.spToPx
import com.zoho.support.view.VTextView
import media.AgentCache
import org.json.JSONObject
import organization.PortalCache

/**
 * Everything is built inside onCreate from intent extras; the class keeps no fields between calls.
 */
class BlueprintDetailsActivity: BaseToolbarActivity() {


	/**
	 * The toolbar's back-arrow icon behaves like the system back key.
	 */
	override fun onNavigationClick(view: View) {
		onBackPressed()
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_blueprint_details)
		val toolbar = findViewById<Toolbar>(R.id.common_toolbar)
		setupToolbarWithNavigation(
			toolbar,
			getString(R.string.blueprint_info),
			R.drawable.ic_menu_back_arrow,
			R.string.accessibility_content_nav_back_arrow
		)
		val intent = intent

		// The extra is a JSON string; when it is absent, the null check below skips all content
		// and only the toolbar and the empty layout are shown.
		val blueprintJson = intent?.extras?.getString("blueprint")
		// Both lists are filled during the transition loop and drawn afterwards; their combined
		// size also decides whether the main transitions section is hidden.
		val batchedTransitions = ArrayList<JSONObject>()
		val failedTransitions = ArrayList<JSONObject>()
		// Margins of the batched and failed transition cards
		val transitionCardMarginSide = dpToPx(8f)
		// Also reused for the condition-failed header padding: 10dp gives 20dp above the header
		// and 10dp below it.
		val transitionCardMarginBottom = dpToPx(10f)
		val scrollBottomPadding = dpToPx(24f)
		// Left and right padding follow the system-bar and display-cutout insets, while the bottom
		// is a fixed 24dp rather than the inset value; the insets are returned as received.
		ViewCompat.setOnApplyWindowInsetsListener(findViewById<NestedScrollView>(R.id.nestedScrollView)) { v: View, insets: WindowInsetsCompat ->
			fun applyInsetPadding(bottomPadding: Int): WindowInsetsCompat {
				val typeMask = WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout()
				val bars = insets.getInsets(typeMask)
				v.setPadding(bars.left, 0, bars.right, bottomPadding)                        // no top padding
				return insets
			}
			applyInsetPadding(scrollBottomPadding)
		}

		if (blueprintJson != null) {
			try {
				// Malformed JSON throws here, and the outer catch then skips the rest of the
				// screen setup.
				val blueprint = JSONObject(blueprintJson)

				val bluePrintName = findViewById<TextView>(R.id.bp_name)
				bluePrintName.text = blueprint.optString("name")

				val bluePrintCurrentState = findViewById<TextView>(R.id.current_state)
				val state = blueprint.optJSONObject("state")
				// When "state" is missing, the text is set to null and the view shows nothing.
				bluePrintCurrentState.text = state?.optString("name")

				val bluePrintDueDate = findViewById<TextView>(R.id.bp_due_date)
				// The due date is nested inside the same "state" object, not at the top level.
				val stateDue = blueprint.optJSONObject("state")
				val dueDate = stateDue?.optString("dueDate")

				val strictMode = blueprint.optJSONObject("strictMode")
				val strictModeTextView = findViewById<TextView>(R.id.strict_mode)
				// The label shows only for a non-empty strictMode object; a missing key or {}
				// hides it.
				strictModeTextView.visibility = if (strictMode != null && strictMode.length() != 0) View.VISIBLE else View.GONE // if no strict mode

				// org.json's optString returns the text "null" for an explicit JSON null, so
				// {"dueDate": null} is caught by the third check and the row is hidden.
				if (dueDate != null && dueDate.isNotEmpty() && dueDate != "null") {
					// Red once the due time has passed, otherwise the not-overdue colour;
					// lateStatus supplies separate display and spoken texts for accessibility.
					if (DateTimeUtil.isBeforeNow(dueDate)) {
						bluePrintDueDate.setTextColor(ContextCompat.getColor(bluePrintDueDate.context, R.color.red_text))
					} else {
						bluePrintDueDate.setTextColor(ContextCompat.getColor(bluePrintDueDate.context, R.color.bp_duedate_not_overdue))
					}
					val dueText = DateTimeUtil.lateStatus(this, dueDate)
					bluePrintDueDate.text = dueText.displayText
					bluePrintDueDate.contentDescription = dueText.spokenText
				} else {
					bluePrintDueDate.visibility = View.GONE
				}

				val transitions = blueprint.optJSONArray("transitions")
				val transitionContainer = findViewById<LinearLayout>(R.id.transition_list)

				if (transitions != null) {
					// Order of checks matters: a transition flagged as auto goes to the batched
					// list even if its criteria failed, and a missing isCriteriaSatisfied counts
					// as false, so e.g. {"name":"Close"} with neither flag lands in the failed
					// list.
					for (i in 0 until transitions.length()) {
						val transition = transitions.getJSONObject(i)
						// To differentiate the batched and failed criteria transitions
						if (transition.optBoolean("isAutoTransition")) {
							batchedTransitions.add(transition)
						} else if (!transition.optBoolean("isCriteriaSatisfied")) {
							failedTransitions.add(transition)
						} else {
							// The container is passed only to get layout params; the card is
							// attached after its owners and draft details are filled in.
							val transitionView = layoutInflater.inflate(R.layout.transition_details, transitionContainer, false)

							val linearUsers = transitionView.findViewById<LinearLayout>(R.id.linearLayout)

							val transitionName = transitionView.findViewById<TextView>(R.id.transition_name)
							transitionName.text = transition.optString("name")

							// Next state arrow, flipped for RTL and tinted by whether the user can perform the transition
							val nextStateBg = if(resources.getBoolean(R.bool.isRTL)) ImageUtility.getFlippedDrawable(this, R.drawable.ic_next_state_arrow)
							else ContextCompat.getDrawable(this, R.drawable.ic_next_state_arrow)
							// Accent colour when the current user may perform the transition, the
							// default colour otherwise.
							if (transition.optBoolean("canUserPerformTransition")) nextStateBg?.setColorFilter(ThemeHelper.getAccentColor(), PorterDuff.Mode.SRC_ATOP)
							else nextStateBg?.setColorFilter(ContextCompat.getColor(this, R.color.bp_from_transition_name_default_bg), PorterDuff.Mode.SRC_ATOP)
							transitionName.background = nextStateBg


							val nextState = transitionView.findViewById<TextView>(R.id.next_state)
							// The same two-space prefix is added again in the localization
							// callback, so both places must stay in step.
							nextState.text = String.format("  %s", transition.optString("toState"))
							nextState.background = ToastHelper.createRoundedDrawable(ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this,
								R.color.next_state_border), dpToPx(4f).toFloat(), dpToPx(1.5f))

							val owners = transition.optJSONArray("owners")

							// Each owner entry becomes one department block inside the card, with
							// its agents and teams added as chips to a flexbox.
							if (owners != null) {
								for (j in 0 until owners.length()) {
									val owner = owners.getJSONObject(j)
									val department = owner.optJSONObject("department")
									val departmentName = department?.optString("name")

									val departmentView = layoutInflater.inflate(R.layout.transition_owners, linearUsers, false)

									val departmentNameView = departmentView.findViewById<TextView>(R.id.department_name)
									departmentNameView.text = departmentName

									val flexUsers = departmentView.findViewById<FlexboxLayout>(R.id.agent_list)

									val agents = owner.optJSONArray("agents")
									val teams = owner.optJSONArray("teams")

									// The owner title is hidden only when both arrays are present
									// and empty; if either key is missing the title stays.
									if (agents != null && agents.length() == 0 && teams != null && teams.length() == 0) {
										val transitionOwnerTitle = departmentView.findViewById<TextView>(R.id.transition_owner_title)
										transitionOwnerTitle.visibility = View.GONE
									}
									if (agents != null) {
										for (k in 0 until agents.length()) {
											val approver = agents.getJSONObject(k)
											val approverViewBox = layoutInflater.inflate(R.layout.approvers_list_item, flexUsers, false)
											// Chip style: transparent fill, light-gray 0.5dp
											// border and a 20sp corner radius; the remove icon
											// from the shared chip layout is not used here.
											approverViewBox.background = ToastHelper.createRoundedDrawable(0, Color.LTGRAY, spToPx(20).toFloat(), dpToPx(0.5f))
											val approverRemoveImage = approverViewBox.findViewById<View>(R.id.approver_remove_image)
											approverRemoveImage.visibility = View.GONE

											val approverName = ToastHelper.joinNameParts(approver.optString("firstName"), approver.optString("lastName"))
											val approverNameText = approverViewBox.findViewById<TextView>(R.id.approver_name_text)
											approverNameText.text = approverName

											// AgentCache resolves the photo URL and loads it into
											// the image view, with the agent's full name also
											// passed in.
											val userPhotoUrl = AgentCache.getPhotoUrl(approver.optString("photoURL"))

											val approverNameImage = approverViewBox.findViewById<ImageView>(R.id.approver_name_image)
											AgentCache.loadPhotoView(this, approverName, userPhotoUrl, approverNameImage)

											flexUsers.addView(approverViewBox)
										}
									}

									if(teams != null) {
										for (l in 0 until teams.length()) {
											val team = teams.getJSONObject(l)
											val teamViewBox = layoutInflater.inflate(R.layout.approvers_list_item, flexUsers, false)

											teamViewBox.background = ToastHelper.createRoundedDrawable(0, Color.LTGRAY, spToPx(20).toFloat(), dpToPx(0.5f))
											val teamRemoveImage = teamViewBox.findViewById<View>(R.id.approver_remove_image)
											teamRemoveImage.visibility = View.GONE

											teamViewBox.findViewById<TextView>(R.id.approver_name_text).text = team.optString("name")
											teamViewBox.findViewById<ImageView>(R.id.approver_name_image).setBackgroundResource(R.drawable.ic_teams_list)
											// Teams have no photo, so an initials bitmap is drawn
											// from the team name (passed for both name arguments)
											// at 32dp with 14sp text, over the team background.
											teamViewBox.findViewById<ImageView>(R.id.approver_name_image).setImageBitmap( ImageUtility.createInitialsBitmap(team.optString("name"),team.optString("name"),dpToPx(32f), spToPx(14).toInt()))

											flexUsers.addView(teamViewBox)
										}
									}

									// A divider goes before every department except the first, so
									// three departments give two 1dp lines, each with a 16dp top
									// margin.
									if (j != 0) {
										val viewLine = View(this)
										val lineParams = LinearLayout.LayoutParams(-1, dpToPx(1f))
										viewLine.setBackgroundColor(ContextCompat.getColor(this, R.color.bp_divider))
										lineParams.setMargins(0, dpToPx(16f), 0, 0)
										linearUsers.addView(viewLine,lineParams)
									}

									linearUsers.addView(departmentView)
								}
							}


							// Draft Details

							val draftDetails = transition.optJSONObject("draftDetails")

							// A draft adds a divider with 16dp above and below, then a drafted-by
							// line. getString and getJSONObject throw when draftAt or draftBy.name
							// is missing, which ends all further drawing through the outer catch.
							if (draftDetails != null) {

								val viewLine = View(this)
								val lineParams = LinearLayout.LayoutParams(-1, dpToPx(1f))
								viewLine.setBackgroundColor(ContextCompat.getColor(this, R.color.bp_divider))
								lineParams.setMargins(0, dpToPx(16f), 0, dpToPx(16f))
								linearUsers.addView(viewLine,lineParams)

								val draftView = layoutInflater.inflate(R.layout.blueprint_draft_details, linearUsers, false)

								// Converts the UTC ISO timestamp into a day-month-year, 12-hour
								// display form.
								val date = DateTimeUtil.convertDate(draftDetails.getString("draftAt"), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'","dd MMM yyyy, hh:mm a")
								draftView.findViewById<TextView>(R.id.drafted_by).text = getString(R.string.blueprint_drafted_by, draftDetails.getJSONObject("draftBy").getString("name"), date)

								linearUsers.addView(draftView)
							}

							// Add the transition view to the transitionContainer
							transitionContainer.addView(transitionView)
						}

					}

					// remove headers if all are from respective types
					if (transitions.length() == (batchedTransitions.size + failedTransitions.size)) {
						// Hidden when every transition went to the other two groups; e.g. 3
						// transitions with 2 auto and 1 failed gives 3 == 3, and an empty array
						// gives 0 == 0.
						findViewById<View>(R.id.transition_title).visibility = View.GONE
						findViewById<View>(R.id.transition_list).visibility = View.GONE
					}
				}

				// Initialize and set up batched transitions views
				if (batchedTransitions.size == 0) {
					// Also reached when "transitions" is absent, since both lists are then empty.
					findViewById<View>(R.id.auto_transitions_title).visibility = View.GONE
					findViewById<View>(R.id.auto_transitions).visibility = View.GONE
				} else {
					for (transition in batchedTransitions) {

						// Same card layout as the main list; it is inflated against the main
						// container only for inflation and then given explicit params before being
						// added to the auto section.
						val transitionView = layoutInflater.inflate(R.layout.transition_details, transitionContainer, false)

						(transitionView as CardView).cardElevation = 0f
						// Flat full-width card with 8dp side margins and a 10dp gap below; its
						// background is replaced by a rounded drawable with an 8sp radius and a
						// 1dp border. Owners and draft details are not drawn for these cards.
						val cardParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
						cardParams.setMargins(transitionCardMarginSide, 0, transitionCardMarginSide, transitionCardMarginBottom)

						transitionView.setLayoutParams(cardParams)
						transitionView.background = ToastHelper.createRoundedDrawable(ContextCompat.getColor(this, R.color.auto_transition_bg),
							ContextCompat.getColor(this, R.color.auto_transition_bg_border), spToPx(8).toFloat(), dpToPx(1f))

						val transitionName = transitionView.findViewById<TextView>(R.id.transition_name)
						transitionName.text = transition.optString("name")

						// next state arrow tinted with the auto transition color
						val nextStateBg = ContextCompat.getDrawable(this, R.drawable.ic_next_state_arrow)
						// Always tinted with the auto-transition colour, whatever the user's
						// permission.
						nextStateBg?.setColorFilter(ContextCompat.getColor(this, R.color.bp_auto_from_transition_bg), PorterDuff.Mode.SRC_ATOP)
						transitionName.background = nextStateBg

						val nextState = transitionView.findViewById<TextView>(R.id.next_state)
						nextState.text = String.format("  %s", transition.optString("toState"))

						nextState.background = ToastHelper.createRoundedDrawable(0, ContextCompat.getColor(this, R.color.next_state_border),
							dpToPx(4f).toFloat(), dpToPx(1.5f))


						findViewById<LinearLayout>(R.id.auto_transitions).addView(transitionView)
					}
				}
				// Initialize and set up failures transitions views
				if (failedTransitions.size == 0) {
					findViewById<View>(R.id.failed_transition_title).visibility = View.GONE
					findViewById<View>(R.id.failed_transitions).visibility = View.GONE
				} else {
					for (transition in failedTransitions) {

						// getJSONObject throws when "criteria" is missing, and the outer catch
						// then stops drawing the remaining failed cards and skips the localization
						// request.
						val criteria = transition.getJSONObject("criteria")

						val transitionView = layoutInflater.inflate(R.layout.transition_details, transitionContainer, false)

						(transitionView as CardView).cardElevation = 0f
						val cardParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
						cardParams.setMargins(transitionCardMarginSide, 0, transitionCardMarginSide, transitionCardMarginBottom)

						transitionView.setLayoutParams(cardParams)

						transitionView.background = ToastHelper.createRoundedDrawable(ContextCompat.getColor(this, R.color.failed_transition_bg),
							ContextCompat.getColor(this, R.color.failed_transition_bg_border), spToPx(8).toFloat(), dpToPx(1f))

						val linearLayout = transitionView.findViewById<LinearLayout>(R.id.linearLayout)
						val transitionName = transitionView.findViewById<TextView>(R.id.transition_name)
						transitionName.text = transition.optString("name")

						// next state arrow tinted with the default color
						val nextStateBg = ContextCompat.getDrawable(this, R.drawable.ic_next_state_arrow)
						nextStateBg?.setColorFilter(ContextCompat.getColor(this, R.color.bp_from_transition_name_default_bg), PorterDuff.Mode.SRC_ATOP)
						transitionName.background = nextStateBg

						val nextState = transitionView.findViewById<TextView>(R.id.next_state)
						nextState.text = String.format("  %s", transition.optString("toState"))

						nextState.background = ToastHelper.createRoundedDrawable(0, ContextCompat.getColor(this, R.color.next_state_border),
							dpToPx(4f).toFloat(), dpToPx(1.5f))


						val fieldConditions = criteria.getJSONArray("fieldConditions")


						// condition failed header text
						val conditionFailedText = VTextView(this)
						// The plural form is picked from the number of field conditions, and the
						// criteria pattern is passed as the format argument.
						conditionFailedText.text = resources.getQuantityString(R.plurals.common_condition_failed,fieldConditions.length(),criteria.optString("pattern"))
						conditionFailedText.setTextColor(ContextCompat.getColor(this, R.color.condition_failed_text_color))
						conditionFailedText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
						conditionFailedText.setPadding(0, transitionCardMarginBottom*2,0, transitionCardMarginBottom)
						linearLayout.addView(conditionFailedText)

						// condition texts
						val conditionTextView = VTextView(this)
						// A single text view holds every condition, one per line, spaced 24dp
						// apart.
						conditionTextView.setLineHeight(dpToPx(24f))
						conditionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
						linearLayout.addView(conditionTextView)

						val sb = StringBuilder()
						for (i in 0 until fieldConditions.length()) {
							val fieldCondition = fieldConditions.getJSONObject(i)
							// Builds a numbered list separated by newlines; e.g. label "Status",
							// condition "is" and displayValue ["Open","Closed"] give "1. Status is
							// Open, Closed." and a condition without values gives "2. Priority is
							// empty.".
							sb.append("\n".takeIf { i != 0 }.orEmpty()).append(i + 1).append(". ").append(fieldCondition.optString("i18nLabel")).append(" ")
								.append(fieldCondition.optString("condition"))

							val valuesArray = fieldCondition.optJSONArray("displayValue")
							if (valuesArray != null) {
								sb.append(" ")
								for (j in 0 until valuesArray.length()) {
									sb.append(", ".takeIf { j != 0 }.orEmpty()).append(valuesArray.optString(j))
								}
							}
							sb.append(".")
						}
						conditionTextView.text = sb

						// Add the transition view to the failed transitions list
						findViewById<LinearLayout>(R.id.failed_transitions).addView(transitionView)
					}
				}

				// Requested only after all views exist, because the callback rewrites texts
				// already set above; orgId comes from the same intent and may be null.
				loadLocalizationForModule(
					scope = lifecycleScope,
					orgId = intent.getStringExtra("orgId"),
					module = Module.TICKETS,
					callback = object : AbstractProgressCallback() {
						override fun onResult(result: Any?) {
							// The result is cast directly to PortalCache before the texts are
							// rewritten.
							applyLocalization(result as PortalCache)
						}

						private fun applyLocalization(b: PortalCache) {
							try {
								// findViewById returns a single view, so when several cards carry
								// next_state, only the first one found is rewritten; the current
								// text is used as the input to delocalize.
								findViewById<TextView>(R.id.current_state).text =
									CustomFieldUtil.delocalizeItem(b, "status", findViewById<TextView>(R.id.current_state).text.toString())
								findViewById<TextView>(R.id.next_state).text =
									String.format("  %s", CustomFieldUtil.delocalizeItem(b, "status", findViewById<TextView>(R.id.next_state).text.toString()))
								// The current text serves as the fallback value, and any failure
								// in this block leaves the texts unchanged.
								findViewById<TextView>(R.id.textView15).text =
									CustomFieldUtil.getFieldValueOrDefault(b, "departmentId", findViewById<TextView>(R.id.textView15).text.toString())
							} catch (e: Exception) {
							}
						}
					}
				)
			} catch (e: Exception) {
			}
		}
	}

}
