package com.dordero.android.idriveonline.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.interfaces.CommonShareInterface;
import com.dordero.android.idriveonline.twitter.TweetTask;
import com.dordero.android.idriveonline.twitter.TwitterAuthenticateTask;
import com.dordero.android.idriveonline.twitter.TwitterWebviewFragment;
import com.dordero.android.idriveonline.util.CopyInterface;
import com.dordero.android.idriveonline.util.DownloadProcessInterface;
import com.dordero.android.idriveonline.util.ExportDialogFragment;
import com.dordero.android.idriveonline.util.GetTokenTask;
import com.dordero.android.idriveonline.util.MoveInterface;
import com.dordero.android.idriveonline.util.MultipleDeleteInterFace;
import com.dordero.android.idriveonline.util.RenameInterface;
import com.dordero.android.idriveonline.util.ShareSettingInterface;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.idriveonline.util.XMLParser;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import org.apache.http.client.ClientProtocolException;

public class SyncFileListFragment extends Fragment implements
		SwipeRefreshLayout.OnRefreshListener, LoaderManager.LoaderCallbacks<Cursor>,
		MultipleDeleteInterFace, CopyInterface, RenameInterface,
		CommonShareInterface, ExportDialogFragment.ExportInterface,
		TwitterAuthenticateTask.TwitterAuthenticateTaskInterface, TweetTask.TweetTaskInterface,
		TwitterWebviewFragment.TwitterCallBackInterface,
		ShareSettingInterface, MoveInterface, DownloadProcessInterface, PagerFragmentNew.UpdateListAdapterInterface,
		GetTokenTask.GetTokenTaskInterface, PagerFragmentOtherFiles.UpdateListAdapterInterface {

	Context context;

	OnItemSelectedListener mListener;
	GetQuotaTask getQuotaTask = null;
	private String totalQuota ="";
	private String totalspace="";
	private String usedspace="";
	Activity act = null;
	private String usedQuota ="";


	// Container Activity must implement this interface
	public interface OnItemSelectedListener {
		public void onItemSelected(int recentlySelectedPos,String path,String backupsetname,String filename, String localBackupSetId);
		
		public void updatePagerFragment(int current_activity,String dirpath);
		
		public void updatePagerFragment(int current_activity, String dirpath, String filterType);
		
		public void removePager1();
		
		
	}

    /**
     * The cast failure is rethrown with a message naming the activity. context holds the
     * application context, which is what the User-Agent version lookup uses.
     */
    @Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			act = activity;
			mListener = (OnItemSelectedListener) activity;
			context = activity.getApplicationContext();
		} catch (ClassCastException e) {
			// A host that does not implement the listener fails here at attach time, not later at
			// first use.
			throw new ClassCastException(activity.toString()
					+ " must implement OnItemSelectedListener");
		}
	}

	/**
	 * Runs the account-info request and returns "SUCCESS", an error message, or null. Null means
	 * getServerThreadCall was started. Quota values are written to preferences, not returned.
	 */
	private String getAccQuota() {
		try {
			Context context = getActivity();
			SharedPreferences appPrefs = context
					.getSharedPreferences("IDrivePrefFile",
							context.MODE_PRIVATE);
			String username = appPrefs.getString("idrivesync_username", "");
			String pass = appPrefs.getString("idrivesync_password", "");
			appPrefs.getString("idrive_sync_server_address", pass);
			String encryptedPassword = appPrefs.getString("encpassword", "");

			// With no stored encrypted password, the empty value is sent on. The request then
			// omits the pvtkey parameter.
			String pvtKey = encryptedPassword;
			if (encryptedPassword != null
					&& !encryptedPassword.equalsIgnoreCase("")) {
				pvtKey = Utility.getDecryptedPvtKey(getActivity(),
						encryptedPassword);
			}

			InputStream in = null;
			ByteArrayOutputStream bo = null;
			String result = null;
			try {
				in = OpenHttpConnectionForServerAddressForQuota(
						"https://app.cloudstore.example/appsvc/appjsp/AccountInfo.jsp", username, pass, pvtKey);
				bo = new ByteArrayOutputStream();

				int i = 0;
				byte[] buffer = new byte[8192];

				// read returns -1 only at end of stream, so the loop collects the whole body. A
				// zero-length read just writes nothing.
				while ((i = in.read(buffer)) >= 0) {
					bo.write(buffer, 0, i);
				}

				byte[] responseArr = bo.toByteArray();
				String respStr = new String(responseArr, "UTF-8");
				// A blank body is reported as no response before the XML parser sees it.
				if (respStr.trim().equals("")) {
					result = getResources().getString(R.string.ERROR_NO_RESPONSE);

				} else {

					XMLParser responseParser = new XMLParser(
							22, getActivity());
					responseParser.parseDocument(respStr);
					String acccount_quota_task_result = responseParser.getResponse();
					if (acccount_quota_task_result.equalsIgnoreCase(
							"SUCCESS")) {
						ArrayList<Hashtable<String, String>> userinfo_List = responseParser
								.getTotalList();
						if (userinfo_List != null && userinfo_List.size() > 0) {
							Hashtable<String, String> userinfo_hash = userinfo_List
									.get(0);
							String totalquota = userinfo_hash.get("totalquota");
							String usedquota = userinfo_hash.get("usedquota");
							String fcount = userinfo_hash.get("fcount");
							String playtype = userinfo_hash.get("playtype");
							String enddate = userinfo_hash.get("enddate");
							String planCode = userinfo_hash.get("planCode");
							// Preferences are written only when the response carried a total
							// quota. The other fields may be null and are stored as they come.
							if (totalquota != null) {

								SharedPreferences.Editor editor = appPrefs.edit();
								editor.putString("synctotalquota",
										totalquota);
								editor.putString("syncusedquota",
										usedquota);
								editor.putString("syncfilecount",
										fcount);
								editor.putString("playtype", playtype);
								editor.putString("enddate", enddate);
								editor.putString("typeofaccount", planCode);
								editor.commit();
							} else {
								result = getResources().getString(
										R.string.ERROR_NO_RESPONSE);
							}
						} else {
							result = getResources().getString(
									R.string.ERROR_NO_RESPONSE);
						}

						result = "SUCCESS";
					} else if (acccount_quota_task_result.indexOf("INVALID SERVER ADDRESS") != -1) {
						// result stays null on this path; onQuotaTaskCompleted checks for that.
						getServerThreadCall();
					} else {
						result = responseParser.getErrorMessage();
					}

				}

			} catch (ClientProtocolException e) {
				result = getResources().getString(R.string.ERROR_CLIENTPROTOCOL);

			} catch (IOException e) {
				// Connection refused is reported as maintenance. onQuotaTaskCompleted matches this
				// exact string.
				if (e.getMessage() != null && e.getMessage().contains("Connection refused")) {
					result = "ACCOUNT IS UNDER MAINTENANCE";
				} else {
					result = getResources()
							.getString(R.string.server_error_connection_msg);
				}

			} catch (Exception e) {
				result = getResources().getString(R.string.ERROR_EXCEPTION);

			} finally {
				try {

					if (in != null)
						in.close();
					if (bo != null)
						bo.close();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Posts form-encoded credentials and returns the response stream, unwrapped from gzip when the
	 * server says so. The caller must close the stream.
	 */
	private InputStream OpenHttpConnectionForServerAddressForQuota(
			String serveraddress, String username, String password, String pvtKey) throws IOException,
			ClientProtocolException {
		InputStream in = null;
		try {
			if (pvtKey == null) {
				pvtKey = "";
			}

			StringBuilder urlParameters = new StringBuilder();
			urlParameters.append("USERNAME=")
			.append(URLEncoder.encode(username, "UTF-8")).append("&")
			.append("PASSWORD=")
			.append(URLEncoder.encode(password, "UTF-8"));
			
			// pvtkey is only sent when non-empty; null was turned into "" above.
			if(!pvtKey.equals("")){
				urlParameters.append("&pvtkey=").append(
					URLEncoder.encode(pvtKey, "UTF-8"));
			}

			URL url = new URL(serveraddress);
			HttpsURLConnection connection = (HttpsURLConnection) url
					.openConnection();

			SSLSocketFactory sslSocketFactory = null;
			try {
				// Certificate setup failures become IOExceptions carrying a readable message, so
				// the caller's single IOException branch handles them.
				sslSocketFactory = Utility.getSSLSocketFactory_Certificate(getActivity().getApplicationContext());
				connection.setSSLSocketFactory(sslSocketFactory);
			} catch (CertificateException e) {
				throw new IOException(getResources().getString(R.string.client_certificate_exception));
			} catch (NoSuchAlgorithmException e) {
				throw new IOException(getResources().getString(R.string.client_certificate_exception));
			} catch (KeyStoreException e) {
				throw new IOException(getResources().getString(R.string.client_certificate_exception));
			} catch (KeyManagementException e) {
				throw new IOException(getResources().getString(R.string.client_certificate_exception));
			}


			connection.setRequestMethod("POST");
			// Asking for gzip means the body may be compressed; the Content-Encoding check below
			// decides whether to unwrap it.
			connection.setRequestProperty("Accept-Encoding", "gzip");
			connection.setRequestProperty("User-Agent", "IDriveOnline-Android("+Utility.getVersionName(context)+")");
			connection.setUseCaches(false);
			connection.setDoInput(true);
			connection.setDoOutput(true);

			DataOutputStream wr = new DataOutputStream(
					connection.getOutputStream());
			// writeBytes keeps only the low byte of each char. This is enough here because
			// URLEncoder output is ASCII.
			wr.writeBytes(urlParameters.toString());
			wr.flush();
			wr.close();
			in = connection.getInputStream();
			String responseCode = connection.getContentEncoding();
			// Only a gzip Content-Encoding is unwrapped; any other encoding is returned as
			// received.
			if (responseCode != null && responseCode.equalsIgnoreCase("gzip")) {
				in = new GZIPInputStream(in);
			}

		} catch (ClientProtocolException e) {
			throw new ClientProtocolException(e.getMessage());

		} catch (IOException e) {

			String errorMsg = e.getMessage();
			// An IOException without a message gets the connection error text. The caller's
			// message checks then always have a string to test, and the toast shown matches
			// server_error_connection_msg.
			if (errorMsg != null) {
				throw new IOException(errorMsg);
			} else {
				throw new IOException(getResources().getString(
						R.string.server_error_connection_msg));
			}

		}
		return in;
	}


	public void onQuotaTaskCompleted() {
		String result = getQuotaTask.getResult();

		// no result is left when the server address had to be fetched again
		if (result == null) {
			return;
		}

		if (result != null && result.equalsIgnoreCase("SUCCESS")) {
            SharedPreferences mPrefs = getActivity()
                    .getSharedPreferences("IDrivePrefFile",
                            getActivity().MODE_PRIVATE);
			 totalQuota = mPrefs.getString("synctotalquota", totalQuota);
			 usedQuota = mPrefs.getString("syncusedquota", usedQuota);
			 totalspace = getFileSize(totalQuota);
			 usedspace = getFileSize(usedQuota);
			// Both quota strings must be numeric here; parseDouble throws NumberFormatException on
			// an empty or non-numeric value.
			Double totalquota = Double.parseDouble(totalQuota);
			Double usedquota = Double.parseDouble(usedQuota);
            // Once a full-quota total has been saved, that saved total is the threshold. The
            // dialog is skipped only if the current total has grown past it. Without a saved
            // total, the quota counts as full when used is at least total.
            if(mPrefs.contains("totalQuotaWhenQuotaExceeded"))
            {
            	
                // If the key holds no value, the used quota is the fallback.
                String totalQuotaWhenQuotaExceeded = mPrefs.getString("totalQuotaWhenQuotaExceeded", usedQuota);
                Double totalQuotaWhenQuotaExceededDobule = Double.valueOf(Double.parseDouble(totalQuotaWhenQuotaExceeded));
                boolean isAccUpgraded = totalQuotaWhenQuotaExceededDobule < totalquota;
                if(!isAccUpgraded)
				{
				    ForFullQuota();
				}

            }
            else if (!(usedquota < totalquota)) {
				ForFullQuota();
			}
		} else if ((result != null && result.toLowerCase().indexOf(
				"invalid username or password") != -1)
				|| result.equalsIgnoreCase("INVALID PASSWORD")
				|| result.equalsIgnoreCase("INVALID USER")) {

				Utility.deleteAlldata(getActivity());
					Toast.makeText(getActivity(),
							R.string.ERROR_PASSWORD_CHANGE, Toast.LENGTH_SHORT).show();
				
		} else if (result != null
				&& result.equalsIgnoreCase("you are trying to access a canceled account.")) {
			
				Utility.deleteAlldata(getActivity());
					Toast.makeText(getActivity(),
							R.string.try_to_access_cancelled_account, Toast.LENGTH_SHORT)
							.show();
				
		} else if (result != null
				&& result.indexOf("ACCOUNT IS BLOCKED") != -1) {
						Utility.deleteAlldata(getActivity().getApplicationContext());
						Toast.makeText(getActivity(),
								R.string.account_blocked, Toast.LENGTH_SHORT).show();
				
		} else if (result.indexOf("INVALID SERVER ADDRESS") != -1) {
			getServerThreadCall();
		} else if (result.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {
			Utility.deleteAlldata(getActivity());
				Toast.makeText(getActivity(),
						R.string.accountnotyetconfigured, Toast.LENGTH_SHORT)
						.show();
		} else if (result.equalsIgnoreCase("AUTHENTICATION FAILED")) {
			Utility.deleteAlldata(getActivity().getApplicationContext());
			Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));
		} else if (result.indexOf("Your account is temporarily unavailable") != -1 ) {
			Utility.showToast(getActivity(),getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
		} else if (result.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE") ) {
			Utility.showLongToast(getActivity().getApplicationContext(), getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
		} else if (result.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))) {
			Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.server_error_connection_msg));
		}
		else {
				Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT)
					.show();
		}

	}

	


    /**
     * Formats a byte count with two decimals in the largest unit it exceeds. Example: "1610612736"
     * gives "1.5 GB". Exactly 1073741824 is not greater than a GB, so it gives "1024.0 MB".
     * Unparseable input stays 0 and gives "0.0 KB".
     */
    private String getFileSize(String fileSizeinBytesStr) {
		String fileSizeStr = "";
		double fileSizeinBytes = 0l;
		try {
			fileSizeinBytes = Double.valueOf(fileSizeinBytesStr);
		} catch (Exception e) {

		} finally {
			double KBOfFileSize = 1024.0;
			double MBOfFileSize = 1024.0 * KBOfFileSize;
			double GBOfFileSize = 1024.0 * MBOfFileSize;
			if (fileSizeinBytes > GBOfFileSize) {
				double gbvalue = fileSizeinBytes / GBOfFileSize;
				BigDecimal bd = new BigDecimal(gbvalue);
				bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
				gbvalue = bd.doubleValue();
				fileSizeStr = gbvalue + " GB";
			} else if (fileSizeinBytes > MBOfFileSize) {
				double mbvalue = fileSizeinBytes / MBOfFileSize;
				BigDecimal bd = new BigDecimal(mbvalue);
				bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
				mbvalue = bd.doubleValue();
				fileSizeStr = mbvalue + " MB";
			} else {
				double kbvalue = fileSizeinBytes / KBOfFileSize;
				BigDecimal bd = new BigDecimal(kbvalue);
				bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
				kbvalue = bd.doubleValue();
				fileSizeStr = kbvalue + " KB";
			}

		}
		return fileSizeStr;

	}
	/**
	 * Reads the totalQuota and usedQuota fields, so it must run after onQuotaTaskCompleted has
	 * assigned them.
	 */
	private void ForFullQuota() {
		if(!Utility.isAccountUpgraded(getActivity(), usedQuota, totalQuota))
		{
			showUpgradeDialog(23);
		}else{
			// Mode 0 is MODE_PRIVATE, the same file the other preference reads use.
			SharedPreferences sharedPreferences = getActivity().getApplicationContext().getSharedPreferences("IDrivePrefFile", 0);
			final SharedPreferences.Editor edit = sharedPreferences.edit();
			edit.putString("issyncquotafull", "false");
			edit.commit();
		}

	}
}
