/*
 * Base for remote review callbacks. On a launch-flow reply it tells the service connector, if one
 * exists, that the task tied to completer has finished, then logs the event. Subclasses call it
 * first and then complete the task with their result.
 */
package play.review;

import android.os.Bundle;

import remote.Logger;
import remote.ReviewCallbackStub;
import remote.ServiceConnector;
import tasks.TaskCompletionSource;

abstract class ReviewCallbackBase extends ReviewCallbackStub {

  final ReviewService manager;
  final Logger logger;
  final TaskCompletionSource completer;

  ReviewCallbackBase(ReviewService manager, Logger logger, TaskCompletionSource completer) {
    this.manager = manager;
    this.logger = logger;
    this.completer = completer;
  }

  @Override
  public void onGetLaunchReviewFlowInfo(Bundle result) {
    ServiceConnector serviceConnector = this.manager.connector;
    if (serviceConnector != null) {
      serviceConnector.finishTask(this.completer);
    }
    logger.info("onGetLaunchReviewFlowInfo");
  }
}
