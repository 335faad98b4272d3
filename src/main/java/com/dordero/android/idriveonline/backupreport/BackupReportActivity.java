/*
 * Shows one day's backup report. onCreate reads a JSON response string and a report-date key from
 * the intent extras, titles the toolbar and starts a background task. That task's parseResult
 * walks the JSON array stored under the date key and fills three parallel lists with a label, a
 * status text and a time for each entry it keeps. onPostExecute then attaches CustomAdapter, which
 * reads those lists by the same index, and shows a no-records message when nothing was kept.
 */
package com.dordero.android.idriveonline.backupreport;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.dordero.android.idriveonline.IDriveActivity;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.Utility;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class BackupReportActivity extends IDriveActivity {
	TextView txtview,txtNoRecord;
	ListView listview;
	/**
	 * sReportDate is used both as the JSON key and as the date parsed for display; header_title
	 * receives the formatted date only when at least one entry is kept, and stays null otherwise.
	 */
	String sResponse,sReportDate, header_title;

	/**
	 * backedup_items, backedup_status and backedup_time each get exactly one element per kept
	 * entry, so a given index refers to the same entry in all three; CustomAdapter depends on
	 * this.
	 */
	ArrayList<String> backedup_items = new ArrayList<String>();
	ArrayList<String> backedup_status = new ArrayList<String>();
	ArrayList<String> backedup_time = new ArrayList<String>();
	ArrayList<String> backedup_failture = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.backup_status);
		Utility.setStatusBarColor(getWindow(), (ContextCompat.getColor(this, R.color.statusbar_color_backupall)));
		//getting the intent data
		if (getIntent().getExtras() != null){
			sResponse = getIntent().getExtras().getString("response");
			sReportDate = getIntent().getExtras().getString("report_date");
			// A missing or empty date falls back to the localized report title, which is then also
			// used as the JSON key and as the string parseResult tries to parse.
			if (sReportDate==null || sReportDate.equalsIgnoreCase("")){
				sReportDate = getResources().getString(R.string.backup_report);
			}
		}

        // The toolbar title is built from sReportDate by a shared utility, while the per-row date
        // comes from parseResult's own formatting.
        String formattedDate = Utility.getCurrentDateAndTimeFormat(this, sReportDate);
		Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle(formattedDate);
		toolbar.setPadding(0, 0, 0, 0);
		toolbar.setContentInsetsAbsolute(0, 0);
		setSupportActionBar(toolbar);

		final ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.setDisplayShowTitleEnabled(true);
			ab.setDisplayHomeAsUpEnabled(true);
		}
		toolbar.setNavigationOnClickListener((new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}));

		// Parsing runs on the thread pool; the lists are written there and read on the UI thread
		// only after onPostExecute.
		new getActivityReport().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow closes the screen; super still gets the item.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Works in two phases: doInBackground fills the lists and header_title, then onPostExecute
	 * looks up the views and binds them.
	 */
	private class getActivityReport extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... unused) {
			parseResult(sResponse, getApplicationContext());
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);
			listview = (ListView) findViewById(R.id.listView1);
			txtview = (TextView) findViewById(R.id.total_count);
			txtNoRecord = (TextView) findViewById(R.id.no_records);

			// An empty list shows the no-records text, but the adapter is still attached, with
			// zero rows.
			if (backedup_items!=null && backedup_items.size() > 0) {
				txtNoRecord.setVisibility(View.GONE);
			}else {
				txtNoRecord.setVisibility(View.VISIBLE);
				txtNoRecord.setText(R.string.ERROR_NO_ACTIVITY_REPORTS);
			}
			try {
				listview.setAdapter(new CustomAdapter());
				txtview.setText(header_title);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Returns an empty string on every path; its real output is the filled lists and
		 * header_title.
		 */
		private String parseResult(String responseData, Context context) {

			Locale locale = new Locale("en");
			DateFormat inputFormatter = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat outputFormatter = new SimpleDateFormat("yyyy-MM-dd", locale);
            // The output pattern comes from a per-user preference that defaults to MM/DD/YYYY. A
            // null value or DD/MM/YYYY gives day/month/year, and YYYY/MM/DD gives year/month/day.
            // Any other value keeps the year-month-day formatter set just above.
            String dateOutputFormat = getSharedPreferences(Utility.getPreferenceNameWithUsername(BackupReportActivity.this), Context.MODE_PRIVATE).getString("DateFormat", "MM/DD/YYYY");
            if (dateOutputFormat == null || dateOutputFormat.equalsIgnoreCase("DD/MM/YYYY"))
                outputFormatter = new SimpleDateFormat("dd/MM/yyyy", locale);

            else if (dateOutputFormat.equalsIgnoreCase("MM/DD/YYYY"))
                outputFormatter = new SimpleDateFormat("MM/dd/yyyy", locale);

            else if (dateOutputFormat.equalsIgnoreCase("YYYY/MM/DD"))
                outputFormatter = new SimpleDateFormat("yyyy/MM/dd", locale);

            // Today's date in year-month-day form is kept as the displayed date if sReportDate
            // cannot be parsed, for example when it holds the fallback title text.
            String outputDate = inputFormatter.format(new Date());
			try {
				Date date = inputFormatter.parse(sReportDate);
				outputDate = outputFormatter.format(date);
			} catch (ParseException e2) {
				e2.printStackTrace();
			}

			// A missing key, bad JSON or a non-numeric count throws to the outer catch and stops
			// the loop. Entries added before that stay in the lists, and since the numbers are
			// parsed before any add, the three lists stay the same length.
			try {
				JSONObject json = new JSONObject(responseData);
				// The response object is keyed by the report date string itself, and its value
				// must be an array.
				JSONArray jsonArray = json.getJSONArray(sReportDate);

				for (int i = 0; i < jsonArray.length(); i++) {
					// All four fields must be present; getString throws JSONException otherwise.
					String sbackup_time = jsonArray.getJSONObject(i).getString("backup_time");  
					String sbackupType = jsonArray.getJSONObject(i).getString("backup_type");
					String sbackupFileCount = jsonArray.getJSONObject(i).getString("backup_file_count");
					String sbackupFailedCount = jsonArray.getJSONObject(i).getString("backup_failure_file_count");

					int backupType = Integer.valueOf(sbackupType);
					int failedValue = Integer.valueOf(sbackupFailedCount);
					int type_file_count = Integer.valueOf(sbackupFileCount);
					
					// Entries whose file count and failure count are both zero are skipped. For
					// example, counts 0 and 0 add nothing, while 5 files with 0 failures is kept.
					if((failedValue != 0) || (type_file_count != 0)){
					
						// Types 12, 13, 17, 18 and 19 append the file count to the label and show
						// the failure count in the status. Types 11, 14, 15 and 16 show a plain
						// label and a generic failure text. For example, type 12 with 40 files and
						// 3 failures gives the label plus " ( 40 )" and the status "3" followed by
						// the failed-files string. A type outside 11 to 19 adds no row.
						switch (backupType) {							
						
						case 11:
							backedup_items.add(Utility.getActivityReportType(Integer.valueOf(sbackupType), context));
							if(failedValue == 0){
								backedup_status.add(getResources().getString(R.string.BACKEDUP_REPORT_SUCCESSFULLY));	
							}else{			
								backedup_status.add(getResources().getString(R.string.ERROR_BACKUP_FAILED));
							}
							backedup_time.add(sbackup_time);
							break;
							
						case 12:
							backedup_items.add(Utility.getActivityReportType(Integer.valueOf(sbackupType), context) + " ( " + sbackupFileCount + " )");						
							if(failedValue == 0){	
								backedup_status.add(getResources().getString(R.string.BACKEDUP_REPORT_SUCCESSFULLY));	
							}else{							
								backedup_status.add(sbackupFailedCount + getResources().getString(R.string.BACKEDUP_REPORT_FILE_BACKUPFAILED));
							}								
							backedup_time.add(sbackup_time);
							break;
							
						case 13:
							backedup_items.add(Utility.getActivityReportType(Integer.valueOf(sbackupType), context) + " ( " + sbackupFileCount + " )");
							if(failedValue == 0){	
								backedup_status.add(getResources().getString(R.string.BACKEDUP_REPORT_SUCCESSFULLY));	
							}else{								
								backedup_status.add(sbackupFailedCount + getResources().getString(R.string.BACKEDUP_REPORT_FILE_BACKUPFAILED));
							}							
							backedup_time.add(sbackup_time);
							break;
							
						case 14:
							backedup_items.add(Utility.getActivityReportType(Integer.valueOf(sbackupType), context));
							if(failedValue == 0){		
								backedup_status.add(getResources().getString(R.string.BACKEDUP_REPORT_SUCCESSFULLY));	
							}else{				
								backedup_status.add(getResources().getString(R.string.ERROR_BACKUP_FAILED));
							}						
							backedup_time.add(sbackup_time);
							break;
							
						case 15:
							backedup_items.add(Utility.getActivityReportType(Integer.valueOf(sbackupType), context));
							if(failedValue == 0){							
								backedup_status.add(getResources().getString(R.string.BACKEDUP_REPORT_SUCCESSFULLY));
							}else{
								backedup_status.add(getResources().getString(R.string.ERROR_BACKUP_FAILED));
							}
							backedup_time.add(sbackup_time);
							break;
							
						case 16:
							backedup_items.add(Utility.getActivityReportType(Integer.valueOf(sbackupType), context));
							if(failedValue == 0){
								backedup_status.add(getResources().getString(R.string.BACKEDUP_REPORT_SUCCESSFULLY));
							}else{						
								backedup_status.add(getResources().getString(R.string.ERROR_BACKUP_FAILED));
							}
							backedup_time.add(sbackup_time);
							break;
							
						case 17:
							backedup_items.add(Utility.getActivityReportType(Integer.valueOf(sbackupType), context) + " ( " + sbackupFileCount + " )");
							if(failedValue == 0){
								backedup_status.add(getResources().getString(R.string.BACKEDUP_REPORT_SUCCESSFULLY));	
							}else{
								backedup_status.add(sbackupFailedCount + getResources().getString(R.string.BACKEDUP_REPORT_FILE_BACKUPFAILED));
							}
							backedup_time.add(sbackup_time);
							break;

						case 18:
							backedup_items.add(Utility.getActivityReportType(Integer.valueOf(sbackupType), context) + " ( " + sbackupFileCount + " )");
							 if(failedValue == 0){
								 backedup_status.add(getResources().getString(R.string.BACKEDUP_REPORT_SUCCESSFULLY));
							  }else{
								 backedup_status.add(sbackupFailedCount + getResources().getString(R.string.BACKEDUP_REPORT_FILE_BACKUPFAILED));
							  }
							 backedup_time.add(sbackup_time);
							break;						
						case 19:
							backedup_items.add(Utility.getActivityReportType(Integer.valueOf(sbackupType), context) + " ( " + sbackupFileCount + " )");
							 if(failedValue == 0){
								 backedup_status.add(getResources().getString(R.string.BACKEDUP_REPORT_SUCCESSFULLY));
							  }else{
								 backedup_status.add(sbackupFailedCount + getResources().getString(R.string.BACKEDUP_REPORT_FILE_BACKUPFAILED));
							  }
							 backedup_time.add(sbackup_time);
							break;
							
					}
					 // Set on every entry that passes the count check, even one whose type adds no
					 // row, and always to the same outputDate.
					 header_title = outputDate;
				   }	
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return "";
		}

	}

	/**
	 * The row count is the size of backedup_items. getItem and getItemId carry no data; each row
	 * is bound by position directly from the three lists.
	 */
	class CustomAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return backedup_items.size();
		}
		@Override
		public Object getItem(int i) {
			return null;
		}
		@Override
		public long getItemId(int i) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row view is inflated only when there is none to reuse, and its child views are
			// cached in a ViewHolder stored as the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.backup_customlist, null);
				holder.image_status = (ImageView) convertView.findViewById(R.id.status_icon);
				holder.backed_item  = (TextView) convertView.findViewById(R.id.backed_item);
				holder.backed_status  = (TextView) convertView.findViewById(R.id.status_text);
				holder.backed_time = (TextView) convertView.findViewById(R.id.backedup_time);
				holder.backed_date = (TextView) convertView.findViewById(R.id.backedup_date);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The icon is chosen by searching the status text for either failure string, so any
			// change to those string resources also changes which rows get the failed icon.
			if (backedup_status.get(position).contains(getResources().getString(R.string.BACKEDUP_REPORT_FILE_BACKUPFAILED)) ||
					backedup_status.get(position).contains(getResources().getString(R.string.ERROR_BACKUP_FAILED))){
				holder.image_status.setImageResource(R.drawable.failed_icon);		
			} else {
				holder.image_status.setImageResource(R.drawable.success_icon);
			}		
			holder.backed_item.setText(backedup_items.get(position));
			holder.backed_status.setText(backedup_status.get(position));
			holder.backed_time.setText(backedup_time.get(position));
			// Every row shows the same date, header_title.
			holder.backed_date.setText(header_title);		
			return convertView;
		}
	}

	/**
	 * Holds a row's child views so that recycled rows skip findViewById.
	 */
	static class ViewHolder {
		ImageView image_status;
		TextView backed_item;
		TextView backed_status;
		TextView backed_time;
		TextView backed_date;
	}

}
