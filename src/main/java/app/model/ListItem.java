package app.model;

import android.os.Parcelable;

/**
 * Only id and name are required; the other getters default to null or false.
 */
public interface ListItem extends Parcelable {
    String getItemId();

    String getDisplayName();

    default String getSubtitle() {
        return null;
    }

    default String getDescription() {
        return null;
    }

    default String getPhotoUrl() {
        return null;
    }

    default boolean isDefault() {
        return false;
    }
}
