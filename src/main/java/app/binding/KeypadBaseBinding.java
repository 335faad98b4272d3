/*
 * Holds the twelve controls of a numeric keypad as final fields assigned once in the constructor:
 * ten digit buttons for 0 to 9, an image button for backspace and a text view for logout. It
 * tracks no observable variables, so a subclass only has to supply the views and its rebind
 * bookkeeping.
 */
package app.binding;

import androidx.databinding.ViewDataBinding;
import android.view.View;

public abstract class KeypadBaseBinding extends ViewDataBinding {

    public final androidx.appcompat.widget.AppCompatButton key0Button;
    public final androidx.appcompat.widget.AppCompatButton key1Button;
    public final androidx.appcompat.widget.AppCompatButton key2Button;
    public final androidx.appcompat.widget.AppCompatButton key3Button;
    public final androidx.appcompat.widget.AppCompatButton key4Button;
    public final androidx.appcompat.widget.AppCompatButton key5Button;
    public final androidx.appcompat.widget.AppCompatButton key6Button;
    public final androidx.appcompat.widget.AppCompatButton key7Button;
    public final androidx.appcompat.widget.AppCompatButton key8Button;
    public final androidx.appcompat.widget.AppCompatButton key9Button;
    public final androidx.appcompat.widget.AppCompatImageButton backspaceButton;
    public final androidx.appcompat.widget.AppCompatTextView logoutButton;

    /**
     * Arguments arrive in digit order key0 to key9, then backspace and logout. A subclass that
     * takes views from a differently ordered array must reorder them to match.
     */
    public KeypadBaseBinding(Object bindingComponent, View root, androidx.appcompat.widget.AppCompatButton key0, androidx.appcompat.widget.AppCompatButton key1, androidx.appcompat.widget.AppCompatButton key2, androidx.appcompat.widget.AppCompatButton key3, androidx.appcompat.widget.AppCompatButton key4, androidx.appcompat.widget.AppCompatButton key5, androidx.appcompat.widget.AppCompatButton key6, androidx.appcompat.widget.AppCompatButton key7, androidx.appcompat.widget.AppCompatButton key8, androidx.appcompat.widget.AppCompatButton key9, androidx.appcompat.widget.AppCompatImageButton backspace, androidx.appcompat.widget.AppCompatTextView logout) {
        // Passes zero observed fields, so nothing here listens for data changes.
        super(bindingComponent, root, 0);
        this.key0Button = key0;
        this.key1Button = key1;
        this.key2Button = key2;
        this.key3Button = key3;
        this.key4Button = key4;
        this.key5Button = key5;
        this.key6Button = key6;
        this.key7Button = key7;
        this.key8Button = key8;
        this.key9Button = key9;
        this.backspaceButton = backspace;
        this.logoutButton = logout;
    }

}
