/*
 * Shows a full-screen, swipeable preview of the image attachments from a list cached in
 * PresenterCache under the key passed in the intent. onCreate filters that list to non-SVG images,
 * opens the pager on the tapped item and keeps the title in step with the current page. A tap on
 * any preview toggles the toolbar with a fade, and the immersive system-UI flags are reapplied on
 * resume and on toggles.
 */
package com.zoho.support.module.attachments.view;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.model5.RecordModel;

import app.provider.PresenterCache;

import com.zoho.support.BaseToolbarActivity;
import com.zoho.support.R;
import com.zoho.support.util.AttachmentUtils;

import java.util.ArrayList;
import java.util.List;

public class ImagePreviewActivity extends BaseToolbarActivity {
    Toolbar toolbar;
    /**
     * Handed to every preview fragment through the adapter, so a tap on any page toggles the
     * controls.
     */
    private View.OnClickListener clickListener = v -> onPreviewClick(v);

    @Override
    protected boolean isTickingEnabled() {
        return true;
    }

    /**
     * The layout flags let content draw behind the hidden bars, and IMMERSIVE keeps the bars
     * hidden until the user swipes from an edge.
     */
    private void hideSystemUi() {
        View decor = getWindow().getDecorView();
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    private void onPreviewClick(View v) {
        toggleControls();
    }

    @Override
    protected void onNavigationClick(View view) { }

    public void toggleControls() {
        // The immersive flags are reapplied only while the IMMERSIVE bit is still set.
        if((getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE) != 0){
            hideSystemUi();
        }
        if (toolbar.getVisibility() == View.VISIBLE) {
            // When fading out, the toolbar becomes GONE only once the 300 ms animation ends; when
            // fading in, it becomes VISIBLE at the start so the fade can be seen.
            toolbar.animate().alpha(0f).setDuration(300L).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) { }

                @Override
                public void onAnimationEnd(Animator animation) {
                    toolbar.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) { }

                @Override
                public void onAnimationRepeat(Animator animation) { }
            });
        } else {
            toolbar.animate().alpha(1f).setDuration(300L).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    toolbar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) { }

                @Override
                public void onAnimationCancel(Animator animation) { }

                @Override
                public void onAnimationRepeat(Animator animation) { }
            });
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED, createActiveTimeIntent());
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before super.onCreate and setContentView; the
        // overlay lets the toolbar sit over the images.
        supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);

        Intent intent = getIntent();
        // Extras must be present; a missing position reads as 0.
        Bundle args = intent.getExtras();
        int position = args.getInt("position");
        long orgId = args.getLong("orgId");
        boolean isReadOnly = args.getBoolean("isReadOnly", false);
        String attachmentsListKey = args.getString("attachmentsListKey");
        ViewPager vp = findViewById(R.id.preview_pager);

        toolbar = findViewById(R.id.action_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Assumes the toolbar's second child is the image button shown as the back arrow.
        AppCompatImageButton backButton = (AppCompatImageButton) toolbar.getChildAt(1);
        backButton.setImageResource(R.drawable.ic_menu_back_arrow);

        List<RecordModel> images;
        images = new ArrayList<>();
        List<RecordModel> cachedAttachmentList = PresenterCache.getInstance().getCachedList(attachmentsListKey);
        // Without a cached list, the activity shows an error and finishes.
        if(cachedAttachmentList == null) {
            AttachmentUtils.instance.showToast(getString(R.string.conversation_some_error));
            finish();
            return;
        }
        for(RecordModel attachment: cachedAttachmentList) {
            // Only images whose name does not end in svg get a page.
            if (attachment.getDetailsDescription().equals("image") && !attachment.getDetailsName().endsWith("svg"))
                images.add(attachment);
        }
        // position indexes the full cached list, not the filtered images, so it is bounds-checked
        // against the cached list.
        if(position >= cachedAttachmentList.size()){
            AttachmentUtils.instance.showToast(getString(R.string.conversation_some_error));
            finish();
            return;
        }
        // Maps the tapped item into the filtered list; for example, with cached items [pdf, image
        // A, image B] and position 2, index is 1. A non-image item gives -1.
        int index = images.indexOf(cachedAttachmentList.get(position));
        vp.setAdapter(new AttachmentPagerAdapter2(getSupportFragmentManager(), images, orgId, clickListener, isReadOnly));
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Page positions index the filtered images list.
                setTitle(images.get(position).getDetailsName());
            }
        });

        // With -1 the pager stays on its first page and no title is set.
        if(index != -1) {
            vp.setCurrentItem(index, true);
            String title = images.get(index).getDetailsName();
            setTitle(title);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            // Returns true so the home item is not passed on to super.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideSystemUi();
    }


}
