/*
 * Collects the current, new and confirmed passwords in a dialog, checks them locally, and then
 * posts the change to a server over HTTPS. showPasswordDialog runs every local check on the UI
 * thread, and only input that passes all of them reaches changePasswordTask. That method starts
 * ChangePassTask, which shows a progress dialog tagged "dialog" and runs changePassword in the
 * background; changePassword opens the POST through OpenHttpConnectionForPasswordChange and turns
 * the response or any exception into one result string. When the task ends and the fragment is
 * still added, onChangePasswordTaskCompleted dismisses the progress dialog and maps that string to
 * a toast. Shared preferences supply the username, the stored password for the local check and an
 * encrypted key.
 */
package com.dordero.android.idriveonline;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.ClearableEditText;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.idriveonline.util.XMLParser;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.client.ClientProtocolException;

public class ChangePasswordDialogFragment extends IDriveDialogFragment implements View.OnClickListener {
    private View dialogView;
    private ClearableEditText edit_oldPassword;
    private ClearableEditText edit_newPassword;
    private ClearableEditText edit_confirmPassword;
    private Button okButton;
    private Button cancelButton;
    private Context mContext;
    private SharedPreferences settings;
    /**
     * Holds the running task; onChangePasswordTaskCompleted reads its result, so it is set before
     * the task is executed.
     */
    private ChangePassTask changePassTask;
    
    /**
     * matches() requires the whole string to consist of these characters, and the '*' lets an
     * empty string match; empty and length cases are rejected by separate checks in
     * showPasswordDialog.
     */
    public final Pattern TEXT_PASSWORD_PATTERN = Pattern.compile("^[a-zA-Z0-9\\_\\!\\@\\#\\$\\%\\^\\&\\*\\-\\+\\=\\(\\)\\<\\>\\/\\,\\{\\}\\[\\]\\~\\`\\'\\;\\?\\.\\\"\\|]*$");
   
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Keeps this fragment instance across configuration changes, so the running task and its
        // activity reference still point at the same fragment when it completes.
        setRetainInstance(true);
    }
    
    /**
     * Parameter order matters: doInBackground reads params[0] as the old password and params[1] as
     * the new one.
     */
    private void changePasswordTask(String oldpass, String newpass)
    {
        changePassTask = new ChangePassTask(this);
        changePassTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { oldpass, newpass });
    }
    
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // showPasswordDialog reads the stored password from settings, so the OK handler only works
        // after this view is created; mContext is the application context so the background thread
        // never uses the activity.
        settings = getActivity().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        mContext = getActivity().getApplicationContext();

        if (getDialog() != null) {
            getDialog().setTitle(R.string.changepassword);
            getDialog().setCancelable(true);
            // The back key closes the dialog, but a touch outside it does not.
            getDialog().setCanceledOnTouchOutside(false);
        }
        dialogView = inflater.inflate(R.layout.changepassword, container, false);
        
        okButton = (Button) dialogView.findViewById(R.id.id_but_ok);
        cancelButton = (Button) dialogView.findViewById(R.id.id_but_cancel);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        edit_newPassword = (ClearableEditText) dialogView.findViewById(R.id.newpassword);
        edit_oldPassword = (ClearableEditText) dialogView.findViewById(R.id.oldpassword);
        edit_confirmPassword = (ClearableEditText) dialogView.findViewById(R.id.confirmnewpassword);
        // Lets the keyboard's Done action or a hardware Enter on the last field submit exactly as
        // the OK button does.
        edit_confirmPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A soft keyboard can deliver the action with a null event, in which case only
                // IME_ACTION_DONE counts; with an event, only the Enter key-down is consumed, so
                // the matching key-up falls through and returns false.
                if (event != null) {
                    if ((actionId == EditorInfo.IME_ACTION_DONE) ||
                        (event.getAction() == KeyEvent.ACTION_DOWN
                                    && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                        onClick(okButton);
                        return true;
                    }
                } else if (actionId == EditorInfo.IME_ACTION_DONE){
                    onClick(okButton);
                    return true;
                }
                
                return false;
            }
        });

        return dialogView;
    }
    
    @Override
    public void onDestroyView() {
        // For a retained instance, clearing the dismiss message keeps the dialog's dismiss from
        // being sent while its view is torn down on a configuration change.
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }
 
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.id_but_ok:
            showPasswordDialog();
            break;
            
        case R.id.id_but_cancel:
            removedialog();
            break;
        }
    }
    
    private void showPasswordDialog()
    {
        // Hides the soft keyboard first, so it is gone whichever branch below runs.
        InputMethodManager inputMethodManager= (InputMethodManager) edit_confirmPassword.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(edit_confirmPassword.getApplicationWindowToken(),0);
        String oldPassword = edit_oldPassword.getText().toString();
        String newPassword = edit_newPassword.getText().toString();
        String confirmPass = edit_confirmPassword.getText().toString();

        String spass = settings.getString("password", "");

        // Checks run in order and only the first failure shows a toast; blank tests use trim, so "
        // " counts as empty, but every later comparison uses the untrimmed text.
        if (oldPassword.trim().equals(""))
        {
            Utility.showToast(getActivity()
                    .getApplicationContext(), this.getResources()
                    .getString(R.string.ERROR_EMPTY_CURRENT_PASSWORD));
        }
        else if (newPassword.trim().equals(""))
        {
            Utility.showToast(getActivity()
                    .getApplicationContext(), this.getResources()
                    .getString(R.string.ERROR_EMPTY_NEW_PASSWORD));
        }
        else if (confirmPass.trim().equals(""))
        {
            Utility.showToast(getActivity()
                    .getApplicationContext(), this.getResources()
                    .getString(R.string.ERROR_EMPTY_CONFIRM_PASSWORD));
        }
        else if (!(oldPassword.equals(spass)))
        {
            Utility.showToast(getActivity()
                    .getApplicationContext(), this.getResources()
                    .getString(R.string.ERROR_CURRENT_PASSWORD));
        }
        else if (!checkPassword(newPassword)) {

            Utility.showToast(
                    getActivity()
                            .getApplicationContext(),
                    getResources()
                            .getString(
                                    R.string.ERROR_PASSWORD_CHARACTERS_TEXT)
                            + " A-Z,a-z, 0-9 and /~`!@#$%^&*()-_+={}[]|;'<>,.?\"");
        }
        else if (newPassword.length() < 4 || newPassword.length() > 20)
        {
            Utility.showToast(getActivity()
                    .getApplicationContext(), this.getResources()
                    .getString(R.string.ERROR_PASSWORD_LENGTH));
        }
        else if (newPassword.equals(oldPassword))
        {
            Utility.showToast(getActivity()
                    .getApplicationContext(), this.getResources()
                    .getString(R.string.ERROR_CURRENT_PASSWORD_MATCH));
        }
        else if (!(newPassword.equals(confirmPass)))
        {
            Utility.showToast(getActivity()
                    .getApplicationContext(), this.getResources()
                    .getString(R.string.ERROR_SIGNUP_CONFIRMPASS_PASSWORD_MATCH));
        }
        else
        {
            // confirmPass equals newPassword here because the previous branch rejected any
            // mismatch.
            changePasswordTask(oldPassword, confirmPass);
        }
    }
    
    private boolean checkPassword(String editText_pass){

        Matcher matcher = TEXT_PASSWORD_PATTERN.matcher(editText_pass);
        return  matcher.matches();
   }

    /**
     * This method send the old and new password to server, and if old password
     * is match with server stored password then it will set the new password on
     * the server. The string result is "SUCCESS" - if the password is changed
     * successfully Error message - if there is any problem while changing the
     * password
     * 
     * @param oldpassword
     * @param newpassword
     * @return
     */
    private String changePassword(String oldpassword, String newpassword) {
        String result = null;
        SharedPreferences seetings = mContext
                .getSharedPreferences("IDrivePrefFile",
                        Context.MODE_PRIVATE);
        // The username falls back to an empty string when none is stored.
        String username = seetings.getString("username", "");

        String pvtKey = seetings.getString("encpassword", "");

        // Only a non-empty stored key is decrypted; otherwise the value is passed on as is, and
        // the request builder omits pvtkey.
        if (pvtKey != null && !pvtKey.equalsIgnoreCase(""))
            pvtKey = Utility.getDecryptedPvtKey(mContext, pvtKey);
        InputStream bufferedInputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {

            bufferedInputStream = OpenHttpConnectionForPasswordChange(
                    "https://app.storage.example/appjsp/LiteEditPassword.jsp", username, oldpassword, newpassword, pvtKey);

            // The result starts as "SUCCESS" and is overwritten for an empty body, a parser error,
            // a null stream or any exception.
            result = "SUCCESS";
            if (bufferedInputStream != null) {
                byteArrayOutputStream = new ByteArrayOutputStream();
                int next = -1;
                byte[] byteArray = new byte[8192];
                // Copies the response in 8 KB chunks until read returns -1.
                while ((next = bufferedInputStream.read(byteArray)) >= 0) {
                    byteArrayOutputStream.write(byteArray, 0, next);
                }
                byte[] dataArray = byteArrayOutputStream.toByteArray();

                // Decodes the bytes with the platform default charset.
                String strResponse = new String(dataArray); // contains entire
                                                            // http response

                if (strResponse.trim().equals("")) {
                    result = mContext.getResources().getString(
                            R.string.ERROR_NO_RESPONSE);

                } else {

                    XMLParser xmlParser = new XMLParser(
                            18, mContext);
                    xmlParser.parseDocument(strResponse);

                    // The outcome comes from the parsed XML, not from the HTTP status; only
                    // "SUCCESS" keeps the preset result.
                    if (xmlParser.getResponse().equals("SUCCESS")) {
                        SharedPreferences.Editor editor = seetings.edit();
                        // The stored password is replaced only after server success, so the next
                        // local check in showPasswordDialog compares against the new value.
                        editor.putString("password", newpassword);
                        editor.apply();

                    } else {
                        result = xmlParser.getErrorMessage();

                    }
                }
            } else {
                result = null;
            }
        } catch (ClientProtocolException e) {
            result = mContext.getResources().getString(
                    R.string.ERROR_CLIENTPROTOCOL);

        } catch (IOException e) {
            // A refused connection becomes the maintenance string that
            // onChangePasswordTaskCompleted matches; any other I/O error, including the wrapped
            // certificate failures from OpenHttpConnectionForPasswordChange, becomes the
            // connection message.
            if (e.getMessage() != null && e.getMessage().contains("Connection refused")) {
                result = "ACCOUNT IS UNDER MAINTENANCE";
            } else {
                result = mContext.getResources().getString(
                        R.string.server_error_connection_msg);
            }
        } catch (Exception e) {
            result = mContext.getResources().getString(R.string.ERROR_EXCEPTION);

        } finally {
            try {

                // byteArrayOutputStream is only created when the input stream is non-null, so both
                // are closed in this one branch.
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                    byteArrayOutputStream.close();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        return result;
    }

    /**
     * This method is called when the change password task is finished. If the
     * password was changed it closes the dialog and shows a success message,
     * otherwise it handles or displays the server originated error message.
     */
    public void onChangePasswordTaskCompleted() {
        // The progress dialog is dismissed before any outcome is handled.
        removedialog();
        String changePassResult = changePassTask.getResult();
        // On success this dialog is also cancelled, so the user returns to the screen beneath it.
        if (changePassResult.equalsIgnoreCase("SUCCESS")) {
            if(getDialog()!=null){
                getDialog().cancel();
            }
            Utility.showToast(
                    getActivity()
                            .getApplicationContext(),
                    getResources()
                            .getString(R.string.SUCCESS_PASS_CHANGED));
        } else if (changePassResult != null
                && changePassResult.toLowerCase().indexOf(
                        "invalid username or password") != -1
                || changePassResult.equalsIgnoreCase("INVALID PASSWORD")
                || changePassResult.equalsIgnoreCase("INVALID USER")) {
            // Because && binds tighter than ||, this branch runs when the result contains "invalid
            // username or password" in any case, or equals "INVALID PASSWORD" or "INVALID USER";
            // each of these calls Utility.deleteAlldata before the toast.
            Utility.deleteAlldata(getActivity()
                    .getApplicationContext());
            Toast.makeText(getActivity()
                    .getApplicationContext(),
                    R.string.ERROR_PASSWORD_CHANGE, Toast.LENGTH_SHORT).show();

        } else if (changePassResult != null
                && changePassResult
                .equalsIgnoreCase("you are trying to access a canceled account.")) {
            Utility.deleteAlldata(getActivity()
                    .getApplicationContext());
            Toast.makeText(
                    getActivity()
                            .getApplicationContext(),
                    R.string.try_to_access_cancelled_account,
                    Toast.LENGTH_SHORT).show();


        } else if (changePassResult != null
                && changePassResult.indexOf("ACCOUNT IS BLOCKED") != -1) {
            Utility.deleteAlldata(getActivity()
                    .getApplicationContext());
            Toast.makeText(
                    getActivity()
                            .getApplicationContext(),
                    R.string.account_blocked, Toast.LENGTH_SHORT).show();


        } else if (changePassResult.indexOf("INVALID SERVER ADDRESS") != -1) {
            // nothing is shown for an invalid server address
        } else if (changePassResult.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {
            Utility.deleteAlldata(getActivity()
                    .getApplicationContext());
            Utility.showToast(
                    getActivity()
                            .getApplicationContext(),
                    this.getResources().getString(
                            R.string.accountnotyetconfigured));
        } else if (changePassResult.equalsIgnoreCase("AUTHENTICATION FAILED")) {
            Utility.deleteAlldata(getActivity()
                    .getApplicationContext());
            Utility.showToast(
                    getActivity()
                            .getApplicationContext(),
                    this.getResources().getString(
                            R.string.MSG_AUTHEHTICATION_FAILED));
        }

        else if (changePassResult.indexOf("Your account is temporarily unavailable") != -1) {

            // Both this server text and the "ACCOUNT IS UNDER MAINTENANCE" string produced by
            // changePassword show the same maintenance message; the latter uses a long toast.
            Utility.showToast(
                    getActivity()
                            .getApplicationContext(),
                    getActivity()
                            .getResources()
                            .getString(R.string.ERROR_ACCOUNT_MAINTENANCE));

        } else if (changePassResult
                .equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {

            Utility.showLongToast(
                    getActivity()
                            .getApplicationContext(),
                    getResources().getString(
                            R.string.ERROR_ACCOUNT_MAINTENANCE));

        } else if (changePassResult
                .equalsIgnoreCase(this.getResources().getString(
                        R.string.server_error_connection_msg))) {
            // This compares against the same resource string that changePassword and
            // OpenHttpConnectionForPasswordChange store for general connection errors.
            Utility.showToast(
                    getActivity()
                            .getApplicationContext(),
                    this.getResources().getString(
                            R.string.server_error_connection_msg));
        } else {

            // Any other text is shown verbatim, such as a server message from getErrorMessage or
            // the no-internet message set in doInBackground.
            Utility.showToast(
                    getActivity()
                            .getApplicationContext(),
                    changePassResult);
        }
    }
    /**
     * This method opens the connection to server by post method with a
     * parameter list and returns the reponse in InputStream.
     * 
     * @param urlString
     * @return
     * @throws IOException
     * @throws ClientProtocolException
     */
    private InputStream OpenHttpConnectionForPasswordChange(String urlString, final String username,
                                                            final String oPassword, final String nPassword, String pvtKey) throws IOException, ClientProtocolException {
        DataOutputStream dataOutStream;


        InputStream inputStream = null;
        HttpsURLConnection urlConnection;
        try {
            /* Add parameters */
            if (pvtKey == null)
                pvtKey = "";
            // Builds a form-encoded body with UTF-8 URL-encoded values, so a password such as
            // "a&b" is sent as "a%26b" and cannot split the parameters.
            String str = "USERNAME=" + URLEncoder.encode(username, "UTF-8") + "&"
                    + "PASSWORD=" + URLEncoder.encode(oPassword, "UTF-8") + "&"
                    + "NEW_PASSWORD=" + URLEncoder.encode(nPassword, "UTF-8");

            // Don't include pvtkey if null/empty.
            if (!pvtKey.equals(""))
                str += "&pvtkey=" + URLEncoder.encode(pvtKey, "UTF-8");

            URL url = new URL(urlString);
            urlConnection = (HttpsURLConnection) url.openConnection();
            try {
                // Each certificate or key-store failure is rethrown as an IOException carrying the
                // client_certificate_exception text.
                urlConnection.setSSLSocketFactory(Utility
                        .getSSLSocketFactory_Certificate(mContext));
            } catch (CertificateException e1) {
                throw new IOException(mContext.getResources().getString(R.string.client_certificate_exception));
            } catch (NoSuchAlgorithmException e2) {
                throw new IOException(mContext.getResources().getString(R.string.client_certificate_exception));
            } catch (KeyStoreException e3) {
                throw new IOException(mContext.getResources().getString(R.string.client_certificate_exception));
            } catch (KeyManagementException e4) {
                throw new IOException(mContext.getResources().getString(R.string.client_certificate_exception));
            }
            urlConnection.setRequestMethod("POST");
            // The response is only unwrapped as gzip when the server's Content-Encoding header
            // says gzip.
            urlConnection.setRequestProperty("Accept-Encoding", "gzip");
            urlConnection
                    .setRequestProperty(
                            "User-Agent",
                            "IDriveOnline-Android("+Utility.getVersionName(mContext)+")");
            urlConnection.setUseCaches(false);
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);

            // Send request
            dataOutStream = new DataOutputStream(
                    urlConnection.getOutputStream());
            // writeBytes writes only the low byte of each char, which is lossless here because
            // URL-encoding leaves only ASCII characters.
            dataOutStream.writeBytes(str);
            dataOutStream.flush();
            dataOutStream.close();

            // For an HTTP error status, getInputStream throws an IOException, which the catch
            // below rethrows.
            inputStream = urlConnection.getInputStream();
            String encoding = urlConnection.getContentEncoding();

            if (encoding != null && encoding.equalsIgnoreCase("gzip")) {
                inputStream = new GZIPInputStream(inputStream);
            }

        }

        catch (ClientProtocolException e) {


            // ClientProtocolException is a subclass of IOException, so it must be caught first to
            // reach changePassword's own ClientProtocolException handler.
            throw new ClientProtocolException(e.getMessage());

        }

        catch (IOException e) {
            // Keeps the original message when there is one; otherwise substitutes the connection
            // error text, which onChangePasswordTaskCompleted recognizes.
            String errorMessage = e.getMessage();
            if (errorMessage != null)
                throw new IOException(errorMessage);
            else
                throw new IOException(
                        mContext.getResources().getString(
                                R.string.server_error_connection_msg));
        }

        return inputStream;
    }
    /**
     * Shows the progress dialog under the tag "dialog", the same tag removedialog looks up.
     */
    private void showDialog(int id){
        DialogFragment newFragment = new MyDialogFragment(id);
        newFragment.show(getFragmentManager(), "dialog");
    }
    /**
     * Dismisses the fragment tagged "dialog" if one is showing; with none, it does nothing. The
     * cancel button uses it as well.
     */
    public void removedialog(){
        DialogFragment dialogFrag = (DialogFragment) getFragmentManager().findFragmentByTag("dialog");
        
        if (dialogFrag != null) {
            dialogFrag.dismiss();
        }
    }
    /**
     * This class is used for getting the server response on a secondary thread
     * when the change password task is started.
     * 
     */
    private class ChangePassTask extends AsyncTask<String, Void, Void> {
        /**
         * Filled by doInBackground and read by onChangePasswordTaskCompleted through getResult.
         */
        private String result;

        private ChangePasswordDialogFragment activity;

        public ChangePassTask(ChangePasswordDialogFragment activity) {
            super();
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the progress dialog with id 1 before the background work begins.
            showDialog(1);
        }

        @Override
        protected Void doInBackground(String... params) {
            // When offline, no request is made and the result is the no-internet message.
            if (Utility.isOnline1(mContext)) {
                setResult(changePassword(params[0], params[1]));
            } else {
                result = mContext
                        .getResources()
                        .getString(R.string.NO_INTERNET_CONNECTION);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void params) {
            super.onPostExecute(params);

            // Completion uses getActivity and resources, so it is only reported while the fragment
            // is still attached.
            if (activity != null && activity.isAdded()) {
                onChangePasswordTaskCompleted();
            }
        }

        public void setResult(String result) {
            this.result = result;
        }

        public String getResult() {
            return result;
        }
    }
}
