/*
 * Shows the downloads whose status is started, fileinqueue or new, loaded by a cursor loader from
 * the content provider's download-info table, with started rows first. Each finished load swaps
 * its cursor into the adapter, and an empty or null result closes the host activity. While the
 * fragment is started, a local broadcast receiver finds the visible row whose path matches the
 * broadcast and moves its progress bar forward. The adapter calls back into cancelDownload, which
 * cancels the unique work named by the file and then updates stored download state through
 * Utility.
 */
package com.dordero.android.idriveonline.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkManager;

import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.adapters.DownloadsListAdapter;
import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.workmanager.FilesDownloadWorkManager;

import java.util.Objects;

/** @noinspection deprecation*/
public class DownloadsListFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, DownloadsListAdapter.CancelDownloadListener {

    /**
     * Application context taken in onCreateView; the loader, the receiver registration and
     * WorkManager all use it, so it must be set before onStart runs.
     */
    private Context mContext;
    private DownloadsListAdapter downloadsListAdapter;
    private RecyclerView recyclerView=null;
    private LinearLayoutManager mLayoutManager=null;
    /**
     * Last values read from a progress broadcast; each broadcast overwrites both.
     */
    private int progress=0;
    private String path="";

    @Override
    public void onCreate(Bundle savedIstanceState) {
        super.onCreate(savedIstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_downloads_list, container, false);

        mContext = Objects.requireNonNull(getActivity()).getApplicationContext();

        getActivity().setTitle(R.string.downloads_text);

        recyclerView = rootView.findViewById(R.id.id_recyclerView);
        mLayoutManager=new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Starts with no cursor; rows appear only once onLoadFinished swaps one in.
        downloadsListAdapter=new DownloadsListAdapter(getActivity(), null, this);
        recyclerView.setAdapter(downloadsListAdapter);

        // loader id of the download list
        getActivity().getSupportLoaderManager().initLoader(15,
                null, this);

        return rootView;
    }

    /**
     * Updates rows in place instead of reloading the cursor, so only the progress bar and wait
     * text of a matching row change.
     */
    protected BroadcastReceiver progressReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                path= intent.getStringExtra("path");
                progress =intent.getIntExtra("progress",0);
                // Only rows currently laid out are counted, so a row scrolled off screen shows new
                // progress only after a later broadcast reaches it while visible.
                int count=mLayoutManager.getChildCount();

                for(int i=0;i<count;i++){
                    View v=mLayoutManager.getChildAt(i);
                    if(v!=null) {
                        // Rows are matched by their content description, which must hold the file
                        // path; case is ignored. A row with no description throws, and the catch
                        // below ends handling of that broadcast.
                        if(v.getContentDescription().toString().equalsIgnoreCase(path)){
                            ProgressBar progressBar=v.findViewById(R.id.id_download_progress);
                            TextView txt_status=v.findViewById(R.id.id_download_wait_txt);

                            if(progressBar!=null){
                                // Progress only moves forward: with the bar at 40, a broadcast of
                                // 35 is ignored and one of 60 sets 60 and hides the wait text.
                                if(progress>=progressBar.getProgress()){
                                    progressBar.setVisibility(View.VISIBLE);
                                    progressBar.setProgress(progress);
                                    txt_status.setVisibility(View.GONE);
                                }
                            }
                        }
                    }

                }
            } catch (Exception e) {

            }

        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Registered here and removed in onStop, so progress is applied only while the fragment is
        // started.
        LocalBroadcastManager.getInstance(mContext).registerReceiver((progressReceiver),
                new IntentFilter("com.dordero.intent.action.idrive.DOWNLOAD_PROGRESS"));
    }

    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(progressReceiver);
        super.onStop();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {

        String args[] = {"started", "fileinqueue", "new"};
        // With SQLite semantics the case expression is 1 for started rows and NULL for all others,
        // and NULL sorts lowest, so DESC lists started rows first and leaves the rest in no set
        // order.
        String sortOrder ="case when downloadfilestatus=" + DatabaseUtils.sqlEscapeString("started")
                + " then downloadfilestatus=" + DatabaseUtils.sqlEscapeString("started") + " end DESC";
        // The three placeholders take the three statuses in args, in order.
        return new CursorLoader(mContext, MyIDriveOnlineProvider.CONTENT_URI_DOWNLOAD_INFO_TABLE,
                null, "downloadfilestatus IN (?,?,?)", args, sortOrder);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // An empty result closes the host activity, so the screen never shows an empty list.
        if (cursor != null && cursor.getCount() > 0) {
            downloadsListAdapter.swapCursor(cursor);
        } else {
            Objects.requireNonNull(getActivity()).finish();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's cursor so the loader can close it.
        downloadsListAdapter.swapCursor(null); 
    }

    @Override
    public void onDestroy() {
        try {
            // The receiver was already removed in onStop; the try/catch keeps this second removal
            // from stopping onDestroy.
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(progressReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void cancelDownload(final String file, final String id) {

        // The work is cancelled first, using the file string as its unique name, before the stored
        // status is read.
        WorkManager.getInstance(mContext).cancelUniqueWork(file);

        boolean isStartedRestoreFile=Utility.isStatusStartedForRestore(mContext, file);

        // When the restore status is started, the file is removed from the download table and the
        // worker's cancel flag is set before the cancelled case is handled; otherwise the
        // cancelled case is handled first and the file removed after.
        if(isStartedRestoreFile){
            Utility.removeFileFromDownload(mContext, file);
            FilesDownloadWorkManager.setCancelFlag(true);
            Utility.handleCancelledCase(mContext, id);
        }else{
            Utility.handleCancelledCase(mContext, id);
            Utility.removeFileFromDownload(mContext, file);
        }
    }
}
