/*
 * Declares the binding for the album header row. It holds the header and place text views, a
 * selection checkbox and the root ConstraintLayout, plus two nullable Boolean inputs that the
 * implementation turns into view state whenever their setters run. The static inflate method
 * builds the row from the media_header_item layout, and the implementation's constructor fills the
 * view fields.
 */
package app.binding;

import com.evlanix.photos.android.R;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class AbstractAlbumHeaderBinding extends ViewDataBinding {

    public final AppCompatTextView headerText;
    public final AppCompatTextView placeText;
    public final CheckBox selectBox;
    public final ConstraintLayout rootLayout;

    /**
     * The implementation maps this to the checkbox's visibility and the root's padding, with null
     * treated as false.
     */
    public Boolean headerEnabled;

    /**
     * The implementation maps this to the checkbox's checked state, with null read as unchecked.
     */
    public Boolean placeEnabled;

    public AbstractAlbumHeaderBinding(Object bindingComponent, View root,
                                      AppCompatTextView header, AppCompatTextView place,
                                      CheckBox checkBox, ConstraintLayout root2) {
        super(bindingComponent, root, 0);
        this.headerText = header;
        this.placeText = place;
        this.selectBox = checkBox;
        this.rootLayout = root2;
    }

    public abstract void setHeaderEnabled(
            Boolean headerEnabled);

    public abstract void setPlaceEnabled(
            Boolean placeEnabled);

    public static final int INDEX_NONE = 0;

    /**
     * Inflates media_header_item and returns its binding; attachToRoot false leaves the row
     * detached so a caller such as a list adapter can add it.
     */
    public static AbstractAlbumHeaderBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflateInternal(inflater, R.layout.media_header_item, root, attachToRoot, null);
    }
}
