package com.evlanix.photos.android.settings.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import app.binding.FeedbackBinding;
import app.editor.ActionClickListener;
import app.settings.ReportProblemFragmentBase;

import com.evlanix.photos.android.R;
import com.evlanix.photos.android.base.viewmodel.BaseViewModel;

/**
 * Report a problem: the typed text goes to support as an email, with the app log attached through
 * the FileProvider; ActionClickListener checks the text and builds the mail.
 */
public final class ReportProblem extends ReportProblemFragmentBase {

    public FeedbackBinding binding;
    public String providerAuthority;

    public final String getFeedbackText() {
        return binding.feedbackInput.getText() != null ? binding.feedbackInput.getText().toString().trim() : "";
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        providerAuthority = requireContext().getPackageName() + ".provider";
        binding = DataBindingUtil.inflate(inflater, R.layout.report_problem, container, false);
        binding.sendButton.setOnClickListener(new ActionClickListener(this, 1));
        return binding.getRoot();
    }

    @Override
    public final BaseViewModel getViewModel() {
        return null;
    }
}
