/*
 * On click, casts target to RatingBSDialogFragment and sends a plain-text ACTION_SEND through a
 * chooser. The mail carries the support addresses, the rating in the subject and the typed
 * feedback as body, and the sheet is then dismissed. kind is never read.
 */
package widgets;

import android.content.Intent;

import app.common.AppConstants;

import com.evlanix.photos.android.settings.dialogs.RatingBSDialogFragment;

/**
 * Kind 1: the rating sheet's Send mails the feedback and the rating to support, then closes the
 * sheet.
 */
public final class SendFeedbackClickListener implements android.view.View.OnClickListener {
    public final Object target;
    public final int kind;

    public SendFeedbackClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(android.view.View view) {
        RatingBSDialogFragment fragment = (RatingBSDialogFragment) this.target;
        Intent mail = new Intent(Intent.ACTION_SEND);
        mail.setType("text/plain");
        mail.putExtra(Intent.EXTRA_EMAIL, AppConstants.supportEmails);
        // getValue is null before any rating is posted, giving the subject "Rating null"; a rating
        // of 4 gives "Rating 4".
        mail.putExtra(Intent.EXTRA_SUBJECT, "Rating " + fragment.getViewModel().rating.getValue());
        mail.putExtra(Intent.EXTRA_TEXT, fragment.getFeedbackText());
        fragment.startActivity(Intent.createChooser(mail, "Send feedback"));
        fragment.dismiss();
    }
}
