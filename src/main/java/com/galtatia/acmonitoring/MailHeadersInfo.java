package com.galtatia.acmonitoring;

/**
 * One row of the mailbox as MailboxList gives it. The number is the message's place in the
 * mailbox, counted from the oldest (1); seen is 'U' while unseen, answered is 'A' once replied.
 */
public class MailHeadersInfo {
    private int mNumber;
    private char mSeen;
    private char mAnswered;
    private String mFromAddress;
    private String mReplyAddress;
    private String mDate;
    private String mSubject;
    private boolean mSelected;

    public int getNumber() {
        return mNumber;
    }

    public void setNumber(int number) {
        mNumber = number;
    }

    public char getSeen() {
        return mSeen;
    }

    public void setSeen(char seen) {
        mSeen = seen;
    }

    public char getAnswered() {
        return mAnswered;
    }

    public void setAnswered(char answered) {
        mAnswered = answered;
    }

    /**
     * The text "null" when the message names no sender.
     */
    public String getFromAddress() {
        return mFromAddress;
    }

    public void setFromAddress(String fromAddress) {
        mFromAddress = fromAddress;
    }

    public String getReplyAddress() {
        return mReplyAddress;
    }

    public void setReplyAddress(String replyAddress) {
        mReplyAddress = replyAddress;
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        mDate = date;
    }

    public String getSubject() {
        return mSubject;
    }

    public void setSubject(String subject) {
        mSubject = subject;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }
}
