/*
 * Callbacks a deck item uses to report an ended animation or a buy click.
 */
package kickoff.ui.shop;

public interface OnShopDeckItemListener {

	public abstract void onDeckAnimationEnd(int index);
	
	public abstract void onBuyClicked(int index);
}
