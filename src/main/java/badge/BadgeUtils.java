/*
 * Attaches a BadgeDrawable to an anchor view, either as the foreground of the drawable's custom
 * parent or in the anchor's overlay, and keeps its bounds aligned with the anchor.
 */
package badge;

import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class BadgeUtils {
    /**
     * Always false, so attach never throws and detach uses the custom parent only when one is set.
     */
    public static final boolean STRICT_PARENT_CHECK = false;

    public static void attachBadgeDrawable(@NonNull BadgeDrawable badgeDrawable, @NonNull View view, @Nullable FrameLayout frameLayout) {
        updateBadgeBounds(badgeDrawable, view, frameLayout);
        if (badgeDrawable.getCustomBadgeParent() != null) {
            badgeDrawable.getCustomBadgeParent().setForeground(badgeDrawable);
        } else if (STRICT_PARENT_CHECK) {
            throw new IllegalArgumentException("Trying to reference null customBadgeParent");
        } else {
            view.getOverlay().add(badgeDrawable);
        }
    }

    public static void detachBadgeDrawable(@Nullable BadgeDrawable badgeDrawable, @NonNull View view) {
        if (badgeDrawable != null) {
            if (STRICT_PARENT_CHECK || badgeDrawable.getCustomBadgeParent() != null) {
                badgeDrawable.getCustomBadgeParent().setForeground(null);
            } else {
                view.getOverlay().remove(badgeDrawable);
            }
        }
    }

    /**
     * Bounds are first set to the anchor's drawing rect, then the drawable adjusts them from the
     * anchor and the optional frame.
     */
    public static void updateBadgeBounds(@NonNull BadgeDrawable badgeDrawable, @NonNull View view, @Nullable FrameLayout frameLayout) {
        Rect rect = new Rect();
        view.getDrawingRect(rect);
        badgeDrawable.setBounds(rect);
        badgeDrawable.updateAnchorBounds(view, frameLayout);
    }

    /**
     * Truncates toward zero: center (10, 20) with half sizes 4.5 and 3 gives left 5, top 17, right
     * 14 and bottom 23.
     */
    public static void setRectFromCenter(@NonNull Rect rect, float centerX, float centerY, float halfWidth, float halfHeight) {
        rect.set((int) (centerX - halfWidth), (int) (centerY - halfHeight), (int) (centerX + halfWidth), (int) (centerY + halfHeight));
    }
}
