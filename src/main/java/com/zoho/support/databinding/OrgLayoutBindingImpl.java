/*
 * Binds an organization to org_layout. The organization's name goes into the name text view, and
 * the organization object itself becomes the tag of the two nested LinearLayoutCompat views.
 * Setting the organization raises bit 0x1 of mDirtyFlags, and invalidateAll raises bit 0x4.
 * executeBindings acts whenever either bit, tested with the mask 0x5, is set. The handlers
 * variable is stored but takes no part in rebinding.
 */
package com.zoho.support.databinding;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;

import com.zoho.support.R;
import com.zoho.support.module.notification.TicketNotificationActivity;
import com.zoho.support.view.VTextView;

public class OrgLayoutBindingImpl extends OrgLayoutBinding  {

	private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
	private static final SparseIntArray sViewsWithIds;
	static {
		sIncludes = null;
		sViewsWithIds = new SparseIntArray();
		// Only listView is found by id, at slot 3; mapBindings fills slots 0, 1 and 2 (the two
		// containers and name) from the layout's binding tags.
		sViewsWithIds.put(R.id.listView, 3);
	}

	private final LinearLayoutCompat mboundView0;
	private final LinearLayoutCompat mboundView1;

	public OrgLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root0) {
		this(bindingComponent, root0, mapBindings(bindingComponent, root0, 4, sIncludes, sViewsWithIds));
	}
	private OrgLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root0, Object[] bindings) {
		super(bindingComponent, root0, 0
			, (RecyclerView) bindings[3]
			, (VTextView) bindings[2]
		);
		this.mboundView0 = (LinearLayoutCompat) bindings[0];
		// Tags are cleared right after mapping, so they hold null until the first rebind stores
		// the organization in the two containers.
		this.mboundView0.setTag(null);
		this.mboundView1 = (LinearLayoutCompat) bindings[1];
		this.mboundView1.setTag(null);
		this.name.setTag(null);
		setRootTag(root0);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized(this) {
			// 0x4 is the invalidate-all bit; because the mask 0x5 in executeBindings includes it,
			// the next rebind refreshes the text and tags even if no organization was ever set.
			mDirtyFlags = 0x4L;
		}
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized(this) {
			if (mDirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean setVariable(int variableId, Object variable)  {
		boolean variableSet = true;
		// Id 4 routes to setOrg and id 5 routes to setHandlers. Any other id returns false,
		// telling the caller that this binding has no such variable. A value of the wrong type
		// throws ClassCastException.
		if (4 == variableId) {
			setOrg((TicketNotificationActivity.Organization) variable);
		}
		else if (5 == variableId) {
			setHandlers((TicketNotificationActivity) variable);
		}
		else {
			variableSet = false;
		}
			return variableSet;
	}

	@Override
	public void setOrg(TicketNotificationActivity.Organization Org) {
		this.mOrg = Org;
		synchronized(this) {
			mDirtyFlags |= 0x1L;
		}
		// Notifies observers with the same id 4 that setVariable uses, then schedules a rebind.
		notifyPropertyChanged(4);
		super.requestRebind();
	}
	@Override
	public void setHandlers(TicketNotificationActivity Handlers) {
		// Only stores the reference, with no dirty bit and no rebind, so changing the handlers
		// alone leaves the views untouched.
		this.mHandlers = Handlers;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized(this) {
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		TicketNotificationActivity.Organization org = mOrg;
		java.lang.String orgOrgName = null;
		// Example: after only setOrg, dirtyFlags is 0x1, and 0x1 & 0x5 is nonzero, so the name is
		// read; a null org leaves orgOrgName null.
		if ((dirtyFlags & 0x5L) != 0) {
			if ((dirtyFlags & 0x5L) != 0) {
					if (org != null) {
						// read org.orgName
						orgOrgName = org.getOrgName();
					}
			}
		}
		if ((dirtyFlags & 0x5L) != 0) {
			this.mboundView0.setTag(org);
			this.mboundView1.setTag(org);
			// With a null org, this sets both container tags to null and passes null text to the
			// name view.
			androidx.databinding.adapters.TextViewBindingAdapter.setText(this.name, orgOrgName);
		}
	}
	// dirty flag
	private  long mDirtyFlags = 0xffffffffffffffffL;
}
