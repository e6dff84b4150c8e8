/*
 * Drives the ticket add and edit form. It turns the form's JSON into a TicketModel and submits it
 * through AddOrUpdateTicket, and it loads an existing ticket through LoadTicket. Both calls run on
 * the inherited use case handler with the base presenter's recordFilter and isEditMode. Each
 * callback reports the outcome to the TicketFormView first and only then hides progress. In edit
 * mode the constructor records the ticket's status type and derives the on-hold flag from it
 * through TicketUtility.
 */
package com.zoho.support.tickets.presenter;

import com.zoho.support.R;
import com.zoho.support.base.UseCase;
import com.zoho.support.base.UseCaseHandler;
import com.zoho.support.base.domain.model.ErrorResponse;
import com.zoho.support.layouts.FormPresenter;
import com.zoho.support.layouts.data.LayoutsRepository;
import com.zoho.support.layouts.domain.usecases.GetLayout;
import com.zoho.support.tickets.domain.model.TicketModel;
import com.zoho.support.tickets.domain.usecase.AddOrUpdateTicket;
import com.zoho.support.tickets.domain.usecase.LoadTicket;
import com.zoho.support.tickets.view.TicketFormView;
import com.zoho.support.util.TicketUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class TicketFormPresenter extends FormPresenter<TicketFormView, TicketModel> {
   private final AddOrUpdateTicket mAddOrUpdateTicket;
   private LoadTicket mLoadTicket;
   private String mStatusType;
   private boolean isBlueprintApplied;
   /**
    * Derived from a status type string. setStatusType does not touch this flag, so
    * setIsOnHoldStatus must be called with the same value to keep the two in step.
    */
   private boolean mIsOnHoldStatus;
    
    public TicketFormPresenter(TicketFormView formView, UseCaseHandler UCHandler, LayoutsRepository layoutsRepository, GetLayout getLayout, AddOrUpdateTicket addOrUpdateTicket, LoadTicket loadTicket, boolean isEditMode, String statusType) {
        super(formView, UCHandler, layoutsRepository, getLayout, isEditMode);
        this.mAddOrUpdateTicket = addOrUpdateTicket;
        mLoadTicket = loadTicket;
        // Outside edit mode the status type stays null and the on-hold flag stays false.
        if (isEditMode) {
            setStatusType(statusType);
            setIsOnHoldStatus(statusType);
        }
    }
    
    public boolean isBlueprintApplied() {
        return isBlueprintApplied;
    }
    
    public void setBlueprintApplied(boolean isBlueprintApplied) {
        this.isBlueprintApplied = isBlueprintApplied;
    }
    
    public String getStatusType() {
        return mStatusType;
    }
    
    public void setStatusType(String statusType) {
        this.mStatusType = statusType;
    }
    
    public boolean getIsOnHoldStatus(){
        return mIsOnHoldStatus;
    }
    
    public void setIsOnHoldStatus(String statusType){
        this.mIsOnHoldStatus = TicketUtility.isTicketOnHold(statusType);
    }
    
    /**
     * The caller's JSON object is changed in place. accountId is dropped before anything else, and
     * lookUpFields is removed after it is copied into the model. customFields is copied but stays
     * in the ticket JSON.
     */
    public void saveTicket(JSONObject ticketJSON) {
        TicketModel ticketModel = new TicketModel(0);
        ticketJSON.remove("accountId");
        try {
            // isNull is true both for a missing key and for a JSON null, so an absent section is
            // skipped instead of throwing.
            if (!ticketJSON.isNull("customFields")) {
                ticketModel.setCustomFieldsJSON(ticketJSON.getJSONObject("customFields"));
            }
            if (!ticketJSON.isNull("lookUpFields")) {
                ticketModel.setLookUpJSON(ticketJSON.getJSONObject("lookUpFields"));
            }
            ticketJSON.remove("lookUpFields");
            ticketModel.setTicketJSON(ticketJSON);

            AddOrUpdateTicket.RequestValues requestValues = new AddOrUpdateTicket.RequestValues(recordFilter, ticketModel, isEditMode);
            // The message depends on whether this is an update or an add. Progress is shown only
            // after the JSON has been split, so a JSONException above never leaves a progress
            // indicator up.
            view.showProgress(isEditMode ? R.string.updating_ticket : R.string.edit_adding_request_please_wait, false);
            mUCHandler.execute(mAddOrUpdateTicket, requestValues, new UseCase.UseCaseCallback<AddOrUpdateTicket.ResponseValues>() {
                @Override
                public void publishProgress(int progress) {
                }
        
                @Override
                public void onSuccess(AddOrUpdateTicket.ResponseValues response) {
                    view.onFormSubmitSuccess(requestValues.isUpdate, requestValues.getTicket());
                    view.hideProgress(false);
                }
        
                @Override
                public void onError(ErrorResponse errorResponse) {
                    view.onFormSubmitFailure(errorResponse, requestValues.isUpdate);
                    view.hideProgress(false);
                }
            });
        } catch (JSONException e) {
            // Only getJSONObject throws here, when a section is present but is not an object;
            // nothing is then submitted and the view gets no callback.
            e.printStackTrace();
        }
    }
    
    @Override
    public void loadRecord(boolean showProgress) {
        // The request can skip showing progress, but hideProgress(true) still runs on both success
        // and error.
        if (showProgress) {
            view.showProgress(0, true);
        }
        LoadTicket.RequestValues requestValues = new LoadTicket.RequestValues(recordFilter);
        mUCHandler.execute(mLoadTicket, requestValues, new UseCase.UseCaseCallback<LoadTicket.ResponseValues>() {
            @Override
            public void publishProgress(int progress) {
        
            }
    
            @Override
            public void onSuccess(LoadTicket.ResponseValues response) {
                view.onRecordLoaded(response.getATicket());
                view.hideProgress(true);
            }
            
            @Override
            public void onError(ErrorResponse errorResponse) {
                view.onRecordLoadingFailed(errorResponse);
                view.hideProgress(true);
            }
        });
    }
}
