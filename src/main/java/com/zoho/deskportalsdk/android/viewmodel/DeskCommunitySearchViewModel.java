/*
 * Runs community searches through the repository and keeps the last keyword, page and result, so a
 * repeated request is not sent again.
 */
package com.zoho.deskportalsdk.android.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.repository.DeskBaseRepository;

import java.util.HashMap;

public class DeskCommunitySearchViewModel extends ViewModel {
    private DeskBaseRepository repository;
    private String query;
    private MutableLiveData<DeskModelWrapper<HashMap>> results;
    private int page;

    public void saveRecentSearch(String text) {
        repository.saveSearchHistory(text);
    }

    public void setRepository(DeskBaseRepository repo) {

        repository = repo;
    }

    public MutableLiveData<DeskModelWrapper<HashMap>> search(String keyword, int page, int limit) {
        // same query and page: reuse the previous result
        if (keyword != null && keyword.equals(query) && page == this.page) {
            return results;
        }
        // The key is saved along with the request, so the next identical call returns this result
        // whatever it ends up holding.
        this.page = page;
        query = keyword;
        results = repository.searchWithHistory(keyword, page, limit);
        return results;
    }
}
