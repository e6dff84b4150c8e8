/*
 * Supplies the preview pager with one AttachmentPreviewFragment per list item, passing each the
 * item, the org id and the read-only flag as arguments.
 */
package com.zoho.support.module.attachments.view;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.attachment.AttachmentPreviewFragment;

import app.model5.RecordModel;

import java.util.List;

class AttachmentPagerAdapter2 extends FragmentPagerAdapter {
    private List items;
    private long orgId;
    private Boolean readOnly;
    private View.OnClickListener clickListener;

    public AttachmentPagerAdapter2(FragmentManager fLayout, List items, long orgId, View.OnClickListener clickListener, Boolean readOnly) {
        super(fLayout);
        this.items = items;
        this.orgId = orgId;
        this.clickListener = clickListener;
        this.readOnly = readOnly;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the pager shows no pages.
        return items == null ? 0 : items.size();
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        // Each item must be Parcelable, and readOnly must be non-null because putBoolean unboxes
        // it; the class loader lets the fragment unparcel RecordModel.
        args.putParcelable("attachment", (Parcelable) items.get(position));
        args.putLong("orgId", orgId);
        args.putBoolean("isReadOnly", readOnly);
        args.setClassLoader(RecordModel.class.getClassLoader());
        Fragment fragment = AttachmentPreviewFragment.newInstance(clickListener);
        fragment.setHasOptionsMenu(true);
        fragment.setArguments(args);
        return fragment;
    }
}
