/*
 * Gson bean of the profile fields, each filled from the JSON key in its @SerializedName and
 * returned unchanged by its getter; the setters overwrite in place.
 */
package com.zoho.desk.asap.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user's profile as the help centre holds it.
 */
public class DeskUserProfile {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("name")
    private String name;

    /**
     * The JSON key here is emailAddress, while ASAPUser reads email, so the two beans cannot parse
     * each other's JSON for this value.
     */
    @Expose
    @SerializedName("emailAddress")
    private String emailAddress;

    @Expose
    @SerializedName("photoURL")
    private String photoURL;

    /**
     * Phone and mobile are two separate strings, and either may be null on its own.
     */
    @Expose
    @SerializedName("phone")
    private String phone;

    @Expose
    @SerializedName("mobile")
    private String mobile;

    /**
     * Time zone and language code stay the raw strings the server sends; nothing here turns them
     * into TimeZone or Locale objects.
     */
    @Expose
    @SerializedName("timeZone")
    private String timeZone;

    @Expose
    @SerializedName("langCode")
    private String langCode;

    /**
     * A nested object that Gson parses with ASAPUserLabelPref's own mappings; it is null when the
     * profile has no labelPreference key.
     */
    @Expose
    @SerializedName("labelPreference")
    private ASAPUserLabelPref labelPreference;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getPhotoURL() {
        return photoURL;
    }

    public void setPhotoURL(String photoURL) {
        this.photoURL = photoURL;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getLangCode() {
        return langCode;
    }

    public void setLangCode(String langCode) {
        this.langCode = langCode;
    }

    public ASAPUserLabelPref getLabelPreference() {
        return labelPreference;
    }

    public void setLabelPreference(ASAPUserLabelPref labelPreference) {
        this.labelPreference = labelPreference;
    }
}
