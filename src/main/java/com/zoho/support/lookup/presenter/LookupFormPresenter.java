/*
 * Drives the form that creates or edits a contact, account or product record. saveLookup reshapes
 * the form's JSON into a LookupModel and runs AddOrUpdateLookup, while loadRecord runs LoadLookup.
 * Both go through the shared UseCaseHandler and report back to the view, with progress shown and
 * hidden around the call. The layout filter's module decides the product-only department ids and
 * which string resources the view gets for progress, discard and title text, with the contact
 * strings used for any unlisted module.
 */
package com.zoho.support.lookup.presenter;

import com.zoho.support.R;
import com.zoho.support.base.UseCase;
import com.zoho.support.base.UseCaseHandler;
import com.zoho.support.base.domain.model.ErrorResponse;
import com.zoho.support.base.domain.model.Module;
import com.zoho.support.layouts.FormPresenter;
import com.zoho.support.layouts.data.LayoutsRepository;
import com.zoho.support.layouts.domain.usecases.GetLayout;
import com.zoho.support.lookup.domain.model.LookupModel;
import com.zoho.support.lookup.domain.usecase.AddOrUpdateLookup;
import com.zoho.support.lookup.domain.usecase.LoadLookup;
import com.zoho.support.lookup.view.LookupFormView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LookupFormPresenter extends FormPresenter<LookupFormView, LookupModel> {

    private final AddOrUpdateLookup mAddOrUpdateLookup;
    private LoadLookup mLoadLookup;
    private String mDepartmentId;
    private String mLookupFieldId;

    public LookupFormPresenter(LookupFormView view, UseCaseHandler useCaseHandler, LayoutsRepository layoutsRepository, GetLayout getLayout, AddOrUpdateLookup addOrUpdateLookup, LoadLookup loadLookup, boolean isEditMode, String lookupFieldId, String departmentId) {
        super(view, useCaseHandler, layoutsRepository, getLayout, isEditMode);
        mAddOrUpdateLookup = addOrUpdateLookup;
        mLoadLookup = loadLookup;
        mLookupFieldId = lookupFieldId;
        mDepartmentId = departmentId;
    }

    /**
     * Mutates the caller's data object: departmentIds may be added and lookUpFields is removed
     * before the object itself becomes the model's detail JSON.
     */
    public void saveLookup(JSONObject data){
        // Built with id 0; add versus update is chosen by isEditMode through the request, not by
        // this id.
        LookupModel lookupModel = new LookupModel(0);
        try {
            // isNull guards both a missing key and JSON null, so getJSONObject here throws only
            // when the value is not an object, which lands in the catch below.
            if(!data.isNull("customFields")) {
                JSONObject dataCustomField = data.getJSONObject("customFields");
                lookupModel.setCustomFieldsJSON(dataCustomField);
            }

            if(!data.isNull("lookUpFields")) {
                JSONObject lookUpField = data.getJSONObject("lookUpFields");
                // Lookup fields are kept on the model separately and stripped from data below, so
                // they are not part of the detail JSON.
                lookupModel.setLookUpJSON(lookUpField);
            }

            if (Module.PRODUCTS.name().equals(getLayoutFilter().getModule().name())) {
                // Products are tied to the single department this presenter was created with, sent
                // as a one-element array.
                data.put("departmentIds", new JSONArray().put(getDepartmentId()));
            }
            data.remove("lookUpFields");
            lookupModel.setDetailJSON(data);
            // The module checks above use the layout filter, while the save itself is sent with
            // recordFilter.
            final AddOrUpdateLookup.RequestValues requestValues = new AddOrUpdateLookup.RequestValues(
                    recordFilter, lookupModel, isEditMode);
            // Progress is shown only after all JSON handling has succeeded, so a JSONException
            // leaves no progress indicator to hide.
            view.showProgress(getAddingLookupMessage(), false);
            mUCHandler.execute(mAddOrUpdateLookup,
                    requestValues, new UseCase.UseCaseCallback<AddOrUpdateLookup.ResponseValues>() {
                        @Override
                        public void onSuccess(AddOrUpdateLookup.ResponseValues response) {
                            // The view is told the result before the progress indicator is hidden;
                            // the same order holds on failure.
                            view.onFormSubmitSuccess(requestValues.isUpdate, response.getLookup());
                            view.hideProgress(false);
                        }

                        @Override
                        public void onError(ErrorResponse error) {
                            view.onFormSubmitFailure(error, requestValues.isUpdate);
                            view.hideProgress(false);
                        }

                        @Override
                        public void publishProgress(int progress) {

                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getDepartmentId() {
        return mDepartmentId;
    }

    private int getAddingLookupMessage() {
        String moduleName = getLayoutFilter().getModule().name();
        if (Module.CONTACTS.name().equals(moduleName)) {
            return R.string.adding_contact_please_wait;
        } else if (Module.ACCOUNTS.name().equals(moduleName)) {
            return R.string.adding_account_please_wait;
        }else if (Module.PRODUCTS.name().equals(moduleName)) {
            return R.string.adding_product_please_wait;
        }else {
            // Any module other than the three listed falls back to the contact message, as
            // getDiscardMessage and getTitle also do.
            return R.string.adding_contact_please_wait;
        }
    }

    @Override
    public void loadRecord(boolean progress) {
        // Only showing the indicator is optional; hideProgress(true) is still called on both
        // outcomes.
        if (progress) {
            view.showProgress(0, true);
        }
        // This record filter is the one LoadLookup resets to flag 1.
        final LoadLookup.RequestValues requestValues = new LoadLookup.RequestValues(recordFilter);
        mUCHandler.execute(mLoadLookup,
                requestValues, new UseCase.UseCaseCallback<LoadLookup.ResponseValues>(){

                    @Override
                    public void onSuccess(LoadLookup.ResponseValues response) {
                        view.onRecordLoaded(response.getLookup());
                        view.hideProgress(true);
                    }

                    @Override
                    public void onError(ErrorResponse error) {
                        view.onRecordLoadingFailed(error);
                        view.hideProgress(true);
                    }

                    @Override
                    public void publishProgress(int progress) {

                    }
                });
    }

    public int getDiscardMessage() {
        String moduleName = getLayoutFilter().getModule().name();
        if (Module.CONTACTS.name().equals(moduleName)) {
            return R.string.add_contact_discard;
        } else if (Module.ACCOUNTS.name().equals(moduleName)) {
            return R.string.add_account_discard;
        }else if (Module.PRODUCTS.name().equals(moduleName)) {
            return R.string.add_product_discard;
        }else{
            return R.string.add_contact_discard;
        }
    }

    public int getTitle() {
        String moduleName = getLayoutFilter().getModule().name();
        if (Module.CONTACTS.name().equals(moduleName)) {
            return R.string.title_add_contact;
        } else if (Module.ACCOUNTS.name().equals(moduleName)) {
            return R.string.title_add_account;
        }else if (Module.PRODUCTS.name().equals(moduleName)) {
            return R.string.title_add_product;
        }else{
            return R.string.title_add_contact;
        }
    }

    public String getLookupFieldId() {
        return mLookupFieldId;
    }

    public int getLoadingErrorMessage() {
        return R.string.error_while_loading_form;
    }
}
