/*
 * Gives typed access to the gallery app bar's views. The constructor copies each argument into the
 * final field of the same name, so subclasses decide which inflated view fills each slot. Any
 * rebinding logic is also left to subclasses.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import androidx.databinding.ViewDataBinding;

/**
 * App bar binding that exposes seven views and has no bound variables. progressBar and
 * secondaryProgress share a type, so swapping their constructor arguments would not fail a cast.
 */
public abstract class GalleryAppBarBinding extends ViewDataBinding {

    public final LinearLayout rootLayout;
    public final AppBarLayout appBar;
    public final ProgressBar progressBar;
    public final FrameLayout container;
    public final ImageView logo;
    public final ProgressBar secondaryProgress;
    public final MaterialToolbar toolbar;

    public GalleryAppBarBinding(Object _bindingComponent, View _root,
                          LinearLayout rootLayout, AppBarLayout appBar,
                          ProgressBar progressBar, FrameLayout container, ImageView logo,
                          ProgressBar secondaryProgress, MaterialToolbar toolbar) {
        // The 0 is the number of observable slots for the superclass to track, so no variable
        // change can mark this binding dirty through an observer.
        super(_bindingComponent, _root, 0);
        this.rootLayout = rootLayout;
        this.appBar = appBar;
        this.progressBar = progressBar;
        this.container = container;
        this.logo = logo;
        this.secondaryProgress = secondaryProgress;
        this.toolbar = toolbar;
    }

    public static final int NO_FLAGS = 0;

}
