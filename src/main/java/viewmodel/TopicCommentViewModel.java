/*
 * Runs the community API calls behind topic and comment editing. Each public method makes its own
 * MutableLiveData and a wrapper, starts one request, and fills the wrapper from whichever callback
 * fires before posting it. addOrUpdateTopic builds the request body once and picks update or add
 * by whether a topic id is present. One TopicAnswer object serves both of those answers. The
 * static callback classes are built by callers, who pass in the wrapper and LiveData the answer is
 * posted to.
 */
package viewmodel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalCommunityAPI;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.ASAPAttachmentUploadResponse;
import com.zoho.desk.asap.api.response.CommunityTopic;
import com.zoho.desk.asap.api.response.CommunityTopicComment;
import com.zoho.desk.asap.api.response.DeskTopicsList;
import com.zoho.desk.asap.asap_community.entities.TopicEntity;
import com.zoho.desk.asap.common.utils.AttachmentFileManager;
import com.zoho.desk.asap.common.utils.DeskAttachmentModelWrapper;
import com.zoho.desk.asap.common.utils.DeskModelWrapper;

import java.util.HashMap;
import java.util.List;

/**
 * The old topic and comment editors' server calls: add/edit a topic, the drafts list (5 a page), uploads, and the
 * answers of comment add/edit and topic move.
 */
public class TopicCommentViewModel extends AndroidViewModel {

    public Activity activity;
    public Context context;

    public TopicCommentViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * index is stored on the wrapper before the request so an observer can match the answer to the
     * attachment row that started it. Concurrent uploads each get their own LiveData.
     */
    public LiveData<DeskAttachmentModelWrapper> uploadAttachment(String fileName, Uri uri, int index) {
        final MutableLiveData<DeskAttachmentModelWrapper> result = new MutableLiveData<>();
        // This one wrapper is filled by whichever callback fires, success setting the response and
        // failure setting the exception.
        final DeskAttachmentModelWrapper wrapper = new DeskAttachmentModelWrapper();
        wrapper.setAttachIndex(index);
        ZDPortalCommunityAPI.uploadAttachment(new ZDPortalCallback.UploadAttachmentCallback() {
            @Override
            public void onAttachmentUploaded(ASAPAttachmentUploadResponse response) {
                wrapper.setData(response);
                result.postValue(wrapper);
            }

            @Override
            public void onException(ZDPortalException exception) {
                wrapper.setException(exception);
                result.postValue(wrapper);
            }
        }, AttachmentFileManager.copyUriToAttachments(getApplication(), uri, fileName), null);
        return result;
    }

    /**
     * Draft topics come five per page, and from is the start index of the page.
     */
    public LiveData<DeskTopicsList> getDraftTopics(int from) {
        final MutableLiveData<DeskTopicsList> result = new MutableLiveData<>();
        HashMap<String, String> params = new HashMap<>();
        params.put("from", String.valueOf(from));
        params.put("limit", "5");
        ZDPortalCommunityAPI.getTopicDraftsList(new ZDPortalCallback.CommunityTopicsCallback() {
            @Override
            public void onCommunityTopicsDownloaded(DeskTopicsList topicsList) {
                result.postValue(topicsList);
            }

            @Override
            public void onException(ZDPortalException exception) {
                // A failure posts null rather than an exception, so observers have to check for
                // null.
                result.postValue(null);
            }
        }, params);
        return result;
    }

    /**
     * A null or empty topicId creates a new topic, and any other value updates that topic with the
     * same body and parameters.
     */
    public LiveData<DeskModelWrapper<TopicEntity>> addOrUpdateTopic(String topicId, String subject, String content, String type, String categoryId,
                                                                    boolean isDraft, List<String> tags, List<String> attachmentIds) {
        final MutableLiveData<DeskModelWrapper<TopicEntity>> result = new MutableLiveData<>();
        final DeskModelWrapper<TopicEntity> wrapper = new DeskModelWrapper<>();
        HashMap<String, String> params = new HashMap<>();
        params.put("include", "attachments");
        HashMap<String, Object> body = new HashMap<>();
        body.put("subject", subject);
        body.put("content", content);
        body.put("type", type);
        // Tags and attachment ids go into the body as the given lists, including null.
        body.put("tags", tags);
        body.put("attachmentIds", attachmentIds);
        // With an empty or null categoryId the key is left out of the body entirely rather than
        // sent empty.
        if (!TextUtils.isEmpty(categoryId)) {
            body.put("categoryId", categoryId);
        }
        body.put("isDraft", isDraft);
        // One answer object serves both requests because TopicAnswer implements both the add and
        // the update callback interfaces.
        TopicAnswer answer = new TopicAnswer(wrapper, result);
        if (!TextUtils.isEmpty(topicId)) {
            ZDPortalCommunityAPI.updateTopic(answer, topicId, body, params);
        } else {
            ZDPortalCommunityAPI.addNewTopic(answer, body, params);
        }
        return result;
    }

    /**
     * Converts a topic returned by add or update into a TopicEntity and posts it in the caller's
     * wrapper.
     */
    private static final class TopicAnswer implements ZDPortalCallback.CommunityAddTopicCallback, ZDPortalCallback.CommunityUpdateTopicCallback {
        final DeskModelWrapper<TopicEntity> wrapper;
        final MutableLiveData<DeskModelWrapper<TopicEntity>> liveData;

        TopicAnswer(DeskModelWrapper<TopicEntity> wrapper, MutableLiveData<DeskModelWrapper<TopicEntity>> liveData) {
            this.wrapper = wrapper;
            this.liveData = liveData;
        }

        @Override
        public void onTopicAdded(CommunityTopic topic) {
            // An added topic goes through the same conversion and post as an updated one.
            onTopicUpdated(topic);
        }

        @Override
        public void onTopicUpdated(CommunityTopic topic) {
            Gson gson = new Gson();
            // The Gson round trip maps the API's CommunityTopic fields by name onto the
            // TopicEntity stored in the wrapper.
            wrapper.setData(gson.fromJson(gson.toJson(topic), TopicEntity.class));
            liveData.postValue(wrapper);
        }

        @Override
        public void onException(ZDPortalException exception) {
            wrapper.setException(exception);
            liveData.postValue(wrapper);
        }
    }

    /** Answer of a new comment or reply: the comment, or the exception. */
    public static class AddTopicCommentCallback implements ZDPortalCallback.CommunityAddCommentCallback {
        final DeskModelWrapper wrapper;
        final MutableLiveData<DeskModelWrapper> liveData;

        public AddTopicCommentCallback(TopicCommentViewModel viewModel, DeskModelWrapper wrapper, MutableLiveData<DeskModelWrapper> liveData) {
            this.wrapper = wrapper;
            this.liveData = liveData;
        }

        @Override
        public void onTopicCommentAdded(CommunityTopicComment comment) {
            // The comment is posted as the API's CommunityTopicComment, with no entity conversion,
            // unlike topics.
            wrapper.setData(comment);
            liveData.postValue(wrapper);
        }

        @Override
        public void onException(ZDPortalException exception) {
            wrapper.setException(exception);
            liveData.postValue(wrapper);
        }
    }

    /** Answer of an edited comment or reply: the comment, or the exception. */
    public static class EditTopicCommentCallback implements ZDPortalCallback.CommunityUpdateCommentCallback {
        final DeskModelWrapper wrapper;
        final MutableLiveData<DeskModelWrapper> liveData;

        public EditTopicCommentCallback(TopicCommentViewModel viewModel, DeskModelWrapper wrapper, MutableLiveData<DeskModelWrapper> liveData) {
            this.wrapper = wrapper;
            this.liveData = liveData;
        }

        @Override
        public void onTopicCommentUpdated(CommunityTopicComment comment) {
            // As with adding, the edited comment goes into the caller's wrapper unconverted.
            wrapper.setData(comment);
            liveData.postValue(wrapper);
        }

        @Override
        public void onException(ZDPortalException exception) {
            wrapper.setException(exception);
            liveData.postValue(wrapper);
        }
    }

    /** Answer of a topic move: true, or the exception. */
    public static class MoveTopicCallback implements ZDPortalCallback.CommunityMoveTopicCallback {
        final MutableLiveData<DeskModelWrapper<Boolean>> liveData;

        public MoveTopicCallback(TopicCommentViewModel viewModel, MutableLiveData<DeskModelWrapper<Boolean>> liveData) {
            this.liveData = liveData;
        }

        @Override
        public void onTopicMoved() {
            // A new wrapper is made for each answer here, whereas the other callbacks fill the one
            // the caller passed in.
            DeskModelWrapper<Boolean> wrapper = new DeskModelWrapper<>();
            wrapper.setData(true);
            liveData.postValue(wrapper);
        }

        @Override
        public void onException(ZDPortalException exception) {
            DeskModelWrapper<Boolean> wrapper = new DeskModelWrapper<>();
            // Only the exception is set, so the wrapper's data stays unset.
            wrapper.setException(exception);
            liveData.postValue(wrapper);
        }
    }
}
