// Stand-in for the recipient-chips library's RecipientEditTextView (AOSP frameworks/opt/chips,
// copied into the app under the package "chips", with two static lists the app added; no registry
// serves it). The addresses typed (split by the tokenizer) are sorted into the valid and invalid
// lists as the text changes; past the maximum number of chips the extra addresses are left out
// of the valid list and the listener is told.
package chips;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;
import android.util.AttributeSet;
import android.util.Patterns;
import android.widget.MultiAutoCompleteTextView;

import java.util.ArrayList;

public class RecipientEditTextView extends MultiAutoCompleteTextView {

    public static ArrayList<String> list_valid_email_list;
    public static ArrayList<String> list_invalid_email_list;

    public interface ChipNotCreatedListener {
        void chipNotCreated(String query);
    }

    private int maxChips = Integer.MAX_VALUE;
    private ChipNotCreatedListener chipNotCreatedListener;
    private boolean dismissOnItemSelected;

    public RecipientEditTextView(Context context) {
        this(context, null);
    }

    public RecipientEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                sortAddresses(s.toString());
            }
        });
    }

    public void setMaxChips(int maxChips) {
        this.maxChips = maxChips;
    }

    public void setChipNotCreatedListener(ChipNotCreatedListener listener) {
        this.chipNotCreatedListener = listener;
    }

    public void dismissDropDownOnItemSelected(boolean dismiss) {
        this.dismissOnItemSelected = dismiss;
    }

    @Override
    public void replaceText(CharSequence text) {
        super.replaceText(text);
        if (dismissOnItemSelected)
            dismissDropDown();
    }

    void sortAddresses(String text) {
        if (list_valid_email_list == null)
            list_valid_email_list = new ArrayList<String>();
        if (list_invalid_email_list == null)
            list_invalid_email_list = new ArrayList<String>();
        list_valid_email_list.clear();
        list_invalid_email_list.clear();
        for (Rfc822Token token : Rfc822Tokenizer.tokenize(text)) {
            String address = token.getAddress();
            if (address == null || address.trim().length() == 0)
                continue;
            address = address.trim();
            if (!Patterns.EMAIL_ADDRESS.matcher(address).matches()) {
                list_invalid_email_list.add(address);
            } else if (list_valid_email_list.size() >= maxChips) {
                if (chipNotCreatedListener != null)
                    chipNotCreatedListener.chipNotCreated(address);
            } else if (!list_valid_email_list.contains(address)) {
                list_valid_email_list.add(address);
            }
        }
    }
}
