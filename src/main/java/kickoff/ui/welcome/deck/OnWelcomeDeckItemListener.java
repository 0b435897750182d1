/*
 * Callbacks for opening the welcome deck and for the end of its deck animation.
 */
package kickoff.ui.welcome.deck;

public interface OnWelcomeDeckItemListener
{
	public void onOpenClicked();
	public void onDeckAnimationEnd();
}
