/*
 * Pads and offsets views by window insets so edge-to-edge content stays clear of system bars,
 * cutouts and the IME. setupEdgeToEdge prepares the window. applyContentPadding or
 * applyListPadding then install a listener on the activity's content view that pads the root's
 * bottom and the shared app bar and toolbar. attachToolbar tags a fragment's detail pane so those
 * listeners skip it, and pads it from the fragment's own root insets. On API 27 and below, a
 * one-time layout pass also pads the app bar by the status bar height.
 */
package app.locale2;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.activity.ComponentActivity;
import androidx.activity.EdgeToEdge;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.zoho.support.R;
import com.zoho.support.util.ToastHelper;

/**
 * Edge-to-Edge (EtoE) window inset handling for activities and
 * fragment-owned toolbars.
 */
public abstract class EdgeToEdgeUtils {

    /**
     * Prepares the activity window for edge-to-edge rendering: sets the
     * display cutout mode on API 30+ and enforces navigation bar contrast on API 29+.
     */
    public static void setupEdgeToEdge(Activity activity) {
        // The cast requires a ComponentActivity; any other Activity throws ClassCastException.
        EdgeToEdge.enable((ComponentActivity) activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.getWindow().getAttributes().layoutInDisplayCutoutMode = 3;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            activity.getWindow().setNavigationBarContrastEnforced(true);
        }
    }

    /**
     * Pads the content view's bottom for the bottom insets and, unless a
     * fragment owns the toolbar, pads {@code common_app_bar} and
     * {@code common_toolbar} for the system bars.
     */
    public static void applyContentPadding(Activity activity) {
        View content = activity.findViewById(android.R.id.content);
        // One-element arrays let the lambda cache the views, since captured locals must be
        // effectively final. The lookups run on the first inset dispatch only, so a view added
        // later is never found.
        final boolean[] initialized = {false};
        final View[] toolbarRef = {null};
        final View[] appBarRef = {null};
        ViewCompat.setOnApplyWindowInsetsListener(content, (v, insets) -> {
            if (!initialized[0]) {
                toolbarRef[0] = v.findViewById(R.id.common_toolbar);
                appBarRef[0] = v.findViewById(R.id.common_app_bar);
                initialized[0] = true;
            }
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
            Insets ime = insets.getInsets(WindowInsetsCompat.Type.ime());
            boolean isKeyboardShowing = insets.getInsets(WindowInsetsCompat.Type.tappableElement()).bottom > 0;

            // With a positive tappable-element bottom the root keeps at least the system-bar
            // bottom; otherwise only the IME inset counts. Example: system bottom 48, tappable 48
            // and IME 0 give 48, and IME 900 gives 900. With tappable 0 and IME 0 the root gets no
            // bottom padding.
            int top    = isKeyboardShowing ? systemBars.bottom : 0;
            int bottom = Math.max(top, ime.bottom);
            v.setPadding(0, 0, 0, bottom);
            // Toolbar padding is skipped when attachToolbar has tagged either view, so the
            // fragment's own padding is not overwritten.
            if (!isToolbarOwnedByFragment(appBarRef[0]) && !isToolbarOwnedByFragment(toolbarRef[0])) {
                applyPadding(appBarRef[0], toolbarRef[0], systemBars);
            }
            // Insets are returned unconsumed, so child views still receive them.
            return insets;
        });
        // Runs alongside the inset listener; on API 28 and above it returns without effect.
        applyStatusBarPadding(content);
    }

    /**
     * Same as {@link #applyContentPadding}, but when {@code list_frame_container}
     * or {@code frame_container} exists, those receive the horizontal insets
     * instead of the content view.
     */
    public static void applyListPadding(Activity activity) {
        View content = activity.findViewById(android.R.id.content);
        final boolean[] initialized = {false};
        final View[] listFrameRef = {null};
        final View[] frameRef = {null};
        final View[] toolbarRef = {null};
        final View[] appBarRef = {null};
        ViewCompat.setOnApplyWindowInsetsListener(content, (v, insets) -> {
            // Cached on the first dispatch, as in applyContentPadding.
            if (!initialized[0]) {
                listFrameRef[0] = v.findViewById(R.id.list_frame_container);
                frameRef[0] = v.findViewById(R.id.frame_container);
                toolbarRef[0] = v.findViewById(R.id.common_toolbar);
                appBarRef[0] = v.findViewById(R.id.common_app_bar);
                initialized[0] = true;
            }
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
            Insets ime = insets.getInsets(WindowInsetsCompat.Type.ime());
            boolean isKeyboardShowing = insets.getInsets(WindowInsetsCompat.Type.tappableElement()).bottom > 0;

            int top    = isKeyboardShowing ? systemBars.bottom : 0;
            int bottom = Math.max(top, ime.bottom);

            if (listFrameRef[0] != null || frameRef[0] != null) {
                // Root handles only the bottom inset; the containers take the horizontal insets.
                v.setPadding(0, 0, 0, bottom);
                if (listFrameRef[0] != null) {
                    listFrameRef[0].setPadding(systemBars.left, 0, systemBars.right, 0);
                }
                if (frameRef[0] != null) {
                    frameRef[0].setPadding(systemBars.left, 0, systemBars.right, 0);
                }
            } else {
                // Without either container, the root takes both horizontal insets along with the
                // bottom padding.
                v.setPadding(systemBars.left, 0, systemBars.right, bottom);
            }
            if (!isToolbarOwnedByFragment(appBarRef[0]) && !isToolbarOwnedByFragment(toolbarRef[0])) {
                applyPadding(appBarRef[0], toolbarRef[0], systemBars);
            }
            return insets;
        });
        applyStatusBarPadding(content);
    }

    /**
     * Marks the detail pane and its toolbar as owned by a fragment and applies
     * the fragment view's root insets to them, waiting for the next pre-draw
     * when those insets are not available yet.
     */
    public static void attachToolbar(View fragmentView, View detailPane) {
        View toolbar = detailPane.findViewById(R.id.common_toolbar);
        // Tagged before any padding is applied, so inset listeners installed by
        // applyContentPadding or applyListPadding leave these views alone.
        detailPane.setTag(R.id.etoe_appbar_owned_by_fragment, Boolean.TRUE);
        if (toolbar != null) {
            toolbar.setTag(R.id.etoe_appbar_owned_by_fragment, Boolean.TRUE);
        }
        // Null while the view is not attached to a window; in that case padding waits for a
        // pre-draw pass.
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(fragmentView);
        if (insets != null) {
            applyInsetsPadding(detailPane, toolbar, insets);
        } else {
            fragmentView.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override public boolean onPreDraw() {
                            WindowInsetsCompat wi = ViewCompat.getRootWindowInsets(fragmentView);
                            // The listener stays registered until insets are available, and
                            // returning true lets each frame draw.
                            if (wi == null) return true;
                            // Removed before applying, so the padding is set only once.
                            fragmentView.getViewTreeObserver().removeOnPreDrawListener(this);
                            applyInsets(detailPane, toolbar, wi);
                            return true;
                        }
                    });
        }
    }

    // ── Helpers called by attachToolbar ───────────────────────────────

    static void applyInsets(View container, View toolbar, WindowInsetsCompat insets) {
        applyInsetsPadding(container, toolbar, insets);
    }

    private static void applyInsetsPadding(View container, View toolbar, WindowInsetsCompat insets) {
        Insets sysBars = insets.getInsets(
                WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
        // Without a toolbar, the container itself takes the left, top and right insets, with zero
        // bottom padding.
        if (toolbar != null) {
            applyPadding(container, toolbar, sysBars);
        } else {
            container.setPadding(sysBars.left, sysBars.top, sysBars.right, 0);
        }
    }

    // ── Internal ──────────────────────────────────────────────────────

    private static void applyPadding(View appBarLayout, View toolbar, Insets systemBars) {
        // The app bar takes the top inset and the toolbar takes the horizontal ones. The toolbar
        // gets the top inset only when there is no app bar, so it is never counted twice. Example:
        // top 63, left 0 and right 0 pad the app bar top by 63 and the toolbar top by 0.
        if (appBarLayout != null) {
            appBarLayout.setPadding(0, systemBars.top, 0, 0);
        }
        if (toolbar != null) {
            int topPadding = appBarLayout == null ? systemBars.top : 0;
            toolbar.setPadding(systemBars.left, topPadding, systemBars.right, 0);
        }
        if (appBarLayout != null && toolbar != null) {
            // Posted to the app bar's message queue, so the copy runs after the current pass. Only
            // a ColorDrawable toolbar background is copied, so the padded strip above the toolbar
            // shows the same color.
            postCopyBackground(appBarLayout, toolbar);
        }
    }

    private static boolean isToolbarOwnedByFragment(View view) {
        return view != null && Boolean.TRUE.equals(view.getTag(R.id.etoe_appbar_owned_by_fragment));
    }

    // Up to API 27 the app bar (or the toolbar) is padded by the status bar height once laid out
    private static void applyStatusBarPadding(View v) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) return;

        v.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed first, so the padding is set only on the first layout pass.
                        v.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // Null-safe: common_app_bar may not exist on every screen
                        View target = v.findViewById(R.id.common_app_bar);
                        // Falls back to the toolbar when there is no app bar; if neither exists,
                        // nothing is padded.
                        if (target == null) target = v.findViewById(R.id.common_toolbar);
                        if (target != null) {
                            target.setPadding(0,
                                    ToastHelper.INSTANCE.getStatusBarHeight(), 0, 0);
                        }
                    }
                });
    }

    private static void postCopyBackground(final View target, final View source) {
        target.post(() -> copyBackgroundColor(target, source));
    }

    private static void copyBackgroundColor(View target, View source) {
        Drawable bg = source.getBackground();
        if (bg instanceof ColorDrawable) {
            target.setBackgroundColor(((ColorDrawable) bg).getColor());
        }
    }

    /**
     * Sets the view's top and bottom padding to zero on every dispatch.
     */
    public static void applyHorizontalPadding(View target) {
        ViewCompat.setOnApplyWindowInsetsListener(target, (View v, WindowInsetsCompat insets) -> {
            Insets sys = insets.getInsets(
                    WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
            v.setPadding(sys.left, 0, sys.right, 0);
            return insets;
        });
    }

    /** Sets 16dp bottom and end margins, adding the extra bottom inset to the bottom margin. */
    public static void applyBottomMargin(View target) {
        // The 16dp base margin is read once, outside the listener.
        int space = target.getResources().getDimensionPixelSize(R.dimen.dp16);
        ViewCompat.setOnApplyWindowInsetsListener(target, (View v, WindowInsetsCompat insets) -> {
            ViewGroup.MarginLayoutParams lp =
                    (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            lp.bottomMargin = space + getExtraBottomInset(insets);
            lp.setMarginEnd(space);
            v.setLayoutParams(lp);
            return insets;
        });
        // Requests a dispatch so the margins are set without waiting for the next inset change.
        ViewCompat.requestApplyInsets(target);
    }

    public static int getExtraBottomInset(WindowInsetsCompat insets) {
        // The system-bar and cutout bottom minus the tappable-element bottom, clamped at zero.
        // Example: 24 and 0 give 24, and 48 and 48 give 0.
        int devicePadding = insets.getInsets(
                WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout()).bottom
                - insets.getInsets(WindowInsetsCompat.Type.tappableElement()).bottom;
        return Math.max(0, devicePadding);
    }
}
