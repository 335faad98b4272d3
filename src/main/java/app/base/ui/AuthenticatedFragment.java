/*
 * Connects a fragment's view to its view model's event streams once the view exists. Messages
 * become snackbars. A true logout signal can restart at the main screen and clears the
 * error-logout state. An auth token error logs the user out and starts a delayed refresh job. A
 * "false" socket status starts a load job. Upload API errors from the shared file upload manager
 * are shown, logged, acted on and then reset. Every observer uses the view lifecycle owner, so
 * each view gets a new set that stops when that view is destroyed.
 */
package app.base.ui;

import app.common.CommonData;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import app.basevm.jobs.ClearErrorLogOutCoroutine;
import app.basevm.jobs.HandleErrorActionFromSocketCoroutine;
import app.extensions.FragmentExtKt;
import app.extensions.ViewUtils;
import app.common.ValueHolder;
import app.logging.AppLogger;
import app.upload.notify.FileUploadManager;

import com.evlanix.photos.android.base.viewmodel.BaseViewModel;
import com.evlanix.photos.android.media.ui.GalleryActivity;
import com.evlanix.photos.android.upload.data.model.ApiErrorAction;
import com.evlanix.photos.android.user.ui.MainActivity;

import java.util.Objects;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.BuildersKt;

/**
 * Base fragment that reacts to the sign-out, auth token, socket and upload error events of its view model.
 */
public abstract class AuthenticatedFragment extends Fragment  {
	/**
	 * May return null; each view-model-based observer in onViewCreated checks for null and is then
	 * skipped, while the upload error observer is still registered but ignores events.
	 */
	public abstract BaseViewModel getViewModel();

	public static final int INITIAL_INDEX = 0;

	/**
	 * Starts the gallery as the only task using the flag value below, then finishes the host
	 * activity if the fragment is still attached; when detached, getActivity is null and nothing
	 * is finished.
	 */
	public final void openGallery() {
		Intent intentForGallery = new Intent(this.getActivity(), GalleryActivity.class);
		// FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK
		intentForGallery.setFlags(268468224);
		this.startActivity(intentForGallery);
		Activity activity = this.getActivity();
		if (activity != null) {
		  activity.finish();
		}
	}

	/**
	 * The token must be non-null or checkNotNullParameter throws; it is appended as given to a
	 * fixed address and opened through a VIEW intent, so any app that handles that link may
	 * receive it.
	 */
	public final void openBrowserWithToken(String token) {
		Intrinsics.checkNotNullParameter(token, "token");
		String url = "https://www.photos.example/desktop/Auto?token=" + token;
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.setData(Uri.parse(url));
		this.startActivity(intent);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Intrinsics.checkNotNullParameter(view, "view");
		BaseViewModel viewModel = this.getViewModel();
		if (viewModel != null) {
			// Each message arrives wrapped in a ValueHolder, and observeEvent hands the inner
			// string to the callback, which shows it as a snackbar.
			LiveData<ValueHolder<String>> errorMessage = viewModel.getMessage();
			if (errorMessage != null) {
				LifecycleOwner lifecycleOwner = this.getViewLifecycleOwner();
				Intrinsics.checkNotNullExpressionValue(lifecycleOwner, "viewLifecycleOwner");
				ViewUtils.observeEvent(errorMessage, lifecycleOwner, new Function1<String, Unit>() {
					@Override
					public final Unit invoke(String it) {
						Intrinsics.checkNotNullParameter(it, "it");
						FragmentExtKt.showSnackbar(AuthenticatedFragment.this, it);
						return Unit.INSTANCE;
					}
				});
			}
		}

		viewModel = this.getViewModel();
		if (viewModel != null) {
			LiveData<Boolean> signOutLiveData = viewModel.getLogout();
			if (signOutLiveData != null) {
				// Only a true value acts, and a null value fails the not-null check. When
				// CommonData's error-logout flag is set, the main screen is started. In both cases
				// ClearErrorLogOutCoroutine is then launched in the view model's coroutine scope.
				signOutLiveData.observe(this.getViewLifecycleOwner(), new Observer<Boolean>() {
					@Override
					public final void onChanged(Boolean it) {
						Intrinsics.checkNotNullExpressionValue(it, "it");
						if (it) {
							Objects.requireNonNull(AuthenticatedFragment.this);
							if (CommonData.INSTANCE.getErrorLogOut()) {
								Intent intent = new  Intent(AuthenticatedFragment.this.requireActivity(), MainActivity.class);
								// Same flag value as in openGallery, so the main screen replaces
								// the existing task.
								intent.setFlags(268468224);
								AuthenticatedFragment.this.startActivity(intent);
							 }

							BaseViewModel model = AuthenticatedFragment.this.getViewModel();
							if (model != null) {
							  BuildersKt.launch(model.getCoroutineScope(), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (Function2) (scope, continuation) -> new ClearErrorLogOutCoroutine(model).invoke((Continuation) continuation));
							}
						   
						}
					}
				});
			}
		}

		viewModel = this.getViewModel();
		if (viewModel != null) {
			LiveData<Boolean> logoutLiveData = viewModel.getAuthTokenError();
			if (logoutLiveData != null) {
				// areEqual against TRUE ignores both false and null. On true, the error is logged,
				// the view model is asked to log out with false, and FragmentDelayedRefreshJob is
				// launched in the fragment's lifecycleScope, which is cancelled when the fragment
				// is destroyed.
				logoutLiveData.observe(this.getViewLifecycleOwner(), new Observer<Boolean>() {
					@Override
					public final void onChanged(Boolean it) {
						if (Intrinsics.areEqual(it, Boolean.TRUE)) {
							AppLogger.instance.log("Auth Token Error | logging out");
							BaseViewModel model = AuthenticatedFragment.this.getViewModel();
							if (model != null) {
							  model.handleLogoutOnError(false);
							}
						 
							BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(AuthenticatedFragment.this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (Function2) (scope, continuation) -> new FragmentDelayedRefreshJob(AuthenticatedFragment.this).run((Continuation) continuation));
						}

					}
				});
			}
		}

		viewModel = this.getViewModel();
		if (viewModel != null) {
			LiveData<String> socketStatusLiveData = viewModel.getSocketStatus();
			if (socketStatusLiveData != null) {
				socketStatusLiveData.observe(this.getViewLifecycleOwner(), new Observer<String>() {
					@Override
					public final void onChanged(String it) {
						// Only the exact string "false" starts FragmentLoadJob; null and every
						// other status are ignored.
						if (it != null) {
						  if (Intrinsics.areEqual(it, "false")) {
							BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(AuthenticatedFragment.this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (Function2) (scope, continuation) -> new FragmentLoadJob(AuthenticatedFragment.this).run((Continuation) continuation));
						  }
						}
					}
				});
			}
		}

		// This stream lives on the FileUploadManager companion rather than the view model, so
		// every fragment observing it sees the same pending error until one of them resets it.
		FileUploadManager.Companion.getApiErrorLiveData().observe(this.getViewLifecycleOwner(), new Observer<ApiErrorAction>() {
			@Override
			public final void onChanged(ApiErrorAction it) {
				if (it != null) {
					BaseViewModel model = AuthenticatedFragment.this.getViewModel();
					if (model != null) {
						BaseViewModel ref = model;
						// An error already marked handled is not shown again, but it is still
						// logged and can still force logout or a notification.
						if (!it.getErrorHandled()) {
							ref.showMessage(it.getMessage());
						}

						AppLogger.instance.log("handleErrorFromSocket -- " + it.getMessage());
						// A required logout takes precedence, so showNotification is not checked
						// when logoutRequired is true.
						if (it.getLogoutRequired()) {
							ref.handleLogoutOnError(true);
						} else if (it.getShowNotification()) {
							BuildersKt.launch(ref.getCoroutineScope(), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (Function2) (scope, continuation) -> new HandleErrorActionFromSocketCoroutine(ref).invoke((Continuation) continuation));
						}

						// LiveData replays its latest value to new observers, so resetting to null
						// stops a later view from acting on the same error; the null is then
						// delivered here and skipped by the null check. The reset happens only
						// when a view model exists.
						FileUploadManager.Companion.getApiErrorLiveData().setValue(null);
					}
				}

			}
		});
	}
}
