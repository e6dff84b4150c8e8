/*
 * Runs the add/edit ticket screen, a layout-driven form fragment that builds ticket-specific field
 * views, reads their values back on save and passes the record JSON to the presenter. Some fields
 * open picker activities (agent, account, contact, product, department); onActivityResult writes
 * each pick back into views found by tag, and getValue later reads those tags. A department pick
 * is held in two fields and a confirmation dialog until the user accepts, which updates the
 * presenter's layout filter and reloads the layout. That pending choice and the dialog's listener
 * are carried across recreation through onSaveInstanceState and onViewCreated.
 */
package com.zoho.support.tickets.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import com.google.android.material.textfield.TextInputLayout;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zoho.support.R;
import com.zoho.support.base.domain.model.ErrorCode;
import com.zoho.support.base.domain.model.ErrorResponse;
import com.zoho.support.component.CustomSpinner;
import com.zoho.support.layouts.FormUtil;
import com.zoho.support.layouts.domain.models.Field;
import com.zoho.support.layouts.domain.models.Layout;
import com.zoho.support.layouts.view.FormView;
import com.zoho.support.module.tickets.agents.AgentsListActivity;
import com.zoho.support.tickets.domain.model.TicketModel;
import com.zoho.support.tickets.presenter.TicketFormPresenter;
import app.review.ui.BaseActivity;
import com.zoho.support.util.DebugUtils;
import com.zoho.support.util.Utilities;
import com.zoho.support.util.ViewHelper;
import com.zoho.support.util.EvvevelAlertDialogBuilder;
import com.zoho.support.view.DepartmentLookupActivity;
import com.zoho.support.lookup.view.LookUpActivityNew;
import com.zoho.support.view.VTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Form fragment typed to the ticket presenter and TicketModel; many lookups use the tag key field
 * name plus "false", e.g. "accountIdfalse", which is the form's key for a non-custom field's input
 * view.
 */
public class TicketFormView extends FormView<TicketFormPresenter, TicketModel> {

    /**
     * Request codes for startActivityForResult; LOOKUP_RESULT is shared by the account, contact
     * and product pickers, which onActivityResult tells apart by the echoed module_Type extra.
     */
    private static final int LOOKUP_RESULT = 4;
    private static final int OWNER_LOOKUP_RESULT = 5;
    private static final int DEPARTMENT_LOOKUP_RESULT = 6;
    /**
     * Department picked in DepartmentLookupActivity but not yet confirmed; it reaches the layout
     * filter only through the dialog's positive button.
     */
    String selectedDepartmentId;
    String selectedDepartmentName;
    /**
     * Confirmation dialog for a department change, kept so its listener can be reattached after
     * the fragment is recreated.
     */
    EvvevelAlertDialogBuilder dialogFragment;

    /**
     * Only the positive option has an effect; choosing No leaves the layout filter and the form as
     * they were, and the pending department simply stays in the two fields.
     */
    private EvvevelAlertDialogBuilder.OnDialogOptionClickListener departmentChangeAlertListener = new EvvevelAlertDialogBuilder.OnDialogOptionClickListener() {
        @Override
        public void onPositiveOptionSelected(int option) {
            presenter.getLayoutFilter().setDepartmentName(selectedDepartmentName);
            // The picker returns the department id as a string, so it is parsed to the long the
            // filter stores.
            presenter.getLayoutFilter().setDepartmentId(Long.parseLong(selectedDepartmentId));
            // Loads the layout again with the updated filter, so the form follows the newly chosen
            // department.
            presenter.loadLayout();
        }

        @Override
        public void onNegativeOptionSelected(int option) {

        }

        @Override
        public void onNeutralOptionSelected(int option) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ticket-specific string resources stored in the inherited message fields, set after
        // super.onCreate.
        discardRecordMsg = R.string.add_ticket_discard;
        errorWhileLoadingRecordMsg = R.string.error_while_loading_ticket;
    }

    @Override
    protected void saveRecordData(JSONObject recordJson) {
        // Logs the full record JSON before it is handed to the presenter for saving.
        DebugUtils.logd(recordJson);
        presenter.saveTicket(recordJson);
    }

    @SuppressWarnings("WrongConstant")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host must be an AppCompatActivity with a support action bar; the title follows
        // isEditMode.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (isEditMode) {
            actionBar.setTitle(R.string.title_edit_ticket);
        } else {
            actionBar.setTitle(R.string.title_add_ticket);
        }

        // Restores the unconfirmed department and, if the confirmation dialog was restored under
        // its tag, points it at this instance's listener, because the one set earlier belonged to
        // the previous fragment instance.
        if (savedInstanceState != null) {
            selectedDepartmentId = savedInstanceState.getString("targetdepartmentid");
            selectedDepartmentName = savedInstanceState.getString("department");
            // The tag must match the one used in dialogFragment.show in onActivityResult.
            if (getActivity().getSupportFragmentManager().findFragmentByTag("VTOUCHALERTDIALOGBUILDER") != null) {
                dialogFragment = (EvvevelAlertDialogBuilder) getActivity().getSupportFragmentManager().findFragmentByTag("VTOUCHALERTDIALOGBUILDER");
                dialogFragment.setDialogListener(departmentChangeAlertListener);
            }
        }
    }

    @Override
    protected void populateField(View inputView, Field field, JSONObject jsonObject,
                                 String fieldLabel) {

        try {
            // The description is stored as HTML, so it is rendered with Html.fromHtml;
            // JSONObject.NULL becomes null so the view is cleared instead of showing the text
            // "null".
            if (field != null && "description".equals(field.getName())) {
                Object content = jsonObject.get(fieldLabel) == JSONObject.NULL ? null : jsonObject.get(fieldLabel);
                ((TextView)inputView).setText(content != null ? Html.fromHtml(String.valueOf(content)) : null);
            } else {
                // Every other field is filled by the shared FormUtil logic.
                FormUtil.populateValue(inputView, field, jsonObject, fieldLabel);
            }
        } catch (Exception ex) {
            // Any failure, such as a missing key making jsonObject.get throw, is only logged, and
            // that field is left unfilled.
            ex.printStackTrace();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys must match those read back in onViewCreated.
        outState.putString("targetdepartmentid", selectedDepartmentId);
        outState.putString("department", selectedDepartmentName);
    }


    @Override
    public void setPresenter(TicketFormPresenter presenter) {
        this.presenter = presenter;

    }

    @Override
    public void onFormSubmitSuccess(boolean isEditMode, TicketModel recordModel) {

        // The fragment may already be detached when the save completes; without the check
        // getActivity() would be null below.
        if (getActivity() == null) {
            return;
        }

        JSONObject ticketJSON = recordModel.getTicketJSON();

        Intent intent = new Intent();
        // A saved description tells the calling screen, through this extra, to refresh its details
        // view.
        if(ticketJSON.has("description")){
            intent.putExtra("isDetailsViewRefreshRequired", true);
        }

        if(getActivity() instanceof BaseActivity){
            // BaseActivity hosts add their active-time data to the result intent before it is
            // returned.
            intent = ((BaseActivity) getActivity()).putActiveTime(intent);
        }

        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }


    @Override
    public void onFormSubmitFailure(ErrorResponse errorResponse, boolean isEditMode) {
        // getString needs an attached fragment, so nothing is shown once it is detached.
        if (isAdded()) {
            // Permission failures get their own message through toastQ; every other error code
            // gets a generic toast.
            if (errorResponse.errorCode == ErrorCode.PERMISSION_DENIED) {
                Utilities.INSTANCE.toastQ(getString(R.string.unauthorized_response), 1);
            } else {
                Utilities.INSTANCE.toast(getString(R.string.conversation_some_error));
            }
        }
    }


    @Override
    public void onRecordLoaded(TicketModel recordModel) {
        super.onRecordLoaded(recordModel);

        // Standard fields come from the ticket JSON and custom fields from their own JSON with the
        // custom flag set to true.
        populateFields(formView, recordModel.getTicketJSON(), false);
        populateFields(formView, recordModel.getCustomFieldsJSON(), true);

        // Called only after both passes so it runs on the fully populated form.
        setInitialRecordData();
    }

    @Override
    protected String getValue(View inputView, Field field, boolean isCustomField) {
        // Returns the agent id if one is set, otherwise the team id, otherwise null; e.g. tags
        // agent "12" and team "7" give "12", while only team "7" gives "7". The tags are written
        // by the OWNER_LOOKUP_RESULT branch.
        if ("assigneeId".equals(field.getName())) {
            View assignee = formView.findViewWithTag("assigneeId" + false);
            String id = assignee.getTag(R.id.agentlist_agent_id) != null ? assignee.getTag(R.id.agentlist_agent_id).toString() : null;
            String teamId = assignee.getTag(R.id.team_id) != null ? assignee.getTag(R.id.team_id).toString() : null;
            return id != null ? id : (teamId != null ? teamId : null);
        } else if ("departmentId".equals(field.getName())) {
            // Read from the layout filter, not the view, so the saved department is the one last
            // confirmed in the dialog.
            return String.valueOf(presenter.getLayoutFilter().getDepartmentId());
        } else if ("description".equals(field.getName())) {
            EditText descriptionView = (EditText) inputView;
            // Finishes any pending keyboard composition so in-progress text is included before
            // conversion to HTML.
            descriptionView.clearComposingText();
            String finalDescriptionString = null;
            // From API 24 the two-argument Html.toHtml is used with option flag 0; older versions
            // only have the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                finalDescriptionString = Html.toHtml(descriptionView.getText(), 0);
            } else {
                finalDescriptionString = Html.toHtml(descriptionView.getText());
            }

            // An empty conversion is sent as null rather than an empty string.
            return TextUtils.isEmpty(finalDescriptionString) ? null : finalDescriptionString;
        }
        return super.getValue(inputView, field, isCustomField);
    }


    @Override
    protected View getDefaultFieldView(Field field, Layout layout) {
        View view = null;
        // Returning null leaves these fields off the form; resolution is left out only when adding
        // a ticket, and teamId is never given its own view here.
        if (field.getName().equals("Time to Respond") || field.getName().equals("Is Overdue")
                || (field.getName().equals("resolution") && !isEditMode) || field.getName().equals("Is Escalated") || field.getName().equals("teamId")) {
            return null;
        }

        switch (field.getName()) {
            case "subject":
                view = getCommonView(field, layout);
                TextInputLayout subjectInputLayout = (TextInputLayout) view;
                // Keeps the subject to a single line.
                subjectInputLayout.getEditText().setSingleLine();
                break;
            case "dueDate":
                // When the presenter reports an on-hold status, no due-date view is built, so the
                // status listener below finds nothing to toggle.
                if(presenter.getIsOnHoldStatus()){
                    return null;
                }
               view = getCommonView(field, layout);
                break;
            case "status":
                view = getCommonView(field, layout);
                CustomSpinner spinner = (CustomSpinner) view;
                // When editing a ticket with a blueprint applied, status is locked: lock
                // background, disabled, and no listener attached.
                if (isEditMode && presenter.isBlueprintApplied()) {
                    spinner.setBackgroundResource(R.drawable.ic_blueprint_lock);
                    spinner.setEnabled(false);
                } else {
                    spinner.addOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            // Maps the chosen label to its status type through the field's status
                            // mapping, then finds the due-date row by the Field stored on its
                            // input view; e.g. a label whose type is "On Hold" hides that row, and
                            // any other type shows it again.
                            String selectedStatus = (String) adapterView.getAdapter().getItem(i);
                            String statusType = field.getStatusMapping().get(selectedStatus);
                            View dueDate = formView.findViewWithTag("dueDate" + false);
                            if (dueDate != null && dueDate.getTag(R.id.field) != null) {
                                Field tag = (Field) dueDate.getTag(R.id.field);
                                View tagForDueDate = formView.findViewWithTag(tag.getId());
                                if ("On Hold".equals(statusType)) {
                                    if (tagForDueDate != null) {
                                        tagForDueDate.setVisibility(View.GONE);
                                    }
                                } else if (tagForDueDate != null) {
                                    tagForDueDate.setVisibility(View.VISIBLE);
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                }

                // New tickets start at the field's default status; edits keep whatever
                // populateField later sets.
                if (!TicketFormView.this.isEditMode) {
                    spinner.setDefaultValue(field.getDefaultValue());
                } else {
                    // When editing a closed ticket, On Hold is removed from the pick list values
                    if ("Closed".equals(TicketFormView.this.presenter.getStatusType())) {
                        // Builds the list from the mapping's labels whose type is not "On Hold";
                        // their order follows the map's iteration order.
                        Map<String, String> statusMapping = field.getStatusMapping();
                        List pickListValues = new ArrayList<>();
                        for (Map.Entry<String, String> entry : statusMapping.entrySet()) {
                            if (!entry.getValue().equals("On Hold")) {
                                pickListValues.add(entry.getKey());
                            }
                        }

                        field.setAllowedValues(pickListValues);
                    }
                }

                // Must run after the filtering above so the adapter gets the reduced allowed
                // values.
                spinner.setAdapter(new ArrayAdapter<>(getContext(), R.layout.field_spinner_item_layout, field.getAllowedValues().toArray(new String[0])));

                break;
            case "assigneeId":
                // The assignee row is a custom layout tagged with its Field; its agent and team
                // text views get the tags "agentName" and "teamId", and the team view stays hidden
                // until populated.
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.ticket_add_agent_layout, null);
                view.setTag(field);

                TextView assign_to_field = view.findViewById(R.id.assign_to_field);
                assign_to_field.setTag("agentName");
                assign_to_field.setTextSize(15);
                assign_to_field.setTextColor(getResources().getColor(R.color.addticket_value));

                TextView assign_to_team = view.findViewById(R.id.assign_to_team);
                assign_to_team.setTag("teamId");
                assign_to_team.setTextSize(15);
                assign_to_team.setTextColor(getResources().getColor(R.color.addticket_value));
                assign_to_team.setAllCaps(false);
                assign_to_team.setVisibility(View.GONE);

                break;
            case "departmentId":

                // The department row shows the filter's current department name; its label gets
                // the name-plus-custom-flag tag and the input_field id so it is handled like any
                // other input view.
                view = View.inflate(getContext(), R.layout.ticket_add_department, null);
                view.setTag(field);
                VTextView department = view.findViewById(R.id.department_name);

                department.setBackgroundColor(Color.TRANSPARENT);
                department.setTextColor(getResources().getColor(R.color.addticket_value));
                department.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
                department.setAllCaps(false);
                department.setText(presenter.getLayoutFilter().getDepartmentName());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                view.setLayoutParams(params);
                department.setTag(field.getName() + field.isCustomField());
                department.setId(R.id.input_field);
                TextInputLayout inputLayout = view.findViewById(R.id.text_input_layout);
                inputLayout.setError(null);
                AppCompatImageView lock = view.findViewById(R.id.assign_to_field_arrow);
                // In edit mode the department row shows a lock icon and is disabled.
                if (isEditMode) {
                    lock.setImageResource(R.drawable.ic_blueprint_lock);
                    view.setEnabled(false);
                }

                break;
            default:
                view = getCommonView(field, layout);

        }

        // Click handlers are attached in a second pass, once the view exists; each picker gets the
        // org id, department id and the field id, which comes back in the result so the right view
        // can be found.
        switch (field.getName()) {

            case "assigneeId":
                view.setOnClickListener(accountPartialView -> {
                    ViewHelper.setFocusToTextView(accountPartialView);
                    Intent intent = new Intent(getContext(), AgentsListActivity.class);
                    intent.putExtra("portalid", String.valueOf(presenter.getLayoutFilter().getOrgId()));
                    intent.putExtra("departmentid", String.valueOf(presenter.getLayoutFilter().getDepartmentId()));
                    intent.putExtra("lookup_Field_Id", String.valueOf(field.getId()));
                    View assignee = formView.findViewWithTag("assigneeId" + false);
                    // Sends the current team and agent so the picker knows the existing
                    // assignment.
                    if (assignee.getTag(R.id.team_id) != null) {
                        intent.putExtra("teamId", assignee.getTag(R.id.team_id).toString());
                    }
                    if (assignee.getTag(R.id.agentlist_agent_id) != null) {
                        intent.putExtra("SMOWNERID", assignee.getTag(R.id.agentlist_agent_id).toString());
                    }
                    // Uses the owner request code, so the result goes to the assignee branch of
                    // onActivityResult.
                    startActivityForResult(intent, OWNER_LOOKUP_RESULT);
                    getActivity().overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit);
                });
                break;
            case "accountId":
                View accountPartialView = view.findViewById(R.id.input_field);
                accountPartialView.setOnClickListener(accountField -> {
                    ViewHelper.setFocusToTextView(accountField);
                    View accountView = formView.findViewWithTag("accountId" + false);
                    Intent intent = new Intent(getContext(), LookUpActivityNew.class);
                    intent.putExtra("portalid", String.valueOf(presenter.getLayoutFilter().getOrgId()));
                    intent.putExtra("departmentid", String.valueOf(presenter.getLayoutFilter().getDepartmentId()));
                    intent.putExtra("lookup_Field_Id", String.valueOf(field.getId()));
                    // When nothing is selected, String.valueOf turns the null into the text
                    // "null".
                    intent.putExtra("CURRENTLY_SELECTED_ID", String.valueOf(accountView.getTag(R.id.lookupid) != null ? accountView.getTag(R.id.lookupid).toString() : null));
                    // module_Type 3 marks an account pick, 1 a contact and 2 a product;
                    // onActivityResult switches on the value the picker returns.
                    intent.putExtra("module_Type", 3);
                    intent.putExtra("enableAddEntity", true);

                    startActivityForResult(intent, LOOKUP_RESULT);
                    getActivity().overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit);
                });
                break;

            case "contactId":

                View contactPartialView = view.findViewById(R.id.input_field);
                contactPartialView.setOnClickListener(contactField -> {
                    ViewHelper.setFocusToTextView(contactField);
                    Intent intent = new Intent(getContext(), LookUpActivityNew.class);
                    intent.putExtra("portalid", String.valueOf(presenter.getLayoutFilter().getOrgId()));
                    intent.putExtra("departmentid", String.valueOf(presenter.getLayoutFilter().getDepartmentId()));
                    intent.putExtra("lookup_Field_Id", String.valueOf(field.getId()));
                    formView.findViewWithTag("contactId" + false);
                    View accountView = formView.findViewWithTag("accountId" + false);
                    // When an account is already chosen, its id is passed so the contact picker is
                    // given that account.
                    if (accountView != null && accountView.getTag(R.id.lookupid) != null) {
                        intent.putExtra("ACCOUNTID", accountView.getTag(R.id.lookupid).toString());
                        intent.putExtra("IsAccountNameAvailable", false);
                    }
                    intent.putExtra("module_Type", 1);
                    intent.putExtra("enableAddEntity", true);

                    startActivityForResult(intent, LOOKUP_RESULT);
                    getActivity().overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit);
                });
                break;
            case "productId":
                View productPartialView = view.findViewById(R.id.input_field);
                productPartialView.setOnClickListener(productField -> {
                    ViewHelper.setFocusToTextView(productField);
                    View productId = formView.findViewWithTag("productId" + false);
                    Intent intent = new Intent(getContext(), LookUpActivityNew.class);
                    intent.putExtra("portalid", String.valueOf(presenter.getLayoutFilter().getOrgId()));
                    intent.putExtra("departmentid", String.valueOf(presenter.getLayoutFilter().getDepartmentId()));
                    // Passes the current product id, or the text "null" if none is selected.
                    intent.putExtra("CURRENTLY_SELECTED_ID", String.valueOf(productId.getTag(R.id.lookupid) != null ? productId.getTag(R.id.lookupid).toString() : null));
                    intent.putExtra("lookup_Field_Id", String.valueOf(field.getId()));
                    intent.putExtra("module_Type", 2);
                    intent.putExtra("enableAddEntity", true);
                    startActivityForResult(intent, LOOKUP_RESULT);
                    getActivity().overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit);

                });
                break;
            case "departmentId":
                // Opens the department picker with the ticket's entity id; the pick is only
                // applied after the confirmation dialog.
                view.setOnClickListener(contactField -> {
                    ViewHelper.setFocusToTextView(contactField);
                    Intent intent = new Intent(getContext(), DepartmentLookupActivity.class);
                    intent.putExtra("portalid", String.valueOf(presenter.getLayoutFilter().getOrgId()));
                    intent.putExtra("departmentid", String.valueOf(presenter.getLayoutFilter().getDepartmentId()));
                    intent.putExtra("caseid", String.valueOf(presenter.getLayoutFilter().getEntityId()));
                    intent.putExtra("lookup_Field_Id", String.valueOf(field.getId()));
                    intent.putExtra("showUserEnabledDepartment", true);
                    startActivityForResult(intent, DEPARTMENT_LOOKUP_RESULT);
                });
                break;
        }


        return view;
    }

    @Override
    public void preprocessField(Field currentField) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Results are handled only when the picker returned RESULT_OK, except request code 16,
        // which is also handled when cancelled.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case LOOKUP_RESULT:

                    String lookupId = intent.getStringExtra("lookupId");
                    String lookupValue = intent.getStringExtra("lookupValue");
                    String lookupFieldId = intent.getStringExtra("lookup_Field_Id");
                    // Finds the row by the field id echoed in "lookup_Field_Id", parsed to a long
                    // to match the tag's type.
                    View lookupFieldView = formView.findViewWithTag(Long.parseLong(lookupFieldId));
                    int orgLookup = intent.getIntExtra("module_Type", 0);
                    // Branches on the module_Type echoed back by the picker: 1 contact, 2 product,
                    // 3 account.
                    switch (orgLookup) {
                        case 1:
                            if (lookupFieldView != null) {
                                // Stores the picked contact's id on the contact view's lookupid
                                // tag, which is read back when the form is saved.
                                TextView contactView = (TextView) lookupFieldView.findViewWithTag("contactId" + false);
                                contactView.setTag(R.id.lookupid, lookupId);
                                contactView.setText(lookupValue);
                            }

                            EditText emailView = (EditText) formView.findViewWithTag("email" + false);
                            String email = intent.getStringExtra("email");
                            // Email and phone are copied from the contact only when present and
                            // not the text "null"; an empty phone is skipped too.
                            if (emailView != null && email != null && !email.equals("null")) {
                                emailView.setText(email);
                            }

                            EditText phoneView = (EditText) formView.findViewWithTag("phone" + false);
                            String phone = intent.getStringExtra("PHONE");
                            if (phoneView != null && phone != null && !phone.equals("") && !phone.equals("null")) {
                                phoneView.setText(phone);
                            }
                            // A contact with an account id and a non-empty account name sets the
                            // account field; one with an id but an empty name leaves it unchanged;
                            // one without an account id clears it.
                            TextView accountView = (TextView) formView.findViewWithTag("accountId" + false);
                            if (accountView != null) {
                                String accountLookUpId = intent.getStringExtra("ACCOUNTID");
                                if (accountLookUpId != null) {
                                    String accountName = intent.getStringExtra("Account Name");
                                    if (accountName != null && !accountName.equals("")) {
                                        accountView.setTag(R.id.lookupid, accountLookUpId);
                                        accountView.setText(accountName);
                                    }
                                } else {
                                    accountView.setTag(R.id.lookupid, null);
                                    accountView.setText("");
                                }
                            }
                            break;
                        case 2:

                            TextView productPartialView = (TextView) formView.findViewWithTag("productId" + false);
                            if (productPartialView != null) {
                                String productLookUpId = intent.getStringExtra("lookupId");
                                String productName = intent.getStringExtra("lookupValue");
                                productPartialView.setTag(R.id.lookupid, productLookUpId);
                                productPartialView.setText(productName);
                            }
                            break;
                        case 3:
                            TextView accountPartialView = (TextView) formView.findViewWithTag("accountId" + false);
                            if (accountPartialView != null) {
                                String accountLookUpId = intent.getStringExtra("lookupId");
                                String accountName = intent.getStringExtra("lookupValue");
                                // Only a different account clears the contact, email and phone;
                                // choosing the same account again keeps them.
                                if(!Utilities.INSTANCE.equals(accountPartialView.getTag(R.id.lookupid),accountLookUpId)){
                                    TextView contactView = (TextView) formView.findViewWithTag("contactId" + false);
                                    if (contactView != null) {
                                        contactView.setTag(R.id.lookupid, null);
                                        contactView.setText(null);
                                    }

                                    EditText emailView1 = (EditText) formView.findViewWithTag("email" + false);
                                    if (emailView1 != null) {
                                        emailView1.setText(null);
                                    }
                                    EditText phoneView1 = (EditText) formView.findViewWithTag("phone" + false);
                                    if (phoneView1 != null) {
                                        phoneView1.setText(null);
                                    }
                                }

                                accountPartialView.setTag(R.id.lookupid, accountLookUpId);
                                accountPartialView.setText(accountName);
                            }
                            break;
                    }
                    break;
                case OWNER_LOOKUP_RESULT:
                    String SMOWNERID = intent.getStringExtra("SMOWNERID");
                    String ownerName = intent.getStringExtra("Case Owner");
                    String lookupFieldId1 = intent.getStringExtra("lookup_Field_Id");
                    View assignee = formView.findViewWithTag("assigneeId" + false);
                    // A missing owner name, or the text "null", is shown as "Unassigned".
                    if (ownerName == null || ownerName.equals("null")) {
                        ownerName = "Unassigned";
                    }
                    if (assignee != null) {
                        // These tags are what getValue reads for assigneeId, so they must be set
                        // before the form is saved.
                        assignee.setTag(R.id.agentlist_agent_id, intent.getStringExtra("SMOWNERID"));
                        assignee.setTag(R.id.team_id, intent.getStringExtra("teamId"));
                        String teamName = intent.getStringExtra("teamName");
                        String teamId = intent.getStringExtra("teamId");
                        TextInputLayout inputLayout = assignee.findViewById(R.id.text_input_layout);
                        // Clears any earlier validation error now that an assignee has been
                        // picked.
                        inputLayout.setError(null);
                        FormUtil.populateAgentAndTeam(assignee, teamId, SMOWNERID, teamName, ownerName);

                    }

                    break;
                case DEPARTMENT_LOOKUP_RESULT:
                    // Stores the pick as pending and asks for confirmation; the dialog cannot be
                    // dismissed without choosing, and its tag lets onViewCreated find it after
                    // recreation.
                    selectedDepartmentName = intent.getStringExtra("department");
                    selectedDepartmentId = intent.getStringExtra("targetdepartmentid");

                    Bundle args = new Bundle();
                    args.putString("dialog_content", getString(R.string.change_department_alert));
                    args.putString("positive_content", getString(R.string.common_yes));
                    args.putString("negative_content", getString(R.string.common_no));
                    args.putInt("dialog_button_count", 2);
                    args.putInt("dialog_from", 1);
                    dialogFragment = EvvevelAlertDialogBuilder.newInstance(args);
                    dialogFragment.setCancelable(false);
                    dialogFragment.setDialogListener(departmentChangeAlertListener);
                    dialogFragment.show(getActivity().getSupportFragmentManager(), "VTOUCHALERTDIALOGBUILDER");
                    break;
                // With RESULT_OK, request code 16 finishes the host activity with RESULT_OK; the
                // else branch below finishes it with RESULT_CANCELED.
                case 16:
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                    break;

            }


        } else if (requestCode == 16) {
            getActivity().setResult(Activity.RESULT_CANCELED);
            getActivity().finish();
        }
        // The base class also receives every result, after the handling above.
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
