/*
 * Shows knowledge-base entries in one list and search results in a second list laid over it, both
 * driven by DeskCategoryAdapter. Data arrives as HashMaps whose keys ("categoryList",
 * "suggestList", "subcategoryList", "solutionList") buildListItems flattens into one mixed list of
 * header strings and entities. The toolbar SearchView waits 500 ms after typing stops, then runs
 * performSearch, which observes a fresh LiveData from the view model on each call; submitting a
 * query hides suggestions and logs the query on a background task. Expanding the search item
 * records what the error view showed, and collapsing it restores that state. Subclasses must
 * assign viewModel before loading or searching, and interaction comes from the host activity in
 * onActivityCreated.
 */
package com.zoho.deskportalsdk.android.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.deskportalsdk.R;
import com.zoho.deskportalsdk.android.adapter.DeskCategoryAdapter;
import com.zoho.deskportalsdk.android.contract.DeskHelpContract;
import com.zoho.deskportalsdk.android.entity.DeskSearchHistoryEntity;
import com.zoho.deskportalsdk.android.model.DeskErrorModel;
import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskCategoryResponse;
import com.zoho.deskportalsdk.android.network.DeskSolutionResponse;
import com.zoho.deskportalsdk.android.util.DeskFragmentInteraction;
import com.zoho.deskportalsdk.android.util.DeskUtil;
import com.zoho.deskportalsdk.android.util.DrawableHelper;
import com.zoho.deskportalsdk.android.util.ZDeskEvents;
import com.zoho.deskportalsdk.android.viewmodel.DeskKBCategoryAndSolutionViewModel;

import java.util.ArrayList;
import java.util.HashMap;

public class DeskKBArchBaseFragment extends DeskBaseFragment implements DeskHelpContract.Category {

    /**
     * Set in onActivityCreated only when the host activity implements DeskFragmentInteraction;
     * otherwise it stays null.
     */
    public DeskFragmentInteraction interaction;
    /**
     * Not assigned in this class; the category subclass assigns it in onCreate, and search, retry
     * and query logging all go through it.
     */
    protected DeskKBCategoryAndSolutionViewModel viewModel;
    public RecyclerView categoryRecyclerView;
    /**
     * Header text that buildListItems places at the top of the list; empty unless a subclass sets
     * it, as the category subclass does in onCreateView.
     */
    public String categoryHeader = "";
    protected ProgressBar progressBar;
    private MenuItem searchMenuItem;
    private RecyclerView searchRecyclerView;
    private SearchView searchView;
    private String lastQuery;
    /**
     * LiveData of the latest search, kept so that its observers can be removed before the next
     * search starts.
     */
    private LiveData<HashMap> currentSearchResults;
    private View rootView;
    /**
     * Holds at most one pending debounced search task, because each text change removes all of its
     * callbacks before posting a new one.
     */
    private Handler searchHandler = new Handler();
    /**
     * Set by a suggestion click so that the next onQueryTextChange returns at once; that call
     * resets it.
     */
    private boolean ignoreNextQueryChange;
    /**
     * True while the search action view is expanded; expandSearchView reopens search only when
     * this is true.
     */
    private boolean searchExpanded = false;
    /**
     * True after a submit, so search results leave out history suggestions; the next typed change
     * sets it back to false.
     */
    private boolean suggestionsDisabled;
    /**
     * Last query passed to performSearch; expandSearchView puts it back into the SearchView.
     */
    private String searchText;
    /**
     * Snapshot of the error view taken when search expands: retry button visible means network
     * error, otherwise a plain message; collapse uses these to show the error view again.
     */
    private boolean hasErrorMessage;
    private boolean hasNetworkError;

    /**
     * Tracks a click analytics event built from the clicked view's tags, then passes the category
     * title and id to interaction.downloadAttachment.
     */
    private View.OnClickListener categoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ZDeskEvents.SourceOfTheEvent sourceOfTheEvent = ZDeskEvents.SourceOfTheEvent.KB_CATEGORIES_LIST;
            ZDeskEvents.ScreenName screenName = ZDeskEvents.ScreenName.KB_SUB_CATEGORIES;
            ZDeskEvents.ActionName actionName = ZDeskEvents.ActionName.KB_CATEGORY_CLICK;
            if (DeskKBArchBaseFragment.this instanceof DeskKBArchCategoryFragment) {
                screenName = ZDeskEvents.ScreenName.KB_CATEGORIES;
            }
            // A parent id tag of -1 marks a top-level category; any other value, e.g. "42",
            // switches source and action to the sub-category variants.
            if (v.getTag(R.id.help_center_parent_category_id) != null && Long.valueOf(v.getTag(R.id.help_center_parent_category_id).toString()) != -1) {
                sourceOfTheEvent = ZDeskEvents.SourceOfTheEvent.KB_SUB_CATEGORIES_LIST;
                actionName = ZDeskEvents.ActionName.KB_SUB_CATEGORY_CLICK;
            }
            // This tests only whether the search list holds items, not which adapter owns the
            // clicked view, so any click while results are shown reports KB_SEARCH.
            if (searchRecyclerView != null && searchRecyclerView.getAdapter() != null && searchRecyclerView.getAdapter().getItemCount() > 0) {
                sourceOfTheEvent = ZDeskEvents.SourceOfTheEvent.KB_SEARCH;
            }
            // The id tag must hold a Long, because it is cast and unboxed here and again on the
            // next line.
            trackEvent(screenName, ZDeskEvents.Event.CLICK, sourceOfTheEvent, actionName, String.valueOf((long) v.getTag(R.id.help_center_category_id)), (String) v.getTag(R.id.help_center_category_title));
            interaction.downloadAttachment(v.getTag(R.id.help_center_category_title).toString(), (Long) v.getTag(R.id.help_center_category_id));
        }
    };

    /**
     * Logs the current search text, tracks the click, then opens the article through
     * interaction.onCommentAdded.
     */
    private View.OnClickListener articleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ZDeskEvents.SourceOfTheEvent sourceOfTheEvent = ZDeskEvents.SourceOfTheEvent.ARTICLES_LIST;
            if (searchMenuItem != null) {
                // The query is read from the menu item's action view at click time, so it may be
                // empty when no search is active.
                SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
                viewModel.logSearch(searchView.getQuery().toString());
            }
            if (searchRecyclerView != null && searchRecyclerView.getAdapter() != null && searchRecyclerView.getAdapter().getItemCount() > 0) {
                sourceOfTheEvent = ZDeskEvents.SourceOfTheEvent.KB_SEARCH;
            }
            ZDeskEvents.ScreenName screenName = ZDeskEvents.ScreenName.KB_SUB_CATEGORIES;
            if (DeskKBArchBaseFragment.this instanceof DeskKBArchCategoryFragment) {
                screenName = ZDeskEvents.ScreenName.KB_CATEGORIES;
            }
            trackEvent(screenName, ZDeskEvents.Event.CLICK, sourceOfTheEvent, ZDeskEvents.ActionName.KB_ARTICLE_CLICK, String.valueOf((long) v.getTag(R.id.help_center_article_id)), (String) v.getTag(R.id.help_center_article_title));
            // The source passed on is always ARTICLES_LIST, even when the tracked event used
            // KB_SEARCH.
            interaction.onCommentAdded((Long) v.getTag(R.id.help_center_article_id), (String) v.getTag(R.id.help_center_article_title), ZDeskEvents.SourceOfTheEvent.ARTICLES_LIST);
        }
    };

    private View.OnClickListener suggestionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (searchView != null) {
                // The query is set programmatically, so the resulting text-change callback is skipped.
                ignoreNextQueryChange = true;
                // The view's tag holds the suggestion text; passing submit=true makes SearchView
                // call onQueryTextSubmit, which logs the text and searches at once.
                searchView.setQuery((String) v.getTag(), true);
            }
        }
    };

    /**
     * Empties the search adapter and hides the search list so the category list beneath shows
     * again; needs onCreateView to have set searchRecyclerView.
     */
    private void clearSearchResults() {
        ((DeskCategoryAdapter) searchRecyclerView.getAdapter()).clearItems();
        searchRecyclerView.setVisibility(View.GONE);
    }

    /**
     * Order of output: header, suggestions, categories, subcategories, articles. Non-search
     * {categoryList:[A,B], solutionList:[S]} gives [header, A, B, S]; a search map
     * {suggestList:[h], categoryList:[A], solutionList:[S]} in a non-category fragment gives [h,
     * departments title, A, articles title, S].
     */
    private ArrayList buildListItems(HashMap value, boolean forSearch) {

        ArrayList list = new ArrayList();
        // The category fragment always starts with the header; other fragments start with it only
        // outside search.
        if (value.containsKey("categoryList") && (!forSearch || this instanceof DeskKBArchCategoryFragment)) {
            list.add(categoryHeader);
        }

        if (value.containsKey("suggestList") && !suggestionsDisabled) {
            ArrayList<DeskSearchHistoryEntity> suggestions = (ArrayList<DeskSearchHistoryEntity>) value.get("suggestList");
            for (int i = 0; i < suggestions.size(); i++) {
                list.add(suggestions.get(i));
            }
        }

        if (value.containsKey("categoryList")) {
            ArrayList<DeskCategoryResponse> categories = (ArrayList<DeskCategoryResponse>) value.get("categoryList");
            // The departments title appears only in search results, and only when there are
            // categories to follow it.
            if (forSearch && !categories.isEmpty()) {
                list.add(getString(R.string.desk_library_departments));
            }
            for (int i = 0; i < categories.size(); i++) {
                list.add(categories.get(i));
            }
        }

        if (value.containsKey("subcategoryList")) {
            ArrayList<DeskCategoryResponse> subCategories = (ArrayList<DeskCategoryResponse>) value.get("subcategoryList");
            // The section title is added in both modes whenever subcategories exist.
            if (!subCategories.isEmpty()) {
                list.add(getString(R.string.desk_library_kb_section));
            }
            for (int i = 0; i < subCategories.size(); i++) {
                list.add(subCategories.get(i));
            }
        }

        if (value.containsKey("solutionList")) {
            // Outside search, a map without categoryList still gets the header here, so it appears
            // once either way.
            if (!value.containsKey("categoryList") && !forSearch) {
                list.add(categoryHeader);
            }
            // In search, the articles title is added even when the solution list is empty.
            if (forSearch) {
                list.add(getString(R.string.desk_library_kb_articles_title));
            }
            ArrayList<DeskSolutionResponse> solutions = (ArrayList<DeskSolutionResponse>) value.get("solutionList");
            for (int i = 0; i < solutions.size(); i++) {
                list.add(solutions.get(i));
            }
        }
        return list;
    }

    /**
     * fromSubmit is passed to the view model so typed searches and submitted ones can be told
     * apart. The adapter is captured now, and results are drawn into it with the query that
     * produced them.
     */
    private void performSearch(final String query, boolean fromSubmit) {
        this.searchText = query;
        final DeskCategoryAdapter adapter = (DeskCategoryAdapter) searchRecyclerView.getAdapter();
        // Each call observes a new LiveData owned by the fragment, after the previous one is no
        // longer observed. The query is captured per call, so each result set is paired with the
        // query that produced it.
        if (currentSearchResults != null) {
            currentSearchResults.removeObservers(this);
        }
        LiveData<HashMap> searchResults = viewModel.searchSolutions(query, true, fromSubmit);
        currentSearchResults = searchResults;
        searchResults.observe(this, new Observer<HashMap>() {
            @Override
            public void onChanged(HashMap result) {
                if (result != null && !result.isEmpty()) {
                    // Builds the list in search mode, so section titles appear and the category
                    // header follows the rules in buildListItems.
                    adapter.setItemsWithQuery(buildListItems(result, true), DeskUtil.getAvatarColorMap(), query);
                    searchRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    showNoData();
                }
                // A map holding only suggestions counts as no results: the items set above are
                // cleared again by showNoData.
                if (result != null && result.size() == 1 && result.containsKey("suggestList")) {
                    showNoData();
                }
            }
        });
    }

    private void showNoData() {
        // Shows the error model built from 103 and "noData" with hasData false, then hides the
        // search list.
        showError(new DeskErrorModel(103, "noData"), false);
        clearSearchResults();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Retained-instance state follows the host's isFragmentHandled answer; it is left
        // unchanged when the fragment is not added or the host does not implement the interface.
        if (isAdded()) {
            if (getActivity() instanceof DeskFragmentInteraction) {
                setRetainInstance(((DeskFragmentInteraction) getActivity()).isFragmentHandled(this));
            }
        }
    }

    /**
     * Hides the error, shows the spinner and clears the view model's solutions; it requests
     * nothing itself, so the category subclass reloads after calling this.
     */
    @Override
    public void retryLoad() {
        errorView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        viewModel.clearSolutions();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void openCategory(String categoryTitle, long categoryId, long portalId) {

    }

    /**
     * Reopens search with the saved text, without submitting, but only if it was expanded before.
     * The work is posted 10 ms later on a new Handler so it runs after the current message;
     * searchMenuItem must exist by then.
     */
    public void expandSearchView() {
        if (searchExpanded) {
            Runnable r = new Runnable() {
                public void run() {
                    searchMenuItem.expandActionView();
                    searchRecyclerView.setVisibility(View.VISIBLE);
                    searchView.setQuery(searchText, false);
                }
            };

            Handler h = new Handler();
            h.postDelayed(r, 10);
        }
    }

    /**
     * The article-failure message is set before the isAdded check. Items are rebuilt in non-search
     * mode, and showError learns whether any rows exist: {categoryList:[]} yields [header], size
     * 1, so hasData is true.
     */
    public void showCategoryResults(DeskModelWrapper<HashMap> resource) {
        this.serverErrorMessageRes = R.string.desk_library_msg_article_failed;
        if (!isAdded()) return;
        progressBar.setVisibility(View.GONE);
        DeskCategoryAdapter adapter = (DeskCategoryAdapter) categoryRecyclerView.getAdapter();
        adapter.removeLoadingFooter();
        boolean hasData = false;
        if (resource.getValue() != null) {
            ArrayList list = buildListItems(resource.getValue(), false);
            adapter.setItems(list, DeskUtil.getAvatarColorMap());
            hasData = list.size() > 0;
        }
        if (resource.getError() != null) {
            showError(resource.getError(), hasData);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Any host that does not implement the interface leaves interaction null.
        if (getActivity() instanceof DeskFragmentInteraction) {
            interaction = (DeskFragmentInteraction) getActivity();
        }
    }

    /**
     * Logs the current query and collapses search, which runs the collapse listener that restores
     * the error view and clears results; then it opens the article. Needs onCreateOptionsMenu to
     * have run, so that searchMenuItem is set.
     */
    @Override
    public void onCategoryEvent(long articleId, String articleTitle, ZDeskEvents.SourceOfTheEvent sourceOfTheEvent) {
        if (!isAdded()) return;
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        viewModel.logSearch(searchView.getQuery().toString());
        searchMenuItem.collapseActionView();
        interaction.onCommentAdded(articleId, articleTitle, sourceOfTheEvent);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_desk_helpcenter, menu);
        searchMenuItem = menu.findItem(R.id.action_help_center_search);

        // Expand and collapse together save and restore the error view state, because search
        // results cover the category list and the error view while search is open.
        searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                searchExpanded = false;
                // A network error is rebuilt in full (no-connection image, no-internet message,
                // retry button); any other recorded error only becomes visible again.
                if (hasNetworkError) {
                    ImageView errorImage = (ImageView) errorView.findViewById(R.id.desk_community_error_img);
                    TextView errorMsg = (TextView) errorView.findViewById(R.id.desk_community_error_msg);
                    errorImage.setImageResource(R.drawable.ic_desk_no_network_connection);
                    errorMsg.setText(R.string.DeskPortal_Error_message_noInternet);
                    errorView.findViewById(R.id.desk_community_retry).setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.VISIBLE);
                } else if (hasErrorMessage) {
                    errorView.setVisibility(View.VISIBLE);
                }
                clearSearchResults();
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                searchExpanded = true;
                hasNetworkError = false;
                hasErrorMessage = false;
                // Retry-button visibility is what separates a network error from a message-only
                // error.
                if (errorView.getVisibility() == View.VISIBLE) {
                    if (errorView.findViewById(R.id.desk_community_retry).getVisibility() == View.VISIBLE) {
                        hasNetworkError = true;
                        return true;
                    }
                    hasErrorMessage = true;
                }
                return true;
            }
        });

        // Before Lollipop, the search icon is tinted with the theme's inverse primary text color;
        // the TypedArray is recycled after the color is read.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            TypedValue typedValue = new TypedValue();
            TypedArray a = requireContext().obtainStyledAttributes(typedValue.data, new int[]{android.R.attr.textColorPrimaryInverse});
            DrawableHelper drawableHelper = DrawableHelper.withContext(requireContext());
            drawableHelper.withColor(a.getColor(0, 0));
            drawableHelper.withDrawable(AppCompatResources.getDrawable(requireContext(), R.drawable.desk_ic_search_black_24));
            drawableHelper.tint();
            Drawable searchIcon = drawableHelper.get();
            searchMenuItem.setIcon(searchIcon);
            a.recycle();
        }
        // SearchView inner views are looked up by id, and the hint and close icon take theme
        // colors with fixed fallback colors.
        searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        if (searchEditText != null) {
            searchEditText.setHintTextColor(DeskUtil.getThemeColor(requireContext(), android.R.attr.textColorSecondaryInverse, R.color.desk_light_theme_textColorSecondary_inverse));
        }
        ImageView searchCloseIcon = (ImageView) searchView.findViewById(R.id.search_close_btn);
        if (searchCloseIcon != null) {
            searchCloseIcon.setColorFilter(DeskUtil.getThemeColor(requireContext(), android.R.attr.textColorPrimaryInverse, R.color.desk_light_theme_textColorPrimaryInverse));
        }
        searchView.setQueryHint(getString(R.string.desk_library_community_subcategory_search_hint));
        EditText searchTextView = (EditText) searchView.findViewById(R.id.search_src_text);
        TypedValue searhTextColor = new TypedValue();
        Resources.Theme theme = requireContext().getTheme();
        theme.resolveAttribute(android.R.attr.textColorPrimaryInverse, searhTextColor, true);
        // The text color is applied only when the attribute resolves directly to a color int, not
        // to a reference such as a color state list.
        if (searhTextColor.type >= TypedValue.TYPE_FIRST_COLOR_INT && searhTextColor.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            searchTextView.setTextColor(searhTextColor.data);
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            public boolean onQueryTextChange(final String newText) {
                if (ignoreNextQueryChange) {
                    ignoreNextQueryChange = false;
                    return false;
                }
                // Typing brings suggestions back after a submit had turned them off.
                suggestionsDisabled = false;
                final DeskCategoryAdapter adapter = (DeskCategoryAdapter) searchRecyclerView.getAdapter();
                // Clearing the text hides the error view, unless an error was recorded when search
                // expanded.
                if (TextUtils.isEmpty(newText) && adapter != null && !hasErrorMessage && !hasNetworkError) {
                    errorView.setVisibility(View.GONE);
                }
                // Runs after the debounce delay: non-empty text searches without submit, and empty
                // text clears results.
                Runnable searchTask = new Runnable() {
                    @Override
                    public void run() {
                        searchRecyclerView.setVisibility(View.VISIBLE);
                        if (newText.length() > 0) {
                            performSearch(newText, false);
                        } else {
                            clearSearchResults();
                        }
                    }
                };

                // Debounce: only the last change within 500 ms triggers a search.
                searchHandler.removeCallbacksAndMessages(null);
                // Example: typing "a" then "b" within 500 ms removes the task for "a", so only
                // performSearch("ab") runs, 500 ms after the last keystroke.
                searchHandler.postDelayed(searchTask, 500);
                // Visibility is updated at once, before the delayed search runs, so clearing the
                // field hides results without waiting.
                if (newText.length() <= 0) {
                    clearSearchResults();
                } else {
                    searchRecyclerView.setVisibility(View.VISIBLE);
                }
                return false;
            }

            // Submitting stores lastQuery, logs the query on an AsyncTask thread and searches with
            // fromSubmit true; returning false lets SearchView carry out its default submit
            // action.
            public boolean onQueryTextSubmit(String query) {
                suggestionsDisabled = true;
                lastQuery = query;
                AddSearchSuggestionTask task = new AddSearchSuggestionTask();
                task.execute(new String[]{query});
                performSearch(query, true);
                return false;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Also fills inherited errorView and noDataMessageRes, which showError and the error
        // handling here rely on.
        rootView = inflater.inflate(R.layout.fragment_desk_help_center, container, false);
        errorView = rootView.findViewById(R.id.desk_error_layout);
        noDataMessageRes = R.string.desk_library_no_data_msg_articles;
        progressBar = (ProgressBar) rootView.findViewById(R.id.deskLoader);
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        categoryRecyclerView = rootView.findViewById(R.id.deskcategorylist);
        categoryRecyclerView.setLayoutManager(layoutManager);

        searchRecyclerView = rootView.findViewById(R.id.deskcategorySearchlist);
        LinearLayoutManager layoutManagerForSearch = new LinearLayoutManager(requireContext());
        searchRecyclerView.setLayoutManager(layoutManagerForSearch);

        // Both adapters share the category and article click listeners and have load-more off;
        // only the search adapter gets the suggestion listener.
        DeskCategoryAdapter categoryAdapter = new DeskCategoryAdapter(categoryRecyclerView, null, this, requireContext());
        categoryAdapter.setCategoryClickListener(categoryClickListener);
        categoryAdapter.setSolutionClickListener(articleClickListener);
        categoryAdapter.setLoadMoreEnabled(false);
        categoryRecyclerView.setAdapter(categoryAdapter);

        DeskCategoryAdapter searchCategoryAdapter = new DeskCategoryAdapter(searchRecyclerView, null, this, requireContext());
        searchCategoryAdapter.setCategoryClickListener(categoryClickListener);
        searchCategoryAdapter.setSolutionClickListener(articleClickListener);
        searchCategoryAdapter.setSearchClickListener(suggestionClickListener);
        searchCategoryAdapter.setLoadMoreEnabled(false);
        searchRecyclerView.setAdapter(searchCategoryAdapter);

        // Touching the search list hides the soft keyboard; returning false leaves scrolling and
        // clicks untouched.
        searchRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (getActivity() != null && getActivity().getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                }
                return false;
            }
        });
        // Without this, onCreateOptionsMenu is never called, so searchMenuItem and searchView
        // would stay null.
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Logs the submitted query (first parameter only) off the main thread.
     */
    class AddSearchSuggestionTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            viewModel.logSearch(params[0]);
            return null;
        }
    }

}
