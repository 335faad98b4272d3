package app.editor;

import android.widget.RadioGroup;

import ja.burhanrashid52.photoeditor.shape.ShapeType;

import com.evlanix.photos.android.R;

/**
 * Turns the checked radio button of a ShapesDialog into a ShapeType for its listener.
 */
public final class ShapeTypeListener implements RadioGroup.OnCheckedChangeListener {
    public final ShapesDialog dialog;

    public ShapeTypeListener(ShapesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // dialog.listener is not null-checked here, so it must be set before the user can change
        // the selection.
        switch (checkedId) {
            case R.id.lineRadioButton:
                ShapesDialog.ShapeListener shapeListener = this.dialog.listener;
                shapeListener.onShapeSelected(ShapeType.Line.INSTANCE);
                break;
            case R.id.ovalRadioButton:
                ShapesDialog.ShapeListener shapeListener4 = this.dialog.listener;
                shapeListener4.onShapeSelected(ShapeType.Oval.INSTANCE);
                break;
            case R.id.rectRadioButton:
                ShapesDialog.ShapeListener shapeListener3 = this.dialog.listener;
                shapeListener3.onShapeSelected(ShapeType.Rectangle.INSTANCE);
                break;
            // Any other id, including -1 when the group's check is cleared, falls back to BRUSH.
            default:
                ShapesDialog.ShapeListener shapeListener2 = this.dialog.listener;
                shapeListener2.onShapeSelected(ShapeType.Brush.INSTANCE);
                break;
        }
    }
}
