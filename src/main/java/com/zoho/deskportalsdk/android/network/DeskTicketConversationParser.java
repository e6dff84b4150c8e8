/*
 * Turns a conversation JSON string into a DeskTicketConversationsResponse by reading its "data"
 * array and choosing a concrete class for each element. Elements whose "type" is "thread" become
 * DeskTicketThreadResponse, and every other value becomes DeskTicketCommentResponse. Input order
 * is kept, and the resulting list replaces the response's default empty one.
 */
package com.zoho.deskportalsdk.android.network;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;

public class DeskTicketConversationParser {

    public DeskTicketConversationsResponse parseConversations(String response) {
        DeskTicketConversationsResponse conversationsResponse = new DeskTicketConversationsResponse();
        ArrayList<DeskTicketConversationResponse> conversations = new ArrayList<>();
        JsonObject jsonObject = new JsonParser()
                .parse(response)
                .getAsJsonObject();
        JsonArray jsonArray = jsonObject
                .getAsJsonArray("data");
        Gson gson = new Gson();
        for (int i = 0; i < jsonArray.size(); i++) {
            JsonObject conversationObject = jsonArray.get(i)
                    .getAsJsonObject();
            // Each element must carry a "type" member, and its value alone picks the target class.
            String type = conversationObject.get("type").getAsString();
            if ("thread".equals(type)) {
                conversations.add(gson.fromJson(conversationObject,
                        DeskTicketThreadResponse.class));
            } else {
                conversations.add(gson.fromJson(conversationObject,
                        DeskTicketCommentResponse.class));
            }
        }
        conversationsResponse.setConversations(conversations);
        return conversationsResponse;
    }
}
