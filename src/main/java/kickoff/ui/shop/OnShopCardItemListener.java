package kickoff.ui.shop;

public interface OnShopCardItemListener {
	
	/**
	 * index is the cardIndex given to ShopCardItem.init.
	 */
	public abstract void onCardClicked(int index);

	/**
	 * currentTag is the tag of the card's latest animation.
	 */
	public abstract void onCardAnimationEnd(int index, String currentTag);

}
