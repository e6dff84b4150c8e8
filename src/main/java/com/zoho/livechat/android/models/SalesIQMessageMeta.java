/*
 * Holds the metadata of a message: attachment details (file id, name, url, size, dimensions,
 * blurred preview), operator and user tables, a rating with its message, and a flag for hiding the
 * email view. Instances come from a parsed key-value table, from the attachment constructor or
 * from the rating constructor. Each constructor fills only its own fields and leaves the rest at
 * Java defaults. toString turns the object back into a string through toHashTable and
 * HttpDataWraper, writing under the same keys the table constructor reads.
 */
package com.zoho.livechat.android.models;

import com.zoho.livechat.android.utils.LiveChatUtil;
import com.zoho.wms.common.HttpDataWraper;

import java.util.Hashtable;

public class SalesIQMessageMeta {

    private String mode;

    private String content;

    private String blurimg;

    /**
     * Stored by reference as passed in, so later changes to the caller's table show up here and in
     * toString.
     */
    private Hashtable dim;

    private long size;

    private String fileId;

    private String fName;

    private String url;

    private Hashtable opruser;

    private Hashtable userlist;

    private int rating;

    private String ratingmessage;

    private boolean hideemailview = false;

    /**
     * Every field other than rating and ratingmessage stays null, 0 or false, so toString emits at
     * most those two keys.
     */
    public SalesIQMessageMeta(int rating, String ratingmessage) {
        super();
        this.rating = rating;
        this.ratingmessage = ratingmessage;

    }

    public SalesIQMessageMeta(String content, String blurimg, Hashtable dim, long size, String fName, String url) {
        super();
        this.content = content;
        this.blurimg = blurimg;
        this.dim = dim;
        this.size = size;
        this.fName = fName;
        this.url = url;
    }

    /**
     * Each key is read only when present; a missing key leaves the field at its default, such as
     * null, 0 or false. The dim, opruser and userlist values are cast directly, so a value of any
     * other type throws ClassCastException, and the caller's nested table is shared, not copied.
     */
    public SalesIQMessageMeta(Hashtable json) {
        super();
        if (json.containsKey("mode")) {
            this.mode = LiveChatUtil.getString(json.get("mode"));
        }
        if (json.containsKey("fileId")) {
            this.fileId = LiveChatUtil.getString(json.get("fileId"));
        }
        if (json.containsKey("content")) {
            this.content = LiveChatUtil.getString(json.get("content"));
        }
        if (json.containsKey("blurimg")) {
            this.blurimg = LiveChatUtil.getString(json.get("blurimg"));
        }
        if (json.containsKey("size")) {
            this.size = LiveChatUtil.getLong(json.get("size"));
        }
        if (json.containsKey("fName")) {
            this.fName = LiveChatUtil.getString(json.get("fName"));
        }
        if (json.containsKey("url")) {
            this.url = LiveChatUtil.getString(json.get("url"));
        }
        if (json.containsKey("dim")) {
            this.dim = (Hashtable) json.get("dim");
        }
        if (json.containsKey("opruser")) {
            this.opruser = (Hashtable) json.get("opruser");
        }
        if (json.containsKey("userlist")) {
            this.userlist = (Hashtable) json.get("userlist");
        }
        if (json.containsKey("hideemailview")) {
            this.hideemailview = LiveChatUtil.getBoolean(json.get("hideemailview"));
        }
        if (json.containsKey("ratingmessage")) {
            this.ratingmessage = LiveChatUtil.getString(json.get("ratingmessage"));
        }
        if (json.containsKey("rating")) {
            this.rating = LiveChatUtil.getInteger(json.get("rating"));
        }
    }

    public String getFileId() {
        return fileId;
    }

    public String getContent() {
        return content;
    }

    public String getBlurimg() {
        return blurimg;
    }

    public Hashtable getDim() {
        return dim;
    }

    public long getSize() {
        return size;
    }

    public String getfName() {
        return fName;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns the stored table itself, so a caller that modifies it changes this object's state.
     */
    public Hashtable getOpruser() {
        return opruser;
    }

    public Hashtable getUserlist() {
        return userlist;
    }

    public String getMode() {
        return mode;
    }

    public int getRating() {
        return rating;
    }

    public String getRatingmessage() {
        return ratingmessage;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setRatingmessage(String ratingmessage) {
        this.ratingmessage = ratingmessage;
    }

    public boolean isHideEmailView() {
        return hideemailview;
    }

    public void setHideEmailView(boolean hideemailview) {
        this.hideemailview = hideemailview;
    }

    @Override
    public String toString() {
        return HttpDataWraper.getString(toHashTable());
    }

    /**
     * Hashtable rejects null values with a NullPointerException, hence the null checks. Primitives
     * are skipped at their default values: with rating 0, size 0 or hideemailview false, no key is
     * written. Reading the result back through the table constructor therefore still yields 0 or
     * false for those fields. Size and rating are stored boxed as Long and Integer.
     */
    private Hashtable toHashTable() {
        Hashtable data = new Hashtable();
        if (fileId != null) {
            data.put("fileId", fileId);
        }
        if (content != null) {
            data.put("content", content);
        }
        if (blurimg != null) {
            data.put("blurimg", blurimg);
        }
        if (size != 0) {
            data.put("size", size);
        }
        if (fName != null) {
            data.put("fName", fName);
        }
        if (url != null) {
            data.put("url", url);
        }
        if (dim != null) {
            data.put("dim", dim);
        }
        if (opruser != null) {
            data.put("opruser", opruser);
        }
        if (userlist != null) {
            data.put("userlist", userlist);
        }
        if (mode != null) {
            data.put("mode", mode);
        }
        if (rating != 0) {
            data.put("rating", rating);
        }
        if (ratingmessage != null) {
            data.put("ratingmessage", ratingmessage);
        }
        if (hideemailview) {
            data.put("hideemailview", hideemailview);
        }
        return data;
    }
}
