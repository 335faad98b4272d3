/*
 * Exposes the feedback form's send button, its TextInputEditText and its TextInputLayout, all
 * final and set in the constructor. The 0 passed to the superclass declares no observed fields, so
 * nothing here reacts to data changes.
 */
package app.binding;

import androidx.databinding.ViewDataBinding;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class FeedbackBinding extends ViewDataBinding {
  public final AppCompatButton sendButton;
  public final TextInputEditText feedbackInput;
  public final TextInputLayout feedbackLayout;
  public FeedbackBinding(Object _bindingComponent, View _root, AppCompatButton sendButton,
      TextInputEditText feedbackInput, TextInputLayout feedbackLayout) {
    super(_bindingComponent, _root, 0);
    this.sendButton = sendButton;
    this.feedbackInput = feedbackInput;
    this.feedbackLayout = feedbackLayout;
  }
}
