/*
 * Loads a fixed mobile page in a WebView and tracks the like state from the resource URLs it
 * loads, toasting when a like or unlike marker appears. The starting state comes from the "like"
 * extra. On back, a liked state steps back through web history or finishes with "like" in the
 * result intent; otherwise FbLikeGetStatusTask runs, and its completion sets the state from the
 * fetched status and then takes the same back-or-finish step.
 */
package com.dordero.android.idriveonline;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.FbLikeGetStatusTask;

public class FbLikeActivity extends Activity{
	
	private WebView mWebView;
	private boolean mLiked = false;
    private final String likeURL = "?fan&";

    private final String unlikeURL = "?unfan&";

    private final String url = "https://m.facebook.com/179224278770517";

    private String likeStatus = "";
	FbLikeGetStatusTask fbLikeGetStatusTask;
	
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facebook_like);
		
		
		Bundle bundle = getIntent().getExtras();
		// The intent must carry extras; a missing "like" key reads as false.
		mLiked = bundle.getBoolean("like");
		
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);		
		mWebView.setWebViewClient(new FacebookWebViewClient());
		mWebView.loadUrl(url);
	}
	
	class FacebookWebViewClient extends WebViewClient {
		/**
		 * One dialog per client, shown at each page start and dismissed on the next resource load.
		 */
		ProgressDialog progressDialog = new ProgressDialog(FbLikeActivity.this);
		@Override
		public void onFormResubmission(WebView view, Message dontResend,
				Message resend) {
			super.onFormResubmission(view, dontResend, resend);
		}
		
		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
			try {
				// Runs on every resource load, and an IllegalArgumentException from dismiss is
				// ignored.
				progressDialog.dismiss();
			}catch(IllegalArgumentException ex) {
				
			}
			boolean like = url.indexOf(likeURL) > -1 ? true : false;
			boolean unlike = url.indexOf(unlikeURL) > -1 ? true : false;
			
			// Only URLs containing the page's id count; when a URL has both markers, the like
			// branch wins because it is tested first.
			boolean fbURL = url.indexOf("179224278770517") > -1 ? true : false;		
			if(fbURL == false) 
				return;
			
			if(like) {		
				mLiked = true;
				Toast.makeText(getApplicationContext(), R.string.SELECTED_LIKE,
						Toast.LENGTH_LONG).show();
			}
			else if(unlike) {
				mLiked = false;
				Toast.makeText(getApplicationContext(), R.string.SELECTED_UNLIKE,
						Toast.LENGTH_LONG).show();
			}
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			progressDialog.setMessage(getResources().getString(R.string.MESG_LOADING));
			try {
			progressDialog.show();
			}catch(WindowManager.BadTokenException ex) {
				
			}
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
		
		@Override
		public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
			super.onUnhandledKeyEvent(view, event);
		}
		
		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			return super.shouldOverrideKeyEvent(view, event);
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false keeps every navigation inside this WebView.
			return false;
		}
	}
	public void onFbLikeGetStatusTaskCompleted() {
		likeStatus = fbLikeGetStatusTask.getFBLikeResult();
		// A status containing "likes" can only set the flag to true; nothing here sets it back to
		// false.
		if(likeStatus.contains("likes")) {
			mLiked = true;
		}
		
		if (!mWebView.canGoBack()) {			
			Intent intent = getIntent();
			intent.putExtra("like", mLiked);
			setResult(Activity.RESULT_OK, intent);
			finish();
			}
		else 
			mWebView.goBack();
	}
	@Override
	public void onBackPressed() {
		if(mLiked) {
			if (!mWebView.canGoBack()) {			
				Intent intent = getIntent();
				intent.putExtra("like", mLiked);
				setResult(Activity.RESULT_OK, intent);
				finish();
				}
			else 
				mWebView.goBack();
		} else {
			fbLikeGetStatusTask = new FbLikeGetStatusTask(this, this);
			
			if (Build.VERSION.SDK_INT >= 14) {
				fbLikeGetStatusTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				fbLikeGetStatusTask.execute();
			}
				
		}
		
	}
	
}
