/*
 * Drives the add and edit form for a time entry on top of the generic FormView. The form sets up
 * fields in onCreate, getDefaultFieldView and preprocessField. For a new entry, onLayoutLoaded
 * prefills the current user as agent and loads the time-tracking preference asynchronously, which
 * then picks the billable option and fills the agent cost per hour. The agent picker returns
 * through onActivityResult, which writes the chosen agent back and may refresh the cost. A text
 * watcher keeps total cost in step with the time and cost fields. In edit mode, onRecordLoaded
 * fills every field and then takes the baseline snapshot. Views are located by a tag made of the
 * field name followed by "false".
 */
package com.zoho.support.timeentry.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import app.review.ui.BaseActivity;
import android.content.Intent;
import android.os.Bundle;
import com.google.android.material.textfield.TextInputLayout;
import androidx.core.app.ActivityCompat;
import androidx.appcompat.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zoho.support.R;
import com.zoho.support.base.domain.model.ErrorCode;
import com.zoho.support.base.domain.model.ErrorResponse;
import com.zoho.support.base.progress.SimpleProgressListener;
import com.zoho.support.layouts.FormUtil;
import com.zoho.support.layouts.domain.models.Field;
import com.zoho.support.layouts.domain.models.Layout;
import com.zoho.support.layouts.validation.NumberRangeFilter;
import com.zoho.support.layouts.view.FormView;
import com.zoho.support.module.tickets.agents.AgentsListActivity;
import com.zoho.support.timeentry.domain.models.TimeEntry;
import com.zoho.support.timeentry.domain.models.TimeTrackingPreference;
import com.zoho.support.timeentry.presenter.TimeEntryFormPresenter;
import com.zoho.support.util.AppUtil;
import com.zoho.support.util.DateTimeUtil;
import com.zoho.support.util.DebugUtils;
import com.zoho.support.util.DeskPreferenceManager;
import com.zoho.support.util.Utilities;
import com.zoho.support.util.ViewHelper;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class TimeEntryFormView extends FormView<TimeEntryFormPresenter, TimeEntry> {

    /**
     * Stays null until the preference listener in onLayoutLoaded gets a non-null response; until
     * then updateAgentCostPerHr returns without touching the cost field.
     */
    private TimeTrackingPreference preference;
    /**
     * Order matters: index 0 is non-billing and index 1 is billing, matching every `isBillable ? 1
     * : 0` spinner selection in this class.
     */
    private final List<String> billingTypes = Arrays.asList("Non-Billing", "Billing");
    /**
     * Once set it is never cleared in this class; it survives recreation via onSaveInstanceState
     * and onCreate, and while true a newly picked agent no longer overwrites the cost.
     */
    private boolean userEditedAgentCostPerHr = false;//True If User changed it

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        discardRecordMsg = R.string.alert_discard_timentry;
        errorWhileLoadingRecordMsg = R.string.error_while_loading_timeentry;
        // Both "Agent" and "Support Rep" are listed because the code below treats either one as
        // the agent field, depending on which the layout contains.
        persistence.setMandatoryAPIFields(new HashSet<String>() {
            {
                add("Support Rep");
                add("Agent");
                add("requestChargeType");
                add("executedTime");
                add("hoursSpent");
                add("minutesSpent");
                add("secondsSpent");
                add("agentCostPerHour");
                add("additionalCost");
                add("totalCost");
                add("Description");
            }
        });
        // Restoring the flag keeps a rotated or recreated form from replacing a cost the user
        // already typed.
        if (savedInstanceState != null) {
            userEditedAgentCostPerHr = savedInstanceState.getBoolean("userEditedAgentCostPerHr", false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("userEditedAgentCostPerHr", userEditedAgentCostPerHr);
    }

    @Override
    protected void saveRecordData(JSONObject jsonObject) {
        // The JSON built by the base form is logged and then handed unchanged to the presenter,
        // which reports back through onFormSubmitSuccess or onFormSubmitFailure.
        DebugUtils.logd(jsonObject);
        presenter.saveTimeEntry(jsonObject);
    }

    @Override
    public void onLayoutLoaded(Layout layout) {
        super.onLayoutLoaded(layout);

        //Setting Current User as Agent on new Timeentry
        //if current Agent id isn't present, it will fall to support Rep
        String userId = AppUtil.getSharedPreferences(String.valueOf(presenter.getLayoutFilter().getDepartmentId()));
        // Only new entries are prefilled; in edit mode onRecordLoaded sets the owner from the
        // record instead.
        if (!isEditMode) {
            TextView agent = formView.findViewWithTag("Agent" + false);
            if (agent == null) {
                agent = formView.findViewWithTag("Support Rep" + false);
            }
            if (agent != null) {
                String AgentName = AppUtil.getSharedPreferences("userfullname_" + presenter.getLayoutFilter().getOrgId());
                // Both the id and the name must be present; otherwise the agent field is left
                // blank rather than half filled.
                if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(AgentName)) {
                    agent.setTag(R.id.lookupid, userId);
                    agent.setText(AgentName);
                }
            }
        }

        // The callback may run after the user has already interacted with the form; its changes
        // only apply to new entries.
        DeskPreferenceManager.INSTANCE.getTimeTrackingPreference(String.valueOf(presenter.getLayoutFilter().getOrgId()), String.valueOf(presenter.getLayoutFilter().getDepartmentId()), new SimpleProgressListener<TimeTrackingPreference>() {
            @Override
            public void onCompletion(TimeTrackingPreference response) {
                // A null response leaves preference null, so the billable spinner keeps its
                // default and the cost is not filled.
                if (response == null) return;
                preference = response;
                if (!isEditMode) {
                    View item = formView.findViewWithTag("isBillable" + false);
                    if (item != null) {
                        ((Spinner) item).setSelection(preference.isBillable() ? 1 : 0);
                    }
                    updateAgentCostPerHr(userId);
                }
            }
        });

    }

    /**
     * Update Agent Cost Per Hr field from the billing preference: a fixed cost,
     * or the cost mapped to the current profile or to the given agent id
     */
    void updateAgentCostPerHr(String agentid) {
        // Returning early leaves the field's current text as it is, so typed or loaded costs are
        // kept when billing is off or unknown.
        if (preference == null || !preference.isBillable()) return;
        if (preference.getBillingType() == null) return;
        View costPerHr = formView.findViewWithTag("agentCostPerHour" + false);
        if (!(costPerHr instanceof EditText)) return;
        // Stays 0 when no mapping entry matches, so the field then shows the formatted zero; for
        // example, SPECIFIC_COST_PER_AGENT with mapping {"a1": 25.0} gives 25 for agent "a1" but 0
        // for "a2".
        double cost = 0;
        switch (preference.getBillingType()) {
            case FIXED_COST_FOR_TICKETS:
            case FIXED_COST_FOR_AGENTS:
                cost = preference.getFixedCost();
                break;
            case SPECIFIC_COST_PER_AGENT:
            case SPECIFIC_COST_PER_PROFILE:
                if (preference.getCostMapping() == null) break;
                if (preference.getBillingType() == TimeTrackingPreference.BillingType.SPECIFIC_COST_PER_PROFILE) {
                    // The profile id comes from shared preferences keyed by organisation id, not
                    // from the chosen agent, so agentid is ignored for per-profile billing.
                    String currentProfileId = AppUtil.getSharedPreferences("profileId_" + presenter.getLayoutFilter().getOrgId());
                    if (!TextUtils.isEmpty(currentProfileId) && preference.getCostMapping().containsKey(currentProfileId))
                        cost = preference.getCostMapping().get(currentProfileId);
                } else if (preference.getBillingType() == TimeTrackingPreference.BillingType.SPECIFIC_COST_PER_AGENT) {
                    if (preference.getCostMapping().containsKey(agentid))
                        cost = preference.getCostMapping().get(agentid);
                }
                break;
        }
        ((EditText) costPerHr).setText(FormUtil.formatDouble(cost));
    }

    @Override
    public void preprocessField(Field field) {
        // Adjusts field metadata by name before views are built; fields with other names pass
        // through unchanged.
        switch (field.getName()) {
            case "Description":
                field.setMaxLength(65535);
                break;
            case "executedTime":
                field.setMandatory(true);
                break;
            case "totalCost"://Is Auto-Updating
                // A zero length and read-only flag keep users out of this field, because the text
                // watcher in getDefaultFieldView writes its value.
                field.setMaxLength(0);
                field.setReadOnly(true);
                break;
            case "isBillable":
                //Shown as a picklist of billing types
                field.setType(Field.Type.Picklist);
                // The two allowed values line up with the spinner indexes 0 and 1 used when
                // reading and writing billability.
                field.setAllowedValues(billingTypes);
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected View getDefaultFieldView(Field field, Layout layoutPlugin) {
        // Cases below fall through: minutes and seconds get a 0–59 filter, then hours adds a 0–999
        // filter only for itself, and all five numeric fields end in the cost case that attaches
        // the total-cost watcher.
        View item = this.getCommonView(field, layoutPlugin);
        switch (field.getName()) {
            case "Agent":
            case "Support Rep":
                // Opens the agent list with request code 21, which onActivityResult matches; the
                // field id is passed so the result can find this exact field again.
                item.findViewById(R.id.input_field).setOnClickListener(v -> {
                    ViewHelper.setFocusToTextView(v);
                    Intent intent = new Intent(getContext(), AgentsListActivity.class);
                    intent.putExtra("portalid", String.valueOf(presenter.getLayoutFilter().getOrgId()));
                    intent.putExtra("departmentid", String.valueOf(presenter.getLayoutFilter().getDepartmentId()));
                    intent.putExtra("lookup_Field_Id", String.valueOf(field.getId()));
                    intent.putExtra("showTeams", false);
                    startActivityForResult(intent, 21);
                    getActivity().overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit);
                });
                break;
            case "minutesSpent":
            case "secondsSpent":
                EditText editText = item.findViewById(R.id.input_field);
                // The cast assumes the common view's root is a TextInputLayout, which the range
                // filter uses for its error display.
                ViewHelper.addInputFilterToTextView(editText, new NumberRangeFilter((TextInputLayout) item, 0, 59));
            case "hoursSpent":
                editText = item.findViewById(R.id.input_field);
                if (field.getName().equals("hoursSpent"))
                    ViewHelper.addInputFilterToTextView(editText, new NumberRangeFilter((TextInputLayout) item, 0, 999));
            case "agentCostPerHour":
            case "additionalCost":
                editText = item.findViewById(R.id.input_field);
                EditText inputView = editText;
                // One watcher per numeric field; each recomputes the total from all fields, not
                // just the one that changed.
                inputView.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @SuppressLint("SetTextI18n")
                    @Override
                    public void afterTextChanged(Editable s) {
                        try {
                            Double totalCost = 0.0;
                            Double additionalCost = 0.0;
                            EditText costPerHourView = formView.findViewWithTag("agentCostPerHour" + false);
                            // Counts as a user edit only when the change is in the cost field and
                            // that field has focus, so programmatic setText calls on an unfocused
                            // field do not set the flag.
                            if (!userEditedAgentCostPerHr && costPerHourView == inputView && costPerHourView.isFocused()) {//Changed by User
                                userEditedAgentCostPerHr = true;
                            }
                            EditText totalCostView = formView.findViewWithTag("totalCost" + false);
                            int hours = FormUtil.getInt(formView.findViewWithTag("hoursSpent" + false));
                            int minutes = FormUtil.getInt(formView.findViewWithTag("minutesSpent" + false));
                            int seconds = FormUtil.getInt(formView.findViewWithTag("secondsSpent" + false));
                            Double perhour = FormUtil.getDouble(costPerHourView);
                            additionalCost = FormUtil.getDouble(formView.findViewWithTag("additionalCost" + false));

                            //calculating totalCost
                            totalCost = hours + ((double) minutes / 60) + ((double) seconds / 3600);
                            totalCost = totalCost * perhour + additionalCost;
                            // Locale.ENGLISH keeps a dot as the decimal separator whatever the
                            // device locale is.
                            totalCostView.setText(String.format(Locale.ENGLISH, "%.2f", totalCost));
                            // Returning here skips the toast; any exception, such as a null
                            // totalCostView when the layout has no total cost field, is logged and
                            // reported as a generic error.
                            return;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        Utilities.INSTANCE.toast(R.string.conversation_some_error);
                    }
                });
                break;
            case "executedTime":
                TextView executedTime = item.findViewById(R.id.input_field);
                // New forms default to the current time; onRecordLoaded overwrites this when the
                // record has an executed time.
                executedTime.setText(DateTimeUtil.formatCalendar(Calendar.getInstance(), "dd MMM yyyy, hh:mm a"));
                break;
        }
        return item;
    }

    @Override
    public void setPresenter(TimeEntryFormPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFormSubmitSuccess(boolean isUpdate, TimeEntry record) {
        // The toast text depends on whether the entry was updated or added.
        Utilities.INSTANCE.toast(getString(isUpdate ? R.string.timeentry_updated_successfully : R.string.timeentry_added_successfully));
        // The result is only delivered while the fragment is still attached to an activity.
        if (getActivity() != null) {
            Intent intent = new Intent();
            intent.putExtra("timeEntry", record);
            TextView agent = formView.findViewWithTag("Agent" + false);
            if (agent != null && !TextUtils.isEmpty(agent.getText()))
                record.setOwnerName(String.valueOf(agent.getText()));
            if (getActivity() instanceof BaseActivity) {
                //Passes the user's active time back with the result
                intent = ((BaseActivity) getActivity()).putActiveTime(intent);
            }
            // The caller receives RESULT_OK with the saved record under "timeEntry".
            getActivity().setResult(Activity.RESULT_OK, intent);
            ActivityCompat.finishAfterTransition(getActivity());
        }
    }

    @Override
    public void onFormSubmitFailure(ErrorResponse errorResponse, boolean isUpdate) {
        // A permission-denied error gets its own long toast; every other failure shows the generic
        // error message.
        if (errorResponse.errorCode == ErrorCode.PERMISSION_DENIED) {
            Utilities.INSTANCE.toastQ(R.string.time_entry_unauthorized, Toast.LENGTH_LONG);
        } else {
            Utilities.INSTANCE.toast(R.string.conversation_some_error);
        }
    }

    @Override
    public void onRecordLoaded(TimeEntry timeEntry) {
        // The base class populates the form first; the explicit sets below then overwrite the
        // known fields with typed record values.
        super.onRecordLoaded(timeEntry);
        TextView agent = formView.findViewWithTag("Agent" + false);
        if (agent == null) {
            agent = formView.findViewWithTag("Support Rep" + false);
        }

        if (agent != null) {
            agent.setText(timeEntry.getOwnerName());
            agent.setTag(R.id.lookupid, timeEntry.getOwnerId());
        }

        Spinner requestChargeType = formView.findViewWithTag("requestChargeType" + false);
        if (requestChargeType != null) {
            Adapter adapter = requestChargeType.getAdapter();
            int count = adapter.getCount();
            // Selects the first adapter item whose string form equals the record's charge type; if
            // nothing matches, the selection is left unchanged.
            for (int i = 0; i < count; i++) {
                if (TextUtils.equals(String.valueOf(adapter.getItem(i)), timeEntry.getRequestChargeType())) {
                    requestChargeType.setSelection(i);
                    break;
                }
            }
        }

        EditText totalCost = formView.findViewWithTag("totalCost" + false);
        // Each later setText on hours, minutes, seconds, cost per hour and additional cost fires
        // the watcher, so the total finally shown is recomputed from the loaded fields rather than
        // kept from the record.
        if (totalCost != null) totalCost.setText(FormUtil.formatDouble(timeEntry.getTotalCost()));

        EditText hoursSpent = formView.findViewWithTag("hoursSpent" + false);
        if (hoursSpent != null) hoursSpent.setText(String.valueOf(timeEntry.getHoursSpent()));

        EditText minutesSpent = formView.findViewWithTag("minutesSpent" + false);
        if (minutesSpent != null) minutesSpent.setText(String.valueOf(timeEntry.getMinutesSpent()));

        EditText secondsSpent = formView.findViewWithTag("secondsSpent" + false);
        if (secondsSpent != null) secondsSpent.setText(String.valueOf(timeEntry.getSecondsSpent()));

        EditText agentCostPerHour = formView.findViewWithTag("agentCostPerHour" + false);
        if (agentCostPerHour != null)
            agentCostPerHour.setText(FormUtil.formatDouble(timeEntry.getAgentCostPerHour()));

        EditText additionalCost = formView.findViewWithTag("additionalCost" + false);
        if (additionalCost != null)
            additionalCost.setText(FormUtil.formatDouble(timeEntry.getAdditionalCost()));

        EditText description = formView.findViewWithTag("Description" + false);
        if (description != null) description.setText(timeEntry.getDescription());

        TextView executedTime = formView.findViewWithTag("executedTime" + false);
        if (executedTime != null) {
            String serverFormat = timeEntry.getExecutedTime();
            if (serverFormat != null) {
                // Converts the server timestamp pattern to the same display pattern used for the
                // default value on new forms.
                executedTime.setText(DateTimeUtil.convertDate(serverFormat, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM yyyy, hh:mm a"));
            }
        }

        Spinner isBillable = formView.findViewWithTag("isBillable" + false);
        if (isBillable != null)
            isBillable.setSelection(timeEntry.isBillable() ? 1 : 0);

        // Custom fields are filled from the record's JSON after the fixed fields, and before the
        // snapshot is taken.
        populateFields(formView, timeEntry.getCustomFieldsJSON(), true);

        // The snapshot is taken only after every field is filled, so the loaded values form the
        // unchanged baseline.
        setInitialRecordData();//For CheckChange
        if (TextUtils.isEmpty(timeEntry.getExecutedTime())) {//If value is empty, default one will be added
            persistence.getInitialRecordData().remove("executedTime");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the agent picker's request code with a successful result is handled here; super
        // still receives every result.
        if (requestCode == 21 && resultCode == Activity.RESULT_OK) {
            String agentId = data.getStringExtra("SMOWNERID");
            String agentName = data.getStringExtra("Case Owner");
            String fieldId = data.getStringExtra("lookup_Field_Id");
            // The field's root view is found by its numeric field id, which the picker echoed back
            // as a string.
            View item = formView.findViewWithTag(Long.parseLong(fieldId));

            TextView agent = item.findViewWithTag("Agent" + false);
            if (agent == null) {
                agent = item.findViewWithTag("Support Rep" + false);
            }
            // The lookup id tag holds the agent id, while the visible text holds only the name.
            agent.setTag(R.id.lookupid, agentId);
            agent.setText(agentName);
            if (!userEditedAgentCostPerHr) {//Only follow the preference while the user hasn't edited the cost
                updateAgentCostPerHr(agentId);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title follows the mode; the casts assume the host is an AppCompatActivity that has a
        // support action bar.
        if (isEditMode) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.edit_time_entry);
        } else {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.add_time_entry);
        }
    }
}
