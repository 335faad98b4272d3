/*
 * Radio group listener for the theme dialog. Each checked change maps one of three button ids to a
 * ThemeMode, passes it to the dialog's view model and then closes the dialog.
 */
package app.settings;

import android.widget.RadioGroup;

import kotlin.jvm.internal.Intrinsics;

import com.evlanix.photos.android.R;
import com.evlanix.photos.android.settings.fragments.ChooseThemeDialog;

import imageloader.ThemeMode;

public final class ThemeChangeListener implements RadioGroup.OnCheckedChangeListener {
    public final ChooseThemeDialog dialog;

    public ThemeChangeListener(ChooseThemeDialog chooseThemeDialog) {
        this.dialog = chooseThemeDialog;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Delegates to a static helper with the captured dialog.
        applySelectedTheme(this.dialog, radioGroup, checkedId);
    }

    private static final void applySelectedTheme(ChooseThemeDialog chooseThemeDialog, RadioGroup radioGroup, int checkedId) {
        Intrinsics.checkNotNullParameter(chooseThemeDialog, "this$0");
        // An id other than these three leaves the theme unchanged, but the dismiss call below still
        // runs.
        if (checkedId == R.id.dark_btn) {
            chooseThemeDialog.getViewModel().changeTheme(ThemeMode.MODE_DARK);
        } else if (checkedId == R.id.default_btn) {
            chooseThemeDialog.getViewModel().changeTheme(ThemeMode.MODE_DEFAULT);
        } else if (checkedId == R.id.light_btn) {
            chooseThemeDialog.getViewModel().changeTheme(ThemeMode.MODE_LIGHT);
        }
        // RadioGroup reports -1 when its selection is cleared. That id matches no button, so only
        // this dismiss runs.
        chooseThemeDialog.dismiss();
    }
}
