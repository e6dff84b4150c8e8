/*
 * Fetches a page of community topics through fetchCommunityTopicsPrimary, limited to the forum
 * category configured in the file handler. run fills a query map with portalId, from, limit and
 * includeCount, then settles the categoryId from the requested id and the stored forum category
 * id. A positive id that differs from the stored one is first looked up, and it is used only if
 * its parent is the stored category. Each path ends in a request issued by the repository or in
 * onError on the callback.
 */
package com.zoho.deskportalsdk.android.repository;

import android.text.TextUtils;

import com.zoho.deskportalsdk.android.network.DeskAPIBaseRepository;
import com.zoho.deskportalsdk.android.network.DeskCallback;
import com.zoho.deskportalsdk.android.network.DeskCommunityResponse;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class DeskAPIProviderRepository$13 extends DeskAPIBaseRepository.DeskNetworkCall {
    long categoryId;
    int from;
    int limit;
    boolean includeCount;
    DeskCallback.DeskCommunityTopicsListCallback callback;
    DeskAPIProviderRepository repository;

    protected DeskAPIProviderRepository$13() {
    }

    @Override
    public void run() {
        // The map is final because the lookup's anonymous callback adds categoryId to it later, on
        // a different call.
        final Map<String, String> options = new HashMap<String, String>();
        options.put("portalId", this.portalId);
        options.put("from", String.valueOf(this.from));
        options.put("limit", String.valueOf(this.limit));
        // includeCount travels as the text "true" or "false".
        options.put("includeCount", String.valueOf(this.includeCount));
        // A held error is reported before any category decision or request.
        if (this.getError() != null) {
            this.callback.onError(this.repository.toDeskException(this.getError()));
        } else if (this.categoryId <= 0L && !TextUtils.isEmpty(DeskAPIProviderRepository.access$3100().getForumCategoryId())) {
            options.put("categoryId", DeskAPIProviderRepository.access$3200().getForumCategoryId());
            this.repository.fetchCommunityTopicsPrimary(options, this.callback);
        } else if (TextUtils.isEmpty(DeskAPIProviderRepository.access$100().getForumCategoryId())) {
            if (this.categoryId > 0L) {
                options.put("categoryId", String.valueOf(this.categoryId));
            }

            this.repository.fetchCommunityTopicsPrimary(options, this.callback);
        } else {
            // Here categoryId is positive and a forum id is stored. The stored id is parsed with
            // Long.valueOf, which throws NumberFormatException for non-numeric text. An exact
            // match is sent straight to the topics request.
            if (!TextUtils.isEmpty(DeskAPIProviderRepository.access$200().getForumCategoryId()) && Long.valueOf(DeskAPIProviderRepository.access$300().getForumCategoryId()).longValue() == this.categoryId) {
                options.put("categoryId", String.valueOf(this.categoryId));
                this.repository.fetchCommunityTopicsPrimary(options, this.callback);
            } else {
                // Another category is only allowed when its parent is the configured forum category
                Map<String, String> categoryOptions = new HashMap<String, String>();
                categoryOptions.put("portalId", this.portalId);
                // The category lookup sends only portalId, separate from the paging options.
                DeskAPIProviderRepository.access$600().getCommunityCategory(String.valueOf(this.categoryId), categoryOptions, this.authToken).enqueue(new Callback<DeskCommunityResponse>() {
                    @Override
                    public void onResponse(Call<DeskCommunityResponse> call, Response<DeskCommunityResponse> response) {
                        if (response != null && response.body() != null) {
                            // The fetched category's parent id must equal the stored forum id, so
                            // a child of the configured category is accepted and any other
                            // category is rejected.
                            if (Long.valueOf(DeskAPIProviderRepository.access$400().getForumCategoryId()).longValue() == response.body().getParentCategoryId()) {
                                options.put("categoryId", String.valueOf(DeskAPIProviderRepository$13.this.categoryId));
                                DeskAPIProviderRepository$13.this.repository.fetchCommunityTopicsPrimary(options, DeskAPIProviderRepository$13.this.callback);
                            } else {
                                // A mismatched parent ends the flow here, and no topics request is
                                // made.
                                DeskAPIProviderRepository$13.this.callback.onError(new DeskCallback.DeskException("Server Exception. Trying to access the category which is not configured"));
                            }
                        } else {
                            DeskAPIProviderRepository$13.this.callback.onError(new DeskCallback.DeskException("Server Exception"));
                        }

                    }

                    @Override
                    public void onFailure(Call<DeskCommunityResponse> call, Throwable t) {
                        // A lookup failure carries the Throwable as its cause.
                        DeskAPIProviderRepository$13.this.callback.onError(new DeskCallback.DeskException("Server Exception", t));
                    }
                });
            }
        }

    }
}
