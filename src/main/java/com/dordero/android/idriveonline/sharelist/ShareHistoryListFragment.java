/*
 * Lists the shares other accounts made to this one and lets the user leave them. onCreateView
 * wires the adapter to rows and starts a ListTask that only reads the list. cancelSharedDetails
 * and multipleDeleteSharedDetails start a ListTask that carries share ids, so it posts the delete
 * first and then reads the list again. The task fills its own list off the main thread, and
 * onPostExecute swaps that list into rows, so the adapter only ever sees a finished load. A long
 * press fills selectedShareIds, which multipleDeleteSharedDetails turns into one request.
 */
package com.dordero.android.idriveonline.sharelist;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dordero.android.idriveonline.MyDialogfileFragment;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.apicalls.ServerCallsList;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.ShareTask;
import com.dordero.android.idriveonline.util.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The shares other accounts made for this one (shared with me): the share-with-me page's list
 * (USERNAME, PASSWORD, json=yes; shared_details with shareid, shared_by, creation_date and the
 * shared resources), one row a share with its owner over its date and files. A tap opens the share
 * through the host; a long press asks (dialog 34) to take this account off the chosen shares
 * (the delete-share page, shareIds).
 */
public class ShareHistoryListFragment extends Fragment {

	/**
	 * Meant for the host activity; a tap is passed on only when the activity implements it, and is
	 * dropped otherwise.
	 */
	public interface OnShareItemSelectedListener {
		void onItemSelected(int position, String userName, String shareId);
	}

	private ListView listView;
	private TextView emptyView;
	/**
	 * The adapter's data. Each map holds shareid, shared_by and details, and its contents are
	 * replaced only in onPostExecute.
	 */
	private final ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
	/**
	 * Each long press clears this first, so it holds one id at a time; it is cleared again when
	 * the delete is sent.
	 */
	private final ArrayList<String> selectedShareIds = new ArrayList<String>();
	private SimpleAdapter adapter;

	public static ShareHistoryListFragment newInstance() {
		return new ShareHistoryListFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sharehistory_list, container, false);
		listView = view.findViewById(R.id.sharehistory_list);
		emptyView = view.findViewById(R.id.sharehistory_empty);
		// shared_by fills the first line and details (date plus file names) the second; shareid
		// stays in the map only for the click handlers.
		adapter = new SimpleAdapter(getActivity(), rows, android.R.layout.simple_list_item_2,
				new String[] { "shared_by", "details" }, new int[] { android.R.id.text1, android.R.id.text2 });
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				HashMap<String, String> row = rows.get(position);
				if (getActivity() instanceof OnShareItemSelectedListener)
					((OnShareItemSelectedListener) getActivity()).onItemSelected(position, row.get("shared_by"), row.get("shareid"));
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
				// Drops any earlier choice so the dialog acts on this row alone. Returning true
				// consumes the long press, so the tap handler does not also fire.
				selectedShareIds.clear();
				selectedShareIds.add(rows.get(position).get("shareid"));
				new MyDialogfileFragment(ShareHistoryListFragment.this, 34).show(getParentFragmentManager(), "dialog");
				return true;
			}
		});
		// No ids here, so the task skips the delete and only loads.
		new ListTask(null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return view;
	}

	/** Takes this account off one share and drops its row. */
	public void cancelSharedDetails(String shareId, int position) {
		// The row goes away when the reloaded list no longer contains this share.
		new ListTask(shareId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/** Takes this account off the shares chosen in the list (after the confirmation dialog). */
	public void multipleDeleteSharedDetails() {
		if (selectedShareIds.isEmpty())
			return;
		// Joins the ids with commas, so ids 12 and 40 become "12,40", the single value the task
		// sends as shareIds.
		StringBuilder ids = new StringBuilder();
		for (String id : selectedShareIds) {
			if (ids.length() > 0)
				ids.append(',');
			ids.append(id);
		}
		// Cleared before sending, so calling again without a new long press sends nothing.
		selectedShareIds.clear();
		new ListTask(ids.toString()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/** Deletes the given shares first when shareIds is set, then reads the list again. */
	private class ListTask extends AsyncTask<Void, Void, String> {
		private final String shareIds;
		/**
		 * Taken when the task is built on the main thread, so the background work never needs the
		 * fragment.
		 */
		private final Context context = getActivity().getApplicationContext();
		/**
		 * Filled in the background and copied into rows only after a successful load.
		 */
		private final ArrayList<HashMap<String, String>> loaded = new ArrayList<HashMap<String, String>>();

		ListTask(String shareIds) {
			this.shareIds = shareIds;
		}

		@Override
		protected String doInBackground(Void... params) {
			// When the device is offline the returned message is shown as a toast and the list
			// stays as it was.
			if (!Utility.isOnline1(context))
				return Utility.getNoInternetErrorMessage(context);
			SharedPreferences settings = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
			try {
				// Form-encoded from the saved login; a value that was never saved is sent as an
				// empty string.
				String credentials = "USERNAME=" + URLEncoder.encode(settings.getString("username", ""), "UTF-8")
						+ "&PASSWORD=" + URLEncoder.encode(settings.getString("password", ""), "UTF-8");
				// When the delete fails, its desc is returned and the reload is skipped, so the
				// list is left unchanged.
				if (shareIds != null) {
					JSONObject deleted = new JSONObject(ShareTask.post(context, ServerCallsList.IDDeleteShare,
							credentials + "&json=yes&shareIds=" + URLEncoder.encode(shareIds, "UTF-8")));
					if (!deleted.optString("res").equalsIgnoreCase("SUCCESS"))
						return deleted.optString("desc");
				}
				JSONObject json = new JSONObject(ShareTask.post(context, ServerCallsList.IDShareWithMe, credentials + "&json=yes"));
				if (!json.optString("res").equalsIgnoreCase("SUCCESS"))
					return json.optString("desc");
				JSONArray details = json.optJSONArray("shared_details");
				// A reply without shared_details counts as no shares, which shows the empty view.
				for (int i = 0; details != null && i < details.length(); i++) {
					JSONObject share = details.getJSONObject(i);
					StringBuilder names = new StringBuilder();
					JSONArray resources = share.optJSONArray("shared_resources");
					for (int j = 0; resources != null && j < resources.length(); j++) {
						String path = resources.getJSONObject(j).optString("path");
						if (names.length() > 0)
							names.append(", ");
						// Trims one trailing slash: "/Photos/" becomes "/Photos", while "/" stays
						// as it is because its length is 1.
						names.append(path.endsWith("/") && path.length() > 1 ? path.substring(0, path.length() - 1) : path);
					}
					HashMap<String, String> row = new HashMap<String, String>();
					row.put("shareid", share.optString("shareid"));
					row.put("shared_by", share.optString("shared_by"));
					row.put("details", share.optString("creation_date") + "  " + names);
					loaded.add(row);
				}
				// This exact string is the success marker that onPostExecute checks; any other
				// string is shown as an error.
				return "SUCCESS";
			} catch (Exception e) {
				// Any failure in the network call or the JSON parsing ends up as the same generic
				// connection message.
				return context.getResources().getString(R.string.server_error_connection_msg);
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// The fragment may have been detached while the task ran, so its views may be gone.
			if (!isAdded())
				return;
			if (!"SUCCESS".equals(result)) {
				Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
				return;
			}
			rows.clear();
			rows.addAll(loaded);
			adapter.notifyDataSetChanged();
			// The empty view changes only after a successful load, and only shows when that load
			// found no shares.
			emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}
}
