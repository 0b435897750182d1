/*
 * Callback contract between a welcome view and its host: button-step notifications, a target view
 * to fly tokens to, and token-part progress.
 */
package kickoff.ui.welcome.token;

import android.view.View;

public interface OnTokenCollectedListener {
	
	public void onTokenButtonClicked(int tokenPart);
	
	public View getTokenTarget();

	public void onTokenPart(int currentTokenPart, int totalTokenPart);
}
