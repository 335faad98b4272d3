/*
 * Builds the help page screen on top of the lock handling of IDriveActivity. It sets up a toolbar
 * titled with the help string and an up arrow that closes the screen, then fills a WebView from
 * the intent.
 */
package com.dordero.android.idriveonline;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

/**
 * Shows the help entry that MyHelpActivity hands over in the "link" extra: a web address is
 * loaded, any other text is shown as the page itself.
 */
public class MyWebView extends IDriveActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The two-argument onCreate of IDriveActivity starts the Facebook SDK before the usual
        // activity creation.
        super.onCreate(savedInstanceState, getClass().getName());
        setContentView(R.layout.my_webview);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.help);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        WebView webView = findViewById(R.id.id_webview);
        // With a plain WebViewClient set, links tapped in the page open inside this WebView rather
        // than in another app.
        webView.setWebViewClient(new WebViewClient());
        String link = getIntent().getStringExtra("link");
        // A missing extra becomes an empty string, so the checks below need no null test and an
        // empty page is shown.
        if (link == null) {
            link = "";
        }
        if (link.startsWith("http://") || link.startsWith("https://")) {
            webView.loadUrl(link);
        } else {
            webView.loadDataWithBaseURL(null, link, "text/html", "UTF-8", null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow turned on above.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
