/*
 * Base dialog fragment that subscribes to its view model's logout stream in onCreate and to its
 * message stream in onViewCreated, showing each message as a snackbar. Both observers use the
 * dialog fragment itself as lifecycle owner rather than its view, so they stay active until the
 * fragment is destroyed. Both methods are final, so subclasses supply only the view model.
 */
package app.base.ui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import app.extensions.FragmentExtKt;
import app.extensions.ViewUtils;

import com.evlanix.photos.android.base.viewmodel.BaseViewModel;

import app.common.ValueHolder;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Base dialog fragment that shows the error messages of its view model.
 */
public abstract class BaseViewModelFragment extends DialogFragment  {
	public abstract BaseViewModel getViewModel();

	public static final int INITIAL_INDEX = 0;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A null view model or a null logout stream leaves nothing observed here.
		BaseViewModel viewModel = getViewModel();
		if (viewModel != null) {
			LiveData<Boolean> signOutLiveData = viewModel.getLogout();
			if (signOutLiveData != null) {
				signOutLiveData.observe(this, new Observer<Boolean>() {
					@Override
					public final void onChanged(Boolean it) {
						// A null logout value fails this check and throws.
						Intrinsics.checkNotNullExpressionValue(it, "it");
						if (it) {
							Objects.requireNonNull(BaseViewModelFragment.this);
						}
					}
				});
			}
		}
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		Intrinsics.checkNotNullParameter(view, "view");
		BaseViewModel viewModel = getViewModel();
		if (viewModel != null) {
			LiveData<ValueHolder<String>> errorMessage = viewModel.getMessage();
			if (errorMessage != null) {
				// The owner is the fragment, not getViewLifecycleOwner, so this observer outlives
				// the view it was added for.
				ViewUtils.observeEvent(errorMessage, this, new Function1<String, Unit>() {
					@Override
					public final Unit invoke(String it) {
						Intrinsics.checkNotNullParameter(it, "it");
						FragmentExtKt.showSnackbar(BaseViewModelFragment.this, it);
						return Unit.INSTANCE;
					}
				});
			}
		}
	}
}
