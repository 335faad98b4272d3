/*
 * Binds a cursor of photo rows to a sectioned RecyclerView timeline, with a date header before the
 * first row of each distinct formatted creation date. createHeadersForCursor computes the header
 * adapter positions and fills headerIds with the places seen under each date; header binding later
 * reads those lists, and the base class maps adapter positions to cursor rows. Thumbnails come
 * from the local file through Glide, with a server thumbnail URL built from the stored account
 * settings as the fallback. In edit mode, clicks keep checkBoxMapWithHeaders (keyed by adapter
 * position, headers included) and mapFileDetailsToDelete (keyed by file name) in step, and
 * getCheckBoxMap turns the former into cursor positions. A static broadcast flag decides when
 * upload badges and progress are drawn.
 */
package com.dordero.android.idriveonline.adapters;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.FacebookSdk;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.model.PhotoInfoTemp;
import com.dordero.android.idriveonline.util.Constants;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.idriveonline.widget.FastScrollRecyclerView;
import com.dordero.android.idriveonline.widget.RecyclerViewFastScroller;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PhotosAdapter extends SectionedCursorAdapter<PhotosAdapter.ViewHolder> implements FastScrollRecyclerView.SectionedAdapter, RecyclerViewFastScroller.OnPopupTextUpdate {

    private LayoutInflater layoutInflater = null;
    private Context context = null;
    /**
     * Either Constants.NON_EDIT_MODE or Constants.EDIT_MODE; it decides whether binding shows
     * checkboxes and whether clicks select rows or open them.
     */
    private int MODE = Constants.NON_EDIT_MODE;
    private HashMap<String, String> map = new HashMap<String, String>();
    private SimpleDateFormat formatter = null;
    private SimpleDateFormat descriptive_formatter = null;
    private SimpleDateFormat mmmYYYY_formatter = null;
    /**
     * Visible range that getSectionName centres its lookup on; being static, it is shared by every
     * instance of this adapter.
     */
    public static int firstVisibleItemOnScroll, lastVisibleItemOnScroll;
    private SharedPreferences settings = null;
    private OnListItemClickListener onListItemClickListener = null;
    /**
     * Selected adapter positions mapped to the row's photo path, with "" for a header whose whole
     * section is selected.
     */
    private HashMap<Long, Integer> itemsPerHeader = null;
    public HashMap<Integer, String> checkBoxMapWithHeaders = null;
    public HashMap<Integer, String> checkBoxMapWithoutHeaders = null;
    /**
     * Distinct trimmed places gathered by createHeadersForCursor; being static, it keeps growing
     * across header rebuilds and adapter instances.
     */
    public static ArrayList<String> list_location = new ArrayList<String>();
    public static ArrayList<String> location_complete_address = new ArrayList<String>();
    /**
     * Formatted date string mapped to the distinct trimmed places found for that date, rebuilt on
     * each createHeadersForCursor call and joined into the header's place text.
     */
    HashMap<String, ArrayList<String>> headerIds;
    private String username;
    String password;
    String serverName;
    String isDedup;
    /**
     * Adapter position mapped to a single local path and its last known upload percentage, seeded
     * with 0 the first time an in-progress row is bound.
     */
    public HashMap<Integer, HashMap<String, Integer>> progressUpdateMap = new HashMap<>();

    /**
     * Selected file names mapped to their photo path and upload flag, kept in step with the photo
     * entries of checkBoxMapWithHeaders by the click handlers.
     */
    public HashMap<String, PhotoInfoTemp> mapFileDetailsToDelete = null;
    String today = "";
    String yesterday = "";
    private UploadProgressListener uploadProgressListener = null;
    private RecyclerView mRecyclerview = null;
    private String enckey;


    /**
     * Reads the account settings and date format once, so later changes to those preferences only
     * take effect in a new adapter.
     */
    public PhotosAdapter(Context context, OnListItemClickListener onListItemClickListener, Cursor c, UploadProgressListener uploadProgressListener) {
        super(context, c);
        this.context = context;
        this.uploadProgressListener = uploadProgressListener;
        // The receiver is static and shared, so it is unregistered before registering; creating a
        // second adapter then leaves it registered only once instead of stacking registrations.
        LocalBroadcastManager.getInstance(FacebookSdk.getApplicationContext())
                .unregisterReceiver(serverCallFinished);
        LocalBroadcastManager.getInstance(FacebookSdk.getApplicationContext())
                .registerReceiver(serverCallFinished,
                        new IntentFilter(
                                "com.dordero.android.idriveonline.BackupallActivtiy.updatesync"));
        settings = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);

        username = settings.getString("username", "");

        password = settings.getString("password", "");
        serverName = settings.getString("servername", "");
        isDedup = settings.getString("dedup", "no");

        this.onListItemClickListener = onListItemClickListener;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        formatter = new SimpleDateFormat("MM/dd/yyyy");

        // This local variable shadows the settings field, so the date format comes from the
        // per-user preferences while the field keeps the shared file.
        SharedPreferences settings = context.getSharedPreferences(Utility.getPreferenceNameWithUsername(context), Context.MODE_PRIVATE);
        descriptive_formatter = new SimpleDateFormat("d MMMM yyyy");

        // A missing key defaults to "MM/DD/YYYY", giving "MMMM d yyyy"; "DD/MM/YYYY" gives "d MMMM
        // yyyy"; "YYYY/MM/DD" gives "yyyy MMMM d"; any other value keeps the "d MMMM yyyy" pattern
        // set just above.
        String dateFormat = settings.getString("DateFormat", "MM/DD/YYYY");

        if (dateFormat != null && !dateFormat.equalsIgnoreCase("DD/MM/YYYY")) {
            if (dateFormat.equalsIgnoreCase("MM/DD/YYYY")) {
                descriptive_formatter = new SimpleDateFormat("MMMM d yyyy");

            } else if (dateFormat.equalsIgnoreCase("YYYY/MM/DD")) {
                descriptive_formatter = new SimpleDateFormat("yyyy MMMM d");

            }
        } else {
            descriptive_formatter = new SimpleDateFormat("d MMMM yyyy");
        }
        mmmYYYY_formatter = new SimpleDateFormat("MMM yyyy");
        // today and yesterday are fixed at construction, the latter from a time 86400000 ms
        // earlier, so they stay the same for as long as this adapter lives.
        Date date = new Date();
        today = descriptive_formatter.format(new Date());
        yesterday = descriptive_formatter.format(new Date(date.getTime() - 86400000L));

        final SharedPreferences pref = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        username = pref.getString("username", "");
        enckey = pref.getString("encpassword", "");
        // Only a non-empty stored value is passed to the decryption helper; an empty one stays as
        // it is.
        if (enckey != null && !enckey.equalsIgnoreCase("")) {
            enckey = Utility.getDecryptedPvtKey(context.getApplicationContext(), enckey);
        }
        checkBoxMapWithHeaders = new HashMap<Integer, String>();
        checkBoxMapWithoutHeaders = new HashMap<Integer, String>();

        mapFileDetailsToDelete = new HashMap<>();

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerview = recyclerView;
    }

    /**
     * Rebuilds the header-free map on every call: header keys are dropped and each remaining
     * adapter position becomes its cursor position, e.g. with one header at 0, adapter position 2
     * becomes cursor row 1. The same map instance is returned each time, so a later call
     * overwrites what an earlier caller holds.
     */
    public HashMap<Integer, String> getCheckBoxMap() {
        checkBoxMapWithoutHeaders.clear();
        Iterator it = checkBoxMapWithHeaders.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry) it.next();
            if (!headerPositions.contains(pair.getKey())) {
                checkBoxMapWithoutHeaders.put(getCursorPositionForPosition((int) pair.getKey()), (String) pair.getValue());
            }
        }
        return checkBoxMapWithoutHeaders;
    }

    /**
     * Callback taking a path and returning an int, supplied through the constructor and stored in
     * uploadProgressListener.
     */
    public interface UploadProgressListener {
        public int getUploadProgress(String path);
    }

    public void setMode(int mode) {
        MODE = mode;
    }

    public int getMODE() {
        return MODE;
    }

	/**
	 * Picks the middle of the visible range rather than the touched row, capped at the last item.
	 * Example: first visible 10, last visible 20, position 4 gives max(10,4)=10, then
	 * (10+20)/2=15, then min(15, itemCount-1). Returns "" if there is no cursor or it cannot move
	 * to that row.
	 */
	@Override
	public String getSectionName(int position) {
		int newPosition = Math.min(((Math.max(firstVisibleItemOnScroll, position) + lastVisibleItemOnScroll) / 2), getItemCount() - 1);

		int photoCursorPosition = getCursorPositionForPosition(newPosition);

		Cursor cursor = getCursor();

		if (cursor != null) {
			if (cursor.moveToPosition(photoCursorPosition)) {
				long creationDate = cursor.getLong(cursor.getColumnIndex("creationdate"));

				return Utility.getFormattedDate(context, descriptive_formatter, creationDate);
			}
		}

		return "";
	}

    /**
     * Fast-scroller popup text uses the same date label as getSectionName.
     */
    @Override
    public CharSequence onChange(int newPosition) {
        return getSectionName(newPosition);
    }


    /**
     * Static receiver shared by all instances; within this class it only ever sets serverCallOver
     * to true, which unlocks the upload status drawing in onBindViewHolder.
     */
    public static BroadcastReceiver serverCallFinished = new BroadcastReceiver() {
        @Override
        public void onReceive(Context localContext, Intent callcomplete) {
            try {
                serverCallOver = true;
                System.out.println("insidesercall");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private static Boolean serverCallOver = false;

    /**
     * Reads every column up front for both headers and photos: a header row is bound from the
     * photo row that follows it, so creationDate gives the header its date. The Handler is made on
     * the binding thread and is used only by the local-load failure path.
     */
    @Override
    protected void onBindViewHolder(final ViewHolder holder, Cursor cursor, final int position, boolean isSectionHeader) {

        Handler handler = new Handler();
        int newPosition = getCursorPositionForPosition(position);
        final String fname = cursor.getString(cursor.getColumnIndex("name"));
        String tempPath = fname;
        // Server paths are sent with a leading slash, so a stored name like "a.jpg" becomes
        // "/a.jpg".
        if (!tempPath.startsWith("/")) {
            tempPath = "/" + tempPath;
        }

        String address = cursor.getString(cursor.getColumnIndex("address"));
        final long creationDate = getCursor().getLong(getCursor().getColumnIndex("creationdate"));
        final String isUploaded = cursor.getString(cursor.getColumnIndex("isuploaded"));
        final String isFavorite = cursor.getString(cursor.getColumnIndex("isfav"));
        final String isUploadInProgress = cursor.getString(cursor.getColumnIndex("isUploadInProgress"));
        final String photoPath = getCursor().getString(getCursor().getColumnIndex("photopath"));

        if (!isSectionHeader) {
            String localPath = cursor.getString(cursor.getColumnIndex("photopath"));
            String ver = cursor.getString(cursor.getColumnIndex("ver"));
            String devId = cursor.getString(cursor.getColumnIndex("device_id"));
            String size = cursor.getString(cursor.getColumnIndex("size"));

            /* Display the local file if it exists, otherwise load the thumbnail from the server. */
            if (!localPath.isEmpty()) {
                File imgFile = new File(localPath);
                if (imgFile.exists()) {
                    Uri uri = Uri.fromFile(imgFile);

                    Glide.with(context)
                            .load(uri)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    if (isUploaded.equalsIgnoreCase("true")) {
                                        String filePath = fname;
                                        if (!filePath.startsWith("/")) {
                                            filePath = "/" + filePath;
                                        }

                                        String GET_THUMBNAIL_URL = "";
                                        try {
                                            GET_THUMBNAIL_URL = "https://" + serverName + "/sc/evs/getThumbnail?uid=" +
                                                    URLEncoder.encode(username, "UTF-8") + "&pwd=" + URLEncoder.encode(password, "UTF-8") +
                                                    "&p=" + URLEncoder.encode(filePath, "UTF-8") + "&thumbnail_type=S&version=" + ver + "&device_id=" + URLEncoder.encode(devId, "UTF-8");
                                        } catch (UnsupportedEncodingException e1) {
                                            GET_THUMBNAIL_URL = "https://" + serverName + "/sc/evs/getThumbnail?uid=" +
                                                    username + "&pwd=" + password +
                                                    "&p=" + filePath + "&thumbnail_type=S&version=" + ver + "&device_id=" + devId;
                                        }

                                        final String finalThumb_url = GET_THUMBNAIL_URL;

                                        // Glide does not allow starting a new load from inside a
                                        // RequestListener callback, so the retry is posted. The
                                        // position check drops it if the holder has meanwhile been
                                        // rebound to another row, which would otherwise get this
                                        // row's thumbnail.
                                        handler.post(() -> {
                                            if (holder.getAdapterPosition() != position) {
                                                return;
                                            }
                                            Glide.with(context)
                                                    .load(finalThumb_url)
                                                    .centerCrop()
                                                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                                    .placeholder((R.drawable.placeholder_bg_selective))
                                                    .dontAnimate()
                                                    .into(holder.imageView);
                                        });
                                    }
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    return false;
                                }
                            })
                            .centerCrop()
                            .placeholder((R.drawable.placeholder_bg_selective))
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .thumbnail(0.1f)
                            .dontAnimate()
                            .dontTransform()
                            .into(holder.imageView);

                } else {
                    downloadUploadedImagesfromServer(isDedup,
                            serverName, tempPath, ver, devId, username, password, localPath, isUploaded, fname, holder);
                }
            } else {
                downloadUploadedImagesfromServer(isDedup,
                        serverName, tempPath, ver, devId, username, password, localPath, isUploaded, fname, holder);
            }

            // Until the broadcast flag is set, this block leaves the upload badge and progress
            // views as they already are.
            if (serverCallOver) {
                if (isUploadInProgress.equalsIgnoreCase("true")) {
                    holder.notUploadedToCloudImage.setVisibility(View.GONE);
                    holder.uploadProgressLayout.setVisibility(View.VISIBLE);
                    // Only the first bind of an in-progress row seeds 0; later binds keep whatever
                    // percentage is stored for that position and path.
                    if (!progressUpdateMap.containsKey(position)) {
                        HashMap<String, Integer> map = new HashMap<>();
                        map.put(localPath, 0);
                        progressUpdateMap.put(position, map);
                    }

                    // Null checks guard against an entry stored for a different path at the same
                    // position, and a negative percentage leaves the bar unchanged.
                    if (progressUpdateMap.get(position) != null && progressUpdateMap.get(position).get(localPath) != null
                            && progressUpdateMap.get(position).get(localPath) >= 0) {
                        holder.uploadProgressBar.setProgress(progressUpdateMap.get(position).get(localPath));
                    }
                } else {
                    holder.uploadProgressLayout.setVisibility(View.GONE);
                    if (isUploaded.equalsIgnoreCase("true")) {
                        holder.notUploadedToCloudImage.setVisibility(View.GONE);
                    } else {
                        holder.notUploadedToCloudImage.setVisibility(View.VISIBLE);
                    }
                }
            }

            if (isFavorite.equalsIgnoreCase("true")) {
                holder.isFavoriteImage.setVisibility(View.VISIBLE);
            } else {
                holder.isFavoriteImage.setVisibility(View.GONE);
            }

            if (Utility.willThumbFormForVideo(fname)) {
                holder.vdoIcon.setVisibility(View.VISIBLE);
            } else {
                holder.vdoIcon.setVisibility(View.GONE);
            }

            // Photo checkboxes read the selection keyed by adapter position, the same key the
            // click handlers write.
            if (getMODE() == Constants.EDIT_MODE) {
                holder.checkboxImage.setVisibility(View.VISIBLE);
                if (checkBoxMapWithHeaders.containsKey(position)) {
                    holder.checkboxImage.setChecked(true);
                } else {
                    holder.checkboxImage.setChecked(false);
                }
            } else {
                holder.checkboxImage.setVisibility(View.GONE);
            }
        } else {

            // Header rows show the select-all box, checked when the header's own adapter position
            // is in the selection map.
            int headerPositionForPosition = getHeaderPositionForPosition(position);
            if (getMODE() == Constants.EDIT_MODE) {
                holder.selectAllCheckBox.setVisibility(View.VISIBLE);
                if (checkBoxMapWithHeaders.containsKey(position)) {
                    holder.selectAllCheckBox.setChecked(true);
                } else {
                    holder.selectAllCheckBox.setChecked(false);
                }
            } else {
                holder.selectAllCheckBox.setVisibility(View.GONE);
            }
            // Only the header at adapter position 0 is drawn without the card background.
            if (headerPositionForPosition == 0) {
                holder.headerBg.setBackground(null);
            } else {
                holder.headerBg.setBackgroundResource(R.drawable.cardview_background_timeline);
            }
            holder.dateheader.setText(Utility.getFormattedDate(context, descriptive_formatter, creationDate));
            // The lookup key must be formatted with the same formatter createHeadersForCursor
            // used, or no places are found; an empty list yields empty place text.
            if (headerIds.get(Utility.getFormattedDate(context, descriptive_formatter, creationDate)) != null) {
                holder.placeheader.setText(TextUtils.join(", ", headerIds.get(Utility.getFormattedDate(context, descriptive_formatter, creationDate)).toArray()));
            }
            holder.placeheader.setVisibility(View.VISIBLE);
            holder.dateheader.setVisibility(View.VISIBLE);

        }

    }


    /**
     * Loads the server thumbnail into the holder; filePath is expected to already start with a
     * slash. The version value is appended as it is, without URL encoding.
     */
    private void downloadUploadedImagesfromServer(String isDedup, String serverName, String filePath, String version, String devId, String userName, String passWord,
                                                  String imagePath, String isUploaded, String fileName, ViewHolder holder) {

        String thumb_url = null;
        try {
            thumb_url = "https://" + serverName + "/sc/evs/getThumbnail?uid=" +
                    URLEncoder.encode(userName, "UTF-8") + "&pwd=" + URLEncoder.encode(passWord, "UTF-8") +
                    "&p=" + URLEncoder.encode(filePath, "UTF-8") + "&thumbnail_type=S&version=" + version + "&device_id=" + URLEncoder.encode(devId, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            thumb_url = "https://" + serverName + "/sc/evs/getThumbnail?uid=" +
                    userName + "&pwd=" + passWord +
                    "&p=" + filePath + "&thumbnail_type=S&version=" + version + "&device_id=" + devId;
        }

        Glide.with(context)
                .load(thumb_url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // A row with a local path whose file was unreadable, never uploaded and
                        // now also missing on the server is reported through
                        // onGalleryImageDeleted. An empty local path or an uploaded row only keeps
                        // the placeholder.
                        if (!imagePath.isEmpty()) {
                            if (isUploaded.equalsIgnoreCase("false")) {
                                onListItemClickListener.onGalleryImageDeleted(fileName);
                            }
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .thumbnail(0.1f)
                .dontAnimate()
                .dontTransform()
                .placeholder((R.drawable.placeholder_bg_selective))
                .into(holder.imageView);

    }


    /**
     * The do-while reads the current row before advancing, so the cursor must already be on its
     * first row when this is called. It also rebuilds headerIds and adds to the static
     * list_location.
     */
    @Override
    protected List<Integer> createHeadersForCursor(Cursor cursor) {

        List<Integer> sectionPositions = new ArrayList<Integer>();
        int headerCount = 0;
        headerIds = new HashMap<String, ArrayList<String>>();

        int addressIndex = cursor.getColumnIndex("address");
        int dateIndex = cursor.getColumnIndex("creationdate");
        do {

            // Null address or date columns become "", so rows without a date share a single ""
            // section.
            String address = "";
            if (!cursor.isNull(addressIndex)) {
                address = cursor.getString(addressIndex);
            }
            String date = "";
            try {
                if (!cursor.isNull(dateIndex)) {
                    // A formatting failure is printed and the row is grouped under "".
                    date = Utility.getFormattedDate(context, descriptive_formatter, cursor.getLong(dateIndex));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The position of a new header is the number of rows before it plus the headers
            // already added. Example: dates A, A, B give headers at 0 (0+0) and 3 (2+1), so the
            // list reads header, row, row, header, row. A date seen again after another date gets
            // no second header.
            if (!headerIds.containsKey(date)) {
                sectionPositions.add(headerCount + sectionPositions.size());
                headerIds.put(date, new ArrayList<String>());
            }
            // Places are trimmed and de-duplicated both per date and in the shared location list;
            // a null or empty place is skipped.
            String place = Utility.getLastPlaceFromAddress(address);
            if (place != null) {
                if (!place.isEmpty() && !headerIds.get(date).contains(place.trim())) {
                    headerIds.get(date).add(place.trim());
                }
                // the places the timeline's search offers
                if (!place.isEmpty() && !list_location.contains(place.trim())) {
                    list_location.add(place.trim());
                }
            }
            headerCount++;

        } while (cursor.moveToNext());

        return sectionPositions;
    }

    /**
     * View type 0 inflates the header layout; every other type inflates the photo thumbnail
     * layout.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        if (viewType == 0) {
            itemView = layoutInflater.inflate(R.layout.timeline_header_item, parent, false);
        } else {
            itemView = layoutInflater.inflate(R.layout.timeline_thumb_new, parent, false);
        }
        ViewHolder holder = new ViewHolder(itemView);
        return holder;
    }

    /**
     * One holder class serves both layouts; views whose id is absent from the inflated layout are
     * null, and binding only touches the views of the row kind it draws.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private ImageView imageView = null;
        private ImageView vdoIcon = null;
        private TextView dateheader = null;
        private TextView placeheader = null;
        private CheckBox checkboxImage = null;
        private CheckBox selectAllCheckBox = null;
        private ImageView notUploadedToCloudImage = null;
        private ImageView isFavoriteImage = null;
        private ProgressBar uploadProgressBar = null;
        private View headerBg = null;

        private FrameLayout uploadProgressLayout;


        View mView;

        public ViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            imageView = (ImageView) itemView.findViewById(R.id.photo_imageView);
            vdoIcon = (ImageView) itemView.findViewById(R.id.vdoIcon);
            dateheader = (TextView) itemView.findViewById(R.id.date_header_text);
            headerBg = itemView.findViewById(R.id.header_bg);
            placeheader = (TextView) itemView.findViewById(R.id.place_header_text);
            checkboxImage = (CheckBox) itemView.findViewById(R.id.checkBox);
            selectAllCheckBox = (CheckBox) itemView.findViewById(R.id.checkAll);
            notUploadedToCloudImage = (ImageView) itemView.findViewById(R.id.upload_status);
            isFavoriteImage = (ImageView) itemView.findViewById(R.id.favorite_status);
            uploadProgressBar = (ProgressBar) itemView.findViewById(R.id.id_upload_progressbar);
            uploadProgressLayout = (FrameLayout) itemView.findViewById(R.id.id_upload_progress_layout);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        /**
         * Edit mode toggles a photo in both selection maps and then recomputes its header's
         * select-all state; otherwise it opens the photo by cursor position. Clicking a header in
         * edit mode selects or clears its whole section.
         */
        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (!isHeaderPosition(position)) {
                int photosPosition = getCursorPositionForPosition(position);
                Cursor photosCursor = getCursor();

                if (photosCursor == null) {
                    return;
                } else {

                    // The bounds, closed and move checks let a click that races a cursor swap do
                    // nothing instead of reading a wrong row.
                    if (photosPosition < getCursor().getCount() && !getCursor().isClosed() && getCursor().moveToPosition(photosPosition)) {
                        /* In edit mode add or remove the view holder position depend on
                         * whether checkbox is checked or unchecked. */
                        String fname = getCursor().getString(getCursor().getColumnIndex("name"));
                        String photoPath = getCursor().getString(getCursor().getColumnIndex("photopath"));
                        String isUploaded = getCursor().getString(getCursor().getColumnIndex("isuploaded"));
                        if (MODE != Constants.NON_EDIT_MODE) {
                            if (checkBoxMapWithHeaders.containsKey(position)) {
                                checkBoxMapWithHeaders.remove(position);
                                mapFileDetailsToDelete.remove(fname);

                                checkboxImage.setChecked(false);
                            } else {
                                checkBoxMapWithHeaders.put(position, photoPath);
                                checkboxImage.setChecked(true);
                                PhotoInfoTemp photoInfoTemp = new PhotoInfoTemp();
                                photoInfoTemp.setPhotoPath(photoPath);
                                photoInfoTemp.setIsUploaded(isUploaded);
                                mapFileDetailsToDelete.put(fname, photoInfoTemp);
                            }

                            // The section runs from its header to the next header, or to the item
                            // count for the last section.
                            int headerPos = getHeaderPositionForPosition(position);
                            int nextHeaderPos = 0;
                            int count = 0;
                            if (headerPositions.indexOf(headerPos) + 1 < headerPositions.size()) {
                                nextHeaderPos = headerPositions.get(headerPositions.indexOf(headerPos) + 1);
                            } else {
                                nextHeaderPos = getItemCount();
                            }
                            // The header is marked only when every row in the section is selected.
                            // Example: header 3, next header 7, rows 4 to 6 all selected gives
                            // count 3, which equals 7-(3+1), so 3 is stored with "". The first
                            // unselected row clears the header mark and stops the loop.
                            for (int i = headerPos + 1; i < nextHeaderPos; i++) {
                                if (checkBoxMapWithHeaders.containsKey(i)) {
                                    count++;
                                    continue;
                                } else {
                                    checkBoxMapWithHeaders.remove(headerPos);
                                    notifyDataSetChanged();
                                    break;
                                }
                            }
                            if (count == (nextHeaderPos - (headerPos + 1))) {
                                checkBoxMapWithHeaders.put(headerPos, "");
                                notifyDataSetChanged();
                            }
                            onListItemClickListener.invalidatemenu();
                        } else {
                            // Passes the cursor position, not the adapter position.
                            onListItemClickListener.onItemClick(photosPosition, photoPath);
                        }
                    }
                }
            } else {
                if (getMODE() == Constants.EDIT_MODE) {
                    int headerPos = getHeaderPositionForPosition(position);
                    int nextHeaderPos = 0;
                    if (headerPositions.indexOf(headerPos) + 1 < headerPositions.size()) {
                        nextHeaderPos = headerPositions.get(headerPositions.indexOf(headerPos) + 1);
                    } else {
                        nextHeaderPos = getItemCount();
                    }
                    // A marked header means the whole section is selected, so this click clears
                    // it; otherwise it selects every row in the section.
                    if (checkBoxMapWithHeaders.containsKey(headerPos)) {
                        for (int i = headerPos; i < nextHeaderPos; i++) {
                            if (checkBoxMapWithHeaders.containsKey(i)) {
                                int photoPos = getCursorPositionForPosition(i);
                                // A negative cursor position is treated as the header itself: it
                                // has no file entry, and it gets a "" selection entry when the
                                // section is selected.
                                if (photoPos >= 0) {
                                    if (getCursor() == null || photoPos >= getCursor().getCount() ||
                                            getCursor().isClosed() || !getCursor().moveToPosition(photoPos)) {
                                        // If the cursor becomes unusable midway, the handler
                                        // returns at once, leaving the section partly changed and
                                        // skipping the menu refresh and redraw.
                                        return;
                                    }
                                    String fname = getCursor().getString(getCursor().getColumnIndex("name"));
                                    mapFileDetailsToDelete.remove(fname);
                                }
                            }
                            checkBoxMapWithHeaders.remove(i);
                        }
                    } else {
                        for (int i = headerPos; i < nextHeaderPos; i++) {
                            int photoPos = getCursorPositionForPosition(i);
                            if (photoPos >= 0) {
                                if (getCursor() == null || photoPos >= getCursor().getCount() ||
                                        getCursor().isClosed() || !getCursor().moveToPosition(photoPos)) {
                                    return;
                                }
                                String fname = getCursor().getString(getCursor().getColumnIndex("name"));
                                String photoPath = getCursor().getString(getCursor().getColumnIndex("photopath"));
                                String isUploaded = getCursor().getString(getCursor().getColumnIndex("isuploaded"));

                                PhotoInfoTemp photoInfoTemp = new PhotoInfoTemp();
                                photoInfoTemp.setPhotoPath(photoPath);
                                photoInfoTemp.setIsUploaded(isUploaded);
                                mapFileDetailsToDelete.put(fname, photoInfoTemp);
                                checkBoxMapWithHeaders.put(i, photoPath);
                            } else {
                                checkBoxMapWithHeaders.put(i, "");
                            }

                        }
                    }
                    onListItemClickListener.invalidatemenu();
                    notifyDataSetChanged();
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            int position = getAdapterPosition();
            if (!isHeaderPosition(position)) {
                int photosPosition = getCursorPositionForPosition(position);
                Cursor photosCursor = getCursor();

                if (photosCursor == null) {
                    return false;
                } else {
                    if (photosPosition < getCursor().getCount() && !getCursor().isClosed() && getCursor().moveToPosition(photosPosition)) {
                        String fname = getCursor().getString(getCursor().getColumnIndex("name"));
                        String photoPath = getCursor().getString(getCursor().getColumnIndex("photopath"));
                        String isUploaded = getCursor().getString(getCursor().getColumnIndex("isuploaded"));
                        PhotoInfoTemp photoInfoTemp = new PhotoInfoTemp();
                        photoInfoTemp.setPhotoPath(photoPath);
                        photoInfoTemp.setIsUploaded(isUploaded);
                        /* In edit mode add or remove the view holder position depend on
                         * whether checkbox is checked or unchecked. */
                        if (getMODE() == Constants.EDIT_MODE) {
                            if (checkBoxMapWithHeaders.containsKey(position)) {
                                checkBoxMapWithHeaders.remove(position);
                                mapFileDetailsToDelete.remove(fname);
                                checkboxImage.setChecked(false);
                            } else {
                                checkBoxMapWithHeaders.put(position, photoPath);
                                checkboxImage.setChecked(true);
                                mapFileDetailsToDelete.put(fname, photoInfoTemp);
                            }
                            onListItemClickListener.invalidatemenu();
                        } else {
                            onListItemClickListener.onItemLongClick(position, photoInfoTemp, fname);
                        }
                    }
                }
            }
            return true;
        }
    }


    /**
     * Host callbacks: onItemClick gets a cursor position and path, onItemLongClick gets an adapter
     * position, the row details and the name, onGalleryImageDeleted gets a file name, and
     * invalidatemenu is called after each selection change.
     */
    public interface OnListItemClickListener {
        public void onItemClick(int position, String path);

        public void onItemLongClick(int position, PhotoInfoTemp pInfoTemp, String fname);

        public void onGalleryImageDeleted(String fName);

        public void invalidatemenu();
    }

}
