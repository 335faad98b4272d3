/*
 * Holds the rating sheet's root layout and its six child views, stored as passed in. The
 * constructor does no lookup or null check, so whoever builds it decides what each field holds.
 */
package common;

import android.view.View;
import android.widget.FrameLayout;

/**
 * The views of the rating sheet (layout rating_layout), looked up once by RatingBSDialogFragment.
 */
public final class RatingLayoutBinding {
    public final FrameLayout root;
    public final View btnSend;
    public final View dialogCancel;
    public final View edtFeedback;
    public final View feedbackInput;
    public final View rateUs;
    public final View ratingBar;

    public RatingLayoutBinding(FrameLayout root, View btnSend, View dialogCancel, View edtFeedback,
            View feedbackInput, View rateUs, View ratingBar) {
        this.root = root;
        this.btnSend = btnSend;
        this.dialogCancel = dialogCancel;
        this.edtFeedback = edtFeedback;
        this.feedbackInput = feedbackInput;
        this.rateUs = rateUs;
        this.ratingBar = ratingBar;
    }
}
