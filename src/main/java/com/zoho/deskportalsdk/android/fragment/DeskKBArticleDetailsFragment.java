/*
 * Shows one help-center article and lets the user vote on it. onCreate reads the id, title or
 * permalink from the arguments, and onActivityCreated builds the view model and starts
 * loadArticle. solutionObserver records the loaded article's id, category and title, then calls
 * showSolution, which renders the summary HTML in a web view. When the web view reports its
 * content loaded, the loader is hidden; 200 ms later the feedback area appears and related
 * articles and attachments are requested. The fields articleId, articleTitle, userVote and
 * likesCount are shared by the observers and the vote handlers, so their values depend on which
 * callbacks have already run.
 */
package com.zoho.deskportalsdk.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.content.res.AppCompatResources;

import com.zoho.deskportalsdk.R;
import com.zoho.deskportalsdk.android.activity.DeskAttchmentsPagerActivity;
import com.zoho.deskportalsdk.android.activity.DeskSolutionFeedBackActivity;
import com.zoho.deskportalsdk.android.adapter.DeskCategoryAdapter;
import com.zoho.deskportalsdk.android.bridge.DeskSdkBus;
import com.zoho.deskportalsdk.android.customview.DeskRigidWebView;
import com.zoho.deskportalsdk.android.localdata.DeskPortalSDKDatabase;
import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskAttachmentResponse;
import com.zoho.deskportalsdk.android.network.DeskSolutionResponse;
import com.zoho.deskportalsdk.android.repository.DeskBaseRepository;
import com.zoho.deskportalsdk.android.util.DeskFragmentInteraction;
import com.zoho.deskportalsdk.android.util.DeskUtil;
import com.zoho.deskportalsdk.android.util.ZDeskEvents;
import com.zoho.deskportalsdk.android.viewmodel.DeskKBArticleDetailsViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * errorView, serverErrorMessageRes, showError and trackEvent are not declared here, so they come
 * from DeskBaseFragment; retryLoad overrides a method of that parent.
 */
public class DeskKBArticleDetailsFragment extends DeskBaseFragment {
    private DeskKBArticleDetailsViewModel viewModel;
    private View rootView;
    /**
     * -1 means no id is known yet, for example when the fragment was opened by permalink; both
     * vote handlers do nothing while it is -1, and solutionObserver replaces it with the loaded
     * article's id.
     */
    private long articleId = -1;
    private String articleTitle, permalink;

    private RecyclerView relatedArticlesRecycler;
    private RelativeLayout solutionView;
    private View loaderView, feedbackView;
    /**
     * 0 means no vote, 1 an up vote and 2 a down vote; showSolution takes it from the server, and
     * the vote handlers set it after a successful request.
     */
    private int userVote;



    /**
     * Set in onCreate only when the host activity implements DeskFragmentInteraction, otherwise it
     * stays null.
     */
    public DeskFragmentInteraction interaction;

    private DeskUtil util;
    /**
     * The source is stored as its toString text, and onCreateView turns it back into the enum with
     * valueOf; a null source stores nothing and gives a null source there.
     */
    public static DeskKBArticleDetailsFragment newInstanceWithArticleId(long helpCenterArticleId, String title, ZDeskEvents.SourceOfTheEvent sourceOFTheEvent) {
        DeskKBArticleDetailsFragment fragment = new DeskKBArticleDetailsFragment();
        Bundle args = new Bundle();
        args.putLong("helpCenterArticleId", helpCenterArticleId);
        args.putString("helpCenterArticleTitle", title);
        if (sourceOFTheEvent != null) {
            args.putString("sourceOfTheEvent", sourceOFTheEvent.toString());
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * No id or title is stored, so articleId stays -1 until the article loads and the launch event
     * is labeled with the permalink; the argument key must match the spelling read in onCreate.
     */
    public static DeskKBArticleDetailsFragment newInstanceWithPermalink(String helpCenterArticlePermalink, ZDeskEvents.SourceOfTheEvent sourceOFTheEvent) {
        DeskKBArticleDetailsFragment fragment = new DeskKBArticleDetailsFragment();
        Bundle args = new Bundle();
        args.putString("helpcenterArticlePermalink", helpCenterArticlePermalink);
        if (sourceOFTheEvent != null) {
            args.putString("sourceOfTheEvent", sourceOFTheEvent.toString());
        }
        fragment.setArguments(args);
        return fragment;
    }
    private String summaryHtml = "";
    /**
     * Capped at five entries by populateRelatedArticles and cleared each time loadRelatedArticles
     * starts.
     */
    private ArrayList relatedArticles = new ArrayList();

    /**
     * The loaded article's category id, passed as the folder id when searching for related
     * articles.
     */
    private long articleFolderId;
    private long likesCount=0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    /**
     * The id and title are read from tags on the clicked view, logged as a related-article click,
     * and then passed to the host through interaction.
     */
    private View.OnClickListener relatedArticleClickListener =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(getActivity() != null && getActivity().getCurrentFocus() != null)
                getActivity().getCurrentFocus().clearFocus();
            trackEvent(ZDeskEvents.ScreenName.KB_ARTICLE_DETAILS, ZDeskEvents.Event.CLICK, ZDeskEvents.SourceOfTheEvent.KB_RELATED_ARTICLES, ZDeskEvents.ActionName.KB_ARTICLE_CLICK, String.valueOf((long) v.getTag(R.id.help_center_article_id)), (String) v.getTag(R.id.help_center_article_title));
            interaction.onCommentAdded((Long) v.getTag(R.id.help_center_article_id), (String) v.getTag(R.id.help_center_article_title), ZDeskEvents.SourceOfTheEvent.KB_RELATED_ARTICLES);
        }
    };
    /**
     * Reads the three tags that showAttachments puts on each row: the full attachment list as the
     * plain tag, the article id and the row position; the pager activity gets the whole list plus
     * the position to open, and the id falls back to 0 when its tag is missing.
     */
    private View.OnClickListener attachmentClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ArrayList<DeskAttachmentResponse> attachments = (ArrayList<DeskAttachmentResponse>) v.getTag();
             long attachmentId = 0;
             if(v.getTag(R.id.help_center_article_id) != null) {
                 attachmentId = (long) v.getTag(R.id.help_center_article_id);
             }
            Intent attachmentIntent = new Intent(getContext(),
                    DeskAttchmentsPagerActivity.class);
            attachmentIntent.putExtra("attachmentId1", attachmentId);
            attachmentIntent.putExtra("attachmentType", 1);
            attachmentIntent
                    .putParcelableArrayListExtra(
                            getString(R.string.desk_library_community_topic_attachment_data),
                            attachments);
            attachmentIntent.putExtra(
                    getString(R.string.desk_library_community_topic_attachment_selected_pos),(int) v.getTag(R.id.desk_attach_pos));
            getContext().startActivity(attachmentIntent);
        }
    };

    /**
     * The WebView calls onContentLoaded from JavaScript on a background thread, not the UI thread.
     * So all view work is posted to the UI thread, and only while isAdded() holds.
     */
    private DeskRigidWebView.DeskWebInterface contentLoadListener = new DeskRigidWebView.DeskWebInterface() {
        // Without this annotation the page's JavaScript cannot reach the method on current Android
        // versions.
        @JavascriptInterface
        public void onContentLoaded() {

            Runnable showFeedbackAndLoad = new Runnable() {
                @Override
                public void run() {
                    feedbackView.setVisibility(View.VISIBLE);
                    // The title is split on single spaces to make search terms, so "Reset your
                    // password" gives three terms; a null title gives an empty array.
                    String[] relatedTags = articleTitle != null ? articleTitle.split(" ") : new String[0];
                    loadRelatedArticles(relatedTags, articleId, articleFolderId);
                    loadAttachments(articleId);
                }
            };
            Runnable hideLoader = new Runnable() {
                @Override
                public void run() {
                    loaderView.setVisibility(View.GONE);
                    // This Handler is created inside hideLoader, which runs on the UI thread, so
                    // the delayed runnable also runs on the UI thread.
                    Handler handler = new Handler();
                    handler.postDelayed(showFeedbackAndLoad, 200);
                }
            };

            // getActivity() returns null once the fragment is detached, so nothing is posted then.
            if (isAdded()) {

                getActivity().runOnUiThread(hideLoader);
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DeskBaseRepository repo = DeskBaseRepository.getInstance(getContext().getApplicationContext());
        // Scoping the view model to this fragment keeps its data across configuration changes; the
        // repository has to be set before loadArticle calls into the view model.
        viewModel = new ViewModelProvider(this).get(DeskKBArticleDetailsViewModel.class);
        viewModel.setRepository(repo);
        loadArticle(articleId, permalink);
    }

    /**
     * A non-empty permalink takes priority over the id; both paths deliver their result to
     * solutionObserver.
     */
    private void loadArticle(long articleId, String permalink) {
        if(!TextUtils.isEmpty(permalink)){
            viewModel.getArticleByPermalink(permalink).observe(this, solutionObserver);
        }else{
            viewModel.getArticleById(articleId).observe(this, solutionObserver);
        }
    }

    private void loadAttachments(long articleId) {
        viewModel.getAttachments(articleId).observe(this, new Observer<List<DeskAttachmentResponse>>() {
            @Override
            public void onChanged(List<DeskAttachmentResponse> attachments) {
                showAttachments(attachments);
            }
        });
    }

    /**
     * On error the message resource is set before showError so that call can use it. When neither
     * an error nor a value is present, nothing happens and the loader stays visible.
     */
    private Observer solutionObserver = new Observer<DeskModelWrapper<DeskSolutionResponse>>() {
        @Override
        public void onChanged(DeskModelWrapper<DeskSolutionResponse> res) {
            if(res.getError() != null) {
                loaderView.setVisibility(View.GONE);
                serverErrorMessageRes = R.string.desk_library_msg_article_failed;
                showError(res.getError(), false);
            } else if(res.getValue() != null) {
                // These three fields must be set here because the content-load callback, the vote
                // handlers and retryLoad all read them later.
                articleId = res.getValue().getId();
                articleFolderId = res.getValue().getCategoryId();
                articleTitle = res.getValue().getTitle();
                showSolution(res.getValue());
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_desk_help_center_article_details, container, false);
        errorView = rootView.findViewById(R.id.desk_error_layout);
        loaderView = rootView.findViewById(R.id.deskSolutionLoader);
        util=DeskUtil.getInstance(rootView.getContext());
        feedbackView = rootView.findViewById(R.id.deskSolutionFeedback);
        // For an article opened by id 42 the launch event gets id "42" and the title as its label;
        // for a permalink the id is null and the permalink is the label.
        String eventSourceStr = getArguments().getString("sourceOfTheEvent");
        ZDeskEvents.SourceOfTheEvent source = eventSourceStr != null ? ZDeskEvents.SourceOfTheEvent.valueOf(getArguments().getString("sourceOfTheEvent")) : null;
        String label = permalink;
        String eventId = null;
        if(articleId != -1) {
            eventId = String.valueOf(articleId);
            label = articleTitle;
        }
        // Logs the launch only on the first creation, not when the view is rebuilt from saved
        // state.
        if(savedInstanceState == null) {
            trackEvent(ZDeskEvents.ScreenName.KB_ARTICLE_DETAILS, ZDeskEvents.Event.LAUNCH, source, null, eventId, label);
        }
        return rootView;
    }

    /**
     * Returns early when detached, because the resource and context lookups below need an attached
     * fragment.
     */
    public void showSolution(DeskSolutionResponse kbSolution) {
        if (!isAdded()) {
            return;
        }
        summaryHtml = kbSolution.getSummary();

        solutionView = rootView.findViewById(R.id.deskSolutionView);

        DeskRigidWebView summary = rootView.findViewById(R.id.solutionSummary);
        // The listener is set before loadContent so the content-loaded callback reaches
        // contentLoadListener.
        summary.setWebViewInterface(contentLoadListener);
        summary.loadContent(summaryHtml, false, "https://portal.example/");

        TypedValue typedValue = new TypedValue();
        TypedArray attributes = getContext().obtainStyledAttributes(typedValue.data, new int[]{R.attr.colorAccent, android.R.attr.textColorSecondary, android.R.attr.textColorPrimary});
        // Index 2 matches textColorPrimary in the attribute array above.
        int textColor = attributes.getColor(2, 0);
        attributes.recycle();


        String textColorHexStr = Integer.toHexString(textColor).replaceFirst("ff", "");

        relatedArticlesRecycler = rootView.findViewById(R.id.deskrelatedArticlelist);
        // Nested scrolling is turned off so the list scrolls together with the surrounding scroll
        // view; its rows are filled later by populateRelatedArticles.
        relatedArticlesRecycler.setNestedScrollingEnabled(false);
        DeskCategoryAdapter adapter = new DeskCategoryAdapter(relatedArticlesRecycler,null,null,getContext());
        adapter.setLoadMoreEnabled(false);
        adapter.setSolutionClickListener(relatedArticleClickListener);
        relatedArticlesRecycler.setAdapter(adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        relatedArticlesRecycler.setLayoutManager(layoutManager);

        ((TextView) rootView.findViewById(R.id.solutionTitle)).setText(kbSolution.getTitle());

        TextView timeText = rootView.findViewById(R.id.solutionTime);
        // The modified time is preferred; the created time is used only when the modified time is
        // empty.
        String timeStr = !TextUtils.isEmpty(kbSolution.getModifiedTime()) ? kbSolution.getModifiedTime() : kbSolution.getCreatedTime();
        Long timeLg = util.parseIsoWithZone(timeStr);
        timeText.setText(util.getTimeAgo(getContext(), timeLg, false));

        userVote = kbSolution.getVoteState();
        likesCount=kbSolution.getLikeCount();
        TextView likes_textview = (TextView) rootView.findViewById(R.id.tvLikesCount);
        // Examples of the label choice: 1 like from this user gives the "you only" text; 1 like
        // from someone else gives the single-like text; a vote with 2 likes gives the "you and one
        // other" text; a vote with 5 likes shows 4 others; no vote with 5 likes shows 5.
        if( likesCount==1){
           if(userVote==1) {
               likes_textview.setText(getResources().getString(R.string.desk_library_solution_you_only_like_count));
           }
           else{
               likes_textview.setText(getResources().getString(R.string.desk_library_solution_like_count));
           }
       }else if(userVote==1 && likesCount==2){
            likes_textview.setText(getResources().getString(R.string.desk_library_solution_you_like_count));
       }
       else if(userVote==1){
            likes_textview.setText(getResources().getString(R.string.desk_library_solution_you_likes_count,""+(likesCount-1)));
        }else{
            likes_textview.setText(getResources().getString(R.string.desk_library_solution_likes_count,""+likesCount));
        }

        // Both buttons default to the secondary text color; an up vote turns the like button to
        // the accent color, and a down vote turns the dislike button to desk_kb_dislike.
        int upVoteColor=0,downVoteColor=0;
         TypedArray a_accent= getContext().obtainStyledAttributes(typedValue.data, new int[]{R.attr.colorAccent, android.R.attr.textColorSecondary});
         upVoteColor= a_accent.getColor(1, 0);
         downVoteColor = a_accent.getColor(1, 0);

        if (userVote == 1) {
            upVoteColor = a_accent.getColor(0, 0);
            downVoteColor = a_accent.getColor(1, 0);
        } else if (userVote == 2) {
            downVoteColor = getContext().getResources().getColor(R.color.desk_kb_dislike);
            upVoteColor = a_accent.getColor(1, 0);
        } else {
            rootView.findViewById(R.id.solutionLikeButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onUpVoteClicked(v);
                }
            });

            rootView.findViewById(R.id.solutionDisLikeButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDownVoteClicked(v);
                }
            });
        }

        // Recycled only after the last getColor call on this array.
        a_accent.recycle();
        AppCompatResources.getDrawable(getContext(), R.drawable.desk_ic_like).setColorFilter(new PorterDuffColorFilter(upVoteColor, PorterDuff.Mode.SRC_ATOP));
        AppCompatResources.getDrawable(getContext(), R.drawable.desk_ic_dislike).setColorFilter(new PorterDuffColorFilter(downVoteColor, PorterDuff.Mode.SRC_ATOP));

        ((ImageView) rootView.findViewById(R.id.solutionLikeButton)).setColorFilter(upVoteColor);
        ((ImageView) rootView.findViewById(R.id.solutionDisLikeButton)).setColorFilter(downVoteColor);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            solutionView.setVisibility(View.VISIBLE);
        }
        solutionView.setVisibility(View.VISIBLE);
    }
    /**
     * Returns early when detached; rows from any earlier call are removed first so repeated
     * results do not stack, and an empty list hides the attachment section.
     */
    public void showAttachments(List<DeskAttachmentResponse> attachmentResponse) {
        if (!isAdded()) {
            return;
        }
        LinearLayout attachmentContainer = rootView.findViewById(R.id.deskSolutionAttachments);
        LinearLayout attachList = rootView.findViewById(R.id.attachments_container);
        attachList.removeAllViews();
        NestedScrollView scrollView = rootView.findViewById(R.id.solutionScrollView);
        if (attachmentResponse.size() == 0) {
            attachmentContainer.setVisibility(View.GONE);
        } else {
            attachmentContainer.setVisibility(View.VISIBLE);
            LayoutInflater travellerInflater = LayoutInflater.from(getContext());
            for (int i = 0; i < attachmentResponse.size(); i++) {
                     final DeskAttachmentResponse localrestatic_attachment = attachmentResponse.get(i);
                    final View row = travellerInflater.inflate(R.layout.layout_desk_attachment_row, attachList, false);
                    attachList.addView(row);
                    // Each row carries the full list, the article id and its own index, which
                    // attachmentClickListener reads back to open the pager at the clicked item.
                    row.setTag(attachmentResponse);
                    row.setTag(R.id.help_center_article_id, articleId);
                    row.setTag(R.id.desk_attach_pos, i);
                    TextView tvAttchmentName = row
                            .findViewById(R.id.tvAttachmentName);
                    ImageView AttachmentImageType = row
                            .findViewById(R.id.attachment_image_type);
                    TextView tvAttchmentSize = row
                            .findViewById(R.id.tvAttachmentSize);
                    AttachmentImageType.setImageResource(DeskUtil.getFileTypeIcon(localrestatic_attachment.getName()));
                    tvAttchmentName.setText(localrestatic_attachment.getName());
                    tvAttchmentSize.setText(DeskUtil.formatFileSize(localrestatic_attachment.getSize()));

                    row.setOnClickListener(attachmentClickListener);

            }
        }
    }

    /**
     * The host is stored only when it implements DeskFragmentInteraction.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here, before onActivityCreated uses articleId and permalink to load the article.
        if(getArguments() != null) {
            articleId = getArguments().getLong("helpCenterArticleId", -1);
            permalink = getArguments().getString("helpcenterArticlePermalink");
            articleTitle = getArguments().getString("helpCenterArticleTitle");
           }

        if(getActivity() instanceof DeskFragmentInteraction) {
            interaction = (DeskFragmentInteraction) getActivity();
        }
    }

     /**
      * Acts only when the article id is known and no vote is recorded. On success it sets userVote
      * to 1, adds one to likesCount and rebuilds the label with the same cases as showSolution;
      * for example 3 likes become 4, which shows 3 others. Only the like button is recolored.
      */
     public void onUpVoteClicked(View view) {
        if(articleId != -1 && userVote == 0) {
            trackEvent(ZDeskEvents.ScreenName.KB_ARTICLE_DETAILS, ZDeskEvents.Event.CLICK, null, ZDeskEvents.ActionName.KB_ARTICLE_UP_VOTE, String.valueOf(articleId), articleTitle);
             viewModel.voteArticle(articleId, true).observe(this, new Observer<DeskModelWrapper>() {
                @Override
                public void onChanged(DeskModelWrapper voteResponse) {
                    if(voteResponse.getError() != null) {
                        serverErrorMessageRes = R.string.desk_library_msg_upvote_failed;
                        showError(voteResponse.getError(), true);
                    } else {

                        userVote = 1;
                        likesCount=likesCount+1;
                        TextView likes_textview = (TextView) rootView.findViewById(R.id.tvLikesCount);
                        // After the increment the count is at least 1 when it started at 0, so
                        // this branch gives the "you only" text for a first like.
                        if(likesCount<=1){
                            if(userVote==1 && likesCount==1) {
                                likes_textview.setText(getResources().getString(R.string.desk_library_solution_you_only_like_count));
                            }
                            else{
                                likes_textview.setText(getResources().getString(R.string.desk_library_solution_like_count));
                            }
                        }else if(userVote==1 && likesCount==2){
                            likes_textview.setText(getResources().getString(R.string.desk_library_solution_you_like_count));
                        }
                        else if(userVote==1){
                            likes_textview.setText(getResources().getString(R.string.desk_library_solution_you_likes_count,""+(likesCount-1)));
                        }else{
                            likes_textview.setText(getResources().getString(R.string.desk_library_solution_likes_count,""+likesCount));
                        }
                        TypedValue typedValue = new TypedValue();
                        TypedArray a = getContext().obtainStyledAttributes(typedValue.data, new int[]{R.attr.colorAccent, android.R.attr.textColorSecondary});
                        int upVoteColor = userVote == 1 ? a.getColor(0, 0) : a.getColor(1, 0);
                        a.recycle();


                        ((ImageView) rootView.findViewById(R.id.solutionLikeButton)).setColorFilter(upVoteColor);
                    }
                }
            });
        }
    }

     /**
      * Acts under the same guard as the up vote. On success it sets userVote to 2, tints the
      * dislike button, opens the feedback screen with the article id and title, and records the
      * down vote in the local database; the like count is not changed.
      */
     public void onDownVoteClicked(View view) {
        if(articleId != -1 && userVote == 0) {
            trackEvent(ZDeskEvents.ScreenName.KB_ARTICLE_DETAILS, ZDeskEvents.Event.CLICK, null, ZDeskEvents.ActionName.KB_ARTICLE_DOWN_VOTE, String.valueOf(articleId), articleTitle);
            viewModel.voteArticle(this.articleId, false).observe(this, new Observer<DeskModelWrapper>() {
                @Override
                public void onChanged(DeskModelWrapper res) {
                    if (res.getError() != null) {
                        serverErrorMessageRes = R.string.desk_library_msg_downvote_failed;
                        showError(res.getError(), true);
                    } else {
                        userVote = 2;

                        TypedValue typedValue = new TypedValue();
                        TypedArray a = getContext().obtainStyledAttributes(typedValue.data, new int[]{R.attr.colorAccent, android.R.attr.textColorSecondary});

                        // userVote was just set to 2, so this always picks the dislike color.
                        int upVoteColor = userVote == 2 ? getContext().getResources().getColor(R.color.desk_kb_dislike) : a.getColor(1, 0);
                        a.recycle();

                        ((ImageView) rootView.findViewById(R.id.solutionDisLikeButton)).setColorFilter(upVoteColor);


                        Intent feedbackIntent = new Intent(getContext(), DeskSolutionFeedBackActivity.class);
                        feedbackIntent.putExtra("solutionId", articleId);
                        feedbackIntent.putExtra("solutionTitle", articleTitle);
                        startActivity(feedbackIntent);

                        DeskSdkBus bus = new DeskSdkBus();
                        DeskPortalSDKDatabase db = DeskPortalSDKDatabase.getInstance(getContext().getApplicationContext());
                        db.updateSolutionVote(articleId, false);
                    }
                }
            });
        }
    }

    /**
     * Reloads with the current articleId and permalink, which by now may hold the id taken from an
     * earlier successful load.
     */
    @Override
    protected void retryLoad() {
        errorView.setVisibility(View.GONE);
        loaderView.setVisibility(View.VISIBLE);
        loadArticle(articleId, permalink);
    }

    /**
     * The list is emptied before the search so old results do not mix with the new ones.
     */
    private void loadRelatedArticles(String[] relatedTags, long articleId, long folderId) {
        relatedArticles.clear();
        viewModel.searchArticles(relatedTags, articleId, folderId).observe(this, new Observer<HashMap>() {
            @Override
            public void onChanged(HashMap res) {
                populateRelatedArticles(res);
            }
        });
    }

    /**
     * Takes results from the "solutionList" key and stops once the list holds five, so 8 results
     * keep the first 5. The section is made visible only when something was added, and the adapter
     * is the one created in showSolution.
     */
    private void populateRelatedArticles(HashMap res) {
        if(res.containsKey("solutionList")) {

            ArrayList<DeskSolutionResponse> articles = (ArrayList<DeskSolutionResponse>) res.get("solutionList");

            for(int i=0; i<articles.size();i++) {

                if(relatedArticles.size() >= 5) {
                    break;
                }
                DeskSolutionResponse article = articles.get(i);
                relatedArticles.add(article);
            }

        }
        if(relatedArticles.size() > 0) {
            LinearLayout relatedArticlesView = rootView.findViewById(R.id.deskSolutionRelatedArticlesLayout);
            relatedArticlesView.setVisibility(View.VISIBLE);

            DeskCategoryAdapter adapter = (DeskCategoryAdapter) relatedArticlesRecycler.getAdapter();
            adapter.setItems(relatedArticles, new HashMap<>());
            adapter.hideFooter();
        }
    }
}
