/*
 * Fetches the user's photo and video listing from the server on a background thread, parses the
 * streamed JSON reply and bulk-inserts one row per file into the timeline table through the
 * content provider. doInBackground sets the Utility timeline flag around getTimeLinePhotos. That
 * method reads credentials from shared preferences, opens an HTTPS POST through
 * openHttpConnectionForTimeLinePhotos and passes the possibly gzip-wrapped stream to
 * parseJSONResponse_Inputstream. Rows are inserted in batches of 500 and then 1500, and each
 * insert calls publishProgress so the callback is told on the UI thread. A server error text makes
 * getTimeLinePhotos post a toast on the main looper, and for account or credential errors it also
 * wipes stored data. parseJSONResponse_String maps a whole reply string to the same rows using the
 * org.json tree classes.
 */
package com.dordero.android.idriveonline.tasks;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.JsonReader;
import android.util.JsonToken;
import android.util.Log;
import android.widget.Toast;

import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.interfaces.TimeLineViewPhotosTaskInterface;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.Utility;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This task is for parsing the JSON string and inserting in db
 *
 */
public class TimeLineViewPhotosTask extends AsyncTask<Void, String, Void> {

	/**
	 * Receives the per-batch and completion notices. The first constructor casts the activity to
	 * the interface, so that activity must implement it or construction throws ClassCastException.
	 */
	private TimeLineViewPhotosTaskInterface timeLineViewPhotosTask = null;
	private Context context = null;
	private SharedPreferences settings = null;
	private Activity activity = null;
	/**
	 * Read once at construction. When it equals "yes" (ignoring case), a row is stored only when
	 * its os is non-empty and does not contain windows, facebook, instagram or mac in any letter
	 * case.
	 */
	private String isDedup = "no";

	/**
	 * Bound to the main looper so that toasts built on the background thread are shown on the UI
	 * thread.
	 */
	private Handler handler = null;

	public TimeLineViewPhotosTask(Context context, Activity activity) {
		this.context = context;
		this.activity = activity;
		timeLineViewPhotosTask = (TimeLineViewPhotosTaskInterface) activity;
		// This preferences file also holds the username, password, server name and encrypted key
		// that getTimeLinePhotos reads.
		settings = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		isDedup = settings.getString("dedup", "no");
		handler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Same setup as the other constructor, but the callback is passed separately instead of being
	 * taken from the activity.
	 */
	public TimeLineViewPhotosTask(Context context, Activity activity,TimeLineViewPhotosTaskInterface timeLineViewPhotosTask) {
		this.context = context;
		this.activity = activity;
		this.timeLineViewPhotosTask = timeLineViewPhotosTask;
		settings = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		isDedup = settings.getString("dedup", "no");
		handler = new Handler(Looper.getMainLooper());

	}

	@Override
	protected Void doInBackground(Void... params) {
		// The flag is set to true before the fetch and false after it. getTimeLinePhotos catches
		// every Exception itself, so ordinary failures still reach the reset.
		Utility.setTimelineFetchingInProgress(true);
		getTimeLinePhotos();
		Utility.setTimelineFetchingInProgress(false);
		return null;
	}

	@Override
	protected void onProgressUpdate(String... values) {
		// Runs on the UI thread after each bulkInsert; the published string is ignored. Nothing is
		// called once the activity is finishing.
		if (activity != null && !activity.isFinishing()){
			timeLineViewPhotosTask.onPhotosInstertionIntoDB();
		}

	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// Also fires when the fetch failed, because getTimeLinePhotos swallows its errors; the
		// callback cannot tell success from failure.
		if (activity != null && !activity.isFinishing()){
			timeLineViewPhotosTask.onTimeLineViewPhotosTaskCompleted();
		}

	}


	/**
	 * This method is for getting the response for time line photos
	 */
	public void getTimeLinePhotos() {
		// Stays empty when no key is stored, and openHttpConnectionForTimeLinePhotos then omits
		// the pvtkey parameter.
		String decryptedPvtKey = "";
		InputStream inStream = null;
		String jsonResponse = null;


		try {
			String userName = settings.getString("username", "");
			String passWord = settings.getString("password", "");
			String serverName = settings.getString("servername", "");
			// The request's folder parameters use this fresh read, while row filtering uses the
			// isDedup field read at construction; both come from the same "dedup" preference.
			String dedup= settings.getString("dedup", "no");


			String privateKey = settings.getString("encpassword", "");
			// An empty stored key is passed through unchanged; only a non-empty one goes through
			// Utility.getDecryptedPvtKey.
			if (privateKey == null || privateKey.equalsIgnoreCase("")) {
				decryptedPvtKey = privateKey;
			} else {
				decryptedPvtKey = Utility.getDecryptedPvtKey(context, privateKey);
			}
			String strURL = "https://" + serverName + "/sc/evs/searchMobilePhotos";

			// The helper either returns a stream or throws; a throw skips parsing and lands in the
			// catch below.
			inStream = openHttpConnectionForTimeLinePhotos(strURL, userName,passWord, decryptedPvtKey, dedup);
			if (inStream != null) {
				jsonResponse = parseJSONResponse_Inputstream(inStream);
			}

			// The parser returns "SUCCESS" for a listing, "" for unrecognised replies, "Cancelled"
			// on cancellation, or the server's desc text. Only desc text can match the checks
			// below. The tests are substring matches, and the first matching branch wins.
			if (jsonResponse != null && !jsonResponse.equals("") && !jsonResponse.equalsIgnoreCase("SUCCESS") ) {
				if(jsonResponse.contains("invalid username or password")||jsonResponse.contains("INVALID PASSWORD")) {
					// Credential failures clear all local data before the toast is queued, so the
					// wipe is done whatever happens to the toast.
					Utility.deleteAlldata(context);
					handler.post(
							new Runnable() {
								@Override
								public void run() {
									Toast.makeText(
											context,
											context.getResources().getString(
													R.string.ERROR_PASSWORD_CHANGE),
											Toast.LENGTH_SHORT).show();
								}
							});
				} else if(jsonResponse.contains("ACCOUNT NOT YET CONFIGURED")) {
					Utility.deleteAlldata(context);
					handler.post(
							new Runnable() {
								@Override
								public void run() {
									Toast.makeText(
											context,
											context.getResources().getString(
													R.string.accountnotyetconfigured),
											Toast.LENGTH_SHORT).show();
								}
							});
				}else if(jsonResponse.contains("AUTHENTICATION FAILED")) {
					Utility.deleteAlldata(context);
					handler.post(
							new Runnable() {
								@Override
								public void run() {
									Toast.makeText(
											context,
											context.getResources().getString(
													R.string.MSG_AUTHEHTICATION_FAILED),
											Toast.LENGTH_SHORT).show();
								}
							});

				}else if(jsonResponse.toUpperCase().contains("YOU ARE TRYING TO ACCESS A CANCELED ACCOUNT")) {
					Utility.deleteAlldata(context);
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(context, context.getResources().getString(R.string.cancelled_account),
									Toast.LENGTH_SHORT).show();
							
						}
					});
					
				}else if(jsonResponse.contains("ACCOUNT IS BLOCKED")) {
					Utility.deleteAlldata(context);
					handler.post(
							new Runnable() {
								@Override
								public void run() {
									Toast.makeText(
											context,
											context.getResources().getString(
													R.string.account_blocked),
											Toast.LENGTH_SHORT).show();
								}
							});


				}else if(jsonResponse.contains("ACCOUNT IS UNDER MAINTENANCE")) {
					handler.post(
							new Runnable() {
								@Override
								public void run() {
									Toast.makeText(
											context,
											context.getResources().getString(
													R.string.ERROR_ACCOUNT_MAINTENANCE),
											Toast.LENGTH_SHORT).show();
								}
							});
				}
			}


		} catch (Exception e) {
			// Every failure, including the no-internet IOException from the connection helper, is
			// only printed. onPostExecute still runs.
			e.printStackTrace();
		} finally {
			// Closing the gzip wrapper also closes the connection stream it wraps.
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}

	}
	/**
	 * Builds a form-encoded body, POSTs it and returns the response body, wrapped in a
	 * GZIPInputStream when the server reports gzip encoding. Any IOException on the way is
	 * replaced by one carrying Utility's no-internet message, so the original cause is not passed
	 * on.
	 */
	private InputStream openHttpConnectionForTimeLinePhotos(String strServer, String userName, String passWord, String ecryptionKey,String dedup)
			throws IOException {
		URL url;

		HttpsURLConnection urlConnection = null;
		try {
			// Every value is URL-encoded as UTF-8, so the colon-separated extension list is sent
			// with each colon as %3A. exif and json are fixed to yes.
			String urlParameters = "uid=" + URLEncoder.encode(userName, "UTF-8") + "&pwd=" + URLEncoder.encode(passWord, "UTF-8")+ "&exif=" + URLEncoder.encode("yes", "UTF-8")+"&searchkey=" + URLEncoder.encode("png:ico:jpg:jpeg:bmp:BMPf:cur:xbm:gif:m4v:mov:mp4:3gp:HEIC:HEIF:AVCI:heic:heif:avci:NEF:nef:flv:avi:mkv", "UTF-8")+ "&json=" + URLEncoder.encode("yes", "UTF-8");

			// The folders key is repeated once per folder. With dedup the folder names carry a
			// leading slash and dedup=yes is added; without it the names have no slash.
			if(dedup.equalsIgnoreCase("yes"))
				urlParameters += "&folders=" + URLEncoder.encode("/Photos", "UTF-8")+ "&folders=" + URLEncoder.encode("/Videos", "UTF-8")+"&dedup=" + URLEncoder.encode("yes", "UTF-8");
			else
				urlParameters += "&folders=" + URLEncoder.encode("Photos", "UTF-8")+ "&folders=" + URLEncoder.encode("Videos", "UTF-8");


			// The key must be non-null here. getTimeLinePhotos passes either the empty stored
			// value or the decrypted one.
			if (!ecryptionKey.equals("")) {
				urlParameters = urlParameters + "&pvtkey=" + URLEncoder.encode(ecryptionKey, "UTF-8");
			}
			url = new URL(strServer);

			urlConnection = (HttpsURLConnection) url.openConnection();

			try{
				// Installs Utility's certificate-based socket factory. Each of the four checked
				// failures becomes an IOException with a localised message, which keeps the
				// method's throws clause to IOException alone.
				urlConnection.setSSLSocketFactory(Utility.getSSLSocketFactory_Certificate(context.getApplicationContext()));
			} catch (CertificateException e) {
				throw new IOException(context.getApplicationContext().getResources().getString(R.string.client_certificate_exception));
			} catch (NoSuchAlgorithmException e){
				throw new IOException(context.getApplicationContext().getResources().getString(R.string.client_certificate_exception));
			} catch (KeyStoreException e){
				throw new IOException(context.getApplicationContext().getResources().getString(R.string.client_certificate_exception));
			} catch (KeyManagementException e){
				throw new IOException(context.getApplicationContext().getResources().getString(R.string.client_certificate_exception));
			}
			urlConnection.setRequestMethod("POST");
			// Lets the server compress the reply; the matching unwrap is done after the response
			// headers arrive.
			urlConnection.setRequestProperty("Accept-Encoding", "gzip");
			String versionName = Utility.getVersionName(context);
			urlConnection.setRequestProperty("User-Agent", "IDriveOnline-Android("+ versionName + ")");
			urlConnection.setUseCaches(false);
			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);
			// writeBytes keeps only the low byte of each char. The body is safe for this only
			// because every value in it was URL-encoded to ASCII first.
			DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
			wr.writeBytes(urlParameters);
			wr.flush();
			wr.close();
			// Forces the request to run. The status is not checked here, but getInputStream throws
			// for error statuses, which sends control to the catch below.
			urlConnection.getResponseCode();
			InputStream is = urlConnection.getInputStream();
			String contentEncoding = urlConnection.getContentEncoding();
			if (contentEncoding != null
					&& contentEncoding.equalsIgnoreCase("gzip")) {
				return new GZIPInputStream(is);
			}
			return is;

		} catch (IOException e) {
			// On failure, the error stream is closed and the connection dropped before the
			// replacement exception is thrown.
			if (urlConnection != null) {
				InputStream errorStream = urlConnection.getErrorStream();
				if (errorStream != null) {
					try {
						errorStream.close();
					} catch (IOException e2) {
						e2.printStackTrace();
					}
				}
				urlConnection.disconnect();
			}
			throw new IOException( Utility.getNoInternetErrorMessage(context)); 

		}
	}

	/**
	 * Streams the reply with JsonReader and returns a status string while inserting rows as a side
	 * effect. The top level must be an object whose first key is message or searchresults. Any
	 * other first key closes the object and returns "".
	 */
	private String parseJSONResponse_Inputstream (InputStream inputStream){
		String jsonResponse = "";

		try {
			JsonReader reader = new JsonReader(new InputStreamReader(inputStream, "UTF-8"));
			reader.setLenient(true);
			reader.beginObject();
			String name = reader.nextName();
			// An error reply has the shape {"message":"ERROR","desc":"text"}, and the text is
			// returned. When the message is ERROR but the next key is not desc, that key's value
			// is consumed and "" is returned.
			if(name.equalsIgnoreCase("message")){
				String key1 = reader.nextString();
				if(key1.equalsIgnoreCase("ERROR") && reader.nextName().equalsIgnoreCase("desc")) {
					jsonResponse = reader.nextString();
				} else {
					reader.nextString();
				}
				reader.endObject();
				return jsonResponse;
			} else if (name.equalsIgnoreCase("searchresults")) {
				// Number of filled slots in the current buffer; it is reset to 0 after each flush.
				int ContentValuesArrayCount = 0;
				ContentValues[] backupselectedvalues = null;
				jsonResponse = "SUCCESS";
				reader.beginArray();
				String filename ="";
				String sourcepath="";
				boolean isDir = false;
				String size="";
				String version ="";
				String lastmodifieddate = "";
				boolean thumbexists =false;
				String attribstar = "";

				String capturedate="";
				String captureddateonly="";
				String saveDate = "";
				String place = "";
				String chk = "";
				String os = "";
				String nickName = "";
				String uniqueID = "";
				String deviceID = "";

				String address = "";
				String name2 = "";
				String adm = "";
				String subadm = "";
				String loc = "";
				String locality = "";
				String tf = "";
				String subtown = "";
				String cn = "";
				String locationcoords = "";

				String sharevalue="";
				// Decides both the buffer size and the flush threshold: 500 for the first batch,
				// so the first progress call comes after 500 rows, and 1500 for every later batch.
				boolean firstBatch = true;
				// True once c_loc was read for the current file. A later lc key then leaves place
				// alone.
				boolean loadedLocation = false;


				while (reader.hasNext()) {
					// Opens one searchresults element. Keys other than contents are read as
					// strings and dropped, so their values must be strings or lenient-convertible
					// scalars.
					if (reader.peek() == JsonToken.BEGIN_OBJECT) {
						reader.beginObject();
					}
					if (!reader.nextName().equalsIgnoreCase("contents")) {
						reader.nextString();
					} else {
						reader.beginArray();
						while (reader.hasNext()) {
							// The inner loop handles object starts and keys alike. A BEGIN_OBJECT
							// marks a new file: the buffer is allocated if needed, and every field
							// is reset so values from the previous file cannot leak into this one.
							if (reader.peek() == JsonToken.BEGIN_OBJECT) {
								reader.beginObject();
								// The buffer is allocated lazily after each flush, sized to match
								// the current threshold, so a full batch fills every slot exactly.
								if(backupselectedvalues == null){
									if (firstBatch) {
										backupselectedvalues = new ContentValues[500];
									} else {
										backupselectedvalues = new ContentValues[1500];
									}
								}
								filename ="";
								sourcepath="";
								isDir = false;
								size="";
								version ="";
								lastmodifieddate = "";
								thumbexists =false;
								attribstar = "";
								capturedate="";
								captureddateonly="";
								saveDate = "";
								place = "";
								chk = "";
								os = "";
								nickName = "";
								uniqueID = "";
								deviceID = "";
								locationcoords = "";
								address = "";
								name2 = "";
								adm = "";
								subadm = "";
								loc = "";
								locality = "";
								tf = "";
								subtown = "";
								cn = "";
								sharevalue = "";
								loadedLocation = false;
							}
							// Exactly one key/value pair is consumed per pass, and its value is
							// read with the accessor that key's type expects.
							String key = reader.nextName();
							if (key.equalsIgnoreCase("is_dir")) {
								isDir = reader.nextBoolean();

							} else if (key.equalsIgnoreCase("name")) {
								filename = reader.nextString();
							} else if (key.equalsIgnoreCase("path")) {
								sourcepath = reader.nextString();
							} else if (key.equalsIgnoreCase("device_id")) {
								deviceID = reader.nextString();
							} else if (key.equalsIgnoreCase("nick_name")) {
								nickName = reader.nextString();
							} else if (key.equalsIgnoreCase("os")) {
								os = reader.nextString();
							} else if (key.equalsIgnoreCase("unique_id")) {
								uniqueID = reader.nextString();
							} else if (key.equalsIgnoreCase("size")) {
								size = reader.nextString();
							} else if (key.equalsIgnoreCase("ver")) {
								version = reader.nextString();
							} else if (key.equalsIgnoreCase("lmd")) {
								lastmodifieddate = reader.nextString();
							} else if (key.equalsIgnoreCase("thumb_exists")) {
								thumbexists = reader.nextBoolean();
							} else if (key.equalsIgnoreCase("attrib_star")) {
								attribstar = reader.nextString();
							} else if (key.equalsIgnoreCase("ct")) {
								capturedate = reader.nextString();
								// ct is a millisecond timestamp string, formatted as yyyyMMdd in
								// the device's default time zone; "0" gives 19700101 in a UTC
								// zone. A non-numeric value throws NumberFormatException, which
								// escapes this method's catches.
								SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
								if(!capturedate.equals("")){
									captureddateonly = formatter.format(new Date(Long.parseLong(capturedate)));
								}
							} else if (key.equalsIgnoreCase("c_loc")) {
								try {
									String location  = reader.nextString();
									// The value "1" clears all place parts. Any other value is
									// parsed as a JSON object whose missing keys leave their parts
									// empty.
									if(location.equalsIgnoreCase("1")){
										name2 = "";
										adm = "";
										subadm = "";
										loc = "";
										locality = "";
										tf = "";
										subtown = "";
										cn = "";
									} else {
										// keys missing from the object stay empty for this file
										JSONObject json = new JSONObject(location);
										if (json.has("nm"))
											name2 = json.getString("nm");
										if (json.has("adm"))
											adm = json.getString("adm");
										if (json.has("sadm"))
											subadm = json.getString("sadm");
										if (json.has("loc"))
											loc = json.getString("loc");
										if (json.has("sloc"))
											locality = json.getString("sloc");
										if (json.has("tf"))
											tf = json.getString("tf");
										if (json.has("stf"))
											subtown = json.getString("stf");
										if (json.has("cn"))
											cn = json.getString("cn");
									}
									// The parts are joined with commas in the order nm, stf, tf,
									// sloc, loc, sadm, adm, cn. When nm is empty the result starts
									// with a comma, e.g. stf "A" alone gives ",A". Here the
									// address only tests whether any part exists, since the row
									// stores an empty addresslineone.
									if (!name2.isEmpty())
										address = name2;

									if (!subtown.isEmpty())
										address = address + "," + subtown;

									if (!tf.isEmpty())
										address = address + "," + tf;

									if (!locality.isEmpty())
										address = address + "," + locality;

									if (!loc.isEmpty())
										address = address + "," + loc;

									if (!subadm.isEmpty())
										address = address + "," + subadm;

									if (!adm.isEmpty())
										address = address + "," + adm;

									if (!cn.isEmpty())
										address = address + "," + cn;

									if(!address.equals(""))
									{
										// Missing loc falls back to adm, and missing sloc to sadm.
										// For example, sadm "S" and adm "A" alone give place "S,
										// A".
										if (loc.isEmpty() && !adm
												.isEmpty()) {
											loc = adm;
										}
										if (locality.isEmpty() && !subadm
												.isEmpty()) {
											locality = subadm;
										}


										if (!loc.equals("") && !locality.equals("")) {
											place = locality + ", " + loc;

										} else if (!loc.equals("") && locality.equals("")) {
											place = loc;
										} else if (loc.equals("") && !locality.equals("")) {
											place = locality;
										}
									} else {
										place = "";
									}
								} catch (JSONException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
								loadedLocation = true;
							}
							else if (key.equalsIgnoreCase("lc")) {
								// lc is "latitude x longitude", e.g. "12.5x-3.2". Two non-empty,
								// non-zero parts set place to "-1", and otherwise place is
								// cleared. If lc comes before c_loc in the object, c_loc later
								// overwrites place.
								locationcoords = reader.nextString();
								// coordinates only mark the place when no c_loc was read for this file
								if (!loadedLocation) {
									String[] locations = locationcoords.split("x");
									if (locations.length > 1) {
										String latitude = locations[0];
										String longitude = locations[1];
										if (!latitude.equals("")
												&& !longitude.equals("")
												&& !(Double.parseDouble(latitude) == 0)
												&& !(Double.parseDouble(longitude) == 0)) {
											place = "-1";
										} else {
											place = "";
										}
									} else {
										place = "";
									}
								}
							} else if (key.equalsIgnoreCase("c_time")) {
								// c_time, dm and attrib_desc are consumed but not stored.
								reader.nextString();
							} else if (key.equalsIgnoreCase("dm")) {
								reader.nextString();
							} else if (key.equalsIgnoreCase("attrib_desc")) {
								reader.nextString();
							} else if (key.equalsIgnoreCase("share")) {
								sharevalue  = reader.nextString();
							} else if (key.equalsIgnoreCase("save_time")) {
								saveDate  = reader.nextString();
							} else if (key.equalsIgnoreCase("chk")) {
								chk  = reader.nextString();
							} else {
								// skipValue also passes over nested objects or arrays under keys
								// that are not recognised.
								reader.skipValue();
							}
							// Checked after every key. Returning here skips the final flush, so
							// rows buffered since the last insert are never stored.
							if (isCancelled()) {
								return "Cancelled";
							}
							// The end of a file object closes it and turns non-directories into a
							// row. Directories are read fully but add nothing.
							if(reader.peek()== JsonToken.END_OBJECT){
								reader.endObject();
								if(!isDir) {
									ContentValues values = new ContentValues();
									values.put("filename", filename);
									// Joins the parent and name with exactly one slash: "/Photos"
									// or "/Photos/" with "a.jpg" both give "/Photos/a.jpg".
									if(sourcepath.endsWith("/")){
										values.put("sourcepath", sourcepath + filename);
									} else {
										values.put("sourcepath", sourcepath + "/" + filename);
									}
									values.put("mimetype", Utility.getMimeTypeFromExtension(filename));
									values.put("fileparentpath", sourcepath);
									values.put("size", size);
									values.put("version", version);
									// This parser stores Y/N, while parseJSONResponse_String
									// stores yes/no for the same column.
									if(thumbexists){
										values.put("hasthumbnail", "Y");
									} else {
										values.put("hasthumbnail", "N");
									}
									values.put("isshortcut",attribstar);
									values.put("shared", sharevalue);
									values.put("lastmodifieddate",lastmodifieddate );
									values.put("capturedate", capturedate);
									values.put("captureddateonly", captureddateonly);
									values.put("savedate", saveDate);
									values.put("location", locationcoords);
									values.put("chk", chk);
									values.put("place", place);
									// The joined address is not kept here; the column is always
									// empty from this parser.
									values.put("addresslineone", "");
									values.put("device_id_byserver", deviceID);
									// Set only when both parts exist, e.g. nick "Phone" and id
									// "42" give "Phone_42". Otherwise the column is left out of
									// the row.
									if(!nickName.equals("") && !uniqueID.equals("")) {
										values.put("devicename", nickName + "_" + uniqueID);
									}
									// With dedup on, an empty os also drops the row, as does any
									// os naming one of the four excluded sources.
									boolean dedup = isDedup.equalsIgnoreCase("yes");
									if(dedup) {


										if(!(os.equals("")) && !(os.toLowerCase().contains("windows")
												||os.toLowerCase().contains("facebook")||os.toLowerCase().contains("instagram")|| os.toLowerCase().contains("mac"))){

											backupselectedvalues[ContentValuesArrayCount] = values;
											ContentValuesArrayCount++;
										}
									} else {
										backupselectedvalues[ContentValuesArrayCount] = values;
										ContentValuesArrayCount++;
									}
									// After a flush the buffer is set to null, so the next file
									// object allocates a fresh array sized for the next threshold,
									// and the UI is told once per insert.
									if(firstBatch) {
										if (ContentValuesArrayCount == 500) {
											context.getContentResolver().bulkInsert(MyIDriveOnlineProvider.CONTENT_URI_TIMELINEVIEW_INFO_TABLE, backupselectedvalues);
											publishProgress("");
											backupselectedvalues = null;
											ContentValuesArrayCount = 0;
											firstBatch = false;
										}
									} else {
									if (ContentValuesArrayCount == 1500) {
										context.getContentResolver().bulkInsert(MyIDriveOnlineProvider.CONTENT_URI_TIMELINEVIEW_INFO_TABLE, backupselectedvalues);
										publishProgress("");
										backupselectedvalues = null;
										ContentValuesArrayCount = 0;

									}
									}
								}
							}
						}
						reader.endArray();
					}
					// Closes the searchresults element once its contents array, or a skipped key,
					// has been read.
					if(reader.peek()== JsonToken.END_OBJECT){
						reader.endObject();
					}
				}
				reader.endArray();
				reader.endObject();
				// Inserts whatever the last, partly filled buffer holds, followed by one last
				// progress call.
				if( ContentValuesArrayCount > 0 && backupselectedvalues != null) {
					context.getContentResolver().bulkInsert(MyIDriveOnlineProvider.CONTENT_URI_TIMELINEVIEW_INFO_TABLE, backupselectedvalues);
					publishProgress("");
				}

			} else {
				reader.endObject();
			}


		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}


		return jsonResponse;
	}

	/**
	 * Parses a whole reply string with JSONObject and maps each file to the same row columns as
	 * the streaming parser. It differs in a few ways: hasthumbnail is yes/no, addresslineone holds
	 * the joined address, and lc is read only when c_loc is absent. Every exception ends the whole
	 * parse and is logged.
	 */
	private void parseJSONResponse_String(String jsonResponse) {

		int ContentValuesArrayCount = 0;
		ContentValues[] backupselectedvalues = null;
		try {

			// Parse the json

			JSONObject jsonObj = new JSONObject(jsonResponse);

			if (jsonObj.has("searchresults")) {
				JSONArray jsonArray = jsonObj.getJSONArray("searchresults");
				boolean firstBatch = true;

				// Each searchresults element is handled independently, and elements without a
				// contents array are skipped.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject child = jsonArray.getJSONObject(i);
					if (child.has("contents")) {
						JSONArray contents = child.getJSONArray("contents");

						if (contents.length() > 0) {
							// The buffer is allocated only when a non-empty contents array arrives
							// and none is pending. A partly filled buffer carries over to the next
							// element.
							if(backupselectedvalues == null){
								if (firstBatch) {
									backupselectedvalues = new ContentValues[500];
								} else {
									backupselectedvalues = new ContentValues[1500];
								}
								ContentValuesArrayCount = 0;
							}
							for (int j = 0; j < contents.length(); j++) {
								// Cancellation returns at once, so buffered rows since the last
								// insert are not inserted.
								if (isCancelled()) {
									return;
								}

								boolean isDir = false;
								JSONObject childObj = contents.getJSONObject(j);
								if (childObj.has("is_dir")) {
									isDir = childObj.getBoolean("is_dir");
								}

								if (!isDir) {

									String filename = "";
									if (childObj.has("name")) {
										filename = childObj.getString("name");
									}
									String sourcepath = "";
									if (childObj.has("path")) {
										sourcepath = childObj.getString("path");
									}
									String size = "";
									if (childObj.has("size")) {
										size = childObj.getString("size");
									}
									String version = "";
									if (childObj.has("ver")) {
										version = childObj.getString("ver");
									}
									String lastmodifieddate = "";
									if (childObj.has("lmd")) {
										lastmodifieddate = childObj.getString("lmd");
									}
									String thumbexists = "no";
									if (childObj.has("thumb_exists")) {
										// The boolean flag is stored as the text yes or no.
										thumbexists = childObj.getBoolean("thumb_exists") ? "yes" : "no";
									}
									String attribstar = "";

									if (childObj.has("attrib_star")) {
										attribstar = childObj.getString("attrib_star");
									}


									String capturedate = "";
									String captureddateonly = "";
									if (childObj.has("ct")) {
										capturedate = childObj.getString("ct");
										SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
										if(!capturedate.equals("")){
											captureddateonly = formatter.format(new Date(Long.parseLong(capturedate)));
										}

									}
                                    String captureDateTime = "";
                                    if (childObj.has("dm")) {
                                        captureDateTime = childObj.getString("dm");

                                    }
                                    String cameramodel = "";
                                    if (childObj.has("attrib_desc")) {
                                        cameramodel = childObj.getString("attrib_desc");

                                    }
									String sharevalue= "";

                                    if (childObj.has("share")) {
                                        sharevalue = childObj.getString("share");

                                    }

									String savedDate = "";

                                    if (childObj.has("save_time")) {
                                        savedDate  = childObj.getString("save_time");

                                    }
									String shard = "";

                                    if (childObj.has("chk")) {
                                        shard  = childObj.getString("chk");

                                    }

                                    String deviceID = "";

                                    if (childObj.has("device_id")) {
                                        deviceID  = childObj.getString("device_id");

                                    }

                                    String nickName = "";

                                    if (childObj.has("nick_name")) {
                                        nickName  = childObj.getString("nick_name");

                                    }

                                    String uniqueID = "";

                                    if (childObj.has("unique_id")) {
                                        uniqueID  = childObj.getString("unique_id");

                                    }

                                    String os = "";

                                    if (childObj.has("os")) {
                                        os  = childObj.getString("os");

                                    }

                                    String address = "";
									String place = "";
									String name = "";
									String adm = "";
									String subadm = "";
									String loc = "";
									String locality = "";
									String tf = "";
									String subtown = "";
									String cn = "";
                                    String locationcoords = "";
                                    // c_loc takes precedence: when it is present, lc is never read
                                    // and location stays empty.
                                    if (childObj.has("c_loc")) {
                                        String location  = childObj.getString("c_loc");
                                        if(location.equalsIgnoreCase("1")){
                                            name = "";
                                            adm = "";
                                            subadm = "";
                                            loc = "";
                                            locality = "";
                                            tf = "";
                                            subtown = "";
                                            cn = "";
                                        } else {
                                            // Unlike the streaming parser, all eight keys are
                                            // required here. A missing one throws JSONException,
                                            // which ends the method through the outer catch.
                                            JSONObject json = new JSONObject(location);
                                            name = json.getString("nm");
                                            adm = json.getString("adm");
                                            subadm = json.getString("sadm");
                                            loc = json.getString("loc");
                                            locality = json.getString("sloc");
                                            tf = json.getString("tf");
                                            subtown = json.getString("stf");
                                            cn = json.getString("cn");
                                        }
                                        // The address starts from nm even when it is empty, so a
                                        // missing name gives a leading comma, as in ",A".
                                        address = name;

                                        if (!subtown.isEmpty())
                                            address = address + "," + subtown;

                                        if (!tf.isEmpty())
                                            address = address + "," + tf;

                                        if (!locality.isEmpty())
                                            address = address + "," + locality;

                                        if (!loc.isEmpty())
                                            address = address + "," + loc;

                                        if (!subadm.isEmpty())
                                            address = address + "," + subadm;

                                        if (!adm.isEmpty())
                                            address = address + "," + adm;

                                        if (!cn.isEmpty())
                                            address = address + "," + cn;

                                        if(!address.equals(""))
                                        {
                                            if (loc.isEmpty() && !adm
                                                    .isEmpty()) {
                                                loc = adm;
                                            }
                                            if (locality.isEmpty() && !subadm
                                                    .isEmpty()) {
                                                locality = subadm;
                                            }


                                            // Same naming rule as the streaming parser: "locality,
                                            // loc" when both exist, otherwise whichever one is
                                            // present.
                                            if (!loc.equals("") && !locality.equals("")) {
                                                place = locality + ", " + loc;

                                            } else if (!loc.equals("") && locality.equals("")) {
                                                place = loc;
                                            } else if (loc.equals("") && !locality.equals("")) {
                                                place = locality;
                                            }
                                        }
                                    } else if (childObj.has("lc")) {
                                        locationcoords = childObj.getString("lc");
                                        String[] locations = locationcoords.split("x");
                                        if (locations.length > 1) {
                                            String latitude = locations[0];
                                            String longitude = locations[1];
                                            if (!latitude.equals("")
                                                    && !longitude.equals("")
                                                    && !(Double.parseDouble(latitude) == 0)
                                                    && !(Double.parseDouble(longitude) == 0)) {
                                                // "-1" marks a file with usable non-zero coordinates
                                                // but no place name.
                                                place = "-1";
                                            } else {
                                                place = "";
                                            }
                                        } else {
                                            place = "";
                                        }
                                    }

                                    ContentValues values = new ContentValues();
                                    values.put("filename", filename);
                                    if(sourcepath.endsWith("/")){
                                        values.put("sourcepath", sourcepath + filename);
                                    } else {
                                        values.put("sourcepath", sourcepath + "/" + filename);
                                    }
                                    values.put("mimetype", Utility.getMimeTypeFromExtension(filename));
                                    values.put("fileparentpath", sourcepath);
                                    values.put("size", size);
                                    values.put("version", version);
                                    values.put("hasthumbnail", thumbexists);
                                    values.put("isshortcut",attribstar);
                                    values.put("shared",sharevalue);
                                    values.put("lastmodifieddate",lastmodifieddate );
                                    values.put("capturedate", capturedate);
                                    values.put("captureddateonly", captureddateonly);
                                    values.put("savedate", savedDate);
									values.put("location", locationcoords);
									values.put("place", place);
									// This parser keeps the comma-joined address, where the
									// streaming one stores an empty string.
									values.put("addresslineone", address);
                                    values.put("chk", shard);
                                    values.put("device_id_byserver", deviceID);
                                    if(!nickName.equals("") && !uniqueID.equals("")) {
                                        values.put("devicename", nickName + "_" + uniqueID);
                                    }

                                    // Same dedup rule as the streaming parser: with dedup on, a
                                    // row needs a non-empty os that names none of the four
                                    // excluded sources.
                                    boolean dedup = isDedup.equalsIgnoreCase("yes");
									if(dedup) {


										if(!(os.equals("")) && !(os.toLowerCase().contains("windows")||os.toLowerCase().contains("facebook")||os.toLowerCase().contains("instagram")|| os.toLowerCase().contains("mac"))){

											backupselectedvalues[ContentValuesArrayCount] = values;
											ContentValuesArrayCount++;
										}
									} else {
										backupselectedvalues[ContentValuesArrayCount] = values;
										ContentValuesArrayCount++;
									}
                                    // Same 500-then-1500 flush rule. After a flush the buffer
                                    // becomes null and is allocated again only when the next
                                    // non-empty contents array starts.
                                    if(firstBatch) {
                                        if (ContentValuesArrayCount == 500) {
                                            context.getContentResolver().bulkInsert(MyIDriveOnlineProvider.CONTENT_URI_TIMELINEVIEW_INFO_TABLE, backupselectedvalues);
                                            publishProgress("");
                                            backupselectedvalues = null;
                                            ContentValuesArrayCount = 0;
                                            firstBatch = false;
                                        }
                                    } else {
                                    if (ContentValuesArrayCount == 1500) {
                                        context.getContentResolver().bulkInsert(MyIDriveOnlineProvider.CONTENT_URI_TIMELINEVIEW_INFO_TABLE, backupselectedvalues);
                                        publishProgress("");
                                        backupselectedvalues = null;
                                        ContentValuesArrayCount = 0;

									}
								}

								}
							}
						}

					}
				}
			}

			// Final flush of the rows that did not fill a whole batch.
			if( ContentValuesArrayCount > 0 && backupselectedvalues != null) {

				context.getContentResolver().bulkInsert(MyIDriveOnlineProvider.CONTENT_URI_TIMELINEVIEW_INFO_TABLE, backupselectedvalues);
				publishProgress("");
			}
		} catch (Exception e) {
			// Any failure, including a JSONException from a missing c_loc key, is only logged, and
			// rows still buffered are dropped.
			Log.e("Json exception", e.toString());
		}

	}
}
