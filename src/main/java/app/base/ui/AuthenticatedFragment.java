package app.base.ui;

import app.common.CommonData;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import app.basevm.jobs.ClearErrorLogOutCoroutine;
import app.basevm.jobs.HandleErrorActionFromSocketCoroutine;
import app.extensions.FragmentExtKt;
import app.extensions.ViewUtils;
import app.logging.AppLogger;
import app.upload.notify.FileUploadManager;

import com.evlanix.photos.android.base.viewmodel.BaseViewModel;
import com.evlanix.photos.android.media.ui.GalleryActivity;
import com.evlanix.photos.android.upload.data.model.ApiErrorAction;
import com.evlanix.photos.android.user.ui.MainActivity;

import java.util.Objects;

import l4.p_2;

import q4.o_2;
import q4.w_2;
import q4.x_2;

import tl.l_2;

/**
 * Base fragment that reacts to the sign-out, auth token, socket and upload error events of its view model.
 */
public abstract class AuthenticatedFragment extends p_2  {
	public abstract BaseViewModel getViewModel();

	public static final int INITIAL_INDEX = 0;

	/**
	 * Starts the gallery as the root of a new, cleared task and finishes the hosting activity, if
	 * any, so back cannot return here.
	 */
	public final void openGallery() {
		Intent intentForGallery = new Intent(this.n(), GalleryActivity.class);
		// FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK
		intentForGallery.setFlags(268468224);
		this.C0(intentForGallery);
		Activity activity = this.n();
		if (activity != null) {
		  activity.finish();
		}
	}

	/**
	 * The token is appended to the query string as given, with no URL encoding; it must not be
	 * null.
	 */
	public final void openBrowserWithToken(String token) {
		l_2.f(token, "token");
		String url = "https://www.photos.example/desktop/Auto?token=" + token;
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.setData(Uri.parse(url));
		this.C0(intent);
	}

	@Override
	public void n0(View view, Bundle savedInstanceState) {
		l_2.f(view, "view");
		BaseViewModel viewModel = this.getViewModel();
		if (viewModel != null) {
			w_2<String> errorMessage = viewModel.errorMessage;
			if (errorMessage != null) {
				o_2 lifecycleOwner = this.O();
				l_2.e(lifecycleOwner, "viewLifecycleOwner");
				// Every error message delivered through observeEvent is shown as a snackbar on
				// this fragment.
				ViewUtils.observeEvent(errorMessage, lifecycleOwner, new sl.l_2() {
					@Override
					public final Object c(Object value) {
						String it = (String) value;
						l_2.f(it, "it");
						FragmentExtKt.showSnackbar(AuthenticatedFragment.this, it);
						return hl.o_2.a;
					}
				});
			}
		}

		viewModel = this.getViewModel();
		if (viewModel != null) {
			androidx.lifecycle.o_2<Boolean> signOutLiveData = viewModel.signOutEvent;
			if (signOutLiveData != null) {
				signOutLiveData.f(this.O(), new x_2<Boolean>() {
					@Override
					public final void d(Boolean it) {
						l_2.e(it, "it");
						if (it) {
							Objects.requireNonNull(AuthenticatedFragment.this);
							// Only an error-caused sign-out restarts MainActivity in a fresh task;
							// in both cases the error-logout state is cleared afterwards on the
							// view model scope.
							if (CommonData.INSTANCE.isErrorLogOut()) {
								Intent intent = new  Intent(AuthenticatedFragment.this.t0(), MainActivity.class);
								intent.setFlags(268468224);
								AuthenticatedFragment.this.C0(intent);
							 }

							BaseViewModel model = AuthenticatedFragment.this.getViewModel();
							if (model != null) {
							  yc.d_2.y(model.coroutineScope, null, 0, new ClearErrorLogOutCoroutine(model, null), 3);
							}
						   
						}
					}
				});
			}
		}

		viewModel = this.getViewModel();
		if (viewModel != null) {
			androidx.lifecycle.o_2<Boolean> logoutLiveData = (androidx.lifecycle.o_2) viewModel.authTokenError.getValue();
			if (logoutLiveData != null) {
				logoutLiveData.f(this.O(), new x_2<Boolean>() {
					@Override
					public final void d(Boolean it) {
						// Only an explicit TRUE triggers logout; null and false are ignored. This
						// path logs out with false, while upload errors below pass true.
						if (l_2.a(it, Boolean.TRUE)) {
							AppLogger.Companion.log("Auth Token Error | logging out");
							BaseViewModel model = AuthenticatedFragment.this.getViewModel();
							if (model != null) {
							  model.logout(false);
							}
						 
							yc.d_2.y(f2.a_2.i(AuthenticatedFragment.this), null, 0, new FragmentDelayedRefreshJob(AuthenticatedFragment.this, null), 3);
						}

					}
				});
			}
		}

		viewModel = this.getViewModel();
		if (viewModel != null) {
			androidx.lifecycle.o_2<String> socketStatusLiveData = viewModel.getSocketStatus();
			if (socketStatusLiveData != null) {
				socketStatusLiveData.f(this.O(), new x_2<String>() {
					@Override
					public final void d(String it) {
						// The socket status is compared as the string "false"; null and every
						// other value leave the screen unchanged.
						if (it != null) {
						  if (l_2.a(it, "false")) {
							yc.d_2.y(f2.a_2.i(AuthenticatedFragment.this), null, 0, new FragmentLoadJob(AuthenticatedFragment.this, null), 3);
						  }
						}
					}
				});
			}
		}

		FileUploadManager.Companion uploadManager = FileUploadManager.companion;
		// The upload error holder is static and shared, so it is reset to null after handling,
		// provided a view model exists. The observer skips null, so one action is not handled
		// twice.
		FileUploadManager.apiErrorLiveData.f(this.O(), new x_2<ApiErrorAction>() {
			@Override
			public final void d(ApiErrorAction it) {
				if (it != null) {
					BaseViewModel model = AuthenticatedFragment.this.getViewModel();
					if (model != null) {
						BaseViewModel ref = model;
						// Errors already marked handled are logged but not shown again.
						if (!it.getErrorHandled()) {
							ref.showError(it.getMessage());
						}

						AppLogger.Companion.log("handleErrorFromSocket -- " + it.getMessage());
						// Logout takes precedence; the notification job runs only when no logout
						// is required.
						if (it.getLogoutRequired()) {
							ref.logout(true);
						} else if (it.getShowNotification()) {
							yc.d_2.y(ref.coroutineScope, null, 0, new HandleErrorActionFromSocketCoroutine(ref, null), 3);
						}

						FileUploadManager.Companion uploadManagerCompanion = FileUploadManager.companion;
						FileUploadManager.apiErrorLiveData.j(null);
					}
				}

			}
		});
	}
}
