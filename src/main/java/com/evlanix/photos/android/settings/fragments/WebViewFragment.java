/*
 * Shows a web page inside a WebView, with the address taken from the fragment's navigation
 * arguments and a loading dialog on screen until the page finishes. onCreate reads the answer link
 * through argsDelegate and stores it in answerLink, and onCreateView then inflates the layout,
 * shows the progress dialog, installs a WebViewClient and loads that link. The client sends link
 * clicks back into the same WebView, shows an alert when a load fails, and dismisses the progress
 * dialog once a page finishes. onDestroyView dismisses the dialog if it is still up. onCreate must
 * run before onCreateView, or answerLink is still unset.
 */
package com.evlanix.photos.android.settings.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.navigation.NavArgsLazy;

import app.logging.AppLogger;

import app.settings.WebViewDialogClickListener;
import app.settings.WebViewFragmentArgs;
import app.settings.WebViewFragmentBase;

import com.evlanix.photos.android.R;
import com.evlanix.photos.android.base.viewmodel.BaseViewModel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import app.binding.WebViewBinding;

public final class WebViewFragment extends WebViewFragmentBase {
    /**
     * Set in onCreate from the navigation arguments; onCreateView throws an uninitialized-property
     * exception if it is still null when the page is loaded.
     */
    public String answerLink;

    /**
     * Keeps the progress dialog from onCreateView so onDestroyView can reach it; null before a
     * view is built and after it is destroyed.
     */
    private ProgressDialog loadingDialog;

    @Override
    public final BaseViewModel getViewModel() {
        // No view model backs this screen.
        return null;
    }

    // Supplies the fragment's arguments to the navigation args delegate.
    public final NavArgsLazy argsDelegate = new NavArgsLazy(Reflection.getOrCreateKotlinClass(WebViewFragmentArgs.class), new Function0<Bundle>() {
        @Override
        public final Bundle invoke() {
            Bundle arguments = WebViewFragment.this.getArguments();
            // Throws instead of returning null, so reading the arguments before they are attached
            // fails with a message naming this fragment.
            if (arguments == null) {
                throw new IllegalStateException("Fragment " + WebViewFragment.this + " has null arguments");
            }
            return arguments;
        }
    });

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String link = ((WebViewFragmentArgs) this.argsDelegate.getValue()).getAnswerLink();
        Intrinsics.checkNotNullExpressionValue(link, "args.answerLink");
        this.answerLink = link;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        AppLogger.instance.log("Page: webview");
        WebViewBinding binding = WebViewBinding.inflate(inflater, container, false);
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(inflater, container, false)");
        // One alert dialog is created per view and reused by onReceivedError, which resets its
        // title, message and button before each show.
        final AlertDialog alertDialog = (new AlertDialog.Builder(this.requireContext())).create();
        // The progress dialog appears as soon as the view is built. It is dismissed from
        // onPageFinished, or when the view is destroyed.
        final ProgressDialog progressDialog = ProgressDialog.show(this.requireContext(), "", this.getResources().getString(R.string.msg_loading));
        this.loadingDialog = progressDialog;
        binding.webView.setWebViewClient(new WebViewClient() {

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(url, "url");
                // Loading the URL here and returning true keeps the navigation inside this
                // WebView.
                view.loadUrl(url);
                return true;
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(description, "description");
                Intrinsics.checkNotNullParameter(failingUrl, "failingUrl");
                alertDialog.setTitle(R.string.error_no_viewer);
                // The WebView's own error description becomes the alert message, under a fixed
                // title.
                alertDialog.setMessage(description);
                alertDialog.setButton(WebViewFragment.this.getResources().getString(R.string.ok), WebViewDialogClickListener.INSTANCE);
                alertDialog.show();
            }

            public void onPageFinished(WebView view, String url) {
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(url, "url");

                // The page may finish after the fragment is detached or while the activity is
                // closing; isAdded is checked first because requireActivity throws when the
                // fragment is not added.
                if (WebViewFragment.this.isAdded() && !WebViewFragment.this.requireActivity().isFinishing()) {

                    Dialog dialog = progressDialog;
                    Intrinsics.checkNotNull(dialog);
                    if (dialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        });

        WebView webView = binding.webView;
        String link = this.answerLink;
        // Guards against a view being built before onCreate has stored the link.
        if (link == null) {
            Intrinsics.throwUninitializedPropertyAccessException("answerLink");
        }

        webView.loadUrl(link);
        View root = binding.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "binding.root");
        return root;


}

    @Override
    public void onDestroyView() {
        // Dismisses the dialog when the view goes away before onPageFinished ran, so it does not
        // stay on screen without its view.
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
        // Drops the reference so a later onDestroyView does not touch a dialog from an earlier
        // view.
        this.loadingDialog = null;
        super.onDestroyView();
    }
}
