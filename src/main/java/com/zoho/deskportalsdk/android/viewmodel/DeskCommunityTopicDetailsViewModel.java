/*
 * Holds the state of one community topic screen: the topic, its comments, related categories,
 * drafts and save results, each obtained from the repository as LiveData. Most methods pass a
 * request straight through. The topic and comments are kept in fields so that addCommentToList,
 * removeComment, updateTopic and unlikeTopic can edit the loaded data locally. clearData drops
 * both so another topic can load, and setRepository must be called before any request.
 */
package com.zoho.deskportalsdk.android.viewmodel;

import android.net.Uri;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zoho.deskportalsdk.android.model.DeskAttachment;
import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskCommunityResponse;
import com.zoho.deskportalsdk.android.network.DeskCommunityTopicDraftListResponse;
import com.zoho.deskportalsdk.android.network.DeskForumCommentResponse;
import com.zoho.deskportalsdk.android.network.DeskForumResponse;
import com.zoho.deskportalsdk.android.repository.DeskBaseRepository;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DeskCommunityTopicDetailsViewModel extends ViewModel {
    /**
     * Kept across calls, and getTopicDetails reuses it once it holds a topic. The local edit
     * methods change the model inside it and set it again, so observers are notified.
     */
    private MutableLiveData<DeskModelWrapper<DeskForumResponse>> topicResult;
    private MutableLiveData<DeskModelWrapper<DeskForumResponse>> topicSaveResult;
    private MutableLiveData<DeskCommunityResponse> categoryResult;
    private DeskBaseRepository repository;
    private MutableLiveData<DeskForumResponse> topicByPermalink;
    /**
     * Grows page by page; the held list is handed to the repository whenever a later page is
     * requested.
     */
    private MutableLiveData<List<DeskForumCommentResponse>> comments;
    private MutableLiveData<DeskCommunityTopicDraftListResponse> drafts;


    /**
     * Example: categoryId 0, isDraft false, no attachments and a tags list holding "a" give
     * subject, content, type, isDraft false, an empty attachmentIds array and tags holding "a",
     * with no categoryId key. Both lists must be non-null.
     */
    private JsonObject buildTopicBody(String subject, String content, String type, long categoryId, boolean isDraft, List<DeskAttachment> attachmentList, List<String> tagList) {

        JsonObject topic = new JsonObject();
        topic.addProperty("subject", subject);
        topic.addProperty("content", content);
        topic.addProperty("type", type);
        if (categoryId != 0) {
            topic.addProperty("categoryId", categoryId);
        }
        topic.addProperty("isDraft", isDraft);
        JsonArray attachmentIds = new JsonArray();
        for (int i = 0; i < attachmentList.size(); i++) {
            attachmentIds.add(attachmentList.get(i).getId());
        }

        topic.add("attachmentIds", attachmentIds);
        JsonArray tags = new JsonArray();

        for (int i = 0; i < tagList.size(); i++) {
            tags.add(tagList.get(i));
        }
        topic.add("tags", tags);


        return topic;
    }

    public MutableLiveData<Boolean> changeTopicCategory(long topicId, long categoryId) {
        JsonObject body = new JsonObject();
        // Only the new categoryId is sent; no other topic field is part of this body.
        body.addProperty("categoryId", categoryId);

        return repository.updateForumSubscription(topicId, body);
    }

    public MutableLiveData<DeskModelWrapper<DeskForumResponse>> saveTopic(String subject, String content, String type, long categoryId, boolean isDraft, List<DeskAttachment> attachmentList, List<String> tagList) {
        topicSaveResult = repository.createForum(buildTopicBody(subject, content, type, categoryId, isDraft, attachmentList, tagList));

        return topicSaveResult;
    }

    public MutableLiveData<DeskModelWrapper<DeskForumResponse>> editTopic(long topicId, String subject, String content, String type, boolean isDraft, List<DeskAttachment> attachmentList, List<String> tagList) {
        // A categoryId of 0 keeps the key out, so an edit never moves the topic;
        // changeTopicCategory does that.
        topicSaveResult = repository.updateForum(topicId, buildTopicBody(subject, content, type, 0, isDraft, attachmentList, tagList));

        return topicSaveResult;
    }

    public MutableLiveData<DeskModelWrapper<Boolean>> deleteTopic(String topicId) {

        // A topicId that does not parse as a long throws NumberFormatException. deleteDraft
        // reaches the same repository call with a numeric id.
        return repository.deleteCommunityTopic(Long.parseLong(topicId));
    }

    public MutableLiveData<DeskCommunityTopicDraftListResponse> getDrafts(int page, int limit) {
        drafts = repository.getCommunityTopicDrafts(page, limit);

        return drafts;
    }

    public MutableLiveData<DeskModelWrapper<DeskAttachment>> uploadAttachment(String orgId, String deptId, Uri path, int paramType) {

        return repository.uploadForumAttachment(orgId, deptId, path, paramType);
    }

    public MutableLiveData<DeskModelWrapper<Boolean>> deleteDraft(long topicId) {

        return repository.deleteCommunityTopic(topicId);
    }

    public MutableLiveData<DeskModelWrapper<Boolean>> likeReply(long topicId, long replyId, long action) {

        return repository.updateCommentVote(topicId, replyId, action);
    }

    /**
     * A replyId above 0 deletes that reply of the comment; otherwise the comment itself.
     */
    public MutableLiveData<DeskModelWrapper<Boolean>> deleteComment(long topicId, long commentId, long replyId) {
        return repository.deleteForumComment(topicId, commentId, replyId);
    }

    public MutableLiveData<DeskModelWrapper<Boolean>> likeTopic(long topicId) {
        // Always sends true. unlikeTopic only clears the local flag and sends nothing.
        return repository.setForumLike(topicId, true);
    }

    public MutableLiveData<DeskModelWrapper<Boolean>> followTopic(long topicId, boolean action) {

        return repository.setForumFollow(topicId, action);
    }

    public MutableLiveData<List<DeskCommunityResponse>> getCategoryTopics(long categoryId) {
        return repository.getCachedCommunities(categoryId);
    }

    public MutableLiveData<DeskModelWrapper<ArrayList<DeskCommunityResponse>>> getCategories() {
        return repository.getCachedCommunityList();
    }

    public MutableLiveData<DeskCommunityResponse> getCategory(long id) {

        categoryResult = repository.getCommunityById(id);

        return categoryResult;
    }

    public MutableLiveData<DeskForumResponse> getTopic(String permalink) {
        topicByPermalink = repository.searchForums(permalink);

        return topicByPermalink;
    }

    public MutableLiveData<List<DeskForumCommentResponse>> getComments(long topicId, int page, int limit) {

        // Page 1 loads only when nothing is held, and any page above 1 always loads. Example:
        // calling page 1 twice returns the first LiveData, page 2 then loads with the held list,
        // and page 0 returns whatever is held, which is null at first.
        if ((comments == null && page == 1) || page > 1) {
            comments = repository.getForumComments(topicId, page, limit, comments);
        }
        return comments;
    }

    public LiveData<DeskModelWrapper<DeskForumResponse>> getTopicDetails(long id) {
        // Reloads while no topic has arrived. Once one has, a call with any id returns it until
        // clearData runs.
        if (topicResult == null || topicResult.getValue() == null || topicResult.getValue().getValue() == null) {
            topicResult = repository.getForum(id);
        }

        return topicResult;
    }

    public void setRepository(DeskBaseRepository repo) {

        repository = repo;
    }

    /**
     * Drops the held topic and comments, so the next screen loads them again.
     */
    public void clearData() {
        topicResult = null;
        comments = null;
    }

    /**
     * Adds a new comment or reply to the held data and returns its row in a flat list where
     * replies follow their parent. When a topic is loaded, its comment count goes up by one either
     * way. A reply whose parentId matches a top-level comment is appended to that comment's
     * replies. Otherwise the comment is inserted at scrollPos, which must lie between 0 and the
     * list size, and scrollPos is returned.
     */
    public int addCommentToList(DeskForumCommentResponse comment, int scrollPos) {

        int toReturn = 0;
        if (topicResult != null && topicResult.getValue() != null && topicResult.getValue().getValue() != null) {
            DeskModelWrapper<DeskForumResponse> wrapper = topicResult.getValue();
            DeskForumResponse model = topicResult.getValue().getValue();
            model.setCommentCount(model.getCommentCount() + 1);
            wrapper.setValue(model);
            topicResult.setValue(wrapper);
        }
        if (comments != null && comments.getValue() != null) {
            boolean processed = false;

            List<DeskForumCommentResponse> existingComments = comments.getValue();
            toReturn = 0;
            // Counts each comment plus its replies. Example: A has 2 replies, B has none, and a
            // reply to B arrives. A brings the count to 3 and B to 4, so 4 is returned: the row
            // right after B, which sits at row 3.
            for (DeskForumCommentResponse existingComment : existingComments) {
                toReturn++;
                if (existingComment.getReplies() != null) {
                    toReturn += existingComment.getReplies().size();
                }
                // Only comments up to and including the match lose their highlight, since the loop
                // stops there.
                existingComment.setHighlighted(false);

                if (comment.getParentId() == existingComment.getId()) {
                    List<DeskForumCommentResponse> replies = new ArrayList<>();

                    if (existingComment.getReplies() != null) {
                        replies = existingComment.getReplies();

                    }

                    replies.add(comment);
                    processed = true;
                    existingComment.setReplies(replies);
                    break;
                }

            }
            if (!processed) {
                existingComments.add(scrollPos, comment);
                toReturn = scrollPos;

            }

            comments.setValue(existingComments);
        }

        return toReturn;
    }

    /**
     * Ignored until a topic is loaded; after that, newReply replaces the whole held model.
     */
    public void updateTopic(DeskForumResponse newReply) {
        if (topicResult != null && topicResult.getValue() != null && topicResult.getValue().getValue() != null) {
            DeskModelWrapper<DeskForumResponse> wrapper = topicResult.getValue();
            wrapper.setValue(newReply);
            topicResult.setValue(wrapper);
        }
    }

    /**
     * Removes a reply when subId is above 0, and otherwise the top-level comment whose id is
     * parentId. parentId must be in the list, and subId among its replies, because a scan that
     * finds nothing leaves the index at the list size and remove throws IndexOutOfBoundsException.
     */
    public void removeComment(long parentId, long subId) {
        if (comments != null && comments.getValue() != null) {

            List<DeskForumCommentResponse> existingComments = comments.getValue();
            int index = 0;
            int commentIndex = 0;
            for (DeskForumCommentResponse existingComment : existingComments) {
                if (existingComment.getId() == parentId) {
                    if (subId > 0) {
                        List<DeskForumCommentResponse> replies = existingComment.getReplies();
                        if (replies != null) {
                            Iterator<DeskForumCommentResponse> iter = replies.iterator();
                            while (iter.hasNext()) {
                                DeskForumCommentResponse reply = iter.next();
                                if (reply.getId() == subId) {
                                    break;
                                }
                                // Counts the replies before the match, so it ends as the index of
                                // the reply to remove.
                                commentIndex++;
                            }
                            replies.remove(commentIndex);
                            existingComment.setReplies(replies);
                            existingComments.set(index, existingComment);
                        }
                    }

                    break;
                }
                index++;
            }

            // index is where the loop stopped on parentId.
            if (subId <= 0) {
                existingComments.remove(index);
            }
        }

    }

    /**
     * Local only: clears the liked flag and sets the wrapper again so observers are notified; no
     * request is made.
     */
    public void unlikeTopic() {
        if (topicResult != null && topicResult.getValue() != null && topicResult.getValue().getValue() != null) {
            DeskModelWrapper<DeskForumResponse> wrapper = topicResult.getValue();
            DeskForumResponse model = wrapper.getValue();
            model.setLiked(false);
            wrapper.setValue(model);
            topicResult.setValue(wrapper);
        }
    }
}
