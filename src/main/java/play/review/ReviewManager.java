package play.review;

import android.app.Activity;

import tasks.Task;

/**
 * Google Play in-app review API interface.
 */
public interface ReviewManager {

  /**
   * Returns a {@link Task} that when successful contains a {@link ReviewInfo} instance that can be
   * passed to {@link #launchReviewFlow}.
   */
  Task requestReviewFlow();

  /**
   * Returns a {@link Task} that completes once the review flow has finished.
   *
   * @param activity Your Activity reference. Nothing is launched when the review info is a no-op.
   * @param reviewInfo The {@link ReviewInfo} instance returned from a successful {@link
   *     #requestReviewFlow}.
   */
  Task launchReviewFlow(Activity activity, ReviewInfo reviewInfo);
}
