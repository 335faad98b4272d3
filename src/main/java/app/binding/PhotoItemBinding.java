/*
 * Abstract binding for a photo cell that holds six views as final fields, plus a selected flag.
 * Subclasses fill the views through the constructor and implement setSelected to store the flag
 * and schedule a rebind.
 */
package app.binding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import uk.co.senab.photoview.PhotoView;

import androidx.databinding.ViewDataBinding;

public abstract class PhotoItemBinding extends ViewDataBinding {

    public final PhotoView photoView;
    public final ConstraintLayout container;
    public final AppCompatTextView nameText;
    public final RelativeLayout loadingLayout;
    public final ProgressBar progressBar;
    public final AppCompatImageView checkImage;
    /**
     * Public and mutable, but only setSelected also marks the binding dirty.
     */
    public Boolean selected;

    public PhotoItemBinding(Object _bindingComponent, View _root,
                            PhotoView photoView, ConstraintLayout container,
                            AppCompatTextView nameText,
                            RelativeLayout loadingLayout, ProgressBar progressBar,
                            AppCompatImageView checkImage) {
        // Nothing observable is tracked, so the count of local slots is 0.
        super(_bindingComponent, _root, 0);
        this.photoView = photoView;
        this.container = container;
        this.nameText = nameText;
        this.loadingLayout = loadingLayout;
        this.progressBar = progressBar;
        this.checkImage = checkImage;
    }

    public static final int NO_FLAGS = 0;

    /**
     * Implementations must request a rebind after storing the value, or the views will not update.
     */
    public abstract void setSelected(Boolean selected);
}
