/*
 * Hosts a screen that pairs a conversation list with an article browser in a CustomViewPager, and
 * lays an article search overlay over them. onCreate builds the toolbar, the pager, the tabs and
 * the search list. The toolbar's search action opens and closes the overlay through
 * setSearchViewVisibility. onQueryTextChange either forwards typed text to the
 * ConversationFragment, or reads matching rows from the local SIQ_ARTICLES table and schedules a
 * delayed SearchArticlesUtil search. articlesReceiver is registered only between onResume and
 * onPause. It reacts to "search_articles" messages whose query still equals the shared searchQuery
 * field, and setSearchViewState decides which overlay child is visible.
 */
package com.zoho.livechat.android.ui.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zoho.livechat.android.R;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.models.SalesIQArticle;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.provider.CursorUtility;
import com.zoho.livechat.android.ui.adapters.SalesIQPagerAdapter;
import com.zoho.livechat.android.ui.adapters.SearchArticlesAdapter;
import com.zoho.livechat.android.ui.customviews.CustomViewPager;
import com.zoho.livechat.android.ui.fragments.ArticleDepartmentsFragment;
import com.zoho.livechat.android.ui.fragments.ArticlesCategoryFragment;
import com.zoho.livechat.android.ui.fragments.ArticlesFragment;
import com.zoho.livechat.android.ui.fragments.ConversationFragment;
import com.zoho.livechat.android.ui.listener.SearchArticleClickListener;
import com.zoho.livechat.android.utils.LiveChatUtil;
import com.zoho.livechat.android.utils.ResourceUtil;
import com.zoho.livechat.android.utils.SearchArticlesUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SalesIQActivity extends SalesIQBaseActivity implements SearchView.OnQueryTextListener{
    /**
     * Built in onCreate from the conversation-enabled and articles-allowed flags. When
     * canShowArticles and canShowConversation are both true there are two pages, and the tab strip
     * is shown.
     */
    private SalesIQPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    private FloatingActionButton startChatButton;
    private CustomViewPager viewPager;
    private Toolbar toolbar;
    private ActionBar mActionBar;
    /**
     * Last trimmed query. It starts empty, so whitespace-only input compares equal and does
     * nothing. Broadcast results are matched against it to drop replies to older text.
     */
    private String searchQuery = "";
    private SearchViewHolder searchViewHolder;
    /**
     * Debounce timer for the delayed article search. It is replaced on each qualifying keystroke
     * and cancelled in onDestroy.
     */
    private Timer searchTimer = new Timer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salesiq);
        DeviceConfig.initialize();
        // SearchViewHolder looks its views up with findViewById, so it must be built after
        // setContentView.
        searchViewHolder = new SearchViewHolder();

        toolbar = (Toolbar) findViewById(R.id.livechattoolbar);
        setSupportActionBar(toolbar);

        mActionBar = getSupportActionBar();

        if (mActionBar != null) {
            mActionBar.setBackgroundDrawable(new ColorDrawable(ResourceUtil.fetchPrimaryColor(this)));
            mActionBar.setDisplayShowHomeEnabled(true);
            mActionBar.setHomeButtonEnabled(true);
            mActionBar.setDisplayHomeAsUpEnabled(true);

            // The title is the custom conversation title if one is set, the default conversation
            // string if not, or the browse-articles string when conversations are off.
            if (LiveChatUtil.isConversationEnabled()) {
                if (LiveChatUtil.getConversationTitle() == null) {
                    mActionBar.setTitle(R.string.livechat_conversation_title);
                } else {
                    mActionBar.setTitle(LiveChatUtil.getConversationTitle());
                }
            } else {
                mActionBar.setTitle(R.string.articles_browse);
            }
            mActionBar.setSubtitle(null);
        }
        viewPager = (CustomViewPager) findViewById(R.id.salesiq_viewpager);

        // Below API 21 the pager gets a top margin equal to the toolbar height. From 21 on, the
        // toolbar gets a 10 dp elevation instead.
        if (Build.VERSION.SDK_INT < 21) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
            params.setMargins(0, DeviceConfig.getToolbarHeight(), 0, 0);
        } else {
            toolbar.setElevation(DeviceConfig.dpToPx(10));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ResourceUtil.fetchPrimaryColorDark(this));
            getWindow().setNavigationBarColor(ResourceUtil.fetchNavigationBarColor(this));
        }

        startChatButton = (FloatingActionButton) findViewById(R.id.start_chat_fab);
        // Tints the FAB background with the primary colour using SRC_ATOP, so the colour replaces
        // the drawable's own colour.
        startChatButton.getBackground().setColorFilter(ResourceUtil.fetchPrimaryColor(startChatButton.getContext()), PorterDuff.Mode.SRC_ATOP);

        // The start-chat FAB appears only when conversations are disabled and the embed is not
        // hidden. In every other case it is GONE.
        if (!LiveChatUtil.isConversationEnabled() && !LiveChatUtil.isHideEmbed()) {
            startChatButton.setVisibility(View.VISIBLE);
            startChatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SalesIQActivity.this, ChatActivity.class);
                    SalesIQChat chat = LiveChatUtil.getOngoingChat();
                    // With no ongoing chat, or one without a chid, ChatActivity receives the
                    // literal "temp_chid". Otherwise it receives the real chat id.
                    if (chat == null || chat.getChid() == null) {
                        intent.putExtra("chid", "temp_chid");
                    } else {
                        intent.putExtra("chid", chat.getChid());
                    }
                    startActivity(intent);
                }
            });
        } else {
            startChatButton.setVisibility(View.GONE);
        }
        pagerAdapter = new SalesIQPagerAdapter(getSupportFragmentManager(), LiveChatUtil.isConversationEnabled(), LiveChatUtil.isArticlesAllowed());
        viewPager.setAdapter(pagerAdapter);

        tabLayout = (TabLayout) findViewById(R.id.salesiq_tabview);
        tabLayout.setSelectedTabIndicatorHeight(DeviceConfig.dpToPx(2));
        tabLayout.setSelectedTabIndicatorColor(ResourceUtil.fetchPrimaryColor(this));
        tabLayout.bringToFront();

        // Tabs exist only when both pages do. Otherwise the tab layout is hidden and initTabLayout
        // never runs, so the tabs get no custom views.
        if (pagerAdapter.canShowArticles() && pagerAdapter.canShowConversation()) {
            initTabLayout();
        } else {
            tabLayout.setVisibility(View.GONE);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Rebuilds the options menu, because whether search is offered depends on which
                // page is now selected.
                supportInvalidateOptionsMenu();
                TabLayout.Tab tab = tabLayout.getTabAt(position);
                ImageView tabIcon = (ImageView) tab.getCustomView().findViewById(R.id.salesiq_tab_icon);
                TextView tabText = (TextView) tab.getCustomView().findViewById(R.id.salesiq_tab_text);
                tabIcon.setColorFilter(ResourceUtil.fetchPrimaryColor(SalesIQActivity.this), PorterDuff.Mode.SRC_ATOP);
                tabText.setTextColor(ResourceUtil.fetchPrimaryColor(SalesIQActivity.this));
                // Gives the selected tab the primary colour and the other tab the fixed unselected
                // colour. Page 0 sets the conversation title, and page 1 asks
                // updateArticleViewTitle for the article title.
                if (position == 0) {
                    if (LiveChatUtil.getConversationTitle() == null) {
                        getSupportActionBar().setTitle(R.string.livechat_conversation_title);
                    } else {
                        getSupportActionBar().setTitle(LiveChatUtil.getConversationTitle());
                    }
                    TabLayout.Tab articleTab = tabLayout.getTabAt(1);
                    ImageView articleTabIcon = (ImageView) articleTab.getCustomView().findViewById(R.id.salesiq_tab_icon);
                    articleTabIcon.setColorFilter(Color.parseColor("#6f7c8e"), PorterDuff.Mode.SRC_ATOP);
                    TextView articleTabText = (TextView) articleTab.getCustomView().findViewById(R.id.salesiq_tab_text);
                    articleTabText.setTextColor(Color.parseColor("#6f7c8e"));
                } else if(position == 1) {
                    TabLayout.Tab conversationTab = tabLayout.getTabAt(0);
                    ImageView articleTabIcon = (ImageView) conversationTab.getCustomView().findViewById(R.id.salesiq_tab_icon);
                    articleTabIcon.setColorFilter(Color.parseColor("#6f7c8e"), PorterDuff.Mode.SRC_ATOP);
                    TextView articleTabText = (TextView) conversationTab.getCustomView().findViewById(R.id.salesiq_tab_text);
                    articleTabText.setTextColor(Color.parseColor("#6f7c8e"));
                    updateArticleViewTitle();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Starts with no data; onQueryTextChange, articlesReceiver and setSearchViewVisibility
        // fill it. A click records the article as a recent search before opening ArticlesActivity
        // with its article_id.
        searchArticlesAdapter = new SearchArticlesAdapter(null, new SearchArticleClickListener() {
            @Override
            public void onSearchClicked(SalesIQArticle article) {
                CursorUtility.INSTANCE.updateRecentArticleSearch(article.getId());
                Intent intent = new Intent(SalesIQActivity.this, ArticlesActivity.class);
                intent.putExtra("article_id", article.getId());
                startActivity(intent);
            }
        });
        searchViewHolder.searchRecyclerView.setAdapter(searchArticlesAdapter);
        searchViewHolder.searchRecyclerView.setHasFixedSize(true);
        searchViewHolder.searchRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Acts only while the articles page (item 1) is showing, and only when the fragment manager
     * holds exactly three fragments. In that case the third one decides the title: for example an
     * ArticlesCategoryFragment supplies its own getTitle(). Any other count, or any other fragment
     * type, leaves the title unchanged.
     */
    public void updateArticleViewTitle() {
        if (viewPager.getCurrentItem() == 1) {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments.size() == 3) {
                Fragment fragment = fragments.get(2);
                if (fragment instanceof ArticleDepartmentsFragment) {
                    getSupportActionBar().setTitle(R.string.articles_browse);
                } else if (fragment instanceof ArticlesCategoryFragment) {
                    getSupportActionBar().setTitle(((ArticlesCategoryFragment) fragment).getTitle());
                } else if (fragment instanceof ArticlesFragment) {
                    getSupportActionBar().setTitle(((ArticlesFragment) fragment).getTitle());
                }
            }
        }
    }

    @Override
    public void onBackPressed(){
        // On the conversation page Back closes the activity. On any other page it falls through to
        // the default back handling.
        if(pagerAdapter.getItem(viewPager.getCurrentItem()) instanceof ConversationFragment){
            finish();
        }else{ 
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so a broadcast that arrives while the activity
        // is paused is not handled.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(articlesReceiver);
    }

    @Override
    protected void onDestroy() {
        // Cancelling drops a scheduled search that has not yet run, so none starts after the
        // activity is destroyed.
        searchTimer.cancel();
        super.onDestroy();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // finish() does not stop this method: the menu refresh and the receiver registration below
        // still run, and the matching onPause later unregisters the receiver.
        if (!LiveChatUtil.isEmbedAllowed()) {
            finish();
        }
        supportInvalidateOptionsMenu();
        LocalBroadcastManager.getInstance(this).registerReceiver(articlesReceiver, new IntentFilter("receivearticles"));
        // Each resume starts with the overlay hidden. That re-enables paging and fades the pager
        // and the tabs back in.
        setSearchViewVisibility(false);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Works out which page holds which feature. For example: conversations plus articles gives
        // 0 and 1; articles only gives -1 and 0; conversations only gives 0 and -1.
        menu.clear();
        int conversationPosition = -1;
        int articlesPosition = -1;

        if (LiveChatUtil.isConversationEnabled()) {
            conversationPosition = 0;
            if (LiveChatUtil.isArticlesAllowed()) {
                articlesPosition = 1;
            }
        } else  {
            if (LiveChatUtil.isArticlesAllowed()) {
                articlesPosition = 0;
            }
        }

        if (conversationPosition != -1) {
            ConversationFragment conversationFragment = (ConversationFragment) pagerAdapter.getItem(conversationPosition);

            // Returning here leaves the menu empty, since it was cleared above, so no search icon
            // shows on a conversation page that refuses search.
            if (viewPager.getCurrentItem() == conversationPosition && !conversationFragment.canShowSearch()) {
                return super.onCreateOptionsMenu(menu);
            }
        }

        // Any ArticleDepartmentsFragment that refuses search hides the menu on the articles page.
        // An exception during the scan is only logged, and the search menu is then inflated as
        // usual.
        if (articlesPosition != -1 && viewPager.getCurrentItem() == articlesPosition) {
            try {
                List<Fragment> fragments = getSupportFragmentManager().getFragments();
                for (Fragment fragment : fragments) {
                    if (fragment instanceof ArticleDepartmentsFragment) {
                        if (!((ArticleDepartmentsFragment) fragment).canShowSearch()) {
                            return super.onCreateOptionsMenu(menu);
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        getMenuInflater().inflate(R.menu.menu_search, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);

        // This activity receives the query callbacks. The field stays expanded instead of
        // iconified, and the magnifier icon is collapsed to 0x0 layout params.
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(this);
        searchView.setIconifiedByDefault(false);
        ImageView magImage = (ImageView) searchView.findViewById(androidx.appcompat.R.id.search_mag_icon);
        magImage.setLayoutParams(new LinearLayout.LayoutParams(0, 0));

        SearchView.SearchAutoComplete searchAutoCompleteTextView = ((SearchView.SearchAutoComplete) searchView.findViewById(androidx.appcompat.R.id.search_src_text));
        searchAutoCompleteTextView.setHintTextColor(Color.parseColor("#66ffffff"));
        searchAutoCompleteTextView.setHint(R.string.abc_search_hint);
        searchAutoCompleteTextView.setTextColor(Color.WHITE);

        // Expanding or collapsing the search action opens or closes the overlay. Returning true
        // lets the action view change state.
        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                setSearchViewVisibility(false);
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                setSearchViewVisibility(true);
                return true;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up button follows the same rules as Back: it finishes on the conversation page and
        // uses default handling elsewhere.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.action_search) {
            // Consumed here; the action view's expand listener already handles opening.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling; searching is driven
        // by onQueryTextChange.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Compares trimmed text, so going from "abc" to "abc " triggers no new search.
        if (!searchQuery.equals(query.trim())) {
            searchQuery = query.trim();

            boolean isConversationPageSelected = LiveChatUtil.isConversationEnabled() && viewPager.getCurrentItem() == 0;

            if (isConversationPageSelected) {
                ConversationFragment conversationFragment = (ConversationFragment) pagerAdapter.getItem(0);

                if (conversationFragment!= null) {
                    // The conversation fragment receives the raw, untrimmed text, and no article
                    // search or timer is involved.
                    conversationFragment.onSearch(query);
                }
            } else {
                // Non-empty text shows local matches at once. If there are none, the progress view
                // stays up while the delayed search runs; otherwise the list shows.
                if (searchQuery.length() > 0) {
                    ArrayList<SalesIQArticle> articles = getArticles(searchQuery);

                    searchArticlesAdapter.updateArticles(articles);

                    if (searchArticlesAdapter.getItemCount() == 0) {
                        setSearchViewState(SearchStates.PROGRESS);
                    } else {
                        setSearchViewState(SearchStates.LIST);
                    }

                    // A cancelled java.util.Timer cannot schedule new tasks, so a fresh Timer
                    // replaces it on every keystroke. Only the last change within 500 ms reaches
                    // the remote search. The task searches a copy of the trimmed text taken when
                    // it was scheduled.
                    final String scheduledQuery = searchQuery;
                    searchTimer.cancel();
                    searchTimer = new Timer();
                    searchTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            new SearchArticlesUtil(scheduledQuery).start();
                        }
                    }, 500);
                } else {
                    // Clearing the text stops any pending delayed search and shows the
                    // recent-search list in place of results.
                    searchTimer.cancel();
                    setSearchViewState(SearchStates.LIST);
                    searchArticlesAdapter.updateRecentArticles(LiveChatUtil.getRecentSearchArticles());
                }
            }
        }
        return true;
    }

    /**
     * Registered in onResume for the "receivearticles" action and unregistered in onPause.
     */
    private BroadcastReceiver articlesReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String msg = intent.getStringExtra("message");

            if (msg.equalsIgnoreCase("search_articles")) {
                String searchTerm = intent.getStringExtra("search_query");

                // Applies only to the current query and only off the conversation page. For
                // example, a result tagged "pay" that arrives after the user has typed "payment"
                // is ignored.
                if (searchQuery.equals(searchTerm) && !(LiveChatUtil.isConversationEnabled() && viewPager.getCurrentItem() == 0)) {
                    // The intent carries no articles, so the table is read again. This time zero
                    // matches means the empty state rather than progress.
                    ArrayList<SalesIQArticle> articles = getArticles(searchQuery);
                    searchArticlesAdapter.updateArticles(articles);

                    if (searchArticlesAdapter.getItemCount() == 0) {
                        setSearchViewState(SearchStates.EMPTY_STATE);
                    } else {
                        setSearchViewState(SearchStates.LIST);
                    }
                }
            }
        }
    };

    /**
     * Does a substring match on ARTICLE_MESSAGE, with the most-viewed articles first. For example,
     * it's becomes LIKE '%it''s%'. Any exception is logged and whatever rows were read so far are
     * returned. The cursor is closed on every path.
     */
    private ArrayList<SalesIQArticle> getArticles(String searchQuery) {
        ArrayList<SalesIQArticle> dbArticles = new ArrayList<>();

        // Quotes are doubled so the search text stays inside the SQL string literal
        String escapedQuery = searchQuery.replace("'", "''");
        String searchQueryString = "SELECT * FROM SIQ_ARTICLES WHERE ARTICLE_MESSAGE LIKE '%" + escapedQuery + "%' ORDER BY VISITORS_VIEWED DESC";
        Cursor cursor = null;

        try {
            cursor = CursorUtility.INSTANCE.executeRawQuery(searchQueryString);
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                dbArticles.add(new SalesIQArticle(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return dbArticles;
    }

    /**
     * Paging is locked while search is open. On the conversation page only the tabs fade; the
     * overlay stays hidden there, because that page searches through
     * ConversationFragment.onSearch.
     */
    private void setSearchViewVisibility(boolean makeVisible) {
        boolean isConversationPageSelected = LiveChatUtil.isConversationEnabled() && viewPager.getCurrentItem() == 0;

        if (makeVisible) {
            viewPager.setPagingEnabled(false);

            if (!isConversationPageSelected) {
                searchViewHolder.searchContainerLayout.setAlpha(0f);
                searchViewHolder.searchContainerLayout.setVisibility(View.VISIBLE);
                searchViewHolder.searchContainerLayout.animate().alpha(1f).setDuration(200).setListener(null);
                // The pager is set GONE only when its 200 ms fade ends, so the crossfade with the
                // overlay stays visible.
                viewPager.animate().alpha(0f).setDuration(200).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        viewPager.setVisibility(View.GONE);
                    }
                });
                // Each time the overlay opens it starts on the list, filled with recent searches.
                setSearchViewState(SearchStates.LIST);
                searchArticlesAdapter.updateRecentArticles(LiveChatUtil.getRecentSearchArticles());
            }

            // The tabs are animated only when they exist, meaning both pages are present.
            if (pagerAdapter.canShowArticles() && pagerAdapter.canShowConversation()) {
                tabLayout.animate().alpha(0f).setDuration(200).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        tabLayout.setVisibility(View.GONE);
                    }
                });
            }
        } else {
            viewPager.setPagingEnabled(true);
            
            // Reverses the opening crossfade. The overlay becomes GONE once its fade-out ends.
            if (!isConversationPageSelected) {
                searchViewHolder.searchContainerLayout.animate().alpha(0f).setDuration(200).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        searchViewHolder.searchContainerLayout.setVisibility(View.GONE);
                    }
                });
                // Alpha is set to 0 before the view becomes visible, so the fade-in starts from
                // transparent and does not flash.
                viewPager.setAlpha(0f);
                viewPager.setVisibility(View.VISIBLE);
                viewPager.animate().alpha(1f).setDuration(200).setListener(null);
            }

            if (pagerAdapter.canShowArticles() && pagerAdapter.canShowConversation()) {
                tabLayout.setAlpha(0f);
                tabLayout.setVisibility(View.VISIBLE);
                tabLayout.animate().alpha(1f).setDuration(200).setListener(null);
            }
        }
    }

    /**
     * For the three known states, exactly one of the list, the progress bar or the empty state is
     * visible. Any other value changes nothing.
     */
    private void setSearchViewState(int state) {
        if (state == SearchStates.LIST) {
            searchViewHolder.searchRecyclerView.setVisibility(View.VISIBLE);
            searchViewHolder.emptyState.setVisibility(View.GONE);
            searchViewHolder.searchProgress.setVisibility(View.GONE);
        } else if (state == SearchStates.PROGRESS) {
            searchViewHolder.searchRecyclerView.setVisibility(View.GONE);
            searchViewHolder.emptyState.setVisibility(View.GONE);
            searchViewHolder.searchProgress.setVisibility(View.VISIBLE);
        } else if (state == SearchStates.EMPTY_STATE) {
            searchViewHolder.searchRecyclerView.setVisibility(View.GONE);
            searchViewHolder.emptyState.setVisibility(View.VISIBLE);
            searchViewHolder.searchProgress.setVisibility(View.GONE);

            // The empty-state button label depends on whether a chat is ongoing: one string offers
            // to continue that chat, the other to start a new one.
            if (LiveChatUtil.getOngoingChat() != null) {
                searchViewHolder.emptyStateButtonText.setText(R.string.articles_pursuechat);
            } else {
                searchViewHolder.emptyStateButtonText.setText(R.string.articles_startchat);
            }
        }
    }

    /**
     * Holds the search overlay's views, found through the enclosing activity's findViewById, and
     * styles the empty state once when it is built.
     */
    private class SearchViewHolder {
        RelativeLayout searchContainerLayout;
        RecyclerView searchRecyclerView;
        ProgressBar searchProgress;
        LinearLayout emptyState;
        ImageView emptyStateIcon;
        RelativeLayout emptyStateButton;
        TextView emptyStateText;
        TextView emptyStateButtonText;

        SearchViewHolder() {
            searchContainerLayout = (RelativeLayout) findViewById(R.id.search_item_view);
            searchRecyclerView = (RecyclerView) findViewById(R.id.search_item_list);
            searchProgress = (ProgressBar) findViewById(R.id.search_progress);
            emptyState = (LinearLayout) findViewById(R.id.search_empty_state);
            emptyStateIcon = (ImageView) findViewById(R.id.empty_state_icon);
            emptyStateText = (TextView) findViewById(R.id.empty_state_text);
            emptyStateText.setTypeface(DeviceConfig.getRegularFont());
            emptyStateButton = (RelativeLayout) findViewById(R.id.empty_state_button);
            emptyStateButtonText = (TextView) findViewById(R.id.empty_state_button_text);
            emptyStateButtonText.setTypeface(DeviceConfig.getRegularFont());

            // The icon gets an oval background in a fixed colour. The button gets a rectangle in
            // the primary colour with 4 dp corners.
            GradientDrawable circleBg = new GradientDrawable();
            circleBg.setShape(GradientDrawable.OVAL);
            circleBg.setColor(Color.parseColor("#f1f2f3"));
            ViewCompat.setBackground(emptyStateIcon, circleBg);

            GradientDrawable buttonBg = new GradientDrawable();
            buttonBg.setShape(GradientDrawable.RECTANGLE);
            buttonBg.setColor(ResourceUtil.fetchPrimaryColor(getApplicationContext()));
            buttonBg.setCornerRadius(DeviceConfig.dpToPx(4));
            ViewCompat.setBackground(emptyStateButton, buttonBg);

            // Uses the same chid rule as the start-chat FAB: "temp_chid" when there is no ongoing
            // chat id.
            emptyStateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), ChatActivity.class);
                    SalesIQChat chat = LiveChatUtil.getOngoingChat();
                    if (chat == null || chat.getChid() == null) {
                        intent.putExtra("chid", "temp_chid");
                    } else {
                        intent.putExtra("chid", chat.getChid());
                    }
                    startActivity(intent);
                }
            });

            // The empty-state chat button is hidden whenever the embed is hidden.
            if (LiveChatUtil.isHideEmbed()) {
                emptyStateButton.setVisibility(View.GONE);
            } else {
                emptyStateButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Plain int codes passed to setSearchViewState.
     */
    private static final class SearchStates {
        static final int LIST = 1;
        static final int PROGRESS = 2;
        static final int EMPTY_STATE = 3;
    }

    /**
     * Assigned in onCreate. It is shared by onQueryTextChange, articlesReceiver and
     * setSearchViewVisibility.
     */
    private SearchArticlesAdapter searchArticlesAdapter;

    /**
     * setupWithViewPager creates the tabs from the adapter, so the custom views must be attached
     * afterwards. Tab 0 starts in the selected colours and tab 1 in the unselected colour;
     * onPageSelected swaps them later.
     */
    private void initTabLayout() {
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicatorColor(ResourceUtil.fetchPrimaryColor(this));

        {
            TabLayout.Tab tab = tabLayout.getTabAt(0);
            tab.setCustomView(R.layout.item_salesiq_tab);
            ImageView tabIcon = (ImageView) tab.getCustomView().findViewById(R.id.salesiq_tab_icon);
            tabIcon.setImageResource(R.drawable.vector_chat);
            tabIcon.setColorFilter(ResourceUtil.fetchPrimaryColor(this), PorterDuff.Mode.SRC_ATOP);
            TextView tabText = (TextView) tab.getCustomView().findViewById(R.id.salesiq_tab_text);
            tabText.setTypeface(DeviceConfig.getRegularFont());
            tabText.setText(R.string.livechat_conversation);
            tabText.setTextColor(ResourceUtil.fetchPrimaryColor(this));
        }

        {
            TabLayout.Tab tab = tabLayout.getTabAt(1);
            tab.setCustomView(R.layout.item_salesiq_tab);
            ImageView tabIcon = (ImageView) tab.getCustomView().findViewById(R.id.salesiq_tab_icon);
            tabIcon.setImageResource(R.drawable.vector_faq);
            tabIcon.setColorFilter(Color.parseColor("#6f7c8e"), PorterDuff.Mode.SRC_ATOP);
            TextView tabText = (TextView) tab.getCustomView().findViewById(R.id.salesiq_tab_text);
            tabText.setTypeface(DeviceConfig.getRegularFont());
            tabText.setText(R.string.articles_name);
            tabText.setTextColor(Color.parseColor("#6f7c8e"));
        }
    }

    /**
     * False only when conversations are enabled and articles are allowed, which is the two-tab
     * case. In every other combination it is true.
     */
    public boolean allowSetTitle() {
        return !LiveChatUtil.isConversationEnabled() || !LiveChatUtil.isArticlesAllowed();
    }

}
