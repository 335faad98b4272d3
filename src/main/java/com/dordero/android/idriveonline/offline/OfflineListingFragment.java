/*
 * Lists the offlineinfo rows marked offline through a CursorLoader bound to a CursorAdapter. Each
 * row shows its folder once downloaded and a waiting notice otherwise. A tap on a finished row
 * rebuilds the shared list of finished offline files in ArrayListContainer and starts
 * PagerActivityNew with the tapped file's details. A long press on one row, and
 * restoreCancelDialog for every unfinished row, hand removal to OfflineUtility.
 */
package com.dordero.android.idriveonline.offline;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.activities.PagerActivityNew;
import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.util.ArrayListContainer;
import com.dordero.android.idriveonline.util.FileInfo;
import com.dordero.android.idriveonline.util.ImageFetcher;

/**
 * The files made available offline (the offlineinfo rows): each row's name, folder and download
 * state; a downloaded file opens in the viewer over the offline list, a long press takes a file
 * off the list and off the device.
 */
public class OfflineListingFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

	private CursorAdapter adapter;
	private TextView emptyText;
	private final OfflineUtility offlineUtility = new OfflineUtility();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.legacy_offline_list, container, false);
		ListView listView = (ListView) view.findViewById(R.id.id_offline_list);
		emptyText = (TextView) view.findViewById(R.id.id_offline_empty);
		// The adapter starts with no cursor; onLoadFinished supplies it. Flags 0 leave change
		// watching and requery to the loader.
		adapter = new CursorAdapter(getActivity(), null, 0) {
			@Override
			public View newView(Context context, Cursor cursor, ViewGroup parent) {
				return LayoutInflater.from(context).inflate(R.layout.legacy_list_row, parent, false);
			}

			@Override
			public void bindView(View row, Context context, Cursor cursor) {
				// The loader's projection is null, so every column is present; each index is
				// looked up on every bind.
				String name = cursor.getString(cursor.getColumnIndex("filename"));
				String folder = cursor.getString(cursor.getColumnIndex("referencefolder"));
				String status = cursor.getString(cursor.getColumnIndex("status"));
				row.setContentDescription(folder + name);
				((TextView) row.findViewById(R.id.id_file_name)).setText(name);
				((TextView) row.findViewById(R.id.id_file_details)).setText("finished".equals(status) ? folder
						: getString(R.string.legacy_offline_waiting));
				((ImageView) row.findViewById(R.id.id_file_icon)).setImageResource(R.drawable.legacy_file_icon);
				// The shared row layout carries a check box and a star that this list does not
				// use.
				row.findViewById(R.id.id_checkBox).setVisibility(View.GONE);
				row.findViewById(R.id.id_star_icon).setVisibility(View.GONE);
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
				// getItem returns the adapter's cursor moved to that position.
				openFile((Cursor) adapter.getItem(position));
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View row, int position, long id) {
				Cursor cursor = (Cursor) adapter.getItem(position);
				// Removal uses the row's name, folder and sync flag, the key that OfflineUtility
				// matches rows and copies by.
				offlineUtility.removeFileFromOfflineDownload(getActivity(), cursor.getString(cursor.getColumnIndex("filename")),
						cursor.getString(cursor.getColumnIndex("referencefolder")),
						cursor.getString(cursor.getColumnIndex("isfromsync")));
				// Returning true consumes the press so no tap follows.
				return true;
			}
		});
		// Loader id 0 reconnects to the existing loader after the view is recreated, keeping its
		// cursor.
		LoaderManager.getInstance(this).initLoader(0, null, this);
		return view;
	}

	/** A downloaded file opens in the viewer, paging through the offline files that are here. */
	private void openFile(Cursor cursor) {
		// Files that are still waiting or have failed don't open.
		if (!"finished".equals(cursor.getString(cursor.getColumnIndex("status")))) {
			return;
		}
		// These values are read before the loop because adapter.getItem moves this same cursor to
		// every row in turn.
		String name = cursor.getString(cursor.getColumnIndex("filename"));
		String folder = cursor.getString(cursor.getColumnIndex("referencefolder"));
		String isSync = cursor.getString(cursor.getColumnIndex("isfromsync"));
		String deviceId = cursor.getString(cursor.getColumnIndex("device_id_byserver"));
		int rowId = cursor.getInt(cursor.getColumnIndex("_id"));
		ArrayListContainer.setOfflineFilesWithThumb(null);
		// Only finished rows go to the pager, so it pages through files that are on the device;
		// rows finished, new, finished give two entries.
		for (int i = 0; i < adapter.getCount(); i++) {
			Cursor row = (Cursor) adapter.getItem(i);
			if ("finished".equals(row.getString(row.getColumnIndex("status")))) {
				String rowName = row.getString(row.getColumnIndex("filename"));
				String rowFolder = row.getString(row.getColumnIndex("referencefolder"));
				ArrayListContainer.getOfflineFilesWithThumb().add(new FileInfo(rowName, rowFolder,
						ImageFetcher.getHashKey(rowFolder + rowName), row.getString(row.getColumnIndex("isfromsync")),
						row.getString(row.getColumnIndex("device_id_byserver"))));
			}
		}
		// Folders end in "/", so folder "/Docs/" and name "a.pdf" give selectedFullPath
		// "/Docs/a.pdf".
		Bundle data = new Bundle();
		data.putString("category", "offline");
		data.putString("filename", name);
		data.putString("filepath", folder);
		data.putString("drivepath", folder);
		data.putString("drivename", "");
		data.putString("deviceserverID", deviceId);
		data.putString("selectedFullPath", folder + name);
		data.putString("hasThumbnails", "Y");
		data.putInt("selectedFileRowId", rowId);
		data.putString("isSyncFile", isSync);
		Intent pager = new Intent(getActivity(), PagerActivityNew.class);
		pager.putExtra("pagerdata", data);
		startActivity(pager);
	}

	/** The offline downloads still waiting are called off: their rows and copies go. */
	public void restoreCancelDialog() {
		// The fragment must be attached, since getActivity supplies the resolver; the projection's
		// order gives the indexes 0 to 2 read below.
		Cursor cursor = getActivity().getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_OFFLINE_INFO_TABLE,
				new String[] { "filename", "referencefolder", "isfromsync" }, "status<>?", new String[] { "finished" }, null);
		// A null cursor from the resolver leaves nothing to cancel.
		if (cursor == null) {
			return;
		}
		try {
			while (cursor.moveToNext()) {
				offlineUtility.removeFileFromOfflineDownload(getActivity(), cursor.getString(0), cursor.getString(1),
						cursor.getString(2));
			}
		} finally {
			cursor.close();
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Rows sort by file type, then by name ignoring case.
		return new CursorLoader(getActivity(), MyIDriveOnlineProvider.CONTENT_URI_OFFLINE_INFO_TABLE, null, "isoffline=?",
				new String[] { "1" }, "filetype, filename COLLATE NOCASE ASC");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// swapCursor doesn't close the old cursor, because the loader owns and closes it.
		adapter.swapCursor(cursor);
		// The empty notice shows for a null cursor or zero rows.
		emptyText.setVisibility(cursor == null || cursor.getCount() == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// The adapter lets go of the cursor before the loader closes it.
		adapter.swapCursor(null);
	}
}
