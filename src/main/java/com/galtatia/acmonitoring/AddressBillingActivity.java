/*
 * Shows the monthly billing for one address as swipeable pages. onCreate reads the logged-in
 * user's API key and gets an AddressBillingViewModel that keeps its list in saved state. After
 * recreation it restores the address from the bundle and rebuilds the pager from that list without
 * a request. On first creation it reads the address from the intent extra and runs a background
 * GET. The reply is parsed by the view model, months with no data are dropped, and a single "No
 * Month" placeholder stands in when none remain. Each entry becomes one AddressBillingFragment
 * page, and the last page is selected.
 */
package com.galtatia.acmonitoring;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.SavedStateViewModelFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;

public class AddressBillingActivity extends AppCompatActivity {
    private final static String TAG = AddressBillingActivity.class.getSimpleName();
    //    Addres of the intent extra
    private static final String EXTRA_ADDRESS = "address_in";
    /**
     * Bundle key used by onSaveInstanceState, so a recreated activity gets its address back
     * without the intent.
     */
    private static final String ADDRESS = "address";
    private UserPreferences mUserPreferences;
    private String mApiKey;
    private String mAddress;
    private ViewPager2 mViewPager2Graph;
    private ReportAdapter mAdapter;
    /**
     * Holds the billing list in a SavedStateHandle, so the list outlives rotation and is not
     * fetched again.
     */
    private AddressBillingViewModel modelAddressBilling;
    /**
     * Working list built in onPostExecute from the filtered months and then written into the view
     * model; each fetch replaces it.
     */
    private List<AddressBilling> mAddressBillingList;

    /**
     * Raw server reply, written on the background thread and passed on as the task's result.
     */
    private String mGetBillings;
    private final String mUrlAddress = "https://monitor.example:4599/";
    private final String deviceBilling = "Billing.php?api_key=";

    /**
     * Shared request helper; doInBackground reads its isRequestUrl flag right after the call to
     * decide whether onPostExecute builds any pages.
     */
    HttpParse httpParse = new HttpParse();

    /**
     * Puts the address under EXTRA_ADDRESS, which onCreate reads only when there is no saved
     * state.
     */
    public static Intent newIntent (Context context, String address) {
        Intent intent = new Intent (context, AddressBillingActivity.class);
        intent.putExtra(EXTRA_ADDRESS, address);
        return intent;
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_address_billing);

//        getting user information
        mUserPreferences  = new UserPreferences (this);
        // The API key goes into the query of every billing request sent from this screen.
        mApiKey = mUserPreferences.getLoggedInUser().getApikey();

//        create viewmodel for address billing into list
        modelAddressBilling = new ViewModelProvider (this,new SavedStateViewModelFactory(getApplication(),this))
                .get(AddressBillingViewModel.class);

        mViewPager2Graph = findViewById(R.id.report_view_pager);
        // The page-change callback adds nothing beyond the superclass behaviour.
        mViewPager2Graph.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

            }
        });

        // A non-null bundle means the activity is being recreated, so the billing list is taken
        // from the view model instead of the server.
        if (savedInstanceState != null){
//            Configuration changed
            mAddress = savedInstanceState.getString (ADDRESS);

            if (mAdapter == null){
                // The list comes from the SavedStateHandle, so no request is repeated on this
                // path.
                mAdapter = new ReportAdapter(this,modelAddressBilling.getAddressBillings().getValue());
                mViewPager2Graph.setAdapter(mAdapter);
//                Sets the current Selected item for the view pager adapter
                mViewPager2Graph.setCurrentItem(mAdapter.getItemCount()-1);
            }else {
//                if the rotate happen the address billing list still preserve in the viewmodel retrieved from it
                mAdapter.setData(modelAddressBilling.getAddressBillings().getValue());
            }
        }else {
//            Process for creating instance for the first time
            mAddress = getIntent().getStringExtra(EXTRA_ADDRESS);
            // The request runs only on first creation; later recreations use the saved address and
            // list.
            AddressBillingFunction();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only the address goes into the bundle; the billing list lives in the view model.
        outState.putString(ADDRESS, mAddress);
    }

    /**
     * Network work runs in doInBackground off the main thread, while onPostExecute touches the
     * view model and the pager on the main thread after the reply arrives.
     */
    private void AddressBillingFunction () {
        class AddressBillingClass extends AsyncTask<Void, Void, String> {

            /**
             * Set in doInBackground and read in onPostExecute; when it is false, nothing is built
             * and the pager keeps no adapter.
             */
            private boolean connection;

            @Override
            protected String doInBackground(Void... voids) {

                // The path and query are passed separately from the base address, and the request
                // method is GET.
                mGetBillings = httpParse.updateRequest (
                        deviceBilling + mApiKey + "&address="+mAddress,
                        mUrlAddress,
                        "GET");

                connection = httpParse.isRequestUrl;

                return mGetBillings;
            }

            @Override
            protected void onPostExecute (String s) {
                super.onPostExecute (s);

                // Every branch below leaves the list with at least one entry, so the pager always
                // gets at least one page.
                if (connection){
                    mAddressBillingList = new ArrayList<> ();

//                    check if the server reports no billing at all
                    if (s.equals ("No billing")) {
                        // An empty "No Month" entry is the marker AddressBillingFragment checks to
                        // show its empty-billing view instead of a table.
                        AddressBilling addressBilling = new AddressBilling ("No Month", "");

                        mAddressBillingList.add(addressBilling);

                        modelAddressBilling.setAddressBillings(mAddressBillingList);
                    }else {
//                        create model for billings information
                        modelAddressBilling.createAddressBillings (s);

                        // createAddressBillings has already stored every parsed month, so this
                        // loop reads them back and keeps only months whose JSON is not "[]";
                        // months A:[..], B:[], C:[..] leave A and C.
                        for (int i = 0; i < modelAddressBilling.getAddressBillings ().getValue ().size(); i++) {
//                            List the item that has value only
                            if (!modelAddressBilling.getAddressBillings ().getValue ().get (i).getJsonData ().equals ("[]")) {
                                mAddressBillingList.add (modelAddressBilling.getAddressBillings ().getValue ().get (i));
                            }
                        }

                        if (mAddressBillingList.size () > 0) {
                            // Replaces the unfiltered list that createAddressBillings stored.
                            modelAddressBilling.setAddressBillings (mAddressBillingList);
                        }else {
                            // Every month was empty, so this falls back to the same placeholder as
                            // the "No billing" reply.
                            AddressBilling addressBilling = new AddressBilling ("No Month", "");

                            mAddressBillingList.add(addressBilling);

                            modelAddressBilling.setAddressBillings(mAddressBillingList);
                        }
                    }

                    // Each fetch gets a new adapter built over the list now held in the view
                    // model.
                    mAdapter = new ReportAdapter (AddressBillingActivity.this,
                            modelAddressBilling.getAddressBillings ().getValue ());
                    mViewPager2Graph.setAdapter (mAdapter);
//                Sets the current Selected item for the view pager adapter
                    mViewPager2Graph.setCurrentItem (mAdapter.getItemCount () - 1);
                }
            }
        }

        AddressBillingClass addressBillingClass = new AddressBillingClass();

        addressBillingClass.execute ();
    }

    /**
     * Adapter that creates one AddressBillingFragment per list entry, where the page position is
     * the list index.
     */
    private class ReportAdapter extends FragmentStateAdapter {

        private List<AddressBilling> reportJsonLists;

        public ReportAdapter (@NonNull FragmentActivity fragmentActivity, List<AddressBilling>
                reportJsonLists) {
            super(fragmentActivity);
            this.reportJsonLists = reportJsonLists;
        }

        /**
         * Swaps in a new list, and notifyDataSetChanged rebuilds the pages from it.
         */
        public void setData (List<AddressBilling> reportJsonLists) {
            this.reportJsonLists = reportJsonLists;
            notifyDataSetChanged ();
        }

        @NonNull
        @Override
        public Fragment createFragment (int position) {
            // Each page gets its own AddressBilling through the fragment arguments, not through a
            // shared reference.
            return AddressBillingFragment.newInstance (reportJsonLists.get(position));
        }

        @Override
        public int getItemCount() {
            // The page count equals the list size, so the placeholder list yields exactly one
            // page.
            return reportJsonLists.size();
        }
    }
}
