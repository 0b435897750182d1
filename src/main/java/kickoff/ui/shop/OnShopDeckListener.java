/*
 * Lets a deck report whether paging may proceed.
 */
package kickoff.ui.shop;

public interface OnShopDeckListener {
	abstract void canScroll(boolean canScroll);
}
