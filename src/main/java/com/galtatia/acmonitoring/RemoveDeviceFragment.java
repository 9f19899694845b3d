/*
 * Shows a dialog of devices with checkboxes and returns the ids the user ticked as a JSON array
 * string. The device list comes from the JSON passed to newInstance and lives in a
 * RemoveDataViewModel scoped to this fragment, so ticks persist while the fragment is recreated.
 * Checkbox taps write into that shared list. OK reads the list back through createJson and posts
 * the result to the parent FragmentManager under "resultRemove"; Cancel posts nothing.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.json.JSONArray;

public class RemoveDeviceFragment extends DialogFragment {

    private RecyclerView mRemoveRecyclerView;
    private RemoveAdapter mAdapter;
    private RemoveDataViewModel model;
    private TextView mTitleLabel;

    /**
     * Result bundle key that holds the JSON array of ids to delete.
     */
    public static final String ARG_REMOVE_DEVICE = "removeDevice";
    /**
     * Argument key for the device JSON, an array of objects with "id" and "phase".
     */
    public static final String ARG_JSON = "jsonString";
    private static final String TAG = "RemoveDevice";


    public static RemoveDeviceFragment newInstance(String jsonText){
        Bundle bundle = new Bundle();
        bundle.putString(ARG_JSON, jsonText);

        RemoveDeviceFragment removeDeviceFragment = new RemoveDeviceFragment();
        removeDeviceFragment.setArguments(bundle);

        return removeDeviceFragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        // This is read on every creation, but createUpdateList parses it only the first time.
        String jsonString = getArguments().getString(ARG_JSON);

        // ViewModelProvider(this) ties the ViewModel to this fragment rather than the activity, so
        // a new dialog instance starts with a fresh list.
        model = new ViewModelProvider(this).get(RemoveDataViewModel.class);

        model.createUpdateList(jsonString);

        // Reuses the shared list layout and sets its own title below; the root is null because the
        // AlertDialog takes the view.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_list_device, null);

        mTitleLabel = view.findViewById(R.id.listDeviceLabel);
        mTitleLabel.setText(R.string.del_device);

        mRemoveRecyclerView = view.findViewById(R.id.list_recycler_view);
        mRemoveRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // This must come after createUpdateList, since the adapter is built over
        // model.getRemoveData().
        updateUI();

        return new AlertDialog.Builder(getActivity())
                .setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendResult(Activity.RESULT_OK, createJson());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private void sendResult(int resultCode, String deviceToDelete){
        Bundle result = new Bundle();
        result.putString(ARG_REMOVE_DEVICE, deviceToDelete);

        getParentFragmentManager().setFragmentResult("resultRemove", result);
    }

    private class RemoveHolder extends RecyclerView.ViewHolder{

        private CheckBox mDevice;

        public RemoveHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.list_device, parent, false));

            mDevice = itemView.findViewById(R.id.list_device_checkbox);
        }

        public void bind(RemoveData data){

            mDevice.setChecked(data.isChecked());

            // Phase 0 shows the one-phase label, and any other value shows the three-phase label,
            // e.g. id D1 with phase 3 reads "D1  (" plus the three-phase text plus ")".
            if(data.getPhase() == 0)
                mDevice.setText(data.getDeviceId() + "  (" + getResources().getString(R.string.one_phase) + ")");
            else
                mDevice.setText(data.getDeviceId() + "  (" + getResources().getString(R.string.three_phase) + ")");
        }

    }

    private class RemoveAdapter extends RecyclerView.Adapter<RemoveHolder>{

        private List<RemoveData> mRemoveDatas;

        public RemoveAdapter(List<RemoveData> removeDatas) {
            mRemoveDatas = removeDatas;
        }

        @Override
        public RemoveHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            return new RemoveHolder(layoutInflater, parent);
        }

        @Override
        public void onBindViewHolder(@NonNull RemoveHolder holder, int position) {
            holder.bind(mRemoveDatas.get(position));

            // The checkbox has already toggled when onClick runs, so isChecked holds the new state
            // to copy into the row.
            holder.mDevice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mRemoveDatas.get(position).setChecked(holder.mDevice.isChecked());
                    // Points the ViewModel at the list that was just changed.
                    model.setRemoveData(mRemoveDatas);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mRemoveDatas.size();
        }
    }

    private void updateUI(){
        if (mAdapter == null) {
            // The adapter wraps the ViewModel's own list, so a tick made in a row changes the
            // model's data directly.
            mAdapter = new RemoveAdapter(model.getRemoveData());
            mRemoveRecyclerView.setAdapter(mAdapter);
        }
        else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Collects the ids of ticked rows in list order, e.g. ticks on A and C give ["A","C"]; with
     * nothing ticked the result is "[]".
     */
    private String createJson(){
        JSONArray jsonArray = new JSONArray();

        for(int i = 0; i < model.getRemoveData().size(); i++){
            if(model.getRemoveData().get(i).isChecked()){
                jsonArray.put(model.getRemoveData().get(i).getDeviceId());
            }
        }

        return jsonArray.toString();
    }


}
