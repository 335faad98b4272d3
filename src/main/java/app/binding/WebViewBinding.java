package app.binding;

import android.view.View;
import android.webkit.WebView;

/**
 * Exposes only the WebView. The container view is not kept as a field.
 */
public abstract class WebViewBinding extends x3.j_2 {
  public final WebView webView;
  public WebViewBinding(Object _bindingComponent, View _root, WebView webView) {
    super(_bindingComponent, _root, 0);
    this.webView = webView;
  }
}
