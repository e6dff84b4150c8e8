/*
 * Plain mutable holder for one chat's question, attender email, feedback message, rating and chat
 * id, with no validation or logic beyond field access.
 */
package com.zoho.livechat.android;

public class VisitorChat {
    private String question;
    private String attenderemail;
    private String feedbackmessage;
    /**
     * Defaults to 0 until setRating is called, so 0 cannot be told apart from an unset rating.
     */
    private int rating;
    private String chatid;

    public void setFeedbackmessage(String feedbackmessage) {
        this.feedbackmessage = feedbackmessage;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setAttenderEmail(String mailid){
        this.attenderemail = mailid;
    }

    public String getQuestion() {
        return question;
    }

    public String getAttenderEmail(){
        return attenderemail;
    }

    public String getFeedbackmessage() {
        return feedbackmessage;
    }

    public int getRating() {
        return rating;
    }
    public String getChatID(){return chatid;}

    public void setChatID(String chatid) {
        this.chatid = chatid;
    }
}
