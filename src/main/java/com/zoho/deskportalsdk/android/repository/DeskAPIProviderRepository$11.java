/*
 * Loads community categories for the current portal and always delivers them as a
 * DeskCommunityCategoriesList. If the file handler holds a forum category id, run fetches only
 * that category and wraps it in a one-element list. Otherwise it fetches the full category list. A
 * held error short-circuits both paths with onError before any request is made. Every outcome
 * reaches the callback asynchronously through Retrofit's enqueue.
 */
package com.zoho.deskportalsdk.android.repository;

import android.text.TextUtils;

import com.zoho.deskportalsdk.android.network.DeskAPIBaseRepository;
import com.zoho.deskportalsdk.android.network.DeskCallback;
import com.zoho.deskportalsdk.android.network.DeskCommunityCategoriesList;
import com.zoho.deskportalsdk.android.network.DeskCommunityResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class DeskAPIProviderRepository$11 extends DeskAPIBaseRepository.DeskNetworkCall {
    DeskCallback.DeskCommunityCategoriesCallback callback;
    DeskAPIProviderRepository repository;

    protected DeskAPIProviderRepository$11() {
    }

    @Override
    public void run() {
        Map<String, String> options = new HashMap<String, String>();
        options.put("portalId", this.portalId);
        // The error check comes first, so a held error wins even when a forum category is
        // configured.
        if (this.getError() != null) {
            this.callback.onError(this.repository.toDeskException(this.getError()));
        } else if (!TextUtils.isEmpty(DeskAPIProviderRepository.access$1800().getForumCategoryId())) {
            // The same stored id is read twice, once for the check and once for the path argument,
            // through two accessors that both return the shared file handler.
            DeskAPIProviderRepository.access$2000().getCommunityCategory(DeskAPIProviderRepository.access$1900().getForumCategoryId(), options, this.authToken).enqueue(new Callback<DeskCommunityResponse>() {
                @Override
                public void onResponse(Call<DeskCommunityResponse> call, Response<DeskCommunityResponse> response) {
                    if (response != null && response.body() != null) {
                        // The single category reply is wrapped in a list so the caller receives
                        // the same type as the unfiltered path. A configured id therefore yields a
                        // list of size one.
                        DeskCommunityCategoriesList communityCategoriesList = new DeskCommunityCategoriesList();
                        ArrayList<DeskCommunityResponse> deskCategoryList = new ArrayList<DeskCommunityResponse>();
                        deskCategoryList.add(response.body());
                        communityCategoriesList.setCategories(deskCategoryList);
                        DeskAPIProviderRepository$11.this.callback.onCommunityCategoriesLoaded(communityCategoriesList);
                    } else {
                        DeskAPIProviderRepository$11.this.callback.onError(new DeskCallback.DeskException("Server Exception"));
                    }

                }

                @Override
                public void onFailure(Call<DeskCommunityResponse> call, Throwable t) {
                    DeskAPIProviderRepository$11.this.callback.onError(new DeskCallback.DeskException("Server Exception", t));

                }
            });
        } else {
            // With no forum category configured, every category visible to the portal is requested
            // and passed through unchanged.
            DeskAPIProviderRepository.access$2100().fetchCommunityCategories(options, this.authToken).enqueue(new Callback<DeskCommunityCategoriesList>() {
                @Override
                public void onResponse(Call<DeskCommunityCategoriesList> call, Response<DeskCommunityCategoriesList> response) {
                    if (response != null && response.body() != null) {
                        DeskAPIProviderRepository$11.this.callback.onCommunityCategoriesLoaded(response.body());
                    } else {
                        DeskAPIProviderRepository$11.this.callback.onError(new DeskCallback.DeskException("Server Exception"));
                    }

                }

                @Override
                public void onFailure(Call<DeskCommunityCategoriesList> call, Throwable t) {
                    DeskAPIProviderRepository$11.this.callback.onError(new DeskCallback.DeskException("Server Exception", t));

                }
            });
        }

    }
}
