/*
 * Shows an article list fragment and connects it to a presenter that reads articles through remote
 * and local sources over one shared article database. On first creation the portal, case and
 * department ids come from the launching intent. After recreation they come from the saved bundle,
 * and the presenter is taken from a view-state store or rebuilt when the store returns null. The
 * database change listener calls the presenter's refresh; it is set whenever a presenter is put in
 * place and cleared in onDestroy.
 */
package com.zoho.support.articles.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.state3.SessionHolder;
import bk.ViewStateStore;

import app.review.ui.BaseActivity;
import com.zoho.support.R;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.DrawableUtil;

import ek.BulkActionRequest;
import app.article.ArticleDatabase;
import tj.ArticleParams;
import uj.ArticleLocalSource;
import app.articles.ArticleRemoteSource;
import vj.ArticlePresenter;
import wj.ArticleFragment;

public class ArticleActivity extends BaseActivity {

    /**
     * These ids stay strings until startArticleLoad parses them; onSaveInstanceState and onCreate
     * keep them under the portalId, caseId and departmentId keys.
     */
    String portalId;
    String caseId;
    String departmentId;
    ArticleFragment articleFragment;
    ArticlePresenter presenter;

    @Override
    protected void initCustomView(View customView) {

    }

    @Override
    public void finish() {
        super.finish();
        // This runs after super.finish, so every close of this screen uses these animations in
        // place of the default transition.
        overridePendingTransition(R.anim.right_to_left_enter, R.anim.right_to_left_exit);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 with RESULT_OK is handled; a cancel or any other code leaves this
        // screen open.
        if (resultCode == RESULT_OK && requestCode == 100)
        {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("article",data.getStringExtra("article"));
            returnIntent.putExtra("articlePojo",data.getParcelableArrayExtra("articlePojo"));
            // The intent received from the child screen is what gets set as this screen's result.
            setResult(RESULT_OK,data);
            finish();
            overridePendingTransition(R.anim.right_to_left_enter, R.anim.right_to_left_exit);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);

        // After recreation the fragment manager has already re-added the fragment, so a new one is
        // built and added only when the container is empty; this keeps a second copy from being
        // stacked.
        articleFragment = (ArticleFragment) getSupportFragmentManager().findFragmentById(R.id.article_activity);
        if (articleFragment == null) {
            articleFragment = new ArticleFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFromTicketDetails", false);
            articleFragment.setArguments(bundle);
            DrawableUtil.Companion.addFragment(getSupportFragmentManager(), articleFragment, R.id.article_activity);
        }
        if (savedInstanceState != null) {
            portalId = savedInstanceState.getString("portalId");
            caseId = savedInstanceState.getString("caseId");
            departmentId = savedInstanceState.getString("departmentId");
            // Gets back the presenter that onSaveInstanceState stored for this bundle; on null a
            // new one is built from the restored ids before it is attached below.
            presenter = (ArticlePresenter) ViewStateStore.getInstance().restore(savedInstanceState);
            if (presenter == null) {
                startArticleLoad(articleFragment);
            }
            // The listener has to be registered again because the previous instance's onDestroy
            // cleared it.
            ArticleDatabase.getInstance(AppConstants.appContext).setOnChangeListener(() -> reloadArticle());
            presenter.attachView(articleFragment);
        } else {
            // These intent keys are lowercase and differ from the keys used in the saved bundle.
            portalId = getIntent().getStringExtra("portalid");
            caseId = getIntent().getStringExtra("caseid");
            departmentId = getIntent().getStringExtra("departmentid");
            startArticleLoad(articleFragment);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saving the presenter in the store lets onCreate restore the same object by passing this
        // bundle back.
        ViewStateStore.getInstance().save(presenter, savedInstanceState);
        savedInstanceState.putString("portalId", portalId);
        savedInstanceState.putString("caseId", caseId);
        savedInstanceState.putString("departmentId", departmentId);
    }

    @Override
    protected void onDestroy() {
        // Clearing the listener first stops later database changes from calling refresh through
        // this destroyed activity.
        ArticleDatabase.getInstance(AppConstants.appContext).setOnChangeListener(null);
        super.onDestroy();
    }

    private void reloadArticle() {
        presenter.refresh();
    }


    /**
     * Builds a presenter whose remote and local sources share one database instance, then hands it
     * a request that carries the three parsed ids. A missing or non-numeric id makes Long.valueOf
     * throw NumberFormatException.
     */
    private void startArticleLoad(ArticleFragment f) {
        ArticleDatabase articleDB = ArticleDatabase.getInstance(AppConstants.appContext);
        articleDB.setOnChangeListener(() -> reloadArticle());
        ArticleRemoteSource remote = new ArticleRemoteSource(articleDB);
        ArticleLocalSource dataLocal = new ArticleLocalSource(articleDB);
        SessionHolder session = SessionHolder.getInstance();
        presenter = new ArticlePresenter(f, remote, session, dataLocal);
        // The request is built with 0L, and the ids are filled in afterwards; a false fromSearch
        // flag marks this as a list load rather than a search.
        BulkActionRequest actionRequest = new BulkActionRequest(0L);
        actionRequest.setPortalId(Long.valueOf(portalId));
        actionRequest.setCaseId(Long.valueOf(caseId));
        actionRequest.setDepartmentId(Long.valueOf(departmentId));
        ArticleParams params = new ArticleParams();
        params.setFromSearch(false);
        actionRequest.setArticleParams(params);
        presenter.setRequest(actionRequest);
    }
}
