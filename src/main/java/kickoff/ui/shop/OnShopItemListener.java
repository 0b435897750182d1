/*
 * Reports each page view the pager creates, with its position.
 */
package kickoff.ui.shop;

import android.view.View;

public interface OnShopItemListener {
	void onViewCreated(int position, View view);
}
