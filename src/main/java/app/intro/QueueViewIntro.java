/*
 * Runs the queue-view intro page, where three images make an entrance and then fade, shrink and
 * slide apart as the page scrolls. After layout, the constructor measures how far the side images
 * must move. playIntro starts them at those offsets and runs their animators. While no animation
 * is flagged, onScroll maps scroll progress onto the same offsets through applyProgress.
 */
package app.intro;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import androidx.core.view.ViewCompat;

import com.zoho.support.R;

public class QueueViewIntro extends IntroPage {

  /**
   * Field initializers run after the super constructor, so these lookups search the view that
   * constructor set up.
   */
  private View imgLeft = getView().findViewById(R.id.img_left);
  private View imgCenter = getView().findViewById(R.id.img_center);
  private View imgRight = getView().findViewById(R.id.img_right);
  /**
   * Both stay zero until the first pre-draw pass measures them.
   */
  private float leftTranslation;
  private float rightTranslation;

  QueueViewIntro(ViewGroup container) {
    super(R.layout.layout_queue_view_intro, container);
    // Once laid out, compute how far the side images must travel to sit just off-screen.
    imgRight.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
      @Override public boolean onPreDraw() {
        // Removing itself makes the measurement happen once, and returning true lets the frame
        // draw.
        imgRight.getViewTreeObserver().removeOnPreDrawListener(this);
        // An image whose right edge sits at 120 gets -120, which moves that edge to its parent's
        // left edge.
        leftTranslation = -imgLeft.getRight();
        rightTranslation = getView().getWidth() - imgRight.getLeft();
        return true;
      }
    });
  }

  @Override public void playIntro() {
    animating = true;
    // The center image starts shrunk and invisible, and the side images start at their measured
    // offsets.
    imgCenter.setAlpha(0f);
    imgCenter.setScaleX(.4f);
    imgCenter.setScaleY(.4f);
    imgLeft.setTranslationX(leftTranslation);
    imgRight.setTranslationX(rightTranslation);

    ViewCompat.animate(imgCenter)
        .f(1)
        .g(1)
        .b(1)
        .setInterpolator(new OvershootInterpolator())
        .h(300);
    ViewCompat.animate(imgLeft)
        .o(0)
        .b(1)
        .setInterpolator(new DecelerateInterpolator())
        .l(250)
        .h(300);
    ViewCompat.animate(imgRight)
        .o(0)
        .b(1)
        .setInterpolator(new DecelerateInterpolator())
        .l(250)
        .h(300)
        .j(transitionListener);
  }

  @Override public void reset() {
  }

  public void onScroll(float progress) {
    if (animating) {
      return;
    }
    if (selected && isOutOfRange(progress)) {
      hide();
    }
    // Both scroll directions become 0..1, so -0.3 and 0.3 both give 0.3, and values beyond ±1
    // change nothing.
    if (progress >= -1 && progress <= 0) {
      applyProgress(-progress);
    } else if (progress > 0 && progress <= 1) {
      applyProgress(progress);
    }
  }

  public void applyProgress(float progress) {
    // Progress 0 gives scale 1 and alpha 1, progress 0.5 gives 0.75 and 0.5, and progress 1 gives
    // 0.5 and 0.
    float scale = (1f - progress) / 2f;
    imgCenter.setScaleX(scale + 0.5f);
    imgCenter.setScaleY(scale + 0.5f);
    imgLeft.setAlpha(1 - progress);
    imgCenter.setAlpha(1 - progress);
    imgRight.setAlpha(1 - progress);
    imgLeft.setTranslationX(leftTranslation * progress);
    imgRight.setTranslationX(rightTranslation * progress);
  }
}
