/*
 * Creates the onboarding screen's binding from a root view. It maps 21 slots, casts each to the
 * type AbstractOnboardingBinding expects and schedules an initial rebind. A rebind here only
 * clears a dirty flag, because the layout has no variables or observable fields.
 * hasPendingBindings reports that flag to callers that need to know whether work is queued.
 */
package app.databinding;

import android.view.View;

public class DarkThemeOnboardingBinding extends AbstractOnboardingBinding  {

    private static final android.util.SparseIntArray viewIds;
    static {
        // Slots 1 to 20 come from view ids and cover indices up to the count of 21. Slot 0, the
        // ConstraintLayout, is not listed and is found through its tag.
        viewIds = new android.util.SparseIntArray();
        viewIds.put(com.zoho.support.R.id.parent_frame, 1);
        viewIds.put(com.zoho.support.R.id.parent_c, 2);
        viewIds.put(com.zoho.support.R.id.star1, 3);
        viewIds.put(com.zoho.support.R.id.star2, 4);
        viewIds.put(com.zoho.support.R.id.star3, 5);
        viewIds.put(com.zoho.support.R.id.star4, 6);
        viewIds.put(com.zoho.support.R.id.star5, 7);
        viewIds.put(com.zoho.support.R.id.star6, 8);
        viewIds.put(com.zoho.support.R.id.star7, 9);
        viewIds.put(com.zoho.support.R.id.star8, 10);
        viewIds.put(com.zoho.support.R.id.star9, 11);
        viewIds.put(com.zoho.support.R.id.cloud3, 12);
        viewIds.put(com.zoho.support.R.id.sun_moon, 13);
        viewIds.put(com.zoho.support.R.id.cloud1, 14);
        viewIds.put(com.zoho.support.R.id.cloud2, 15);
        viewIds.put(com.zoho.support.R.id.cancel_parent, 16);
        viewIds.put(com.zoho.support.R.id.dark_title, 17);
        viewIds.put(com.zoho.support.R.id.dark_description, 18);
        viewIds.put(com.zoho.support.R.id.tab_layout, 19);
        viewIds.put(com.zoho.support.R.id.apply_button, 20);
    }

    public DarkThemeOnboardingBinding(androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, null, viewIds));
    }
    private DarkThemeOnboardingBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order follows the superclass, not slot order. The stars take slots 3 to 11 in
        // order, but the sun-moon image at slot 13 comes after star9, and the clouds take slots
        // 14, 15 and 12. Most arguments are AppCompatImageView, so a swapped pair compiles
        // silently.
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
        // parentLayout holds slot 0. Its tag is reset to null because mapping no longer needs it.
        this.parentLayout.setTag(null);
        setRootTag(root);
        // invalidateAll runs after the field initializer has set dirtyFlags to all ones. It
        // narrows the flag to one bit before requesting the rebind.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Any variable id is reported as handled, and nothing is stored.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0;
        }
    }

    // non-zero while a rebind is pending
    private  long dirtyFlags = 0xffffffffffffffffL;
}
