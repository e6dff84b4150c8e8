/*
 * Backs the topic detail screens: topic lookup by id or permalink, paged comments, topic and draft
 * deletes, and the category list for the topic form. Topic lookups, deletes and categories go
 * through the CommunityAPIRepo singleton. Comments come straight from ZDPortalCommunityAPI.
 * Comments from every page are merged into one list in commentsData, which removeComment also
 * edits. The static callback classes post answers into wrappers and LiveData supplied by the
 * caller.
 */
package viewmodels;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalCommunityAPI;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.CommunityTopicComment;
import com.zoho.desk.asap.asap_community.entities.CommunityCategoryEntity;
import com.zoho.desk.asap.asap_community.entities.CommunityTopicCommentEntity;
import com.zoho.desk.asap.asap_community.entities.TopicEntity;
import com.zoho.desk.asap.asap_community.localdata.DeskCommunityDatabase;
import com.zoho.desk.asap.asap_community.repositorys.CommunityAPIRepo;
import com.zoho.desk.asap.common.utils.DeskModelWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;

/**
 * The old topic screens' data: the topic (by id or permalink), its comments page by page (15 a page, kept in one list),
 * categories for the topic form, and deletes; answers go out as LiveData.
 */
public class CommunityTopicDetailsViewModel extends AndroidViewModel {

    public DeskCommunityDatabase database;
    /**
     * Shared by every getTopicDetails call, so the latest lookup's answer replaces the earlier one
     * for all observers.
     */
    public MutableLiveData<DeskModelWrapper<TopicEntity>> topicDetailsData = new MutableLiveData<>();
    /**
     * Comments of every page loaded so far, in the order the pages arrived.
     */
    public MutableLiveData<List<CommunityTopicCommentEntity>> commentsData = new MutableLiveData<>();
    private final Gson gson = new Gson();

    public CommunityTopicDetailsViewModel(@NonNull Application application) {
        super(application);
    }

    private CommunityAPIRepo repo() {
        return CommunityAPIRepo.Companion.getInstance(getApplication());
    }

    /**
     * Answers go to the shared topicDetailsData, which is also the LiveData returned.
     */
    public LiveData<DeskModelWrapper<TopicEntity>> getTopicDetails(String topicIdOrPermaLink, boolean isPermaLink) {
        loadTopic(topicIdOrPermaLink, isPermaLink, topicDetailsData);
        return topicDetailsData;
    }

    /**
     * A fresh LiveData per call, so this lookup leaves the topic held in topicDetailsData
     * untouched.
     */
    public LiveData<DeskModelWrapper<TopicEntity>> getTopic(String topicId, boolean isPermaLink) {
        MutableLiveData<DeskModelWrapper<TopicEntity>> result = new MutableLiveData<>();
        loadTopic(topicId, isPermaLink, result);
        return result;
    }

    private void loadTopic(String topicIdOrPermaLink, boolean isPermaLink, final MutableLiveData<DeskModelWrapper<TopicEntity>> result) {
        final DeskModelWrapper<TopicEntity> wrapper = new DeskModelWrapper<>();
        // The fromCache flag is not read. Each time the success lambda runs, it posts the same
        // wrapper object with the topic it was given.
        repo().getTopic(topicIdOrPermaLink, isPermaLink, (topic, fromCache) -> {
            wrapper.setData(topic);
            result.postValue(wrapper);
            return Unit.INSTANCE;
        }, exception -> {
            wrapper.setException(exception);
            result.postValue(wrapper);
            return Unit.INSTANCE;
        });
    }

    /**
     * Fetches one page of 15 comments, newest first, starting at index from. A start above 1
     * appends to the comments already held, while a start of 1 replaces them.
     */
    public LiveData<List<CommunityTopicCommentEntity>> fetchComments(String topicId, final int from) {
        HashMap<String, String> params = new HashMap<>();
        params.put("from", String.valueOf(from));
        params.put("limit", "15");
        params.put("isDescending", "true");
        ZDPortalCommunityAPI.getTopicComments(new ZDPortalCallback.CommunityTopicCommentsCallback() {
            @Override
            public void onCommunityTopicCommentsDownloaded(List<CommunityTopicComment> comments) {
                // The Gson round trip turns the API comments into entities by field name.
                List<CommunityTopicCommentEntity> page = gson.fromJson(gson.toJson(comments), new TypeToken<List<CommunityTopicCommentEntity>>() {
                }.getType());
                // The outer round trip leaves replies as their declared type, so each reply list
                // is round-tripped again to make every nested reply a CommunityTopicCommentEntity
                // too.
                for (CommunityTopicCommentEntity comment : page) {
                    if (comment.getReplies() != null) {
                        comment.setReplies(gson.fromJson(gson.toJson(comment.getReplies()), new TypeToken<ArrayList<CommunityTopicCommentEntity>>() {
                        }.getType()));
                    }
                }
                List<CommunityTopicCommentEntity> all = new ArrayList<>();
                // Earlier pages are kept only for a start above 1. For example, starts 1 and 16
                // give 30 comments, and a later start of 1 gives 15.
                if (from > 1 && commentsData.getValue() != null) {
                    all.addAll(commentsData.getValue());
                }
                all.addAll(page);
                commentsData.postValue(all);
            }

            @Override
            public void onException(ZDPortalException exception) {
                // A failure still posts a list: the comments already loaded for a later page, or
                // an empty list for the first page.
                List<CommunityTopicCommentEntity> all = new ArrayList<>();
                if (from > 1 && commentsData.getValue() != null) {
                    all.addAll(commentsData.getValue());
                }
                commentsData.postValue(all);
            }
        }, topicId, params);
        return commentsData;
    }

    /**
     * An empty or null parentId removes a top-level comment with that id. Otherwise the method
     * removes the matching reply under the comment whose id is parentId. The list inside
     * commentsData is changed in place and nothing is posted.
     */
    public void removeComment(String commentId, String parentId) {
        List<CommunityTopicCommentEntity> comments = commentsData.getValue();
        if (comments == null) {
            return;
        }
        // Removing through the iterator lets entries be dropped during the loop without a
        // ConcurrentModificationException.
        for (Iterator<CommunityTopicCommentEntity> it = comments.iterator(); it.hasNext(); ) {
            CommunityTopicCommentEntity comment = it.next();
            if (parentId == null || parentId.isEmpty()) {
                // Every entry with a matching id is removed, duplicates included.
                if (commentId.equals(comment.getId())) {
                    it.remove();
                }
            } else if (parentId.equals(comment.getId()) && comment.getReplies() != null) {
                for (Iterator<CommunityTopicComment> replies = comment.getReplies().iterator(); replies.hasNext(); ) {
                    if (commentId.equals(replies.next().getId())) {
                        replies.remove();
                    }
                }
            }
        }
    }

    /**
     * The raw-typed cast lets this untyped result share the private helper with deleteDraft.
     */
    public LiveData<DeskModelWrapper> deleteTopic(String topicId) {
        final MutableLiveData<DeskModelWrapper> result = new MutableLiveData<>();
        final DeskModelWrapper<Boolean> wrapper = new DeskModelWrapper<>();
        deleteTopic(topicId, wrapper, (MutableLiveData) result);
        return result;
    }

    /**
     * Runs the same request as deleteTopic but returns a typed LiveData.
     */
    public LiveData<DeskModelWrapper<Boolean>> deleteDraft(String topicId) {
        final MutableLiveData<DeskModelWrapper<Boolean>> result = new MutableLiveData<>();
        deleteTopic(topicId, new DeskModelWrapper<>(), result);
        return result;
    }

    private void deleteTopic(String topicId, final DeskModelWrapper<Boolean> wrapper, final MutableLiveData<DeskModelWrapper<Boolean>> result) {
        repo().deleteTopic(topicId, null, true, () -> {
            // A successful delete posts true as the data.
            wrapper.setData(true);
            result.postValue(wrapper);
            return Unit.INSTANCE;
        }, exception -> {
            wrapper.setException(exception);
            result.postValue(wrapper);
            return Unit.INSTANCE;
        });
    }

    /**
     * Categories for the topic form, posted in one wrapper on a LiveData made per call.
     */
    public LiveData<DeskModelWrapper<ArrayList<CommunityCategoryEntity>>> getCategories() {
        final MutableLiveData<DeskModelWrapper<ArrayList<CommunityCategoryEntity>>> result = new MutableLiveData<>();
        final DeskModelWrapper<ArrayList<CommunityCategoryEntity>> wrapper = new DeskModelWrapper<>();
        repo().getCreateTopicCommunityList(categories -> {
            wrapper.setData(categories);
            result.postValue(wrapper);
            return Unit.INSTANCE;
        }, exception -> {
            wrapper.setException(exception);
            result.postValue(wrapper);
            return Unit.INSTANCE;
        });
        return result;
    }

    /** Answer of a topic follow/unfollow: true, or the exception. */
    public static class FollowTopicCallback implements ZDPortalCallback.CommunityFollowCallback {
        final DeskModelWrapper<Boolean> wrapper;
        final MutableLiveData<DeskModelWrapper<Boolean>> liveData;

        public FollowTopicCallback(CommunityTopicDetailsViewModel viewModel, DeskModelWrapper<Boolean> wrapper, MutableLiveData<DeskModelWrapper<Boolean>> liveData) {
            this.wrapper = wrapper;
            this.liveData = liveData;
        }

        @Override
        public void onFollowSuccess() {
            // Success sets true on the caller's wrapper, and failure sets only the exception on
            // it.
            wrapper.setData(true);
            liveData.postValue(wrapper);
        }

        @Override
        public void onException(ZDPortalException exception) {
            wrapper.setException(exception);
            liveData.postValue(wrapper);
        }
    }

    /** Answer of a topic like: true, or the exception. */
    public static class VoteTopicCallback implements ZDPortalCallback.CommunityVoteTopicCallback {
        final DeskModelWrapper<Boolean> wrapper;
        final MutableLiveData<DeskModelWrapper<Boolean>> liveData;

        public VoteTopicCallback(CommunityTopicDetailsViewModel viewModel, DeskModelWrapper<Boolean> wrapper, MutableLiveData<DeskModelWrapper<Boolean>> liveData) {
            this.wrapper = wrapper;
            this.liveData = liveData;
        }

        @Override
        public void onTopicVoted() {
            // As with following, a successful like posts true in the caller's wrapper.
            wrapper.setData(true);
            liveData.postValue(wrapper);
        }

        @Override
        public void onException(ZDPortalException exception) {
            wrapper.setException(exception);
            liveData.postValue(wrapper);
        }
    }

    /** Answer of a comment/reply delete: true, or the exception. */
    public static class DeleteTopicCommentCallback implements ZDPortalCallback.CommentDeleteCallback {
        final DeskModelWrapper<Boolean> wrapper;
        final MutableLiveData<DeskModelWrapper<Boolean>> liveData;

        public DeleteTopicCommentCallback(CommunityTopicDetailsViewModel viewModel, DeskModelWrapper<Boolean> wrapper, MutableLiveData<DeskModelWrapper<Boolean>> liveData) {
            this.wrapper = wrapper;
            this.liveData = liveData;
        }

        @Override
        public void onCommentDeleted() {
            // A successful delete posts true, and the list in commentsData is left unchanged by
            // this callback.
            wrapper.setData(true);
            liveData.postValue(wrapper);
        }

        @Override
        public void onException(ZDPortalException exception) {
            wrapper.setException(exception);
            liveData.postValue(wrapper);
        }
    }
}
