package play.review;

import android.content.Context;

/**
 * Factory for creating {@link ReviewManager} instances.
 */
public abstract class ReviewManagerFactory {

  /**
   * Creates new instances of {@link ReviewManager}.
   */
  public static ReviewManager create(Context context) {
    // The application context outlives any Activity; the given context is used only when it is
    // null.
    Context applicationContext = context.getApplicationContext();
    if (applicationContext == null) {
      applicationContext = context;
    }
    return new ReviewManagerImpl(new ReviewService(applicationContext));
  }
}
