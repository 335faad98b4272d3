/*
 * Declares the four views shared by both trial-plan bindings (progress bar, plan label, upgrade
 * button and plan layout), which subclasses supply through the constructor.
 */
package app.binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class TrialPlanBindingBase extends ViewDataBinding {

    public final @NonNull ProgressBar progressBar;
    public final @NonNull AppCompatTextView planLabel;
    public final @NonNull AppCompatButton upgradeButton;
    public final @NonNull ConstraintLayout planLayout;

    public TrialPlanBindingBase(Object _bindingComponent, View _root,
        ProgressBar progressBar, AppCompatTextView planLabel, AppCompatButton upgradeButton,
        ConstraintLayout planLayout) {
        // One local observer slot, id 0, which both subclasses use for the progress-bar visibility
        // value.
        super(_bindingComponent, _root, 1);
        this.progressBar = progressBar;
        this.planLabel = planLabel;
        this.upgradeButton = upgradeButton;
        this.planLayout = planLayout;
    }
}
