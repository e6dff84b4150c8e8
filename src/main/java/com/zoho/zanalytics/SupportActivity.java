/*
 * Hosts the in-app support screens in one frame, showing either a sentiment list or a feedback
 * form, and forwards most of its work to the SupportManager singleton. onCreate applies the
 * manager's theme, picks the first fragment from the intent, starts a session unless told one
 * already exists and registers itself with the manager. Image picker and screenshot results, back
 * presses and night-mode changes are passed to the manager, and finish() releases it. An
 * orientation change or a restore from saved state closes the activity instead of rebuilding it.
 */
package com.zoho.zanalytics;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zoho.zanalytics.databinding.SupportBinding;

public class SupportActivity extends AppCompatActivity {
    /**
     * Holds the orientation captured at the end of onCreate; onConfigurationChanged compares
     * against it.
     */
    int orientation;
    SupportBinding binding;
    /**
     * Set only when onCreate shows the feedback form on a fresh start; onRequestPermissionsResult
     * checks it to decide whether a denial closes the screen.
     */
    FeedbackFragment feedbackFragment;
    SentimentFragment listFragment;
    DetailFragment detailFragment;

    @Override
    public void finish() {
        // The manager is released before super.finish() on every path that closes this activity,
        // including the rotation and restore cases below.
        SupportManager.getInstance().release();
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When request 101 comes back, whatever its result code, an image chooser is started whose
        // result returns under IMG_RESULTCODE; on API 18 and later several images may be picked.
        if (requestCode == 101) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), SupportManager.getInstance().IMG_RESULTCODE);
        }
        // Image results without data are ignored, while screenshot results are passed on with
        // their result code even when data is null.
        if (requestCode == SupportManager.getInstance().IMG_RESULTCODE && data != null) {
            SupportManager.getInstance().handleImageResult(data);
        }
        if(requestCode==SupportManager.getInstance().SCREENSHOT){
            SupportManager.getInstance().handleResult(resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        Fragment frag = getSupportFragmentManager().X(R.id.sentiment_frame);
        // The manager takes over back on the detail screen, and on the feedback form only when
        // canDismissFeedback() allows it; otherwise the default back handling runs, and
        // setActive(true) is called in both cases.
        if(frag instanceof DetailFragment || (frag instanceof FeedbackFragment && SupportManager.getInstance().canDismissFeedback())){
            SupportManager.getInstance().handleBackPress();
        }else {
            super.onBackPressed();
        }
        SupportManager.getInstance().setActive(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(SupportManager.getInstance().themeHandler!=null) {
            // Only the night bits of uiMode are checked, and the theme handler gets the matching
            // mode; nothing happens when no handler is set.
            switch (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) {
                case Configuration.UI_MODE_NIGHT_YES:
                    SupportManager.getInstance().themeHandler.setMode(Configuration.UI_MODE_NIGHT_YES);
                    break;
                case Configuration.UI_MODE_NIGHT_NO:
                    SupportManager.getInstance().themeHandler.setMode(Configuration.UI_MODE_NIGHT_NO);
                    break;
                case Configuration.UI_MODE_NIGHT_UNDEFINED:
                    SupportManager.getInstance().themeHandler.setMode(Configuration.UI_MODE_NIGHT_UNDEFINED);
            }
        }
        // A rotation closes the screen rather than redrawing it, because orientation was recorded
        // in onCreate.
        if(orientation!=newConfig.orientation){
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate() and setContentView so the layout inflates with
        // it; when themeRes is -1 the default theme stays.
        if(SupportManager.getInstance().themeRes!=-1){
            setTheme(SupportManager.getInstance().themeRes);
        }
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.support_layout);
        // Fragments are added only on a fresh start, and an unknown support type adds none and
        // leaves the frame empty.
        if(savedInstanceState == null){
            // 1 opens the sentiment list, 0 the feedback form
            switch (getIntent().getIntExtra(SupportManager.getInstance().SUPPORT_TYPE, 1)){
                case 1:
                    listFragment = new SentimentFragment();
                    final FragmentTransaction transaction = getSupportFragmentManager().i();
                    transaction.s(R.id.sentiment_frame, listFragment);
                    transaction.k();
                    break;
                case 0:
                    feedbackFragment = new FeedbackFragment();
                    final FragmentTransaction fragmentTransaction = getSupportFragmentManager().i();
                    fragmentTransaction.s(R.id.sentiment_frame, feedbackFragment);
                    fragmentTransaction.k();
                    break;
                default:
                    break;
            }
        }
        // A session is started unless the caller set isAlreadyPresent to true.
        if(!getIntent().getBooleanExtra("isAlreadyPresent",false)){
            SupportManager.getInstance().startSession();
        }
        SupportManager.getInstance().registerActivity(SupportActivity.this);
        orientation = getResources().getConfiguration().orientation;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 101:
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];
                    // For request 101, any denied permission closes the screen, but only when the
                    // feedback form was created here.
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        if(feedbackFragment!=null){
                            SupportActivity.this.finish();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A restored instance is never shown, because the activity finishes as soon as its state
        // comes back.
        SupportActivity.this.finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation goes through the same back logic, so the manager sees it as well.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

}
