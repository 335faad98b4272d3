/*
 * Binding base for one media grid item. It holds the thumbnail, its card, the loading bar, the
 * caption, and the icons for selection, favorite, video and offline state, together with the
 * variables a subclass turns into view state. Callers change those variables through the abstract
 * setters, and inflate builds the item from the media_item layout.
 */
package app.binding;

import com.evlanix.photos.android.R;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import app.media.MediaInfo;

public abstract class AbstractPhotoItemBinding extends ViewDataBinding {
    public final AppCompatImageView selectIcon;
    public final CardView cardView;
    public final ImageView thumbnail;
    public final ProgressBar loadingBar;
    public final AppCompatImageView favoriteIcon;
    public final CheckBox selectCheckBox;
    public final AppCompatImageView videoIcon;
    public final AppCompatImageView offlineIcon;
    public final AppCompatTextView captionText;

    /**
     * These are the inputs held for the implementation's rebind. Callers assign them through the
     * setters below, and any of them may be null.
     */
    public Boolean isSelected;
    public Boolean isChecked;
    public Boolean isVideo;
    public Boolean isFavorite;
    public Boolean isOffline;
    public String title;
    public String subtitle;
    public MediaInfo mediaItem;

    public AbstractPhotoItemBinding(Object bindingComponent, View root,
                                    AppCompatImageView selectIcon, CardView cardView,
                                    ImageView thumbnail, ProgressBar loadingBar, AppCompatImageView favoriteIcon,
                                    CheckBox selectCheckBox, AppCompatImageView videoIcon, AppCompatImageView offlineIcon,
                                    AppCompatTextView captionText) {
        // Zero local observable slots are reserved, so the base class cannot watch any of these
        // variables for field changes.
        super(bindingComponent, root, 0);
        this.selectIcon = selectIcon;
        this.cardView = cardView;
        this.thumbnail = thumbnail;
        this.loadingBar = loadingBar;
        this.favoriteIcon = favoriteIcon;
        this.selectCheckBox = selectCheckBox;
        this.videoIcon = videoIcon;
        this.offlineIcon = offlineIcon;
        this.captionText = captionText;
    }

    /**
     * Each abstract setter takes a nullable value, and the implementing subclass decides how null
     * is shown.
     */
    public abstract void setSelected(
            Boolean isSelected);

    public abstract void setTitle(
            String title);

    public abstract void setChecked(
            Boolean isChecked);

    public abstract void setVideo(
            Boolean isVideo);

    public abstract void setFavorite(
            Boolean isFavorite);

    public abstract void setMediaItem(
            MediaInfo mediaItem);

    public abstract void setOffline(
            Boolean isOffline);

    public abstract void setSubtitle(
            String subtitle);

    public static final int INDEX_NONE = 0;

    /**
     * Inflates media_item with no explicit binding component; attachToRoot false leaves the view
     * unattached so a caller such as a list adapter can add it.
     */
    public static AbstractPhotoItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflateInternal(inflater, R.layout.media_item, root, attachToRoot, null);
    }
}
