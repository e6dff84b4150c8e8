/*
 * Provides shared topic search and error-view state for community screens, on top of the base
 * fragment. onCreateOptionsMenu installs a SearchView whose typing is debounced into searchTopics.
 * searchTopics asks the search view model for a 20-item page and renders topics and search history
 * into the adapter made by setupSearchRecycler. The menu's expand and collapse listeners record
 * and restore whether the error view was showing a network error or an empty state; subclasses
 * also write these flags. setupSearchRecycler must run before any search, and onActivityCreated
 * must run before a query is typed, since both the adapter and the view model are used without
 * null checks.
 */
package com.zoho.deskportalsdk.android.fragment;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zoho.deskportalsdk.R;
import com.zoho.deskportalsdk.android.adapter.DeskCommunityTopicsAdapter;
import com.zoho.deskportalsdk.android.adapter.DeskLoadmoreAdapter;
import com.zoho.deskportalsdk.android.entity.DeskSearchHistoryEntity;
import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskForumResponse;
import com.zoho.deskportalsdk.android.repository.DeskBaseRepository;
import com.zoho.deskportalsdk.android.util.DeskFragmentInteraction;
import com.zoho.deskportalsdk.android.util.DeskUtil;
import com.zoho.deskportalsdk.android.util.DrawableHelper;
import com.zoho.deskportalsdk.android.util.ZDeskEvents;
import com.zoho.deskportalsdk.android.viewmodel.DeskCommunitySearchViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Subclasses supply the main content and may override onSearchResultsShown and onSearchEmpty to
 * react to the search list appearing, being cleared or finding nothing.
 */
public abstract class DeskCommunityBaseFragment extends DeskBaseFragment {

    /**
     * True while the search action view is expanded; reopenSearch uses it to decide whether to
     * expand it again.
     */
    protected boolean isSearchExpanded;
    /**
     * Both flags describe the error view under the search: set by subclasses when content loads,
     * and by the expand listener from what is visible.
     */
    protected boolean isEmptyState;
    protected boolean isNetworkError;

    /**
     * Null unless the host activity implements DeskFragmentInteraction; topic clicks check it
     * before use.
     */
    protected DeskFragmentInteraction interaction;

    protected RecyclerView searchRecyclerView;
    private SearchView searchView;
    private MenuItem searchMenuItem;

    /**
     * Created once in setupSearchRecycler; searches, load-more and topic clicks all go through
     * this single adapter.
     */
    private DeskCommunityTopicsAdapter topicsAdapter;

    /**
     * Last query sent to searchTopics, reused by load-more, topic clicks (as a recent search) and
     * reopenSearch.
     */
    private String searchQuery = "";
    /**
     * Holds the start index of the last request, not a page number: 1, then 21, 41 as more pages
     * load.
     */
    private int currentPage;
    /**
     * Set just before a suggestion calls setQuery, so the text-change callback it triggers is
     * skipped and only the submit runs.
     */
    private boolean isSuggestionClicked;
    private boolean isSearchSubmitted;
    private DeskCommunitySearchViewModel searchViewModel;

    /**
     * Bound to the main thread's looper and used only for debounced searches, so clearing all its
     * callbacks cancels only pending searches.
     */
    private Handler searchHandler = new Handler();

    /**
     * The search view model is scoped to this fragment. Subclasses must call super before
     * observing anything that might start a search.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DeskBaseRepository repository = DeskBaseRepository.getInstance(getContext().getApplicationContext());
        searchViewModel = new ViewModelProvider(this).get(DeskCommunitySearchViewModel.class);
        searchViewModel.setRepository(repository);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isAdded() && getActivity() instanceof DeskFragmentInteraction) {
            // The options menu, and with it search, is shown only if the activity says it
            // currently handles this fragment; this is re-checked on every resume.
            setMenuVisibility(((DeskFragmentInteraction) getActivity()).isFragmentHandled(this));
        }
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getActivity() instanceof DeskFragmentInteraction) {
            interaction = (DeskFragmentInteraction) getActivity();
        }
    }

    /**
     * Inflates the search menu item, tints its icon and text to the inverse theme colors, and
     * wires expand, collapse and query listeners.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_desk_helpcenter, menu);

        this.searchMenuItem = menu.findItem(R.id.action_help_center_search);

        // Expanding search records what the error view showed; collapsing restores it, because the
        // search list and error messages share that view.
        searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                isSearchExpanded = false;
                // A network error is redrawn in full because search errors may have replaced the
                // image, message and retry button in the meantime.
                if (isNetworkError) {
                    ImageView errorImage = errorView.findViewById(R.id.desk_community_error_img);
                    TextView errorMessageText = errorView.findViewById(R.id.desk_community_error_msg);
                    errorImage.setImageResource(R.drawable.ic_desk_no_network_connection);
                    errorMessageText.setText(R.string.DeskPortal_Error_message_noInternet);
                    errorView.findViewById(R.id.desk_community_retry).setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.VISIBLE);
                } else if (isEmptyState) {
                    errorView.setVisibility(View.VISIBLE);
                }

                // Every collapse empties and hides the search list, whatever error state is
                // restored.
                clearSearchResults();
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                isSearchExpanded = true;
                // A visible retry button marks a network error; any other visible error view is
                // taken as the empty state. Both flags may already be true from the subclass.
                if (errorView.getVisibility() == View.VISIBLE) {
                    if (errorView.findViewById(R.id.desk_community_retry).getVisibility() == View.VISIBLE) {
                        isNetworkError = true;
                        return true;
                    }
                    isEmptyState = true;
                    return true;
                }
                return true;
            }
        });

        // Before Lollipop the search icon is tinted by hand with the theme's inverse primary text
        // color; typedArray is recycled once the color is read.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            TypedValue typedValue = new TypedValue();
            TypedArray typedArray = getContext().obtainStyledAttributes(typedValue.data, new int[]{android.R.attr.textColorPrimaryInverse});
            DrawableHelper drawableHelper = DrawableHelper.withContext(getContext());
            drawableHelper.withColor(typedArray.getColor(0, 0));
            drawableHelper.withDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.desk_ic_search_black_24));
            drawableHelper.tint();
            Drawable icon = drawableHelper.get();
            searchMenuItem.setIcon(icon);
            typedArray.recycle();
        }

        // The action view must be a SearchView from the menu resource, or this cast throws.
        searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);


        EditText searchEditText = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        if (searchEditText != null) {
            searchEditText.setHintTextColor(DeskUtil.getThemeColor(getContext(), android.R.attr.textColorSecondaryInverse, R.color.desk_light_theme_textColorSecondary_inverse));
        }

        ImageView crossImageView = searchView.findViewById(androidx.appcompat.R.id.search_close_btn);
        if (crossImageView != null) {
            crossImageView.setColorFilter(DeskUtil.getThemeColor(getContext(), android.R.attr.textColorPrimaryInverse, R.color.desk_light_theme_textColorPrimaryInverse));
        }

        // SearchView's internal text and close views are looked up by appcompat ids; the hint and
        // close icon are only styled if those views exist.
        searchView.setQueryHint(getString(R.string.desk_library_community_subcategory_search_hint));

        EditText searchBox = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        TypedValue typedValue = new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.textColorPrimaryInverse, typedValue, true);
        // The text color is applied only when the attribute resolves to a plain color int; a color
        // state list or reference leaves the default.
        if (typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT && typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            int color = typedValue.data;
            searchBox.setTextColor(color);
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Marks the results as submitted, so search history is hidden and a single-entry
                // result counts as empty in searchTopics.
                isSearchSubmitted = true;
                // Saves the query as a recent search off the main thread, then searches from index
                // 1.
                new AddSearchSuggestionTask().execute(s);
                searchTopics(s, 1);

                // Returning false lets SearchView run its default submit handling as well.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Skips the text change that a suggestion's setQuery triggers, since the submit
                // callback that follows runs the search.
                if (isSuggestionClicked) {
                    isSuggestionClicked = false;
                    return false;
                }

                isSearchSubmitted = false;
                // Clearing the query hides a search error only when results were shown and the
                // screen behind has no empty or network-error state of its own.
                if (TextUtils.isEmpty(s) && topicsAdapter != null && !isEmptyState && !isNetworkError) {
                    errorView.setVisibility(View.GONE);
                }

                final String query = s;

                // Debounce typing before searching
                Runnable searchRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (query.length() > 0) {
                            searchTopics(query, 1);
                        } else {
                            clearSearchResults();
                        }
                    }
                };

                // Debounce: each keystroke cancels the pending search and schedules a new one
                // after 500 ms. Typing "a", "ab" and "abc" quickly results in one search for
                // "abc".
                searchHandler.removeCallbacksAndMessages(null);
                searchHandler.postDelayed(searchRunnable, 500);

                // An empty query clears results at once instead of after the delay; the delayed
                // runnable clears them again.
                if (query.length() <= 0) {
                    clearSearchResults();
                }

                return false;
            }
        });

    }

    /**
     * Empties and hides the search list, then lets the subclass react through the same hook used
     * when results appear.
     */
    private void clearSearchResults() {
        DeskCommunityTopicsAdapter topicsAdapter = (DeskCommunityTopicsAdapter) searchRecyclerView.getAdapter();
        if (topicsAdapter != null) {
            topicsAdapter.clearAll();
        }
        searchRecyclerView.setVisibility(View.GONE);
        onSearchResultsShown();
    }

    protected void onSearchResultsShown() {
        // To be override
    }

    /**
     * Fetches up to 20 topics starting at index "from" and renders them; from 1 starts a new
     * result list, and higher values append to the existing topics.
     */
    private void searchTopics(String query, int from) {
        searchQuery = query;
        currentPage = from;

        LiveData<DeskModelWrapper<HashMap>> searchLiveData = searchViewModel.search(query, from, 20);

        // Any observers this fragment already has on the returned LiveData are removed first, so
        // one emission is not handled twice.
        if (searchLiveData != null && searchLiveData.hasObservers()) {
            searchLiveData.removeObservers(this);
        }

        searchLiveData.observe(this, new Observer<DeskModelWrapper<HashMap>>() {
            @Override
            public void onChanged(DeskModelWrapper<HashMap> data) {
                // Load-more stays on only after an error-free page of exactly 20 topics: 20 keeps
                // it on, 7 turns it off because no further page can exist.
                topicsAdapter.setLoadMoreEnabled(data != null && data.getValue() != null && data.getError() == null && data.getValue().get("topicsList") != null && ((List) data.getValue().get("topicsList")).size() == 20);
                // Any non-empty result map counts as results, even one holding only search
                // history.
                if (data != null && data.getValue() != null && data.getValue().size() > 0) {
                    errorView.setVisibility(View.GONE);
                    onSearchResultsShown();
                    List<DeskForumResponse> topicsList = new ArrayList<>();

                    Object object = data.getValue().get("searchHistory");
                    Object topics = data.getValue().get("topicsList");

                    List<DeskSearchHistoryEntity> searchHistoryList;
                    // Search history is shown only while typing, not after a submit, and only if
                    // it has at least one entry.
                    if (object != null && (searchHistoryList = (List<DeskSearchHistoryEntity>) object).size() > 0 && !isSearchSubmitted) {
                        topicsAdapter.setSearchHistory(searchHistoryList);
                    } else {
                        topicsAdapter.clearSearchHistory();
                    }

                    if (topics != null) {
                        // For later pages (from 21, 41, and so on), the topics already in the
                        // adapter are kept and the new page is appended.
                        if (from > 1) {
                            topicsList.addAll(topicsAdapter.getTopics());
                        }
                        topicsList.addAll((List<DeskForumResponse>) data.getValue().get("topicsList"));

                        topicsAdapter.setTopicsWithQuery(topicsList, true, query);

                    } else {
                        // With no topics key, a fresh submitted search empties the list, while a
                        // typed search or later page just redraws what is there.
                        if (from == 1 && isSearchSubmitted) {
                            topicsAdapter.clearAll();
                        } else {
                            topicsAdapter.notifyDataSetChanged();
                        }
                    }


                    searchRecyclerView.setVisibility(View.VISIBLE);

                }
                if (data != null && data.getError() != null) {
                    // Threshold for "nothing found": after a submit, a map with at most one entry
                    // counts as empty; while typing, only an empty map does. A submitted search
                    // returning a one-entry map plus an error hides the list and calls
                    // onSearchEmpty.
                    int initialResultSize = isSearchSubmitted ? 1 : 0;
                    if (data.getValue() == null || data.getValue() != null && data.getValue().size() <= initialResultSize) {
                        searchRecyclerView.setVisibility(View.GONE);
                    }
                    if (data.getValue() == null || data.getValue() != null && data.getValue().size() <= initialResultSize) {
                        onSearchEmpty();
                    }
                    // Switches the error messages to topic wording, replacing the category texts a
                    // subclass may have set.
                    noDataMessageRes = R.string.desk_library_no_data_msg_topics;
                    serverErrorMessageRes = R.string.desk_library_msg_topics_failed;

                    // Tells showError whether results remain on screen, using the same threshold
                    // as above.
                    showError(data.getError(), data.getValue() != null && data.getValue().size() > initialResultSize);
                }
            }
        });

    }

    protected void onSearchEmpty() {
        // To be override
    }

    /**
     * Opening a topic from search stops paging, hides the list, saves the query as a recent
     * search, logs the click and asks the activity to open the topic.
     */
    private View.OnClickListener onTopicClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            topicsAdapter.setLoadMoreEnabled(false);
            searchRecyclerView.setVisibility(View.GONE);

            new AddSearchSuggestionTask().execute(searchQuery);
            long id = (long) view.getTag(R.id.community_topic_id);
            String json = (String) view.getTag(R.id.community_topic_data);
            // The row stores the full topic as JSON in a tag; it is decoded here only to supply
            // the id and subject for the tracking event.
            DeskForumResponse deskForumResponse = new Gson().fromJson(json, DeskForumResponse.class);
            trackEvent(ZDeskEvents.ScreenName.COMMUNITY_TOPICS_LIST, ZDeskEvents.Event.CLICK, ZDeskEvents.SourceOfTheEvent.COMMUNITY_SEARCH, ZDeskEvents.ActionName.COMMUNITY_TOPIC_LIST_CLICK, String.valueOf(deskForumResponse.getId()), deskForumResponse.getSubject());

            if (interaction != null) {
                interaction.onRefresh(id, ZDeskEvents.SourceOfTheEvent.COMMUNITY_SEARCH);
            }
        }
    };

    /**
     * Installs the single search adapter with its load-more, suggestion and topic listeners; must
     * run before any search or menu callback.
     */
    protected void setupSearchRecycler(RecyclerView searchRecyclerView) {
        this.searchRecyclerView = searchRecyclerView;
        topicsAdapter = new DeskCommunityTopicsAdapter(searchRecyclerView, loadMoreListener, getActivity(),DeskUtil.getAvatarColorMap());
        topicsAdapter.setSearchClickListener(onSuggestionClick);
        searchRecyclerView.setAdapter(topicsAdapter);
        topicsAdapter.setTopicClickListener(onTopicClick);

        searchRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (getActivity() != null && getActivity().getCurrentFocus() != null) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                }
                // Hides the keyboard on any touch of the results but returns false, so scrolling
                // and clicks still reach the list.
                return false;
            }
        });
    }

    private DeskLoadmoreAdapter.OnLoadMoreListener loadMoreListener = new DeskLoadmoreAdapter.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // Asks for the next block of 20 from the last query: start 1 becomes 21, then 41.
            searchTopics(searchQuery, currentPage + 20);
        }
    };

    /**
     * A suggestion row's tag holds its text; setting it with submit=true runs a full submitted
     * search.
     */
    private View.OnClickListener onSuggestionClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (searchView != null) {
                isSuggestionClicked = true;
                searchView.setQuery((String) view.getTag(), true);
            }
        }
    };

    /**
     * Saves a query to recent searches on a background thread; only the first argument is used.
     */
    class AddSearchSuggestionTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... strings) {
            searchViewModel.saveRecentSearch(strings[0]);
            return null;
        }
    }

    /**
     * If search was open, re-expands it after 10 ms, restores the last query without submitting,
     * and shows the kept results. It needs the menu to have been created, since searchMenuItem and
     * searchView are used directly.
     */
    public void reopenSearch(){
        if(this.isSearchExpanded){
            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {
                    searchMenuItem.expandActionView();
                    searchView.setQuery(searchQuery,false);
                    searchRecyclerView.setVisibility(View.VISIBLE);
                }
            };

            Handler myHandler = new Handler();
            myHandler.postDelayed(myRunnable, 10);

        }

    }


}
