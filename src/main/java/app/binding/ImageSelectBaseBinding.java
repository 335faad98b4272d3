/*
 * Defines the views and the two Boolean inputs of an image-selection cell. A subclass passes the
 * six views in once and must implement the setters that store overlayVisible and checkedState. The
 * views are final, while both inputs stay null until set.
 */
package app.binding;

import androidx.databinding.ViewDataBinding;
import android.view.View;

public abstract class ImageSelectBaseBinding extends ViewDataBinding {

    public final android.widget.FrameLayout frameContainer;
    public final androidx.appcompat.widget.AppCompatImageView imageView;
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    public final androidx.appcompat.widget.AppCompatTextView titleText;
    public final androidx.appcompat.widget.AppCompatCheckBox selectCheckBox;
    public final androidx.appcompat.widget.AppCompatImageView badgeImage;
    /**
     * Stays null until setOverlayVisible runs. ImageItemBinding reads a null here as false.
     */
    public Boolean overlayVisible;
    /**
     * Stays null until setChecked runs, and it is also read as false when null.
     */
    public Boolean checkedState;
    public static final int sVariableSlot = 0;

    public ImageSelectBaseBinding(Object bindingComponent, View root, android.widget.FrameLayout frameContainer, androidx.appcompat.widget.AppCompatImageView imageView, androidx.constraintlayout.widget.ConstraintLayout rootLayout, androidx.appcompat.widget.AppCompatTextView titleText, androidx.appcompat.widget.AppCompatCheckBox selectCheckBox, androidx.appcompat.widget.AppCompatImageView badgeImage) {
        super(bindingComponent, root, sVariableSlot);
        this.frameContainer = frameContainer;
        this.imageView = imageView;
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.selectCheckBox = selectCheckBox;
        this.badgeImage = badgeImage;
    }

    public abstract void setOverlayVisible(Boolean overlayVisible);

    public abstract void setChecked(Boolean checked);
}
