/*
 * Fills in place names for timeline rows whose place is still "-1" by reverse geocoding the
 * coordinates stored with each row. getPlaces reads those rows newest capture first, builds a
 * short place label and a joined address from the first Geocoder result, and writes both back by
 * sourcepath. It sends a local timeline broadcast after every 100 updated rows, and once more at
 * the end of a pass if updates are left over. Passes repeat until a query finds no unresolved
 * rows, then the service stops itself.
 */
package com.dordero.android.idriveonline.services;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.location.Address;
import android.location.Geocoder;

import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GetPlacesJobIntentService extends JobIntentService{

    /**
     * Static entry point that queues the intent under jobId; its extras are never read, because
     * onHandleWork ignores the intent.
     */
    public static void enqueueWork(Context context, Intent work, int jobId) {
        enqueueWork(context, GetPlacesJobIntentService.class, jobId, work);
    }

    /**
     * Runs on the JobIntentService background thread, so the blocking Geocoder calls stay off the
     * main thread.
     */
    @Override
    protected void onHandleWork(Intent intent) {
        getPlaces();
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    private void getPlaces(){
        // keep querying until no row is left without a resolved place
        while (true) {
            String[] projection = {"sourcepath", "location"}; //we need only these 2 fields from the table
            // Rows still holding "-1" as place are unresolved; writing any other value removes a
            // row from later passes.
            String selection = "place = " + DatabaseUtils.sqlEscapeString("-1");
            Cursor cursor = getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_TIMELINEVIEW_INFO_TABLE, projection, selection, null, "capturedate DESC");
            if (cursor == null || !cursor.moveToFirst()) {
                if (cursor != null) {
                    cursor.close();
                }
                break;
            }
            // Counts successful updates since the last broadcast; it is reset for each pass and
            // after every 100.
            int count = 0;
            do {
                try {
                    String location = "";
                    String address1 = null;
                    String sourcepath = cursor.getString(0);
                    String location_cursor_str = cursor.getString(1);
                    // The location is stored as "<lat>x<lng>". A value without "x", or none, still
                    // gets an empty place written, so that row is not selected again.
                    String[] loc_arr = location_cursor_str == null ? new String[0] : location_cursor_str.split("x");
                    // For example "12.5x77.25" splits into lat "12.5" and lng "77.25"; any further
                    // parts are ignored.
                    if (loc_arr.length > 1) {
                        String lat = loc_arr[0];
                        String lng = loc_arr[1];
                        Geocoder gcd = new Geocoder(getApplicationContext(), Locale.getDefault());
                        List<Address> addresses = null;
                        // Both values stay 0.0 unless parsed, so a failed parse of either part
                        // leads to the skip below.
                        double lat_value = 0.0, lng_value = 0.0;
                        try {
                            lat_value = Double.parseDouble(lat);
                            lng_value = Double.parseDouble(lng);
                        } catch (NumberFormatException nfe) {
                            // A part that is no number is absent, as 0.0 is below.
                            lat_value = 0.0;
                        }
                        // An exact 0.0 in either coordinate counts as no location, so no lookup is
                        // made.
                        if (lat.equals("") || lng.equals("") || lat_value == 0.0 || lng_value == 0.0 ||
                                lat_value < -90.0 || lat_value > 90.0 ||
                                lng_value < -180.0 || lng_value > 180.0) {
                            //the above checks follow the argument validation of Geocoder's getFromLocation
                            addresses = null;
                        } else {
                            try {
                                // Asks for at most one result; an IOException from the lookup
                                // leaves this row with an empty place.
                                addresses = gcd.getFromLocation(lat_value, lng_value, 1);
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                                addresses = null;
                            } catch (IOException e) {
                                e.printStackTrace();
                                addresses = null;
                            }
                            //getFromLocation requires a valid latitude and longitude and non-null address list

                        }
                        Address obj = null;
                        if (addresses != null && addresses.size() > 0 && addresses.get(0) != null) {
                            //the first place in the list addresses.get(0) is the best location.
                            obj = addresses.get(0);
                        }

                        //this object obj will now have full address details.

                        if (obj != null) {
                            String locality = obj.getLocality();
                            String subLocality = obj.getSubLocality();
                            // Fallbacks: the admin area stands in for a missing locality and the
                            // thoroughfare for a missing sub-locality, and whatever is still
                            // missing becomes an empty string.
                            if (locality == null) {
                                if (obj.getAdminArea() != null) {
                                    locality = obj.getAdminArea();
                                } else {
                                    locality = "";
                                }
                            }
                            if (subLocality == null) {
                                if (obj.getThoroughfare() != null) {
                                    subLocality = obj.getThoroughfare();
                                } else {
                                    subLocality = "";
                                }
                            }
                            // Example: sub-locality "B" and locality "A" give "B, A"; only "A"
                            // gives "A"; both empty leave location as "".
                            if (!locality.equals("") && !subLocality.equals("")) {
                                location = subLocality + ", " + locality;
                            } else if (!locality.equals("") && subLocality.equals("")) {
                                location = locality;
                            } else if (locality.equals("") && !subLocality.equals("")) {
                                location = subLocality;
                            }
                            for (int i = 0; i <= obj.getMaxAddressLineIndex(); i++) {
                                if (i == 0) {
                                    address1 = obj.getAddressLine(i);
                                } else {
                                    address1 = address1 + ", " + obj.getAddressLine(i);
                                }
                            }
                        }
                    }
                    ContentValues contentValues_places = new ContentValues();
                    // The place is written even when it is empty, which is what takes the row out
                    // of the "-1" selection.
                    contentValues_places.put("place", location);
                    if(address1 != null) {
                        contentValues_places.put("addresslineone", address1);
                    }
                    // Rows are matched by sourcepath, so every row sharing that path gets the same
                    // place.
                    String placeEditStatus_selection = "sourcepath = " + DatabaseUtils.sqlEscapeString(sourcepath);

                    int rows_affected = getContentResolver().update(MyIDriveOnlineProvider.CONTENT_URI_TIMELINEVIEW_INFO_TABLE, contentValues_places, placeEditStatus_selection, null);
                    if(rows_affected > 0){
                        ++count;
                        // Example: 250 updates in one pass send broadcasts at 100 and 200, and the
                        // end-of-pass broadcast below covers the last 50.
                        if(count == 100){
                            Intent i = new Intent("com.dordero.android.idriveonline.upload.timeline");
                            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(i);
                            count = 0;
                        }
                    }
                }catch (NumberFormatException nfe){
                    nfe.printStackTrace();//ignore	and continue in loop
                }catch(Exception e){
                    //ignore	and continue in loop
                }
            }while (cursor.moveToNext());
            // The cursor is closed before the next query pass starts.
            cursor.close();
            if(count > 0){
                Intent i = new Intent("com.dordero.android.idriveonline.upload.timeline");
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(i);

            }
        }
        // Reached only after a pass finds no unresolved rows.
        this.stopSelf();
    }
}
