/*
 * The factory methods build the dialog, pass the starting text and color as arguments and show it
 * in one step, and onViewCreated reads those arguments back. The chosen color lives in colorCode.
 * It is set first from the arguments, then by each tap in the color row, and it is the value Done
 * reports. colorListener is a public field that the caller sets on the returned dialog; while it
 * is null, both Done and dismissal report nothing.
 */
package app.editor;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlanix.photos.android.R;

/**
 * Full-screen text entry for the editor with a color row. Done hands the text and color to
 * colorListener (empty text is dropped); closing in any way reports onDismiss.
 */
public final class ColorPickerDialog extends DialogFragment {
    public static final String TAG = "ColorPickerDialog";
    public ColorListener colorListener;
    private int colorCode;

    /**
     * Opens with empty text and the color resource named white, resolved through the activity.
     */
    public static ColorPickerDialog create(AppCompatActivity activity) {
        return createForEdit(activity, "", androidx.core.content.ContextCompat.getColor(activity, R.color.white));
    }

    public static ColorPickerDialog createForEdit(AppCompatActivity activity, String text, int colorCode) {
        Bundle args = new Bundle();
        args.putString("extra_input_text", text);
        args.putInt("extra_color_code", colorCode);
        ColorPickerDialog dialog = new ColorPickerDialog();
        dialog.setArguments(args);
        // show() commits the fragment transaction asynchronously, so the view is built after this
        // method returns and a listener set on the returned dialog is in place when Done runs.
        dialog.show(activity.getSupportFragmentManager(), TAG);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // Sizing is applied once the dialog exists, so the full-screen layout replaces the
            // window's default size; with no dialog or window, nothing is resized.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.add_text_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        EditText input = view.findViewById(R.id.add_text_edit_text);
        TextView done = view.findViewById(R.id.add_text_done_tv);
        RecyclerView colors = view.findViewById(R.id.add_text_color_picker_recycler_view);
        colors.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        colors.setHasFixedSize(true);
        ColorPickerAdapter adapter = new ColorPickerAdapter(requireActivity());
        adapter.listener = new ColorPickerAdapter.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                colorCode = color;
                input.setTextColor(color);
            }
        };
        colors.setAdapter(adapter);
        input.setText(requireArguments().getString("extra_input_text"));
        // Each time the view is created, the color starts again from the argument, and only later
        // taps change it.
        colorCode = requireArguments().getInt("extra_color_code");
        input.setTextColor(colorCode);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                // Empty text reports nothing but the dialog still closes; text of only spaces
                // counts as non-empty and is reported.
                if (colorListener != null && text.length() > 0) {
                    colorListener.onColorPicked(text, colorCode);
                }
                dismiss();
            }
        });
    }

    @Override
    public void onDismiss(android.content.DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs for Done, for back and for any other dismissal, so after a Done with text the
        // listener hears onColorPicked and then onDismiss.
        if (colorListener != null) {
            colorListener.onDismiss();
        }
    }

    public interface ColorListener {
        void onColorPicked(String text, int color);

        void onDismiss();
    }
}
