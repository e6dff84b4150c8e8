/*
 * Shows one article in an ArticleDetailFragment driven by an ArticlePreviewPresenter. The article,
 * org and case ids, the locale and the flags are read from the launching intent on every creation,
 * even after recreation. The presenter is either built fresh or restored from PresenterCache.
 * Building it also asks OrgPermissionCache for the org's permissions, and a limited-access profile
 * forces the same presenter flag that the read-only extra sets.
 */
package com.zoho.support.articles.view.article_data_display;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;

import app.article.data.ArticleVersionQuery;
import app.base.TicketData;
import app.callbacks2.AbstractProgressCallback;
import app.knowledgebase.DependencyModule;
import app.provider.PresenterCache;
import app.suggested.articles.ArticlePreviewPresenter;
import article.detail.ArticleDetailFragment;
import com.zoho.support.BaseToolbarActivity;
import com.zoho.support.R;
import com.zoho.support.util.AttachmentUtils;
import com.zoho.support.util.OrgLevelPreferences;
import com.zoho.support.util.OrgPermissionCache;

public class ArticlePreviewActivity extends BaseToolbarActivity {

    boolean fromSearch;

    String caseId;

    String orgId;

    String articleId;

    String portalUrl;

    boolean readOnly;

    String locale;

    ArticleDetailFragment articleFragment;
    ArticlePreviewPresenter presenter;

    @Override
    protected void onNavigationClick(View view) {

    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.right_to_left_enter, R.anim.right_to_left_exit);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than a cancel from the launched screen is passed straight through with
        // its data, and this screen closes as well.
        if (resultCode != RESULT_CANCELED) {
            this.setResult(resultCode, data);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        overridePendingTransition(R.anim.right_to_left_enter, R.anim.right_to_left_exit);
        // The result is set before super.onBackPressed finishes the activity, so the caller
        // receives RESULT_CANCELED along with the intent from createActiveTimeIntent.
        setResult(Activity.RESULT_CANCELED, createActiveTimeIntent());
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_data_display);
        articleFragment = ((ArticleDetailFragment) getSupportFragmentManager().findFragmentById(R.id.article_data_display));
        if (articleFragment == null) {
            articleFragment = new ArticleDetailFragment();
            // A newly created fragment gets all of the intent extras as its arguments.
            articleFragment.setArguments(getIntent().getExtras());
            AttachmentUtils.INSTANCE.addFragment(this.getSupportFragmentManager(), articleFragment, R.id.article_data_display);
        }
        orgId = getIntent().getStringExtra("orgId");
        articleId = getIntent().getStringExtra("articleId");
        caseId = getIntent().getStringExtra("caseId");
        // The extra key is spelled potalUrl here, while the saved bundle uses portalUrl.
        portalUrl = getIntent().getStringExtra("potalUrl");
        fromSearch = getIntent().getBooleanExtra("isFromSearch", false);
        readOnly = getIntent().getBooleanExtra("isReadOnly", false);
        this.locale = getIntent().getStringExtra("locale");
        if (savedInstanceState == null) {
            initPresenter(articleFragment);
        } else {
            this.presenter = (ArticlePreviewPresenter) PresenterCache.getInstance().restorePresenter(savedInstanceState);
            if (presenter == null) {
                initPresenter(articleFragment);
            }
            presenter.attachView(articleFragment);
        }
        // When the screen is opened from ticket details, the fragment's arguments are replaced
        // afterwards by the nested fromTD bundle, so the extras set above no longer reach it.
        if (getIntent().getBooleanExtra("isFromTicketDetails", false)) {
            articleFragment.setArguments(getIntent().getBundleExtra("fromTD"));
        }
    }

    private void initPresenter(ArticleDetailFragment articleFragment) {
        ArticleVersionQuery versionQuery = DependencyModule.getInstance().createApiClientGateway();
        presenter = new ArticlePreviewPresenter(articleFragment, versionQuery);
        TicketData ticketData = new TicketData(0l);
        // orgId, caseId and articleId are parsed as longs, so each must be a decimal number
        // string. A missing or malformed value throws NumberFormatException.
        ticketData.setOrgId(Long.valueOf(orgId));
        ticketData.setModifiedTime(Long.valueOf(caseId));
        presenter.setArticleId(Long.parseLong(articleId));
        presenter.setLocale(locale);
        presenter.setFilter(ticketData);
        // The read-only extra sets this flag first. The permission callback below can later force
        // it to true but never sets it back to false.
        presenter.setLoading2(readOnly);
        presenter.setRefreshing(getIntent().getBooleanExtra("isFromTicketDetails", false));
        presenter.setOffline(fromSearch);
        OrgPermissionCache.getOrgPermissions(orgId, new AbstractProgressCallback() {
            @Override
            public void onResult(Object result) {
                this.handleResult(((OrgLevelPreferences) result));
            }

            public void handleResult(OrgLevelPreferences orgLevelPreferences) {
                // The flag changes only when the result and its profile permissions are both
                // non-null and limited access is set. Any null leaves readOnly's value in place.
                if (orgLevelPreferences != null && orgLevelPreferences.getProfilePermissions() != null && orgLevelPreferences.getProfilePermissions().isLimitedAccess()) {
                    presenter.setLoading2(true);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button goes through onBackPressed so it sets the same cancel result,
        // and super is still called afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Storing the presenter lets onCreate reattach it after recreation. The id and flag values
        // saved beside it are not read back by onCreate, which takes them from the intent instead.
        PresenterCache.getInstance().savePresenter(presenter, savedInstanceState);
        savedInstanceState.putString("orgId", orgId);
        savedInstanceState.putString("articleId", articleId);
        savedInstanceState.putString("caseId", caseId);
        savedInstanceState.putString("portalUrl", portalUrl);
        savedInstanceState.putBoolean("isFromSearch", fromSearch);
        savedInstanceState.putString("locale", locale);
        savedInstanceState.putBoolean("isReadOnly",readOnly);
        super.onSaveInstanceState(savedInstanceState);
    }
}
