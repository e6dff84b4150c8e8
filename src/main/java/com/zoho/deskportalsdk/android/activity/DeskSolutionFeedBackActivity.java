/*
 * Collects an email address and free-text feedback for a knowledge-base article and submits them
 * through a view model. onCreate reads the article id and title from the launching intent, wires
 * the toolbar, skip link and send button, and prefills the email from the local file handler,
 * hiding the email field when an address is stored. Focus listeners on both inputs validate a
 * field as the user leaves it, and sendComments repeats the same checks before calling
 * submitFeedback, showing a thank-you toast and finishing. The email and feedbackText fields are
 * shared state that the listeners and sendComments refresh from the inputs each time. Skip, back
 * and up-navigation each record a skip analytics event.
 */
package com.zoho.deskportalsdk.android.activity;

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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.zoho.deskportalsdk.R;
import com.zoho.deskportalsdk.android.localdata.DeskFileHandler;
import com.zoho.deskportalsdk.android.model.DeskErrorModel;
import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.repository.DeskBaseRepository;
import com.zoho.deskportalsdk.android.util.DrawableHelper;
import com.zoho.deskportalsdk.android.util.PoweredbyHide;
import com.zoho.deskportalsdk.android.util.TypefaceUtils;
import com.zoho.deskportalsdk.android.util.ZDeskEvents;
import com.zoho.deskportalsdk.android.viewmodel.DeskSolutionFeedbackViewModel;

/**
 * <p> This class does all the Operation holding the feedback submission from the Articles
 * page.</p>
 *
 *
 */
public class DeskSolutionFeedBackActivity extends DeskBaseActivity {
    EditText feedbackEditText;
    String feedbackText;
    EditText emailEditText;
    /**
     * Last known email address; it starts as the stored address from the file handler and is
     * replaced by the input only when the input is non-empty, so a cleared field falls back to the
     * previous value.
     */
    String email;
    private DeskFileHandler fileHandler;
    TextInputLayout emailLayout;
    TextInputLayout feedbackLayout;
    FloatingActionButton sendButton;
    /**
     * Stays -1 until onCreate reads the extra; it is sent with the feedback and passed as a string
     * in every analytics event.
     */
    long solutionId = -1L;
    String solutionTitle;
    /**
     * Logs a submit event, then gets the view model scoped to this activity, gives it the shared
     * repository and observes the returned LiveData with this activity as lifecycle owner, so
     * updates stop once the activity is destroyed.
     */
    private void submitFeedback(String email,long solutionId,String feedbackText){
        trackEvent(ZDeskEvents.ScreenName.KB_FEEDBACK,  ZDeskEvents.Event.CLICK, null,  ZDeskEvents.ActionName.KB_ARTICLE_FEEDBACK_SUBMIT, String.valueOf(solutionId), solutionTitle);
        DeskBaseRepository repository = DeskBaseRepository.getInstance(getApplicationContext());
        DeskSolutionFeedbackViewModel deskSolutionFeedbackViewModel = new ViewModelProvider(this).get(DeskSolutionFeedbackViewModel.class);
        deskSolutionFeedbackViewModel.setRepository(repository);
        deskSolutionFeedbackViewModel.submitFeedback(email,solutionId,feedbackText).observe(this, new Observer<DeskModelWrapper<Boolean>>() {
            @Override
            public void onChanged(DeskModelWrapper<Boolean> deskBooleanModelWrapper) {
                DeskErrorModel deskErrorModel = deskBooleanModelWrapper.getError();
                // An error takes precedence over the value: code 101 shows the fixed no-internet
                // message, 102 shows the server's own message, and any other code shows nothing.
                if(deskBooleanModelWrapper.getError()!=null) {
                    if(101==deskErrorModel.getErrorCode()){
                        Toast.makeText(DeskSolutionFeedBackActivity.this, R.string.DeskPortal_Error_message_noInternet, Toast.LENGTH_SHORT).show();
                    }
                    else if(102== deskErrorModel.getErrorCode()){
                        Toast.makeText(DeskSolutionFeedBackActivity.this, deskErrorModel.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    // Without an error the Boolean value is unboxed, and only true shows the
                    // thank-you toast.
                    if(deskBooleanModelWrapper.getValue()) {
                        Toast.makeText(DeskSolutionFeedBackActivity.this, R.string.desk_library_thanksforcomment, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back is treated as skipping feedback; the skip event is logged after the default back
        // handling has run.
        super.onBackPressed();
        trackEvent(ZDeskEvents.ScreenName.KB_FEEDBACK,  ZDeskEvents.Event.CLICK, null,  ZDeskEvents.ActionName.KB_ARTICLE_FEEDBACK_SKIP, String.valueOf(solutionId), solutionTitle);
    }

    /**
     * Called when FeedBackActivity is Created
     * handles the operation for feedbacks from the Articles page of the KnowledgeBase.
     * @param savedInstanceState : savedInstanceState.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!TypefaceUtils.initialized) {
            TypefaceUtils.init();
        }
        setContentView(R.layout.desksolution_feed_back_activity);
        // The launcher must supply extras, since getExtras() is dereferenced directly; a missing
        // solutionId reads as 0 and a missing title as null.
        solutionId = getIntent().getExtras().getLong("solutionId");
        solutionTitle=getIntent().getExtras().getString("solutionTitle");
        Toolbar toolbar = (Toolbar) findViewById(R.id.deskSolutionFeedbackToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Before Lollipop the back arrow is tinted by hand with the theme's
        // textColorPrimaryInverse, with 0 as the fallback colour; from Lollipop on the drawable
        // resource is set directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            TypedValue typedValue = new TypedValue();
            TypedArray a = obtainStyledAttributes(typedValue.data, new int[]{android.R.attr.textColorPrimaryInverse});
            Drawable upArrow = null;
            DrawableHelper helper = DrawableHelper.withContext(this);
            helper.withColor(a.getColor(0, 0));
            helper.withDrawable(AppCompatResources.getDrawable(getApplicationContext(), R.drawable.desk_ic_arrow_back_24dp));
            helper.tint();
            upArrow = helper.get();
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
        } else {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.desk_ic_arrow_back_24dp);
        }
        TextView deskSkipTextView=(TextView)findViewById(R.id.deskSkipButton);
        deskSkipTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trackEvent(ZDeskEvents.ScreenName.KB_FEEDBACK,  ZDeskEvents.Event.CLICK, null,  ZDeskEvents.ActionName.KB_ARTICLE_FEEDBACK_SKIP, String.valueOf(solutionId), solutionTitle);
                finish();
            }
        });
        sendButton=(FloatingActionButton)findViewById(R.id.deskSendIcon);
        emailEditText=(EditText)findViewById(R.id.deskArticleFeedbackEmail);
        feedbackEditText=(EditText)findViewById(R.id.deskArticleFeedback);
        emailLayout=(TextInputLayout)findViewById(R.id.deskArticleFeedbackEmailLayout);
        feedbackLayout=(TextInputLayout)findViewById(R.id.deskArticleFeedbackLayout);
        emailEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean flag) {
                // Empty input keeps the previous email, such as the stored address, while
                // non-empty input is trimmed before validation.
                email = TextUtils.isEmpty(emailEditText.getText().toString()) ? email : emailEditText.getText().toString().trim();
                feedbackText = feedbackEditText.getText().toString();
                // Errors appear only when focus is lost (flag false): an empty address gives the
                // required message and a pattern mismatch gives the invalid-email message. On
                // gaining focus, or for a valid address, the error is disabled.
                if (flag == false && (email.equals(null) || email.equals(""))) {
                    emailLayout.setErrorEnabled(true);
                    emailLayout.setError(getString(R.string.desk_library_empty_error_message_email));
                } else if ((flag == false) && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    emailLayout.setErrorEnabled(true);
                    emailLayout.setError(getString(R.string.desk_library_newticket_email_error));
                } else {
                        if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                            emailLayout.setError(null);
                            emailLayout.setErrorEnabled(false);
                        }
                    emailLayout.setErrorEnabled(false);
                }
            }
        });
        feedbackEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean flag) {
                // Unlike the email listener, this copy of the email is not trimmed.
                email = TextUtils.isEmpty(emailEditText.getText().toString()) ? email : emailEditText.getText().toString();
                feedbackText = feedbackEditText.getText().toString();
                // Leaving the feedback field empty shows the required-feedback error, and any
                // other focus change clears it; whitespace-only text counts as filled.
                if (flag == false && (feedbackText.equals("") || feedbackText.equals(null))) {
                    feedbackLayout.setErrorEnabled(true);
                    feedbackLayout.setError(getString(R.string.desk_library_feed_back_error_message));
                } else {
                    feedbackLayout.setError(null);
                    feedbackLayout.setErrorEnabled(false);
                }
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendComments(view);

            }
        });

        PoweredbyHide poweredbyHide = new PoweredbyHide();
        LinearLayout poweredbyText = (LinearLayout) findViewById(R.id.desk_powered_by);
        poweredbyHide.hideOnKeyboardShow( DeskSolutionFeedBackActivity.this, poweredbyText );
        fileHandler = DeskFileHandler.getInstance(getApplicationContext());
        // If an address is stored, the email input is hidden, and that address is what validation
        // and submission use because the empty input falls back to it.
        email = fileHandler.getEmailAddress();
        if(!(TextUtils.isEmpty(email))){
            emailLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // Up navigation goes through onBackPressed, so it logs the same skip event; with
                // no break or return, the superclass still receives the item.
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called when sendButton is clicked
     * Validates the email and feedback text and submits the feedback.
     */
    public void sendComments(View view) {
        // Both inputs are re-read, so a click made without a prior focus change still validates
        // the current text.
        email = TextUtils.isEmpty(emailEditText.getText().toString()) ? email : emailEditText.getText().toString().trim();
        feedbackText = feedbackEditText.getText().toString();
        // Checks run in order and stop at the first failure: empty email, malformed email, then
        // empty feedback. For example, "a@b" with feedback "ok" fails the pattern, which needs a
        // dot in the domain, and never reaches the feedback check.
        feedbackLayout.setErrorEnabled(false);
        if(email.equals("")){
            emailLayout.setErrorEnabled(true);
            emailLayout.setError(getString(R.string.desk_library_empty_error_message_email));
        }
        else if(!Patterns.EMAIL_ADDRESS.matcher(email).matches()){
            emailLayout.setErrorEnabled(true);
            emailLayout.setError(getString(R.string.desk_library_newticket_email_error));

        }
        else if(feedbackText.equals("") || feedbackText.equals(null)){
            feedbackLayout.setErrorEnabled(true);
            feedbackLayout.setError(getString(R.string.desk_library_feed_back_error_message));
        }
        else {
                // The thank-you toast is shown and the activity finishes right after the request
                // starts, without waiting for its result.
                submitFeedback(email, solutionId, feedbackText);
                Toast.makeText(getApplicationContext(), R.string.desk_library_thanksforcomment, Toast.LENGTH_SHORT).show();
                finish();
            }
    }

}
