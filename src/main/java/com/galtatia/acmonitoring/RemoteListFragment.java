/*
 * Shows a dialog that lists remote types, lets the user pick one with a switch on each row, and
 * hands the pick back through the parent FragmentManager's fragment result API. mRemoteType holds
 * the current pick. It starts from the argument given to newInstance, or from saved state after
 * recreation, and each switch tap overwrites it. Rows read mRemoteType when they are bound, so a
 * tap followed by a full refresh moves the checked switch. OK posts the pick under request key
 * "remoteList"; Cancel posts nothing.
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
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.List;

public class RemoteListFragment extends DialogFragment {

    /**
     * Bundle key that holds the chosen type in the result; it is public so the listener for
     * "remoteList" can read it.
     */
    public static final String ARG_REMOTE = "remote";
    /**
     * Argument key for the starting selection, kept apart from DATA, which holds the user's
     * changed selection across recreation.
     */
    private static final String ARG_DATA = "data";
    private static final String DATA = "remote_data";
    private static final String DIALOG_IMAGE = "DialogImage";
    private RecyclerView mRemoteRecyclerView;
    private RemoteAdapter mAdapter;
    private TextView mTitleLabel;

    private static final String TAG = "RemoteList";

    private String mRemoteType;
    /**
     * Fixed row order; the NONE entry is handled specially in bind, and each entry's lowercase
     * form is used as a drawable name.
     */
    private List<String> remoteList = Arrays.asList("NONE", "CHANGHONG01", "DAIKIN01", "DAIKIN02", "GREE01");

    /**
     * Puts the starting selection in the fragment's arguments, where it survives recreation by the
     * system.
     */
    public static RemoteListFragment newInstance(String data){
        Bundle bundle = new Bundle();
        bundle.putString(ARG_DATA, data);

        RemoteListFragment remoteListFragment = new RemoteListFragment();
        remoteListFragment.setArguments(bundle);

        return remoteListFragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        // Saved state takes priority over the arguments, so a selection changed before a rotation
        // is kept instead of reverting to the newInstance value.
        if(savedInstanceState != null){
            mRemoteType = savedInstanceState.getString(DATA);
        }
        else {
            mRemoteType = getArguments().getString(ARG_DATA);
        }

        // The root is null because the AlertDialog takes the view through setView, so there is no
        // parent at inflate time.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_list_device, null);

        mTitleLabel = view.findViewById(R.id.listDeviceLabel);
        mTitleLabel.setText(R.string.remote_control);

        mRemoteRecyclerView = view.findViewById(R.id.list_recycler_view);
        mRemoteRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // mRemoteRecyclerView must be set before this call, since updateUI attaches the adapter to
        // it.
        updateUI();

        return new AlertDialog.Builder(getActivity())
                .setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendResult(Activity.RESULT_OK, mRemoteType);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the in-progress selection so onCreateDialog can restore it after recreation.
        outState.putString(DATA, mRemoteType);
    }

    /**
     * Puts only the type name, under ARG_REMOTE, into the bundle and posts it to the parent
     * FragmentManager for a listener registered on "remoteList".
     */
    private void sendResult(int resultCode, String remoteType){

        Bundle result = new Bundle();

        result.putString(ARG_REMOTE, remoteType);

        getParentFragmentManager().setFragmentResult("remoteList", result);

    }

    private class RemoteHolder extends RecyclerView.ViewHolder {

        private ImageView mRemoteView;
        private TextView mRemoteTypeText;
        private Switch mRemoteSwitch;

        public RemoteHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.list_remote, parent, false));

            mRemoteView = itemView.findViewById(R.id.remoteImg);
            mRemoteTypeText = itemView.findViewById(R.id.remoteTypeText);
            mRemoteSwitch = itemView.findViewById(R.id.remoteSwitch);
        }

        public void bind(String remote){
            // Looks the image up by the lowercase entry name, e.g. "NONE" becomes "drawable/none"
            // in the app's package.
            mRemoteView.setImageDrawable(getResources().getDrawable(getResources().getIdentifier("drawable/"+remote.toLowerCase(), null, getActivity().getPackageName())));

            // The NONE row's image is disabled, so a tap on it does not open the preview set up in
            // onBindViewHolder.
            if(remote.equals("NONE")){
                mRemoteView.setEnabled(false);
            } else {
                mRemoteView.setEnabled(true);
            }

            mRemoteTypeText.setText(remote);
            // Only the row equal to mRemoteType is checked, and if mRemoteType matches no entry,
            // no row is.
            mRemoteSwitch.setChecked(remote.equals(mRemoteType));

            // The selected row's switch is disabled so it cannot be turned off, and a selection
            // stays present; the user changes it only by turning on another row.
            if(remote.equals(mRemoteType)) {
                mRemoteSwitch.setEnabled(false);
            }
            else{
                mRemoteSwitch.setEnabled(true);
            }
        }
    }

    private class RemoteAdapter extends RecyclerView.Adapter<RemoteHolder>{

        private List<String> mRemoteDatas;

        public RemoteAdapter(List<String> remoteDatas) {
            mRemoteDatas = remoteDatas;
        }

        @NonNull
        @Override
        public RemoteHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            return new RemoteHolder(layoutInflater, parent);
        }

        @Override
        public void onBindViewHolder(@NonNull RemoteHolder holder, int position) {

            String remote = mRemoteDatas.get(position);

            holder.bind(remote);

            // The listener is set again on every bind because a reused holder shows a different
            // entry, and the captured remote must match it.
            holder.mRemoteSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Refreshing the whole adapter rebinds every row, so the old row's switch
                    // turns off and the new row becomes checked and disabled.
                    mRemoteType = remote;
                    mAdapter.notifyDataSetChanged();
                }
            });

            holder.mRemoteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentManager manager = getParentFragmentManager();
                    // Passes the same lowercase name that bind uses for the drawable lookup.
                    ImageViewFragment remoteDialog = ImageViewFragment.newInstance(remote.toLowerCase());

                    remoteDialog.show(manager, DIALOG_IMAGE);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mRemoteDatas.size();
        }
    }

    private void updateUI(){
        // The first call builds the adapter over the fixed list; later calls only refresh the
        // rows.
        if (mAdapter == null) {
            mAdapter = new RemoteAdapter(remoteList);
            mRemoteRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }

    }


}
