/*
 * Passes community category requests to the repository and returns its LiveData, caching only the
 * preference. setRepository must come first.
 */
package com.zoho.deskportalsdk.android.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.zoho.deskportalsdk.android.model.DeskCommunityPreference;
import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskCommunityListResponse;
import com.zoho.deskportalsdk.android.network.DeskCommunityResponse;
import com.zoho.deskportalsdk.android.repository.DeskBaseRepository;

import java.util.List;

public class DeskCommunityCategoryViewModel extends ViewModel {
    private DeskBaseRepository repository;
    /**
     * Shared by every caller of getPreference, so they all observe one LiveData.
     */
    private MutableLiveData<DeskCommunityPreference> preference;

    public MutableLiveData<DeskModelWrapper<Boolean>> followCategory(long catId, boolean value) {
        return repository.setForumFollow(catId, value);
    }

    public MutableLiveData<DeskModelWrapper<DeskCommunityResponse>> getCategory(long id) {
        return repository.getCommunity(id);
    }

    public MutableLiveData<DeskModelWrapper<DeskCommunityListResponse>> getCategoriesList() {
        return repository.getCommunityList(false);
    }

    public MutableLiveData<List<DeskCommunityResponse>> getSubCategories(long id) {
        return repository.getCachedCommunities(id);
    }

    public MutableLiveData<DeskCommunityPreference> getPreference() {
        // Only the first call asks the repository; later calls return the same LiveData, even one
        // that never received a value.
        if (preference == null) {
            preference = repository.getCommunityPreference();
        }
        return preference;
    }


    public MutableLiveData<DeskModelWrapper<List<Long>>> getFollowedCategoryIds() {
        return repository.getCommunityIds();
    }


    public void setRepository(DeskBaseRepository repo) {

        repository = repo;
    }
}
