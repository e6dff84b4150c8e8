/*
 * Parcelable saved state that carries named Bundles alongside the parent state. writeToParcel
 * writes the parent state, then the entry count, then a string array of keys and a typed array of
 * bundles in matching order. The private Parcel constructor reads them back in that same order and
 * refills states. CREATOR routes both createFromParcel forms to that constructor, passing a null
 * loader when none is given.
 */
package state;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import collection.StateArray;
import savedstate.AbstractSavedState;

/**
 * SavedState implementation used to save inner bundles, keyed by name.
 */

public class ExtendableSavedState extends AbstractSavedState {

    @Override
    public String toString() {
        return "ExtendableSavedState{" +
                Integer.toHexString(System.identityHashCode(this)) +
                " states=" + states + "}";
    }
    /**
     * Keys must be Strings and values Bundles, because writeToParcel casts each entry and other
     * types fail with ClassCastException.
     */
    public final StateArray states;

    public ExtendableSavedState(Parcelable superState) {
        super(superState);
        states = new StateArray();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        int length=states.size();
        out.writeInt(length);
        String[] keys = new String[length];
        Bundle[] bundles = new Bundle[length];
        for(int i = 0; i< length; i++) {
            keys[i] = (String) states.keyAt(i);
            bundles[i] = (Bundle) states.valueAt(i);
        }
        out.writeStringArray(keys);
        // Flag 0 writes the bundles without PARCELABLE_WRITE_RETURN_VALUE.
        out.writeTypedArray(bundles, 0);
    }

    private ExtendableSavedState(Parcel in, ClassLoader loader) {
        super(in ,loader);
        // The count read first sizes both arrays, so the reads must match what was written; for
        // example 2 entries means keys and bundles each hold 2 elements.
        int length = in.readInt();
        String[] keys = new String[length];
        in.readStringArray(keys);
        Bundle[] bundles = new Bundle[length];
        in.readTypedArray(bundles, Bundle.CREATOR);
        // Presized to the entry count before the key and bundle pairs are put back by index.
        states = new StateArray<>(length);
        for(int i = 0;i<length;i++) {
            states.put(keys[i], bundles[i]);
        }
    }

    public static final Parcelable.Creator<ExtendableSavedState> CREATOR =
            new Parcelable.ClassLoaderCreator<ExtendableSavedState>() {
                public ExtendableSavedState createFromParcel(Parcel in) {
                    return new ExtendableSavedState(in, null);
                }

                public ExtendableSavedState createFromParcel(Parcel in, ClassLoader loader) {
                    return new ExtendableSavedState(in, loader);
                }

                public ExtendableSavedState[] newArray(int size) {
                    return new ExtendableSavedState[size];
                }
            };
}
