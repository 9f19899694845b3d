/*
 * Shows a dialog of checkboxes, one per device, and sends the chosen permissions back through the
 * parent fragment manager. newInstance stores the JSON in the arguments. onCreateDialog passes it
 * to a fragment-scoped ListDataViewModel, which parses it once, and updateUI binds the model's
 * list to a RecyclerView. Toggling a box writes into the shared ListData objects. On OK,
 * createJson turns that list into a map of device id to 1 or 0, and sendResult posts it.
 */
package com.galtatia.acmonitoring;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ListDeviceFragment extends DialogFragment {

    /**
     * Keys of the result bundle built in sendResult; ARG_JSON is the key used in the fragment
     * arguments.
     */
    public static final String ARG_LIST_DEVICE = "listDevice";
    public static final String ARG_APIKEY = "apikey";
    public static final String ARG_JSON = "jsonString";
    private static final String TAG = "ListDevice";

    private RecyclerView mListRecyclerView;
    private TextView mTitleLabel;
    private PermissionAdapter mAdapter;
    private ListDataViewModel model;

    public static ListDeviceFragment newInstance(String jsonString) {
        Bundle args = new Bundle();
        args.putString(ARG_JSON, jsonString);

        ListDeviceFragment fragment = new ListDeviceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String jsonString = getArguments().getString(ARG_JSON);

        // Scoped to this fragment, so after a configuration change the same model comes back with
        // any toggled boxes, and createUpdateList skips re-parsing.
        model = new ViewModelProvider(this).get(ListDataViewModel.class);
        model.createUpdateList(jsonString);

        // Inflated with a null root because the AlertDialog supplies the parent through setView.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_list_device, null);

        mTitleLabel = view.findViewById(R.id.listDeviceLabel);
        mTitleLabel.setText(R.string.list_device);

        mListRecyclerView = view.findViewById(R.id.list_recycler_view);
        mListRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Needs the model populated and the layout manager set first, since the adapter is built
        // from model.getListData().
        updateUI();

        return new AlertDialog.Builder(getActivity())
                .setView(view)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // OK posts the API key parsed from the JSON together with the
                                    // current selection. Cancel has a null listener, so it only
                                    // dismisses and posts no result.
                                    sendResult(Activity.RESULT_OK, model.getApiKey(), createJson());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private class PermissionHolder extends RecyclerView.ViewHolder {

        private CheckBox mDevice;

        public PermissionHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.list_device, parent, false));

            mDevice = itemView.findViewById(R.id.list_device_checkbox);

        }

        public void bind(final ListData listData) {
            mDevice.setChecked(listData.isChecked());
            // Phase 0 is labelled one phase; any other value is labelled three phase.
            if(listData.getPhase() == 0) {
                mDevice.setText(listData.getDeviceId() + "  (" + getResources().getString(R.string.one_phase) + ")");
            } else {
                mDevice.setText(listData.getDeviceId() + "  (" + getResources().getString(R.string.three_phase) + ")");
            }
        }

    }

    private class PermissionAdapter extends RecyclerView.Adapter<PermissionHolder> {

        private List<ListData> mListDatas;

        public PermissionAdapter(List<ListData> listData) {
            mListDatas = listData;
        }

        @Override
        public PermissionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());

            return new PermissionHolder(layoutInflater, parent);
        }

        @Override
        public void onBindViewHolder(final PermissionHolder holder, final int position) {
            holder.bind(mListDatas.get(position));
            // The listener is replaced on every bind. It reads the box's new state after the click
            // and copies it into the item at this position.
            holder.mDevice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListDatas.get(position).setChecked(holder.mDevice.isChecked());
                    // mListDatas is the list the model returned, so the item is already updated;
                    // this call reassigns the same reference.
                    model.setListData(mListDatas);
                }
            });

        }

        @Override
        public int getItemCount() {
            return mListDatas.size();
        }

    }



    /**
     * Only the API key and device JSON go into the bundle. The bundle is delivered to a listener
     * registered for the key addDevicePermission on the parent fragment manager.
     */
    private void sendResult(int resultCode, String apiKey, String listDevice) {

        Bundle bundle = new Bundle();
        bundle.putString(ARG_APIKEY, apiKey);
        bundle.putString(ARG_LIST_DEVICE, listDevice);

        getParentFragmentManager().setFragmentResult("addDevicePermission", bundle);
    }

    /**
     * The first call creates and attaches the adapter; later calls only refresh it.
     */
    private void updateUI() {
        if(mAdapter == null) {
            mAdapter = new PermissionAdapter(model.getListData());
            mListRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Example: item A checked and item B unchecked give {"A":1,"B":0}. If two items share an id,
     * the later one's value wins, because put replaces the earlier entry.
     */
    private String createJson() throws JSONException {

        final JSONObject obj = new JSONObject();

        for(int i = 0; i < model.getListData().size(); i++) {
            String deviceId = model.getListData().get(i).getDeviceId();
            int permission;
            if(model.getListData().get(i).isChecked()) {
                permission = 1;
            } else {
                permission = 0;
            }
            obj.put(deviceId, permission);
        }

        return obj.toString();
    }

}
