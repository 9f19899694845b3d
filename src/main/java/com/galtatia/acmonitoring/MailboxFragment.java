/*
 * Shows the logged-in user's mailbox headers in a list and lets the user select and delete
 * messages or open one. Requests go through HttpHandler, which hands results back to three
 * listeners: list text is parsed into MailHeadersInfoViewModel and drawn by updateUI, an empty
 * result swaps in a message view, and a delete result removes the sent rows and renumbers the
 * rest. The list is fetched when a view is first made, on manual refresh, on resume after a pause
 * and every minute by a Timer. holderSelected is shared by the menu, the row clicks and the saved
 * state, and switches the screen between normal and selection mode.
 */
package com.galtatia.acmonitoring;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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

public class MailboxFragment extends Fragment {
	private static final String TAG = "MailboxListFragment";
	private static final String CONNECTION = "connection";
	private static final String SELECTED = "selected";
	private RecyclerView mMailboxRecyclerView;
	private MailboxAdapter mAdapter;
	private ConstraintLayout mMailboxLayout;
	private TextView mEmptyView;
	private MailHeadersInfoViewModel modelHeaders;
	private List<MailHeadersInfo> mDeleteList;
	private HttpHandler mHttpHandler;
	private UserPreferences mUserPreferences;
	private Timer mTimer;
	/**
	 * holderSelected is true while rows are being picked for deletion; mConnection keeps the last
	 * request's connection result for saved state; isTimer tells onResume whether the refresh
	 * timer already runs.
	 */
	private boolean holderSelected, mConnection, isTimer;
	private String mApiKey;
	private final String mUrlAddress = "https://device.example:4599/",
			mailboxList = "MailboxList.php?api_key=",
			deleteMessages = "DeleteMessages.php?api_key=";

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		mUserPreferences = new UserPreferences(getActivity());
		mApiKey = mUserPreferences.getLoggedInUser().getApikey();
		modelHeaders = new ViewModelProvider(this).get(MailHeadersInfoViewModel.class);
		// This Handler binds to the looper of the thread calling onCreate, the main thread for
		// fragment callbacks, and is passed to HttpHandler.
		Handler responseHandler = new Handler();
		mHttpHandler = new HttpHandler(responseHandler);
		mHttpHandler.setMailboxListener(new HttpHandler.MailboxListener() {
			@Override
			public void onMailboxHandler(String response, boolean connection) {
				modelHeaders.createHeadersInfo(response);
				updateUI(connection);
			}
		});
		mHttpHandler.setEmptyHandlerListener(new HttpHandler.EmptyHandlerListener() {
			@Override
			public void onEmptyHandler(boolean connected) {
				// Clearing and notifying only when rows exist keeps the adapter in step before the
				// list is hidden; mAdapter is only touched when there is data, so it was already
				// made.
				if(modelHeaders.getMailHeadersInfos()!=null){
					if(modelHeaders.getMailHeadersInfos().size()>0){
						modelHeaders.getMailHeadersInfos().clear();
						mAdapter.notifyDataSetChanged();
					}
				}
				mMailboxRecyclerView.setVisibility(View.GONE);
				mEmptyView.setVisibility(View.VISIBLE);
				// A reachable server with no mail gets a different text than a failed connection,
				// and a failed one also drops the pending requests.
				if (connected) {
					mEmptyView.setText(R.string.no_mailbox);
				} else {
					mEmptyView.setText(R.string.no_connection);
					mHttpHandler.clearQueue();
				}
			}
		});
		mHttpHandler.setDeleteMessagesListener(new HttpHandler.DeleteMessagesListener() {
			@Override
			public void onDeleteMessagesHandler(String response, boolean connection) {
				if (connection) {
					if (response.equals("Message has been deleted")) {
						Toast.makeText(getActivity(), R.string.delete_message, Toast.LENGTH_SHORT).show();
					} else if (response.equals("No Mail selected to delete")) {
						Toast.makeText(getActivity(), R.string.no_message_selected, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getActivity(), response, Toast.LENGTH_SHORT).show();
					}
					// mDeleteList holds the rows that were selected when the delete request was
					// built, so these are removed even if the server replied with another message.
					for (int i = 0; i < mDeleteList.size(); i++) {
						modelHeaders.getMailHeadersInfos().remove(mDeleteList.get(i));
					}
					// renumber the remaining messages in descending order
					int x = modelHeaders.getMailHeadersInfos().size();
					// Example: with 5 rows left they get numbers 5, 4, 3, 2, 1 from the top, the
					// same order a fresh list would carry.
					for (int i = 0; i < modelHeaders.getMailHeadersInfos().size(); i++) {
						modelHeaders.getMailHeadersInfos().get(i).setNumber(x);
						x--;
					}
					// Deleting ends selection mode, so the background and holderSelected go back
					// to normal together.
					mMailboxLayout.setBackground(getResources().getDrawable(R.drawable.background_app));
					holderSelected = false;
					mAdapter.notifyDataSetChanged();
				} else {
					mHttpHandler.clearQueue();
				}
			}
		});
		// The handler is started in onCreate and quit in onDestroy, so it outlives view recreation
		// on the back stack.
		mHttpHandler.start();
		mHttpHandler.getLooper();
		// onCreateView starts the timer right after this, so onResume must not start a second one.
		isTimer = true;
		Log.i(TAG, "Background thread started");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_mailbox, container, false);
		mMailboxLayout = v.findViewById(R.id.mailboxLayout);
		mEmptyView = v.findViewById(R.id.empty_mailbox);
		mMailboxRecyclerView = v.findViewById(R.id.mailbox_recycler_view);
		mMailboxRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
		DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mMailboxRecyclerView.getContext(),
				new LinearLayoutManager(getActivity()).getOrientation());
		mMailboxRecyclerView.addItemDecoration(dividerItemDecoration);
		// A view made again from the back stack shows the adapter that this fragment kept.
		mMailboxRecyclerView.setAdapter(mAdapter);
		if (savedInstanceState != null) {
			// After a configuration change the view model may still hold the headers, so the list
			// is redrawn from it with no request; otherwise it is fetched again.
			mConnection = savedInstanceState.getBoolean(CONNECTION);
			holderSelected = savedInstanceState.getBoolean(SELECTED);
			if (modelHeaders.getMailHeadersInfos() != null) {
				updateUI(mConnection);
			} else {
				if(isAdded()) mHttpHandler.queueHttp(mUrlAddress, mailboxList + mApiKey, 8);
			}
		}else {
			mConnection = false;
			holderSelected = false;
			if(isAdded()) mHttpHandler.queueHttp(mUrlAddress, mailboxList + mApiKey, 8);
		}
		// The background must match holderSelected restored above, or a recreated view would lose
		// the selection-mode look.
		if (holderSelected) {
			mMailboxLayout.setBackground(getResources().getDrawable(R.drawable.background_selected));
		} else {
			mMailboxLayout.setBackground(getResources().getDrawable(R.drawable.background_app));
		}
		startUpdateMain();
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// isTimer is false only after onPause, so on the first resume, with a timer from
		// onCreateView already running, nothing is fetched or scheduled again.
		if(!isTimer){
			if(isAdded()){
				Log.i(TAG, "onResume");
				mHttpHandler.queueHttp(mUrlAddress, mailboxList + mApiKey, 8);
			}
			startUpdateMain();
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i(TAG, "onPause");
		// A cancelled Timer cannot be reused, which is why startUpdateMain builds a new one on
		// each start.
		mTimer.cancel();
		mTimer.purge();
		isTimer = false;
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(CONNECTION, mConnection);
		outState.putBoolean(SELECTED, holderSelected);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mHttpHandler.quit();
	}

	@Override
	public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.fragment_mailbox, menu);
	}

	@Override
	public boolean onOptionsItemSelected(@NonNull MenuItem item) {
		// Until the first list is shown there is nothing to select or delete.
		if (mAdapter == null && item.getItemId() != R.id.refresh_list) return true;
		switch (item.getItemId()) {
			case R.id.refresh_list:
				if(isAdded()){
					mHttpHandler.queueHttp(mUrlAddress,
							mailboxList + mApiKey,
							8);
				}
				return true;
			case R.id.del_mailbox:
				// Selected rows are kept by object and their numbers sent as a JSON array; for
				// example rows numbered 5 and 2 give "&jsonMsgNum=[5,2]".
				mDeleteList = new ArrayList<>();
				JSONArray array = new JSONArray();
				for (int i = 0; i < modelHeaders.getMailHeadersInfos().size(); i++) {
					if (modelHeaders.getMailHeadersInfos().get(i).isSelected()) {
						array.put(modelHeaders.getMailHeadersInfos().get(i).getNumber());
						mDeleteList.add(modelHeaders.getMailHeadersInfos().get(i));
					}
				}
				String address = deleteMessages + mApiKey + "&jsonMsgNum=" + array.toString();
				// Request code 11 is used here for delete and 8 for each mailbox list request in
				// this class.
				mHttpHandler.queueHttp(mUrlAddress, address, 11);
				return true;
			case R.id.select_all:
				holderSelected = true;
				mMailboxLayout.setBackground(getResources().getDrawable(R.drawable.background_selected));
				for (int i = 0; i < modelHeaders.getMailHeadersInfos().size(); i++) {
					modelHeaders.getMailHeadersInfos().get(i).setSelected(true);
				}
				mAdapter.notifyDataSetChanged();
				return true;
			case R.id.select_none:
				holderSelected = false;
				mMailboxLayout.setBackground(getResources().getDrawable(R.drawable.background_app));
				for(int i=0;i<modelHeaders.getMailHeadersInfos().size();i++){
					modelHeaders.getMailHeadersInfos().get(i).setSelected(false);
				}
				mAdapter.notifyDataSetChanged();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Starts a refresh every 60 seconds, the first one 60 seconds after the call; the task checks
	 * isAdded so it queues nothing once the fragment is detached.
	 */
	private void startUpdateMain() {
		// Tells onResume that a timer runs, so a view made again does not start a second one.
		isTimer = true;
		mTimer = new Timer();
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				if(isAdded()){
					mHttpHandler.queueHttp(mUrlAddress, mailboxList + mApiKey, 8);
				}
			}
		};
		mTimer.schedule(timerTask, 60000, 60000);
	}

	/**
	 * On success the adapter is made once and later only notified; on failure the list is hidden
	 * and pending requests are cleared.
	 */
	private void updateUI(boolean connection) {
		mConnection = connection;
		if (connection) {
			mMailboxRecyclerView.setVisibility(View.VISIBLE);
			mEmptyView.setVisibility(View.GONE);
			if (mAdapter == null) {
				mAdapter = new MailboxAdapter(modelHeaders.getMailHeadersInfos());
				mMailboxRecyclerView.setAdapter(mAdapter);
			} else {
				mAdapter.notifyDataSetChanged();
			}
		} else {
			mMailboxRecyclerView.setVisibility(View.GONE);
			mEmptyView.setVisibility(View.VISIBLE);
			mEmptyView.setText(R.string.no_connection);
			mHttpHandler.clearQueue();
		}
	}

	/**
	 * Views for one header row; bind restyles every part each time, since recycled holders keep
	 * the look of their last row.
	 */
	private class MailboxHolder extends RecyclerView.ViewHolder {
		private LinearLayout mLinearLayout;
		private TextView mFromAddress, mDate, mSubject;

		public MailboxHolder(LayoutInflater inflater, ViewGroup parent) {
			super(inflater.inflate(R.layout.list_mailbox, parent, false));
			mLinearLayout = itemView.findViewById(R.id.linierHolder);
			mFromAddress = itemView.findViewById(R.id.timeText);
			mDate = itemView.findViewById(R.id.hoursText);
			mSubject = itemView.findViewById(R.id.serviceText);
		}

		public void bind(@NonNull MailHeadersInfo mailHeadersInfo) {
			int holderBg;
			holderBg = mailHeadersInfo.isSelected() ? getResources().getColor(R.color.orange_203) : Color.TRANSPARENT;
			mLinearLayout.setBackgroundColor(holderBg);
			// 'U' rows get the unseen style and others the seen style; API 23 and up use the
			// single-argument setTextAppearance, older versions need a Context.
			if (mailHeadersInfo.getSeen() == 'U') {
				if (Build.VERSION.SDK_INT >= 23) {
					mFromAddress.setTextAppearance(R.style.mailUnseen);
					mDate.setTextAppearance(R.style.mailUnseen);
					mSubject.setTextAppearance(R.style.mailUnseen);
				} else {
					mFromAddress.setTextAppearance(getActivity(), R.style.mailUnseen);
					mDate.setTextAppearance(getActivity(), R.style.mailUnseen);
					mSubject.setTextAppearance(getActivity(), R.style.mailUnseen);
				}
			} else {
				if (Build.VERSION.SDK_INT >= 23) {
					mFromAddress.setTextAppearance(R.style.mailSeen);
					mDate.setTextAppearance(R.style.mailSeen);
					mSubject.setTextAppearance(R.style.mailSeen);
				} else {
					mFromAddress.setTextAppearance(getActivity(), R.style.mailSeen);
					mDate.setTextAppearance(getActivity(), R.style.mailSeen);
					mSubject.setTextAppearance(getActivity(), R.style.mailSeen);
				}
			}
			if (mailHeadersInfo.getAnswered() == 'A') {
				mSubject.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_revert, 0, 0, 0);
			} else {
				mSubject.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
			// The sender arrives as the literal text "null" when absent, and then an address is
			// built from the reply part instead.
			if (mailHeadersInfo.getFromAddress().equals("null")) {
				mFromAddress.setText((mailHeadersInfo.getReplyAddress() + "@mail.example"));
			} else {
				mFromAddress.setText(mailHeadersInfo.getFromAddress());
			}
			mDate.setText(mailHeadersInfo.getDate());
			mSubject.setText(mailHeadersInfo.getSubject());

		}
	}

	private class MailboxAdapter extends RecyclerView.Adapter<MailboxHolder> {
		private List<MailHeadersInfo> mMailHeadersInfos;

		public MailboxAdapter(List<MailHeadersInfo> mailHeadersInfos) {
			mMailHeadersInfos = mailHeadersInfos;
		}

		@NonNull
		@Override
		public MailboxHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
			return new MailboxHolder(layoutInflater, parent);
		}

		@Override
		public void onBindViewHolder(@NonNull MailboxHolder holder, int position) {
			final MailHeadersInfo infoHeader = mMailHeadersInfos.get(position);
			holder.bind(infoHeader);
			holder.mLinearLayout.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// A long press flips selection mode: entering it toggles this row, leaving it
					// clears every row and redraws the list.
					holderSelected = !holderSelected;
					if (holderSelected) {
						int holderBg;
						infoHeader.setSelected(!infoHeader.isSelected());
						// The model's row at the same position is set too, so the delete and
						// select menu loops see this choice.
						modelHeaders.getMailHeadersInfos().get(position).setSelected(infoHeader.isSelected());
						holderBg = infoHeader.isSelected() ? getResources().getColor(R.color.orange_203) : Color.TRANSPARENT;
						holder.mLinearLayout.setBackgroundColor(holderBg);
						mMailboxLayout.setBackground(getResources().getDrawable(R.drawable.background_selected));
					} else {
						for (int i = 0; i < mMailHeadersInfos.size(); i++) {
							mMailHeadersInfos.get(i).setSelected(false);
						}
						mMailboxLayout.setBackground(getResources().getDrawable(R.drawable.background_app));
						modelHeaders.setMailHeadersInfos(mMailHeadersInfos);
						notifyDataSetChanged();
					}
					return true;
				}
			});
			holder.mLinearLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// In selection mode a tap toggles the row; otherwise it opens the reader for
					// this message number.
					if (holderSelected) {
						int holderBg;
						infoHeader.setSelected(!infoHeader.isSelected());
						modelHeaders.getMailHeadersInfos().get(position).setSelected(infoHeader.isSelected());
						holderBg = infoHeader.isSelected() ? getResources().getColor(R.color.orange_203) : Color.TRANSPARENT;
						holder.mLinearLayout.setBackgroundColor(holderBg);
					} else {
						Intent intent = MessageReaderActivity.newIntent(getActivity(), infoHeader.getNumber());
						startActivity(intent);
					}
				}
			});
		}

		@Override
		public int getItemCount() {
			return mMailHeadersInfos.size();
		}
	}
}
