/*
 * Keeps the FAQ row's faqNameText view as a final field; the 0 declares no observed fields.
 */
package app.binding;

import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;

public abstract class FaqItemBinding extends ViewDataBinding {
  public final TextView faqNameText;
  public FaqItemBinding(Object _bindingComponent, View _root, TextView faqNameText) {
    super(_bindingComponent, _root, 0);
    this.faqNameText = faqNameText;
  }
}
