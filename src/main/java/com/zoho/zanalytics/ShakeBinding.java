/*
 * Binds the shake_for_feedback_activity view tree to a DefaultFeedbackModel. The constructor pulls
 * the 25 views out of the layout by slot index, and setDefaultImpl stores the model, sets a dirty
 * bit and asks for a rebind. executeBindings then reads icons and backgrounds from the model and
 * wires six click listeners that forward to the model's handlers. mDirtyFlags is the state shared
 * between these steps: bit 0x1 marks a new model, bit 0x2 marks a full invalidation, and either
 * one makes the next pass rebind every view.
 */
package com.zoho.zanalytics;

import androidx.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

public class ShakeBinding extends ViewDataBinding {

    /**
     * Null means the layout has no included sub-layouts for mapBindings to resolve.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slot indexes 9 to 24 in the array that mapBindings fills; slots 0 to 8 are
     * found through their layout tags and are not listed here.
     */
    private static final SparseIntArray sViewsWithIds;

    static {

        sViewsWithIds = new SparseIntArray();
        // Ids come from two R classes, this package's and com.zoho.support's, so both must define
        // them or this class fails to load.
        sViewsWithIds.put(R.id.main_activity_card_face, 9);
        sViewsWithIds.put(R.id.civ_touchview, 10);
        sViewsWithIds.put(R.id.main_activity_card_back, 11);
        sViewsWithIds.put(com.zoho.support.R.id.mail_detail, 12);
        sViewsWithIds.put(com.zoho.support.R.id.anoyn_switch, 13);
        sViewsWithIds.put(com.zoho.support.R.id.email, 14);
        sViewsWithIds.put(R.id.sv_feedback_text, 15);
        sViewsWithIds.put(R.id.et_feedback, 16);
        sViewsWithIds.put(R.id.hellofab, 17);
        sViewsWithIds.put(R.id.ll_undo, 18);
        sViewsWithIds.put(R.id.iv_undo, 19);
        sViewsWithIds.put(R.id.ll_redo, 20);
        sViewsWithIds.put(R.id.iv_redo, 21);
        sViewsWithIds.put(R.id.iv_send, 22);
        sViewsWithIds.put(R.id.iv_next, 23);
        sViewsWithIds.put(R.id.iv_back, 24);
    }

    public final Switch anoynSwitch;
    public final ImageView bArrow;
    public final ImageView bBlur;
    public final ImageView bScribble;
    public final TouchView civTouchview;
    public final TextView email;
    public final EditText etFeedback;
    public final FrameLayout flParent;
    public final JpFab hellofab;
    public final ImageView ivBack;
    public final ImageView ivNext;
    public final ImageView ivRedo;
    public final ImageView ivSend;
    public final ImageView ivUndo;
    public final LinearLayout llBack;
    public final LinearLayout llNext;
    public final LinearLayout llRedo;
    public final LinearLayout llSend;
    public final LinearLayout llUndo;
    public final RelativeLayout mailDetail;
    public final RelativeLayout mainActivityCardBack;
    public final RelativeLayout mainActivityCardFace;
    public final RelativeLayout mainActivityRoot;
    /**
     * Private because it is only a background target in executeBindings, with no id of its own.
     */
    private final LinearLayout mboundView2;
    public final ScrollView svFeedbackText;
    private DefaultFeedbackModel mDefaultImpl;
    /**
     * Starts with all bits set, but the constructor's invalidateAll replaces this with 0x2 before
     * any binding pass runs.
     */
    private long mDirtyFlags = -1;
    /**
     * The six listener objects are created lazily on the first bind with a model and reused after
     * that; each rebind only swaps the model they point to.
     */
    private OnClickListenerImpl mDefaultImplOnSendAndroidViewViewOnClickListener;
    private OnClickListenerImpl1 mDefaultImplOnBlurAndroidViewViewOnClickListener;
    private OnClickListenerImpl2 mDefaultImplOnScribbleAndroidViewViewOnClickListener;
    private OnClickListenerImpl3 mDefaultImplOnNextAndroidViewViewOnClickListener;
    private OnClickListenerImpl4 mDefaultImplOnArrowAndroidViewViewOnClickListener;
    private OnClickListenerImpl5 mDefaultImplOnBackAndroidViewViewOnClickListener;

    public ShakeBinding(final androidx.databinding.DataBindingComponent bindingComponent, final View root) {
        super(bindingComponent, root, 0);
        // 25 is the slot count, covering indexes 0 to 24; each field below is cast from its slot,
        // so a mismatched layout fails here with a ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds);
        this.anoynSwitch = (Switch) bindings[13];
        this.bArrow = (ImageView) bindings[3];
        // Replaces the layout's binding tag with a fixed string that other code can read back with
        // getTag() to tell the three tool buttons apart.
        this.bArrow.setTag("arrow");
        this.bBlur = (ImageView) bindings[4];
        this.bBlur.setTag("blur");
        this.bScribble = (ImageView) bindings[5];
        this.bScribble.setTag("scribble");
        this.civTouchview = (TouchView) bindings[10];
        this.email = (TextView) bindings[14];
        this.etFeedback = (EditText) bindings[16];
        this.flParent = (FrameLayout) bindings[0];
        // Clears the binding tag that mapBindings used to find this view, so it is not matched
        // again.
        this.flParent.setTag(null);
        this.hellofab = (JpFab) bindings[17];
        this.ivBack = (ImageView) bindings[24];
        this.ivNext = (ImageView) bindings[23];
        this.ivRedo = (ImageView) bindings[21];
        this.ivSend = (ImageView) bindings[22];
        this.ivUndo = (ImageView) bindings[19];
        this.llBack = (LinearLayout) bindings[8];
        this.llBack.setTag(null);
        this.llNext = (LinearLayout) bindings[7];
        this.llNext.setTag(null);
        this.llRedo = (LinearLayout) bindings[20];
        this.llSend = (LinearLayout) bindings[6];
        this.llSend.setTag(null);
        this.llUndo = (LinearLayout) bindings[18];
        this.mailDetail = (RelativeLayout) bindings[12];
        this.mainActivityCardBack = (RelativeLayout) bindings[11];
        this.mainActivityCardFace = (RelativeLayout) bindings[9];
        this.mainActivityRoot = (RelativeLayout) bindings[1];
        this.mainActivityRoot.setTag(null);
        this.mboundView2 = (LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.svFeedbackText = (ScrollView) bindings[15];
        // Stores this binding on the root view so it can later be looked up from the view.
        setRootTag(root);
        // Sets the first dirty bit so the initial binding pass runs even before a model is
        // supplied.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, but executeBindings tests both bits together, so dropping a
            // pending 0x1 loses nothing.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while any bit is set, that is, from a change until the next executeBindings
            // clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(final int variableId, final Object variable)  {
        boolean variableSet = true;
        // Only variable id 3 is accepted; any other id returns false and leaves state unchanged. A
        // value of the wrong type throws a ClassCastException from the cast.
        if (3 == variableId) {
            setDefaultImpl((DefaultFeedbackModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Sets bit 0x1 under the lock, notifies listeners of property 3 and then schedules
     * executeBindings; passing null is allowed and unbinds every listener and drawable on the next
     * pass.
     */
    public void setDefaultImpl(DefaultFeedbackModel DefaultImpl) {
        this.mDefaultImpl = DefaultImpl;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    public DefaultFeedbackModel getDefaultImpl() {
        return mDefaultImpl;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots and clears the flags atomically, so a change made while binding sets a fresh
        // bit and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DefaultFeedbackModel defaultImpl = mDefaultImpl;
        OnClickListenerImpl defaultImplOnSendAndroidViewViewOnClickListener = null;
        android.graphics.drawable.Drawable defaultImplScribbleIcon = null;
        android.graphics.drawable.Drawable defaultImplBlurIcon = null;
        android.graphics.drawable.Drawable defaultImplBackgroundRes = null;
        OnClickListenerImpl5 defaultImplOnBackAndroidViewViewOnClickListener = null;
        android.graphics.drawable.Drawable defaultImplFabBg = null;
        OnClickListenerImpl4 defaultImplOnArrowAndroidViewViewOnClickListener = null;
        OnClickListenerImpl2 defaultImplOnScribbleAndroidViewViewOnClickListener = null;
        OnClickListenerImpl3 defaultImplOnNextAndroidViewViewOnClickListener = null;
        OnClickListenerImpl1 defaultImplOnBlurAndroidViewViewOnClickListener = null;
        android.graphics.drawable.Drawable defaultImplArrowIcon = null;

        // Example: after setDefaultImpl the flags are 0x1, and 0x1 & 0x3 is nonzero, so the values
        // are read; with flags 0 the whole method does nothing.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null model every local stays null, so the apply block below removes all
                // six listeners and the three icons and clears both backgrounds.
                if (defaultImpl != null) {
                    // read defaultImpl.scribbleIcon
                    defaultImplScribbleIcon = defaultImpl.getScribbleIcon();
                    // read defaultImpl.blurIcon
                    defaultImplBlurIcon = defaultImpl.getBlurIcon();
                    // read defaultImpl.backgroundRes
                    defaultImplBackgroundRes = defaultImpl.getBackgroundRes();
                    // read defaultImpl.fabBg
                    defaultImplFabBg = defaultImpl.getFabBg();


                    // Reused instance; setValue returns the listener itself here because
                    // defaultImpl is known to be non-null.
                    if (mDefaultImplOnSendAndroidViewViewOnClickListener == null) {
                        mDefaultImplOnSendAndroidViewViewOnClickListener = new OnClickListenerImpl();
                    }
                    defaultImplOnSendAndroidViewViewOnClickListener = mDefaultImplOnSendAndroidViewViewOnClickListener.setValue(defaultImpl);
                    // read defaultImpl.arrowIcon
                    defaultImplArrowIcon = defaultImpl.getArrowIcon();


                    if (mDefaultImplOnBlurAndroidViewViewOnClickListener == null) {
                        mDefaultImplOnBlurAndroidViewViewOnClickListener = new OnClickListenerImpl1();
                    }
                    defaultImplOnBlurAndroidViewViewOnClickListener = mDefaultImplOnBlurAndroidViewViewOnClickListener.setValue(defaultImpl);


                    if (mDefaultImplOnScribbleAndroidViewViewOnClickListener == null) {
                        mDefaultImplOnScribbleAndroidViewViewOnClickListener = new OnClickListenerImpl2();
                    }
                    defaultImplOnScribbleAndroidViewViewOnClickListener = mDefaultImplOnScribbleAndroidViewViewOnClickListener.setValue(defaultImpl);


                    if (mDefaultImplOnNextAndroidViewViewOnClickListener == null) {
                        mDefaultImplOnNextAndroidViewViewOnClickListener = new OnClickListenerImpl3();
                    }
                    defaultImplOnNextAndroidViewViewOnClickListener = mDefaultImplOnNextAndroidViewViewOnClickListener.setValue(defaultImpl);


                    if (mDefaultImplOnArrowAndroidViewViewOnClickListener == null) {
                        mDefaultImplOnArrowAndroidViewViewOnClickListener = new OnClickListenerImpl4();
                    }
                    defaultImplOnArrowAndroidViewViewOnClickListener = mDefaultImplOnArrowAndroidViewViewOnClickListener.setValue(defaultImpl);


                    if (mDefaultImplOnBackAndroidViewViewOnClickListener == null) {
                        mDefaultImplOnBackAndroidViewViewOnClickListener = new OnClickListenerImpl5();
                    }
                    defaultImplOnBackAndroidViewViewOnClickListener = mDefaultImplOnBackAndroidViewViewOnClickListener.setValue(defaultImpl);
                }


        }
        // Same mask as above, so the views are updated exactly when the values were re-read.
        if ((dirtyFlags & 0x3L) != 0) {


                this.bArrow.setOnClickListener(defaultImplOnArrowAndroidViewViewOnClickListener);
                androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.bArrow,  defaultImplArrowIcon);


                this.bBlur.setOnClickListener(defaultImplOnBlurAndroidViewViewOnClickListener);
                androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.bBlur,  defaultImplBlurIcon);


                this.bScribble.setOnClickListener(defaultImplOnScribbleAndroidViewViewOnClickListener);
                androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.bScribble,  defaultImplScribbleIcon);


                // The back, next and send actions are set on the LinearLayout containers, not on
                // the ImageViews inside them, so a tap anywhere in the container triggers them.
                this.llBack.setOnClickListener(defaultImplOnBackAndroidViewViewOnClickListener);


                this.llNext.setOnClickListener(defaultImplOnNextAndroidViewViewOnClickListener);


                this.llSend.setOnClickListener(defaultImplOnSendAndroidViewViewOnClickListener);


                // Sets the backgrounds of the root layout and the unnamed container from the
                // model; null drawables clear them.
                androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mainActivityRoot,  defaultImplBackgroundRes);
                androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView2,  defaultImplFabBg);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because the binding observes no fields, matching the 0 passed to super in
        // the constructor, so the model's own changes only show after setDefaultImpl or
        // invalidateAll.
        return false;
    }
    /**
     * All four inflate overloads fall back to the default DataBindingComponent when none is given.
     */
    public static ShakeBinding inflate(final LayoutInflater inflater, final ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ShakeBinding inflate(final LayoutInflater inflater, final ViewGroup root, boolean attachToRoot, final androidx.databinding.DataBindingComponent bindingComponent) {
        return (ShakeBinding)androidx.databinding.DataBindingUtil.inflate(inflater, com.zoho.support.R.layout.shake_for_feedback_activity, root, attachToRoot, bindingComponent);
    }
    public static ShakeBinding inflate(final LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent and without attaching, then goes through bind, so the tag check
     * below also applies here.
     */
    public static ShakeBinding inflate(final LayoutInflater inflater, final androidx.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.zoho.support.R.layout.shake_for_feedback_activity, null, false), bindingComponent);
    }
    public static ShakeBinding bind(final View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ShakeBinding bind(final View view, final androidx.databinding.DataBindingComponent bindingComponent) {
        // The root view must carry the binding tag of shake_for_feedback_activity, otherwise a
        // RuntimeException is thrown instead of building the binding.
        if (!"layout/shake_for_feedback_activity_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ShakeBinding(bindingComponent, view);
    }
    /**
     * Each listener class holds one model and forwards clicks to one handler: this one to onSend,
     * and the five below to onBlur, onScribble, onNext, onArrow and onBack.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private DefaultFeedbackModel value;
        public OnClickListenerImpl setValue(DefaultFeedbackModel value) {
            this.value = value;
            // Returns null for a null model, so the view gets no listener rather than one that
            // would dereference null in onClick.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onSend(arg0); 
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private DefaultFeedbackModel value;
        public OnClickListenerImpl1 setValue(DefaultFeedbackModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onBlur(arg0); 
        }
    }
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private DefaultFeedbackModel value;
        public OnClickListenerImpl2 setValue(DefaultFeedbackModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onScribble(arg0); 
        }
    }
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private DefaultFeedbackModel value;
        public OnClickListenerImpl3 setValue(DefaultFeedbackModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onNext(arg0); 
        }
    }
    public static class OnClickListenerImpl4 implements android.view.View.OnClickListener{
        private DefaultFeedbackModel value;
        public OnClickListenerImpl4 setValue(DefaultFeedbackModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onArrow(arg0); 
        }
    }
    public static class OnClickListenerImpl5 implements android.view.View.OnClickListener{
        private DefaultFeedbackModel value;
        public OnClickListenerImpl5 setValue(DefaultFeedbackModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onBack(arg0); 
        }
    }
}
