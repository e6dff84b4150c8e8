/*
 * Shows one snippet's expanded HTML in a web view and lets the user submit or delete it, handing
 * the choice back to the caller as a result. onCreate reads the portal and snippet ids, sets up
 * the toolbar, and starts an asynchronous query on the snippet table for that pair. onLoadFinished
 * takes the first row, sets the lowercased title, and fills ticket placeholders on a background
 * thread before the HTML is loaded on the main thread. Submit and confirmed delete both finish
 * with RESULT_OK and extras; the fromSnippetViewer flag removes the delete item and adds extra
 * fields to the submit result.
 */
package com.zoho.support.snippets.view;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.zoho.support.R;
import com.zoho.support.SupportBaseActivity;
import com.zoho.support.articles.view.article_data_display.ArticleWebview;
import com.zoho.support.provider.SupportContract;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.CursorLoaderHelper;
import com.zoho.support.util.DialogHelper;
import com.zoho.support.util.PreferenceUtil;

import ie.SnippetWebViewClient;

import threads.ThreadUtils;

import sl.NetworkUtils;

import java.util.Locale;

/**
 * Displays the Snippet content
 */
public class SnippetDetailActivity extends SupportBaseActivity implements CursorLoaderHelper.LoaderCallbacks {

    boolean fromSnippetViewer;
    Toolbar toolbar;
    ArticleWebview webView;
    String portalId, snippetId;

    @Override
    protected void onViewReady(View view) {
        //Not needed
    }

    /**
     * The snippet HTML is handed to the web view client, while the page itself is the shared base
     * HTML loaded with empty base and history URLs.
     */
    private void loadHtmlContent(String htmlcontent) {
        webView.setWebViewClient(new SnippetWebViewClient(this, htmlcontent));
        webView.loadDataWithBaseURL("", ArticleWebview.getBaseHtml(this), "text/html", "UTF-8", "");
    }

    /**
     * Called on a background thread; placeholders are filled with the case id from the launching
     * intent, then loading is posted to the main thread because a WebView must be used on that
     * thread.
     */
    private void loadExpandedContent(String htmlContent) {
        htmlContent = PreferenceUtil.fillTicketPlaceholders(htmlContent, getIntent().getStringExtra("caseid"));
        // The parameter is reassigned above, so a final copy is needed for the lambda.
        final String finalContent = htmlContent;
        ThreadUtils.runOnMainThread(() -> loadHtmlContent(finalContent));
    }

    @Override
    public void onLoadFinished(int loaderId, final Object bundle, final Cursor cursor) {
        if (cursor != null) {
            // Only the first row is used; an empty cursor skips rendering but still reaches close
            // below.
            if (cursor.getCount() != 0 && cursor.moveToFirst()) {
                String title = cursor.getString(cursor.getColumnIndex("SNIPPET_WORD"));
                final String htmlContent = cursor.getString(cursor.getColumnIndex("EXPANDED_CONTENT"));
                ThreadUtils.runInBackground(() -> loadExpandedContent(htmlContent));
                if (null != toolbar && title != null) {
                    // Locale.ENGLISH keeps lowercasing independent of the device locale; -1 is
                    // passed for both the icon and the menu.
                    setupToolbar(toolbar, title.toLowerCase(Locale.ENGLISH), -1, -1);
                }
            }
            cursor.close();
        }
    }

    @Override
    public void onDeleteConfirmed(int requestCode) {
        // These extras match what SnippetActivity reads to remove the snippet; the position is
        // passed through from the launching intent, defaulting to -1.
        Intent data_intent = new Intent();
        data_intent.putExtra("snippetId", snippetId);
        data_intent.putExtra("deleteSnippet", true);
        data_intent.putExtra("snippetPostion", getIntent().getIntExtra("snippetPostion", -1));
        setResult(RESULT_OK, data_intent);
        finish();
    }

    @Override
    public void onDeleteCancelled(int requestCode) {
        //Not needed
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.right_to_left_enter, R.anim.right_to_left_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Read early because onCreateOptionsMenu and the submit branch both depend on it.
        fromSnippetViewer = getIntent().getBooleanExtra("fromSnippetViewer", false);
        setContentView(R.layout.activity_snippet_detail);

        toolbar = findViewById(R.id.common_toolbar);
        setupToolbar(toolbar, "", R.drawable.ic_menu_back_arrow, R.menu.snippet_menu);
        setSupportActionBar(toolbar);

        portalId = getIntent().getStringExtra("portalid");
        snippetId = getIntent().getStringExtra("snippetId");

        webView = findViewById(R.id.snippet_data);
        webView.initSettings();

        // Results arrive in onLoadFinished, which renders the matching snippet row.
        new CursorLoaderHelper(AppConstants.appContext.getContentResolver(), this).startQuery(100, SupportContract.SnippetContract.CONTENT_URI, null, "PORTALID = ? and SNIPPET_ID = ? ", new String[]{portalId, snippetId}, null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.snippet_menu, menu);

        // Screens opened from the snippet viewer offer no delete.
        if (fromSnippetViewer)
            menu.removeItem(R.id.delete);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemID = item.getItemId();
        if (itemID == android.R.id.home) {
            onBackPressed();
        } else if (itemID == R.id.submit) {
            Intent i = new Intent();
            i.putExtra("snippetId", snippetId);
            i.putExtra("isSubmit", true);
            // Only in viewer mode are the line and last-word length from the launching intent
            // echoed back, the length defaulting to 0.
            if (fromSnippetViewer) {
                i.putExtra("fromSnippetViewer", fromSnippetViewer);
                i.putExtra("presentLine", getIntent().getStringExtra("presentLine"));
                i.putExtra("lastWordLenght", getIntent().getIntExtra("lastWordLenght", 0));
            }
            setResult(RESULT_OK, i);
            finish();
        } else {
            // Delete needs a connection; confirming the dialog leads to onDeleteConfirmed, which
            // returns the delete result.
            if (NetworkUtils.isNetworkAvailable()) {
                DialogHelper.DialogFacade.showConfirmationDialog(getSupportFragmentManager(), getString(R.string.common_delete_warning, getString(R.string.snippet_tittle)), getString(R.string.common_delete), getString(R.string.common_cancel), this, 20);
            } else {
                DialogHelper.DialogFacade.showToast(getString(R.string.common_no_network_connection));
            }
        }
        // Every branch, including home and submit, still returns the superclass result.
        return super.onOptionsItemSelected(item);
    }


}
