/*
 * Maps the checked radio button in the shape dialog to a ShapeType and reports it through the
 * dialog's listener, which must be set before the checked button changes.
 */
package app.editor;

import android.widget.RadioGroup;

import ja.burhanrashid52.photoeditor.shape.ShapeType;

import com.evlanix.photos.android.R;

public final class ShapeTypeListener implements RadioGroup.OnCheckedChangeListener {
    public final ShapesDialog dialog;

    public ShapeTypeListener(ShapesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.lineRadioButton:
                this.dialog.listener.onShapeSelected(ShapeType.Line.INSTANCE);
                break;
            case R.id.ovalRadioButton:
                this.dialog.listener.onShapeSelected(ShapeType.Oval.INSTANCE);
                break;
            case R.id.rectRadioButton:
                this.dialog.listener.onShapeSelected(ShapeType.Rectangle.INSTANCE);
                break;
            // Any other id, including -1 when the group's check is cleared, selects the brush.
            default:
                this.dialog.listener.onShapeSelected(ShapeType.Brush.INSTANCE);
                break;
        }
    }
}
