/*
 * Shows one community topic with its comment thread in a RecyclerView, plus a bottom bar for
 * likes, followers and comments and a button for new comments. Arguments carry a topic id, a
 * permalink or a serialized topic. Without a topic, onActivityCreated fetches it and
 * checkForSingleCateg resolves lock, follow and respond rights from its category before the
 * adapter is bound. The adapter's first load-more fetches full details, which topicDetailsObserver
 * passes to setForumData; later load-mores fetch comment pages through setComments,
 * CommentsLoadRunnable and TokenCallback. The fields from, isFromAddComment and newCommentNotifPos
 * are shared with those helpers and with the add and edit results handled in onActivityResult.
 */
package com.zoho.desk.asap.asap_community.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.zoho.desk.asap.api.ZDPortalCommunityAPI;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.CommunityTopic;
import com.zoho.desk.asap.api.util.ZohoDeskPrefUtil;
import com.zoho.desk.asap.asap_community.R;
import com.zoho.desk.asap.asap_community.activities.AddEditTopicActivity;
import com.zoho.desk.asap.asap_community.activities.AddEditTopicCommentActivity;
import com.zoho.desk.asap.asap_community.entities.CommunityCategoryEntity;
import com.zoho.desk.asap.asap_community.entities.CommunityTopicCommentEntity;
import com.zoho.desk.asap.asap_community.entities.TopicEntity;
import com.zoho.desk.asap.asap_community.localdata.DeskCommunityDatabase;
import com.zoho.desk.asap.asap_community.utils.CommunityFragmentContract;
import com.zoho.desk.asap.common.adapters.DeskLoadmoreAdapter;
import com.zoho.desk.asap.common.fragments.DeskBaseFragment;
import com.zoho.desk.asap.common.utils.ASAPContractUtil;
import com.zoho.desk.asap.common.utils.DeskCommonUtil;
import com.zoho.desk.asap.common.utils.DeskModelWrapper;
import com.zoho.deskportalsdk.android.util.ZDeskEvents;
import com.zoho.desk.platform.sdk.ui.util.ViewUtilsKt;
import com.zoho.desk.richtexteditorjava.EditorCallbacks;

import adapters.CommunityTopicCommentsAdapter;
import com.zoho.desk.asap.asap_community.utils.CommunityManager;
import com.zoho.desk.asap.api.repositorys.CommunityRepository;
import viewmodels.CommunityCategoriesViewModel;
import viewmodels.CommunityTopicDetailsViewModel;
import viewmodels.CommunityTopicDetailsViewModel.FollowTopicCallback;
import viewmodels.CommunityTopicDetailsViewModel.VoteTopicCallback;

import java.util.ArrayList;
import java.util.List;

public class CommunityTopicDetailsFragment extends DeskBaseFragment implements CommunityFragmentContract.TopicDetailsFragmentAdapterContract {

    /**
     * Same value as the literal page size in CommentsLoadRunnable, which does not read this
     * constant.
     */
    private static final int COMMENTS_FETCH_LIMIT = 15;
    /**
     * Package-visible for the delete helpers; when the topic is opened by permalink, it is filled
     * in from the fetched topic.
     */
    String mTopicId;
    /**
     * Package-visible so DeleteCommentClickListener and DeleteCommentObserver can call it
     * directly.
     */
    CommunityTopicDetailsViewModel mTopicDetailsViewModel;
    /**
     * Null until bindAdapterAndBottomView runs; CommentsLoadRunnable, TokenCallback and
     * DeleteCommentObserver all reach into it.
     */
    CommunityTopicCommentsAdapter mCommunityTopicCommentsAdapter;
    private View mRootView;
    private CommunityTopic mForumData;
    private RecyclerView mCommunityTopicCommentsRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private int totalItemCount = 0;
    /**
     * One-based offset for the next comment fetch; CommentsLoadRunnable advances it after each
     * page.
     */
    int from = 1;
    /**
     * True until the first comment fetch, which is the only one that registers an observer.
     */
    private boolean isInit = true;
    /**
     * Set when a new comment or reply comes back from the editor; the next load-more call clears
     * it and CommentsLoadRunnable reads it.
     */
    boolean isFromAddComment = false;
    private int firstVisiblePos = 0;
    private LiveData<DeskModelWrapper<TopicEntity>> mTopicDetails;
    private List<CommunityTopicCommentEntity> mCommentsList;
    private String mTopicPermaLink;
    protected CommunityFragmentContract.TopicDetailsActivityContract activityContract;
    /**
     * Starts from the arguments, or is computed in checkForSingleCateg as category, parent or
     * topic lock.
     */
    private boolean isLocked;
    private boolean isCategoryFollowing = false;
    /**
     * The first load-more call fetches topic details instead of comments and flips this flag.
     */
    private boolean isDetailsFetched = false;
    /**
     * True when the fragment is recreated from saved state; comment fetches on load-more then skip
     * or delay as loadmoreListener decides.
     */
    private boolean isFromOrientationChange = false;
    /**
     * Flattened position of a just-added comment, -1 when none; it travels through setComments to
     * the adapter.
     */
    private int newCommentNotifPos = -1;
    private View mProgressBar;
    private FloatingActionButton addComment;
    private ImageView commentImg;
    private ImageView likeImg;
    private TextView likeCount;
    private TextView followersCount;
    private TextView commentsCount;
    private TextView followMsg;
    /**
     * This field and the next are computed in bindBottomUI and written to the views 100 ms later.
     */
    private String followCountViewMsg = "";
    private String followViewMsg = "";
    private ZohoDeskPrefUtil prefUtil;
    /**
     * The topic passed in or derived from the category check, always with its content cleared so
     * bindBottomUI treats it as not yet loaded.
     */
    private TopicEntity topicData;
    private String categoryId;
    private String subcategoryId;
    private DeskRecyclerViewScrollListener mTopicDetailsScrollListener;
    /**
     * Set after a topic edit or delete and exposed through shouldNotifyList.
     */
    private boolean notifyList;
    private Gson gson = new Gson();
    private Activity mActivity;
    private View footerView, followingIndicator;
    private ImageView shareTopic;
    private boolean hasPermToRespond = true;

    public CommunityTopicDetailsFragment() {
    }

    /**
     * Id-only arguments: topicData stays null, so onActivityCreated fetches the topic and derives
     * permissions from its category.
     */
    public static CommunityTopicDetailsFragment newInstance(String topicID, ZDeskEvents.SourceOfTheEvent sourceOfTheEvent) {
        CommunityTopicDetailsFragment fragment = new CommunityTopicDetailsFragment();
        Bundle args = new Bundle();
        args.putString("communityTopicId", topicID);
        if (sourceOfTheEvent != null) {
            args.putString("sourceOfTheEvent", sourceOfTheEvent.toString());
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Arguments with the topic as JSON; onCreate reads the lock, category and permission values
     * only when this JSON is present, and the adapter is bound without a first fetch.
     */
    public static CommunityTopicDetailsFragment newInstance(String topicID, boolean isLocked ,boolean hasPermToRespond, String categoryId, String subcategoryId, String topicData, ZDeskEvents.SourceOfTheEvent sourceOfTheEvent) {
        CommunityTopicDetailsFragment fragment = new CommunityTopicDetailsFragment();
        Bundle args = new Bundle();
        args.putString("communityTopicId", topicID);
        args.putBoolean("communityIsLocked", isLocked);
        args.putString("communityCategoryId", categoryId);
        args.putString("communitySubCategoryId", subcategoryId);
        args.putBoolean("hasPermToRespond", hasPermToRespond);
        args.putString("communityTopicData", topicData);
        if (sourceOfTheEvent != null) {
            args.putString("sourceOfTheEvent", sourceOfTheEvent.toString());
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Permalink arguments: mTopicId stays null, so the topic is fetched by permalink and its id is
     * taken from the result.
     */
    public static CommunityTopicDetailsFragment newInstance(String topicPermaLink) {
        CommunityTopicDetailsFragment fragment = new CommunityTopicDetailsFragment();
        Bundle args = new Bundle();
        args.putString("permaLink", topicPermaLink);
        args.putString("sourceOfTheEvent", ZDeskEvents.SourceOfTheEvent.TOPIC_LAUNCH_WITH_PERMA_LINK.toString());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFromOrientationChange = savedInstanceState != null;
        prefUtil = ZohoDeskPrefUtil.getInstance(getContext());
        if (getArguments() != null) {
            mTopicId = getArguments().getString("communityTopicId");
            mTopicPermaLink = getArguments().getString("permaLink");
            // The lock, category and permission arguments are meaningful only alongside the
            // serialized topic, so they are read inside this check.
            if (getArguments().getString("communityTopicData") != null) {
                isLocked = getArguments().getBoolean("communityIsLocked");
                categoryId = getArguments().getString("communityCategoryId");
                subcategoryId = getArguments().getString("communitySubCategoryId");
                String topicJson = getArguments().getString("communityTopicData");
                topicData = gson.fromJson(topicJson, TopicEntity.class);
                hasPermToRespond = getArguments().getBoolean("hasPermToRespond", true);
                if (topicData != null) {
                    // Clearing content makes bindBottomUI hide the like button and skip the rest
                    // of the bar until setForumData delivers the full topic.
                    topicData.setContent(null);
                }
            }
        }
        mActivity = getActivity();
        // The launch event fires only on first creation, not when the fragment is recreated.
        if (savedInstanceState == null) {
            String id = null;
            String subject = null;
            if (topicData != null) {
                id = String.valueOf(topicData.getId());
                subject = topicData.getSubject();
            }
            ZDeskEvents.SourceOfTheEvent sourceOfTheEvent = null;
            if (getArguments().getString("sourceOfTheEvent") != null) {
                sourceOfTheEvent = ZDeskEvents.SourceOfTheEvent.valueOf(getArguments().getString("sourceOfTheEvent"));
            }
            triggerAnEvent(ZDeskEvents.ScreenName.COMMUNITY_TOPICS_DETAILS, ZDeskEvents.Event.LAUNCH, sourceOfTheEvent, null, id, subject);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.fragment_community_topic_details, container, false);
        mProgressBar = mRootView.findViewById(R.id.desk_community_topic_view_page_loading);
        mErrorLayout = mRootView.findViewById(R.id.desk_error_layout);
        // Tints the topic-type background with the theme layout color; only shape, gradient and
        // color drawables are handled, and any other kind keeps its color.
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.bg_topic_type);

        int accentColor = DeskCommonUtil.getThemeColor(getContext(), R.attr.deskLayoutColor, R.color.desk_light_theme_background);
        if (drawable instanceof ShapeDrawable) {
            ((ShapeDrawable) drawable).getPaint().setColor(accentColor);
        } else if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setColor(accentColor);
        } else if (drawable instanceof ColorDrawable) {
            ((ColorDrawable) drawable).setColor(accentColor);
        }
        mCommunityTopicCommentsRecyclerView = mRootView.findViewById(R.id.desk_community_tpoics_comments);
        mLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        mCommunityTopicCommentsRecyclerView.setLayoutManager(mLayoutManager);

        addComment = mRootView.findViewById(R.id.desk_community_topic_add_comment);
        addComment.setOnClickListener(addCommentClickListener);
        // Hidden until checkAndShowFAB decides from the full topic and the permissions.
        addComment.setVisibility(View.GONE);
        footerView=mRootView.findViewById(R.id.topic_bottom_menu);
        followingIndicator=mRootView.findViewById(R.id.follow_button);
        likeImg = mRootView.findViewById(R.id.desk_community_tpoics_view_page_like_image);
        likeCount = mRootView.findViewById(R.id.desk_community_tpoics_view_page_like_count);
        followMsg = mRootView.findViewById(R.id.desk_community_tpoics_follow);
        followersCount = mRootView.findViewById(R.id.desk_community_tpoics_followers_count);
        commentImg = mRootView.findViewById(R.id.desk_community_tpoics_view_page_comment_image);
        commentsCount = mRootView.findViewById(R.id.desk_community_tpoics_view_page_comment_count);
        // The scroll listener owns the add-comment button's show and hide; checkAndShowFAB toggles
        // whether it may show it.
        mTopicDetailsScrollListener = new DeskRecyclerViewScrollListener(addComment, false);
        mCommunityTopicCommentsRecyclerView.setOnScrollListener(mTopicDetailsScrollListener);
        shareTopic = mRootView.findViewById(R.id.desk_community_topics_view_page_share_icon);
        // A topic passed in the arguments lets the adapter bind now; otherwise checkForSingleCateg
        // binds it after the fetch.
        if (topicData != null) {
            bindAdapterAndBottomView(topicData);
        }
        return mRootView;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both editors use request code 1, so the result is told apart by its extras: "topic" for
        // a topic edit, "comment" for a comment. A missing position defaults to 0.
        if (resultCode == Activity.RESULT_OK) {
            String topicData = data.getStringExtra("topic");
            boolean isEdited = data.getBooleanExtra("isEdited", false);
            int position = data.getIntExtra("position", 0);
            String comment = data.getStringExtra("comment");
            handleActivityResult(topicData, comment, isEdited, position);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        CommunityRepository repository = CommunityRepository.getInstance(getContext().getApplicationContext());
        mTopicDetailsViewModel = new ViewModelProvider(this).get(CommunityTopicDetailsViewModel.class);
        // Assigned before any fetch so the view model reads and writes the in-memory store.
        mTopicDetailsViewModel.database = DeskCommunityDatabase.getInMemoryDatabase(getContext());
        if (topicData == null) {
            initTopicFetchAndPopulateData();
        } else {
            // Only signed-in users can have followed categories, so the check is skipped for
            // guests.
            if (prefUtil.isUserSignedIn()) {
                CommunityCategoriesViewModel categoriesViewModel = new ViewModelProvider(this).get(CommunityCategoriesViewModel.class);
                categoriesViewModel.repository = repository;
                // When the repository has no list yet, it is seeded from the local database so the
                // observer below fires at once with known ids.
                if (repository.followedCategoryIds.getValue() == null || repository.followedCategoryIds.getValue().getData() == null) {
                    DeskModelWrapper<List<String>> deskModelWrapper = new DeskModelWrapper<>();
                    deskModelWrapper.setData(DeskCommunityDatabase.getInMemoryDatabase(getContext()).deskCommunityCategoryDAO().getFollowedCategoryIds());
                    repository.followedCategoryIds.setValue(deskModelWrapper);
                }
                repository.followedCategoryIds.observe(this, new Observer<DeskModelWrapper<List<String>>>() {
                    @Override
                    public void onChanged(DeskModelWrapper<List<String>> listDeskModelWrapper) {
                        // This observer only ever sets the flag to true. The adapter already
                        // exists here because topicData is non-null, so onCreateView bound it.
                        if (listDeskModelWrapper.getData() != null && (listDeskModelWrapper.getData().contains(categoryId) || listDeskModelWrapper.getData().contains(subcategoryId))) {
                            isCategoryFollowing = true;
                            mCommunityTopicCommentsAdapter.isCategoryFollowing = true;
                            mCommunityTopicCommentsAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }


    @Override
    public void onDetach() {
        // Marks the cached topic as not loaded and republishes it, so observers of the view model
        // see the content as needing to load again.
        LiveData<DeskModelWrapper<TopicEntity>> liveData = mTopicDetailsViewModel.topicDetailsData;
        if (liveData != null && liveData.getValue() != null && mTopicDetailsViewModel.topicDetailsData.getValue().getData() != null) {
            DeskModelWrapper<TopicEntity> deskModelWrapper = mTopicDetailsViewModel.topicDetailsData.getValue();
            TopicEntity forumData = deskModelWrapper.getData();
            forumData.setContentLoaded(false);
            deskModelWrapper.setData(forumData);
            mTopicDetailsViewModel.topicDetailsData.setValue(deskModelWrapper);
        }
        super.onDetach();
    }

    /**
     * Shows the spinner and fetches the topic by id or permalink. The observer takes one value: it
     * records the id and checks the category before binding, and later values go to
     * topicDetailsObserver, which getForumData registers.
     */
    private void initTopicFetchAndPopulateData() {
        mProgressBar.setVisibility(View.VISIBLE);
        Observer<DeskModelWrapper<TopicEntity>> topicObserver = new Observer<DeskModelWrapper<TopicEntity>>() {
            @Override
            public void onChanged(DeskModelWrapper<TopicEntity> communityTopicEntityDeskModelWrapper) {
                // Removed here, or getForumData finds the live data observed and never adds
                // topicDetailsObserver, so the full topic never reaches setForumData.
                mTopicDetailsViewModel.topicDetailsData.removeObserver(this);
                // Set before handleError so the error layout shows the topic-fetch message.
                serverMsgResource = R.string.DeskPortal_Errormsg_topics_fetch_failed;
                if (communityTopicEntityDeskModelWrapper != null && communityTopicEntityDeskModelWrapper.getException() != null) {
                    mProgressBar.setVisibility(View.GONE);
                    handleError(communityTopicEntityDeskModelWrapper.getException(), false);
                    return;
                }
                if (communityTopicEntityDeskModelWrapper != null && communityTopicEntityDeskModelWrapper.getData() != null) {
                    TopicEntity data = communityTopicEntityDeskModelWrapper.getData();
                    // Taking the id from the result lets later detail and comment fetches use the
                    // id even when the screen was opened by permalink.
                    mTopicId = data.getId();
                    checkForSingleCateg(data);
                }
            }
        };
        // With neither an id nor a permalink nothing is fetched and the spinner stays visible.
        if (mTopicId != null) {
            mTopicDetailsViewModel.getTopicDetails(mTopicId, false).observe(this, topicObserver);
        } else if (mTopicPermaLink != null) {
            mTopicDetailsViewModel.getTopicDetails(mTopicPermaLink, true).observe(this, topicObserver);
        }
    }

    /**
     * Handles three cases: a topic edit when topicData is non-empty, a comment edit when isEdited
     * is true, and otherwise a new comment or reply.
     */
    private void handleActivityResult(String topicData, String comment, boolean isEdited,
                                      int position) {
        // A topic edit republishes the topic so topicDetailsObserver refreshes the header and
        // bottom bar; it returns before the full list refresh.
        if (!TextUtils.isEmpty(topicData)) {
            if (getFragmentActivityContract() != null) {
                getFragmentActivityContract().onTopicEdited();
            }
            notifyList = true;
            TopicEntity topicDetails = gson.fromJson(topicData, TopicEntity.class);
            LiveData<DeskModelWrapper<TopicEntity>> topicLiveData = mTopicDetailsViewModel.topicDetailsData;
            if (topicLiveData != null && topicLiveData.getValue() != null && mTopicDetailsViewModel.topicDetailsData.getValue().getData() != null) {
                DeskModelWrapper<TopicEntity> wrapper = mTopicDetailsViewModel.topicDetailsData.getValue();
                wrapper.setData(topicDetails);
                mTopicDetailsViewModel.topicDetailsData.setValue(wrapper);
            }
            return;
        } else {
            CommunityTopicCommentEntity data = gson.fromJson(comment, CommunityTopicCommentEntity.class);
            int notifyPosition = 0;
            if (isEdited) {
                if (getFragmentActivityContract() != null) {
                    getFragmentActivityContract().onCommentEdited();
                }
                // The code treats the adapter position as the list index plus 2; for example,
                // adapter position 5 edits mCommentsList index 3.
                CommunityTopicCommentEntity entity = mCommentsList.get(position - 2);
                entity.setContent(data.getContent());
                entity.setAttachments(data.getAttachments());
                entity.setModifiedTime(data.getModifiedTime());
                // Reset so the adapter renders the new content again.
                entity.setContentLoaded(false);
                mCommunityTopicCommentsAdapter.notifyItemChanged(position);
            } else {
                if (getFragmentActivityContract() != null) {
                    getFragmentActivityContract().onCommentAdded();
                }
                boolean isReply = false;
                isFromAddComment = true;
                LiveData<DeskModelWrapper<TopicEntity>> topicLiveData = mTopicDetailsViewModel.topicDetailsData;
                if (topicLiveData != null && topicLiveData.getValue() != null && mTopicDetailsViewModel.topicDetailsData.getValue().getData() != null) {
                    DeskModelWrapper<TopicEntity> wrapper = mTopicDetailsViewModel.topicDetailsData.getValue();
                    TopicEntity topic = mTopicDetailsViewModel.topicDetailsData.getValue().getData();
                    // The comment count is a numeric string, so "7" becomes "8" before the topic
                    // is republished.
                    topic.setCommentCount(String.valueOf(Integer.parseInt(String.valueOf(topic.getCommentCount())) + 1));
                    topic.setContentLoaded(false);
                    wrapper.setData(topic);
                    mTopicDetailsViewModel.topicDetailsData.setValue(wrapper);
                }
                // Walks the top-level comments, counting each one plus its replies up to and
                // including a matching parent. For example, A with 2 replies and then B, with a
                // reply to B, gives 1 + 2 = 3 after A and 4 after B, so the position is 4.
                if (mTopicDetailsViewModel.commentsData != null && mTopicDetailsViewModel.commentsData.getValue() != null) {
                    List<CommunityTopicCommentEntity> comments = mTopicDetailsViewModel.commentsData.getValue();
                    notifyPosition = 0;
                    for (CommunityTopicCommentEntity entity : comments) {
                        notifyPosition++;
                        if (entity.getReplies() != null) {
                            notifyPosition += entity.getReplies().size();
                        }
                        // Every entity visited before the loop breaks is marked as not loaded,
                        // which is all of them when no parent matches.
                        entity.setContentLoaded(false);
                        // A reply carries its parent's id in commentId, and ids are compared as
                        // numbers.
                        if (!TextUtils.isEmpty(data.getCommentId()) && (Long.valueOf(data.getCommentId()).longValue() == Long.valueOf(entity.getId()).longValue())) {
                            isReply = true;
                            List<CommunityTopicCommentEntity> replies = new ArrayList<>();
                            if (entity.getReplies() != null) {
                                replies = (List) entity.getReplies();
                            }
                            replies.add(data);
                            entity.setReplies((ArrayList) replies);
                            break;
                        }
                    }
                    // Not a reply, so it is a new top-level comment inserted at the result
                    // position, which is 0 from the add button; the notification position is that
                    // same index.
                    if (!isReply) {
                        comments.add(position, data);
                        notifyPosition = position;
                    }
                    // Republishing the list makes the observer in fetchAndObserveComments rebuild
                    // the flattened list and call setComments with isFromAddComment set.
                    mTopicDetailsViewModel.commentsData.setValue(comments);
                }
                // Picked up by that observer and passed on to the adapter with the rebuilt list.
                newCommentNotifPos = notifyPosition;
            }
        }
        mCommunityTopicCommentsAdapter.notifyDataSetChanged();
    }

    /**
     * True once the topic has been edited or deleted, so a host can decide to refresh a topic
     * list.
     */
    public boolean shouldNotifyList() {
        return notifyList;
    }

    /**
     * Type 0 adds a comment and type 1 edits one. The result returns through onActivityResult
     * under request code 1, which editTopic also uses.
     */
    public void triggerAddEditComment(CommunityTopicCommentEntity comment, int type, int position) {
        triggerAnEvent(ZDeskEvents.ActionName.COMMUNITY_REPLY_CLICK);
        Intent intent = new Intent(mActivity, AddEditTopicCommentActivity.class);
        Gson gson = new Gson();
        String json = gson.toJson(comment);
        intent.putExtra("topicId", mTopicId);
        intent.putExtra("conversationType", 0);
        intent.putExtra("communityComment", json);
        intent.putExtra("eventType", type);
        intent.putExtra("position", position);
        startActivityForResult(intent, 1);
    }

    /**
     * New top-level comment: null id, empty content, position 0, so handleActivityResult inserts
     * it at the top.
     */
    private View.OnClickListener addCommentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CommunityTopicCommentEntity comment = new CommunityTopicCommentEntity();
            comment.setId(null);
            comment.setContent("");
            triggerAddEditComment(comment, 0, 0);
        }
    };


    /**
     * The first call fetches the topic details instead of comments; comment pages are fetched only
     * from the second call on.
     */
    private DeskLoadmoreAdapter.OnLoadMoreListener loadmoreListener = new DeskLoadmoreAdapter.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            if (!isDetailsFetched) {
                getForumData();
                return;
            }
            firstVisiblePos = mLayoutManager.findFirstVisibleItemPosition();
            if (!isFromAddComment) {
                // After recreation the fetch runs 500 ms later on a new Handler.
                if (isFromOrientationChange) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            triggerCommentsFetch();
                        }
                    }, 500);
                } else {
                    triggerCommentsFetch();
                }
            } else {
                if (isFromOrientationChange) {
                    triggerCommentsFetch();
                }
                isFromAddComment = false;
                newCommentNotifPos = -1;
            }
        }
    };


    /**
     * Follow and unfollow are applied to the views and the cached topic at once, then rolled back
     * if the call fails.
     */
    private View.OnClickListener mFollowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            triggerAnEvent(ZDeskEvents.ActionName.COMMUNITY_FOLLOW);
            String topicId = (String) v.getTag(R.id.community_topic_id);
            // The tag holds the current follow state that bindBottomUI stored, and it is flipped
            // before the request.
            boolean isFollowing = (boolean) v.getTag(R.id.community_follow);

            v.setTag(R.id.community_follow, !isFollowing);
            int followersCountVal;
            // Text that is not all digits counts as 0; for example, "12" while following shows 11
            // and the Follow label.
            if (TextUtils.isDigitsOnly(followersCount.getText())) {
                followersCountVal = Integer.valueOf(followersCount.getText().toString());

            } else {
                followersCountVal = 0;
            }
            followMsg.setText(isFollowing ? R.string.DeskPortal_Community_Options_follow : R.string.DeskPortal_Community_Options_following);
            followersCount.setText(String.valueOf(isFollowing ? followersCountVal - 1 : followersCountVal + 1));
            changeFollowProps(!isFollowing, isFollowing ? followersCountVal - 1 : followersCountVal + 1);
            // A fresh LiveData per click; FollowTopicCallback publishes the result into it.
            MutableLiveData<DeskModelWrapper<Boolean>> liveData = new MutableLiveData<>();
            DeskModelWrapper<Boolean> deskModelWrapper = new DeskModelWrapper<>();
            FollowTopicCallback followCallback = new FollowTopicCallback(mTopicDetailsViewModel, deskModelWrapper, liveData);
            if (isFollowing) {
                ZDPortalCommunityAPI.unFollowTopic(followCallback, topicId, null);
            } else {
                ZDPortalCommunityAPI.followTopic(followCallback, topicId, null);
            }
            liveData.observe(CommunityTopicDetailsFragment.this, new Observer<DeskModelWrapper<Boolean>>() {
                @Override
                public void onChanged(DeskModelWrapper<Boolean> result) {
                    // An exception or a false result restores the label, count, tag and cached
                    // topic to their values before the click.
                    if (result.getException() != null || !result.getData()) {
                        handleError(result.getException(), true);
                        followMsg.setText(isFollowing ? R.string.DeskPortal_Community_Options_following : R.string.DeskPortal_Community_Options_follow);
                        followersCount.setText(String.valueOf(followersCountVal));
                        v.setTag(R.id.community_follow, isFollowing);
                        changeFollowProps(isFollowing, followersCountVal);
                    }
                }
            });
        }
    };

    /**
     * Liking is one-way: both click listeners are removed at once so a second vote cannot be sent,
     * and they are re-added only if the vote fails.
     */
    View.OnClickListener likeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            triggerAnEvent(ZDeskEvents.ActionName.COMMUNITY_LIKE);
            String topicId = (String) v.getTag(R.id.community_topic_id);
            likeImg.setImageResource(R.drawable.ic_action_topic_liked);

            int likeCountVal;
            // Text that is not all digits counts as 0, so the optimistic count becomes 1.
            if (TextUtils.isDigitsOnly(likeCount.getText())) {
                likeCountVal = Integer.valueOf(likeCount.getText().toString());

            } else {
                likeCountVal = 0;
            }
            likeCount.setText(String.valueOf(likeCountVal + 1));
            likeImg.setOnClickListener(null);
            likeCount.setOnClickListener(null);
            changeLikeProps(true, likeCountVal + 1);
            MutableLiveData<DeskModelWrapper<Boolean>> liveData = new MutableLiveData<>();
            DeskModelWrapper<Boolean> deskModelWrapper = new DeskModelWrapper<>();
            ZDPortalCommunityAPI.voteTopic(new VoteTopicCallback(mTopicDetailsViewModel, deskModelWrapper, liveData), topicId, null);
            liveData.observe(CommunityTopicDetailsFragment.this, new Observer<DeskModelWrapper<Boolean>>() {
                @Override
                public void onChanged(DeskModelWrapper<Boolean> result) {
                    // On failure the icon, count, listeners and cached topic values go back to the
                    // state before the like.
                    if (result.getException() != null || !result.getData()) {
                        handleError(result.getException(), true);
                        likeImg.setImageResource(R.drawable.ic_action_topic_like);
                        likeCount.setText(String.valueOf(likeCountVal));
                        likeImg.setOnClickListener(likeClickListener);
                        likeCount.setOnClickListener(likeClickListener);
                        changeLikeProps(false, likeCountVal);
                    }
                }
            });
        }
    };

    /**
     * Receives every full-topic value from getForumData. It builds the adapter only if none exists
     * yet and then applies the value with setForumData.
     */
    Observer<DeskModelWrapper<TopicEntity>> topicDetailsObserver = new Observer<DeskModelWrapper<TopicEntity>>() {
        @Override
        public void onChanged(DeskModelWrapper<TopicEntity> communityTopicEntityDeskModelWrapper) {
            if (mCommunityTopicCommentsAdapter == null && communityTopicEntityDeskModelWrapper != null) {
                TopicEntity data = communityTopicEntityDeskModelWrapper.getData();
                bindAdapterAndBottomView(data);
            }
            if (mForumData != null) {
                firstVisiblePos = mLayoutManager.findFirstVisibleItemPosition();
            }
            if (communityTopicEntityDeskModelWrapper != null) {
                setForumData(communityTopicEntityDeskModelWrapper);
            }
        }
    };

    /**
     * Only the first call observes the returned LiveData; later calls ignore it and rely on the
     * observer registered the first time.
     */
    private void triggerCommentsFetch() {
        if (isInit) {
            isInit = false;
            fetchAndObserveComments(from);
        } else {
            mTopicDetailsViewModel.fetchComments(mTopicId, from);
        }
    }

    /**
     * Flattens each page so that every top-level comment is followed by its replies, each marked
     * as a reply with its parent's id. For example, two comments with 3 and 0 replies give 5 rows
     * with size 2. DeleteCommentObserver relies on this order.
     */
    private void fetchAndObserveComments(int from) {
        mTopicDetailsViewModel.fetchComments(mTopicId, from).observe(this, new Observer<List<CommunityTopicCommentEntity>>() {
            @Override
            public void onChanged(List<CommunityTopicCommentEntity> communityComments) {
                if (communityComments != null) {
                    List<CommunityTopicCommentEntity> comments = new ArrayList<>();
                    for (CommunityTopicCommentEntity entity : communityComments) {
                        comments.add(entity);
                        if (entity.getReplies() != null) {
                            for (CommunityTopicCommentEntity comment : (List<CommunityTopicCommentEntity>) (List) entity.getReplies()) {
                                comment.setCommentId(entity.getId());
                                comment.setReply(true);
                                comments.add(comment);
                            }
                        }
                    }
                    setComments(comments, isFromAddComment,newCommentNotifPos,communityComments.size());
                }
            }
        });
    }

    /**
     * Sets the flag first so load-more fetches comments next time. The observer is added only when
     * the LiveData has none, so repeated retries do not register it twice.
     */
    private void getForumData() {
        isDetailsFetched = true;
        mTopicDetails = mTopicDetailsViewModel.getTopicDetails(mTopicId, false);
        if (mTopicDetails != null && !mTopicDetails.hasObservers()) {
            mTopicDetails.observe(this, topicDetailsObserver);
        }
    }

    /**
     * Ignored once the fragment is detached. The adapter update is posted to the RecyclerView so
     * it runs on the UI thread after pending view work.
     */
    public void setComments(List<CommunityTopicCommentEntity> comments, boolean isFromAddComment, int notifyPos,int size) {

        if (!isAdded()) {
            return;
        }
        mCommentsList = comments;
        mCommunityTopicCommentsRecyclerView.post(new CommentsLoadRunnable(this, isFromAddComment, size, comments, notifyPos));
    }


    /**
     * Hides the spinner, then with a topic updates the button, the header row at position 0 and
     * the bottom bar; without one it shows any exception.
     */
    public void setForumData(DeskModelWrapper<TopicEntity> communityTopicEntityDeskModelWrapper) {
        if (!isAdded()) {
            return;
        }
        ProgressBar pbar = mRootView.findViewById(R.id.desk_community_topic_view_page_loading);
        pbar.setVisibility(View.GONE);
        TopicEntity topic = communityTopicEntityDeskModelWrapper.getData();
        if (topic != null) {
            checkAndShowFAB(topic.getIsLocked());
            mCommunityTopicCommentsRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // The header is locked when either the fragment or the topic itself is locked.
                    mCommunityTopicCommentsAdapter.isLocked = isLocked || topic.getIsLocked();
                    mCommunityTopicCommentsAdapter.topic = topic;
                    mCommunityTopicCommentsAdapter.notifyItemChanged(0);

                }
            });
            bindBottomUI(communityTopicEntityDeskModelWrapper.getData());
        }  else {
            if (communityTopicEntityDeskModelWrapper.getException() != null) {
                handleError(communityTopicEntityDeskModelWrapper.getException(), false);
            }
        }
    }

    /**
     * Creates a new adapter, replacing any earlier one. The adapter starts from the field
     * topicData, while the bottom bar uses the data argument.
     */
    private void bindAdapterAndBottomView(TopicEntity data) {
        mCommunityTopicCommentsAdapter = new CommunityTopicCommentsAdapter(mCommunityTopicCommentsRecyclerView, loadmoreListener, topicData, mActivity, DeskCommonUtil.getColorMap(), mTopicId, isLocked,hasPermToRespond);
        mCommunityTopicCommentsAdapter.pageFinishedListener = pageFinishedListener;
        mCommunityTopicCommentsAdapter.contractListener = this;
        mCommunityTopicCommentsRecyclerView.setAdapter(mCommunityTopicCommentsAdapter);
        bindBottomUI(data);
    }

    /**
     * Empty content means the topic is not fully loaded yet: only the footer is shown and the like
     * button is hidden, with follow, comment links, counts and share left unbound.
     */
    private void bindBottomUI(TopicEntity data) {
        footerView.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(data.getContent())) {
            likeImg.setVisibility(View.GONE);
            return;
        } else {
            likeImg.setVisibility(View.VISIBLE);
            likeImg.setImageResource(data.getIsVoted() ? R.drawable.ic_action_topic_liked : R.drawable.ic_action_topic_like);
            likeImg.setOnClickListener(null);
            likeImg.setEnabled(false);
            // Liking is offered only to signed-in users on an unlocked topic they have not voted
            // on; otherwise the icon shows the vote state and stays disabled.
            if (!data.getIsLocked() && prefUtil.isUserSignedIn() && !data.getIsVoted()) {
                likeImg.setEnabled(true);
                likeCount.setTag(R.id.community_topic_id, data.getId());
                likeImg.setTag(R.id.community_topic_id, data.getId());
                likeImg.setImageResource(R.drawable.ic_action_topic_like);
                likeImg.setOnClickListener(likeClickListener);
                likeCount.setOnClickListener(likeClickListener);
            }

        }
        // Follow is read-only when the fragment is locked, the user is signed out, the category is
        // already followed or the user created the topic; the count then shows with a followers
        // label.
        if (isLocked || !prefUtil.isUserSignedIn() || isCategoryFollowing || prefUtil.getCurrentUserID().equals(String.valueOf(data.getCreator().getId()))) {
            followersCount.setTextColor(DeskCommonUtil.getThemeColor(getContext(), android.R.attr.textColorSecondary, R.color.desk_light_theme_textColorSecondary));
            followCountViewMsg = data.getFollowersCount() + " " + getString(R.string.DeskPortal_Community_Label_followers);
            followingIndicator.setBackground(null);
            followingIndicator.setOnClickListener(null);
            followingIndicator.findViewById(R.id.desk_community_tpoics_follow_seperator).setVisibility(View.GONE);
            followMsg.setVisibility(View.GONE);

        } else {
            followersCount.setTextColor(DeskCommonUtil.getThemeColor(getContext(), android.R.attr.textColorPrimaryInverse, R.color.desk_light_theme_textColorPrimaryInverse));
            followingIndicator.setBackground(getDrawable());
            followingIndicator.setTag(R.id.community_topic_id, data.getId());
            followingIndicator.setTag(R.id.community_follow, data.getIsFollowing());
            followingIndicator.setOnClickListener(mFollowClickListener);
            followingIndicator.findViewById(R.id.desk_community_tpoics_follow_seperator).setVisibility(View.VISIBLE);
            followViewMsg = getLocalisedString(data.getIsFollowing() ? R.string.DeskPortal_Community_Options_following : R.string.DeskPortal_Community_Options_follow);
            followCountViewMsg = data.getFollowersCount() + "";
            followingIndicator.findViewById(R.id.desk_community_tpoics_follow_seperator).setVisibility(View.VISIBLE);
            followMsg.setVisibility(View.VISIBLE);
        }
        // The comment count and icon open the editor only for signed-in users on an unlocked
        // topic.
        if (prefUtil.isUserSignedIn() && !isLocked && !data.getIsLocked()) {
            commentsCount.setOnClickListener(addCommentClickListener);
            commentImg.setOnClickListener(addCommentClickListener);
        }

        // The counts and labels are written after 100 ms. The two message fields are read when the
        // delayed code runs, so a later bindBottomUI before then wins.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                likeCount.setText(String.valueOf(data.getLikeCount()));
                commentsCount.setText(String.valueOf(data.getCommentCount()));
                followMsg.setText(followViewMsg);
                followersCount.setText(followCountViewMsg);
            }
        }, 100);

        shareTopic.setVisibility(View.VISIBLE);
        shareTopic.setOnClickListener(shareTopicClickListener(data));
    }

    /**
     * The editor can report page completion off the main thread, so the topic is marked loaded and
     * the load-more spinner is ended on the UI thread; nothing runs if the fragment has no
     * activity.
     */
    private EditorCallbacks.PageFinishedListener pageFinishedListener = new EditorCallbacks.PageFinishedListener() {
        @Override
        public void onPageFinished() {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    TopicEntity topicData = mCommunityTopicCommentsAdapter.topic;
                    if (topicData != null) {
                        topicData.setContentLoaded(true);
                    }
                    mCommunityTopicCommentsAdapter.setLoadMoreFinished();
                }
            };
            if (getActivity() != null) {
                getActivity().runOnUiThread(runnable);
            }
        }
    };

    /**
     * Disables showing first. It allows the button only for a signed-in user when neither the
     * fragment nor the topic is locked, responding is permitted and the configuration is absent or
     * allows replies.
     */
    private void checkAndShowFAB(boolean isLocked) {
        mTopicDetailsScrollListener.canShow(false);
        if (prefUtil.isUserSignedIn() && !this.isLocked && !isLocked && hasPermToRespond && (CommunityManager.getInstance().configuration == null|| CommunityManager.getInstance().configuration.isReplyAllowed())) {
            addComment.setVisibility(View.VISIBLE);
            mTopicDetailsScrollListener.canShow(true);
        }
    }

    /**
     * Shares the topic subject and web URL as plain text through a chooser with no title.
     */
    private View.OnClickListener shareTopicClickListener(TopicEntity data) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, data.getSubject());
                intent.putExtra(Intent.EXTRA_TEXT, data.getWebUrl());
                startActivity(Intent.createChooser(intent, null));
            }
        };
    }

    /**
     * Keeps the cached full topic in step with the optimistic like. It does nothing until
     * getForumData has set mTopicDetails.
     */
    private void changeLikeProps(boolean isVoted, int likeCount) {
        if (mTopicDetails != null && mTopicDetails.getValue() != null && mTopicDetails.getValue().getData() != null) {
            mTopicDetails.getValue().getData().setIsVoted(isVoted);
            mTopicDetails.getValue().getData().setLikeCount(String.valueOf(likeCount));
        }
    }

    /**
     * Keeps the cached full topic in step with the optimistic follow change. It does nothing until
     * getForumData has set mTopicDetails.
     */
    private void changeFollowProps(boolean isFollowing, int followersCount) {
        if (mTopicDetails != null && mTopicDetails.getValue() != null && mTopicDetails.getValue().getData() != null) {
            mTopicDetails.getValue().getData().setIsFollowing(isFollowing);
            mTopicDetails.getValue().getData().setFollowersCount(String.valueOf(followersCount));
        }
    }

    /**
     * With a known topic it retries the detail fetch; otherwise it restarts the fetch and category
     * check.
     */
    @Override
    protected void retry() {
        mErrorLayout.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        if (topicData != null) {
            getForumData();
        } else {
            initTopicFetchAndPopulateData();
        }
    }

    /**
     * After confirmation it deletes the topic. On success it shows a toast, informs the host, sets
     * notifyList and leaves the screen with a back press; on failure it shows the error.
     */
    @Override
    public void deleteTopic(String topicId) {
        DeskCommonUtil.getAlertDialog(getContext(), getString(R.string.DeskPortal_Tickets_Label_delete_ticket_hint), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mProgressBar.setVisibility(View.VISIBLE);
                mTopicDetailsViewModel.deleteTopic(topicId).observe(CommunityTopicDetailsFragment.this, new Observer<DeskModelWrapper>() {
                    @Override
                    public void onChanged(DeskModelWrapper deskModelWrapper) {
                        mProgressBar.setVisibility(View.GONE);
                        if (deskModelWrapper.getException() != null) {
                            handleError(deskModelWrapper.getException(), true);
                            return;
                        }
                        Toast.makeText(getContext(), R.string.DeskPortal_Toastmsg_topic_deleted, Toast.LENGTH_SHORT).show();
                        if (getFragmentActivityContract() != null) {
                            getFragmentActivityContract().onTopicDeleted();
                        }
                        notifyList = true;
                        getActivity().onBackPressed();
                    }
                });
            }
        }).create().show();
    }

    /**
     * An empty parentId means a top-level comment; DeleteCommentClickListener picks the API call
     * from that.
     */
    @Override
    public void deleteComment(final String commentId,final  String parentId,final int position) {
        DeskCommonUtil.getAlertDialog(getContext(), getString(R.string.DeskPortal_Tickets_Label_delete_ticket_hint),
                new DeleteCommentClickListener(this, commentId, parentId, position)).create().show();

    }

    /**
     * eventType 1 opens the topic editor in edit mode; the edited topic comes back as the "topic"
     * extra.
     */
    @Override
    public void editTopic(TopicEntity topicData) {
        triggerAnEvent(ZDeskEvents.ActionName.COMMUNITY_TOPIC_EDIT);
        Gson gson = new Gson();
        String json = gson.toJson(topicData);
        Intent intent = new Intent(getActivity(), AddEditTopicActivity.class);
        intent.putExtra("eventType", 1);
        intent.putExtra("forumData", json);
        startActivityForResult(intent, 1);
    }

    /**
     * Setting commentId to the parent lets handleActivityResult find that parent and append the
     * reply to it.
     */
    @Override
    public void commentReply(String commentId) {
        CommunityTopicCommentEntity comment = new CommunityTopicCommentEntity();
        comment.setId(null);
        comment.setContent("");
        comment.setCommentId(commentId);
        triggerAddEditComment(comment, 0, 0);
    }

    /**
     * The adapter position is passed through, and handleActivityResult subtracts 2 from it to find
     * the list entry.
     */
    @Override
    public void editComment(CommunityTopicCommentEntity comment, int position) {
        triggerAddEditComment(comment, 1, position);
    }


    /**
     * Accent-colored rounded rectangle with a 4 dp radius and a 2 px stroke in the same color,
     * used as the follow control background.
     */
    protected GradientDrawable getDrawable() {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(DeskCommonUtil.getInstance().getAccentColor(getContext()));
        shape.setCornerRadius(ViewUtilsKt.dpToPx(4, getContext()));
        shape.setStroke(2, DeskCommonUtil.getInstance().getAccentColor(getContext()));
        return shape;
    }

    /**
     * Click events carry the topic id and subject when topicData is known, and nulls otherwise.
     */
    private void triggerAnEvent(ZDeskEvents.ActionName actionName) {
        String id = null;
        String subject = null;
        if (topicData != null) {
            id = String.valueOf(topicData.getId());
            subject = topicData.getSubject();
        }
        triggerAnEvent(ZDeskEvents.ScreenName.COMMUNITY_TOPICS_DETAILS, ZDeskEvents.Event.CLICK, null, actionName, id, subject);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Resolved lazily and cached; while it resolves to null it is looked up again on each call, so
     * every caller checks for null.
     */
    final CommunityFragmentContract.TopicDetailsActivityContract getFragmentActivityContract() {

        if (activityContract == null) {
            activityContract = new ASAPContractUtil<CommunityFragmentContract.TopicDetailsActivityContract>().checkAndGetContract(this);
        }
        return activityContract;
    }

    /**
     * Fetches categories, then reads the topic's category from the local database to derive
     * access, lock, follow and respond rights. It caches a content-less copy of the topic and
     * binds the adapter.
     */
    private void checkForSingleCateg(final TopicEntity data) {
        CommunityCategoriesViewModel categoriesViewModel;
        CommunityRepository repository = CommunityRepository.getInstance(getContext().getApplicationContext());
        categoriesViewModel = new ViewModelProvider(this).get(CommunityCategoriesViewModel.class);
        categoriesViewModel.repository = repository;
        categoriesViewModel.fetchCategories(true).observe(this, new Observer<DeskModelWrapper<List<CommunityCategoryEntity>>>() {
            @Override
            public void onChanged(DeskModelWrapper<List<CommunityCategoryEntity>> listDeskModelWrapper) {
                if (listDeskModelWrapper != null && listDeskModelWrapper.getData() != null) {
                    DeskCommunityDatabase database = DeskCommunityDatabase.getInMemoryDatabase(getContext().getApplicationContext());
                    CommunityCategoryEntity categoryEntity = database.deskCommunityCategoryDAO().getCommunityCategory(data.getCategoryId());
                    if (categoryEntity != null) {
                        // A missing permission list means responding is allowed; otherwise the
                        // list must contain "RESPOND".
                        boolean hasPermToRespond = (categoryEntity.getPermissions()==null ||  categoryEntity.getPermissions().contains("RESPOND"));
                        boolean isLocked = categoryEntity.isLocked();
                        boolean isFollowing = categoryEntity.isFollowing();
                         subcategoryId = data.getCategoryId();
                         categoryId = data.getCategoryId();
                        boolean isParentLocked = false;
                        boolean isParentFollowing = false;
                        boolean parentHasPermToRespond = hasPermToRespond;
                        // For a subcategory, categoryId becomes the parent and subcategoryId stays
                        // the topic's category, and the parent's lock, follow and permission
                        // values are read as well.
                        if (categoryEntity.getParentCategoryId() != null) {
                            isLocked = categoryEntity.isLocked();
                             categoryId = categoryEntity.getParentCategoryId();
                            CommunityCategoryEntity parentCategEntity = database.deskCommunityCategoryDAO().getCommunityCategory(categoryEntity.getParentCategoryId());
                            if (parentCategEntity != null) {
                                isParentLocked = parentCategEntity.isLocked();
                                isParentFollowing = parentCategEntity.isFollowing();
                                parentHasPermToRespond = (parentCategEntity.getPermissions()==null ||  parentCategEntity.getPermissions().contains("RESPOND"));
                            }
                        }
                        // An empty configured category allows every topic. Otherwise it must equal
                        // the parent or the topic's own category; for example, a topic in
                        // subcategory S under P is allowed when P is configured.
                        boolean userHasAccess = TextUtils.isEmpty(prefUtil.getCommunityCategoryId()) || prefUtil.getCommunityCategoryId().equals(categoryId) ||
                                prefUtil.getCommunityCategoryId().equals(subcategoryId);
                        if (!userHasAccess) {
                            // Access outside the configured category is reported as server error
                            // code 106.
                            ZDPortalException exception = new ZDPortalException(106, "Server exception");
                            handleError(exception, false);
                            return;
                        }
                        // Locked if any of the category, its parent or the topic is locked;
                        // following if either category is followed; responding needs permission on
                        // both.
                        CommunityTopicDetailsFragment.this.isLocked = isLocked || isParentLocked || data.getIsLocked();
                        subcategoryId = data.getCategoryId();
                        CommunityTopicDetailsFragment.this.isCategoryFollowing = isFollowing || isParentFollowing;
                        CommunityTopicDetailsFragment.this.hasPermToRespond = parentHasPermToRespond && hasPermToRespond;
                        // A Gson round trip gives an independent copy whose content can be cleared
                        // without touching the fetched entity.
                        Gson gson = new Gson();
                        String topicJson = gson.toJson(data);
                        CommunityTopicDetailsFragment.this.topicData = gson.fromJson(topicJson, TopicEntity.class);
                        CommunityTopicDetailsFragment.this.topicData.setContent(null);
                        mProgressBar.setVisibility(View.GONE);
                        bindAdapterAndBottomView(topicData);
                    } else {
                        ZDPortalException exception = new ZDPortalException("Server exception");
                        handleError(exception, false);
                    }
                } else {
                    if (listDeskModelWrapper.getException() != null) {
                        handleError(listDeskModelWrapper.getException(), false);
                    }
                }
            }
        });
    }
}
