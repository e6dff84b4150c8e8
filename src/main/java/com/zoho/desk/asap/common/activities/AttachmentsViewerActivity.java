/*
 * Full-screen pager for browsing a list of attachments passed in through intent extras. onCreate
 * reads the ids, the type, the start position and a JSON list, parses the list with Gson, and
 * hands it to a FragmentStatePagerAdapter that builds one AttachmentViewerFragment per item. A
 * page-change listener keeps the toolbar title and subtitle on the name and readable size of the
 * shown attachment. The toolbar's up button acts as back.
 */
package com.zoho.desk.asap.common.activities;

import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.zoho.desk.asap.api.response.ASAPAttachment;
import com.zoho.desk.asap.common.fragments.AttachmentViewerFragment;
import com.zoho.desk.asap.common.utils.DeskCommonUtil;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import com.zoho.desk.asap.common.R;


public class AttachmentsViewerActivity extends DeskBaseActivity {

    private String attachmentId;
    private ArrayList<ASAPAttachment> attachments;
    private int attachmentPosition = 0;
    private int attachmentType = 1;
    private boolean dataLoaded;

    private ViewPager pager;

    private String relatedAttachmentId;


    /**
     * Every page gets the same two ids and type from the intent; only the attachment object
     * differs by position.
     */
    final class AttachmentsPagerAdapter extends FragmentStatePagerAdapter {
        public AttachmentsPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public final int getCount() {
            return attachments.size();
        }

        @Override
        public final Fragment getItem(int position) {
            return AttachmentViewerFragment.newInstance(attachmentId, relatedAttachmentId, attachmentType, attachments.get(position));
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_attachments_viewer);
        attachmentId = getIntent().getStringExtra("attachId");
        relatedAttachmentId = getIntent().getStringExtra("attachId2");
        attachmentType = getIntent().getIntExtra("attachType", 1);
        // Defaults to the first page; the value must index into the parsed list, because it is
        // read directly for the initial title.
        attachmentPosition = getIntent().getIntExtra("attachmentPos", 0);
        String stringExtra = getIntent().getStringExtra("attachmentsList");
        // The TypeToken subclass keeps the generic element type, so Gson builds ASAPAttachment
        // items rather than plain maps.
        attachments = (ArrayList) new Gson().fromJson(stringExtra, new TypeToken<ArrayList<ASAPAttachment>>() {
        }.getType());
        dataLoaded = true;
        pager = findViewById(R.id.desk_attachmnts_pager);
        pager.setOnPageChangeListener(pageChangeListener);
        AttachmentsPagerAdapter attachmentsPagerAdapter = new AttachmentsPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(attachmentsPagerAdapter);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Integer.MIN_VALUE sets the top bit, which is the window flag for drawing system bar
            // backgrounds; the status bar colour set next needs it to take effect.
            getWindow().addFlags(Integer.MIN_VALUE);
            getWindow().setStatusBarColor(getResources().getColor(R.color.bg_attachments_pager_toolbar));
        }
        setSupportActionBar((Toolbar) findViewById(R.id.desk_attachments_tool_bar));
        // Only the title is set here; the subtitle with the file size comes from the page
        // listener.
        getSupportActionBar().setTitle(attachments.get(attachmentPosition).getName());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        pager.setCurrentItem(attachmentPosition);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Anything other than the up arrow goes to the default handling; the up arrow closes the
        // screen like back and returns true to consume the event.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        onBackPressed();
        return true;
    }

    /**
     * Created as a field initializer, so it already exists when onCreate registers it with the
     * pager.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public final void onPageScrollStateChanged(int state) {
        }

        @Override
        public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public final void onPageSelected(int position) {
            getSupportActionBar().setTitle(attachments.get(position).getName());
            getSupportActionBar().setSubtitle(DeskCommonUtil.readableFileSize(Long.valueOf(attachments.get(position).getSize())));
        }
    };
}
