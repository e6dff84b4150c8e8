package interpolator;

import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * The curve of the speed-dial button's rotation when its menu opens and closes.
 */
public class FabInterpolator extends AccelerateDecelerateInterpolator {
}
