/*
 * Builds the add and edit form for a time entry on top of BaseFieldFragment, customizing the
 * views, labels and values of the field api names registered in onCreate. Text watchers on the
 * time and cost inputs recompute the total cost live. In add mode, a time-tracking preference
 * fetched in populateFields fills the billing type and the agent cost per hour. The agent picker
 * is launched with request code 5, and its result in onActivityResult updates the owner and,
 * unless the user already typed a cost, the cost per hour. populateTimeEntry copies a loaded
 * TimeEntry into the views, and submission goes to the presenter, which reports back through
 * onSaveSuccess or onSaveError.
 */
package app.review.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.ViewCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.zoho.support.R;
import com.zoho.support.base.domain.model.ErrorCode;
import com.zoho.support.base.domain.model.Module;
import com.zoho.support.layouts.domain.models.Field;
import com.zoho.support.timeentry.domain.models.TimeEntry;
import com.zoho.support.timeentry.domain.models.TimeTrackingPreference;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.DateTimeUtil;
import com.zoho.support.util.DepartmentCache;
import com.zoho.support.util.TicketUiUtils;
import com.zoho.support.util.CustomFieldUtil;
import com.zoho.support.util.ToastHelper;
import com.zoho.support.view.VTextView;

import app.base.ErrorResult;
import app.callbacks2.AbstractProgressCallback;
import app.fields.FieldUtils;
import app.fields.FormPresenter;
import app.form.RecordLayout;
import app.input.IntRangeInputFilter;
import app.renvizo.presenter.TimeEntryContract;
import app.viewmodel2.BaseFieldFragment;
import agent2.SelectableAgent;
import media.AgentCache;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import analytics.Analytics;

public class TimeEntryFragment extends BaseFieldFragment<TimeEntryContract, TimeEntry> {

    /**
     * Index 0 is the non-billable label and index 1 the billable one. Every boolean-to-label
     * mapping in this class, and getFieldValue's reverse mapping, relies on that order.
     */
    private final List<String> billingOptions = Arrays.asList(
            "Non-Billing",
            "Billing"
    );
    /**
     * Becomes true once the agent cost per hour field changes while it has focus, and survives
     * recreation through the saved-instance bundle. While it is true, a picked agent no longer
     * overwrites that field from the billing preference.
     */
    private boolean userEditedAgentCostPerHour = false;
    /**
     * Null until the preference callback in populateFields delivers a non-null result;
     * updateAgentCostFromPreference does nothing while it is null.
     */
    private TimeTrackingPreference billingPreference;

    /**
     * Launches the agent picker activity.
     */
    private void launchAgentPicker(Field field, View view) {
        TicketUiUtils.focusAndShowKeyboard(view);
        // The owner field may carry either api-name tag, so the lookup tries "ownerId" first and
        // falls back to "Support Rep".
        View findViewWithTag = fieldsContainer.findViewWithTag("ownerId");
        if (findViewWithTag == null)
            findViewWithTag = fieldsContainer.findViewWithTag("Support Rep");

        Object userId = null;
        if (findViewWithTag != null) {
            // The current agent id is read from the agent-list tag and then from the lookup tag,
            // and passed on to the picker. It stays null when no owner view exists or neither tag
            // is set.
            userId = findViewWithTag.getTag(R.id.agentlist_agent_id);
            if (userId == null) {
                userId = findViewWithTag.getTag(R.id.lookupid);
            }
        }
        // Request code 5 (0x05) must match the check in onActivityResult, or the picked agent is
        // never applied.
        openAgentPicker(field, userId, 0x05);
    }

    @Override
    public JSONObject collectFieldValue(View view, Field field, JSONObject json) {
        return null;
    }

    @Override
    protected void bindFieldItem(ViewGroup viewGroup, Field field) {
        TextView fieldNameTextView = viewGroup.findViewById(R.id.field_name);
        View inputField = viewGroup.findViewById(R.id.input_field);
        // The two owner fields and executedTime get a custom TalkBack click label and skip the
        // base binding; every other field uses super.bindFieldItem.
        switch (field.getApiName()) {
            case "ownerId":
            case "Support Rep":
                ViewCompat.replaceAccessibilityAction(inputField, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK, getString(R.string.talkback_change, getFieldNameWithoutAstrix((VTextView) fieldNameTextView)), null);
                break;
            case "executedTime":
                // The announced type depends on whether the field is DateTime or a plain date.
                String type = getString(field.getType() == Field.Type.DateTime ? R.string.talkback_date_time : R.string.common_date);
                ViewCompat.replaceAccessibilityAction(inputField, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK, getString(R.string.talkback_choose_another, type), null);
                break;
            default:
                super.bindFieldItem(viewGroup, field);
        }
    }

    @Override
    protected View createFieldView(Field field, RecordLayout fieldsViewGroup) {
        View fieldView = createDefaultFieldView(field, fieldsViewGroup);
        EditText editText;
        switch (field.getApiName()) {
            case "ownerId":
            case "Support Rep":
                // Tapping the owner input opens the agent picker instead of accepting typed text.
                fieldView.findViewById(R.id.input_field)
                        .setOnClickListener(view -> launchAgentPicker(field, view));
                break;
            case "executedTime":
                TextView executedTime = fieldView.findViewById(R.id.input_field);
                // Prefills the current time in the same display pattern that populateTimeEntry
                // converts stored times into.
                executedTime.setText(DateTimeUtil.formatCalendar(Calendar.getInstance(), "dd MMM yyyy, hh:mm a"));
                break;
            case "hoursSpent":
            case "minutesSpent":
            case "secondsSpent":
            case "agentCostPerHour":
            case "additionalCost":
                editText = fieldView.findViewById(R.id.input_field);
                // Minutes and seconds are bounded 0 to 59 and hours 0 to 999; the two cost fields
                // get no range filter.
                if (field.getApiName().equals("minutesSpent") || field.getApiName().equals("secondsSpent"))
                    TicketUiUtils.addInputFilter(editText, new IntRangeInputFilter((TextInputLayout) fieldView, 0, 59));
                else if (field.getApiName().equals("hoursSpent"))
                    TicketUiUtils.addInputFilter(editText, new IntRangeInputFilter((TextInputLayout) fieldView, 0, 999));
                // A watcher is attached to each of the five inputs, so an edit to any one of them
                // recomputes the total from all of them.
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        try {
                            EditText agentCostPerHour = fieldsContainer.findViewWithTag("agentCostPerHour");
                            // Only the cost field's own watcher counts, and only while that field
                            // is focused. A setText on an unfocused cost field, such as from
                            // updateAgentCostFromPreference, therefore does not mark it as
                            // user-edited.
                            if (!userEditedAgentCostPerHour && agentCostPerHour == editText && agentCostPerHour.isFocused()) {
                                userEditedAgentCostPerHour = true;
                            }
                            EditText totalCost = fieldsContainer.findViewWithTag("totalCost");
                            View hoursSpent = fieldsContainer.findViewWithTag("hoursSpent");
                            // A missing view counts as 0, so the total still computes when the
                            // layout lacks any of these fields.
                            int hours = hoursSpent != null ? FieldUtils.getIntValue(hoursSpent) : 0;
                            View minutesSpent = fieldsContainer.findViewWithTag("minutesSpent");
                            int minutes = minutesSpent != null ? FieldUtils.getIntValue(minutesSpent) : 0;
                            View secondsSpent = fieldsContainer.findViewWithTag("secondsSpent");
                            int seconds = secondsSpent != null ? FieldUtils.getIntValue(secondsSpent) : 0;
                            double agentCost = agentCostPerHour != null ? FieldUtils.getDoubleValue(agentCostPerHour) : 0.0;
                            View additionalCostView = fieldsContainer.findViewWithTag("additionalCost");
                            double additionalCost = additionalCostView != null ? FieldUtils.getDoubleValue(additionalCostView) : 0.0;
                            // Time is converted to hours before it is multiplied by the hourly
                            // rate. For example, 1 h 30 min 0 s at 20.0 per hour plus 5.0
                            // additional gives (1 + 0.5 + 0) × 20.0 + 5.0 = 35.0.
                            double totalPrice = (hours + (double) minutes / 60 + (double) seconds / 3600) * agentCost + additionalCost;
                            if (totalCost != null) {
                                // "%.2f" rounds the shown total to the cent. For example,
                                // 12.349 shows "12.35". A total of 0 or less, including a
                                // negative one, shows "0.00".
                                if (totalPrice > 0)
                                    totalCost.setText(String.format(Locale.ENGLISH, "%.2f", totalPrice));
                                else
                                    totalCost.setText("0.00");
                            }
                        } catch (Exception e) {
                            // Any parse or lookup failure is logged and shown as a generic error
                            // toast, so it does not propagate out of the watcher.
                            AppUtils.logError(e);
                            ToastHelper.INSTANCE.showErrorToast(R.string.conversation_some_error);
                        }
                    }
                });
                break;
            default:
                break;
        }

        return fieldView;
    }

    @Override
    protected String getFieldLabel(String apiName, Module module, String defaultLabel) {
        // A label in the portal's string map wins over both the built-in labels below and the base
        // class label.
        if (portalCache != null && portalCache.getStringMap().containsKey(apiName)) {
            return portalCache.getStringMap().get(apiName);
        }
        if (apiName != null) {
            // id stays 0 for any api name not listed, including "Support Rep", and such names fall
            // through to super.getFieldLabel.
            int id = 0;
            switch (apiName) {
                case "secondsSpent":
                    id = R.string.seconds_spent;
                    break;
                case "minutesSpent":
                    id = R.string.minutes_spent;
                    break;
                case "hoursSpent":
                    id = R.string.hours_spent;
                    break;
                case "ownerId":
                    id = R.string.common_agent;
                    break;
                case "executedTime":
                    id = R.string.common_executed_time;
                    break;
                case "agentCostPerHour":
                    id = R.string.agent_cost_per_hour;
                    break;
                case "additionalCost":
                    id = R.string.additional_cost;
                    break;
                case "totalCost":
                    id = R.string.total_cost;
                    break;
                case "requestChargeType":
                    id = R.string.common_ticket_charge_type;
                    break;
                case "isBillable":
                    id = R.string.common_billing_type;
            }
            if (id != 0)
                return getString(id);
        }
        return super.getFieldLabel(apiName, module, defaultLabel);
    }

    @Override
    public void populateFields(@NonNull RecordLayout fieldsViewGroup) {
        // The base class builds the views first; everything below finds them by tag.
        super.populateFields(fieldsViewGroup);
        // The agent for the model's user id is looked up once and used both for the add-mode owner
        // prefill and inside the preference callback.
        SelectableAgent agentInfo = AgentCache.INSTANCE.getAgentInfoById(((TimeEntryContract) presenter).getModel().getUserId());
        // Only a new entry is prefilled here; populateTimeEntry sets the owner from a loaded
        // record.
        if (!isEditMode) {
            TextView ownerView = fieldsContainer.findViewWithTag("ownerId");
            if (ownerView == null)
                ownerView = fieldsContainer.findViewWithTag("Support Rep");
            if (ownerView != null) {
                if (agentInfo != null) {
                    // Both id tags are set because launchAgentPicker reads agentlist_agent_id
                    // first and lookupid as a fallback.
                    ownerView.setTag(R.id.lookupid, agentInfo.getItemId());
                    ownerView.setTag(R.id.agentlist_agent_id, agentInfo.getItemId());
                    ownerView.setText(agentInfo.getDisplayName());
                }
            }
        }
        // The preference is fetched for the model's user id and owner. A null result leaves
        // billingPreference and the fields unchanged.
        DepartmentCache.getTimePreference(String.valueOf(((TimeEntryContract) presenter).getModel().getUserId()), String.valueOf(((TimeEntryContract) presenter).getModel().getOwner()),
                new AbstractProgressCallback() {
                    @Override
                    public void onResult(Object data) {
                        TimeTrackingPreference result = (TimeTrackingPreference) data;
                        if (result != null) {
                            // The preference is stored even in edit mode, so a later agent pick in
                            // onActivityResult can still derive the cost.
                            billingPreference = result;
                            if (!isEditMode) {
                                View ownerView = fieldsContainer.findViewWithTag("isBillable");
                                if (ownerView != null) {
                                    // In add mode the billing type defaults from the preference:
                                    // billable selects "Billing", otherwise "Non-Billing".
                                    String label = result.isBillable() ? billingOptions.get(1) : billingOptions.get(0);
                                    ownerView.setTag(R.id.delocalized_string, label);
                                    Field field = (Field) ownerView.getTag(R.id.field);
                                    FieldUtils.setPicklistValue(ownerView, field, FieldUtils.createListItem(ownerView.getContext(), label, field, portalCache));

                                }
                                if (agentInfo != null) {
                                    // Fills the cost for the prefilled agent; this path does not
                                    // consult userEditedAgentCostPerHour.
                                    updateAgentCostFromPreference(agentInfo.getItemId());
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Writes an hourly rate derived from billingPreference into the agent cost field. It does
     * nothing unless the preference is billable with a billing type and the field is an EditText.
     */
    void updateAgentCostFromPreference(String agentId) {
        if (billingPreference != null && billingPreference.isBillable() && billingPreference.getBillingType() != null) {
            View agentCostPerHour = fieldsContainer.findViewWithTag("agentCostPerHour");
            if (agentCostPerHour instanceof EditText) {
                // Stays 0.0 when no mapping entry matches, and that 0.0 is still written to the
                // field, replacing any earlier value.
                double costPerHour = 0.0;
                switch (billingPreference.getBillingType()) {
                    case SPECIFIC_COST_PER_PROFILE:
                    case SPECIFIC_COST_PER_AGENT:
                        if (billingPreference.getCostMapping() != null) {
                            if (billingPreference.getBillingType() == TimeTrackingPreference.BillingType.SPECIFIC_COST_PER_PROFILE) {
                                // Per-profile rates key on a profile id read from app preferences
                                // under "profileId_" plus the model's user id, not on the agentId
                                // argument.
                                String profileId = AppUtils.getStringPref("profileId_" + ((TimeEntryContract) presenter).getModel().getUserId());
                                if (!TextUtils.isEmpty(profileId) && billingPreference.getCostMapping().containsKey(profileId)) {
                                    costPerHour = billingPreference.getCostMapping().get(profileId);
                                }
                            } else if (billingPreference.getBillingType() == TimeTrackingPreference.BillingType.SPECIFIC_COST_PER_AGENT) {
                                // Per-agent rates key on the passed agentId. For example, with a
                                // mapping of "a1" to 25.0, agentId "a1" writes 25.0 and agentId
                                // "b2" writes 0.0.
                                if (billingPreference.getCostMapping().containsKey(agentId)) {
                                    costPerHour = billingPreference.getCostMapping().get(agentId);
                                }
                            }
                        }
                        break;
                    case FIXED_COST_FOR_TICKETS:
                    case FIXED_COST_FOR_AGENTS:
                        // Both fixed-cost types use the single fixed cost, whatever the agent or
                        // profile.
                        costPerHour = billingPreference.getFixedCost();
                        break;
                }
                ((EditText) agentCostPerHour).setText(FieldUtils.formatDecimal(costPerHour));
            }
        }
    }

    /**
     * Returns the field value as a string; the billing type becomes "true" or "false".
     */
    @Override
    protected String getFieldValue(View view, Field field, boolean isHeader) {
        // Reads the text of the view tagged "isBillable", not the passed view, and returns "true"
        // only when it equals the billable label. For example, "Non-Billing" gives "false".
        if ("isBillable".equals(field.getApiName())) {
            return String.valueOf(billingOptions.get(1).equals(String.valueOf(((TextView) fieldsContainer.findViewWithTag("isBillable")).getText())));
        }
        return super.getFieldValue(view, field, isHeader);
    }

    @Override
    public void bindFieldValue(View inputFieldView, Field field, JSONObject json, String fieldName) {
    }

    @Override
    protected void bindLookupField(View inputFieldView, Field field, JSONObject json, String fieldName) {
        try {
            if (field != null && "isBillable".equals(field.getApiName())) {
                // A missing key reads as false and so shows "Non-Billing".
                String isBillable = json.optBoolean(fieldName, false) ? billingOptions.get(1) : billingOptions.get(0);
                inputFieldView.setTag(R.id.delocalized_string, isBillable);
                FieldUtils.setPicklistValue(inputFieldView, field, FieldUtils.createListItem(inputFieldView.getContext(), isBillable, field, portalCache));
                return;
            }
            // Every other lookup field is bound by the base class.
            super.bindLookupField(inputFieldView, field, json, fieldName);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onFieldChanged(Field field) {
        // Adjusts field metadata per api name. isBillable becomes a picklist whose values are the
        // two billing labels, so its JSON boolean is mapped to and from those labels elsewhere in
        // this class.
        switch (field.getApiName()) {
            case "description":
                field.setDigits(65535);
                break;
            case "totalCost":
                field.setDigits(0);
                // totalCost is made editable, although the watchers from createFieldView overwrite
                // it whenever a time or cost input changes.
                field.setEditable(true);
                break;
            case "executedTime":
                field.setFilterable(true);
                break;
            case "isBillable":
                field.setType(Field.Type.Picklist);
                field.setValues(billingOptions);
                field.setPicklistValues(billingOptions);
                break;
        }
    }

    public void onSaveError(ErrorResult result, boolean isClientError) {
        // A permission error gets its own long toast; any other error shows the generic message,
        // whatever isClientError is.
        if (result.errorCode == ErrorCode.PERMISSION_DENIED) {
            ToastHelper.INSTANCE.showToastResId(R.string.time_entry_unauthorized, Toast.LENGTH_LONG);
        } else {
            ToastHelper.INSTANCE.showErrorToast(R.string.conversation_some_error);
        }
    }

    public void onSaveSuccess(boolean isEditMode, TimeEntry savedObj) {
        ToastHelper.INSTANCE.showToastResId(isEditMode ? R.string.timeentry_updated_successfully : R.string.timeentry_added_successfully, Toast.LENGTH_SHORT);

        // The toast is shown in any case, but the result is delivered only while an activity is
        // attached.
        if (getActivity() != null) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("timeEntry", savedObj);
            // The owner view's display text is stored as the project name, which populateTimeEntry
            // later shows in the owner field. Only the "ownerId" tag is checked here.
            View view = fieldsContainer.findViewWithTag("ownerId");
            if (view != null && !TextUtils.isEmpty(((TextView) view).getText()))
                savedObj.setProjectName(String.valueOf(((TextView) view).getText()));
            // BaseActivity returns the intent to use, so the reassigned instance is the one passed
            // to setResult.
            if (getActivity() instanceof BaseActivity)
                resultIntent = ((BaseActivity) getActivity()).putActiveTime(resultIntent);
            getActivity().setResult(Activity.RESULT_OK, resultIntent);
            ActivityCompat.finishAfterTransition(getActivity());
        }
    }

    @Override
    protected void trackSubmit(boolean isEditMode) {
        // Edits and additions are tracked as separate analytics events.
        if (isEditMode)
            Analytics.trackEvent(280);
        else
            Analytics.trackEvent(279);
    }

    public void populateTimeEntry(TimeEntry timeEntry) {
        // The base class binds the record first; the lines below then overwrite the fields this
        // form handles itself.
        super.bindRecord(timeEntry);
        TextView ownerView = fieldsContainer.findViewWithTag("ownerId");
        if (ownerView == null) ownerView = fieldsContainer.findViewWithTag("Support Rep");
        if (ownerView != null) {
            // The project name becomes the owner text, and both id tags get the user id, matching
            // what launchAgentPicker reads.
            ownerView.setText(timeEntry.getProjectName());
            ownerView.setContentDescription(timeEntry.getProjectName());
            ownerView.setTag(R.id.lookupid, timeEntry.getUserId());
            ownerView.setTag(R.id.agentlist_agent_id, timeEntry.getUserId());
        }

        // The charge type view is either a picklist TextView or a RelativeLayout for nested
        // values; both take the entry's subject as the stored name.
        View requestChargeType = fieldsContainer.findViewWithTag("requestChargeType");
        if (requestChargeType instanceof TextView) {
            String chargeTypeName = timeEntry.subject;
            requestChargeType.setTag(R.id.delocalized_string, chargeTypeName);
            Field field = (Field) requestChargeType.getTag(R.id.field);
            FieldUtils.setPicklistValue(requestChargeType, field, FieldUtils.createListItem(requestChargeType.getContext(), chargeTypeName, field, portalCache));
        } else if (requestChargeType instanceof RelativeLayout) {
            TextView nestedValue = requestChargeType.findViewById(R.id.selected_nested_value);
            TextView nestedPath = requestChargeType.findViewById(R.id.selected_value_path);
            String categoryName = timeEntry.subject;
            requestChargeType.setTag(R.id.delocalized_string, categoryName);
            Field field = (Field) requestChargeType.getTag(R.id.field);
            String category = CustomFieldUtil.INSTANCE.delocalizeItem(portalCache, field.getApiName(), categoryName);
            // A name containing "::" is treated as a nested path. The delocalized string is split
            // on "::", the trimmed last segment is shown as the value, and the full path gets
            // spaced separators. For example, "A::B", if delocalized unchanged, shows "B" with the
            // path "A :: B".
            if (!categoryName.isEmpty() && categoryName.contains("::")) {
                nestedValue.setVisibility(View.VISIBLE);
                String[] split = category.split("::");
                nestedValue.setText(split[split.length - 1].trim());
                nestedPath.setVisibility(View.VISIBLE);
                nestedPath.setText(category.replace("::", " :: "));
            } else {
                nestedPath.setVisibility(View.GONE);
                nestedPath.setText(category);
                nestedValue.setVisibility(View.VISIBLE);
                // Both an empty name and the literal string "null" show the "none" item, and the
                // none label is stored as the delocalized tag.
                if (category.equals("null") || category.isEmpty()) {
                    String none = getString(R.string.common_none);
                    nestedValue.setText(CustomFieldUtil.INSTANCE.getListItemValue(portalCache, field.getApiName(), "-None-", none));
                    nestedValue.setTag(R.id.delocalized_string, none);
                    nestedPath.setTag(R.id.delocalized_string, none);
                } else {
                    nestedValue.setText(category);
                    nestedValue.setTag(R.id.delocalized_string, categoryName);
                    nestedPath.setTag(R.id.delocalized_string, categoryName);
                }
            }
        }

        // Each numeric field is filled from a getter on the entry; a field whose view is absent is
        // skipped.
        EditText totalCost = fieldsContainer.findViewWithTag("totalCost");
        if (totalCost != null)
            totalCost.setText(FieldUtils.formatDecimal(timeEntry.getTotalCost()));
        EditText hoursSpent = fieldsContainer.findViewWithTag("hoursSpent");
        if (hoursSpent != null)
            hoursSpent.setText(String.valueOf(timeEntry.getMinutes()));
        EditText minutesSpent = fieldsContainer.findViewWithTag("minutesSpent");
        if (minutesSpent != null)
            minutesSpent.setText(String.valueOf(timeEntry.getBilling()));
        EditText secondsSpent = fieldsContainer.findViewWithTag("secondsSpent");
        if (secondsSpent != null)
            secondsSpent.setText(String.valueOf(timeEntry.getStatus()));
        EditText agentCostPerHour = fieldsContainer.findViewWithTag("agentCostPerHour");
        if (agentCostPerHour != null)
            agentCostPerHour.setText(FieldUtils.formatDecimal(timeEntry.getAmount()));
        EditText additionalCost = fieldsContainer.findViewWithTag("additionalCost");
        if (additionalCost != null)
            additionalCost.setText(FieldUtils.formatDecimal(timeEntry.getCost()));
        EditText description = fieldsContainer.findViewWithTag("description");
        if (description != null)
            description.setText(timeEntry.getDescription());
        TextView executedTime = fieldsContainer.findViewWithTag("executedTime");
        if (executedTime != null) {
            // The stored time is converted from an ISO-style pattern ending in a literal Z into
            // the display pattern createFieldView uses. A null value leaves the view as it is.
            String executedtime = timeEntry.getNote();
            if (executedtime != null) {
                executedTime.setText(DateTimeUtil.convertDate(executedtime, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM yyyy, hh:mm a"));
                executedTime.setContentDescription(executedTime.getText());
            }
        }
        TextView billable = fieldsContainer.findViewWithTag("isBillable");
        if (billable != null) {
            // The billing picklist is chosen from isLocked(): true selects "Billing", false
            // selects "Non-Billing".
            String isbillable = timeEntry.isLocked() ? billingOptions.get(1) : billingOptions.get(0);
            billable.setTag(R.id.delocalized_string, isbillable);
            Field field = (Field) billable.getTag(R.id.field);
            FieldUtils.setPicklistValue(billable, field, FieldUtils.createListItem(billable.getContext(), isbillable, field, portalCache));
        }
        // Extra custom fields are bound last, after the fixed ones.
        populateFields(fieldsContainer, timeEntry.getExtras());
        // Without a stored executed time, its api name is removed from the view model's item set
        // registered in onCreate.
        if (TextUtils.isEmpty(timeEntry.getNote())) {
            viewModel.getItems().remove("executedTime");
        }

    }

    @Override
    protected void submitForm(JSONObject jsonObject) {
        ((TimeEntryContract) presenter).save(jsonObject);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The discard and load-error messages are set after super.onCreate.
        super.onCreate(savedInstanceState);
        discardMessageRes = R.string.alert_discard_timentry;
        loadErrorMessageRes = R.string.error_while_loading_timeentry;
        // Registers the api names this fragment handles itself, using a double-brace anonymous
        // HashSet subclass. populateTimeEntry may later remove "executedTime" from it.
        viewModel.setItems(new HashSet() {
            {
                add("Support Rep");
                add("ownerId");
                add("requestChargeType");
                add("executedTime");
                add("hoursSpent");
                add("minutesSpent");
                add("secondsSpent");
                add("agentCostPerHour");
                add("additionalCost");
                add("totalCost");
                add("description");
                add("isBillable");
            }
        });
        // Restores the user-edited flag after recreation, so a later agent pick still respects a
        // typed cost.
        if (savedInstanceState != null) {
            userEditedAgentCostPerHour = savedInstanceState.getBoolean("userEditedAgentCostPerHr", false);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Uses the same key that onCreate reads back.
        bundle.putBoolean("userEditedAgentCostPerHr", userEditedAgentCostPerHour);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request code 5 from launchAgentPicker is applied. The cost
        // is then refreshed for the picked agent id unless the user already typed one.
        if (resultCode == Activity.RESULT_OK && requestCode == 5) {
            applyAgentResult(data);
            if (!userEditedAgentCostPerHour)
                updateAgentCostFromPreference(data.getStringExtra("assigneeId"));
        }
        // The pending lookup is cleared for every result, including cancelled ones, before the
        // base class handles it.
        setPendingLookupField(null);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void attachPresenter(FormPresenter model) {
        // Casts to TimeEntryContract, so any other presenter type throws ClassCastException.
        setPresenter((TimeEntryContract) model);
    }

    @Override
    public void setPresenter(TimeEntryContract view) {
        this.presenter = view;
    }

    @Override
    public void setupToolbar(Toolbar toolbar) {
        // The title depends on isEditMode; the close icon, its TalkBack label and the menu are the
        // same in both modes.
        setupToolbar(toolbar, getString(isEditMode ? R.string.edit_time_entry : R.string.add_time_entry),
                R.drawable.ic_close_white, R.string.talkback_exit, R.menu.request_add_menu);
    }

}
