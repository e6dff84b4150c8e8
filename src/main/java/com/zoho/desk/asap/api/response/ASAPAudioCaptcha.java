package com.zoho.desk.asap.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The audio form of a captcha: its id and the base64-encoded clip (the add-ticket form sends the id back and plays the clip).
 */
public class ASAPAudioCaptcha {

    @Expose
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        @Expose
        @SerializedName("id")
        private String id;
        @Expose
        @SerializedName("base64")
        private String base64;

        public String getId() { return id; }
        public String getBase64() { return base64; }
    }
}
