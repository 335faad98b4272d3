/*
 * Abstract data-binding class that holds the views of a layout with a primary button, a container
 * and a group of three radio options; a concrete subclass supplies the views, and the constructor
 * stores each one once in a final field.
 */
package app.binding;

import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

public abstract class RadioSelectionBinding extends ViewDataBinding {

    public static final int DEFAULT_VALUE;

    @NonNull
    public final AppCompatButton primaryButton;

    @NonNull
    public final ConstraintLayout optionsContainer;

    @NonNull
    public final RadioButton optionOneRadio;

    @NonNull
    public final RadioButton optionTwoRadio;

    @NonNull
    public final RadioButton optionThreeRadio;

    @NonNull
    public final RadioGroup optionGroup;

    static {
        DEFAULT_VALUE = 0;
    }

    public RadioSelectionBinding(Object obj, View view, AppCompatButton primaryButton, ConstraintLayout optionsContainer, RadioButton optionOneRadio, RadioButton radioButton2, RadioButton radioButton3, RadioGroup optionGroup) {
        // Passes 0 as the count of observed local fields, so the base class reserves no slots for
        // LiveData or observable registrations.
        super(obj, view, 0);
        this.primaryButton = primaryButton;
        this.optionsContainer = optionsContainer;
        this.optionOneRadio = optionOneRadio;
        this.optionTwoRadio = radioButton2;
        this.optionThreeRadio = radioButton3;
        this.optionGroup = optionGroup;
    }
}
