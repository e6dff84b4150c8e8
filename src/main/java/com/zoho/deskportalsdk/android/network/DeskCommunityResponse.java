/*
 * Models one community category as read from JSON by Gson and carried between Android components
 * as a Parcelable, with a nested list of child categories of the same type. The no-argument
 * constructor sets defaults (-1 ids, empty strings, an empty child list) that both Gson and the
 * Parcel constructor build on, so fields absent from the input keep them. The child count lives in
 * a separate field that getChildCount refreshes from the child list whenever that list has
 * entries. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.zoho.deskportalsdk.android.network;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DeskCommunityResponse implements Parcelable {

    @SerializedName("parentCategoryId")
    @Expose
    private long parentCategoryId;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("photoUrl")
    @Expose
    private String photoUrl;

    @SerializedName("isLocked")
    @Expose
    private boolean isLocked;

    @SerializedName("description")
    @Expose
    private String desc;

    @SerializedName("postCount")
    @Expose
    private int postCount;

    @SerializedName("id")
    @Expose
    private long id;

    @SerializedName("commentCount")
    @Expose
    private int commentCount;

    @SerializedName("child")
    @Expose
    private List<DeskCommunityResponse> child;

    @SerializedName("isFollowing")
    private boolean isFollowing;

    /**
     * Not mapped from JSON; only setDepth assigns it.
     */
    private int depth;

    /**
     * Child count kept apart from child, so a count can be held while the list itself is empty,
     * through setChildCount or the Parcel.
     */
    private int cC;

    public DeskCommunityResponse() {
        photoUrl = "";
        isLocked = false;
        name = "";
        desc = "";
        postCount = 0;
        parentCategoryId = -1;
        id = -1;
        commentCount = 0;
        child = new ArrayList<>();
        cC = 0;
    }

    public DeskCommunityResponse(Parcel in) {
        // Runs the defaults first so child is a non-null list before readList appends into it.
        this();
        photoUrl = in.readString();
        // Booleans travel as one byte, 1 for true; any other byte reads as false.
        isLocked = in.readByte() == 1;
        name = in.readString();
        desc = in.readString();
        postCount = in.readInt();
        parentCategoryId = in.readLong();
        id = in.readLong();
        commentCount = in.readInt();
        cC = in.readInt();
        isFollowing = in.readByte() == 1;
        // Child categories come last, matching their position in writeToParcel, and each element
        // is rebuilt through this class's CREATOR.
        in.readList(child, DeskCommunityResponse.class.getClassLoader());
    }

    public static final Creator<DeskCommunityResponse> CREATOR = new Creator<DeskCommunityResponse>() {
        @Override
        public DeskCommunityResponse createFromParcel(Parcel in) {
            return new DeskCommunityResponse(in);
        }

        @Override
        public DeskCommunityResponse[] newArray(int size) {
            return new DeskCommunityResponse[size];
        }
    };

    public List<DeskCommunityResponse> getChild() {
        return child;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public String getDescription() {
        return desc;
    }

    /**
     * Returns the live list size when the list has entries and caches it in cC; with an empty list
     * it falls back to the stored count. Example: three children give 3, while an empty list after
     * setChildCount(5) gives 5.
     */
    public int getChildCount() {
        cC = child.size() > 0 ? child.size() : cC;
        return cC;
    }

    public long getId() {
        return id;
    }

    public boolean isFollowing() {
        return isFollowing;
    }

    public String getName() {
        return name;
    }

    public long getParentCategoryId() {
        return parentCategoryId;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public int getPostCount() {
        return postCount;
    }

    public int getDepth() {
        return depth;
    }

    /**
     * Returns cC as stored without looking at the child list, so it can differ from getChildCount
     * until that method has run.
     */
    public int getStoredChildCount() {
        return cC;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public Boolean getIsLocked() {
        return isLocked;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setLocked(boolean isLocked) {
        this.isLocked = isLocked;
    }

    public void setDescription(String desc) {
        this.desc = desc;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setFollowing(boolean isFollowing) {
        this.isFollowing = isFollowing;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentCategoryId(long parentCategoryId) {
        this.parentCategoryId = parentCategoryId;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setPostCount(int postCount) {
        this.postCount = postCount;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setChildCount(int childCount) {
        this.cC = childCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(photoUrl);
        // This order fixes the read order in the Parcel constructor: photoUrl, isLocked, name,
        // desc, postCount, parentCategoryId, id, commentCount, cC, isFollowing, child.
        dest.writeByte((byte) (isLocked ? 1 : 0));
        dest.writeString(name);
        dest.writeString(desc);
        dest.writeInt(postCount);
        dest.writeLong(parentCategoryId);
        dest.writeLong(id);
        dest.writeInt(commentCount);
        dest.writeInt(cC);
        dest.writeByte((byte) (isFollowing ? 1 : 0));
        dest.writeList(child);
    }
}
