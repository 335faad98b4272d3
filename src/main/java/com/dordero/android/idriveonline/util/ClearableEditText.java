/*
 * Builds a text field with a trailing button from an inflated layout, copying a subset of android:
 * attributes from its XML tag onto the inner EditText. For ordinary fields the button clears the
 * text and shows only while text is present. For password fields the same button instead toggles
 * between masked and visible text and tracks the mode in eye_icon_state. When hosted in
 * HomescreenActivity, emptying a non-password field calls back into that activity through
 * SocialMediaLoginCallBack. Child view state is kept in the widget's own SavedState rather than
 * the window-wide container.
 */
package com.dordero.android.idriveonline.util;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dordero.android.idriveonline.HomescreenActivity;
import com.dordero.android.idriveonline.R;

public class ClearableEditText extends RelativeLayout {

    public EditText edit_text;

    public Button btn_clear;
    public RelativeLayout relative_layout;
    /**
     * Password visibility mode, "hidden" for masked or "show" for visible. The toggle compares
     * only against "show", while display() masks only for "hidden".
     */
    public String eye_icon_state = "hidden";
    LayoutInflater inflater;
    /**
     * Read once from the password attribute; it decides whether the button clears or toggles and
     * whether emptying the field fires the callback.
     */
    private boolean isPassword;
    String schema = "http://schemas.android.com/apk/res/android";
    private int stateToSave;
    /**
     * Stays null unless the host context is HomescreenActivity, which is why every use is
     * null-checked.
     */
    private SocialMediaLoginCallBack socialMediaLoginCallBack = null;

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = null;
        // The cast requires HomescreenActivity to implement SocialMediaLoginCallBack; otherwise
        // constructing this view there throws ClassCastException.
        if (context instanceof HomescreenActivity) {
            socialMediaLoginCallBack = (SocialMediaLoginCallBack) context;
        }
        // Derive the maximum length from the XML and set it (if it's set)
        int maxLength = attrs == null ? -1 : attrs.getAttributeIntValue(
                "http://schemas.android.com/apk/res/android", "maxLength", -1);

        // Get the hint if it is set
        int hint_ID = attrs == null ? -1 : attrs.getAttributeResourceValue(schema, "hint", -1);

        // Get the IME options if any are set
        int ime_options = attrs == null ? -1 : attrs.getAttributeIntValue(schema, "imeOptions", -1);

        int resource_background = attrs == null ? -1 : attrs.getAttributeResourceValue(schema,
                "background", -1);
        int text_color = attrs == null ? -1 : attrs.getAttributeIntValue(schema, "textColor", -1);
        isPassword = attrs != null && attrs.getAttributeBooleanValue(schema, "password", false);
        boolean isEditable = attrs == null || attrs.getAttributeBooleanValue(schema,
                "editable", true);
        // Same fallback as a literal maxLength: a resource reference is resolved through
        // getInteger, and -1 means no length filter.
        if (maxLength == -1 && attrs != null) {
            int str_value_ID = attrs.getAttributeResourceValue(schema,
                    "maxLength", maxLength);
            if (str_value_ID != -1)
                maxLength = getContext().getResources().getInteger(str_value_ID);
        }
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.clearable_edit_text, this, true);
        // Inner views are looked up by their tags "edittext" and "button", so the inflated layout
        // must carry those tags or later calls on these fields throw NullPointerException.
        edit_text = (EditText) findViewWithTag("edittext");
        edit_text.setCursorVisible(true);
        edit_text.setTypeface(Typeface.DEFAULT);
        relative_layout = (RelativeLayout) findViewById(R.id.relative_layout);
        if (!isEditable) {
            edit_text.setKeyListener(null);
        }
        // Only non-password fields get email-style input here; password fields get their input
        // type from display() further down.
        if (!isPassword) {
            edit_text.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        }
        // If a hint was set, set it
        if (hint_ID != -1) {
            edit_text.setHint(hint_ID);
        }
        if (resource_background != -1) {
            edit_text.setBackgroundResource(resource_background);
        }

        if (text_color != -1) {
            edit_text.setTextColor(text_color);
        } else {
            // Without a textColor attribute the text is opaque black.
            edit_text.setTextColor(0xFF000000);
        }
        // If a maximum length was set, apply it
        if (maxLength != -1) {
            InputFilter.LengthFilter maximumLengthFilter = new InputFilter.LengthFilter(
                    maxLength);
            // setFilters replaces any filters from the layout, leaving only the length limit.
            edit_text.setFilters(new InputFilter[]{maximumLengthFilter});
        }

        // If no IME options were set, apply fixed IME flags instead
        if (ime_options == -1) {

            edit_text.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
            edit_text.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        } else
            edit_text.setImeOptions(ime_options);

        btn_clear = (Button) findViewWithTag("button");
        // GONE takes no space until the first text change. After that the watcher switches only
        // between VISIBLE and INVISIBLE, so the button never returns to GONE.
        btn_clear.setVisibility(View.GONE);
        // Installs the clearing click listener. For password fields it is replaced a few lines
        // below, because a view keeps only one click listener, so there the button toggles instead
        // of clearing.
        clearText();

        if (!isPassword) {
            showHideClearButton();
        } else {
            showHideClearButton();
            // Since eye_icon_state starts as "hidden", the field is masked and shows the hide icon
            // before any typing.
            display(eye_icon_state);
            btn_clear.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Runs only when the input type is the bare text class with no variation; it
                    // masks the text and resets the mode to hidden. For example, a field masked by
                    // display("hidden") skips this branch and goes to the next one.
                    if (edit_text.getInputType() == InputType.TYPE_CLASS_TEXT) {
                        edit_text.setInputType(InputType.TYPE_CLASS_TEXT
                                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        edit_text
                                .setTransformationMethod(PasswordTransformationMethod
                                        .getInstance());
                        // Puts the cursor back at the end of the text after the input type and
                        // transformation change.
                        edit_text.setSelection(edit_text.getText().length());
                        eye_icon_state = "hidden";
                        // setBackground exists only from API 16 (Jelly Bean), so older devices
                        // apply the same drawable by resource id.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            btn_clear.setBackground(ContextCompat.getDrawable(
                                    getContext(),
                                    R.drawable.hide_password_icon));
                        } else {
                            btn_clear
                                    .setBackgroundResource(R.drawable.hide_password_icon);
                        }

                    } else if (edit_text.getInputType() == (InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                            && !eye_icon_state.equalsIgnoreCase("show")) {
                        // From masked to visible: the input type stays a password variation, and
                        // only the transformation switches to HideReturnsTransformationMethod, so
                        // the characters are drawn as typed.
                        eye_icon_state = "show";
                        edit_text.setInputType(InputType.TYPE_CLASS_TEXT
                                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        edit_text
                                .setTransformationMethod(HideReturnsTransformationMethod
                                        .getInstance());
                        edit_text.setSelection(edit_text.getText().length());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            btn_clear.setBackground(ContextCompat.getDrawable(
                                    getContext(),
                                    R.drawable.show_password_icon));
                        } else {
                            btn_clear
                                    .setBackgroundResource(R.drawable.show_password_icon);
                        }

                    } else if (edit_text.getInputType() == (InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                            && eye_icon_state.equalsIgnoreCase("show")) {
                        // From visible back to masked, reversing the previous branch so that
                        // repeated clicks alternate between the two modes.
                        eye_icon_state = "hidden";
                        edit_text.setInputType(InputType.TYPE_CLASS_TEXT
                                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        edit_text
                                .setTransformationMethod(PasswordTransformationMethod
                                        .getInstance());
                        edit_text.setSelection(edit_text.getText().length());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            btn_clear.setBackground(ContextCompat.getDrawable(
                                    getContext(),
                                    R.drawable.hide_password_icon));
                        } else {
                            btn_clear
                                    .setBackgroundResource(R.drawable.hide_password_icon);
                        }

                    } else {
                        // Any other input type is forced into masked password mode with the hide
                        // icon.
                        eye_icon_state = "hidden";
                        edit_text.setInputType(InputType.TYPE_CLASS_TEXT
                                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        edit_text
                                .setTransformationMethod(PasswordTransformationMethod
                                        .getInstance());
                        edit_text.setSelection(edit_text.getText().length());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            btn_clear.setBackground(ContextCompat.getDrawable(
                                    getContext(),
                                    R.drawable.hide_password_icon));
                        } else {
                            btn_clear
                                    .setBackgroundResource(R.drawable.hide_password_icon);
                        }
                    }
                }
            });
        }
    }

    /**
     * Built as from XML with no attributes set.
     */
    public ClearableEditText(Context context) {
        this(context, null);
    }

    /**
     * A state of "hidden" (case-insensitive) masks the text and sets the hide icon. Any other
     * string turns the field into visible email-style text with the show icon. It does not update
     * eye_icon_state, and it needs btn_clear to be assigned first.
     */
    public void display(String state) {
        if (state.equalsIgnoreCase(("hidden"))) {
            edit_text.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            edit_text
                    .setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
            edit_text.setSelection(edit_text.getText().length());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                btn_clear.setBackground(ContextCompat.getDrawable(getContext(),
                        R.drawable.hide_password_icon));
            } else {
                btn_clear.setBackgroundResource(R.drawable.hide_password_icon);
            }
        } else {
            edit_text.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            edit_text
                    .setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            edit_text.setSelection(edit_text.getText().length());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                btn_clear.setBackground(ContextCompat.getDrawable(getContext(),
                        R.drawable.show_password_icon));
            } else {
                btn_clear.setBackgroundResource(R.drawable.show_password_icon);
            }
        }
    }


    public void setRawInputType(int type) {
        edit_text.setRawInputType(type);
    }

    void clearText() {
        // Empties the field and, for non-password fields with a callback, notifies the host
        // directly. The text watcher also sees the emptied text.
        btn_clear.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                edit_text.setText("");
                if (!isPassword && socialMediaLoginCallBack != null)
                    socialMediaLoginCallBack.setAlphaForSocialMediaLogin();
            }
        });
    }
    /**
     * Empties the field without calling the callback directly; the watcher installed in the
     * constructor still reacts to the empty text.
     */
    public void clear() {
        edit_text.setText("");
    }

    /**
     * Must run after btn_clear is assigned, because both listeners capture it.
     */
    void showHideClearButton() {
        edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Any text shows the button. Empty text hides it while keeping its space, and for
                // non-password fields also notifies the host.
                if (s.length() > 0)
                    btn_clear.setVisibility(View.VISIBLE);
                else {
                    btn_clear.setVisibility(View.INVISIBLE);
                    if (!isPassword && socialMediaLoginCallBack != null)
                        socialMediaLoginCallBack.setAlphaForSocialMediaLogin();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The widget's own setOnFocusChangeListener replaces this listener, since a view holds
        // only one focus listener.
        edit_text
                .setOnFocusChangeListener(new ClearableEditTextOnFocusChangeListener(
                        edit_text, btn_clear));
    }

    // Forwards focus change listeners to the inner edit text
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        edit_text.setOnFocusChangeListener(l);
    }

    public Editable getText() {
        return edit_text.getText();
    }

    public void addTextChangedListener(TextWatcher p_arg0) {
        edit_text.addTextChangedListener(p_arg0);
    }

    public void setError(CharSequence p_arg0) {
        edit_text.setError(p_arg0);
    }

    public void setHint(int hint) {
        edit_text.setHint(hint);
    }

    public void setHint(String p_arg0) {
        edit_text.setHint(p_arg0);
    }

    public void setEllipsize(TextUtils.TruncateAt p_arg0) {
        edit_text.setEllipsize(p_arg0);
    }

    public void removeTextChangedListener(TextWatcher p_arg0) {
        edit_text.removeTextChangedListener(p_arg0);
    }

    public void setText(String text) {
        edit_text.setText(text);
    }

    /**
     * The CREATOR always builds through the (Parcel, ClassLoader) constructor, which reads the
     * superclass state and then childrenStates, matching writeToParcel.
     */
    static class SavedState extends BaseSavedState {
        SparseArray childrenStates;
        int stateToSave;
        String eye_icon_state;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            stateToSave = in.readInt();
            eye_icon_state = in.readString();
        }

        private SavedState(Parcel in, ClassLoader loader) {
            super(in);
            childrenStates = (SparseArray) in
                    .readSparseArray(loader);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeSparseArray(childrenStates);
        }

        /**
         * ClassLoaderCreator lets the framework pass a class loader through to readSparseArray;
         * the plain overload passes null instead.
         */
        public static final ClassLoaderCreator<SavedState> CREATOR = new ClassLoaderCreator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in,
                                               ClassLoader loader) {
                return new SavedState(in, loader);
            }

            @Override
            public SavedState createFromParcel(Parcel source) {
                return createFromParcel(source, null);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        // Each child writes its view hierarchy, keyed by view id, into a SparseArray carried
        // inside this widget's own state.
        ss.childrenStates = new SparseArray();
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).saveHierarchyState(ss.childrenStates);
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Any other Parcelable goes to the superclass, and the children keep their current state.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // Restores the children from the same private array, matched by the view ids used when
        // saving.
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).restoreHierarchyState(ss.childrenStates);
    }

    /**
     * Only this view is frozen into the shared container, and its children go through
     * onSaveInstanceState instead. Every instance inflates children with the same ids, so saving
     * them in the window-wide container would let one instance's text overwrite another's on
     * restore.
     */
    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // Thaws only this view, matching dispatchSaveInstanceState so that children are restored
        // solely from the private array.
        dispatchThawSelfOnly(container);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener l) {
        edit_text.setOnEditorActionListener(l);
    }

    public void append(CharSequence text) {
        edit_text.append(text);

    }

    /**
     * Implemented by the host activity; the constructor picks it up only when the context is
     * HomescreenActivity.
     */
    public interface SocialMediaLoginCallBack {
        /*
        * Called when a non-password field is cleared or becomes empty
        */
        void setAlphaForSocialMediaLogin();
    }

}
