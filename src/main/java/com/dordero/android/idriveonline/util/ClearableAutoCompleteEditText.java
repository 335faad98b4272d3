/*
 * Wraps an AutoCompleteTextView, inflated from a layout into this RelativeLayout, so it can be
 * placed in XML like a plain field. It copies a subset of android: attributes (maxLength, hint,
 * imeOptions, background, textColor, password, editable) from the host tag onto the inner view.
 * The constructor reads every attribute before inflating and applies them only once edit_text
 * exists. The public methods forward to edit_text, and instance state travels in a SavedState that
 * adds one int to the superclass state.
 */
package com.dordero.android.idriveonline.util;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordero.android.idriveonline.R;

public class ClearableAutoCompleteEditText extends RelativeLayout {

    /**
     * Inner field that every forwarding method acts on; it stays null until the constructor has
     * inflated the layout.
     */
    public AutoCompleteTextView edit_text;

    public Context context;

    LayoutInflater inflater = null;

    final RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);

    final RelativeLayout.LayoutParams edittextParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.MATCH_PARENT);

    private int stateToSave;

    /**
     * Namespace for the attribute lookups below; only attributes written with the android: prefix
     * in this namespace are found.
     */
    String schema = "http://schemas.android.com/apk/res/android";

    public ClearableAutoCompleteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context.getApplicationContext();

        // Derive the maximum length from the XML and set it (if it's set)
        int maxLength = attrs == null ? -1 : attrs.getAttributeIntValue(schema, "maxLength", -1);

        // Get the hint if it is set
        int hint_ID = attrs == null ? -1 : attrs.getAttributeResourceValue(schema, "hint", -1);
        // Get the IME options if any are set
        int ime_options = attrs == null ? -1 : attrs.getAttributeIntValue(schema, "imeOptions", -1);

        int resource_background = attrs == null ? -1 : attrs.getAttributeResourceValue(schema,
                "background", -1);
        int text_color = attrs == null ? -1 : attrs.getAttributeIntValue(schema, "textColor", -1);
        boolean isPS = attrs != null && attrs.getAttributeBooleanValue(schema, "password",
                false);
        boolean isEditable = attrs == null || attrs.getAttributeBooleanValue(schema,
                "editable", true);
        // When maxLength is not a literal integer, it is read again as a resource reference and
        // resolved through getInteger. For example, a reference to an integer resource holding 20
        // gives a 20-character filter. With no attribute at all, both reads yield -1 and no filter
        // is applied.
        if (maxLength == -1 && attrs != null) {
            int str_value_ID = attrs.getAttributeResourceValue(schema,
                    "maxLength", maxLength);
            if (str_value_ID != -1)
                maxLength = getContext().getResources().getInteger(str_value_ID);
        }
        inflater = (LayoutInflater) context.getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.clearable_edit_autofilltext, this, true);
        edit_text = (AutoCompleteTextView) findViewById(R.id.id_edittextauto);
        edit_text.setTypeface(Typeface.DEFAULT);
        // Suggestions appear after the first typed character rather than the platform default of
        // two.
        edit_text.setThreshold(1);
        if (!isEditable) {
            // Dropping the key listener stops keyboard input; text can still be set from code
            // through setText or append.
            edit_text.setKeyListener(null);
        }
        // Non-password fields get email-style text input with suggestions turned off, while
        // password fields keep the input type from the inflated layout.
        if (!isPS) {
            edit_text
                    .setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                            | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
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
            // Without a textColor attribute the text falls back to opaque black in ARGB form.
            edit_text.setTextColor(0xFF000000);
        }
        // If a maximum length was set, apply it
        if (maxLength != -1) {
            InputFilter.LengthFilter maximumLengthFilter = new InputFilter.LengthFilter(
                    maxLength);
            // setFilters replaces any filters the inflated layout already set, so only the length
            // limit remains.
            edit_text.setFilters(new InputFilter[]{maximumLengthFilter});
        }

        // If no IME options were set, apply fixed IME flags instead
        if (ime_options == -1) {
            edit_text.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
            edit_text.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        } else
            edit_text.setImeOptions(ime_options);
        // Each click makes the cursor visible again.
        edit_text.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                edit_text.setCursorVisible(true);

            }
        });

    }

    /**
     * Built as from XML with no attributes set.
     */
    public ClearableAutoCompleteEditText(Context context) {
        this(context, null);
    }

    /**
     * The parcel holds the superclass state followed by one int, and the Parcel constructor must
     * read in the same order that writeToParcel writes.
     */
    static class SavedState extends BaseSavedState {
        int stateToSave;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            stateToSave = in.readInt();
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in_parcel) {
                return new SavedState(in_parcel);
            }

            @Override
            public SavedState[] newArray(int in_size) {
                return new SavedState[in_size];
            }
        };

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(stateToSave);
        }
    }

    /**
     * Registers the listener on the inner field rather than on this layout, so focus events come
     * from the text view.
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        edit_text.setOnFocusChangeListener(l);
    }

    public Editable getText() {
        return edit_text.getText();
    }

    public void setError(CharSequence p_arg0) {
        edit_text.setError(p_arg0);
    }

    public void setHint(Spanned spanned) {
        edit_text.setHint(spanned);
    }

    public void setHint(String hint) {
        edit_text.setHint(hint);
    }

    public void setEllipsize(TextUtils.TruncateAt p_arg0) {
        edit_text.setEllipsize(p_arg0);
    }

    /**
     * Defers the update by 500 ms on the inner view's message queue, so getText() called right
     * after this still returns the old text until the runnable runs.
     */
    public void setText(final String oldFileName) {
        edit_text.postDelayed(new Runnable() {


            public void run() {
                edit_text.setText(oldFileName);
            }
        }, 500);

    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Wrapping the superclass state in SavedState lets onRestoreInstanceState recognise it by
        // type.
        SavedState ss = new SavedState(superState);
        ss.stateToSave = stateToSave;
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {

        // Any other Parcelable goes straight to the superclass, and the saved int keeps its
        // current value.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        stateToSave = ss.stateToSave;

    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener l) {
        edit_text.setOnEditorActionListener(l);
    }

    public void append(CharSequence text) {
        edit_text.append(text);
    }

    /**
     * Sets the adapter that supplies the auto-complete suggestions.
     */
    public void setListToPopuplate(ArrayAdapter<String> list) {
        edit_text.setAdapter(list);
    }
}
