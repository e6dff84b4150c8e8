/*
 * Concrete binding for time_entry_fragment that finds each view once by id and has no expressions
 * to evaluate. The static table gives every id a slot in the array that mapBindings fills, with
 * slot 0 holding the root CoordinatorLayout. The private constructor casts each slot to the
 * parent's field type. After construction, invalidateAll marks the binding dirty, and
 * executeBindings merely clears the flags.
 */
package com.zoho.support.databinding;

import com.google.android.material.appbar.AppBarLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.zoho.support.R;
import com.zoho.support.component.TintableImageView;

public class TimeEntryFragmentBindingImpl extends TimeEntryFragmentBinding  {

	private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
	private static final SparseIntArray sViewsWithIds;
	static {
		sIncludes = null;
		// Slots must agree with the constructor casts: R.id.tt_fab goes to slot 7, which is cast
		// to FloatingActionButton and passed as ttFab.
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.app_bar, 1);
		sViewsWithIds.put(R.id.tool_bar, 2);
		sViewsWithIds.put(R.id.sync_indicator, 3);
		sViewsWithIds.put(R.id.swipe_to_refresh_tt, 4);
		sViewsWithIds.put(R.id.tt_list_view, 5);
		sViewsWithIds.put(R.id.empty_view, 6);
		sViewsWithIds.put(R.id.tt_fab, 7);
	}

	private final CoordinatorLayout mboundView0;

	public TimeEntryFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root0) {
		// Eight slots: slot 0 for the root plus the seven ids listed above.
		this(bindingComponent, root0, mapBindings(bindingComponent, root0, 8, sIncludes, sViewsWithIds));
	}
	private TimeEntryFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root0, Object[] bindings) {
		super(bindingComponent, root0, 0
			, (AppBarLayout) bindings[1]
			, (LinearLayout) bindings[6]
			, (SwipeRefreshLayout) bindings[4]
			, (TintableImageView) bindings[3]
			, (Toolbar) bindings[2]
			, (FloatingActionButton) bindings[7]
			, (RecyclerView) bindings[5]
		);
		this.mboundView0 = (CoordinatorLayout) bindings[0];
		// Clears the root's own tag, then setRootTag attaches this binding to the root view.
		this.mboundView0.setTag(null);
		setRootTag(root0);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized(this) {
			mDirtyFlags = 0x1L;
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
	public boolean setVariable(int variableId, Object variable) {
		// Accepts every id and stores nothing, because the layout has no variables.
		return true;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// The switch is empty because localFieldCount is 0 and no fields are observed, so every
		// change is reported as unhandled.
		switch (localFieldId) {
		}
		return false;
	}

	@Override
	protected void executeBindings() {
		// Taking and zeroing the flags under the lock is all a rebind does; hasPendingBindings
		// then returns false until invalidateAll runs again.
		long dirtyFlags = 0;
		synchronized(this) {
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
	}
	// dirty flag
	private  long mDirtyFlags = 0xffffffffffffffffL;
}
