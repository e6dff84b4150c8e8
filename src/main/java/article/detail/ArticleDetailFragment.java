/*
 * Shows a single article on one screen. onCreateView binds the views and reads an optional
 * "lockedTime" argument. It then either asks the presenter to load the article or, after
 * recreation, redraws the article kept in the StateViewModel. The presenter calls back through
 * setRefreshing, showArticle, showError and showArticles. The link menu item and the paste button
 * each hand the article onward: when presenter.getRefreshing() is true they open ComposeActivity,
 * otherwise they finish the host activity with RESULT_OK and the data as extras. Saving an
 * attachment takes three steps: a rationale dialog, a storage permission request with code 9001,
 * and then onRequestPermissionsResult.
 */
package article.detail;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.Analytics;

import app.provider.FilterablePresenter;
import app.provider.ListView2;
import app.provider.Presenter;
import app.provider.PresenterCache;

import com.google.android.material.button.MaterialButton;
import com.zoho.support.R;
import com.zoho.support.ToolbarFragment;
import com.zoho.support.articles.view.article_data_display.ArticleWebview;
import com.zoho.support.component.CircleView;
import com.zoho.support.component.MaterialProgressBar;
import com.zoho.support.module.tickets.mail.ComposeActivity;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AttachmentPreviewFragment;
import com.zoho.support.util.DateTimeUtil;
import com.zoho.support.util.ToastHelper;
import com.zoho.support.util.ViewAnimationKt;
import com.zoho.support.util.WeakAsyncQueryHandler;

import network.NetworkUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.suggested.articles.ArticlePreviewPresenter;

import app.locale2.ThemeHelper;

import app.articles.view.ArticleListRenderer;

import app.article3.SuggestedArticle;

import app.articles2.StateViewModel;

import app.model5.RecordModel;

/**
 * Serves as the view for ArticlePreviewPresenter, and also receives the confirm dialog callbacks
 * for the storage rationale.
 */
public class ArticleDetailFragment extends ToolbarFragment implements ListView2, ArticleListRenderer, AttachmentPreviewFragment.ConfirmDialogListener, WeakAsyncQueryHandler.AsyncQueryListener {
    Toolbar toolbar;
    View rootView;
    ArticlePreviewPresenter presenter;
    StateViewModel viewModel;
    RecyclerView attachmentsRecyclerView;
    NestedScrollView scrollView;
    /**
     * These three fields hold the chosen attachment between showArticles and
     * onRequestPermissionsResult, so it can still be opened once the permission dialog returns.
     */
    List attachments;
    RecordModel attachmentSelection;
    int saveIndex;
    MaterialProgressBar progressBar;
    /**
     * Read by onCreateOptionsMenu; showArticle sets it back to true on every render.
     */
    Boolean menuEnabled = true;
    ArticleWebview articleWebView;
    ConstraintLayout parentView;
    ImageView attachmentIcon;
    ImageView attachmentChip;
    TextView attachmentCount;
    LinearLayout attachmentLayout;
    /**
     * True while a retry from the error view is running; setRefreshing then keeps the main
     * progress bar hidden because the empty view shows its own spinner. showArticle clears it.
     */
    Boolean loading = false;
    /**
     * Last article HTML handed to the web view client.
     */
    String articleContent;
    private ImageView syncIndicator;
    /**
     * Taken from the fragment arguments; any non-empty value counts as locked, which hides the
     * paste button and the article link menu item.
     */
    private String lockedTime;


    /**
     * Null and an empty string both mean unlocked.
     */
    private boolean isLocked() {
        return lockedTime != null && !lockedTime.isEmpty();
    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onAsyncResult(int token, Object cookie, Cursor cursor) {

    }

    @Override
    public void onNeutralClick(int requestCode) {

    }

    private void onPasteClick(View v) {
        startPasteIntoReply();
    }

    private void scrollToBottom(View v) {
        scrollView.smoothScrollTo(0, attachmentsRecyclerView.getBottom());
    }

    private void scrollToTop(View v) {
        scrollView.smoothScrollTo(0, 0);
    }

    /**
     * Shows the back-to-top chip only when both the new and the previous vertical offsets are
     * non-zero. Example: scrolling from 0 to 40 keeps it hidden, 40 to 80 shows it, and 80 to 0
     * hides it again.
     */
    private void onScrollChanged(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (scrollY != 0 && oldScrollY != 0) {
            attachmentChip.setVisibility(View.VISIBLE);
        } else {
            attachmentChip.setVisibility(View.GONE);
        }
    }

    /**
     * Reveals the content rather than an empty state. Posting the progress hide runs it on a later
     * pass of the main loop, after any visibility change made synchronously in the current call.
     */
    @Override
    public void showEmpty() {
        progressBar.post(this::hideProgress);
        rootView.findViewById(R.id.empty_view).setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
    }

    /** This screen shows one article (showArticle); its presenter hands it no list. */
    @Override
    public void showItems(List values) {
    }

    /**
     * The presenter passed in must be a FilterablePresenter, or the cast throws
     * ClassCastException.
     */
    @Override
    public void attachPresenter(Presenter presenter) {
        onArticleLoaded((FilterablePresenter) presenter);
    }

    public void onArticleLoaded(FilterablePresenter presenter) {

    }

    /**
     * Handles a retry from the error view by swapping the retry text for a spinner and setting
     * loading. When online it restarts the presenter; when offline it calls loadArticle(false,
     * false) and shows a no-network toast.
     */
    private void onEmptyRefreshClick(View v) {
        loading = true;
        rootView.findViewById(R.id.empty_refresh_text).setVisibility(View.GONE);
        rootView.findViewById(R.id.no_records_progress).setVisibility(View.VISIBLE);
        if (NetworkUtils.isConnected()) {
            presenter.start();
        } else {
            presenter.loadArticle(false, false);
            ToastHelper.instance.showErrorToast(R.string.common_unable_to_sync_no_network);
        }

    }

    /**
     * Must be called before onCreateView, which calls presenter.start() on a fresh start and
     * relies on the presenter when the menu is prepared.
     */
    public void setPresenter(ArticlePreviewPresenter presenter) {
        this.presenter = presenter;

    }

    /**
     * The title is a single space. The host must be an AppCompatActivity for the cast, and the
     * back arrow forwards to the activity's onBackPressed.
     */
    void setupToolbar() {
        setToolbarWithNavIcon(toolbar, " ", R.drawable.ic_menu_back_arrow, R.string.accessibility_content_nav_back_arrow);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> getActivity().onBackPressed());
    }

    /**
     * The main progress bar appears only for a complete refresh while no retry is running.
     * Stopping hides both the bar and the sync indicator in every case.
     */
    @Override
    public void setRefreshing(boolean refreshing, boolean isCompleteRefresh) {
        if (refreshing) {
            if (isCompleteRefresh && !loading) {
                progressBar.setVisibility(View.VISIBLE);
            }
        } else {
            progressBar.setVisibility(View.GONE);
            ViewAnimationKt.setProgressVisible(syncIndicator, false);
        }
    }

    /**
     * Checks isAdded so a callback that arrives after detachment touches no views. Hides the
     * content and wires the retry text to onEmptyRefreshClick.
     */
    @Override
    public void showError() {
        if (isAdded()) {
            scrollView.setVisibility(View.GONE);
            rootView.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.empty_refresh_text).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.no_records_progress).setVisibility(View.GONE);
            rootView.findViewById(R.id.empty_refresh_text).setOnClickListener(this::onEmptyRefreshClick);
        }

    }

    /**
     * Renders only while the fragment is attached and only when both the article and its answer
     * exist. If either is missing, the error view appears only when offline; online, the screen is
     * left as it is.
     */
    public void showArticle(SuggestedArticle article) {
        if (isAdded()) {
            menuEnabled = true;
            loading = false;
            if (article != null && article.getAnswer() != null) {
                if (article.getAnswer() != null) {
                    showEmpty();
                    setHasOptionsMenu(true);
                    // Kept in the view model so onCreateView can redraw after recreation, and so
                    // the menu and paste actions can read the title, URL, id and locale.
                    viewModel.setState(article);
                    String englishAnswer = article.getAnswer();
                    // With AGENTS permission the menu is rebuilt so that onPrepareOptionsMenu
                    // hides the link item.
                    if (article.getPermission() != null && article.getPermission().equals("AGENTS")) {
                        getActivity().invalidateOptionsMenu();
                    }
                    articleContent = englishAnswer;
                    // The template page comes from ArticleWebview.buildHtml with an empty base
                    // URL. The article HTML is not loaded here; the client injects it once the
                    // page finishes.
                    articleWebView.setWebViewClient(new ArticleWebViewClient(getContext(), englishAnswer));
                    articleWebView.loadDataWithBaseURL("", ArticleWebview.buildHtml(getContext()), "text/html", "UTF-8", "");
                    TextView titleText = rootView.findViewById(R.id.title);
                    TextView authorNameText = rootView.findViewById(R.id.author_name);
                    TextView categoryNameText = rootView.findViewById(R.id.category_name);
                    CircleView dotView = rootView.findViewById(R.id.circle);
                    TextView updatedTimeText = rootView.findViewById(R.id.updated_time);
                    TextView attachmentCountText = rootView.findViewById(R.id.attachment_count);
                    MaterialButton pasteToReply = rootView.findViewById(R.id.paste_to_reply);
                    ConstraintLayout bottomBar = rootView.findViewById(R.id.bottom_bar);
                    View buttonDIvider = rootView.findViewById(R.id.button_divider);

                    // The bottom bar is shown only when the presenter reports the article as not
                    // editable.
                    if (!presenter.isEditable()) {
                        ToastHelper.instance.showView(bottomBar);
                    }

                    pasteToReply.setOnClickListener(this::onPasteClick);
                    if (isLocked()) {
                        ToastHelper.instance.hideView(pasteToReply);
                    } else ToastHelper.instance.showView(pasteToReply);

                    // Maps each text view to a typography style so all of them are styled in one
                    // call; MaterialButton is a TextView, so it takes a style too.
                    Map<TextView, Integer> map = new HashMap<>();
                    map.put(titleText, com.zoho.flux.R.style.typography_android_label_large_medium);
                    map.put(authorNameText, com.zoho.flux.R.style.typography_android_label_small_regular);
                    map.put(categoryNameText, com.zoho.flux.R.style.typography_android_label_small_regular);
                    map.put(updatedTimeText, com.zoho.flux.R.style.typography_android_label_small_regular);
                    map.put(attachmentCountText, com.zoho.flux.R.style.typography_android_label_medium_regular);
                    map.put(pasteToReply, com.zoho.flux.R.style.typography_android_label_small_medium);
                    ToastHelper.instance.applyTextViewFluxTokens(map);

                    titleText.setTextColor(ThemeHelper.getDeskCoreColor(com.zoho.flux.R.attr.color_text_primary));
                    authorNameText.setTextColor(ThemeHelper.getDeskCoreColor(com.zoho.flux.R.attr.color_text_primary));
                    categoryNameText.setTextColor(ThemeHelper.getDeskCoreColor(com.zoho.flux.R.attr.color_text_primary));
                    dotView.setCircleColor(ThemeHelper.getDeskCoreColor(com.zoho.flux.R.attr.color_text_tertiary));
                    updatedTimeText.setTextColor(ThemeHelper.getDeskCoreColor(com.zoho.flux.R.attr.color_text_secondary));
                    attachmentCountText.setTextColor(ThemeHelper.getDeskCoreColor(com.zoho.flux.R.attr.color_text_tertiary));
                    buttonDIvider.setBackgroundColor(ThemeHelper.getDeskCoreColor(com.zoho.flux.R.attr.color_border_secondary));

                    pasteToReply.setTextColor(ThemeHelper.getDeskCoreColor(com.zoho.flux.R.attr.color_text_accent_on_accent_fill));

                    titleText.setText(article.getTitle());
                    // The author text is set only for a non-empty creator name; otherwise the
                    // layout's text stays.
                    if (article.getCreatorName() != null && !article.getCreatorName().isEmpty()) {
                        authorNameText.setText(article.getCreatorName());
                    }
                    categoryNameText.setText(article.getCategoryName());
                    // Input pattern is ISO with milliseconds and a literal Z. The output is a
                    // date, a space and a 12-hour time, such as "05 Mar 2021 03:07 PM". Both the
                    // date part and the clock part are taken from the modified
                    // time.
                    String updatedTime = DateTimeUtil.convertDate(article.getModifiedTime(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM yyyy") + " " + DateTimeUtil.convertDate(article.getModifiedTime(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "hh:mm a");
                    updatedTimeText.setText(updatedTime);

                    rootView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.divider).setBackgroundColor(ThemeHelper.getDeskCoreColor(com.zoho.flux.R.attr.color_border_secondary));
                    // The attachment area is filled only when the count is positive and the list
                    // was loaded. The header always shows the count, but the small badge is set
                    // only when the loaded list has fewer than 10 entries. Example: a count of 3
                    // gives the badge "3" and the header "<attachments label> - 3".
                    if (article.getAttachmentCount() > 0) {
                        if (article.getArticleAttachments() != null) {
                            List attachments = article.getArticleAttachments();
                            AttachmentAdapter adapter = new AttachmentAdapter(attachments, getContext(), this);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                            layoutManager.setOrientation(RecyclerView.VERTICAL);
                            attachmentsRecyclerView.setLayoutManager(layoutManager);
                            attachmentsRecyclerView.setAdapter(adapter);
                            int attachmentCount = article.getAttachmentCount();
                            if (attachmentCount > 0) {
                                attachmentLayout.setVisibility(View.VISIBLE);
                                attachmentIcon.setVisibility(View.VISIBLE);
                                if (attachments.size() < 10) {
                                    this.attachmentCount.setText(String.valueOf(attachmentCount));
                                }
                                attachmentCountText.setVisibility(View.VISIBLE);
                                attachmentCountText.setText(getString(R.string.common_attachments) + " - " + attachmentCount);
                            }
                        }
                    }
                    showEmpty();
                }
            } else {
                if (!NetworkUtils.isConnected()) {
                    showError();
                }
            }
            // The icon scrolls down to the bottom of the attachment list, and the chip scrolls
            // back to the top.
            attachmentIcon.setOnClickListener(this::scrollToBottom);
            attachmentChip.setOnClickListener(this::scrollToTop);
        }
        // Each call replaces the previously set scroll listener.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) this::onScrollChanged);
    }

    /**
     * Called when an attachment is to be saved. It keeps the list, the chosen item and its index,
     * then shows the rationale dialog with request code 2. Accepting leads to onPositiveClick,
     * which asks for the permission.
     */
    @Override
    public void showArticles(List articles, RecordModel attachment, int saveIndex) {
        attachments = articles;
        attachmentSelection = attachment;
        this.saveIndex = saveIndex;
        ToastHelper.instance.showConfirmDialog(getActivity().getSupportFragmentManager(), getString(R.string.storage_permission_rationale), this, 2);
    }

    @Override
    public void onOptionNegative(int requestCode) {

    }

    /**
     * The request code is not checked. The permission is requested with code 9001, which
     * onRequestPermissionsResult matches.
     */
    @Override
    public void onPositiveClick(int requestCode) {
        requestPermissions(new String[]{AppConstants.storagePermission}, 9001);
    }

    /**
     * Clearing first stops items from stacking when the menu is rebuilt; the menu is inflated only
     * when menuEnabled is true.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        if (menuEnabled) {
            inflater.inflate(R.menu.article_menu, menu);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_article_data_display, container, false);
        syncIndicator = rootView.findViewById(R.id.sync_indicator);
        toolbar = rootView.findViewById(R.id.common_toolbar);
        articleWebView = rootView.findViewById(R.id.article_data);
        attachmentsRecyclerView = rootView.findViewById(R.id.article_rv);
        scrollView = rootView.findViewById(R.id.article_detail_scroll);
        progressBar = rootView.findViewById(R.id.progress_bar);
        articleWebView.configureSettings();
        parentView = rootView.findViewById(R.id.parent_view);
        attachmentChip = rootView.findViewById(R.id.attachment_chip);
        attachmentIcon = rootView.findViewById(R.id.attachment_icon);
        attachmentCount = rootView.findViewById(R.id.count);
        attachmentLayout = rootView.findViewById(R.id.linearLayout);
        // Scoped to this fragment, so the stored article survives configuration changes.
        viewModel = new ViewModelProvider(this).get(StateViewModel.class);
        if (getArguments() != null) {
            lockedTime = getArguments().getString("lockedTime");
        }
        View bottomBar = rootView.findViewById(R.id.bottom_bar);
        // Side insets pad the content; the bottom bar also takes the bottom inset
        ViewCompat.setOnApplyWindowInsetsListener(scrollView, (view, windowInsets) -> {
            // The union of system bars and display cutout gives the larger inset on each side.
            // Example: with left 0, right 48 and bottom 24, the scroll view is padded 0 and 48 at
            // the sides, and the bottom bar 0, 48 and 24 at the bottom.
            Insets insets = windowInsets.getInsets(
                    WindowInsetsCompat.Type.systemBars() |
                            WindowInsetsCompat.Type.displayCutout());
            view.setPadding(insets.left, 0, insets.right, 0);
            bottomBar.setPadding(insets.left, 0, insets.right, insets.bottom);
            // Returning the insets unconsumed lets other views receive them as well.
            return windowInsets;
        });
        if (getArguments() != null) {
            lockedTime = getArguments().getString("lockedTime");
        }
        parentView.setBackgroundColor(ThemeHelper.getDeskCoreColor(com.zoho.flux.R.attr.color_bg_surface_primary));
        setupToolbar();
        // A fresh start loads through the presenter; after recreation, the stored article is
        // redrawn without a new load.
        if (savedInstanceState == null) {
            presenter.start();
        } else {
            showArticle(viewModel.getState());
        }
        return rootView;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Builds an anchor to the portal URL with the title as its text. Escaping keeps quotes and
        // angle brackets in either value from breaking the markup.
        if (item.getItemId() == R.id.article_url) {
            Analytics.track(136);
            String articleURL =" <a  href=\"" + Html.escapeHtml(viewModel.getState().getPortalUrl()) + "\" target=\"_blank\">" + Html.escapeHtml(viewModel.getState().getTitle()) + "</a>";
            // When refreshing, opens compose with request code 260 and passes the fragment
            // arguments under "fromTD". Otherwise it returns the anchor to the caller as "title"
            // and finishes.
            if (presenter.getRefreshing()) {
                Intent intent = new Intent(getContext(), ComposeActivity.class);
                intent.putExtra("fromTD", getArguments());
                intent.putExtra("isFromTicketDetails", true);
                intent.putExtra("title", articleURL);
                startActivityForResult(intent, 260);
                getActivity().overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
            } else {
                Intent intent = new Intent();
                intent.putExtra("title", articleURL);
                // The fragment's context must be an Activity for this cast.
                Activity wrapper = (Activity) getContext();
                wrapper.setResult(Activity.RESULT_OK, intent);
                wrapper.finish();
                wrapper.overridePendingTransition(R.anim.right_to_left_enter, R.anim.right_to_left_exit);
            }
        }
        // Reports every item as handled, including ones not matched above.
        return true;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The link item is hidden when the article is editable, when it is locked, or when its
        // permission is AGENTS.
        if (presenter.isEditable() || isLocked()) {
            menu.findItem(R.id.article_url).setVisible(false);
        }
        if (viewModel.getState() != null && viewModel.getState().getPermission() != null && viewModel.getState().getPermission().equals("AGENTS")) {
            menu.findItem(R.id.article_url).setVisible(false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
        // Only the request made in onPositiveClick is handled here.
        if (requestCode == 9001 && grantResult.length > 0) {
            // Reads the first result only; an empty grant array means the request was cancelled.
            if (grantResult[0] == PackageManager.PERMISSION_GRANTED) {
                // Opens the remembered attachment in "SAVE" mode at the saved index.
                ToastHelper.instance.openAttachment(attachmentSelection, attachments, 0L, ((AppCompatActivity) getContext()).getSupportFragmentManager(), "SAVE", false, saveIndex, getContext());
            } else {
                // After a denial, a false result here sends the user to the app settings; a true
                // result shows a denial toast instead.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), AppConstants.storagePermission)) {
                    ToastHelper.instance.openAppSettings();
                } else {
                    ToastHelper.instance.showToast(getString(R.string.attachment_permission_denied_for_storage));
                }
            }
        }
    }

    @Override
    protected void onNavigationClick(View v) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the presenter through PresenterCache with the outgoing bundle, so it can be found
        // again after recreation.
        PresenterCache.getInstance().savePresenter(presenter, outState);
    }

    /**
     * Branches the same way as the link menu item, but sends the article id, locale and offline
     * flag instead of an anchor. It reads the view model state, so an article must already have
     * been stored by showArticle.
     */
    private void startPasteIntoReply() {
        Analytics.track(135);
        if (presenter.getRefreshing()) {
            Intent intent = new Intent(getContext(), ComposeActivity.class);
            intent.putExtra("fromTD", getArguments());
            intent.putExtra("isFromTicketDetails", true);
            // The id is sent as a String, and the offline flag comes from presenter.getOffline().
            intent.putExtra("articleId", String.valueOf(viewModel.getState().getArticleId()));
            intent.putExtra("pasteArticleIntoReply", true);
            intent.putExtra("locale", viewModel.getState().getLocale());
            intent.putExtra("fetchArticleFromDB", presenter.getOffline());
            startActivityForResult(intent, 260);
            getActivity().overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        } else {
            Intent intent = new Intent();
            intent.putExtra("pasteArticleIntoReply", true);
            intent.putExtra("articleId", String.valueOf(viewModel.getState().getArticleId()));
            intent.putExtra("locale", viewModel.getState().getLocale());
            intent.putExtra("fetchArticleFromDB", presenter.getOffline());
            Activity wrapper = (Activity) getContext();
            wrapper.setResult(Activity.RESULT_OK, intent);
            wrapper.finish();
            wrapper.overridePendingTransition(R.anim.right_to_left_enter, R.anim.right_to_left_exit);
        }
    }
}
