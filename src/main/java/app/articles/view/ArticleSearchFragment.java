/*
 * Shows a list of articles supplied by a presenter and lets the user search, share, paste or
 * preview them. Searches are debounced by 500 ms and sent only when the trimmed query has at least
 * two characters. Results return through showItems, showEmpty, showError, setRefreshing and
 * handleError. Article actions take one of two paths: when opened from ticket details they start
 * ComposeActivity, otherwise they set a result on the hosting activity and finish it. A presenter
 * must be attached before onCreateView, because that method calls it directly. The flags, the
 * query and the last list are saved with the instance state and restored from it.
 */
package app.articles.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.zoho.desk.data.network.common.AppError;
import com.zoho.support.R;
import com.zoho.support.ToolbarFragment;
import com.zoho.support.articles.view.article_data_display.ArticlePreviewActivity;
import com.zoho.support.component.MaterialProgressBar;
import com.zoho.support.component.NoDataLayout;
import com.zoho.support.module.tickets.mail.ComposeActivity;
import com.zoho.support.util.AccessibilityUtils;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.AttachmentUtils;
import com.zoho.support.util.ViewAnimationKt;

import analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.article3.SuggestedArticle;

import app.provider.FilterablePresenter;
import app.provider.Presenter;
import app.provider.PresenterCache;
import app.provider.Reloadable;

import network.NetworkUtils;

import app.locale2.ThemeHelper;

import app.analytics.AppHelper;

public class ArticleSearchFragment extends ToolbarFragment implements ArticleSettings, Reloadable, ArticleActions {
    /**
     * Chooses between the embedded search bar and the toolbar search. It also decides whether
     * article actions start ComposeActivity or return a result to the hosting activity.
     */
    public boolean fromTicketDetails = false;
    /**
     * Starts from the "isFromsearch" argument, but setSearchActive overwrites it whenever the
     * query becomes empty or non-empty, so it also tracks whether the field holds text.
     */
    public boolean fromSearch = false;
    /**
     * Cleared by an Unauthorized error and saved under "isPermissionThere"; a restore without that
     * key defaults it to true.
     */
    public boolean permissionGranted = true;
    /**
     * Text used in the search hint, the empty-state message and the toolbar title. It starts as
     * the common articles string until the presenter's loadArticle callback replaces it.
     */
    String suggestedQuery;
    /**
     * Filled only from saved state and used to put the last query back into the search field.
     */
    String searchQuery = null;
    /**
     * Set only when the activity implements ArticleListAdapter, so it can stay null; only some
     * callers check for that.
     */
    ArticleListAdapter host;
    ArticleScreen presenter;
    ArticleAdapter adapter;
    /**
     * The list shown last, kept so it can be saved as a parcelable list and shown again without
     * reloading.
     */
    public ArrayList articles;
    public SwipeRefreshLayout swipeRefresh;
    public RecyclerView recyclerView;
    public SearchView searchView;
    public MaterialProgressBar progressBar;
    /**
     * One handler serves every debounced search, so removeCallbacksAndMessages(null) drops
     * whichever search is still pending.
     */
    Handler handler = new Handler();
    private MenuItem refreshItem;
    /**
     * Points to openArticle once onCreateView has run; onPasteClick calls it.
     */
    PairCallback openListener;
    /**
     * When non-empty, paste is ignored and the adapter runs in compact mode.
     */
    private String lockedTime;
    View rootView;



    Toolbar toolbar;
    ConstraintLayout searchLayout;
    ImageView backButton;
    private ImageView syncIndicator;
    private TextView searchHintText;
    /**
     * True only while refreshArticles runs its synchronous body; setRefreshing reads it to pick
     * the swipe spinner over the sync indicator.
     */
    Boolean refreshing = false;


    /**
     * A null or empty string both count as no lock.
     */
    private boolean hasLockedTime() {
        return lockedTime != null && !lockedTime.isEmpty();
    }

    /**
     * Only the standalone screen is padded, using the larger of the system bar and display cutout
     * insets on the left and right. Top and bottom are forced to 0, and the insets are returned so
     * child views still receive them.
     */
    private WindowInsetsCompat applySystemInsets(View view, WindowInsetsCompat insetsCompat) {
        if (!fromTicketDetails) {
            Insets insets = insetsCompat.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
            view.setPadding(insets.left, 0, insets.right, 0);
        }
        return insetsCompat;
    }

    /**
     * Callback from presenter.loadArticle. It re-runs showEmptyState so the empty placeholder
     * picks up the new text as well as the hint.
     */
    private void showSuggestedQuery(String query) {
        suggestedQuery = query;
        String articlesHeadingTitle = getString(R.string.search_suggested_articles, query);
        searchView.setQueryHint(articlesHeadingTitle);
        searchHintText.setText(articlesHeadingTitle);
        showEmptyState();
        if (!fromTicketDetails) {
            rootView.findViewById(R.id.common_app_bar).setVisibility(View.VISIBLE);
            toolbar.setTitle(suggestedQuery);
        }
    }

    /**
     * If the field had text, the change reaches the active query listener, which leaves search
     * mode and reloads suggestions through presenter.start().
     */
    private void clearSearchText(View view) {
        searchView.setQuery("", true);
    }

    /** Empties the search field, as its clear button does. */
    public void resetSearch() {
        clearSearchText(null);
    }

    /** Loads the suggested articles, as a start with an empty list does. */
    public void loadSuggestions() {
        presenter.start();
    }

    private void onSearchBoxClicked(View view) {
        host.open();
    }

    /**
     * Returning false lets SearchView carry out its default close handling after the host is
     * closed and the hint is shown again.
     */
    private boolean onSearchClose() {
        host.close();
        searchHintText.setVisibility(View.VISIBLE);
        return false;
    }

    private void onSearchOpened(View view) {
        searchHintText.setVisibility(View.GONE);
    }

    @Override
    protected void onNavigationClick(View view) {
        getActivity().onBackPressed();
    }

    /**
     * Query listener for the toolbar search used in standalone mode. It shows
     * article_toolbar_progress while a search is pending.
     */
    private final SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String query) {
            // Each keystroke cancels any pending search first. For example, typing "ab" and then
            // "abc" within 500 ms leaves only the search for "abc".
            if (query != null && query.length() > 0) {
                setSearchActive(true);
                handler.removeCallbacksAndMessages(null);
                rootView.findViewById(R.id.article_toolbar_progress).setVisibility(View.GONE);
                // A single trimmed character keeps search mode on but sends nothing; " a " trims
                // to "a", so no request is made.
                if (query.trim().length() >= 2) {
                    if (NetworkUtils.isNetworkAvailable()) {
                        rootView.findViewById(R.id.article_toolbar_progress).setVisibility(View.VISIBLE);
                        handler.removeCallbacksAndMessages(null);
                        // The lambda captures this query text and runs performSearch only if no
                        // later keystroke cancels it within 500 ms.
                        handler.postDelayed(() -> performSearch(query), 500);
                    } else {
                        AttachmentUtils.INSTANCE.showErrorToast(R.string.common_no_network_connection);
                        showError();
                    }
                }

            } else {
                setSearchActive(false);
                rootView.findViewById(R.id.article_toolbar_progress).setVisibility(View.GONE);
                handler.removeCallbacksAndMessages(null);
                presenter.start();
            }
            return true;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            if (query.trim().length() >= 2) {
                return false;
            } else {
                AppHelper.INSTANCE.showLongSnackbar(requireView(), getString(R.string.search_minimum_characters));
                return true;
            }
        }

        // Passes the org id, the query and the filter's created time as strings to
        // presenter.showError, the call this fragment makes for each search; results come back
        // through showItems or showError.
        private void performSearch(String query) {
            presenter.showError(String.valueOf(presenter.getFilter().getOrgId()), query, Long.toString(presenter.getFilter().getCreatedTime()));

        }
    };

    /**
     * In ticket-details mode it starts ComposeActivity with request code 260, passing the
     * fragment's arguments under "fromTD" and asking for the article to be pasted into a reply.
     * Otherwise it sets RESULT_OK with the article id and locale on the hosting activity and
     * finishes it; getContext must then be that activity.
     */
    private void openArticle(String articleId, String locale) {
        if (fromTicketDetails) {
            Intent intent = new Intent(getContext(), ComposeActivity.class);
            intent.putExtra("fromTD", getArguments());
            intent.putExtra("isFromTicketDetails", true);
            intent.putExtra("pasteArticleIntoReply", true);
            intent.putExtra("articleId", articleId);
            intent.putExtra("locale", locale);
            intent.putExtra("fetchArticleFromDB", false);
            startActivityForResult(intent, 260);
            getActivity().overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        } else {
            Intent intent = new Intent();
            intent.putExtra("isFromsearch", fromSearch);
            intent.putExtra("articleId", articleId);
            intent.putExtra("pasteArticleIntoReply", true);
            intent.putExtra("locale", locale);
            intent.putExtra("fetchArticleFromDB", false);
            Activity activity = (Activity) getContext();
            activity.setResult(android.app.Activity.RESULT_OK, intent);
            activity.finish();
            activity.overridePendingTransition(R.anim.right_to_left_enter, R.anim.right_to_left_exit);
        }

    }

    /**
     * Relies on host being set; the null check used elsewhere is not made here.
     */
    private void onBackClicked(View view) {
        host.close();
    }

    private boolean onRefreshMenuClicked(MenuItem item) {
        refreshArticles();
        return true;
    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }


    /**
     * With a network and text in the field, the search is re-run at once with no debounce, showing
     * the linear progress bar. An empty field, or no network, falls back to presenter.start(). The
     * refreshing flag is true only around the presenter call, so a setRefreshing made
     * synchronously inside it shows the swipe spinner.
     */
    private void refreshArticles() {
        if (NetworkUtils.isNetworkAvailable()) {
            refreshing = true;
            if (searchView.getQuery() != null && searchView.getQuery().length() != 0) {
                if (NetworkUtils.isNetworkAvailable()) {
                    rootView.findViewById(R.id.article_linear_progress).setVisibility(View.VISIBLE);
                    presenter.showError(String.valueOf(presenter.getFilter().getOrgId()), searchView.getQuery().toString(), String.valueOf(presenter.getFilter().getCreatedTime()));
                } else {
                    AttachmentUtils.INSTANCE.showErrorToast(R.string.common_no_network_connection);
                    showError();
                }

            } else
                presenter.start();
            refreshing = false;
        } else
            presenter.start();
    }

    // Flags: 1 = search mode, 2 = permission granted, 3 = opened from ticket details
    @Override
    public void setItemVisible(int itemId, boolean visible) {
        switch (itemId) {
            case 3:
                fromTicketDetails = visible;
                break;
            case 1:
                fromSearch = visible;
                break;
            case 2:
                permissionGranted = visible;
        }
    }

    @Override
    public void showEmpty() {
        recyclerView.setVisibility(View.VISIBLE);

        progressBar.setVisibility(View.GONE);
        rootView.findViewById(R.id.error_view).setVisibility(View.GONE);
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void attachPresenter(Presenter presenter) {
        // The presenter must be both a FilterablePresenter and an ArticleScreen, or one of the
        // casts throws ClassCastException.
        setPresenter((FilterablePresenter) presenter);
    }

    @Override
    public boolean isItemSelected(int itemId) {
        switch (itemId) {
            case 3:
                return fromTicketDetails;
            case 1:
                return fromSearch;
            case 2:
                return permissionGranted;
        }
        return false;
    }

    @Override
    public void setCompact(boolean compact) {
        if (compact) {
            progressBar.post(this::showProgress);
        } else {
            progressBar.post(this::hideProgress);
        }
    }

    /**
     * Does nothing once the fragment is detached. Unauthorized and NetworkUnavailable both end on
     * the error view with progress stopped. ForbiddenMobileAccess only hands the org id to
     * AppUtils. Any other error shows a toast and leaves the views as they are.
     */
    public void handleError(Throwable throwable) {
        if (isAdded()) {
            if (throwable instanceof AppError.Unauthorized) {
                permissionGranted = false;

                // The snackbar appears on the standalone screen or in search mode, but not for a
                // plain ticket-details launch.
                if (!fromTicketDetails || fromSearch)
                    AppUtils.showSnackbar(swipeRefresh, getString(R.string.unauthorized_article), Snackbar.LENGTH_SHORT);

                // Reports a count of "0" to the host, except when launched with "isFromsearch";
                // getArguments must be non-null here.
                if (host != null && !getArguments().getBoolean("isFromsearch", false))
                    host.search("0");
                showError();
                setCompact(false);
                setRefreshing(false, false);
            } else if (throwable instanceof AppError.NetworkUnavailable) {
                AttachmentUtils.INSTANCE.showErrorToast(R.string.common_no_network_connection);
                showError();
                setCompact(false);
                setRefreshing(false, false);
            } else if (throwable instanceof AppError.ForbiddenMobileAccess) {
                AppUtils.handleForbiddenAccess(String.valueOf(presenter.getFilter().getOrgId()));
            } else {
                AttachmentUtils.INSTANCE.showErrorToast(R.string.settings_metadata_refresh_failure);
            }
        }
    }

    @Override
    public void setRefreshing(boolean refreshing, boolean animate) {
        if (syncIndicator != null) {
            if (refreshing) {
                if (!animate || this.refreshing) {
                    if (this.refreshing)
                        swipeRefresh.setRefreshing(true);
                } else {
                    ViewAnimationKt.setProgressVisible(syncIndicator, true);
                }
            } else {
                ViewAnimationKt.setProgressVisible(syncIndicator, false);
                swipeRefresh.setRefreshing(false);
            }
        }
    }

    public void setPresenter(FilterablePresenter presenter) {
        // Keeps a typed reference so ArticleScreen methods such as loadArticle and showError can
        // be called.
        this.presenter = (ArticleScreen) presenter;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps this instance across configuration changes so the presenter and flags survive.
        // onCreateView still runs again and inflates fresh views.
        this.setRetainInstance(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_article, container, false);
        bindViews();
        // getArguments is dereferenced without a check, so the fragment must be created with
        // arguments.
        lockedTime = getArguments().getString("lockedTime");

        // Insets go to the swipe container so applySystemInsets can pad the list area.
        ViewCompat.setOnApplyWindowInsetsListener(swipeRefresh, this::applySystemInsets);

        lockedTime = getArguments().getString("lockedTime");
        // The default title until the loadArticle callback supplies a query.
        suggestedQuery = getString(R.string.common_articles);
        presenter.loadArticle(presenter.getFilter().getOrgId(), query -> showSuggestedQuery((String) query));

        showEmptyState();
        setupRefresh();

        if (getActivity() instanceof ArticleListAdapter) {
            host = (ArticleListAdapter) getActivity();
        }

        if (savedInstanceState == null) {
            // start() runs before the flags are read from the arguments. During it they still hold
            // their defaults or values set through setItemVisible.
            presenter.start();
            fromTicketDetails = getArguments().getBoolean("isFromTicketDetails", false);
            fromSearch = getArguments().getBoolean("isFromsearch", false);
            // A ticket-details launch in search mode expands the search_constrian bar; one without
            // search mode shows the searc_constrian layout instead.
            if (fromTicketDetails) {
                if (fromSearch) {
                    rootView.findViewById(R.id.search_constrian).setVisibility(View.VISIBLE);
                    searchView.setIconified(false);
                } else {
                    searchLayout.setVisibility(View.VISIBLE);
                }
            }

        } else {
            // fromSearch is not restored here; it comes from the field or from setSearchActive.
            permissionGranted = savedInstanceState.getBoolean("isPermissionThere", true);
            fromTicketDetails = savedInstanceState.getBoolean("isFromTicketDetails");
            articles = savedInstanceState.getParcelableArrayList("articleList");
            if (getActivity() instanceof ArticleListAdapter) {
                host = (ArticleListAdapter) getActivity();
            }
            if (savedInstanceState.getString("searchQuery") != null) {
                searchQuery = savedInstanceState.getString("searchQuery");
            }

            // No query listener has been set on the freshly inflated view yet, so setQuery only
            // shows the text, and the saved list is redisplayed directly.
            if (searchQuery != null && searchQuery.length() > 0) {
                // sets the last searched keyword on search field
                searchView.setQuery(searchQuery, true);
                //load adapter
                showItems(articles);
            }

            // Without a query, the saved list is reused when it is non-empty, and suggestions are
            // loaded otherwise.
            if (searchQuery == null || searchQuery.length() == 0) {
                if (articles == null || articles.size() == 0) {
                    presenter.start();
                } else
                    showItems(articles);
            }
        }

        // Standalone mode uses the app bar, and initToolbar replaces searchView with the menu's
        // action view. Ticket-details mode keeps the embedded field, hides its close button and
        // installs its own listener.
        if (!fromTicketDetails) {
            rootView.findViewById(R.id.common_app_bar).setVisibility(View.VISIBLE);
            initToolbar();
        } else {
            searchView.setVisibility(View.VISIBLE);
            setSearchActive(false);
            final ImageView searchViewClose = searchView.findViewById(androidx.appcompat.R.id.search_close_btn);
            searchView.findViewById(androidx.appcompat.R.id.search_plate).setBackground(null);
            // The close button is hidden here but still clears the field through clearSearchText
            // when shown.
            searchViewClose.setOnClickListener(this::clearSearchText);
            searchViewClose.setVisibility(View.GONE);
            searchViewClose.invalidate();
            // Applies the same rules as queryListener (two trimmed characters, 500 ms debounce,
            // offline error), but reports progress on article_linear_progress.
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String query) {
                    if (query != null && query.length() > 0) {
                        setSearchActive(true);
                        handler.removeCallbacksAndMessages(null);
                        rootView.findViewById(R.id.article_linear_progress).setVisibility(View.GONE);
                        if (query.trim().length() >= 2) {
                            if (NetworkUtils.isNetworkAvailable()) {
                                rootView.findViewById(R.id.article_linear_progress).setVisibility(View.VISIBLE);
                                handler.removeCallbacksAndMessages(null);
                                handler.postDelayed(() -> performSearch(query), 500);
                            } else {
                                AttachmentUtils.INSTANCE.showErrorToast(R.string.common_no_network_connection);
                                showError();
                            }

                        }
                    } else {
                        setSearchActive(false);
                        rootView.findViewById(R.id.article_linear_progress).setVisibility(View.GONE);
                        handler.removeCallbacksAndMessages(null);
                        presenter.start();
                    }
                    return true;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    if (query.trim().length() >= 2) {
                        return false;
                    } else {
                        AppHelper.INSTANCE.showLongSnackbar(requireView(), getString(R.string.search_minimum_characters));
                        return true;
                    }
                }

                private void performSearch(String query) {
                    presenter.showError(String.valueOf(presenter.getFilter().getOrgId()), query, String.valueOf(presenter.getFilter().getCreatedTime()));
                }
            });
        }
        // In standalone mode these listeners attach to the toolbar's action view, since
        // initToolbar has reassigned searchView by now.
        searchLayout.setOnClickListener(this::onSearchBoxClicked);
        searchView.setOnCloseListener(this::onSearchClose);
        searchView.setOnSearchClickListener(this::onSearchOpened);
        openListener = this::openArticle;
        backButton.setOnClickListener(this::onBackClicked);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        PresenterCache.getInstance().savePresenter(presenter, outState);
        outState.putBoolean("isFromTicketDetails", fromTicketDetails);
        outState.putString("searchQuery", searchView.getQuery().toString());
        outState.putParcelableArrayList("articleList", articles);
        outState.putBoolean("isPermissionThere", permissionGranted);
    }

    @Override
    public void onShareClick(SuggestedArticle suggestedArticles) {
        Analytics.trackEvent(144);
        // The URL and title are HTML-escaped so quotes or angle brackets cannot break the anchor
        // markup. For example, a title of A&B becomes A&amp;B.
        String portalUrl = " <a  href=\"" + Html.escapeHtml(suggestedArticles.getPortalUrl()) + "\" target=\"_blank\">" + Html.escapeHtml(suggestedArticles.getTitle()) + "</a>";
        if (fromTicketDetails) {
            Intent intent = new Intent(requireContext(), ComposeActivity.class);
            intent.putExtra("fromTD", getArguments());
            intent.putExtra("isFromTicketDetails", true);
            intent.putExtra("title", portalUrl);
            startActivityForResult(intent, 260);
            getActivity().overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        } else {
            Intent intent = new Intent();
            intent.putExtra("title", portalUrl);
            Activity activity = requireActivity();
            activity.setResult(android.app.Activity.RESULT_OK, intent);
            activity.finish();
            activity.overridePendingTransition(R.anim.right_to_left_enter, R.anim.right_to_left_exit);
        }
    }


    @Override
    public void onPasteClick(SuggestedArticle suggestedArticles) {
        // Pasting is ignored silently while a lock time is set, matching the adapter's compact
        // mode.
        if (hasLockedTime()) return;
        if (NetworkUtils.isNetworkAvailable()) {
            Analytics.trackEvent(137);
            // Goes through openListener to openArticle, so the ticket-details flag picks the
            // destination.
            openListener.onPairSelected(String.valueOf(suggestedArticles.getArticleId()), suggestedArticles.getLocale());

        } else {
            AttachmentUtils.INSTANCE.showErrorToast(R.string.common_no_network_connection);
        }
    }

    @Override
    public void onCardClick(SuggestedArticle suggestedArticles) {
        if (NetworkUtils.isNetworkAvailable()) {
            Analytics.trackEvent(146);
            String portalUrl = " <a  href=\"" + Html.escapeHtml(suggestedArticles.getPortalUrl()) + "\" target=\"_blank\">" + Html.escapeHtml(suggestedArticles.getTitle()) + "</a>";
            Intent intent = new Intent(requireContext(), ArticlePreviewActivity.class);
            intent.putExtra("articleId", String.valueOf(suggestedArticles.getArticleId()));
            intent.putExtra("orgId", String.valueOf(presenter.getFilter().getOrgId()));
            intent.putExtra("caseId", String.valueOf(presenter.getFilter().getModifiedTime()));
            intent.putExtra("isFromTicketDetails", fromTicketDetails);
            intent.putExtra("fromTD", getArguments());
            intent.putExtra("potalUrl", portalUrl);
            intent.putExtra("isFromSearch", fromSearch);
            intent.putExtra("isReadOnly", presenter.isEditable());
            intent.putExtra("locale", suggestedArticles.getLocale());

            Activity activity = requireActivity();
            activity.startActivityForResult(intent, 100);
            activity.overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit);
        } else {
            AttachmentUtils.INSTANCE.showErrorToast(R.string.common_no_network_connection);
        }
    }

    void initToolbar() {
        // The toolbar title is suggestedQuery as it stands when this runs.
        setupToolbar(toolbar, suggestedQuery, R.drawable.ic_menu_back_arrow, R.string.accessibility_content_nav_back_arrow, R.menu.agentlist_menu);
        MenuItem searchItem = toolbar.getMenu().findItem(R.id.action_search);
        refreshItem = toolbar.getMenu().findItem(R.id.refresh_assign_to_list);
        // The refresh item is visible only when accessibility services are on; otherwise
        // refreshing is done by swiping.
        if (getContext() != null)
            refreshItem.setVisible(AccessibilityUtils.isAccessibilityEnabled(getContext().getApplicationContext()));
        refreshItem.setTitle(getString(R.string.talkback_refresh_list, getString(R.string.common_articles).toLowerCase()));
        refreshItem.setOnMenuItemClickListener(this::onRefreshMenuClicked);
        // Replaces the embedded search view with the menu's action view, so all later uses of
        // searchView refer to the toolbar search.
        searchView = (SearchView) searchItem.getActionView();
        if (searchView != null) {
            EditText searchEditText = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
            searchEditText.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            // Integer.MAX_VALUE removes the width cap so the expanded search can fill the toolbar.
            searchView.setMaxWidth(Integer.MAX_VALUE);
        }

        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        // Expanding turns presenter loading on and resets search mode; collapsing turns loading
        // off. Returning true allows both transitions.
        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                presenter.setLoading(false);
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                setSearchActive(false);
                presenter.setLoading(true);
                return true;
            }
        });

        // If the presenter reports it is refreshing, the search is re-expanded with the saved
        // query and the cached list is shown.
        if (presenter != null && presenter.isRefreshing()) {
            searchItem.expandActionView();
            if (searchQuery != null && searchQuery.length() > 0) {
                searchView.setQuery(searchQuery, true);
                showItems(articles);//load old cached data
            }
        }

        // Attached last, so setQuery above does not trigger the debounced search.
        searchView.setOnQueryTextListener(queryListener);
    }

    /**
     * Must be run again whenever suggestedQuery changes, since the placeholder text is built from
     * it once.
     */
    void showEmptyState() {
        ((ImageView) rootView.findViewById(R.id.empty_icon)).setImageResource(R.drawable.ic_no_article_found);
        String articlePlaceHolder = getString(R.string.no_articles_with_renamed_tag, suggestedQuery);
        NoDataLayout noDataLayout = rootView.findViewById(R.id.no_data_layout);
        noDataLayout.setText(articlePlaceHolder);

        noDataLayout.setPrimaryTextColor(ContextCompat.getColor(requireContext(), R.color.color_text_primary));
        noDataLayout.applyPrimaryToken(com.zoho.flux.R.style.typography_android_heading_small);


    }

    /**
     * Every view field is bound here. searchView is found before setSearchActive(false), which
     * looks up its close button. Both the hint view and the SearchView start with the common
     * articles title.
     */
    void bindViews() {
        toolbar = rootView.findViewById(R.id.common_toolbar);
        recyclerView = rootView.findViewById(R.id.article_list);
        syncIndicator = rootView.findViewById(R.id.sync_indicator);
        swipeRefresh = rootView.findViewById(R.id.swipe_refresh_articlelist);
        swipeRefresh.setProgressBackgroundColorSchemeResource(R.color.swipe_refresh_background);
        searchView = rootView.findViewById(R.id.article_search);
        searchView.findViewById(androidx.appcompat.R.id.search_src_text).setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        String articlesHeadingTitle = getString(R.string.search_suggested_articles, getString(R.string.common_articles));
        searchView.setQueryHint(articlesHeadingTitle);
        searchHintText = rootView.findViewById(R.id.search_tv);
        searchHintText.setText(articlesHeadingTitle);
        AutoCompleteTextView searchAutoComplete = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        final ImageView searchViewClose = rootView.findViewById(com.google.android.material.R.id.search_close_btn);
        searchViewClose.setVisibility(View.GONE);
        setSearchActive(false);
        searchLayout = rootView.findViewById(R.id.searc_constrian);
        backButton = rootView.findViewById(R.id.back_press);
        progressBar = rootView.findViewById(R.id.progress_bar);

        // Collects each text view with its typography style so one call applies them all.
        Map<View, Integer> viewMap = new HashMap<>();
        viewMap.put(searchHintText, com.zoho.flux.R.style.typography_android_label_medium_regular);
        viewMap.put(searchAutoComplete, com.zoho.flux.R.style.typography_android_label_medium_regular);
        AttachmentUtils.INSTANCE.applyTextViewFluxTokens(viewMap);
        searchHintText.setTextColor(ThemeHelper.getDeskCoreColor(com.zoho.flux.R.attr.color_text_placeholder));
        searchAutoComplete.setTextColor(ThemeHelper.getDeskCoreColor(com.zoho.flux.R.attr.color_text_primary));
        searchLayout.setBackgroundColor(ThemeHelper.getDeskCoreColor(com.zoho.flux.R.attr.color_bg_surface_primary));
        rootView.findViewById(R.id.search_constrian).setBackgroundColor(ThemeHelper.getDeskCoreColor(com.zoho.flux.R.attr.color_bg_surface_primary));
        rootView.findViewById(R.id.divider).setBackgroundColor(ThemeHelper.getDeskCoreColor(com.zoho.flux.R.attr.color_border_secondary));
        rootView.findViewById(R.id.article_search_line).setBackgroundColor(ThemeHelper.getDeskCoreColor(com.zoho.flux.R.attr.color_border_secondary));
        ImageView searchIcon = rootView.findViewById(R.id.search_icon);
        searchIcon.setImageTintList(ColorStateList.valueOf(ThemeHelper.getDeskCoreColor(com.zoho.flux.R.attr.color_icon_tertiary)));
        ImageView backSearch = rootView.findViewById(R.id.back_press);
        backSearch.setImageTintList(ColorStateList.valueOf(ThemeHelper.getDeskCoreColor(com.zoho.flux.R.attr.color_icon_tertiary)));
    }

    /**
     * A swipe runs the same refreshArticles path as the refresh menu item.
     */
    void setupRefresh() {
        swipeRefresh.setColorSchemeResources(AppUtils.getDefaultColorPalette());
        swipeRefresh.setOnRefreshListener(this::refreshArticles);
    }

    @Override
    public void onRetry() {
        host.close();
    }

    @Override
    public void showItems(List articleList) {
        if (articleList == null || articleList.size() == 0) {
            if (host != null && !getArguments().getBoolean("isFromsearch", false))
                host.search("0");
            showError();
        } else {
            showEmpty();

            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            // The list must be an ArrayList, or this cast throws.
            this.articles = (ArrayList) articleList;
            adapter = new ArticleAdapter(this.articles, this);
            adapter.setReadOnly(presenter.isEditable());

            // Compact mode follows the same lock check that makes onPasteClick ignore taps.
            adapter.setCompactMode(hasLockedTime());

            recyclerView.setAdapter(adapter);
            if (host != null && !getArguments().getBoolean("isFromsearch", false))
                host.search(Integer.toString(articleList.size()));
        }
        rootView.findViewById(R.id.article_linear_progress).setVisibility(View.GONE);
        rootView.findViewById(R.id.article_toolbar_progress).setVisibility(View.GONE);
    }

    @Override
    public void showError() {
        progressBar.setVisibility(View.GONE);
        recyclerView.setAdapter(null);
        rootView.findViewById(R.id.error_view).setVisibility(View.VISIBLE);
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Also rewrites fromSearch. When inactive, the field is kept expanded, the magnifier icon is
     * removed and the close button is made INVISIBLE, so it keeps its space.
     */
    void setSearchActive(boolean active) {
        fromSearch = active;
        ImageView searchCancel = searchView.findViewById(androidx.appcompat.R.id.search_close_btn);
        if (!active) {
            searchView.setIconifiedByDefault(false);
            ImageView icon = searchView.findViewById(com.google.android.material.R.id.search_mag_icon);
            icon.setImageDrawable(null);
            searchCancel.setVisibility(View.INVISIBLE);
        } else
            searchCancel.setVisibility(View.VISIBLE);
    }


}
