/*
 * Shows a device's history list fetched over HTTP, lets the user select entries and asks the
 * server to delete the selected ones. Requests are queued on an HttpHandler started in onCreate,
 * whose listeners hand the reply text to HistoryViewModel; the model parses it into the list that
 * the adapter shows. A Timer queues the history request again every minute while the fragment is
 * resumed. onPause cancels it, and onResume queues one request and starts a new timer. The
 * holderSelected flag marks selection mode, shown by the layout background and saved with the
 * device id across recreation.
 */
package com.galtatia.acmonitoring;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryFragment extends Fragment {

    private final String mUrlAddress = "https://device-api.example:4599/";
    /**
     * Request path prefix; the api key, then "&id=" and the device id, are appended to it for
     * every history request.
     */
    private final String historyList = "History.php?api_key=";
    private final String deleteHistory = "DeleteHistory.php?api_key=";
    /**
     * Argument key, read in onCreateView only when there is no saved state.
     */
    private static final String ARG_DEVICE_ID = "device_id";

    /**
     * Bundle keys under which onSaveInstanceState stores the device id and the selection flag.
     */
    private static final String DEVICE = "wifiId";
    private static final String TAG = "HistoryFragment";
    private static final String SELECTED = "selected";

    private HistoryViewModel modelHistory;
    private ConstraintLayout mHistoryLayout;
    private RecyclerView mHistoryRecyclerView;
    private HistoryAdapter mAdapter;
    private TextView mEmptyView;
    private String mDevice;
    private String mApiKey;
    /**
     * isTimer is true while a timer is scheduled and false after onPause. holderSelected is true
     * in selection mode, where a plain click toggles an entry.
     */
    private boolean isTimer, holderSelected;
    /**
     * Entries sent in the latest delete request; they are removed from the list when its reply
     * arrives.
     */
    private List<History> mDeleteList;
    private Timer mTimer;
    private HttpHandler mHttpHandler;
    private UserPreferences mUserPreferences;

    /**
     * Puts the device id in the arguments, so a fragment recreated by the system still finds it.
     */
    public static HistoryFragment newInstance(String deviceId) {
        Bundle args = new Bundle();
        args.putString(ARG_DEVICE_ID, deviceId);

        HistoryFragment fragment = new HistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        mUserPreferences = new UserPreferences(getActivity());
        // The logged-in user's key, added to every request this fragment queues.
        mApiKey = mUserPreferences.getLoggedInUser().getApikey();

        // Scoped to this fragment, so the parsed list outlives a view recreated from the back
        // stack or a configuration change.
        modelHistory = new ViewModelProvider(this).get(HistoryViewModel.class);

        // Made with no looper argument, it binds to the looper of the thread running onCreate,
        // which is the main thread.
        Handler responseHandler = new Handler();

        mHttpHandler = new HttpHandler(responseHandler);

        mHttpHandler.setHistoryListener(new HttpHandler.HistoryListener() {
            @Override
            public void onHistoryHandler(String downloadJsonItems, boolean connection) {
                // On success the text is parsed into the model and shown. On failure the list is
                // hidden, a no-connection message is shown and pending requests are dropped.
                if (connection) {
                    Log.i(TAG, "Connection " + downloadJsonItems);
                    modelHistory.createHistory(downloadJsonItems);
                    updateUI();
                } else {
                    mHistoryRecyclerView.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.VISIBLE);
                    mEmptyView.setText(R.string.no_connection);
                    mHttpHandler.clearQueue();
                }
            }
        });

        // A connected reply with nothing in it means the device has no history, so any retained
        // entries are cleared before the message is shown.
        mHttpHandler.setEmptyHandlerListener(new HttpHandler.EmptyHandlerListener() {
            @Override
            public void onEmptyHandler(boolean connection) {
                mHistoryRecyclerView.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);

                if (connection) {
                    if (modelHistory.getHistories() != null && modelHistory.getHistories().size() > 0) {
                        modelHistory.getHistories().clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    mEmptyView.setText(R.string.no_history);
                } else {
                    mEmptyView.setText(R.string.no_connection);
                    mHttpHandler.clearQueue();
                }
            }
        });

        mHttpHandler.setDeleteMessagesListener(new HttpHandler.DeleteMessagesListener() {
            @Override
            public void onDeleteMessagesHandler(String jsonItems, boolean connection) {
                if (connection) {
                    // The known success text gets a localized toast; any other text is shown as
                    // the server sent it.
                    if (jsonItems.equals("History has been deleted")) {
                        Toast.makeText(getActivity(), R.string.history_deleted, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), jsonItems, Toast.LENGTH_SHORT).show();
                    }

                    // Runs whenever the connection succeeded, whatever the text; each entry sent
                    // in the delete is removed and selection mode ends.
                    for (int i = 0; i < mDeleteList.size(); i++) {
                        modelHistory.getHistories().remove(mDeleteList.get(i));
                    }

                    mHistoryLayout.setBackground(getResources().getDrawable(R.drawable.background_app));
                    holderSelected = false;
                    mAdapter.notifyDataSetChanged();

                } else {
                    mHttpHandler.clearQueue();
                }
            }
        });

        mHttpHandler.start();
        mHttpHandler.getLooper();
        // Set before onCreateView starts the timer, so that onResume, which follows it, queues no
        // extra request.
        isTimer = true;
        Log.i(TAG, "Background thread started");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_history, container, false);

        mHistoryLayout = v.findViewById(R.id.historyLayout);
        mEmptyView = v.findViewById(R.id.empty_history);

        mHistoryRecyclerView = v.findViewById(R.id.history_recycler_view);
        mHistoryRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The divider takes its orientation from a new LinearLayoutManager, which is vertical by
        // default.
        RecyclerView.ItemDecoration dividerItemDecoration = new DividerItemDecoration(mHistoryRecyclerView.getContext(), new LinearLayoutManager(getActivity()).getOrientation());
        mHistoryRecyclerView.addItemDecoration(dividerItemDecoration);
        // A view made again from the back stack shows the adapter that this fragment kept.
        mHistoryRecyclerView.setAdapter(mAdapter);

        if (savedInstanceState != null) {
            // Restored from the bundle written by onSaveInstanceState, since the arguments are not
            // read on this path.
            mDevice = savedInstanceState.getString(DEVICE);
            holderSelected = savedInstanceState.getBoolean(SELECTED);
            // On recreation a retained list is shown without a request; the next fetch comes
            // from the timer. Without one, the first reply never came, so it is asked for again.
            if (modelHistory.getHistories() != null) {
                updateUI();
            } else {
                //Put the history service in the queue
                if (isAdded()) {
                    mHttpHandler.queueHttp(mUrlAddress, historyList + mApiKey + "&id=" + mDevice, 13);
                }
            }
        } else {
            // First creation: the device id comes from the arguments set in newInstance.
            mDevice = getArguments().getString(ARG_DEVICE_ID);
            holderSelected = false;

            //Put the History service in the queue
            if (isAdded()) {
                mHttpHandler.queueHttp(mUrlAddress, historyList + mApiKey + "&id=" + mDevice, 13);
            }
        }

        // The background shows whether selection mode is on, including after recreation.
        if (holderSelected) {
            mHistoryLayout.setBackground(getResources().getDrawable(R.drawable.background_selected));
        } else {
            mHistoryLayout.setBackground(getResources().getDrawable(R.drawable.background_app));
        }

        // Schedules the refresh every minute; its first run comes a minute from now, which is why
        // a request is also queued above.
        startUpdateMain();

        return v;
    }


    @Override
    public void onResume() {
        super.onResume();
        // isTimer is false only after onPause, so this path runs on a return to the fragment, not
        // on its first start. It queues a refresh at once, because the new timer waits a minute.
        if (!isTimer) {
            //Put the History service in the queue
            if (isAdded()) {
                Log.i(TAG, "onResume");
                mHttpHandler.queueHttp(mUrlAddress, historyList + mApiKey + "&id=" + mDevice, 13);
            }
            startUpdateMain();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
        // A cancelled Timer cannot schedule again, so startUpdateMain makes a new one each time.
        mTimer.cancel();
        mTimer.purge();
        isTimer = false;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the device id and the flag are saved; the list itself is kept by the view model.
        outState.putString(DEVICE, mDevice);
        outState.putBoolean(SELECTED, holderSelected);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the handler thread made in onCreate; a new one is made if the fragment is created
        // again.
        mHttpHandler.quit();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_history, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Until the first history is shown there is nothing to select or delete.
        if (mAdapter == null) return super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.select_all:
                // Marks every entry and enters selection mode; the adapter redraws each row with
                // its highlight.
                holderSelected = true;
                mHistoryLayout.setBackground(getResources().getDrawable(R.drawable.background_selected));

                for (int i = 0; i < modelHistory.getHistories().size(); i++) {
                    modelHistory.getHistories().get(i).setSelected(true);
                }
                mAdapter.notifyDataSetChanged();
                return true;

            case R.id.select_none:
                // Clears every mark and leaves selection mode.
                holderSelected = false;
                mHistoryLayout.setBackground(getResources().getDrawable(R.drawable.background_app));

                for (int i = 0; i < modelHistory.getHistories().size(); i++) {
                    modelHistory.getHistories().get(i).setSelected(false);
                }
                mAdapter.notifyDataSetChanged();
                return true;

            case R.id.del_history:
                // Collects the time of each selected entry as its key for the server, under the
                // device id. For example, device "7" with entries at "a" and "b" sends
                // {"7":["a","b"]}. With none selected an empty array is sent.
                mDeleteList = new ArrayList<>();
                JSONArray jsonTime = new JSONArray();

                for (int i = 0; i < modelHistory.getHistories().size(); i++) {
                    if (modelHistory.getHistories().get(i).isSelected()) {
                        jsonTime.put(modelHistory.getHistories().get(i).getTime());
                        mDeleteList.add(modelHistory.getHistories().get(i));
                    }
                }

                JSONObject jsonHistoryList = new JSONObject();
                try {
                    jsonHistoryList.put(mDevice, jsonTime);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                mHttpHandler.queueHttp(mUrlAddress, deleteHistory + mApiKey + "&jsonObject=" + jsonHistoryList.toString(), 11);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    private void startUpdateMain() {
        // Tells onResume that a timer runs, so a view made again does not start a second one.
        isTimer = true;
        mTimer = new Timer();
        // The task runs on the Timer's own thread, first after 60 s and then every 60 s. isAdded
        // skips the request while the fragment is detached.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isAdded()) {
                    mHttpHandler.queueHttp(mUrlAddress, historyList + mApiKey + "&id=" + mDevice, 13);
                }
            }
        }, 60 * 1000, 60 * 1000);

    }

    /**
     * Called on the thread that delivers HttpHandler replies. The first call wraps the model's
     * list in a new adapter. Later calls only notify it, because parseItems changes that same list
     * in place.
     */
    private void updateUI() {
        mHistoryRecyclerView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);

        if (mAdapter == null) {
            mAdapter = new HistoryAdapter(modelHistory.getHistories());
            mHistoryRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }


    private class HistoryHolder extends RecyclerView.ViewHolder {

        private LinearLayout mLinearLayout;
        private TextView mTime, mPeriod, mService, mJobDescription;

        public HistoryHolder(@NonNull LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.list_history, parent, false));

            mLinearLayout = itemView.findViewById(R.id.linierHolder);
            mTime = itemView.findViewById(R.id.timeText);
            mPeriod = itemView.findViewById(R.id.hoursText);
            mService = itemView.findViewById(R.id.serviceText);
            mJobDescription = itemView.findViewById(R.id.jobText);

        }

        public void bind(History history) {
            // The cast applies before the division, and integer division drops the remainder: 7200
            // gives 2 and 5399 gives 1. The result picks the plural form and fills it.
            int hours = (int) history.getRunningHours() / 3600;

            mLinearLayout.setBackgroundColor(history.isSelected() ? getResources().getColor(R.color.orange_203) : Color.TRANSPARENT);
            mTime.setText(history.getTime());
            mPeriod.setText(getResources().getQuantityString(R.plurals.running_hour, hours, hours));
            // Rows are recycled, so visibility is set on both branches; otherwise a row could keep
            // the state of an earlier entry.
            if (history.getService() == null) {
                mService.setVisibility(View.GONE);
            } else {
                mService.setText(history.getService());
                mService.setVisibility(View.VISIBLE);
            }
            if (history.getJobDescription() == null) {
                mJobDescription.setVisibility(View.GONE);
            } else {
                // The job description is rendered as HTML markup, not as plain text.
                mJobDescription.setText(Html.fromHtml(history.getJobDescription()));
                mJobDescription.setVisibility(View.VISIBLE);
            }

        }

    }


    private class HistoryAdapter extends RecyclerView.Adapter<HistoryHolder> {

        private List<History> mHistories;

        public HistoryAdapter(List<History> histories) {
            mHistories = histories;
        }

        @NonNull
        @Override
        public HistoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());

            return new HistoryHolder(inflater, parent);
        }

        @Override
        public void onBindViewHolder(@NonNull HistoryHolder holder, int position) {
            final History history = mHistories.get(position);
            holder.bind(history);
            holder.mLinearLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long click toggles selection mode. Entering it toggles the pressed entry;
                    // leaving it clears the marks on all entries and redraws the list.
                    holderSelected = !holderSelected;
                    if (holderSelected) {
                        history.setSelected(!history.isSelected());
                        // position is the one captured when this row was bound, and it indexes the
                        // model's list directly.
                        modelHistory.getHistories().get(position).setSelected(history.isSelected());

                        holder.mLinearLayout.setBackgroundColor(history.isSelected() ? getResources().getColor(R.color.orange_203) : 0);
                        mHistoryLayout.setBackground(getResources().getDrawable(R.drawable.background_selected));

                    } else {
                        for (int i = 0; i < mHistories.size(); i++) {
                            mHistories.get(i).setSelected(false);
                        }

                        mHistoryLayout.setBackground(getResources().getDrawable(R.drawable.background_app));
                        // Stores the adapter's list back into the model; this is the list the
                        // adapter was built from.
                        modelHistory.setHistories(mHistories);
                        notifyDataSetChanged();
                    }
                    return true;
                }
            });

            holder.mLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Outside selection mode a plain click does nothing.
                    if (holderSelected) {
                        history.setSelected(!history.isSelected());
                        modelHistory.getHistories().get(position).setSelected(history.isSelected());

                        holder.mLinearLayout.setBackgroundColor(history.isSelected() ? getResources().getColor(R.color.orange_203) : 0);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mHistories.size();
        }
    }
}
