/*
 * Callbacks from the welcome wizard pages to the screen header: title stage, token count, zoom
 * visibility and the zoom view itself.
 */
package kickoff.ui.welcome;

import android.widget.RelativeLayout;

public interface OnHeaderChangedListener {
	public void onHeaderTitleChanged(int stage);
	public void onHeaderTokenChanged(int total, int weight);
	public void onHeaderZoomChanged(boolean show);
	public RelativeLayout getHeaderZoom();
}
