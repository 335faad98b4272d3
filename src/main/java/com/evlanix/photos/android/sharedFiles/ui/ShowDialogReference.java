package com.evlanix.photos.android.sharedFiles.ui;

import androidx.navigation.fragment.a_2;

import com.evlanix.photos.android.R;

import extensions.NavigationExtKt;

import app.util.Unit;

import app.sharedfiles.ui.SharedFilesToConfirmationDialogArgs;

import sl.Function0;

import tl.j_2;

public final class ShowDialogReference extends j_2 implements Function0 {
    public ShowDialogReference(Object obj) {
        super(0, obj, SharedFilesFragment.class, "showDialog", "showDialog()V");
    }

    @Override
    public final Object invoke() {
        // This only opens the confirmation dialog with the unshare message and yes/no labels. The
        // unshare itself runs from the fragment's confirm listener, never from here.
        SharedFilesFragment sharedFilesFragment = (SharedFilesFragment) this.D;
        int i = SharedFilesFragment.INITIAL_POSITION;
        String message = sharedFilesFragment.getString(R.string.unshare_msg);
        String positiveText = sharedFilesFragment.getString(R.string.yes);
        String negativeText = sharedFilesFragment.getString(R.string.no);
        NavigationExtKt.navigate(a_2.a(sharedFilesFragment), new SharedFilesToConfirmationDialogArgs(message, positiveText, negativeText));
        return Unit.INSTANCE;
    }
}
