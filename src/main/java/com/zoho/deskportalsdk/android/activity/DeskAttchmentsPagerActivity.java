/*
 * Shows the attachments passed in the launching Intent as pages the user can swipe through, one
 * DeskAttachmentFragment per item, opening at the selected position. The two attachment ids and
 * the type from the Intent go into every page's arguments, along with that page's attachment. The
 * action bar shows the current attachment's name and formatted size, and the page listener updates
 * it as the user swipes. The Up button acts as Back.
 */
package com.zoho.deskportalsdk.android.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zoho.deskportalsdk.R;
import com.zoho.deskportalsdk.android.fragment.DeskAttachmentFragment;
import com.zoho.deskportalsdk.android.network.DeskAttachmentResponse;
import com.zoho.deskportalsdk.android.util.DeskUtil;

import java.util.ArrayList;

public class DeskAttchmentsPagerActivity extends AppCompatActivity {

    private ViewPager pager;
    /**
     * The -1 and 1 defaults are the same fallbacks used when the Intent lacks these extras.
     */
    private long attachmentId1 = -1;
    private long attachmentId2 = -1;
    private int attachmentType = 1;

    private int selectedPos = 0;
    private ArrayList<DeskAttachmentResponse> attachments;

    public void applyStatusBarStyle () {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.desk_attachments_pager_status_bar));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_desk_attchments_pager);

        attachmentId1 = getIntent().getLongExtra("attachmentId1",-1);
        attachmentId2 = getIntent().getLongExtra("attachmentId2",-1);
        attachmentType = getIntent().getIntExtra("attachmentType",1);
        selectedPos = getIntent().getIntExtra(getString(R.string.desk_library_community_topic_attachment_selected_pos),0);
        attachments = getIntent().getParcelableArrayListExtra(getString(R.string.desk_library_community_topic_attachment_data));

        pager = findViewById(R.id.desk_attachmnts_pager);
        pager.setOnPageChangeListener(pageChangeListener);
        // The adapter reads the attachments field on every call, so the field must be filled from
        // the Intent before the adapter is set on the pager.
        DeskAttachmentsPagerAdapter adapter = new DeskAttachmentsPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        applyStatusBarStyle();

        setSupportActionBar((Toolbar) findViewById(R.id.desk_attachments_tool_bar));

        // The list must be non-null and selectedPos within it, or this throws. The title and size
        // subtitle are set here for the first page shown; the page listener updates them later.
        getSupportActionBar().setTitle(attachments.get(selectedPos).getName());
        getSupportActionBar().setSubtitle(DeskUtil.formatFileSize(attachments.get(selectedPos).getSize()));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        pager.setCurrentItem(selectedPos);
    }

    /**
     * A state pager adapter may destroy pages that are off screen and later call getItem again.
     * Each call therefore builds a fresh fragment, and its arguments alone describe the page.
     */
    class DeskAttachmentsPagerAdapter extends FragmentStatePagerAdapter {

        public DeskAttachmentsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return attachments.size();
        }

        @Override
        public Fragment getItem(int position) {
            Fragment page = new DeskAttachmentFragment();
            Bundle args = new Bundle();
            args.putLong("attachmentId1", attachmentId1);
            args.putLong("attachmentId2",attachmentId2);
            args.putInt("attachmentType",attachmentType);
            args.putParcelable(getString(R.string.desk_library_community_topic_attachment_data), attachments.get(position));
            page.setArguments(args);
            return page;
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            getSupportActionBar().setTitle(attachments.get(position).getName());
            getSupportActionBar().setSubtitle(DeskUtil.formatFileSize(attachments.get(position).getSize()));
        }

        @Override
        public void onPageScrolled(int state, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Up arrow enabled in onCreate is handled as Back, which closes this screen.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
