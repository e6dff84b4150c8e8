/*
 * Remote task that asks the bound review service for in-app review info. It passes the app's
 * package name and a ReviewLaunchCallback that completes completer with the reply. If the binder
 * call throws RemoteException, the error is logged and completer fails with a RuntimeException
 * wrapping it.
 */
package play.review;

import android.os.RemoteException;

import remote.RemoteTask;
import remote.ReviewBinder;
import tasks.TaskCompletionSource;

final class ReviewRequestTask extends RemoteTask {
  
  final ReviewService owner;
  final TaskCompletionSource completer;

  ReviewRequestTask(ReviewService service, TaskCompletionSource callbackCompleter,
      TaskCompletionSource completer) {
    super(callbackCompleter);
    this.owner = service;
    this.completer = completer;
  }

  @Override
  protected final void execute() {
    try {
      ((ReviewBinder) this.owner.connector.getService()).requestReview(
          ReviewService.getPackageName(this.owner),
          Modifier.build(),
          new ReviewLaunchCallback(owner, completer, ReviewService.getPackageName(owner)));
    } catch (RemoteException credentialsException) {
      ReviewService.getLogger().error(credentialsException,
          "error requesting in-app review for %s", ReviewService.getPackageName(this.owner));
      // Fails the same completer the callback would have filled, so a caller waiting on its task
      // is not left pending.
      this.completer.setException(new RuntimeException(credentialsException));
    }
  }
}
