/*
 * Immutable value holding three feedback permission flags, with equals, hashCode and toString
 * covering all three. Constructor arguments come in the order resolve, convert, delete, which
 * differs from the field order. Callers must follow the constructor order.
 */
package articles.composable;

public final class FeedbackPermissions {

  private final boolean canConvertToTicket;
  private final boolean canDeleteFeedback;
  private final boolean canResolveFeedback;

  public FeedbackPermissions(boolean canResolveFeedback, boolean canConvertToTicket,
      boolean canDeleteFeedback) {
    this.canResolveFeedback = canResolveFeedback;
    this.canConvertToTicket = canConvertToTicket;
    this.canDeleteFeedback = canDeleteFeedback;
  }

  public final boolean getCanConvertToTicket() {
    return canConvertToTicket;
  }

  public final boolean getCanDeleteFeedback() {
    return canDeleteFeedback;
  }

  public final boolean getCanResolveFeedback() {
    return canResolveFeedback;
  }

  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    } else if (!(obj instanceof FeedbackPermissions)) {
      return false;
    } else {
      FeedbackPermissions other = (FeedbackPermissions) obj;
      // Equality needs all three flags to match, and order of comparison only affects how early a
      // mismatch returns.
      if (this.canConvertToTicket != other.canConvertToTicket) {
        return false;
      } else if (this.canDeleteFeedback != other.canDeleteFeedback) {
        return false;
      } else {
        return this.canResolveFeedback == other.canResolveFeedback;
      }
    }
  }

  public int hashCode() {
    // Flags are folded in constructor order. For example, with resolve true, convert false and
    // delete true the hash is 1231, then 1231*31+1237 = 39398, then 39398*31+1231 = 1222569.
    int result = Boolean.hashCode(this.canResolveFeedback);
    result = result * 31 + Boolean.hashCode(this.canConvertToTicket);
    return result * 31 + Boolean.hashCode(this.canDeleteFeedback);
  }

  public String toString() {
    return "FeedbackPermissions(canResolveFeedback=" + this.canResolveFeedback
        + ", canConvertToTicket=" + this.canConvertToTicket
        + ", canDeleteFeedback=" + this.canDeleteFeedback
        + ")";
  }
}
