/*
 * Keeps the chosen RemoteType in a SavedStateHandle and exposes it as LiveData, so observers get
 * each value passed to setRemoteType. onCleared removes the entry when the ViewModel is discarded.
 */
package com.galtatia.acmonitoring;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

public class RemoteTypeViewModel extends ViewModel {
    private final String TAG = "remoteTypeViewModel";
    private static final String REMOTE_TYPE = "remoteType";


    private SavedStateHandle mSavedStateHandle;

    public RemoteTypeViewModel(SavedStateHandle savedStateHandle){
        mSavedStateHandle = savedStateHandle;
    }

    public LiveData<RemoteType> getRemoteType(){
        // getLiveData gives the live value for this key, so a later set reaches observers of the
        // returned object.
        return mSavedStateHandle.getLiveData(REMOTE_TYPE);
    }

    public void setRemoteType(RemoteType remoteType){
        mSavedStateHandle.set(REMOTE_TYPE, remoteType);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        mSavedStateHandle.remove(REMOTE_TYPE);

        Log.d(TAG, "on cleared called");
    }



}
