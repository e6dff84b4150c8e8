/*
 * Parcelable model on an EntityId base that carries eight text fields and three JSON objects.
 * Equality and hashing use the base, subject, category, metadata and extras only, and compare the
 * JSON objects by their serialized text. writeToParcel and the Parcel constructor must keep the
 * same field order, with the base first. JSON travels as text and is rebuilt on read.
 */
package app.lookup2;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.base.EntityId;

import com.zoho.support.util.AttachmentUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ParcelableJsonModel extends EntityId implements Parcelable {

    private String title;
    private String subject;
    private String category;
    private String status;
    private String description;
    private String summary;
    private String reference;
    private String value;
    private JSONObject metadata;
    private JSONObject extras;
    private JSONObject settings;

    public ParcelableJsonModel(long localId) {
        super(localId);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMetadata(JSONObject metadata) {
        this.metadata = metadata;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setSettings(JSONObject settings) {
        this.settings = settings;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getValue() {
        return value;
    }

    public JSONObject getExtras() {
        return extras;
    }

    @Override
    public boolean equals(Object o) {
        // Equality needs EntityId equality plus equal subject, category, metadata and extras.
        // Title, status, description, summary, reference, value and settings don't take part.
        if (!(o instanceof ParcelableJsonModel) || !super.equals(o)) {
            return false;
        }
        ParcelableJsonModel other = (ParcelableJsonModel) o;
        return TextUtils.equals(subject, other.subject) && TextUtils.equals(category, other.category)
                && jsonText(metadata).equals(jsonText(other.metadata))
                && jsonText(extras).equals(jsonText(other.extras));
    }

    /**
     * Maps null to "{}", so a null object and an empty JSONObject compare equal. Objects are
     * compared by their text, not by their structure.
     */
    private static String jsonText(JSONObject json) {
        return json != null ? json.toString() : "{}";
    }

    public JSONObject getMetadata() {
        return metadata;
    }

    @Override
    public int hashCode() {
        // Hashes id together with the four fields equals compares, using the same null-to-"{}"
        // text, so models equal on those fields give matching values for them.
        return AttachmentUtils.INSTANCE.combineHashCodes(id, subject, category, jsonText(metadata), jsonText(extras));
    }

    public String getDescription() {
        return description;
    }

    public String getCategory() {
        return category;
    }

    public String getStatus() {
        return status;
    }

    public JSONObject getSettings() {
        return settings;
    }

    public String getSummary() {
        return summary;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base goes first because the Parcel constructor calls super(in) first. The strings
        // after it must stay in the order they are read back.
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        dest.writeString(subject);
        dest.writeString(category);
        dest.writeString(status);
        dest.writeString(description);
        dest.writeString(summary);
        dest.writeString(reference);
        dest.writeString(value);
        // A null JSON field is written as "{}", so after a round trip it becomes an empty
        // JSONObject rather than null.
        dest.writeString(metadata != null ? metadata.toString() : "{}");
        dest.writeString(extras != null ? extras.toString() : "{}");
        dest.writeString(settings != null ? settings.toString() : "{}");
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setExtras(JSONObject extras) {
        this.extras = extras;
    }

    /**
     * Parcelable requires this static CREATOR; createFromParcel passes the parcel to the protected
     * constructor.
     */
    public static final Creator<ParcelableJsonModel> CREATOR = new Creator<ParcelableJsonModel>() {
        @Override
        public ParcelableJsonModel createFromParcel(Parcel in) {
            return new ParcelableJsonModel(in);
        }

        @Override
        public ParcelableJsonModel[] newArray(int size) {
            return new ParcelableJsonModel[size];
        }
    };

    protected ParcelableJsonModel(Parcel in) {
        super(in);
        title = in.readString();
        subject = in.readString();
        category = in.readString();
        status = in.readString();
        description = in.readString();
        summary = in.readString();
        reference = in.readString();
        value = in.readString();
        // If one JSON text fails to parse, the exception is swallowed and that field and the ones
        // after it stay null. For example, a bad extras text leaves extras and settings null while
        // metadata keeps its value.
        try {
            metadata = new JSONObject(in.readString());
            extras = new JSONObject(in.readString());
            settings = new JSONObject(in.readString());
        } catch (JSONException e) {
        }
    }
}
