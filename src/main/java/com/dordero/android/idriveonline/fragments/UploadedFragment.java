/*
 * Lists the upload records of one category from the app's content provider in a RecyclerView. The
 * category comes from the fragment arguments and filters the query built in onCreateLoader, and
 * each finished load swaps its cursor into the adapter. The loader is started when the view is
 * created and restarted on every onStart, so the list is queried again whenever the fragment
 * becomes visible.
 */
package com.dordero.android.idriveonline.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.adapters.UploadedFragmentAdapter;
import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;

public class UploadedFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    private int category;
    private UploadedFragmentAdapter uploadedFragmentAdapter = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.uploadedfragment_layout, container, false);
        // The arguments must hold a "category" int; it is also handed to the adapter and becomes
        // the last query argument.
        category = getArguments().getInt("category");
        RecyclerView rv = rootView.findViewById(R.id.recyclerView);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts with no cursor until the first load finishes.
        uploadedFragmentAdapter = new UploadedFragmentAdapter(getActivity(), null, category);
        rv.setAdapter(uploadedFragmentAdapter);
        // Id 101 is registered on the activity's loader manager, not the fragment's, so it is
        // shared at activity scope.
        getActivity().getSupportLoaderManager().initLoader(101, null, this);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        getActivity().getSupportLoaderManager().restartLoader(101, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Five status placeholders plus one for uploadfilemime; the array below fills them in
        // order, with category last, and rows come back newest _id first.
        String uploadFileWhereClause = "uploadstatus IN (?,?,?,?,?) AND uploadfilemime = ?";
        String[] uploadStatuses = {String.valueOf(1), String.valueOf(7),
                String.valueOf(6), String.valueOf(5),
                String.valueOf(8), String.valueOf(category)};
        return new CursorLoader(getActivity(), MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_INFO_TABLE, null, uploadFileWhereClause, uploadStatuses, "_id DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A null cursor leaves the current list in place.
        if (data != null) {
            uploadedFragmentAdapter.swapCursor(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }
}
