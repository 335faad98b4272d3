/*
 * Abstract binding for a settings row, holding a container LinearLayout, a title TextView and
 * start and end icons as final fields set by the constructor, plus a String text variable whose
 * setter subclasses implement.
 */
package app.binding;

import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

public abstract class SettingsItemBinding extends ViewDataBinding {


    public static final int sDefaultIndex;

    static {
        sDefaultIndex = 0;
    }


    public final LinearLayout mContainer;

    public final AppCompatImageView mEndIcon;

    public final AppCompatImageView mStartIcon;

    public final TextView mTitle;

    /**
     * Holds the bound text variable; this class declares setText but leaves storing and showing
     * the text to subclasses.
     */
    public String mText;


    public SettingsItemBinding(Object obj, View view, LinearLayout container, TextView title, AppCompatImageView startIcon, AppCompatImageView endIcon) {

        // The third argument, 0, reserves no observed-field slots.
        super(obj, view, 0);
        this.mContainer = container;
        this.mTitle = title;
        this.mStartIcon = startIcon;
        this.mEndIcon = endIcon;
    }


    public abstract void setText(String s);

}
