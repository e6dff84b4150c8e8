/*
 * Hosts an article search fragment and connects it to a suggested-articles presenter that is
 * filtered by portal, case and department ids. On first creation the ids come from intent extras.
 * After recreation they come from the saved bundle, and the presenter is taken back from
 * PresenterCache, or rebuilt if the cache has none. The ids are packed into a TicketData that
 * becomes the presenter's filter. A RESULT_OK for request 100 is passed back to the caller and
 * closes the screen.
 */
package com.zoho.support.articles.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import app.article.data.FilteredSearchFetcher;
import app.article.data.PagedListLoader;
import app.articles.view.ArticleSearchFragment;
import app.base.TicketData;
import app.domain.usecase.GetModuleUseCase;
import app.knowledgebase.DependencyModule;
import app.provider.AppProviders;
import app.provider.PresenterCache;
import app.suggested.articles.SuggestedArticlesPresenter;
import com.zoho.support.BaseToolbarActivity;
import com.zoho.support.R;
import com.zoho.support.util.AttachmentUtils;
import usecase.UseCaseExecutor;

public class SuggestedArticlesListActivity extends BaseToolbarActivity {
    String portalId;
    String caseId;

    @Override
    protected void onNavigationClick(View view) {

    }

    ArticleSearchFragment articleFragment;
    String departmentId;
    SuggestedArticlesPresenter presenter;

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.right_to_left_enter, R.anim.right_to_left_exit);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 100 with RESULT_OK is forwarded, and the incoming intent, not a new
        // one, is handed back as this screen's result before finishing.
        if (resultCode == RESULT_OK && requestCode == 100) {
            Intent refreshDataIntent = new Intent();
            setResult(RESULT_OK, intent);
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
        this.setContentView(R.layout.activity_article);
        // Reusing the fragment already in the container avoids adding a second copy after
        // recreation, when the fragment manager has restored it on its own.
        articleFragment = (ArticleSearchFragment) getSupportFragmentManager().findFragmentById(R.id.article_activity);
        if (articleFragment == null) {
            articleFragment = new ArticleSearchFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFromTicketDetails", false);
            articleFragment.setArguments(bundle);
            AttachmentUtils.INSTANCE.addFragment(this.getSupportFragmentManager(), articleFragment, R.id.article_activity);
        }
        if (savedInstanceState != null) {
            portalId = savedInstanceState.getString("portalId");
            caseId = savedInstanceState.getString("caseId");
            departmentId = savedInstanceState.getString("departmentId");

            // The presenter is looked up in PresenterCache through the saved bundle. If nothing is
            // cached it is rebuilt from the restored ids, and either way it is reattached to the
            // current fragment.
            this.presenter = (SuggestedArticlesPresenter) PresenterCache.getInstance().restorePresenter(savedInstanceState);
            if (presenter == null) {
                initPresenter(articleFragment);
            }
            presenter.attachView(articleFragment);
            return;
        }
        // The intent keys here are all lower case, unlike the camel-case keys used in the saved
        // bundle.
        portalId = getIntent().getStringExtra("portalid");
        caseId = getIntent().getStringExtra("caseid");
        departmentId = getIntent().getStringExtra("departmentid");
        initPresenter(articleFragment);
    }

    private void initPresenter(ArticleSearchFragment articleFragment) {
        PagedListLoader layoutGateway = DependencyModule.getInstance().createLayoutGateway();
        FilteredSearchFetcher filterFetcher = DependencyModule.getInstance().createFilterGateway();
        UseCaseExecutor executor = UseCaseExecutor.getInstance();
        GetModuleUseCase moduleUseCase = AppProviders.instance.createTagGroupUseCase();
        presenter = new SuggestedArticlesPresenter(articleFragment, layoutGateway, filterFetcher, executor, moduleUseCase);
        TicketData ticketData =new TicketData(0l);
        // Long.valueOf throws NumberFormatException for a missing or non-numeric id, so all three
        // values must be decimal number strings. The case id goes into the modified-time slot and
        // the department id into the created-time slot.
        ticketData.setOrgId(Long.valueOf(portalId));
        ticketData.setModifiedTime(Long.valueOf(caseId));
        ticketData.setCreatedTime(Long.valueOf(departmentId));
        presenter.setFilter(ticketData);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saving the presenter here is what lets onCreate restore it instead of building a new
        // one.
        PresenterCache.getInstance().savePresenter(presenter, savedInstanceState);
        savedInstanceState.putString("portalId",portalId);
        savedInstanceState.putString("caseId",caseId);
        savedInstanceState.putString("departmentId",departmentId);
    }

}
