/*
 * A single chat message. It is built either from a database cursor row or from field values, the
 * latter being how SalesIQMessageBuilder creates it. The optional META column is parsed with
 * HttpDataWraper into a SalesIQMessageMeta. Every field except the row id can be changed after
 * construction.
 */
package com.zoho.livechat.android.models;

import android.database.Cursor;
import android.text.TextUtils;

import com.zoho.wms.common.HttpDataWraper;

import java.util.Hashtable;

public class SalesIQMessage {

    /**
     * Stays -1 unless the message is read from a cursor, and no setter changes it, so -1 means the
     * message was not loaded from a row.
     */
    private int id = -1;
    private String chid, sender, dname, msgid, text;
    private long stime, ctime;
    private int mtype;
    private int status;

    private SalesIQMessageMeta meta;

    /**
     * Each value is read by column name. The row id comes from the "_id" column.
     */
    public SalesIQMessage(Cursor cursor) {
        id = cursor.getInt( cursor.getColumnIndex("_id") );
        chid = cursor.getString( cursor.getColumnIndex("CHATID") );
        sender = cursor.getString( cursor.getColumnIndex("SENDER") );
        dname = cursor.getString( cursor.getColumnIndex("DNAME") );
        msgid = cursor.getString( cursor.getColumnIndex("MSGID") );
        stime = cursor.getLong( cursor.getColumnIndex("STIME") );
        ctime = cursor.getLong( cursor.getColumnIndex("CTIME") );
        mtype = cursor.getInt( cursor.getColumnIndex("TYPE") );
        status = cursor.getInt( cursor.getColumnIndex("STATUS") );
        text = cursor.getString( cursor.getColumnIndex("TEXT") );
        String metaStr = cursor.getString( cursor.getColumnIndex("META") );
        Object obj;
        // A blank META value skips parsing. If parsing returns null or throws, meta stays null and
        // the rest of the message is still built.
        if(metaStr != null && !TextUtils.isEmpty(metaStr)) {
            try {
                obj = HttpDataWraper.getObject(metaStr);
                if(obj != null) {
                    meta = new SalesIQMessageMeta((Hashtable) obj);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Used by SalesIQMessageBuilder.createMessage. The id is not set here, so it keeps its default
     * of -1.
     */
    public SalesIQMessage(String chid, String sender, String dname, String msgid, long stime, long ctime, int mtype, String text, int status, SalesIQMessageMeta meta) {
        this.chid  = chid;
        this.sender  = sender;
        this.dname  = dname;
        this.msgid  = msgid;
        this.stime  = stime;
        this.ctime  = ctime;
        this.mtype  = mtype;
        this.text  = text;
        this.status  = status;
        this.meta = meta;
    }

    public String getChid() {
        return chid;
    }

    public void setChid(String chid) {
        this.chid = chid;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getDname() {
        return dname;
    }

    public void setDname(String dname) {
        this.dname = dname;
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public long getStime() {
        return stime;
    }

    public void setStime(long stime) {
        this.stime = stime;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public int getMtype() {
        return mtype;
    }

    public void setMtype(int mtype) {
        this.mtype = mtype;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public SalesIQMessageMeta getMeta() {
        return meta;
    }

    public int getID() {
        return id;
    }

    public void setMeta(SalesIQMessageMeta meta) {
        this.meta = meta;
    }
}
