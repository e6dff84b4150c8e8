/*
 * Base screen for writing a reply. It inflates the reply layout, sets up the toolbar, the
 * rich-text editor, the attachment header, the scroll area and the loader, and attaches keyboard
 * listeners to the root layout. When work starts, subclasses call hideKeyboardAndShowLoader, which
 * swaps the form for the progress bar through hideAllView and marks the screen as loading. On the
 * first resume with the form visible, a PostResumeRunnable is posted once after a short delay.
 */
package com.zoho.desk.asap.common.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.zoho.desk.asap.common.utils.DeskCommonUtil;
import com.zoho.desk.richtexteditorjava.ZDRichTextEditor;
import com.zoho.desk.asap.common.R;


public abstract class AddEditReplyBaseActivity extends DeskAddEditWebViewBaseActivity {

    protected ProgressBar addLoader;
    protected int conversationType;
    private boolean delayedActionPosted = false;
    protected int eventType;
    protected int position = 0;

    /**
     * Applies one visibility to the editor content, the attachment header and the attachment list
     * together, so they stay in step; the loader path passes GONE.
     */
    protected void hideAllView(int visibility) {
        this.content.setVisibility(visibility);
        this.attachmentsHeader.setVisibility(visibility);
        this.attachmentsScrollView.setVisibility(visibility);
    }

    /**
     * The view changes are posted to the UI thread, but the loading flag and the menu invalidation
     * run at once on the calling thread, so the flag can be set before the form is actually
     * hidden.
     */
    protected void hideKeyboardAndShowLoader() {
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                View currentFocus = AddEditReplyBaseActivity.this.getCurrentFocus();
                if (currentFocus != null) {
                    ((InputMethodManager) AddEditReplyBaseActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                }
                AddEditReplyBaseActivity.this.addLoader.setVisibility(View.VISIBLE);
                AddEditReplyBaseActivity.this.hideAllView(View.GONE);
            }
        });
        this.isdataloading = true;
        // Asks for the options menu to be rebuilt now that the loading flag has changed.
        supportInvalidateOptionsMenu();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_add_edit_reply_base);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (!DeskCommonUtil.isDarkTheme(this)) {
            toolbar.setPopupTheme(R.style.deskTheme_Light_PopupOverlay);
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) findViewById(R.id.desk_title)).setText(R.string.DeskPortal_Options_reply);
        configureWebView((ZDRichTextEditor) findViewById(R.id.desk_reply_text_area));
        configureAttachHeader((TextView) findViewById(R.id.desk_sdk_attachment_bar));
        this.attachmentsScrollView = (ScrollView) findViewById(R.id.deskTicketAttachmentScrollLayout);
        this.addLoader = (ProgressBar) findViewById(R.id.desk_sdk_ticket_loader);
        this.attachmentsLinearLayout = (LinearLayout) findViewById(R.id.deskTicketAttachmentLayout);
        attachKeyboardListeners((ViewGroup) findViewById(R.id.desk_sdk_reply_layout));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs the delayed task only once, on the first resume while the content is shown
        if (this.content.getVisibility() == View.VISIBLE && !this.delayedActionPosted) {
            this.delayedActionPosted = true;
            new Handler().postDelayed(new PostResumeRunnable(this), 100);
        }
    }
}
