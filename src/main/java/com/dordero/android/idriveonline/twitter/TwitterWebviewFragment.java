package com.dordero.android.idriveonline.twitter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.DialogFragment;

/**
 * Shows Twitter's sign-in page in a web view. Closing it reports the sign-in as not finished
 * (result 0; 10001 would be a finished sign-in, which the Twitter stand-in never gives).
 */
public class TwitterWebviewFragment extends DialogFragment {

	public interface TwitterCallBackInterface {
		void onTwitterAuthenticationFinished(Integer result);
	}

	private TwitterCallBackInterface callBackInterface;
	private String url;

	public TwitterWebviewFragment() {
	}

	public TwitterWebviewFragment(Context context, TwitterCallBackInterface callBackInterface, String url) {
		this.callBackInterface = callBackInterface;
		this.url = url;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		WebView webView = new WebView(inflater.getContext());
		webView.setWebViewClient(new WebViewClient());
		if (url != null)
			webView.loadUrl(url);
		return webView;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if (callBackInterface != null)
			callBackInterface.onTwitterAuthenticationFinished(0);
	}
}
