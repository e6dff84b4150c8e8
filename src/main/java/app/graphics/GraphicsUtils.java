/*
 * Holds drawing defaults read once when the class loads: an empty list, cap, join and blend modes,
 * and an unset colour. It also has small helpers that compare colours, test tint filters and force
 * a colour to be opaque.
 */
package app.graphics;

import java.util.List;

import kotlin.collections.CollectionsKt;

import paint.BlendModes;
import paint.CapTypes;
import paint.ColorUtils;
import paint.JoinTypes;
import paint.ModeColorFilter;
import paint.TintFilter;

public abstract class GraphicsUtils {
    private static final List emptyList = CollectionsKt.emptyList();
    private static final int defaultCapType = CapTypes.Companion.getDefault();
    private static final int defaultJoinType = JoinTypes.Companion.getDefault();
    private static final int defaultFillType = BlendModes.Companion.getDefaultMode();
    private static final long unsetColor = ColorUtils.Companion.getUnset();
    private static final int defaultBlendMode = androidx.compose.ui.graphics.e_2.a.b();

    public static final int getDefaultBlendMode() {
        return defaultBlendMode;
    }

    public static final int getDefaultCapType() {
        return defaultCapType;
    }

    public static final int getDefaultJoinType() {
        return defaultJoinType;
    }

    public static final List getEmptyList() {
        return emptyList;
    }

    /**
     * True when the red, green and blue channels match; alpha is not compared.
     */
    public static final boolean playConfetti(long first, long second) {
        return ColorUtils.getRed(first) == ColorUtils.getRed(second) && ColorUtils.getGreen(first) == ColorUtils.getGreen(second) && ColorUtils.getBlue(first) == ColorUtils.getBlue(second);
    }

    /**
     * A ModeColorFilter counts as empty when its mode is the default or the alternate mode.
     */
    public static final boolean isEmptyBrush(TintFilter filter) {
        if (filter instanceof ModeColorFilter) {
            return BlendModes.isSame(((ModeColorFilter) filter).getMode(), BlendModes.Companion.getDefaultMode()) || BlendModes.isSame(((ModeColorFilter) filter).getMode(), BlendModes.Companion.getAlternateMode());
        }
        // A null filter is empty too; any other filter type is not.
        return filter == null;
    }

    /**
     * A colour whose alpha is exactly 1.0f is returned as is; otherwise a copy is made with alpha
     * 1.0f.
     */
    public static final long ensureOpaque(long color) {
        return ColorUtils.getAlpha(color) == 1.0f ? color : ColorUtils.copyWithDefaults(color, 1.0f, 0.0f, 0.0f, 0.0f, 14, (Object) null);
    }
}
