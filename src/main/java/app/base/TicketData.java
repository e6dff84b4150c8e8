/*
 * Describes the record a request acts on: module, org, owner, dates, text fields, a bit-flag set,
 * a list of ids and a parent. The layout repositories read these fields to build queries and write
 * a resolved layout id back through setId. Only some fields cross a Parcel, and a clone shares its
 * list and parent with the original.
 */
package app.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.zoho.support.base.domain.model.Module;

import java.util.List;

public class TicketData extends EntityId implements Parcelable, Cloneable {
    public static final Parcelable.Creator<TicketData> CREATOR = new Parcelable.Creator<TicketData>() {
        @Override
        public TicketData createFromParcel(Parcel in) {
            return new TicketData(in);
        }

        @Override
        public TicketData[] newArray(int size) {
            return new TicketData[size];
        }
    };
    private int count;
    private long createdTime;
    private String customModuleName;
    private String departmentName;
    private boolean enabled;
    private String layoutName;
    private long modifiedTime;
    private Module module;
    private long orgId;
    private String email;
    private String subject;
    private String note;
    private String title;
    /**
     * Bit set changed only through addFlag, clearFlags and setFlags, and starts empty.
     */
    private int flags = 0;
    private List<String> tagIds;
    private int status;
    private String ownerName;
    private boolean selected = false;
    private EntityId parent;

    /**
     * Object.clone copies field values only, so tagIds and parent are the same objects in the copy
     * and the original, and a change to the list through one shows in both.
     */
    @Override
    public TicketData clone() {
        try {
            return (TicketData) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public String getTitle() {
        return this.title;
    }

    public void setLayoutName(String layoutName) {
        this.layoutName = layoutName;
    }

    public List<String> getTagIds() {
        return this.tagIds;
    }

    public void setTagIds(List<String> tagIds) {
        this.tagIds = tagIds;
    }

    /** The same list as {@link #getTagIds()}: the ids of the tickets acted on. */
    public List<String> getIds() {
        return this.tagIds;
    }

    public void setIds(List<String> ids) {
        this.tagIds = ids;
    }

    public EntityId getParent() {
        return this.parent;
    }

    public void setParent(EntityId parent) {
        this.parent = parent;
    }

    public int getFlags() {
        return this.flags;
    }

    public void addFlag(int flag) {
        // OR keeps earlier bits: flags 0b0001 followed by addFlag(0b0100) gives 0b0101.
        this.flags = flag | this.flags;
    }

    /**
     * True when any bit of the mask is set, not all of them: with flags 0b0101, hasFlag(0b0110) is
     * true through the shared 0b0100 bit.
     */
    public boolean hasFlag(int flag) {
        return (flag & this.flags) != 0;
    }

    public void clearFlags() {
        this.flags = 0;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public String getCustomModuleName() {
        return this.customModuleName;
    }

    public void setCustomModuleName(String customModuleName) {
        this.customModuleName = customModuleName;
    }

    public long getOrgId() {
        return this.orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public long getCreatedTime() {
        return this.createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public long getModifiedTime() {
        return this.modifiedTime;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public Module getModule() {
        return this.module;
    }

    public void setModule(Module module) {
        this.module = module;
    }

    public String getLayoutName() {
        return this.layoutName;
    }

    public String getSubject() {
        return this.subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getOwnerName() {
        return this.ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getDepartmentName() {
        return this.departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    /**
     * A new instance targets the TICKETS module, is enabled and unselected, and has an empty
     * department name; other fields keep Java defaults.
     */
    public TicketData(long id) {
        super(id);
        this.module = Module.TICKETS;
        this.enabled = true;
        this.departmentName = "";
        this.selected = false;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, after super reads the id;
     * changing one side alone misaligns every later field. Fields the parcel does not carry, such
     * as title, status, count, flags, tag ids and parent, keep the defaults set first.
     */
    public TicketData(Parcel in) {
        super(in);
        this.module = Module.TICKETS;
        this.enabled = true;
        this.departmentName = "";
        this.selected = false;
        this.enabled = in.readByte() != 0;
        this.orgId = in.readLong();
        this.modifiedTime = in.readLong();
        this.createdTime = in.readLong();
        this.email = in.readString();
        // The module travels as its enum name, so the text read must match a Module constant or
        // valueOf throws.
        this.module = Module.valueOf(in.readString());
        this.layoutName = in.readString();
        this.subject = in.readString();
        this.note = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The id goes first here, matching the super(in) call at the start of the parcel
        // constructor.
        super.writeToParcel(parcel, i);
        parcel.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        parcel.writeLong(this.orgId);
        parcel.writeLong(this.modifiedTime);
        parcel.writeLong(this.createdTime);
        parcel.writeString(this.email);
        parcel.writeString(this.module.name());
        parcel.writeString(this.layoutName);
        parcel.writeString(this.subject);
        parcel.writeString(this.note);
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
