/*
 * Reacts to the charger being plugged in, for a logged-in user, by deciding whether to start the
 * on-charge upload and then resuming categories left unprocessed. A per-user preference file holds
 * three values: the first start date and time, a flag for an upload already started on that same
 * day, and a date string for an upload started on the current day. onReceive reads these, compares
 * them with today's date and time of day, and starts OnChargeUploadClass.handleChargeUpload on a
 * new thread when the rules allow. Apart from the very first recorded connection, every
 * power-connected broadcast ends in checkForUploadNotStartedCase, whether or not the
 * Backuponcharge key exists.
 */
package com.dordero.android.idriveonline.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dordero.android.idriveonline.activities.OnChargeUploadClass;
import com.dordero.android.idriveonline.util.AppLogger;
import com.dordero.android.idriveonline.util.UploadCategoriesHandler;
import com.dordero.android.idriveonline.util.Utility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PowerConnectionReceiver extends BroadcastReceiver {
    private String TAG = PowerConnectionReceiver.class.getName();
    /**
     * Copy of the stored uploadStartedithDiffrenceDate flag; it stays false unless that key
     * exists.
     */
    private boolean uploadStartedwithDiffrenceDateAs0 = false;
    /**
     * Date string read from backupOnChargeStartedForCurrentDay and later parsed with the
     * MM/dd/yyyy pattern; empty when the key is missing.
     */
    private String uploadStartedForCurrentDayString = "";
    /**
     * Result of comparing that stored date with today: 0 means the same day, which blocks the
     * day-change upload, while the -1 default keeps the upload allowed when no date is stored.
     */
    private int uploadStartedForCurrentDayInt = -1;
    @Override
    public void onReceive(final Context context, Intent intent) {
        // Nothing happens, not even logging, unless a user is logged in.
        if (Utility.isLogin(context.getApplicationContext())) {


            String action = intent.getAction();
            AppLogger.log(context, TAG + " action = " + action);

            //this is called when battery charging is connected
            //check whether uploading on charge is enabled
            if (action.equals(Intent.ACTION_POWER_CONNECTED)) {

                SharedPreferences settings = context.getSharedPreferences(Utility.getPreferenceNameWithUsername(context), Context.MODE_PRIVATE);
                // Only the presence of the Backuponcharge key is checked, not its stored value.
                if (settings.contains("Backuponcharge")) {
                    // settings, sharedPreferences and sharedPreferences1 all open the same
                    // per-user file, so writes through either editor land in one place.
                    SharedPreferences sharedPreferences = context.getSharedPreferences(Utility.getPreferenceNameWithUsername(context), Context.MODE_PRIVATE);
                    SharedPreferences sharedPreferences1 = context.getSharedPreferences(Utility.getPreferenceNameWithUsername(context), Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor1 = sharedPreferences1.edit();
                    if (sharedPreferences1.contains("uploadStartedithDiffrenceDate")) {
                        uploadStartedwithDiffrenceDateAs0 = sharedPreferences1.getBoolean("uploadStartedithDiffrenceDate", false);
                    }
                    if (sharedPreferences1.contains("backupOnChargeStartedForCurrentDay")) {
                        uploadStartedForCurrentDayString = sharedPreferences1.getString("backupOnChargeStartedForCurrentDay", "");
                    }
                    // Date and time of day are formatted separately and parsed back with matching
                    // patterns, so the day gap and the time-of-day check stay independent.
                    String current = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault()).format(new Date());
                    String currentTime =new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // First recorded connection: store the start date and time and start the
                    // upload at once; the return skips checkForUploadNotStartedCase for this
                    // broadcast.
                    if (!sharedPreferences.contains("startDate")) {
                        editor.putString("startDate", current);
                        editor.putString("startTime", currentTime);
                        editor.apply();


                        Runnable myRunnable = new Runnable() {
                            @Override
                            public void run() {
                                OnChargeUploadClass cls = new OnChargeUploadClass(context);
                                cls.handleChargeUpload();
                            }
                        };
                        Thread myThread = new Thread(myRunnable);
                        myThread.start();
                        return;



                    } else {
                        String date_str = sharedPreferences.getString("startDate", "");
                        String time_str = sharedPreferences.getString("startTime", "");
                        Date d1 = null;
                        Date d2 = null;
                        Date d3 = null;
                        Date d4 = null;
                        long diff = 0;
                        try {
                            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
                            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
                            // d2 and d4 carry only a time of day, so d4.after(d2) asks whether the
                            // present clock time is later than the stored start time, whatever the
                            // dates.
                            d1 = dateFormat.parse(date_str);
                            d2 = timeFormat.parse(time_str);
                            d3 = dateFormat.parse(current);
                            d4 = timeFormat.parse(currentTime);
                            if(!uploadStartedForCurrentDayString.isEmpty())
                               uploadStartedForCurrentDayInt =  dateFormat.parse(uploadStartedForCurrentDayString).compareTo(d3);

                            //in milliseconds
                            diff = Math.abs(d1.getTime() - d3.getTime());
                            // The absolute gap in ms becomes whole days: dates two days apart give
                            // 172800000 / 86400000 = 2, and a gap that is off by a daylight-saving
                            // hour still rounds to the nearest day.
                            diff = Math.round(diff / (24.0 * 60 * 60 * 1000));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Same day as the stored start date: upload at most once, guarded by the
                        // flag set true here, and only after the stored start time.
                        if (diff == 0) {
                            if (!uploadStartedwithDiffrenceDateAs0 && d4.after(d2)) {
                                editor1.putBoolean("uploadStartedithDiffrenceDate", true);
                                editor1.apply();

                                Runnable myRunnable = new Runnable() {
                                    @Override
                                    public void run() {

                                        OnChargeUploadClass cls = new OnChargeUploadClass(context);
                                        cls.handleChargeUpload();
                                    }
                                };
                                Thread myThread = new Thread(myRunnable);
                                myThread.start();
                            }

                        } else if ((diff == 1 || diff > 1)) {

                            if (d4.after(d2)&& uploadStartedForCurrentDayInt!=0){
                                editor1.putBoolean("uploadStartedithDiffrenceDate", false);
                                // commit writes synchronously, unlike the apply used for the
                                // same-day flag, so the reset is stored before the upload thread
                                // starts.
                                editor1.commit();


                                Runnable myRunnable = new Runnable() {
                                    @Override
                                    public void run() {

                                        OnChargeUploadClass cls = new OnChargeUploadClass(context);
                                        cls.handleChargeUpload();
                                    }
                                };
                                Thread myThread = new Thread(myRunnable);
                                myThread.start();
                            }

                        }

                    }
                }


                // Runs on every connection except the first-recorded one handled above.
                checkForUploadNotStartedCase(context);



            }//end check for ACTION_POWER_CONNECTED
        }//end if checking user logged in

    }
    /**
     * On a new thread, resumes unprocessed upload categories through
     * UploadCategoriesHandler.onChargeUploadSettingsCheck, but only when some exist and the device
     * is online.
     */
    private void checkForUploadNotStartedCase(final Context context){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (Utility.checkUnProcessedCategoriesExist(context) &&
                        Utility.isOnline(context)) {
                    AppLogger.log(context, TAG + ":unprocessed category case:calling UploadCategoriesHandler");
                    UploadCategoriesHandler uploadCategoriesHandler = new UploadCategoriesHandler(context);
                    uploadCategoriesHandler.onChargeUploadSettingsCheck();
                }
            }
        });
        thread.start();
    }
}
