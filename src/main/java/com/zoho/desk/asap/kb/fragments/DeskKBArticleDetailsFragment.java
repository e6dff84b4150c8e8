/*
 * Shows one knowledge-base article: it loads the article by id or permalink through
 * ArticleDetailsViewModel, renders its HTML body in a ZDRichTextEditor, and shows its title, age,
 * like count and vote buttons. ArticleDetailsObserver receives the loaded entity and calls
 * openSolution, which builds the static part of the screen. Once the editor reports that the page
 * has finished, the feedback bar, related articles and attachments are loaded after a short delay.
 * The view model keeps the article and attachment data across view re-creation, so a new view
 * re-observes the existing data instead of fetching again. Votes go through the view model, and a
 * successful down-vote opens the feedback screen.
 */
package com.zoho.desk.asap.kb.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.q0_2;
import androidx.lifecycle.x_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zoho.desk.asap.api.ZDPortalKBAPI;
import com.zoho.desk.asap.api.response.ASAPAttachment;
import com.zoho.desk.asap.api.util.ZohoDeskPrefUtil;
import com.zoho.desk.asap.common.utils.DeskAttachmentUtil;
import com.zoho.desk.asap.common.utils.DeskCommonUtil;
import com.zoho.desk.asap.common.utils.DeskModelWrapper;
import com.zoho.desk.asap.common.utils.ZDeskEvents;
import com.zoho.desk.asap.kb.R;
import com.zoho.desk.asap.kb.activities.KBArticleFeedbackActivity;
import com.zoho.desk.asap.kb.entities.KBArticleAttachmentEntity;
import com.zoho.desk.asap.kb.entities.KBArticleEntity;
import com.zoho.desk.asap.kb.localdata.DeskKBDatabase;
import com.zoho.desk.asap.kb.utils.KBFragmentContract;
import com.zoho.desk.richtexteditorjava.EditorCallbacks;
import com.zoho.desk.richtexteditorjava.ZDRichTextEditor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import adapters.ArticleListAdapter;

import repository.KBArticleRepository;

import config.DeskKBConfig;

import viewmodel.ArticleDetailsViewModel;

/**
 * Acts as the list-adapter contract for the related-articles list, so taps on a related article
 * come back to onArticleItemClicked.
 */
public class DeskKBArticleDetailsFragment extends DeskKBBaseFragment implements KBFragmentContract.ListFragmentAdapterContract {

    private String mArticlePermalink;
    private View mRootView;
    private RelativeLayout solutionView;
    /**
     * Holds the HTML body of the article last passed to openSolution, and is handed to the rich
     * text editor.
     */
    private String answer = "";
    private RecyclerView deskArticleList;
    private ArticleListAdapter categoryAdapter;
    /**
     * Collects related articles across every emission of the related-articles data.
     * suggestionRelatedData stops adding at five, so the list never grows past that.
     */
    private ArrayList relatedArticles = new ArrayList<>();
    private DeskCommonUtil deskUtil;
    private View bottomView;

    View progressBar;

    private ArticleDetailsViewModel articleDetailsViewModel;

    /**
     * Count of likes from the article. upVote adds one to it after a successful vote, and
     * getLikesCountText turns it into the label.
     */
    private long likesCount = 0;
    /**
     * Vote state as the code uses it: 0 means no vote yet, 1 is set after a successful up-vote and
     * 2 after a successful down-vote. The buttons only get click listeners while the state is 0.
     */
    private int likeOrDislike;

    /**
     * Starts as the configured locale in onCreate and is replaced by the article's own locale when
     * the article is opened. Votes, related articles and attachments are all requested with it.
     */
    String localeId;

    /**
     * Factory for opening an article by permalink. The event source is stored as its string form
     * and turned back into the enum with valueOf in onCreateView.
     */
    public static DeskKBArticleDetailsFragment newInstance(String kbPermaLink, ZDeskEvents.SourceOfTheEvent event) {

        DeskKBArticleDetailsFragment articleFragment = new DeskKBArticleDetailsFragment();
        Bundle args = new Bundle();
        args.putString("kbPermaLink", kbPermaLink);
        if (event != null) {
            args.putString("sourceOfTheEvent",event.toString());
        }
        articleFragment.setArguments(args);
        return articleFragment;
    }

    /**
     * Factory for opening an article by id. The title is stored too, so the launch event and votes
     * can name the article before it loads.
     */
    public static DeskKBArticleDetailsFragment newInstance(String kbArticleId, String title, ZDeskEvents.SourceOfTheEvent event) {

        DeskKBArticleDetailsFragment articleFragment = new DeskKBArticleDetailsFragment();
        Bundle args = new Bundle();
        args.putString("articleId", kbArticleId);
        args.putString("articleTitle", title);
        if (event != null) {
            args.putString("sourceOfTheEvent",event.toString());
        }
        articleFragment.setArguments(args);
        return articleFragment;
    }

    /**
     * Filled from the arguments first and then overwritten from the loaded entity in
     * ArticleDetailsObserver. The vote, related-article and attachment calls read them later.
     */
    String mArticleId, articleCategId, articleTitle;
    private Gson gson = new Gson();

    @Override
    public void onCategoryItemClicked(String categId, String categoryName) {
    }

    /**
     * Only logs the click and clears the focused view. Opening the tapped article is left to the
     * event and the adapter's own contract.
     */
    @Override
    public void onArticleItemClicked(String articleId, String articleTitle) {
        triggerAnEvent(ZDeskEvents.ScreenName.KB_ARTICLE_DETAILS, ZDeskEvents.Event.CLICK, ZDeskEvents.SourceOfTheEvent.KB_RELATED_ARTICLES, ZDeskEvents.ActionName.KB_ARTICLE_CLICK, articleId, articleTitle);
        if(getActivity()!=null && getActivity().getCurrentFocus()!=null)
            getActivity().getCurrentFocus().clearFocus();
    }

    @Override
    public void onSearchHistoryItemClicked(String searchQuery) {
    }

    /**
     * Turns each emission of the article data into UI. An error hides the spinner and reports the
     * failure. Data is opened directly when its locale matches localeId, and otherwise only after
     * the user confirms a dialog.
     */
    private class ArticleDetailsObserver implements Observer<DeskModelWrapper<KBArticleEntity>> {

        @Override
        public void onChanged(DeskModelWrapper<KBArticleEntity> kbArticleEntityDeskModelWrapper) {
            // The failure message resource is assigned before handleError is called, and the error
            // is passed with false. The vote failures pass true instead.
            if (kbArticleEntityDeskModelWrapper.getException() != null) {
                progressBar.setVisibility(View.GONE);
                serverMsgResource = R.string.DeskPortal_Errormsg_article_fetch_failed;
                handleError(kbArticleEntityDeskModelWrapper.getException(), false);
            } else if (kbArticleEntityDeskModelWrapper.getData() != null) {
                mArticleId = kbArticleEntityDeskModelWrapper.getData().getId();
                articleCategId = kbArticleEntityDeskModelWrapper.getData().getCategoryId();
                articleTitle = kbArticleEntityDeskModelWrapper.getData().getTitle();
                // Compares the article's locale with the current one, ignoring case. If they
                // differ, the dialog names the article's locale, and accepting switches localeId
                // to it before the article is opened.
                if(!kbArticleEntityDeskModelWrapper.getData().getLocale().equalsIgnoreCase(localeId)) {
                    DeskCommonUtil.getAlertDialog(getContext(), getString(R.string.DeskPortal_Helpcenter_artcle_diff_lang_popup_msg, kbArticleEntityDeskModelWrapper.getData().getLocale()), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            localeId = kbArticleEntityDeskModelWrapper.getData().getLocale();
                            openSolution(kbArticleEntityDeskModelWrapper.getData());
                        }
                    }, new DialogInterface.OnClickListener() {
                        // Declining leaves the article unopened, so nothing more happens for this
                        // emission.
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    }).create().show();
                } else {
                    localeId = kbArticleEntityDeskModelWrapper.getData().getLocale();
                    openSolution(kbArticleEntityDeskModelWrapper.getData());
                }
            }
        }
    }

    /**
     * One observer instance is reused for every observe call, so startSolution and retry always
     * attach the same object.
     */
    private Observer<DeskModelWrapper<KBArticleEntity>> articleObserver = new ArticleDetailsObserver();

    public DeskKBArticleDetailsFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The repository is assigned to the view model before startSolution runs, because
        // startSolution and the later loaders read viewModel.repository.
        KBArticleRepository repository = KBArticleRepository.getInstance(getContext().getApplicationContext());
        articleDetailsViewModel = q0_2.a(this).a(ArticleDetailsViewModel.class);
        articleDetailsViewModel.repository = repository;
        startSolution(mArticleId, mArticlePermalink);
    }

    /**
     * Fetches by the articleId parameter with flag true when it is non-empty, and otherwise by the
     * permalink parameter with flag false. The result is stored in the view model and observed in
     * both cases.
     */
    private void startSolution(String permalink, String articleId) {
        ArticleDetailsViewModel viewModel = this.articleDetailsViewModel;
        // Reload only when nothing was loaded yet or the last load failed
        LiveData<DeskModelWrapper<KBArticleEntity>> articleData = viewModel.articleData;
        // The && binds tighter than ||. So data that exists but has no value yet counts as a
        // pending load and is reused, not fetched again. For example, after a rotation the earlier
        // LiveData is simply observed again.
        boolean reload = articleData == null || articleData.getValue() != null && articleData.getValue().getException() != null;

        if (!TextUtils.isEmpty(articleId)) {
            if (reload) {
                viewModel.articleData = viewModel.repository.getArticle(articleId, true);
            }
        } else {
            if (reload) {
                viewModel.articleData = viewModel.repository.getArticle(permalink, false);
            }
        }
        // Observing with the fragment as owner means the observer is removed when the fragment is
        // destroyed. The current value is delivered again on a re-attach.
        viewModel.articleData.observe(this, articleObserver);
    }

    /**
     * Kept as fields so the vote buttons can have their listeners removed during a vote and the
     * same listeners put back after a failure.
     */
    private View.OnClickListener upvoteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            upVote(v);
        }
    };

    private View.OnClickListener downvoteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            downVote(v);
        }
    };

    /**
     * The last value carries an exception, which satisfies the reload test in startSolution, so
     * this fetches the article again.
     */
    @Override
    protected void retry() {
        mErrorLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        startSolution(mArticleId, mArticlePermalink);
    }

    /**
     * Reads the keys written by the two newInstance factories. Any key that was not written, such
     * as articleId for a permalink launch, stays null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mArticleId = getArguments().getString("articleId");
            mArticlePermalink = getArguments().getString("kbPermaLink");
            articleTitle = getArguments().getString("articleTitle");
        }
        // The configured locale is the first guess; ArticleDetailsObserver may replace it with the
        // article's locale.
        localeId = DeskKBConfig.getInstance().getLocale(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_article_details, container, false);
        mErrorLayout = mRootView.findViewById(R.id.desk_error_layout);
        progressBar = mRootView.findViewById(R.id.deskSolutionLoader);
        deskUtil = DeskCommonUtil.getInstance();
        bottomView = mRootView.findViewById(R.id.deskSolutionFeedback);
        ZDeskEvents.SourceOfTheEvent source = null;
        String onEventSourceId = null, onEventSourceName = mArticlePermalink;
        // The source is only present when a factory received a non-null event. Otherwise it stays
        // null in the launch event.
        if(getArguments().getString("sourceOfTheEvent")!=null) {
            source = ZDeskEvents.SourceOfTheEvent.valueOf(getArguments().getString("sourceOfTheEvent"));
        }
        // The event names the article by permalink by default. When an id is known, it uses the id
        // and title instead.
        if(!TextUtils.isEmpty(mArticleId)) {
            onEventSourceId = mArticleId;
            onEventSourceName = articleTitle;
        }
        // Logs the launch only on a fresh start, so a re-created fragment with saved state does
        // not log a second launch.
        if(savedInstanceState == null) {
            triggerAnEvent(ZDeskEvents.ScreenName.KB_ARTICLE_DETAILS, ZDeskEvents.Event.LAUNCH, source, null, onEventSourceId, onEventSourceName);
        }
        return mRootView;
    }

    /**
     * Returns early when the fragment is not attached, because the method needs getContext and
     * getString. It finds its views in mRootView, so onCreateView must already have run.
     */
    public void openSolution(KBArticleEntity solution) {
        if (!isAdded()) {
            return;
        }
        answer = solution.getAnswer();
        solutionView = mRootView.findViewById(R.id.deskSolutionView);
        // The editor loads the article HTML with an external stylesheet whose path contains the
        // article CSS version from preferences. Its page-finished callback drives the rest of the
        // loading.
        ZDRichTextEditor solutionSummary = mRootView.findViewById(R.id.solutionSummary);

        DeskCommonUtil.getInstance().setWebViewProps(getContext(),solutionSummary);
        solutionSummary.setExternalCSS("https://css.cdn.example/support/"+ ZohoDeskPrefUtil.getInstance(getContext()).getKbArticleCSSVersion() +"/css/helpcenter-kb-article-theme.min.css");

        solutionSummary.setOnPagefinishedListener(pageFinishedListener);
        solutionSummary.loadContent(answer, true);
        TypedValue typedValue = new TypedValue();
        TypedArray a = getContext().obtainStyledAttributes(typedValue.data, new int[]{R.attr.colorAccent, android.R.attr.textColorSecondary, android.R.attr.textColorPrimary});
        int accentColor = a.getColor(2, 0);
        a.recycle();
        String accentHex = Integer.toHexString(accentColor).replaceFirst("ff", "");
        deskArticleList = mRootView.findViewById(R.id.deskrelatedArticlelist);
        deskArticleList.setNestedScrollingEnabled(false);
        categoryAdapter = new ArticleListAdapter(deskArticleList, null , getContext());
        categoryAdapter.categoryItemListener = this;
        categoryAdapter.setHasLoadMoreData(false);
        if (getListFragmentActivityContract() != null) {
            categoryAdapter.articleAdapterContract = getListFragmentActivityContract();
        }
        deskArticleList.setAdapter(categoryAdapter);
        LinearLayoutManager deskArticleListLayoutManager = new LinearLayoutManager(getContext());
        deskArticleList.setLayoutManager(deskArticleListLayoutManager);

        TextView solutionTitle = mRootView.findViewById(R.id.solutionTitle);
        solutionTitle.setText(solution.getTitle());

        TextView timeElapsed = mRootView.findViewById(R.id.solutionTime);

        // Shows the modified time when there is one and falls back to the created time, as elapsed
        // time relative to now.
        String articleTime = TextUtils.isEmpty(solution.getModifiedTime()) ? solution.getCreatedTime() : solution.getModifiedTime();
        Long articleTimeMillis = deskUtil.getDisplayTime(getContext(), articleTime);
        timeElapsed.setText(deskUtil.calculateTimeElapsed(getContext(), articleTimeMillis, false));
        DeskKBConfig config = DeskKBConfig.getInstance();
        Context context = getContext();
        // The time visibility preference is read once and cached in the config
        if (config.articleTimeVisibility == -1 && ZohoDeskPrefUtil.getInstance(context).getPrefInstance() != null) {
            config.articleTimeVisibility = ZohoDeskPrefUtil.getInstance(context).getPrefInstance().getBoolean("isArticleTimeVisible", true) ? 1 : 0;
        }
        // A cached value of -1 means the preference has not been read yet. The preference defaults
        // to true, so the time shows when the key is missing.
        boolean timeVisibilty = config.articleTimeVisibility == 1;
        timeElapsed.setVisibility(timeVisibilty ? View.VISIBLE : View.GONE);

        // Both values come from the entity. The like label is set before the button colours are
        // chosen.
        likeOrDislike = solution.getLikeOrDislike();
        likesCount = solution.getLikeCount();
        setLikesCount();
        TypedArray arr = getContext().obtainStyledAttributes(typedValue.data, new int[]{R.attr.colorAccent, android.R.attr.textColorSecondary});

        int likeColor, dislikeColor;

        // A like tints the like button with the accent colour. A dislike tints the dislike button
        // with its own colour. Any other value leaves both grey and attaches the vote listeners,
        // so only an unvoted article can take a vote.
        if (likeOrDislike == 1) {
            likeColor = arr.getColor(0, 0);
            dislikeColor = arr.getColor(1, 0);
        } else if (likeOrDislike == 2) {
            likeColor = arr.getColor(1, 0);
            dislikeColor = getContext().getResources().getColor(R.color.desk_kb_dislike);
        } else {
            likeColor = arr.getColor(1, 0);
            dislikeColor = arr.getColor(1, 0);
            mRootView.findViewById(R.id.solutionLikeButton).setOnClickListener(upvoteClickListener);
            mRootView.findViewById(R.id.solutionDisLikeButton).setOnClickListener(downvoteClickListener);
        }

        arr.recycle();

        Drawable likeDrwable = AppCompatResources.getDrawable(getContext(), R.drawable.ic_action_like);
        likeDrwable.setColorFilter(new PorterDuffColorFilter(likeColor, PorterDuff.Mode.SRC_ATOP));

        Drawable dislikeDrwable = AppCompatResources.getDrawable(getContext(), R.drawable.ic_action_dislike);
        dislikeDrwable.setColorFilter(new PorterDuffColorFilter(dislikeColor, PorterDuff.Mode.SRC_ATOP));

        ((ImageView) mRootView.findViewById(R.id.solutionLikeButton)).setColorFilter(likeColor);
        ((ImageView) mRootView.findViewById(R.id.solutionDisLikeButton)).setColorFilter(dislikeColor);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            solutionView.setVisibility(View.VISIBLE);
        } else {
            solutionView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Runs when the editor finishes rendering. The work is posted to the UI thread, and only while
     * the fragment is attached.
     */
    private EditorCallbacks.OnPageFinishedListener pageFinishedListener = new EditorCallbacks.OnPageFinishedListener() {
        @Override
        public void onPageFinished() {

            // Hides the spinner first. The feedback bar, related articles and attachments follow
            // 200 ms later, so they appear after the article body.
            Runnable hideRichText = new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                    Handler handler = new Handler();
                    Runnable run = new Runnable() {
                        @Override
                        public void run() {
                            bottomView.setVisibility(View.VISIBLE);
                            // Splits the title on spaces into the words passed along with the
                            // related-articles request. A null title gives an empty array instead.
                            String[] checkStringArray = articleTitle != null ? articleTitle.split(" ") : new String[0];
                            suggestionRelatedData(checkStringArray, mArticleId, articleCategId);
                            loadAttachments(mArticleId);
                        }
                    };
                    handler.postDelayed(run, 200);

                }
            };
            if (isAdded()) {
                getActivity().runOnUiThread(hideRichText);
            }
        }
    };

    /**
     * Walks up the view tree from child to mainParent, adding each view's left and top to
     * accumulatedOffset. For example, a view at top 40 inside a layout at top 100 inside the
     * scroll view gives y = 140.
     */
    private void getDeepChildOffset(final ViewGroup mainParent, final ViewParent parent, final View child, final Point accumulatedOffset) {
        ViewGroup parentGroup = (ViewGroup) parent;
        accumulatedOffset.x += child.getLeft();
        accumulatedOffset.y += child.getTop();
        if (parentGroup.equals(mainParent)) {
            return;
        }
        getDeepChildOffset(mainParent, parentGroup.getParent(), parentGroup, accumulatedOffset);
    }

    /**
     * Scrolls the scroll view vertically to the view's summed offset, so the view ends up at the
     * top of the visible area.
     */
    private void scrollToView(NestedScrollView mRootScrollView, View view) {
        // Get deepChild Offset
        Point childOffset = new Point();
        getDeepChildOffset(mRootScrollView, view.getParent(), view, childOffset);
        // Scroll to child.
        mRootScrollView.smoothScrollTo(0, childOffset.y);
    }

    private void setLikesCount() {
        TextView likesCount = mRootView.findViewById(R.id.tvLikesCount);
        likesCount.setText(getLikesCountText());
    }

    /**
     * Builds the like label from likesCount and likeOrDislike. With 1 like it shows the self
     * string if the user liked, else the one-like string. With 2 likes including the user's, it
     * shows self-and-one. With 5 likes including the user's, it passes "4" to self-and-multiple.
     * Otherwise it passes the full count, including "0", to the multiple string.
     */
    private String getLikesCountText() {

        String likesText;
        if (likesCount == 1) {
            likesText = likeOrDislike == 1 ? getLocalisedString(R.string.DeskPortal_Helpcenter_article_detail_like_count_self) : getLocalisedString(R.string.DeskPortal_Helpcenter_article_detail_like_count_one);
        } else {
            if (likeOrDislike == 1 && likesCount == 2) {
                likesText = getLocalisedString(R.string.DeskPortal_Helpcenter_article_detail_like_count_self_and_one);
            } else if (likeOrDislike == 1) {
                likesText = getLocalisedString(R.string.DeskPortal_Helpcenter_article_detail_like_count_self_and_multiple, (likesCount - 1) + "");
            } else {
                likesText = getLocalisedString(R.string.DeskPortal_Helpcenter_article_detail_like_count_multiple, "" + likesCount);
            }
        }
        return likesText;
    }

    /**
     * Removes both listeners first so a second tap cannot send another vote while one is pending.
     * Listeners are only restored on failure, so they stay removed after success, or when no id is
     * known or a vote already exists.
     */
    public void upVote(View v) {
        mRootView.findViewById(R.id.solutionLikeButton).setOnClickListener(null);
        mRootView.findViewById(R.id.solutionDisLikeButton).setOnClickListener(null);
        if (!TextUtils.isEmpty(mArticleId) && likeOrDislike == 0) {
            triggerAnEvent(ZDeskEvents.ScreenName.KB_ARTICLE_DETAILS, ZDeskEvents.Event.CLICK, null, ZDeskEvents.ActionName.KB_ARTICLE_UP_VOTE, String.valueOf(mArticleId), articleTitle);
            articleDetailsViewModel.voteArticle(mArticleId, true, localeId).observe(this, new Observer<DeskModelWrapper<Boolean>>() {
                @Override
                public void onChanged(DeskModelWrapper<Boolean> booleanDeskModelWrapper) {
                    if (booleanDeskModelWrapper.getException() == null) {
                        likeOrDislike = 1;
                        likesCount = likesCount + 1;
                        // A first like (count 0 to 1) gets the self string directly. Higher counts
                        // go through getLikesCountText.
                        if (likesCount <= 1) {
                            TextView likesCountView = mRootView.findViewById(R.id.tvLikesCount);
                            likesCountView.setText(likeOrDislike == 1 && likesCount == 1 ? getLocalisedString(R.string.DeskPortal_Helpcenter_article_detail_like_count_self) : getLocalisedString(R.string.DeskPortal_Helpcenter_article_detail_like_count_one));
                        } else {
                            setLikesCount();
                        }
                        TypedValue typedValue = new TypedValue();
                        TypedArray typedArray = getContext().obtainStyledAttributes(typedValue.data, new int[]{R.attr.colorAccent, android.R.attr.textColorSecondary});
                        int likeColor = likeOrDislike == 1 ? typedArray.getColor(0, 0) : typedArray.getColor(1, 0);
                        typedArray.recycle();
                        ((ImageView) mRootView.findViewById(R.id.solutionLikeButton)).setColorFilter(likeColor);
                    } else {
                        // On failure the listeners are put back so the user can try again, and the
                        // up-vote error message is reported.
                        mRootView.findViewById(R.id.solutionLikeButton).setOnClickListener(upvoteClickListener);
                        mRootView.findViewById(R.id.solutionDisLikeButton).setOnClickListener(downvoteClickListener);
                        serverMsgResource = R.string.DeskPortal_Errormsg_article_upvote_failed;
                        handleError(booleanDeskModelWrapper.getException(), true);
                    }
                }
            });

        }
    }

    /**
     * Mirrors upVote: both listeners are removed up front and only restored if the server call
     * fails.
     */
    public void downVote(View v) {
        mRootView.findViewById(R.id.solutionLikeButton).setOnClickListener(null);
        mRootView.findViewById(R.id.solutionDisLikeButton).setOnClickListener(null);
        if (!TextUtils.isEmpty(mArticleId) && likeOrDislike == 0) {
            triggerAnEvent(ZDeskEvents.ScreenName.KB_ARTICLE_DETAILS, ZDeskEvents.Event.CLICK, null, ZDeskEvents.ActionName.KB_ARTICLE_DOWN_VOTE, String.valueOf(mArticleId), articleTitle);
            articleDetailsViewModel.voteArticle(mArticleId, false, localeId).observe(this, new Observer<DeskModelWrapper<Boolean>>() {
                @Override
                public void onChanged(DeskModelWrapper<Boolean> booleanDeskModelWrapper) {
                    // On success the dislike colour is applied, the feedback screen is opened with
                    // the article id and title, and the vote is written to the local database for
                    // the current locale.
                    if (booleanDeskModelWrapper.getException() == null) {
                        likeOrDislike = 2;
                        TypedValue typedValue = new TypedValue();
                        TypedArray typedArray = getContext().obtainStyledAttributes(typedValue.data, new int[]{R.attr.colorAccent, android.R.attr.textColorSecondary});
                        int dislikeColor = likeOrDislike == 2 ? getContext().getResources().getColor(R.color.desk_kb_dislike) : typedArray.getColor(1, 0);
                        typedArray.recycle();
                        ((ImageView) mRootView.findViewById(R.id.solutionDisLikeButton)).setColorFilter(dislikeColor);
                        Intent intent = new Intent(getContext(), KBArticleFeedbackActivity.class);
                        intent.putExtra("solutionId", mArticleId);
                        intent.putExtra("solutionTitle", articleTitle);
                        startActivity(intent);
                        DeskKBDatabase.getInstance(getContext().getApplicationContext()).updateArticleVote(mArticleId, false, localeId);
                    } else {
                        mRootView.findViewById(R.id.solutionLikeButton).setOnClickListener(upvoteClickListener);
                        mRootView.findViewById(R.id.solutionDisLikeButton).setOnClickListener(downvoteClickListener);
                        serverMsgResource = R.string.DeskPortal_Errormsg_article_downvote_failed;
                        handleError(booleanDeskModelWrapper.getException(), true);
                    }
                }
            });
        }
    }

    /**
     * Skipped entirely when related articles are disabled in the config. Otherwise it asks the
     * server for articles related to this one. The request uses the category id looked up in the
     * local database and the current locale, and the callback posts its result into
     * relatedArticlesData.
     */
    private void suggestionRelatedData(String[] checkstring, String articleId, String categoryId) {
        if(!DeskKBConfig.getInstance().relatedArticlesDisabled) {
            ArticleDetailsViewModel articleDetailsViewModel = this.articleDetailsViewModel;
            KBArticleRepository repository = articleDetailsViewModel.repository;
            x_2 relatedArticlesData = new x_2<>();
            HashMap<String, String> params = new HashMap<>();
            params.put("categoryId", String.valueOf(repository.database.getCategoryId(categoryId)));
            params.put("locale", localeId);
            ZDPortalKBAPI.getRelatedArticles(articleId, localeId, new KBArticleRepository.RelatedArticlesCallback(repository, relatedArticlesData, checkstring, articleId), params);
            // Each result map posted by the callback is handed to the overload below, which merges
            // it into relatedArticles.
            relatedArticlesData.observe(this, new Observer<HashMap>() {
                @Override
                public void onChanged(HashMap hashMap) {
                    suggestionRelatedData(hashMap);
                }
            });
        }

    }

    /**
     * Copies entities from the map's solutionList until relatedArticles holds five. Setting i to
     * the size ends the loop early. For example, 8 results into an empty list add 5, and later
     * results add none. The section is only shown once at least one article is collected.
     */
    private void suggestionRelatedData(HashMap result) {
        if (result.containsKey("solutionList")) {
            ArrayList sampleSolutions = (ArrayList) result.get("solutionList");
            for (int i = 0; i < sampleSolutions.size(); i++) {
                if (relatedArticles.size() >= 5) {
                    i = sampleSolutions.size();
                } else {
                    KBArticleEntity knowledgeHubSolution = (KBArticleEntity) sampleSolutions.get(i);
                    relatedArticles.add(knowledgeHubSolution);
                }
            }
        }
        LinearLayout relatedArticlesLayout = mRootView.findViewById(R.id.deskSolutionRelatedArticlesLayout);
        if (relatedArticles.size() > 0) {
            relatedArticlesLayout.setVisibility(View.VISIBLE);
            ((ArticleListAdapter) deskArticleList.getAdapter()).setData(relatedArticles, new HashMap());
        }
    }

    /**
     * The attachment data is created once per view model. It first takes the locally stored
     * attachments for this article and locale, and then the server callback updates it. A
     * re-created view only observes the existing data again.
     */
    private void loadAttachments(String articleId) {
        ArticleDetailsViewModel articleDetailsViewModel = this.articleDetailsViewModel;
        String localeId = this.localeId;
        if (articleDetailsViewModel.attachmentsData == null) {
            KBArticleRepository repository = articleDetailsViewModel.repository;
            x_2<List<KBArticleAttachmentEntity>> attachmentsData = new x_2<>();
            // Serve the locally stored attachments while the server copy is fetched
            attachmentsData.q(repository.database.attachmentDao().getAttachments(articleId, localeId));
            ZDPortalKBAPI.getArticleAttachments(new KBArticleRepository.ArticleAttachmentsCallback(repository, articleId, attachmentsData), articleId, localeId, null);
            articleDetailsViewModel.attachmentsData = attachmentsData;
        }
        // Every emission, both the local one and the server one, re-renders the list through
        // showAttachments.
        articleDetailsViewModel.attachmentsData.observe(this, new Observer<List<KBArticleAttachmentEntity>>() {
            @Override
            public void onChanged(List<KBArticleAttachmentEntity> attachments) {
                showAttachments(attachments);
            }
        });
    }

    /**
     * Clears the container before rendering, so repeated emissions replace the list instead of
     * adding to it. An empty list hides the whole attachments section. The method returns when the
     * fragment is detached, because rendering needs the activity.
     */
    public void showAttachments(List<KBArticleAttachmentEntity> attachments) {
        if (!isAdded()) {
            return;
        }
        LinearLayout attachmentsView = mRootView.findViewById(R.id.deskSolutionAttachments);
        LinearLayout attachmentContainer = mRootView.findViewById(R.id.attachments_container);
        attachmentContainer.removeAllViews();

        View scrollView = mRootView.findViewById(R.id.solutionScrollView);
        if (attachments.size() == 0) {
            attachmentsView.setVisibility(View.GONE);
            return;
        }
        attachmentsView.setVisibility(View.VISIBLE);

        // Convert the stored attachment entities into API attachment objects through JSON
        String attachmentJson = gson.toJson(attachments);
        // Gson maps the entity fields onto ASAPAttachment by JSON field name, so fields only carry
        // over where the two types use the same names.
        TypeToken<List<ASAPAttachment>> attachmentsArray = new TypeToken<List<ASAPAttachment>>() { };
        List<ASAPAttachment> al = gson.fromJson(attachmentJson, attachmentsArray.getType());
        DeskAttachmentUtil.renderAttachmentsList(getActivity(), attachmentContainer, al, mArticleId, localeId, 1);
    }
}
