package com.zoho.deskportalsdk.android.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.repository.DeskBaseRepository;

import java.util.HashMap;

/**
 * This ViewModel class holds the solutions of a knowledge base category,
 * and the data survive configuration changes such as screen rotations.
 */
public class DeskKBCategoryAndSolutionViewModel extends ViewModel {
    private long categoryId; // To check if category is changed or not
    private DeskBaseRepository repository;
    private MutableLiveData<DeskModelWrapper<HashMap>> solutionsData;

    /**
     * Must be called before any other method; every other method uses repository directly.
     */
    public void setRepository(DeskBaseRepository repository) {
        this.repository = repository;
    }

    /**
     * After this, the next getSolutionsForCategory call loads again, even for the same category.
     */
    public void clearSolutions() {
        solutionsData = null;
    }

    /**
     * Holds LiveData containing a {@link HashMap} with the solutions of the given category.
     * The data is loaded again when the category changes.
     * @return LiveData of a HashMap with the category's solutions.
     * @see DeskBaseRepository#getCommunityDetails(long, boolean, boolean)
     */
    public LiveData<DeskModelWrapper<HashMap>> getSolutionsForCategory(long categoryId) {
        // Loads only when nothing is held yet or a different category is asked for; asking again
        // for the same id returns the same LiveData instance.
        if (solutionsData == null || this.categoryId != categoryId) {
            this.categoryId = categoryId;
            // The id is stored before the fetch so the next call with this id is treated as
            // unchanged.
            solutionsData = repository.getCommunityDetails(categoryId, false, false);
        }
        return solutionsData;
    }

    /**
     * This method lets us refresh the solutionsData LiveData.
     * @see DeskBaseRepository#refreshTicketCounts(long, int, s)
     *
     */
    public void refreshSolutions(long categoryId, int limitFirst) {
        // Hands over the currently held solutionsData, which is null before the first
        // getSolutionsForCategory call or after clearSolutions.
        repository.refreshTicketCounts(categoryId, limitFirst, solutionsData);
    }

    /**
     * This method saves the given query to the search history.
     * @see #searchSolutions(String, boolean, boolean)
     * @see DeskBaseRepository#saveSearchHistory(String)
     *
     */
    public void logSearch(String query) {
        repository.saveSearchHistory(query);
    }

    public MutableLiveData<HashMap> searchSolutions(String letterToSearch, boolean isLoadMore, boolean isManualRefresh) {
        return repository.getSearchResults(letterToSearch, isLoadMore, isManualRefresh);
    }
}
