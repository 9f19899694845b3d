/*
 * Runs HTTP requests one at a time on its own background looper thread and hands each result back
 * on the thread of the Handler given to the constructor. Callers queue a URL, a data string and an
 * integer action code; the request handler built in start() sends actions under 15 as GET and the
 * rest as POST through one shared HttpParse, then handleRequest picks the listener for that action
 * code and posts the call to the response handler. Every posted callback first checks mHasQuit, so
 * results arriving after quit() are dropped. Requests run in the order queued, and clearQueue
 * discards those not yet started.
 */
package com.galtatia.acmonitoring;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.List;

public class HttpHandler extends HandlerThread {

    private static final String TAG = "HttpHandler";
    /**
     * The only message type used; clearQueue removes pending requests by this code.
     */
    private static final int MESSAGE_REQUEST = 0;
    /**
     * Bundle keys under which queueHttp stores a request's fields and the request handler reads
     * them back.
     */
    private static final String KEY_URL_TEXT = "KEY_URL_TEXT";
    private static final String KEY_DATA_TEXT = "KEY_DATA_TEXT";
    private static final String KEY_ACTION_TEXT = "KEY_ACTION_TEXT";
    /**
     * Written by quit() on the caller's thread and read by posted callbacks on the response
     * thread; once true, no further listener call runs.
     */
    private boolean mHasQuit = false;
    /**
     * Shared by all requests. isRequestUrl is read right after updateRequest on the same thread,
     * and because requests run one at a time, no other request can change it in between.
     */
    HttpParse httpParse = new HttpParse();

    private MainHandlerListener mMainHandlerListener;
    /**
     * Receives action 0 responses other than "No Device".
     */
    public interface MainHandlerListener {
        void onMainHandler(String response, boolean hasConnection);
    }

    private EmptyHandlerListener mEmptyHandlerListener;
    /**
     * Shared by actions 0, 8 and 13 for their "empty" replies, and it gets no action code to tell
     * them apart.
     */
    public interface EmptyHandlerListener {
        void onEmptyHandler(boolean hasConnection);
    }

    private NewMailHandlerListener mNewMailHandlerListener;
    /**
     * Receives action 1 responses parsed to an int, or -1 when the text is not a bare integer.
     */
    public interface NewMailHandlerListener {
        void onNewMailHandler(int newMail, boolean hasConnection);
    }

    private AddDeviceHandlerListener mAddDeviceHandlerListener;
    /**
     * Receives action 2 responses.
     */
    public interface AddDeviceHandlerListener {
        void onAddDeviceHandler(String response, boolean hasConnection);
    }

    private ListDeviceHandlerListener mListDeviceHandlerListener;
    /**
     * Receives action 3 responses.
     */
    public interface ListDeviceHandlerListener {
        void onListDeviceHandler(String response, boolean hasConnection);
    }

    private RemoveHandlerListener mRemoveHandlerListener;
    /**
     * Receives action 4 responses.
     */
    public interface RemoveHandlerListener {
        void onRemoveHandler(String response, boolean hasConnection);
    }

    private GetDataListener mGetDataListener;
    /**
     * Receives action 5 responses.
     */
    public interface GetDataListener {
        void onGetDataHandler(String response, boolean hasConnection);
    }

    private UpdateDataListener mUpdateDataListener;
    /**
     * Receives action 6 responses.
     */
    public interface UpdateDataListener {
        void onUpdateDataHandler(String response, boolean hasConnection);
    }

    private ResetDataListener mResetDataListener;
    /**
     * Receives action 7 responses.
     */
    public interface ResetDataListener {
        void onResetDataHandler(String response, boolean hasConnection);
    }

    private MailboxListener mMailboxListener;
    /**
     * Receives action 8 responses other than "No Mailbox".
     */
    public interface MailboxListener {
        void onMailboxHandler(String response, boolean hasConnection);
    }

    private ChangePasswordListener mChangePasswordListener;
    /**
     * Receives action 9 responses.
     */
    public interface ChangePasswordListener {
        void onChangePasswordHandler(String response, boolean hasConnection);
    }

    private ServiceListListener mServiceListListener;
    /**
     * Receives action 10 responses.
     */
    public interface ServiceListListener {
        void onServiceListHandler(String response, boolean hasConnection);
    }

    private DeleteMessagesListener mDeleteMessagesListener;
    /**
     * Receives action 11 responses.
     */
    public interface DeleteMessagesListener {
        void onDeleteMessagesHandler(String response, boolean hasConnection);
    }

    private AmpsDataListener mAmpsDataListener;
    /**
     * Receives action 12 responses.
     */
    public interface AmpsDataListener {
        void onAmpsDataHandler(String response, boolean hasConnection);
    }

    private HistoryListener mHistoryListener;
    /**
     * Receives action 13 responses other than "No history".
     */
    public interface HistoryListener {
        void onHistoryHandler(String response, boolean hasConnection);
    }

    private ToleranceListener mToleranceListener;
    /**
     * Receives action 14 responses.
     */
    public interface ToleranceListener {
        void onToleranceHandler(String response, boolean hasConnection);
    }

    private FindAreaListener mFindAreaListener;
    /**
     * Receives action 15 responses, sent as POST.
     */
    public interface FindAreaListener {
        void onFindAreaHandler(String response, boolean hasConnection);
    }

    private SwitchSavedListener mSwitchSavedListener;
    /**
     * Receives action 16 responses, sent as POST.
     */
    public interface SwitchSavedListener {
        void onSwitchSavedHandler(String response, boolean hasConnection);
    }

    private List<AirConditionerData> mAirConditionerDatas;

    /**
     * Supplied by the caller; every listener call runs on this handler's thread.
     */
    private Handler mResponseHandler;
    /**
     * Bound to this thread's looper; null until start() has run.
     */
    private Handler mRequestHandler;

    public HttpHandler(Handler responseHandler) {
        super(TAG);
        mResponseHandler = responseHandler;
    }

    public void setMainHandlerListener(MainHandlerListener mainHandlerListener) {
        mMainHandlerListener = mainHandlerListener;
    }

    public void setEmptyHandlerListener(EmptyHandlerListener emptyHandlerListener) {
        mEmptyHandlerListener = emptyHandlerListener;
    }

    public void setNewMailHandlerListener(NewMailHandlerListener newMailHandlerListener) {
        mNewMailHandlerListener = newMailHandlerListener;
    }

    public void setAddDeviceHandlerListener(AddDeviceHandlerListener addDeviceHandlerListener) {
        mAddDeviceHandlerListener = addDeviceHandlerListener;
    }

    public void setListDeviceHandlerListener(ListDeviceHandlerListener listDeviceHandlerListener) {
        mListDeviceHandlerListener = listDeviceHandlerListener;
    }

    public void setRemoveHandlerListener(RemoveHandlerListener removeHandlerListener) {
        mRemoveHandlerListener = removeHandlerListener;
    }

    public void setGetDataListener(GetDataListener getDataListener) {
        mGetDataListener = getDataListener;
    }

    public void setUpdateDataListener(UpdateDataListener updateDataListener) {
        mUpdateDataListener = updateDataListener;
    }

    public void setResetDataListener(ResetDataListener resetDataListener) {
        mResetDataListener = resetDataListener;
    }

    public void setMailboxListener(MailboxListener mailboxListener) {
        mMailboxListener = mailboxListener;
    }

    public void setChangePasswordListener(ChangePasswordListener changePasswordListener) {
        mChangePasswordListener = changePasswordListener;
    }

    public void setServiceListListener(ServiceListListener serviceListListener) {
        mServiceListListener = serviceListListener;
    }

    public void setDeleteMessagesListener(DeleteMessagesListener deleteMessagesListener) {
        mDeleteMessagesListener = deleteMessagesListener;
    }

    public void setAmpsDataListener(AmpsDataListener ampsDataListener) {
        mAmpsDataListener = ampsDataListener;
    }

    public void setHistoryListener(HistoryListener historyListener) {
        mHistoryListener = historyListener;
    }

    public void setToleranceListener(ToleranceListener toleranceListener) {
        mToleranceListener = toleranceListener;
    }

    public void setFindAreaListener(FindAreaListener findAreaListener) {
        mFindAreaListener = findAreaListener;
    }

    public void setSwitchSavedListener(SwitchSavedListener switchSavedListener) {
        mSwitchSavedListener = switchSavedListener;
    }

    @Override
    public synchronized void start() {
        // super.start() must come first: getLooper() returns null on a thread that has not
        // started, and otherwise waits until the new thread has prepared its looper.
        super.start();
        // Made here on the started thread's looper rather than in onLooperPrepared, which may run
        // after the caller's first queueHttp and so drop it.
        mRequestHandler = new Handler(getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MESSAGE_REQUEST) {
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        String response;
                        String url = bundle.getString(KEY_URL_TEXT);
                        String data = bundle.getString(KEY_DATA_TEXT);
                        int action = bundle.getInt(KEY_ACTION_TEXT);
                        // actions below 15 are sent as GET, the rest as POST
                        if (action < 15) {
                            // Actions 0 to 14 go as GET, with data appended to the url by
                            // updateRequest.
                            response = httpParse.updateRequest(data, url, "GET");
                        } else {
                            response = httpParse.updateRequest(data, url, "POST");
                        }
                        // False only when httpConnection threw; a non-200 reply still leaves it
                        // true, with the text "Something Went Wrong" as the response.
                        final boolean isRequestUrl = httpParse.isRequestUrl;

                        Log.i(TAG, response + " Action " + action);
                        // Runs on this background thread; handleRequest only posts, so the next
                        // queued request can start right away.
                        handleRequest(response, action, isRequestUrl);
                    }
                }
            }
        };
    }

    @Override
    public boolean quit() {
        // Set before super.quit() so that callbacks already posted but not yet run see it and
        // return.
        mHasQuit = true;
        return super.quit();
    }

    /**
     * Call only after start(). Before that, mRequestHandler is null, the exception is caught and
     * logged, and the request is lost.
     */
    public void queueHttp(String url, String data, int action) {
        Log.i(TAG, "Got a URL: " + url);
        // A null url is dropped before anything is queued.
        if (url == null) return;
        try {
            Message newMessage = new Message();
            newMessage.what = MESSAGE_REQUEST;
            Bundle bundle = new Bundle();
            bundle.putString(KEY_URL_TEXT, url);
            bundle.putString(KEY_DATA_TEXT, data);
            bundle.putInt(KEY_ACTION_TEXT, action);
            newMessage.setData(bundle);
            // sendMessage appends to the end of the queue, so requests run in arrival order.
            mRequestHandler.sendMessage(newMessage);
        } catch (Exception e){
            e.printStackTrace();
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Maps each action code to one listener and posts the call to the response thread with the
     * response text and the connection flag. Codes outside 0 to 16 post nothing. The listener for
     * each code sent must be set before its response arrives, because the posted call uses the
     * field directly.
     */
    private void handleRequest(final String response, final int action, final boolean hasConnection) {

        if (action == 0) {
            // The exact text "No Device" goes to the empty listener instead of the main one;
            // actions 8 and 13 follow the same pattern with their own marker texts.
            if (response.equals("No Device")) {
                mResponseHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked when the runnable runs on the response thread, not when it is
                        // posted, so a quit in between still suppresses the call.
                        if (mHasQuit) return;
                        mEmptyHandlerListener.onEmptyHandler(hasConnection);
                    }
                });
            } else {
                mResponseHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mHasQuit) return;
                        mMainHandlerListener.onMainHandler(response, hasConnection);
                    }
                });
            }
        } else if (action == 1) {
            mResponseHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mHasQuit) return;
                    try {
                        // The response must be a bare integer; any other text, such as "Socket
                        // Closed" after a failure or " 3" with a space, makes parseInt throw and
                        // yields -1.
                        mNewMailHandlerListener.onNewMailHandler(Integer.parseInt(response), hasConnection);
                    } catch (NumberFormatException nfe){
                        mNewMailHandlerListener.onNewMailHandler(-1, hasConnection);
                    }
                }
            });
        } else if (action == 2) {
            mResponseHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mHasQuit) return;
                    mAddDeviceHandlerListener.onAddDeviceHandler(response, hasConnection);
                }
            });
        } else if (action == 3) {
            mResponseHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mHasQuit) return;
                    mListDeviceHandlerListener.onListDeviceHandler(response, hasConnection);
                }
            });
        } else if (action == 4) {
            mResponseHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mHasQuit) return;
                    mRemoveHandlerListener.onRemoveHandler(response, hasConnection);
                }
            });
        } else if (action == 5) {
            mResponseHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mHasQuit) return;
                    mGetDataListener.onGetDataHandler(response, hasConnection);
                }
            });
        } else if (action == 6) {
            mResponseHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mHasQuit) return;
                    mUpdateDataListener.onUpdateDataHandler(response, hasConnection);
                }
            });
        } else if (action == 7) {
            mResponseHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mHasQuit) return;
                    mResetDataListener.onResetDataHandler(response, hasConnection);
                }
            });
        } else if (action == 8) {
            // "No Mailbox" means an empty mailbox and goes to the same empty listener as actions 0
            // and 13.
            if (response.equals("No Mailbox")) {
                mResponseHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mHasQuit) return;
                        mEmptyHandlerListener.onEmptyHandler(hasConnection);
                    }
                });
            } else {
                mResponseHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mHasQuit) return;
                        mMailboxListener.onMailboxHandler(response, hasConnection);
                    }
                });
            }
        } else if (action == 9) {
            mResponseHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mHasQuit) return;
                    mChangePasswordListener.onChangePasswordHandler(response, hasConnection);
                }
            });
        } else if (action == 10) {
            mResponseHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mHasQuit) return;
                    mServiceListListener.onServiceListHandler(response, hasConnection);
                }
            });
        } else if (action == 11) {
            mResponseHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mHasQuit) return;
                    mDeleteMessagesListener.onDeleteMessagesHandler(response, hasConnection);
                }
            });
        } else if (action == 12) {
            mResponseHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mHasQuit) return;
                    mAmpsDataListener.onAmpsDataHandler(response, hasConnection);
                }
            });
        } else if (action == 13) {
            // "No history" is matched case-sensitively, so "No History" would go to the history
            // listener.
            if (response.equals("No history")) {
                mResponseHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mHasQuit) return;
                        mEmptyHandlerListener.onEmptyHandler(hasConnection);
                    }
                });
            } else {
                mResponseHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mHasQuit) return;
                        mHistoryListener.onHistoryHandler(response, hasConnection);
                    }
                });
            }
        } else if (action == 14) {
            mResponseHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mHasQuit) return;
                    mToleranceListener.onToleranceHandler(response, hasConnection);
                }
            });
        } else if (action == 15) {
            // Actions 15 and 16 are the only ones the request handler sends as POST, with data as
            // the body.
            mResponseHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mHasQuit) return;
                    mFindAreaListener.onFindAreaHandler(response, hasConnection);
                }
            });
        } else if (action == 16) {
            mResponseHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mHasQuit) return;
                    mSwitchSavedListener.onSwitchSavedHandler(response, hasConnection);
                }
            });
        }
    }

    public void clearQueue() {
        // Drops requests still queued; one already running finishes and its callback still posts.
        // Requires start() to have run, since mRequestHandler is null before that.
        mRequestHandler.removeMessages(MESSAGE_REQUEST);
    }
}
