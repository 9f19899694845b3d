/*
 * Keeps the message shown by MessageReaderFragment in a SavedStateHandle. setMessageReader parses
 * the server's JSON into a MessageReader and stores it under one key. getMessageReader exposes
 * that key as LiveData, which the fragment observes. When the model is cleared the entry is
 * removed.
 */
package com.galtatia.acmonitoring;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReaderViewModel extends ViewModel {

    // TAG for LOG
    private final String TAG = "messageReaderViewModel";

    private static final String MESSAGE_READER = "message_reader";

    private SavedStateHandle mSavedStateHandle;
    private MessageReader mMessageReader;

    public MessageReaderViewModel(SavedStateHandle savedStateHandle) {
        mSavedStateHandle = savedStateHandle;
    }

    public LiveData<MessageReader> getMessageReader() {
        return mSavedStateHandle.getLiveData(MESSAGE_READER);
    }

    /**
     * JSONObject.getString throws when a key is missing, so non-JSON text or any one of the eight
     * keys missing is only logged, and the previously stored message stays. The arguments follow
     * the constructor order, with replyaddress before fromhost.
     */
    public void setMessageReader(String message) {
        try {

            JSONObject object = new JSONObject(message);

            mMessageReader = new MessageReader(
                    object.getString("fromaddress"),
                    object.getString("replyaddress"),
                    object.getString("fromhost"),
                    object.getString("date"),
                    object.getString("subject"),
                    object.getString("message"),
                    object.getString("message_id"),
                    object.getString("references")
            );

            // Setting the handle value updates the LiveData returned by getMessageReader, which
            // runs the fragment's observers.
            mSavedStateHandle.set(MESSAGE_READER, mMessageReader);

        } catch (JSONException e) {
            Log.e(TAG, "Failed to parse JSONObject", e);
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();

        // Drops the stored message once the model is discarded for good.
        mSavedStateHandle.remove(MESSAGE_READER);
        Log.d(TAG, "on cleared called");
    }
}
