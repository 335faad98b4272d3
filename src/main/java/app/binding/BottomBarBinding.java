/*
 * Holds the views of the gallery's bottom sheet for selected media, so callers can reach them
 * without looking each one up. The constructor stores each view argument in the final field of the
 * same name and tells ViewDataBinding it observes nothing. inflate() is the way to create one: it
 * loads the bottom-sheet layout and returns the binding that data binding builds for that layout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.evlanix.photos.android.R;

/**
 * The gallery's action sheet for selected media: the count and the upload, download, favorite,
 * share and delete buttons.
 */
public abstract class BottomBarBinding extends ViewDataBinding {
    public final AppCompatImageView bottomDelete;
    public final AppCompatImageView bottomDownload;
    public final AppCompatImageView bottomFavorite;
    public final AppCompatImageView bottomShare;
    public final LinearLayout bottomBarLayout;
    public final AppCompatImageView bottomUpload;
    public final AppCompatTextView selectedMediaCount;

    public BottomBarBinding(Object bindingComponent, View root, AppCompatImageView bottomDelete,
                            AppCompatImageView bottomDownload, AppCompatImageView bottomFavorite,
                            AppCompatImageView bottomShare, LinearLayout bottomBarLayout,
                            AppCompatImageView bottomUpload, AppCompatTextView selectedMediaCount) {
        // The 0 is the number of observable slots, so this binding registers no LiveData or
        // observable fields for subclasses to route.
        super(bindingComponent, root, 0);
        this.bottomDelete = bottomDelete;
        this.bottomDownload = bottomDownload;
        this.bottomFavorite = bottomFavorite;
        this.bottomShare = bottomShare;
        this.bottomBarLayout = bottomBarLayout;
        this.bottomUpload = bottomUpload;
        this.selectedMediaCount = selectedMediaCount;
    }

    public static BottomBarBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Passing null as the binding component leaves adapter lookup to data binding's default
        // component. With attachToRoot false, root only supplies layout parameters and the sheet
        // is not added to it.
        return inflateInternal(inflater, R.layout.gallery_action_bottom_sheet, root, attachToRoot, null);
    }
}
