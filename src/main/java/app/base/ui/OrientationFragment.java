package app.base.ui;

/**
 * Fragment that changes the requested orientation of its activity in two lifecycle callbacks.
 */
public abstract class OrientationFragment extends AuthenticatedFragment  {

	/**
	 * One callback lifts the orientation lock and the other restores sensor portrait.
	 */
	@Override
	public void onPause() {
		super.onPause();
		// SCREEN_ORIENTATION_UNSPECIFIED
		this.requireActivity().setRequestedOrientation(-1);
	}

	@Override
	public void onResume() {
		super.onResume();
		// SCREEN_ORIENTATION_SENSOR_PORTRAIT
		this.requireActivity().setRequestedOrientation(7);
	}
}
