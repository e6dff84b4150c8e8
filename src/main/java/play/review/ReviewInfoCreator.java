/*
 * Rebuilds a ReviewInfoImpl from a Parcel. It reads a PendingIntent with ReviewInfo's class
 * loader, then an int where nonzero means no-op; this read order must match the order the fields
 * were written.
 */
package play.review;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

final class ReviewInfoCreator implements Parcelable.Creator {

  public final Object createFromParcel(Parcel in) {
    return new ReviewInfoImpl(
            (PendingIntent) in.readParcelable(ReviewInfo.class.getClassLoader()),
            in.readInt() != 0);
  }

  public final Object[] newArray(int size) {
    return new ReviewInfo[size];
  }
}
