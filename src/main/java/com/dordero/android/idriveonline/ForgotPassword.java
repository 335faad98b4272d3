/*
 * Lets a user ask the server to send a forgotten password: the entered text goes out in an HTTPS
 * POST as a username or, when it contains "@", as an email, and the XML reply decides which
 * message or dialog appears. A button click or the keyboard Done/Enter action validates the input
 * and starts ForgotPasswordTask. Its pre-execute step shows a progress fragment, its background
 * step runs getPassword and OpenHttpConnectionForGetPassword, and its post-execute step calls
 * onPasswordTaskCompleted. The task reaches the activity only through a weak reference. It is
 * handed over across configuration changes with the typed text, the success text and the
 * success-dialog flag, through onRetainCustomNonConfigurationInstance and onCreate.
 */
package com.dordero.android.idriveonline;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.ClearableEditText;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.idriveonline.util.XMLParser;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.client.ClientProtocolException;

public class ForgotPassword extends IDriveActivity implements
		View.OnClickListener {

  private ClearableEditText editGetPassword = null;
  private String strUsername = "";
  private Button getPasswordBut = null;
  private ProgressDialog myProgressDialog = null;
  private Dialog myStatusDialog = null;
  private Dialog successDialog = null;
  private String strValue = "";
  private ForgotPasswordTask passwordTask;
  private XMLParser parser = null;
  private MyDialogFragment newFragment = null;
  private String strResponse = "", strUserType = "";
  private String strSuccessVal = "";
  /**
   * Boxed so it can go into the retained list and be recognised in onCreate by its Boolean type.
   */
  Boolean isSuccessDialogShown = false;
  private boolean isNeverAskAgainPermission = false;
  private String anotherSuccessVal = "";

  /** Called when the activity is first created. */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState, this.getClass().getName());
    setContentView(R.layout.forgotpassword);

    final Toolbar toolbar = findViewById(R.id.toolbar);
    toolbar.setTitle(R.string.forgot_password_header1);
    toolbar.setPadding(0, 0, 0, 0);
    toolbar.setContentInsetsAbsolute(0, 0);

    setSupportActionBar(toolbar);

    // Get a support ActionBar corresponding to this toolbar
    ActionBar ab = getSupportActionBar();

    // Enable the Up button
    if (ab != null) {
      ab.setDisplayHomeAsUpEnabled(true);
      ab.setDisplayShowTitleEnabled(true);
    }

    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        handleBackButtonPress();

      }
    });

    // Changing status bar color
    Utility.setStatusBarColor(getWindow(), ContextCompat.getColor(ForgotPassword.this, R.color.timeline_statusbar_bg));

    if (!Utility.isTabletDevice(getApplicationContext()))
      Utility.setOrientationToPortrait(this);
    setupForgotScreen();
    // Restores the list built by onRetainCustomNonConfigurationInstance, matching each element by
    // type rather than position; the Boolean is added after the task, so passwordTask is already
    // set when the success dialog is re-opened.
    Object data = getLastCustomNonConfigurationInstance();
    if (data != null) {
      List<Object> objectList = (List<Object>) data;
      for (int i = 0; i < objectList.size(); i++) {
        Object tempObject = objectList.get(i);
        if (tempObject instanceof PasswordDetails) {
          PasswordDetails p = (PasswordDetails) tempObject;
          editGetPassword.setText(p.username);

        } else if (tempObject instanceof ForgotPasswordTask) {
          this.passwordTask = (ForgotPasswordTask) tempObject;
          // Re-points the surviving task at this new instance so its callbacks no longer reach the
          // destroyed activity.
          this.passwordTask.activity = new WeakReference<>(this);
        } else if (tempObject instanceof String) {
          String temp = (String) tempObject;
          if (!temp.equalsIgnoreCase(""))
            strSuccessVal = temp;
        } else if (tempObject instanceof Boolean) {
          // true re-opens the success dialog that was visible before the change; false builds one
          // and hides it, which also leaves successDialog non-null.
          if ((Boolean) tempObject) {
            if (passwordTask != null)
              showSuccessDialog(passwordTask.getAnotherSuccessVal());
            else
              showSuccessDialog(null);

          } else {
            hideSuccessDialog();
          }
        }
      }
    }
  }

  /**
   * Carries the text typed in the field across a configuration change.
   */
  public class PasswordDetails {
    String username;
  }

  /**
   * Instantiating elements
   */
  private void setupForgotScreen() {
    editGetPassword = findViewById(R.id.id_getpassword);
    getPasswordBut = findViewById(R.id.id_getpassword_button);
    getPasswordBut.setOnClickListener(this);
    editGetPassword.setEllipsize(TextUtils.TruncateAt.END);

    editGetPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // event is null when the soft keyboard sends an editor action, so only actionId is checked
        // then; because && binds tighter than ||, the other branch reads Done OR (key down AND
        // Enter).
        if (event != null) {
          if (actionId == EditorInfo.IME_ACTION_DONE
              || event.getAction() == KeyEvent.ACTION_DOWN
              && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            // Returning true consumes the action so it is not handled a second time.
            onClick(getPasswordBut);
            return true;

          }
        } else {
          if (actionId == EditorInfo.IME_ACTION_DONE) {
            onClick(getPasswordBut);
            return true;
          }
        }
        return false;
      }
    });
    editGetPassword.requestFocus();

  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      // Path for the text field itself: validates like the button path but starts the task
      // directly, without hiding the keyboard or checking connectivity.
      case R.id.id_getpassword:
        strUsername = editGetPassword.getText().toString().trim();
        if (strUsername == null || strUsername.equals("")) {
          Utility.showToast(this.getApplicationContext(), getResources()
              .getString(R.string.ERROR_EMPTY_USERNAME));
          return;
        } else {
          if (strUsername.contains("@")) {
            strUserType = "email";
          } else {
            strUserType = "user";
          }

        }
        if (strUsername.length() > 0) {
          passwordTask = new ForgotPasswordTask(this);
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            passwordTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, strUsername,
                strUserType);
          } else {
            passwordTask.execute(strUsername, strUserType);
          }
        }
        break;

      // Button path, also reached from the keyboard action: hides the soft keyboard, validates,
      // and starts the request only when Utility.isOnline reports a connection.
      case R.id.id_getpassword_button:
        InputMethodManager imm = (InputMethodManager) this
            .getSystemService(this.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editGetPassword
            .getApplicationWindowToken(), 0);

        strUsername = editGetPassword.getText().toString().trim();
        if (strUsername == null || strUsername.equals("")) {
          Utility.showToast(this.getApplicationContext(), getResources()
              .getString(R.string.ERROR_EMPTY_USERNAME));
          return;
        } else {
          if (strUsername.contains("@")) {
            strUserType = "email";
          } else {
            strUserType = "user";
          }

        }
        if (strUsername.length() > 0) {
          if (Utility.isOnline(getApplicationContext())) {
            callForgotPasswordTask();
          } else
            Utility.showToast(this.getApplicationContext(), getResources()
                .getString(R.string.NO_INTERNET_CONNECTION));

        }
        break;
    }
  }

  /**
   * Called from the background thread in getPassword; read back through
   * ForgotPasswordTask.getAnotherSuccessVal when the success dialog is shown.
   */
  public void setAnotherSuccessVal(String text) {
    anotherSuccessVal = text;
  }

  /**
   * Background Async task that requests the forgotten password for the
   * given username or email
   */
  private static class ForgotPasswordTask extends AsyncTask<String, Void, Void> {

    /**
     * Written in doInBackground and read by onPasswordTaskCompleted: "SUCCESS", "ACCOUNT IS UNDER
     * MAINTENANCE", a server or resource message, or "" after some caught errors.
     */
    private String strResult = "";

    /**
     * Weak so a task that outlives a rotated activity does not keep it alive; onCreate replaces it
     * with a reference to the new instance.
     */
    WeakReference<ForgotPassword> activity;

    ForgotPasswordTask(ForgotPassword activity) {
      this.activity = new WeakReference<>(activity);
    }

    /**
     * Before starting background thread, Show Progress Dialog Box
     */
    @Override
    protected void onPreExecute() {
      final ForgotPassword activityObj = activity.get();
      // If the activity has been collected nothing is shown and completed is left unchanged.
      if (activityObj == null)
        return;
      super.onPreExecute();
      if (activityObj != null && !activityObj.isFinishing())
        activityObj.showDialogFromFragment(1);
      this.completed = false;
    }

    /**
     * Sending the forgot password request
     */
    @Override
    protected Void doInBackground(String... params) {

      final ForgotPassword activityObj = activity.get();
      if (activityObj == null)
        return null;// do nothing
      Context con = activityObj.getApplicationContext();
      // Connectivity is checked again on the worker thread; offline, the result becomes the
      // no-internet text, which onPasswordTaskCompleted shows through its final toast branch.
      if (Utility.isOnline1(con)) {
        // params[0] is the username or email and params[1] is "user" or "email", matching the
        // order passed to execute.
        strResult = getPassword(params[0], params[1], activityObj);
      } else {
        strResult = activityObj.getResources().getString(R.string.NO_INTERNET_CONNECTION);
      }

      return null;
    }

    boolean completed = false;

    /**
     * After completing background task, Dismiss the progress dialog
     */
    @Override
    protected void onPostExecute(Void unused) {
      final ForgotPassword activityObj = activity.get();
      if (activityObj == null)
        return;
      super.onPostExecute(unused);
      // true once onPostExecute has run with a live activity.
      completed = true;
      if (activity != null)
        activityObj.onPasswordTaskCompleted();
    }

    public String getResult() {
      return strResult;
    }

    public String getAnotherSuccessVal() {
      final ForgotPassword activityObj = activity.get();
      if (activityObj == null)
        return null;// do nothing
      return activityObj.anotherSuccessVal;
    }
  }

  /**
   * Runs on the background thread and writes the activity fields parser, strResponse,
   * strSuccessVal and anotherSuccessVal. On ClientProtocolException or IOException the returned
   * value stays "" and the message goes only to strResponse, except that a refused connection
   * also returns the maintenance text. The caller shows the generic connection error for "".
   */
  private static String getPassword(String params, String type,
                                    final ForgotPassword activityObj) {
    // The fields go in a form-encoded POST body, not in this URL.
    final String strURL = "https://app.backup.example/appjsp/LiteForgotPassword.jsp";
    InputStream in = null;

    ByteArrayOutputStream out = null;

    String strRes = "";

    SharedPreferences settings = activityObj.getSharedPreferences(
        "IDrivePrefFile", MODE_PRIVATE);

    // A stored key is decrypted and sent as pvtkey; an empty or missing preference skips
    // decryption and leaves the field out of the request.
    String pvtkey = settings.getString("encpassword", "");
    if (pvtkey != null && !pvtkey.equalsIgnoreCase("")) {

      pvtkey = Utility.getDecryptedPvtKey(activityObj.getApplicationContext(), pvtkey);
    }

    try {
      in = OpenHttpConnectionForGetPassword(strURL, params, type, pvtkey, activityObj);

      out = new ByteArrayOutputStream();
      byte[] buf = new byte[1024];
      int count = -1;
      // Reads the whole reply into memory at most 1024 bytes per read until read returns -1; a
      // 2500-byte reply could arrive as reads of 1024, 1024 and 452 bytes.
      while ((count = in.read(buf)) >= 0) {
        out.write(buf, 0, count);
      }

      byte[] response = out.toByteArray();
      // Decoded with the platform default charset.
      String strStream = new String(response);
      // A blank body is treated as a connectivity failure instead of being handed to the parser.
      if (strStream.trim().equals("")) {
        strRes = Utility.getNoInternetErrorMessage(activityObj.getApplicationContext());
        return strRes;
      }
      activityObj.parser = new XMLParser(3, activityObj.getApplicationContext());
      activityObj.parser.parseDocument(strStream);
      activityObj.strResponse = activityObj.parser.getResponse();
      if (activityObj.strResponse.equals("SUCCESS")) {
        strRes = "SUCCESS";
        // The server's success message is stored in both strSuccessVal and anotherSuccessVal;
        // strSuccessVal is what survives a rotation and fills the dialog when the resource text is
        // empty.
        activityObj.setAnotherSuccessVal(activityObj.strSuccessVal = activityObj.parser.getForgotPassMessage());

        return strRes;
      } else {
        // Any other response returns the server's error message, which onPasswordTaskCompleted
        // matches against known texts or shows as it is.
        strRes = activityObj.parser.getErrorMessage();
        return strRes;
      }
    } catch (ClientProtocolException e) {
      activityObj.strResponse = activityObj.getResources().getString(R.string.ERROR_CLIENTPROTOCOL);
      return strRes;
    } catch (IOException e) {
      // Only a message containing "Connection refused" changes the return value; other I/O errors
      // leave "" so the caller's empty-string branch shows the connection error.
      if (e.getMessage() != null && e.getMessage().contains("Connection refused"))
        activityObj.strResponse = strRes = "ACCOUNT IS UNDER MAINTENANCE";
      else
        activityObj.strResponse = activityObj.getResources().getString(R.string.server_error_connection_msg);
    } catch (Exception e) {
      // Any other failure returns the generic exception text, which the caller shows as a long
      // toast.
      strRes = activityObj.getResources().getString(R.string.ERROR_EXCEPTION);
    } finally {
      // Closing errors are swallowed so they cannot replace the result already chosen.
      try {
        if (in != null)
          in.close();
        if (out != null)
          out.close();
      } catch (Exception e1) {
      }
    }
    return strRes;
  }

  /**
   * Method to connect backend and post the forgot password request
   */
  private static InputStream OpenHttpConnectionForGetPassword(String strURL,
                                                              String strUser, String userType, String newpwdkey,
                                                              ForgotPassword activityObj) throws IOException,
      ClientProtocolException {

    InputStream in = null;

    // A null key is treated like an empty one, so no pvtkey field is added.
    if (newpwdkey == null)
      newpwdkey = "";

    try {
      String strPostData = "";
      // Builds a body such as USERNAME=abc or EMAIL=a%40b.com, plus &pvtkey=... when a key is
      // present; values are URL-encoded as UTF-8.
      if (userType.equalsIgnoreCase("user"))
        strPostData += "USERNAME=" + URLEncoder.encode(strUser, "UTF-8");
      else
        strPostData += "EMAIL=" + URLEncoder.encode(strUser, "UTF-8");
      if (!newpwdkey.equals(""))
        strPostData += "&pvtkey="
            + URLEncoder.encode(newpwdkey, "UTF-8");

      URL url = new URL(strURL);
      HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
      try {

        // Each certificate or key-store failure is rethrown as an IOException with one fixed
        // resource message, so getPassword handles it in its IOException branch.
        conn.setSSLSocketFactory(Utility.getSSLSocketFactory_Certificate(activityObj.getApplicationContext()));
      } catch (CertificateException e1) {
        throw new IOException(activityObj.getResources().getString(R.string.client_certificate_exception));
      } catch (NoSuchAlgorithmException e1) {

        throw new IOException(activityObj.getResources().getString(R.string.client_certificate_exception));

      } catch (KeyStoreException e1) {
        throw new IOException(activityObj.getResources().getString(R.string.client_certificate_exception));
      } catch (KeyManagementException e1) {
        throw new IOException(activityObj.getResources().getString(R.string.client_certificate_exception));
      }
      conn.setRequestMethod("POST");
      // gzip is requested, but the stream is wrapped in GZIPInputStream only when the reply's
      // Content-Encoding says gzip.
      conn.setRequestProperty("Accept-Encoding", "gzip");
      conn.setRequestProperty("User-Agent", "IDriveOnline-Android" + "("
          + Utility.getVersionName(activityObj) + ")");

      conn.setUseCaches(false);
      conn.setDoInput(true);
      conn.setDoOutput(true);
      // The body must be written before getInputStream, which sends the request and reads the
      // reply.
      DataOutputStream wr = new DataOutputStream(conn.getOutputStream());

      // writeBytes keeps only the low byte of each char, which is enough because the body is
      // already URL-encoded ASCII.
      wr.writeBytes(strPostData);
      wr.flush();
      wr.close();
      in = conn.getInputStream();

      String encoding = conn.getContentEncoding();

      if (encoding != null && encoding.equalsIgnoreCase("gzip")) {
        in = new GZIPInputStream(in);
      }

    } catch (ClientProtocolException e) {
      throw new ClientProtocolException(e.getMessage());

    } catch (IOException e) {

      // Rethrown with only the message; a null message is replaced by the server connection text,
      // so getPassword can test the message for "Connection refused".
      String strErrorMsg = e.getMessage();
      if (strErrorMsg != null)
        throw new IOException(strErrorMsg);
      else
        throw new IOException(activityObj.getResources().getString(R.string.server_error_connection_msg));

    }
    // The caller reads and closes this stream.
    return in;

  }

  /**
   * Runs on the UI thread after the task finishes: removes the progress fragment, then chooses the
   * feedback from the task's result string.
   */
  public void onPasswordTaskCompleted() {

    String strValue = "";
    removeDialog();

    if (passwordTask != null)
      strValue = passwordTask.getResult();

    // Comparisons ignore case: "SUCCESS" opens the dialog, the maintenance marker and the
    // connection text get their own toasts, and the remaining cases are sorted in the else branch.
    if (strValue != null && strValue.equalsIgnoreCase("SUCCESS")) {
      removeDialog();
      showSuccessDialog(passwordTask.getAnotherSuccessVal());

    } else if (strValue != null && strValue.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
      Utility.showLongToast(getApplicationContext(), getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
    } else if (strValue != null
        && strValue.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))) {
      Utility.showToast(this.getApplicationContext(), getResources()
          .getString(R.string.server_error_connection_msg));
    } else {
      removeDialog();

      // The known bad-identity server text maps to a localized error, "" maps to the connection
      // error, and any other text is shown as returned.
      if (strValue != null
          && strValue
          .equalsIgnoreCase("The Username or Email address provided is incorrect")) {
        Utility.showToast(this.getApplicationContext(), getResources()
            .getString(R.string.ERROR_EMAIL_IS_INVALID));
      } else if (strValue != null && strValue.isEmpty()) {

        Utility.showToast(this.getApplicationContext(), getResources().getString(R.string.server_error_connection_msg));

      } else if (strValue != null) {
        Toast.makeText(getApplicationContext(), strValue, Toast.LENGTH_LONG).show();
      }
    }

    // Clearing the task means a later rotation does not retain or re-attach a finished task.
    passwordTask = null;
  }

  void hideSuccessDialog() {
    // Builds a fresh dialog first so successDialog is non-null even when none was shown, as when
    // onCreate restores a false flag.
    createSuccessDialog(null);
    isSuccessDialogShown = false;
    successDialog.hide();
  }

  /**
   * Rebuilds the dialog on every call; the resource text is used, and strSuccessVal from the
   * server only when that text is empty.
   */
  void createSuccessDialog(String dummy) {

    String getPassVal = getResources().getString(R.string.forget_password_text);
    AlertDialog.Builder builder = new AlertDialog.Builder(
        this);

    DialogInterface.OnClickListener successListener = new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        // OK clears the flag and opens the home screen, closing this one.
        hideSuccessDialog();
        goToHome();
      }
    };

    DialogInterface.OnCancelListener successCancelDialog = new DialogInterface.OnCancelListener() {

      @Override
      public void onCancel(DialogInterface dialog) {
        // Back or an outside touch only clears the flag, so a later rotation does not re-open the
        // dialog.
        isSuccessDialogShown = false;

      }
    };
    if (!getPassVal.equalsIgnoreCase(""))
      builder.setMessage(getPassVal);
    else
      builder.setMessage(strSuccessVal);

    builder.setPositiveButton(R.string.ok, successListener);
    successDialog = builder.create();

    successDialog.setCancelable(true);
    successDialog.setCanceledOnTouchOutside(true);
    successDialog.setOnCancelListener(successCancelDialog);

  }

  void showSuccessDialog(String dummy) {
    createSuccessDialog(dummy);

    // The flag is set even while finishing, so the retained state still records the dialog as
    // shown.
    isSuccessDialogShown = true;
    if (!isFinishing())
      successDialog.show();
  }

  /**
   * newFragment is cleared in finally, so each call starts from a new MyDialogFragment; a fragment
   * already tagged "dialog" leads to another being added under the same tag. An
   * IllegalStateException, such as a commit after state is saved, is printed and ignored.
   */
  public void showDialogFromFragment(int dialogCode) {
    FragmentTransaction ft = null;
    try {
      Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");

      if (newFragment == null) {
        newFragment = new MyDialogFragment(dialogCode);
      }

      if (prev != null && prev instanceof MyDialogFragment) {
        if (newFragment.getDialog() != null
            && newFragment.getDialog().isShowing()) {
          getSupportFragmentManager().beginTransaction().remove(newFragment)
              .commit();
          FragmentTransaction ft1 = getSupportFragmentManager()
              .beginTransaction();
          ft1.add(newFragment, "dialog");
          ft1.commit();
        } else {
          newFragment = new MyDialogFragment(dialogCode);
          FragmentTransaction ft1 = getSupportFragmentManager()
              .beginTransaction();
          ft1.add(newFragment, "dialog");
          ft1.commit();
        }
      } else {
        ft = getSupportFragmentManager().beginTransaction();
        ft.add(newFragment, "dialog");
        ft.commit();
      }
    } catch (IllegalStateException e) {
      e.printStackTrace();
    } finally {
      newFragment = null;
      ft = null;
    }
  }

  /**
   * Dismisses the DialogFragment holding the "dialog" tag; a missing fragment or any failure is
   * ignored, so repeated calls, as in onPasswordTaskCompleted, do no harm.
   */
  public void removeDialog() {
    try {
      DialogFragment info = (DialogFragment) getSupportFragmentManager()
          .findFragmentByTag("dialog");
      if (info != null)
        info.dismiss();
    } catch (Exception e) {
    }
  }

  /**
   * This will invoke HomeScreen class
   */
  private void goToHome() {
    Intent intentHome = new Intent(getApplicationContext(),
        HomescreenActivity.class);
    // Passes forgotPassword=true to the home screen; finish() removes this screen from the back
    // stack.
    intentHome.putExtra("forgotPassword", true);
    startActivity(intentHome);
    finish();
  }

  @Override
  protected void onDestroy() {
    // Dismissing here keeps a showing dialog from leaking its window when the activity is
    // destroyed.
    if (successDialog != null)
      successDialog.dismiss();
    super.onDestroy();
    newFragment = null;
  }

  @Override
  public Object onRetainCustomNonConfigurationInstance() {
    // The order is typed text, running task if any, strSuccessVal, then the flag; the flag must
    // stay after the task so the restored dialog can read the task.
    List<Object> tempList = new ArrayList<Object>();
    PasswordDetails p = new PasswordDetails();
    p.username = editGetPassword.getText().toString();
    tempList.add(p);
    if (passwordTask != null)
      tempList.add(passwordTask);

    tempList.add(strSuccessVal);
    tempList.add(isSuccessDialogShown);
    return tempList;

  }

  /**
   * Starts the forgot password request in the background
   */
  public void callForgotPasswordTask() {
    // The parameters come from fields set in onClick, so validation there must run first.
    passwordTask = new ForgotPasswordTask(this);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      passwordTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, strUsername,
          strUserType);
    } else {
      passwordTask.execute(strUsername, strUserType);
    }

  }



  /**
   * handle back button: hide the keyboard and close this screen
   */
  private void handleBackButtonPress() {
    // Hides the keyboard before closing so it does not stay up over the previous screen.
    Utility.hideSoftKeyboard(ForgotPassword.this);
    finish();
  }
}
