/*
 * Lists the device's music albums and lets the user open one to pick songs for backup.
 * getMusicFolders reads every song once and groups them by album name. It builds each row's path
 * and fills albumNames, so that onItemClicked can send MusicFilesListingActivity the album name
 * for a tapped path. When the song screen returns with anything but RESULT_CANCELED, that result
 * is passed on and this screen closes, so the pick reaches whoever opened the album list.
 */
package com.dordero.android.idriveonline.activities;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordero.android.idriveonline.IDriveActivity;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.util.AlbumListAdapter;
import com.dordero.android.idriveonline.util.BucketItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The music picker of the backup screen: the device's music albums, each with its count; an album
 * opens its songs (MusicFilesListingActivity, which lists the album named "bucket_name") for the
 * server folder given ("drivepath"), and what they choose is handed back to the backup screen.
 */
public class MusicAlbumsListActivity extends IDriveActivity implements AlbumListAdapter.OnItemClickListner {

    /**
     * The server folder that is passed on to the song list; it stays "/" when the launching intent
     * has no "drivepath".
     */
    private String strSelectedDrivePath = "/";
    /** The album name of each list row, by the row's path (its first song's folder and the album). */
    private final Map<String, String> albumNames = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.galleryalbumlist);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.music_files);
        if (getIntent().getStringExtra("drivepath") != null) {
            strSelectedDrivePath = getIntent().getStringExtra("drivepath");
        }
        ArrayList<BucketItem> albums = getMusicFolders();
        TextView empty = findViewById(R.id.empty);
        empty.setText(R.string.NOMUSIC_TOUPLOAD);
        // The "no music" text appears only when the query found no album with a usable path.
        empty.setVisibility(albums.isEmpty() ? View.VISIBLE : View.GONE);
        // The permission button and the spinner are hidden because the album list is already
        // complete here: getMusicFolders ran synchronously a few lines above.
        findViewById(R.id.permission_turn_on).setVisibility(View.GONE);
        findViewById(R.id.progressBar).setVisibility(View.GONE);
        RecyclerView list = findViewById(R.id.id_gallery_album_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new AlbumListAdapter(this, albums));
    }

    /** The device's music albums by name, each as the folder of its first song, with how many songs it holds. */
    private ArrayList<BucketItem> getMusicFolders() {
        // Both maps are keyed by album name, so songs of one album spread over several folders are
        // counted together as one row.
        Map<String, Integer> counts = new LinkedHashMap<>();
        Map<String, String> folders = new LinkedHashMap<>();
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ALBUM}, null, null, MediaStore.Audio.Media.DATA);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    // Rows with no path, no album, or no '/' in the path are skipped; without a
                    // '/', lastIndexOf gives -1 and the substring below would throw.
                    if (path == null || !path.contains("/") || cursor.getString(1) == null) {
                        continue;
                    }
                    String album = cursor.getString(1);
                    // Only the first song seen sets the album's folder, and rows come sorted by
                    // path. For example, /sdcard/Music/A/x.mp3 and /sdcard/Music/B/y.mp3, both in
                    // album "A", give folder /sdcard/Music/A and a count of 2.
                    if (!folders.containsKey(album)) {
                        folders.put(album, path.substring(0, path.lastIndexOf('/')));
                    }
                    Integer count = counts.get(album);
                    counts.put(album, count == null ? 1 : count + 1);
                }
            } finally {
                // The cursor is closed even when reading a row throws.
                cursor.close();
            }
        }
        ArrayList<BucketItem> albums = new ArrayList<>();
        for (Map.Entry<String, Integer> album : counts.entrySet()) {
            // This fills albumNames as a side effect, keyed by the same string used as the row's
            // path, such as /sdcard/Music/A/A. onItemClicked depends on the two matching exactly.
            albumNames.put(folders.get(album.getKey()) + "/" + album.getKey(), album.getKey());
            albums.add(new BucketItem(album.getKey(), String.valueOf(album.getValue()), folders.get(album.getKey()) + "/" + album.getKey(), 0));
        }
        return albums;
    }

    @Override
    public void onItemClicked(String bucketPath) {
        Intent intent = new Intent(this, MusicFilesListingActivity.class);
        intent.putExtra("drivepath", strSelectedDrivePath);
        intent.putExtra("bucketpath", bucketPath);
        // The album name is looked up from the tapped path, not parsed out of it, because an album
        // name may itself contain '/'.
        intent.putExtra("bucket_name", albumNames.get(bucketPath));
        // Request code 1 is the one onActivityResult checks for.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the user backs out of the song list, RESULT_CANCELED is returned and this album list
        // stays open; any other result is handed back unchanged.
        if (requestCode == 1 && resultCode != RESULT_CANCELED) {
            setResult(resultCode, data);
            finish();
        }
    }
}
