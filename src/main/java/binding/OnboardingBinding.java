/*
 * Holds the views of the onboarding layout, looked up once at inflate time, so callers reach them
 * as fields. The constructor is private, so inflate is the way to build one: it inflates the
 * layout, finds each child by id and passes them in, and getRoot hands back the top LinearLayout.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.zoho.support.R;

/**
 * View binding of layout onboarding (the instant-messaging intro): its animation, title,
 * description and the start and discard buttons.
 */
public final class OnboardingBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final LottieAnimationView animationView;
    @NonNull
    public final TextView introTitle;
    @NonNull
    public final TextView introDesc;
    @NonNull
    public final Button start;
    @NonNull
    public final Button discard;

    private OnboardingBinding(@NonNull LinearLayout rootView, @NonNull LottieAnimationView animationView,
            @NonNull TextView introTitle, @NonNull TextView introDesc, @NonNull Button start, @NonNull Button discard) {
        this.rootView = rootView;
        this.animationView = animationView;
        this.introTitle = introTitle;
        this.introDesc = introDesc;
        this.start = start;
        this.discard = discard;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static OnboardingBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and attachToRoot false, the view comes back unattached, and the
        // caller must add it to a container.
        View root = inflater.inflate(R.layout.onboarding, null, false);
        // The layout's root must be a LinearLayout or this cast throws ClassCastException; each
        // findViewById takes its view type from the matching constructor parameter.
        return new OnboardingBinding((LinearLayout) root, root.findViewById(R.id.animation_view),
                root.findViewById(R.id.intro_title), root.findViewById(R.id.intro_desc),
                root.findViewById(R.id.start), root.findViewById(R.id.discard));
    }
}
