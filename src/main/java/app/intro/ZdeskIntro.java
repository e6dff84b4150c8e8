/*
 * Shrinks and fades the logo as the page scrolls in one direction, with the pivot set after
 * layout; playIntro and reset do nothing, so only scroll progress changes the logo.
 */
package app.intro;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.zoho.support.R;

public class ZdeskIntro extends IntroPage {

  private View logo = getView().findViewById(R.id.img_zdesk_logo);

  ZdeskIntro(ViewGroup container) {
    super(R.layout.layout_zdesk_intro, container);
    // Scale the logo around its bottom center once its size is known.
    logo.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
      @Override public boolean onPreDraw() {
        logo.getViewTreeObserver().removeOnPreDrawListener(this);
        // A pivot at the bottom center keeps the logo's base in place as it shrinks.
        logo.setPivotX(logo.getWidth() / 2);
        logo.setPivotY(logo.getHeight());
        logo.setPivotX(logo.getWidth() / 2);
        logo.setPivotY(logo.getHeight());
        return true;
      }
    });
  }

  @Override public void playIntro() {
  }

  @Override public void reset() {
  }

  public void onScroll(float progress) {
    if (selected && isOutOfRange(progress)) {
      hide();
    }
    // Only negative progress is applied, by its magnitude, and positive progress leaves the logo
    // as it was.
    if (progress >= -1 && progress <= 0) {
      applyProgress(-progress);
    }
  }

  public void applyProgress(float progress) {
    // Progress 0 gives scale 1 and alpha 1, and progress 1 gives scale 0.5 and alpha 0.
    float scale = 1f - progress / 2f;
    logo.setScaleX(scale);
    logo.setScaleY(scale);
    logo.setAlpha(1f - progress);
  }
}
