/*
 * Concrete binding for form_fragment that finds its views once and has no variables or expressions
 * to evaluate. The static table gives each view id a slot in the array that mapBindings fills,
 * with slot 0 holding the root CoordinatorLayout. The private constructor casts each slot into the
 * matching parent field. A rebind only clears the dirty flags, because nothing in this layout
 * depends on data.
 */
package com.zoho.support.databinding;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.zoho.support.R;
import com.zoho.support.view.VTextView;

public class FormFragmentBindingImpl extends FormFragmentBinding  {

	private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
	private static final SparseIntArray sViewsWithIds;
	static {
		sIncludes = null;
		// Slot numbers must match the casts in the private constructor: R.id.error_text goes to
		// slot 6, which is cast to VTextView and passed as errorText.
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.tool_bar, 1);
		sViewsWithIds.put(R.id.sync_indicator, 2);
		sViewsWithIds.put(R.id.scroll_view, 3);
		sViewsWithIds.put(R.id.form_view, 4);
		sViewsWithIds.put(R.id.error_view, 5);
		sViewsWithIds.put(R.id.error_text, 6);
		sViewsWithIds.put(R.id.retry, 7);
	}

	private final CoordinatorLayout mboundView0;

	public FormFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root0) {
		// Eight slots: slot 0 for the root plus the seven ids listed above.
		this(bindingComponent, root0, mapBindings(bindingComponent, root0, 8, sIncludes, sViewsWithIds));
	}
	private FormFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root0, Object[] bindings) {
		super(bindingComponent, root0, 0
			, (VTextView) bindings[6]
			, (RelativeLayout) bindings[5]
			, (LinearLayout) bindings[4]
			, (VTextView) bindings[7]
			, (ScrollView) bindings[3]
			, (AppCompatImageView) bindings[2]
			, (Toolbar) bindings[1]
		);
		this.mboundView0 = (CoordinatorLayout) bindings[0];
		this.mboundView0.setTag(null);
		setRootTag(root0);
		// Marks the binding dirty and schedules a rebind, so executeBindings runs once after
		// construction.
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized(this) {
			// 0x1 is the only flag bit this binding uses.
			mDirtyFlags = 0x1L;
		}
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		// Flags start with every bit set, so this reports true from construction until the first
		// executeBindings clears them.
		synchronized(this) {
			if (mDirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean setVariable(int variableId, Object variable) {
		// Returns true for every id and stores nothing, because this layout declares no variables.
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
		// Swapping the flags to zero under the lock is all this method does; afterwards
		// hasPendingBindings returns false until invalidateAll runs again.
		long dirtyFlags = 0;
		synchronized(this) {
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
	}
	// dirty flag
	private  long mDirtyFlags = 0xffffffffffffffffL;
}
