/*
 * Abstract binding for the media-detail pager layout. It holds final references to that layout's
 * views, including the nested BottomBarBaseBinding for the included bottom bar, plus a
 * MediaDetailViewModel variable that a concrete subclass assigns through setViewModel. inflate
 * inflates fragment_media_detail_pager through ViewDataBinding.inflateInternal and returns the
 * binding created for that layout.
 */
package app.binding;

import com.evlanix.photos.android.R;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.evlanix.photos.android.mediadetail.viewmodel.MediaDetailViewModel;

public abstract class MediaDetailBaseBinding extends ViewDataBinding {

    /**
     * Public constant set to 0 in the static block below.
     */
    public static final int DEFAULT_VALUE;

    // views
    public final androidx.appcompat.widget.AppCompatButton actionButton;
    public final com.google.android.material.appbar.AppBarLayout appBar;
    public final androidx.constraintlayout.widget.ConstraintLayout contentLayout;
    public final androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorLayout;
    public final androidx.appcompat.widget.AppCompatTextView titleText;

    // variables
    public MediaDetailViewModel viewModel;
    /**
     * Nested binding for the included bottom bar. Its buttons are reached through this field, not
     * through direct view fields.
     */
    public final BottomBarBaseBinding bottomBarBinding;
    public final android.widget.FrameLayout detailContainer;
    public final android.widget.LinearLayout infoLayout;
    public final android.widget.FrameLayout mediaContainer;
    /**
     * The ViewPager2 that pages through media items.
     */
    public final androidx.viewpager2.widget.ViewPager2 mediaPager;
    public final android.widget.ProgressBar progressBar;
    public final android.widget.TextView subtitleText;
    public final com.google.android.material.appbar.MaterialToolbar toolbar;

    static {
        DEFAULT_VALUE = 0;
    }

    public MediaDetailBaseBinding(Object bindingComponent, View root
        , BottomBarBaseBinding bottomBarBinding
        , androidx.appcompat.widget.AppCompatButton actionButton
        , androidx.constraintlayout.widget.ConstraintLayout contentLayout
        , android.widget.FrameLayout mediaContainer
        , android.widget.FrameLayout detailContainer
        , com.google.android.material.appbar.AppBarLayout appBar
        , com.google.android.material.appbar.MaterialToolbar toolbar
        , android.widget.ProgressBar progressBar
        , android.widget.LinearLayout infoLayout
        , androidx.appcompat.widget.AppCompatTextView titleText
        , androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorLayout
        , android.widget.TextView subtitleText
        , androidx.viewpager2.widget.ViewPager2 mediaPager
        ) {
        // 2 reserves two local observable slots that the concrete subclass can register in its
        // executeBindings.
        super(bindingComponent, root, 2);
        this.bottomBarBinding = bottomBarBinding;
        this.actionButton = actionButton;
        this.contentLayout = contentLayout;
        this.mediaContainer = mediaContainer;
        this.detailContainer = detailContainer;
        this.appBar = appBar;
        this.toolbar = toolbar;
        this.progressBar = progressBar;
        this.infoLayout = infoLayout;
        this.titleText = titleText;
        this.coordinatorLayout = coordinatorLayout;
        this.subtitleText = subtitleText;
        this.mediaPager = mediaPager;
    }
    /**
     * Implementations store the model and are expected to mark the binding dirty so the next pass
     * reads it.
     */
    public abstract void setViewModel(MediaDetailViewModel viewModel);

    /**
     * A null DataBindingComponent means the default component is used. With attachToRoot false,
     * the inflated view is not added to root, and root only supplies layout parameters.
     */
    public static MediaDetailBaseBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflateInternal(inflater, R.layout.fragment_media_detail_pager, root, attachToRoot, null);
    }
}
