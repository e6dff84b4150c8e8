/*
 * Stateless singleton; the private constructor keeps INSTANCE the only instance.
 */
package play.review;

public final class ReviewEmptyHolder {

  public static final ReviewEmptyHolder INSTANCE = new ReviewEmptyHolder();

  private ReviewEmptyHolder() {}
}
