/*
 * Collects an email address and feedback text for one knowledge-base article, validates both, and
 * sends them with the article id through the portal API. The id and title come from intent extras
 * and tag every analytics event: skip by button, skip by back, and submit. Focus listeners show
 * field errors as the user moves between fields, and sendComments repeats the checks before
 * sending. The request's result reaches FeedbackResultObserver through an observed holder, and
 * that observer shows a toast and finishes the screen.
 */
package com.zoho.desk.asap.kb.activities;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.q0_2;
import androidx.lifecycle.x_2;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.zoho.desk.asap.api.ZDPortalKBAPI;
import com.zoho.desk.asap.api.util.ZohoDeskPrefUtil;
import com.zoho.desk.asap.common.activities.DeskBaseActivity;
import com.zoho.desk.asap.common.utils.DeskModelWrapper;
import com.zoho.desk.asap.common.utils.DrawableHelper;
import com.zoho.desk.asap.common.utils.ZDeskEvents;
import com.zoho.desk.asap.kb.R;

import resources.DrawableResources;

import java.util.HashMap;

import repository.KBArticleRepository;
import repository.KBArticleRepository$ArticleFeedbackCallback;

import config.DeskKBConfig;

import viewmodel.ArticleFeedbackViewModel;

public class KBArticleFeedbackActivity extends DeskBaseActivity {

    private ZohoDeskPrefUtil prefUtil;
    /**
     * email holds the latest known address: it starts as the stored user email, and the focus
     * listeners overwrite it only when the field has text, so an emptied field keeps the earlier
     * value.
     */
    String email,feedbackText,solutionId,solutionTitle;
    EditText emailField, feedbackField;
    TextInputLayout emailLayout, feedbackLayout;
    FloatingActionButton sendButton;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back, and the toolbar home item that calls this method, count as a skip, so the same
        // event as the skip button is logged.
        triggerAnEvent(ZDeskEvents.ScreenName.KB_FEEDBACK, ZDeskEvents.Event.CLICK, null, ZDeskEvents.ActionName.KB_ARTICLE_FEEDBACK_SKIP, String.valueOf(solutionId), solutionTitle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefUtil = ZohoDeskPrefUtil.getInstance(getApplicationContext());
        setContentView(R.layout.activity_kbarticle_feedback);

        solutionId = getIntent().getExtras().getString("solutionId");
        solutionTitle = getIntent().getExtras().getString("solutionTitle");
        Toolbar toolbar = findViewById(R.id.deskSolutionFeedbackToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().x(false);
        getSupportActionBar().u(true);
        // Below Lollipop, the arrow drawable is tinted with the theme's inverse primary text
        // color, read at index 0 with 0 as fallback; newer versions set the drawable directly.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Tint the back arrow manually on pre-Lollipop devices.
            TypedArray typedArray = this.obtainStyledAttributes(
                    new TypedValue().data,
                    new int[]{
                            android.R.attr.textColorPrimaryInverse
                    }
            );
            int textColor = typedArray.getColor(0, 0);
            Drawable upArrow = DrawableHelper.withContext(this)
                    .withColor(textColor)
                    .withDrawable(DrawableResources.getDrawable(getApplicationContext(), R.drawable.ic_arrow_back))
                    .tint()
                    .get();
            getSupportActionBar().A(upArrow);
        } else {
            getSupportActionBar().z(R.drawable.ic_arrow_back);
        }

        TextView skipButton = findViewById(R.id.deskSkipButton);
        skipButton.setOnClickListener(v -> {
            triggerAnEvent(ZDeskEvents.ScreenName.KB_FEEDBACK, ZDeskEvents.Event.CLICK, null, ZDeskEvents.ActionName.KB_ARTICLE_FEEDBACK_SKIP, String.valueOf(solutionId), solutionTitle);
            finish();
        });

        sendButton = findViewById(R.id.deskSendIcon);

        emailField = findViewById(R.id.deskArticleFeedbackEmail);
        feedbackField = findViewById(R.id.deskArticleFeedback);

        emailLayout = findViewById(R.id.deskArticleFeedbackEmailLayout);
        feedbackLayout = findViewById(R.id.deskArticleFeedbackLayout);

        emailField.setOnFocusChangeListener((view, hasFocus) -> {
            // The value is trimmed, then on losing focus the checks run in order: empty first,
            // then the email pattern.
            email = TextUtils.isEmpty(emailField.getText().toString()) ? email : emailField.getText().toString().trim();
            feedbackText = feedbackField.getText().toString();
            if (!hasFocus && TextUtils.isEmpty(email)) {
                emailLayout.setErrorEnabled(true);
                emailLayout.setError(getString(R.string.DeskPortal_Errormsg_email_filed_empty));
            } else {
                if (!hasFocus && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    emailLayout.setErrorEnabled(true);
                    emailLayout.setError(getString(R.string.DeskPortal_Errormsg_invalid_email));
                } else {
                    if (!TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                        emailLayout.setError(null);
                        emailLayout.setErrorEnabled(false);
                    }
                    // Reached whenever the field gains focus, so an earlier error is hidden while
                    // the user edits; e.g. an empty field that gains focus skips both error
                    // branches and lands here.
                    emailLayout.setErrorEnabled(false);
                }
            }
        });
        feedbackField.setOnFocusChangeListener((view, hasFocus) -> {
            email = TextUtils.isEmpty(emailField.getText().toString()) ? email : emailField.getText().toString();
            feedbackText = feedbackField.getText().toString();
            // Only losing focus with empty text shows the error; gaining focus or having text
            // clears it.
            if (!hasFocus && TextUtils.isEmpty(feedbackText)) {
                feedbackLayout.setErrorEnabled(true);
                feedbackLayout.setError(getString(R.string.DeskPortal_Errormsg_feedback_empty));
            } else {
                feedbackLayout.setError(null);
                feedbackLayout.setErrorEnabled(false);
            }
        });
        sendButton.setOnClickListener(this::sendComments);

        // A stored email hides the email input, so the user is only asked for feedback text and
        // sendComments uses this stored value.
        email = prefUtil.getCurrentUserEmailID();
        if (!TextUtils.isEmpty(email)) {
            emailLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public void sendComments(View view) {
        // The field is read only while its layout is visible; otherwise the email from the stored
        // profile or the focus listener is used.
        email = emailLayout.getVisibility() == View.VISIBLE ? emailField.getText().toString().trim() : email;
        feedbackText = feedbackField.getText().toString();
        // Checks run in order and stop at the first failure: empty email, invalid email, then
        // empty feedback. A feedback error is therefore never set while the email fails; e.g. a
        // valid email and blank feedback marks only the feedback field.
        feedbackLayout.setErrorEnabled(false);
        if (TextUtils.isEmpty(email)) {
            emailLayout.setErrorEnabled(true);
            emailLayout.setError(getString(R.string.DeskPortal_Errormsg_email_filed_empty));
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailLayout.setErrorEnabled(true);
            emailLayout.setError(getString(R.string.DeskPortal_Errormsg_invalid_email));
        } else {
            if (TextUtils.isEmpty(feedbackText)) {
                feedbackLayout.setErrorEnabled(true);
                feedbackLayout.setError(getString(R.string.DeskPortal_Errormsg_feedback_empty));
            } else {
                String finalEmail = email;
                String finalSolutionId = solutionId;
                String finalFeedbackText = feedbackText;
                triggerAnEvent(ZDeskEvents.ScreenName.KB_FEEDBACK, ZDeskEvents.Event.CLICK, null, ZDeskEvents.ActionName.KB_ARTICLE_FEEDBACK_SUBMIT, String.valueOf(finalSolutionId), solutionTitle);
                KBArticleRepository kbArticleRepository = KBArticleRepository.getInstance(getApplicationContext());
                // The view model gets the shared repository instance, and the request below reads
                // the repository back from it.
                ArticleFeedbackViewModel articleFeedbackViewModel = q0_2.b(this).a(ArticleFeedbackViewModel.class);
                articleFeedbackViewModel.repository = kbArticleRepository;
                // The request body carries two keys, feedback and email, holding the validated
                // values.
                HashMap<String, String> feedbackMap = new HashMap<>();
                feedbackMap.put("feedback", finalFeedbackText);
                feedbackMap.put("email", finalEmail);
                KBArticleRepository repository = articleFeedbackViewModel.repository;
                // A new result holder and wrapper are made for each send; the callback receives
                // both along with the repository, and the same holder is observed below.
                x_2 feedbackResult = new x_2<>();
                DeskModelWrapper resultWrapper = new DeskModelWrapper<>();
                KBArticleRepository$ArticleFeedbackCallback callback = new KBArticleRepository$ArticleFeedbackCallback(repository, resultWrapper, feedbackResult);
                DeskKBConfig.init();
                // The button is disabled before the request starts, so further taps cannot send
                // again while it runs.
                sendButton.setEnabled(false);
                // DeskKBConfig.init runs first, then the request params are built from the
                // repository's context; the last argument is passed as null.
                ZDPortalKBAPI.articleFeedback(callback, finalSolutionId, DeskKBConfig.getRequestParams(repository.context), feedbackMap, null);
                // The first tap that passes validation starts a request and adds an observer. The
                // observer closes this screen once a result arrives.
                feedbackResult.j(this, new FeedbackResultObserver(this));
            }
        }
    }
}
