/*
 * Loads one article, by id or by permalink, plus its attachments through the repository and keeps
 * them for the screen. Both article getters fill the same field, and a failed load is retried on
 * the next call. voteArticle changes the held article locally and then sends the vote.
 */
package com.zoho.deskportalsdk.android.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskAttachmentResponse;
import com.zoho.deskportalsdk.android.network.DeskSolutionResponse;
import com.zoho.deskportalsdk.android.repository.DeskBaseRepository;

import java.util.HashMap;
import java.util.List;

public class DeskKBArticleDetailsViewModel extends ViewModel {
    /**
     * Shared by getArticleById and getArticleByPermalink. Whichever loads first is returned by
     * both until a load ends in an error.
     */
    private LiveData<DeskModelWrapper<DeskSolutionResponse>> articleResult;
    private LiveData<List<DeskAttachmentResponse>> attachments;
    private DeskBaseRepository repository;

    public LiveData<DeskModelWrapper<DeskSolutionResponse>> getArticleById(long articleId) {
        // A LiveData that has no value yet is kept, so a second call does not send another
        // request.
        if (articleResult == null || (articleResult.getValue() != null && articleResult.getValue().getError() != null)) {
            articleResult = repository.getSolutionDetail(articleId);
        }
        return articleResult;
    }

    public LiveData<DeskModelWrapper<DeskSolutionResponse>> getArticleByPermalink(String permalink) {
        if (articleResult == null || (articleResult.getValue() != null && articleResult.getValue().getError() != null)) {
            articleResult = repository.getSolutionByQuery(permalink);
        }
        return articleResult;
    }

    /**
     * Not cached; each call returns the LiveData of a new request.
     */
    public LiveData<HashMap> searchArticles(String[] keywords, long kbCategoryId, long viewType) {
        LiveData<HashMap> results = repository.getAttachmentsByIds(keywords, kbCategoryId, viewType);
        return results;
    }

    public LiveData<List<DeskAttachmentResponse>> getAttachments(long id) {
        // Loaded only once, even if a later call passes another id.
        if (attachments == null) {
            attachments = repository.getSolutionAttachments(id);
        }
        return attachments;
    }

    public void setRepository(DeskBaseRepository repo) {

        repository = repo;
    }

    /**
     * The held article is marked voted before the request, with vote state 1 for helpful and 2 for
     * not. The like or dislike count goes up by one, so 4 likes and a helpful vote give 5. The local change stays whatever the request returns.
     */
    public MutableLiveData<DeskModelWrapper> voteArticle(long articleId, boolean helpfull) {
        // With no article loaded, the vote is still sent but nothing changes locally.
        if (articleResult != null && articleResult.getValue() != null && articleResult.getValue().getValue() != null) {
            DeskSolutionResponse wrapper = articleResult.getValue().getValue();
            wrapper.setVoteState(helpfull ? 1 : 2);
            if(helpfull)
            wrapper.setLikeCount(wrapper.getLikeCount()+1);
            else
            wrapper.setDislikeCount(wrapper.getDislikeCount()+1);
        }
        return repository.getCommunityFollowState(articleId, helpfull);
    }
}
