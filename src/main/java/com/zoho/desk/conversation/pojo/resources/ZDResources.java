/*
 * Gson-mapped holder for a version number and three nested resource groups under the JSON keys
 * DESK_GC_BOT, DESK_ZIA_BOT and IM_TALK. Every field starts non-null. @Expose marks the fields
 * kept when Gson is set to exclude fields without that annotation.
 */
package com.zoho.desk.conversation.pojo.resources;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ZDResources {
    @Expose
    @SerializedName("version")
    public int version = 0;
    @Expose
    @SerializedName("DESK_GC_BOT")
    public ZDGCBOT deskGcBot = new ZDGCBOT();
    @Expose
    @SerializedName("DESK_ZIA_BOT")
    public ZDZIABOT deskZiaBot = new ZDZIABOT();
    @Expose
    @SerializedName("IM_TALK")
    public ZDIMTALK imTalk = new ZDIMTALK();

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public ZDGCBOT getDeskGcBot() {
        return deskGcBot;
    }

    public void setDeskGcBot(ZDGCBOT deskGcBot) {
        this.deskGcBot = deskGcBot;
    }

    public ZDZIABOT getDeskZiaBot() {
        return deskZiaBot;
    }

    public void setDeskZiaBot(ZDZIABOT deskZiaBot) {
        this.deskZiaBot = deskZiaBot;
    }

    /**
     * Reads and writes the same field as the IM_TALK key; only the accessor spelling differs from
     * the field name.
     */
    public ZDIMTALK getImtalk() {
        return imTalk;
    }

    public void setImtalk(ZDIMTALK imTalk) {
        this.imTalk = imTalk;
    }
}
