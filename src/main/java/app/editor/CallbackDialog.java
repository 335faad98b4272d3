/*
 * Dialog whose back press dismisses it and then notifies the owning fragment's callback, if set,
 * the same way action 0 in ActionClickListener does.
 */
package app.editor;

import android.app.Dialog;
import android.content.Context;

public final class CallbackDialog extends Dialog {
    public final CallbackDialogFragment owner;

    public CallbackDialog(CallbackDialogFragment owner, Context context, int themeResId) {
        super(context, themeResId);
        this.owner = owner;
    }

    @Override
    public final void onBackPressed() {
        dismiss();
        if (owner.callback != null) {
            owner.callback.onClose();
        }
    }
}
