/*
 * Exposes community-forum operations as static entry points: topics, comments and replies,
 * categories, follows, votes, attachments and user lists. Each method first calls
 * ZohoDeskAPIImpl.checkInit(). If that returns false, the method returns without building a
 * request or touching the callback. Otherwise it builds a request object around the community
 * repository, the caller's map and callback, and any ids, and hands it to that repository. Reads
 * go through sendAPI; methods that change data or concern the current user's own items go through
 * sendAuthenticatedAPI. Results arrive only through the callback, so none of these methods returns
 * a value.
 */
package com.zoho.desk.asap.api;

import com.zoho.desk.asap.api.repositorys.CommunityAddCommentRequest;
import com.zoho.desk.asap.api.repositorys.AddCommunityCommentRequest;
import com.zoho.desk.asap.api.repositorys.AddTopicRequest;
import com.zoho.desk.asap.api.repositorys.CategoryFollowRequest;
import com.zoho.desk.asap.api.repositorys.CategoryFollowersRequest;
import com.zoho.desk.asap.api.repositorys.CloseAccountHandler;
import com.zoho.desk.asap.api.repositorys.CommentDeleteTask;
import com.zoho.desk.asap.api.repositorys.CommunityCategoriesHolder;
import com.zoho.desk.asap.api.repositorys.CommunityCategoriesRequest;
import com.zoho.desk.asap.api.repositorys.CommunityCategoryRequest;
import com.zoho.desk.asap.api.repositorys.CommunityCategoryTask;
import com.zoho.desk.asap.api.repositorys.CommunityCommentUpdateTask;
import com.zoho.desk.asap.api.repositorys.CommunityPreferencesTask;
import com.zoho.desk.asap.api.repositorys.CommunityTopicsRequest;
import com.zoho.desk.asap.api.repositorys.CustomerListViewModel;
import com.zoho.desk.asap.api.repositorys.DeleteTopicRequest;
import com.zoho.desk.asap.api.repositorys.DownloadTopicAttachmentRequest;
import com.zoho.desk.asap.api.repositorys.DraftListRequest;
import com.zoho.desk.asap.api.repositorys.EditCommentReplyRequest;
import com.zoho.desk.asap.api.repositorys.FollowedCategoriesTask;
import com.zoho.desk.asap.api.repositorys.FollowedTopicsRequest;
import com.zoho.desk.asap.api.repositorys.MostDiscussedTopicsRequest;
import com.zoho.desk.asap.api.repositorys.MoveTopicRequest;
import com.zoho.desk.asap.api.repositorys.NoOpExceptionHandler;
import com.zoho.desk.asap.api.repositorys.PopularTopicsTask;
import com.zoho.desk.asap.api.repositorys.RelatedArticlesRequest;
import com.zoho.desk.asap.api.repositorys.SearchTopicsRequest;
import com.zoho.desk.asap.api.repositorys.TopContributorsRequest;
import com.zoho.desk.asap.api.repositorys.TopicAttachmentDownloadRequest;
import com.zoho.desk.asap.api.repositorys.TopicCommentsRequest;
import com.zoho.desk.asap.api.repositorys.TopicCommentsRequest2;
import com.zoho.desk.asap.api.repositorys.TopicDetailsRequest;
import com.zoho.desk.asap.api.repositorys.TopicDetailsRequest2;
import com.zoho.desk.asap.api.repositorys.TopicParticipantsTask;
import com.zoho.desk.asap.api.repositorys.TopicUpdateRequest;
import com.zoho.desk.asap.api.repositorys.TopicVoteHolder;
import com.zoho.desk.asap.api.repositorys.UnrepliedTopicsRequest;
import com.zoho.desk.asap.api.repositorys.UserTopicsRequest;
import com.zoho.desk.asap.api.util.APIProviderUtil;
import com.zoho.desk.asap.api.util.ZohoDeskAPIImpl;

import java.io.File;
import java.util.HashMap;

/**
 * Has only static methods and holds no state of its own, so calls need no instance and share only
 * the repository reached through ZohoDeskAPIImpl.getInstance().
 */
public class ZDPortalCommunityAPI {

    /**
     * Drafts are sent through sendAuthenticatedAPI, unlike the unreplied, popular and
     * most-discussed topic lists below, which use sendAPI. The callback is passed twice to the
     * request constructor, a pattern every method in this class repeats.
     */
    public static void getTopicDraftsList(ZDPortalCallback.CommunityTopicsCallback callback, HashMap<String, String> parameters) {
        if(ZohoDeskAPIImpl.checkInit()) {
            ZohoDeskAPIImpl.getInstance().communityAPIRepository.sendAuthenticatedAPI(new DraftListRequest(ZohoDeskAPIImpl.getInstance().communityAPIRepository, parameters, callback, callback));
        }
    }

    /**
     * Same constructor shape as the drafts request (repository, parameters, callback, callback),
     * but dispatched with sendAPI.
     */
    public static void getUnrepliedTopics(ZDPortalCallback.CommunityTopicsCallback callback, HashMap<String, String> parameters) {
        if(ZohoDeskAPIImpl.checkInit()) {
            ZohoDeskAPIImpl.getInstance().communityAPIRepository.sendAPI(new UnrepliedTopicsRequest(ZohoDeskAPIImpl.getInstance().communityAPIRepository, parameters, callback, callback));
        }
    }

    /**
     * The topic id sits between the two callback arguments in the constructor, unlike the id-free
     * list requests above, where both callbacks are adjacent.
     */
    public static void getTopicComments(ZDPortalCallback.CommunityTopicCommentsCallback callback, String topicId, HashMap<String, String> parameters) {
        if(ZohoDeskAPIImpl.checkInit()) {
            ZohoDeskAPIImpl.getInstance().communityAPIRepository.sendAPI(new TopicCommentsRequest(ZohoDeskAPIImpl.getInstance().communityAPIRepository, parameters, callback, topicId, callback));
        }
    }

    /**
     * Returns users rather than topics, so it takes a UsersCallback; the request is built the same
     * way as the topic comments request, with the topic id before the second callback.
     */
    public static void getTopicParticipants(ZDPortalCallback.UsersCallback callback, String topicId, HashMap<String, String> parameters) {
        if(ZohoDeskAPIImpl.checkInit()) {
            ZohoDeskAPIImpl.getInstance().communityAPIRepository.sendAPI(new TopicParticipantsTask(ZohoDeskAPIImpl.getInstance().communityAPIRepository, parameters, callback, topicId, callback));
        }
    }

	/**
	 * Looks a topic up by id through TopicDetailsRequest2, whereas getTopicByPermaLink below uses
	 * TopicDetailsRequest with no id argument, so any lookup key for that one must travel in the
	 * parameters map.
	 */
	public static void getTopicDetails(ZDPortalCallback.CommunityTopicDetailsCallback callback, String topicId, HashMap<String, String> parameters) {
		if(ZohoDeskAPIImpl.checkInit()) {
			ZohoDeskAPIImpl.getInstance().communityAPIRepository.sendAPI(new TopicDetailsRequest2(ZohoDeskAPIImpl.getInstance().communityAPIRepository, parameters, callback, topicId, callback));
		}
	}

	public static void getTopicByPermaLink(ZDPortalCallback.CommunityTopicDetailsCallback callback, HashMap<String, String> parameters) {
		if(ZohoDeskAPIImpl.checkInit()) {
			ZohoDeskAPIImpl.getInstance().communityAPIRepository.sendAPI(new TopicDetailsRequest(ZohoDeskAPIImpl.getInstance().communityAPIRepository, parameters, callback, callback));
		}
	}

	/**
	 * Keyed by a user id instead of a topic id and built on TopicCommentsRequest2, while still
	 * reporting through the same comments callback type as getTopicComments.
	 */
	public static void getTopicCommentsByUser(ZDPortalCallback.CommunityTopicCommentsCallback callback, String userId, HashMap<String, String> parameters) {
		if(ZohoDeskAPIImpl.checkInit()) {
			ZohoDeskAPIImpl.getInstance().communityAPIRepository.sendAPI(new TopicCommentsRequest2(ZohoDeskAPIImpl.getInstance().communityAPIRepository, parameters, callback, userId, callback));
		}
	}

	/**
	 * Follow and unfollow share one request class; the boolean before the category id selects the
	 * direction, true here and false in unFollowCategory.
	 */
	public static void followCategory(ZDPortalCallback.CommunityFollowCallback callback, String categoryId, HashMap<String, String> parameters) {
		if(ZohoDeskAPIImpl.checkInit()) {
			ZohoDeskAPIImpl.getInstance().communityAPIRepository.sendAuthenticatedAPI(new CategoryFollowRequest(ZohoDeskAPIImpl.getInstance().communityAPIRepository, parameters, callback, true, categoryId, callback));
		}
	}

	public static void unFollowCategory(ZDPortalCallback.CommunityFollowCallback callback, String categoryId, HashMap<String, String> parameters) {
		if(ZohoDeskAPIImpl.checkInit()) {
			ZohoDeskAPIImpl.getInstance().communityAPIRepository.sendAuthenticatedAPI(new CategoryFollowRequest(ZohoDeskAPIImpl.getInstance().communityAPIRepository, parameters, callback, false, categoryId, callback));
		}
	}

	/**
	 * Topic follow and unfollow are both built on CloseAccountHandler with a true or false flag
	 * before the topic id, mirroring the category pair above. Both are sent authenticated.
	 */
	public static void followTopic(ZDPortalCallback.CommunityFollowCallback callback, String topicId, HashMap<String, String> parameters) {
		if(ZohoDeskAPIImpl.checkInit()) {
			ZohoDeskAPIImpl.getInstance().communityAPIRepository.sendAuthenticatedAPI(new CloseAccountHandler(ZohoDeskAPIImpl.getInstance().communityAPIRepository, parameters, callback, true, topicId, callback));
		}
	}

	public static void unFollowTopic(ZDPortalCallback.CommunityFollowCallback callback, String topicId, HashMap<String, String> parameters) {
		if(ZohoDeskAPIImpl.checkInit()) {
			ZohoDeskAPIImpl.getInstance().communityAPIRepository.sendAuthenticatedAPI(new CloseAccountHandler(ZohoDeskAPIImpl.getInstance().communityAPIRepository, parameters, callback, false, topicId, callback));
		}
	}

	/**
	 * Takes no vote value as its own argument, so whatever the vote carries must be supplied in
	 * the parameters map passed to TopicVoteHolder.
	 */
	public static void voteTopic(ZDPortalCallback.CommunityVoteTopicCallback callback, String topicId, HashMap<String, String> parameters) {
		if(ZohoDeskAPIImpl.checkInit()) {
			ZohoDeskAPIImpl.getInstance().communityAPIRepository.sendAuthenticatedAPI(new TopicVoteHolder(ZohoDeskAPIImpl.getInstance().communityAPIRepository, parameters, callback, topicId, callback));
		}
	}

	public static void getTopics(ZDPortalCallback.CommunityTopicsCallback callback, HashMap<String, String> parameters) {
		if(ZohoDeskAPIImpl.checkInit()) {
			ZohoDeskAPIImpl.getInstance().communityAPIRepository.sendAPI(new CommunityTopicsRequest(ZohoDeskAPIImpl.getInstance().communityAPIRepository, parameters, callback, callback));
		}
	}

	public static void getCommunityCategories(ZDPortalCallback.CommunityCategoriesCallback callback, HashMap<String, String> parameters) {
		if(ZohoDeskAPIImpl.checkInit()) {
			ZohoDeskAPIImpl.getInstance().communityAPIRepository.sendAPI(new CommunityCategoriesRequest(ZohoDeskAPIImpl.getInstance().communityAPIRepository, parameters, callback, callback));
		}
	}

	/**
	 * Fetches one category by id; getCommunityCategoryWithPermalink below has no id argument and
	 * relies on the parameters map alone.
	 */
	public static void getCommunityCategory(ZDPortalCallback.CommunityCategoryCallback callback, String categoryId, HashMap<String, String> parameters) {
		if(ZohoDeskAPIImpl.checkInit()) {
			ZohoDeskAPIImpl.getInstance().communityAPIRepository.sendAPI(new CommunityCategoryTask(ZohoDeskAPIImpl.getInstance().communityAPIRepository, parameters, callback, categoryId, callback));
		}
	}

	public static void getCommunityCategoryWithPermalink(ZDPortalCallback.CommunityCategoryCallback callback, HashMap<String, String> parameters) {
		if(ZohoDeskAPIImpl.checkInit()) {
			ZohoDeskAPIImpl.getInstance().communityAPIRepository.sendAPI(new CommunityCategoryRequest(ZohoDeskAPIImpl.getInstance().communityAPIRepository, parameters, callback, callback));
		}
	}

	/**
	 * Preferences are read through sendAPI with the same repository, parameters, callback,
	 * callback shape as the other id-free reads.
	 */
	public static void getCommunityPreference(ZDPortalCallback.CommunityPreferenceCallback callback, HashMap<String, String> parameters) {
		if(ZohoDeskAPIImpl.checkInit()) {
			ZohoDeskAPIImpl.getInstance().communityAPIRepository.sendAPI(new CommunityPreferencesTask(ZohoDeskAPIImpl.getInstance().communityAPIRepository, parameters, callback, callback));
		}
	}

	public static void getTopContributors(ZDPortalCallback.UsersCallback callback, HashMap<String, String> parameters) {
		if(ZohoDeskAPIImpl.checkInit()) {
			ZohoDeskAPIImpl.getInstance().communityAPIRepository.sendAPI(new TopContributorsRequest(ZohoDeskAPIImpl.getInstance().communityAPIRepository, parameters, callback, callback));
		}
	}

	public static void getMostPopularTopics(ZDPortalCallback.CommunityTopicsCallback callback, HashMap<String, String> parameters) {
		if(ZohoDeskAPIImpl.checkInit()) {
			ZohoDeskAPIImpl.getInstance().communityAPIRepository.sendAPI(new PopularTopicsTask(ZohoDeskAPIImpl.getInstance().communityAPIRepository, parameters, callback, callback));
		}
	}

	/**
	 * The category id comes first in this method's signature, ahead of the callback, unlike most
	 * methods here; the constructor still receives it after the first callback.
	 */
	public static void getCategoryFollowers(String categoryId, ZDPortalCallback.UsersCallback callback, HashMap<String, String> parameters) {
		if(ZohoDeskAPIImpl.checkInit()) {
			ZohoDeskAPIImpl.getInstance().communityAPIRepository.sendAPI(new CategoryFollowersRequest(ZohoDeskAPIImpl.getInstance().communityAPIRepository, parameters, callback, categoryId, callback));
		}
	}

	public static void getTopicsByUser(ZDPortalCallback.CommunityTopicsCallback callback, String userId, HashMap<String, String> parameters) {
		if(ZohoDeskAPIImpl.checkInit()) {
			ZohoDeskAPIImpl.getInstance().communityAPIRepository.sendAPI(new UserTopicsRequest(ZohoDeskAPIImpl.getInstance().communityAPIRepository, parameters, callback, userId, callback));
		}
	}

	/**
	 * Uses CommunityCategoriesHolder and sends authenticated, while myFollowedCategories near the
	 * end uses FollowedCategoriesTask; both report through CommunityCategoriesCallback.
	 */
	public static void myFollowedForums(ZDPortalCallback.CommunityCategoriesCallback callback, HashMap<String, String> parameters) {
		if(ZohoDeskAPIImpl.checkInit()) {
			ZohoDeskAPIImpl.getInstance().communityAPIRepository.sendAuthenticatedAPI(new CommunityCategoriesHolder(ZohoDeskAPIImpl.getInstance().communityAPIRepository, parameters, callback, callback));
		}
	}

	/**
	 * The file is checked by checkFileExistanceAndThrowError before the request is built. No
	 * return follows that check, so the upload request is still sent afterwards unless the check
	 * throws.
	 */
	public static void uploadAttachment(ZDPortalCallback.UploadAttachmentCallback callback, File file, HashMap<String, String> parameters) {
		if(ZohoDeskAPIImpl.checkInit()) {
			// Receives the callback as well as the file, so any report about the file goes to the
			// same callback that later gets the upload result.
			ZohoDeskAPIImpl.getInstance().communityAPIRepository.checkFileExistanceAndThrowError(callback, file);
			ZohoDeskAPIImpl.getInstance().communityAPIRepository.sendAuthenticatedAPI(new NoOpExceptionHandler(ZohoDeskAPIImpl.getInstance().communityAPIRepository, parameters, callback, file, callback));
		}
	}

	/**
	 * The request class is referenced by its fully qualified name rather than through an import.
	 */
	public static void deleteAttachment(ZDPortalCallback.AttachmentDeleteCallback callback, String attachmentId, HashMap<String, String> parameters) {
		if(ZohoDeskAPIImpl.checkInit()) {
			ZohoDeskAPIImpl.getInstance().communityAPIRepository.sendAuthenticatedAPI(new com.zoho.desk.asap.api.repositorys.AttachmentDeleteTask(ZohoDeskAPIImpl.getInstance().communityAPIRepository, parameters, callback, attachmentId, callback));
		}
	}

	/**
	 * The method takes topicId then categoryId, but the constructor receives categoryId first.
	 * Swapping them when editing either call would send each id in the other's slot.
	 */
	public static void moveTopic(ZDPortalCallback.CommunityMoveTopicCallback callback, String topicId, String categoryId, HashMap<String, String> parameters) {
		if(ZohoDeskAPIImpl.checkInit()) {
			ZohoDeskAPIImpl.getInstance().communityAPIRepository.sendAuthenticatedAPI(new MoveTopicRequest(ZohoDeskAPIImpl.getInstance().communityAPIRepository, parameters, callback, categoryId, topicId, callback));
		}
	}

	/**
	 * The body arrives as a HashMap of Objects and is turned into JSON by
	 * APIProviderUtil.convertToJson before the request is built; the String map here is headers,
	 * not query parameters.
	 */
	public static void addNewTopic(ZDPortalCallback.CommunityAddTopicCallback callback, HashMap<String, Object> parameters, HashMap<String, String> headers) {
		if(ZohoDeskAPIImpl.checkInit()) {
			ZohoDeskAPIImpl.getInstance().communityAPIRepository.sendAuthenticatedAPI(new AddTopicRequest(ZohoDeskAPIImpl.getInstance().communityAPIRepository, headers, callback, APIProviderUtil.convertToJson(parameters), callback));
		}
	}

	/**
	 * The JSON body is followed by the topic id. The reply variant below adds a comment id after
	 * it and uses a different request class, CommunityAddCommentRequest.
	 */
	public static void addTopicComment(ZDPortalCallback.CommunityAddCommentCallback callback, HashMap<String, Object> parameters, String topicId, HashMap<String, String> headers) {
		if(ZohoDeskAPIImpl.checkInit()) {
			ZohoDeskAPIImpl.getInstance().communityAPIRepository.sendAuthenticatedAPI(new AddCommunityCommentRequest(ZohoDeskAPIImpl.getInstance().communityAPIRepository, headers, callback, APIProviderUtil.convertToJson(parameters), topicId, callback));
		}
	}

	public static void addTopicCommentReply(ZDPortalCallback.CommunityAddCommentCallback callback, HashMap<String, Object> parameters, String topicId, String commentId, HashMap<String, String> headers) {
		if(ZohoDeskAPIImpl.checkInit()) {
			ZohoDeskAPIImpl.getInstance().communityAPIRepository.sendAuthenticatedAPI(new CommunityAddCommentRequest(ZohoDeskAPIImpl.getInstance().communityAPIRepository, headers, callback, APIProviderUtil.convertToJson(parameters), topicId, commentId, callback));
		}
	}

	/**
	 * Deletes need no body, so only the header map, the callback and the topic id reach
	 * DeleteTopicRequest.
	 */
	public static void deleteTopic(ZDPortalCallback.CommunityDeleteTopicCallback callback, String topicId, HashMap<String, String> headers) {
		if(ZohoDeskAPIImpl.checkInit()) {
			ZohoDeskAPIImpl.getInstance().communityAPIRepository.sendAuthenticatedAPI(new DeleteTopicRequest(ZohoDeskAPIImpl.getInstance().communityAPIRepository, headers, callback, topicId, callback));
		}
	}

	/**
	 * Comment and reply deletion share CommentDeleteTask. Passing null in the reply-id slot, which
	 * sits before the topic and comment ids, is what distinguishes a comment delete from a reply
	 * delete.
	 */
	public static void deleteTopicComment(ZDPortalCallback.CommentDeleteCallback callback, String topicId, String commentId, HashMap<String, String> headers) {
		if(ZohoDeskAPIImpl.checkInit()) {
			ZohoDeskAPIImpl.getInstance().communityAPIRepository.sendAuthenticatedAPI(new CommentDeleteTask(ZohoDeskAPIImpl.getInstance().communityAPIRepository, headers, callback, callback, null, topicId, commentId));
		}
	}

	/**
	 * Same constructor as deleteTopicComment, but with the reply id filled in; the argument order
	 * is replyId, topicId, commentId, which differs from this method's own signature order.
	 */
	public static void deleteTopicCommentReply(ZDPortalCallback.CommentDeleteCallback callback, String topicId, String commentId, String replyId, HashMap<String, String> headers) {
		if(ZohoDeskAPIImpl.checkInit()) {
			ZohoDeskAPIImpl.getInstance().communityAPIRepository.sendAuthenticatedAPI(new CommentDeleteTask(ZohoDeskAPIImpl.getInstance().communityAPIRepository, headers, callback, callback, replyId, topicId, commentId));
		}
	}

	/**
	 * Unlike the add and edit comment calls, TopicUpdateRequest takes the topic id before the JSON
	 * body rather than after it.
	 */
	public static void updateTopic(ZDPortalCallback.CommunityUpdateTopicCallback callback, String topicId, HashMap<String, Object> parameters, HashMap<String, String> headers) {
		if(ZohoDeskAPIImpl.checkInit()) {
			ZohoDeskAPIImpl.getInstance().communityAPIRepository.sendAuthenticatedAPI(new TopicUpdateRequest(ZohoDeskAPIImpl.getInstance().communityAPIRepository, headers, callback, topicId, APIProviderUtil.convertToJson(parameters), callback));
		}
	}

	/**
	 * Converts the edit fields to JSON, then passes the topic and comment ids in that order; the
	 * reply edit below appends a reply id and uses EditCommentReplyRequest instead.
	 */
	public static void editTopicComment(ZDPortalCallback.CommunityUpdateCommentCallback callback, HashMap<String, Object> parameters, String topicId, String commentId, HashMap<String, String> headers) {
		if(ZohoDeskAPIImpl.checkInit()) {
			ZohoDeskAPIImpl.getInstance().communityAPIRepository.sendAuthenticatedAPI(new CommunityCommentUpdateTask(ZohoDeskAPIImpl.getInstance().communityAPIRepository, headers, callback, APIProviderUtil.convertToJson(parameters), topicId, commentId, callback));
		}
	}

	public static void editTopicCommentReply(ZDPortalCallback.CommunityUpdateCommentCallback callback, HashMap<String, Object> parameters, String topicId, String commentId, String replyId, HashMap<String, String> headers) {
		if(ZohoDeskAPIImpl.checkInit()) {
			ZohoDeskAPIImpl.getInstance().communityAPIRepository.sendAuthenticatedAPI(new EditCommentReplyRequest(ZohoDeskAPIImpl.getInstance().communityAPIRepository, headers, callback, APIProviderUtil.convertToJson(parameters), topicId, commentId, replyId, callback));
		}
	}

	/**
	 * The trend is built on CustomerListViewModel with the header map and topic id and is sent
	 * authenticated, although it only reads data.
	 */
	public static void getTopicCommentTrend(ZDPortalCallback.TopicCommentTrendCallback callback, String topicId, HashMap<String, String> headers) {
		if(ZohoDeskAPIImpl.checkInit()) {
			ZohoDeskAPIImpl.getInstance().communityAPIRepository.sendAuthenticatedAPI(new CustomerListViewModel(ZohoDeskAPIImpl.getInstance().communityAPIRepository, headers, callback, topicId, callback));
		}
	}

	public static void getMostDiscussedTopics(ZDPortalCallback.CommunityTopicsCallback callback, HashMap<String, String> parameters) {
		if(ZohoDeskAPIImpl.checkInit()) {
			ZohoDeskAPIImpl.getInstance().communityAPIRepository.sendAPI(new MostDiscussedTopicsRequest(ZohoDeskAPIImpl.getInstance().communityAPIRepository, parameters, callback, callback));
		}
	}

	/**
	 * Search takes no dedicated query argument, so the search terms travel in the parameters map
	 * like every other filter here.
	 */
	public static void searchTopics(ZDPortalCallback.CommunityTopicsCallback callback, HashMap<String, String> parameters) {
		if(ZohoDeskAPIImpl.checkInit()) {
			ZohoDeskAPIImpl.getInstance().communityAPIRepository.sendAPI(new SearchTopicsRequest(ZohoDeskAPIImpl.getInstance().communityAPIRepository, parameters, callback, callback));
		}
	}

	/**
	 * Comment attachments need the topic, comment and attachment ids in that order.
	 * downloadTopicAttachment below drops the comment id and uses TopicAttachmentDownloadRequest.
	 */
	public static void downloadTopicCommentAttachment(ZDPortalCallback.DownloadAttachmentCallback callback, String topicId, String commentId, String attachmentID, HashMap<String, String> parameters) {
		if(ZohoDeskAPIImpl.checkInit()) {
			ZohoDeskAPIImpl.getInstance().communityAPIRepository.sendAPI(new DownloadTopicAttachmentRequest(ZohoDeskAPIImpl.getInstance().communityAPIRepository, parameters, callback, topicId, commentId, attachmentID, callback));
		}
	}

	/**
	 * Downloads go through sendAPI rather than sendAuthenticatedAPI, even though uploads and
	 * deletes of attachments are authenticated.
	 */
	public static void downloadTopicAttachment(ZDPortalCallback.DownloadAttachmentCallback callback, String topicId, String attachmentID, HashMap<String, String> parameters) {
		if(ZohoDeskAPIImpl.checkInit()) {
			ZohoDeskAPIImpl.getInstance().communityAPIRepository.sendAPI(new TopicAttachmentDownloadRequest(ZohoDeskAPIImpl.getInstance().communityAPIRepository, parameters, callback, topicId, attachmentID, callback));
		}
	}

	/**
	 * Lives on the community repository but reports through ArticlesCallback, and like
	 * getCategoryFollowers it takes its id before the callback.
	 */
	public static void getRelatedArticlesWithTopic(String topicId, ZDPortalCallback.ArticlesCallback callback, HashMap<String, String> parameters) {
		if(ZohoDeskAPIImpl.checkInit()) {
			ZohoDeskAPIImpl.getInstance().communityAPIRepository.sendAPI(new RelatedArticlesRequest(ZohoDeskAPIImpl.getInstance().communityAPIRepository, parameters, callback, topicId, callback));
		}
	}

	public static void myFollowedCategories(ZDPortalCallback.CommunityCategoriesCallback callback, HashMap<String, String> headers) {
		if(ZohoDeskAPIImpl.checkInit()) {
			ZohoDeskAPIImpl.getInstance().communityAPIRepository.sendAuthenticatedAPI(new FollowedCategoriesTask(ZohoDeskAPIImpl.getInstance().communityAPIRepository, headers, callback, callback));
		}
	}

	/**
	 * Reads the current user's followed topics; only a header map is passed, so there are no query
	 * parameters to filter or page this list.
	 */
	public static void myFollowedTopics(ZDPortalCallback.CommunityTopicsCallback callback, HashMap<String, String> headers) {
		if(ZohoDeskAPIImpl.checkInit()) {
			ZohoDeskAPIImpl.getInstance().communityAPIRepository.sendAuthenticatedAPI(new FollowedTopicsRequest(ZohoDeskAPIImpl.getInstance().communityAPIRepository, headers, callback, callback));
		}
	}
}
