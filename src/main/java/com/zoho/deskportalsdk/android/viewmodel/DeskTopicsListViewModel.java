package com.zoho.deskportalsdk.android.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskForumResponse;
import com.zoho.deskportalsdk.android.repository.DeskBaseRepository;

import java.util.List;

/**
 * This ViewModel class holds informations of all topics of a forum,
 * and the data survive configuration changes such as screen rotations.
 */
public class DeskTopicsListViewModel extends ViewModel {
    private DeskBaseRepository repository;
    /**
     * Starts at 0, so a first call with forumId 0 is not seen as a change, but the null
     * forumTopics still forces a fetch.
     */
    private long forumId; // To check if its changed or not
    private String searchQuery; // To check if its changed or not
    private MutableLiveData<DeskModelWrapper<List<DeskForumResponse>>> forumTopics;

    public void setRepository(DeskBaseRepository repository) {
        this.repository = repository;
    }

    /**
     * Holds LiveData containing recent topics in an array associated with the given Id.
     * @param forumId - ID of the forum
     * @param page - Fetch the next set of data from this page
     * @param row - To limit number of topics in each page
     * @param searchRequest - Query for search
     * @param isRefreshRequest - To get the refresh topics
     * @return LiveData containing a list of topics
     * @see DeskBaseRepository#getForums(long, int, int, String, MutableLiveData)
     */
    public LiveData<DeskModelWrapper<List<DeskForumResponse>>> getTopics(long forumId, int page, int row, String searchRequest, boolean isRefreshRequest) {
        // Null-safe comparison: null against null counts as unchanged, and null against text
        // counts as changed.
        boolean queryChanged = searchRequest == null ? searchQuery != null : !searchRequest.equals(searchQuery);
        // A new forum, a new query or a refresh drops the held list, so the fetch below starts
        // over.
        if (forumId != this.forumId || queryChanged || isRefreshRequest) {
            this.searchQuery = searchRequest;
            this.forumId = forumId;
            forumTopics = null;
        }

        // Page 1 with nothing changed returns the held list; any page above 1 always fetches and
        // passes in the current list.
        if (forumTopics == null || page > 1) {
            forumTopics = repository.getForums(this.forumId, page, row, searchQuery, forumTopics);
        }
        return forumTopics;
    }

    /**
     * The next getTopics call fetches again, even with the same arguments.
     */
    public void clearTopics() {
        forumTopics = null;
    }

}
