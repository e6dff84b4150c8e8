/*
 * Completes a follow or unfollow request for a community. On success it changes the community id
 * in the repository's cached id list and stores the new status in the database. On an error body
 * or a transport failure it calls the outer updateCachedIdList and then publishes a code 102
 * error.
 */
package com.zoho.deskportalsdk.android.repository;

import com.zoho.deskportalsdk.android.model.DeskErrorModel;
import com.zoho.deskportalsdk.android.model.DeskModelWrapper;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class DeskBaseRepository$38$1 implements Callback<ResponseBody> {
    final DeskBaseRepository$38 this$1;

    DeskBaseRepository$38$1(DeskBaseRepository$38 outer) {
        this$1 = outer;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.errorBody() != null) {
            // The cached list is adjusted before the error is published, so observers of both
            // LiveData see the list change first.
            this$1.updateCachedIdList();
            DeskErrorModel zErrorModel = new DeskErrorModel(102, "");
            try {
                zErrorModel.setErrorMessage(response.errorBody().string());
            } catch (IOException ex) {
                // keep the generic error when the body cannot be read
            }
            this$1.val$wrapper.setError(zErrorModel);
            this$1.val$liveData.setValue(this$1.val$wrapper);
            return;
        }
        DeskModelWrapper<List<Long>> wrapper = this$1.this$0.communityIdsLiveData.getValue();
        if (wrapper != null && wrapper.getValue() != null) {
            List<Long> datas = wrapper.getValue();
            // When val$follow is true, success removes the id; for example, communityId 42 taken
            // out of [42, 7] leaves [7]. When it is false, the id is appended, even if already
            // present. updateCachedIdList does the opposite for the same flag.
            if (this$1.val$follow) {
                datas.remove(Long.valueOf(this$1.val$communityId));
            } else {
                datas.add(Long.valueOf(this$1.val$communityId));
            }
            wrapper.setValue(datas);
            // Setting the same list object back still notifies observers of communityIdsLiveData.
            this$1.this$0.communityIdsLiveData.setValue(wrapper);
        }
        // The stored status is !val$follow, so a call made with follow true records false. Success
        // publishes nothing to val$liveData; only the id list and the database change.
        this$1.this$0.database.updateCommunityStatus(this$1.val$communityId, !this$1.val$follow);
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable throwable) {
        this$1.updateCachedIdList();
        DeskErrorModel zErrorModel = new DeskErrorModel(102, throwable.getMessage());
        this$1.val$wrapper.setError(zErrorModel);
        this$1.val$liveData.setValue(this$1.val$wrapper);
    }
}
