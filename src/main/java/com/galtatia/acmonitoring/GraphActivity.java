/*
 * Shows one device's current, voltage or power readings as a row of graph pages in a ViewPager2,
 * one page per GraphJson entry held by GraphViewModel. onCreate wires two HttpHandler listeners,
 * then queues a tolerance request followed by a data request, using the plain endpoints when
 * mPhase is 0 and the "3" endpoints otherwise. The tolerance callback stores limits in the view
 * model; the data callback has the view model parse the readings, then builds or refreshes
 * GraphAdapter. A Timer re-queues both requests every minute while the activity is resumed.
 * mGraph, mPhase and mPosition are shared by the listeners, buttons and adapter, which reads them
 * whenever it creates a page.
 */
package com.galtatia.acmonitoring;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import java.math.BigDecimal;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphActivity extends AppCompatActivity {

    // URL & API Path to the Monitoring website
    private final String mUrlAddress = "https://devices.example:4599/";
    /**
     * Each path is followed by the API key, then "&wifi_id=" and the device id, so for key K and
     * device D the data path is "GetAmpsData.php?api_key=K&wifi_id=D"; it is queued with
     * mUrlAddress passed separately as the base.
     */
    private final String getAmpsData = "GetAmpsData.php?api_key=";
    /**
     * The "3" endpoints replace the two plain ones whenever mPhase is not 0.
     */
    private final String getAmps3Data = "GetAmps3Data.php?api_key=";
    private final String getAmpsTolerance = "GetAmpsTolerance.php?api_key=";
    private final String getAmps3Tolerance = "GetAmps3Tolerance.php?api_key=";

    private static final String TAG = "GraphActivity";
    /**
     * Intent extra keys, read in onCreate on a fresh start; DEVICE_ID, PHASE and GRAPH below are
     * separate keys used only for the saved-instance bundle.
     */
    private static final String EXTRA_DEVICE_ID = "deviceId";
    private static final String DEVICE_ID = "device_id";
    private static final String EXTRA_PHASE = "phaseDevice";
    private static final String PHASE = "phase_device";
    private static final String GRAPH = "graph";

    private HttpHandler mHttpHandler;
    private UserPreferences mUserPreferences;
    private String mApiKey;
    private String mDeviceId;
    /**
     * 0 selects the plain endpoints and GraphFragment.newInstance; any other value selects the "3"
     * endpoints and newInstance3.
     */
    private int mPhase;
    /**
     * One of "current", "voltage" or "power"; picks which view-model list the adapter shows and is
     * passed to every fragment it creates.
     */
    private String mGraph;
    private Timer mTimer;
    /**
     * True while an update timer is scheduled; onResume uses it to tell the first resume after
     * onCreate, which has already queued requests, from a resume after onPause.
     */
    private boolean isTimer;
    /**
     * Set only on a fresh start; makes the first successful data callback build a new adapter and
     * jump to the last page.
     */
    private boolean mFirstExecute;
    /**
     * Index of the page last selected; reused to stay on the same page when data refreshes or the
     * graph type changes. It is not written to the bundle.
     */
    private int mPosition;
    private GraphViewModel modelGraph;

    private TextView mDevice;
    private TextView mDate;
    private ImageView mCurrent;
    private ImageView mVoltage;
    private ImageView mPower;
    private ImageView mFirstDate;
    private ImageView mPreviousDate;
    private ImageView mNextDate;
    private ImageView mLastDate;
    private ViewPager2 mViewPager2Graph;
    private GraphAdapter mAdapter;

    /* Build the intent that starts this activity. */
    public static Intent newIntent(Context packageContext, String deviceId, int phaseDevice) {
        // The extras are read back in onCreate under the same keys; a missing phase defaults to 0
        // there.
        Intent intent = new Intent(packageContext, GraphActivity.class);
        intent.putExtra(EXTRA_DEVICE_ID, deviceId);
        intent.putExtra(EXTRA_PHASE, phaseDevice);
        return intent;
    }

    // start the creation of the graph screen activity.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graph);

        // retrieve the user preferences.
        mUserPreferences = new UserPreferences(this);
        // get the API key.
        mApiKey = mUserPreferences.getLoggedInUser().getApikey();
        // setup the UI data model.
        modelGraph = new ViewModelProvider(this).get(GraphViewModel.class);

        // setup the background handler
        mHttpHandler = new HttpHandler(new Handler());
        // use it to handle the amps data.
        mHttpHandler.setAmpsDataListener(new HttpHandler.AmpsDataListener() {
            @Override
            public void onAmpsDataHandler(String jsonList, boolean result) {
                // The payload reaches the view model before result is checked, so this runs on
                // failed responses too; the lists read below come from this call.
                modelGraph.createHeadersInfo(jsonList);
                // on success display the data.
                if (result) {
                    // A new adapter is built on the first successful response or when none exists,
                    // and the pager jumps to the last page, so five entries give
                    // setCurrentItem(4). Later responses swap the list in place and return to
                    // mPosition so the user stays on the same page.
                    if (mFirstExecute || mAdapter == null) {
                        if (mGraph.equals("current")) {
                            mAdapter = new GraphAdapter(GraphActivity.this, modelGraph.getGraphJsonsAmps());
                        } else if (mGraph.equals("voltage")) {
                            mAdapter = new GraphAdapter(GraphActivity.this, modelGraph.getGraphJsonsVolt());
                        } else if (mGraph.equals("power")) {
                            mAdapter = new GraphAdapter(GraphActivity.this, modelGraph.getGraphJsonsPower());
                        }
                        mViewPager2Graph.setAdapter(mAdapter);
                        mViewPager2Graph.setCurrentItem(mAdapter.getItemCount()-1);
                        mFirstExecute = false;
                    } else {
                        if (mGraph.equals("current")) {
                            mAdapter.setData(modelGraph.getGraphJsonsAmps());
                        } else if (mGraph.equals("voltage")) {
                            mAdapter.setData(modelGraph.getGraphJsonsVolt());
                        } else if (mGraph.equals("power")) {
                            mAdapter.setData(modelGraph.getGraphJsonsPower());
                        }
                        mViewPager2Graph.setCurrentItem(mPosition);
                    }
                } else {
                    // clear any queued requests.
                    mHttpHandler.clearQueue();
                }
            }
        });

        // use it to handle the tolerance data.
        mHttpHandler.setToleranceListener(new HttpHandler.ToleranceListener() {
            @Override
            public void onToleranceHandler(String jsonObject, boolean result) {
                if (result) {
                    // When successful read the tolerance values into the view model.
                    try {
                        // Each key is optional: a missing key leaves the view model's earlier
                        // value. Values pass through BigDecimal.valueOf, which uses the double's
                        // decimal string, before narrowing to float, so 230.5 becomes 230.5f.
                        // getDouble throws JSONException for a non-numeric value, which ends
                        // parsing at that key while limits set before it stay.
                        JSONObject jsonList = new JSONObject(jsonObject);
                        if (jsonList.has("topAmpsTolerance")) {
                            modelGraph.setTopAmpsTolerance(BigDecimal.valueOf(jsonList.getDouble("topAmpsTolerance")).floatValue());
                        }

                        if (jsonList.has("topAmpsRTolerance")) {
                            modelGraph.setTopAmpsRTolerance(BigDecimal.valueOf(jsonList.getDouble("topAmpsRTolerance")).floatValue());
                        }

                        if (jsonList.has("topAmpsSTolerance")) {
                            modelGraph.setTopAmpsSTolerance(BigDecimal.valueOf(jsonList.getDouble("topAmpsSTolerance")).floatValue());
                        }

                        if (jsonList.has("topAmpsTTolerance")) {
                            modelGraph.setTopAmpsTTolerance(BigDecimal.valueOf(jsonList.getDouble("topAmpsTTolerance")).floatValue());
                        }

                        if (jsonList.has("botAmpsTolerance")) {
                            modelGraph.setBotAmpsTolerance(BigDecimal.valueOf(jsonList.getDouble("botAmpsTolerance")).floatValue());
                        }

                        if (jsonList.has("botAmpsRTolerance")) {
                            modelGraph.setBotAmpsRTolerance(BigDecimal.valueOf(jsonList.getDouble("botAmpsRTolerance")).floatValue());
                        }

                        if (jsonList.has("botAmpsSTolerance")) {
                            modelGraph.setBotAmpsSTolerance(BigDecimal.valueOf(jsonList.getDouble("botAmpsSTolerance")).floatValue());
                        }

                        if (jsonList.has("botAmpsTTolerance")) {
                            modelGraph.setBotAmpsTTolerance(BigDecimal.valueOf(jsonList.getDouble("botAmpsTTolerance")).floatValue());
                        }

                        if (jsonList.has("topVoltTolerance")) {
                            modelGraph.setTopVoltTolerance(BigDecimal.valueOf(jsonList.getDouble("topVoltTolerance")).floatValue());
                        }

                        if (jsonList.has("topVoltRTolerance")) {
                            modelGraph.setTopVoltRTolerance(BigDecimal.valueOf(jsonList.getDouble("topVoltRTolerance")).floatValue());
                        }

                        if (jsonList.has("topVoltSTolerance")) {
                            modelGraph.setTopVoltSTolerance(BigDecimal.valueOf(jsonList.getDouble("topVoltSTolerance")).floatValue());
                        }

                        if (jsonList.has("topVoltTTolerance")) {
                            modelGraph.setTopVoltTTolerance(BigDecimal.valueOf(jsonList.getDouble("topVoltTTolerance")).floatValue());
                        }

                        if (jsonList.has("botVoltTolerance")) {
                            modelGraph.setBotVoltTolerance(BigDecimal.valueOf(jsonList.getDouble("botVoltTolerance")).floatValue());
                        }

                        if (jsonList.has("botVoltRTolerance")) {
                            modelGraph.setBotVoltRTolerance(BigDecimal.valueOf(jsonList.getDouble("botVoltRTolerance")).floatValue());
                        }

                        if (jsonList.has("botVoltSTolerance")) {
                            modelGraph.setBotVoltSTolerance(BigDecimal.valueOf(jsonList.getDouble("botVoltSTolerance")).floatValue());
                        }

                        if (jsonList.has("botVoltTTolerance")) {
                            modelGraph.setBotVoltTTolerance(BigDecimal.valueOf(jsonList.getDouble("botVoltTTolerance")).floatValue());
                        }

                    } catch (JSONException error) {
                        Log.e(TAG, "Failed to parse JSONObject", error);
                    }
                } else {
                    // clear any queued requests.
                    mHttpHandler.clearQueue();
                }
            }
        });

        // run it.
        mHttpHandler.start();
        mHttpHandler.getLooper();

        mViewPager2Graph = findViewById(R.id.graph_view_pager);

        // Swiping is off, so pages change only through the four arrow buttons and the
        // setCurrentItem calls in this class.
        mViewPager2Graph.setUserInputEnabled(false);

        mViewPager2Graph.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Arrows toward an end are hidden at that end, which keeps mPosition plus or minus
                // one inside the list; with three pages, position 0 hides first and previous, 2
                // hides next and last, 1 shows all four, and a single page hides all four.
                if (mAdapter.getItemCount() > 1) {
                    if (position == 0) {
                        mFirstDate.setVisibility(View.INVISIBLE);
                        mPreviousDate.setVisibility(View.INVISIBLE);
                        mNextDate.setVisibility(View.VISIBLE);
                        mLastDate.setVisibility(View.VISIBLE);
                    } else if (position == mAdapter.getItemCount() -1) {
                        mFirstDate.setVisibility(View.VISIBLE);
                        mPreviousDate.setVisibility(View.VISIBLE);
                        mNextDate.setVisibility(View.INVISIBLE);
                        mLastDate.setVisibility(View.INVISIBLE);
                    } else {
                        mFirstDate.setVisibility(View.VISIBLE);
                        mPreviousDate.setVisibility(View.VISIBLE);
                        mNextDate.setVisibility(View.VISIBLE);
                        mLastDate.setVisibility(View.VISIBLE);
                    }
                } else {
                    mFirstDate.setVisibility(View.INVISIBLE);
                    mPreviousDate.setVisibility(View.INVISIBLE);
                    mNextDate.setVisibility(View.INVISIBLE);
                    mLastDate.setVisibility(View.INVISIBLE);
                }
                mPosition = position;
                // The date label always comes from the amps list at the same index, whichever
                // graph is shown.
                mDate.setText(modelGraph.getGraphJsonsAmps().get(position).getDate());
            }
        });

        // The four arrow views are assigned before the restore branch below, which can set an
        // adapter and select a page, reaching the callback above that changes their visibility.
        mFirstDate = findViewById(R.id.first_day);
        mFirstDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager2Graph.setCurrentItem(0);
            }
        });

        mPreviousDate = findViewById(R.id.previous_day);
        mPreviousDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager2Graph.setCurrentItem(mPosition - 1);
            }
        });

        mNextDate = findViewById(R.id.next_day);
        mNextDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager2Graph.setCurrentItem(mPosition + 1);
            }
        });

        mLastDate = findViewById(R.id.last_day);
        mLastDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps to the final page, the same one the first successful data load selects.
                mViewPager2Graph.setCurrentItem(mAdapter.getItemCount() - 1);
            }
        });

        // request codes: 14 for the tolerance request, 12 for the amps data request.
        if (savedInstanceState != null) {
            // Device, phase and graph type come from the bundle written in onSaveInstanceState;
            // mFirstExecute stays false here, so a later data response builds an adapter only if
            // none exists.
            mDeviceId = savedInstanceState.getString(DEVICE_ID);
            mPhase = savedInstanceState.getInt(PHASE, 0);
            mGraph = savedInstanceState.getString(GRAPH);
            // The ViewModel survives recreation, so if it still holds parsed lists the pages are
            // rebuilt from them without a request; otherwise both requests are queued again.
            // mPosition is not restored, so the pager goes to the index this new instance holds, 0
            // at first.
            if (modelGraph.getGraphJsonsAmps() != null) {
                if (mAdapter == null ) {
                    if (mGraph.equals("current")) {
                        mAdapter = new GraphAdapter(GraphActivity.this, modelGraph.getGraphJsonsAmps());
                    } else if (mGraph.equals("voltage")) {
                        mAdapter = new GraphAdapter(GraphActivity.this, modelGraph.getGraphJsonsVolt());
                    } else if (mGraph.equals("power")) {
                        mAdapter = new GraphAdapter(GraphActivity.this, modelGraph.getGraphJsonsPower());
                    }
                    mViewPager2Graph.setAdapter(mAdapter);
                } else {
                    if (mGraph.equals("current")) {
                        mAdapter.setData(modelGraph.getGraphJsonsAmps());
                    } else if (mGraph.equals("voltage")) {
                        mAdapter.setData(modelGraph.getGraphJsonsVolt());
                    } else if (mGraph.equals("power")) {
                        mAdapter.setData(modelGraph.getGraphJsonsPower());
                    }
                }
                mViewPager2Graph.setCurrentItem(mPosition);
            } else {
                if (mPhase == 0) {
                    // The tolerance request is queued before the data request; fragments read
                    // limits from the view model only when they are created, so limits stored by
                    // then are the ones a page draws.
                    mHttpHandler.queueHttp(mUrlAddress, getAmpsTolerance + mApiKey + "&wifi_id=" + mDeviceId, 14);
                    mHttpHandler.queueHttp(mUrlAddress, getAmpsData + mApiKey + "&wifi_id=" + mDeviceId, 12);
                } else {
                    mHttpHandler.queueHttp(mUrlAddress, getAmps3Tolerance + mApiKey + "&wifi_id=" + mDeviceId, 14);
                    mHttpHandler.queueHttp(mUrlAddress, getAmps3Data + mApiKey + "&wifi_id=" + mDeviceId, 12);
                }
            }
        } else {
            // Fresh start: the current graph is the default, and the device and phase come from
            // the intent extras.
            mFirstExecute = true;
            mGraph = "current";
            mDeviceId = getIntent().getStringExtra(EXTRA_DEVICE_ID);
            mPhase = getIntent().getIntExtra(EXTRA_PHASE, 0);
            if (mPhase == 0) {
                mHttpHandler.queueHttp(mUrlAddress, getAmpsTolerance + mApiKey + "&wifi_id=" + mDeviceId, 14);
                mHttpHandler.queueHttp(mUrlAddress, getAmpsData + mApiKey + "&wifi_id=" + mDeviceId, 12);
            } else {
                mHttpHandler.queueHttp(mUrlAddress, getAmps3Tolerance + mApiKey + "&wifi_id=" + mDeviceId, 14);
                mHttpHandler.queueHttp(mUrlAddress, getAmps3Data + mApiKey + "&wifi_id=" + mDeviceId, 12);
            }
        }

        mCurrent = findViewById(R.id.current);
        mCurrent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGraph = "current";
                // Only the list is swapped; setCurrentItem(mPosition) keeps the same date index,
                // and newly created fragments read the updated mGraph. The chosen button gets its
                // _focus icon and the other two their plain one.
                mAdapter.setData(modelGraph.getGraphJsonsAmps());
                mViewPager2Graph.setCurrentItem(mPosition);
                mCurrent.setImageDrawable(getResources().getDrawable(R.drawable.ic_current_focus));
                mVoltage.setImageDrawable(getResources().getDrawable(R.drawable.ic_volt));
                mPower.setImageDrawable(getResources().getDrawable(R.drawable.ic_power));
            }
        });

        mVoltage = findViewById(R.id.voltage);
        mVoltage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGraph = "voltage";
                mAdapter.setData(modelGraph.getGraphJsonsVolt());
                mViewPager2Graph.setCurrentItem(mPosition);
                mCurrent.setImageDrawable(getResources().getDrawable(R.drawable.ic_current));
                mVoltage.setImageDrawable(getResources().getDrawable(R.drawable.ic_volt_focus));
                mPower.setImageDrawable(getResources().getDrawable(R.drawable.ic_power));
            }
        });

        mPower = findViewById(R.id.power);
        mPower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGraph = "power";
                mAdapter.setData(modelGraph.getGraphJsonsPower());
                mViewPager2Graph.setCurrentItem(mPosition);
                mCurrent.setImageDrawable(getResources().getDrawable(R.drawable.ic_current));
                mVoltage.setImageDrawable(getResources().getDrawable(R.drawable.ic_volt));
                mPower.setImageDrawable(getResources().getDrawable(R.drawable.ic_power_focus));
            }
        });

        // The icons follow mGraph, which may have come from the bundle rather than the "current"
        // default.
        if (mGraph.equals("current")) {
            mCurrent.setImageDrawable(getResources().getDrawable(R.drawable.ic_current_focus));
            mVoltage.setImageDrawable(getResources().getDrawable(R.drawable.ic_volt));
            mPower.setImageDrawable(getResources().getDrawable(R.drawable.ic_power));
        } else if (mGraph.equals("voltage")) {
            mCurrent.setImageDrawable(getResources().getDrawable(R.drawable.ic_current));
            mVoltage.setImageDrawable(getResources().getDrawable(R.drawable.ic_volt_focus));
            mPower.setImageDrawable(getResources().getDrawable(R.drawable.ic_power));
        } else if (mGraph.equals("power")) {
            mCurrent.setImageDrawable(getResources().getDrawable(R.drawable.ic_current));
            mVoltage.setImageDrawable(getResources().getDrawable(R.drawable.ic_volt));
            mPower.setImageDrawable(getResources().getDrawable(R.drawable.ic_power_focus));
        }

        mDevice = findViewById(R.id.wifiIdText);
        mDevice.setText(mDeviceId);

        mDate = findViewById(R.id.dateDataText);

        // Marks the timer as running so the onResume that follows onCreate does not queue a second
        // refresh on top of the one just queued.
        isTimer = true;
        startUpdateTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only after onPause: refresh at once, then restart the minute timer with a new Timer.
        if (!isTimer) {
            if (mPhase == 0) {
                mHttpHandler.queueHttp(mUrlAddress, getAmpsTolerance + mApiKey + "&wifi_id=" + mDeviceId, 14);
                mHttpHandler.queueHttp(mUrlAddress, getAmpsData + mApiKey + "&wifi_id=" + mDeviceId, 12);
            } else {
                mHttpHandler.queueHttp(mUrlAddress, getAmps3Tolerance + mApiKey + "&wifi_id=" + mDeviceId, 14);
                mHttpHandler.queueHttp(mUrlAddress, getAmps3Data + mApiKey + "&wifi_id=" + mDeviceId, 12);
            }
            startUpdateTimer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // cancel stops future runs and purge drops the cancelled tasks; clearing isTimer makes the
        // next onResume refresh and rebuild the timer.
        mTimer.cancel();
        mTimer.purge();
        isTimer = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the handler started in onCreate; the update timer was already cancelled in
        // onPause.
        mHttpHandler.quit();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Only device, phase and graph type are saved; the parsed data lives in GraphViewModel and
        // the page index is not kept.
        savedInstanceState.putString(DEVICE_ID, mDeviceId);
        savedInstanceState.putInt(PHASE, mPhase);
        savedInstanceState.putString(GRAPH, mGraph);
    }

    private void startUpdateTimer() {
        // A new Timer on each call, because a cancelled java.util.Timer cannot be rescheduled. The
        // first run comes 60000 ms after scheduling and then every 60000 ms; runs happen on the
        // Timer's own thread, so queueHttp is called off the main thread.
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mPhase == 0) {
                    mHttpHandler.queueHttp(mUrlAddress, getAmpsTolerance + mApiKey + "&wifi_id=" + mDeviceId, 14);
                    mHttpHandler.queueHttp(mUrlAddress, getAmpsData + mApiKey + "&wifi_id=" + mDeviceId, 12);
                } else {
                    mHttpHandler.queueHttp(mUrlAddress, getAmps3Tolerance + mApiKey + "&wifi_id=" + mDeviceId, 14);
                    mHttpHandler.queueHttp(mUrlAddress, getAmps3Data + mApiKey + "&wifi_id=" + mDeviceId, 12);
                }
            }
        }, 60000, 60000L);
    }

    /**
     * Turns each GraphJson in the current list into one GraphFragment page; setData swaps the list
     * reference instead of building a new adapter.
     */
    private class GraphAdapter extends FragmentStateAdapter {

        private List<GraphJson> graphJsonLists;

        public GraphAdapter(FragmentActivity fa, List<GraphJson> graphJsons) {
            super(fa);
            graphJsonLists = graphJsons;
        }

        public void setData(List<GraphJson> graphJsons) {
            this.graphJsonLists = graphJsons;
            // notifyDataSetChanged makes FragmentStateAdapter compare item ids through getItemId
            // and containsItem, so only pages whose ids are absent from the new list are
            // recreated.
            notifyDataSetChanged();
        }

        @Override
        public Fragment createFragment(int position) {
            // Fragments read mPhase, mGraph and the view-model limits at creation time: phase 0
            // gets four single limits, any other phase twelve limits covering top and bottom amps
            // and volts for R, S and T.
            GraphJson graphJson = graphJsonLists.get(position);
            if (mPhase == 0) {
                return GraphFragment.newInstance(graphJson, mPhase, modelGraph.getTopAmpsTolerance(), modelGraph.getBotAmpsTolerance(), modelGraph.getTopVoltTolerance(), modelGraph.getBotVoltTolerance(), mGraph);
            } else {
                return GraphFragment.newInstance3(graphJson, mPhase, modelGraph.getTopAmpsRTolerance(), modelGraph.getTopAmpsSTolerance(), modelGraph.getTopAmpsTTolerance(), modelGraph.getBotAmpsRTolerance(), modelGraph.getBotAmpsSTolerance(), modelGraph.getBotAmpsTTolerance(), modelGraph.getTopVoltRTolerance(), modelGraph.getTopVoltSTolerance(), modelGraph.getTopVoltTTolerance(), modelGraph.getBotVoltRTolerance(), modelGraph.getBotVoltSTolerance(), modelGraph.getBotVoltTTolerance(), mGraph);
            }
        }

        @Override
        public int getItemCount() {
            return graphJsonLists.size();
        }

        @Override
        public long getItemId(int position) {
            // Ids are each GraphJson's hashCode rather than the default position, so after setData
            // a page whose GraphJson is not in the new list is not reused and its fresh fragment
            // picks up the new mGraph; ids must be distinct within one list.
            return graphJsonLists.get(position).hashCode();
        }

        @Override
        public boolean containsItem(long itemId) {
            // Must agree with getItemId: an id counts as present only if some GraphJson in the
            // current list hashes to it, and FragmentStateAdapter removes fragments whose ids fail
            // this check.
            for (GraphJson graphJson : graphJsonLists) {
                if (graphJson.hashCode() == itemId) return true;
            }
            return false;
        }
    }
}
