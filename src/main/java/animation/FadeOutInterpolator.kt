package animation

import android.view.animation.AccelerateInterpolator

/** The curve of fade-out animations: starts slowly and speeds up as the view disappears. */
class FadeOutInterpolator : AccelerateInterpolator()
