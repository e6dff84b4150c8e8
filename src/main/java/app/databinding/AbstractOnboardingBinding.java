/*
 * Binds the views of an onboarding screen to public fields. The views are a motion layout with
 * nine star images, three cloud images and a sun-moon image, a title and description, a tab
 * layout, an apply button and a cancel container. Callers get a binding through inflate, which
 * supplies the default binding component, or through inflateWithComponent, which gives the layout
 * id to the base class and casts the binding it returns to this type. The fields are final, so
 * each binding stays tied to one view tree.
 */
package app.databinding;

public abstract class AbstractOnboardingBinding extends androidx.databinding.ViewDataBinding {

@androidx.annotation.NonNull
public final com.zoho.support.view.VTextView applyButton;
@androidx.annotation.NonNull
public final android.widget.FrameLayout cancelParent;
@androidx.annotation.NonNull
public final androidx.appcompat.widget.AppCompatImageView cloud1;
@androidx.annotation.NonNull
public final androidx.appcompat.widget.AppCompatImageView cloud2;
@androidx.annotation.NonNull
public final androidx.appcompat.widget.AppCompatImageView cloud3;
@androidx.annotation.NonNull
public final com.zoho.support.view.VTextView darkDescription;
@androidx.annotation.NonNull
public final com.zoho.support.view.VTextView darkTitle;
@androidx.annotation.NonNull
public final androidx.constraintlayout.widget.ConstraintLayout parentLayout;
@androidx.annotation.NonNull
public final androidx.constraintlayout.motion.widget.MotionLayout motionLayout;
@androidx.annotation.NonNull
public final android.widget.FrameLayout parentFrame;
/**
 * star1 to star9 are separate fields, one per image. Adding or removing a star in the layout means
 * changing both this field list and the constructor's parameter order.
 */
@androidx.annotation.NonNull
public final androidx.appcompat.widget.AppCompatImageView star1;
@androidx.annotation.NonNull
public final androidx.appcompat.widget.AppCompatImageView star2;
@androidx.annotation.NonNull
public final androidx.appcompat.widget.AppCompatImageView star3;
@androidx.annotation.NonNull
public final androidx.appcompat.widget.AppCompatImageView star4;
@androidx.annotation.NonNull
public final androidx.appcompat.widget.AppCompatImageView star5;
@androidx.annotation.NonNull
public final androidx.appcompat.widget.AppCompatImageView star6;
@androidx.annotation.NonNull
public final androidx.appcompat.widget.AppCompatImageView star7;
@androidx.annotation.NonNull
public final androidx.appcompat.widget.AppCompatImageView star8;
@androidx.annotation.NonNull
public final androidx.appcompat.widget.AppCompatImageView star9;
@androidx.annotation.NonNull
public final androidx.appcompat.widget.AppCompatImageView sunMoon;
@androidx.annotation.NonNull
public final com.zoho.support.component.OnboardingTabLayout tabLayout;

    /**
     * Arguments are positional, and most share the type AppCompatImageView. A subclass that passes
     * two of them in the wrong order still compiles but binds the wrong image to a field. The
     * parameter order must match the assignments below and every subclass call.
     */
    protected AbstractOnboardingBinding(
        Object bindingComponent, @androidx.annotation.NonNull android.view.View root, int localFieldCount
        ,@androidx.annotation.NonNull com.zoho.support.view.VTextView applyButton
        ,@androidx.annotation.NonNull android.widget.FrameLayout cancelParent
        ,@androidx.annotation.NonNull androidx.appcompat.widget.AppCompatImageView cloud1
        ,@androidx.annotation.NonNull androidx.appcompat.widget.AppCompatImageView cloud2
        ,@androidx.annotation.NonNull androidx.appcompat.widget.AppCompatImageView cloud3
        ,@androidx.annotation.NonNull com.zoho.support.view.VTextView darkDescription
        ,@androidx.annotation.NonNull com.zoho.support.view.VTextView darkTitle
        ,@androidx.annotation.NonNull androidx.constraintlayout.widget.ConstraintLayout _parentLayout
        ,@androidx.annotation.NonNull androidx.constraintlayout.motion.widget.MotionLayout motionLayout
        ,@androidx.annotation.NonNull android.widget.FrameLayout parentFrame
        ,@androidx.annotation.NonNull androidx.appcompat.widget.AppCompatImageView star1
        ,@androidx.annotation.NonNull androidx.appcompat.widget.AppCompatImageView star2
        ,@androidx.annotation.NonNull androidx.appcompat.widget.AppCompatImageView star3
        ,@androidx.annotation.NonNull androidx.appcompat.widget.AppCompatImageView star4
        ,@androidx.annotation.NonNull androidx.appcompat.widget.AppCompatImageView star5
        ,@androidx.annotation.NonNull androidx.appcompat.widget.AppCompatImageView star6
        ,@androidx.annotation.NonNull androidx.appcompat.widget.AppCompatImageView star7
        ,@androidx.annotation.NonNull androidx.appcompat.widget.AppCompatImageView star8
        ,@androidx.annotation.NonNull androidx.appcompat.widget.AppCompatImageView star9
        ,@androidx.annotation.NonNull androidx.appcompat.widget.AppCompatImageView sunMoon
        ,@androidx.annotation.NonNull com.zoho.support.component.OnboardingTabLayout tabLayout
    ) {
        // The base class gets the root and localFieldCount before any field here is set, so the
        // fields are only assigned once its constructor returns.
        super(bindingComponent, root, localFieldCount);
        this.applyButton = applyButton;
        this.cancelParent = cancelParent;
        this.cloud1 = cloud1;
        this.cloud2 = cloud2;
        this.cloud3 = cloud3;
        this.darkDescription = darkDescription;
        this.darkTitle = darkTitle;
        this.parentLayout = _parentLayout;
        this.motionLayout = motionLayout;
        this.parentFrame = parentFrame;
        this.star1 = star1;
        this.star2 = star2;
        this.star3 = star3;
        this.star4 = star4;
        this.star5 = star5;
        this.star6 = star6;
        this.star7 = star7;
        this.star8 = star8;
        this.star9 = star9;
        this.sunMoon = sunMoon;
        this.tabLayout = tabLayout;
    }


    /**
     * Inflates dark_theme_onboarding with the default binding component. With a null root, attachToRoot
     * has no effect and the view comes back unattached.
     */
    public static AbstractOnboardingBinding inflate(
        @androidx.annotation.NonNull android.view.LayoutInflater inflater,
        @androidx.annotation.Nullable android.view.ViewGroup root,
        boolean attachToRoot
    ) {
        // the default component is fetched and used for inflation
        return inflateWithComponent(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }


    /**
     * Passes the layout resource id to the base class's inflateInternal, which inflates the layout
     * through the data binding library and returns its binding. The cast requires that binding to
     * be of this type, or it throws ClassCastException. A null bindingComponent is accepted and
     * passed on unchanged.
     */
    public static AbstractOnboardingBinding inflateWithComponent(
        @androidx.annotation.NonNull  android.view.LayoutInflater inflater,
        @androidx.annotation.Nullable android.view.ViewGroup root,
        boolean attachToRoot,
        @androidx.annotation.Nullable Object bindingComponent
    ) {
        // With a non-null root and attachToRoot true, the inflated view is added to root. With
        // attachToRoot false, root only supplies layout parameters.
        return (AbstractOnboardingBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, com.zoho.support.R.layout.dark_theme_onboarding, root, attachToRoot, bindingComponent);
    }


}
