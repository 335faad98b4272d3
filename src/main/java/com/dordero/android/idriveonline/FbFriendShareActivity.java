/*
 * Shows a searchable, checkable list of friends built from a JSON "data" array of name/id objects,
 * and reports the outcome of a share. A GetFbValueTask result is handed to parseJSON, which reads
 * "id" and starts a GetFriendList; its completion calls onGetFriendListCompleted, which installs
 * the sorted list and reveals the search field and bottom bar. friendList holds the full loaded
 * list that MyFilter searches, the adapter's internalList holds the rows on screen, and
 * selectedFriends maps each checked friend's id to its name for row binding and for FbPostDialog.
 * onFbShareTaskCompleted turns shareTask's result string into toasts, stored-data wipes, a logout,
 * or a server-address lookup, and the back key cancels both tasks and detaches them before
 * finishing.
 */
package com.dordero.android.idriveonline;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.ClearableEditText;
import com.dordero.android.idriveonline.util.FbPostDialog;
import com.dordero.android.idriveonline.util.FbShareTaskInterface;
import com.dordero.android.idriveonline.util.HttpUtils;
import com.dordero.android.idriveonline.util.ImageCache;
import com.dordero.android.idriveonline.util.ImageFetcher;
import com.dordero.android.idriveonline.util.MultipleFbShareTask;
import com.dordero.android.idriveonline.util.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FbFriendShareActivity extends IDriveActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener, FbShareTaskInterface {

	private ClearableEditText searchFilter;
	/**
	 * Joins a friend's id and name in each row's content description; onItemClick splits at the
	 * first occurrence, so the name part may itself contain this text.
	 */
	private final String DELIMETER = "<<<<>>>>";
	FriendListAdapter adapter;
	/**
	 * Holds {name, id} pairs, sorted by name once loaded; MyFilter always searches this field,
	 * never the adapter's possibly filtered list.
	 */
	ArrayList<String[]> friendList = new ArrayList<String[]>();
	ListView listView;
	TextView middle;
	/**
	 * Keyed by id, so a row's checked state survives filtering and view recycling because getView
	 * looks it up by id on every bind.
	 */
	HashMap<String, String> selectedFriends = new HashMap<String, String>();

	GetFriendList getFriendList;
	String uid;

	String filepath;
	String fileName;
	String fileType;
	String privateMesg;

	String fileLink;
	String isSyncFile;
	SharedPreferences settings;
	private ProgressDialog progressDialog;

	RelativeLayout bottomBar;

	ImageView shareImage;
	TextView shareText;

	MultipleFbShareTask shareTask;

	private GetFbValueTask getUidTask = null;

	private static final String IMAGE_CACHE_DIR = "thumbs";
	private ImageFetcher mImageFetcher;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, getClass().getName());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contactshare);

		// Every extra is optional; with no extras bundle the file fields stay null and are passed
		// that way to FbPostDialog.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			filepath = bundle.getString("filepath");
			fileType = bundle.getString("filetype");
			this.fileName = bundle.getString("fileName");
			fileLink = bundle.getString("fileLink");
			this.isSyncFile = bundle.getString("isSyncFile");
			this.privateMesg = bundle.getString("privatemesg");
		}
		searchFilter = (ClearableEditText) findViewById(R.id.Searchfilter_id);
		searchFilter.setHint(R.string.searchname);
		searchFilter.addTextChangedListener(oTextWatcher);
		listView = (ListView) findViewById(R.id.EmailList_id);
		bottomBar = (RelativeLayout) findViewById(R.id.bottomBar);
		middle = (TextView) findViewById(R.id.textMiddle);
		shareImage = (ImageView) findViewById(R.id.shareImage);
		shareText = (TextView) findViewById(R.id.shareText);

		shareImage.setImageResource(R.drawable.facebook_cdpi);
		shareText.setText(R.string.fb_dialog_str_post_wall);
		settings = getSharedPreferences("IDrivePrefFile", MODE_PRIVATE);
		// The adapter starts out holding the same list object as friendList, not a copy.
		adapter = new FriendListAdapter();
		adapter.setList(friendList);
		listView.setAdapter(adapter);
		bottomBar.setOnClickListener(this);
		listView.setOnItemClickListener(this);

		// Both stay hidden until onGetFriendListCompleted receives a non-empty list.
		searchFilter.setVisibility(View.INVISIBLE);
		bottomBar.setVisibility(View.INVISIBLE);

		// Not executed here; parseJSON builds and runs a new instance, and onKeyDown cancels
		// whichever one is current.
		getFriendList = new GetFriendList(this);

		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				this, IMAGE_CACHE_DIR);
		cacheParams.setMemCacheSizePercent(this, 0.25f); // Set memory cache to
															// 25% of app
															// memory

		mImageFetcher = new ImageFetcher(this, 50);
		mImageFetcher.setLoadingImage(R.drawable.fb_default_image);
		mImageFetcher
				.addImageCache(getSupportFragmentManager(), cacheParams);

		try {
			// Blocks the calling thread for 2 * 1000 = 2000 ms before onCreate returns.
			Thread.sleep(2*1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Runs from GetFriendList.onPostExecute. A "SUCCESS" result (any case) with an empty list
	 * shows a toast and finishes the activity; any other result string is shown to the user
	 * unchanged. The progress dialog is removed in every branch.
	 */
	void onGetFriendListCompleted() {
		String result = getFriendList.getResult();
		if (result.equalsIgnoreCase("SUCCESS")) {
			
			// Reassigning the field matters because MyFilter reads friendList, so later searches
			// cover the loaded list rather than the initial empty one.
			friendList = getFriendList.getSortedFriendList();
			adapter.setList(friendList);
			adapter.notifyDataSetChanged();
			if(friendList.size() > 0){
				searchFilter.setVisibility(View.VISIBLE);
				bottomBar.setVisibility(View.VISIBLE);
				middle.setText("");
			}else{
				Utility.showToast(getApplicationContext(), getResources().getString(R.string.ERROR_NO_FRIENDS));
				finish();
			}
		} else {
			Utility.showToast(getApplicationContext(), result);
		}
		removeDialog();

	}

	/**
	 * The old fragment is looked up under the number i as its tag, but the new dialog is always
	 * shown under "dialog", which is the tag removeDialog dismisses.
	 */
	public void showDialogFromFragment(int i) {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag(
				String.valueOf(i));
		if (prev != null)
			ft.detach(prev);
		DialogFragment newFragment = new MyDialogFragment(i, this);
		newFragment.show(ft, "dialog");
	}

	/**
	 * Any exception from the lookup, cast or dismiss is swallowed, so calling this with no dialog
	 * showing does nothing.
	 */
	public void removeDialog() {

		try {
			DialogFragment prev = (DialogFragment) getSupportFragmentManager()
					.findFragmentByTag("dialog");
			if (prev != null) {
				prev.dismiss();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Only validates the selection: a null or empty map gives a toast; with one or more friends
	 * selected nothing further happens here.
	 */
	private void share() {
		if (selectedFriends == null) {
			Utility.showToast(getApplicationContext(),
					getResources().getString(R.string.ERROR_FRIENDS_NOT_SELECTED_SHARE));
		} else {
			if(selectedFriends.size() <= 0){
				Utility.showToast(getApplicationContext(),
						getResources().getString(R.string.ERROR_FRIENDS_NOT_SELECTED_SHARE));
			}
		}
	}

	void launchMultipleFbShareTask() {

		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
		if (prev != null)
			ft.detach(prev);
		// The dialog receives the selectedFriends map itself, so later toggles in the list are
		// visible to it.
		FbPostDialog fb = new FbPostDialog(getApplicationContext(), this,
				fileName, "file", fileType, filepath, selectedFriends,
				isSyncFile);

		fb.show(ft, "dialog");

	}

	/**
	 * Checks run top to bottom and the first match wins; several are substring tests, so for
	 * example "Error (#341) limit" reaches the "#341" branch, which finishes the activity with the
	 * max-limit toast. Credential and account failures wipe stored data through
	 * Utility.deleteAlldata before their toast.
	 */
	public void onFbShareTaskCompleted() {

		removeDialog(1);
		String result = shareTask.getResult();

		if (result.equalsIgnoreCase("SUCCESS")) {
			if (fileType.equalsIgnoreCase("file")) {
				Utility.showToast(getApplicationContext(), getResources()
						.getString(R.string.SUCCESS_POST_FILE));
			} else {
				Utility.showToast(getApplicationContext(), getResources()
						.getString(R.string.SUCCESS_POST_FILE));
			}
		} else {
			// The first test is a case-insensitive substring match; the second must equal "INVALID
			// PASSWORD", ignoring case.
			if (result.toLowerCase().indexOf("invalid username or password") != -1
					|| result.equalsIgnoreCase("INVALID PASSWORD")) {
				Utility.deleteAlldata(getApplicationContext());
				Toast.makeText(getApplicationContext(),
						R.string.ERROR_PASSWORD_CHANGE, Toast.LENGTH_SHORT)
						.show();
			} else {

				// Compared, ignoring case, with the app's cancelled_account string resource rather
				// than a fixed literal.
				if (result
						.equalsIgnoreCase(getApplicationContext()
								.getResources().getString(
										R.string.cancelled_account))) {
					Utility.deleteAlldata(getApplicationContext());
					Toast.makeText(
							getApplicationContext(),
							R.string.try_to_access_cancelled_account,
							Toast.LENGTH_SHORT).show();
				} else if (result != null
						&& result.indexOf("ACCOUNT IS BLOCKED") != -1) {
					Utility.deleteAlldata(getApplicationContext());
					Toast.makeText(getApplicationContext(),
							R.string.account_blocked, Toast.LENGTH_SHORT)
							.show();
				} else if (result.indexOf("INVALID SERVER ADDRESS") != -1) {
					// Starts a background server-address lookup and shows no message.
					getServerThreadCall();
				} else if (result.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {
					Utility.deleteAlldata(getApplicationContext());
					Toast.makeText(getApplicationContext(),
							R.string.accountnotyetconfigured, Toast.LENGTH_SHORT)
							.show();
				} else if (result.equalsIgnoreCase("AUTHENTICATION FAILED")) {
					Utility.deleteAlldata(getApplicationContext());
					Utility.showToast(getApplicationContext(), getResources()
							.getString(R.string.MSG_AUTHEHTICATION_FAILED));
				} else if(result.equalsIgnoreCase("(#200) The user hasn't authorized the application to perform this action")){
					finish();
					Toast.makeText(getApplicationContext(), R.string.ERROR_CANNOT_SHARE, Toast.LENGTH_SHORT).show();
				}else if(result.indexOf("#341") != -1){
					finish();
					Toast.makeText(getApplicationContext(), R.string.ERROR_CANNOT_SHARE_MAX_LIMIT, Toast.LENGTH_SHORT).show();
				}else if(result.equalsIgnoreCase("Not logged into facebook")){
					Utility.fbLogout(this);
					finish();					
				}else {
					Toast.makeText(getApplicationContext(), result,
							Toast.LENGTH_SHORT).show();
				}

			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> a, View v, int i, long x) {
		// The row's own description, written in getView, carries both values, so no lookup in the
		// list is needed; the checkbox is set directly so the row updates without
		// notifyDataSetChanged. Example: "42<<<<>>>>Ann" gives sep 2, the name is substring(2 + 8
		// = 10), "Ann", and the id is "42".
		String emailId = (String) v.getContentDescription();
		// The id ends at the first DELIMETER; everything after it is the name.
		int sep = emailId.indexOf(DELIMETER);
		String name = emailId.substring(sep + DELIMETER.length());
		emailId = emailId.substring(0, sep);
		CheckBox box = (CheckBox) v.findViewById(R.id.id_checkBox);
		if (selectedFriends.containsKey(emailId)) {
			selectedFriends.remove(emailId);
			box.setChecked(false);
		} else {
			selectedFriends.put(emailId, name);
			box.setChecked(true);
		}

	}

	/**
	 * Dismisses the dialog first. A null result does nothing more, and a missing "id" key throws
	 * JSONException, which shows ERROR_NO_RESPONSE.
	 */
	void parseJSON() {
		removeDialog();
		String result = getUidTask.getResult();
		if (result != null) {
			JSONObject obj = null;
			try {
				obj = new JSONObject(result);
				uid = obj.getString("id");
				if (uid != null) {
					getFriendList = new GetFriendList(this);
					// On API level 14 and above the task goes to the shared thread-pool executor;
					// older levels use plain execute().
					if (Build.VERSION.SDK_INT >= 14) {
						getFriendList
								.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} else {
						getFriendList.execute();
					}

				} else {
					Utility.showToast(getApplicationContext(), getResources()
							.getString(R.string.ERROR_NO_RESPONSE));
				}

			} catch (JSONException e) {
				e.printStackTrace();
				Utility.showToast(getApplicationContext(), getResources()
						.getString(R.string.ERROR_NO_RESPONSE));
			}

		}
	}

	public void onClick(View v) {

		if (v.getId() == R.id.bottomBar) {
			share();

		}
	}

	TextWatcher oTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			// Filtering is asynchronous, so the visible rows change only when
			// MyFilter.publishResults runs; the adapter is also reattached to the list view on
			// every edit.
			adapter.getFilter().filter(s);
			listView.setAdapter(adapter);

		}
	};

	/**
	 * Caches a row's child views in the row's tag so recycled rows skip the findViewById calls.
	 */
	private static class ViewHolder {
		TextView friendName;
		ImageView friendImage;
		CheckBox check;
	}

	/**
	 * setList stores the list it is given, not a copy, so the adapter shows whatever list it was
	 * last handed, whether the full list or a filter result.
	 */
	public class FriendListAdapter extends BaseAdapter implements Filterable {

		LayoutInflater layoutInflater;
		ArrayList<String[]> internalList = new ArrayList<String[]>();
		MyFilter filter = new MyFilter();

		public FriendListAdapter() {

			layoutInflater = getLayoutInflater();
		}

		@Override
		public int getCount() {

			return internalList.size();
		}

		public void setList(ArrayList<String[]> newList) {
			internalList = newList;
		}

		@Override
		public Object getItem(int position) {
			return internalList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; onItemClick ignores its id argument, so nothing here relies
			// on item ids.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v;
			ViewHolder holder;
			// Inflates only when no recycled view is supplied; otherwise the holder is taken from
			// the recycled view's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				v = layoutInflater.inflate(R.layout.friendlistitem, null);
				holder.friendImage = (ImageView) v
						.findViewById(R.id.id_webImageView);
				holder.friendName = (TextView) v.findViewById(R.id.listdata);
				holder.check = (CheckBox) v.findViewById(R.id.id_checkBox);
				v.setTag(holder);
			} else {
				v = convertView;
				holder = (ViewHolder) convertView.getTag();
			}

			// Each entry is {name, id}; the local named emailId holds the display name.
			String data[] = (String[]) getItem(position);
			String emailId = (String) data[0];
			String id = data[1];
			// The picture URL is built from the friend's id on the Graph API host.
			String ImageUrl = "https://graph.facebook.com/" + id + "/picture";
			Utility.loadImage(getApplicationContext(), holder.friendImage,
					ImageUrl);

			// Id first, then name, matching the order onItemClick splits back out.
			v.setContentDescription(id + DELIMETER + emailId);
			// Set on every bind, so a recycled view never keeps a checkmark that belongs to
			// another friend.
			if (selectedFriends.containsKey(id)) {
				holder.check.setChecked(true);
			} else {
				holder.check.setChecked(false);
			}

			holder.friendName.setText(emailId);

			return v;
		}

		public Filter getFilter() {
			return filter;
		}

	}

	/**
	 * performFiltering keeps entries whose name contains the typed text, ignoring case, and
	 * returns the full friendList for a blank or whitespace-only key. Example: "an" keeps "Ann"
	 * and "Dan" but not "Bob". A null friendList yields null values, which publishResults skips.
	 */
	class MyFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			String key = constraint.toString();
			FilterResults results = new FilterResults();
			ArrayList<String[]> filteredDevices = new ArrayList<String[]>();
			if (friendList == null) {
				results.values = friendList;
				return results;
			}
			if (key.trim().equals("")) {
				results.values = friendList;
			} else {

				for (int i = 0; i < friendList.size(); i++) {

					String data[] = friendList.get(i);
					String name = data[0];
					if (name.toLowerCase().contains(key.toLowerCase())) {
						filteredDevices.add(data);
					}
				}

				results.values = filteredDevices;
			}

			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			if (results != null && results.values != null) {
				ArrayList<String[]> list = (ArrayList<String[]>) results.values;
				// An empty match list clears the view.
				adapter.setList(list);
				adapter.notifyDataSetChanged();

			}

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// super.onKeyDown is called here and again in the return, so it runs twice for every key.
		super.onKeyDown(keyCode, event);

		switch (keyCode) {

			case KeyEvent.KEYCODE_BACK:
	
				if (shareTask != null) {
					shareTask.cancel(true);
					shareTask.setActivity(null);
				}
	
				// Clearing the back-reference makes GetFriendList.onPostExecute, which checks it,
				// skip onGetFriendListCompleted.
				if (getFriendList != null) {
					getFriendList.cancel(true);
					getFriendList.setActivity(null);
				}else{
					getFriendList = null;
				}
				finish();
				break;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Parses a JSON object's "data" array into {name, id} pairs; result becomes "SUCCESS", or the
	 * ERROR_NO_RESPONSE string on any exception.
	 */
	private class GetFriendList extends AsyncTask<Void, Void, Void> {

		private String result;
		/**
		 * Filled in place; getSortedFriendList sorts and returns this same list, which becomes the
		 * activity's friendList.
		 */
		private ArrayList<String[]> innerfriendList = new ArrayList<String[]>();
		private JSONArray jsonArray;
		private FbFriendShareActivity activity;

		public GetFriendList(FbFriendShareActivity activity) {
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			// The loading dialog is shown only while an activity is attached.
			if (activity != null) {
				showDialogFromFragment(1);
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			Bundle parameters = new Bundle();

			String response = null;
			try {
				JSONObject object = new JSONObject(response);
				jsonArray = object.getJSONArray("data");

				for (int i = 0; i < jsonArray.length(); i++) {

					String[] values = new String[2];
					// Every element must be an object with "name" and "id"; a missing key throws,
					// and any entries already added stay in the list but are not read because
					// result is not "SUCCESS".
					JSONObject jsonValueSet = (JSONObject) jsonArray.get(i);
					String name = jsonValueSet.getString("name");
					String id = jsonValueSet.getString("id");

					values[0] = name;
					values[1] = id;

					innerfriendList.add(values);
				}
				result = "SUCCESS";
			} catch (JSONException e) {
				result = getResources().getString(R.string.ERROR_NO_RESPONSE);
			} catch (Exception e) {
				result = getResources().getString(R.string.ERROR_NO_RESPONSE);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (activity != null) {
				onGetFriendListCompleted();
			}
		}

		public void setActivity(FbFriendShareActivity activity) {
			this.activity = activity;

		}

		public String getResult() {
			return result;
		}

		public ArrayList<String[]> getSortedFriendList() {
			// Lowercasing gives a case-insensitive order: plain compareTo puts "Carl" before "bob"
			// because 'C' sorts before 'b', while this yields "bob", "Carl".
			Collections.sort(innerfriendList, new Comparator<String[]>() {
				public int compare(String s1[], String s2[]) {
					return s1[0].toLowerCase().compareTo(
							s2[0].toLowerCase());
				}
			});
			return innerfriendList;
		}

		
	}

	/**
	 * Reads the stored username and password (empty when absent) from IDrivePrefFile and calls
	 * HttpUtils.getServerAddress on a new thread; nothing here waits for or reads its outcome.
	 */
	private void getServerThreadCall() {
		Runnable getServerAddressRunnable = new Runnable() {

			public void run() {
				String Username = "";
				String Password = "";
				SharedPreferences settingnsp = getSharedPreferences(
						"IDrivePrefFile", MODE_PRIVATE);
				Username = settingnsp.getString("username", "");
				Password = settingnsp.getString("password", "");
				HttpUtils.getServerAddress(Username, Password,
						getApplicationContext(), false);
			}

		};
		new Thread(getServerAddressRunnable).start();
	}
	
	/**
	 * result is filled only through setResult; onPostExecute hands it to parseJSON when an
	 * activity is attached, and showDialogFromFragment runs before the background step.
	 */
	private class GetFbValueTask extends AsyncTask<Void, Void, Void>{
		
		private FbFriendShareActivity activity;
		private String result;
		
		
		@Override
		protected void onPreExecute() {
			
			super.onPreExecute(); 
			showDialogFromFragment(1);
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			
			Bundle bundle = new Bundle();
		

			return null;
		}

		public void setResult(String result) {
			this.result = result;
		}

		public String getResult() {
			return result;
		}

		public GetFbValueTask(FbFriendShareActivity activity) {
			
			this.activity = activity;
		}
    	@Override
		protected void onPostExecute(Void result) {
			
    		super.onPostExecute(result); 
			
			if(activity != null){
				parseJSON();
			}
			
		}
		
		public void setActivity(FbFriendShareActivity activity) {

			this.activity = activity;
		}
    	
		
	}
}
