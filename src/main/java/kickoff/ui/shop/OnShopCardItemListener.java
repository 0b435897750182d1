package kickoff.ui.shop;

public interface OnShopCardItemListener {
	
	/**
	 * index is the cardIndex given to ShopCardItem.init.
	 */
	public abstract void onCardClicked(int index);

	/**
	 * tag is the tag of the animation that ended.
	 */
	public abstract void onCardAnimationEnd(int index, String tag);

}
