/*
 * Hosts a rich-text editor prefilled from the "data" extra and returns what the user wrote. The
 * submit menu item puts the editor's current content under "richText" and finishes with RESULT_OK,
 * while back or the home arrow finishes with RESULT_CANCELED. The editor calls back through the
 * Communicator methods; only interceptRequest does work, handing each resource request to a
 * UrlOverrideWebViewClient built with the "orgId" extra. onCreate reads the extras before building
 * that client, and the editor is focused and the keyboard shown after a 300 ms delay.
 */
package com.zoho.support.component.rich_text_editor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.zoho.support.BaseToolbarActivity;
import com.zoho.support.R;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.DeskWebViewClient;

import app.locale2.EdgeToEdgeUtils;
import app.locale2.ThemeHelper;

import view.EvveVelEditorParentView;

import callbacks.Communicator;

public class RichTextActivity extends BaseToolbarActivity implements Communicator {

    EvveVelEditorParentView editorView;
    Toolbar toolbar;
    String orgId;
    String title;
    UrlOverrideWebViewClient webClient;

    @Override
    protected void onNavigationClick(View v) {

    }

    @Override
    public void onContentChanged(String text) {

    }

    @Override
    public void onError(String errorMsg) {

    }

    @Override
    public void onTextChanged() {

    }

    @Override
    public void onTouchReleased() {

    }

    @Override
    public void onLinkClick(String text) {

    }

    @Override
    public void onFocusChanged(boolean hasFocus) {

    }

    @Override
    public void onImageClick(View view, String imageUrl) {

    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.right_to_left_enter, R.anim.right_to_left_exit);
    }

    @Override
    public void onBackPressed() {
        overridePendingTransition(R.anim.right_to_left_enter, R.anim.right_to_left_exit);
        setResult(RESULT_CANCELED);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rich_text);
        toolbar = findViewById(R.id.common_toolbar);

        // The toolbar title comes from the "title" extra; when it is absent the common description
        // string is used instead.
        if (getIntent()!=null && getIntent().getStringExtra("title")!=null) {
            title = getIntent().getStringExtra("title");
        } else {
            title = getString(R.string.common_description);
        }

        // orgId may be null when the extra is missing; it must be read before the client is built
        // below, since the inner client's constructor passes it to DeskWebViewClient.
        orgId = getIntent().getStringExtra("orgId");

        setupToolbarWithMenu(toolbar, title, R.drawable.ic_menu_back_arrow, R.string.accessibility_content_nav_back_arrow, R.menu.rich_text_menu);
        setSupportActionBar(toolbar);

        editorView = findViewById(R.id.rich_text);
        EdgeToEdgeUtils.applyHorizontalPadding(editorView);
        editorView.setCursorColor(ThemeHelper.getAccentColor());
        // Without a "data" extra the editor keeps its empty starting content.
        if (getIntent().getStringExtra("data")!=null) {
            editorView.setContent(getIntent().getStringExtra("data"));
        }

        // Created before the communicator is registered, since interceptRequest delegates to
        // this client.
        webClient = new UrlOverrideWebViewClient();

        editorView.getEditTextView().setCommunicator(this);

        // Focusing runs from the view's message queue 300 ms later instead of inside onCreate.
        editorView.postDelayed(this::focusContentEditor, 300);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.rich_text_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        if (itemId==android.R.id.home) {
            onBackPressed();
        } else if (itemId == R.id.submit){
            overridePendingTransition(R.anim.right_to_left_enter, R.anim.right_to_left_exit);
            Intent intent = new Intent();
            // Only this branch returns data; the caller reads the edited content from the
            // "richText" extra.
            intent.putExtra("richText", editorView.getCurrentContent());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public WebResourceResponse interceptRequest(WebView webView, String s) {
        return webClient.shouldInterceptRequest(webView, s);
    }

    private void focusContentEditor() {
        // Precondition: the editor's layout must contain the forum_content view from the htmlparse
        // module, or requestFocus throws on a null view.
        View contentEditor = editorView.findViewById(com.example.htmlparse.R.id.forum_content);
        contentEditor.requestFocus();
        AppUtils.showKeyboard(AppConstants.instance, editorView.findViewById(com.example.htmlparse.R.id.forum_content));
    }

    public class UrlOverrideWebViewClient extends DeskWebViewClient {
        UrlOverrideWebViewClient() {
            super(orgId);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true tells the WebView the app has handled the URL, so no link is ever
            // loaded inside the editor.
            return true;
        }
    }
}
