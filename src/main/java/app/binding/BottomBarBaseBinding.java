/*
 * Abstract holder for a bottom bar's views: one layout and five image buttons. A concrete subclass
 * finds them with mapBindings and passes them in, and each one is stored in a public final field.
 * No variables are bound here.
 */
package app.binding;

import androidx.databinding.ViewDataBinding;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

public abstract class BottomBarBaseBinding extends ViewDataBinding {

    // views
    public final androidx.constraintlayout.widget.ConstraintLayout bottomBarLayout;
    public final androidx.appcompat.widget.AppCompatImageView deleteButton;
    public final androidx.appcompat.widget.AppCompatImageView downloadButton;
    public final androidx.appcompat.widget.AppCompatImageView editButton;
    public final androidx.appcompat.widget.AppCompatImageView favoriteButton;
    public final androidx.appcompat.widget.AppCompatImageView shareButton;

    public BottomBarBaseBinding(Object bindingComponent, View root,
                                   androidx.constraintlayout.widget.ConstraintLayout bottomBarLayout, androidx.appcompat.widget.AppCompatImageView deleteButton,
                                   androidx.appcompat.widget.AppCompatImageView downloadButton, androidx.appcompat.widget.AppCompatImageView editButton,
                                   androidx.appcompat.widget.AppCompatImageView favoriteButton, androidx.appcompat.widget.AppCompatImageView shareButton) {
        // 0 is the number of local observable fields to track. This layout registers none, so
        // nothing is ever routed to onFieldChange.
        super(bindingComponent, root, 0);
        this.bottomBarLayout = bottomBarLayout;
        this.deleteButton = deleteButton;
        this.downloadButton = downloadButton;
        this.editButton = editButton;
        this.favoriteButton = favoriteButton;
        this.shareButton = shareButton;
    }
}
