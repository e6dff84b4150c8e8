/*
 * Merges one fetched forums page into the list already published in the call's liveData and
 * republishes it through the call's wrapper. An HTTP error body or a transport failure sets a
 * DeskErrorModel instead. An empty page appends nothing and flags error 103 with "noData", but the
 * list is still set as the value.
 */
package com.zoho.deskportalsdk.android.repository;

import com.zoho.deskportalsdk.android.model.DeskErrorModel;
import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskForumsList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class FetchForumsCallback implements Callback<DeskForumsList> {

    FetchForumsCall call;

    FetchForumsCallback(FetchForumsCall call){
        this.call=call;
    }

    @Override
    public void onResponse(Call<DeskForumsList> call, Response<DeskForumsList> response) {
        if (response.errorBody() != null) {
            DeskErrorModel errorModel = new DeskErrorModel(102,"");
            try {
                errorModel.setErrorMessage(response.errorBody().string());
            } catch (IOException e) {}
            this.call.wrapper.setError(errorModel);
        }else{
            // Starts from the list currently held by liveData, so later pages append to earlier
            // ones.
            List forumList = null;
            if(this.call.liveData.getValue()!=null){
                forumList = (List) ((DeskModelWrapper)this.call.liveData.getValue()).getValue();
            }
            // A from value of 0 marks a first page and drops the earlier items: with 20 items
            // shown and 20 returned, from=0 yields 20 items and from=20 yields 40.
            if(forumList==null || this.call.from==0){
                forumList = new ArrayList<>();
            }
            // A missing body or forum list leaves forumList unchanged, so the previous items are
            // posted again.
            if(response!=null && response.body()!=null && response.body().getForums()!=null) {
                forumList.addAll(response.body().getForums());
                if(response.body().getForums().size() == 0){
                    DeskErrorModel errorModel = new DeskErrorModel(103,"noData");
                    this.call.wrapper.setError(errorModel);
                }
            }
            this.call.wrapper.setValue(forumList);
        }
        this.call.liveData.postValue(this.call.wrapper);
    }

    @Override
    public void onFailure(Call<DeskForumsList> call, Throwable t) {
        DeskErrorModel errorModel = new DeskErrorModel(102, t.getMessage());
        this.call.wrapper.setError(errorModel);
        this.call.liveData.postValue(this.call.wrapper);
    }

}
