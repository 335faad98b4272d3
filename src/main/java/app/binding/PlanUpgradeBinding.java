/*
 * Holds four views of a plan upgrade layout: upgradeButton, progressBar, planContainer and
 * detailsText. It passes 1 as the local field count to ViewDataBinding, reserving one
 * observed-field slot, which PlanUpgradeBindingImpl handles as LiveData in slot 0.
 */
package app.binding;

import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

public abstract class PlanUpgradeBinding extends ViewDataBinding {
  public final AppCompatButton upgradeButton;
  public final ProgressBar progressBar;
  public final ConstraintLayout planContainer;
  public final TextView detailsText;
  public PlanUpgradeBinding(Object _bindingComponent, View _root, AppCompatButton upgradeButton,
      ProgressBar progressBar, ConstraintLayout planContainer, TextView detailsText) {
    super(_bindingComponent, _root, 1);
    this.upgradeButton = upgradeButton;
    this.progressBar = progressBar;
    this.planContainer = planContainer;
    this.detailsText = detailsText;
  }
}
