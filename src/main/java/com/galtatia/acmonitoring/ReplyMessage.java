/*
 * Plain holder for one reply message: a key, a date, two addresses, a subject, a body, a message
 * id, references and a numeric id, each with a getter and setter. Nothing checks or converts the
 * values, so each string field starts null and mId starts at 0 until it is set.
 */
package com.galtatia.acmonitoring;

public class ReplyMessage {
    private String mApiKey;
    private String mDate;
    private String mToAddress;
    private String mFromAddress;
    private String mSubject;
    private String mMessage;
    private String mMessageId;
    /**
     * Holds whatever string the caller sets; no format is imposed here.
     */
    private String mReferences;
    /**
     * A numeric id kept apart from the string mMessageId; the two are never compared here.
     */
    private int mId;

    public String getApiKey() {
        return mApiKey;
    }

    public void setApiKey(String apiKey) {
        mApiKey = apiKey;
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        mDate = date;
    }

    public String getToAddress() {
        return mToAddress;
    }

    public void setToAddress(String toAddress) {
        mToAddress = toAddress;
    }

    public String getFromAddress() {
        return mFromAddress;
    }

    public void setFromAddress(String fromAddress) {
        mFromAddress = fromAddress;
    }

    public String getSubject() {
        return mSubject;
    }

    public void setSubject(String subject) {
        mSubject = subject;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public String getMessageId() {
        return mMessageId;
    }

    public void setMessageId(String messageId) {
        mMessageId = messageId;
    }

    public String getReferences() {
        return mReferences;
    }

    public void setReferences(String references) {
        mReferences = references;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }
}
