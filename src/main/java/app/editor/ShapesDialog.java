/*
 * Bottom sheet for drawing shapes: a radio group chooses the shape type through ShapeTypeListener,
 * and a horizontal color list and two seek bars set color, opacity and size. A done button is
 * wired to a DialogClickListener with action 2. Choices are reported to the ShapeListener set by
 * the host. Unlike PropertiesBottomSheet, a color tap does not dismiss the sheet, so several
 * settings can be adjusted in one session.
 */
package app.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.listeners.DialogClickListener;

import ja.burhanrashid52.photoeditor.shape.ShapeType;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.evlanix.photos.android.R;

public final class ShapesDialog extends BottomSheetDialogFragment implements SeekBar.OnSeekBarChangeListener {
    public static final int initialValue = 0;
    /**
     * Set by the host before showing; color and seek bar events skip a null listener, while shape
     * selection in ShapeTypeListener requires it to be set.
     */
    public ShapeListener listener;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bottom_shapes_dialog, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        View colorsView = view.findViewById(R.id.shapeColors);
        RecyclerView recyclerViewColors = ((RecyclerView)colorsView);
        SeekBar shapeOpacity = ((SeekBar)view.findViewById(R.id.shapeOpacity));
        SeekBar shapeSize = ((SeekBar)view.findViewById(R.id.shapeSize));
        RadioGroup shapeRadioGroup = ((RadioGroup)view.findViewById(R.id.shapeRadioGroup));
        ImageView doneShape = (ImageView) view.findViewById(R.id.doneShape);
        doneShape.setOnClickListener(new DialogClickListener(this, 2));
        shapeRadioGroup.setOnCheckedChangeListener(new ShapeTypeListener(this));
        shapeOpacity.setOnSeekBarChangeListener(this);
        shapeSize.setOnSeekBarChangeListener(this);
        // horizontal list of colors
        recyclerViewColors.setLayoutManager(new LinearLayoutManager(getActivity(), 0, false));
        recyclerViewColors.setHasFixedSize(true);
        // requireActivity throws IllegalStateException if the fragment is not attached, so unlike
        // PropertiesBottomSheet the adapter is always created here.
        FragmentActivity requireActivity = this.requireActivity();
        ColorPickerAdapter colorPickerAdapter = new ColorPickerAdapter(requireActivity);

        // Color taps only forward the code; the sheet stays open.
        colorPickerAdapter.listener = new ColorPickerAdapter.OnColorSelectedListener() {
            @Override
            public final void onColorSelected(final int colorCode) {
                ShapesDialog.ShapeListener shapeListener = ShapesDialog.this.listener;
                if (shapeListener != null) {
                    shapeListener.onColorSelected(colorCode);
                }
            }
        };
        recyclerViewColors.setAdapter(colorPickerAdapter);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only the opacity and size bars are handled, and any other id does nothing; fromUser is
        // not checked, so programmatic changes are reported too.
        int id = seekBar.getId();
        if (id != R.id.shapeOpacity) {
            if (id == R.id.shapeSize) {
                ShapeListener shapeListener = this.listener;
                if (shapeListener != null) {
                    shapeListener.onSizeChanged(progress);
                }
            }
        } else {
            ShapeListener shapeListener = this.listener;
            if (shapeListener != null) {
                shapeListener.onOpacityChanged(progress);
            }
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
    
    /**
     * Callbacks the host implements to receive shape, color, opacity and size choices; opacity and
     * size receive the seek bar progress unchanged.
     */
    public interface ShapeListener {
        void onColorSelected(final int colorCode);

        void onDismissRequested();

        void onOpacityChanged(final int opacity);

        void onShapeSelected(final ShapeType shapeType);

        void onSizeChanged(final int size);
    }
}
