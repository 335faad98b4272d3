/*
 * Bottom sheet that lets the user pick a color from a horizontal list and adjust opacity and size
 * with two seek bars, forwarding each choice to a PropertiesListener set by the host. Picking a
 * color dismisses the sheet before reporting it. Seek bar moves report the raw progress value and
 * leave the sheet open. A missing listener is tolerated, and its events are dropped.
 */
package app.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.evlanix.photos.android.R;

public final class PropertiesBottomSheet extends BottomSheetDialogFragment implements SeekBar.OnSeekBarChangeListener {
    /**
     * Set by the caller; every use checks for null, so an unset listener just drops events.
     */
    public PropertiesListener listener;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bottom_properties_dialog, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        View colorsView = view.findViewById(R.id.rvColors);
        RecyclerView recyclerViewColors = (RecyclerView) colorsView;
        SeekBar seekBarOpacity = (SeekBar) view.findViewById(R.id.sbOpacity);
        SeekBar seekBarSize = (SeekBar) view.findViewById(R.id.sbSize);
        
        seekBarOpacity.setOnSeekBarChangeListener(this);
        seekBarSize.setOnSeekBarChangeListener(this);
        // horizontal list of colors
        recyclerViewColors.setLayoutManager(new LinearLayoutManager(getActivity(), 0, false));
        recyclerViewColors.setHasFixedSize(true);
        
        ColorPickerAdapter colorPickerAdapter = null;
        FragmentActivity fragmentActivity = this.getActivity();
        // getActivity is null when the fragment is detached; the adapter then stays null and
        // setAdapter below leaves the list empty.
        if (fragmentActivity != null) {
            colorPickerAdapter = new ColorPickerAdapter(fragmentActivity);
        }
        
        if (colorPickerAdapter != null) {
            colorPickerAdapter.listener = new ColorPickerAdapter.OnColorSelectedListener() {
                @Override
                public final void onColorSelected(final int colorCode) {
                    // Checked before dismissing so that, with no listener, a color tap neither
                    // closes the sheet nor reports anything.
                    if (PropertiesBottomSheet.this.listener != null) {
                        PropertiesBottomSheet.this.dismiss();
                        PropertiesListener propertiesListener = PropertiesBottomSheet.this.listener;
                        if (propertiesListener != null) {
                            propertiesListener.onColorSelected(colorCode);
                        }
                    }
                }
            };
        }
        
        recyclerViewColors.setAdapter(colorPickerAdapter);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is not checked, so programmatic progress changes are forwarded too; any other
        // seek bar id is ignored.
        switch (seekBar.getId()) {
            case R.id.sbOpacity:
                if (listener != null) {
                    listener.onOpacityChanged(progress);
                }
                break;
            case R.id.sbSize:
                if (listener != null) {
                    listener.onSizeChanged(progress);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
    
    public interface PropertiesListener {
        void onColorSelected(final int colorCode);

        void onOpacityChanged(final int opacity);

        void onSizeChanged(final int size);
    }
}
