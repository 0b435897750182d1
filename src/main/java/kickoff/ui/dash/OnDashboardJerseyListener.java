/*
 * Callback with a single method that reports a jersey click together with the page it refers to.
 */
package kickoff.ui.dash;

public interface OnDashboardJerseyListener {
	public void onJerseyClicked(int page);
}
