/*
 * Describes which items a data source should load or write: organisation, entity, department,
 * module, layout, ids, flags and a cache key, plus an optional model object. It is Parcelable so
 * it can be passed between Android components. writeToParcel and the Parcel constructor must write
 * and read the same fields in the same order.
 */
package com.zoho.support.base.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BaseFilter<T extends BaseModel> extends BaseModel implements Parcelable {

    private boolean nameLike;
    private T baseBO;
    private long orgId;
    private long entityId;
    private long departmentId;
    private String departmentName;
    /**
     * Defaults to TICKETS so a new filter always has a module to parcel; writeToParcel calls
     * module.name(), which fails on null.
     */
    private Module module=Module.TICKETS;
    private int flags=0;
    private List<String> ids;
    /**
     * When null, BaseDataSource neither reads from nor stores into its cache for this filter.
     */
    private String cacheKey;
    private String layoutId;

    public String getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(String layoutId) {
        this.layoutId = layoutId;
    }

    public BaseFilter(long id) {
        super(id);
    }

    /**
     * Reads in exactly the order writeToParcel writes. Only nameLike, orgId, entityId,
     * departmentId, module and layoutId come back; the other fields keep their defaults after
     * unparcelling, e.g. flags 0 and cacheKey null.
     */
    public BaseFilter(Parcel in) {
        super(in);
        this.nameLike = in.readByte() != 0;
        this.orgId = in.readLong();
        this.entityId = in.readLong();
        this.departmentId = in.readLong();
        // valueOf throws if the stored name does not match a Module constant.
        this.module = Module.valueOf(in.readString());
        this.layoutId=in.readString();

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (this.nameLike ? 1 : 0));
        dest.writeLong(this.orgId);
        dest.writeLong(this.entityId);
        dest.writeLong(this.departmentId);
        dest.writeString(this.module.name());
        dest.writeString(this.layoutId);


    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Always builds a plain BaseFilter, so a parcelled subclass comes back as the base type unless
     * it supplies its own CREATOR.
     */
    public static final Creator<BaseFilter> CREATOR = new Creator<BaseFilter>() {
        @Override
        public BaseFilter createFromParcel(Parcel source) {
            return new BaseFilter(source);
        }

        @Override
        public BaseFilter[] newArray(int size) {
            return new BaseFilter[size];
        }
    };

    public boolean isNameLike() {
        return nameLike;
    }

    public void setNameLike(boolean nameLike) {
        this.nameLike = nameLike;
    }

    public T getBaseBO() {
        return baseBO;
    }

    public void setBaseBO(T baseBO) {
        this.baseBO = baseBO;
    }

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public long getEntityId() {
        return entityId;
    }

    public void setEntityId(long entityId) {
        this.entityId = entityId;
    }

    public long getDepartmentId() {
        return departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentId(long departmentId) {
        this.departmentId = departmentId;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public Module getModule() {
        return module;
    }

    public void setModule(Module module) {
        this.module = module;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * ORs the bits in; e.g. flags 0b01 followed by addFlags(0b10) gives 0b11, and adding bits
     * already set changes nothing.
     */
    public void addFlags(int flags) {
        this.flags = this.flags | flags;
    }

    public List<String> getIds() {
        return ids;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public void clearFlags(){
        flags=0;
    }
}
