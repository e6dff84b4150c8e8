/*
 * Drives an add or edit form for contacts, accounts and products: it picks per-module title,
 * progress and discard text, saves the form JSON through a load use case and reloads the form
 * through an observe use case. Saving splits the metadata into extras, settings and metadata,
 * shows progress, runs the request through the inherited repository, and on success hands the
 * result to the view and can post an account note. Syncing applies fresh record data to the view
 * and then either resets or refreshes the fields. The save button is disabled after a successful
 * save and re-enabled after errors and after syncs.
 */
package app.lookup4;

import app.accounts.AccountUseCase;

import actions.LoadAction;
import actions.ObserveAction;

import app.base.ErrorResult;
import app.fields.FormPresenter;
import app.form.RecordLayout;
import app.lookup2.ParcelableJsonModel;
import app.provider.BackgroundTask;
import app.provider.TaskRunner;
import app.request.RequestFormFragment;

import com.zoho.support.R;
import com.zoho.support.coroutinebase.domain.model.ErrorResponse;
import com.zoho.support.util.UseCaseExecutor;

import contacts2.ContactAccounts;

import java.util.List;

import layout2.TicketLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import usecase.ResultCallback;
import usecase.UseCase;

/**
 * Every view call casts the inherited view to RequestFormFragment, so any other view type would
 * throw ClassCastException at the first such call.
 */
public class ModuleFormPresenter extends FormPresenter {

    /**
     * Use case that persists the form, run by saveRecordAndNavigate.
     */
    private final LoadAction recordUseCase;
    /**
     * Runs the note request built in submitAccountDetails.
     */
    private final AccountUseCase accountUseCase;
    /**
     * Use case run by syncWithServer to reload the record's form data.
     */
    private ObserveAction formUseCase;
    /**
     * Returned by getFormId and not otherwise read here.
     */
    private String recordId;
    /**
     * Sent as the only entry of departmentIds when a product is saved.
     */
    private String departmentId;
    /**
     * Runs the account lookup in loadDepartmentList.
     */
    private final ContactAccounts departmentUseCase;

    public ModuleFormPresenter(
            RequestFormFragment view,
            com.zoho.support.base.domain.model.Module module2,
            TaskRunner backgroundTaskProvider,
            TicketLoader mLayoutLoader,
            LoadAction onLoadAction,
            AccountUseCase accountUseCase,

            ObserveAction formUseCase,
            ContactAccounts departmentUseCase,
            boolean syncEnabled,
            String recordId,
            String departmentId) {
        super(
                view,
                module2,
                backgroundTaskProvider,
                mLayoutLoader,
                syncEnabled
        );
        this.recordUseCase = onLoadAction;
        this.accountUseCase = accountUseCase;
        this.formUseCase = formUseCase;
        this.recordId = recordId;
        this.departmentId = departmentId;
        this.departmentUseCase = departmentUseCase;
    }

    /**
     * Edit wording is chosen when syncEnabled is true, and only for contacts and accounts.
     * Products always get the adding text, and any other module falls back to the adding-contact
     * text.
     */
    private int getPleaseWaitStringId() {
        switch (module) {
            case CONTACTS:
                return syncEnabled ? R.string.editing_contact_please_wait : R.string.adding_contact_please_wait;
            case ACCOUNTS:
                return syncEnabled ? R.string.editing_account_please_wait : R.string.adding_account_please_wait;
            case PRODUCTS:
                return R.string.adding_product_please_wait;
        }
        return R.string.adding_contact_please_wait;
    }

    /**
     * Posts a note for the given account, using the inherited record's org id and
     * secondaryRecord's created time. Results, errors and any thrown exception are all discarded,
     * so the caller never learns whether the note was saved.
     */
    private void submitAccountDetails(String accountId, String note) {
        try {
            AccountUseCase.NoteRequest params = new AccountUseCase.NoteRequest(
                    String.valueOf(record.getOrgId()),
                    String.valueOf(secondaryRecord.getCreatedTime()),
                    accountId,
                    note
            );
            repository.execute(
                    accountUseCase,
                    params,
                    new BackgroundTask.TaskCallback<AccountUseCase.NoteResponse>(){
                        @Override
                        public void onSuccess(AccountUseCase.NoteResponse result) {}

                        @Override
                        public void onError(ErrorResult error) {}

                        @Override
                        public void onProgress(int progress) {}
                    }
            );
        } catch (Exception e) {

        }
    }

    /**
     * Loads the accounts for secondaryRecord's org. The view shows the primary-account alert only
     * when two or more accounts come back. Zero or one account, a response of another type, an
     * error or an exception all end without any effect.
     */
    public void loadDepartmentList() {
        try {
            ContactAccounts.RequestValues params = new ContactAccounts.RequestValues(secondaryRecord.getOrgId(), secondaryRecord.getCreatedTime(), false);
            UseCaseExecutor.execute(departmentUseCase, params, new ResultCallback() {
                @Override
                public void onError(ErrorResponse errorResponse) {

                }

                @Override
                public void onSuccess(UseCase.ResponseValue responseValue) {
                    if (responseValue instanceof ContactAccounts.ResponseValue) {
                        ContactAccounts.ResponseValue response = (ContactAccounts.ResponseValue) responseValue;
                        List accountList = response.getAccounts();
                        if (accountList.size() > 1)
                            ((RequestFormFragment) view).loadPrimaryAccountAlert();

                    }
                }
            });
        } catch (Exception e) {

        }
    }

    public String getDepartmentId() {
        return departmentId;
    }

    /**
     * Modules with no case here fall back to the contact discard text.
     */
    public int getDiscardStringId() {
        switch (module) {
            case ACCOUNTS:
                return R.string.add_account_discard;
            case CONTACTS:
                return R.string.add_contact_discard;
            case PRODUCTS:
                return R.string.add_product_discard;
        }
        return R.string.add_contact_discard;
    }

    public int getErrorStringId() {
        return R.string.error_while_loading_form;
    }

    public String getFormId() {
        return recordId;
    }

    /**
     * When writeOrEdit is true, contacts and accounts get edit titles. Products always get the add
     * title, and other modules fall back to the add-contact title.
     */
    public int getTitleStringId(boolean writeOrEdit) {
        switch (module) {
            case CONTACTS:
                return writeOrEdit ? R.string.title_edit_contact : R.string.title_add_contact;
            case ACCOUNTS:
                return writeOrEdit ? R.string.title_edit_account : R.string.title_add_account;
            case PRODUCTS:
                return R.string.title_add_product;
        }
        return R.string.title_add_contact;
    }

    /**
     * Saves without the account-note step, because showDialogsInEdit is passed as false.
     */
    public void saveRecord(JSONObject metadata) {
        saveRecordAndNavigate(metadata, false, null);
    }

    /**
     * The metadata object is changed in place: lookUpFields is removed and, for products,
     * departmentIds is added. The caller's object is therefore different after this call.
     */
    public void saveRecordAndNavigate(JSONObject metadata, Boolean showDialogsInEdit, String tempImagePath) {

        final ParcelableJsonModel params = new ParcelableJsonModel(0L);

        try {
            // If cf or lookUpFields is present but is not a JSON object, getJSONObject throws
            // JSONException. Control jumps to the catch before progress is shown, so the save is
            // abandoned with only a stack trace.
            if (!metadata.isNull("cf")) {
                params.setExtras(metadata.getJSONObject("cf"));
            }

            if (!metadata.isNull("lookUpFields")) {
                params.setSettings(metadata.getJSONObject("lookUpFields"));
            }
            if (module == com.zoho.support.base.domain.model.Module.PRODUCTS) {
                metadata.put("departmentIds",new JSONArray().put(getDepartmentId()));
            }
            // Removed after being copied into settings, so it is not sent a second time inside
            // metadata.
            metadata.remove("lookUpFields");
            params.setMetadata(metadata);

            LoadAction.LoadParams loadParams = new LoadAction.LoadParams(secondaryRecord, params, syncEnabled);
            ((RequestFormFragment) view).showProgress(getPleaseWaitStringId(), false);

            repository.execute(recordUseCase, loadParams,
                    new BackgroundTask.TaskCallback<LoadAction.LoadResult>() {

                        @Override
                        public void onSuccess(LoadAction.LoadResult result) {

                                    ((RequestFormFragment) view).finishWithLookupResult(loadParams.cached, result.getData());

                                    ((RequestFormFragment) view).setSaveEnabled(false);

                                    // showDialogsInEdit is a Boolean that is unboxed here, and
                                    // saveRecord passes false. tempImagePath is passed as the note
                                    // text, and accountId becomes null when the metadata has no
                                    // accountId.
                                    if (showDialogsInEdit) {
                                        submitAccountDetails(metadata.optString("accountId", null), tempImagePath);
                                    }
                        }

                        @Override
                        public void onError(ErrorResult error) {
                                    ((RequestFormFragment) view).onErrorResponse(error, loadParams.cached);
                                    ((RequestFormFragment) view).hideProgress(false);

                                    ((RequestFormFragment) view).setSaveEnabled(true);
                        }

                        @Override
                        public void onProgress(int progress) {

                        }
                    }
            );

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void syncWithServer(final boolean showLoading, final boolean reset) {

        // Progress is shown with a 0 string id and true only when the caller asks for loading.
        if (showLoading) {
            ((RequestFormFragment) view).showProgress(0, true);
        }

        final ObserveAction.ObserveParams params = new ObserveAction.ObserveParams(secondaryRecord);

        repository.execute(formUseCase, params,
                new BackgroundTask.TaskCallback<ObserveAction.ObserveResult>() {
                    @Override
                    public void onSuccess(ObserveAction.ObserveResult result) {

                        ((RequestFormFragment) view).applyRecordData(result.getData());

                            // With reset, the form is cleared and repopulated with a null layout.
                            // Otherwise the existing fields are refreshed in place with the newly
                            // applied data.
                            if (reset) {
                                ((RequestFormFragment) view).resetForm();
                                ((RequestFormFragment) view).populateFields((RecordLayout) null);
                            } else {
                                ((RequestFormFragment) view).refreshForm();
                            }
                            ((RequestFormFragment) view).setFormLoaded(true);

                            ((RequestFormFragment) view).setSaveEnabled(true);
                    }

                    // On failure the form is not marked loaded, but save is still re-enabled.
                    @Override
                    public void onError(ErrorResult error) {
                        ((RequestFormFragment) view).showError(error);
                        ((RequestFormFragment) view).setSaveEnabled(true);
                    }

                    @Override
                    public void onProgress(int progress) {

                    }
                }
        );
    }
}
