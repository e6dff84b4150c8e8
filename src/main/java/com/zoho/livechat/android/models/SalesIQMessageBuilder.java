/*
 * Collects the fields of a chat message step by step and then creates a SalesIQMessage from them.
 * The constructor takes the fields every message needs, and the setters add the optional ones and
 * return the builder so calls can be chained.
 */
package com.zoho.livechat.android.models;

public class SalesIQMessageBuilder {
    private String chid, sender, dname, msgid, text;
    private long stime, ctime;
    private int mtype;
    private int status;
    private SalesIQMessageMeta meta;

    /**
     * dname, msgid, text and meta stay null unless their setters are called before createMessage.
     */
    public SalesIQMessageBuilder(String chid, int mtype, String sender, long stime, long ctime, int status) {
        this.chid  = chid;
        this.mtype = mtype;
        this.sender  = sender;
        this.stime  = stime;
        this.ctime  = ctime;
        this.status  = status;
    }

    public SalesIQMessageBuilder setDname(String dname) {
        this.dname = dname;
        return this;
    }

    public SalesIQMessageBuilder setMsgid(String msgid) {
        this.msgid = msgid;
        return this;
    }

    public SalesIQMessageBuilder setText(String text) {
        this.text = text;
        return this;
    }

    public SalesIQMessageBuilder setMeta(SalesIQMessageMeta meta) {
        this.meta = meta;
        return this;
    }

    /**
     * Each call creates a new message from the current fields, so one builder can produce several
     * messages. The meta object is passed as the same reference each time.
     */
    public SalesIQMessage createMessage() {
        return new SalesIQMessage(this.chid, this.sender, this.dname, this.msgid, this.stime, this.ctime, this.mtype, this.text, this.status, this.meta);
    }

}
