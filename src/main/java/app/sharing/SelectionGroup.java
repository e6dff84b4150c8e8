package app.sharing;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Objects;

/**
 * A department a ticket is shared with: its id and name, the access type (READ_WRITE,
 * RESTRICTED_ACCESS or READ_ONLY) and the agents and teams picked inside it.
 * departmentId, departmentName and type read and write id, name and accessType.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class SelectionGroup implements Parcelable, Cloneable {
    public String id;
    public String name;
    public String accessType;
    public String deptSharingType;
    public boolean isManualSharing;
    /** Agents (Parcelable) or agent ids, as the screen that filled the list gave them. */
    public ArrayList agents = new ArrayList();
    /** Teams (Parcelable) or team ids. */
    public ArrayList teams = new ArrayList();
    public boolean unchecked;
    public boolean isSelected;

    public SelectionGroup() {
    }

    protected SelectionGroup(Parcel in) {
        id = in.readString();
        name = in.readString();
        accessType = in.readString();
        deptSharingType = in.readString();
        isManualSharing = in.readByte() != 0;
        agents = in.readArrayList(SelectionGroup.class.getClassLoader());
        teams = in.readArrayList(SelectionGroup.class.getClassLoader());
        unchecked = in.readByte() != 0;
        isSelected = in.readByte() != 0;
    }

    public String getDepartmentId() {
        return id;
    }

    public void setDepartmentId(String departmentId) {
        id = departmentId;
    }

    public String getDepartmentName() {
        return name;
    }

    public void setDepartmentName(String departmentName) {
        name = departmentName;
    }

    public String getType() {
        return accessType;
    }

    public void setType(String type) {
        accessType = type;
    }

    /** A copy whose agent and team lists are new lists, so edits to the copy leave this one alone. */
    @Override
    public SelectionGroup clone() {
        SelectionGroup copy = new SelectionGroup();
        copy.id = id;
        copy.name = name;
        copy.accessType = accessType;
        copy.deptSharingType = deptSharingType;
        copy.isManualSharing = isManualSharing;
        copy.agents = agents == null ? null : new ArrayList(agents);
        copy.teams = teams == null ? null : new ArrayList(teams);
        copy.unchecked = unchecked;
        copy.isSelected = isSelected;
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SelectionGroup)) return false;
        SelectionGroup that = (SelectionGroup) o;
        return unchecked == that.unchecked && Objects.equals(id, that.id)
                && Objects.equals(accessType, that.accessType) && Objects.equals(agents, that.agents)
                && Objects.equals(teams, that.teams);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, accessType, agents, teams, unchecked);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(accessType);
        dest.writeString(deptSharingType);
        dest.writeByte((byte) (isManualSharing ? 1 : 0));
        dest.writeList(agents);
        dest.writeList(teams);
        dest.writeByte((byte) (unchecked ? 1 : 0));
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SelectionGroup> CREATOR = new Creator<SelectionGroup>() {
        @Override
        public SelectionGroup createFromParcel(Parcel in) {
            return new SelectionGroup(in);
        }

        @Override
        public SelectionGroup[] newArray(int size) {
            return new SelectionGroup[size];
        }
    };
}
