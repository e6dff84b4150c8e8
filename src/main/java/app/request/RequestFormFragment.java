/*
 * Builds and submits a record form for contacts, accounts or products, and can also hand a saved
 * record back to a calling lookup screen. createFieldView hides some fields and wires the owner,
 * contact, account and product fields to pickers. The pickers return through onActivityResult,
 * which writes the chosen ids and names back into the field views. The primaryAccountNotSelected
 * flag is set and cleared from org permissions; while it is true, submitForm focuses the account
 * field instead of saving. When an edit changes the account, the payload is held in formData until
 * a confirmation dialog callback saves it, and the flag, alert text and payload are kept across
 * recreation.
 */
package app.request;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.zoho.support.R;
import com.zoho.support.base.domain.model.ErrorCode;
import com.zoho.support.base.domain.model.Module;
import com.zoho.support.component.RadioOptionDialogFragment;
import com.zoho.support.layouts.domain.models.Field;
import com.zoho.support.lookup.view.LookUpActivityNew;
import com.zoho.support.util.TicketUiUtils;
import com.zoho.support.util.OrgLevelPreferences;
import com.zoho.support.util.OrgPermissionCache;
import com.zoho.support.util.ToastHelper;
import com.zoho.support.util.AppUtils;
import com.zoho.support.view.VTextView;

import network.NetworkUtils;

import app.form.RecordLayout;

import app.viewmodel2.BaseFieldFragment;

import org.json.JSONException;
import org.json.JSONObject;

import app.lookup2.LookupProp;

import app.review.ui.BaseActivity;

import agent2.SelectableAgent;

import analytics.Analytics;

import media.AgentCache;

import app.fields.FormPresenter;

import app.fields.FieldUtils;

import app.base.ErrorResult;

import app.callbacks2.AbstractProgressCallback;

import app.lookup2.ParcelableJsonModel;

import app.lookup4.ModuleFormPresenter;

/**
 * Presenter and record types are fixed to ModuleFormPresenter and ParcelableJsonModel;
 * attachPresenter casts whatever FormPresenter it receives to the former.
 */
public class RequestFormFragment extends BaseFieldFragment<ModuleFormPresenter, ParcelableJsonModel> {

    /**
     * Written to and read back from the saved-state bundle under "accountFieldAlertText".
     */
    private String accountFieldAlertText;
    /**
     * Payload waiting on the account-change dialog. It starts as an empty object, so toString in
     * onSaveInstanceState never sees null. It is replaced in submitForm and read by the three
     * status-3 dialog callbacks.
     */
    private JSONObject formData = new JSONObject();
    /**
     * True while the org requires a primary account (mode 1) and none is chosen; it is set only in
     * loadPrimaryAccountAlert. It is cleared when an account is picked under mode 1 or the account
     * lookup is cleared. Boxed, but only compared and auto-unboxed.
     */
    private Boolean primaryAccountNotSelected = false;

    /**
     * Runs asynchronously through the org permission cache and acts only when primaryAccountMode
     * is 1. A picked id that differs from the record's original accountId shows the dissociation
     * error; otherwise the error is hidden.
     */
    private void checkDissociatedAccount(String id){
        OrgPermissionCache.getOrgPermissions(String.valueOf(presenter.getRecord().getOrgId()), new AbstractProgressCallback() {
            @Override
            public void onResult(Object result) {
                OrgLevelPreferences message = (OrgLevelPreferences) result;
                try {
                    if (message != null && message.getProfilePermissions()!=null && message.getProfilePermissions().getPrimaryAccountMode() ==1) {
                        primaryAccountNotSelected =false;
                        // optString falls back to "", so a record with no original account always
                        // counts as changed for any non-empty id.
                        if(!id.equals(currentRecord.getMetadata().optString("accountId",""))){
                            // The old name is found in two steps: lookUpFields
                            // {"accountId":"11","11":"North"} yields key "11", then name "North".
                            // A missing key throws, and the catch leaves the error display as it
                            // was.
                            Object[] values = {currentRecord.getMetadata().getJSONObject("lookUpFields").getString(currentRecord.getMetadata().getJSONObject("lookUpFields").getString("accountId"))};
                            showAccountError(View.VISIBLE,getString(R.string.dissociated_from_contact, values));
                        }else{
                            showAccountError(View.GONE,null);
                        }
                    }
                }catch (Exception e){

                }
            }
        });
    }

    @Override
    public JSONObject collectFieldValue(View view, Field field, JSONObject dataJson) {
        return null;
    }

    @Override
    protected View createFieldView(Field field, RecordLayout layout) {

        String apiName = field.getApiName();
        // Returning null keeps these fields off the form; "resolution" is excluded only when
        // creating, so it appears in edit mode.
        if(apiName.equals("departmentId") || apiName.equals("departmentIds") || apiName.equals("Department") ||
                apiName.equals("Time to Respond") || apiName.equals("Is Overdue") || (apiName.equals("resolution") && !isEditMode) ||
                apiName.equals("Is Escalated") || apiName.equals("teamId")) {
            return null;
        }
        View view = createDefaultFieldView(field, layout);

        // Lookup-style fields get a click handler on their input so a tap opens a picker rather
        // than free typing.
        switch (field.getApiName()) {
            case "ownerId":
                view.findViewById(R.id.input_field).setOnClickListener(clickedView -> openAgentLookup(field,clickedView));
                break;
            case "contactId":
                view.findViewById(R.id.input_field).setOnClickListener(clickedView -> openContactLookup(field,clickedView));
                break;
            case "accountId":
                // Re-runs the permission check when the account view is rebuilt with the flag
                // still set, for example after restoring state, so the alert reappears.
                if(primaryAccountNotSelected){
                    loadPrimaryAccountAlert();
                }
                view.findViewById(R.id.input_field).setOnClickListener(clickedView -> openAccountLookup(field,clickedView));
                break;
            case "productId":
                view.findViewById(R.id.input_field).setOnClickListener(clickedView -> openProductLookup(field,clickedView));
                break;
        }

        return view;
    }

    private void openAgentLookup(Field field, View view) {
        // Request code 6 routes the result to applyAgentResult; the current agent id comes from
        // the clicked view's tag.
        openAgentPicker(field, view.getTag(R.id.agentlist_agent_id), 6);
    }

    private void openContactLookup(Field field, View view) {
        TicketUiUtils.focusAndShowKeyboard(view);
        Intent intent = new Intent(getContext(), LookUpActivityNew.class);
        intent.putExtra("portalid", String.valueOf(presenter.getRecord().getOrgId()));
        intent.putExtra("departmentid", presenter.getDepartmentId());
        intent.putExtra("lookup_Field_Id", String.valueOf(field.getId()));
        // If an account is already chosen, its lookup id is passed as ACCOUNTID together with
        // IsAccountNameAvailable=false.
        View parent=fieldsContainer.findViewWithTag("accountId");
        if(parent!=null && parent.getTag(R.id.lookupid) != null) {
            intent.putExtra("ACCOUNTID", parent.getTag(R.id.lookupid).toString());
            intent.putExtra("IsAccountNameAvailable",false);
        }
        intent.putExtra("moduleType", Module.CONTACTS);
        // Request code 4 with module_Type 1 on return, per finishWithLookupResult.
        startActivityForResult(intent, 4);
        getActivity().overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit);
    }

    private void openAccountLookup(Field field, View view) {
        TicketUiUtils.focusAndShowKeyboard(view);
        View parent=fieldsContainer.findViewWithTag("accountId");
        Intent intent = new Intent(getContext(), LookUpActivityNew.class);
        intent.putExtra("portalid", String.valueOf(presenter.getRecord().getOrgId()));
        intent.putExtra("departmentid", presenter.getDepartmentId());
        intent.putExtra("lookup_Field_Id", String.valueOf(field.getId()));
        // The ternary is typed String, so String.valueOf(Object) is chosen and an empty selection
        // is sent as the text "null".
        String value = String.valueOf(parent.getTag(R.id.lookupid) != null ? parent.getTag(R.id.lookupid).toString() : null);
        intent.putExtra("CURRENTLY_SELECTED_ID", value);
        intent.putExtra("moduleType", Module.ACCOUNTS);
        // Account picker is opened with enableAddEntity true; the product picker below passes
        // false.
        intent.putExtra("enableAddEntity", true);
        startActivityForResult(intent, 4);
        getActivity().overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit);
    }

    private void openProductLookup(Field field, View view) {
        TicketUiUtils.focusAndShowKeyboard(view);
        View parent=fieldsContainer.findViewWithTag("productId");
        Intent intent = new Intent(getContext(), LookUpActivityNew.class);
        intent.putExtra("portalid", String.valueOf(presenter.getRecord().getOrgId()));
        intent.putExtra("departmentid", presenter.getDepartmentId());
        intent.putExtra("CURRENTLY_SELECTED_ID", String.valueOf(parent.getTag(R.id.lookupid) != null ? parent.getTag(R.id.lookupid).toString() : null));
        intent.putExtra("lookup_Field_Id", String.valueOf(field.getId()));
        intent.putExtra("moduleType", Module.PRODUCTS);
        intent.putExtra("enableAddEntity", false);
        startActivityForResult(intent, 4);
        getActivity().overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit);
    }

    @Override
    protected String getFieldValue(View view, Field field, boolean isNew) {
        // The owner's value is the agent id stored in the view tag by applyAgentResult or by the
        // default in onLayoutLoaded. If that tag is absent or empty, the base class reads the
        // field normally.
        if ("ownerId".equals(field.getApiName())){
            View parent=fieldsContainer.findViewWithTag(field.getApiName());
            String selectedId = parent.getTag(R.id.agentlist_agent_id) != null
                    ? parent.getTag(R.id.agentlist_agent_id).toString() : "";
            if(!TextUtils.isEmpty(selectedId))
                return selectedId;
        }
        return super.getFieldValue(view, field, isNew);
    }

    @Override
    public void bindFieldValue(View view, Field field, JSONObject lookUps, String key) {
    }

    @Override
    public void onFieldChanged(Field field) {
    }

    @Override
    public void setupToolbar(Toolbar toolbar) {
        // Title depends on edit mode via the presenter; the close icon and request_add_menu are
        // fixed.
        setupToolbar(toolbar, getString(presenter.getTitleStringId(isEditMode)), R.drawable.ic_close_white, R.string.talkback_exit, R.menu.request_add_menu);
    }

    @Override
    public void attachPresenter(FormPresenter formPresenter) {
        setPresenter((ModuleFormPresenter) formPresenter);
    }

    public void onErrorResponse(ErrorResult error, boolean isPersistentError) {
        // Permission errors get a long toast with the unauthorized text; every other error gets
        // the generic short toast.
        if (error.errorCode == ErrorCode.PERMISSION_DENIED)
            ToastHelper.instance.showToastWithDuration(getString(R.string.unauthorized_response), Toast.LENGTH_LONG);
        else
            ToastHelper.instance.showToast(getString(R.string.conversation_some_error));
    }

    @Override
    public void setPresenter(ModuleFormPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onNeutralClick(int status) {
        super.onNeutralClick(status);
        // Only status 3 saves; it saves the payload stored by submitForm and stays on screen,
        // unlike onPositiveClick.
        if(status == 3){
            if(NetworkUtils.isNetworkAvailable()){
                presenter.saveRecord(formData);
            }else{
                ToastHelper.instance.showErrorToast(R.string.common_no_network_connection);
            }
        }
    }

    @Override
    public void onPositiveClick(int status) {
        super.onPositiveClick(status);
        if(status == 3){
            if(NetworkUtils.isNetworkAvailable()){
                // Saves then navigates, passing the record's original accountId, or null when the
                // metadata has none.
                presenter.saveRecordAndNavigate(formData,true, currentRecord.getMetadata().optString("accountId",null));
            }else{
                ToastHelper.instance.showErrorToast(R.string.common_no_network_connection);
            }
        }
    }

    @Override
    public void onOptionNegative(int status) {
        super.onOptionNegative(status);
        if(status == 3){
            if(NetworkUtils.isNetworkAvailable()){
                presenter.saveRecord(formData);
            }else{
                ToastHelper.instance.showErrorToast(R.string.common_no_network_connection);
            }
        }
    }

    @Override
    protected void submitForm(JSONObject dataJson) {
        // Submission is blocked while a primary account is required but unset; the account input
        // is focused instead.
        if(primaryAccountNotSelected){
            View parent=fieldsContainer.findViewWithTag("accountId");
            if(parent != null && parent.findViewById(R.id.input_field)!=null){
                TicketUiUtils.focusAndShowKeyboard(parent.findViewById(R.id.input_field));
            }
        }else if (isEditMode && dataJson.has("accountId")) {
            // Example: original accountId "11", submitted "22" → dialog with the old account name;
            // submitted "11" → saved directly.
            String selected = dataJson.optString("accountId", "");
            // Defaults to the text "null" when the record had no account, so any submitted value,
            // even "", is treated as a change.
            String currentSelected = currentRecord.getMetadata().optString("accountId", "null");
            String value = currentRecord.getMetadata().optJSONObject("lookUpFields") != null
                    ? currentRecord.getMetadata().optJSONObject("lookUpFields").optString(currentSelected) : null;
            if(!selected.equals(currentSelected)){
                showConfirmationDialog(dataJson, value);
                // Stored so the dialog's later button callbacks can save the same payload; the
                // dialog itself decides which callback fires.
                formData = dataJson;
            }
            else{
                presenter.saveRecord(dataJson);
            }
        } else {
            presenter.saveRecord(dataJson);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Only the flag and alert text come back here; formData is restored in
            // onViewStateRestored once the dialog fragment can be found.
            primaryAccountNotSelected = savedInstanceState.getBoolean("isPrimaryAccountNotSelected",false);
            accountFieldAlertText = savedInstanceState.getString("accountFieldAlertText");
        }
    }

    @Override
    public void onSaveInstanceState( Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isPrimaryAccountNotSelected",primaryAccountNotSelected);
        outState.putString("accountFieldAlertText",accountFieldAlertText);
        outState.putString("formData",formData.toString());
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if(savedInstanceState!=null){
            // The restored dialog is found by its tag and this fragment is set as its listener
            // again, so its button clicks reach the callbacks above.
            Fragment updateDialogFragment = getChildFragmentManager().findFragmentByTag("CHECKABLE_ALERT_DIALOG_BUILDER");
            if (updateDialogFragment instanceof RadioOptionDialogFragment) {
                ((RadioOptionDialogFragment) updateDialogFragment).setListener(this);
                // The pending form data is only needed while the dialog is still showing
                String data = savedInstanceState.getString("formData","");
                // Unparseable saved JSON leaves formData as the empty object.
                if(!data.isEmpty()) {
                    try {
                        formData = new JSONObject(data);
                    }catch (JSONException e){

                    }
                }
            }
        }
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reads string ids from the presenter, so a presenter must already be set when the view is
        // created.
        discardMessageRes = presenter.getDiscardStringId();
        loadErrorMessageRes = presenter.getErrorStringId();
    } // End of OnViewCreated

    @Override
    protected void onLookupCleared(String key, LookupProp prop) {
        super.onLookupCleared(key, prop);
        // matches uses a regex, but "accountId" has no special characters, so this is an exact
        // comparison.
        if (key.matches("accountId")) {
            ((ModuleFormPresenter)presenter).loadDepartmentList();
            primaryAccountNotSelected=false;
            showAccountError(View.GONE,null);
        }
    }

    public void applyRecordData(ParcelableJsonModel record) {
        // The base record is bound first, then metadata and extras fill the field views in that
        // order.
        super.bindRecord(record);
        populateFields(fieldsContainer, record.getMetadata());
        populateFields(fieldsContainer, record.getExtras());
    }

    @Override
    protected void bindLookupField(View view, Field field, JSONObject data, String fieldname) {
        try{
            if(field != null) {
                if ("description".equals(field.getApiName())) {
                    // A JSON null gives no text; other values are HTML-escaped before newlines
                    // become break tags, so user markup is shown literally. A missing key makes
                    // get throw, which the catch prints.
                    String description = data.get(fieldname) == JSONObject.NULL ? null : data.get(fieldname) == null ? null : AppUtils.escapeHtml(String.valueOf(data.get(fieldname)));
                    ((TextView) view).setText(description != null ? Html.fromHtml(description.replace("\n", "<br \\>")) : null);
                    return;
                }

                FieldUtils.bindFieldValue(view, field, data, fieldname, portalCache);
                // In the contacts module, binding the account field also refreshes that lookup;
                // other lookups refresh only if they have dependents.
                if(presenter.getModule() == Module.CONTACTS && "accountId".equals(field.getApiName())) refreshLookupField("accountId");
                if( field.hasDependents() && field.getType() == Field.Type.LookUp) {
                    refreshLookupField(field.getApiName());
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onLayoutLoaded(RecordLayout layout) {
        super.onLayoutLoaded(layout);
        if(getArguments() != null){
            // Focus is forced only in edit mode and only for email, phone, accountId or mobile
            // named in the arguments.
            if(isEditMode && getArguments().getString("fieldToGetFocused")!=null &&
                    (getArguments().getString("fieldToGetFocused").equals("email") ||
                            getArguments().getString("fieldToGetFocused").equals("phone") ||
                            getArguments().getString("fieldToGetFocused").equals("accountId") ||
                            getArguments().getString("fieldToGetFocused","").equals("mobile"))){
                View parent = fieldsContainer.findViewWithTag(getArguments().getString("fieldToGetFocused"));
                if(parent!=null){
                    TicketUiUtils.focusAndShowKeyboard(parent);
                }
            }
        }
        // A new record defaults the owner to the cached agent for this org. The id goes into the
        // tag that getFieldValue reads, and the name into the field's text.
        if(!isEditMode){
            View parent = fieldsContainer.findViewWithTag("ownerId");
            if(parent!=null){
                SelectableAgent ag = AgentCache.instance.getAgentInfoById(presenter.getRecord().getOrgId());
                if(ag!=null){
                    parent.setTag(R.id.agentlist_agent_id,ag.getItemId());
                    TextView txt = parent.findViewWithTag("ownerId");
                    txt.setText(ag.getDisplayName());
                }
            }
        }

        // In the contacts module the account lookup is registered so binding can refresh it.
        if (presenter.getModule() == Module.CONTACTS) registerLookup("accountId", null);
    }

    @Override
    protected void bindFieldItem(ViewGroup group, Field field) {
        VTextView tvTitle = group.findViewById(R.id.field_name);
        View content = group.findViewById(R.id.input_field);
        switch (field.getApiName()) {
            case "accountId":
            case "productId":
                // accountId and productId get a change label and empty-field description, then
                // fall through to contactId's return. These three and ownerId/layoutId all skip
                // the base binding.
                setActionLabel(tvTitle, content, R.string.talkback_change);
                content.setContentDescription(getString(R.string.talkback_empty_field));
            case "contactId":
                return;
            case "ownerId":
            case "layoutId":
                setActionLabel(tvTitle, content, R.string.talkback_change);
                return;
        }
        super.bindFieldItem(group, field);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // 4: lookup picker result, 6: agent picker result
            switch (requestCode) {
                case 4:
                    String id = data.getStringExtra("lookupId");
                    String value = data.getStringExtra("lookupValue");
                    int moduleType = data.getIntExtra("module_Type", 0);
                    // module_Type values match those set in finishWithLookupResult: 1 contact, 2
                    // product, 3 account.
                    switch (moduleType) {
                        case 1:
                            setLookupValue("contactId", id, value);
                            // Choosing a contact also fills email, phone and the contact's account
                            // from the extras the picker returned.
                            setFieldValue("email", data.getStringExtra("email"));
                            setFieldValue("phone", data.getStringExtra("PHONE"));
                            setLookupValue("accountId", data.getStringExtra("ACCOUNTID"), data.getStringExtra("Account Name"));
                            break;
                        case 2:

                            setLookupValue("productId", id, value);
                            break;
                        case 3:

                            setLookupValue("accountId", id, value);
                            // The new account is shown first, then the async check compares it
                            // with the record's original account.
                            refreshLookupField("accountId");
                            checkDissociatedAccount(id);
                            break;
                    }
                    break;
                case 6 :
                    applyAgentResult(data);
                    break;
            }
        }
        // Runs on every result, including cancelled pickers and other request codes.
        onFormChanged(null);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Packs a saved record into the result intent for the screen that opened this form as a
     * lookup, then finishes the activity.
     */
    public void finishWithLookupResult(boolean isNew, ParcelableJsonModel parcel) {
        Intent intent = new Intent();
        if (getActivity() != null) {
            try {
                intent.putExtra("lookupId", parcel.getCategory());
                intent.putExtra("lookupValue", parcel.getStatus());
                intent.putExtra("lookup_Field_Id", presenter.getFormId());
                intent.putExtra("dataJson",parcel);
                switch (presenter.getModule()) {
                    case CONTACTS:
                        // A blank or whitespace-only description is sent as an empty email.
                        if(parcel.getDescription() != null && parcel.getDescription().trim().length()!=0) {
                            intent.putExtra("email", parcel.getDescription());
                        }else{
                            intent.putExtra("email", "");
                        }
                        intent.putExtra("PHONE", parcel.getSummary());
                        String accountId = null;
                        intent.putExtra("module_Type", 1);

                        if(parcel.getSettings()!=null && parcel.getSettings().length()!=0) {
                            // Settings hold the account id under "accountId" and the name under
                            // that id; a JSON null id sends no account extras.
                            accountId = parcel.getSettings().isNull("accountId") ? null : parcel.getSettings().getString("accountId");
                            if (accountId != null) {
                                intent.putExtra("ACCOUNTID", accountId);
                                intent.putExtra("Account Name", parcel.getSettings().getString(accountId));
                            }
                        }
                        break;
                    case PRODUCTS:
                        intent.putExtra("lookupId", parcel.getCategory());
                        intent.putExtra("lookupValue", parcel.getStatus());
                        intent.putExtra("module_Type", 2);
                        break;
                    case ACCOUNTS:
                        intent.putExtra("lookupId", parcel.getCategory());
                        // Accounts overwrite lookupValue with getValue rather than getStatus.
                        intent.putExtra("lookupValue", parcel.getValue());
                        intent.putExtra("module_Type", 3);
                        break;
                }

            } catch (Exception e) {
                // An exception here leaves the extras set so far, and the activity still finishes
                // with RESULT_OK.
                e.printStackTrace();
            }
            
        }
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // BaseActivity hosts add their active time to the intent before it is set as the result.
        Intent activityIntent = activity instanceof BaseActivity ? ((BaseActivity) activity).putActiveTime(intent) : intent;
        activity.setResult(Activity.RESULT_OK, activityIntent);
        ActivityCompat.finishAfterTransition(activity);
    }
    @Override
    protected void trackSubmit(boolean isScriptUsed) {
        // Each module maps to one event id for script-assisted submits and another for plain ones;
        // other modules track nothing.
        switch (presenter.getModule()) {
            case PRODUCTS:
                 Analytics.trackEvent(isScriptUsed ? 276 : 275);
                 return;
            case ACCOUNTS:
                 Analytics.trackEvent(isScriptUsed ? 272 : 265);
                 return;
            case CONTACTS:
                 Analytics.trackEvent(isScriptUsed ? 274 : 273);
                 return;
        }
    }

    /**
     * Asynchronously sets the required-primary-account flag and shows the select-account alert
     * when the org's primaryAccountMode is 1. Other modes change nothing.
     */
    public void loadPrimaryAccountAlert(){
        OrgPermissionCache.getOrgPermissions(String.valueOf(presenter.getRecord().getOrgId()), new AbstractProgressCallback() {
            @Override
            public void onResult(Object result) {
                OrgLevelPreferences message = (OrgLevelPreferences) result;
                if (message != null && message.getProfilePermissions()!=null && message.getProfilePermissions().getPrimaryAccountMode() ==1) {
                    primaryAccountNotSelected = true;
                    showAccountError(View.VISIBLE,getString(R.string.select_primary_account_alert));
                }
            }
        });
    }
    /**
     * Acts only when the account field is a non-editable lookup and its container, tagged with the
     * field id, has a text input layout. VISIBLE shows the message with 12dp side and 6dp bottom
     * padding; any other value disables the error.
     */
    private void showAccountError(int show, String res){
        View parent=fieldsContainer.findViewWithTag("accountId");
        if(parent!=null) {
            Field account = (Field) parent.getTag(R.id.field);
            if (account != null && !account.isEditable() && account.getType() == Field.Type.LookUp) {
                ViewGroup view = fieldsContainer.findViewWithTag(account.getId());
                if (view != null && view.findViewById(R.id.text_input_layout) != null) {
                    if(show == View.VISIBLE) {
                        TicketUiUtils.showInputError((TextInputLayout) view.findViewById(R.id.text_input_layout), res, false);
                        TextView error =((TextView) view.findViewById(R.id.text_input_layout).findViewById(com.google.android.material.R.id.textinput_error));
                        if(error!=null){
                            int sidePadding = AppUtils.dpToPx(12.0F);
                            error.setPadding(sidePadding,0,sidePadding,AppUtils.dpToPx(6.0F));
                        }
                    }
                    else{
                        ((TextInputLayout) view.findViewById(R.id.text_input_layout)).setErrorEnabled(false);
                    }
                }
            }
        }
    }
}
