/*
 * Holds the WebView of fragment_web_view as a final field and inflates that layout through
 * inflateInternal with no binding component. The 0 local fields means nothing is observed.
 */
package app.binding;

import com.evlanix.photos.android.R;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.webkit.WebView;

public abstract class WebViewBinding extends ViewDataBinding {
  public final WebView webView;
  public WebViewBinding(Object _bindingComponent, View _root, WebView webView) {
    super(_bindingComponent, _root, 0);
    this.webView = webView;
  }

    /**
     * When attachToRoot is false, root only supplies layout parameters, and the caller adds the
     * view.
     */
    public static WebViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflateInternal(inflater, R.layout.fragment_web_view, root, attachToRoot, null);
    }
}
