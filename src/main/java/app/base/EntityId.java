/*
 * Wraps one long id that subclasses build on, and bases equality, hashing, string form and Parcel
 * transfer on it. The id is written to a parcel first and read back first, so a subclass that adds
 * fields must call the superclass writer and constructor before handling its own.
 */
package app.base;

import android.os.Parcel;
import android.os.Parcelable;

public class EntityId implements Parcelable {
    public static final Parcelable.Creator<EntityId> CREATOR = new Parcelable.Creator<EntityId>() {
        @Override
        public EntityId createFromParcel(Parcel in) {
            return new EntityId(in);
        }

        @Override
        public EntityId[] newArray(int size) {
            return new EntityId[size];
        }
    };
    protected long id;

    protected EntityId(long id) {
        this.id = id;
    }

    public long getId() {
        return this.id;
    }

    /**
     * Combines values with the 31-multiplier rule, counting null as 0; for example hashAll(2,
     * null) gives 1*31+2 = 33, then 33*31+0 = 1023.
     */
    public int hashAll(Object... values) {
        int hash = 1;
        for (Object value : values) {
            hash = (hash * 31) + (value == null ? 0 : value.hashCode());
        }
        return hash;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // Compares ids and hash codes; hash codes come from id unless a subclass overrides them. The two
        // objects' classes need not match.
        return (o instanceof EntityId) && ((EntityId) o).id == this.id && o.hashCode() == hashCode();
    }

    @Override
    public int hashCode() {
        // Long.hashCode XORs the high 32 bits into the low 32, so id 5 hashes to 5.
        return Long.valueOf(this.id).hashCode();
    }

    @Override
    public String toString() {
        return String.valueOf(this.id);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(this.id);
    }

    protected EntityId(Parcel in) {
        // A null parcel leaves id at its default of 0 instead of throwing.
        if (in != null) {
            this.id = in.readLong();
        }
    }
}
