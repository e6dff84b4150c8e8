/*
 * Hosts the feedback screen. On first creation it adds a FeedbackFragment whose argument is the
 * provider's diagnostic JSON as a string. That fragment calls back through the navigator methods,
 * which replace it with the diagnostic-detail or log viewer and push that change onto the back
 * stack. Each replacement sets its own toolbar title. Every back action, whether from the system,
 * the navigation icon or the home menu item, resets the title to the feedback title before
 * popping. Of the dialog button callbacks, only a positive click carrying the permission code is
 * passed on to the form fragment.
 */
package com.zoho.support.module.settings.feedback;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.zoho.support.BaseToolbarActivity;
import com.zoho.support.R;
import com.zoho.support.util.ActionDialogFragment;



import app.locale2.EdgeToEdgeUtils;

import org.json.JSONObject;

public class FeedbackActivity extends BaseToolbarActivity implements ActionDialogFragment.DialogActionListener, FeedbackFragment.FeedbackNavigator {
    FeedbackFragment feedbackFragment;
    DiagnosticUsageDetailsFragment diagnosticFragment;
    ConsoleLogFragment consoleLogFragment;
    Toolbar toolbar;

    @Override
    public void showDiagnosticInfo(){
        this.toolbar.setTitle(R.string.feedback_title_diagnoisticInfo);
        Bundle bundle = new Bundle();
        // The diagnostic JSON is turned into a string when the link is clicked, so the detail view
        // shows the provider's data as it is at that moment.
        bundle.putString("diagnosticInformation", FeedbackDataProvider.getProvider().getDiagnosticInfo().toString());
        this.diagnosticFragment = new DiagnosticUsageDetailsFragment();
        this.diagnosticFragment.setArguments(bundle);
        // addToBackStack lets back return to the form. commitAllowingStateLoss lets the commit go
        // through even after state has been saved, but such a change can be lost if the activity
        // is then recreated.
        this.getSupportFragmentManager().beginTransaction().replace(R.id.feedback_container_layout, this.diagnosticFragment).addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    public void showSystemLogs() {
        // This title is a fixed literal rather than a string resource, so it is not translated.
        this.toolbar.setTitle("System Logs");
        this.consoleLogFragment = new ConsoleLogFragment();
        this.getSupportFragmentManager().beginTransaction().replace(R.id.feedback_container_layout, this.consoleLogFragment).addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    protected void onNavigationClick(View view){
        this.onBackPressed();
    }

    @Override
    public void onNeutralClick(int userPressedActionCode) {
    }

    @Override
    public void onOptionNegative(int userPressedActionCode) {
    }

    @Override
    public void onPositiveClick(int userPressedActionCode) {
        // Only the permission dialog's code is forwarded. After recreation the field refers to the
        // form fragment restored by the fragment manager.
        if(this.feedbackFragment != null && userPressedActionCode == this.feedbackFragment.permissionActionCode){
            this.feedbackFragment.onPositiveClick(userPressedActionCode);
        }
    }

    @Override
    public void onBackPressed(){
        // The title is reset even when the back stack is empty, in which case super finishes the
        // activity.
        this.toolbar.setTitle(this.getString(R.string.title_feedback));
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_container);

        View feedbackContainer = findViewById(R.id.feedback_container_layout);

        // Adds horizontal padding for edge-to-edge insets to the container that every fragment
        // here is placed in.
        EdgeToEdgeUtils.applyHorizontalPadding(feedbackContainer);

        Toolbar toolbar = this.findViewById(R.id.common_toolbar);

        this.setupToolbarTitle(toolbar, this.getResources().getString(R.string.title_feedback));
        // The field must be set before any navigator or back call, because showDiagnosticInfo,
        // showSystemLogs and onBackPressed all use it.
        this.toolbar = toolbar;
        this.setSupportActionBar(toolbar);
        // Only on first creation; after recreation the fragment manager restores the existing form
        // fragment and feedbackFragment is looked up by its tag.
        if(savedInstanceState == null){
            JSONObject diagnosticInfo= FeedbackDataProvider.getProvider().getDiagnosticInfo();
            Bundle bundle = new Bundle();
            bundle.putString("diagnosticInformation", diagnosticInfo.toString());
            this.feedbackFragment = new FeedbackFragment();
            this.feedbackFragment.setArguments(bundle);
            // The tag "feedbackFragment" is the one the else branch looks up after recreation, so
            // the two strings must match.
            this.getSupportFragmentManager().beginTransaction().add(R.id.feedback_container_layout, this.feedbackFragment, "feedbackFragment").commitAllowingStateLoss();
        } else {
            this.feedbackFragment = (FeedbackFragment) this.getSupportFragmentManager().findFragmentByTag("feedbackFragment");
        }

        // getSupportActionBar returns the toolbar only because setSupportActionBar has already run
        // above.
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitle(this.getResources().getString(R.string.title_feedback));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves exactly like the system back action, including the title reset.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

}
