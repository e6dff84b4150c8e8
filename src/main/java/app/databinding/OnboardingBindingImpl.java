/*
 * Maps a 21-view onboarding layout onto AbstractOnboardingBinding: twenty views are found by id,
 * and the ConstraintLayout root occupies slot 0. No values are bound to any of them. After
 * construction, the binding's only work is clearing the dirty flags that invalidateAll set. Any
 * behaviour for these views comes from code outside this class.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zoho.support.R;

public class OnboardingBindingImpl extends AbstractOnboardingBinding {

    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Each id gets a fixed slot from 1 to 20. mapBindings fills a 21-entry array in which slot
        // 0 is the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.parent_frame, 1);
        sViewsWithIds.put(R.id.parent_c, 2);
        sViewsWithIds.put(R.id.star1, 3);
        sViewsWithIds.put(R.id.star2, 4);
        sViewsWithIds.put(R.id.star3, 5);
        sViewsWithIds.put(R.id.star4, 6);
        sViewsWithIds.put(R.id.star5, 7);
        sViewsWithIds.put(R.id.star6, 8);
        sViewsWithIds.put(R.id.star7, 9);
        sViewsWithIds.put(R.id.star8, 10);
        sViewsWithIds.put(R.id.star9, 11);
        sViewsWithIds.put(R.id.cloud3, 12);
        sViewsWithIds.put(R.id.sun_moon, 13);
        sViewsWithIds.put(R.id.cloud1, 14);
        sViewsWithIds.put(R.id.cloud2, 15);
        sViewsWithIds.put(R.id.cancel_parent, 16);
        sViewsWithIds.put(R.id.dark_title, 17);
        sViewsWithIds.put(R.id.dark_description, 18);
        sViewsWithIds.put(R.id.tab_layout, 19);
        sViewsWithIds.put(R.id.apply_button, 20);
    }

    public OnboardingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 21 must equal the highest slot plus one, or reading bindings[20] would go past
        // the array.
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 21, null, sViewsWithIds));
    }
    private OnboardingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass constructor order rather than slot order: slot 20 comes
        // first, slot 13 is placed after slot 11, and slot 0, the root, is also passed as a
        // ConstraintLayout argument.
        super(bindingComponent, root, 0
            , (com.zoho.support.view.VTextView) bindings[20]
            , (android.widget.FrameLayout) bindings[16]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[14]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[15]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[12]
            , (com.zoho.support.view.VTextView) bindings[18]
            , (com.zoho.support.view.VTextView) bindings[17]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.constraintlayout.motion.widget.MotionLayout) bindings[2]
            , (android.widget.FrameLayout) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[8]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[9]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[10]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[11]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[13]
            , (com.zoho.support.component.OnboardingTabLayout) bindings[19]
            );
        // parentLayout's tag is cleared before setRootTag tags the root with this binding.
        this.parentLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // Nothing to evaluate; resetting the flags is what makes hasPendingBindings return false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Every variable id is accepted and ignored.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (local field count 0), so this never requests a
        // rebind.
        return false;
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

    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * The initial all-ones value is replaced by 0x1 in the constructor and by 0 after the first
     * pass.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
