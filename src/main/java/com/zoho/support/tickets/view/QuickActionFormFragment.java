/*
 * Shows a ticket form for a quick action: the quick action's field and value come in through the
 * fragment arguments, and the form otherwise reveals only the fields that layout rules single out.
 * The arguments set ticketEditMode in onCreate, and when it is true most overrides simply defer to
 * AddTicketFragment. Otherwise, hideUnmatchedFields hides every field and section header.
 * applyVisibilityRules then evaluates the sort-field rules and routes their actions through
 * setFieldsFilled into applyCondition, which shows or hides each named field. onTicketLoaded
 * writes the quick-action value into the loaded ticket, fills the form and checks the layout's
 * rules. Fields revealed after the load are collected in changedFieldNames, and
 * buildEnteredFieldsJson turns them into the payload the edit-page button uses to relaunch the
 * activity in ticketEditMode with the entered values.
 */
package com.zoho.support.tickets.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.zoho.support.R;
import com.zoho.support.layouts.domain.models.Field;
import com.zoho.support.util.ActionDialogFragment;
import com.zoho.support.util.ToastHelper;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.DateTimeUtil;
import com.zoho.support.util.ExpressionEvaluator;
import com.zoho.support.util.CustomFieldUtil;
import com.zoho.support.util.RuleValidator;
import com.zoho.support.util.SupportUtilsKt;
import com.zoho.support.util.TicketUiUtils;
import com.zoho.evvevel.resources.FontManager;

import app.form.Condition;
import app.form.ConditionalStatement;
import app.form.FormAction;
import app.form.FormRule;
import app.form.LayoutSection;
import app.form.RecordLayout;

import analytics.Analytics;
import app.tickets.parentchild.SetUtils;
import app.lookup2.ParcelableJsonModel;
import network.NetworkUtils;
import app.approvals.TicketFormPresenter;
import app.locale2.ThemeHelper;
import tickets.Ticket2;
import app.review.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickActionFormFragment extends AddTicketFragment {

	/**
	 * Read from the arguments in onCreate; when true, the overridden form methods hand their work
	 * to the superclass unchanged.
	 */
	boolean ticketEditMode = false;
	/** Nothing opens this form read-only, so the layout rules' conditions always apply. */
	boolean isReadOnly;
	/**
	 * Set in onTicketLoaded and read by getFieldValue; while it is null every lookup yields null,
	 * so hasFieldValue reports every field as empty.
	 */
	Ticket2 ticketData = null;
	/**
	 * API names of fields that applyCondition revealed after the ticket loaded, kept free of
	 * duplicates by addChangedFieldName and read back by buildEnteredFieldsJson.
	 */
	ArrayList changedFieldNames = new ArrayList();
	/**
	 * Set to true in setFieldsFilled once a matched rule fills a contact field, after which
	 * applyCondition keeps contact fields visible; nothing in this class sets it back to false.
	 */
	boolean lookupFieldChanged=false;

	/**
	 * Fields listed here stay visible in applyCondition whether or not they already hold a
	 * value.
	 */
	ArrayList autoFilledFieldNames = new ArrayList<>();
	
	/**
	 * disableOtherLookupFields walks these four keys and sends every key except the selected one
	 * through applyCondition as not visible.
	 */
	public Set lookupFieldNames = SetUtils.setOf("accountId", "contactId", "email", "phone");

	/**
	 * Held so registerEditButtonListener can detach the previous listener before attaching a new
	 * one.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener editButtonListener;



	/**
	 * Every key of the enteredFieldValues argument gets null, and so does the quick-action field.
	 * Keys containing "cf" are handled inside the nested "cf" object and the rest at the top
	 * level. Putting null into an org.json object removes the key, so the superclass merge no
	 * longer sees those keys in metaJsn. For example, {"subject":"a","cf_x":"1"} drops
	 * metaJsn.subject and metaJsn.cf.cf_x.
	 */
	@Override
	protected JSONObject mergeRecordData(JSONObject metaJsn, JSONObject cfJsn, HashSet empetyFields) {
		try {
			metaJsn.put(getArguments().getString("quickActionField"), null);

			// The inner catch keeps a failure here, such as a missing "cf" object, from undoing
			// the quick-action removal, and the superclass merge still runs.
			try {
				String enteredValues = getArguments().getString("enteredFieldValues");
				if (enteredValues != null && !enteredValues.isEmpty()) {
					JSONObject enteredJson = new JSONObject(enteredValues);
					Iterator itr = enteredJson.keys();
					while (itr.hasNext()) {
						String key = (String) itr.next();
						if(key.contains("cf")){
							metaJsn.getJSONObject("cf").put(key, null);
						}else{
							metaJsn.put(key, null);
						}
					}
				}
			} catch (Exception e) {
				AppUtils.logError(e);
			}

		} catch (Exception e) {
			AppUtils.logError(e);
		}
		return super.mergeRecordData(metaJsn, cfJsn, empetyFields);
	}

	private void addEditPageButton() {
		// Sizes in dp are converted to pixels so the margin and padding stay the same across
		// screen densities.
		int margin = AppUtils.dpToPx(22.0F);
		int paddingHorizontal = AppUtils.dpToPx(16.0F);
		int paddingVertical = AppUtils.dpToPx(10.0F);

		// Fixed id so the button is added only once
		if (getView().findViewById(69939) != null) {
			return;
		}

		MaterialButton button = new MaterialButton(getContext());
		button.setId(69939);
		button.setText(getResources().getString(R.string.layout_rules_edit_page));

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(margin, margin, margin, margin);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		button.setLayoutParams(params);

		button.setAllCaps(false);
		button.setTypeface(FontManager.getTypeface(FontManager.Font.MEDIUM));
		button.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
		button.setBackgroundColor(getResources().getColor(R.color.layout_rule_button));
		button.setTextColor(ThemeHelper.themeColor);

		// Before layout the button's height is 0, so the translation target is 0 and only the fade
		// from alpha 0 to 1 is visible.
		button.setVisibility(View.VISIBLE);
		button.setAlpha(0f);
		button.animate().translationY(button.getHeight()).alpha(1f).setListener(null);

		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// When the activity's intent came from ticket compose, a confirmation dialog is
				// shown with dialog_from 4; onDialogButtonClick treats button type 4 as the same
				// relaunch that the other branch performs directly.
				Activity activity = getActivity();
				String intentFrom = activity.getIntent().getStringExtra("from");
				boolean draftMode = activity.getIntent().getBooleanExtra("isFromEditDraft", false);

				if (Objects.equals(intentFrom, "ticketCompose")) {
					Bundle bundle = new Bundle();
					bundle.putString("dialog_builder_title", getString(R.string.common_switch_to_edit_page_title_for_alert));
					bundle.putInt("dialog_button_count", 2);
					bundle.putString("positive_content", getString(R.string.common_yes));
					bundle.putString("negative_content", getString(R.string.common_cancel));

					if (draftMode) {
						bundle.putString("dialog_content", getString(R.string.common_switch_to_edit_page_alert_description_for_draft));
					} else {
						bundle.putString("dialog_content", getString(R.string.common_switch_to_edit_page_alert_description_for_new_reply));
					}

					bundle.putInt("dialog_from", 4);
					DialogFragment dialogFragment = ActionDialogFragment.newInstance(bundle);
					dialogFragment.setCancelable(true);
					dialogFragment.show(getChildFragmentManager(), "VTOUCHALERTDIALOGBUILDER");

				} else {
					// Sets extras on the activity's own intent, finishes the activity and starts
					// it again with that same intent, so the new instance receives ticketEditMode
					// and the entered values.
					String enteredFieldsJsonStr = getEnteredFieldsJsonFor(QuickActionFormFragment.this, changedFieldNames);
					activity.getIntent().putExtra("ticketEditMode", true);
					activity.getIntent().putExtra("enteredFieldValues", enteredFieldsJsonStr);
					activity.finish();
					startActivity(getActivity().getIntent());
				}
			}
		});

		binding.formLayout.addView(button);
	}

	/**
	 * Type 4 performs the edit-page relaunch after tracking the event; any other type calls the
	 * callback's retry. With no changed fields the enteredFieldValues extra is null.
	 */
	public void onDialogButtonClick(int btnType) {
		if (btnType == 4) {
			Analytics.track(1382);

			Activity activity = getActivity();
			String enteredFieldsJsonStr = buildEnteredFieldsJson(changedFieldNames);
			activity.getIntent().putExtra("ticketEditMode", true);
			activity.getIntent().putExtra("enteredFieldValues", enteredFieldsJsonStr);
			activity.finish();
			startActivity(getActivity().getIntent());

		} else {
			callback.onRetry();
		}
	}

	private void registerEditButtonListener() {
		// Any earlier listener is removed first. The current one runs on every layout pass. The id
		// check in addEditPageButton keeps it from adding duplicate buttons.
		if (editButtonListener != null) {
			fieldsContainer.getViewTreeObserver().removeOnGlobalLayoutListener(editButtonListener);
		}
		editButtonListener = new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// On every layout pass, the sections are scanned in layout order and the button is
				// added as soon as any section view, found by its name tag, is VISIBLE.
				List<LayoutSection> sections = ((TicketFormPresenter) presenter).getLayout().getFields();

				final int numOfSections = sections.size();
				for (int i = 0; i < numOfSections; i++) {
					LayoutSection section = sections.get(i);
					View sectionView = fieldsContainer.findViewWithTag(section.getName());

					if (sectionView.getVisibility() == View.VISIBLE) {
						showEditPageButton(QuickActionFormFragment.this);
						break;
					}
				}
			}
		};
		fieldsContainer.getViewTreeObserver().addOnGlobalLayoutListener(editButtonListener);
	}

	/**
	 * Keeps the first-seen order and ignores repeats, so a field revealed by several rules is
	 * exported once.
	 */
	private void addChangedFieldName(String name) {
		if (changedFieldNames.contains(name)) {
			return;
		}

		changedFieldNames.add(name);
	}

	/**
	 * Returns null for an empty list and an empty string if anything throws, such as getRecordData
	 * returning null. Otherwise it returns a JSON object of the current form values for the listed
	 * names. A name containing "cf" is read from the nested "cf" object when it is there, and from
	 * the top level otherwise. Names absent from both are skipped. Values that are null or the
	 * text "null" are dropped, since getString renders JSON null as "null". Example:
	 * ["subject","cf_a"] with {"subject":"Hi","cf":{"cf_a":null}} gives {"subject":"Hi"}.
	 */
	private String buildEnteredFieldsJson(ArrayList fieldsToAdd) {
		if(fieldsToAdd.isEmpty()){
			return null;
		}

		try {
			JSONObject enteredFieldsJsn = new JSONObject();
			JSONObject formJsn = getRecordData(true);

			for (String fieldName : (ArrayList<String>) fieldsToAdd) {
				String value;
				if (fieldName.contains("cf") && formJsn.getJSONObject("cf").has(fieldName)) {
					value = formJsn.getJSONObject("cf").getString(fieldName);
				} else if (formJsn.has(fieldName)) {
					value = formJsn.getString(fieldName);
				} else {
					continue;
				}

				if(value != null && !value.equals("null")) {
					enteredFieldsJsn.put(fieldName, value);
				}
			}

			// Lookup display data is copied whole so the relaunched form can show lookup names as
			// well as ids.
			if (formJsn.has("lookUpFields")) {
				enteredFieldsJsn.put("lookUpFields", formJsn.getJSONObject("lookUpFields"));
			}

			return enteredFieldsJsn.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Static entry points that the anonymous listeners call to reach this fragment's private
	 * methods.
	 */
	static String getEnteredFieldsJsonFor(QuickActionFormFragment fragment, ArrayList fieldsToAdd) {
		return fragment.buildEnteredFieldsJson(fieldsToAdd);
	}

	static void showEditPageButton(QuickActionFormFragment fragment) {
		fragment.addEditPageButton();
	}

	/**
	 * Starts from the superclass record JSON and makes sure the quick-action field is in it. A
	 * value already in the form is kept and rewritten in string form, so 5 becomes "5". A missing
	 * value is filled from the quickActionValue argument. For dueDate, that value is converted to
	 * UTC from the "dd MMM yyyy, hh:mm a" pattern. Any exception, including a null from the
	 * superclass, is logged and shown as an error toast, and null is returned.
	 */
	@Override
	public JSONObject getRecordData(boolean isEdit) {

		if (ticketEditMode == true) {
			super.getRecordData(isEdit);
		}

		try {
			JSONObject jsonObject = super.getRecordData(isEdit);
			String field = getArguments().getString("quickActionField");

			if (jsonObject.has(field) == true) {
				jsonObject.put(field, jsonObject.getString(field));
			} else {

				if(getArguments().getString("quickActionField").equals("dueDate") == true){
					String value = getArguments().getString("quickActionValue");
					String date=DateTimeUtil.convertToUtc(value,"dd MMM yyyy, hh:mm a");
					jsonObject.put(getArguments().getString("quickActionField"), date);
				}
				else {
					String value = getArguments().getString("quickActionValue");
					// A null value goes through the nullable helper rather than put(field, null),
					// which would remove the key.
					if(value==null) {
						SupportUtilsKt.putNullableJson(jsonObject,field,null);
					}
					else {
						jsonObject.put(field,value);
					}
				}
			}

			return jsonObject;

		} catch (Exception e) {
			AppUtils.logError(e);
			ToastHelper.instance.showErrorToast(R.string.conversation_some_error);
		}

		return null;
	}

	/**
	 * The strings "false" and "null" count as empty, as does a missing value. A checkbox stored as
	 * "false" is therefore treated as unfilled, and applyCondition shows it.
	 */
	private boolean hasFieldValue(String fieldName) {
		String value = getFieldValue(fieldName);

		if (value != null && value.equals("false")) {
			return false;
		}

		return value != null && !value.equals("null");
	}

    /**
     * Reads the loaded ticket. A key containing "cf" is looked up in the custom fields first, and
     * any other key, or a "cf" key not found there, in the metadata. Null comes back when no
     * ticket is loaded, the key is null, empty or absent, or a lookup throws.
     */
    public String getFieldValue(String key) {
        try {
            if(ticketData != null) {
                JSONObject jsonObject = ticketData.getMetadata();
                JSONObject cfJsonObject = ticketData.getCustomFields();

                if((key != null && !key.isEmpty())){
                    if (key.contains("cf") && cfJsonObject.has(key)) {
                        return cfJsonObject.getString(key);
                    }
                    else if(jsonObject.has(key)) {
                        return jsonObject.getString(key);
                    }else {
                        return null;
                    }
                }
            }
        }catch (Exception e){
            AppUtils.logError(e);
        }
        return null;
    }

    /**
     * Each remaining lookup field follows applyCondition's branches with isValueVisible false. A
     * field that already holds a value is hidden. An empty one has its row hidden unless it is a
     * contact field and a lookup change has been recorded.
     */
    private void disableOtherLookupFields(String selectedFieldKey) {
		Iterator it = lookupFieldNames.iterator();
		while (it.hasNext()) {
			String fieldName = (String) it.next();
			if (fieldName.equals(selectedFieldKey)) {
				continue;
			}

			applyCondition(fieldName, false);
		}
	}

	/**
	 * Walks the layout's filter rules. Each rule's target field must have a view in the form, and
	 * each condition's source field must too. A dueDate field is exempt while the status shown in
	 * the form maps to "On Hold" in the layout's properties. When a statement's pattern matches,
	 * the target's header and input are shown and any type-0 action applies. The sort fields only
	 * need a view to exist. On the first missing view, a toast is shown and false is returned.
	 */
	private boolean validateRequiredFields(RecordLayout layout) {

		if (layout != null) {

			List<FormRule> filterFilters = layout.getFilters();

			// Validate filters
			if (filterFilters != null && !filterFilters.isEmpty()) {
				for (int i = 0; i < filterFilters.size(); i++) {

					FormRule filter = filterFilters.get(i);
					List<ConditionalStatement> statements = filter.getStatements();

					View filterView = fieldsContainer.findViewWithTag(filter.getFieldName());

					if (filterView != null) {
						Field field = (Field) filterView.getTag(R.id.field);
						View inputLayout = fieldsContainer.findViewWithTag(field.getId());

						// Continuing this label on the On Hold exception skips only the current
						// statement of the rule.
						statementLoop:
						for (int k = 0; k < statements.size(); k++) {

							ConditionalStatement statement = statements.get(k);
							List<Condition> conditionFilters = statement.getConditionList();

							// One slot per condition, filled by evaluateCondition at the
							// condition's index and then combined by the statement's pattern.
							Integer[] result = new Integer[conditionFilters.size()];

							for (int j = 0; j < conditionFilters.size(); j++) {
								Condition conditionFilter = conditionFilters.get(j);

								View sourceView = fieldsContainer.findViewWithTag(conditionFilter.getFieldName());

								if (sourceView != null) {
									evaluateCondition(conditionFilter, result, j);
								} else  if("dueDate".equals(conditionFilter.getFieldName()) && layout.getProperties() != null && fieldsContainer.findViewWithTag("status")instanceof TextView &&  "On Hold".equals(layout.getProperties().get(String.valueOf(((TextView)fieldsContainer.findViewWithTag("status")).getText())))){
									// A hidden due date is accepted while the status is On Hold
									continue statementLoop;
								}
								else {
									ToastHelper.instance.showToastResId(R.string.validation_fields_missing, 1);
									return false;
								}
							}

							// 1 means the statement's pattern matched; applyVisibilityRules uses the
							// same convention.
							int position = ExpressionEvaluator.evaluate(statement.getPattern(), result);

							if (position == 1) {
								/**
								 * Show the section header once the rule matches.
								 */
								View fieldHeader = (View) filterView.getTag(R.id.section_header);
								View header = fieldHeader.findViewById(R.id.section_header);

								if (header != null && header.getVisibility() == View.GONE) {
									header.setVisibility(View.VISIBLE);
								}

								inputLayout.setVisibility(View.VISIBLE);

								List<FormAction> actions = statement.getActions();

								if (actions != null) {
									for (FormAction action : actions) {

										// A type-0 action records the field as auto-filled, which
										// keeps applyCondition showing it even when it holds a
										// value, and puts the action's label on the field's text
										// input as an error.
										if (action.getType() == 0) {
											autoFilledFieldNames.add(filter.getFieldName());
											TextInputLayout textInputLayout = inputLayout.findViewById(R.id.text_input_layout);
											TicketUiUtils.showInputError(textInputLayout, action.getLabel(), false);
										}
									}

								}
							}
						}
					} else if("dueDate".equals(filter.getFieldName()) && layout.getProperties() != null && fieldsContainer.findViewWithTag("status")instanceof TextView &&  "On Hold".equals(layout.getProperties().get(String.valueOf(((TextView)fieldsContainer.findViewWithTag("status")).getText()))) ){
						// A hidden due date is accepted while the status is On Hold
						continue;
					}
					else {
						ToastHelper.instance.showToastResId(R.string.validation_fields_missing, 1);
						return false;
					}
				}
			}

			// Validate sort fields
			List<FormRule> sortFilters = layout.getSortFields();

			if (sortFilters != null && !sortFilters.isEmpty()) {
				for (int item = 0; item < sortFilters.size(); item++) {
					String fieldName = sortFilters.get(item).getFieldName();
					View sourceView = fieldsContainer.findViewWithTag(fieldName);

					if (sourceView == null && !  ("dueDate".equals(fieldName) && layout.getProperties() != null && fieldsContainer.findViewWithTag("status")instanceof TextView && "On Hold".equals(layout.getProperties().get(String.valueOf(((TextView)fieldsContainer.findViewWithTag("status")).getText()))))) {
						ToastHelper.instance.showToastResId(R.string.validation_fields_missing, 1);
						return false;
					}
				}
			}
		}

		return true;
	}

	/**
	 * After the superclass pass, every section header and every field view found by its field id
	 * is hidden; fields with no view are skipped. The layout listener is then registered so the
	 * edit-page button appears once a section becomes visible. Any exception is logged and shown
	 * as an error toast.
	 */
	@Override
	public void hideUnmatchedFields(RecordLayout layout) {
		if (ticketEditMode == true) {
			super.hideUnmatchedFields(layout);
		} else {
			super.hideUnmatchedFields(layout);
			try {
				List<LayoutSection> sections = layout.getFields();
				final int numOfSections = sections.size();
				for (int i = 0; i < numOfSections; i++) {
					LayoutSection section = sections.get(i);
					List<Field> zFields = section.getFields();
					View sView = fieldsContainer.findViewWithTag(section.getName());

					sView.findViewById(R.id.section_header).setVisibility(View.GONE);
					if (zFields != null && !zFields.isEmpty()) {
						final int numOfFields = zFields.size();
						for (int j = 0; j < numOfFields; j++) {
							Field field = zFields.get(j);
							View zView = fieldsContainer.findViewWithTag(field.getId());
							if (zView == null) {
								String fieldName = field.getApiName();
								continue;
							}
							zView.setVisibility(View.GONE);
						}
					}
				}

				registerEditButtonListener();
			} catch (Exception e) {
				AppUtils.logError(e);
				ToastHelper.instance.showErrorToast(R.string.conversation_some_error);
			}
		}
	}

	/**
	 * A field is shown if the loaded ticket has no value for it, if it is auto-filled, or if it is
	 * a contact field after a lookup change; otherwise it is hidden with its header and row. When
	 * shown with isValueVisible true, its label becomes "* Name" with a coloured asterisk. With
	 * false, the row is hidden and the plain name restored, except for contact fields after a
	 * lookup change. Example: "priority" holding "High" is hidden, while one holding "null" is
	 * shown.
	 */
	@Override
	public void applyCondition(String key, boolean isValueVisible) {
		if (ticketEditMode == true) {
			super.applyCondition(key, isValueVisible);
			return;
		}

		View view = fieldsContainer.findViewWithTag(key);

		if (!hasFieldValue(key) || autoFilledFieldNames.contains(key) || (RuleValidator.isContactField(key) && lookupFieldChanged)) {
			// Names are recorded only once the ticket is loaded, because before that getFieldValue
			// returns null for every key and every field would look changed.
			if(ticketData != null){
				addChangedFieldName(key);
			}

			if (view == null) {
				return;
			}

			view.setVisibility(View.VISIBLE);

			Field field = (Field) view.getTag(R.id.field);
			if (field == null) {
				return;
			}

			View inputLayout = fieldsContainer.findViewWithTag(field.getId());
			if (inputLayout == null) {
				return;
			}

			view.setVisibility(View.VISIBLE);
			TextView nameText = inputLayout.findViewById(R.id.field_name);
			if (nameText == null) {
				return;
			}

			nameText.setVisibility(View.VISIBLE);

			// Marks the matching session field as filterable or not, matching isValueVisible; the
			// inner break stops at the first match in a section, and the scan continues through
			// the remaining sections.
			List<LayoutSection> Sections = viewModel.session.getFields();
			for (Iterator sectionIterator = Sections.iterator(); sectionIterator.hasNext(); ) {
				LayoutSection section = (LayoutSection) sectionIterator.next();
				List<Field> fields = section.getFields();
				for (Iterator fieldIterator = fields.iterator(); fieldIterator.hasNext(); ) {
					Field fiel = (Field) fieldIterator.next();
					if (fiel.getApiName().equals(key)) {
						fiel.setFilterable(isValueVisible);
						break;
					}
				}
			}
			final ViewGroup parent = (ViewGroup) nameText.getParent();
			if (isValueVisible) {
				parent.setVisibility(View.VISIBLE);

				/**
				 * Show the section header for a required field.
				 */

				View fieldHeader = (View) view.getTag(R.id.section_header);
				View header = fieldHeader.findViewById(R.id.section_header);
				header.setVisibility(View.VISIBLE);

				final String fieldName = field.getApiName();
				final String displayName = CustomFieldUtil.instance.getFieldValueOrDefault(portalCache, fieldName, field.getInternalName());
				final String formattedName = String.format("%s %s", "*", displayName);
				nameText.setText(formattedName, TextView.BufferType.SPANNABLE);
				try {
					Spannable spn = (Spannable) nameText.getText();
					// Colours only index 0 to 1, the asterisk in "* Name", with the given ARGB
					// colour value.
					spn.setSpan(new ForegroundColorSpan(-1226680), 0, 1,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} catch (Exception e) {
					// The asterisk keeps the default colour
				}
			} else {
				if (lookupFieldChanged && RuleValidator.isContactField(key)) {
					parent.setVisibility(View.VISIBLE);
					View fieldHeader = (View) view.getTag(R.id.section_header);
					View header = fieldHeader.findViewById(R.id.section_header);
					header.setVisibility(View.VISIBLE);

				}
				else {
					parent.setVisibility(View.GONE);
					nameText.setText(field.getInternalName());
				}
			}

		} else {
			// The field already has a value, so its view, its section header and the row holding
			// its label are hidden.
			view.setVisibility(View.GONE);

			Field field = (Field) view.getTag(R.id.field);
			View fieldHeader = (View) view.getTag(R.id.section_header);
			View header = fieldHeader.findViewById(R.id.section_header);
			header.setVisibility(View.GONE);

			View inputLayout = fieldsContainer.findViewWithTag(field.getId());
			TextView nameText = inputLayout.findViewById(R.id.field_name);
			final ViewGroup parent = (ViewGroup) nameText.getParent();
			parent.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows or hides the field's input and always shows its section header. It then recomputes the
	 * section's own visibility from the children of its fields layout, unless the section is
	 * tagged invisible. Example: a fields layout whose three children are all GONE hides the
	 * section.
	 */
	@Override
	public void onConditionChanged(String key, final boolean isVisible) {
		if (ticketEditMode == true) {
			super.onConditionChanged(key, isVisible);
			return;
		}

		View view = fieldsContainer.findViewWithTag(key);
		if (view == null) {
			return;
		}

		Field field = (Field) view.getTag(R.id.field);
		if (field == null) {
			return;
		}

		View inputLayout = fieldsContainer.findViewWithTag(field.getId());
		if (inputLayout != null) {
			inputLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
			View fieldHeader = (View) view.getTag(R.id.section_header);
			View header = fieldHeader.findViewById(R.id.section_header);
			header.setVisibility(View.VISIBLE);
		}

		View sectionView = (View) view.getTag(R.id.section_header);
		if (sectionView != null) {
			final Object invisible = sectionView.getTag(R.id.invisible);
			if (invisible == null || (boolean) invisible == false) {
				final ViewGroup fieldsLayout = sectionView.findViewById(R.id.fields_layout);
				boolean hasVisibleChild = false;
				for (int i = 0; i < fieldsLayout.getChildCount(); i++) {
					if (fieldsLayout.getChildAt(i).getVisibility() == View.VISIBLE) {
						hasVisibleChild = true;
						break;
					}
				}
				sectionView.setVisibility(hasVisibleChild ? View.VISIBLE : View.GONE);
			}
		}
	}

	/**
	 * Only type-3 actions act here, and each non-empty item name goes through applyCondition with
	 * isFilled. When a contact field is filled, the lookup change is recorded and the other lookup
	 * fields are passed through applyCondition as not visible.
	 */
	@Override
	public void setFieldsFilled(List<FormAction> filters, boolean isFilled) {
		if (ticketEditMode == true) {
			super.setFieldsFilled(filters, isFilled);
			return;
		}

		for (FormAction filter : filters) {
			if (filter.getItems() == null || filter.getItems().size() == 0) {
				continue;
			}

			for (String k : filter.getItems()) {
				if (k == null || k.isEmpty()) {
					continue;
				}

				if (filter.getType() == 3 && !isReadOnly) {
					applyCondition(k, isFilled);
					if (RuleValidator.isContactField(k)) {
						if (isFilled) {

							lookupFieldChanged=true;
							disableOtherLookupFields(k);
						}
					}
				}
			}
		}
	}

	@Override
	public void applyVisibilityRules(String key) {
		// The superclass pass always runs first; in non-edit mode the sort-field rules are then
		// applied on top of it.
		super.applyVisibilityRules(key);

		if (ticketEditMode == true) {
			super.applyVisibilityRules(key);
			return;
		}

		if (viewModel.session != null) {
			List<FormRule> sortFilters = viewModel.session.getSortFields();
			if (sortFilters == null || sortFilters.size() == 0) {
				return;
			}

			/**
			 * When a key is given, the rules are narrowed down by that field.
			 */
			if (key != null) {
				sortFilters = SupportUtilsKt.removeRulesForField(sortFilters, key);
			}

			// A null record means getRecordData has already shown its error toast, so no rule is
			// applied.
			JSONObject metaJsonObject = getRecordData(true);
			if (metaJsonObject == null) {
				return;
			}
			// Each statement whose condition list and pattern are both present is evaluated, and
			// its actions are cloned into the matched list when the pattern yields 1, or into the
			// unmatched list otherwise. Example: with two statements, where the first yields 1 and
			// the second 0, the first one's actions are applied as filled.
			for (FormRule sortFilter : sortFilters) {
				List<ConditionalStatement> statements = sortFilter.getStatements();
				if (statements != null) {
					List<FormAction> unmatchedFilters = new ArrayList<>();
					List<FormAction> matchedFilters = new ArrayList<>();
					for (ConditionalStatement statement : statements) {
						List<Condition> conditionFilters = statement.getConditionList();
						if (conditionFilters != null) {
							if (conditionFilters.size() > 0 && statement.getPattern() != null) {
								Integer[] result = new Integer[conditionFilters.size()];

								for (int item = 0; item < conditionFilters.size(); item++) {
									Condition conditionFilter = conditionFilters.get(item);
									evaluateCondition(conditionFilter, result, item);
								}

								List<FormAction> actions = statement.getActions();
								int position = ExpressionEvaluator.evaluate(statement.getPattern(), result);
								final boolean isTrue = position == 1 ? true : false;

								if (actions != null && actions.size() > 0) {
									if (isTrue) {
										for (FormAction action : actions) {
											matchedFilters.add(action.clone());
										}
									} else {
										for (FormAction action : actions) {
											unmatchedFilters.add(action.clone());
										}
									}
								}
							}
						}
					}

					// Unmatched actions are applied before matched ones, so a field named by both
					// ends in the matched outcome.
					resetFieldActions(unmatchedFilters, matchedFilters);
					setFieldsFilled(unmatchedFilters, false);
					setFieldsFilled(matchedFilters, true);
				}
			}
		}
	}

	/**
	 * Builds the activity result. A refresh flag is added when the saved metadata has a
	 * description. Contact and account details are added when the selected ids differ from the
	 * view model's extras. The lookup id, lookup value, a parcel of metadata and custom fields,
	 * and the presenter's position are always added. The activity then returns to all tickets and
	 * finishes.
	 */
	@Override
	public void finishWithLookupResult(boolean isCreated, Ticket2 value) {
		if (getActivity() != null) {
			JSONObject changeSet = value.getMetadata();
			Intent intent = new Intent();

			if (changeSet.has("description")) {
				intent.putExtra("isDetailsViewRefreshRequired", true);
			}

			if (getActivity() instanceof BaseActivity) {
				intent = ((BaseActivity) getActivity()).putActiveTime(intent);
			}

			View contactFieldView = fieldsContainer.findViewWithTag("contactId");
			View accountFieldView = fieldsContainer.findViewWithTag("accountId");
			// A missing view gives "", and optString also gives "" for a missing key, so an absent
			// field on both sides counts as unchanged.
			String selectedContactId = contactFieldView == null ? "" : (String) contactFieldView.getTag(R.id.lookupid);
			String selectedAccountId = accountFieldView == null ? "" : (String) accountFieldView.getTag(R.id.lookupid);


			if (viewModel.getExtras() != null && (!viewModel.getExtras().optString("contactId").equals(selectedContactId) || !viewModel.getExtras().optString("accountId").equals(selectedAccountId))) {
				intent.putExtra("caseid", String.valueOf(((TicketFormPresenter) presenter).getRecord().getModifiedTime()));
				intent.putExtra("contactId", selectedContactId);
				intent.putExtra("accountId", selectedAccountId);
				intent.putExtra("contactName", String.valueOf(((TextView) fieldsContainer.findViewWithTag("contactId")).getText()));
			}

			intent.putExtra("lookupId", String.valueOf(value.getId()));

			intent.putExtra("lookupValue", value.getLookupValue());

			ParcelableJsonModel dataJson = new ParcelableJsonModel(value.getId());
			dataJson.setMetadata(value.getMetadata());
			dataJson.setExtras(value.getCustomFields());
			intent.putExtra("dataJson", dataJson);
			intent.putExtra("position", ((TicketFormPresenter) presenter).getPosition());
			getActivity().setResult(Activity.RESULT_OK, intent);
			((IntermediaryFormActivity) getActivity()).returnToAllTickets();
			getActivity().finish();
		}
	}


	/**
	 * Order matters here. The quick-action value is written into the ticket before the form is
	 * filled, and values from enteredFieldValues and their lookUpFields are filled after the
	 * ticket's own values, so they overwrite them. A missing lookUpFields object throws, which is
	 * logged, but validation still runs.
	 */
	@Override
	public void onTicketLoaded(Ticket2 ticket) {
		super.onTicketLoaded(ticket);

		if (ticket != null) {

			try {
				String field = getArguments().getString("quickActionField");
				String value = getArguments().getString("quickActionValue");

				applyQuickActionValue(ticket, field, value);
			} catch (Exception e) {
				AppUtils.logError(e);
			}

			ticketData = ticket;

			populateFields(fieldsContainer, ticket.getMetadata());
			populateFields(fieldsContainer, ticket.getCustomFields());
			populateFields(fieldsContainer, ticket.getRequiredFields());

			try {
				String enteredFieldsJsonStr = getArguments().getString("enteredFieldValues");

				if (enteredFieldsJsonStr == null || enteredFieldsJsonStr.isEmpty()) {
					if (ticketEditMode == false) {
						validateRequiredFields(viewModel.session);
					}
					return;
				}

				JSONObject enteredFieldsJsn = new JSONObject(enteredFieldsJsonStr);
				populateFields(fieldsContainer, enteredFieldsJsn);
				JSONObject lookupFields = enteredFieldsJsn.getJSONObject("lookUpFields");
				populateFields(fieldsContainer, lookupFields);
			} catch (Exception e) {
				AppUtils.logError(e);
			}
			if (ticketEditMode == false) {
				validateRequiredFields(viewModel.session);
			}
		}
	}

	public void onPageChanged(int position) {
	}

	/**
	 * Writes the quick-action value into the ticket's standard fields for priority, status,
	 * assigneeId and dueDate. Any other name leaves the ticket unchanged. A null name makes the
	 * switch throw, which onTicketLoaded catches and logs.
	 */
	private void applyQuickActionValue(Ticket2 ticket, String fieldName, String value) throws JSONException {
		switch (fieldName) {
			case "priority":
				ticket.standardFields.put("priority", value);
				return;
			case "status":
				ticket.standardFields.put("status", value);
				return;
			case "assigneeId":
				ticket.standardFields.put("assigneeId", value);
				ticket.lookupFields.put("assigneeId", value);
				// The lookup data maps the assignee id to a display name, falling back to
				// "Unassigned" when no "Case Owner" argument is given.
				String caseOwner = getArguments().getString("Case Owner");
				String ownerName = caseOwner == null ? "Unassigned" : caseOwner;
				ticket.lookupFields.put(value, ownerName);
				return;
			case "dueDate":
				// The quick-action date arrives in the "dd MMM yyyy, hh:mm a" pattern and is
				// stored in UTC, the same way getRecordData converts it.
				String date = DateTimeUtil.convertToUtc(value, "dd MMM yyyy, hh:mm a");
				ticket.standardFields.put("dueDate", date);
				return;
			default:
				return;
		}
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		binding.getRoot().setBackgroundColor(getResources().getColor(R.color.form_section_bg));

		// Only the quick-action form asks the presenter to sync with the server when the view is
		// created.
		if (ticketEditMode == false) {
			((TicketFormPresenter) presenter).syncWithServer(true, false);
		}
	}

	@Override
	public void setupToolbar(Toolbar toolbar) {
		if (ticketEditMode == true) {
			super.setupToolbar(toolbar);
			return;
		}

		// Outside edit mode the toolbar gets the required-details title, a close icon and the
		// add-request menu.
		this.toolbar = toolbar;
		setupToolbar(toolbar, getString(R.string.details_required), R.drawable.ic_close_white, R.string.talkback_exit, R.menu.request_add_menu);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read here, before the view exists, so onViewCreated and the other overrides see the
		// final mode.
		ticketEditMode = getArguments().getBoolean("ticketEditMode", false);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Layout data is reloaded after a configuration change so the form is rebuilt for the new
		// configuration.
		super.onConfigurationChanged(newConfig);
		((TicketFormPresenter) presenter).loadData(Boolean.FALSE, Boolean.TRUE);
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		int itemId = item.getItemId();

		// The add-request item validates the form and builds the record. In edit mode, if the
		// record's JSON text equals the stored extras and enteredFieldValues is present but empty,
		// a save/exit dialog is shown instead of submitting. Otherwise the record is submitted
		// when online, or a no-network toast is shown. isEditMode is a separate flag from
		// ticketEditMode. The click is always reported as unhandled.
		if (itemId == R.id.add_request) {
			RecordLayout layout = viewModel.session;

			if (layout != null) {
				if (validateForm()) {
					JSONObject jsn = getRecordData(true);
					String enteredFieldValues = getArguments().getString("enteredFieldValues", null);

					if (viewModel.isReady() && isEditMode && String.valueOf(jsn).equals(String.valueOf(viewModel.getExtras()))
							&& enteredFieldValues != null && enteredFieldValues.isEmpty()) {
						viewModel.setExtras(jsn);
						ToastHelper.instance.showThreeButtonDialog(getChildFragmentManager(),
								getString(R.string.common_save), getString(R.string.no_changes_made),
								getString(R.string.common_yes), getString(R.string.common_cancel),
								getString(R.string.common_exit), this, 2);
						return false;
					}

					if (NetworkUtils.isConnected()) {

						// getRecordData has already shown its own error toast when it returns
						// null, and nothing is submitted in that case.
						if (jsn != null) {
							submitForm(jsn);
						}

					} else {
						ToastHelper.instance.showErrorToast(R.string.common_no_network_connection);
					}
				}
			}
		}

		return false;
	}
}
