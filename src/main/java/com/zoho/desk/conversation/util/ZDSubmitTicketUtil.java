/*
 * Builds an HTML chat transcript from a list of messages for use as a description string.
 * getDescription drops INFO and DEFAULT messages. It turns outgoing HTML layouts, incoming
 * attachments and incoming text into styled bubbles, each with the actor's avatar, name, content
 * and a time from getDateString. Actor values, attachment values, layout values and message text
 * are HTML-escaped before insertion. Bubbles are prepended one at a time, and building stops at
 * the first bubble that would push the result past 65535 characters.
 */
package com.zoho.desk.conversation.util;

import android.text.TextUtils;
import android.text.format.DateFormat;

import com.google.gson.Gson;
import com.zoho.desk.conversation.chat.util.ZDAttachmentUtil;
import com.zoho.desk.conversation.pojo.Chat;
import com.zoho.desk.conversation.pojo.Layout;
import com.zoho.desk.conversation.pojo.Message;
import com.zoho.desk.conversation.pojo.ZDAttachment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ZDSubmitTicketUtil {

    /**
     * Processing runs in input order, but each bubble is inserted at the front, so the output is
     * reversed. For input [A,B,C], the loop handles A, then B, then C, and the result reads C, B,
     * A. When the cap is hit, the earliest input messages survive. A message whose direction is
     * neither "out" nor "in" adds nothing.
     */
    public static String getDescription(List<Message> messages){
        // Works on a copy, so the reverse below leaves the caller's list untouched.
        ArrayList<Message> chatList = (ArrayList<Message>) new ArrayList<>(messages).clone();
        ArrayList<Message> filteredChatList = new ArrayList<>();
        // Reversing here and then walking the filtered list from its last index back to 0 cancel
        // each other. Together they give plain input order while INFO messages are dropped.
        Collections.reverse(chatList);
        for (int i = 0; i < chatList.size(); i++) {
            Message chat = chatList.get(i);
            if(!chat.getChat().getType().equals("INFO")){
                filteredChatList.add(chat);
            }
        }
        StringBuilder finalString = new StringBuilder();
        for (int i = filteredChatList.size()-1; i >=0 ; i--) {
            Message chat = filteredChatList.get(i);
            Chat chatObj = chat.getChat();
            // DEFAULT messages are skipped before any HTML is built.
            if(chatObj.getType().equals("DEFAULT")){
                continue;
            }
            String description = "";
            // For outgoing messages, only HTML layouts produce content. Non-HTML layouts are
            // ignored.
            if(chatObj.getDirection().equals("out")){
                Gson gson = new Gson();
                // Each HTML layout with a source or text replaces the description set by an
                // earlier one, so the last such layout wins. A layout with neither key leaves the
                // previous value in place.
                for (Layout layout : chat.getLayouts()) {
                    if( layout.getType().equals("HTML")){
                        // Uses a raw map type, so values are not forced to strings. They are read
                        // as Object and turned into text by htmlText.
                        Hashtable<String,String> hash = gson.fromJson(layout.getContent(),Hashtable.class);
                        // Gson returns null for empty content. The break leaves only the layout
                        // loop, and any description from earlier layouts is kept.
                        if(hash == null){
                            break;
                        }
                        Object source = hash.get("source");
                        Object text = hash.get("text");
                        if(source!=null && text!=null){
                            // With both keys present, the result is a link. For example, source
                            // a&b and text Go give <a href="a&amp;b">Go</a>.
                            description = "<a href=\""+htmlText(source)+"\">"+htmlText(text)+"</a>";
                        } else if(source!=null){
                            description = htmlText(source);
                        } else if(text!=null){
                            description = htmlText(text);
                        }

                    }

                }
                // If no layout supplied content, no bubble is made for this message.
                if(!description.isEmpty()){
                    // The bubble has an avatar image, the actor name, the description and the
                    // formatted time. It uses a light grey background and a smaller bottom-left
                    // corner radius than the incoming bubbles.
                    String bubbleHtml = new StringBuilder("<div style=\"width: 100%; margin-bottom: 10px; overflow: auto\">\n"
                            + "            <div style=\"display: inline-block; font-size: 0; float: bottom\">\n"
                            + "               <img src=\"").append(htmlText(chat.getActor().getPhotoUrl())).append("\" alt=\"Avatar\" style=\"width:30px;border-radius: 50%;object-fit: contain;display: inline-block;\">"
                            + "            </div>\n"
                            + "            <div style=\"display: inline-block; max-width: 80%; margin-left: 10px\">\n"
                            + "              <div style=\"\n"
                            + "                  margin: 7px 8px;\n"
                            + "                  color: #121212;\n"
                            + "                  font-size: 0.875rem;\n"
                            + "                  font-weight: 600;\n"
                            + "                  line-height: 18px;\n"
                            + "                \">\n").append(htmlText(chat.getActor().getName())).append("\n").append("              </div>\n"
                            + "              <div style=\"margin-bottom: 10px\">\n"
                            + "                <div style=\"\n"
                            + "                    display: inline-block;\n"
                            + "                    padding: 6px 16px;\n"
                            + "                    color: #121212;\n"
                            + "                    background: #f6f8fb;\n"
                            + "                    border-width: 1px;\n"
                            + "                    border-style: solid;\n"
                            + "                    border-color: #ebf0f5;\n"
                            + "                    box-sizing: border-box;\n"
                            + "                    border-radius: 20px 20px 20px 4px;\n"
                            + "                  \">\n"
                            + "                  <div style=\"\n"
                            + "                      margin-bottom: 4px;\n"
                            + "                      font-size: 0.875rem;\n"
                            + "                      line-height: 20px;\n"
                            + "                      letter-spacing: 0.2px;\n"
                            + "                    \">\n").append(description).append("\n").append("                  </div>\n"
                            + "                  <div style=\"\n"
                            + "                      color: #788190;\n"
                            + "                      font-size: 0.75rem;\n"
                            + "                      line-height: 20px;\n"
                            + "                    \">\n").append(getDateString(chatObj.getCreatedTime())).append("\n").append("                  </div>\n"
                            + "                </div>\n"
                            + "              </div>\n"
                            + "              \n"
                            + "            </div>\n"
                            + "          </div>").toString();
                    // Stop adding messages once the description would exceed 65535 characters
                    if(finalString.length()+bubbleHtml.length()>65535){
                        // This break ends the whole message loop, not just this message. A later,
                        // shorter bubble that would still fit is dropped as well. For example,
                        // with 65000 characters built and a 600-character bubble, the total is
                        // 65600, which exceeds the cap, so building stops.
                        break;
                    } else {
                        // Inserting at position 0 is what reverses the processing order in the
                        // output.
                        finalString.insert(0,bubbleHtml);
                    }
                }
            } else if(chatObj.getDirection().equals("in")){
                // An incoming attachment becomes a card with a file icon and a link. The link
                // points to the escaped attachment URL and shows the escaped name.
                if(chatObj.getType().equals("ATTACHMENT")){
                    // The attachment is taken from the message through ZDAttachmentUtil. Its url
                    // and name feed the link below.
                    ZDAttachment attachment = ZDAttachmentUtil.Companion.getAttachment(chat);
                    String bubbleHtml = new StringBuilder("<div style=\"width: 100%; margin-bottom: 10px; overflow: auto\">\n"
                            + "            <div style=\"display: inline-block; font-size: 0; float: bottom\">\n"
                            + "               <img src=\"").append(htmlText(chat.getActor().getPhotoUrl())).append("\" alt=\"Avatar\" style=\"width:30px;border-radius: 50%;object-fit: contain;display: inline-block;\">"
                            + "            </div>\n"
                            + "            <div style=\"display: inline-block; max-width: 80%; margin-left: 10px\">\n"
                            + "              <div style=\"\n"
                            + "                  margin: 7px 8px;\n"
                            + "                  color: #121212;\n"
                            + "                  font-size: 0.875rem;\n"
                            + "                  font-weight: 600;\n"
                            + "                  line-height: 18px;\n"
                            + "                \">\n").append(htmlText(chat.getActor().getName())).append("\n")
                            .append("              </div>\n"
                            + "              <div style=\"margin-bottom: 10px\">\n"
                            + "                <div style=\"\n"
                            + "                    display: inline-block;\n"
                            + "                    padding: 6px 16px;\n"
                            + "                    color: #121212;\n"
                            + "                    background: #edf5ff;\n"
                            + "                    border-width: 1px;\n"
                            + "                    border-style: solid;\n"
                            + "                    border-color: #cae0fa;\n"
                            + "                    box-sizing: border-box;\n"
                            + "                    border-radius: 4px 20px 20px 20px;\n"
                            + "                  \">\n"
                            + "                  <div style=\"\n"
                            + "                      margin-top: 4px;\n"
                            + "                      margin-bottom: 9px;\n"
                            + "                      border-width: 1px;\n"
                            + "                      border-style: solid;\n"
                            + "                      border-color: #c8cbdc;\n"
                            + "                      border-radius: 4px;\n"
                            + "                      overflow: auto;\n"
                            + "                    \">\n"
                            + "                    <div style=\"\n"
                            + "                        width: 50px;\n"
                            + "                        padding-top: 18px;\n"
                            + "                        padding-bottom: 18px;\n"
                            + "                        font-size: 0;\n"
                            + "                        float: left;\n"
                            + "                        text-align: center;\n"
                            + "                        box-sizing: border-box;\n"
                            + "                        border-right: 1px solid #c8cbdc;\n"
                            + "                      \">\n"
                            + "                       <svg style=\"height: 30px;width: 30px;\" viewBox=\"0 0 40 40\"><g><path d=\"M21,17H26.5L21,11.5V17ZM14,10H22L28,16V28C28,28.5304 27.7893,29.0391 27.4142,29.4142C27.0391,29.7893 26.5304,30 26,30H14C12.89,30 12,29.1 12,28V12C12,10.89 12.89,10 14,10ZM14,28H23H26V20L22,24L20,22L14,28ZM16,17C15.4696,17 14.9609,17.2107 14.5858,17.5858C14.2107,17.9609 14,18.4696 14,19C14,19.5304 14.2107,20.0391 14.5858,20.4142C14.9609,20.7893 15.4696,21 16,21C16.5304,21 17.0391,20.7893 17.4142,20.4142C17.7893,20.0391 18,19.5304 18,19C18,18.4696 17.7893,17.9609 17.4142,17.5858C17.0391,17.2107 16.5304,17 16,17Z\"></path></g></svg>"
                            + "                    </div>\n"
                            + "                    <div style=\"\n"
                            + "                        display: table;\n"
                            + "                        height: 58px;\n"
                            + "                        padding-left: 10px;\n"
                            + "                        padding-right: 7px;\n"
                            + "                        box-sizing: border-box;\n"
                            + "                      \">\n"
                            + "                      <div style=\"\n"
                            + "                          display: table-cell;\n"
                            + "                          vertical-align: middle;\n"
                            + "                          width: 146px;\n"
                            + "                          max-width: 146px;\n"
                            + "                        \">\n"
                            + "                        <div style=\"\n"
                            + "                            display: inline-block;\n"
                            + "                            width: 100%;\n"
                            + "                            color: #0a73eb;\n"
                            + "                            font-size: 0.875rem;\n"
                            + "                            font-weight: 600;\n"
                            + "                            line-height: 20px;\n"
                            + "                            letter-spacing: 0.2px;\n"
                            + "                            cursor: pointer;\n"
                            + "                            white-space: nowrap;\n"
                            + "                            overflow: hidden;\n"
                            + "                            text-overflow: ellipsis;\n"
                            + "                          \">"
                            + "\n <a href=\"").append(htmlText(attachment.getUrl())).append("\">").append(htmlText(attachment.getName())).append("</a>").append("\n" +
                                    "                        </div>\n"
                                    + "                      </div>\n"
                                    + "                    </div>\n"
                                    + "                  </div>\n"
                                    + "\n"
                                    + "                  <div style=\"\n"
                                    + "                      color: #788190;\n"
                                    + "                      font-size: 0.75rem;\n"
                                    + "                      line-height: 20px;\n"
                                    + "                    \">\n").append(getDateString(chatObj.getCreatedTime())).append("\n").append("                  </div>\n"
                                    + "                </div>\n"
                                    + "              </div>\n"
                                    + "            </div>\n"
                                    + "          </div>").toString();
                    // This cap works the same way as for outgoing bubbles: the first bubble that
                    // does not fit ends all further processing.
                    if(finalString.length()+bubbleHtml.length()>65535){
                        break;
                    } else {
                        finalString.insert(0,bubbleHtml);
                    }
                } else {
                    // For incoming text, the "message" entry of the parsed type object takes
                    // priority. The chat's own message is used when the type object is absent or
                    // has no such key.
                    Gson gson = new Gson();
                    Hashtable<String,String> convObj = gson.fromJson(chatObj.getTypeObject(),Hashtable.class);
                    String chatMessage = chatObj.getMessage();
                    if(convObj!=null){
                        chatMessage = convObj.get("message");
                        if(chatMessage == null){
                            chatMessage = chatObj.getMessage();
                        }
                    }
                    // The text is escaped, so markup in a message shows as literal characters and
                    // does not render.
                    String message = TextUtils.htmlEncode(chatMessage);
                    // The bubble has the same blue-tinted style and top-left corner radius as the
                    // attachment bubble, but with plain text content.
                    String bubbleHtml = new StringBuilder("<div style=\"width: 100%; margin-bottom: 10px; overflow: auto\">\n"
                            + "            <div style=\"display: inline-block; font-size: 0; float: bottom\">\n"
                            + "               <img src=\"").append(htmlText(chat.getActor().getPhotoUrl())).append("\" alt=\"Avatar\" style=\"width:30px;border-radius: 50%;object-fit: contain;display: inline-block;\">"
                            + "            </div>\n"
                            + "            <div style=\"display: inline-block; max-width: 80%; margin-left: 10px\">\n"
                            + "              <div style=\"\n"
                            + "                  margin: 7px 8px;\n"
                            + "                  color: #121212;\n"
                            + "                  font-size: 0.875rem;\n"
                            + "                  font-weight: 600;\n"
                            + "                  line-height: 18px;\n"
                            + "                \">\n").append(htmlText(chat.getActor().getName())).append("\n").append("              </div>\n"
                            + "              <div style=\"margin-bottom: 10px\">\n"
                            + "                <div style=\"\n"
                            + "                    display: inline-block;\n"
                            + "                    padding: 6px 16px;\n"
                            + "                    color: #121212;\n"
                            + "                    background: #edf5ff;\n"
                            + "                    border-width: 1px;\n"
                            + "                    border-style: solid;\n"
                            + "                    border-color: #cae0fa;\n"
                            + "                    box-sizing: border-box;\n"
                            + "                    border-radius: 4px 20px 20px 20px;\n"
                            + "                  \">\n"
                            + "                  <div style=\"\n"
                            + "                      margin-bottom: 4px;\n"
                            + "                      font-size: 0.875rem;\n"
                            + "                      line-height: 20px;\n"
                            + "                      letter-spacing: 0.2px;\n"
                            + "                    \">\n").append(message).append("\n").append("                  </div>\n"
                            + "                  <div style=\"\n"
                            + "                      color: #788190;\n"
                            + "                      font-size: 0.75rem;\n"
                            + "                      line-height: 20px;\n"
                            + "                    \">\n").append(getDateString(chatObj.getCreatedTime())).append("\n").append("                  </div>\n"
                            + "                </div>\n"
                            + "              </div>\n"
                            + "            </div>\n"
                            + "          </div>").toString();
                    // When this bubble would push the total past 65535 characters, the whole loop
                    // ends.
                    if(finalString.length()+bubbleHtml.length()>65535){
                        break;
                    } else {
                        finalString.insert(0,bubbleHtml);
                    }
                }
            }
        }
        // The result is empty when no message produced a bubble, including when the input list is
        // empty.
        return finalString.toString();
    }


    /**
     * String.valueOf runs before encoding, so null becomes the literal text "null" and never
     * reaches htmlEncode. Non-string map values are accepted.
     */
    private static String htmlText(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * Returns an empty string when the input does not match the pattern exactly. Otherwise it
     * returns the time rendered in the device's default time zone.
     */
    public static String getDateString(String inputTime) {
        // The trailing Z is a quoted literal, not a zone marker, so the input must also have
        // exactly this shape with milliseconds. Setting UTC next makes the parse treat the digits
        // as UTC.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = null;
        try {
            // A parse failure is swallowed, leaving date null so the check below returns an empty
            // string. That blank reaches the bubble's time slot.
            date = sdf.parse(inputTime);
        } catch (ParseException e) {
        }
        if (date == null) {
            return "";
        }
        // Calendar.getInstance uses the default time zone. The UTC instant is therefore shown in
        // local time.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Day, short month name and year, followed by a 12-hour clock with an AM/PM marker.
        CharSequence format = DateFormat.format("dd MMM yyyy hh:mm aa", calendar);
        return format.toString();
    }
}
