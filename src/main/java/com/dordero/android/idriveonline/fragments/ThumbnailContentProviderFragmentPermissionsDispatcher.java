/*
 * Gates the fragment's restore action behind the two external-storage permissions.
 * callRestoreWithCheck runs callRestore at once when both are held. Otherwise it parks a request
 * object in a static field and asks the fragment to request the permissions. The fragment must
 * forward its permission results to onRequestPermissionsResult, which replays the parked request
 * on success and then clears it.
 */
package com.dordero.android.idriveonline.fragments;

import android.view.ActionMode;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class ThumbnailContentProviderFragmentPermissionsDispatcher {
	/**
	 * Request code that ties the system's answer back to this flow; onRequestPermissionsResult
	 * ignores every other code.
	 */
	private static final int REQUEST_CALLRESTORE = 14;

	private static final String[] PERMISSION_CALLRESTORE = new String[] { "android.permission.READ_EXTERNAL_STORAGE",
			"android.permission.WRITE_EXTERNAL_STORAGE" };

	/**
	 * Holds at most one parked request; a second call made before the answer arrives replaces the
	 * first, so only the latest ActionMode is restored.
	 */
	private static GrantableRequest PENDING_CALLRESTORE;

	private ThumbnailContentProviderFragmentPermissionsDispatcher() {
	}

	static void callRestoreWithCheck(final ThumbnailContentProviderFragment thumbnailContentProviderFragment,
			ActionMode actionMode) {
		FragmentActivity lifecycleActivity = thumbnailContentProviderFragment.getActivity();
		if (PermissionUtils.hasSelfPermissions(lifecycleActivity, PERMISSION_CALLRESTORE)) {
			thumbnailContentProviderFragment.callRestore(actionMode);
		} else {
			// The ActionMode is captured here so that a later grant can pass it unchanged to
			// callRestore.
			PENDING_CALLRESTORE = new CallRestorePermissionRequest(thumbnailContentProviderFragment, actionMode);
			thumbnailContentProviderFragment.requestPermissions(PERMISSION_CALLRESTORE, REQUEST_CALLRESTORE);
		}
	}

	static void onRequestPermissionsResult(final ThumbnailContentProviderFragment thumbnailContentProviderFragment,
			int requestCode, int[] grantResults) {
		switch (requestCode) {
		case REQUEST_CALLRESTORE:
			// When the target SDK is below 23 and the permissions are still missing, it returns
			// without reading grantResults and leaves the parked request in place.
			if (PermissionUtils.getTargetSdkVersion(thumbnailContentProviderFragment.getActivity()) < 23
					&& !PermissionUtils.hasSelfPermissions(thumbnailContentProviderFragment.getActivity(),
							PERMISSION_CALLRESTORE)) {
				return;
			}
			if (PermissionUtils.verifyPermissions(grantResults)) {
				if (PENDING_CALLRESTORE != null) {
					PENDING_CALLRESTORE.grant();
				}
			}
			// Cleared whether the permissions were granted or denied, so a denial drops the parked
			// restore.
			PENDING_CALLRESTORE = null;
			break;

		}
	}

	private static final class CallRestorePermissionRequest implements GrantableRequest {

		/**
		 * Weak so the parked request does not keep a destroyed fragment alive; grant and proceed
		 * do nothing once the fragment has been collected.
		 */
		private final WeakReference<ThumbnailContentProviderFragment> weakTarget;

		private final ActionMode actionMode;

		private CallRestorePermissionRequest(ThumbnailContentProviderFragment target, ActionMode actionMode) {
			this.weakTarget = new WeakReference<ThumbnailContentProviderFragment>(target);
			this.actionMode = actionMode;
		}

		@Override
		public void proceed() {
			ThumbnailContentProviderFragment target = this.weakTarget.get();
			if (target == null) {
				return;
			}
			// Asks again with the same permissions and code, so the answer comes back through
			// onRequestPermissionsResult.
			target.requestPermissions(PERMISSION_CALLRESTORE, REQUEST_CALLRESTORE);
		}

		@Override
		public void cancel() {
		}

		@Override
		public void grant() {
			ThumbnailContentProviderFragment target = this.weakTarget.get();
			if (target == null) {
				return;
			}
			target.callRestore(this.actionMode);
		}
	}
}
