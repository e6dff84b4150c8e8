/*
 * Shows one community topic with its paged, flattened comment thread, and handles like, follow,
 * delete and comment-editor actions for it. onCreate reads the topic id and the optional topic
 * JSON from the arguments. onActivityCreated builds the view model; when no topic was passed,
 * fetchTopicAndShow loads it and loadTopicCategory checks access and lock state before
 * setupCommentsAdapter binds it. The adapter's load-more callback first runs loadTopic, whose
 * observer calls bindTopicResponse, and on later calls pages comments through loadComments into
 * updateComments. Editor results return through onActivityResult, which edits commentList in place
 * or flags the list for a refresh.
 */
package com.zoho.deskportalsdk.android.fragment;

import android.app.Activity;
import android.app.Application;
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
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.zoho.deskportalsdk.R;
import com.zoho.deskportalsdk.ZohoDeskPortalSDK;
import com.zoho.deskportalsdk.android.activity.DeskAttchmentsPagerActivity;
import com.zoho.deskportalsdk.android.activity.DeskCommunityNewTopicActivity;
import com.zoho.deskportalsdk.android.activity.DeskCommunityTopicAddCommentActivity;
import com.zoho.deskportalsdk.android.adapter.DeskCommunityTopicsCommentAdapter;
import com.zoho.deskportalsdk.android.adapter.DeskLoadmoreAdapter;
import com.zoho.deskportalsdk.android.contract.DeskCommunityContract;
import com.zoho.deskportalsdk.android.customview.DeskRigidWebView;
import com.zoho.deskportalsdk.android.localdata.DeskFileHandler;
import com.zoho.deskportalsdk.android.localdata.DeskPortalSDKDatabase;
import com.zoho.deskportalsdk.android.model.DeskErrorModel;
import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskCommunityResponse;
import com.zoho.deskportalsdk.android.network.DeskForumCommentResponse;
import com.zoho.deskportalsdk.android.network.DeskForumResponse;
import com.zoho.deskportalsdk.android.repository.DeskBaseRepository;
import com.zoho.deskportalsdk.android.util.DeskUtil;
import com.zoho.deskportalsdk.android.util.ZDeskEvents;
import com.zoho.deskportalsdk.android.viewmodel.DeskCommunityCategoryViewModel;
import com.zoho.deskportalsdk.android.viewmodel.DeskCommunityTopicDetailsViewModel;

import java.util.ArrayList;
import java.util.List;

public class DeskCommunityTopicDetailsArchFragment extends DeskBaseFragment implements DeskCommunityContract.commentContract {
    private RecyclerView commentsRecycler;
    DeskCommunityTopicsCommentAdapter commentAdapter;
    private LinearLayoutManager layoutManager;
    private View rootView,loadingView;
    private ImageView likeImage,commentImage;
    private TextView likeCountView,commentCountView,followLabel,followersCountView;
    private FloatingActionButton addCommentButton;
    /**
     * Value passed to getComments as the page argument. It starts at 1, and updateComments
     * advances it by the returned top-level count minus the adapter's comment count, plus one more
     * after a reply insert.
     */
    private int currentPage = 1;
    private DeskBaseFragment.DeskRecyclerViewScrollListener scrollListener;
    long topicId;
    /**
     * Stays -1 until it is set from the arguments or from the topic's own category id in
     * loadTopicCategory. onActivityCreated compares it, with categoryId, against the followed
     * category ids.
     */
    private long subCategoryIdValue = -1;
    private DeskForumResponse topicData;
    private View bottomMenu,followButton;
    /**
     * isTopicRequested sends the first load-more call to loadTopic instead of comment paging.
     * needsRefresh is set by onActivityResult after a new comment; it makes the next load-more
     * skip paging and makes updateComments keep the current load-more setting. isRestoredState
     * delays the first page request by 500 ms.
     */
    private boolean isFirstPageLoad = true,isLocked,topicChanged,needsRefresh = false,isFollowed = false,isTopicRequested = false,isRestoredState = false;
    /**
     * updateFollowState and updateLikeState write into this LiveData's current topic object, so a
     * later rebind shows the optimistic like and follow state.
     */
    private LiveData<DeskModelWrapper<DeskForumResponse>>topicLiveData;
    private Activity hostActivity;
    private long categoryId;
    /**
     * pendingCommentPosition holds the index returned by addCommentToList for a new comment. It is
     * passed to updateComments and reset to -1 once a refresh load-more is consumed.
     */
    private int scrollPosition,pendingCommentPosition = -1;
    private DeskForumResponse cachedTopic;
    /**
     * Filled by bindTopicDetails and written to the views 100 ms later by its posted runnable.
     */
    private String followersText = "", followLabelText = "";
    /**
     * The last flattened list passed to updateComments; for edited comments, onActivityResult
     * changes its entries directly.
     */
    private List<DeskForumCommentResponse> commentList;
    DeskCommunityTopicDetailsViewModel topicViewModel;
    /**
     * Passes only the topic id, so topicData stays null in onCreate and onActivityCreated fetches the topic and runs
     * the category check. The source is stored by enum name and read back with valueOf in onCreate.
     */
    public static DeskCommunityTopicDetailsArchFragment newInstance(long topicId, ZDeskEvents.SourceOfTheEvent sourceOfTheEvent) {
        DeskCommunityTopicDetailsArchFragment topicDetailsFragment = new DeskCommunityTopicDetailsArchFragment();
        Bundle args = new Bundle();
        args.putLong("communityTopicId",topicId);
        // When no source is given the key is absent, and onCreate then records the launch event
        // with a null source.
        if(sourceOfTheEvent != null) args.putString("sourceOfTheEvent", sourceOfTheEvent.toString());
        topicDetailsFragment.setArguments(args);
        return topicDetailsFragment;
    }

    /**
     * The topic JSON is parsed in onCreate; when it parses to a non-null topic, the lock flag and
     * category ids come from these arguments and loadTopicCategory is never run.
     */
    public static DeskCommunityTopicDetailsArchFragment newInstanceWithDetails(long topicId, boolean isLocked, long categoryId, long subCategoryId, String topicData,ZDeskEvents.SourceOfTheEvent sourceOfTheEvent) {
        DeskCommunityTopicDetailsArchFragment topicDetailsFragment = new DeskCommunityTopicDetailsArchFragment();
        Bundle args = new Bundle();
        args.putLong("communityTopicId",topicId);
        args.putBoolean("communityIsLocked",isLocked);
        args.putLong("communityCategoryId",categoryId);
        args.putLong("communitySubCategoryId",subCategoryId);
        // onCreate keys on this string: if it is null, the lock and category arguments above are
        // also ignored.
        args.putString("communityTopicData",topicData);
        if(sourceOfTheEvent != null) args.putString("sourceOfTheEvent", sourceOfTheEvent.toString());
        topicDetailsFragment.setArguments(args);
        return topicDetailsFragment;
    }

    /**
     * Methods annotated for JavaScript run on a WebView background thread, so the adapter calls
     * are posted to the UI thread. When getActivity() is null the callback is dropped.
     */
    private DeskRigidWebView.DeskWebInterface contentLoadedInterface = new DeskRigidWebView.DeskWebInterface() {
        @JavascriptInterface
        public void onContentLoaded() {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    commentAdapter.markForumRead();
                    commentAdapter.removeLoadingFooter();
                }
            };
            if (getActivity() != null) {
                getActivity().runOnUiThread(runnable);
            }
        }
    };

    /**
     * Asks for confirmation, then deletes the comment, or the reply when replyId is positive. On
     * success it removes the row from the adapter and the view model; on failure it shows a toast.
     */
    @Override
    public void onVoteChanged(long commentId, long replyId,final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // In the dark theme the builder is replaced by one using the dark dialog style.
        if(DeskUtil.isDarkTheme(getContext())){
            builder = new AlertDialog.Builder(getActivity(),R.style.desk_AlertDialog_Dark);
        }
        builder.setMessage(getString(R.string.desk_library_alert_msg_delete_comment));
        builder.setPositiveButton(getString(R.string.desk_library_alert_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The observer is tied to the fragment's lifecycle, so no result is handled once
                // the fragment is destroyed.
                topicViewModel.deleteComment(topicId,commentId,replyId).observe(DeskCommunityTopicDetailsArchFragment.this, new Observer<DeskModelWrapper<Boolean>>() {
                    @Override
                    public void onChanged(DeskModelWrapper<Boolean> deskModelWrapper) {
                        if(deskModelWrapper != null && deskModelWrapper.getValue() != null && deskModelWrapper.getValue()) {
                            Toast.makeText(getContext(),R.string.desk_library_msg_comment_delete_success,Toast.LENGTH_SHORT).show();
                            // The adapter removes by the deepest id: replyId 0 with commentId 42
                            // removes 42, and replyId 7 removes only the reply 7.
                            commentAdapter.removeComment(replyId > 0? replyId: commentId);
                            // While rows remain, only the removed row is animated out and the rows
                            // after it are rebound. When the list becomes empty, the whole adapter
                            // is redrawn.
                            if(commentAdapter.getComments() != null && commentAdapter.getComments().size() > 0) {
                                commentAdapter.notifyItemRemoved(position);
                                commentAdapter.notifyItemRangeChanged(position+1, commentAdapter.getItemCount());
                            }
                            else{
                                commentAdapter.notifyDataSetChanged();
                            }
                            topicViewModel.removeComment(commentId,replyId);
                        }
                        else{
                            Toast.makeText(getContext(), R.string.desk_library_msg_comment_delete_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        builder.setNegativeButton(getString(R.string.desk_library_community_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private View.OnClickListener addCommentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // An id of 0, empty content and no parent id describe a new top-level comment, sent
            // with eventType 0 (add).
            DeskForumCommentResponse response = new DeskForumCommentResponse();
            response.setId(0L);
            response.setContent("");
            openCommentEditor(response,0,0);
        }
    };

    private View.OnClickListener attachmentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The plain tag holds the attachment list. The forum_id and comment_id tags are
            // optional and fall back to -1.
            ArrayList attachmentList = (ArrayList) view.getTag();
            long topicId = view.getTag(R.id.forum_id)!=null ? (long) view.getTag(R.id.forum_id) : -1;
            long commentId = view.getTag(R.id.comment_id)!=null ? (long) view.getTag(R.id.comment_id) : -1;
            Intent intent = new Intent(hostActivity, DeskAttchmentsPagerActivity.class);
            intent.putExtra("attachmentId1", topicId);
            intent.putExtra("attachmentId2", commentId);
            // If a comment_id tag is present (for example 7) the type is 3; with only a topic it
            // is 2.
            int attachmentType = commentId!=-1? 3 : 2;
            intent.putExtra("attachmentType", attachmentType);
            intent.putParcelableArrayListExtra(getString(R.string.desk_library_community_topic_attachment_data),attachmentList);
            // The int cast needs the desk_attach_pos tag to be set on every attachment view.
            intent.putExtra(getString(R.string.desk_library_community_topic_attachment_selected_pos),(int)view.getTag(R.id.desk_attach_pos));
            hostActivity.startActivity(intent);
        }
    };

    /**
     * The first call fetches the topic. Later calls page comments, unless a new comment was just
     * added; in that case one call is used up clearing needsRefresh and pendingCommentPosition
     * instead of loading.
     */
    private DeskLoadmoreAdapter.OnLoadMoreListener loadMoreListener = new DeskLoadmoreAdapter.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            if(!isTopicRequested) {
                loadTopic();
            } else {
                scrollPosition = ((LinearLayoutManager)commentsRecycler.getLayoutManager()).findLastVisibleItemPosition();
                if (!needsRefresh){
                    if (isRestoredState) {
                        // After a state restore, the first page request is posted 500 ms later on
                        // the current thread's Handler.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadNextCommentPage();
                            }
                        }, 500);
                    } else {
                        loadNextCommentPage();
                    }
                } else {
                    needsRefresh = false;
                    pendingCommentPosition = -1;
                }
            }
        }
    };

    private View.OnClickListener followClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            trackTopicAction(ZDeskEvents.ActionName.COMMUNITY_FOLLOW);
            // The topic id and the current follow state travel in the button's tags; the state tag
            // is flipped at once so the next tap sends the opposite action.
            final long topicId = (long) view.getTag(R.id.community_topic_id);
            final boolean wasFollowing = (boolean) view.getTag(R.id.community_follow);
            view.setTag(R.id.community_follow, !wasFollowing);
            // Text that is not digits only, such as "12 followers", counts as 0.
            final int noOfFollowers = TextUtils.isDigitsOnly(followersCountView.getText()) ? Integer.valueOf(followersCountView.getText().toString()) : 0;
            followLabel.setText(wasFollowing ? R.string.desk_library_follow : R.string.desk_library_following);
            followersCountView.setText(String.valueOf(wasFollowing ? noOfFollowers - 1 : noOfFollowers + 1));
            // Example: not following with 5 followers shows "Following" and 6, and the cached
            // topic becomes following with 6 followers, all before the server answers.
            updateFollowState(!wasFollowing, wasFollowing ? noOfFollowers - 1 : noOfFollowers + 1);
            // The state from before the click is passed to the view model.
            topicViewModel.followTopic(topicId, wasFollowing).observe(DeskCommunityTopicDetailsArchFragment.this, new Observer<DeskModelWrapper<Boolean>>() {
                @Override
                public void onChanged(DeskModelWrapper<Boolean> deskModelWrapper) {
                    // An error or a false result rolls back the label, the count, the button tag
                    // and the cached topic to their values before the click.
                    if (deskModelWrapper.getError() != null || !deskModelWrapper.getValue()) {
                        showError(deskModelWrapper.getError(),true);
                        followLabel.setText(wasFollowing ? R.string.desk_library_following : R.string.desk_library_follow);
                        followersCountView.setText(String.valueOf(noOfFollowers));
                        view.setTag(R.id.community_follow, wasFollowing);
                        updateFollowState(wasFollowing, noOfFollowers);
                    }
                }
            });
        }
    };

    /**
     * Changes the LiveData's current topic object in place without posting a new value, so no
     * observer runs. It does nothing until the topic has been loaded.
     */
    private void updateFollowState(boolean isFollowing, int followersCount) {
        if(topicLiveData != null && topicLiveData.getValue() != null && topicLiveData.getValue().getValue() != null){
            topicLiveData.getValue().getValue().setFollowing(isFollowing);
            topicLiveData.getValue().getValue().setFollowersCount(followersCount);
        }
    }

    private void updateLikeState(boolean isVoted, int likeCount) {
        if(topicLiveData != null && topicLiveData.getValue() != null && topicLiveData.getValue().getValue() != null){
            topicLiveData.getValue().getValue().setVoted(isVoted);
            topicLiveData.getValue().getValue().setLikeCount(likeCount);
        }
    }

    /**
     * The add button is shown, with auto-show on scroll, only for a signed-in user on a topic that
     * is neither locked nor closed. Otherwise it stays hidden, as set in onCreateView.
     */
    private void updateScrollListenerState(boolean isClosed) {
        // Auto-show is reset first, so a locked or closed topic, or a signed-out user, leaves the
        // button hidden and not revealed by scrolling.
        scrollListener.setFabAutoShow(false);

        if (ZohoDeskPortalSDK.getInstance((Application) getContext().getApplicationContext()).isUserSet()) {
            if (!isLocked && !isClosed) {
                addCommentButton.setVisibility(View.VISIBLE);
                scrollListener.setFabAutoShow(true);
            }
        }
    }
    /**
     * A like is one-way. The listeners are removed on click so another tap cannot send a second
     * like, and they are put back only if the request fails.
     */
    View.OnClickListener likeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            trackTopicAction(ZDeskEvents.ActionName.COMMUNITY_LIKE);
            final long topicId = (long) view.getTag(R.id.community_topic_id);
            likeImage.setImageResource(R.drawable.desk_community_topic_like_icon);
            // Non-digit text counts as 0, so the count shown after the click would be 1.
            final int likeCount = TextUtils.isDigitsOnly(likeCountView.getText()) ? Integer.valueOf(likeCountView.getText().toString()) : 0;
            likeCountView.setText(String.valueOf(likeCount + 1));
            likeImage.setOnClickListener(null);
            likeCountView.setOnClickListener(null);
            // Updates the cached topic so a rebind keeps the optimistic voted state and count.
            updateLikeState(true, likeCount + 1);
            topicViewModel.likeTopic(topicId).observe(DeskCommunityTopicDetailsArchFragment.this, new Observer<DeskModelWrapper<Boolean>>() {
                @Override
                public void onChanged(DeskModelWrapper<Boolean> deskModelWrapper) {
                    if (deskModelWrapper.getError() != null || !deskModelWrapper.getValue()) {
                        showError(deskModelWrapper.getError(),true);
                        likeImage.setImageResource(R.drawable.desk_topics_like_icon);
                        likeCountView.setText(String.valueOf(likeCount));
                        likeImage.setOnClickListener(likeClickListener);
                        likeCountView.setOnClickListener(likeClickListener);
                        updateLikeState(false, likeCount);
                    }
                }
            });
        }
    };

    /**
     * Fetches the topic's category and reads its parent from the local database. From these it
     * decides access, the lock state and the category-follow state, then stores a copy of the
     * topic and builds the adapter.
     */
    private void loadTopicCategory(final DeskForumResponse topicData) {
        DeskBaseRepository repository = DeskBaseRepository.getInstance(getContext().getApplicationContext());
        DeskCommunityCategoryViewModel deskCommunityCategoryViewModel = new ViewModelProvider(this).get(DeskCommunityCategoryViewModel.class);
        deskCommunityCategoryViewModel.setRepository(repository);

        deskCommunityCategoryViewModel.getCategory(topicData.getCategoryId()).observe(DeskCommunityTopicDetailsArchFragment.this, new Observer<DeskModelWrapper<DeskCommunityResponse>>() {
            @Override
            public void onChanged(DeskModelWrapper<DeskCommunityResponse> deskModelWrapper) {
                if (deskModelWrapper.getValue() != null) {
                    DeskPortalSDKDatabase deskPortalSDKDatabase = DeskPortalSDKDatabase.getInstance(getContext().getApplicationContext());

                    DeskCommunityResponse categoryValue = deskModelWrapper.getValue();

                    // Both ids start as the topic's own category. If that category has a parent,
                    // categoryId becomes the parent: a topic in 20 under parent 10 gives
                    // subCategoryIdValue 20 and categoryId 10.
                    subCategoryIdValue = topicData.getCategoryId();
                    categoryId = topicData.getCategoryId();
                    boolean categoryFollowing = categoryValue!=null?categoryValue.isFollowing():false;

                    boolean isParentCategoryLocked = false;
                    boolean isParentCategoryFollowing = false;
                    boolean isCategoryLocked = false;
                    if(categoryValue != null && categoryValue.getParentCategoryId() > 0){
                        isCategoryLocked = categoryValue.isLocked();
                        categoryId = categoryValue.getParentCategoryId();
                        // The parent comes from the local database and may be absent, which leaves
                        // both parent flags false.
                        DeskCommunityResponse parentCategoryData = deskPortalSDKDatabase.getCommunityById(categoryValue.getParentCategoryId());
                        if(parentCategoryData != null){
                            isParentCategoryFollowing = parentCategoryData.isFollowing();
                            isParentCategoryLocked = parentCategoryData.isLocked();
                        }
                    }

                    boolean hasAccess;

                    // When a community category is configured, only topics of that category (or its sub category) are shown
                    if(!TextUtils.isEmpty(DeskFileHandler.getInstance(getContext()).getForumCategoryId())){
                        long allowedCategoryId = Long.valueOf(DeskFileHandler.getInstance(getContext()).getForumCategoryId());
                        // Example: with a configured category of 10, a topic in sub category 20
                        // under parent 10 passes through categoryId. A topic in 30 under parent 40
                        // is refused.
                        hasAccess = categoryId == allowedCategoryId || subCategoryIdValue == allowedCategoryId ||  categoryValue == null;
                    }
                    else{
                        hasAccess = true;
                    }

                    if(!hasAccess) {
                        // The method returns before the loading view is hidden or the adapter is
                        // built, so no topic details are shown.
                        DeskErrorModel error = new DeskErrorModel(102,"");
                        showError(error,false);
                        return;
                    }
                    // The topic counts as locked if it, its category or its parent category is
                    // locked.
                    isLocked = isCategoryLocked || isParentCategoryLocked || topicData.isLocked();
                    subCategoryIdValue = topicData.getCategoryId();
                    isFollowed = categoryFollowing || isParentCategoryFollowing;
                    // The Gson round trip makes a separate copy, so clearing its content below
                    // does not change the object held by the view model's LiveData.
                    Gson gson = new Gson();
                    String json = gson.toJson(topicData);
                    DeskCommunityTopicDetailsArchFragment.this.topicData = gson.fromJson(json, DeskForumResponse.class);

                    DeskCommunityTopicDetailsArchFragment.this.topicData.setContent(null);
                    loadingView.setVisibility(View.GONE);
                    setupCommentsAdapter();
                }
                else if(deskModelWrapper.getError() != null){
                    showError(deskModelWrapper.getError(),false);
                }
            }
        });
    }

    /**
     * Requests 15 comments per page. Each top-level comment is followed by its replies, which are
     * marked with their parent id and the reply flag. For example, A with replies r1 and r2, then
     * B, gives [A, r1, r2, B], with commentsLength 2.
     */
    private void loadComments(int page) {
        topicViewModel.getComments(topicId, page, 15).observe(DeskCommunityTopicDetailsArchFragment.this, new Observer<List<DeskForumCommentResponse>>() {
            @Override
            public void onChanged(java.util.List<DeskForumCommentResponse> deskCommentResponse) {
                if(deskCommentResponse != null) {
                    List<DeskForumCommentResponse> commentsToAdd = new ArrayList<>();
                    for(DeskForumCommentResponse response : deskCommentResponse){
                        commentsToAdd.add(response);
                        if(response.getReplies() != null) {
                            for(DeskForumCommentResponse reply : response.getReplies()){
                                reply.setParentId(response.getId());
                                reply.setReply(true);
                                commentsToAdd.add(reply);
                            }
                        }
                    }
                    // needsRefresh is passed as isReply, so an emission that follows a newly added
                    // comment is treated as a single insert at pendingCommentPosition.
                    updateComments(commentsToAdd, needsRefresh, pendingCommentPosition, deskCommentResponse.size());
                }
            }
        });
    }

    private void loadTopic() {
        // Set before the request so the next load-more call goes to comment paging.
        isTopicRequested = true;
        topicLiveData = topicViewModel.getTopicDetails(topicId);
        // The observer is attached only if the LiveData has none, so a retry that gets the same
        // LiveData does not bind each emission twice.
        if (topicLiveData != null && !topicLiveData.hasActiveObservers()) {
            topicLiveData.observe(this, topicObserver);
        }
    }

    Observer<DeskModelWrapper<DeskForumResponse>> topicObserver = new Observer<DeskModelWrapper<DeskForumResponse>>() {
        @Override
        public void onChanged(DeskModelWrapper<DeskForumResponse> deskForumResponse) {
            // When cachedTopic is set, the last visible row is recorded before rebinding.
            if (cachedTopic != null) {
                scrollPosition = ((LinearLayoutManager) commentsRecycler.getLayoutManager()).findLastVisibleItemPosition();
            }

            if (deskForumResponse != null) {
                bindTopicResponse(deskForumResponse);
            }
        }
    };

    private void fetchTopicAndShow(){
        loadingView.setVisibility(View.VISIBLE);
        // Used when no topic JSON was passed, and on retry without one.
        final LiveData<DeskModelWrapper<DeskForumResponse>> liveData =  topicViewModel.getTopicDetails(topicId);
        liveData.observe(DeskCommunityTopicDetailsArchFragment.this, new Observer<DeskModelWrapper<DeskForumResponse>>() {
            @Override
            public void onChanged(DeskModelWrapper<DeskForumResponse> deskTopicResponse) {
                // This is a one-shot observer: it is removed at the first emission, so later
                // changes to the same LiveData do not repeat the category check. A null first
                // value ends the load with the loading view still shown.
                liveData.removeObserver(this);
                serverErrorMessageRes = R.string.desk_library_msg_topics_failed;
                if (deskTopicResponse != null && deskTopicResponse.getError() != null) {
                    loadingView.setVisibility(View.GONE);
                    showError(deskTopicResponse.getError(),false);
                }
                else if (deskTopicResponse != null && deskTopicResponse.getValue() != null) {
                    DeskForumResponse topicData = deskTopicResponse.getValue();
                    loadTopicCategory(topicData);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_desk_community_topic_details, container, false);
        loadingView = rootView.findViewById(R.id.desk_community_topic_view_page_loading);
        errorView = rootView.findViewById(R.id.desk_error_layout);
        // Sets the background drawable's color to the theme's deskLayoutColor, using the setter
        // that matches the drawable type the resource gives.
        Drawable mDrawable = getContext().getResources().getDrawable(R.drawable.desk_topics_type_background);
        if (mDrawable instanceof ShapeDrawable) {
            ((ShapeDrawable) mDrawable).getPaint().setColor(DeskUtil.getThemeAttrColor(getContext(), R.attr.deskLayoutColor));

        } else if (mDrawable instanceof GradientDrawable) {
            ((GradientDrawable) mDrawable).setColor(DeskUtil.getThemeAttrColor(getContext(), R.attr.deskLayoutColor));
        } else if (mDrawable instanceof ColorDrawable) {

            ((ColorDrawable) mDrawable).setColor(DeskUtil.getThemeAttrColor(getContext(), R.attr.deskLayoutColor));
        }

        commentsRecycler = (RecyclerView) rootView.findViewById(R.id.desk_community_tpoics_comments);
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        commentsRecycler.setLayoutManager(layoutManager);

        addCommentButton = (FloatingActionButton) rootView.findViewById(R.id.desk_community_topic_add_comment);
        addCommentButton.setOnClickListener(addCommentClickListener);
        // Stays hidden until updateScrollListenerState finds a signed-in user and an open,
        // unlocked topic.
        addCommentButton.setVisibility(View.GONE);

        bottomMenu = rootView.findViewById(R.id.topic_bottom_menu);
        followButton = rootView.findViewById(R.id.follow_button);
        likeImage = (ImageView) rootView.findViewById(R.id.desk_community_tpoics_view_page_like_image);
        likeCountView = (TextView) rootView.findViewById(R.id.desk_community_tpoics_view_page_like_count);
        followLabel = (TextView) rootView.findViewById(R.id.desk_community_tpoics_follow);
        followersCountView = (TextView) rootView.findViewById(R.id.desk_community_tpoics_followers_count);
        commentImage = (ImageView) rootView.findViewById(R.id.desk_community_tpoics_view_page_comment_image);
        commentCountView = (TextView) rootView.findViewById(R.id.desk_community_tpoics_view_page_comment_count);

        // The scroll listener owns the button's show and hide behavior; auto-show starts off.
        scrollListener = new DeskBaseFragment.DeskRecyclerViewScrollListener(addCommentButton,false);
        commentsRecycler.setOnScrollListener(scrollListener);

        // The adapter is built here only when onCreate already parsed a topic from the arguments;
        // otherwise loadTopicCategory builds it after the fetch.
        if (topicData != null) {
            setupCommentsAdapter();
        }
        return rootView;
    }

    private void trackTopicAction(ZDeskEvents.ActionName action){
        // Before the topic is known, the event is tracked with a null id and name.
        String id = topicData!= null? String.valueOf(topicData.getId()) : null;
        String name = topicData != null? topicData.getTitle() : null;
        trackEvent(ZDeskEvents.ScreenName.COMMUNITY_TOPICS_DETAILS, ZDeskEvents.Event.CLICK, null, action, id, name);
    }

    private void loadNextCommentPage() {
        // Only the first call attaches the observer that runs updateComments.
        if(isFirstPageLoad) {
            isFirstPageLoad = false;
            loadComments(currentPage);
        } else {
            // Later calls request currentPage without attaching an observer, and the returned
            // value is ignored.
            topicViewModel.getComments(topicId, currentPage, 15);
        }
    }

    private void setupCommentsAdapter() {
        // The adapter gets the load-more listener, the attachment listener, the lock flag and this
        // fragment as its comment callback. Its load-more calls drive loadTopic and the comment
        // paging.
        commentAdapter = new DeskCommunityTopicsCommentAdapter(commentsRecycler, loadMoreListener, topicData, null, hostActivity, DeskUtil.getAvatarColorMap(), attachmentClickListener, topicId, this, isLocked);
        commentAdapter.setWebInterface(contentLoadedInterface);
        commentsRecycler.setAdapter(commentAdapter);
        bindTopicDetails(topicData);
    }

    private void bindTopicDetails(final DeskForumResponse forum) {
        bottomMenu.setVisibility(View.VISIBLE);

        // With no vote type, the like icon is hidden and the method returns early. Follow, reply
        // shortcuts and the delayed count texts are then skipped for this bind.
        if (TextUtils.isEmpty(forum.getVoteType())) {
            likeImage.setVisibility(View.GONE);
            return;
        } else {
            likeImage.setVisibility(View.VISIBLE);
            likeImage.setImageResource(forum.isVoted()?R.drawable.desk_community_topic_like_icon:R.drawable.desk_topics_like_icon);
            likeImage.setOnClickListener(null);
            // The like action is wired only for a signed-in user who has not voted yet; otherwise
            // the icon only shows the current state.
            if(!forum.isVoted() && ZohoDeskPortalSDK.getInstance((Application) getContext().getApplicationContext()).isUserSet()) {
                likeCountView.setTag(R.id.community_topic_id, forum.getId());
                likeImage.setTag(R.id.community_topic_id, forum.getId());
                likeImage.setImageResource(R.drawable.desk_topics_like_icon);
                likeImage.setOnClickListener(likeClickListener);
                likeCountView.setOnClickListener(likeClickListener);
            }
        }

        // The follow button is active only for a signed-in user who does not follow the topic's
        // category and is not the topic's creator. getCreator() is reached only after the first
        // two checks pass.
        if (ZohoDeskPortalSDK.getInstance((Application) getContext().getApplicationContext()).isUserSet() && !isFollowed && !DeskFileHandler.getInstance(getContext()).getUserId().equals(String.valueOf(forum.getCreator().getId())) ) {
            followersCountView.setTextColor(DeskUtil.getThemeAttrColor(getContext(), android.R.attr.textColorPrimaryInverse));
            followButton.setBackground(createFollowButtonBackground());
            followButton.setTag(R.id.community_topic_id, forum.getId());
            followButton.setTag(R.id.community_follow, forum.isFollowing());
            followButton.setOnClickListener(followClickListener);
            followButton.findViewById(R.id.desk_community_tpoics_follow_seperator).setVisibility(View.VISIBLE);
            followLabelText = getResources().getString(forum.isFollowing() ? R.string.desk_library_following : R.string.desk_library_follow);
            followersText = String.valueOf(forum.getFollowersCount());
            followButton.findViewById(R.id.desk_community_tpoics_follow_seperator).setVisibility(View.VISIBLE);
            followLabel.setVisibility(View.VISIBLE);
        } else {
            followersCountView.setTextColor(DeskUtil.getThemeAttrColor(getContext(), android.R.attr.textColorSecondary));
            // In the inactive case the count carries the "followers" suffix, and the separator
            // ends up hidden.
            followersText = String.valueOf(forum.getFollowersCount())+" "+getString(R.string.desk_library_community_followers);
            followButton.setBackground(null);
            followButton.setOnClickListener(null);
            followButton.findViewById(R.id.desk_community_tpoics_follow_seperator).setVisibility(View.VISIBLE);
            followLabel.setVisibility(View.GONE);
            followButton.findViewById(R.id.desk_community_tpoics_follow_seperator).setVisibility(View.GONE);
        }

        // The comment icon and count open the reply editor only for a signed-in user on a topic
        // that is locked neither by category nor by itself.
        if(ZohoDeskPortalSDK.getInstance((Application) getContext().getApplicationContext()).isUserSet()){
            if (!isLocked && !forum.isLocked()) {
                commentCountView.setOnClickListener(replyClickListener);
                commentImage.setOnClickListener(replyClickListener);
            }
        }

        // The count and follow texts are set 100 ms later on the current thread's Handler, using
        // the values saved above.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                likeCountView.setText(String.valueOf(forum.getLikeCount()));
                commentCountView.setText(String.valueOf(forum.getCommentCount()));
                followLabel.setText(followLabelText);
                followersCountView.setText(followersText);
            }
        },100);
    }

    private View.OnClickListener replyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            DeskForumCommentResponse response = new DeskForumCommentResponse();
            // Same draft as the add button: id 0 and no parent id, opened as an add.
            response.setId(0L);
            response.setContent("");
            openCommentEditor(response,0,0);
        }
    };

    /**
     * Accent-colored fill with 4 dp corners and a 2 px accent stroke.
     */
    protected GradientDrawable createFollowButtonBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(DeskUtil.getThemeAttrColor(getContext(), android.R.attr.colorAccent));
        drawable.setCornerRadius(DeskUtil.dpToPx(getContext(), 4));
        drawable.setStroke(2,DeskUtil.getThemeAttrColor(getContext(), android.R.attr.colorAccent));
        return drawable;
    }

    /**
     * Runs on a recycler post so the adapter is changed outside the current layout pass.
     * commentList keeps this flattened list, which onActivityResult edits in place.
     */
    public void updateComments(final List<DeskForumCommentResponse> comments, final boolean isReply, final int position, final int commentsLength) {
        // Results that arrive after the fragment is detached are dropped.
        if (!isAdded()) return;

        commentList = comments;
        commentsRecycler.post(new Runnable() {
            @Override
            public void run() {
                commentAdapter.removeLoadingFooter();
                // Example of a first page: the adapter holds 0 comments and 15 are returned.
                // addedCount is 15 and the difference is 15, so currentPage goes from 1 to 16 and
                // load-more stays on because 0 + 15 == 15. If only 9 are returned, 0 + 15 != 9 and
                // load-more turns off.
                int commentNumbers = commentAdapter.getCommentCount();

                int addedCount;
                if(isReply) addedCount = 1;
                else addedCount = 15;

                // A reply insert adds one extra step to currentPage. During a refresh, hasmore
                // keeps the adapter's current load-more setting instead of being recomputed.
                if(isReply) {
                    currentPage = currentPage + 1;
                }
                int difference = commentsLength - commentNumbers;
                currentPage = currentPage + difference;

                boolean hasmore = needsRefresh? commentAdapter.isLoadMoreEnabled() : commentNumbers + addedCount == commentsLength ? true : false;
                commentAdapter.setLoadMoreEnabled(hasmore);

                // An empty result still removes the footer and sets load-more, but the adapter's
                // comments are left as they were.
                if(!comments.isEmpty()) {
                    commentAdapter.updateComments(comments, isReply, position);
                }
            }
        });

    }

    public void bindTopicResponse(DeskModelWrapper<DeskForumResponse> deskForumResponse) {
        if (!isAdded()) return;
        // This is the same view as loadingView, cast to a ProgressBar.
        ProgressBar progressBar = (ProgressBar)rootView.findViewById(R.id.desk_community_topic_view_page_loading);
        progressBar.setVisibility(View.GONE);
        final DeskForumResponse forum = deskForumResponse.getValue();
        if (forum != null) {
            // The topic's own lock flag is passed as the closed flag, which together with isLocked
            // decides whether the add button shows.
            updateScrollListenerState(forum.isLocked());
            commentsRecycler.post(new Runnable() {
                @Override
                public void run() {
                    // Posted so the adapter's forum data changes outside the current layout pass.
                    commentAdapter.setForumData(isLocked || forum.isLocked(), forum);
                }
            });
            bindTopicDetails(deskForumResponse.getValue());
        } else if (deskForumResponse.getError() != null) {
            showError(deskForumResponse.getError(),false);
        }
    }

    /**
     * True once the topic was deleted, or an edited topic came back from the editor, on this
     * screen.
     */
    public boolean isTopicChanged() {
        return topicChanged;
    }

    /**
     * Asks for confirmation, then deletes the topic with discussionId. On success it sets
     * topicChanged and leaves through the activity's back action; on error it shows the error.
     */
    @Override
    public void onCommentDeleted(final long discussionId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if(DeskUtil.isDarkTheme(getContext())){
            builder = new AlertDialog.Builder(getActivity(),R.style.desk_AlertDialog_Dark);
        }
        builder.setMessage(getString(R.string.desk_library_alert_msg_delete_topic));
        builder.setPositiveButton(getString(R.string.desk_library_alert_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                loadingView.setVisibility(View.VISIBLE);
                topicViewModel.deleteTopic(String.valueOf(discussionId)).observe(DeskCommunityTopicDetailsArchFragment.this, new Observer<DeskModelWrapper<Boolean>>() {
                    @Override
                    public void onChanged(DeskModelWrapper<Boolean> deskCommentsResponse) {
                        loadingView.setVisibility(View.GONE);
                        if(deskCommentsResponse.getError() != null){
                            showError(deskCommentsResponse.getError(),true);
                        }
                        else {
                            Toast.makeText(getContext(),R.string.desk_library_msg_topic_delete_success,Toast.LENGTH_SHORT).show();
                            topicChanged = true;
                            getActivity().onBackPressed();
                        }
                    }
                });
            }
        });
        builder.setNegativeButton(getString(R.string.desk_library_community_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Opens the editor for a new reply whose parent is commentId, the same draft
     * DeskCommentClickListener builds.
     */
    @Override
    public void onCommentLiked(long commentId) {
        DeskForumCommentResponse response = new DeskForumCommentResponse();
        response.setId(0L);
        response.setContent("");
        response.setParentId(commentId);
        openCommentEditor(response,0,0);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null saved state means the fragment is being restored, which delays the first
        // comment page and skips the launch event.
        isRestoredState = savedInstanceState!=null;
        if(getArguments() != null) {
            topicId = getArguments().getLong("communityTopicId");
            // Only when topic JSON was passed are the lock flag and category ids read; otherwise
            // topicData stays null and is fetched later.
            if(getArguments().getString("communityTopicData") != null) {
                isLocked = getArguments().getBoolean("communityIsLocked");
                categoryId = getArguments().getLong("communityCategoryId");
                subCategoryIdValue = getArguments().getLong("communitySubCategoryId");
                String json = getArguments().getString("communityTopicData");

                Gson gson = new Gson();
                topicData = gson.fromJson(json, DeskForumResponse.class);
                if(topicData != null) topicData.setContent(null);
            }
        }

        // Cached so the click listeners and the adapter can start activities through it.
        hostActivity = getActivity();
        if(savedInstanceState == null) {
            ZDeskEvents.SourceOfTheEvent sourceOfTheEvent = null;
            String id = topicData!= null? String.valueOf(topicData.getId()) : null;
            String name = topicData != null? topicData.getTitle() : null;
            // The stored enum name is turned back into the source; this line also needs the
            // arguments to be present.
            if(getArguments().getString("sourceOfTheEvent") != null) sourceOfTheEvent = ZDeskEvents.SourceOfTheEvent.valueOf(getArguments().getString("sourceOfTheEvent"));
            trackEvent(ZDeskEvents.ScreenName.COMMUNITY_TOPICS_DETAILS, ZDeskEvents.Event.LAUNCH, sourceOfTheEvent, null, id, name);
        }
    }

    @Override
    protected void retryLoad() {
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        // When the topic is already known, the reload goes through loadTopic. Without one, the
        // full fetch and category check run again.
        if(topicData != null) {
            loadTopic();
        }
         else{
             fetchTopicAndShow();
         }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        DeskBaseRepository repository = DeskBaseRepository.getInstance(getContext().getApplicationContext());
        // The view model is scoped to this fragment, so the same instance is returned across
        // configuration changes.
        topicViewModel = new ViewModelProvider(this).get(DeskCommunityTopicDetailsViewModel.class);
        topicViewModel.setRepository(repository);
        // When no topic was passed, the topic is fetched first. loadTopicCategory then sets
        // isFollowed itself, so the followed-id lookup below is skipped.
        if(topicData == null) {
            fetchTopicAndShow();
        }
        else{
            if (ZohoDeskPortalSDK.getInstance((Application) getContext().getApplicationContext()).isUserSet()) {
                DeskCommunityCategoryViewModel deskCommunityCategoryViewModel = new ViewModelProvider(this).get(DeskCommunityCategoryViewModel.class);
                deskCommunityCategoryViewModel.setRepository(repository);
                deskCommunityCategoryViewModel.getFollowedCategoryIds().observe(this, new Observer<DeskModelWrapper<List<Long>>>() {
                    @Override
                    public void onChanged(DeskModelWrapper<List<Long>> deskModelWrapper) {
                        // If the followed category ids contain either the parent or the sub
                        // category, the topic counts as followed and the adapter header is hidden.
                        // commentAdapter exists here because onCreateView built it from the passed
                        // topic.
                        if(deskModelWrapper.getValue()!=null && (deskModelWrapper.getValue().contains(categoryId)|| deskModelWrapper.getValue().contains(subCategoryIdValue))){
                            isFollowed = true;
                            commentAdapter.setHeaderHidden(true);
                            commentAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, so any OK result from either editor is handled here.
        if (resultCode == Activity.RESULT_OK) {
            Gson gson = new Gson();
            String output = data.getStringExtra("topic");
            // A "topic" extra means the topic editor returned an edited topic, which is passed to
            // the view model.
            if(!TextUtils.isEmpty(output)){
                topicChanged = true;
                DeskForumResponse updatedTopic = gson.fromJson(output, DeskForumResponse.class);
                topicViewModel.updateTopic(updatedTopic);
            }
            else {
                boolean isEdited = data.getBooleanExtra("isEdited", false);
                int position = data.getIntExtra("position", 0);
                String json = data.getStringExtra("comment");
                DeskForumCommentResponse response = gson.fromJson(json, DeskForumCommentResponse.class);
                if(isEdited) {
                    // The adapter position minus 2 indexes commentList: position 5 edits entry 3,
                    // and notifyItemChanged rebinds adapter row 5.
                    DeskForumCommentResponse origComment = commentList.get(position - 2);
                    origComment.setContent(response.getContent());
                    origComment.setAttachments(response.getAttachments());
                    origComment.setModifiedTime(response.getModifiedTime());
                    origComment.setDraft(false);
                    commentAdapter.notifyItemChanged(position);
                }
                else {
                    // For a new comment, the view model inserts it and returns its index. The next
                    // load-more then only clears the flag, and the loadComments observer treats
                    // its next list as an insert at that index.
                    needsRefresh = true;
                    pendingCommentPosition = topicViewModel.addCommentToList(response, position);
                }
            }
        }
    }

    @Override
    public void onDetach() {
        // Clears the view model's data when the fragment detaches.
        topicViewModel.clearData();
        super.onDetach();
    }

    @Override
    public void onCommentClicked(DeskForumCommentResponse response,int position) {
        // Edits the clicked comment; the position comes back in the result so onActivityResult can
        // find it in commentList.
        openCommentEditor(response,1,position); // 1 - edit
    }

    @Override
    public void onForumClicked(DeskForumResponse forum) {
        trackTopicAction(ZDeskEvents.ActionName.COMMUNITY_TOPIC_EDIT);
        Gson gson = new Gson();
        String json = gson.toJson(forum);

        Intent intent = new Intent(getActivity(), DeskCommunityNewTopicActivity.class);
        // Opens the topic editor in edit mode; its "topic" result is handled in onActivityResult.
        intent.putExtra("eventType",1);
        intent.putExtra("forumData", json);
        startActivityForResult(intent, 1);
    }

    /**
     * Request code 1 returns through onActivityResult, which reads "position" only for edits.
     */
    public void openCommentEditor(DeskForumCommentResponse response,int eventType,int position) {
        trackTopicAction(ZDeskEvents.ActionName.COMMUNITY_REPLY_CLICK);
        Intent intent = new Intent(hostActivity, DeskCommunityTopicAddCommentActivity.class);
        Gson gson = new Gson();
        String json = gson.toJson(response);
        intent.putExtra("topicId",topicId);
        intent.putExtra("conversationType",0);
        intent.putExtra("communityComment", json);
        intent.putExtra("eventType", eventType); //0 - add //1 - edit
        intent.putExtra("position", position);
        startActivityForResult(intent, 1);
    }
}
