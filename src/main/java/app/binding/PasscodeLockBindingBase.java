/*
 * Declares the passcode lock screen's fields (the included keypad binding, four indicator circles
 * and the prompt text) and provides inflate to build the layout. The single observer slot reserved
 * here is the one PasscodeLockBinding uses to watch the keypad.
 */
package app.binding;

import com.evlanix.photos.android.R;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class PasscodeLockBindingBase extends ViewDataBinding {

    public static final int NO_FLAGS = 0;

    public final @NonNull KeypadBaseBinding passcodeKeyboard;
    public final @NonNull ImageView circle1;
    public final @NonNull ImageView circle2;
    public final @NonNull ImageView circle3;
    public final @NonNull ImageView circle4;
    public final @NonNull TextView enterPasscodeText;

    public PasscodeLockBindingBase(Object _bindingComponent, View _root,
        KeypadBaseBinding passcodeKeyboard, ImageView circle1, ImageView circle2, ImageView circle3,
        ImageView circle4, TextView enterPasscodeText) {
        // One local observer slot, id 0.
        super(_bindingComponent, _root, 1);
        this.passcodeKeyboard = passcodeKeyboard;
        this.circle1 = circle1;
        this.circle2 = circle2;
        this.circle3 = circle3;
        this.circle4 = circle4;
        this.enterPasscodeText = enterPasscodeText;
    }

    /**
     * Inflates passcode_lock_layout through inflateInternal with a null binding component; the
     * returned object is whatever binding DataBindingUtil's mapper produces for that layout.
     */
    public static PasscodeLockBindingBase inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflateInternal(inflater, R.layout.passcode_lock_layout, root, attachToRoot, null);
    }
}
