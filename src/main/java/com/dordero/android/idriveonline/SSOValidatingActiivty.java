/*
 * Opens the URL passed in the "URL" extra in a WebView, with JavaScript enabled, and keeps every
 * navigation inside that view. A progress dialog shows from the first page start until a page
 * finishes loading. The activity is exposed to page scripts as "AuthenticationCompleted"; its
 * callback is empty. onDestroy dismisses any progress dialog still showing.
 */
package com.dordero.android.idriveonline;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;

public class SSOValidatingActiivty extends IDriveActivity {
	private Context mContext;
	private WebView webView = null;
	private ProgressDialog loadingDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getApplicationContext();
		setContentView(R.layout.ssovalidatingwebview);
		webView = (WebView) findViewById(R.id.id_webview);
		startWebView(getIntent().getStringExtra("URL"));

	}

	private void startWebView(String url) {
		webView.setWebViewClient(new WebViewClient() {

			// Returning true after loading the URL keeps redirects and links in this WebView
			// rather than handing them to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			// Belongs to the client; the null check below means redirects that start several pages
			// before one finishes open only one dialog.
			ProgressDialog progressDialog;

			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				Log.e("Web Url::loadingStarted", url);
				if (null == progressDialog) {
					progressDialog = new ProgressDialog(SSOValidatingActiivty.this);
					progressDialog.setMessage("Loading...");
					progressDialog.show();
					// Mirrors the dialog into the activity so onDestroy can dismiss it if a load
					// is still running.
					loadingDialog = progressDialog;
				}
				super.onPageStarted(view, url, favicon);
			}

			public void onPageFinished(WebView view, String url) {
				Log.e("Web Url:loadingFinished", url);

				try {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
						// Reset to null so the next page start opens a new dialog.
						progressDialog = null;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			public void onFormResubmission(WebView view, Message dontResend,
					Message resend) {
				super.onFormResubmission(view, dontResend, resend);
			}

			public void onReceivedLoginRequest(WebView view, String realm,
					String account, String args) {
				super.onReceivedLoginRequest(view, realm, account, args);
			}

		});
		webView.getSettings().setJavaScriptEnabled(true);
		// Page scripts call AuthenticationCompleted.onAuthenticationCompleted(); only methods
		// marked @JavascriptInterface can be reached from script.
		webView.addJavascriptInterface(this, "AuthenticationCompleted");
		webView.loadUrl(url);
	}
	
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
	        return super.onKeyDown(keyCode, event);
	    }

	 @Override
	 protected void onResume() {
	  super.onResume();
	 }

	 @Override
	 protected void onPause() {
	  super.onPause();
	  // Passes the current focus state to the base handler as the activity pauses.
	  super.onWindowFocusChanged(hasWindowFocus());
	 }

	 @Override
	 protected void onStop() {
	  super.onStop();
	 }

	 @Override
	 protected void onDestroy() {
	  // Dismissing here keeps a showing dialog from outliving its window.
	  if (loadingDialog != null && loadingDialog.isShowing()) {
	   loadingDialog.dismiss();
	  }
	  loadingDialog = null;
	  super.onDestroy();
	 }

	 @Override
	 protected void onPostResume() {
	  super.onPostResume();
	 }
	 @Override
	 public Object onRetainCustomNonConfigurationInstance() {
	  getSupportFragmentManager().findFragmentByTag("dialog");
	  ArrayList<LoginDetails> ar=new ArrayList<LoginDetails>();
	  new LoginDetails();

	  return ar;
	 }

	 public void onWindowFocusChanged(boolean hasFocus) {
		 super.onWindowFocusChanged(hasFocus);
	 }

	@JavascriptInterface
	public void onAuthenticationCompleted() {
		
	}

    public class LoginDetails {
        String username;
        String password;
    }
}
