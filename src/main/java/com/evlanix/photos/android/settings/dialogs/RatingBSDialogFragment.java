/*
 * Shows a bottom-sheet dialog where the user picks a star rating and, for low ratings, writes
 * feedback. The view model comes from a lazy delegate whose store, extras and factory producers
 * share one lazy owner that resolves to this fragment. Views are bound in onCreateView and wired
 * in onViewCreated, so the binding must exist before any listener runs. Each rating change goes
 * into the view model, whose rating live data shows or hides the feedback form. The rating is also
 * handed to updateRatingTask in the view model's coroutine scope, and high ratings start the
 * rate-us action in the fragment's lifecycle scope.
 */
package com.evlanix.photos.android.settings.dialogs;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.ViewModelLazy;

import app.settings.dialogs.DialogActionClickListener;
import app.settings.dialogs.LaunchRateUsDialogActionKt;
import app.settings.dialogs.RatingBSDialogBase;
import tasks.UpdateRatingTaskKt;
import kotlin.Lazy;

import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.evlanix.photos.android.R;
import com.evlanix.photos.android.settings.viewmodels.RatingBSDialogViewModel;

import kotlin.LazyKt;

import androidx.fragment.app.FragmentViewModelLazyKt;

import kotlin.jvm.internal.Reflection;

import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.text.StringsKt;


import widgets.SendFeedbackClickListener;

import common.RatingLayoutBinding;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class RatingBSDialogFragment extends RatingBSDialogBase {
  /**
   * Set in onCreateView and read by every listener below, so it is null until the view has been
   * created.
   */
  public RatingLayoutBinding binding;

  /**
   * The view model is created on the first getViewModel call, not when the fragment is
   * constructed.
   */
  public final ViewModelLazy viewModelDelegate;

  public final String authority = "com.evlanix.photos.android.provider";

  public static final int INITIAL_VALUE = 0;

  public final RatingBSDialogViewModel getViewModel() {
    return (RatingBSDialogViewModel)viewModelDelegate.getValue();
  }

  public RatingBSDialogFragment() {
    OwnerProvider ownerProvider = new OwnerProvider(this);
    // OwnerSupplier casts what OwnerProvider returns, this fragment, to a store owner, and the
    // lazy caches it for all three producers.
    Lazy owner = LazyKt.lazy(new OwnerSupplier(ownerProvider));
    viewModelDelegate =
        (ViewModelLazy) FragmentViewModelLazyKt.createViewModelLazy(
            this,
            Reflection.getOrCreateKotlinClass(RatingBSDialogViewModel.class),
            new StoreProvider(owner),
            new ExtrasProvider(owner),
            new FactoryProvider(this, owner));
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Style 0 keeps the normal frame, and
    // the theme gives the transparent background. It must be set in onCreate, before the dialog is
    // built.
    setStyle(0, R.style.TransparentBackgroundDialog);
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The container argument is ignored; the layout is inflated with no parent and is not
    // attached.
    View view = getLayoutInflater().inflate(R.layout.rating_layout, null, false);

    // Each lookup stores its id before the null check, so when a view is missing, id still holds
    // that view's id. For example, if rateUs is absent, the chain stops with id set to
    // R.id.rateUs.
    int id = R.id.btn_send;
    AppCompatButton btnSend = (AppCompatButton) view.findViewById(id);

    if (btnSend != null) {
      id = R.id.dialog_cancel;
      AppCompatImageView dialogCancel = (AppCompatImageView) view.findViewById(id);

      if (dialogCancel != null) {
        id = R.id.edt_feedback;
        TextInputEditText edtFeedback = (TextInputEditText) view.findViewById(id);

        if (edtFeedback != null) {
          id = R.id.feedback_input;
          TextInputLayout feedbackInput = (TextInputLayout) view.findViewById(id);

          if (feedbackInput != null) {
            id = R.id.rateUs;
            AppCompatTextView rateUs = (AppCompatTextView) view.findViewById(id);

            if (rateUs != null) {
              id = R.id.rating_bar;
              CustomRatingBar ratingBar = (CustomRatingBar) view.findViewById(id);

              if (ratingBar != null) {
                binding =
                    new RatingLayoutBinding(
                        (FrameLayout) view,
                        btnSend,
                        dialogCancel,
                        edtFeedback,
                        feedbackInput,
                        rateUs,
                        ratingBar);
                FrameLayout root = (FrameLayout) view;
                return root;
              }
            }
          }
        }
      }
    }

    // Reached only when one of the six views is missing, and the binding stays unset.
    String resourceName = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState) {
    int color = ContextCompat.getColor(requireContext(), R.color.Blue500);
    ((TextInputLayout) binding.feedbackInput).setDefaultHintTextColor(ColorStateList.valueOf(color));

    ((AppCompatImageView) binding.dialogCancel).setOnClickListener(new DialogActionClickListener(this, 0));
    ((TextInputLayout) binding.feedbackInput).setVisibility(View.GONE);
    ((AppCompatButton) binding.btnSend).setVisibility(View.GONE);

    // The rating already held by the view model is copied onto the bar, so stars chosen earlier
    // reappear when the view is rebuilt.
    Integer rating = (Integer) getViewModel().rating.getValue();
    if (rating != null) {
      ((CustomRatingBar) binding.ratingBar).setRating(rating);
    }

    // A rating of 1 to 3 asks for written feedback; 0 hides the feedback form.
    getViewModel().rating.observe(getViewLifecycleOwner(), (value) -> {
      Integer newRating = (Integer) value;
      if (newRating != null && newRating == 0) {
        ((TextInputLayout) binding.feedbackInput).setVisibility(View.GONE);
        ((AppCompatButton) binding.btnSend).setVisibility(View.GONE);
      } else {
        // Ratings of 4 or more leave the form as it is. For 1 to 3, send starts enabled only if
        // the trimmed text is long enough: 9 characters leave it disabled, and 10 enable it.
        if (newRating >= 1 && newRating < 4) {
          ((TextInputLayout) binding.feedbackInput).setVisibility(View.VISIBLE);
          ((AppCompatButton) binding.btnSend).setVisibility(View.VISIBLE);
          ((AppCompatButton) binding.btnSend).setEnabled((getFeedbackText().length() < 10) ? false : true);
        }
      }
    });

    Dialog dialog = getDialog();
    if (dialog != null) {
      // The cast throws unless the base class builds a BottomSheetDialog.
      BottomSheetDialog sheetDialog = (BottomSheetDialog) dialog;
      BottomSheetBehavior<FrameLayout> behavior = sheetDialog.getBehavior();
      // The sheet opens fully rather than at its peek height.
      behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

      // In landscape the peek height is half the screen height, for example 540 pixels on a screen
      // 1080 pixels tall. It applies when the sheet collapses.
      if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        BottomSheetBehavior<FrameLayout> behavior2 = sheetDialog.getBehavior();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        behavior2.setPeekHeight(displayMetrics.heightPixels / 2);
      }
    }

    // A rating of 4 or more starts the rate-us flow.
    ((CustomRatingBar) binding.ratingBar).setOnRatingChangeListener((isChanged) -> {
      RatingBSDialogViewModel model = getViewModel();
      // Writing the rating first makes the observer update the form before the update task starts.
      model.mutableRating.setValue(isChanged);
      BuildersKt.launch(model.getCoroutineScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> UpdateRatingTaskKt.updateRatingTask(model, isChanged, continuation));
      if (isChanged >= 4) {
        // The lifecycle scope cancels this coroutine once the fragment is destroyed.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
            (scope, continuation) -> LaunchRateUsDialogActionKt.launchRateUsDialogAction(this, continuation));
      }
    });

    ((AppCompatButton) binding.btnSend).setOnClickListener(new SendFeedbackClickListener(this, 1));

    TextView edtFeedback = (TextInputEditText) binding.edtFeedback;
    edtFeedback.addTextChangedListener(new TextWatcher() {
      @Override
      public final void afterTextChanged(Editable editable) {
        // Trimming means surrounding spaces don't count, so "  hello  " has length 5.
        Integer length = editable != null ? StringsKt.trim((CharSequence) editable).length() : null;
        // Feedback needs at least 10 characters.
        if (length.intValue() < 10) {
          ((TextInputLayout) binding.feedbackInput).setError(getResources().getString(R.string.error_min_feedback_chars));
          ((TextInputEditText) binding.edtFeedback).requestFocus();
          ((TextInputLayout) binding.feedbackInput).setErrorIconDrawable(null);
          ((AppCompatButton) binding.btnSend).setEnabled(false);
        } else {
          ((TextInputLayout) binding.feedbackInput).setError("");
          ((AppCompatButton) binding.btnSend).setEnabled(true);
        }
      }

      // Only afterTextChanged has work to do; TextWatcher requires the other two callbacks.
      @Override
      public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public final void onTextChanged(CharSequence s, int start, int before, int count) {
      }
    });
  }

  /**
   * Gives the trimmed text that the rating observer uses to decide whether send starts enabled.
   */
  public final String getFeedbackText() {
    return StringsKt.trim((CharSequence) String.valueOf(((TextInputEditText) binding.edtFeedback).getText())).toString();
  }

}
