/*
 * Shows a date-grouped photo timeline in a RecyclerView, fed by a database Cursor.
 * createHeadersForCursor scans the rows once to place a header before each new formatted creation
 * date. It also fills headerIds with the distinct place names for each date, which header binding
 * reads back. onBindViewHolder fills header rows with the date and places, and item rows with a
 * thumbnail, upload and video badges, and a checkbox. The thumbnail comes from the local
 * photopath, or from a server thumbnail URL built from stored settings. In edit mode, set through
 * setMode, long presses toggle selections kept in checkBoxMap; plain taps reach the listener only
 * outside edit mode.
 */
package com.dordero.android.idriveonline.adapters;

import android.content.Context;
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

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.util.Constants;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.idriveonline.widget.FastScrollRecyclerView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FavoritesAdapter extends SectionedCursorAdapter<FavoritesAdapter.ViewHolder> implements FastScrollRecyclerView.SectionedAdapter {

  private LayoutInflater layoutInflater = null;
  Context context = null;
  private HashMap<String, String> map = new HashMap<String, String>();
  private SimpleDateFormat formatter = null;
  /**
   * Headers are grouped by this formatter's output string, so changing its pattern changes both
   * the header text and how rows are grouped.
   */
  private SimpleDateFormat descriptive_formatter = null;
  private SimpleDateFormat mmmYYYY_formatter = null;
  SharedPreferences settings = null;
  private OnListItemClickListener onListItemClickListener = null;
  String username;
  public static ArrayList<String> list_location = new ArrayList<String>();
  public static ArrayList<String> location_complete_address = new ArrayList<String>();
  /**
   * Starts as NON_EDIT_MODE; onClick reads the field directly, while binding and long clicks go
   * through getMODE.
   */
  private int MODE = Constants.NON_EDIT_MODE;

  private HashMap<Long, Integer> itemsPerHeader = null;
  /**
   * Keys are cursor positions, not adapter positions, and values are the selected rows' photopath;
   * setMode leaves the entries untouched.
   */
  public HashMap<Integer, String> checkBoxMap = null;

  /**
   * Position arguments are cursor positions and itemName is the row's photopath; invalidatemenu is
   * called after every selection toggle in edit mode.
   */
  public interface OnListItemClickListener {
    public void onItemClick(int position, String itemName);

    public void onItemLongClick(int position, String itemName);

    public void invalidatemenu();

  }

  private String enckey;

  public FavoritesAdapter(Context context, OnListItemClickListener onListItemClickListener,
                          Cursor cursor) {
    super(context, cursor);
    this.context = context;
    this.onListItemClickListener = onListItemClickListener;
    layoutInflater =
            (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    formatter = new SimpleDateFormat("MM/dd/yyyy");
    SharedPreferences preferences = context.getSharedPreferences(
            Utility.getPreferenceNameWithUsername(context),
            Context.MODE_PRIVATE);
    descriptive_formatter = new SimpleDateFormat("d MMMM yyyy");
    // The per-user DateFormat preference picks the header pattern. "DD/MM/YYYY" or null gives "d
    // MMMM yyyy", "MM/DD/YYYY" (also the default) gives "MMMM d yyyy", and "YYYY/MM/DD" gives
    // "yyyy MMMM d". Matching ignores case, and any other value keeps the pattern set just above.
    String dateFormat = preferences.getString("DateFormat", "MM/DD/YYYY");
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

    // A second preferences file, separate from the per-user one above, supplies the username,
    // password and server name used in thumbnail URLs.
    settings = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
    username = settings.getString("username", "");


    enckey = settings.getString("encpassword", "");
    // Only a non-empty stored value is passed through Utility.getDecryptedPvtKey; an empty value
    // is kept as it is.
    if (enckey != null && !enckey.equalsIgnoreCase("")) {
      enckey = Utility.getDecryptedPvtKey(context.getApplicationContext(), enckey);
    }

    checkBoxMap = new HashMap<Integer, String>();
  }


  /**
   * Fast-scroll label: maps the list position to a cursor row and formats that row's creationdate
   * with the same formatter as the headers; returns "" when there is no cursor or the move fails.
   */
  @Override
  public String getSectionName(int position) {

    int cursorposition = getCursorPositionForPosition(position);
    Cursor cursor = getCursor();
    if (cursor != null && cursor.moveToPosition(cursorposition)) {
      long milliseconds = cursor.getLong(cursor.getColumnIndex("creationdate"));
      return Utility.getFormattedDate(context, descriptive_formatter, milliseconds);
    }
    return "";
  }


  /**
   * Unlike getSectionName, this moves the cursor to the index returned by
   * getHeaderPositionForPosition and reads the stored captureddateonly column instead of
   * formatting a date.
   */
  public String getSectionTitle(int position) {
    int cursorposition = getHeaderPositionForPosition(position);
    Cursor cursor = getCursor();
    if (cursor != null && cursor.moveToPosition(cursorposition)) {
      return cursor.getString(cursor.getColumnIndex("captureddateonly"));
    }
    return "";
  }


  @Override
  protected void onBindViewHolder(ViewHolder holder, Cursor cursor, int listPosition, boolean isHeader) {
    // Cursor position of this row, used below as the checkBoxMap key so selections line up with
    // the keys written by onLongClick.
    int position = getCursorPositionForPosition(listPosition);

    // Created on the binding thread so the fallback server load can be posted back to it from the
    // Glide failure callback.
    final Handler handler = new Handler();
    final String name = cursor.getString(cursor.getColumnIndex("name"));
    final String itemname;
    // The server path parameter needs a leading slash, e.g. "DCIM/a.jpg" becomes "/DCIM/a.jpg",
    // while "/DCIM/a.jpg" is kept as it is.
    if (!name.startsWith("/")) {
      itemname = "/" + name;
    } else {
      itemname = name;
    }
    String address = cursor.getString(cursor.getColumnIndex("address"));
    final long milliseconds =
            getCursor().getLong(getCursor().getColumnIndex("creationdate"));
    // Both flags are stored as strings and tested case-insensitively against "true"; any other
    // text counts as false.
    final String isUploaded = cursor.getString(cursor.getColumnIndex("isuploaded"));
    String isUploadInProgress = cursor.getString(cursor.getColumnIndex("isUploadInProgress"));

    if (isHeader) {

      // The header for which getHeaderPositionForPosition returns 0 gets no card background; every
      // other header gets the timeline card background.
      if (getHeaderPositionForPosition(listPosition) == 0) {
        holder.headerBg.setBackground(null);
      } else {
        holder.headerBg.setBackgroundResource(R.drawable.cardview_background_timeline);
      }

      holder.dateheader.setText(Utility.getFormattedDate(context, descriptive_formatter,
              milliseconds));
      holder.dateheader.setText(Utility.getFormattedDate(context, descriptive_formatter,
              milliseconds));
      // Looks up headerIds with the same formatted date string that createHeadersForCursor used as
      // the key, and joins the places with ", ", e.g. ["Paris","Lyon"] gives "Paris, Lyon". With
      // no entry, the recycled view keeps its previous place text.
      if (headerIds.get(Utility.getFormattedDate(context, descriptive_formatter,
              milliseconds)) != null) {
        holder.placeheader
                .setText(TextUtils.join(", ", headerIds
                        .get(Utility.getFormattedDate(context, descriptive_formatter, milliseconds))
                        .toArray()));
      }

      holder.placeheader.setVisibility(View.VISIBLE);
      holder.dateheader.setVisibility(View.VISIBLE);


    } else {
      String photopath = cursor.getString(cursor.getColumnIndex("photopath"));

      String ver = cursor.getString(cursor.getColumnIndex("ver"));
      final String device_id = cursor.getString(cursor.getColumnIndex("device_id"));

      // A non-empty photopath is loaded from local storage first; an empty one goes straight to
      // the server thumbnail in the else branch.
      if (!photopath.isEmpty()) {
        File imageFile = new File(photopath);
        Uri imageUri = Uri.fromFile(imageFile);

        // The local image is requested uncropped, with a 10% size thumbnail pass and a
        // placeholder, unlike server loads, which use centerCrop.
        Glide
                .with(context)
                .load(imageUri)
                .listener(new RequestListener<Drawable>() {
                  // Only rows flagged as uploaded retry from the server; returning false leaves
                  // Glide's own failure handling, such as showing the placeholder, in place.
                  @Override
                  public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Local file failed; fall back to the server thumbnail for uploaded items
                    if (isUploaded.equalsIgnoreCase("true")) {
                      final String newItemName;
                      if (!name.startsWith("/")) {
                        newItemName = "/" + name;
                      } else {
                        newItemName = name;
                      }

                      String password = settings.getString("password", "");
                      String serverName = settings.getString("servername", "");
                      String serverURL = "";
                      try {
                        // Username, password, path and device id are URL-encoded as UTF-8, while
                        // ver is appended as it is.
                        serverURL = "https://" + serverName + "/sc/evs/getThumbnail?uid=" +
                                URLEncoder.encode(username, "UTF-8") +
                                "&pwd=" + URLEncoder.encode(password, "UTF-8") + "&p=" +
                                URLEncoder.encode(newItemName, "UTF-8") + "&thumbnail_type=S&version=" + ver + "&device_id=" + URLEncoder.encode(device_id, "UTF-8");
                      } catch (UnsupportedEncodingException usee) {
                        // UTF-8 is a charset every Java platform must support, so this unencoded
                        // string is reached only if encoding throws anyway.
                        serverURL = "https://" + serverName + "/sc/evs/getThumbnail?uid=" + username + "&pwd=" + password + "&p=" + newItemName + "&thumbnail_type=S&version=" + ver + "&device_id=" + device_id;
                      }
                      final String finalServerURL = serverURL;
                      // The retry runs as a separate message on the handler. If the holder has
                      // since been rebound to another position, it is skipped, so a late fallback
                      // cannot paint the wrong thumbnail into a recycled view.
                      handler.post(() -> {
                        if (holder.getAdapterPosition() != listPosition) {
                          return;
                        }
                        Glide
                              .with(context)
                              .load(finalServerURL).listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                  // Returning false in both callbacks lets Glide apply its default
                                  // success and failure handling to the target.
                                  return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                  return false;
                                }
                              })
                              .centerCrop()
                              .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                              .dontAnimate()
                              .placeholder(R.drawable.placeholder_bg_selective)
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
                .placeholder(R.drawable.placeholder_bg_selective)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .thumbnail(0.1f)
                .dontAnimate()
                .dontTransform()
                .dontAnimate()
                .into(holder.imageView);

      } else {
        // Rows without a local file always use the server thumbnail, built the same way as the
        // fallback URL but with the normalized itemname.
        String password = settings.getString("password", "");
        String serverName = settings.getString("servername", "");
        String serverURL = "";
        try {
          serverURL = "https://" + serverName + "/sc/evs/getThumbnail" +
                  "?uid=" + URLEncoder.encode(username, "UTF-8") +
                  "&pwd=" + URLEncoder.encode(password, "UTF-8") + "&p=" +
                  URLEncoder.encode(itemname, "UTF-8") + "&thumbnail_type=S&version=" + ver + "&device_id=" + URLEncoder.encode(device_id, "UTF-8");
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
          serverURL = "https://" + serverName + "/sc/evs/getThumbnail?uid=" + username + "&pwd=" + password + "&p=" + itemname + "&thumbnail_type=S&version=" + ver + "&device_id=" + device_id;
        }

        Glide
                .with(context).load(serverURL).listener(new RequestListener<Drawable>() {
                  @Override
                  public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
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
                .placeholder(R.drawable.placeholder_bg_selective)
                .into(holder.imageView);
      }



      // The progress layout is hidden in every case. The not-uploaded badge is shown only when no
      // upload is in progress and isUploaded is not "true".
      if (isUploadInProgress.equalsIgnoreCase("true")) {
        holder.notUploadedToCloudImage.setVisibility(View.GONE);
        holder.uploadProgressLayout.setVisibility(View.GONE);
      } else {
        holder.uploadProgressLayout.setVisibility(View.GONE);
        if (isUploaded.equalsIgnoreCase("true")) {
          holder.notUploadedToCloudImage.setVisibility(View.GONE);
        } else {
          holder.notUploadedToCloudImage.setVisibility(View.VISIBLE);
        }
      }

      // The video badge depends only on what Utility.willThumbFormForVideo reports for the file
      // name.
      if (Utility.willThumbFormForVideo(name)) {
        holder.vdoIcon.setVisibility(View.VISIBLE);
      } else {
        holder.vdoIcon.setVisibility(View.GONE);
      }

      // The checked state is set explicitly both ways because holders are recycled and would
      // otherwise keep another row's state.
      if (getMODE() == Constants.EDIT_MODE) {
        holder.checkboxImage.setVisibility(View.VISIBLE);
        if (checkBoxMap.containsKey(position)) {
          holder.checkboxImage.setChecked(true);
        } else {
          holder.checkboxImage.setChecked(false);
        }
      } else {
        holder.checkboxImage.setVisibility(View.GONE);
      }
    }


  }

  /**
   * Maps a formatted creation date to its distinct, trimmed place names; it is rebuilt on each
   * createHeadersForCursor call and stays null until the first one.
   */
  HashMap<String, ArrayList<String>> headerIds;

  /**
   * The do-while reads the current row before moving, so the cursor must already be on its first
   * row and hold at least one row. A header index is the count of items so far plus headers so
   * far. For dates A, A, B this gives 0 for A and 2+1=3 for B, so the list is header, item, item,
   * header, item.
   */
  @Override
  protected List<Integer> createHeadersForCursor(Cursor cursor) {
    final List<Integer> headerIndexPositions = new ArrayList<Integer>();
    int itemPercollectionPosition = 0;
    headerIds = new HashMap<String, ArrayList<String>>();

    int adrsClmnIndex = cursor.getColumnIndex("address");
    int clmnIndex = cursor.getColumnIndex("creationdate");
    do {
    
      String address = "";
      String date = "";

      if (!cursor.isNull(adrsClmnIndex)) {
        address = cursor.getString(adrsClmnIndex);
      }

      try {
        // A null creationdate, or one that fails to format, leaves date as "", so all such rows
        // share one header group.
        if (!cursor.isNull(clmnIndex)) {
          long milliseconds = cursor.getLong(clmnIndex);
          date = Utility.getFormattedDate(context, descriptive_formatter, milliseconds);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      // A date already seen never gets a second header, even if it comes back later in the cursor.
      if (!headerIds.containsKey(date)) {
        headerIndexPositions.add(itemPercollectionPosition + headerIndexPositions.size());
        headerIds.put(date, new ArrayList<String>());

      }

      // Places come from Utility.getLastPlaceFromAddress; null or empty results are skipped, and
      // each place is stored at most once per date after trimming.
      String place = Utility.getLastPlaceFromAddress(address);
      if (place != null && !place.isEmpty()) {
        if (!headerIds.get(date).contains(place.trim())) {
          headerIds.get(date).add(place.trim());
        }
      }

      itemPercollectionPosition++;
    } while (cursor.moveToNext());

    return headerIndexPositions;
  }

  /**
   * View type 0 inflates the header layout and anything else inflates the thumbnail layout. Both
   * share ViewHolder, so fields whose ids a layout lacks stay null from findViewById, and binding
   * touches only the fields of its own row kind.
   */
  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view;
    // view type 0 is a section header
    if (viewType == 0) {
      view =
              layoutInflater.inflate(R.layout.timeline_header_item, parent, false);
    } else {
      view =
              layoutInflater.inflate(R.layout.timeline_thumb_new, parent, false);
    }

    return new ViewHolder(view);
  }


  /**
   * Cache all the elements for a list item layout into a single view holder
   */
  public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    ImageView imageView = null;
    private ImageView vdoIcon = null;
    private TextView dateheader = null;
    private TextView placeheader = null;
    private View headerBg = null;
    private CheckBox checkboxImage;
    private ImageView uploadStatusImage;
    private ImageView notUploadedToCloudImage;
    private ProgressBar uploadProgressBar;
    private FrameLayout uploadProgressLayout;

    /**
     * Looks up every child view once, so binding does no view searches, and registers this holder
     * as the row's click and long-click listener.
     */
    public ViewHolder(View itemView) {
      super(itemView);
      imageView =
              (ImageView) itemView.findViewById(R.id.photo_imageView);
      vdoIcon =
              (ImageView) itemView.findViewById(R.id.vdoIcon);
      dateheader = (TextView) itemView.findViewById(R.id.date_header_text);
      placeheader = (TextView) itemView.findViewById(R.id.place_header_text);
      headerBg = itemView.findViewById(R.id.header_bg);
      checkboxImage = (CheckBox) itemView.findViewById(R.id.checkBox);
      uploadStatusImage = (ImageView) itemView.findViewById(R.id.upload_status);
      notUploadedToCloudImage = (ImageView) itemView.findViewById(R.id.upload_status);
      uploadProgressBar = (ProgressBar) itemView.findViewById(R.id.id_upload_progressbar);
      uploadProgressLayout = (FrameLayout) itemView.findViewById(R.id.id_upload_progress_layout);
      itemView.setOnClickListener(this);
      itemView.setOnLongClickListener(this);
    }

    /**
     * Header taps are ignored. Outside edit mode the listener gets the cursor position and
     * photopath; in edit mode a tap does nothing, since selection works through long presses.
     */
    @Override
    public void onClick(View v) {
      int position = getAdapterPosition();
      if (!isHeaderPosition(position)) {
        int http = getCursorPositionForPosition(position);
        getCursor().moveToPosition(http);
        String photopath = getCursor().getString(getCursor().getColumnIndex("photopath"));
        if (MODE == Constants.NON_EDIT_MODE) {
          onListItemClickListener.onItemClick(http, photopath);
        }
      }
    }

    /**
     * Bounds-checks against the cursor before moving. In edit mode it toggles the row in
     * checkBoxMap, updates this checkbox at once and asks for a menu refresh; otherwise it
     * forwards the long press. It returns false, leaving the event unconsumed, when there is no
     * cursor, the index is out of range or the move fails.
     */
    @Override
    public boolean onLongClick(View v) {
      int position = getAdapterPosition();
      if (!isHeaderPosition(position)) {
        int adapterPosition = getCursorPositionForPosition(position);
        if (getCursor() != null && adapterPosition < getCursor().getCount()) {
          if (getCursor().moveToPosition(adapterPosition)) {
            String photopath = getCursor().getString(getCursor().getColumnIndex("photopath"));
            if (getMODE() == Constants.EDIT_MODE) {
              if (checkBoxMap.containsKey(adapterPosition)) {
                checkBoxMap.remove(adapterPosition);
                checkboxImage.setChecked(false);
              } else {
                checkBoxMap.put(adapterPosition, photopath);
                checkboxImage.setChecked(true);
              }
              onListItemClickListener.invalidatemenu();
            } else {
              onListItemClickListener.onItemLongClick(adapterPosition, photopath);
            }
          } else {
            return false;
          }
        } else {
          return false;
        }
      }
      return true;
    }
  }

  /**
   * Only stores the mode; checkbox visibility on rows already shown changes only when those rows
   * are bound again.
   */
  public void setMode(int mode) {
    this.MODE = mode;
  }

  public int getMODE() {
    return this.MODE;
  }
}
