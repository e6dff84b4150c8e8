/*
 * Handles the categories response for CategoriesFetchCall. It stores the categories, filtered by
 * the saved department and topic preferences, then rebuilds the category-and-solution map from the
 * database and publishes it in the call's wrapper. Both the error-body branch and the success
 * branch publish what they read back through getCategoriesAndSolutions. A transport failure
 * instead publishes the map given when the call was built. Retrofit delivers these callbacks on
 * the Android main thread by default, which is why setValue is used.
 */
package com.zoho.deskportalsdk.android.repository;

import android.text.TextUtils;

import com.zoho.deskportalsdk.android.model.DeskErrorModel;
import com.zoho.deskportalsdk.android.network.DeskCategoryListResponse;
import com.zoho.deskportalsdk.android.network.DeskCategoryResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class CategoriesFetchCallback implements Callback<DeskCategoryListResponse> {

    final CategoriesFetchCall call;

    CategoriesFetchCallback(CategoriesFetchCall call) {
        this.call = call;
    }

    @Override
    public void onResponse(Call<DeskCategoryListResponse> call, Response<DeskCategoryListResponse> response) {
        // A server error wipes the stored categories before the map is read back. The error text
        // comes from the error body, or stays empty if reading it fails.
        if (response.errorBody() != null) {
            DeskErrorModel errorModel = new DeskErrorModel(102, "");
            try {
                errorModel.setErrorMessage(response.errorBody().string());
            } catch (IOException e) {
                // the message stays empty
            }
            this.call.repository.database.getKBCategoryDAO().deleteAll();
            this.call.md.setValue(this.call.repository.database.getCategoriesAndSolutions(this.call.categoryId));
            this.call.md.setError(errorModel);
            this.call.liveData.setValue(this.call.md);

            return;
        }

        if (response.body() != null && response.body().getCategories() != null &&
                !response.body().getCategories().isEmpty()) {

            ArrayList<DeskCategoryResponse> categoryList = new ArrayList<>();

            // With a department id above 0 and no topic, an empty list is saved. With a topic set,
            // only the first category whose id as text equals the topic id is kept; for example,
            // topic "42" with ids 7 and 42 keeps just 42. Otherwise all categories are saved. The
            // department id must be numeric text, or Long.valueOf throws NumberFormatException.
            if (!TextUtils.isEmpty(DeskBaseRepository.deskSDKPreference.getDepartmentId())
                    && Long.valueOf(DeskBaseRepository.deskSDKPreference.getDepartmentId()) > 0
                    && TextUtils.isEmpty(DeskBaseRepository.deskSDKPreference.getTopicId())) {
                categoryList = new ArrayList<>();
            } else if (!TextUtils.isEmpty(DeskBaseRepository.deskSDKPreference.getTopicId())) {
                for (DeskCategoryResponse category : response.body().getCategories()) {
                    if (DeskBaseRepository.deskSDKPreference.getTopicId().equals(String.valueOf(category.getId()))) {
                        categoryList.add(category);
                        break;
                    }
                }
            } else {
                categoryList = response.body().getCategories();
            }

            this.call.repository.database.saveCategories(categoryList);
        } else {
            // A null or empty category list clears the stored categories instead of keeping the
            // old ones.
            this.call.repository.database.getKBCategoryDAO().deleteAll();
        }
        HashMap<String,Object> hashMap = this.call.repository.database.getCategoriesAndSolutions(this.call.categoryId);
        // Error 103 with "noData" marks an empty result, but the empty map is still published as
        // the value.
        if (hashMap.isEmpty()) {
            DeskErrorModel errorModel = new DeskErrorModel(103, "noData");
            this.call.md.setError(errorModel);
        }

        this.call.md.setValue(hashMap);
        this.call.liveData.setValue(this.call.md);
    }

    @Override
    public void onFailure(Call<DeskCategoryListResponse> call, Throwable t) {
        DeskErrorModel errorModel = new DeskErrorModel(102, t.getMessage());
        // A transport failure leaves the database untouched and publishes the map passed into the
        // call's constructor.
        this.call.md.setValue(this.call.hashMap);
        this.call.md.setError(errorModel);
        this.call.liveData.setValue(this.call.md);
    }
}
