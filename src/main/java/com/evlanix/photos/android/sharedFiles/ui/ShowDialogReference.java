/*
 * Function reference bound to a SharedFilesFragment as showDialog. Invoking it reads the unshare
 * message and the yes and no labels from resources, then hands confirmation-dialog arguments to
 * the fragment's navigation controller. The fragment passes a new instance to each adapter it
 * builds.
 */
package com.evlanix.photos.android.sharedFiles.ui;

import androidx.navigation.fragment.FragmentKt;

import com.evlanix.photos.android.R;

import app.extensions.ViewUtils;

import kotlin.Unit;

import app.sharedfiles.ui.SharedFilesToConfirmationDialogArgs;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.FunctionReferenceImpl;

public final class ShowDialogReference extends FunctionReferenceImpl implements Function0 {
    public ShowDialogReference(Object obj) {
        // Arity 0, then the receiver, owner class, name and JVM signature; Kotlin uses these for
        // reflection and for equality between references.
        super(0, obj, SharedFilesFragment.class, "showDialog", "showDialog()V", 0);
    }

    @Override
    public final Object invoke() {
        // receiver is the object given to the constructor; anything other than a
        // SharedFilesFragment fails this cast at invoke time.
        SharedFilesFragment sharedFilesFragment = (SharedFilesFragment) this.receiver;
        int i = SharedFilesFragment.INITIAL_POSITION;
        String message = sharedFilesFragment.getString(R.string.unshare_msg);
        String positiveText = sharedFilesFragment.getString(R.string.yes);
        String negativeText = sharedFilesFragment.getString(R.string.no);
        ViewUtils.INSTANCE.applyPendingAction(FragmentKt.findNavController(sharedFilesFragment), new SharedFilesToConfirmationDialogArgs(message, positiveText, negativeText));
        return Unit.INSTANCE;
    }
}
