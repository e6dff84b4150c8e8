/*
 * Supplies a pager with one ImagePreviewFragment per attachment, each built with that attachment
 * and orgId in its arguments and sharing one image click listener.
 */
package com.zoho.support.module.attachments.view;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import android.view.View;

import com.zoho.support.module.attachments.domain.models.Attachment;

import java.util.List;

class PreviewFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<Attachment> list;
    private long orgId;
    private View.OnClickListener onImageClickListener;

    public PreviewFragmentPagerAdapter(FragmentManager fm, List<Attachment> attList, long orgId, View.OnClickListener onImageClickListener) {
        super(fm);
        list = attList;
        this.orgId = orgId;
        this.onImageClickListener = onImageClickListener;
    }

    @Override
    public Fragment getItem(int i) {
        Bundle args = new Bundle();
        args.putParcelable("attachment", list.get(i));
        args.putLong("orgId", orgId);
        // Lets the Parcelable Attachment be rebuilt with the app's class loader when the fragment
        // reads its arguments.
        args.setClassLoader(Attachment.class.getClassLoader());
        ImagePreviewFragment fragment = ImagePreviewFragment.getInstance(onImageClickListener);
        fragment.setHasOptionsMenu(true);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages instead of a crash.
        return list == null ? 0 : list.size();
    }
}
