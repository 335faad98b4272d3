package app.base.ui;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.o_2;

import app.extensions.FragmentExtKt;
import app.extensions.ViewUtils;

import com.evlanix.photos.android.base.viewmodel.BaseViewModel;

import java.util.Objects;

import l4.m_2;

import q4.w_2;
import q4.x_2;

import tl.l_2;

/**
 * Base dialog fragment that shows the error messages of its view model.
 */
public abstract class BaseViewModelFragment extends m_2  {
	/**
	 * Subclasses may return null; every observer in this class is then skipped.
	 */
	public abstract BaseViewModel getViewModel();

	public static final int INITIAL_INDEX = 0;

	@Override
	public final void a0(Bundle savedInstanceState) {
		super.a0(savedInstanceState);
		BaseViewModel viewModel = getViewModel();
		if (viewModel != null) {
			o_2<Boolean> signOutLiveData = viewModel.signOutEvent;
			if (signOutLiveData != null) {
				signOutLiveData.f(this, new x_2<Boolean>() {
					@Override
					public final void d(Boolean it) {
						l_2.e(it, "it");
						// A true sign-out value only null-checks this fragment; nothing else
						// reacts here.
						if (it) {
							Objects.requireNonNull(BaseViewModelFragment.this);
						}
					}
				});
			}
		}
	}

	@Override
	public final void n0(View view, Bundle savedInstanceState) {
		l_2.f(view, "view");
		BaseViewModel viewModel = getViewModel();
		if (viewModel != null) {
			w_2<String> errorMessage = viewModel.errorMessage;
			if (errorMessage != null) {
				// Every error message delivered through observeEvent is shown as a snackbar on
				// this fragment.
				ViewUtils.observeEvent(errorMessage, this, new sl.l_2() {
					@Override
					public final Object c(Object value) {
						String it = (String) value;
						l_2.f(it, "it");
						FragmentExtKt.showSnackbar(BaseViewModelFragment.this, it);
						return hl.o_2.a;
					}
				});
			}
		}
	}
}
