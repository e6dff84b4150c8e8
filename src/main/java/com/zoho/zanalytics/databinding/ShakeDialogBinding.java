/*
 * Binds a ShakeDialogModel to the views of the shake_dialog layout. The constructor locates eleven
 * views by index. Each setShakedialog call marks the model dirty and schedules executeBindings,
 * which reads text, button, separator and background colours and four click handlers from the
 * model and pushes them onto the buttons, labels, layouts and icon. One long of dirty bits,
 * guarded by synchronized(this), is shared between the setter and executeBindings: bit 0x1 means
 * the model changed and bit 0x2 means a full rebind was requested. The four listener classes are
 * cached per binding and re-pointed at the current model on every rebind, so clicks always reach
 * the latest model.
 */
package com.zoho.zanalytics.databinding;

import androidx.databinding.ViewDataBinding;
import android.view.View;

import com.zoho.zanalytics.ShakeDialogModel;

public class ShakeDialogBinding extends ViewDataBinding {
    /**
     * Both are null, so mapBindings has no included layouts and no id-only views to resolve, and
     * every view below is found by its binding index.
     */
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    public final android.widget.Button janalyticsBugReport;
    public final android.widget.Button janalyticsDisableDismiss;
    public final android.widget.Button janalyticsDismiss;
    public final android.widget.Button janalyticsFeedback;
    public final android.widget.TextView janalyticsFeedbackMessage;
    public final android.widget.TextView janalyticsFeedbackTitle;
    public final android.widget.ImageView shakeDialogIcon;
    /**
     * These four layouts receive backgrounds only: index 0 gets the model's background drawable
     * and indices 4, 6 and 8 get the separator colour.
     */
    private final android.widget.LinearLayout mboundView0;
    private final android.widget.LinearLayout mboundView4;
    private final android.widget.LinearLayout mboundView6;
    private final android.widget.LinearLayout mboundView8;
    /**
     * The four listener fields are created lazily in executeBindings and then reused, so repeated
     * rebinds do not allocate new listeners.
     */
    private OnClickListenerImpl mShakedialogFeedbackAndroidViewViewOnClickListener;
    private ShakeDialogModel mShakedialog;
    private OnClickListenerImpl1 mShakedialogDisableAndroidViewViewOnClickListener;
    private OnClickListenerImpl2 mShakedialogBugreportAndroidViewViewOnClickListener;
    private OnClickListenerImpl3 mShakedialogDismissAndroidViewViewOnClickListener;
    /**
     * Starts with every bit set, but the constructor's invalidateAll call replaces it with 0x2
     * before any binding pass reads it.
     */
    private long mDirtyFlags = -1;

    public ShakeDialogBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Returns the views in slots 0 to 10, indexed by their binding position; each cast below
        // must match the view type at that slot or a ClassCastException is thrown.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.janalyticsBugReport = (android.widget.Button) bindings[7];
        // Clears the tag that mapBindings used to locate the view, and this is repeated for each
        // bound view.
        this.janalyticsBugReport.setTag(null);
        this.janalyticsDisableDismiss = (android.widget.Button) bindings[9];
        this.janalyticsDisableDismiss.setTag(null);
        this.janalyticsDismiss = (android.widget.Button) bindings[10];
        this.janalyticsDismiss.setTag(null);
        this.janalyticsFeedback = (android.widget.Button) bindings[5];
        this.janalyticsFeedback.setTag(null);
        this.janalyticsFeedbackMessage = (android.widget.TextView) bindings[3];
        this.janalyticsFeedbackMessage.setTag(null);
        this.janalyticsFeedbackTitle = (android.widget.TextView) bindings[2];
        this.janalyticsFeedbackTitle.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView4 = (android.widget.LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView6 = (android.widget.LinearLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView8 = (android.widget.LinearLayout) bindings[8];
        this.mboundView8.setTag(null);
        this.shakeDialogIcon = (android.widget.ImageView) bindings[1];
        this.shakeDialogIcon.setTag(null);
        // Stores this binding on the root view so DataBindingUtil can later return it for that
        // view.
        setRootTag(root);
        // Sets flag 0x2 so the first executeBindings pass applies values even before any model is
        // set, writing zero colours and null listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment, not OR, but it needs no OR because executeBindings tests 0x3, and
            // 0x2 alone satisfies that mask.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable id 1 is accepted. Any other id returns false so the caller knows the
        // binding ignored it, and a value of the wrong type fails the cast.
        if (1 == variableId) {
            setShakedialog((ShakeDialogModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setShakedialog(ShakeDialogModel Shakedialog) {
        // The model is stored before the flag is raised, so a binding pass triggered by this flag
        // already sees the new model.
        this.mShakedialog = Shakedialog;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of this binding that variable 1 changed, and then schedules the
        // rebind.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    public ShakeDialogModel getShakedialog() {
        return mShakedialog;
    }

    /**
     * The constructor registered zero observed fields, so no field change ever needs a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        int shakedialogColor = 0;
        int shakedialogGetButtonColorColor = 0;
        android.graphics.drawable.Drawable ShakedialogGetBackgroundResShakedialogJanalyticsDialogMainBg = null;
        int ShakedialogGetSeparatorColorShakedialogJanalyticsSeparator = 0;
        // The flags are snapshotted and cleared under the lock, so a setter call during this pass
        // sets fresh bits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        OnClickListenerImpl shakedialogFeedbackAndroidViewViewOnClickListener = null;
        ShakeDialogModel shakedialog = mShakedialog;
        OnClickListenerImpl1 shakedialogDisableAndroidViewViewOnClickListener = null;
        OnClickListenerImpl2 shakedialogBugreportAndroidViewViewOnClickListener = null;
        OnClickListenerImpl3 shakedialogDismissAndroidViewViewOnClickListener = null;
        // The 0x3 mask matches either a model change or a full invalidate. For example, after the
        // constructor the flags are 0x2, so the pass runs; after setShakedialog they hold 0x1, so
        // it also runs.
        if ((dirtyFlags & 0x3L) != 0) {

                // With a null model every local keeps its default: colours stay 0, which is fully
                // transparent ARGB, the drawable stays null, and all four listeners stay null, so
                // the buttons lose their click handlers.
                if (shakedialog != null) {
                        // read shakedialog::feedback
        shakedialogFeedbackAndroidViewViewOnClickListener = (((mShakedialogFeedbackAndroidViewViewOnClickListener == null) ? (mShakedialogFeedbackAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mShakedialogFeedbackAndroidViewViewOnClickListener).setValue(shakedialog));
        // read shakedialog::getButtonColor
        shakedialogGetButtonColorColor = shakedialog.getButtonColor();
        // read shakedialog::getBackgroundRes
        ShakedialogGetBackgroundResShakedialogJanalyticsDialogMainBg = shakedialog.getBackgroundRes();
        // read shakedialog::getSeparatorColor
        ShakedialogGetSeparatorColorShakedialogJanalyticsSeparator = shakedialog.getSeparatorColor();
        // read shakedialog::disable
        shakedialogDisableAndroidViewViewOnClickListener = (((mShakedialogDisableAndroidViewViewOnClickListener == null) ? (mShakedialogDisableAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mShakedialogDisableAndroidViewViewOnClickListener).setValue(shakedialog));
        // read shakedialog::bugreport
        shakedialogBugreportAndroidViewViewOnClickListener = (((mShakedialogBugreportAndroidViewViewOnClickListener == null) ? (mShakedialogBugreportAndroidViewViewOnClickListener = new OnClickListenerImpl2()) : mShakedialogBugreportAndroidViewViewOnClickListener).setValue(shakedialog));
        // read shakedialog::dismiss
        shakedialogDismissAndroidViewViewOnClickListener = (((mShakedialogDismissAndroidViewViewOnClickListener == null) ? (mShakedialogDismissAndroidViewViewOnClickListener = new OnClickListenerImpl3()) : mShakedialogDismissAndroidViewViewOnClickListener).setValue(shakedialog));
        // read shakedialog::getTextColor
        shakedialogColor = shakedialog.getTextColor();
                }
        }
        // This uses the same mask as the read block, so views are written exactly when fresh
        // values were read, or reset to defaults when the model is null.
        if ((dirtyFlags & 0x3L) != 0) {

                // The bug-report and feedback buttons, the title and the message use getTextColor,
                // while the disable and dismiss buttons use getButtonColor.
                this.janalyticsBugReport.setTextColor(shakedialogColor);
                this.janalyticsBugReport.setOnClickListener(shakedialogBugreportAndroidViewViewOnClickListener);
                this.janalyticsDisableDismiss.setOnClickListener(shakedialogDisableAndroidViewViewOnClickListener);
                this.janalyticsDisableDismiss.setTextColor(shakedialogGetButtonColorColor);
                this.janalyticsDismiss.setOnClickListener(shakedialogDismissAndroidViewViewOnClickListener);
                this.janalyticsDismiss.setTextColor(shakedialogGetButtonColorColor);
                this.janalyticsFeedback.setOnClickListener(shakedialogFeedbackAndroidViewViewOnClickListener);
                this.janalyticsFeedback.setTextColor(shakedialogColor);
                this.janalyticsFeedbackMessage.setTextColor(shakedialogColor);
                this.janalyticsFeedbackTitle.setTextColor(shakedialogColor);
                androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView0, ShakedialogGetBackgroundResShakedialogJanalyticsDialogMainBg);
                // The separator int colour is wrapped in a ColorDrawable because setBackground
                // takes a drawable. The same colour is reused for all three separator layouts.
                androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView4, androidx.databinding.adapters.Converters.convertColorToDrawable(ShakedialogGetSeparatorColorShakedialogJanalyticsSeparator));
                androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView6, androidx.databinding.adapters.Converters.convertColorToDrawable(ShakedialogGetSeparatorColorShakedialogJanalyticsSeparator));
                androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView8, androidx.databinding.adapters.Converters.convertColorToDrawable(ShakedialogGetSeparatorColorShakedialogJanalyticsSeparator));
                // setImageTintList exists only from API 21, so on older builds the icon keeps its
                // untinted image.
                if(getBuildSdkInt() >= 21) { this.shakeDialogIcon.setImageTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(shakedialogColor)); }
                        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private ShakeDialogModel value;
        /**
         * Returns null for a null model, so setOnClickListener(null) removes the handler instead
         * of installing a listener with nothing to call. Otherwise it returns this same cached
         * instance.
         */
        public OnClickListenerImpl setValue(ShakeDialogModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        /**
         * Forwards the click and the clicked view to the model's feedback method.
         */
        @Override
        public void onClick(android.view.View view) {
            this.value.feedback(view); 
        }
    }
    /**
     * Same pattern as OnClickListenerImpl, but it routes clicks to the model's disable method.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private ShakeDialogModel value;
        public OnClickListenerImpl1 setValue(ShakeDialogModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.disable(view); 
        }
    }
    /**
     * Same pattern as OnClickListenerImpl, but it routes clicks to the model's bugreport method.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private ShakeDialogModel value;
        public OnClickListenerImpl2 setValue(ShakeDialogModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.bugreport(view); 
        }
    }
    /**
     * Same pattern as OnClickListenerImpl, but it routes clicks to the model's dismiss method.
     */
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private ShakeDialogModel value;
        public OnClickListenerImpl3 setValue(ShakeDialogModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.dismiss(view); 
        }
    }

    /**
     * Uses the default binding component and delegates to the four-argument overload.
     */
    public static ShakeDialogBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * DataBindingUtil inflates shake_dialog, attaches it to root only when attachToRoot is true,
     * and returns the binding created for the inflated view.
     */
    public static ShakeDialogBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, androidx.databinding.DataBindingComponent bindingComponent) {
        return androidx.databinding.DataBindingUtil.<ShakeDialogBinding>inflate(inflater, com.zoho.support.R.layout.shake_dialog, root, attachToRoot, bindingComponent);
    }
    public static ShakeDialogBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent, so no parent layout params are applied to the root, and then binds
     * the result.
     */
    public static ShakeDialogBinding inflate(android.view.LayoutInflater inflater, androidx.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.zoho.support.R.layout.shake_dialog, null, false), bindingComponent);
    }
    public static ShakeDialogBinding bind(android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ShakeDialogBinding bind(android.view.View view, androidx.databinding.DataBindingComponent bindingComponent) {
        // The root must carry the layout's binding tag. Binding any other view throws, and the
        // message includes the tag that was found.
        if (!"layout/shake_dialog_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ShakeDialogBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): shakedialog
        flag 1 (0x2L): null
    flag mapping end*/
}
