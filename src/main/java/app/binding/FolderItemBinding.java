/*
 * Declares the shape of a folder row binding: a checkbox, title, subtitle and count text inside a
 * ConstraintLayout, plus three bindable values (folder name, FolderInfo, checked state) whose
 * setters subclasses implement. FolderItemViewBinding extends it and copies these values into the
 * views on its next binding pass.
 */
package app.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import model.FolderInfo;

public abstract class FolderItemBinding extends ViewDataBinding {

    public static final int NO_FLAGS = 0;

    /**
     * Values read by FolderItemViewBinding.executeBindings; all three may be null, and a null
     * mChecked is treated there as unchecked.
     */
    public FolderInfo mFolderInfo;
    public String mFolderName;
    public Boolean mChecked;

    public final @NonNull ConstraintLayout rootLayout;
    public final @NonNull CheckBox checkBox;
    public final @NonNull TextView titleView;
    public final @NonNull TextView subtitleView;
    public final @NonNull TextView countView;

    public FolderItemBinding(Object _bindingComponent, View _root,
        ConstraintLayout rootLayout, CheckBox checkBox, TextView titleView, TextView subtitleView,
        TextView countView) {
        // Zero local observer slots: none of the three values is observable, so changes arrive
        // only through the setters.
        super(_bindingComponent, _root, 0);
        this.rootLayout = rootLayout;
        this.checkBox = checkBox;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.countView = countView;
    }

    public abstract void setFolderName(@Nullable String FolderName);

    public abstract void setFolderInfo(@Nullable FolderInfo folderInfo);

    public abstract void setChecked(@Nullable Boolean newChecked);
}
