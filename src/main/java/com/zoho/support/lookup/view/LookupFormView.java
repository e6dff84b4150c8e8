/*
 * A form screen that edits and saves a single lookup record and then hands that record's id and
 * name back to the activity that opened it. Each form field is wired up in getDefaultFieldView.
 * For the contact, product, account and owner fields, tapping the field opens a picker activity,
 * and the picker's answer comes back through onActivityResult. There, the chosen id is stored in
 * the R.id.lookupid tag and the chosen name in the text of the view tagged with the field name
 * plus "false". Saving passes the form JSON to the presenter. On success, onFormSubmitSuccess
 * packs the id, name and a module_Type number into a RESULT_OK intent and finishes the host
 * activity.
 */
package com.zoho.support.lookup.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.appcompat.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zoho.support.R;
import com.zoho.support.base.domain.model.ErrorCode;
import com.zoho.support.base.domain.model.ErrorResponse;
import com.zoho.support.base.domain.model.Module;
import com.zoho.support.layouts.FormUtil;
import com.zoho.support.layouts.domain.models.Field;
import com.zoho.support.layouts.domain.models.Layout;
import com.zoho.support.layouts.view.FormView;
import com.zoho.support.lookup.domain.model.LookupModel;
import com.zoho.support.lookup.presenter.LookupFormPresenter;
import com.zoho.support.module.tickets.agents.AgentsListActivity;
import app.review.ui.BaseActivity;
import com.zoho.support.util.DebugUtils;
import com.zoho.support.util.Utilities;
import com.zoho.support.util.ViewHelper;
import com.zoho.support.lookup.view.LookUpActivityNew;

import org.json.JSONObject;

public class LookupFormView extends FormView<LookupFormPresenter, LookupModel> {

    /**
     * Request code for the owner picker; its result is read from the SMOWNERID and "Case Owner"
     * extras rather than lookupId/lookupValue.
     */
    private static final int CONTACT_OWNER_LOOKUP = 6;
    /**
     * Request code shared by the contact, product and account pickers; onActivityResult tells them
     * apart by the returned module_Type extra: 1 contact, 2 product, 3 account.
     */
    private static final int LOOKUP_RESULT = 4;

    public LookupFormView() {
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(presenter.getTitle());
        // Fills the base form's discard and load-error message fields from the presenter once the
        // view exists.
        discardRecordMsg = presenter.getDiscardMessage();
        errorWhileLoadingRecordMsg = presenter.getLoadingErrorMessage();
    }

    @Override
    protected void saveRecordData(JSONObject recordData) {
        DebugUtils.logd(recordData);
        // The form's collected values go to the presenter unchanged; this view does no validation
        // or persistence itself.
        this.presenter.saveLookup(recordData);
    }

    @Override
    protected void populateField(View fieldView, Field field, JSONObject recordDetail, String fieldName) {
        try {
            // Description values are HTML and are rendered through Html.fromHtml, so "<b>Hi</b>"
            // shows a bold "Hi". JSONObject.NULL is mapped to null so the field is cleared rather
            // than showing the word "null".
            if (field != null && "description".equals(field.getName())) {
                Object description = recordDetail.get(fieldName) == JSONObject.NULL ? null : recordDetail.get(fieldName);
                ((TextView) fieldView).setText(description != null ? Html.fromHtml(String.valueOf(description)) : null);
            } else {
                FormUtil.populateValue(fieldView, field, recordDetail, fieldName);
            }
        } catch (Exception e) {
            // A missing key makes get throw JSONException; that exception or any other is only
            // printed, and the field is left unpopulated.
            e.printStackTrace();
        }
    }

    @Override
    protected View getDefaultFieldView(Field field, Layout layout) {
        // These fields get no view at all: null is returned before getCommonView runs. Resolution
        // is skipped only when not in edit mode.
        if (field.getName().equals("departmentId") || field.getName().equals("Department")) {
            return null;
        } else if (field.getName().equals("Time to Respond") || field.getName().equals("Is Overdue")) {
            return null;
        } else if (field.getName().equals("resolution") && !isEditMode) {
            return null;
        } else if (field.getName().equals("Is Escalated")) {
            return null;
        } else if (field.getName().equals("teamId")) {
            return null;
        }
        // Every other field gets the common view; the switch below only adds click handlers for
        // the four lookup field names and leaves all other fields as built.
        View view = getCommonView(field, layout);
        switch (field.getName()) {
            case "ownerId":
                // The field id is sent as lookup_Field_Id so the result can be routed back to this
                // field's view, which onActivityResult finds by a Long tag. The list is opened
                // with showTeams false.
                view.findViewById(R.id.input_field).setOnClickListener((View v) -> {
                    Intent intent = new Intent(getContext(), AgentsListActivity.class);
                    intent.putExtra("portalid", String.valueOf(this.presenter.getLayoutFilter().getOrgId()));
                    intent.putExtra("departmentid", presenter.getDepartmentId());
                    intent.putExtra("lookup_Field_Id", String.valueOf(field.getId()));
                    intent.putExtra("showTeams", false);
                    startActivityForResult(intent, CONTACT_OWNER_LOOKUP);
                    getActivity().overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit);

                });
                break;

            case "contactId":
                view.findViewById(R.id.input_field).setOnClickListener((View v) -> {
                    // If the account field already holds a chosen id in its lookupid tag, that id
                    // is passed as ACCOUNTID with IsAccountNameAvailable false; with no account
                    // chosen, neither extra is sent.
                    ViewHelper.setFocusToTextView(v);
                    Intent intent = new Intent(getContext(), LookUpActivityNew.class);
                    intent.putExtra("portalid", String.valueOf(this.presenter.getLayoutFilter().getOrgId()));
                    intent.putExtra("departmentid", presenter.getDepartmentId());

                    intent.putExtra("lookup_Field_Id", String.valueOf(field.getId()));
                    View accountIdView = formView.findViewWithTag("accountIdfalse");
                    if (accountIdView != null && accountIdView.getTag(R.id.lookupid) != null) {
                        intent.putExtra("ACCOUNTID", accountIdView.getTag(R.id.lookupid).toString());
                        intent.putExtra("IsAccountNameAvailable", false);
                    }
                    // Sends module_Type 1, the same value that selects the contact branch in
                    // onActivityResult.
                    intent.putExtra("module_Type", 1);

                    startActivityForResult(intent, LOOKUP_RESULT);
                    getActivity().overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit);
                });


                break;

            case "productId":
                view.findViewById(R.id.input_field).setOnClickListener((View v) -> {

                    ViewHelper.setFocusToTextView(v);
                    // The product view is expected to exist; findViewWithTag returning null would
                    // throw on getTag below.
                    View productView = formView.findViewWithTag("productIdfalse");
                    Intent productIntent = new Intent(getContext(), LookUpActivityNew.class);
                    productIntent.putExtra("portalid", String.valueOf(this.presenter.getLayoutFilter().getOrgId()));
                    productIntent.putExtra("departmentid", presenter.getDepartmentId());
                    // With no product chosen, the ternary gives null and String.valueOf turns it
                    // into the four-letter string "null", so the picker receives "null" rather
                    // than a missing extra.
                    String CurrentSelection = String.valueOf(productView.getTag(R.id.lookupid) != null ? productView.getTag(R.id.lookupid).toString() : null);
                    productIntent.putExtra("CURRENTLY_SELECTED_ID", CurrentSelection);
                    productIntent.putExtra("lookup_Field_Id", String.valueOf(field.getId()));
                    productIntent.putExtra("module_Type", 2);
                    // Products are opened with adding new entries disabled; accounts below pass
                    // true.
                    productIntent.putExtra("enableAddEntity", false);
                    startActivityForResult(productIntent, LOOKUP_RESULT);
                    getActivity().overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit);

                });

                break;
            case "accountId":
                view.findViewById(R.id.input_field).setOnClickListener((View v) -> {

                    ViewHelper.setFocusToTextView(v);
                    View accountLayoutView = formView.findViewWithTag("accountIdfalse");
                    Intent intent = new Intent(getContext(), LookUpActivityNew.class);
                    intent.putExtra("portalid", String.valueOf(this.presenter.getLayoutFilter().getOrgId()));
                    intent.putExtra("departmentid", presenter.getDepartmentId());

                    intent.putExtra("lookup_Field_Id", String.valueOf(field.getId()));
                    // Same current-selection handling as products: an unset account sends the
                    // string "null".
                    String CurrentSelection = String.valueOf(accountLayoutView.getTag(R.id.lookupid) != null ? accountLayoutView.getTag(R.id.lookupid).toString() : null);
                    intent.putExtra("CURRENTLY_SELECTED_ID", CurrentSelection);
                    intent.putExtra("module_Type", 3);
                    intent.putExtra("enableAddEntity", true);

                    startActivityForResult(intent, LOOKUP_RESULT);

                    getActivity().overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit);


                });
                break;
            default:

        }
        return view;


    }

    @Override
    public void preprocessField(Field field) {

    }

    @Override
    public void setPresenter(LookupFormPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFormSubmitSuccess(boolean isEditMode, LookupModel model) {
        // Extras are added only while a host activity exists. If any step throws, the extras added
        // so far are kept and the intent is still returned.
        Intent intent = new Intent();
        if (getActivity() != null) {
            try {
                // These three extras are set for every module; the branches below add to them or
                // overwrite them.
                intent.putExtra("lookupId", model.getEntityId());
                intent.putExtra("lookupValue", model.getEntityName());
                intent.putExtra("lookup_Field_Id", presenter.getLookupFieldId());
                // The presenter's module is compared by enum name to pick the result shape.
                if (Module.CONTACTS.name().equals(presenter.getLayoutFilter().getModule().name())) {

                    // A null or whitespace-only email is sent as an empty string; for example "  "
                    // becomes "".
                    if (model.getEmail() != null && model.getEmail().trim().length() != 0) {
                        intent.putExtra("email", model.getEmail());
                    } else {
                        intent.putExtra("email", "");
                    }
                    intent.putExtra("PHONE", model.getPhone());
                    intent.putExtra("module_Type", 1);
                    if (model.getLookUpJSON() != null && model.getLookUpJSON().length() != 0) {
                        // A JSON null accountId counts as absent. The account name is then read
                        // using the id itself as the key: for id "123" it reads key "123". If that
                        // key is missing, getString throws, and the intent keeps ACCOUNTID but not
                        // "Account Name".
                        String accountId = model.getLookUpJSON().isNull("accountId") ? null : model.getLookUpJSON().getString("accountId");
                        if (accountId != null) {
                            intent.putExtra("ACCOUNTID", accountId);
                            intent.putExtra("Account Name", model.getLookUpJSON().getString(accountId));
                        }
                    }
                } else if (Module.ACCOUNTS.name().equals(presenter.getLayoutFilter().getModule().name())) {
                    intent.putExtra("lookupId", model.getEntityId());
                    // For accounts, the returned display value is the account name instead of the
                    // entity name.
                    intent.putExtra("lookupValue", model.getAccountName());
                    intent.putExtra("module_Type", 3);

                } else {
                    intent.putExtra("lookupId", model.getEntityId());
                    intent.putExtra("lookupValue", model.getEntityName());
                    intent.putExtra("module_Type", 2);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A BaseActivity host builds the returned intent from this one through
        // putActiveTime.
        Intent finalIntent = getActivity() instanceof BaseActivity ? ((BaseActivity) getActivity()).putActiveTime(intent) : intent;
        // The result is set before finishing, so the caller gets RESULT_OK with the intent chosen
        // just above.
        getActivity().setResult(Activity.RESULT_OK, finalIntent);
        ActivityCompat.finishAfterTransition(getActivity());
    }

    @Override
    public void onFormSubmitFailure(ErrorResponse errorResponse, boolean isEditMode) {
        // Permission errors get their own long toast; every other error code falls back to one
        // generic message.
        if (errorResponse.errorCode == ErrorCode.PERMISSION_DENIED) {
            Utilities.INSTANCE.toastQ(getString(R.string.unauthorized_response), Toast.LENGTH_LONG);
        } else {
            Utilities.INSTANCE.toast(getString(R.string.conversation_some_error));
        }
    }

    @Override
    public void onRecordLoaded(LookupModel data) {
        super.onRecordLoaded(data);
        // Standard detail fields are filled first, then custom fields with the flag set to true.
        // setInitialRecordData comes after both passes so the baseline it records includes the
        // loaded values.
        populateFields(formView, data.getDetailJSON(), false);
        populateFields(formView, data.getCustomFieldsJSON(), true);
        setInitialRecordData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK results are applied; cancelled pickers leave the form unchanged, and
        // super still runs at the end.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case LOOKUP_RESULT:
                    final String lookupId = data.getStringExtra("lookupId");
                    final String lookupValue = data.getStringExtra("lookupValue");
                    final String lookup_Field_Id = data.getStringExtra("lookup_Field_Id");
                    // The field view is found by the numeric field id that was sent out with the
                    // request, so "42" finds the view tagged 42L. A missing or non-numeric id
                    // makes parseLong throw.
                    View lookUpFieldview = formView.findViewWithTag(Long.parseLong(lookup_Field_Id));
                    switch (data.getIntExtra("module_Type", 0)) {
                        case 1:
                            // Contact results also fill the form's email, phone and account views
                            // when those views exist. Phone is skipped when it is empty or "null";
                            // email is skipped only when it is null or "null", so an empty email
                            // blanks the field.
                            TextView contactIdTextView = (TextView) lookUpFieldview.findViewWithTag("contactIdfalse");
                            contactIdTextView.setTag(R.id.lookupid, lookupId);
                            contactIdTextView.setText(lookupValue);
                            EditText emailTextView = (EditText) formView.findViewWithTag("emailfalse");
                            String EmailId = data.getStringExtra("email");
                            if (emailTextView != null && EmailId != null && !EmailId.equals("null")) {
                                emailTextView.setText(EmailId);
                            }
                            EditText phoneTextView = (EditText) formView.findViewWithTag("phonefalse");
                            String phoneString = data.getStringExtra("PHONE");
                            if (phoneTextView != null && phoneString != null && !phoneString.equals("") && !phoneString.equals("null")) {
                                phoneTextView.setText(phoneString);
                            }
                            TextView accountIdTextView = (TextView) formView.findViewWithTag("accountIdfalse");
                            if (accountIdTextView != null) {
                                String accountName = data.getStringExtra("Account Name");
                                String accountId = data.getStringExtra("ACCOUNTID");
                                // The account is overwritten only when the picker returned a
                                // non-empty account name; otherwise any earlier account choice
                                // stays.
                                if (accountName != null && !accountName.equals("")) {
                                    accountIdTextView.setTag(R.id.lookupid, accountId);
                                    accountIdTextView.setText(accountName);
                                }
                            }
                            break;
                        case 2:
                            // Product and account results search the whole form for their tag
                            // instead of the view found by field id above.
                            TextView productIdTextView = (TextView) formView.findViewWithTag("productIdfalse");
                            if (productIdTextView != null) {


                                String productID = data.getStringExtra("lookupId");
                                String productName = data.getStringExtra("lookupValue");

                                productIdTextView.setTag(R.id.lookupid, productID);
                                productIdTextView.setText(productName);
                            }
                            break;
                        case 3:
                            TextView accountLookUpFieldview = (TextView) formView.findViewWithTag("accountIdfalse");
                            if (accountLookUpFieldview != null) {
                                String accountName = data.getStringExtra("lookupValue");
                                String accountId = data.getStringExtra("lookupId");
                                accountLookUpFieldview.setTag(R.id.lookupid, accountId);
                                accountLookUpFieldview.setText(accountName);
                            }
                            break;
                    }
                    break;
                case CONTACT_OWNER_LOOKUP:
                    // The owner picker answers with its own extra names. If the field view has no
                    // "ownerIdfalse" child, the "Support Repfalse" view inside the same field view
                    // is filled instead.
                    String lookupIdField = data.getStringExtra("SMOWNERID");
                    String lookupValueField = data.getStringExtra("Case Owner");
                    String lookup_Field_ID = data.getStringExtra("lookup_Field_Id");
                    View view = formView.findViewWithTag(Long.parseLong(lookup_Field_ID));
                    final TextView ownerIdTextView = (TextView) view.findViewWithTag("ownerIdfalse");
                    if (ownerIdTextView == null) {
                        TextView relatedOWnerId = (TextView) view.findViewWithTag("Support Repfalse");
                        relatedOWnerId.setTag(R.id.lookupid, lookupIdField);
                        relatedOWnerId.setText(lookupValueField);
                    } else {
                        ownerIdTextView.setTag(R.id.lookupid, lookupIdField);
                        ownerIdTextView.setText(lookupValueField);
                    }


                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
