/*
 * Lists the device's photo or video folders with their item counts and opens one of them for
 * backup. onCreate reads the drive path and display type from the launching intent and sets up an
 * empty adapter. Every onResume starts a background task that queries MediaStore and groups files
 * by their parent directory. The task hands the sorted list to onTaskCompleted on the main thread,
 * which fills the adapter or shows a no-permission or no-media message. Choosing a folder starts a
 * child activity with request code 1, and its result code decides whether this screen forwards the
 * result and closes.
 */
package com.dordero.android.idriveonline;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordero.android.idriveonline.activities.LoadGalleryForBackupAllActivity;
import com.dordero.android.idriveonline.util.AlbumListAdapter;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.BucketItem;
import com.dordero.android.idriveonline.util.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import permissions.dispatcher.PermissionUtils;

public class AlbumListDailogActivity extends IDriveActivity
        implements AlbumListAdapter.OnItemClickListner,
        View.OnClickListener

{
    /**
     * Drive path passed through unchanged to the child activity; it stays "" when the intent has
     * no extras, and Bundle.getString gives null when the key is missing.
     */
    private String strSelectedDrivePath = "";
    /**
     * The header and empty-list texts test this with contains("photo"), but the loading task needs
     * an exact, case-insensitive "photo" or "video". So a value like "photos" shows the photo
     * header yet loads no folders.
     */
    private String strDisplayType = "";
    private TextView textMiddle = null;
    private AlbumListAdapter myListAdapter = null;
    private ProgressBar barProgress = null;
    /**
     * Holds the most recent task result, which replaces it outright and can be null when the
     * display type matched neither media kind.
     */
    private ArrayList<BucketItem> tableData = null;
    private Button permission_turn_on_button = null;
    /**
     * Checked only when a load comes back empty, to tell a missing storage permission apart from a
     * device with no media.
     */
    private String[] storagePermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    private Dialog dialogForOpenSettings = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, this.getClass().getName());

        setContentView(R.layout.galleryalbumlist);

        // Get passed data from the calling activity
        Bundle extras = getIntent().getExtras();
        // With no extras both fields keep "", so the header shows the video title and the task
        // loads nothing.
        if (extras != null) {
            strSelectedDrivePath = extras.getString("drivepath");
            strDisplayType = extras.getString("displaytype");

        }

        tableData = new ArrayList<>();

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setPadding(0, 0, 0, 0);
        toolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(toolbar);


        // Enable the Up button

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowTitleEnabled(false);
            ab.setDisplayHomeAsUpEnabled(true);
        }


        textMiddle = (TextView) findViewById(R.id.empty);
        permission_turn_on_button = (Button) findViewById(R.id.permission_turn_on);
        // Kept hidden until a load returns nothing while storage permission is missing.
        permission_turn_on_button.setVisibility(View.GONE);
        permission_turn_on_button.setOnClickListener(this);

        dialogForOpenSettings = new Dialog(this);

        barProgress = (ProgressBar) findViewById(R.id.progressBar);

        RecyclerView mRecyclerViewForAlbumList = (RecyclerView) findViewById(R.id.id_gallery_album_list);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        TextView textViewHeaderText = (TextView) findViewById(R.id.id_header_text);
        if (strDisplayType != null && strDisplayType.contains("photo"))
            textViewHeaderText.setText(R.string.photogallerytitle);
        else textViewHeaderText.setText(R.string.videogallerytitle);
        // The adapter starts with the empty list and is refilled through setItems once the task
        // finishes.
        myListAdapter = new AlbumListAdapter(this, tableData);
        mRecyclerViewForAlbumList.setAdapter(myListAdapter);
        mRecyclerViewForAlbumList.setLayoutManager(mLayoutManager);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        super.onKeyDown(keyCode, event);

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {


                // Result code 2 tells the caller the user backed out without picking a folder;
                // returning true here means the trailing super call is reached only for other
                // keys.
                setResult(2);
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.permission_turn_on) {
            // Opens this app's system settings page so the user can grant the storage permission
            // that an empty list pointed to.
            Utility.startInstalledAppDetailsActivity(this);
        }
    }

    /**
     * bucketPath is the directory string built by the query methods, such as
     * "/storage/emulated/0/DCIM/Camera". Request code 1 is what onActivityResult matches.
     */
    public void onItemClicked(String bucketPath) {

        Intent intent = new Intent(AlbumListDailogActivity.this, LoadGalleryForBackupAllActivity.class);
        intent.putExtra("bucketpath", bucketPath);
        intent.putExtra("drivepath", strSelectedDrivePath);
        intent.putExtra("displaytype", strDisplayType);
        startActivityForResult(intent, 1);
    }


    /**
     * Called on the main thread from the task's onPostExecute. A null list and an empty list both
     * take the else branch.
     */
    private void onTaskCompleted(ArrayList<BucketItem> bucketItemList) {

        tableData = bucketItemList;
        barProgress.setVisibility(View.GONE);

        if (tableData != null && tableData.size() > 0) {
                textMiddle.setText("");
                permission_turn_on_button.setVisibility(View.GONE);
                myListAdapter.setItems(tableData);
                myListAdapter.notifyDataSetChanged();
        } else {
            // Show No image or video message
            if (!PermissionUtils.hasSelfPermissions(this, storagePermissions)) {
                textMiddle.setText(R.string.no_permission_albumn_listing);
                textMiddle.setTextSize(15f);
                textMiddle.setTypeface(null, Typeface.NORMAL);
                permission_turn_on_button.setVisibility(View.VISIBLE);
            }
            // user allowed permission but there is no photos in the phone
            else {
                // check if the processing is photo or video
                if (strDisplayType != null && strDisplayType.contains("photo")) {
                    // show no photos add and set adapter
                    textMiddle.setText(R.string.no_photos);
                    // The adapter still receives the empty result so rows from an earlier load on
                    // a previous resume are replaced.
                    myListAdapter.setItems(tableData);
                    myListAdapter.notifyDataSetChanged();
                    permission_turn_on_button.setVisibility(View.GONE);
                } else {
                    // show no videos add and load adapter
                    textMiddle.setText(R.string.NOVIDEO_TOUPLOAD);
                    myListAdapter.setItems(tableData);
                    myListAdapter.notifyDataSetChanged();
                    permission_turn_on_button.setVisibility(View.GONE);
                }

            }
        }

    }


    /**
     * Carries its result in the bucketItems field rather than the String result, which
     * doInBackground always returns as null.
     */
    private class ImageBucketTask extends AsyncTask<Uri, Void, String> {
        private ArrayList<BucketItem> bucketItems;
        /**
         * Only checked for null before delivering the result; onTaskCompleted itself is called on
         * the enclosing activity.
         */
        private AlbumListDailogActivity activity;
        private ImageBucketTask(AlbumListDailogActivity albumListDailogActivity) {
            this.activity = albumListDailogActivity;
        }

        @Override
        protected void onPreExecute() {
            barProgress.setVisibility(View.VISIBLE);
            textMiddle.setText(R.string.MESG_LOADING);
        }

        @Override
        protected String doInBackground(Uri... uri) {
            // Any display type other than "video" or "photo", ignoring case, leaves bucketItems
            // null.
            if ("video".equalsIgnoreCase(strDisplayType)) {

                bucketItems = getVideoBucketNamesFromGallery();
            } else if("photo".equalsIgnoreCase(strDisplayType)) {
                bucketItems = getImageBucketNamesFromGallery();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            notifyActivityTaskCompleted();
        }

        private void notifyActivityTaskCompleted() {
            if (null != activity) {
                onTaskCompleted(bucketItems);
            }
        }
    }

    /**
     * Builds one BucketItem per directory that holds images, with the image count as a string. Any
     * exception is swallowed and whatever res holds at that point is returned, usually an empty
     * list. The cursor is closed in every case.
     */
    private ArrayList<BucketItem> getImageBucketNamesFromGallery() {
        ArrayList<BucketItem> res = new ArrayList<>();

        Cursor cursor = null;

        try {

            final String[] projection = {BaseColumns._ID, MediaStore.Images.Media.BUCKET_ID,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_TAKEN,
                    MediaStore.Images.Media.DATA};


            Uri imageurithumb = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            // An empty selection applies no filter, so every image row is read.
            String selection = "";

            final String sortOrder = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " ASC";

            cursor = getContentResolver().query(imageurithumb, projection, selection, null, sortOrder);

            // bucket maps each directory to its running file count; bucketPathtoBucketName keeps
            // the display name of the first row seen for each directory.
            HashMap bucket = new HashMap<String, Integer>();
            Map<String,String> bucketPathtoBucketName = new HashMap<String,String>();
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    int bucketNameIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                    int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    do {
                        String bucketName = cursor.getString(bucketNameIndex);
                        String imagePath = cursor.getString(dataIndex);
                        // A row with no path, or a path with no "/", is skipped so that the
                        // other rows are still grouped.
                        if (imagePath == null || imagePath.lastIndexOf("/") < 0)
                            continue;
                        // For "/storage/emulated/0/DCIM/Camera/a.jpg" the directory is
                        // "/storage/emulated/0/DCIM/Camera".
                        String bucketPath = imagePath.substring(0, imagePath.lastIndexOf("/"));
                        // A file directly under the root, such as "/a.jpg", gives lastIndexOf 0
                        // and an empty substring, so it is grouped under "/".
                        if(bucketPath.equals(""))
                            bucketPath = "/";
                        // Three images in the same directory end with a count of 3 there; only the
                        // first of them records a display name.
                        if (bucket.containsKey(bucketPath))
                            bucket.put(bucketPath, ((Integer) bucket.get(bucketPath)).intValue() + 1);
                        else {
                            bucket.put(bucketPath, 1);
                            bucketPathtoBucketName.put(bucketPath, bucketName) ;
                        }

                    } while (cursor.moveToNext());
                }
                Set e = bucketPathtoBucketName.keySet();
                Iterator iterator = e.iterator();


                while(iterator.hasNext()) {
                    String s = (String)iterator.next();
                    // The listed name comes from the last path segment, not the stored display
                    // name: "/storage/emulated/0/DCIM/Camera" gives "Camera", and "/" gives "".
                    String bucketName = s.substring(s.lastIndexOf("/") + 1);
                    res.add(new BucketItem(bucketName, "" + bucket.get(s), s, 0));
                }
                // HashMap iteration order is undefined and the query's ordering is lost in the
                // grouping, so the list is re-sorted by the derived name with case-sensitive
                // String order.
                Collections.sort(res, new Comparator<BucketItem>() {
                    @Override
                    public int compare(BucketItem lhs, BucketItem rhs) {
                        return lhs.getBucketName().compareTo(rhs.getBucketName());
                    }
                });

            }

        } catch (Exception e1) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return res;
    }


    /**
     * Same grouping as the image query but over video rows. A video directly under the root keeps
     * "" as its directory instead of "/".
     */
    private ArrayList<BucketItem> getVideoBucketNamesFromGallery() {
        ArrayList<BucketItem> res = new ArrayList<>();

        Cursor cursor = null;

        try {

            final String[] projection = {BaseColumns._ID, MediaStore.Video.Media.BUCKET_ID,
                    MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Video.Media.DATE_TAKEN,
                    MediaStore.Video.Media.DATA};


            Uri imageurithumb = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;


            String selection = "";
            // Sort buckets by display name, ascending
            final String sortOrder = MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " ASC";

            cursor = getContentResolver().query(imageurithumb, projection, selection, null, sortOrder);

            HashMap bucket = new HashMap<String, Integer>();
            Map<String,String> bucketPathtoBucketName = new HashMap<String,String>();

            // This assignment runs on the task's worker thread and resets the activity's field
            // before onTaskCompleted sets it again.
            tableData = new ArrayList<>();
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    int bucketNameIndex = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
                    int dataIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                    do {
                        String bucketName = cursor.getString(bucketNameIndex);
                        String videoPath = cursor.getString(dataIndex);
                        if (videoPath == null || videoPath.lastIndexOf("/") < 0)
                            continue;
                        String bucketPath = videoPath.substring(0, videoPath.lastIndexOf("/"));
                        if (bucket.containsKey(bucketPath))
                            bucket.put(bucketPath, ((Integer) bucket.get(bucketPath)).intValue() + 1);
                        else {
                            bucket.put(bucketPath, 1);
                            bucketPathtoBucketName.put(bucketPath, bucketName) ;
                        }

                    } while (cursor.moveToNext());
                }

                Set e = bucketPathtoBucketName.keySet();
                Iterator iterator = e.iterator();


                while(iterator.hasNext()) {
                    String s = (String)iterator.next();
                    String bucketName = s.substring(s.lastIndexOf("/") + 1);
                    res.add(new BucketItem(bucketName, "" + bucket.get(s), s, 0));
                }
                Collections.sort(res, new Comparator<BucketItem>() {
                    @Override
                    public int compare(BucketItem lhs, BucketItem rhs) {
                        return lhs.getBucketName().compareTo(rhs.getBucketName());
                    }
                });

            }

        } catch (Exception e1) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return res;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh task runs on every resume, so returning from settings or from a folder reloads
        // the list. It uses the thread-pool executor rather than a serial one.
        new ImageBucketTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // Result 1 forwards the child's data to this screen's caller and closes. Result 2
            // closes without setting a result here, and any other code leaves this screen open.
            if (resultCode == 1) {
                setResult(1, data);

                finish();


            } else if (resultCode == 2) {
                finish();
            }
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Up button closes without setting a result, unlike the back key, which sets result
        // code 2.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
