package app.base.ui;

/**
 * Fragment that changes the requested orientation of its activity in two lifecycle callbacks.
 */
public abstract class OrientationFragment extends AuthenticatedFragment  {

	/**
	 * One callback lifts the orientation lock and the other restores sensor portrait.
	 */
	@Override
	public void h0() {
		this.h0_3 = true;
		// SCREEN_ORIENTATION_UNSPECIFIED
		this.t0().setRequestedOrientation(-1);
	}

	@Override
	public void j0() {
		this.h0_3 = true;
		// SCREEN_ORIENTATION_SENSOR_PORTRAIT
		this.t0().setRequestedOrientation(7);
	}
}
