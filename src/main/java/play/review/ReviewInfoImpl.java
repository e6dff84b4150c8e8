/*
 * Immutable value holding the PendingIntent that launches the review flow and a flag saying
 * whether the flow is a no-op. The constructor rejects a null intent, so getters, equals, hashCode
 * and toString can dereference it freely.
 */
package play.review;

import android.app.PendingIntent;

/**
 * Implementation of {@link ReviewInfo}.
 */
final class ReviewInfoImpl extends ReviewInfo {

  private final PendingIntent pendingIntent;
  private final boolean isNoOp;

  ReviewInfoImpl(PendingIntent pendingIntent, boolean isNoOp) {
    if (pendingIntent == null) {
      throw new NullPointerException("Null pendingIntent");
    }
    this.pendingIntent = pendingIntent;
    this.isNoOp = isNoOp;
  }

  @Override
  final PendingIntent getPendingIntent() {
    return this.pendingIntent;
  }

  @Override
  final boolean isNoOp() {
    return this.isNoOp;
  }

  public final boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    // Accepts any ReviewInfo and compares through its getters, so objects from other
    // implementations with an equal intent and flag count as equal.
    if (obj instanceof ReviewInfo) {
      ReviewInfo reviewInfo = (ReviewInfo) obj;
      if (this.pendingIntent.equals(reviewInfo.getPendingIntent())
          && this.isNoOp == reviewInfo.isNoOp()) {
        return true;
      }
    }
    return false;
  }

  public final int hashCode() {
    // Mixes the intent hash with the flag's standard boolean hash, 1231 for true and 1237 for
    // false. Example: an intent hash of 1000003 with isNoOp true gives (0 * 1000003) ^ 1231 =
    // 1231.
    return ((this.pendingIntent.hashCode() ^ 1000003) * 1000003)
        ^ (this.isNoOp ? 1231 : 1237);
  }

  public final String toString() {
    String pendingIntent = this.pendingIntent.toString();
    boolean isNoOp = this.isNoOp;
    // Presized from the intent's text length plus a fixed margin, so appending the rest needs no
    // regrowth.
    StringBuilder builder = new StringBuilder(pendingIntent.length() + 73);
    builder.append("ReviewInfo{");
    builder.append("pendingIntent=");
    builder.append(pendingIntent);
    builder.append(", isNoOp=");
    builder.append(isNoOp);
    builder.append("}");
    return builder.toString();
  }
}
