/*
 * Shows the details of one article in a fragment and drives it with a presenter that reads through
 * a local source over the shared article database. The article id, org id, case id, portal URL,
 * locale and flags are read from the launching intent on every creation. The presenter is built on
 * first creation; after recreation it is taken from a view-state store, and rebuilt only when the
 * store returns null. A later asynchronous portal-info lookup can switch the presenter to
 * read-only. Any child result other than RESULT_CANCELED is passed back and closes this screen,
 * while back reports RESULT_CANCELED.
 */
package com.zoho.support.articles.view.article_data_display;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import app.state3.SessionHolder;
import bk.ViewStateStore;

import app.review.ui.BaseActivity;
import com.zoho.support.R;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.PortalInfo;
import com.zoho.support.util.DrawableUtil;
import com.zoho.support.util.PortalHelper;

import gk.ResultCallback;

import vj.ArticleDetailsPresenter;
import xj.ArticleDetailsFragment;

import ek.BulkActionRequest;
import app.article.ArticleDatabase;
import tj.ArticleParams;
import uj.ArticleLocalSource;

public class ArticleDetailsActivity extends BaseActivity {

    /**
     * onCreate reads these from the intent on every creation; it does not read them back from the
     * values written in onSaveInstanceState.
     */
    String orgId, articleId, caseId, portalUrl, locale;
    boolean isFromSearch, isReadOnly;
    ArticleDetailsFragment detailsFragment;
    ArticleDetailsPresenter presenter;

    @Override
    protected void initCustomView(View customView) {

    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.right_to_left_enter, R.anim.right_to_left_exit);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK and any custom code are forwarded with the child's data, so a choice made
        // further down the stack reaches the caller in one step.
        if (resultCode != RESULT_CANCELED) {
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        overridePendingTransition(R.anim.right_to_left_enter, R.anim.right_to_left_exit);
        // The result has to be set before super.onBackPressed closes the activity, or the caller
        // would receive no intent.
        setResult(RESULT_CANCELED, getResultIntent());
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_data_display);

        detailsFragment = (ArticleDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.article_data_display);
        if (detailsFragment == null) {
            detailsFragment = new ArticleDetailsFragment();

            // Every intent extra becomes an argument of the fragment.
            detailsFragment.setArguments(getIntent().getExtras());
            DrawableUtil.Companion.addFragment(getSupportFragmentManager(), detailsFragment, R.id.article_data_display);
        }
        orgId = getIntent().getStringExtra("orgId");
        articleId = getIntent().getStringExtra("articleId");
        caseId = getIntent().getStringExtra("caseId");
        portalUrl = getIntent().getStringExtra("potalUrl");
        isFromSearch = getIntent().getBooleanExtra("isFromSearch", false);
        isReadOnly = getIntent().getBooleanExtra("isReadOnly", false);
        locale = getIntent().getStringExtra("locale");
        if (savedInstanceState == null) {
            loadArticleDetails(detailsFragment);
        } else {
            // Returns the presenter saved for this bundle; when it is null, loadArticleDetails
            // builds a new one so that attachView is never called on null.
            presenter = (ArticleDetailsPresenter) ViewStateStore.getInstance().restore(savedInstanceState);
            if (presenter == null)
            {
                loadArticleDetails(detailsFragment);
            }
            presenter.attachView(detailsFragment);
            ArticleDatabase.getInstance(AppConstants.appContext).setOnChangeListener(() -> reloadArticle());
        }
        // When the screen is opened from ticket details, the nested fromTD bundle replaces the
        // fragment's arguments, after the presenter has already been set up from the flat extras.
        if(getIntent().getBooleanExtra("isFromTicketDetails",false)) {
            detailsFragment.setArguments(getIntent().getBundleExtra("fromTD"));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button goes through onBackPressed so it also sets the cancelled result and the
        // animation.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The presenter goes into the store so onCreate can restore the same object from this
        // bundle.
        ViewStateStore.getInstance().save(presenter, outState);
        outState.putString("orgId", orgId);
        outState.putString("articleId", articleId);
        outState.putString("caseId", caseId);
        outState.putString("portalUrl", portalUrl);
        outState.putBoolean("isFromSearch", isFromSearch);
        outState.putString("locale", locale);
        outState.putBoolean("isReadOnly", isReadOnly);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Clearing the listener first stops later database changes from calling refresh on this
        // activity's presenter.
        ArticleDatabase.getInstance(AppConstants.appContext).setOnChangeListener(null);
        super.onDestroy();
    }

    private void reloadArticle() {
        presenter.refresh();
    }

    private void loadArticleDetails(ArticleDetailsFragment fragment) {
        ArticleDatabase articleDB = ArticleDatabase.getInstance(AppConstants.appContext);
        articleDB.setOnChangeListener(() -> reloadArticle());
        // The details presenter takes a single ArticleLocalSource over the same database instance.
        ArticleLocalSource remote = new ArticleLocalSource(articleDB);
        SessionHolder session = SessionHolder.getInstance();
        presenter = new ArticleDetailsPresenter(fragment,
                remote, session);
        BulkActionRequest actionRequest = new BulkActionRequest(0L);
        // orgId serves as the portal id; orgId and caseId must both parse as longs, or
        // Long.valueOf throws NumberFormatException.
        actionRequest.setPortalId(Long.valueOf(orgId));
        actionRequest.setCaseId(Long.valueOf(caseId));
        ArticleParams params = new ArticleParams();
        params.setArticleId(articleId);
        params.setLocale(locale);
        params.setPortalUrl(portalUrl);
        params.setFromSearch(isFromSearch);
        // This flag is read straight from the intent because no field holds it.
        params.setFromTicketDetails(getIntent().getBooleanExtra("isFromTicketDetails", false));
        actionRequest.setArticleParams(params);
        presenter.setRequest(actionRequest);
        // The intent's read-only flag applies at once; the lookup below can only turn read-only
        // on, never off.
        presenter.setReadOnly(isReadOnly);
        // Switch to read-only mode when the portal info says so
        PortalHelper.fetchPortalInfo(orgId, new ResultCallback() {
            public void handleResult(PortalInfo value) {
                // A null result or missing permissions leaves the flag as the intent set it.
                if (value != null && value.getPermissions() !=null)
                {
                    if (value.getPermissions().isReadOnly())
                    {
                        presenter.setReadOnly(true);
                    }
                }
            }

            @Override
            public void onResult(Object result) {
                // The callback's generic result is cast to PortalInfo and handled by handleResult;
                // a result of any other type would throw ClassCastException.
                handleResult((PortalInfo) result);
            }
        });
    }
}
