/*
 * Holds one mail message's header fields and body as strings, and is Parcelable so it can be
 * stored in a SavedStateHandle. Values are set once by the constructor, or rebuilt from a Parcel,
 * and are read back through the getters. No method changes a field after construction.
 */
package com.galtatia.acmonitoring;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageReader implements Parcelable {

    private String mFrom;
    private String mHost;
    private String mReply;
    private String mDate;
    private String mSubject;
    private String mMessageBody;
    private String mMessageId;
    private String mReferences;

    /**
     * The parameter order differs from the field order: reply comes before host. Callers must pass
     * (from, reply, host, date, subject, body, messageId, references).
     */
    public MessageReader(String from, String reply, String host, String date, String subject,
                         String messageBody, String messageId, String references) {
        mFrom = from;
        mHost = host;
        mReply = reply;
        mDate = date;
        mSubject = subject;
        mMessageBody = messageBody;
        mMessageId = messageId;
        mReferences = references;
    }

    /**
     * Reads the fields in the same order that writeToParcel writes them (from, host, reply, …);
     * changing one order without the other would swap values between fields.
     */
    protected MessageReader(Parcel in) {
        mFrom = in.readString();
        mHost = in.readString();
        mReply = in.readString();
        mDate = in.readString();
        mSubject = in.readString();
        mMessageBody = in.readString();
        mMessageId = in.readString();
        mReferences = in.readString();
    }

    /**
     * Android uses this creator to rebuild instances, and arrays of them, from a Parcel.
     */
    public static final Creator<MessageReader> CREATOR = new Creator<MessageReader>() {
        @Override
        public MessageReader createFromParcel(Parcel in) {
            return new MessageReader(in);
        }

        @Override
        public MessageReader[] newArray(int size) {
            return new MessageReader[size];
        }
    };

    public String getFrom() {
        return mFrom;
    }

    public String getHost() {
        return mHost;
    }

    public String getReply() {
        return mReply;
    }

    public String getDate() {
        return mDate;
    }

    public String getSubject() {
        return mSubject;
    }

    public String getMessageBody() {
        return mMessageBody;
    }

    public String getMessageId() {
        return mMessageId;
    }

    public String getReferences() {
        return mReferences;
    }

    @Override
    public int describeContents() {
        // Returns 0, so the parcelled contents declare no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mFrom);
        dest.writeString(mHost);
        dest.writeString(mReply);
        dest.writeString(mDate);
        dest.writeString(mSubject);
        dest.writeString(mMessageBody);
        dest.writeString(mMessageId);
        dest.writeString(mReferences);
    }
}
