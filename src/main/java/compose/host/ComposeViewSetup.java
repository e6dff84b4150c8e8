/*
 * Installs Compose content as an activity's content view, reusing a ComposeView that is already
 * there instead of stacking a new one. setComposeContent inspects the first child of the window's
 * content frame. If that child is a ComposeView, only the parent context and content are swapped.
 * Otherwise it builds a new ComposeView and makes sure the decor view carries lifecycle,
 * view-model-store and saved-state owners. Only then does it set the new view as the content view.
 */
package compose.host;

import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.compose.runtime.CompositionContext;
import androidx.compose.ui.platform.ComposeView;
import androidx.lifecycle.ViewTreeLifecycleOwner;
import androidx.lifecycle.ViewTreeViewModelStoreOwner;
import androidx.savedstate.ViewTreeSavedStateRegistryOwner;

import kotlin.jvm.functions.Function2;

public abstract class ComposeViewSetup {

    /**
     * Shared by every call; a newly created ComposeView is sized to its content rather than
     * filling the window.
     */
    private static final ViewGroup.LayoutParams wrapContentParams =
            new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );


    public static final void setComposeContent(ComponentActivity activity,
                                               CompositionContext parentCompositionContext,
                                               Function2 content) {

        View decorView = activity.getWindow().getDecorView();
        View contentView = decorView.findViewById(android.R.id.content);
        // Casts the content frame to ViewGroup; if it has no children, getChildAt returns null and
        // the new-view path is taken.
        View existingComposeView = ((ViewGroup) contentView).getChildAt(0);
        ComposeView composeView;

        if ((existingComposeView instanceof ComposeView)) {
            composeView = (ComposeView) existingComposeView;
        } else {
            composeView = null;
        }

        if (composeView != null) {
            composeView.setParentCompositionContext(parentCompositionContext);
            composeView.setContent(content);

        } else {
            ComposeView newComposeView = new ComposeView(activity);
            newComposeView.setParentCompositionContext(parentCompositionContext);
            newComposeView.setContent(content);

            // Owners go on the decor view before setContentView attaches the ComposeView, because
            // a ComposeView looks them up from the view tree when it attaches.
            ensureViewTreeOwners(activity);
            activity.setContentView(newComposeView, wrapContentParams);
        }
    }

    // Default-argument bridge: bit 0 of the mask means the parent context was omitted.
    public static void setComposeContent$default(ComponentActivity activity, CompositionContext parent, Function2 content, int mask, Object marker) {
        setComposeContent(activity, (mask & 1) != 0 ? null : parent, content);

    }

    /**
     * Each owner is set only if absent, so owners already installed are kept; the activity itself
     * fills all three roles.
     */
    private static final void ensureViewTreeOwners(ComponentActivity activity) {
        View decorView = activity.getWindow().getDecorView();
        if (ViewTreeLifecycleOwner.get(decorView) == null) {
            ViewTreeLifecycleOwner.set(decorView, activity);
        }
        if (ViewTreeViewModelStoreOwner.get(decorView) == null) {
            ViewTreeViewModelStoreOwner.set(decorView, activity);
        }
        if (ViewTreeSavedStateRegistryOwner.get(decorView) == null) {
            ViewTreeSavedStateRegistryOwner.set(decorView, activity);
        }
    }
}
